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

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class mainTest {
	static final File home = new File(System.getProperty("user.home")), data = new File(home, "BMC-Leia");
	static HttpServer server;
	static byte[] zip;

	@BeforeClass
	public static void launch() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(bytes)) {
			z.putNextEntry(new ZipEntry("bmc-leia/kodi.exe"));
			z.write("kodi".getBytes());
		}
		zip = bytes.toByteArray();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/bmc.zip", x -> {
			x.sendResponseHeaders(200, zip.length);
			x.getResponseBody().write(zip);
			x.close();
		});
		server.start();
		Thread app = new Thread(() -> main.main(new String[0]));
		app.setDaemon(true);
		app.start();
		while (main._windesktop.isEmpty())
			Thread.sleep(50);
	}

	static <T> T fx(Callable<T> c) throws Exception {
		FutureTask<T> task = new FutureTask<>(c);
		Platform.runLater(task);
		return task.get();
	}

	static String install(String path) throws Exception {
		for (String f : new String[] {"bmc.zip", "bmc-leia/kodi.exe", "../Desktop/BMC-Leia.lnk"})
			new File(data, f).delete();
		main._buildurl = "http://127.0.0.1:" + server.getAddress().getPort() + path;
		int start = fx(() -> main._txtlog.getText().length());
		Button button = (Button) main._button1.getObject();
		fx(() -> {
			if (button.isDisabled())
				main._button1_click();
			else
				button.fire();
			return null;
		});
		Button yes = null;
		while (yes == null)
			yes = fx(() -> (Button) button.getScene().getRoot().lookupAll(".button").stream().filter(b -> "Yes".equals(((Button) b).getText())).findFirst().orElse(null));
		Button y = yes;
		fx(() -> {
			y.fire();
			return null;
		});
		String log = "";
		while (!log.contains("Auto closing")) {
			Thread.sleep(50);
			log = fx(() -> {
				String l = main._txtlog.getText().substring(start);
				if (l.contains("Auto closing"))
					main._timer2.setEnabled(false);
				return l;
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
		String log = install("/bmc.zip");
		assertArrayEquals(zip, Files.readAllBytes(new File(data, "bmc.zip").toPath()));
		assertEquals("kodi", Files.readString(new File(data, "bmc-leia/kodi.exe").toPath()));
		assertTrue(log, log.contains("Downloaded BMC-Leia Sucessfully") && log.contains("BMC-Leia Extracted Successfully"));
		ShellLink link = new ShellLink(new File(home, "Desktop/BMC-Leia.lnk"));
		assertEquals(data + "\\bmc-leia\\kodi.exe", link.resolveTarget());
		assertEquals("-p", link.getCMDArgs());
		assertEquals("Double Click - to launch BMC-Leia", link.getName());
	}

	@Test(timeout = 60000)
	public void c_missingDownloadSavesNothingAndExtractionFails() throws Exception {
		String log = install("/missing.zip");
		assertFalse(new File(data, "bmc.zip").exists());
		assertFalse(log, log.contains("Downloaded"));
		assertTrue(log, log.contains("Error!!") && log.contains("No such file or directory"));
	}
}
