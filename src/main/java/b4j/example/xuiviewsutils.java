/*
 * Module whose only member, _process_globals, returns an empty string.
 */
package b4j.example;

public class xuiviewsutils {
	public static String _process_globals() throws Exception {
		return "";
	}
}
