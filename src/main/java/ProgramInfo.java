/*
 * Reads a program description file of "key: value" lines into fields for name, class, jar, title,
 * description, keywords, category and help. Keys are case-insensitive, and both "description" and
 * "info" fill info. The String constructor looks the file up in the info directory.
 */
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

		String separator = ":";

		try
		{
			fReaderSeq = new FileReader(file);
			lReaderSeq = new LineNumberReader(fReaderSeq);

			while ((lineStrSeq = lReaderSeq.readLine()) != null)
			{
				StringTokenizer stTok = new StringTokenizer(lineStrSeq, separator);
				while (stTok.hasMoreTokens())
				{
					String key = stTok.nextToken().toLowerCase();
					// nextToken("") returns the rest of the line, so values may contain colons,
					// and substring(1) drops the separating colon. For example, "Title: A: B"
					// gives key "title" and value "A: B". The key is not trimmed, so there must be
					// no space before the first colon.
					String val = stTok.hasMoreTokens() ? stTok.nextToken("").substring(1).trim() : "";
					if(key.equals("name")) name = val;
					else if(key.equals("class")) className = val;
					else if(key.equals("jar")) jarName = val;
					else if(key.equals("keywords") || key.equals("keyword"))
						keywords = val + " " + name;
					else if(key.equals("title")) title = val;
					else if(key.equals("description") || key.equals("info"))
						info = val;
					else if(key.equals("catagory")) catagory=val;
					else if(key.equals("help")) helpf=val;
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
