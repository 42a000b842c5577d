/*
 * Runs a relay endurance test from an Android screen over a USB serial link. It opens the first
 * attached USB device at 19200 baud and sends ASCII commands framed as a start character, a hex
 * payload, a two-digit hex checksum and a CR. A one-second timer switches relay outputs on and off
 * for a cycle count the user enters. Lifecycle methods build a process-wide BA and, after the
 * first layout pass, a per-screen BA, then raise named events such as activity_create,
 * activity_resume and activity_keypress, which reach the static underscore-prefixed handlers
 * below. Test state lives in static fields that every tick reads and updates: counters, relay
 * status, the enabled-output flags and the receive buffer. Exit is staged through key_st: the exit
 * button sets it to 55, each tick sends relays-off and counts it up, and at 58 the process ends.
 */
package com.qc.mmi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.WindowManager;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.agraham.dialogs.InputDialog;
import anywheresoftware.b4a.objects.ActivityWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class endurancetest extends Activity implements B4AActivity{
	/**
	 * Instance currently in front. onCreate and onResume set it, and onPause clears it unless
	 * dontPause is set; the static handlers reach every view through it.
	 */
	public static endurancetest mostCurrent;
	/**
	 * Set by WaitForLayout once the layout has a non-zero width, and reset by each onCreate so the
	 * new instance waits for its own layout.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create has been raised in this process, and passed to it as
	 * the firsttime flag.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Created once per process by the first onCreate and kept across instances, so the timer and
	 * event table outlive a single screen.
	 */
	public static BA processBA;
	BA activityBA;
    ActivityWrapper _activity;
    ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = true;
	public static final boolean includeTitle = true;
    /**
     * Weak reference to an instance that paused without finishing, so the next onCreate can finish
     * it.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * When true, onPause still raises activity_pause but keeps mostCurrent and does not mark the
     * process BA as paused.
     */
    public static boolean dontPause;
    /**
     * Cached result of the activity_keypress lookup; null until the first key press.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
	public anywheresoftware.b4a.keywords.Common __c = null;
	public anywheresoftware.b4a.objects.usb.felUsbSerial _usb_astreams1 = null;
	/**
	 * Number of boxes that _send_bo_status_usb writes one output byte for; copied from main in
	 * _activity_create.
	 */
	public static int _installed_relay_box_num = 0;
	/**
	 * Next write index into _rx_buf, kept in 0..length-1 by the wrap in _serial_dataavailable.
	 */
	public static int _buffer_header = 0;
	public static byte[] _rx_buf = null;
	public static int _re_buf_len = 0;
	public static int _rx_msg_num = 0;
	/**
	 * Three 1/0 flags, one per list row: index 0 onboard relays, 1 buzzer/strobe/horn, 2 connected
	 * boxes.
	 */
	public static int[] _action = null;
	/**
	 * Count of off-transitions since the test started. Zero means no cycle has run yet, which
	 * makes the button read Start instead of Resume and makes it ask for a cycle total.
	 */
	public static int _cycle_counter = 0;
	public static int _cycle_total = 0;
	/**
	 * Counts down from 6 within a cycle; the tick switches relays on at 3 and off at 0.
	 */
	public static int _cycle_timer = 0;
	/**
	 * 1 while relays are on, 0 while off; _send_bo_status_usb builds its output bytes from it.
	 */
	public static int _relay_status = 0;
	/**
	 * 1 while the test runs, 0 while it is stopped or paused; when it is 0, each tick only sends
	 * relays-off.
	 */
	public static int _endurance_test = 0;
	public anywheresoftware.b4a.objects.LabelWrapper _lbcal_ao = null;
	public anywheresoftware.b4a.objects.ButtonWrapper _btndigiup3 = null;
	public anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _imgp = null;
	public anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _imgdisp = null;
	public anywheresoftware.b4a.objects.ButtonWrapper _btnexitwifi = null;
	/**
	 * Below 50 the tick runs the test. From 55 upward it runs the exit countdown that ends the
	 * process at 58.
	 */
	public static int _key_st = 0;
	public anywheresoftware.b4a.objects.ListViewWrapper _listview1 = null;
	public anywheresoftware.b4a.objects.LabelWrapper _lbcounter = null;
	public anywheresoftware.b4a.objects.LabelWrapper _lbtime = null;
	public anywheresoftware.b4a.objects.LabelWrapper _lbclock = null;
	public static anywheresoftware.b4a.objects.Timer _start_reading_timer = null;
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
	public com.qc.mmi.failsafe_relay _failsafe_relay = null;
	public com.qc.mmi.filetranser _filetranser = null;
	public com.qc.mmi.help_tips _help_tips = null;
	public com.qc.mmi.mailmod _mailmod = null;
	public com.qc.mmi.select_email _select_email = null;
	public com.qc.mmi.self_prog _self_prog = null;
	public com.qc.mmi.submodule _submodule = null;
	public com.qc.mmi.usb_port _usb_port = null;

/**
 * Calls main's initializeProcessGlobals by reflection; any failure is rethrown unchecked.
 */
public static void initializeProcessGlobals() {
             try {
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
}
private static void initializeGlobals() {
        // Raising "globals" runs _globals, which recreates the view wrappers and resets every test
        // counter, so each new instance starts with counter 0 and total 6000.
        processBA.raiseEvent2(null, true, "globals", false, (Object[])(anywheresoftware.b4a.keywords.Common.Null));}

@Override
	public void onRequestPermissionsResult(int requestCode,
		String[] permissions, int[] grantResults) {
		// Raises one event per permission; a grant result of 0 is
		// PackageManager.PERMISSION_GRANTED, so the second argument is true only for granted ones.
		for (int i = 0;i < permissions.length;i++) {
			Object[] o = new Object[] {permissions[i], grantResults[i] == 0};
			processBA.raiseEventFromDifferentThread(null, null, 0, "activity_permissionresult", true, o);
		}
		
	}
public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        mostCurrent = this;
        // Only the first instance in the process builds processBA and loads its handler table.
        // Later instances instead finish an earlier instance still held in previousOne.
        if (processBA == null) {
            processBA = new BA(this.getApplicationContext(), null, null, "com.qc.mmi", "com.qc.mmi.endurancetest");
            processBA.loadHtSubs(this.getClass());
            float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
            BALayout.setDeviceScale(deviceScale);
            
        }
        else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (endurancetest).");
				p.finish();
			}
		}
        // Stays paused until afterFirstLayout resumes it, so events are not delivered to a screen
        // that has no layout yet.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        if (fullScreen) {
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
        			WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Drops the link to the old screen's BA; afterFirstLayout installs the new one.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // The layout wait is posted here only when startFromActivity returns true; wl is also
        // handed to that call.
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Polls every 5 ms until the layout has been measured, then runs afterFirstLayout exactly once
	 * per onCreate.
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
			// Pins the layout params to the measured size before views are loaded into it.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	/**
	 * The order matters: build the screen BA, then run process and instance globals (which create
	 * the view wrappers), then raise activity_create, which loads the layout into those wrappers,
	 * and only then resume.
	 */
	private void afterFirstLayout() {
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "com.qc.mmi", "com.qc.mmi.endurancetest");
        
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        // Resets the view id counter so ids restart for each new screen.
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "com.qc.mmi.endurancetest", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
		}
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (endurancetest) Create " + (isFirst ? "(first time)" : "") + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// activity_create may have replaced this instance; resume only if it is still current.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (endurancetest) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        if (android.os.Build.VERSION.SDK_INT >= 11) {
			try {
				// invalidateOptionsMenu is called by reflection on API 11+ so items added during
				// create appear in the menu.
				android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
    }
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
        super.onCreateOptionsMenu(menu);
        try {
            // Enables the action bar home button only when a handler for its click exists.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
            // A hook that returns true takes over menu creation completely.
            if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;
		// Without added items no menu is shown.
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
            // Each item raises its lowercased event name plus "_click" when tapped.
            mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
        
		return true;
	}   
 @Override
 public boolean onOptionsItemSelected(android.view.MenuItem item) {
    // 16908332 is android.R.id.home, the action bar home button.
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
		return endurancetest.class;
	}
	/**
	 * Delivers a key to activity_keypress. A null or true result consumes the key; a false result
	 * for Back finishes the screen, and other keys fall through.
	 */
	private class HandleKeyDelayed implements Runnable {
		int kc;
		public void run() {
			runDirectly(kc);
		}
		public boolean runDirectly(int keyCode) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			if (res == null || res == true) {
                return true;
            }
            else if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				return true;
			}
            return false;
		}
		
	}
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			// On API 18 and later, Back is posted to run after onKeyDown returns and is reported
			// as handled at once; other keys run the handler directly.
			if (keyCode == KeyEvent.KEYCODE_BACK &&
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
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			// A null or true result from activity_keyup consumes the key; false passes it to the
			// framework.
			if (res == null || res == true)
				return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        // Returns early while create is still pending (_activity is null) or when a newer instance
        // has taken over.
        if (_activity == null)
            return;
		if (this != mostCurrent)
			return;
		anywheresoftware.b4a.Msgbox.dismiss(true);
        if (!dontPause)
            BA.LogInfo("** Activity (endurancetest) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        else
            BA.LogInfo("** Activity (endurancetest) Pause event (activity is not paused). **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }

        // A screen that pauses without finishing is remembered so the next onCreate can finish it.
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
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    /**
     * Deferred resume that is dropped if another instance became current before it runs.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
			endurancetest current = mostCurrent;
			if (current == null || current != activity.get())
				return;
	        processBA.setActivityPaused(false);
	        BA.LogInfo("** Activity (endurancetest) Resume **");
	        if (current == mostCurrent)
	            processBA.raiseEvent(current._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	      android.content.Intent data) {
		// Passes the result to the process BA before running the hook.
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
public static String  _activity_create(boolean _firsttime) throws Exception{
// Loads the layout, which fills the view wrappers, before any of them is styled or written.
mostCurrent._activity.LoadLayout("EnduranceTest",mostCurrent.activityBA);
// Opens the serial port before the poll command below is written to it.
_open_usb_port();
mostCurrent._lbcal_ao.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Yellow);
mostCurrent._lbcal_ao.setTextSize((float) (18));
_installed_relay_box_num = mostCurrent._main._installed_relay_box_num;
mostCurrent._imgp.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"enableimage.png");
mostCurrent._imgdisp.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"disableimage.png");
if (_firsttime) { 
// The timer is a process global, so it is initialized only once; a later first-time create only
// resets its interval.
if (anywheresoftware.b4a.keywords.Common.Not(_start_reading_timer.IsInitialized())) { 
_start_reading_timer.Initialize(processBA,"Start_Reading_Timer",(long) (1000));
 }else {
_start_reading_timer.setInterval((long) (1000));
 };
 };
// All three outputs start enabled on each create.
_action[(int) (0)] = (int) (1);
_action[(int) (1)] = (int) (1);
_action[(int) (2)] = (int) (1);
// Starts the one-second tick that drives the test and the clock label.
_start_reading_timer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._lbcounter.setText(BA.ObjectToCharSequence(""));
mostCurrent._lbtime.setText(BA.ObjectToCharSequence(""));
mostCurrent._lbcal_ao.setText(BA.ObjectToCharSequence("Endurance Testing is ready and will start by press [Start] Button"));
mostCurrent._lbclock.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._lbcounter.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Green);
mostCurrent._lbcounter.setTextSize((float) (20));
mostCurrent._lbtime.setTextSize((float) (20));
// Sends the start-poll command before the list is drawn.
_start_qc_poll_usb();
_display_all_sensor();
return "";
}
public static boolean  _activity_keypress(int _keycode) throws Exception{
// Back asks for confirmation. On Yes it stops polling, clears passthrough, closes the port and
// finishes, returning false. Any other case returns true, so the key is consumed.
if (_keycode==anywheresoftware.b4a.keywords.Common.KeyCodes.KEYCODE_BACK) { 
if (anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("Do you really want to quit the program ?"),BA.ObjectToCharSequence("A T T E N T I O N"),"Yes","","No",(Bitmap)(anywheresoftware.b4a.keywords.Common.Null),mostCurrent.activityBA)==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
_stop_qc_poll_usb();
_clear_passthrough_usb();
mostCurrent._usb_astreams1.Close();
mostCurrent._activity.Finish();
return false;
 };
 };
return true;
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
_start_reading_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
return "";
}
public static String  _activity_resume() throws Exception{
_start_reading_timer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
/**
 * Sums the payload bytes after the start character, takes the sum mod 256 and appends it as two
 * hex characters and a CR. For ">W0B04" the sum is 87+48+66+48+52 = 301, and 301 mod 256 = 45,
 * giving ">W0B042D" plus CR.
 */
public static String  _add_checksum(String _bufcmd) throws Exception{
byte[] _buf = null;
int _sum = 0;
int _i = 0;
_buf = _bufcmd.getBytes("UTF8");
_sum = (int) (0);
// the leading start character is not part of the checksum
{
final int step5 = 1;
final int limit5 = (int) (_buf.length-1);
_i = (int) (1) ;
for (;_i <= limit5 ;_i = _i + step5 ) {
_sum = (int) (_sum+_buf[_i]);
 }
};
_bufcmd = _bufcmd+_hex2asc((int) (_sum%256))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (13)));
return _bufcmd;
}
/**
 * Toggles the test. While running, it pauses. While stopped, it either asks for a total (no cycle
 * yet) or resumes with the kept counter, timer and total.
 */
public static String  _btndigiup3_click() throws Exception{
InputDialog.NumberDialog _nd = null;
int _response = 0;
anywheresoftware.b4a.keywords.StringBuilderWrapper _tst_msg = null;
_nd = new InputDialog.NumberDialog();
_response = 0;
// "Over" marks a finished test; the button then does nothing.
if ((mostCurrent._btndigiup3.getText()).equals("Over")) { 
return "";};
if (_endurance_test==1) { 
_endurance_test = (int) (0);
// With no cycle counted the button returns to Start, so the next press asks for the total again.
if (_cycle_counter==0) { 
mostCurrent._btndigiup3.setText(BA.ObjectToCharSequence("Start"));
mostCurrent._lbtime.setText(BA.ObjectToCharSequence(""));
 }else {
mostCurrent._btndigiup3.setText(BA.ObjectToCharSequence("Resume"));
mostCurrent._lbtime.setText(BA.ObjectToCharSequence("Testing is paused!"));
 };
 }else {
// Asks for the cycle count only before the first cycle. Resume keeps the counter and the total.
// The dialog allows up to 5 digits, so up to 99999; Cancel starts nothing.
if (_cycle_counter==0) { 
_nd.setDigits((int) (5));
_nd.setNumber(_cycle_total);
_response = _nd.Show("How many Cycles?","Enter","Cancel","",mostCurrent.activityBA,(android.graphics.Bitmap)(mostCurrent._main._imgenable.getObject()));
if (_response==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
_cycle_total = _nd.getNumber();
_tst_msg = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_tst_msg.Initialize();
_tst_msg.Append(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow())).Append(" ").Append(anywheresoftware.b4a.keywords.Common.DateTime.Time(anywheresoftware.b4a.keywords.Common.DateTime.getNow()));
mostCurrent._lbcounter.setText(BA.ObjectToCharSequence("Test starts at"+" "+_tst_msg.ToString()));
 }else {
return "";
 };
};
// Reached after a confirmed total or on a resume; the next tick starts switching relays.
mostCurrent._btndigiup3.setText(BA.ObjectToCharSequence("Pause"));
mostCurrent._lbtime.setText(BA.ObjectToCharSequence("Testing is in the process!"));
_endurance_test = (int) (1);
 };
return "";
}
public static String  _btnexitwifi_click() throws Exception{
if (anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("Do you really want to quit Endurance Test?"),BA.ObjectToCharSequence("A T T E N T I O N"),"Yes","","No",(Bitmap)(anywheresoftware.b4a.keywords.Common.Null),mostCurrent.activityBA)==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
// the timer tick counts key_st up to 58 and then ends the process
_key_st = (int) (55);
 };
return "";
}
public static String  _clear_passthrough_usb() throws Exception{
long _ct = 0L;
// Writes a single '<' with no checksum or CR, unlike the framed commands.
mostCurrent._usb_astreams1.Write("<".getBytes("UTF8"));
_ct = 0L;
_ct = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
// busy-wait 200 ms
while ((anywheresoftware.b4a.keywords.Common.DateTime.getNow()-_ct)<200) {
 }
;
return "";
}
/**
 * Rebuilds the three list rows in action-index order, each showing the enabled or disabled bitmap;
 * _listview1_itemclick relies on that row order.
 */
public static String  _display_all_sensor() throws Exception{
mostCurrent._listview1.Clear();
mostCurrent._listview1.getTwoLinesAndBitmap().Label.setTextColor(mostCurrent._main._color_tab_monitoring);
mostCurrent._listview1.getTwoLinesAndBitmap().SecondLabel.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.LightGray);
if (_action[(int) (0)]==1) { 
mostCurrent._listview1.AddTwoLinesAndBitmap(BA.ObjectToCharSequence("Onboard Relay1-4"),BA.ObjectToCharSequence("Relay1 to Relay4 on the main board"),(android.graphics.Bitmap)(mostCurrent._imgp.getObject()));
 }else {
mostCurrent._listview1.AddTwoLinesAndBitmap(BA.ObjectToCharSequence("Onboard Relay1-4"),BA.ObjectToCharSequence("Relay1 to Relay4 on the main board"),(android.graphics.Bitmap)(mostCurrent._imgdisp.getObject()));
 };
if (_action[(int) (1)]==1) { 
mostCurrent._listview1.AddTwoLinesAndBitmap(BA.ObjectToCharSequence("Onboard Buzzer/Strobe/Horn"),BA.ObjectToCharSequence("Buzzer/Strobe/Horn on the main board"),(android.graphics.Bitmap)(mostCurrent._imgp.getObject()));
 }else {
mostCurrent._listview1.AddTwoLinesAndBitmap(BA.ObjectToCharSequence("Onboard Buzzer/Strobe/Horn"),BA.ObjectToCharSequence("Buzzer/Strobe/Horn on the main board"),(android.graphics.Bitmap)(mostCurrent._imgdisp.getObject()));
 };
if (_action[(int) (2)]==1) { 
mostCurrent._listview1.AddTwoLinesAndBitmap(BA.ObjectToCharSequence("Connected BO-Box"),BA.ObjectToCharSequence("All connected BO-Box"),(android.graphics.Bitmap)(mostCurrent._imgp.getObject()));
 }else {
mostCurrent._listview1.AddTwoLinesAndBitmap(BA.ObjectToCharSequence("Connected BO-Box"),BA.ObjectToCharSequence("All connected BO-Box"),(android.graphics.Bitmap)(mostCurrent._imgdisp.getObject()));
 };
return "";
}
/**
 * Stops the tick and polling and closes the port before finishing the screen.
 */
public static String  _end_process() throws Exception{
_start_reading_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_stop_qc_poll_usb();
mostCurrent._usb_astreams1.Close();
mostCurrent._activity.Finish();
return "";
}
public static String  _globals() throws Exception{
mostCurrent._usb_astreams1 = new anywheresoftware.b4a.objects.usb.felUsbSerial();
_installed_relay_box_num = (int) (0);
_buffer_header = (int) (0);
// 2048-byte receive ring buffer that _serial_dataavailable writes into.
_rx_buf = new byte[(int) (2048)];
_re_buf_len = (int) (2048);
_rx_msg_num = (int) (0);
_action = new int[(int) (3)];
_cycle_counter = (int) (0);
// Default cycle total offered by the dialog before the user changes it.
_cycle_total = (int) (6000);
_cycle_timer = (int) (0);
_relay_status = (int) (0);
_endurance_test = (int) (0);
mostCurrent._lbcal_ao = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._btndigiup3 = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._imgp = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
mostCurrent._imgdisp = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
mostCurrent._btnexitwifi = new anywheresoftware.b4a.objects.ButtonWrapper();
_key_st = (int) (0);
mostCurrent._listview1 = new anywheresoftware.b4a.objects.ListViewWrapper();
mostCurrent._lbcounter = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lbtime = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lbclock = new anywheresoftware.b4a.objects.LabelWrapper();
return "";
}
/**
 * Turns the low byte of a value into two uppercase hex characters. For 45: 45/16 truncates to 2
 * and 45%16 = 13, giving '2' (2+0x30) and 'D' (13+0x37).
 */
public static String  _hex2asc(int _hexvalue) throws Exception{
byte _msb = (byte)0;
byte _lsb = (byte)0;
_hexvalue = (int) (_hexvalue%256);
_msb = (byte) (_hexvalue/(double)16);
_lsb = (byte) (_hexvalue%16);
// turn each nibble into its ASCII hex digit ('0'-'9', 'A'-'F')
if (_msb<10) { 
_msb = (byte) (_msb+0x30);
 }else {
_msb = (byte) (_msb+0x37);
 };
if (_lsb<10) { 
_lsb = (byte) (_lsb+0x30);
 }else {
_lsb = (byte) (_lsb+0x37);
 };
return BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(_msb))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(_lsb));
}
public static String  _listview1_itemclick(int _position,Object _value) throws Exception{
// Row 0 (onboard relays) is always set back to enabled; rows 1 and 2 toggle between 1 and 0.
if (_position==0) { 
_action[(int) (0)] = (int) (1);
 }else {
if (_action[_position]==1) { 
_action[_position] = (int) (0);
 }else {
_action[_position] = (int) (1);
 };
 };
_display_all_sensor();
return "";
}
/**
 * Uses only the first attached USB device. Without permission it asks for it and returns without
 * opening, so the user has to try again after allowing it.
 */
public static String  _open_usb_port() throws Exception{
anywheresoftware.b4a.objects.usb.UsbManagerWrapper.UsbDeviceWrapper _d = null;
anywheresoftware.b4a.keywords.Common.LogImpl("044564482","Open USB Port...",0);
if (mostCurrent._main._manager.GetDevices().length==0) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("No connected usb devices."),anywheresoftware.b4a.keywords.Common.False);
 }else {
_d = new anywheresoftware.b4a.objects.usb.UsbManagerWrapper.UsbDeviceWrapper();
_d = mostCurrent._main._manager.GetDevices()[(int) (0)];
if (mostCurrent._main._manager.HasPermission((android.hardware.usb.UsbDevice)(_d.getObject()))==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Please allow connection and click again."),anywheresoftware.b4a.keywords.Common.False);
mostCurrent._main._manager.RequestPermission((android.hardware.usb.UsbDevice)(_d.getObject()));
 }else {
// Closes a port that is already open before opening it again.
if (mostCurrent._usb_astreams1.IsInitialized()) { 
mostCurrent._usb_astreams1.Close();};
try {
// 19200 baud, 8 data bits and 2 stop bits; any failure while opening or starting to read is caught
// and reported in a message box.
mostCurrent._usb_astreams1.Initialize("serial",(android.hardware.usb.UsbDevice)(_d.getObject()),(int) (-1));
mostCurrent._usb_astreams1.setBaudRate(19200);
mostCurrent._usb_astreams1.setDataBits((int) (8));
mostCurrent._usb_astreams1.setStopBits((int) (2));
mostCurrent._usb_astreams1.StartReading(processBA);
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("No devices found on USB port! Check USB cable and Cycle the main board power."),BA.ObjectToCharSequence("USB Port"),mostCurrent.activityBA);
 };
 };
 };
return "";
}
public static String  _process_globals() throws Exception{
// The timer is created once per process, which is why _activity_create only initializes it when it
// is not yet initialized.
_start_reading_timer = new anywheresoftware.b4a.objects.Timer();
return "";
}
/**
 * Sends two framed commands. W07 carries one byte per installed box: 15 (0x0F) when relays are on
 * and the box is box 0 or boxes are enabled, else 0. W08 carries 7 when relays are on and the
 * buzzer row is enabled, then two zero bytes.
 */
public static String  _send_bo_status_usb() throws Exception{
int _index_out = 0;
String _bufcmd = "";
int _out_count = 0;
// With 3 boxes, relays on and action[2] = 0 the payload is ">W07" "0F" "00" "00". With 0 boxes the
// loop limit is -1 and only ">W07" is sent.
_index_out = (int) (_installed_relay_box_num-1);
_bufcmd = ">W07";
// box 0 follows the relay state; the other boxes only when enabled in the list
{
final int step6 = 1;
final int limit6 = _index_out;
_out_count = (int) (0) ;
for (;_out_count <= limit6 ;_out_count = _out_count + step6 ) {
_bufcmd = _bufcmd+_hex2asc((int) ((_relay_status==1 && (_action[(int) (2)]==1 || _out_count==0))?15:(int) (0)));
 }
};
_bufcmd = _add_checksum(_bufcmd);
mostCurrent._usb_astreams1.Write(_bufcmd.getBytes("UTF8"));
// The second and third bytes of W08 are always zero.
_bufcmd = ">W08"+_hex2asc((int) ((_relay_status==1 && _action[(int) (1)]==1)?7:(int) (0)))+_hex2asc((int) (0))+_hex2asc((int) (0));
_bufcmd = _add_checksum(_bufcmd);
mostCurrent._usb_astreams1.Write(_bufcmd.getBytes("UTF8"));
return "";
}
public static String  _serial_dataavailable(byte[] _buffer) throws Exception{
int _ml = 0;
int _pos = 0;
int _n = 0;
// The logged text is the whole received chunk, the CR of a full message included.
anywheresoftware.b4a.keywords.Common.LogImpl("044302339",anywheresoftware.b4a.keywords.Common.BytesToString(_buffer,(int) (0),_buffer.length,"UTF8"),0);
// Example wrap: with the header at 2040 and a 20-byte chunk, 8 bytes fill up to 2048 and the
// header wraps to 0, then the remaining 12 bytes leave it at 12.
_ml = _buffer.length;
// copy into the ring buffer, wrapping around at its end
while (_pos<_ml) {
_n = Math.min(_ml-_pos,_rx_buf.length-_buffer_header);
mostCurrent._main._bc.ArrayCopy(_buffer,_pos,_rx_buf,_buffer_header,_n);
_buffer_header = _buffer_header+_n;
_pos = _pos+_n;
if (_buffer_header>=_rx_buf.length) { 
_buffer_header = (int) (0);
 };
 }
;
// a message ending in CR resets the receive buffer
if (_buffer_header>5) { 
if (_rx_buf[_buffer_header-1]==13) { 
_buffer_header = (int) (0);_rx_msg_num = (int) (0);};
 };
return "";
}
public static String  _start_qc_poll_usb() throws Exception{
String _bufcmd = "";
// Framed with its checksum this becomes ">W0B042D" plus CR.
_bufcmd = ">W0B04";
_bufcmd = _add_checksum(_bufcmd);
mostCurrent._usb_astreams1.Write(_bufcmd.getBytes("UTF8"));
return "";
}
public static String  _start_reading_timer_tick() throws Exception{
// The timer is off while the tick runs and is turned back on at the end, so ticks never overlap.
_start_reading_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._lbclock.setText(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+" "+anywheresoftware.b4a.keywords.Common.DateTime.Time(anywheresoftware.b4a.keywords.Common.DateTime.getNow())));
if (_key_st<50) { 
if (_endurance_test==1) { 
// Runs while the counter is at most the total. With total 2 the first tick counts 0 to 1, relays
// then go on in the cycles with counter 1 and 2, and when the counter reaches 3 the test ends,
// showing 3 - 1 = 2.
if (_cycle_counter<=_cycle_total) { 
// one cycle lasts 6 ticks: relays go on at 3 and off at 0
if (_cycle_timer>0) { 
_cycle_timer = (int) (_cycle_timer-1);}
;
if (_cycle_timer==3) { 
_relay_status = (int) (1);
_send_bo_status_usb();
mostCurrent._lbcal_ao.setTextSize((float) (24));
mostCurrent._lbcal_ao.setText(BA.ObjectToCharSequence("Endurance Test: "+BA.NumberToString(_cycle_counter)+" times of total "+BA.NumberToString(_cycle_total)));
 }else if(_cycle_timer==0) { 
// The counter rises at each switch-off, so the on-phase label shows the number of the cycle in
// progress.
_cycle_timer = (int) (6);
_relay_status = (int) (0);
_send_bo_status_usb();
_cycle_counter = (int) (_cycle_counter+1);
 };
}else {
// Called while the test is running, so it pauses the test first; the button text is then replaced
// with "Over", which blocks further presses.
_btndigiup3_click();
mostCurrent._btndigiup3.setText(BA.ObjectToCharSequence("Over"));
mostCurrent._lbtime.setText(BA.ObjectToCharSequence("Test ends at"+" "+anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+" "+anywheresoftware.b4a.keywords.Common.DateTime.Time(anywheresoftware.b4a.keywords.Common.DateTime.getNow())));
mostCurrent._lbcal_ao.setText(BA.ObjectToCharSequence("Endurance Test: "+BA.NumberToString((_cycle_counter-1))+" times of total "+BA.NumberToString(_cycle_total)+" * DONE! *"));
};
 }else {
// While paused, stopped or finished, relays-off is sent on every tick.
_relay_status = (int) (0);
_send_bo_status_usb();
}
;
 }else {
// From 55 the ticks at 55, 56 and 57 send relays-off and count up, and the tick at 58 ends the
// process, so about three seconds of relays-off precede the exit.
if (_key_st==58) { 
_end_process();
 }else {
// exit requested: keep the relays off until key_st reaches 58
_relay_status = (int) (0);
_send_bo_status_usb();
mostCurrent._lbtime.setText(BA.ObjectToCharSequence("Exit...."));
mostCurrent._lbcounter.setText(BA.ObjectToCharSequence("Exit..."));
mostCurrent._lbcal_ao.setText(BA.ObjectToCharSequence("Exit......"));
_key_st = (int) (_key_st+1);
 };
 };
_start_reading_timer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
// Restores the one-second interval on every tick.
_start_reading_timer.setInterval((long) (1000));
return "";
}
public static String  _stop_qc_poll_usb() throws Exception{
String _bufcmd = "";
// Framed with its checksum this becomes ">W0B032C" plus CR (sum 300, and 300 mod 256 = 44).
_bufcmd = ">W0B03";
_bufcmd = _add_checksum(_bufcmd);
mostCurrent._usb_astreams1.Write(_bufcmd.getBytes("UTF8"));
return "";
}
}
