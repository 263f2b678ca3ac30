/*
 * Appends the keywords to a fixed query address and opens it in the system browser only after
 * fetching its content succeeds.
 */
import java.io.IOException;
import java.net.URL;

public class OpenWeb
{
	final String adPage = "http://www.labvendor.example/ad/bk300.pl?keywords=";

	public OpenWeb(String keywords)
	{
		String address = adPage + keywords;
		try
		{
			URL url = new URL(address);
			try
			{
				url.getContent();
			}
			catch (IOException sne)
			{
				// Marks a failed fetch so the browser is not launched.
				address="noOpen";
			}
			if(! address.equals("noOpen"))
				BrowserLauncher.openURL(address);
		}
		catch (IOException e)
		{}
	}

	public static void main(String[] args)
	{
		new OpenWeb("antibody");
	}

}
