/*
 * Shows a dialog as a panel added to a parent pane and returns a resumable sub that completes with
 * the response of the clicked button. _initialize must run before _show, which reads _title,
 * _titlebarcolor and _bordercolor at call time. Each button removes the panel and then passes its
 * response code to ReturnFromResumableSub, which reaches a caller waiting for "complete" on the
 * returned wrapper.
 */
package b4j.example;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

public class b4xdialog {
	public B4XViewWrapper _parent;
	public int _bordercolor = 0;
	public int _titlebarcolor = 0;
	public String _title = "";

	public String _initialize(BA _ba, B4XViewWrapper _parentview) throws Exception {
		_parent = _parentview;
		return "";
	}

	public Common.ResumableSubWrapper _show(Object _content, String _yes, String _no, String _cancel) throws Exception {
		// resume is empty because the object serves only as the key shared by the waiting caller
		// and the button handlers.
		BA.ResumableSub rsub = new BA.ResumableSub() {
			public void resume(BA ba, Object[] result) {
			}
		};
		Pane parent = (Pane) _parent.getObject();
		Label title = new Label(_title);
		title.setMaxWidth(Double.MAX_VALUE);
		title.setStyle("-fx-padding: 6; -fx-text-fill: white; -fx-background-color: " + css(_titlebarcolor));
		HBox buttons = new HBox(10);
		VBox panel = new VBox(10, title, new Label(String.valueOf(_content)), buttons);
		panel.setStyle("-fx-padding: 0 0 10 0; -fx-background-color: #f4f4f4; -fx-border-width: 2; -fx-border-color: " + css(_bordercolor));
		// Without this, a resizing parent such as a StackPane would stretch the panel to fill its
		// whole area.
		panel.setMaxSize(Region.USE_PREF_SIZE, Region.USE_PREF_SIZE);
		String[] texts = {_yes, _no, _cancel};
		int[] results = {B4XViewWrapper.XUI.DialogResponse_Positive, B4XViewWrapper.XUI.DialogResponse_Negative, B4XViewWrapper.XUI.DialogResponse_Cancel};
		for (int i = 0; i < 3; i++) {
			// An empty text gets no button. For example, "Yes", "No", "" gives Positive (-1) and
			// Negative (-2) only. With all three empty, nothing can ever complete the sub.
			if (texts[i].length() == 0)
				continue;
			int result = results[i];
			Button b = new Button(texts[i]);
			b.setOnAction(e -> {
				parent.getChildren().remove(panel);
				Common.ReturnFromResumableSub(rsub, result);
			});
			buttons.getChildren().add(b);
		}
		parent.getChildren().add(panel);
		return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
	}

	static String css(int color) {
		// Drops the alpha byte, so Color_Black 0xFF000000 gives "#000000" and the default 0 gives
		// the same.
		return String.format("#%06x", color & 0xFFFFFF);
	}
}
