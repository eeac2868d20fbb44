/*
 * Drives the whole installer end to end against a local HTTP server. launch serves an in-memory
 * zip and a non-zip body, then starts main on a daemon thread. install clears earlier output,
 * points main at a chosen URL, presses the install button, answers the dialog and collects only
 * the new log text. Every UI read and click goes through fx so it runs on the JavaFX thread. The
 * tests check the downloaded file, the extracted program and the desktop shortcut under user.home.
 */
package b4j.example;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.stage.Stage;
import mslinks.ShellLink;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The tests run in name order, so a_ sees the startup log before any install has written to it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class mainTest {
	/**
	 * Matches the folder that XUI.SetDataFolder creates under user.home in the stub.
	 */
	static final File home = new File(System.getProperty("user.home")), data = new File(home, "BMC-Leia");
	static HttpServer server;
	static byte[] zip;

	@BeforeClass
	public static void launch() throws Exception {
		// The zip holds a single entry, bmc-leia/kodi.exe, whose content is the text "kodi".
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(bytes)) {
			z.putNextEntry(new ZipEntry("bmc-leia/kodi.exe"));
			z.write("kodi".getBytes());
		}
		zip = bytes.toByteArray();
		// Port 0 lets the system pick a free port on loopback. Any path without a context, such as
		// /missing.zip, gets the server's 404.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		for (String path : new String[] {"/bmc.zip", "/bad.zip"})
			server.createContext(path, x -> {
				byte[] body = path.equals("/bmc.zip") ? zip : "not a zip".getBytes();
				x.sendResponseHeaders(200, body.length);
				x.getResponseBody().write(body);
				x.close();
			});
		server.start();
		// main.main blocks while the application runs, so it gets a daemon thread that cannot keep
		// the JVM alive after the tests.
		Thread app = new Thread(() -> main.main(new String[0]));
		app.setDaemon(true);
		app.start();
		// Polls every 50 ms until main._windesktop is non-empty before any test starts.
		while (main._windesktop.isEmpty())
			Thread.sleep(50);
	}

	static <T> T fx(Callable<T> c) throws Exception {
		// Blocks the test thread until the JavaFX thread has run c. An exception from c comes back
		// wrapped in ExecutionException.
		FutureTask<T> task = new FutureTask<>(c);
		Platform.runLater(task);
		return task.get();
	}

	// Answers the dialog, then reads the log until it shows `until`, or for 6 s, past Timer1's 5 s, when `until` is null.
	static String install(String path, String answer, String until) throws Exception {
		// The shortcut path is relative to data, so it resolves to home/Desktop/BMC-Leia.lnk.
		for (String f : new String[] {"bmc.zip", "bmc-leia/kodi.exe", "../Desktop/BMC-Leia.lnk"})
			new File(data, f).delete();
		main._buildurl = "http://127.0.0.1:" + server.getAddress().getPort() + path;
		// Remembers the log length so the returned text holds only this run's lines.
		int start = fx(() -> main._txtlog.getText().length());
		Button button = (Button) main._button1.getObject();
		fx(() -> {
			// Button.fire does nothing on a disabled button, so the click handler is called
			// directly in that case.
			if (button.isDisabled())
				main._button1_click();
			else
				button.fire();
			return null;
		});
		Button choice = null;
		// Polls the whole scene until a button whose text equals answer appears, such as one added
		// by b4xdialog._show.
		while (choice == null)
			choice = fx(() -> (Button) button.getScene().getRoot().lookupAll(".button").stream().filter(b -> answer.equals(((Button) b).getText())).findFirst().orElse(null));
		Button c = choice;
		fx(() -> {
			c.fire();
			return null;
		});
		String log = "";
		// With until null the loop runs for the full 6 s. Otherwise it stops only when the text
		// appears, bounded by the test's 60 s timeout.
		for (long end = System.currentTimeMillis() + 6000; until == null ? System.currentTimeMillis() < end : !log.contains(until);) {
			Thread.sleep(50);
			log = fx(() -> {
				main._timer2.setEnabled(false);
				return main._txtlog.getText().substring(start);
			});
		}
		return log;
	}

	@Test
	public void a_startShowsTheInstaller() throws Exception {
		assertEquals("BMC-Leia", fx(() -> ((Stage) ((Node) main._base.getObject()).getScene().getWindow()).getTitle()));
		assertEquals("Install - BMC-Leia!", fx(() -> main._button1.getText()));
		assertTrue(fx(() -> main._txtlog.getText()).matches("\\d\\d:\\d\\d:\\d\\d: BMC-Leia Installer - Press install to proceed.\n"));
	}

	@Test(timeout = 60000)
	public void b_yesDownloadsExtractsAndWritesTheShortcut() throws Exception {
		// Waits for "Auto closing" so the download, the extraction and the shortcut are all
		// finished before anything is checked.
		String log = install("/bmc.zip", "Yes", "Auto closing");
		assertArrayEquals(zip, Files.readAllBytes(new File(data, "bmc.zip").toPath()));
		assertEquals("kodi", Files.readString(new File(data, "bmc-leia/kodi.exe").toPath()));
		assertTrue(log, log.contains("Downloaded BMC-Leia Sucessfully") && log.contains("BMC-Leia Extracted Successfully"));
		ShellLink link = new ShellLink(new File(home, "Desktop/BMC-Leia.lnk"));
		// The expected target is built with backslashes, so it matches only a Windows-style path
		// under data.
		assertEquals(data + "\\bmc-leia\\kodi.exe", link.resolveTarget());
		assertEquals("-p", link.getCMDArgs());
		assertEquals("Double Click - to launch BMC-Leia", link.getName());
	}

	@Test(timeout = 60000)
	public void c_noOrAFailedDownloadNeitherExtractsNorWritesTheShortcut() throws Exception {
		// Answering "No", and answering "Yes" to a URL that returns 404, must both leave no zip,
		// no download log and no shortcut.
		for (String answer : new String[] {"No", "Yes"}) {
			String log = install("/missing.zip", answer, null);
			assertFalse(new File(data, "bmc.zip").exists());
			assertFalse(log, log.contains("Downloaded") || log.contains("Unzipping"));
			assertFalse(new File(home, "Desktop/BMC-Leia.lnk").exists());
		}
	}

	@Test(timeout = 60000)
	public void d_failedExtractionWritesNoShortcut() throws Exception {
		// /bad.zip returns 200, so the download succeeds, but the body is not a zip and extraction
		// must end in "Error!!" without a shortcut.
		String log = install("/bad.zip", "Yes", "Error!!");
		assertTrue(log, log.contains("Downloaded BMC-Leia Sucessfully") && !log.contains("Finished"));
		assertFalse(new File(home, "Desktop/BMC-Leia.lnk").exists());
	}
}
