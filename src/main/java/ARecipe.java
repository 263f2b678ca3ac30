/*
 * Loads one stock recipe from data/stock.txt into three parallel vectors holding component name,
 * amount and unit. update rescales every amount to a requested total volume, then updateUnits
 * moves each amount to a unit that reads better. The "Total volume" row is re-read into
 * totalAmount and totalAmoutUnit after each of these steps. toString renders the vectors as an
 * HTML table with alternating row colours.
 */
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.StringTokenizer;
import java.util.Vector;

public class ARecipe
{
	String stockName;
	/**
	 * Index k of each of the three vectors describes the same component, so every change must
	 * touch the same index in all of them. Amounts are stored as strings and parsed each time they
	 * are used.
	 */
	Vector componentsName = new Vector(20);
	Vector componentsAmout = new Vector(20);
	Vector componentsUnits = new Vector(20);
	/**
	 * Filled from the row named "Total volume". It stays 0 and null when no such row exists.
	 */
	double totalAmount;
	String totalAmoutUnit;
	String note = " ";

	private String[] units =	{ "microlitre (ul)", "millilitre (ml)","litre (l)" };
	/**
	 * uScale[i] is the number of millilitres in one units[i]; for example, 250 ul times 0.001
	 * gives 0.25 ml.
	 */
	private double[] uScale =	{     0.001,          1,             1000 };


	public ARecipe() {};

	/**
	 * The data branch is tested before the "Stock Name" check, so the header of the matching
	 * section is never added as a component. Inside that section, every line starting with neither
	 * "Note" nor "Stock Name" is split on tabs into name, amount and unit.
	 */
	public ARecipe(String stockName)
	{
		this.stockName = stockName;
		File fFile = new File("data", "stock.txt");
		try
		{
			FileReader frRead = new FileReader(fFile);
			LineNumberReader lreRead = new LineNumberReader(frRead);

			String lineRead = null;
			StringTokenizer stTok = null;
			int pastOldNote = 0;


			while ((lineRead = lreRead.readLine()) != null)
			{
				if (pastOldNote != 0 && lineRead.indexOf("Note", 0) != 0 && lineRead.indexOf("Stock Name", 0) != 0)
				{
					stTok = new StringTokenizer(lineRead, "\t");
					componentsName.add(stTok.nextToken());
					componentsAmout.add(stTok.nextToken());
					componentsUnits.add(stTok.nextToken());
				}
				else if (pastOldNote != 0 && lineRead.indexOf("Note", 0) == 0)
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
		// When several "Total volume" rows exist, the last one wins. Its amount must parse as a
		// double.
		for (int k = 0; k < componentsName.size(); k++)
		{
			if (componentsName.get(k).equals("Total volume"))
			{
				totalAmount = new Double((String) componentsAmout.get(k)).doubleValue();
				totalAmoutUnit = (String) componentsUnits.get(k);
			}
		}
	}

	public String toString()
	{
		int iColor = 0;
		String[] color = { "#949cce", "#bdc6de" };

		String sRecipe = "<html><h4>" + stockName + "</h4><table>";
		for (int i = 0; i < componentsName.size(); i++)
		{
			// Cycles the colour index 0, 1, 0, 1 so that adjacent rows differ.
			if (iColor == 2)
				iColor = 0;
			sRecipe += "<tr bgcolor = " + color[iColor] + "><td>" + componentsName.get(i) + "</td><td>" +
				componentsAmout.get(i) + "</td><td>" + componentsUnits.get(i) + "</td></tr>";
			iColor++;
		}
		sRecipe += "</table>";
		if (note != null && note.trim().length() > 0)
			sRecipe+= "<p>Note: " + note + ".";
		sRecipe += "</html>";
		return sRecipe;
	}

	/**
	 * Treats amout as millilitres and scales every row by amout divided by the total in
	 * millilitres. For example, a total of 0.5 l becomes 500 ml; with amout 250 the factor is 0.5,
	 * so a 10 ml component becomes 5.0. A total unit not listed in units is used unconverted.
	 */
	public void update(double amout)
	{
		double totalAmoutHere = totalAmount;
		double factor = 0;
		for(int i = 0; i < units.length; i++)
			if (totalAmoutUnit.equals(units[i]))
				totalAmoutHere = totalAmount * uScale[i];
		factor = amout/totalAmoutHere;
		for(int i = 0; i < componentsAmout.size(); i++)
		{
			double perComp = factor * (new Double((String) componentsAmout.get(i))).doubleValue();
			// Insert-then-remove replaces the value in place and keeps the vectors aligned.
			// Rounding keeps six decimals, so 0.33333333 becomes 0.333333.
			componentsAmout.insertElementAt((new Double(Math.round(perComp*1000000.0)/1000000.0)).toString(), i);
			componentsAmout.removeElementAt(i+1);
		}
		for (int k = 0; k < componentsName.size(); k++)
		{
			if (componentsName.get(k).equals("Total volume"))
			{
				totalAmount = new Double((String) componentsAmout.get(k)).doubleValue();
				totalAmoutUnit = (String) componentsUnits.get(k);
			}
		}
		updateUnits();
	}

	/**
	 * Each amount above 1000 moves one unit up (ml to l, ul to ml, mg to g, dividing by 1000).
	 * Each amount below 0.1 moves one unit down (l to ml, ml to ul, g to mg). Other units are left
	 * as they are. Because unit is read once per row, a row moves only one step per call, so
	 * 0.00005 l becomes 0.05 ml, not 50 ul.
	 */
	public void updateUnits()
	{
		double perComp = 0;
		String unit = null;
		for(int i = 0; i < componentsAmout.size(); i++)
		{
			perComp = (new Double((String) componentsAmout.get(i))).doubleValue();
			unit = (String)componentsUnits.get(i);

			if ( perComp > 1000)
			{
				// litre is for values >1000ml
				if (unit.equals("millilitre (ml)"))
				{
					// Rounds to six decimals, then divides by 1000, so 2500 ml becomes 2.5 l.
					componentsAmout.insertElementAt((new Double(Math.round(perComp*1000000.0)/1000000.0/1000)).toString(), i);
					componentsAmout.removeElementAt(i+1);
					componentsUnits.insertElementAt("litre (l)", i);
					componentsUnits.removeElementAt(i+1);
				}
				if (unit.equals("microlitre (ul)"))
				{
					componentsAmout.insertElementAt((new Double(Math.round(perComp*1000000.0)/1000000.0/1000)).toString(), i);
					componentsAmout.removeElementAt(i+1);
					componentsUnits.insertElementAt("millilitre (ml)", i);
					componentsUnits.removeElementAt(i+1);
				}

				// gram > milligram
				if (unit.equals("milligram (mg)"))
				{
					componentsAmout.insertElementAt((new Double(Math.round(perComp*1000000.0)/1000000.0/1000)).toString(), i);
					componentsAmout.removeElementAt(i+1);
					componentsUnits.insertElementAt("gram (g)", i);
					componentsUnits.removeElementAt(i+1);
				}
			}

			if ( perComp < 0.1)
			{
				// litre >> millilitre >> microlitre
				if (unit.equals("litre (l)"))
				{
					// Rounding on a million and dividing by a thousand multiplies by 1000 while
					// keeping three decimals, so 0.05 l becomes 50.0 ml.
					componentsAmout.insertElementAt((new Double(Math.round(perComp*1000000.0)/1000.0)).toString(), i);
					componentsAmout.removeElementAt(i+1);
					componentsUnits.insertElementAt("millilitre (ml)", i);
					componentsUnits.removeElementAt(i+1);
				}
				if (unit.equals("millilitre (ml)"))
				{
					componentsAmout.insertElementAt((new Double(Math.round(perComp*1000000.0)/1000.0)).toString(), i);
					componentsAmout.removeElementAt(i+1);
					componentsUnits.insertElementAt("microlitre (ul)", i);
					componentsUnits.removeElementAt(i+1);
				}

				// gram > milligram
				if (unit.equals("gram (g)"))
				{
					componentsAmout.insertElementAt((new Double(Math.round(perComp*1000000.0)/1000.0)).toString(), i);
					componentsAmout.removeElementAt(i+1);
					componentsUnits.insertElementAt("milligram (mg)", i);
					componentsUnits.removeElementAt(i+1);
				}
			}
		}

		// The Total volume row may have changed unit above, so the total fields are refreshed
		// again here.
		for (int k = 0; k < componentsName.size(); k++)
		{
			if (componentsName.get(k).equals("Total volume"))
			{
				totalAmount = new Double((String) componentsAmout.get(k)).doubleValue();
				totalAmoutUnit = (String) componentsUnits.get(k);
			}
		}
	}
}
