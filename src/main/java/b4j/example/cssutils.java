/*
 * Module whose _process_globals does nothing but return an empty string.
 */
package b4j.example;

public class cssutils {
	public static String _process_globals() throws Exception {
		return "";
	}
}
