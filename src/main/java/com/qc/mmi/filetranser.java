/*
 * Runs a background Android service that exchanges commands and files with other devices over TCP
 * and UDP, keeping its transfer state in static fields shared by its event handlers. As a server
 * it accepts clients into 20 slots, keeping each client's IP in _strremotedevice and reading from
 * it through the matching AsyncStreams in _server_astream. As a client it opens socket1 or socket2
 * to a server and uses the single _astream. Both sides use prefix framing: a sender writes a
 * file's name as one message and then its bytes as a stream, so each NewData handler stores the
 * name in _currentfile and the following NewStream handler copies the received file under the
 * external root. Commands are plain strings matched by exact text or by prefix, and many results
 * are handed to the main module through CallSubNew or CallSubDelayed.
 */
package com.qc.mmi;

import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;

public class filetranser extends  android.app.Service{
	/**
	 * Forwards any broadcast it receives to the service. The received intent goes along as the
	 * "b4a_internal_intent" extra, and the start goes through StarterHelper rather than a plain
	 * startService call.
	 */
	public static class filetranser_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			BA.LogInfo("** Receiver (filetranser) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, filetranser.class);
			// A null broadcast intent still starts the service, just without the extra.
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startServiceFromReceiver
					(context, in, false, BA.class);
		}

	}
    /**
     * The live service instance, set in onCreate and cleared in onDestroy. The static handlers
     * reach the main module through it, so they assume the service is running.
     */
    static filetranser mostCurrent;
	/**
	 * Shared runtime context for the whole process, created by the first onCreate and kept across
	 * service restarts. Every event raise, sub call and timer in this class goes through it.
	 */
	public static BA processBA;
    private ServiceHelper _service;
    public static Class<?> getObject() {
		return filetranser.class;
	}
	@Override
	public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // Process-wide setup runs only once: a later onCreate after onDestroy finds processBA
        // already set and skips it.
        if (processBA == null) {
			processBA = new BA(this, null, null, "com.qc.mmi", "com.qc.mmi.filetranser");
			if (BA.isShellModeRuntimeCheck(processBA)) {
				processBA.raiseEvent2(null, true, "SHELL", false);
			}
			try {
                // Runs the main module's initializeProcessGlobals by reflection so the process
                // globals exist before any event is raised. Any failure is rethrown unchecked and
                // aborts creation.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Builds the name-to-method table htSubs that handleStart and raiseEvent look up, so
            // it must follow the creation of the BA.
            processBA.loadHtSubs(this.getClass());
			ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "com.qc.mmi.filetranser", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        // When the starter helper allows it, service_create is raised here at once. Otherwise it
        // is raised later from the runnable queued in onStartCommand.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
				processBA.setActivityPaused(false);
                BA.LogInfo("*** Service (filetranser) Create ***");
                processBA.raiseEvent(null, "service_create");
            }
        processBA.runHook("oncreate", this, null);
    }
		@Override
	public void onStart(android.content.Intent intent, int startId) {
		// Legacy entry point; it forwards with zero flags and start id so both start paths share
		// onStartCommand.
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	// If the helper accepts the start, it is handed a runnable that calls handleStart. If not,
    	// the runnable queued below raises service_create first and then service_start, in that
    	// order, and then removes itself from the wait list.
    	if (ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }}))
			;
		else {
			ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
				public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (filetranser) Create **");
                    processBA.raiseEvent(null, "service_create");
					handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
		}
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// START_NOT_STICKY tells Android not to recreate the service on its own after the process
		// is killed.
		return android.app.Service.START_NOT_STICKY;
    }
    @Override
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (filetranser) Start **");
    	// Looks up the service_start sub in htSubs. When that sub takes a parameter, as
    	// _service_start here does, the start intent is wrapped and passed; otherwise the event is
    	// raised bare. Nothing happens when no such sub exists.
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
        BA.LogInfo("** Service (filetranser) Destroy **");
		// service_destroy is raised while processBA.service still points at this instance; the
		// references are cleared only afterwards.
		processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		// Returning null means the service accepts no bindings and is used only through start
		// intents.
		return null;
	}public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * Slot index, 0 to 19, of the client whose event is being handled. The per-slot handlers set it
 * before calling the shared code, and _ack_client_req and _sendfile use it to pick the stream to
 * reply on.
 */
public static int _connected_device = 0;
/**
 * Text queued for every connected client, such as the IP list or ">RST". _ack_client_req moves it
 * into each occupied slot's _reported_str and then clears it.
 */
public static String _server_ack_string = "";
public static long _totalsizeforsending = 0L;
public static String _myip = "";
public static String _data_wifi = "";
public static String _wifistatus = "";
public static String _btstatus = "";
public static boolean _wificonnected = false;
public static int _progressvalue = 0;
public static String _progresstext = "";
public static String _lblfile = "";
public static boolean _sendingfile = false;
public static boolean _receivingfile = false;
public static anywheresoftware.b4a.objects.SocketWrapper.ServerSocketWrapper _server = null;
public static anywheresoftware.b4a.objects.SocketWrapper _socket1 = null;
public static String _current_cmd = "";
public static anywheresoftware.b4a.objects.collections.List _current_cmd_string = null;
public static anywheresoftware.b4a.objects.collections.List _req_cmd_string = null;
public static int _cmd_pointer = 0;
public static anywheresoftware.b4a.objects.Timer _timer2 = null;
/**
 * Client-side stream used when this device connects out through socket1 or socket2; its events
 * arrive under the prefix "astream".
 */
public static anywheresoftware.b4a.randomaccessfile.AsyncStreams _astream = null;
public static anywheresoftware.b4a.randomaccessfile.CountingStreams.CountingInput _countingstream = null;
/**
 * File name shared between handlers. NewData stores the name message here, and the NewStream that
 * follows uses it as the destination name under the external root.
 */
public static String _currentfile = "";
public static anywheresoftware.b4a.objects.SocketWrapper _socket2 = null;
public static anywheresoftware.b4a.objects.SocketWrapper.UDPSocket _udpsocket1 = null;
public static int _qc_mmi_port = 0;
public static int _udpport = 0;
public static byte[] _data = null;
/**
 * 20 client slots holding remote IP strings, with "" marking a free slot. It is kept in step,
 * index by index, with _reported_str and _server_astream.
 */
public static String[] _strremotedevice = null;
/**
 * Per-slot text waiting to be sent with the next reply to that client.
 */
public static String[] _reported_str = null;
/**
 * One prefix-mode stream per slot; the stream at index n raises events named Server_Astream
 * followed by n.
 */
public static anywheresoftware.b4a.randomaccessfile.AsyncStreams[] _server_astream = null;
public b4a.example.dateutils _dateutils = null;
public anywheresoftware.b4a.samples.httputils2.httputils2service _httputils2service = null;
public com.qc.mmi.main _main = null;
public com.qc.mmi.boot _boot = null;
public com.qc.mmi.starter _starter = null;
public com.qc.mmi.q_view _q_view = null;
public com.qc.mmi.cal_ao _cal_ao = null;
public com.qc.mmi.cal_ai _cal_ai = null;
public com.qc.mmi.serverservice _serverservice = null;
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
public com.qc.mmi.help_tips _help_tips = null;
public com.qc.mmi.mailmod _mailmod = null;
public com.qc.mmi.select_email _select_email = null;
public com.qc.mmi.self_prog _self_prog = null;
public com.qc.mmi.submodule _submodule = null;
public com.qc.mmi.usb_port _usb_port = null;
/**
 * Sends _reply followed by the current client's pending text, after first copying any queued
 * broadcast text into every occupied slot. Example: with _server_ack_string ">RST" and slots 0 and
 * 2 occupied, both slots get ">RST". A reply "X" to device 0 then sends "X>RST", and slot 2's
 * ">RST" stays waiting.
 */
public static String  _ack_client_req(String _reply) throws Exception{
int _i = 0;
String _tx_str = "";
if ((_server_ack_string).equals("") == false) { 
{
final int step5 = 1;
final int limit5 = (int) (19);
for (_i = (int) (0); (step5 > 0 && _i <= limit5) || (step5 < 0 && _i >= limit5); _i = ((int)(0 + _i + step5))  ) {
if ((_strremotedevice[_i]).equals("") == false) { 
_reported_str[_i] = _reported_str[_i]+_server_ack_string;
// A slot whose pending text grows past 2000 characters is cleared rather than truncated, which
// drops everything queued for it.
if (_reported_str[_i].length()>2000) { 
_reported_str[_i] = "";
 };
 };
 }
};
_server_ack_string = "";
 };
// The reply is written even when no broadcast was queued. This device's pending text is emptied
// only after it has been written and logged.
_tx_str = _reply+_reported_str[_connected_device];
_server_astream[_connected_device].Write(_tx_str.getBytes("UTF8"));
anywheresoftware.b4a.keywords.Common.LogImpl("046596110","TX-"+BA.NumberToString(_connected_device)+" :"+_tx_str+" * "+_reported_str[_connected_device],0);
_reported_str[_connected_device] = "";
return "";
}
/**
 * Adds an IP to the slot table unless it is already there, then asks the main module to redraw the
 * IP display. A repeated IP returns early, without a redraw.
 */
public static String  _add_ip_to_list(String _ip) throws Exception{
int _i = 0;
{
final int step2 = 1;
final int limit2 = (int) (19);
for (_i = (int) (0); (step2 > 0 && _i <= limit2) || (step2 < 0 && _i >= limit2); _i = ((int)(0 + _i + step2))  ) {
if ((_strremotedevice[_i]).equals(_ip)) { 
return "";
 };
 }
};
{
final int step6 = 1;
final int limit6 = (int) (19);
for (_i = (int) (0); (step6 > 0 && _i <= limit6) || (step6 < 0 && _i >= limit6); _i = ((int)(0 + _i + step6))  ) {
if ((_strremotedevice[_i]).equals("")) { 
_strremotedevice[_i] = _ip;
// Setting the index to 100 ends the loop after the first free slot is filled and tells the check
// below that a slot was found. After a full scan with no free slot, the index ends at 20, which is
// below 100.
_i = (int) (100);
 };
 }
};
// no free slot found: the new device takes slot 0
if (_i<100) { 
_strremotedevice[(int) (0)] = _ip;};
anywheresoftware.b4a.keywords.Common.CallSubNew(filetranser.processBA,(Object)(mostCurrent._main.getObject()),"display_wifi_IP");
return "";
}
/**
 * Logs the last exception, closes the client stream and then runs the same teardown as a normal
 * termination.
 */
public static String  _astream_error() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("048889857","Astream Error: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(filetranser.processBA)),0);
_astream.Close();
_astream_terminated();
return "";
}
/**
 * Handles each framed message from the server this device connected to. Matching commands are
 * forwarded to the main module, and names ending in csv or apk are left in _currentfile for the
 * stream that follows.
 */
public static String  _astream_newdata(byte[] _buffer) throws Exception{
_currentfile = anywheresoftware.b4a.keywords.Common.BytesToString(_buffer,(int) (0),_buffer.length,"UTF8");
// With no dot in the message, lastIndexOf gives -1, so substring starts at 0 and the whole string
// is compared. "cmd_QC_KEY1" therefore matches neither extension and falls through to the command
// checks.
if ((_currentfile.substring((int) (_currentfile.lastIndexOf(".")+1))).equals("csv")) { 
_currentfile = _currentfile;
 }else if ((_currentfile.substring((int) (_currentfile.lastIndexOf(".")+1))).equals("apk")) { 
_currentfile = _currentfile;
 }else if (_currentfile.length()>14 && (_currentfile.substring((int) (0),(int) (14))).equals("cmd_QC_TABPage") && anywheresoftware.b4a.keywords.Common.IsNumber(_currentfile.substring((int) (14)))) { 
if (mostCurrent._main._remote_key_id==0) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(filetranser.processBA,(Object)(mostCurrent._main.getObject()),"remote_tb_page",(int) Double.parseDouble(_currentfile.substring((int) (14))));
 };
 }else if ((_currentfile).equals("cmd_QC_KEY1")) { 
if (mostCurrent._main._remote_key_id==0) { 
// Key commands map to fixed page codes: KEY1 to KEY4 become 11 to 14.
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(filetranser.processBA,(Object)(mostCurrent._main.getObject()),"remote_tb_page",(int) (11));
 };
 }else if ((_currentfile).equals("cmd_QC_KEY2")) { 
if (mostCurrent._main._remote_key_id==0) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(filetranser.processBA,(Object)(mostCurrent._main.getObject()),"remote_tb_page",(int) (12));
 };
 }else if ((_currentfile).equals("cmd_QC_KEY3")) { 
if (mostCurrent._main._remote_key_id==0) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(filetranser.processBA,(Object)(mostCurrent._main.getObject()),"remote_tb_page",(int) (13));
 };
 }else if ((_currentfile).equals("cmd_QC_KEY4")) { 
if (mostCurrent._main._remote_key_id==0) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(filetranser.processBA,(Object)(mostCurrent._main.getObject()),"remote_tb_page",(int) (14));
 };
 }else if (_currentfile.length()>14 && (_currentfile.substring((int) (0),(int) (14))).equals("cmd_QC_TestKey") && anywheresoftware.b4a.keywords.Common.IsNumber(_currentfile.substring((int) (14)))) { 
if (mostCurrent._main._remote_key_id==0) { 
// Test keys are offset by 20, so "cmd_QC_TestKey2" becomes page code 22.
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(filetranser.processBA,(Object)(mostCurrent._main.getObject()),"remote_tb_page",(int) Double.parseDouble(_currentfile.substring((int) (14)))+20);
 };
 }else if (_currentfile.length()>6 && (_currentfile.substring((int) (0),(int) (7))).equals("Version")) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(filetranser.processBA,(Object)(mostCurrent._main.getObject()),"update_yes",_currentfile);
 }else if ((_currentfile).equals("cmd_QC_Server_ACK")) { 
// A server acknowledgement only resets main's connection status to normal.
mostCurrent._main._wifi_connection_status = mostCurrent._main._monitor_normal;
 }else if (_currentfile.length()>6 && (_currentfile.substring((int) (0),(int) (7))).equals("QC_Data")) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(filetranser.processBA,(Object)(mostCurrent._main.getObject()),"Get_Data_from_Wifi",_currentfile);
 }else if (_currentfile.length()>7 && (_currentfile.substring((int) (0),(int) (8))).equals("QC_Event")) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(filetranser.processBA,(Object)(mostCurrent._main.getObject()),"Create_Event",_currentfile);
 }else if (_currentfile.length()>9 && (_currentfile.substring((int) (0),(int) (10))).equals("QC_Setting")) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(filetranser.processBA,(Object)(mostCurrent._main.getObject()),"Get_Setting_from_Wifi",_currentfile);
 }
;
// These lines run for every message, commands included, so the label and the receiving flag change
// even when no file follows.
_lblfile = "Receiving file: "+_currentfile;
_receivingfile = anywheresoftware.b4a.keywords.Common.True;
_cmd_pointer = (int) (_cmd_pointer+1);
_current_cmd_string.getSize();
return "";
}
/**
 * Runs when a whole file has arrived in the stream folder. The temporary copy is moved to the
 * external root under the name from the preceding name message, then handled according to its
 * extension.
 */
public static String  _astream_newstream(String _dir,String _filename) throws Exception{
anywheresoftware.b4a.objects.IntentWrapper _intent1 = null;
_lblfile = _currentfile+" completed";
_receivingfile = anywheresoftware.b4a.keywords.Common.False;
_updateprogress();
// The name sent by the remote side is used only when it resolves inside the external root.
// Anything else, for example "../x.csv", has its temporary file deleted and is not processed.
if (_is_inside_folder(anywheresoftware.b4a.keywords.Common.File.getDirRootExternal(),_currentfile)==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.File.Delete(_dir,_filename);
return "";
 };
anywheresoftware.b4a.keywords.Common.File.Copy(_dir,_filename,anywheresoftware.b4a.keywords.Common.File.getDirRootExternal(),_currentfile);
anywheresoftware.b4a.keywords.Common.File.Delete(_dir,_filename);
// A csv becomes the current job and its config table is reloaded. An apk is handed to the package
// installer through a VIEW intent with the package-archive type. A db replaces the data log after
// main's database connection is closed, so Create_Datalog_File can open the new file.
if ((_currentfile.substring((int) (_currentfile.lastIndexOf(".")+1))).equals("csv")) { 
mostCurrent._main._current_job_name = _currentfile;
anywheresoftware.b4a.keywords.Common.CallSubNew(filetranser.processBA,(Object)(mostCurrent._main.getObject()),"Read_Config_Table_csv");
 }else 
{ if ((_currentfile.substring((int) (_currentfile.lastIndexOf(".")+1))).equals("apk")) { 
_intent1 = new anywheresoftware.b4a.objects.IntentWrapper();
_intent1.Initialize("android.intent.action.VIEW","file://"+anywheresoftware.b4a.keywords.Common.File.Combine(anywheresoftware.b4a.keywords.Common.File.getDirRootExternal(),_currentfile));
_intent1.SetType("application/vnd.android.package-archive");
anywheresoftware.b4a.keywords.Common.StartActivity(filetranser.processBA,(Object)(_intent1.getObject()));
 }else 
{ if ((_currentfile.substring((int) (_currentfile.lastIndexOf(".")+1))).equals("db")) { 
mostCurrent._main._sql_1.Close();
anywheresoftware.b4a.keywords.Common.CallSubNew(filetranser.processBA,(Object)(mostCurrent._main.getObject()),"Create_Datalog_File");
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Data log file is updated!"),anywheresoftware.b4a.keywords.Common.False);
 }}}
;
return "";
}
/**
 * Shared teardown for the client side. It closes the stream and socket2 and reports "Disconnected"
 * only if a connection had been up. It then clears all transfer flags and refreshes the UI.
 */
public static String  _astream_terminated() throws Exception{
_astream.Close();
_socket2.Close();
if (_wificonnected==anywheresoftware.b4a.keywords.Common.True) { 
_wifistatus = "Disconnected";};
_wificonnected = anywheresoftware.b4a.keywords.Common.False;
_receivingfile = anywheresoftware.b4a.keywords.Common.False;
_sendingfile = anywheresoftware.b4a.keywords.Common.False;
_updateui();
return "";
}
/**
 * Appends one ">IP" entry per occupied slot to the broadcast text, so the next reply to each
 * client carries the current list. Example: slots holding A, "" and B give ">IPA>IPB".
 */
public static String  _broadcast_ip_list() throws Exception{
int _m = 0;
String _str = "";
_m = 0;
_str = "";
{
final int step3 = 1;
final int limit3 = (int) (19);
for (_m = (int) (0); (step3 > 0 && _m <= limit3) || (step3 < 0 && _m >= limit3); _m = ((int)(0 + _m + step3))  ) {
if ((_strremotedevice[_m]).equals("") == false) { 
_str = _str+">IP"+_strremotedevice[_m];};
 }
};
_server_ack_string = _server_ack_string+_str;
return "";
}
/**
 * Sends _op as one UDP packet to the local subnet broadcast address on _udpport. _myip must
 * contain a dot, since substring would throw on "" or "N/A".
 */
public static String  _broadcast_udp_wifi(String _op) throws Exception{
anywheresoftware.b4a.objects.SocketWrapper.UDPSocket.UDPPacket _packet = null;
String _ip_address = "";
// subnet broadcast address: own IP with the last octet set to 255
_ip_address = _myip.substring((int) (0),_myip.lastIndexOf("."))+".255";
_data = _op.getBytes("UTF8");
_packet = new anywheresoftware.b4a.objects.SocketWrapper.UDPSocket.UDPPacket();
_packet.Initialize(_data,_ip_address,_udpport);
_udpsocket1.Send(_packet);
return "";
}
/**
 * Linear scan over the 20 slots. An empty string matches any free slot, so "" returns true
 * whenever a slot is free.
 */
public static boolean  _check_ip(String _ip) throws Exception{
int _n = 0;
_n = 0;
{
final int step2 = 1;
final int limit2 = (int) (19);
for (_n = (int) (0); (step2 > 0 && _n <= limit2) || (step2 < 0 && _n >= limit2); _n = ((int)(0 + _n + step2))  ) {
if ((_ip).equals(_strremotedevice[_n])) { 
return anywheresoftware.b4a.keywords.Common.True;
 };
 }
};
return anywheresoftware.b4a.keywords.Common.False;
}
/**
 * Always starts from a fresh socket1, closing any earlier one first. The outcome arrives later in
 * _socket1_connected, after at most 30 seconds.
 */
public static String  _connectwifi1(String _ip) throws Exception{
if (_socket1.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
_socket1.Initialize("socket1");
 }else {
_socket1.Close();
_socket1.Initialize("socket1");
 };
_socket1.Connect(processBA,_ip,_qc_mmi_port,(int) (30000));
_wifistatus = "Trying to connect...";
_updateui();
return "";
}
/**
 * Connects socket2 with a 10-second timeout only when it is not yet initialized. When it is
 * initialized, this call closes it and starts no connection. The result of a connection arrives in
 * _socket2_connected.
 */
public static String  _connectwifi2(String _ip) throws Exception{
if (_socket2.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
_socket2.Initialize("socket2");
_socket2.Connect(processBA,_ip,_qc_mmi_port,(int) (10000));
 }else {
_socket2.Close();
 };
return "";
}
/**
 * Tears down the client stream and client slots 0 to 4 through their terminated handlers. Each of
 * those handlers frees its slot and rebroadcasts the IP list.
 */
public static String  _disconnect() throws Exception{
_astream_terminated();
_server_astream0_terminated();
_server_astream1_terminated();
_server_astream2_terminated();
_server_astream3_terminated();
_server_astream4_terminated();
return "";
}
/**
 * Refreshes the shown Wi-Fi address whenever connectivity changes.
 */
public static String  _pe_connectivitychanged(String _action,String _extra,anywheresoftware.b4a.objects.IntentWrapper _intent) throws Exception{
_myip = _server.GetMyWifiIP();
_updateui();
return "";
}
/**
 * Resets every static field to its start state. The slot arrays are filled with "" so equals tests
 * on slots never meet null. All 20 server streams are created unopened so later handlers can call
 * IsInitialized and Close on any index. _myip ends as "".
 */
public static String  _process_globals() throws Exception{
_myip = "N/A";
_wifistatus = "Diconnected";
_btstatus = "Diconnected";
_wificonnected = anywheresoftware.b4a.keywords.Common.False;
_progressvalue = (int) (0);
_progresstext = "";
_lblfile = "";
_sendingfile = anywheresoftware.b4a.keywords.Common.False;
_receivingfile = anywheresoftware.b4a.keywords.Common.False;
_data_wifi = "";
_req_cmd_string = new anywheresoftware.b4a.objects.collections.List();
_server_ack_string = "";
_timer2 = new anywheresoftware.b4a.objects.Timer();
_current_cmd_string = new anywheresoftware.b4a.objects.collections.List();
_cmd_pointer = (int) (0);
_socket1 = new anywheresoftware.b4a.objects.SocketWrapper();
_socket2 = new anywheresoftware.b4a.objects.SocketWrapper();
_server = new anywheresoftware.b4a.objects.SocketWrapper.ServerSocketWrapper();
// This TCP port is used both for listening and for outgoing connections; UDP uses the next port
// number up.
_qc_mmi_port = (int) (21342);
_udpport = (int) (21343);
_strremotedevice = new String[(int) (20)];
java.util.Arrays.fill(_strremotedevice,"");
_server_astream = new anywheresoftware.b4a.randomaccessfile.AsyncStreams[(int) (20)];
{
int d0 = _server_astream.length;
for (int i0 = 0;i0 < d0;i0++) {
_server_astream[i0] = new anywheresoftware.b4a.randomaccessfile.AsyncStreams();
}
}
;
_astream = new anywheresoftware.b4a.randomaccessfile.AsyncStreams();
_countingstream = new anywheresoftware.b4a.randomaccessfile.CountingStreams.CountingInput();
_totalsizeforsending = (long) (0);
_currentfile = "";
_udpsocket1 = new anywheresoftware.b4a.objects.SocketWrapper.UDPSocket();
_myip = "";
_data = new byte[]{};
_connected_device = 0;
_reported_str = new String[(int) (20)];
java.util.Arrays.fill(_reported_str,"");
_current_cmd = "";
return "";
}
/**
 * Frees client slot d. It closes the slot's stream and records the disconnect while the IP is
 * still in the slot. It then clears the slot, redraws the IP list and queues the new list for the
 * remaining clients.
 */
public static String  _reset_slot(int _d) throws Exception{
_server_astream[_d].Close();
anywheresoftware.b4a.keywords.Common.CallSubDelayed3(filetranser.processBA,(Object)(mostCurrent._main.getObject()),"Event_record",_strremotedevice[_d]+" is disconnected.",0);
// free the slot
_strremotedevice[_d] = "";
anywheresoftware.b4a.keywords.Common.CallSubNew(filetranser.processBA,(Object)(mostCurrent._main.getObject()),"display_wifi_IP");
_broadcast_ip_list();
if (_wificonnected==anywheresoftware.b4a.keywords.Common.True) { 
_wifistatus = "Disconnected";};
_wificonnected = anywheresoftware.b4a.keywords.Common.False;
_receivingfile = anywheresoftware.b4a.keywords.Common.False;
_sendingfile = anywheresoftware.b4a.keywords.Common.False;
return "";
}
/**
 * Starts the outgoing link to main's data server; once connected, _socket2_connected sends
 * cmd_QC_Server_ACK.
 */
public static String  _send_req_to_server() throws Exception{
_connectwifi2(mostCurrent._main._data_server_ip);
return "";
}
/**
 * Sends a file to the client at _connected_device, using the name-then-stream framing that the
 * receiver's NewData and NewStream handlers expect. Only the part after the last "/" is sent as
 * the name, so "/root/QC_Datalogging.db" goes out as "QC_Datalogging.db". The size is read first
 * and passed as the stream length.
 */
public static String  _sendfile(String _dir,String _filename) throws Exception{
anywheresoftware.b4a.objects.streams.File.InputStreamWrapper _is = null;
_currentfile = _filename;
_totalsizeforsending = anywheresoftware.b4a.keywords.Common.File.Size(_dir,_filename);
_is = anywheresoftware.b4a.keywords.Common.File.OpenInput(_dir,_filename);
_countingstream.Initialize((java.io.InputStream)(_is.getObject()));
_currentfile = _currentfile.substring((int) (_currentfile.lastIndexOf("/")+1));
_server_astream[_connected_device].Write(_currentfile.getBytes("UTF8"));
_server_astream[_connected_device].WriteStream((java.io.InputStream)(_countingstream.getObject()),_totalsizeforsending);
_lblfile = "Sending: "+_currentfile;
_sendingfile = anywheresoftware.b4a.keywords.Common.True;
_updateprogress();
return "";
}
public static String  _sendfiletoserver(String _dir,String _filename) throws Exception{
anywheresoftware.b4a.objects.streams.File.InputStreamWrapper _is = null;
_currentfile = _filename;
// For cmd_QC_R_Version nothing is sent; only the progress display is refreshed.
if ((_filename).equals("cmd_QC_R_Version") == false) { 
_totalsizeforsending = anywheresoftware.b4a.keywords.Common.File.Size(_dir,_filename);
_is = anywheresoftware.b4a.keywords.Common.File.OpenInput(_dir,_filename);
_countingstream.Initialize((java.io.InputStream)(_is.getObject()));
_currentfile = _currentfile.substring((int) (_currentfile.lastIndexOf("/")+1));
// Uses the same name-then-stream framing as _sendfile, but on the outgoing _astream to the server.
_astream.Write(_currentfile.getBytes("UTF8"));
_astream.WriteStream((java.io.InputStream)(_countingstream.getObject()),_totalsizeforsending);
_lblfile = "Sending: "+_currentfile;
_sendingfile = anywheresoftware.b4a.keywords.Common.True;
 };
_updateprogress();
return "";
}
public static String  _server_astream0_error() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("048103425","Astream0 Error: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(filetranser.processBA)),0);
_server_astream0_terminated();
return "";
}
/**
 * Each per-slot handler records its slot in _connected_device before calling the shared handler,
 * so replies go back to the client that sent the message.
 */
public static String  _server_astream0_newdata(byte[] _buffer) throws Exception{
_connected_device = 0;
_server_astream_newdata(_buffer);
return "";
}
public static String  _server_astream0_newstream(String _dir,String _filename) throws Exception{
_connected_device = 0;
_server_astream_newstream(_dir,_filename);
return "";
}
public static String  _server_astream0_terminated() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("048168961","Astream0 terminated",0);
_reset_slot(0);
return "";
}
public static String  _server_astream1_error() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("048234497","Astream1 Error: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(filetranser.processBA)),0);
_server_astream[(int) (1)].Close();
_server_astream1_terminated();
return "";
}
public static String  _server_astream1_newdata(byte[] _buffer) throws Exception{
_connected_device = 1;
_server_astream_newdata(_buffer);
return "";
}
public static String  _server_astream1_newstream(String _dir,String _filename) throws Exception{
_connected_device = 1;
_server_astream_newstream(_dir,_filename);
return "";
}
public static String  _server_astream1_terminated() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("048300033","Astream1 terminated",0);
_reset_slot(1);
return "";
}
public static String  _server_astream2_error() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("048365569","Astream2 Error: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(filetranser.processBA)),0);
_server_astream2_terminated();
return "";
}
public static String  _server_astream2_newdata(byte[] _buffer) throws Exception{
_connected_device = 2;
_server_astream_newdata(_buffer);
return "";
}
public static String  _server_astream2_newstream(String _dir,String _filename) throws Exception{
_connected_device = 2;
_server_astream_newstream(_dir,_filename);
return "";
}
public static String  _server_astream2_terminated() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("048431105","Astream2 terminated",0);
_reset_slot(2);
return "";
}
public static String  _server_astream3_error() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("048496641","Astream3 Error: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(filetranser.processBA)),0);
_server_astream3_terminated();
return "";
}
public static String  _server_astream3_newdata(byte[] _buffer) throws Exception{
_connected_device = 3;
_server_astream_newdata(_buffer);
return "";
}
public static String  _server_astream3_newstream(String _dir,String _filename) throws Exception{
_connected_device = 3;
_server_astream_newstream(_dir,_filename);
return "";
}
public static String  _server_astream3_terminated() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("048562177","Astream3 terminated",0);
_reset_slot(3);
return "";
}
public static String  _server_astream4_error() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("048627713","Astream4 Error: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(filetranser.processBA)),0);
_server_astream4_terminated();
return "";
}
public static String  _server_astream4_newdata(byte[] _buffer) throws Exception{
_connected_device = 4;
_server_astream_newdata(_buffer);
return "";
}
public static String  _server_astream4_newstream(String _dir,String _filename) throws Exception{
_connected_device = 4;
_server_astream_newstream(_dir,_filename);
return "";
}
public static String  _server_astream4_terminated() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("048693249","Astream4 terminated",0);
_reset_slot(4);
return "";
}
/**
 * Handles one framed message from the client in slot _connected_device. Read commands answer
 * through _ack_client_req, which also delivers queued broadcast text. File requests go to main's
 * sendfile, and csv or apk names are kept in _currentfile for the stream that follows.
 */
public static String  _server_astream_newdata(byte[] _buffer) throws Exception{
String _version = "";
_currentfile = anywheresoftware.b4a.keywords.Common.BytesToString(_buffer,(int) (0),_buffer.length,"UTF8");
anywheresoftware.b4a.keywords.Common.LogImpl("049807366","RX-"+BA.NumberToString(_connected_device)+" :"+_currentfile,0);
if ((_currentfile).equals("cmd_QC_R_Data")) { 
anywheresoftware.b4a.keywords.Common.CallSubNew(filetranser.processBA,(Object)(mostCurrent._main.getObject()),"send_running_status");
// When main's _usb_status is 0, the statuses are saved and the full status string is returned.
// Otherwise only the running string is sent, with a "QC_Data: " prefix.
if (mostCurrent._main._usb_status==0) { 
anywheresoftware.b4a.keywords.Common.CallSubNew(filetranser.processBA,(Object)(mostCurrent._main.getObject()),"Save_Output_Statuses_Wifi");
_ack_client_req(mostCurrent._main._str_all_status+mostCurrent._main._current_running_str);
 }else {
_ack_client_req("QC_Data: "+mostCurrent._main._current_running_str);
 };
mostCurrent._main._broadcast_id = anywheresoftware.b4a.keywords.Common.True;
_data_wifi = "";
 }else if ((_currentfile).equals("cmd_QC_Server_ACK")) { 
// The acknowledgement is echoed straight back on the same slot, without the pending text.
_server_astream[_connected_device].Write(_currentfile.getBytes("UTF8"));
anywheresoftware.b4a.keywords.Common.LogImpl("049807380","TX-"+BA.NumberToString(_connected_device)+" :"+_currentfile,0);
 }else if (_currentfile.length()>14 && (_currentfile.substring((int) (0),(int) (14))).equals("cmd_QC_TABPage") && anywheresoftware.b4a.keywords.Common.IsNumber(_currentfile.substring((int) (14)))) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(filetranser.processBA,(Object)(mostCurrent._main.getObject()),"remote_tb_page",(int) Double.parseDouble(_currentfile.substring((int) (14))));
 }else if ((_currentfile).equals("cmd_QC_KEY1")) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(filetranser.processBA,(Object)(mostCurrent._main.getObject()),"remote_tb_page",(int) (11));
 }else if ((_currentfile).equals("cmd_QC_KEY2")) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(filetranser.processBA,(Object)(mostCurrent._main.getObject()),"remote_tb_page",(int) (12));
 }else if ((_currentfile).equals("cmd_QC_KEY3")) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(filetranser.processBA,(Object)(mostCurrent._main.getObject()),"remote_tb_page",(int) (13));
 }else if ((_currentfile).equals("cmd_QC_KEY4")) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(filetranser.processBA,(Object)(mostCurrent._main.getObject()),"remote_tb_page",(int) (14));
 }else if ((_currentfile).equals("cmd_QC_R_password")) { 
_ack_client_req(BA.NumberToString(mostCurrent._main._rom_setting.password));
 }else if ((_currentfile).equals("cmd_QC_R_settings")) { 
// This request is answered with a file. _currentfile becomes the full path of main's current job,
// and main's sendfile receives it later through a delayed call.
_currentfile = mostCurrent._main._current_job_name;
_currentfile = anywheresoftware.b4a.keywords.Common.File.getDirRootExternal()+"/"+_currentfile;
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(filetranser.processBA,(Object)(mostCurrent._main.getObject()),"sendfile",_currentfile);
 }else if ((_currentfile).equals("cmd_QC_R_log")) { 
_currentfile = "QC_Datalogging.db";
_currentfile = anywheresoftware.b4a.keywords.Common.File.getDirRootExternal()+"/"+_currentfile;
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(filetranser.processBA,(Object)(mostCurrent._main.getObject()),"sendfile",_currentfile);
 }else if ((_currentfile.substring((int) (_currentfile.lastIndexOf(".")+1))).equals("csv")) { 
_currentfile = _currentfile;
 }else if ((_currentfile.substring((int) (_currentfile.lastIndexOf(".")+1))).equals("apk")) { 
_currentfile = _currentfile;
 }else if (_currentfile.length()>14 && (_currentfile.substring((int) (0),(int) (14))).equals("cmd_QC_TestKey") && anywheresoftware.b4a.keywords.Common.IsNumber(_currentfile.substring((int) (14)))) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(filetranser.processBA,(Object)(mostCurrent._main.getObject()),"remote_tb_page",(int) Double.parseDouble(_currentfile.substring((int) (14)))+20);
 }else if ((_currentfile).equals("cmd_QC_W_firmware")) { 
_currentfile = "QC_MMI.apk";
_currentfile = anywheresoftware.b4a.keywords.Common.File.getDirRootExternal()+"/"+_currentfile;
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(filetranser.processBA,(Object)(mostCurrent._main.getObject()),"sendfile",_currentfile);
 }else if ((_currentfile).equals("cmd_QC_R_Version")) { 
// The version reply is written directly, so any text pending for this client stays queued.
_version = "Version: V"+mostCurrent._main._pkg_version;
_server_astream[_connected_device].Write(_version.getBytes("UTF8"));
 }else if ((_currentfile).equals("cmd_QC_R_Config")) { 
_currentfile = mostCurrent._main._current_job_name;
_currentfile = anywheresoftware.b4a.keywords.Common.File.getDirRootExternal()+"/"+_currentfile;
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(filetranser.processBA,(Object)(mostCurrent._main.getObject()),"sendfile",_currentfile);
_data_wifi = "";
 }
;
// These are set for every message. After a file request, _currentfile holds the full path, so the
// label shows that path.
_lblfile = "Receiving file: "+_currentfile;
_receivingfile = anywheresoftware.b4a.keywords.Common.True;
return "";
}
/**
 * Runs when a client's file has fully arrived. It uses the same inside-folder check, copy and
 * temporary-file delete as _astream_newstream, but a csv is reloaded only when it names the
 * current job.
 */
public static String  _server_astream_newstream(String _dir,String _filename) throws Exception{
anywheresoftware.b4a.objects.IntentWrapper _intent1 = null;
if (_is_inside_folder(anywheresoftware.b4a.keywords.Common.File.getDirRootExternal(),_currentfile)==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.File.Delete(_dir,_filename);
return "";
 };
anywheresoftware.b4a.keywords.Common.File.Copy(_dir,_filename,anywheresoftware.b4a.keywords.Common.File.getDirRootExternal(),_currentfile);
anywheresoftware.b4a.keywords.Common.File.Delete(_dir,_filename);
if ((_currentfile.substring((int) (_currentfile.lastIndexOf(".")+1))).equals("csv")) { 
// only the active job's config table is reloaded
if ((_currentfile).equals(mostCurrent._main._current_job_name)) { 
anywheresoftware.b4a.keywords.Common.CallSubNew(filetranser.processBA,(Object)(mostCurrent._main.getObject()),"Read_Config_Table_csv");
mostCurrent._main._timer_state = mostCurrent._main._ack_time_state;
mostCurrent._main._new_data_received = 3;
// Replaces any queued broadcast text with ">RST", so each client's next reply carries it.
_server_ack_string = ">RST";
 };
 }else 
{ if ((_currentfile.substring((int) (_currentfile.lastIndexOf(".")+1))).equals("apk")) { 
_intent1 = new anywheresoftware.b4a.objects.IntentWrapper();
_intent1.Initialize("android.intent.action.VIEW","file://"+anywheresoftware.b4a.keywords.Common.File.Combine(anywheresoftware.b4a.keywords.Common.File.getDirRootExternal(),_currentfile));
_intent1.SetType("application/vnd.android.package-archive");
anywheresoftware.b4a.keywords.Common.StartActivity(filetranser.processBA,(Object)(_intent1.getObject()));
 }else 
{ if ((_currentfile.substring((int) (_currentfile.lastIndexOf(".")+1))).equals("db")) { 
mostCurrent._main._sql_1.Close();
anywheresoftware.b4a.keywords.Common.CallSubNew(filetranser.processBA,(Object)(mostCurrent._main.getObject()),"Create_Datalog_File");
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Data log file is updated!"),anywheresoftware.b4a.keywords.Common.False);
 }}};
return "";
}
/**
 * Accepts one incoming client, gives it a slot by its IP, binds that slot's stream to the socket
 * and then listens again for the next client. A client reconnecting from a known IP reuses its old
 * slot, and the old stream is closed first.
 */
public static String  _server_newconnection(boolean _successful,anywheresoftware.b4a.objects.SocketWrapper _newsocket) throws Exception{
anywheresoftware.b4a.agraham.reflection.Reflection _r = null;
String _ip = "";
int _n = 0;
int _slot = 0;
_r = new anywheresoftware.b4a.agraham.reflection.Reflection();
if (_successful) { 
_wificonnected = anywheresoftware.b4a.keywords.Common.True;
// read the remote address from the underlying java.net.Socket
_r.Target = (Object)(_newsocket);
_r.Target = _r.GetField("socket");
_r.Target = _r.RunMethod("getInetAddress");
_ip = BA.ObjectToString(_r.RunMethod("getHostAddress"));
// After this call the IP is in some slot, so the search below finds it; setting n to 100 stops the
// loop at the first match.
_add_ip_to_list(_ip);
{
final int step9 = 1;
final int limit9 = (int) (19);
for (_n = (int) (0); (step9 > 0 && _n <= limit9) || (step9 < 0 && _n >= limit9); _n = ((int)(0 + _n + step9))  ) {
if ((_ip).equals(_strremotedevice[_n])) { 
_slot = _n;
_n = (int) (100);
 };
 }
};
anywheresoftware.b4a.keywords.Common.CallSubDelayed3(filetranser.processBA,(Object)(mostCurrent._main.getObject()),"Event_record",_ip+" is remote connected to this QC.",0);
mostCurrent._main._wifi_connection_status = mostCurrent._main._monitor_normal;
if (_server_astream[_slot].IsInitialized()) { 
_server_astream[_slot].Close();};
// Prefix mode with big-endian length headers. The event prefix ties this stream to the
// Server_Astream handlers for its slot number.
_server_astream[_slot].InitializePrefix(processBA,(java.io.InputStream)(_newsocket.getInputStream()),anywheresoftware.b4a.keywords.Common.True,(java.io.OutputStream)(_newsocket.getOutputStream()),"Server_Astream"+BA.NumberToString(_slot));
_wifistatus = "Connected";
 }else {
// On failure the last exception is shown and main's status is set to offline.
_wifistatus = "Error: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(filetranser.processBA));
mostCurrent._main._wifi_connection_status = mostCurrent._main._offline_fault;
 };
_updateui();
// keep accepting further clients
_server.Listen();
return "";
}
/**
 * Opens the listener on _qc_mmi_port, the UDP socket with a 1024-byte buffer and the per-slot
 * stream folders, then clears the slot table and starts the timer. A listen failure after the
 * retry is shown in the status and does not stop the rest of the setup.
 */
public static String  _service_create() throws Exception{
String _str = "";
int _i = 0;
if (_server.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
_server.Initialize(processBA,_qc_mmi_port,"server");
 };
try { _server.Listen();
 } 
       catch (Exception e15) {
			processBA.setLastException(e15); // one retry before reporting the error
try { _server.Listen();
 } 
       catch (Exception e18) {
			processBA.setLastException(e18); _wifistatus = "Error listening: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(filetranser.processBA));
_updateui();
 };
 };
if (_udpsocket1.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
_udpsocket1.Initialize(processBA,"UDP",_udpport,(int) (1024));
 };
// Only the second assignment is kept, so _myip holds the result of GetMyIP.
_myip = _server.GetMyWifiIP();
_myip = _server.GetMyIP();
_str = "My IP in Transfer is "+_myip;
anywheresoftware.b4a.keywords.Common.LogImpl("046661655",_str,0);
// Incoming streams are stored in the default external folder when external storage is writable,
// and otherwise in the internal cache. The NewStream handlers copy them from there.
if (anywheresoftware.b4a.keywords.Common.File.getExternalWritable()) { 
{
final int step25 = 1;
final int limit25 = (int) (19);
for (_i = (int) (0); (step25 > 0 && _i <= limit25) || (step25 < 0 && _i >= limit25); _i = ((int)(0 + _i + step25))  ) {
_server_astream[_i].StreamFolder = anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal();
 }
};
 }else {
{
final int step29 = 1;
final int limit29 = (int) (19);
for (_i = (int) (0); (step29 > 0 && _i <= limit29) || (step29 < 0 && _i >= limit29); _i = ((int)(0 + _i + step29))  ) {
_server_astream[_i].StreamFolder = anywheresoftware.b4a.keywords.Common.File.getDirInternalCache();
 }
};
 };
{
final int step34 = 1;
final int limit34 = (int) (19);
for (_i = (int) (0); (step34 > 0 && _i <= limit34) || (step34 < 0 && _i >= limit34); _i = ((int)(0 + _i + step34))  ) {
_strremotedevice[_i] = "";
 }
};
_updateui();
_req_cmd_string.Initialize();
_current_cmd_string.Initialize();
// A 1000 ms timer with event prefix "timer2". Its tick handler disables it, so it fires once.
_timer2.Initialize(processBA,"timer2",(long) (1000));
_timer2.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
/**
 * Closes the client stream, socket2, every slot stream, the UDP socket and the listener.
 */
public static String  _service_destroy() throws Exception{
int _i = 0;
_astream.Close();
_socket2.Close();
{
final int step3 = 1;
final int limit3 = (int) (19);
for (_i = (int) (0); (step3 > 0 && _i <= limit3) || (step3 < 0 && _i >= limit3); _i = ((int)(0 + _i + step3))  ) {
_server_astream[_i].Close();
 }
};
_udpsocket1.Close();
_server.Close();
return "";
}
/**
 * On success the client stream is started on socket1 and the command in _current_cmd is sent as
 * the first message. Replies come back through the astream handlers.
 */
public static String  _socket1_connected(boolean _successful) throws Exception{
if (_successful) { 
_wificonnected = anywheresoftware.b4a.keywords.Common.True;
_startastream((anywheresoftware.b4a.objects.streams.File.InputStreamWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.streams.File.InputStreamWrapper(), (java.io.InputStream)(_socket1.getInputStream()))),(anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper(), (java.io.OutputStream)(_socket1.getOutputStream()))));
_wifistatus = "Connected";
if ((_current_cmd).equals("cmd_QC_W_firmware")) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Getting APK from Server..."),anywheresoftware.b4a.keywords.Common.False);};
_astream.Write(_current_cmd.getBytes("UTF8"));
 }else {
_wifistatus = "Error: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(filetranser.processBA));
 };
_updateui();
return "";
}
public static String  _socket2_connected(boolean _successful) throws Exception{
if (_successful) { 
// socket2 may have been closed by _connectwifi2 before this event fires; in that case no stream is
// started.
if (_socket2.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
return "";};
_startastream((anywheresoftware.b4a.objects.streams.File.InputStreamWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.streams.File.InputStreamWrapper(), (java.io.InputStream)(_socket2.getInputStream()))),(anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper(), (java.io.OutputStream)(_socket2.getOutputStream()))));
_wifistatus = "Connected";
_astream.Write("cmd_QC_Server_ACK".getBytes("UTF8"));
 }else {
_wifistatus = "Error: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(filetranser.processBA));
 };
_updateui();
return "";
}
/**
 * Replaces any previous client stream with a new prefix-mode stream named "astream". Its incoming
 * files go to the same folder choice as the slot streams.
 */
public static String  _startastream(anywheresoftware.b4a.objects.streams.File.InputStreamWrapper _inputstream,anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _os) throws Exception{
if (_astream.IsInitialized()) { 
_astream.Close();};
_astream.InitializePrefix(processBA,(java.io.InputStream)(_inputstream.getObject()),anywheresoftware.b4a.keywords.Common.True,(java.io.OutputStream)(_os.getObject()),"astream");
if (anywheresoftware.b4a.keywords.Common.File.getExternalWritable()) { 
_astream.StreamFolder = anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal();
 }else {
_astream.StreamFolder = anywheresoftware.b4a.keywords.Common.File.getDirInternalCache();
 };
return "";
}
public static String  _timer2_tick() throws Exception{
_timer2.setEnabled(anywheresoftware.b4a.keywords.Common.False);
return "";
}
/**
 * Passes a UDP payload to main's Get_Data_from_Wifi, decoding only the packet's offset-and-length
 * range.
 */
public static String  _udp_packetarrived(anywheresoftware.b4a.objects.SocketWrapper.UDPSocket.UDPPacket _packet) throws Exception{
String _data = "";
_data = anywheresoftware.b4a.keywords.Common.BytesToString(_packet.getData(),_packet.getOffset(),_packet.getLength(),"UTF8");
// ignore own broadcasts and packets from unknown hosts
if (mostCurrent._main._wifi_connection_status==mostCurrent._main._monitor_normal && (_packet.getHostAddress()).equals(_myip)==anywheresoftware.b4a.keywords.Common.False) { 
// The accepted senders are main's data server and any IP in the slot table.
if ((_packet.getHostAddress()).equals(mostCurrent._main._data_server_ip) || _check_ip(_packet.getHostAddress())==anywheresoftware.b4a.keywords.Common.True) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(filetranser.processBA,(Object)(mostCurrent._main.getObject()),"Get_Data_from_Wifi",_data);
 };
 };
return "";
}
/**
 * Returns true only when name, joined to base and resolved by getCanonicalFile, which removes ".."
 * and follows links, lies below base. Example: base "/s" with "job.csv" gives "/s/job.csv", which
 * is true; "../job.csv" gives "/job.csv", which is false. The trailing separator keeps
 * "/sx/job.csv" from passing the prefix test for "/s".
 */
private static boolean _is_inside_folder(String _base,String _name) throws java.io.IOException{
java.io.File _basefile = new java.io.File(_base).getCanonicalFile();
java.io.File _target = new java.io.File(_basefile,_name).getCanonicalFile();
String _prefix = _basefile.getPath();
if (_prefix.endsWith(java.io.File.separator) == false) { 
_prefix = _prefix+java.io.File.separator;};
return _target.getPath().startsWith(_prefix);
}
/**
 * Both helpers read mostCurrent to reach the main module, so they assume the service instance
 * exists.
 */
public static String  _updateprogress() throws Exception{
anywheresoftware.b4a.keywords.Common.CallSubNew(filetranser.processBA,(Object)(mostCurrent._main.getObject()),"UpdateProgress");
return "";
}
public static String  _updateui() throws Exception{
anywheresoftware.b4a.keywords.Common.CallSubNew(filetranser.processBA,(Object)(mostCurrent._main.getObject()),"UpdateUI");
return "";
}
public static String  _admin_statechanged(int _newstate,int _oldstate) throws Exception{
return "";
}
public static String  _connectbt(String _address) throws Exception{
return "";
}
public static String  _serial1_connected(boolean _success) throws Exception{
return "";
}
/**
 * This is the sub that handleStart finds and passes the wrapped start intent to; its empty body
 * means a start only logs.
 */
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
return "";
}
}
