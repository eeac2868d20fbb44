// Stand-in for the B4J runtime's DateTime keywords.
package anywheresoftware.b4a.keywords;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTime {
	public static long getNow() {
		return System.currentTimeMillis();
	}

	public static String Time(long ticks) {
		return new SimpleDateFormat("HH:mm:ss").format(new Date(ticks));
	}
}
