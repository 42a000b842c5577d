/*
 * Runs a configuration screen for a controller linked over USB serial: it shows how many I/O
 * boxes, sensors and displays are installed, lets the user change those counts and a few logging
 * settings, and picks the operating mode. The Android lifecycle methods forward into a BA event
 * dispatcher, which calls the underscore subs such as _activity_create, _activity_resume and
 * _activity_pause by name. While the screen is shown, a 3-second timer sends a request string over
 * USB. Replies arrive in _serial_dataavailable, are copied into a 2048-byte ring buffer and are
 * parsed by _check_ai_message, which writes mainboard version data into main. Most settings live
 * in main's fields and arrays; the click handlers change them, and the _set_default_* subs fill
 * them for newly added boxes.
 */
package com.qc.mmi;

import android.app.Activity;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.agraham.dialogs.InputDialog;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.keywords.constants.KeyCodes;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.samples.httputils2.httputils2service;

import b4a.example.dateutils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

@SuppressWarnings("ALL")
public class config extends Activity implements B4AActivity{
	/**
	 * The instance currently on screen. It is set in onCreate and onResume and cleared in onPause
	 * unless dontPause is set; the static subs reach views and the activity BA through it.
	 */
	public static config mostCurrent;
	/**
	 * Set once WaitForLayout has seen a nonzero width, and reset in each onCreate so the layout
	 * wait runs again for the new instance.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create event has been raised and passed as the firsttime
	 * argument, so the polling timer is initialized only once per process.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Process-wide dispatcher built by the first onCreate and reused by later instances; all
	 * events and hooks go through it.
	 */
	public static BA processBA;
	BA activityBA;
	ActivityWrapper _activity;
	java.util.ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = true;
	public static final boolean includeTitle = true;
    /**
     * Weak link to an instance that paused without finishing; the next onCreate finishes it if it
     * is still alive and is not the new instance.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * When true, onPause still raises activity_pause but leaves the BA marked as running and keeps
     * mostCurrent.
     */
    public static boolean dontPause;
    /**
     * Cached answer to whether an activity_keypress sub exists; it stays null until the first key
     * press asks the dispatcher.
     */
    private Boolean onKeySubExist = null;
    /**
     * Same cache for the activity_keyup sub.
     */
    private Boolean onKeyUpSubExist = null;

	/**
	 * Finds the main class by the app's package name through reflection and runs its
	 * initializeProcessGlobals. Any failure is rethrown unchecked, so a missing main class stops
	 * activity creation.
	 */
	public static void initializeProcessGlobals() {
		try {
			Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, (Object[]) null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
    }
	 @Override
	 public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        mostCurrent = this; 
        // Only the first creation in a process builds processBA and loads its subs; later
        // creations reuse it and instead finish a stale paused instance.
        if (processBA == null) {
            processBA = new BA(this.getApplicationContext(), null, null, "com.qc.mmi", "com.qc.mmi.config");
            processBA.loadHtSubs(this.getClass());
            // The screen density is stored in BALayout before any layout is built.
            float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
            BALayout.setDeviceScale(deviceScale);
            
        }
        else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (config).");
				p.finish();
			}
		}
        // Cleared so that WaitForLayout runs afterFirstLayout for this new instance; the activity
        // stays marked as paused until then.
        afterFirstLayout = false;
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        if (fullScreen) {
        	getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,   
        			android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        
        // The old weak activity BA is dropped here, and afterFirstLayout installs the new one.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		// If StarterHelper returns true, the layout wait starts after 5 ms; otherwise wl is only
		// handed to StarterHelper.
		WaitForLayout wl = new WaitForLayout();
		if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
			BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Polls every 5 ms until the root layout has a width, then fixes the measured size into the
	 * layout params and runs afterFirstLayout once.
	 */
	static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout)
				return;
            if (mostCurrent == null)
                return;
            
			// A width of 0 means the first layout pass has not happened yet, so it retries in 5
			// ms.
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
	/**
	 * Builds the activity BA and its wrapper, then raises globals, activity_create and
	 * activity_resume in that order. It returns early if another instance has become current in
	 * the meantime.
	 */
	private void afterFirstLayout() {
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "com.qc.mmi", "com.qc.mmi.config");
        
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        // View ids restart at 0 for each new layout.
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        // In shell mode an extra SHELL event goes out on the first creation, and a CREATE event
        // carrying the BA objects goes out on every creation, before the wrapper is reinitialized.
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "com.qc.mmi.config", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
		}
        // Process globals come first, then this screen's _globals, so the view wrappers and the
        // ring buffer exist before activity_create runs.
        initializeProcessGlobals();
        initializeGlobals();
        
        BA.LogInfo("** Activity (config) Create " + (isFirst ? "(first time)" : "") + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// If mostCurrent changed during activity_create, the resume step is skipped.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (config) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // invalidateOptionsMenu is called through reflection and only on API 11 and later;
        // failures are only printed.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
			try {
				android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
	/**
	 * Collects items for onCreateOptionsMenu; the list is created on first use.
	 */
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
        try {
            // The action bar home button is enabled through reflection only when an
            // activity_actionbarhomeclick sub exists.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
			e.printStackTrace(); }
        // A hook that returns true takes over the whole menu.
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;
		// With no added items, no menu is shown.
		if (menuItems == null)
			return false;
		for (B4AMenuItem bmi : menuItems) {
			android.view.MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
            if (android.os.Build.VERSION.SDK_INT >= 11) {
				try {
                    // Items marked addToBar are placed on the action bar through reflection, only
                    // on API 11 and later.
                    if (bmi.addToBar) {
				        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, 1);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The click event name is the item's eventName in lower case plus _click, so an item
			// named Save raises save_click.
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
		
		return true;
	}	 
	@Override
	 public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // This item id raises activity_actionbarhomeclick; any other id goes to the default
        // handling.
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
       // The focus event is raised only when a matching sub exists.
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	/**
	 * Raises <eventName>_click with the item's title as the sender.
	 */
	private class B4AMenuItemsClickListener implements android.view.MenuItem.OnMenuItemClickListener {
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
		return config.class;
	}
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // The order is: hook first, then activity_keypress if such a sub exists, otherwise the
        // default handling.
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			// On API 18 and later, Back is consumed at once and passed to activity_keypress later
			// on the handler. Other keys are handled inline and fall through to the default when
			// not consumed.
			if (keyCode == KeyCodes.KEYCODE_BACK &&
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
		/**
		 * A null or true result consumes the key. A false result for Back finishes the activity,
		 * so _activity_keypress returning false closes the screen; other keys with a false result
		 * go to the default handling.
		 */
		public boolean runDirectly(int keyCode) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			if (res == null || res == true)
                return true;
            else if (keyCode == KeyCodes.KEYCODE_BACK) {
				finish();
				return true;
			}
            return false;
		}
		
	}
    @Override
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        // Follows the onKeyDown pattern for activity_keyup, without the Back special case.
        if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
            return true;
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
				return true;
		}
		return super.onKeyUp(keyCode, event);
	}
    @Override
	public void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
		// The new intent replaces the old one, so later getIntent calls see it.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
    }
    @Override 
	public void onPause() {
		super.onPause();
        // Before afterFirstLayout has run there is no wrapper, and an instance that is no longer
        // current must not raise events; both cases return early.
        if (_activity == null)
            return;
        if (this != mostCurrent)
			return;
		anywheresoftware.b4a.Msgbox.dismiss(true);
        if (!dontPause)
            BA.LogInfo("** Activity (config) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        else
            BA.LogInfo("** Activity (config) Pause event (activity is not paused). **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        // Only a real pause marks the BA as paused and clears mostCurrent; with dontPause the
        // instance stays current.
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }

        // An instance paused without finishing is remembered so that the next onCreate can finish
        // it.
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
        // The instance becomes current again; the resume event itself is posted, so it runs after
        // this method returns.
        mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    /**
     * Holds the instance weakly and raises activity_resume only if that instance is still current
     * when the message runs. mostCurrent is checked again after logging.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
            config current = mostCurrent;
			if (current == null || current != activity.get())
				return;
            processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (config) Resume **");
            if (current != mostCurrent)
                return;
            processBA.raiseEvent(current._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	 protected void onActivityResult(int requestCode, int resultCode,
		      android.content.Intent data) {
		// Results go to the dispatcher first, then to the hook, which receives only the two codes.
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
	/**
	 * Raises the globals event, which runs _globals to reset this screen's variables and view
	 * wrappers.
	 */
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		// Raises one activity_permissionresult event per permission, with true when its grant
		// result is 0 (granted).
		for (int i = 0;i < permissions.length;i++) {
			Object[] o = new Object[] {permissions[i], grantResults[i] == 0};
			processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
		}
		
	}

public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * The USB serial stream. It is created in _globals, opened by _open_usb_port, and closed on pause,
 * on exit and on a confirmed Back.
 */
public anywheresoftware.b4a.objects.usb.felUsbSerial _usb_astreams1 = null;
/**
 * Ring buffer of received bytes. Its indices wrap with _re_buf_len, which must equal its length.
 */
public static byte[] _rx_buf = null;
/**
 * Holds one frame's characters copied out of the ring buffer; _get_hexvalue reads them two at a
 * time from _d_pointer.
 */
public static byte[] _rx_message = null;
/**
 * Flag values 0 and 1, set in _globals and written into main's enabled and flag fields.
 */
public static byte _disabled_id = 0;
public static byte _enabled_id = 0;
public anywheresoftware.b4a.objects.ButtonWrapper _btnexitwifi = null;
public anywheresoftware.b4a.objects.ImageViewWrapper _imageview1 = null;
public anywheresoftware.b4a.objects.ImageViewWrapper _imageview2 = null;
public anywheresoftware.b4a.objects.ImageViewWrapper _imageview3 = null;
public anywheresoftware.b4a.objects.ImageViewWrapper _imageview4 = null;
public anywheresoftware.b4a.objects.ImageViewWrapper _imageview5 = null;
public anywheresoftware.b4a.objects.ImageViewWrapper _imageview6 = null;
public anywheresoftware.b4a.objects.ImageViewWrapper _imageview7 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _button0 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _button1 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _button2 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _button3 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _button4 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.RadioButtonWrapper _radiobutton1 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.RadioButtonWrapper _radiobutton2 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.RadioButtonWrapper _radiobutton3 = null;
public anywheresoftware.b4a.objects.LabelWrapper _label1 = null;
public anywheresoftware.b4a.objects.LabelWrapper _label2 = null;
public anywheresoftware.b4a.objects.LabelWrapper _label3 = null;
public anywheresoftware.b4a.objects.LabelWrapper _label4 = null;
public anywheresoftware.b4a.objects.LabelWrapper _label5 = null;
public anywheresoftware.b4a.objects.LabelWrapper _label6 = null;
public anywheresoftware.b4a.objects.LabelWrapper _label7 = null;
public dateutils _dateutils = null;
public httputils2service _httputils2service = null;
public com.qc.mmi.main _main = null;
public com.qc.mmi.boot _boot = null;
public com.qc.mmi.starter _starter = null;
public com.qc.mmi.q_view _q_view = null;
public com.qc.mmi.cal_ao _cal_ao = null;
public com.qc.mmi.cal_ai _cal_ai = null;
public com.qc.mmi.serverservice _serverservice = null;
public com.qc.mmi.datalog _datalog = null;
public com.qc.mmi.sensor_deadband _sensor_deadband = null;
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
 * Index where the next received byte is stored.
 */
public static int _buffer_header = 0;
/**
 * The type byte of the next unparsed frame is read at _buffer_tail + 1.
 */
public static int _buffer_tail = 0;
public static int _re_buf_len = 0;
/**
 * Count of frames waiting to be parsed; _serial_dataavailable sets it to 1 when the stored data
 * ends with CR.
 */
public static int _rx_msg_num = 0;
public static int _d_pointer = 0;
/**
 * Polling timer, created once per process in _process_globals.
 */
public static anywheresoftware.b4a.objects.Timer _start_reading_ao_timer = null;
/**
 * Loads the config_sys layout, opens the USB port, starts the 3-second polling timer, then sets
 * the mode radio buttons from main and fills the labels. The timer is initialized only on the
 * first creation; later creations just enable it.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.LoadLayout("config_sys",mostCurrent.activityBA);
_open_usb_port();
if (_firsttime) { 
_start_reading_ao_timer.Initialize(processBA,"Start_Reading_AO_Timer",(long) (3000));
 };
_start_reading_ao_timer.setEnabled(true);
// Simulation takes priority over calibration: if both flags equal _enabled_id, radiobutton2 is
// checked. With neither flag set, radiobutton1 (monitoring) is checked.
if (mostCurrent._main._simulation==_enabled_id) { 
mostCurrent._radiobutton1.setChecked(false);
mostCurrent._radiobutton2.setChecked(true);
mostCurrent._radiobutton3.setChecked(false);
 }else if(mostCurrent._main._calibration_disable_id==_enabled_id) { 
mostCurrent._radiobutton1.setChecked(false);
mostCurrent._radiobutton2.setChecked(false);
mostCurrent._radiobutton3.setChecked(true);
 }else {
mostCurrent._radiobutton1.setChecked(true);
mostCurrent._radiobutton2.setChecked(false);
mostCurrent._radiobutton3.setChecked(false);
 };
_display_all_sensor();
return "";
}
/**
 * Only Back is intercepted. Yes closes the USB stream, finishes and returns false. No returns
 * true, which consumes the key so the screen stays open. Every other key also returns true and is
 * consumed.
 */
public static boolean  _activity_keypress(int _keycode) throws Exception{
if (_keycode==KeyCodes.KEYCODE_BACK) { 
if (anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("Do you really want to quit the program ?"),BA.ObjectToCharSequence("A T T E N T I O N"),"Yes","","No",(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null),mostCurrent.activityBA)==DialogResponse.POSITIVE) { 
mostCurrent._usb_astreams1.Close();
mostCurrent._activity.Finish();
return false;
 };
 };
return true;
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
// Stops polling and closes the port while the screen is paused.
_start_reading_ao_timer.setEnabled(false);
mostCurrent._usb_astreams1.Close();
return "";
}
/**
 * Re-enables polling, refreshes the labels and reopens the port. On first show this follows
 * _activity_create, so the port is opened twice; _open_usb_port closes the first stream before
 * reopening.
 */
public static String  _activity_resume() throws Exception{
_start_reading_ao_timer.setEnabled(true);
_display_all_sensor();
_open_usb_port();
return "";
}
/**
 * Appends a two-character uppercase hex checksum and a CR to _s. The checksum is the sum of the
 * UTF-8 bytes after the first, modulo 256. For ">AB", 0x41 + 0x42 = 131, which gives ">AB83" plus
 * CR.
 */
public static String  _add_checksum(String _s) throws Exception{
String _ss = "";
byte[] _b = null;
int _checksum = 0;
int _i = 0;
_b = _s.getBytes("UTF8");
 // the first character is left out of the checksum
{
final int step5 = 1;
final int limit5 = (int) (_b.length-1);
_i = (int) (1) ;
for (;_i <= limit5 ;_i = _i + step5 ) {
_checksum = _checksum+_b[_i];
 }
};
_ss = _s+_hex2asc(_checksum%256)+BA.ObjectToString(Common.Chr(13));
return _ss;
}
/**
 * Converts the first two characters of _ss from hex to 0..255. A byte at or above 'A' (0x41) has
 * 0x37 subtracted, so 'A'..'F' become 10..15; any other byte has 0x30 subtracted, so '0'..'9'
 * become 0..9. For "3F": 3*16 + 15 = 63. A digit outside 0..15 after this step, such as a
 * lowercase letter, returns 255, and input shorter than two bytes throws an index exception.
 */
public static int  _asc2hex(String _ss) throws Exception{
byte[] _b = null;
_b = _ss.getBytes("UTF8");
if (_b[(int) (0)]>=((int)0x41)) { 
_b[(int) (0)] = (byte) (_b[(int) (0)]-((int)0x37));
 }else {
_b[(int) (0)] = (byte) (_b[(int) (0)]-((int)0x30));
 };
if (_b[(int) (1)]>=((int)0x41)) { 
_b[(int) (1)] = (byte) (_b[(int) (1)]-((int)0x37));
 }else {
_b[(int) (1)] = (byte) (_b[(int) (1)]-((int)0x30));
 };
if (_b[(int) (0)]>=0 && _b[(int) (0)]<16 && _b[(int) (1)]>=0 && _b[(int) (1)]<16) { 
return (int) (_b[(int) (0)]*16+_b[(int) (1)]);
 }
return (int) (255);
}
public static String  _btnexitwifi_click() throws Exception{
// Exit goes through _end_process, which saves the chosen mode before closing.
_end_process();
return "";
}
/**
 * Asks for confirmation, then shows a 4-digit number dialog holding the stored password. The
 * earlier 2-digit setup is overwritten before the dialog appears. Enter stores the number and sets
 * main._save_system_id to 2, as the other setting dialogs here do.
 */
public static String  _button0_click() throws Exception{
InputDialog.NumberDialog _number = null;
_number = new InputDialog.NumberDialog();
_number.setDigits((int) (2));
_number.setDecimal((int) (0));
_number.setShowSign(false);
if (anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("Do you want to change password?"),BA.ObjectToCharSequence("Change Password"),"Enter","Cancel","",(android.graphics.Bitmap)(mostCurrent._main._imgenable.getObject()),mostCurrent.activityBA)==DialogResponse.POSITIVE) { 
_number.setDecimal((int) (0));
_number.setDigits((int) (4));
_number.setNumber(mostCurrent._main._rom_setting.password);
_number.Show("Password","Enter","Cancel","",mostCurrent.activityBA,(android.graphics.Bitmap)(mostCurrent._main._imgenable.getObject()));
if (_number.getResponse()==DialogResponse.POSITIVE) { 
mostCurrent._main._save_system_id = (int) (2);
mostCurrent._main._rom_setting.password = _number.getNumber();
 };
 };
return "";
}
/**
 * Same flow for the datalog interval in seconds, up to 4 digits; the confirmation title shows the
 * current value.
 */
public static String  _button1_click() throws Exception{
InputDialog.NumberDialog _number = null;
_number = new InputDialog.NumberDialog();
_number.setDigits((int) (2));
_number.setDecimal((int) (0));
_number.setShowSign(false);
if (anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("The interval is only apply to AI/AO and Sensor datalog. Do you want to change the interval?"),BA.ObjectToCharSequence("Current Datalog Interval is "+BA.NumberToString(mostCurrent._main._rom_setting.datalog_interval)+" Seconds"),"Enter","Cancel","",(android.graphics.Bitmap)(mostCurrent._main._imgenable.getObject()),mostCurrent.activityBA)==DialogResponse.POSITIVE) { 
_number.setDecimal((int) (0));
_number.setDigits((int) (4));
_number.setNumber(mostCurrent._main._rom_setting.datalog_interval);
_number.Show("Interval (Seconds)","Enter","Cancel","",mostCurrent.activityBA,(android.graphics.Bitmap)(mostCurrent._main._imgenable.getObject()));
if (_number.getResponse()==DialogResponse.POSITIVE) { 
mostCurrent._main._save_system_id = (int) (2);
mostCurrent._main._rom_setting.datalog_interval = (int) (_number.getNumber());
 };
 };
return "";
}
/**
 * Same flow for the AI/AO deadband. A stored 25 appears in the title as 25/10 = 2.5 mA, and the
 * dialog uses one decimal place.
 */
public static String  _button2_click() throws Exception{
InputDialog.NumberDialog _number = null;
_number = new InputDialog.NumberDialog();
_number.setDigits((int) (2));
_number.setDecimal((int) (0));
_number.setShowSign(false);
 // the deadband is stored in tenths of a mA
if (anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("The dead band is only for Datalogging, do you want to change?"),BA.ObjectToCharSequence("Current AI/AO Deadband is "+BA.NumberToString(mostCurrent._main._rom_setting.datalog_AI_AO_Deadband/(double)10)+" mA"),"Enter","Cancel","",(android.graphics.Bitmap)(mostCurrent._main._imgenable.getObject()),mostCurrent.activityBA)==DialogResponse.POSITIVE) { 
_number.setDecimal((int) (1));
_number.setDigits((int) (2));
_number.setNumber(mostCurrent._main._rom_setting.datalog_AI_AO_Deadband);
_number.Show("AI/AO Deadband (mA)","Enter","Cancel","",mostCurrent.activityBA,(android.graphics.Bitmap)(mostCurrent._main._imgenable.getObject()));
if (_number.getResponse()==DialogResponse.POSITIVE) { 
mostCurrent._main._save_system_id = (int) (2);
mostCurrent._main._rom_setting.datalog_AI_AO_Deadband = _number.getNumber();
 };
 };
return "";
}
/**
 * Button3 and Button4 open the same sensor_deadband screen and differ only in main._edit_option,
 * which is set to 3 or 4.
 */
public static String  _button3_click() throws Exception{
mostCurrent._main._edit_option = (short) (3);
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._sensor_deadband.getObject()));
return "";
}
public static String  _button4_click() throws Exception{
mostCurrent._main._edit_option = (short) (4);
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._sensor_deadband.getObject()));
return "";
}
public static String  _button5_click() throws Exception{
return "";
}
/**
 * Parses the frame whose type byte sits at _buffer_tail + 1. Type 'A' (65) is checked against a
 * checksum; type 'B' (66) carries four hex characters of mainboard state and version; any other
 * byte drops all buffered data. Each branch lowers _rx_msg_num by one or zeroes it, so with the
 * count of 1 set by _serial_dataavailable exactly one frame is handled per call. All index
 * arithmetic wraps modulo _re_buf_len.
 */
public static String  _check_ai_message() throws Exception{
String _check_str = "";
int _len = 0;
int _sum = 0;
int _i = 0;
int _state = 0;
while (_rx_msg_num>0) {
_i = (_buffer_tail+1)%_re_buf_len;
if (_rx_buf[_i]==65) { 
 // I/O data frame: payload up to CR, the two characters before CR are the checksum
_i = (_i+1)%_re_buf_len;
// An empty 'A' frame clears the pending count and skips past its CR.
if (_rx_buf[_i]==13) { 
_buffer_tail = (_i+1)%_re_buf_len;
_rx_msg_num = (int) (0);
return "";
 };
_len = 0;
_sum = 0;
// Copies bytes up to the CR into _rx_message while summing them. The sum includes the two checksum
// characters, which are subtracted below.
while (_rx_buf[_i]!=13) {
_rx_message[_len] = _rx_buf[_i];
_sum = (int) (_sum+_rx_buf[_i]);
_i = (int) ((_i+1)%_re_buf_len);
_len = (int) (_len+1);
if (_len>999) { 
 // cap the frame length by forcing an end of line
_rx_buf[_i] = (byte) (13);
 };
 }
;
_rx_message[_len] = _rx_buf[_i];
// Adding the buffer length keeps _i-2 and _i-1 from going negative when the CR sits at index 0, 1
// or 2. For example, _i = 1 becomes 2049, and (2049-2) % 2048 = 2047.
if (_i<3) { 
_i = (int) (_i+_re_buf_len);};
_check_str = BA.ObjectToString(Common.Chr(_rx_buf[(int) ((_i-2)%_re_buf_len)]))+BA.ObjectToString(Common.Chr(_rx_buf[(int) ((_i-1)%_re_buf_len)]));
// The expected checksum is the payload sum without the two checksum characters, plus 0x41 for the
// type byte 'A', modulo 256, compared with the hex value of those characters. Both outcomes move
// the tail past the CR, so the frame is consumed whether or not it matches.
if ((((_sum-_rx_buf[(int) ((_i-2)%_re_buf_len)])-_rx_buf[(int) ((_i-1)%_re_buf_len)])+((int)0x41))%256==_asc2hex(_check_str)) { 
_buffer_tail = (int) ((_i+1)%_re_buf_len);
 }else {
_buffer_tail = (int) ((_i+1)%_re_buf_len);
 };
_rx_msg_num = (int) (_rx_msg_num-1);
 }else if(_rx_buf[_i]==66) { 
 // mainboard state/version frame
_rx_message[(int) (0)] = _rx_buf[(int) ((_i+1)%_re_buf_len)];
_rx_message[(int) (1)] = _rx_buf[(int) ((_i+2)%_re_buf_len)];
_rx_message[(int) (2)] = _rx_buf[(int) ((_i+3)%_re_buf_len)];
_rx_message[(int) (3)] = _rx_buf[(int) ((_i+4)%_re_buf_len)];
if (_rx_buf[(int) ((_i+5)%_re_buf_len)]==13) { 
_d_pointer = (int) (0);
// The first _get_hexvalue call reads characters 0-1 as the state byte; the second reads 2-3 as the
// low version byte.
_state = _get_hexvalue();
mostCurrent._main._mainboard_versionl = (byte) (_get_hexvalue());
 // the top bit of the state byte flags the bootloader
if (_state>127) { 
// For "8102": state 0x81 = 129 gives bootloader 1 and high byte 1, the low byte is 2, and the
// firmware version is 1*256 + 2 = 258.
mostCurrent._main._mainboard_versionh = (byte) ((_state-128));
mostCurrent._main._mainboard_in_bootloader = (byte) (1);
 }else {
mostCurrent._main._mainboard_versionh = (byte) (_state);
mostCurrent._main._mainboard_in_bootloader = (byte) (0);
 };
// The low byte is masked with 0xff because the field is a signed byte: 0xC8 is stored as -56 and
// masked back to 200.
mostCurrent._main._mainboard_firmware_ver = (int) (mostCurrent._main._mainboard_versionh*256+Common.Bit.And(mostCurrent._main._mainboard_versionl,(int) (0xff)));
mostCurrent._main._mainboard_online = true;
 };
_buffer_tail = (int) ((_i+6)%_re_buf_len);
_rx_msg_num = (int) (_rx_msg_num-1);
 }else {
// An unknown type byte discards everything received so far.
_buffer_tail = _buffer_header;
_rx_msg_num = (int) (0);
 };
 }
;
return "";
}
/**
 * The BI and BO counts include onboard box 0, so one less is shown: a stored BI count of 3
 * displays "2x BI-Box".
 */
public static String  _display_all_sensor() throws Exception{
mostCurrent._label1.setText(BA.ObjectToCharSequence(BA.NumberToString(mostCurrent._main._installed_ai_box_num)+"x AI-Box"));
mostCurrent._label2.setText(BA.ObjectToCharSequence(BA.NumberToString((mostCurrent._main._installed_bi_box_num-1))+"x BI-Box"));
mostCurrent._label3.setText(BA.ObjectToCharSequence(BA.NumberToString((mostCurrent._main._installed_relay_box_num-1))+"x BO-Box"));
mostCurrent._label4.setText(BA.ObjectToCharSequence(BA.NumberToString(mostCurrent._main._installed_ao_box_num)+"x AO-Box"));
mostCurrent._label5.setText(BA.ObjectToCharSequence(BA.NumberToString(mostCurrent._main._installed_sensor_num)+"x Sensor"));
mostCurrent._label6.setText(BA.ObjectToCharSequence(mostCurrent._main._rom_setting.BACnet_Device_Name));
mostCurrent._label7.setText(BA.ObjectToCharSequence(BA.NumberToString(mostCurrent._main._installed_qrp_num)+"x Q-Display"));
return "";
}
/**
 * Writes the chosen mode into main's simulation and calibration flags: radiobutton2 is simulation,
 * radiobutton3 is calibration, and otherwise both are off. For either special mode it offers a
 * timer that returns the controller to monitoring. It then stops polling, closes the port, sets
 * main._run_system_options_done and finishes the activity.
 */
public static String  _end_process() throws Exception{
InputDialog.NumberDialog _settime = null;
String _warningtext = "";
_settime = new InputDialog.NumberDialog();
if (mostCurrent._radiobutton2.getChecked()) { 
mostCurrent._main._simulation = _enabled_id;
mostCurrent._main._calibration_disable_id = _disabled_id;
_warningtext = "Simulation Mode";
 }else if(mostCurrent._radiobutton3.getChecked()) { 
mostCurrent._main._simulation = _disabled_id;
mostCurrent._main._calibration_disable_id = _enabled_id;
_warningtext = "Calibration Mode";
 }else {
mostCurrent._main._simulation = _disabled_id;
mostCurrent._main._calibration_disable_id = _disabled_id;
_warningtext = "";
 };
// In monitoring mode, timer2 is left unchanged.
if (mostCurrent._radiobutton2.getChecked() || mostCurrent._radiobutton3.getChecked()) { 
if (anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("As "+_warningtext+" is selected, do you want to set a timer to let the controller automatically terminate the "+_warningtext+" and return to Monitoring Mode?"),BA.ObjectToCharSequence("Monitoring Mode Timer"),"Yes","No","",(android.graphics.Bitmap)(mostCurrent._main._imgarray[mostCurrent._submodule._img_alarm_id].getObject()),mostCurrent.activityBA)==DialogResponse.POSITIVE) { 
_settime.setDigits((int) (3));
_settime.setDecimal((int) (0));
_settime.setShowSign(false);
// The dialog starts at the current interval in minutes: 300000 ms / 60000 = 5. Enter converts
// back, so 10 minutes becomes 600000 ms, and records the start time in main.
_settime.setNumber((int) (mostCurrent._main._timer2.getInterval()/(double)(60*1000)));
if (_settime.Show("Input Timer minutes","Enter","Cancel","",mostCurrent.activityBA,(android.graphics.Bitmap)(mostCurrent._main._imgenable.getObject()))==DialogResponse.POSITIVE) { 
mostCurrent._main._timer2.setInterval((long) (_settime.getNumber()*60*1000));
mostCurrent._main._timer2.setEnabled(true);
mostCurrent._main._start_timer_clock = DateTime.getNow();
 };
 }else {
// Answering No disables the timer; Cancel in the minutes dialog leaves it as it was.
mostCurrent._main._timer2.setEnabled(false);
 };
 };
_start_reading_ao_timer.setEnabled(false);
mostCurrent._usb_astreams1.Close();
mostCurrent._main._run_system_options_done = true;
mostCurrent._activity.Finish();
return "";
}
/**
 * Reads two hex characters of _rx_message at _d_pointer and advances it by 2. Callers reset
 * _d_pointer to 0 at the start of a frame, as the 'B' branch does.
 */
public static int  _get_hexvalue() throws Exception{
int _i = 0;
_i = _asc2hex(Common.BytesToString(_rx_message,_d_pointer,(int) (2),"UTF8"));
_d_pointer = (int) (_d_pointer+2);
return _i;
}
public static long  _get_intvalue() throws Exception{
// Two hex bytes, high byte first, because Java evaluates the left call first: "0102" gives 1*256 +
// 2 = 258.
return (long) (_get_hexvalue()*256+_get_hexvalue());
}
public static long  _get_longvalue() throws Exception{
// Two such pairs, high pair first: "00010203" gives 1*65536 + 515 = 66051.
return (long) (_get_intvalue()*65536+_get_intvalue());
}
/**
 * Resets the buffer indices and allocates the 2048-byte receive and message buffers. _re_buf_len
 * must equal the ring buffer's length because every index wraps with it. Also sets the flag values
 * and creates the view wrappers. It runs before each activity_create, so buffered data is
 * discarded on every creation.
 */
public static String  _globals() throws Exception{
mostCurrent._usb_astreams1 = new anywheresoftware.b4a.objects.usb.felUsbSerial();
_buffer_header = 0;
_buffer_tail = 0;
_rx_buf = new byte[(int) (2*1024)];
_re_buf_len = 2048;
_rx_message = new byte[(int) (2*1024)];
_rx_msg_num = 0;
mostCurrent._btnexitwifi = new anywheresoftware.b4a.objects.ButtonWrapper();
_d_pointer = 0;
_disabled_id = (byte) (0);
_enabled_id = (byte) (1);
mostCurrent._imageview1 = new anywheresoftware.b4a.objects.ImageViewWrapper();
mostCurrent._imageview2 = new anywheresoftware.b4a.objects.ImageViewWrapper();
mostCurrent._imageview3 = new anywheresoftware.b4a.objects.ImageViewWrapper();
mostCurrent._imageview4 = new anywheresoftware.b4a.objects.ImageViewWrapper();
mostCurrent._imageview5 = new anywheresoftware.b4a.objects.ImageViewWrapper();
mostCurrent._imageview6 = new anywheresoftware.b4a.objects.ImageViewWrapper();
mostCurrent._imageview7 = new anywheresoftware.b4a.objects.ImageViewWrapper();
mostCurrent._button0 = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._button1 = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._button2 = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._button3 = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._button4 = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._radiobutton1 = new anywheresoftware.b4a.objects.CompoundButtonWrapper.RadioButtonWrapper();
mostCurrent._radiobutton2 = new anywheresoftware.b4a.objects.CompoundButtonWrapper.RadioButtonWrapper();
mostCurrent._radiobutton3 = new anywheresoftware.b4a.objects.CompoundButtonWrapper.RadioButtonWrapper();
mostCurrent._label1 = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._label2 = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._label3 = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._label4 = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._label5 = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._label6 = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._label7 = new anywheresoftware.b4a.objects.LabelWrapper();
return "";
}
/**
 * Formats the low 8 bits of _nn as two uppercase hex characters. The high digit is _temp/16,
 * truncated by the byte cast: 131/16 = 8.19 gives 8, and 131 % 16 = 3, so the result is "83".
 * Digits 10..15 have 55 added, which lands on 'A'..'F'.
 */
public static String  _hex2asc(int _nn) throws Exception{
int _temp = 0;
byte _h = 0;
byte _l = 0;
String _str = "";
_temp = (int) (_nn%256);
_h = (byte) (_temp/(double)16);
_l = (byte) (_temp%16);
if (_h<10) { 
_h = (byte) (_h+48);}
else {
_h = (byte) (_h+55);};
if (_l<10) { 
_l = (byte) (_l+48);}
else {
_l = (byte) (_l+55);};
_str = BA.ObjectToString(Common.Chr(_h))+BA.ObjectToString(Common.Chr(_l));
return _str;
}
/**
 * Asks for the AI box count and refuses values above main._max_ai_box_num. Growing the count fills
 * defaults only for the new boxes: going from 2 to 5 calls _set_default_ai for boxes 2, 3 and 4.
 * Shrinking runs no loop, so the data of removed boxes stays in the arrays. Accepting a value
 * marks main._update_id.Update_Device_ID.
 */
public static String  _imageview1_click() throws Exception{
InputDialog.NumberDialog _number = null;
int _i = 0;
_number = new InputDialog.NumberDialog();
_number.setDigits((int) (2));
_number.setDecimal((int) (0));
_number.setShowSign(false);
_number.setNumber(mostCurrent._main._installed_ai_box_num);
if (_number.Show("How many AI-Box installed (max. 16)?","Enter","Cancel","",mostCurrent.activityBA,(android.graphics.Bitmap)(mostCurrent._main._imgaibox.getObject()))==DialogResponse.POSITIVE) { 
if (_number.getNumber()>mostCurrent._main._max_ai_box_num) { 
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("The Number is Invalid!"),BA.ObjectToCharSequence("Warning!"),mostCurrent.activityBA);
 }else {
{
final int step18 = 1;
final int limit18 = (int) (_number.getNumber()-1);
_i = mostCurrent._main._installed_ai_box_num ;
for (;_i <= limit18 ;_i = _i + step18 ) {
_set_default_ai(_i);
 }
};
mostCurrent._main._update_id.Update_Device_ID = (byte) (1);
mostCurrent._main._installed_ai_box_num = (int) (_number.getNumber());
_display_all_sensor();
 };
 };
return "";
}
/**
 * Same as the AI box handler, but the stored count includes onboard box 0, so the dialog shows and
 * accepts the external count. Example: stored 3 (onboard plus two) and entry 4 make the loop fill
 * indices 3 and 4, and 5 is stored. The limit is main._max_bi_box_num - 1.
 */
public static String  _imageview2_click() throws Exception{
InputDialog.NumberDialog _number = null;
int _i = 0;
_number = new InputDialog.NumberDialog();
_number.setDigits((int) (2));
_number.setDecimal((int) (0));
_number.setShowSign(false);
 // box 0 is the onboard switch input, so it is not counted
_number.setNumber((int) (mostCurrent._main._installed_bi_box_num-1));
if (_number.Show("How many BI-Box installed (max.31)?","Enter","Cancel","",mostCurrent.activityBA,(android.graphics.Bitmap)(mostCurrent._main._imgbibox.getObject()))==DialogResponse.POSITIVE) { 
if (_number.getNumber()>mostCurrent._main._max_bi_box_num-1) { 
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("The Number is Invalid!"),BA.ObjectToCharSequence("Warning!"),mostCurrent.activityBA);
 }else {
{
final int step18 = 1;
final int limit18 = (int) (_number.getNumber());
_i = mostCurrent._main._installed_bi_box_num ;
for (;_i <= limit18 ;_i = _i + step18 ) {
_set_default_bi(_i);
 }
};
mostCurrent._main._update_id.Update_Device_ID = (byte) (1);
mostCurrent._main._installed_bi_box_num = (int) (_number.getNumber()+1);
_display_all_sensor();
 };
 };
return "";
}
/**
 * Same scheme as the BI box handler for relay boxes, using _set_default_bo; the labels refresh
 * even when the dialog is cancelled.
 */
public static String  _imageview3_click() throws Exception{
InputDialog.NumberDialog _number = null;
int _i = 0;
_number = new InputDialog.NumberDialog();
_number.setDigits((int) (2));
_number.setDecimal((int) (0));
_number.setShowSign(false);
 // box 0 is the onboard relay, so it is not counted
_number.setNumber((int) (mostCurrent._main._installed_relay_box_num-1));
if (_number.Show("How many BO-Box installed (max. 31)?","Enter","Cancel","",mostCurrent.activityBA,(android.graphics.Bitmap)(mostCurrent._main._imgrobox.getObject()))==DialogResponse.POSITIVE) { 
if (_number.getNumber()>mostCurrent._main._max_relay_box_num-1) { 
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("The Number is Invalid!"),BA.ObjectToCharSequence("Warning!"),mostCurrent.activityBA);
 }else {
{
final int step18 = 1;
final int limit18 = (int) (_number.getNumber());
_i = mostCurrent._main._installed_relay_box_num ;
for (;_i <= limit18 ;_i = _i + step18 ) {
_set_default_bo(_i);
 }
};
mostCurrent._main._update_id.Update_Device_ID = (byte) (1);
mostCurrent._main._installed_relay_box_num = (int) (_number.getNumber()+1);
 };
 };
_display_all_sensor();
return "";
}
/**
 * Same scheme as the AI box handler for AO boxes, using _set_default_ao; the labels refresh even
 * when the dialog is cancelled.
 */
public static String  _imageview4_click() throws Exception{
InputDialog.NumberDialog _number = null;
int _i = 0;
_number = new InputDialog.NumberDialog();
_number.setDigits((int) (2));
_number.setDecimal((int) (0));
_number.setShowSign(false);
_number.setNumber(mostCurrent._main._installed_ao_box_num);
if (_number.Show("How many AO-Box installed (max. 16)?","Enter","Cancel","",mostCurrent.activityBA,(android.graphics.Bitmap)(mostCurrent._main._imgaobox.getObject()))==DialogResponse.POSITIVE) { 
if (_number.getNumber()>mostCurrent._main._max_ao_box_num) { 
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("The Number is Invalid!"),BA.ObjectToCharSequence("Warning!"),mostCurrent.activityBA);
 }else {
{
final int step18 = 1;
final int limit18 = (int) (_number.getNumber()-1);
_i = mostCurrent._main._installed_ao_box_num ;
for (;_i <= limit18 ;_i = _i + step18 ) {
_set_default_ao(_i);
 }
};
mostCurrent._main._update_id.Update_Device_ID = (byte) (1);
mostCurrent._main._installed_ao_box_num = (int) (_number.getNumber());
 };
 };
_display_all_sensor();
return "";
}
/**
 * Same scheme for digital sensors, with three digits so counts up to 128 fit; the digit count goes
 * back to 2 afterwards.
 */
public static String  _imageview5_click() throws Exception{
InputDialog.NumberDialog _number = null;
int _i = 0;
_number = new InputDialog.NumberDialog();
_number.setDigits((int) (2));
_number.setDecimal((int) (0));
_number.setShowSign(false);
_number.setDigits((int) (3));
_number.setDecimal((int) (0));
_number.setNumber(mostCurrent._main._installed_sensor_num);
if (_number.Show("How many Sensor (max. 128)?","Enter","Cancel","",mostCurrent.activityBA,(android.graphics.Bitmap)(mostCurrent._main._imgq5.getObject()))==DialogResponse.POSITIVE) { 
if (_number.getNumber()>mostCurrent._main._max_sensor_num) { 
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("The Number is Invalid!"),BA.ObjectToCharSequence("Warning!"),mostCurrent.activityBA);
 }else {
{
final int step18 = 1;
final int limit18 = (int) (_number.getNumber()-1);
_i = mostCurrent._main._installed_sensor_num ;
for (;_i <= limit18 ;_i = _i + step18 ) {
_set_default_sensor(_i);
 }
};
mostCurrent._main._update_id.Update_Device_ID = (byte) (1);
mostCurrent._main._installed_sensor_num = (int) (_number.getNumber());
 };
 };
_number.setDigits((int) (2));
_display_all_sensor();
return "";
}
public static String  _imageview6_click() throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._config_qc.getObject()));
return "";
}
public static String  _imageview7_click() throws Exception{
// _activity_resume refreshes the labels again when this screen comes back.
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._config_qrp.getObject()));
_display_all_sensor();
return "";
}
/**
 * Opens the first device reported by main._manager. With no device, or without permission, it only
 * shows a toast (and requests permission). An open stream is closed before reopening at 19200
 * baud, 8 data bits and 2 stop bits. The event name "serial" routes received data to
 * _serial_dataavailable.
 */
public static String  _open_usb_port() throws Exception{
anywheresoftware.b4a.objects.usb.UsbManagerWrapper.UsbDeviceWrapper _usbdevice = null;
anywheresoftware.b4a.keywords.Common.LogImpl("031916034","Open USB Port...",0);
if (mostCurrent._main._manager.GetDevices().length==0) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("No connected usb devices."),false);
 }else {
_usbdevice = new anywheresoftware.b4a.objects.usb.UsbManagerWrapper.UsbDeviceWrapper();
 // the first connected device is used
_usbdevice = mostCurrent._main._manager.GetDevices()[(int) (0)];
if (!mostCurrent._main._manager.HasPermission((android.hardware.usb.UsbDevice)(_usbdevice.getObject()))) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Please allow connection and click again."),false);
mostCurrent._main._manager.RequestPermission((android.hardware.usb.UsbDevice)(_usbdevice.getObject()));
 }else {
if (mostCurrent._usb_astreams1.IsInitialized()) { 
mostCurrent._usb_astreams1.Close();};
try {
mostCurrent._usb_astreams1.Initialize("serial",(android.hardware.usb.UsbDevice)(_usbdevice.getObject()),(int) (-1));
mostCurrent._usb_astreams1.setBaudRate(19200);
mostCurrent._usb_astreams1.setDataBits((byte) (8));
mostCurrent._usb_astreams1.setStopBits((byte) (2));
mostCurrent._usb_astreams1.StartReading(processBA);
 } 
       catch (Exception e15) {
			// Failures are kept as the last exception and reported in a message box.
			processBA.setLastException(e15);
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("No devices found on USB port! Check USB cable and Cycle the main board power."),BA.ObjectToCharSequence("USB Port"),mostCurrent.activityBA);
 };
 };
 };
return "";
}
public static String  _process_globals() throws Exception{
_start_reading_ao_timer = new anywheresoftware.b4a.objects.Timer();
return "";
}
/**
 * A string over 300 characters goes out in 300-character pieces, with a busy wait of 150 ms after
 * each piece that blocks the calling thread. For example, 700 characters go out as 300, 300 and
 * 100, with two waits.
 */
public static String  _send_string_to_usb(String _msg) throws Exception{
String _temp = "";
double _start = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("031981571",_msg,0);
 // long messages are sent in 300 character chunks, 150 ms apart
if (_msg.length()>300) { 
while (_msg.length()>300) {
_temp = _msg.substring((int) (0),(int) (300));
mostCurrent._usb_astreams1.Write(_temp.getBytes("UTF8"));
_msg = _msg.substring((int) (300));
_start = DateTime.getNow();
while (DateTime.getNow()-_start<150) {
 }
;
 }
;
mostCurrent._usb_astreams1.Write(_msg.getBytes("UTF8"));
 }else {
mostCurrent._usb_astreams1.Write(_msg.getBytes("UTF8"));
 };
return "";
}
/**
 * Appends the received bytes to the ring buffer in pieces so that no copy runs past the end. With
 * the header at 2040 and 20 bytes, 8 go to 2040..2047, the header wraps to 0, and 12 go to 0..11.
 * The tail is not consulted, so data beyond 2048 unparsed bytes overwrites the oldest.
 */
public static String  _serial_dataavailable(byte[] _buffer) throws Exception{
int _count = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("031326211",Common.BytesToString(_buffer,(int) (0),_buffer.length,"UTF8"),0);
_count = _buffer.length;
{
int _copied = 0;
while (_copied<_count) {
int _chunk = Math.min(_count-_copied,_re_buf_len-_buffer_header);
mostCurrent._main._bc.ArrayCopy(_buffer,_copied,_rx_buf,_buffer_header,_chunk);
_copied = _copied+_chunk;
_buffer_header = (int) ((_buffer_header+_chunk)%_re_buf_len);
 }
};
if (_buffer_header>=_re_buf_len) { 
_buffer_header = (int) (_buffer_header%_re_buf_len);
 };
 // a complete frame ends with CR
if ((_buffer_header>5) && (_rx_buf[(int) (_buffer_header-1)]==13)) { 
// Parsing starts only when the header is past index 5 and the last stored byte is CR; a count of 1
// lets _check_ai_message handle one frame.
_rx_msg_num = (int) (1);
_check_ai_message();
 };
return "";
}
/**
 * Resets all 8 channels of AI box _n1: calibration 0..100, concentration 0..100, disabled, gas
 * type and unit 1. Each description is built from submodule's prefix, so box 2, channel index 0
 * gives prefix + "2: Analog Input CH1".
 */
public static String  _set_default_ai(int _n1) throws Exception{
int _n2 = 0;
{
final int step3 = 1;
final int limit3 = (int) (7);
_n2 = (int) (0) ;
for (;_n2 <= limit3 ;_n2 = _n2 + step3 ) {
mostCurrent._main._rom_ai_box[_n1].CAL_20mA[_n2] = (int) (100);
mostCurrent._main._rom_ai_box[_n1].CAL_4mA[_n2] = (int) (0);
mostCurrent._main._rom_ai_box[_n1].Conc_20mA[_n2] = (float) (100);
mostCurrent._main._rom_ai_box[_n1].Conc_4mA[_n2] = (float) (0);
mostCurrent._main._rom_ai_box[_n1].Description[_n2] = mostCurrent._submodule._str_ai_box+BA.NumberToString(_n1)+": Analog Input CH"+BA.NumberToString((_n2+1));
mostCurrent._main._rom_ai_box[_n1].Enabled = _disabled_id;
mostCurrent._main._rom_ai_box[_n1].Flag[_n2] = _disabled_id;
mostCurrent._main._rom_ai_box[_n1].Gas_Type[_n2] = (int) (1);
mostCurrent._main._rom_ai_box[_n1].Units_of_Measure[_n2] = (int) (1);
 }
};
return "";
}
/**
 * Clears the 8×128 AI and sensor assignment tables of AO box _n1, then resets each of its 8
 * channels: range 0..100, covert_mode 0, disabled, and a description numbered from CH1.
 */
public static String  _set_default_ao(int _n1) throws Exception{
int _n2 = 0;
int _n3 = 0;
{
final int step3 = 1;
final int limit3 = (int) (7);
_n2 = (int) (0) ;
for (;_n2 <= limit3 ;_n2 = _n2 + step3 ) {
{
final int step4 = 1;
final int limit4 = (int) (127);
_n3 = (int) (0) ;
for (;_n3 <= limit4 ;_n3 = _n3 + step4 ) {
mostCurrent._main._rom_ao_box[_n1].Assigned_AI[_n2][_n3] = _disabled_id;
 }
};
 }
};
{
final int step9 = 1;
final int limit9 = (int) (7);
_n2 = (int) (0) ;
for (;_n2 <= limit9 ;_n2 = _n2 + step9 ) {
{
final int step10 = 1;
final int limit10 = (int) (127);
_n3 = (int) (0) ;
for (;_n3 <= limit10 ;_n3 = _n3 + step10 ) {
mostCurrent._main._rom_ao_box[_n1].Assigned_Sensor[_n2][_n3] = _disabled_id;
 }
};
 }
};
{
final int step15 = 1;
final int limit15 = (int) (7);
_n2 = (int) (0) ;
for (;_n2 <= limit15 ;_n2 = _n2 + step15 ) {
mostCurrent._main._rom_ao_box[_n1].Conc_20mA[_n2] = (float) (100);
mostCurrent._main._rom_ao_box[_n1].Conc_4mA[_n2] = (float) (0);
mostCurrent._main._rom_ao_box[_n1].covert_mode[_n2] = 0;
mostCurrent._main._rom_ao_box[_n1].Description[_n2] = mostCurrent._submodule._str_ao_box+BA.NumberToString(_n1)+": Analog Output CH"+BA.NumberToString((_n2+1));
mostCurrent._main._rom_ao_box[_n1].Enabled = _disabled_id;
mostCurrent._main._rom_ao_box[_n1].Flag[_n2] = _disabled_id;
 }
};
return "";
}
/**
 * Resets the 4 inputs of BI box _n1 to no delay, the on/off style and the relay actuation action
 * from main. Index 0 is the onboard box; external boxes are numbered from 0 in the description, so
 * _n1 = 1 gives prefix + "0: Switch Input CH1".
 */
public static String  _set_default_bi(int _n1) throws Exception{
int _n2 = 0;
{
final int step3 = 1;
final int limit3 = (int) (3);
_n2 = (int) (0) ;
for (;_n2 <= limit3 ;_n2 = _n2 + step3 ) {
if (_n1==0) { 
mostCurrent._main._rom_bi_box[_n1].Description[_n2] = "Onboard Switch"+BA.NumberToString((_n2+1))+": Switch Input";
 }else {
mostCurrent._main._rom_bi_box[_n1].Description[_n2] = mostCurrent._submodule._str_bi_box+BA.NumberToString((_n1-1))+": Switch Input CH"+BA.NumberToString((_n2+1));
 };
mostCurrent._main._rom_bi_box[_n1].Delay[_n2] = (int) (0);
mostCurrent._main._rom_bi_box[_n1].Enabled = _disabled_id;
mostCurrent._main._rom_bi_box[_n1].Flag[_n2] = _disabled_id;
mostCurrent._main._rom_bi_box[_n1].Style[_n2] = (byte) mostCurrent._main._on_off_switch;
mostCurrent._main._rom_bi_box[_n1].Action[_n2] = (byte) mostCurrent._main._bi_action_actuate_relay;
 }
};
return "";
}
/**
 * Resets the 4 channels of relay box _n1 in two places. The live states in main._relay_box all
 * become _r_off. The stored settings in main._rom_relay_box become: on at 55 and off at 45, on and
 * off delays of 10, non-latching, not normally energized, voting number 1, and all 128 BI, sensor
 * and AI links disabled with the same 55/45 levels. Box 0 is described as the onboard relay; the
 * others are numbered from _n1 - 1.
 */
public static String  _set_default_bo(int _n1) throws Exception{
int _n2 = 0;
int _n3 = 0;
{
final int step3 = 1;
final int limit3 = (int) (3);
_n2 = (int) (0) ;
for (;_n2 <= limit3 ;_n2 = _n2 + step3 ) {
mostCurrent._main._relay_box[_n1].Status[_n2] = mostCurrent._main._r_off;
mostCurrent._main._relay_box[_n1].Scheduler_Status[_n2] = mostCurrent._main._r_off;
mostCurrent._main._relay_box[_n1].BI_Status[_n2] = mostCurrent._main._r_off;
mostCurrent._main._relay_box[_n1].ai_status[_n2] = mostCurrent._main._r_off;
mostCurrent._main._relay_box[_n1].Sensor_Status[_n2] = mostCurrent._main._r_off;
if (_n1==0) { 
mostCurrent._main._rom_relay_box[_n1].Description[_n2] = "Onboard Relay"+BA.NumberToString((_n2+1))+": 10A Pluggable";
 }else {
mostCurrent._main._rom_relay_box[_n1].Description[_n2] = mostCurrent._submodule._str_ro_box+BA.NumberToString((_n1-1))+": Relay Output CH"+BA.NumberToString((_n2+1));
 };
mostCurrent._main._rom_relay_box[_n1].Av_Off_Concentration[_n2] = (double) (45);
mostCurrent._main._rom_relay_box[_n1].Av_On_Concentration[_n2] = (double) (55);
{
final int step15 = 1;
final int limit15 = (int) (127);
_n3 = (int) (0) ;
for (;_n3 <= limit15 ;_n3 = _n3 + step15 ) {
mostCurrent._main._rom_relay_box[_n1].BI[_n2][_n3] = _disabled_id;
 }
};
mostCurrent._main._rom_relay_box[_n1].Enabled = _disabled_id;
mostCurrent._main._rom_relay_box[_n1].Fault_Actuation_Flag[_n2] = (byte) (0);
mostCurrent._main._rom_relay_box[_n1].Flag[_n2] = _disabled_id;
mostCurrent._main._rom_relay_box[_n1].Non_Latching[_n2] = _enabled_id;
mostCurrent._main._rom_relay_box[_n1].Normally_Energized[_n2] = _disabled_id;
mostCurrent._main._rom_relay_box[_n1].Style[_n2] = (byte) mostCurrent._main._normal_style_relay;
mostCurrent._main._rom_relay_box[_n1].Off_Delay[_n2] = (int) (10);
mostCurrent._main._rom_relay_box[_n1].On_Delay[_n2] = (int) (10);
{
final int step26 = 1;
final int limit26 = (int) (127);
_n3 = (int) (0) ;
for (;_n3 <= limit26 ;_n3 = _n3 + step26 ) {
mostCurrent._main._rom_relay_box[_n1].Sensor[_n2][_n3].Enabled_Flag = _disabled_id;
mostCurrent._main._rom_relay_box[_n1].Sensor[_n2][_n3].Off_Concentration = (double) (45);
mostCurrent._main._rom_relay_box[_n1].Sensor[_n2][_n3].On_Concentration = (double) (55);
 }
};
{
final int step35 = 1;
final int limit35 = (int) (127);
_n3 = (int) (0) ;
for (;_n3 <= limit35 ;_n3 = _n3 + step35 ) {
mostCurrent._main._rom_relay_box[_n1].ai[_n2][_n3].Enabled_Flag = _disabled_id;
mostCurrent._main._rom_relay_box[_n1].ai[_n2][_n3].Off_Concentration = (double) (45);
mostCurrent._main._rom_relay_box[_n1].ai[_n2][_n3].On_Concentration = (double) (55);
 }
};
mostCurrent._main._rom_relay_box[_n1].Voting_Number[_n2] = (int) (1);
mostCurrent._main._rom_relay_box[_n1].Window_Control_Flag[_n2] = _disabled_id;
 }
};
return "";
}
/**
 * Resets sensor _i to disabled, gas type and unit 1, with a description that contains its address.
 */
public static String  _set_default_sensor(int _i) throws Exception{
mostCurrent._main._rom_sensor[_i].Description = "Digital Sensor Address "+BA.NumberToString(_i);
mostCurrent._main._rom_sensor[_i].Flag = _disabled_id;
mostCurrent._main._rom_sensor[_i].Gas_Type = (int) (1);
mostCurrent._main._rom_sensor[_i].Units_of_Measure = (int) (1);
return "";
}
/**
 * Stops the timer while it works. If the stream was never initialized, it returns with the timer
 * off, so polling resumes only when _activity_create or _activity_resume enables it again.
 * Otherwise both ring indices reset to 0, discarding unparsed data, the request string is sent
 * with a CR, and the timer restarts at 3000 ms.
 */
public static String  _start_reading_ao_timer_tick() throws Exception{
_start_reading_ao_timer.setEnabled(false);
if (!mostCurrent._usb_astreams1.IsInitialized()) { 
return "";
 };
_buffer_tail = (int) (0);
_buffer_header = (int) (0);
_send_string_to_usb(">R03B5"+BA.ObjectToString(Common.Chr(13)));
_start_reading_ao_timer.setEnabled(true);
_start_reading_ao_timer.setInterval((long) (3000));
return "";
}
}
