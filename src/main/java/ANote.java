/*
 * Looks up the note for one stock in data/note.txt and renders the stock name and that note as an
 * HTML string.
 */
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.StringTokenizer;

public class ANote
{
	String stockName;
	String note;

	public ANote() {
	};

	/**
	 * A "Stock Name" line turns the flag on only when its second tab-separated field equals
	 * stockName. A later "Note" line in that section sets note to the text after its first four
	 * characters. A missing or unreadable file leaves note null.
	 */
	public ANote(String stockName)
	{
		this.stockName = stockName;
		File fFile = new File("data", "note.txt");
		try
		{
			FileReader frRead = new FileReader(fFile);
			LineNumberReader lreRead = new LineNumberReader(frRead);

			String lineRead = null;
			StringTokenizer stTok = null;
			int pastOldNote = 0;


			while ((lineRead = lreRead.readLine()) != null)
			{
				if (pastOldNote != 0 && lineRead.indexOf("Note", 0) == 0)
					note = lineRead.substring(4);

				if(lineRead.indexOf("Stock Name", 0) == 0)
				{
					stTok = new StringTokenizer(lineRead, "\t");
					stTok.nextToken();
					if (stockName.equals(stTok.nextToken()))
						pastOldNote = 1;
					else
						pastOldNote = 0;
				}
			}
			lreRead.close();
			frRead.close();
		}
		catch (IOException ioe)
		{
		}
	}

	public String toString()
	{
		String sNote = "<html><h4>" + stockName + "</h4>";
		// A null or blank note adds no paragraph, so only the heading is shown.
		if (note != null && note.trim().length() > 0)
			sNote+= "<p>Note: " + note + ".";
		sNote += "</html>";
		return sNote;
	}
}
