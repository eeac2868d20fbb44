// Stand-in for the B4J runtime's Shell: runs a program from PATH and raises its output events on the JavaFX thread; Success means it ran to its end within the timeout.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import javafx.application.Platform;

public class Shell {
	String event;
	final ArrayList<String> command = new ArrayList<>();
	File directory;

	public void Initialize(String event, String executable, List args) {
		this.event = event.toLowerCase();
		command.clear();
		command.add(executable);
		for (Object a : args.getObject())
			command.add(String.valueOf(a));
	}

	public void setWorkingDirectory(String dir) {
		directory = new File(dir);
	}

	public void RunWithOutputEvents(BA ba, long timeout) {
		new Thread(() -> {
			boolean success = false;
			int exitCode = -1;
			ByteArrayOutputStream stdout = new ByteArrayOutputStream();
			String stderr;
			try {
				Process p = new ProcessBuilder(command).directory(directory).start();
				CompletableFuture<Process> exit = p.onExit().completeOnTimeout(null, timeout, TimeUnit.MILLISECONDS);
				exit.thenAccept(done -> {
					if (done == null)
						p.destroyForcibly();
				});
				// Here stderr is gathered only into the last _processcompleted argument. jShell's
				// RunWithOutputEvents also raises StdErr events as error output arrives.
				CompletableFuture<String> err = CompletableFuture.supplyAsync(() -> p.errorReader().lines().collect(Collectors.joining("\n")));
				InputStream in = p.getInputStream();
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					byte[] chunk = Arrays.copyOf(buffer, n);
					stdout.write(chunk);
					Platform.runLater(() -> ba.raiseEvent(this, event + "_stdout", chunk, chunk.length));
				}
				exitCode = p.waitFor();
				success = exit.get() != null;
				stderr = err.get();
			} catch (Exception e) {
				stderr = e.toString();
			}
			Object[] result = {success, exitCode, stdout.toString(), stderr};
			Platform.runLater(() -> ba.raiseEvent(this, event + "_processcompleted", result));
		}).start();
	}
}
