/*
 * Runs a full-screen settings screen that lists a device's stored configuration in a ListView,
 * lets the user edit each entry through dialogs, and talks to the device over a USB serial port.
 * The upper part is the platform's activity wrapper: it builds the shared BA objects, waits for
 * the first layout, and turns Android lifecycle, key, menu and permission callbacks into named
 * events such as activity_create and activity_keypress, which reach the static underscore-prefixed
 * subs below. Settings live in fields of main's _rom_setting and are shown by _display_all_sensor,
 * whose row order the item-click handler relies on. A process-wide timer polls every 3000 ms while
 * the port is open. Incoming bytes go through _serial_dataavailable into a 2048-byte ring, and
 * _check_ai_message parses 'A' and 'B' replies there, the latter updating main's firmware-version
 * fields.
 */
package com.qc.mmi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.usb.UsbManagerWrapper;
import anywheresoftware.b4a.objects.usb.felUsbSerial;

import java.lang.ref.WeakReference;

/**
 * Implements B4AActivity so the runtime can deliver events to it; all settings subs are static and
 * reach instance state through mostCurrent.
 */
public class config_qc extends Activity implements B4AActivity{
	/**
	 * Instance that currently receives events; set in onCreate and onResume, cleared in onPause
	 * unless dontPause is set, and dereferenced by every static sub below.
	 */
	public static config_qc mostCurrent;
	/**
	 * Becomes true once WaitForLayout has seen a non-zero layout width; reset in each onCreate so
	 * the wait starts over.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create of this process has been raised, then false for later
	 * recreations; passed to _activity_create as its firsttime flag.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Process-wide BA built by the first onCreate and kept across activity instances; it
	 * dispatches events and owns the timer.
	 */
	public static BA processBA;
	BA activityBA;
    ActivityWrapper _activity;
    java.util.ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = true;
	public static final boolean includeTitle = true;
    /**
     * Weak handle to a paused, not-finishing instance, which the next onCreate finishes.
     */
    public static WeakReference<Activity> previousOne;
    public static boolean dontPause;
    /**
     * Lazily cached result of subExists for activity_keypress; null means not checked yet.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
    /**
     * Flag byte values for settings; _globals sets them to 0 and 1.
     */
    public static byte _disabled_id = 0;
 public static byte _enabled_id = 0;
 public Common __c = null;
public felUsbSerial _usb_astreams1 = null;
/**
 * Write index into the _rx_buf ring, advanced by _serial_dataavailable modulo _re_buf_len.
 */
public static int _buffer_header = 0;
/**
 * Read index: _check_ai_message looks for the next reply's type letter in the byte after it.
 */
public static int _buffer_tail = 0;
public static byte[] _rx_buf = null;
public static byte[] _rx_message = null;
/**
 * Must equal _rx_buf's length, because every ring index is taken modulo this value.
 */
public static int _re_buf_len = 0;
/**
 * Count of complete replies waiting to be parsed; _serial_dataavailable sets it to 1 on a CR, and
 * the parser lowers or clears it.
 */
public static int _rx_msg_num = 0;
public static anywheresoftware.b4a.objects.Timer _start_reading_ao_timer = null;
public anywheresoftware.b4a.samples.httputils2.httputils2service _httputils2service = null;
public ButtonWrapper _btnexitwifi = null;
/**
 * Read offset into _rx_message used by _get_hexvalue, which moves it two characters forward per
 * call.
 */
public static int _d_pointer = 0;
public anywheresoftware.b4a.objects.collections.List _baudratelist = null;
public anywheresoftware.b4a.objects.ListViewWrapper _listview1 = null;
public b4a.example.dateutils _dateutils = null;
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
        mostCurrent = this;
        // The first creation in the process builds processBA and sets the device scale; later
        // creations instead finish any older instance left in previousOne.
        if (processBA == null) {
            processBA = new BA(this.getApplicationContext(), null, null, "com.qc.mmi", "com.qc.mmi.config_qc");
            processBA.loadHtSubs(this.getClass());
            float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
            BALayout.setDeviceScale(deviceScale);
        }
        else if (previousOne != null) {
            Activity p = previousOne.get();
            if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (config_qc).");
                p.finish();
            }
        }
        // Events stay paused until afterFirstLayout lifts this after activity_create.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
                android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Drops the weak link to the old activity BA until afterFirstLayout installs a new one.
        processBA.sharedProcessBA.activityBA = null;
        layout = new BALayout(this);
        setContentView(layout);
        afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // The layout wait is scheduled from here, 5 ms later, only when the starter helper returns
        // true.
        if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
            BA.handler.postDelayed(wl, 5);
    }

/**
 * Polls every 5 ms until the layout has a width, then pins its layout params to the measured size
 * and runs afterFirstLayout once for this creation.
 */
static class WaitForLayout implements Runnable {
	public void run() {
		if (afterFirstLayout)
			return;
		// mostCurrent is null after a pause, and in that case the wait simply stops.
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
        // An instance that has been replaced does nothing.
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "com.qc.mmi", "com.qc.mmi.config_qc");
		processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        // Restarts view id numbering, so views loaded for this instance get ids from the start
        // again.
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
            processBA.raiseEvent2(null, true, "CREATE", true, "com.qc.mmi.config_qc", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
            _activity.reinitializeForShell(activityBA, "activity");
        }
        // Process globals are run through the main module by reflection. The globals event then
        // resets this screen's fields, ring buffer included, before activity_create is raised.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (config_qc) Create " + (isFirst ? "(first time)" : "") + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// mostCurrent may change while the create event runs, so resume is raised only for the
		// instance that is still current.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (config_qc) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // On API 11 and above, invalidateOptionsMenu is called by reflection so the menu is
        // rebuilt from menuItems.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
			try {
				android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
    }
	/**
	 * Collects items added at run time; onCreateOptionsMenu turns them into real menu items.
	 */
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new java.util.ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
        try {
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
		for (B4AMenuItem bmi : menuItems) {
			android.view.MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
            if (android.os.Build.VERSION.SDK_INT >= 11) {
				try {
                    if (bmi.addToBar) {
				        // Value 1 is MenuItem.SHOW_AS_ACTION_IF_ROOM, applied only to items
				        // flagged addToBar.
				        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, 1);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Click events are named as the lower-cased event name plus _click, so an event name
			// "Save" raises save_click.
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
		
		return true;
	}   
 @Override
 public boolean onOptionsItemSelected(android.view.MenuItem item) {
    // Only the action-bar home item is handled here; it raises activity_actionbarhomeclick.
    if (item.getItemId() == android.R.id.home) {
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
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		public boolean onMenuItemClick(android.view.MenuItem item) {
			processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    public static Class<?> getObject() {
		return config_qc.class;
	}
    @Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Keys are handled in order: the hook first, then activity_keypress if that sub exists,
        // then Android's default handling.
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			// On API 18 and above the back key is consumed at once and handed to activity_keypress
			// on a later handler turn; other keys are handled inline.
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
	private class HandleKeyDelayed implements Runnable {
		int kc;
		public void run() {
			runDirectly(kc);
		}
		public boolean runDirectly(int keyCode) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			// A null or true result consumes the key. False on the back key finishes the activity,
			// and false on any other key falls through to the default handling.
			if (res == null || res == true) {
                return true;
            }
            else if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK) {
				finish();
				return true;
			}
            return false;
		}
		
	}
    @Override
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
            return true;
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			// Same rule as for key presses: null or true from activity_keyup consumes the event.
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
				return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
		// Stores the new intent so that later getIntent calls return it.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        // There is nothing to pause before afterFirstLayout has built _activity, or for an
        // instance that is no longer current.
        if (_activity == null) 
			return;
        if (this != mostCurrent)
			return;
		anywheresoftware.b4a.Msgbox.dismiss(true);
        // With dontPause set, activity_pause is still raised, but the process stays marked active
        // and mostCurrent is kept.
        if (!dontPause) {
            BA.LogInfo("** Activity (config_qc) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
        }
        else {
            BA.LogInfo("** Activity (config_qc) Pause event (activity is not paused). **");
            if (mostCurrent != null)
                processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
        }
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }

        // A paused instance that is not finishing is remembered so a later onCreate can finish it.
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
        	// Resume is posted rather than raised here, so it runs after onResume returns;
        	// ResumeMessage drops it if another instance became current in the meantime.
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
			// Compares against the instance captured when the message was posted; a missing or
			// different current instance skips the resume event.
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (config_qc) Resume **");
		    if (mostCurrent != null)
		        processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	    android.content.Intent data) {
		processBA.onActivityResult(requestCode, resultCode, data);
        // The hook receives the request and result codes; the data intent goes only to processBA.
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
    public void onRequestPermissionsResult(int requestCode,
        String permissions[], int[] grantResults) {
        // Raises one activity_permissionresult event per permission; a grant result of 0 is
        // PackageManager.PERMISSION_GRANTED and is sent as true.
        for (int i = 0;i < permissions.length;i++) {
            Object[] o = new Object[] {permissions[i], grantResults[i] == 0};
            processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
        }
        
    }
	public static void initializeProcessGlobals() {
        try {
            // Calls the main module's initializeProcessGlobals, found by reflection from the
            // package name; any failure is rethrown as an unchecked exception.
            Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, (Object[])null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
	}

/**
 * Loads layout config_qc2, opens the USB port, fills the baud-rate picker from entries 0 to 9 of
 * submodule's _str_baudrate, starts the 3000 ms poll timer and draws the list.
 */
public static String _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.LoadLayout("config_qc2",mostCurrent.activityBA);
_open_usb_port();
mostCurrent._baudratelist.Initialize();
for (int _i = 0; _i <= 9; _i++) {
mostCurrent._baudratelist.Add(mostCurrent._submodule._str_baudrate[_i]);
 }
// The timer is process-wide and created in _process_globals, so it is initialized only on the
// first creation; later creations just re-enable it.
if (_firsttime) { 
_start_reading_ao_timer.Initialize(processBA,"Start_Reading_AO_Timer",(long) (3000));
 };
_start_reading_ao_timer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_display_all_sensor();
return "";
}
/**
 * Returns true to consume every key, except a back press confirmed with Yes.
 */
public static boolean  _activity_keypress(int _keycode) throws Exception{
int _r = 0;
if (_keycode==anywheresoftware.b4a.keywords.Common.KeyCodes.KEYCODE_BACK) { 
// A blank cancel text leaves a two-button Yes/No box, and the call waits for the user's answer.
_r = anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("Do you really want to quit the program ?"),BA.ObjectToCharSequence("A T T E N T I O N"),"Yes","","No",(Bitmap)(anywheresoftware.b4a.keywords.Common.Null),mostCurrent.activityBA);
if (_r==DialogResponse.POSITIVE) { 
mostCurrent._usb_astreams1.Close();
mostCurrent._activity.Finish();
// After the port is closed and the activity finished, false tells HandleKeyDelayed that the back
// key was not consumed, so it calls finish as well.
return anywheresoftware.b4a.keywords.Common.False;
 };
 };
return anywheresoftware.b4a.keywords.Common.True;
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
// Pausing stops polling and releases the port; _activity_resume re-enables the timer and reopens
// the port.
_start_reading_ao_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._usb_astreams1.Close();
return "";
}
public static String  _activity_resume() throws Exception{
// The timer starts before the port reopens; if opening fails, the first tick finds the port
// uninitialized and turns polling off again.
_start_reading_ao_timer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_open_usb_port();
_display_all_sensor();
return "";
}
/**
 * Appends a two-hex-digit checksum and a CR. For example, ">R43" sums 'R'+'4'+'3' = 82+52+51 =
 * 185, which gives ">R43B9" followed by CR.
 */
public static String  _add_checksum(String _tx_str) throws Exception{
int _i = 0;
byte[] _bx = null;
int _checksum = 0;
_bx = _tx_str.getBytes("UTF8");
 // the leading character is not part of the checksum
for (_i = 1; _i <= _bx.length-1; _i++) {
_checksum = (int) (_checksum+_bx[_i]);
 }
// Taking the sum modulo 256 keeps only the low byte, which _hex2asc writes as two uppercase hex
// digits.
_checksum = (int) (_checksum%256);
return _tx_str+_hex2asc(_checksum)+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(((int) 13)));
}
/**
 * Reads only the first two characters, each by ASCII code: codes of 65 and above lose 55 ('A'
 * becomes 10), others lose 48 ('0' becomes 0). A lowercase 'a' becomes 42, so lowercase hex reads
 * as 255. Strings shorter than two bytes throw.
 */
public static int  _asc2hex(String _ascii_string) throws Exception{
byte[] _bx = null;
_bx = _ascii_string.getBytes("UTF8");
if (_bx[(int) (0)]>=65) { 
_bx[(int) (0)] = (byte) (_bx[(int) (0)]-55);
 }else {
_bx[(int) (0)] = (byte) (_bx[(int) (0)]-48);
 };
if (_bx[(int) (1)]>=65) { 
_bx[(int) (1)] = (byte) (_bx[(int) (1)]-55);
 }else {
_bx[(int) (1)] = (byte) (_bx[(int) (1)]-48);
 };
// Any digit outside 0..15 makes the whole pair read as 255, so 255 doubles as the "bad hex" value.
// Example: "B9" gives 11*16+9 = 185.
if (_bx[(int) (0)]>=0 && _bx[(int) (0)]<16 && _bx[(int) (1)]>=0 && _bx[(int) (1)]<16) { 
return (int) (_bx[(int) (0)]*16+_bx[(int) (1)]);
 }else {
return (int) (255);
 }
}
/**
 * Sets the hex reader to skip the first two characters of _rx_message and clears the pending reply
 * count.
 */
public static String  _assign_ai_info() throws Exception{
_d_pointer = (int) (2);
_rx_msg_num = (int) (0);
return "";
}
/**
 * The exit button ends the screen through _end_process.
 */
public static String  _btnexitwifi_click() throws Exception{
_end_process();
return "";
}
/**
 * Parses pending replies in the ring, starting one byte past _buffer_tail. The type byte selects
 * 'A' (65), 'B' (66) or discard, and each branch moves _buffer_tail past the reply's CR or up to
 * the header.
 */
public static String  _check_ai_message() throws Exception{
int _i = 0;
int _sub_buf_tail = 0;
int _j = 0;
int _p1 = 0;
int _m = 0;
int _rx_msg_int = 0;
String _ch1 = "";
String _ch2 = "";
int _local_sum = 0;
_m = _rx_msg_num;
while (_m>0) {
// The byte at _buffer_tail itself is skipped, so after a timer tick resets both indices to 0, the
// reply's type letter is expected at index 1.
_sub_buf_tail = (int) ((_buffer_tail+1)%_re_buf_len);
switch (_rx_buf[_sub_buf_tail]) {
case 65: {
 // 'A' reply: payload up to CR, the two characters before CR are the checksum
_j = (int) ((_sub_buf_tail+1)%_re_buf_len);
// The 'A' path always sets _buffer_tail and lowers _rx_msg_num by one, like the 'B' path.
if (_rx_buf[_j]==13) { 
 // no payload, acknowledge only
_buffer_tail = (int) ((_j+1)%(_re_buf_len));
// An empty 'A' reply returns straight away, leaving any further pending replies unparsed.
_rx_msg_num = (int) (0);
return "";
 };
// _local_sum adds every byte up to the CR, the two checksum characters included; those two are
// subtracted again after the loop.
_local_sum = (int) (0);
_i = (int) (0);
// Copies the payload into _rx_message from index 0 while following the ring with wrap-around, so a
// reply may straddle the end of _rx_buf.
while (_rx_buf[_j]!=13) {
_rx_message[_i] = _rx_buf[_j];
_local_sum = (int) (_local_sum+_rx_buf[_j]);
_j = (int) ((_j+1)%(_re_buf_len));
_i = (int) (_i+1);
// Once 1000 bytes are copied, the next ring byte is overwritten with CR, so the copy stops with _i
// at most 1000 and fits in the 2048-byte _rx_message.
if ((_i>999)) { 
 // terminate an overlong message
_rx_buf[_j] = (byte) (13);
 };
 }
;
// A CR marks the end of the copied payload inside _rx_message.
_rx_message[_i] = (byte) (13);
_p1 = _j;
// _p1 is the CR's ring index. When it is 0, 1 or 2, adding the buffer length keeps _p1-2 and _p1-1
// non-negative; for example, _p1 = 1 becomes 2049, giving indices 2047 and 0.
if (_p1<3) { 
_p1 = (int) (_p1+_re_buf_len);
 };
_ch1 = BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(_rx_buf[(int) ((_p1-2)%_re_buf_len)]));
_ch2 = BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(_rx_buf[(int) ((_p1-1)%_re_buf_len)]));
// Subtracting the codes of the two checksum characters leaves the sum of the data bytes alone.
_local_sum = (int) (_local_sum-_rx_buf[(int) ((_p1-2)%_re_buf_len)]-_rx_buf[(int) ((_p1-1)%_re_buf_len)]);
// Adding 65, the code of 'A', puts the type letter into the sum before its low byte is compared
// with the two hex digits in front of the CR.
if (((_local_sum+65)%256)==_asc2hex(_ch1+_ch2)) { 
// Both branches place the tail on the byte after the CR.
_buffer_tail = (int) ((_p1+1)%(_re_buf_len));
 }else {
_buffer_tail = (int) ((_p1+1)%(_re_buf_len));
 };
_rx_msg_num = (int) (_rx_msg_num-1);
 break; }
case 66: {
 // 'B' reply: four hex characters holding the main board firmware version
for (_i = 0; _i <= 3; _i++) {
// Copies the four hex characters after 'B' into _rx_message[0..3], leaving _sub_buf_tail on the
// fourth one.
_rx_message[_i] = _rx_buf[(int) ((_sub_buf_tail+1)%_re_buf_len)];
_sub_buf_tail = (int) ((_sub_buf_tail+1)%_re_buf_len);
 }
// The version fields change only when a CR directly follows the four characters.
if (_rx_buf[(int) ((_sub_buf_tail+1)%_re_buf_len)]==13) { 
_d_pointer = (int) (0);
// The first pair is the high byte and the second the low byte; for example, "8103" gives 0x81 =
// 129 and 3.
_rx_msg_int = _get_hexvalue();
// Stored as a byte, so a low pair above 127 turns negative; the 0xff mask in the combined version
// restores it, so "00C8" keeps 200.
mostCurrent._main._mainboard_versionl = (byte) (_get_hexvalue());
 // the high bit marks a main board running its bootloader
if ((_rx_msg_int>127)) { 
// With 129, the high version becomes 1 and the bootloader flag is set, giving a combined version
// of 1*256+3 = 259.
mostCurrent._main._mainboard_versionh = (byte) (_rx_msg_int-128);
mostCurrent._main._mainboard_in_bootloader = (byte) (1);
 }else {
mostCurrent._main._mainboard_versionh = (byte) (_rx_msg_int);
mostCurrent._main._mainboard_in_bootloader = (byte) (0);
 };
mostCurrent._main._mainboard_firmware_ver = (int) (mostCurrent._main._mainboard_versionh*256+anywheresoftware.b4a.keywords.Common.Bit.And(mostCurrent._main._mainboard_versionl,(int) (0xff)));
mostCurrent._main._mainboard_online = anywheresoftware.b4a.keywords.Common.True;
 };
// the tail moves past the CR after the four characters
_buffer_tail = (int) ((_sub_buf_tail+2)%_re_buf_len);
_rx_msg_num = (int) (_rx_msg_num-1);
 break; }
default: {
// Any other type byte drops everything received so far by moving the tail up to the header and
// clearing the count.
_buffer_tail = _buffer_header;
_rx_msg_num = (int) (0);
 break; }
}
;
// The loop continues only while replies remain counted.
_m = _rx_msg_num;
 }
;
return "";
}
/**
 * Rebuilds the list from scratch with 13 rows. Their order matches the positions handled in
 * _listview1_itemclick, so rows must be reordered on both sides together.
 */
public static String  _display_all_sensor() throws Exception{
String _form_str = "";
mostCurrent._listview1.Clear();
_form_str = "Scheduler #: "+BA.NumberToString(mostCurrent._main._installed_scheduler_num)+"x Scheduler.";
mostCurrent._listview1.AddTwoLinesAndBitmap(BA.ObjectToCharSequence(_form_str),BA.ObjectToCharSequence("How many Scheduler in the Q-Controller."),(android.graphics.Bitmap)(mostCurrent._main._imgscheduler.getObject()));
_form_str = "Device Name: "+mostCurrent._main._rom_setting.BACnet_Device_Name;
mostCurrent._listview1.AddTwoLinesAndBitmap(BA.ObjectToCharSequence(_form_str),BA.ObjectToCharSequence("The Q-Controller device name will be used for display and reports."),(android.graphics.Bitmap)(mostCurrent._main._imgsetup.getObject()));
// Baud rate settings are stored as indexes into submodule's _str_baudrate, the same table the
// picker list was filled from.
_form_str = "Sensor RS-485 Port Baudrate: "+mostCurrent._submodule._str_baudrate[mostCurrent._main._rom_setting.Baudrate_Sensor_Optomux];
mostCurrent._listview1.AddTwoLinesAndBitmap(BA.ObjectToCharSequence(_form_str),BA.ObjectToCharSequence("Set Sensor port baudrate"),(android.graphics.Bitmap)(mostCurrent._main._imgsetup.getObject()));
_form_str = "Modbus RS-485 Port Baudrate: "+mostCurrent._submodule._str_baudrate[mostCurrent._main._rom_setting.Baudrate_BAS_Modbus];
mostCurrent._listview1.AddTwoLinesAndBitmap(BA.ObjectToCharSequence(_form_str),BA.ObjectToCharSequence("Set Modbus port baudrate"),(android.graphics.Bitmap)(mostCurrent._main._imgsetup.getObject()));
// Parity is an index into submodule's _str_parity; the click handler only cycles it through 0, 2
// and 3.
_form_str = "Modbus RS-485 Parity: "+mostCurrent._submodule._str_parity[mostCurrent._main._rom_setting.Parity_DCS_Modbus];
mostCurrent._listview1.AddTwoLinesAndBitmap(BA.ObjectToCharSequence(_form_str),BA.ObjectToCharSequence("Set Parity for Modbus port"),(android.graphics.Bitmap)(mostCurrent._main._imgsetup.getObject()));
_form_str = "Modbus Slave Address: "+BA.NumberToString(mostCurrent._main._rom_setting.Host_Address_Modbus);
mostCurrent._listview1.AddTwoLinesAndBitmap(BA.ObjectToCharSequence(_form_str),BA.ObjectToCharSequence("Set Modbus Slave Address"),(android.graphics.Bitmap)(mostCurrent._main._imgsetup.getObject()));
_form_str = "Hush Period Timer: "+BA.NumberToString(mostCurrent._main._rom_setting.Hush_Period_Minutes)+" Minutes";
mostCurrent._listview1.AddTwoLinesAndBitmap(BA.ObjectToCharSequence(_form_str),BA.ObjectToCharSequence("Hush Period Timer"),(android.graphics.Bitmap)(mostCurrent._main._imgsetup.getObject()));
_form_str = "Reset Relay Period Timer: "+BA.NumberToString(mostCurrent._main._rom_setting.Reset_Relay_Period_Minutes)+" Minutes";
mostCurrent._listview1.AddTwoLinesAndBitmap(BA.ObjectToCharSequence(_form_str),BA.ObjectToCharSequence("Reset Relay Period Timer"),(android.graphics.Bitmap)(mostCurrent._main._imgsetup.getObject()));
 // the stored timeout is in 20 ms units
_form_str = "RX Waiting Timeout: "+BA.NumberToString(mostCurrent._main._rom_setting.Waiting_RX_Sensor_485Port*20)+"ms";
// For example, a stored value of 25 shows as 500ms.
mostCurrent._listview1.AddTwoLinesAndBitmap(BA.ObjectToCharSequence(_form_str),BA.ObjectToCharSequence("Set RX Timeout on Sensor RS-485 Port"),(android.graphics.Bitmap)(mostCurrent._main._imgsetup.getObject()));
_form_str = "Go to Endurance Test: ";
mostCurrent._listview1.AddTwoLinesAndBitmap(BA.ObjectToCharSequence(_form_str),BA.ObjectToCharSequence("Performance Endurance Test according to UL2017"),(android.graphics.Bitmap)(mostCurrent._main._imgsetup.getObject()));
_form_str = "Go to Main Board Firmware Update: ";
mostCurrent._listview1.AddTwoLinesAndBitmap(BA.ObjectToCharSequence(_form_str),BA.ObjectToCharSequence("Download embedded mainboard firmware to main board"),(android.graphics.Bitmap)(mostCurrent._main._imgsetup.getObject()));
// Only a value equal to _enabled_id shows as Enabled; any other stored value shows Disabled.
if (mostCurrent._main._rom_setting.Auto_Update_ID==_enabled_id) { 
_form_str = "Main Board Firmware Auto Update: "+"Enabled";
 }else {
_form_str = "Main Board Firmware Auto Update: "+"Disabled";
 };
mostCurrent._listview1.AddTwoLinesAndBitmap(BA.ObjectToCharSequence(_form_str),BA.ObjectToCharSequence("Auto check the main board firmware updates"),(android.graphics.Bitmap)(mostCurrent._main._imgsetup.getObject()));
// Likewise, any value other than _enabled_id shows the relay option as Disabled.
if (mostCurrent._main._rom_setting.FailSafe_Relay4_EN!=_enabled_id) { 
_form_str = "Config Relay4 to be Fail-Safe Relay: "+"Disabled";
 }else {
_form_str = "Config Relay4 to be Fail-Safe Relay: "+"Enabled";
 };
mostCurrent._listview1.AddTwoLinesAndBitmap(BA.ObjectToCharSequence(_form_str),BA.ObjectToCharSequence("The Relay4 on the main board can be overriden to be Fail-Safe Mode Relay"),(android.graphics.Bitmap)(mostCurrent._main._imgsetup.getObject()));
return "";
}
/**
 * Sets main's _save_system_id to 2, stops polling, closes the port and finishes the activity.
 */
public static String  _end_process() throws Exception{
mostCurrent._main._save_system_id = (int) (2);
_start_reading_ao_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._usb_astreams1.Close();
mostCurrent._activity.Finish();
return "";
}
/**
 * Decodes the two characters of _rx_message at _d_pointer and advances it by 2; a bad pair yields
 * 255.
 */
public static int  _get_hexvalue() throws Exception{
int _temp_int = 0;
_temp_int = _asc2hex(anywheresoftware.b4a.keywords.Common.BytesToString(_rx_message,_d_pointer,(int) (2),"UTF8"));
_d_pointer = (int) (_d_pointer+2);
return _temp_int;
}
public static long  _get_intvalue() throws Exception{
// Java evaluates the left call first, so the first pair is the high byte; "01F4" gives 1*256+244 =
// 500 and moves _d_pointer by 4.
return (long) (_get_hexvalue()*256+_get_hexvalue());
}
public static long  _get_longvalue() throws Exception{
// Combines two 16-bit values, high first, into a 32-bit value read from eight characters.
return (long) (_get_intvalue()*65536+_get_intvalue());
}
/**
 * Raised as the globals event on each activity creation, so every new instance starts with an
 * empty ring, both indices at 0 and a fresh serial object.
 */
public static String  _globals() throws Exception{
mostCurrent._usb_astreams1 = new felUsbSerial();
_buffer_header = 0;
_buffer_tail = 0;
// The ring and its length field are set together, and _re_buf_len must match the array size.
_rx_buf = new byte[(int) (2048)];
_re_buf_len = 2048;
_rx_msg_num = 0;
_rx_message = new byte[(int) (2048)];
mostCurrent._btnexitwifi = new ButtonWrapper();
_d_pointer = 0;
_disabled_id = (byte) (0);
_enabled_id = (byte) (1);
mostCurrent._baudratelist = new anywheresoftware.b4a.objects.collections.List();
mostCurrent._listview1 = new anywheresoftware.b4a.objects.ListViewWrapper();
return "";
}
/**
 * Inverse of _asc2hex for 0 to 255, always producing two uppercase digits; for example, 185 gives
 * 11 and 9, written 'B' and '9'.
 */
public static String  _hex2asc(int _x) throws Exception{
byte _v1 = (byte)0;
byte _v2 = (byte)0;
// Dividing by 16.0 and casting to byte truncates toward zero, which leaves the upper nibble.
_v1 = (byte) ((_x%256)/(double)16);
_v2 = (byte) ((_x%256)%16);
if (_v1<10) { 
_v1 = (byte) (_v1+48);
 }else {
_v1 = (byte) (_v1+55);
 };
if (_v2<10) { 
_v2 = (byte) (_v2+48);
 }else {
_v2 = (byte) (_v2+55);
 };
return BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(_v1))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(_v2));
}
/**
 * Handles a tap on row _position: it edits the matching field of main's _rom_setting or opens
 * another screen, then redraws the list.
 */
public static String  _listview1_itemclick(int _position,Object _value) throws Exception{
anywheresoftware.b4a.agraham.dialogs.InputDialog.NumberDialog _nd = null;
anywheresoftware.b4a.agraham.dialogs.InputDialog _id = null;
int _result = 0;
int _j = 0;
int _i = 0;
_nd = new anywheresoftware.b4a.agraham.dialogs.InputDialog.NumberDialog();
_id = new anywheresoftware.b4a.agraham.dialogs.InputDialog();
// Row 0: the new scheduler count must not exceed main's _max_scheduler_num.
if (_position==0) { 
_nd.setDigits((int) (1));
_nd.setNumber(mostCurrent._main._installed_scheduler_num);
_result = _nd.Show("How many Schedulers (max. 8)?","Enter","Cancel","",mostCurrent.activityBA,(android.graphics.Bitmap)(mostCurrent._main._imgenable.getObject()));
if (_result==DialogResponse.POSITIVE) { 
if (_nd.getNumber()>mostCurrent._main._max_scheduler_num) { 
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("The Number is Invalid!"),BA.ObjectToCharSequence("Warning!"),mostCurrent.activityBA);
 }else {
// Schedulers from the old count up to the new count minus one are reset; going from 2 to 5 resets
// 2, 3 and 4, and lowering the count resets none.
_j = (int) (_nd.getNumber()-1);
 // initialise the newly added schedulers
for (_i = mostCurrent._main._installed_scheduler_num; _i <= _j; _i++) {
_set_default_sch(_i);
 }
// Marks in main that device settings changed.
mostCurrent._main._update_id.Update_Device_ID = (byte) (1);
mostCurrent._main._installed_scheduler_num = _nd.getNumber();
 };
 };
_nd.setDigits((int) (2));
 }else if(_position==1) { 
_id.setInputType(_id.INPUT_TYPE_TEXT);
_id.setHint("Enter a string");
_id.setHintColor(anywheresoftware.b4a.keywords.Common.Colors.Blue);
_id.setInput(mostCurrent._main._rom_setting.BACnet_Device_Name);
_result = _id.Show("Input a string","String","Accept","Cancel","",mostCurrent.activityBA,(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null));
if (_result==DialogResponse.POSITIVE) { 
mostCurrent._main._rom_setting.BACnet_Device_Name = _id.getInput();
 };
 }else if(_position==2) { 
_result = anywheresoftware.b4a.keywords.Common.InputList(mostCurrent._baudratelist,BA.ObjectToCharSequence("Baud Rate"),mostCurrent._main._rom_setting.Baudrate_Sensor_Optomux,mostCurrent.activityBA);
// -3 is what InputList returns when it is dismissed without a choice, so cancelling leaves the
// setting unchanged.
if (_result!=-3) { 
mostCurrent._main._rom_setting.Baudrate_Sensor_Optomux = (byte) (_result);
 };
 }else if(_position==3) { 
_result = anywheresoftware.b4a.keywords.Common.InputList(mostCurrent._baudratelist,BA.ObjectToCharSequence("Baud Rate"),mostCurrent._main._rom_setting.Baudrate_BAS_Modbus,mostCurrent.activityBA);
if (_result!=-3) { 
mostCurrent._main._rom_setting.Baudrate_BAS_Modbus = (byte) (_result);
 };
 }else if(_position==4) { 
 // cycle the parity setting 0 -> 2 -> 3 -> 0
if (mostCurrent._main._rom_setting.Parity_DCS_Modbus==0) { 
mostCurrent._main._rom_setting.Parity_DCS_Modbus = (int) (2);
 }else if(mostCurrent._main._rom_setting.Parity_DCS_Modbus==2) { 
mostCurrent._main._rom_setting.Parity_DCS_Modbus = (int) (3);
 }else if(mostCurrent._main._rom_setting.Parity_DCS_Modbus==3) { 
mostCurrent._main._rom_setting.Parity_DCS_Modbus = (int) (0);
 }else {
// A stored 1, or any other unexpected value, also goes back to 0.
mostCurrent._main._rom_setting.Parity_DCS_Modbus = (int) (0);
 };
 }else if(_position==5) { 
_nd.setDigits((int) (3));
_nd.setNumber(mostCurrent._main._rom_setting.Host_Address_Modbus);
_result = _nd.Show("Input Modbus Slave Address (0 - 247)?","Enter","Cancel","",mostCurrent.activityBA,(android.graphics.Bitmap)(mostCurrent._main._imgbibox.getObject()));
if (_result==DialogResponse.POSITIVE) { 
// Only the upper bound of 247 is checked.
if (_nd.getNumber()>247) { 
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("The Number is Invalid!"),BA.ObjectToCharSequence("Warning!"),mostCurrent.activityBA);
 }else {
mostCurrent._main._rom_setting.Host_Address_Modbus = _nd.getNumber();
 };
 };
 }else if(_position==6) { 
_nd.setDecimal((int) (0));
_nd.setDigits((int) (2));
_nd.setNumber(mostCurrent._main._rom_setting.Hush_Period_Minutes);
_nd.Show("Hush Period","Enter","Cancel","",mostCurrent.activityBA,(android.graphics.Bitmap)(mostCurrent._main._imgenable.getObject()));
// Rows 6 and 7 read the dialog's response rather than Show's return value; two digits keep the
// value at 99 or less, which fits the byte field.
if (_nd.getResponse()==DialogResponse.POSITIVE) { 
mostCurrent._main._rom_setting.Hush_Period_Minutes = (byte) (_nd.getNumber());
 };
 }else if(_position==7) { 
_nd.setDecimal((int) (0));
_nd.setDigits((int) (2));
_nd.setNumber(mostCurrent._main._rom_setting.Reset_Relay_Period_Minutes);
_nd.Show("Reset Relay Period","Enter","Cancel","",mostCurrent.activityBA,(android.graphics.Bitmap)(mostCurrent._main._imgenable.getObject()));
if (_nd.getResponse()==DialogResponse.POSITIVE) { 
mostCurrent._main._rom_setting.Reset_Relay_Period_Minutes = (byte) (_nd.getNumber());
 };
 }else if(_position==8) { 
_nd.setDigits((int) (4));
_nd.setNumber((int) (mostCurrent._main._rom_setting.Waiting_RX_Sensor_485Port*20));
_result = _nd.Show("Input RX Timeout in ms? ","Enter","Cancel","",mostCurrent.activityBA,(android.graphics.Bitmap)(mostCurrent._main._imgbibox.getObject()));
if (_result==DialogResponse.POSITIVE) { 
// Timeouts under 300 ms are refused.
if (_nd.getNumber()<300) { 
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("The Number is Invalid!"),BA.ObjectToCharSequence("Warning!"),mostCurrent.activityBA);
 }else {
// Sets main's _save_system_id to 2, as _end_process does. The entry is then divided by 20 and
// rounded, so 510 ms stores 26, which redisplays as 520 ms.
mostCurrent._main._save_system_id = (int) (2);
 // stored in 20 ms units
mostCurrent._main._rom_setting.Waiting_RX_Sensor_485Port = (int) (anywheresoftware.b4a.keywords.Common.Round(_nd.getNumber()/(double)20));
 };
 };
 }else if(_position==9) { 
// Rows 9, 10 and 12 open other screens; of these, only row 10 also sends a command.
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._endurancetest.getObject()));
 }else if(_position==10) { 
anywheresoftware.b4a.keywords.Common.LogImpl("034013295","Send Commands >R43",0);
// Sends ">R43" with its checksum, ">R43B9" plus CR, before opening the firmware update screen.
_send_string_to_usb(_add_checksum(">R43"));
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._self_prog.getObject()));
 }else if(_position==11) { 
// Row 11 toggles the flag; any stored value other than _enabled_id becomes _enabled_id.
if (mostCurrent._main._rom_setting.Auto_Update_ID==_enabled_id) { 
mostCurrent._main._rom_setting.Auto_Update_ID = _disabled_id;
 }else {
mostCurrent._main._rom_setting.Auto_Update_ID = _enabled_id;
 };
 }else if(_position==12) { 
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._failsafe_relay.getObject()));
 };
_display_all_sensor();
return "";
}
/**
 * Uses only the first attached USB device. Without permission it shows a toast, requests
 * permission and returns, so the port opens only on a later call such as the one on resume.
 */
public static String  _open_usb_port() throws Exception{
UsbManagerWrapper.UsbDeviceWrapper _device = null;
anywheresoftware.b4a.keywords.Common.LogImpl("034603010","Open USB Port...",0);
if (mostCurrent._main._manager.GetDevices().length==0) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("No connected usb devices."),anywheresoftware.b4a.keywords.Common.False);
 }else {
_device = mostCurrent._main._manager.GetDevices()[(int) (0)];
if (mostCurrent._main._manager.HasPermission(_device.getObject())==false) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Please allow connection and click again."),anywheresoftware.b4a.keywords.Common.False);
mostCurrent._main._manager.RequestPermission(_device.getObject());
 }else {
// A port that is already open is closed before being reinitialized.
if (mostCurrent._usb_astreams1.IsInitialized()) { 
mostCurrent._usb_astreams1.Close();};
try {
// The "serial" event prefix routes incoming data to _serial_dataavailable.
mostCurrent._usb_astreams1.Initialize("serial",_device.getObject(),(int) (-1));
// Port settings are fixed at 19200 baud, 8 data bits and 2 stop bits.
mostCurrent._usb_astreams1.setBaudRate((int) (19200));
mostCurrent._usb_astreams1.setDataBits((int) (8));
mostCurrent._usb_astreams1.setStopBits((int) (2));
mostCurrent._usb_astreams1.StartReading(processBA);
 } 
       catch (Exception e) {
			// A failure while opening is recorded as the last exception and reported in a message
			// box.
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("No devices found on USB port! Check USB cable and Cycle the main board power."),BA.ObjectToCharSequence("USB Port"),mostCurrent.activityBA);
 };
 };
 };
return "";
}
/**
 * Runs once per process through initializeProcessGlobals and creates the shared poll timer that
 * _activity_create later initializes.
 */
public static String  _process_globals() throws Exception{
_start_reading_ao_timer = new anywheresoftware.b4a.objects.Timer();
return "";
}
public static String  _send_string_to_usb(String _tx_str) throws Exception{
double _tp = 0;
String _s = "";
anywheresoftware.b4a.keywords.Common.LogImpl("034668547",_tx_str,0);
if (_tx_str.length()>300) { 
 // long messages are sent in chunks of 300 characters, 150 ms apart
while ((_tx_str.length()>300)) {
// For example, 650 characters go out as 300, then 300, then the final 50.
_s = _tx_str.substring((int) (0),(int) (300));
mostCurrent._usb_astreams1.Write(_s.getBytes("UTF8"));
_tx_str = _tx_str.substring((int) (300));
// The wait is a busy loop on DateTime.getNow, holding the calling thread for about 150 ms per
// chunk.
_tp = DateTime.getNow();
while (DateTime.getNow()-_tp<150) {
 }
;
 }
;
mostCurrent._usb_astreams1.Write(_tx_str.getBytes("UTF8"));
 }else {
mostCurrent._usb_astreams1.Write(_tx_str.getBytes("UTF8"));
 };
return "";
}
public static String  _serial_dataavailable(byte[] _buffer) throws Exception{
int _no_bytes = 0;
// The logged text is the whole packet, the CR included.
anywheresoftware.b4a.keywords.Common.LogImpl("033816579",anywheresoftware.b4a.keywords.Common.BytesToString(_buffer,(int) (0),(int) (_buffer.length),"UTF8"),0);
// Every received byte is copied into the ring at _buffer_header with wrap-around, and the header
// then advances by the same count.
_no_bytes = _buffer.length;
for (int _k = 0; _k < _no_bytes; _k++) {
_rx_buf[(int) ((_buffer_header+_k)%_re_buf_len)] = _buffer[_k];
 }
_buffer_header = (int) ((_buffer_header+_no_bytes)%_re_buf_len);
// Parsing is attempted only when the header is past index 5 and the last received byte is CR; for
// example, 8 bytes after a tick give header 8, and index 7 is tested.
if (_buffer_header>5) { 
 // a complete reply ends with CR
if (_rx_buf[(int) (_buffer_header-1)]==13) { 
// Each CR-terminated arrival asks the parser to handle one reply.
_rx_msg_num = (int) (1);
_check_ai_message();
 };
 };
return "";
}
/**
 * Gives scheduler _current_scheduler its default values: disabled, 09:00 to 10:00, today as both
 * start and end date, everyday frequency, a name from submodule, and all 128 relay entries
 * cleared.
 */
public static String  _set_default_sch(int _current_scheduler) throws Exception{
int _j = 0;
mostCurrent._main._scheduler[_current_scheduler].Enabled_Flag =_disabled_id;
mostCurrent._main._scheduler[_current_scheduler].Start_Time =DateTime.TimeParse("09:00:00");
mostCurrent._main._scheduler[_current_scheduler].End_Time =DateTime.TimeParse("10:00:00");
mostCurrent._main._scheduler[_current_scheduler].Start_Date =DateTime.getNow();
mostCurrent._main._scheduler[_current_scheduler].End_Date =DateTime.getNow();
mostCurrent._main._scheduler[_current_scheduler].Frequency =mostCurrent._main._everyday;
mostCurrent._main._scheduler[_current_scheduler].Description =mostCurrent._submodule._get_sch_name(mostCurrent.activityBA,_current_scheduler);
for (_j = 0; _j <= 127; _j++) {
mostCurrent._main._scheduler[_current_scheduler].relay[_j] = (byte) (0);
 }
return "";
}
/**
 * Each tick resets both ring indices to 0 before sending the poll, throwing away any partial
 * reply, so replies are expected to land from index 0. The timer is turned off during the send and
 * back on afterwards; without an open port it stays off and nothing is sent.
 */
public static String  _start_reading_ao_timer_tick() throws Exception{
_start_reading_ao_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
if (mostCurrent._usb_astreams1.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
return "";
 };
_buffer_tail = (int) (0);
_buffer_header = (int) (0);
// The poll string gets its CR here instead of going through _add_checksum.
_send_string_to_usb(">R03B5"+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(((int) 13))));
_start_reading_ao_timer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
// The interval is set back to 3000 ms on every tick.
_start_reading_ao_timer.setInterval((long) (3000));
return "";
}
}
