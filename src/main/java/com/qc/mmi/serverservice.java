/*
 * Runs an Android service that hosts a small HTTP server on _port and answers browser requests
 * with HTML pages built from asset templates, with files from external storage, and with uploads
 * into it. Lifecycle callbacks create one shared BA for the process, then raise service_create,
 * which makes a new session id, starts the server and readies the template cache; service_destroy
 * stops it. Requests arrive as the Server event in _server_handlerequest. It first sends requests
 * for the page, download and upload paths that lack the session cookie to the login page, then
 * dispatches by URI to a handler. Handlers fill placeholders such as $RUNNING_INFORMATION$ in
 * cached templates with HTML returned by named subs of Main. The log pages read and write the view
 * range stored in Main.
 */
package com.qc.mmi;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.Servlet;

/**
 * Android Service whose lifecycle callbacks forward to the subs below through processBA. Static
 * state lives for the whole process, so a re-created service reuses processBA and the globals set
 * at its first creation.
 */
public class serverservice extends Service {


	/**
	 * Set in onCreate and cleared in onDestroy. The static handlers reach Main and the other
	 * modules through it, so they need a live service instance.
	 */
	static serverservice mostCurrent;
	/**
	 * Created once per process in onCreate and kept when the service is re-created. It holds the
	 * sub table used to raise events and the current service reference.
	 */
	public static BA processBA;
	private ServiceHelper _service;
/**
 * Starts this service from a broadcast. The received intent goes along under the
 * b4a_internal_intent extra, so the start handling can unwrap it.
 */
public static class serverservice_BR extends android.content.BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		BA.LogInfo("** Receiver (serverservice) OnReceive **");
		android.content.Intent in = new android.content.Intent(context, serverservice.class);
		if (intent != null)
			in.putExtra("b4a_internal_intent", intent);
		ServiceHelper.StarterHelper.startServiceFromReceiver (context, in, false, BA.class);
	}

}
	/**
	 * Returns the class itself, which is the form other modules pass when they address this
	 * service as a call target.
	 */
	public static Class<?> getObject() {
		return serverservice.class;
	}
	@Override
	public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // Process-wide setup runs only on the first creation. After that processBA is non-null,
        // and the globals, the sub table and the helper are not rebuilt.
        if (processBA == null) {
			processBA = new BA(this, null, null, "com.qc.mmi", "com.qc.mmi.serverservice");
	        if (BA.isShellModeRuntimeCheck(processBA)) {
				processBA.raiseEvent2(null, true, "SHELL", false);
		    }
	        try {
                // Calls initializeProcessGlobals on the package's main class by reflection, so
                // process globals are set before any event runs. Any failure aborts creation as a
                // RuntimeException.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
				throw new RuntimeException(e);
			}
            // Registers this class's subs by name, so that raiseEvent and the htSubs lookup in
            // handleStart can find them.
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
		// A new ServiceHelper and service reference are made on every creation, because the
		// previous instance is gone.
		_service = new ServiceHelper(this);
        processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "com.qc.mmi.serverservice", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        // When startFromServiceCreate returns false, the create event is not raised here. The
        // deferred runnable in onStartCommand raises it instead, just before the start event.
        if (!ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
			
		} else {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (serverservice) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
	}
		@Override
	public void onStart(Intent intent, int startId) {
		// The older start callback is routed through onStartCommand with zero flags and a zero
		// start id.
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
    	// If the helper accepts the start, it runs handleStart through the first runnable.
    	// Otherwise the create and start events are queued behind addWaitForLayout and run
    	// together, and removeWaitForLayout is called after both.
    	if (ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }}))
			;
		else {
			ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
				public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (serverservice) Create **");
                    processBA.raiseEvent(null, "service_create");
					handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
		}
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// Not sticky: once the system kills the service, it stays stopped until something starts
		// it again.
		return Service.START_NOT_STICKY;
    }
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
    /**
     * Raises service_start only if such a sub is registered. When that sub declares parameters, as
     * _service_start does with an IntentWrapper, handleStartIntent first unwraps the intent.
     */
    private void handleStart(Intent intent) {
    	BA.LogInfo("** Service (serverservice) Start **");
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		if (startEvent.getParameterTypes().length > 0) {
    			anywheresoftware.b4a.objects.IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
    			processBA.raiseEvent(null, "service_start", iw);
    		}
    		else {
    			processBA.raiseEvent(null, "service_start");
    		}
    	}
    }
	
	@Override
	public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (serverservice) Destroy **");
    	// service_destroy is raised before processBA.service and mostCurrent are cleared, because
    	// _service_destroy reaches the helper through mostCurrent to stop the foreground state.
    	processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		// Binding is not supported, so clients can only start the service.
		return null;
	}public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * The one HTTP server for the process. _process_globals creates it and _service_create starts it
 * on _port.
 */
public static anywheresoftware.b4a.objects.HttpServer _server = null;
public static int _port = 0;
/**
 * Cache of asset template text keyed by file name. It is created in _process_globals but is only
 * usable after _service_create initializes it.
 */
public static anywheresoftware.b4a.objects.collections.Map _templates = null;
public static String _greeting = "";
public static anywheresoftware.b4a.objects.StringUtils _su = null;
/**
 * Path prefixes that route requests in _server_handlerequest. The running, setting, log and event
 * links need the session cookie. The background running, setting and datalog links are dispatched
 * without that check.
 */
public static String _running_link = "";
public static String _setting_link = "";
public static String _log_link = "";
public static String _event_link = "";
public static String _list_link = "";
public static String _background_running_link = "";
public static String _background_setting_link = "";
public static String _control_setting_link = "";
public static String _background_datalog_link = "";
/**
 * Text of back_run_template.html, loaded at service creation; it stays empty until then.
 */
public static String _background_running_string = "";
/**
 * Random UUID set at each service creation. The login page puts it in the session cookie, and
 * protected paths require the Cookie header to contain session= followed by it.
 */
public static String _session_id = "";
/**
 * References to the other modules. Handlers reach them as mostCurrent._main and similar, and read
 * and write state kept there, such as the log view range.
 */
public b4a.example.dateutils _dateutils = null;
public anywheresoftware.b4a.samples.httputils2.httputils2service _httputils2service = null;
public com.qc.mmi.main _main = null;
public com.qc.mmi.boot _boot = null;
public com.qc.mmi.starter _starter = null;
public com.qc.mmi.q_view _q_view = null;
public com.qc.mmi.cal_ao _cal_ao = null;
public com.qc.mmi.cal_ai _cal_ai = null;
public com.qc.mmi.datalog _datalog = null;
public com.qc.mmi.sensor_deadband _sensor_deadband = null;
public com.qc.mmi.config _config = null;
public com.qc.mmi.config_qc _config_qc = null;
public com.qc.mmi.check_qos _check_qos = null;
public com.qc.mmi.config_qrp _config_qrp = null;
public com.qc.mmi.crosscheck _crosscheck = null;
public com.qc.mmi.dbutils _dbutils = null;
public com.qc.mmi.display_config _display_config = null;
public com.qc.mmi.endurancetest _endurancetest = null;
public com.qc.mmi.failsafe_relay _failsafe_relay = null;
public com.qc.mmi.filetranser _filetranser = null;
public com.qc.mmi.help_tips _help_tips = null;
public com.qc.mmi.mailmod _mailmod = null;
public com.qc.mmi.select_email _select_email = null;
public com.qc.mmi.self_prog _self_prog = null;
public com.qc.mmi.submodule _submodule = null;
public com.qc.mmi.usb_port _usb_port = null;
/**
 * Percent-decodes a URL path as UTF-8, so a%20b becomes a b.
 */
public static String  _decodepath(String _path) throws Exception{
return _su.DecodeUrl(_path,"UTF8");
}
public static String  _encodepath(String _path) throws Exception{
return _su.EncodeUrl(_path,"UTF8");
}
/**
 * Returns the cached text for a file name. On the first request for a name it reads the file from
 * the assets and stores it, so later calls for that name skip the file read.
 */
public static String  _gettemplate(String _filename) throws Exception{
if (_templates.ContainsKey((Object)(_filename))) {
 return BA.ObjectToString(_templates.Get((Object)(_filename)));
};
String _template = "";
_template = anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),_filename);
_templates.Put((Object)(_filename),(Object)(_template));
return _template;
}
public static String  _handlebackgroundlogging(Servlet.ServletResponseWrapper _response) throws Exception{
// Streams the datalog database file from the external storage root. The name contains no escapes,
// so decoding leaves it unchanged.
_response.SendFile(anywheresoftware.b4a.keywords.Common.File.getDirRootExternal(),_decodepath("QC_Datalogging.db"));
return "";
}
/**
 * Fills the preloaded background template with one line holding Main's BO status. Each request
 * replaces into its own string, so the stored template keeps its placeholder for the next call.
 */
public static String  _handlebackgroundrunning(Servlet.ServletResponseWrapper _response) throws Exception{
String _runningstring = "";
 _runningstring = _background_running_string;
 anywheresoftware.b4a.keywords.StringBuilderWrapper _stringbuffer = null;
 _stringbuffer = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_stringbuffer.Initialize();
_stringbuffer.Append("QC_Data: BO= "+mostCurrent._main._str_bo_status);
 _runningstring = _runningstring.replace("$RUNNING_INFORMATION$",BA.ObjectToString(_stringbuffer));
_response.SetContentType("text/html");
_response.SendString(_runningstring);
return "";
}
/**
 * Sends the current job file named in Main from the external storage root. Then it calls the
 * broadcast_IP_list sub of filetranser and sets Main's broadcast flag, and sets its wifi status to
 * the normal monitor value.
 */
public static String  _handlebackgroundsetting(Servlet.ServletResponseWrapper _response) throws Exception{
_response.SendFile(anywheresoftware.b4a.keywords.Common.File.getDirRootExternal(),_decodepath(mostCurrent._main._current_job_name));
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent._filetranser.getObject()),"broadcast_IP_list");
mostCurrent._main._broadcast_id = anywheresoftware.b4a.keywords.Common.True;
mostCurrent._main._wifi_connection_status = mostCurrent._main._monitor_normal;
anywheresoftware.b4a.keywords.Common.LogImpl("010616847","send my current job file.cvs",0);
return "";
}
/**
 * Builds the Data Log page. The main template gets the links, the date form and the date range,
 * and the body comes from Main's generate_Datalog_HTML, which is called after this handler has
 * stored the range in Main.
 */
public static String  _handledatalog(Servlet.ServletRequestWrapper _request,Servlet.ServletResponseWrapper _response) throws Exception{
String _template = "";
anywheresoftware.b4a.keywords.StringBuilderWrapper _stringbuffer = null;
String _start_date = "";
String _end_date = "";
String _day__ = "";
String _month__ = "";
String _year__ = "";
_start_date = "";
_end_date = "";
_day__ = "";
_month__ = "";
_year__ = "";
_template = "";
_template = _gettemplate("main_template.html");
_template = _template.replace("$TIME$",anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+"  "+anywheresoftware.b4a.keywords.Common.DateTime.Time(anywheresoftware.b4a.keywords.Common.DateTime.getNow()));
_stringbuffer = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_stringbuffer.Initialize();
_template = _template.replace("$RUNNING_LINK$",_running_link);
_template = _template.replace("$SETTING_LINK$",_setting_link);
_template = _template.replace("$LOG_LINK$",_log_link);
_template = _template.replace("$EVENT_LINK$",_event_link);
_template = _template.replace("$LIST_LINK$",_list_link);
_template = _template.replace("$DATE_INPUT$",_gettemplate("date_template.html"));
// default view range is today
if (mostCurrent._main._view_log_start_date==0) { 
// The round trip through Date and then DateParse drops the time of day, leaving midnight of today
// in the device time zone.
mostCurrent._main._view_log_start_date = anywheresoftware.b4a.keywords.Common.DateTime.DateParse(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow()));
// 86400000 ms is one day, so the end is midnight plus 86399999 ms, the last millisecond of the
// same day.
mostCurrent._main._view_log_end_date = anywheresoftware.b4a.keywords.Common.DateTime.DateParse(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow()))+86400000-1;
 };
// Both parameters are URL-encoded before the empty check. A yyyy-MM-dd value holds only digits and
// hyphens, so encoding leaves it unchanged.
_start_date = _su.EncodeUrl(_request.GetParameter("startday"),"UTF8");
_end_date = _su.EncodeUrl(_request.GetParameter("endday"),"UTF8");
anywheresoftware.b4a.keywords.Common.LogImpl("010354714",_start_date,0);
anywheresoftware.b4a.keywords.Common.LogImpl("010354715",_end_date,0);
// without both dates, show the current view range as yyyy-MM-dd
if ((_start_date.equals("")) || (_end_date.equals(""))) { 
_template = _template.replace("$EVENT_LINK$",_log_link);
// Month and day are zero-padded to two digits to fit a yyyy-MM-dd date input: month 3 gives 03,
// while month 11 stays 11.
if (anywheresoftware.b4a.keywords.Common.DateTime.GetMonth(mostCurrent._main._view_log_start_date)<10) { 
_month__ = "0"+BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetMonth(mostCurrent._main._view_log_start_date));
 }else {
_month__ = BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetMonth(mostCurrent._main._view_log_start_date));
 };
if (anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfMonth(mostCurrent._main._view_log_start_date)<10) { 
_day__ = "0"+BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfMonth(mostCurrent._main._view_log_start_date));
 }else {
_day__ = BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfMonth(mostCurrent._main._view_log_start_date));
 };
_year__ = BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetYear(mostCurrent._main._view_log_start_date));
_start_date = _year__+"-"+_month__+"-"+_day__;
if (anywheresoftware.b4a.keywords.Common.DateTime.GetMonth(mostCurrent._main._view_log_end_date)<10) { 
_month__ = "0"+BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetMonth(mostCurrent._main._view_log_end_date));
 }else {
_month__ = BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetMonth(mostCurrent._main._view_log_end_date));
 };
if (anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfMonth(mostCurrent._main._view_log_end_date)<10) { 
_day__ = "0"+BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfMonth(mostCurrent._main._view_log_end_date));
 }else {
_day__ = BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfMonth(mostCurrent._main._view_log_end_date));
 };
_year__ = BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetYear(mostCurrent._main._view_log_end_date));
_end_date = _year__+"-"+_month__+"-"+_day__;
 }else {
// dates arrive as yyyy-MM-dd, DateParse expects MM/dd/yyyy
mostCurrent._main._view_log_start_date = anywheresoftware.b4a.keywords.Common.DateTime.DateParse(_start_date.substring((int) (5),(int) (7))+"/"+_start_date.substring((int) (8),(int) (10))+"/"+_start_date.substring((int) (0),(int) (4)));
// Characters 5-6 are the month, 8-9 the day and 0-3 the year, rearranged as MM/dd/yyyy. The end
// date then gets one day minus a millisecond added, so the range covers the whole end day.
mostCurrent._main._view_log_end_date = anywheresoftware.b4a.keywords.Common.DateTime.DateParse(_end_date.substring((int) (5),(int) (7))+"/"+_end_date.substring((int) (8),(int) (10))+"/"+_end_date.substring((int) (0),(int) (4)))+86400000-1;
 };
// The form shows either the stored range formatted above or the submitted strings as they are.
_template = _template.replace("$START_DATE$",_start_date);
_template = _template.replace("$END_DATE$",_end_date);
// Main builds the log content, and this handler only wraps it in the page template.
_stringbuffer.Append(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)("Main"),"generate_Datalog_HTML")));
_template = _template.replace("$SUB_TITLE$","Data Log");
_template = _template.replace("$RUNNING_INFORMATION$",BA.ObjectToString(_stringbuffer));
_response.SetContentType("text/html");
_response.SendString(_template);
return "";
}
/**
 * Same page flow as _handledatalog, but for the event log. Here the parameters are checked for
 * emptiness before they are encoded, and the body comes from Main's generate_Event_HTML. Both
 * handlers share Main's stored view range, so a range picked on one page carries over to the
 * other.
 */
public static String  _handleeventlog(Servlet.ServletRequestWrapper _request,Servlet.ServletResponseWrapper _response) throws Exception{
String _template = "";
anywheresoftware.b4a.keywords.StringBuilderWrapper _stringbuffer = null;
String _start_date = "";
String _end_date = "";
String _day__ = "";
String _month__ = "";
String _year__ = "";
_template = "";
_start_date = "";
_end_date = "";
_day__ = "";
_month__ = "";
_year__ = "";
_template = _gettemplate("main_template.html");
_template = _template.replace("$TIME$",anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+"  "+anywheresoftware.b4a.keywords.Common.DateTime.Time(anywheresoftware.b4a.keywords.Common.DateTime.getNow()));
_stringbuffer = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_stringbuffer.Initialize();
_template = _template.replace("$RUNNING_LINK$",_running_link);
_template = _template.replace("$SETTING_LINK$",_setting_link);
_template = _template.replace("$LOG_LINK$",_log_link);
_template = _template.replace("$EVENT_LINK$",_event_link);
_template = _template.replace("$LIST_LINK$",_list_link);
_template = _template.replace("$DATE_INPUT$",_gettemplate("date_template.html"));
// default view range is today
if (mostCurrent._main._view_log_start_date==0) { 
mostCurrent._main._view_log_start_date = anywheresoftware.b4a.keywords.Common.DateTime.DateParse(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow()));
mostCurrent._main._view_log_end_date = anywheresoftware.b4a.keywords.Common.DateTime.DateParse(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow()))+86400000-1;
 };
anywheresoftware.b4a.keywords.Common.LogImpl("010420248",_request.GetParameter("startday"),0);
anywheresoftware.b4a.keywords.Common.LogImpl("010420249",_request.GetParameter("endday"),0);
// The stored range changes only when both startday and endday are non-empty; otherwise the stored
// range is shown.
if (_request.GetParameter("startday").equals("")==anywheresoftware.b4a.keywords.Common.False && _request.GetParameter("endday").equals("")==anywheresoftware.b4a.keywords.Common.False) { 
_start_date = _su.EncodeUrl(_request.GetParameter("startday"),"UTF8");
_end_date = _su.EncodeUrl(_request.GetParameter("endday"),"UTF8");
// dates arrive as yyyy-MM-dd, DateParse expects MM/dd/yyyy
mostCurrent._main._view_log_start_date = anywheresoftware.b4a.keywords.Common.DateTime.DateParse(_start_date.substring((int) (5),(int) (7))+"/"+_start_date.substring((int) (8),(int) (10))+"/"+_start_date.substring((int) (0),(int) (4)));
// The end of day is computed as in _handledatalog: the parsed midnight plus 86399999 ms.
mostCurrent._main._view_log_end_date = anywheresoftware.b4a.keywords.Common.DateTime.DateParse(_end_date.substring((int) (5),(int) (7))+"/"+_end_date.substring((int) (8),(int) (10))+"/"+_end_date.substring((int) (0),(int) (4)))+86400000-1;
 }else {
// without both dates, show the current view range as yyyy-MM-dd
_template = _template.replace("$EVENT_LINK$",_event_link);
// Same zero-padding to yyyy-MM-dd as in _handledatalog.
if (anywheresoftware.b4a.keywords.Common.DateTime.GetMonth(mostCurrent._main._view_log_start_date)<10) { 
_month__ = "0"+BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetMonth(mostCurrent._main._view_log_start_date));
 }else {
_month__ = BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetMonth(mostCurrent._main._view_log_start_date));
 };
if (anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfMonth(mostCurrent._main._view_log_start_date)<10) { 
_day__ = "0"+BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfMonth(mostCurrent._main._view_log_start_date));
 }else {
_day__ = BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfMonth(mostCurrent._main._view_log_start_date));
 };
_year__ = BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetYear(mostCurrent._main._view_log_start_date));
_start_date = _year__+"-"+_month__+"-"+_day__;
if (anywheresoftware.b4a.keywords.Common.DateTime.GetMonth(mostCurrent._main._view_log_end_date)<10) { 
_month__ = "0"+BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetMonth(mostCurrent._main._view_log_end_date));
 }else {
_month__ = BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetMonth(mostCurrent._main._view_log_end_date));
 };
if (anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfMonth(mostCurrent._main._view_log_end_date)<10) { 
_day__ = "0"+BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfMonth(mostCurrent._main._view_log_end_date));
 }else {
_day__ = BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfMonth(mostCurrent._main._view_log_end_date));
 };
_year__ = BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetYear(mostCurrent._main._view_log_end_date));
_end_date = _year__+"-"+_month__+"-"+_day__;
 };
_template = _template.replace("$START_DATE$",_start_date);
_template = _template.replace("$END_DATE$",_end_date);
_stringbuffer.Append(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)("Main"),"generate_Event_HTML")));
_template = _template.replace("$SUB_TITLE$","Event Log");
_template = _template.replace("$RUNNING_INFORMATION$",BA.ObjectToString(_stringbuffer));
_response.SetContentType("text/html");
_response.SendString(_template);
return "";
}
/**
 * Serves the login form. On a matching password it sets the session cookie and sends the browser
 * to the running page.
 */
public static String  _handleloginpage(Servlet.ServletRequestWrapper _request,Servlet.ServletResponseWrapper _response) throws Exception{
// The stored password is numeric and is compared as its NumberToString text, so the form must send
// exactly that text.
String _runningstring = "";
// the password is checked here, never sent; the right one gets the session cookie the pages ask for
if ((_request.GetParameter("password")).equals(BA.NumberToString(mostCurrent._main._rom_setting.password))) { 
// HttpOnly keeps page scripts from reading the cookie. Path=/ makes the browser send it with every
// path, including the download and upload ones.
_response.SetHeader("Set-Cookie","session="+_session_id+"; Path=/; HttpOnly");
_response.SendRedirect(_running_link);
return "";
};
_runningstring = "";
_runningstring = _gettemplate("login_template.html");
// The first replace inserts Wrong password only when a non-empty password failed. The second
// clears the token if it is still there, so a first visit shows no message.
if ((_request.GetParameter("password")).equals("")==false) { 
_runningstring = _runningstring.replace("$MESSAGE$","Wrong password");};
_runningstring = _runningstring.replace("$MESSAGE$","");
_runningstring = _runningstring.replace("$RUNNING_LINK$",_running_link);
_response.SetContentType("text/html");
_response.SendString(_runningstring);
return "";
}
// downloads and uploads stay in the app's data folder, where the job file and the datalog are
private static boolean _is_in_data_folder(String _path) throws java.io.IOException{
// Canonical paths resolve .. and symbolic links before the prefix test. The added separator admits
// only entries inside the root: with root /r, /r/a passes, while /r itself and /rx/a do not.
return new java.io.File(_path).getCanonicalPath().startsWith(new java.io.File(anywheresoftware.b4a.keywords.Common.File.getDirRootExternal()).getCanonicalPath()+java.io.File.separator);
}
/**
 * Running Status page: the main template with the links and no date form, and a body from Main's
 * display_all_running_in_HTML.
 */
public static String  _handlemainpage(Servlet.ServletResponseWrapper _response) throws Exception{
String _template = "";
anywheresoftware.b4a.keywords.StringBuilderWrapper _stringbuffer = null;
_template = "";
_template = _gettemplate("main_template.html");
_template = _template.replace("$TIME$",anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+"  "+anywheresoftware.b4a.keywords.Common.DateTime.Time(anywheresoftware.b4a.keywords.Common.DateTime.getNow()));
_stringbuffer = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_stringbuffer.Initialize();
_template = _template.replace("$RUNNING_LINK$",_running_link);
_template = _template.replace("$SETTING_LINK$",_setting_link);
_template = _template.replace("$LOG_LINK$",_log_link);
_template = _template.replace("$EVENT_LINK$",_event_link);
_template = _template.replace("$LIST_LINK$",_list_link);
_template = _template.replace("$DATE_INPUT$","");
_stringbuffer.Append(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)("Main"),"display_all_running_in_HTML")));
_template = _template.replace("$SUB_TITLE$","Running Status");
_template = _template.replace("$RUNNING_INFORMATION$",BA.ObjectToString(_stringbuffer));
_response.SetContentType("text/html");
_response.SendString(_template);
return "";
}
/**
 * System Settings page, built the same way as the main page with a body from Main's
 * display_all_setting_in_HTML.
 */
public static String  _handlesettingpage(Servlet.ServletResponseWrapper _response) throws Exception{
String _template = "";
anywheresoftware.b4a.keywords.StringBuilderWrapper _stringbuffer = null;
_template = "";
_template = _gettemplate("main_template.html");
_template = _template.replace("$TIME$",anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+"  "+anywheresoftware.b4a.keywords.Common.DateTime.Time(anywheresoftware.b4a.keywords.Common.DateTime.getNow()));
_stringbuffer = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_stringbuffer.Initialize();
_template = _template.replace("$RUNNING_LINK$",_running_link);
_template = _template.replace("$SETTING_LINK$",_setting_link);
_template = _template.replace("$LOG_LINK$",_log_link);
_template = _template.replace("$EVENT_LINK$",_event_link);
_template = _template.replace("$LIST_LINK$",_list_link);
_template = _template.replace("$DATE_INPUT$","");
_stringbuffer.Append(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)("Main"),"display_all_setting_in_HTML")));
_template = _template.replace("$SUB_TITLE$","System Settings");
_template = _template.replace("$RUNNING_INFORMATION$",BA.ObjectToString(_stringbuffer));
_response.SetContentType("text/html");
_response.SendString(_template);
return "";
}
public static String  _handleupload(Servlet.ServletRequestWrapper _request,Servlet.ServletResponseWrapper _response) throws Exception{
String _path = "";
String _tempfilename = "";
_path = "";
// strip the "/upload/" prefix
_path = _decodepath(_request.getRequestURI().substring((int) (8)));
_tempfilename = "";
// The target is the request folder combined with the file name from the upfile field. The file is
// accepted only when that target resolves inside the external storage root; otherwise the response
// is 403.
if (_is_in_data_folder(anywheresoftware.b4a.keywords.Common.File.Combine(_path,_request.GetParameter("upfile")))==anywheresoftware.b4a.keywords.Common.False) { 
_response.setStatus((int) (403));
_response.SendString("Forbidden");
return "";
};
// The server keeps the upload under its temp folder. The file is copied to the target and the temp
// copy deleted, and then the browser goes to the list page for that folder, with the path
// re-encoded.
_tempfilename = _request.GetUploadedFile("upfile");
anywheresoftware.b4a.keywords.Common.File.Copy(_server.TempFolder,_tempfilename,_path,_request.GetParameter("upfile"));
anywheresoftware.b4a.keywords.Common.File.Delete(_server.TempFolder,_tempfilename);
_response.SendRedirect("/list/"+_encodepath(_path));
return "";
}
/**
 * Gives each static its starting value. The server, map and string utility objects are created
 * here, but the server and the map are initialized only in _service_create.
 */
public static String  _process_globals() throws Exception{
_server = new anywheresoftware.b4a.objects.HttpServer();
_templates = new anywheresoftware.b4a.objects.collections.Map();
_su = new anywheresoftware.b4a.objects.StringUtils();
_port = (int) (5555);
_greeting = "";
_running_link = "/running_1231/";
_setting_link = "/running_1232/";
_log_link = "/running_1233/";
_event_link = "/running_1234/";
_list_link = "/list/";
_background_running_link = "/running_background/";
_background_setting_link = "/setting_background/";
_control_setting_link = "/control_setting/";
_background_datalog_link = "/datalog_background/";
_background_running_string = "";
_session_id = "";
return "";
}
/**
 * Entry point for every HTTP request. Any exception in the routing or in a handler is stored as
 * the last exception, logged, and returned as a 500 response with its text.
 */
public static String  _server_handlerequest(Servlet.ServletRequestWrapper _request,Servlet.ServletResponseWrapper _response) throws Exception{
String _path = "";
try { 
// the pages, downloads and uploads are for a browser that has logged in
if ((_request.getRequestURI().startsWith(_running_link) || _request.getRequestURI().startsWith(_setting_link) || _request.getRequestURI().startsWith(_log_link) || _request.getRequestURI().startsWith(_event_link) || _request.getRequestURI().startsWith("/download/") || _request.getRequestURI().startsWith("/upload/")) && _request.GetHeader("Cookie").contains("session="+_session_id)==anywheresoftware.b4a.keywords.Common.False) { 
_response.SendRedirect("/");
return "";
};
// switchObjectToInt returns the index of the first condition equal to True, so order decides
// overlaps and no match goes to default. / and the running link match exactly, so a deeper path
// under the running link reaches the asset branch; the other paths match by prefix.
switch (BA.switchObjectToInt(anywheresoftware.b4a.keywords.Common.True,_request.getRequestURI().equals("/"),_request.getRequestURI().equals(_running_link),_request.getRequestURI().startsWith(_setting_link),_request.getRequestURI().startsWith(_log_link),_request.getRequestURI().startsWith(_event_link),_request.getRequestURI().startsWith("/download/"),_request.getRequestURI().startsWith("/upload/"),_request.getRequestURI().startsWith(_background_running_link),_request.getRequestURI().startsWith(_background_setting_link),_request.getRequestURI().startsWith(_background_datalog_link))) {
case 0: {
_handleloginpage(_request,_response);
 break; }
case 1: {
_handlemainpage(_response);
 break; }
case 2: {
_handlesettingpage(_response);
 break; }
case 3: {
_handledatalog(_request,_response);
 break; }
case 4: {
_handleeventlog(_request,_response);
 break; }
case 5: {
// The content type is chosen from the extension in the request URI before the file is sent.
_setcontenttype(_request.getRequestURI(),_response);
// strip the "/download" prefix, keeping the leading slash
_path = _decodepath(_request.getRequestURI().substring((int) (9)));
if (_is_in_data_folder(_path)) { 
// With an empty folder, the absolute path alone locates the file.
_response.SendFile("",_path);
 }else {
_response.setStatus((int) (403));
_response.SendString("Forbidden");
 };
 break; }
case 6: {
_handleupload(_request,_response);
 break; }
case 7: {
_handlebackgroundrunning(_response);
 break; }
case 8: {
_handlebackgroundsetting(_response);
 break; }
case 9: {
_handlebackgroundlogging(_response);
 break; }
default: {
_setcontenttype(_request.getRequestURI(),_response);
// Any other path is served from the assets with the leading slash removed and the name decoded:
// /style.css reads style.css.
_response.SendFile(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),_decodepath(_request.getRequestURI().substring((int) (1))));
 break; }
}
;
 } 
       catch (Exception e10) {
			processBA.setLastException(e10);
_response.setStatus((int) (500));
anywheresoftware.b4a.keywords.Common.LogImpl("010223654","Error serving request: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(processBA)),0);
_response.SendString("Error serving request: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(processBA)));
 };
return "";
}
/**
 * Runs on the service_create event. In order, it makes a new session id, starts the server on
 * _port, makes the template cache usable and loads the background running template.
 */
public static String  _service_create() throws Exception{
_session_id = java.util.UUID.randomUUID().toString();
_server.Initialize(processBA,"Server");
_server.Start(_port);
_templates.Initialize();
// Loaded through _gettemplate, so the text is also stored in the cache.
_background_running_string = _gettemplate("back_run_template.html");
return "";
}
/**
 * Stops the HTTP server and leaves the foreground state. mostCurrent must still be set here, which
 * onDestroy ensures by raising this event before clearing it.
 */
public static String  _service_destroy() throws Exception{
_server.Stop();
mostCurrent._service.StopForeground((int) (1));
return "";
}
/**
 * Sets the response type from the URI's extension, compared in lower case. A URI without a dot
 * returns early and leaves the type unset.
 */
public static String  _setcontenttype(String _requesturi,Servlet.ServletResponseWrapper _response) throws Exception{
anywheresoftware.b4a.keywords.Regex.MatcherWrapper _matcher = null;
String _ext = "";
String _contenttype = "";
_matcher = new anywheresoftware.b4a.keywords.Regex.MatcherWrapper();
// capture the file extension after the last dot
_matcher = anywheresoftware.b4a.keywords.Common.Regex.Matcher("\\.([^\\.]*)$",_requesturi);
if (_matcher.Find()==anywheresoftware.b4a.keywords.Common.False) { 
if (true) return "";};
_ext = _matcher.Group((int) (1)).toLowerCase();
_contenttype = "";
// The index follows the listed strings: gif and png become image/gif and image/png, jpeg and jpg
// both become image/jpeg, and css and xml become text/css and text/xml.
switch (BA.switchObjectToInt(_ext,"html","htm","js","gif","png","jpeg","jpg","css","xml","ico","txt")) {
case 0: 
case 1: {
_contenttype = "text/html";
 break; }
case 2: {
_contenttype = "text/javascript";
 break; }
case 3: 
case 4: {
_contenttype = "image/"+_ext;
 break; }
case 5: 
case 6: {
_contenttype = "image/jpeg";
 break; }
case 7: 
case 8: {
_contenttype = "text/"+_ext;
 break; }
case 9: {
_contenttype = "image/vnd.microsoft.icon";
 break; }
case 10: {
_contenttype = "text/plain";
 break; }
default: {
_contenttype = "application/octet-stream";
 break; }
}
;
_response.SetContentType(_contenttype);
return "";
}
/**
 * Start event handler that receives the unwrapped intent. Setup is done in _service_create, so a
 * repeated start leaves the running server as it is.
 */
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
return "";
}
}
