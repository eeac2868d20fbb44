// Stand-in for the B4J runtime's Timer: raises <name>_tick on the JavaFX thread while enabled.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;
import javafx.animation.Animation;
import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.util.Duration;

public class Timer {
	Timeline timeline;

	public void Initialize(BA ba, String name, long interval) {
		timeline = new Timeline(new KeyFrame(Duration.millis(interval), e -> ba.raiseEvent(this, name.toLowerCase() + "_tick")));
		timeline.setCycleCount(Animation.INDEFINITE);
	}

	public void setEnabled(boolean enabled) {
		if (enabled)
			timeline.play();
		else
			timeline.stop();
	}
}
