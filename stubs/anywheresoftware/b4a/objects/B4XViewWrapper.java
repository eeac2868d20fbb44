// Stand-in for the B4J runtime's B4XView over a JavaFX node, and its XUI.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import java.io.File;
import javafx.scene.Node;
import javafx.scene.control.Labeled;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TextInputControl;

public class B4XViewWrapper extends AbsObjectWrapper<Object> {
	public void setText(String text) {
		if (getObject() instanceof Labeled)
			((Labeled) getObject()).setText(text);
		else
			((TextInputControl) getObject()).setText(text);
	}

	public String getText() {
		return getObject() instanceof Labeled ? ((Labeled) getObject()).getText() : ((TextInputControl) getObject()).getText();
	}

	public void SetSelection(int start, int length) {
		((TextInputControl) getObject()).selectRange(start, start + length);
	}

	public void setEnabled(boolean enabled) {
		((Node) getObject()).setDisable(!enabled);
	}

	public void setVisible(boolean visible) {
		((Node) getObject()).setVisible(visible);
	}

	public void setProgress(int percent) {
		((ProgressBar) getObject()).setProgress(percent == -1 ? ProgressBar.INDETERMINATE_PROGRESS : percent / 100.0);
	}

	public static class XUI {
		public static final int Color_White = 0xFFFFFFFF;
		public static final int Color_Black = 0xFF000000;
		public static final int DialogResponse_Positive = -1;
		public static final int DialogResponse_Negative = -2;
		public static final int DialogResponse_Cancel = -3;
		String defaultFolder;

		/**
		 * This stub creates the folder under user.home. B4J's XUI places it in the per-user
		 * application data folder given by File.DirData.
		 */
		public void SetDataFolder(String name) {
			File f = new File(System.getProperty("user.home"), name);
			f.mkdirs();
			defaultFolder = f.getPath();
		}

		public String getDefaultFolder() {
			return defaultFolder;
		}
	}
}
