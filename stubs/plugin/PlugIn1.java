import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * Stand-in for the vendor's tool program that lib/info and PlugIns name as
 * PlugIn1 in plugins/primo.jar: it only shows a small window saying that it ran.
 **/
public class PlugIn1 implements PlugInI
{
	public void execute()
	{
		JFrame jf = new JFrame("PlugIn1");
		jf.getContentPane().add(new JLabel("PlugIn1 ran."));
		jf.setSize(240, 80);
		jf.show();
	}
}
