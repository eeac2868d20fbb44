/*
 * Runs a JavaFX installer that downloads a zip archive, extracts it with an external command-line
 * tool and places a desktop shortcut to the extracted program. All state sits in static fields
 * that are built by _process_globals and wired to the loaded layout in _appstart. A button click
 * drives the sequence: confirm in a dialog, download while a poller updates the progress views,
 * start Timer1, then extract. The extractor's completion event creates the shortcut and starts
 * Timer2, which closes the application. The steps that wait are state machines whose resume method
 * is re-entered after each Sleep or WaitFor.
 */
package b4j.example;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.Shell;

import de.donmanfred.ShellLinkWrapper;

import javafx.application.Application;
import javafx.stage.Screen;
import javafx.stage.Stage;

public class main extends Application {
	/**
	 * Parent instance of the state machines below; they reach the UI only through static fields,
	 * so instance state is unused.
	 */
	public static main mostCurrent = new main();
	public static BA ba = new FxBA("b4j.example", "b4j.example.main", null);
	public static Common __c;
	public static String _buildname = "";
	public static String _buildurl = "";
	public static String _sfile = "";
	public static JFX _fx;
	public static Form _mainform;
	public static B4XViewWrapper.XUI _xui;
	public static B4XViewWrapper _button1;
	public static b4xdialog _dialog;
	public static B4XViewWrapper _base;
	public static B4XViewWrapper _progressbar;
	public static B4XViewWrapper _txtlog;
	public static B4XViewWrapper _lbprogress;
	public static Shell _unzipp;
	public static ShellLinkWrapper _mslinks;
	public static Timer _timer1;
	public static Timer _timer2;
	public static String _windesktop = "";
	public static dateutils _dateutils;
	public static cssutils _cssutils;
	public static b4xcollections _b4xcollections;
	public static httputils2service _httputils2service;
	public static xuiviewsutils _xuiviewsutils;
	private static boolean processGlobalsRun;

	static {
		// Registers this class's sub methods so that named events such as appstart, timer1_tick
		// and jobdone can be dispatched to them.
		ba.loadHtSubs(main.class);
		// The SHELL and CREATE events are raised only when the runtime class name ends in ShellBA;
		// otherwise the block just resets every field to null or an empty string.
		if (ba.getClass().getName().endsWith("ShellBA")) {
			ba.raiseEvent2(null, true, "SHELL", false);
			ba.raiseEvent2(null, true, "CREATE", true, "b4j.example.main", ba);
		}
		__c = null;
		_buildname = "";
		_buildurl = "";
		_sfile = "";
		_fx = null;
		_mainform = null;
		_xui = null;
		_button1 = null;
		_dialog = null;
		_base = null;
		_progressbar = null;
		_txtlog = null;
		_lbprogress = null;
		_unzipp = null;
		_mslinks = null;
		_timer1 = null;
		_timer2 = null;
		_windesktop = "";
		_dateutils = null;
		_cssutils = null;
		_b4xcollections = null;
		_httputils2service = null;
		_xuiviewsutils = null;
	}

	public static Class<?> getObject() {
		return main.class;
	}

	public static void main(final String[] args) {
		launch(args);
	}

	@Override
	public void start(Stage stage) {
		try {
			// Turns off LCD subpixel text rendering; it must be set before JavaFX draws any text.
			System.setProperty("prism.lcdtext", "false");
			FxBA.application = this;
			Common.setDensity(Screen.getPrimary().getDpi());
			Common.LogDebug("Program started.");
			// Must run before the form is built and appstart is raised, since _appstart
			// dereferences _xui, _dialog, the timers and other fields created there.
			initializeProcessGlobals();
			Form f = new Form();
			f.initWithStage(ba, stage, 600.0, 450.0);

			// Hands the stage-backed 600 by 450 form and the raw command-line arguments to
			// _appstart through the event system.
			ba.raiseEvent(null, "appstart", f, getParameters().getRaw().toArray(new String[0]));
		} catch (Throwable e) {
			// Any failure during startup is printed and ends the process with exit code 1.
			BA.printException(e, true);
			System.exit(1);
		}
	}

	public static String _appstart(Form _form, String[] _args) throws Exception {
		_mainform = _form;
		// The view fields used later (_button1, _progressbar, _txtlog, _lbprogress) are read after
		// this layout is loaded and are not assigned anywhere else in this class.
		_mainform.getRootPane().LoadLayout(ba, "Layout1");
		_mainform.setTitle(_buildname);
		_mainform.Show();
		_base = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _mainform.getRootPane().getObject());
		// The dialog gets the form's root pane as its parent, so it can only be initialized after
		// the form exists.
		_dialog._initialize(ba, _base);
		_dialog._bordercolor = _xui.Color_White;
		_dialog._titlebarcolor = _xui.Color_Black;
        _logmessage(_buildname + " Installer - Press install to proceed.");
		_button1.setText("Install - " + _buildname + "!");
		// Both timers fire 5000 ms after being enabled; they stay disabled until Button1_Click and
		// _createshortcut turn them on.
		_timer1.Initialize(ba, "Timer1", 5000);
		_timer2.Initialize(ba, "Timer2", 5000);
		_mslinks.Initialize3(ba);
		// Sets the data folder that getDefaultFolder returns, which is the download, extraction
		// and shortcut-target location.
		_xui.SetDataFolder(_buildname);
		// Desktop path joined with the build name; it is only written to the log here and in the
		// state machines.
		_windesktop = _mslinks.getSystemDirecory("desktop") + "\\"+ _buildname;
		Common.LogImpl("865554", "Working with " + _windesktop, 0);
		return "";
	}

	public static void _button1_click() throws Exception {
		// Starts the click state machine at state 0; it runs until its first WaitFor and then
		// returns to the event loop.
		ResumableSub_Button1_Click rsub = new ResumableSub_Button1_Click(null);
		rsub.resume(ba, null);
	}

	public static void _complete(int _result) throws Exception {
	}

	public static String _createshortcut() throws Exception {
		_logmessage("Creating shortcut...");
		// The icon and the target executable are expected inside a subfolder of the data folder
		// that the extraction step fills.
		_mslinks.setIconLocation(_xui.getDefaultFolder()+"\\bmc-leia\\icon256x256.ico");
		_mslinks.setArguments("-p");
		_mslinks.setDescription("Double Click - to launch " +_buildname);
		_mslinks.setDestinationPath(_mslinks.getSystemDirecory("desktop"));
		_mslinks.setName(_buildname);
		_mslinks.setTarget(_xui.getDefaultFolder()+"\\bmc-leia\\kodi.exe");
		// Only called after a successful extraction; Timer2 then exits the application 5 seconds
		// later.
		_mslinks.save();
        _logmessage("Shortcut created...");
		_logmessage("Run BMC by double clicking the BMC icon on your Windows Desktop");
		_logmessage("Auto closing in 5 seconds.");
		_lbprogress.setText("Finished...");
		_button1.setText("Finished... ");
		_timer2.setEnabled(true);	
		return "";
	}

	public static Common.ResumableSubWrapper _downloadandtrackprogress(String _url) throws Exception {
		// The returned wrapper lets the caller WaitFor complete and receive the download's success
		// flag.
		ResumableSub_DownloadAndTrackProgress rsub = new ResumableSub_DownloadAndTrackProgress(null,_url);
		rsub.resume(ba, null);
		return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
	}

	public static void _jobdone(httpjob _j) throws Exception {
	}

	public static String _logmessage(String _txt) throws Exception {
		Common.LogImpl("8458753", _txt, 0);
		_lbprogress.setText(_txt);
		// Prefixes each line with the current time and appends it, so the log only grows.
		_txtlog.setText(_txtlog.getText()+DateTime.Time(DateTime.getNow())+ ": " +_txt+"\n");
		// Placing an empty selection at the end of the text scrolls the log to its newest line.
		_txtlog.SetSelection(_txtlog.getText().length(),_txtlog.getText().length());
		return "";
	}

public static void initializeProcessGlobals() {
        // The flag makes repeated calls do nothing, so fields are built once per process.
        if (!processGlobalsRun) {
            processGlobalsRun = true;
             try {
                dateutils._process_globals();
		cssutils._process_globals();
		_process_globals();
		b4xcollections._process_globals();
		httputils2service._process_globals();
		xuiviewsutils._process_globals();
            } catch (Exception e) {
		// Checked exceptions from any module are wrapped so the caller needs no throws clause.
		throw new RuntimeException(e);
	}
        }
}
public static String  _process_globals() throws Exception{
_buildname = "BMC-Leia";
_buildurl = "https://downloads.example/BMCexe/bmc.zip";
_sfile = "bmc.zip";
_fx = new JFX();
_mainform = new Form();
_xui = new B4XViewWrapper.XUI();
_button1 = new B4XViewWrapper();
_dialog = new b4xdialog();
_base = new B4XViewWrapper();
_progressbar = new B4XViewWrapper();
_txtlog = new B4XViewWrapper();
_lbprogress = new B4XViewWrapper();
// These wrappers are created uninitialized; the timers, the shell link and the extractor are
// initialized later in _appstart and _unzip.
_unzipp = new Shell();
_mslinks = new ShellLinkWrapper();
_timer1 = new Timer();
_timer2 = new Timer();
_windesktop = "";
return "";
}
public static String  _timer1_tick() throws Exception{
// Disabling first makes this one-shot, so the extraction starts only once per enable.
_timer1.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_unzip();
return "";
}
public static String  _timer2_tick() throws Exception{
anywheresoftware.b4a.keywords.Common.ExitApplication();
return "";
}
/**
 * The one-element stop array is shared with the caller, who ends polling by setting stop[0] to
 * true.
 */
public static void  _trackprogress(final httpjob _j,final boolean[] _stop,final int _taskid) throws Exception{
ResumableSub_TrackProgress rsub = new ResumableSub_TrackProgress(null,_j,_stop,_taskid);
rsub.resume(ba, null);
}
// Polls the size of the download's temp file every 100 ms until stop[0] is set.
public static class ResumableSub_TrackProgress extends BA.ResumableSub {
public ResumableSub_TrackProgress(b4j.example.main parent,httpjob _j,boolean[] _stop,int _taskid) {
this.parent = parent;
this._j = _j;
this._stop = _stop;
this._taskid = _taskid;
}
b4j.example.main parent;
httpjob _j;
boolean[] _stop;
int _taskid;
long _totallength = 0L;
long _size = 0L;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    // Each pass runs the current state; returning after Sleep suspends the loop until resume is
    // called again 100 ms later.
    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
if (true) break;

case 1:
//do while
this.state = 8;
while (_stop[0]==anywheresoftware.b4a.keywords.Common.False) {
this.state = 3;
if (true) break;
}
if (true) break;

case 3:
this.state = 4;
if (true) break;

case 4:
//if
this.state = 7;
// Sizes are read only once the job's output stream exists, so polls before the transfer opens just
// sleep.
if (_j._out.IsInitialized()) { 
this.state = 6;
}
if (true) break;

case 6:
this.state = 7;
_totallength = _j._response.getContentLength();
// The transfer is measured by the size of the temp file named after the task id; for example
// 512000 of 1024000 bytes sets the bar to 50 and shows 500KB / 1000KB.
_size = anywheresoftware.b4a.keywords.Common.File.Size(_httputils2service._tempfolder,BA.NumberToString(_taskid));
anywheresoftware.b4a.keywords.Common.LogImpl("86619141",BA.NumberToString(_size)+", "+BA.NumberToString(_totallength)+" - "+BA.NumberToString(((double)(_size)/(double)_totallength*100)),0);
parent._progressbar.setProgress((int) (((double)(_size)/(double)_totallength*100)));
parent._lbprogress.setText("Downloading "+parent._buildname+" - "+anywheresoftware.b4a.keywords.Common.NumberFormat(_size/1024.0,0,0)+"KB / "+anywheresoftware.b4a.keywords.Common.NumberFormat(_totallength/1024.0,0,0)+"KB");
 if (true) break;

case 7:
this.state = 1;
;
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,100);
this.state = 9;
return;
case 9:
this.state = 1;
;
 if (true) break;

case 8:
this.state = -1;
;
if (true) break;

            }
        }
    }
}
public static String  _unzip() throws Exception{
_logmessage("Unzipping "+_xui.getDefaultFolder()+"\\"+anywheresoftware.b4a.keywords.Common.File.GetName(_sfile));
_logmessage("to "+_xui.getDefaultFolder());
// Builds the extract command for the downloaded archive with the data folder as output and the
// overwrite-all switch, so a second install replaces earlier files without prompting.
_unzipp.Initialize("unzipp","7za.exe",anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{"x",_xui.getDefaultFolder()+"\\"+anywheresoftware.b4a.keywords.Common.File.GetName(_sfile),"-o"+_xui.getDefaultFolder(),"-aoa"}));
_unzipp.setWorkingDirectory(anywheresoftware.b4a.keywords.Common.File.getDirApp());
// Runs asynchronously with a timeout of 1200 * 1000 = 1,200,000 ms, which is 20 minutes, raising
// stdout and processcompleted events.
_unzipp.RunWithOutputEvents(ba,1200*1000);
return "";
}
public static String  _unzipp_processcompleted(boolean _success,int _exitcode,String _stdout,String _stderr) throws Exception{
// Both a normal completion and exit code 0 are needed to go on to the shortcut; otherwise the
// captured output is logged and the sequence stops here.
if (_success && _exitcode == 0) { 
_logmessage(_buildname+" Extracted Successfully ");
_progressbar.setProgress(0);
_lbprogress.setText("Extracted...");
_button1.setText("Extracted... ");
_createshortcut();
 }else {
_logmessage("Error!!");
_logmessage("StdOut "+_stdout);
_logmessage("StdErr "+_stderr);
 };
return "";
}
public static String  _unzipp_stdout(byte[] _buffer,int _length) throws Exception{
// Only the first length bytes of the buffer are decoded as UTF-8 text.
String _stdout = anywheresoftware.b4a.keywords.Common.BytesToString(_buffer,0,_length,"UTF8");
anywheresoftware.b4a.keywords.Common.LogImpl("86488067",_stdout,0);
return "";
}
public static class ResumableSub_DownloadAndTrackProgress extends BA.ResumableSub {
public ResumableSub_DownloadAndTrackProgress(b4j.example.main parent,String _url) {
this.parent = parent;
this._url = _url;
}
b4j.example.main parent;
String _url;
httpjob _j = null;
anywheresoftware.b4a.objects.collections.Map _tasktojob = null;
int _taskid = 0;
int _id = 0;
boolean[] _stop = null;
anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _out = null;
anywheresoftware.b4a.BA.IterableList group9;
int index9;
int groupLen9;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
_j = new httpjob();
// main is the job's event target, so its jobdone event can be caught by the WaitFor in this state
// machine.
_j._initialize(ba,"",main.getObject());
_j._download(_url);
_tasktojob = _httputils2service._taskidtojob;
if (true) break;

case 1:
//do while
this.state = 4;
// Polls every 30 ms until the service's task map exists, because the task id is looked up in that
// map.
while (_httputils2service._taskidtojob.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) {
this.state = 3;
if (true) break;
}
if (true) break;

case 3:
this.state = 1;
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,30);
this.state = 17;
return;
case 17:
this.state = 1;
;
 if (true) break;

case 4:
this.state = 5;
_taskid = 0;
if (true) break;

case 5:
//for: find the task id that belongs to this job
this.state = 12;
group9 = _tasktojob.Keys();
index9 = 0;
groupLen9 = group9.getSize();
this.state = 18;
if (true) break;

case 18:
this.state = 12;
// Scans the map keys for the entry whose job equals this one; the first match jumps to state 12,
// and with no match _taskid stays 0.
if (index9 < groupLen9) {
this.state = 7;
_id = (int)(BA.ObjectToNumber(group9.Get(index9)));
}
if (true) break;

case 7:
this.state = 8;
if (true) break;

case 8:
//if
this.state = 11;
if (_tasktojob.Get(_id).equals(_j)) { 
this.state = 10;
}if (true) break;

case 10:
this.state = 11;
_taskid = _id;
this.state = 12;
if (true) break;

case 11:
this.state = 19;
;
 if (true) break;

case 19:
this.state = 18;
index9++;
if (true) break;

case 12:
this.state = 13;
;
_stop = new boolean[]{anywheresoftware.b4a.keywords.Common.False};
_trackprogress(_j,_stop,_taskid);
// Suspends until jobdone is raised for this job, then stops the progress poller through the shared
// flag.
anywheresoftware.b4a.keywords.Common.WaitFor("jobdone", ba, this, _j);
this.state = 20;
return;
case 20:
this.state = 13;
_j = (httpjob) result[0];
;
_stop[0] = anywheresoftware.b4a.keywords.Common.True;
 if (true) break;

case 13:
//if
this.state = 16;
if (_j._success) { 
this.state = 15;
}if (true) break;

case 15:
this.state = 16;
anywheresoftware.b4a.keywords.Common.LogImpl("86684695",_windesktop+_sfile,0);
// Writes the body to the data folder under the archive name, replacing any existing file because
// append is false.
_out = anywheresoftware.b4a.keywords.Common.File.OpenOutput(_xui.getDefaultFolder(),_sfile,anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.File.Copy2(_j._getinputstream().getObject(),_out.getObject());
_out.Close();
 if (true) break;

case 16:
this.state = -1;
;
// The job is released whether or not it succeeded, and its success flag becomes the result for the
// waiting caller.
_j._release();
if (true) {
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,_j._success);return;};

            }
        }
    }
}
public static class ResumableSub_Button1_Click extends BA.ResumableSub {
public ResumableSub_Button1_Click(b4j.example.main parent) {
this.parent = parent;
}
b4j.example.main parent;
int _result = 0;
boolean _success = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
// Disabling the button first keeps a second click from starting another install while this one
// runs.
parent._button1.setEnabled(anywheresoftware.b4a.keywords.Common.False);
parent._button1.setVisible(anywheresoftware.b4a.keywords.Common.True);
parent._button1.setText("working... ");
parent._dialog._title = "Install "+parent._buildname+"?";
// The dialog's result code arrives through the complete event and is compared with the positive
// response below.
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, parent._dialog._show(("A NEW Shortcut will appear on your Windows Desktop!\nNamed "+parent._buildname+"\nIs that OK?"),"Yes","","No"));
this.state = 9;
return;
case 9:
this.state = 1;
_result = (Integer) result[0];
;
if (true) break;

case 1:
//if
this.state = 8;
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
parent._logmessage("Downloading... "+parent._buildname);
// Waits for the download state machine to finish and receive its success flag; any other answer to
// the dialog leaves _success false.
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, parent._downloadandtrackprogress(parent._buildurl));
this.state = 10;
return;
case 10:
this.state = 4;
_success = (Boolean) result[0];
;
if (true) break;

case 4:
//if
this.state = 7;
if (_success) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
parent._progressbar.setProgress(100);
anywheresoftware.b4a.keywords.Common.LogImpl("86357011","File Dir:"+parent._windesktop,0);
anywheresoftware.b4a.keywords.Common.LogImpl("86357012","File Name: "+anywheresoftware.b4a.keywords.Common.File.GetName(parent._sfile),0);
// The size is read from the data folder, where the download was saved, not from the logged desktop
// path.
anywheresoftware.b4a.keywords.Common.LogImpl("86357013","File Size: "+BA.NumberToString(anywheresoftware.b4a.keywords.Common.File.Size(parent._xui.getDefaultFolder(),anywheresoftware.b4a.keywords.Common.File.GetName(parent._sfile))),0);
parent._logmessage("Downloaded "+parent._buildname+" Sucessfully");
parent._lbprogress.setText("EXTRACTING DATA!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
parent._button1.setText("EXTRACTING DATA!");
parent._logmessage("Extracting Package "+parent._buildname);
parent._progressbar.setProgress(-1);
 if (true) break;

case 7:
this.state = 8;
;
 if (true) break;

case 8:
this.state = -1;
;
// Timer1 starts the unzip step once the download has succeeded.
if (_success) parent._timer1.setEnabled(anywheresoftware.b4a.keywords.Common.True);
if (true) break;

            }
        }
    }
}
}
