import java.io.IOException;

/**
 * Stand-in for the BrowserLauncher library that OpenWeb calls: the served
 * BrowserLauncher2 1.3 jar lacks its config files on Linux, so this hands
 * the URL to xdg-open.
 **/
public class BrowserLauncher
{
	public static void openURL(String url) throws IOException
	{
		// Always runs xdg-open, unlike the library, which picks a browser per platform.
		Runtime.getRuntime().exec(new String[] { "xdg-open", url });
	}
}
