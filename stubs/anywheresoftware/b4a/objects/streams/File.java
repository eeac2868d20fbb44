// Stand-in for the B4J runtime's File keywords and stream wrappers.
package anywheresoftware.b4a.objects.streams;

import anywheresoftware.b4a.AbsObjectWrapper;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class File {
	public long Size(String dir, String name) {
		return new java.io.File(dir, name).length();
	}

	public String GetName(String path) {
		return new java.io.File(path).getName();
	}

	/**
	 * This stub returns the working directory. B4J's File.DirApp is the folder that holds the
	 * application jar.
	 */
	public String getDirApp() {
		return System.getProperty("user.dir");
	}

	public String getDirTemp() {
		return System.getProperty("java.io.tmpdir");
	}

	public OutputStreamWrapper OpenOutput(String dir, String name, boolean append) throws IOException {
		OutputStreamWrapper w = new OutputStreamWrapper();
		w.setObject(new FileOutputStream(new java.io.File(dir, name), append));
		return w;
	}

	public InputStreamWrapper OpenInput(String dir, String name) throws IOException {
		InputStreamWrapper w = new InputStreamWrapper();
		w.setObject(new FileInputStream(new java.io.File(dir, name)));
		return w;
	}

	public void Copy2(InputStream in, OutputStream out) throws IOException {
		try (in) {
			in.transferTo(out);
		}
	}

	public boolean Delete(String dir, String name) {
		return new java.io.File(dir, name).delete();
	}

	public static class OutputStreamWrapper extends AbsObjectWrapper<OutputStream> {
		public void Close() throws IOException {
			getObject().close();
		}
	}

	public static class InputStreamWrapper extends AbsObjectWrapper<InputStream> {
	}
}
