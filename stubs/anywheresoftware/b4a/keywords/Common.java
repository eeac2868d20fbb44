// Stand-in for the B4J runtime's Common keywords: logging, formatting, lists, and resumable subs on the JavaFX thread.
package anywheresoftware.b4a.keywords;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import javafx.animation.PauseTransition;
import javafx.application.Platform;
import javafx.util.Duration;

public class Common {
	public static final boolean False = false;
	public static final boolean True = true;
	public static final File File = new File();

	public static void setDensity(double density) {
	}

	public static void LogDebug(String text) {
		System.out.println(text);
	}

	public static void LogImpl(String code, String text, int color) {
		System.out.println(text);
	}

	public static String NumberFormat(double number, int minInts, int maxFractions) {
		java.text.NumberFormat f = java.text.NumberFormat.getInstance();
		f.setMinimumIntegerDigits(minInts);
		f.setMaximumFractionDigits(maxFractions);
		return f.format(number);
	}

	public static List ArrayToList(Object[] array) {
		List l = new List();
		l.setObject(new ArrayList<>(Arrays.asList(array)));
		return l;
	}

	public static String BytesToString(byte[] data, int start, int length, String charset) {
		return new String(data, start, length, Charset.forName(charset));
	}

	public static void ExitApplication() {
		System.exit(0);
	}

	public static void Sleep(BA ba, BA.ResumableSub rsub, int ms) {
		PauseTransition p = new PauseTransition(Duration.millis(ms));
		WaitFor("sleep", ba, rsub, p);
		p.setOnFinished(e -> ba.raiseEvent(p, "sleep"));
		p.play();
	}

	public static void WaitFor(String event, BA ba, BA.ResumableSub rsub, Object sender) {
		Object s = sender instanceof ResumableSubWrapper ? ((ResumableSubWrapper) sender).getObject() : sender;
		BA.waiting.put(Arrays.asList(event.toLowerCase(), s), new Object[] {ba, rsub});
	}

	public static void ReturnFromResumableSub(BA.ResumableSub rsub, Object value) {
		Platform.runLater(() -> {
			Object[] w = BA.waiting.get(Arrays.asList("complete", rsub));
			if (w != null)
				((BA) w[0]).raiseEvent(rsub, "complete", value);
		});
	}

	public static class ResumableSubWrapper extends AbsObjectWrapper<BA.ResumableSub> {
	}
}
