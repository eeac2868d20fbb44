/*
 * Runs each HTTP download on its own thread and finishes it on the JavaFX thread. _submitjob
 * numbers the job from _taskcounter, records it in _taskidtojob, and streams the response body
 * into a temp-folder file named by that number. It then queues _completejob, which unregisters the
 * job, stores the result, closes the output and raises jobdone through the job's BA.
 */
package b4j.example;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.Map;
import java.net.HttpURLConnection;
import java.net.URL;
import javafx.application.Platform;

public class httputils2service {
	public static String _tempfolder = "";
	public static Map _taskidtojob;
	public static int _taskcounter = 0;

	public static String _process_globals() throws Exception {
		_tempfolder = Common.File.getDirTemp();
		_taskidtojob = new Map();
		return "";
	}

	public static void _submitjob(httpjob _job, String _link) throws Exception {
		if (!_taskidtojob.IsInitialized())
			_taskidtojob.Initialize();
		// The counter starts at 0, so the first job gets task 1.
		_taskcounter = _taskcounter + 1;
		_job._taskid = _taskcounter;
		_taskidtojob.Put(_job._taskid, _job);
		new Thread(() -> {
			boolean _success = false;
			try {
				HttpURLConnection _connection = (HttpURLConnection) new URL(_link).openConnection();
				_job._response = _connection;
				_job._out.setObject(Common.File.OpenOutput(_tempfolder, BA.NumberToString(_job._taskid), false).getObject());
				Common.File.Copy2(_connection.getInputStream(), _job._out.getObject());
				// Success needs a 2xx status: 200 / 100 == 2, but 404 / 100 == 4. An error status
				// usually already throws from getInputStream, which leaves _success false through
				// the catch.
				_success = _connection.getResponseCode() / 100 == 2;
			} catch (Exception e) {
				Common.LogImpl("", e.toString(), 0);
			}
			// Copied into an effectively final local so the runLater lambda can capture it.
			boolean _done = _success;
			Platform.runLater(() -> _completejob(_job, _done));
		}).start();
	}

	public static void _completejob(httpjob _job, boolean _success) {
		try {
			_taskidtojob.Remove(_job._taskid);
			_job._success = _success;
			_job._out.Close();
		} catch (Exception e) {
			BA.printException(e, true);
		}
		// Raised outside the try, so jobdone still fires when Close fails, e.g. when OpenOutput
		// threw and _out holds no stream.
		_job.ba.raiseEvent(_job, "jobdone", _job);
	}
}
