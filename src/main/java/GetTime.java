/*
 * Prints the current time in milliseconds since the Unix epoch.
 */
import java.util.GregorianCalendar;

public class GetTime {

	public static void main(String args[]) {
		GregorianCalendar gc = new GregorianCalendar();
		System.out.println(gc.getTime().getTime());
	}

}
