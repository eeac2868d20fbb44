// Stand-in for the B4J runtime's BA: finds a module's subs and raises events to them or to resumable subs that wait.
package anywheresoftware.b4a;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;

public class BA {
	public static final HashMap<java.util.List<Object>, Object[]> waiting = new HashMap<>();
	final HashMap<String, Method> subs = new HashMap<>();
	public Class<?> module;

	public void loadHtSubs(Class<?> c) {
		module = c;
		for (Method m : c.getDeclaredMethods())
			subs.put(m.getName().toLowerCase(), m);
	}

	public Object raiseEvent(Object sender, String event, Object... params) {
		return raiseEvent2(sender, false, event, false, params);
	}

	public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub, Object... params) {
		try {
			Object[] w = waiting.remove(Arrays.asList(event.toLowerCase(), sender));
			Method sub = subs.get("_" + event.toLowerCase());
			if (w != null)
				((ResumableSub) w[1]).resume((BA) w[0], params);
			else if (sub != null)
				return sub.invoke(null, params);
		} catch (InvocationTargetException e) {
			printException(e.getCause(), true);
		} catch (Exception e) {
			printException(e, true);
		}
		return null;
	}

	public static void printException(Throwable e, boolean fullStack) {
		e.printStackTrace();
	}

	public static String NumberToString(double d) {
		return d == (long) d ? String.valueOf((long) d) : String.valueOf(d);
	}

	public static double ObjectToNumber(Object o) {
		return ((Number) o).doubleValue();
	}

	public abstract static class ResumableSub {
		public int state;

		public abstract void resume(BA ba, Object[] result) throws Exception;
	}

	public interface IterableList {
		int getSize();

		Object Get(int index);
	}
}
