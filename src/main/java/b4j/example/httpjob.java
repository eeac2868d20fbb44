/*
 * Describes one download. _download hands the job to httputils2service, which gives it a _taskid,
 * writes the response body to a temp-folder file named by that number, then sets _success and
 * raises jobdone through ba. _getinputstream and _release open and delete that same file, so both
 * depend on _taskid having been set.
 */
package b4j.example;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.streams.File;
import java.net.HttpURLConnection;

public class httpjob {
	public BA ba;
	public int _taskid = 0;
	public boolean _success = false;
	public HttpURLConnection _response;
	public File.OutputStreamWrapper _out = new File.OutputStreamWrapper();

	public String _initialize(BA _ba, String _name, Object _target) throws Exception {
		ba = _ba;
		return "";
	}

	public String _download(String _link) throws Exception {
		httputils2service._submitjob(this, _link);
		return "";
	}

	public File.InputStreamWrapper _getinputstream() throws Exception {
		// The file name is the task number as text, e.g. task 3 gives "3".
		return Common.File.OpenInput(httputils2service._tempfolder, BA.NumberToString(_taskid));
	}

	public String _release() throws Exception {
		Common.File.Delete(httputils2service._tempfolder, BA.NumberToString(_taskid));
		return "";
	}
}
