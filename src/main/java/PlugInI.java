/**
 * The interface every plug-in program implements; BioToolKit and PlugIns
 * load the class from its jar and call execute().
 **/
public interface PlugInI
{
	/**
	 * Takes no arguments and returns nothing; everything a plug-in does happens inside this call.
	 */
	public void execute();
}
