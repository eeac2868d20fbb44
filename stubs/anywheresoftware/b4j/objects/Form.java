// Stand-in for the B4J runtime's Form: a stage whose root pane loads layouts from Files/<name>.fxml.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import java.lang.reflect.Field;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.ButtonBase;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

public class Form {
	Stage stage;
	final PaneWrapper rootPane = new PaneWrapper();

	public void initWithStage(BA ba, Stage stage, double width, double height) {
		this.stage = stage;
		rootPane.setObject(new StackPane());
		stage.setScene(new Scene(rootPane.getObject(), width, height));
	}

	public PaneWrapper getRootPane() {
		return rootPane;
	}

	public void setTitle(String title) {
		stage.setTitle(title);
	}

	public void Show() {
		stage.show();
	}

	public static class PaneWrapper extends AbsObjectWrapper<Pane> {
		@SuppressWarnings("unchecked")
		public void LoadLayout(BA ba, String name) throws Exception {
			// This stub loads FXML from /Files/<name>.fxml on the classpath. B4J's LoadLayout
			// reads layout files made with its designer.
			FXMLLoader loader = new FXMLLoader(Form.class.getResource("/Files/" + name + ".fxml"));
			getObject().getChildren().add(loader.<Parent>load());
			for (java.util.Map.Entry<String, Object> e : loader.getNamespace().entrySet()) {
				if (!(e.getValue() instanceof Node))
					continue;
				String id = e.getKey().toLowerCase();
				Field f = ba.module.getDeclaredField("_" + id);
				AbsObjectWrapper<Object> view = (AbsObjectWrapper<Object>) f.get(null);
				view.setObject(e.getValue());
				if (e.getValue() instanceof ButtonBase)
					((ButtonBase) e.getValue()).setOnAction(a -> ba.raiseEvent(view, id + "_click"));
			}
		}
	}
}
