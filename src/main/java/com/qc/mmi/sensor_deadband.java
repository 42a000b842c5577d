/*
 * Shows a 128-row list of gas sensor slots with each slot's span text, and in edit option 3 its
 * deadband, and lets the user rename a gas or change its deadband by tapping a row. While the
 * screen is in the foreground it keeps a USB serial port open, and a 3-second timer sends a fixed
 * request, stopping itself until the write is done. Incoming bytes land in a shared 2048-byte
 * ring; when a chunk ends in CR the parser walks frames from the tail, checking 'A' frames against
 * a hex checksum and storing board version data from 'B' frames in main's fields. The lifecycle
 * methods raise named events such as globals, activity_create and activity_resume, which reach the
 * matching static underscore methods; those methods share state through static fields and
 * mostCurrent.
 */
package com.qc.mmi;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class sensor_deadband extends Activity implements B4AActivity{
	/**
	 * The live instance that the static event methods read through mostCurrent. It is set in
	 * onCreate and onResume and cleared in onPause unless dontPause is set, so static code running
	 * after a pause sees null.
	 */
	public static sensor_deadband mostCurrent;
	/**
	 * Reset in onCreate and set by WaitForLayout once the layout has a width, so afterFirstLayout
	 * runs once per onCreate.
	 */
	static boolean afterFirstLayout;
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	public static BA processBA;
    BA activityBA;
    ActivityWrapper _activity;
    ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = true;
	public static final boolean includeTitle = true;
    /**
     * Holds the last instance that paused without finishing, so the next onCreate can finish it;
     * onDestroy clears it.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * When true, onPause still raises activity_pause but keeps the activity marked as running and
     * leaves mostCurrent in place.
     */
    public static boolean dontPause;
    /**
     * Lazily cached answers to whether activity_keypress and activity_keyup exist; null means the
     * question has not been asked yet.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
	public anywheresoftware.b4a.keywords.Common __c = null;
	public anywheresoftware.b4a.objects.usb.felUsbSerial _usb_astreams1 = null;
	/**
	 * Receive ring. _serial_dataavailable writes at _buffer_header and _check_ai_message reads
	 * from one past _buffer_tail; both wrap with _re_buf_len.
	 */
	public static byte[] _rx_buf = null;
	public static int _buffer_header = 0;
	public static int _buffer_tail = 0;
	public static int _re_buf_len = 0;
	/**
	 * Scratch copy of the current frame; _get_hexvalue reads it two characters at a time from
	 * _d_pointer.
	 */
	public static byte[] _rx_message = null;
	/**
	 * Count of frames waiting to be parsed. It is set to 1 when a chunk ends in CR, decremented
	 * per frame, and zeroed when the ring is abandoned.
	 */
	public static int _rx_msg_num = 0;
	/**
	 * Span text per gas slot, indexed 0 to 127 like the list rows and the submodule arrays.
	 */
	public static String[] _gasspan = null;
	public anywheresoftware.b4a.objects.ButtonWrapper _btnexitwifi = null;
	/**
	 * Read position in _rx_message for _get_hexvalue; it is reset to 0 before a version frame is
	 * parsed.
	 */
	public static int _d_pointer = 0;
	public anywheresoftware.b4a.objects.ListViewWrapper _listview1 = null;
	public b4a.example.dateutils _dateutils = null;
	public anywheresoftware.b4a.samples.httputils2.httputils2service _httputils2service = null;
	/**
	 * Created once per process in _process_globals and initialized only on first create with the
	 * Start_Reading_AO_Timer prefix, which routes its ticks to _start_reading_ao_timer_tick.
	 */
	public static anywheresoftware.b4a.objects.Timer _start_reading_ao_timer = null;
	public com.qc.mmi.main _main = null;
	public com.qc.mmi.boot _boot = null;
	public com.qc.mmi.starter _starter = null;
	public com.qc.mmi.q_view _q_view = null;
	public com.qc.mmi.cal_ao _cal_ao = null;
	public com.qc.mmi.cal_ai _cal_ai = null;
	public com.qc.mmi.serverservice _serverservice = null;
	public com.qc.mmi.datalog _datalog = null;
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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first so that the layout poller and the event code find this instance.
		mostCurrent = this;
		// The first instance in the process builds the process-wide BA and loads this class's
		// event subs. Later instances reuse that BA and instead finish any earlier instance still
		// held in previousOne.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "com.qc.mmi", "com.qc.mmi.sensor_deadband");
			processBA.loadHtSubs(this.getClass());
			BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
				BA.LogInfo("Killing previous instance (sensor_deadband).");
				p.finish();
			}
		}
		// Stays marked paused until afterFirstLayout has raised create and resume.
		processBA.setActivityPaused(true);
		processBA.runHook("oncreate", this, null);
		getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
				android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Clears the activity context until afterFirstLayout installs a new one.
		processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		// The view has no size yet, so create is deferred until WaitForLayout sees a width. The 5
		// ms post starts that polling only when startFromActivity returns true.
		afterFirstLayout = false;
		WaitForLayout wl = new WaitForLayout();
		if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
			BA.handler.postDelayed(wl, 5);
	}

	/**
	 * Polls every 5 ms until the root layout has a nonzero width, then pins the measured size into
	 * the layout params and runs afterFirstLayout once. It stops silently if no instance is
	 * current.
	 */
	static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout)
				return;
			if (mostCurrent == null)
				return;
            
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	private void afterFirstLayout() {
        // A newer instance may have replaced this one while layout was pending; only the current
        // one continues.
        if (this != mostCurrent)
			return;
		// Activity-level BA bound to this layout; the process BA keeps only a weak reference to
		// it.
		activityBA = new BA(this, layout, processBA, "com.qc.mmi", "com.qc.mmi.sensor_deadband");
        
        processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "com.qc.mmi.sensor_deadband", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
        }
        // Main's process globals are initialized first. The globals event then builds this
        // screen's fields (port object, ring buffers, span array, views) before activity_create
        // runs and uses them.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (sensor_deadband) Create " + (isFirst ? "(first time)" : "") + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		// The check is repeated because mostCurrent may have changed while activity_create ran.
		isFirst = false;
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (sensor_deadband) Resume **");
        // Resume is raised here on first start because onResume ran earlier, while activityBA was
        // still null. On this screen that means _activity_create and then _activity_resume both
        // open the USB port.
        processBA.raiseEvent(null, "activity_resume");
        // The menu is refreshed by reflection only on API 11 and above; a failure is only printed.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
			try {
				android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void addMenuItem(B4AMenuItem item) {
		// Items are collected here until the options menu is created.
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
        super.onCreateOptionsMenu(menu);
        try {
            // When the home-click sub exists, the action bar home button is enabled by reflection;
            // errors are printed and ignored.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
			e.printStackTrace();
        }
		// A hook that returns true takes over menu creation entirely.
		if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;
        if (menuItems == null)
			return false;
		// Each collected item becomes a menu entry whose click raises the item's event name,
		// lowercased, with _click appended.
		for (B4AMenuItem bmi : menuItems) {
			android.view.MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
            if (android.os.Build.VERSION.SDK_INT >= 11) {
				try {
                    if (bmi.addToBar) {
				        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, 1);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
        
		return true;
	}	 
 @Override
 public boolean onOptionsItemSelected(android.view.MenuItem item) {
    // This fixed item id is the only one routed to activity_actionbarhomeclick; every other item
    // goes to the default handling.
    if (item.getItemId() == 16908332) {
        processBA.raiseEvent(null, "activity_actionbarhomeclick");
        return true;
    }  
    else
        return super.onOptionsItemSelected(item); 
}
@Override
 public boolean onPrepareOptionsMenu(android.view.Menu menu) {
    super.onPrepareOptionsMenu(menu);
    processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
    return true;
    
 }
 protected void onStart() {
    super.onStart();
    processBA.runHook("onstart", this, null);
}
 protected void onStop() {
    super.onStop();
    processBA.runHook("onstop", this, null);
}
public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       // The focus event is raised only when its sub exists.
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
   }
	private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		public boolean onMenuItemClick(MenuItem item) {
			processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    public static Class<?> getObject() {
		return sensor_deadband.class;
	}
	@Override
   	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
		// The lookup runs once per instance and is then cached.
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			// On API 18 and above the back key is handled in a later message and reported as
			// consumed at once. Other keys go through the handler now and fall back to the default
			// only when it returns false.
			if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK &&
					android.os.Build.VERSION.SDK_INT >= 18) {
				HandleKeyDelayed hk = new HandleKeyDelayed();
				hk.kc = keyCode;
				BA.handler.post(hk);
				return true;
			}
			else {
				boolean res = new HandleKeyDelayed().runDirectly(keyCode);
				if (res)
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
            return true;
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			// A null result counts as consumed, the same as true.
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
                return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	private class HandleKeyDelayed implements Runnable {
		int kc;
		public void run() {
			runDirectly(kc);
		}
		/**
		 * Null or true from activity_keypress consumes the key. False on the back key finishes the
		 * activity, and false on any other key lets the caller pass it on.
		 */
		public boolean runDirectly(int keyCode) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			if (res == null || res == true)
				return true;
			else if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK) {
				finish();
				return true;
			}
			return false;
			
		}
		
	}
    @Override
	public void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
		// The new intent replaces the stored one, so later getIntent calls see it.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        // A pause that comes before the deferred create has run, or on a replaced instance, raises
        // nothing.
        if (_activity == null)
            return;
		if (this != mostCurrent)
			return;
		// Any open message box is dismissed before the pause event is raised.
		anywheresoftware.b4a.Msgbox.dismiss(true);
        if (!dontPause)
            BA.LogInfo("** Activity (sensor_deadband) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        else
            BA.LogInfo("** Activity (sensor_deadband) Pause event (activity is not paused). **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }

        // An activity that is not finishing is remembered so that a later onCreate can finish it.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    @Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	// Resume is raised in a later message, and only if this instance is still current when
        	// that message runs.
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
			// Skips a message from an instance that is no longer current.
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (sensor_deadband) Resume **");
            if (mostCurrent != null)
                processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	      android.content.Intent data) {
		// Results go to the process BA first, then to any registered hook along with the request
		// and result codes.
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
	/**
	 * Raises the globals event, which runs _globals to rebuild this screen's non-process fields.
	 */
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}

public void onRequestPermissionsResult(int requestCode,
    String permissions[], int[] grantResults) {
// Each permission raises its own activity_permissionresult event, with a boolean that is true when
// its result is 0, the PERMISSION_GRANTED value.
for (int i = 0;i < permissions.length;i++) {
Object[] o = new Object[] {permissions[i], grantResults[i] == 0};
processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
            }
        
    }

	/**
	 * Looks up the main class by package name and runs its initializeProcessGlobals by reflection;
	 * any failure is rethrown as an unchecked exception.
	 */
	public static void initializeProcessGlobals() {
		try {
			Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, (Object[]) null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

/**
 * The span table is filled before the layout loads, so _display_all_sensor has text for all 128
 * rows. The timer gets its interval and event name only on first create; later creates reuse it.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
_init_gasspan();
mostCurrent._activity.LoadLayout("sensor_deadband",mostCurrent.activityBA);
_open_usb_port();
if (_firsttime) { 
_start_reading_ao_timer.Initialize(processBA,"Start_Reading_AO_Timer",(long) (3000));
 };
// Polling starts even when no USB device opened; the tick then stops the timer and sends nothing.
_start_reading_ao_timer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_display_all_sensor();
return "";
}
/**
 * Returning True consumes the key, so every key other than back stays consumed, and so does back
 * answered No. Answering Yes closes the port and finishes, then returns False, which makes
 * runDirectly call finish() as well.
 */
public static boolean  _activity_keypress(int _keycode) throws Exception{
int _response = 0;
if (_keycode==anywheresoftware.b4a.keywords.Common.KeyCodes.KEYCODE_BACK) { 
_response = anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("Do you really want to quit the program ?"),BA.ObjectToCharSequence("A T T E N T I O N"),"Yes","","No",(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null),mostCurrent.activityBA);
if (_response==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
mostCurrent._usb_astreams1.Close();
mostCurrent._activity.Finish();
return anywheresoftware.b4a.keywords.Common.False;
 };
 };
return anywheresoftware.b4a.keywords.Common.True;
}
/**
 * Polling and the port run only while the activity is in the foreground. _activity_resume turns
 * them back on.
 */
public static String  _activity_pause(boolean _userclosed) throws Exception{
_start_reading_ao_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._usb_astreams1.Close();
return "";
}
/**
 * Re-enables polling and reopens the port; _open_usb_port closes an already initialized port
 * before initializing it again.
 */
public static String  _activity_resume() throws Exception{
_start_reading_ao_timer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_open_usb_port();
return "";
}
/**
 * Appends a checksum of the string's UTF-8 bytes from index 1 on, taken mod 256, as two uppercase
 * hex characters plus CR. For ">AB" the sum is 65+66=131, so the result is ">AB83" followed by CR.
 */
public static String  _add_checksum(String _s1) throws Exception{
byte[] _a_bt = null;
int _crc = 0;
int _k = 0;
_a_bt = _s1.getBytes("UTF8");
// sum of every byte after the leading one
{
final int step7 = 1;
final int limit7 = (int) (_a_bt.length-1);
_k = (int) (1) ;
for (;(step7 > 0 && _k <= limit7) || (step7 < 0 && _k >= limit7) ;_k = ((int)(0 + _k + step7))  ) {
_crc = (int) (_crc+_a_bt[_k]);
 }
};
_crc = (int) ((_crc)%(256));
_s1 = _s1+_hex2asc(_crc)+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (13)));
return _s1;
}
/**
 * Turns the first two characters into one byte value, mapping '0'..'9' to 0..9 and 'A'..'F' to
 * 10..15 by subtracting 48 or 55. For "3F" it gives 3*16+15=63, while lowercase 'a' maps to 42 and
 * fails the range check. The string needs at least two bytes.
 */
public static int  _asc2hex(String _s1) throws Exception{
byte[] _a_bt = null;
_a_bt = _s1.getBytes("UTF8");
if (_a_bt[(int) (0)]>=65) { 
_a_bt[(int) (0)] = (byte) (_a_bt[(int) (0)]-55);
 }else {
_a_bt[(int) (0)] = (byte) (_a_bt[(int) (0)]-48);
 };
if (_a_bt[(int) (1)]>=65) { 
_a_bt[(int) (1)] = (byte) ((_a_bt[(int) (1)]-55));
 }else {
_a_bt[(int) (1)] = (byte) ((_a_bt[(int) (1)]-48));
 };
// 255 when either character is not an uppercase hex digit
if (_a_bt[(int) (0)]>=0 && _a_bt[(int) (0)]<16 && _a_bt[(int) (1)]>=0 && _a_bt[(int) (1)]<16) { 
return (int) (_a_bt[(int) (0)]*16+_a_bt[(int) (1)]);
 };
return (int) (255);
}
/**
 * The exit button runs the same shutdown steps as _end_process.
 */
public static String  _btnexitwifi_click() throws Exception{
_end_process();
return "";
}
/**
 * Parses frames from the ring, reading each type byte one past _buffer_tail, while _rx_msg_num is
 * positive. An 'A' (65) frame is copied up to its CR and checksummed, and a 'B' (66) frame carries
 * four hex characters of board version. Any other type byte abandons the ring. Each handled frame
 * moves the tail to one past its CR.
 */
public static String  _check_ai_message() throws Exception{
int _m_len = 0;
int _i = 0;
byte _mg_type = 0;
int _version_h = 0;
String _crc1 = "";
int _crc2 = 0;
while (_rx_msg_num>0) {
_i = (int) ((_buffer_tail+1) % (_re_buf_len));
_mg_type = _rx_buf[_i];
if (_mg_type==65) { 
_m_len = (int) (0);
_crc2 = (int) (0);
_i = (int) ((_i+1)%(_re_buf_len));
// An 'A' followed directly by CR is an empty frame: the tail moves past it and parsing stops, even
// if more frames were counted.
if (_rx_buf[_i]==13) { 
_buffer_tail = (int) ((_i+1)%(_re_buf_len));
_rx_msg_num = (int) (0);
return "";
 };
// Bytes are copied and summed up to the CR; the sum includes the two checksum characters, which
// are taken back out below.
while (_rx_buf[_i]!=13) {
_rx_message[_m_len] = _rx_buf[_i];
_crc2 = (int) ((_crc2+_rx_buf[_i]));
_i = (int) ((_i+1) % (_re_buf_len));
_m_len = (int) ((_m_len+1));
// force the message to end when it grows too long
if (_m_len>999) { 
_rx_buf[_i] = (byte) (13);};
 }
;
_rx_message[_m_len] = _rx_buf[_i];
// With the CR at index 0, 1 or 2, adding the ring length keeps the (_i-2) and (_i-1) indices from
// going negative. For a CR at 1, _i becomes 2049 and the checksum bytes come from 2047 and 0.
if (_i<3) { 
_i = (int) (_i+_re_buf_len);};
// the two characters before CR hold the checksum in hex
_crc1 = BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(_rx_buf[((int) ((_i-2) % (_re_buf_len)))]))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(_rx_buf[((int) ((_i-1) % (_re_buf_len)))]));
// Removes the two checksum characters from the sum and adds 65 for the 'A' type byte, so the
// checksum covers the type byte and the payload. For payload "12" the sum is 65+49+50=164, so the
// frame must carry "A4".
_crc2 = (int) ((_crc2-_rx_buf[((int) ((_i-2) % (_re_buf_len)))]-_rx_buf[((int) ((_i-1) % (_re_buf_len)))]+65) % (256));
// Both branches move the tail past the CR in the same way. A failed checksum only differs by doing
// nothing else, so the frame is dropped. Either way the frame counts as consumed.
if (_crc2==_asc2hex(_crc1)) { 
_i = (int) ((_i+1) % (_re_buf_len));
_buffer_tail = _i;
 }else {
_i = (int) ((_i+1) % (_re_buf_len));
_buffer_tail = _i;
 };
_rx_msg_num = (int) (_rx_msg_num-1);
 }else 
{
if (_mg_type==66) { 
// The four characters after 'B' are copied, and the version is parsed only when a CR follows them;
// the tail moves past that position either way.
_i = (int) ((_i+1) % (_re_buf_len));
_rx_message[(int) (0)] = _rx_buf[_i];
_i = (int) ((_i+1) % (_re_buf_len));
_rx_message[(int) (1)] = _rx_buf[_i];
_i = (int) ((_i+1) % (_re_buf_len));
_rx_message[(int) (2)] = _rx_buf[_i];
_i = (int) ((_i+1) % (_re_buf_len));
_rx_message[(int) (3)] = _rx_buf[_i];
if (_rx_buf[(int) ((_i+1) % (_re_buf_len))]==13) { 
_d_pointer = (int) (0);
// Two hex bytes are read, the high one first. For "8102" the high byte 0x81=129 sets the
// bootloader flag and leaves 1, the low byte is 2, and the firmware version becomes 1*256+2=258.
_version_h = _get_hexvalue();
mostCurrent._main._mainboard_versionl = (byte) (_get_hexvalue());
// high bit of the version byte flags the bootloader
if (_version_h>127) { 
mostCurrent._main._mainboard_versionh = (byte) ((_version_h-128));
mostCurrent._main._mainboard_in_bootloader = (int) (1);
 }else {
mostCurrent._main._mainboard_versionh = (byte) (_version_h);
mostCurrent._main._mainboard_in_bootloader = (int) (0);
 };
// Masking with 0xff reads the stored signed low byte as a value from 0 to 255.
mostCurrent._main._mainboard_firmware_ver = (int) ((mostCurrent._main._mainboard_versionh*256)+anywheresoftware.b4a.keywords.Common.Bit.And(mostCurrent._main._mainboard_versionl,(int) (0xff)));
mostCurrent._main._mainboard_online = anywheresoftware.b4a.keywords.Common.True;
 };
_buffer_tail = (int) ((_i+2) % (_re_buf_len));
_rx_msg_num = (int) (_rx_msg_num-1);
 }else {
// An unknown type byte discards everything received so far.
_buffer_tail = _buffer_header;
_rx_msg_num = (int) (0);
 };
 };
 }
;
return "";
}
/**
 * Rebuilds all 128 rows in index order, so a row's position equals the slot index used by
 * _listview1_itemclick. In edit option 3 each title also shows the submodule deadband. The
 * submodule arrays and _gasspan must each hold at least 128 entries.
 */
public static String  _display_all_sensor() throws Exception{
int _k = 0;
mostCurrent._listview1.Clear();
if (mostCurrent._main._edit_option==3) { 
{
final int step3 = 1;
final int limit3 = (int) (127);
_k = (int) (0) ;
for (;(step3 > 0 && _k <= limit3) || (step3 < 0 && _k >= limit3) ;_k = ((int)(0 + _k + step3))  ) {
mostCurrent._listview1.AddTwoLinesAndBitmap(BA.ObjectToCharSequence(BA.NumberToString(_k)+". "+mostCurrent._submodule._gastype[_k]+" Deadband: "+BA.NumberToString(mostCurrent._submodule._gasdeadband[_k])+" units"),BA.ObjectToCharSequence("Span: "+_gasspan[_k]),mostCurrent._main._imgenable.getObject());
 }
};
 }else {
{
final int step5 = 1;
final int limit5 = (int) (127);
_k = (int) (0) ;
for (;(step5 > 0 && _k <= limit5) || (step5 < 0 && _k >= limit5) ;_k = ((int)(0 + _k + step5))  ) {
mostCurrent._listview1.AddTwoLinesAndBitmap(BA.ObjectToCharSequence(BA.NumberToString(_k)+". "+mostCurrent._submodule._gastype[_k]),BA.ObjectToCharSequence("Span: "+_gasspan[_k]),mostCurrent._main._imgenable.getObject());
 }
};
 };
return "";
}
/**
 * Stops polling before closing the port, then finishes; activity_pause repeats these two steps
 * when the activity pauses.
 */
public static String  _end_process() throws Exception{
_start_reading_ao_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._usb_astreams1.Close();
mostCurrent._activity.Finish();
return "";
}
/**
 * Reads two characters of _rx_message at _d_pointer as one hex byte, giving 255 if either is not a
 * hex digit, and advances the pointer by 2.
 */
public static int  _get_hexvalue() throws Exception{
String _s1 = "";
int _rtn = 0;
_s1 = anywheresoftware.b4a.keywords.Common.BytesToString(_rx_message,_d_pointer,(int) (2),"UTF8");
_rtn = _asc2hex(_s1);
_d_pointer = (int) ((_d_pointer+2));
return _rtn;
}
/**
 * Java evaluates the left call first, so the first byte read is the high one: "0102" gives
 * 1*256+2=258.
 */
public static long  _get_intvalue() throws Exception{
long _rtn = 0L;
_rtn = (long) (((_get_hexvalue()*256)+_get_hexvalue()));
return _rtn;
}
/**
 * Uses the same order with two 16-bit halves, high half first, consuming eight characters from
 * _d_pointer.
 */
public static long  _get_longvalue() throws Exception{
long _rtn = 0L;
_rtn = (long) ((_get_intvalue()*65536L)+_get_intvalue());
return _rtn;
}
/**
 * Runs from the globals event before each activity_create, so every new instance starts with
 * zeroed ring indices, a fresh port object and blank spans until _init_gasspan fills them.
 */
public static String  _globals() throws Exception{
mostCurrent._usb_astreams1 = new anywheresoftware.b4a.objects.usb.felUsbSerial();
_buffer_header = 0;
_buffer_tail = 0;
_rx_buf = new byte[(int) (2048)];
;
// Must equal the length of _rx_buf, because every ring index is reduced by it.
_re_buf_len = (int) (2048);
_rx_message = new byte[(int) (2048)];
;
_rx_msg_num = 0;
_gasspan = new String[(int) (128)];
java.util.Arrays.fill(_gasspan,"");
mostCurrent._btnexitwifi = new anywheresoftware.b4a.objects.ButtonWrapper();
_d_pointer = 0;
mostCurrent._listview1 = new anywheresoftware.b4a.objects.ListViewWrapper();
return "";
}
/**
 * Encodes the value as two uppercase hex characters: 131 gives high 8 and low 3, so "83", and 250
 * gives "FA".
 */
public static String  _hex2asc(int _m) throws Exception{
byte _h = 0;
byte _l = 0;
_h = (byte) ((_m%256)/(double)16);
_l = (byte) ((_m%16));
if (_h<10) { 
_h = (byte) (_h+48);
 }else {
_h = (byte) (_h+55);
 };
if (_l<10) { 
_l = (byte) (_l+48);
 }else {
_l = (byte) (_l+55);
 };
return BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(_h))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(_l));
}
/**
 * Fixed span text for each of the 128 slots; _display_all_sensor shows it as the second line of
 * each row.
 */
public static String  _init_gasspan() throws Exception{
_gasspan[(int) (0)] = "25%VOL";
_gasspan[(int) (1)] = "250PPM/1000PPM";
_gasspan[(int) (2)] = "25PPM/100PPM";
_gasspan[(int) (3)] = "6.0PPM";
_gasspan[(int) (4)] = "100PPM";
_gasspan[(int) (5)] = "10PPM";
_gasspan[(int) (6)] = "1000PPM/2000PPM";
_gasspan[(int) (7)] = "50PPM";
_gasspan[(int) (8)] = "30PPM";
_gasspan[(int) (9)] = "100PPM/1000PPM";
_gasspan[(int) (10)] = "2PPM";
_gasspan[(int) (11)] = "1PPM";
_gasspan[(int) (12)] = "20PPM";
_gasspan[(int) (13)] = "5PPM";
_gasspan[(int) (14)] = "2PPM";
_gasspan[(int) (15)] = "5000PPM/5%VOL/20%VOL/100%VOL";
_gasspan[(int) (16)] = "100%LEL/100%VOL";
_gasspan[(int) (17)] = "100%LEL";
_gasspan[(int) (18)] = "100%LEL";
_gasspan[(int) (19)] = "100%LEL";
_gasspan[(int) (20)] = "100%LEL";
_gasspan[(int) (21)] = "100%LEL";
_gasspan[(int) (22)] = "100%LEL";
_gasspan[(int) (23)] = "100%LEL";
_gasspan[(int) (24)] = "100%LEL";
_gasspan[(int) (25)] = "100%LEL";
_gasspan[(int) (26)] = "100%LEL";
_gasspan[(int) (27)] = "N/A ";
_gasspan[(int) (28)] = "N/A ";
_gasspan[(int) (29)] = "N/A ";
_gasspan[(int) (30)] = "N/A ";
_gasspan[(int) (31)] = "N/A ";
_gasspan[(int) (32)] = "1000PPM";
_gasspan[(int) (33)] = "100PPM";
_gasspan[(int) (34)] = "1000PPM";
_gasspan[(int) (35)] = "1000PPM";
_gasspan[(int) (36)] = "1000PPM";
_gasspan[(int) (37)] = "1000PPM";
_gasspan[(int) (38)] = "1000PPM";
_gasspan[(int) (39)] = "1000PPM";
_gasspan[(int) (40)] = "1000PPM";
_gasspan[(int) (41)] = "1000PPM";
_gasspan[(int) (42)] = "1000PPM";
_gasspan[(int) (43)] = "1000PPM";
_gasspan[(int) (44)] = "1000PPM";
_gasspan[(int) (45)] = "1000PPM";
_gasspan[(int) (46)] = "1000PPM";
_gasspan[(int) (47)] = "1000PPM";
_gasspan[(int) (48)] = "1000PPM";
_gasspan[(int) (49)] = "1000PPM";
_gasspan[(int) (50)] = "1000PPM";
_gasspan[(int) (51)] = "1000PPM";
_gasspan[(int) (52)] = "1000PPM";
_gasspan[(int) (53)] = "1000PPM";
_gasspan[(int) (54)] = "1000PPM";
_gasspan[(int) (55)] = "1000PPM";
_gasspan[(int) (56)] = "1000PPM";
_gasspan[(int) (57)] = "1000PPM";
_gasspan[(int) (58)] = "1000PPM";
_gasspan[(int) (59)] = "1000PPM";
_gasspan[(int) (60)] = "1000PPM";
_gasspan[(int) (61)] = "1000PPM";
_gasspan[(int) (62)] = "1000PPM";
_gasspan[(int) (63)] = "1000PPM";
_gasspan[(int) (64)] = "1000PPM";
_gasspan[(int) (65)] = "1000PPM";
_gasspan[(int) (66)] = "1000PPM";
_gasspan[(int) (67)] = "1000PPM";
_gasspan[(int) (68)] = "1000PPM";
_gasspan[(int) (69)] = "1000PPM";
_gasspan[(int) (70)] = "1000PPM";
_gasspan[(int) (71)] = "1000PPM";
_gasspan[(int) (72)] = "1000PPM";
_gasspan[(int) (73)] = "1000PPM";
_gasspan[(int) (74)] = "1000PPM";
_gasspan[(int) (75)] = "1000PPM";
_gasspan[(int) (76)] = "1000PPM";
_gasspan[(int) (77)] = "1000PPM";
_gasspan[(int) (78)] = "1000PPM";
_gasspan[(int) (79)] = "1000PPM";
_gasspan[(int) (80)] = "1000PPM";
_gasspan[(int) (81)] = "1000PPM";
_gasspan[(int) (82)] = "1000PPM";
_gasspan[(int) (83)] = "1000PPM";
_gasspan[(int) (84)] = "1000PPM";
_gasspan[(int) (85)] = "1000PPM";
_gasspan[(int) (86)] = "1000PPM";
_gasspan[(int) (87)] = "1000PPM";
_gasspan[(int) (88)] = "1000PPM";
_gasspan[(int) (89)] = "1000PPM";
_gasspan[(int) (90)] = "N/A ";
_gasspan[(int) (91)] = "N/A ";
_gasspan[(int) (92)] = "N/A ";
_gasspan[(int) (93)] = "N/A ";
_gasspan[(int) (94)] = "N/A ";
_gasspan[(int) (95)] = "N/A ";
_gasspan[(int) (96)] = "1PPM";
_gasspan[(int) (97)] = "1PPM/5PPM";
_gasspan[(int) (98)] = "50PPM";
_gasspan[(int) (99)] = "2PPM";
_gasspan[(int) (100)] = "2PPM";
_gasspan[(int) (101)] = "30PPM";
_gasspan[(int) (102)] = "F2";
_gasspan[(int) (103)] = "BR2";
_gasspan[(int) (104)] = "HF";
_gasspan[(int) (105)] = "THT";
_gasspan[(int) (106)] = "COCL2";
_gasspan[(int) (107)] = "N/A ";
_gasspan[(int) (108)] = "N/A ";
_gasspan[(int) (109)] = "N/A ";
_gasspan[(int) (110)] = "HUMID";
_gasspan[(int) (111)] = "-----";
_gasspan[(int) (112)] = "-----";
_gasspan[(int) (113)] = "-----";
_gasspan[(int) (114)] = "-----";
_gasspan[(int) (115)] = "-----";
_gasspan[(int) (116)] = "-----";
_gasspan[(int) (117)] = "-----";
_gasspan[(int) (118)] = "-----";
_gasspan[(int) (119)] = "-----";
_gasspan[(int) (120)] = "-----";
_gasspan[(int) (121)] = "-----";
_gasspan[(int) (122)] = "-----";
_gasspan[(int) (123)] = "-----";
_gasspan[(int) (124)] = "-----";
_gasspan[(int) (125)] = "-----";
_gasspan[(int) (126)] = "-----";
_gasspan[(int) (127)] = "-----";
return "";
}
/**
 * Edits the slot at the tapped position: its deadband in edit option 3, otherwise its gas name.
 * The list is rebuilt after any answer, including Cancel.
 */
public static String  _listview1_itemclick(int _position,Object _value) throws Exception{
anywheresoftware.b4a.agraham.dialogs.InputDialog.NumberDialog _nd = null;
anywheresoftware.b4a.agraham.dialogs.InputDialog _dialog = null;
int _k = 0;
int _response = 0;
_nd = new anywheresoftware.b4a.agraham.dialogs.InputDialog.NumberDialog();
_dialog = new anywheresoftware.b4a.agraham.dialogs.InputDialog();
_nd.setDigits((int) (2));
_nd.setDecimal((int) (0));
_nd.setShowSign(anywheresoftware.b4a.keywords.Common.False);
if (mostCurrent._main._edit_option==3) { 
_response = anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("The dead band is only for Datalogging, do you want to change?"),BA.ObjectToCharSequence("Current "+mostCurrent._submodule._gastype[_position]+" Deadband is "+BA.NumberToString(mostCurrent._submodule._gasdeadband[_position])),"Enter","Cancel","",mostCurrent._main._imgenable.getObject(),mostCurrent.activityBA);
if (_response==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
// deadband is edited in tenths
_nd.setDecimal((int) (1));
_nd.setDigits((int) (3));
// A deadband of 2.5 is passed as 25 and shown as 2.5; entering 3.7 returns 37, which is stored as
// 3.7.
_nd.setNumber((int) (mostCurrent._submodule._gasdeadband[_position]*10));
_nd.Show("Sensor Deadband","Enter","Cancel","",mostCurrent.activityBA,mostCurrent._main._imgenable.getObject());
if (_nd.getResponse()==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
// Any accepted edit, deadband or name, sets main's _save_system_id to 2.
mostCurrent._main._save_system_id = (int) (2);
mostCurrent._submodule._gasdeadband[_position] = _nd.getNumber()/(double)10;
 };
 };
 }else {
_response = anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("Do you want to change the gas name?"),BA.ObjectToCharSequence("Current: "+mostCurrent._submodule._gastype[_position]),"Enter","Cancel","",mostCurrent._main._imgenable.getObject(),mostCurrent.activityBA);
if (_response==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
_dialog.setInputType(_dialog.INPUT_TYPE_TEXT);
_dialog.setHint("String length < 5");
_dialog.setHintColor(anywheresoftware.b4a.keywords.Common.Colors.Blue);
_dialog.setInput(mostCurrent._submodule._gastype[_position]);
_dialog.Show("Input a gas name","String","Accept","Cancel","",mostCurrent.activityBA,mostCurrent._main._imgenable.getObject());
if (_dialog.getResponse()==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
mostCurrent._main._save_system_id = (int) (2);
// gas names are kept to at most five characters
if (_dialog.getInput().length()>4) { 
// "methane" is stored as "METHA"; names of four characters or fewer are only uppercased.
mostCurrent._submodule._gastype[_position] = _dialog.getInput().toUpperCase().substring((int) (0),(int) (5));
 }else {
mostCurrent._submodule._gastype[_position] = _dialog.getInput().toUpperCase();
 };
// Main's gas list is rebuilt from slot 0 through _gas_num inclusive, so it holds _gas_num+1 names.
mostCurrent._main._gaslist.Clear();
{
final int step26 = 1;
final int limit26 = mostCurrent._submodule._gas_num;
_k = (int) (0) ;
for (;(step26 > 0 && _k <= limit26) || (step26 < 0 && _k >= limit26) ;_k = ((int)(0 + _k + step26))  ) {
mostCurrent._main._gaslist.Add((Object)(mostCurrent._submodule._gastype[_k].toUpperCase()));
 }
};
 };
 };
 };
_display_all_sensor();
return "";
}
/**
 * Opens only the first attached USB device. Without permission it asks for it and returns with the
 * port closed, so a later open, such as the one on resume, must follow. The "serial" prefix routes
 * received data to _serial_dataavailable.
 */
public static String  _open_usb_port() throws Exception{
anywheresoftware.b4a.objects.usb.UsbManagerWrapper.UsbDeviceWrapper _device = null;
_device = new anywheresoftware.b4a.objects.usb.UsbManagerWrapper.UsbDeviceWrapper();
anywheresoftware.b4a.keywords.Common.LogImpl("030539778","Open USB Port...",0);
if (mostCurrent._main._manager.GetDevices().length==0) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("No connected usb devices."),anywheresoftware.b4a.keywords.Common.False);
 }else {
_device = mostCurrent._main._manager.GetDevices()[(int) (0)];
if (mostCurrent._main._manager.HasPermission((android.hardware.usb.UsbDevice)(_device.getObject()))==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Please allow connection and click again."),anywheresoftware.b4a.keywords.Common.False);
mostCurrent._main._manager.RequestPermission((android.hardware.usb.UsbDevice)(_device.getObject()));
 }else {
// An already initialized port is closed first so the same object can be initialized again.
if (mostCurrent._usb_astreams1.IsInitialized()) { 
mostCurrent._usb_astreams1.Close();
 };
try { 
mostCurrent._usb_astreams1.Initialize("serial",(android.hardware.usb.UsbDevice)(_device.getObject()),(int) (-1));
// Line settings are 19200 baud, 8 data bits and 2 stop bits.
mostCurrent._usb_astreams1.setBaudRate((int) (19200));
mostCurrent._usb_astreams1.setDataBits((int) (8));
mostCurrent._usb_astreams1.setStopBits((int) (2));
mostCurrent._usb_astreams1.StartReading(processBA);
 } 
       catch (Exception e19) {
			// Any failure during setup is recorded and reported in a message box.
			processBA.setLastException(e19);
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("No devices found on USB port! Check USB cable and Cycle the main board power."),BA.ObjectToCharSequence("USB Port"),mostCurrent.activityBA);
 };
 };
 };
return "";
}
/**
 * Runs once per process, so the timer object survives when the activity is re-created.
 */
public static String  _process_globals() throws Exception{
_start_reading_ao_timer = new anywheresoftware.b4a.objects.Timer();
return "";
}
/**
 * For 650 characters the writes are 300, 300 and then the last 50, with a wait after each of the
 * first two; 300 characters or fewer go out in one write.
 */
public static String  _send_string_to_usb(String _s) throws Exception{
double _st = 0;
double _et = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("030605315",_s,0);
if (_s.length()>300) { 
// send in 300-character chunks with a 150 ms busy wait between them
while (_s.length()>300) {
mostCurrent._usb_astreams1.Write(_s.substring((int) (0),(int) (300)).getBytes("UTF8"));
_s = _s.substring((int) (300));
_st = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
do {
_et = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
 } while ((_et-_st)<150);
 };
mostCurrent._usb_astreams1.Write(_s.getBytes("UTF8"));
 }else {
mostCurrent._usb_astreams1.Write(_s.getBytes("UTF8"));
 };
return "";
}
/**
 * Copies the incoming bytes into the ring at the head, wrapping with the modulo. The head is then
 * reduced below 2048. The whole chunk is logged, the CR included.
 */
public static String  _serial_dataavailable(byte[] _buffer) throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("029884419",anywheresoftware.b4a.keywords.Common.BytesToString(_buffer,(int) (0),(int) (_buffer.length),"UTF8"),0);
for (int _j = 0; _j < _buffer.length; _j++) {
_rx_buf[(_buffer_header+_j) % _re_buf_len] = _buffer[_j];
 }
_buffer_header = (int) ((_buffer_header+_buffer.length));
if (_buffer_header>=_re_buf_len) { 
_buffer_header = (int) (_buffer_header%_re_buf_len);
 };
// Parsing starts only when the head is past 5 and the byte just before it is CR, so a chunk that
// ends mid-frame waits for a later one. Only one frame is counted per call, and a head of 5 or
// less after wrapping is not checked.
if (_buffer_header>5) { 
if (_rx_buf[(int) (_buffer_header-1)]==13) { 
_rx_msg_num = (int) (1);
_check_ai_message();
 };
 };
return "";
}
/**
 * Stops the timer before sending so a tick cannot run again while this one is still running.
 * Without an open port it stays stopped and nothing is sent. Resetting both ring indices drops any
 * partial reply before the next request.
 */
public static String  _start_reading_ao_timer_tick() throws Exception{
_start_reading_ao_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
if (mostCurrent._usb_astreams1.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
return "";
 };
// After the reset the reply is written from index 0, and _check_ai_message reads its type byte at
// index 1.
_buffer_tail = (int) (0);
_buffer_header = (int) (0);
_send_string_to_usb(">R03B5"+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (13))));
// Polling resumes only after the request has been written, and the interval is set again to 3000
// ms.
_start_reading_ao_timer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_start_reading_ao_timer.setInterval((long) (3000));
return "";
}
}
