import java.io.IOException;
import java.net.URL;

public class OpenWeb
{
	final String u0 = "http://www.labvendor.example/ad/bk300.pl?keywords=";

	public OpenWeb(String i0)
	{
		String u = u0 + i0;
		try
		{
			URL tt = new URL(u);
			try
			{
				tt.getContent();
			}
			catch (IOException sne)
			{
				u="noOpen";
			}
			if(! u.equals("noOpen"))
				BrowserLauncher.openURL(u);
		}
		catch (IOException e)
		{}
	}

	public static void main(String[] args)
	{
		new OpenWeb("antibody");
	}

}
