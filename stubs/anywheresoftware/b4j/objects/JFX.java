// Stand-in for the B4J runtime's JFX object; main only creates it.
package anywheresoftware.b4j.objects;

public class JFX {
}
