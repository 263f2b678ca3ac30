import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.StringTokenizer;

public class ProgramInfo
{
	String name;
	String className;
	String jarName;
	String title;
	String info;
	String keywords;
	String catagory;
	String helpf;

	public ProgramInfo() {};

	public ProgramInfo(File file)
	{
		FileReader fReaderSeq = null; // file reader
		LineNumberReader lReaderSeq = null; // line number reader
		String lineStrSeq = null;   // a line of string to be read

		String keyword = ":";

		try
		{
			fReaderSeq = new FileReader(file);
			lReaderSeq = new LineNumberReader(fReaderSeq);

			while ((lineStrSeq = lReaderSeq.readLine()) != null)
			{
				StringTokenizer stTok = new StringTokenizer(lineStrSeq, keyword);
				while (stTok.hasMoreTokens())
				{
					String tmp = stTok.nextToken().toLowerCase();
					String val = stTok.hasMoreTokens() ? stTok.nextToken("").substring(1).trim() : "";
					if(tmp.equals("name")) name = val;
					else if(tmp.equals("class")) className = val;
					else if(tmp.equals("jar")) jarName = val;
					else if(tmp.equals("keywords") || tmp.equals("keyword"))
						keywords = val + " " + name;
					else if(tmp.equals("title")) title = val;
					else if(tmp.equals("description") || tmp.equals("info"))
						info = val;
					else if(tmp.equals("catagory")) catagory=val;
					else if(tmp.equals("help")) helpf=val;
				}
			}
		}
		catch(IOException ioe){}
	}

	public ProgramInfo(String fileName)
	{
		this(new File("info",fileName));
	}
}
