/*
 * Runs a full-screen Android screen for choosing which of eight Q-Displays are enabled and, for
 * one chosen display, which items it includes. Those items are binary inputs, sensors, analog
 * inputs, schedulers, relays, buzzer, strobe and horn, analog outputs and other Q-Displays, and
 * every choice is written straight into the byte arrays of main._qrp. The lifecycle code at the
 * top creates processBA once per process, waits for the first layout, and then raises "globals",
 * "activity_create" and "activity_resume" by name; the underscore methods below carry those names.
 * While the screen is shown, the first USB device is opened as a serial port and a 3-second timer
 * sends a request. Incoming bytes fill a 2048-byte ring buffer that _check_ai_message parses,
 * storing the mainboard version in main. Nearly all state is static and reached through
 * mostCurrent, so that field must point at a laid-out instance before any handler touches widgets.
 */
package com.qc.mmi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.CompoundButtonWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.ListViewWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.usb.UsbManagerWrapper;
import anywheresoftware.b4a.objects.usb.felUsbSerial;
import anywheresoftware.b4a.samples.httputils2.httputils2service;

import b4a.example.dateutils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class config_qrp extends Activity implements B4AActivity{
	/**
	 * The instance whose widgets the static handlers use. It is set in onCreate and onResume and
	 * cleared in onPause unless dontPause is true, so handlers running while it is null would fail
	 * on the first widget access.
	 */
	public static config_qrp mostCurrent;
	/**
	 * Set once WaitForLayout sees a non-zero width, and reset in every onCreate so that each new
	 * instance polls for its own layout.
	 */
	static boolean afterFirstLayout;
	/**
	 * True only until the first afterFirstLayout of the process completes; it reaches
	 * _activity_create as _firsttime, which is why the timer is initialized only once per process.
	 */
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
     * Weak reference to an instance that paused without finishing; the next onCreate finishes it
     * when it is a different object, so at most one stale copy survives.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * When true, onPause still raises activity_pause but neither marks processBA paused nor clears
     * mostCurrent.
     */
    public static boolean dontPause;
    /**
     * Looked up lazily on the first key press and then cached, so subExists is asked at most once
     * per instance; onKeyUpSubExist works the same way for key-up events.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;

    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mostCurrent = this;
		// The first create in a process builds processBA and sets the display scale; later creates
		// reuse it and instead finish the previous instance if one is still alive.
		if (processBA == null) {
			processBA = new BA(getApplicationContext(), null, null, "com.qc.mmi", "com.qc.mmi.config_qrp");
            processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
            
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (config_qrp).");
				p.finish();
			}
		}
        // The activity stays marked as paused until afterFirstLayout calls
        // setActivityPaused(false), after activity_create has run.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        if (fullScreen) {
        	getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,   
        			android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
		// Drops the link to the previous instance's activity BA before the new layout exists;
		// afterFirstLayout stores the new one.
		processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		// Cleared so that WaitForLayout keeps polling until this new layout has been measured.
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // The same WaitForLayout is handed to startFromActivity; the 5 ms post happens here only
        // when that call returns true.
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Polls every 5 ms until the layout has a non-zero width, then runs afterFirstLayout exactly
	 * once. It stops early if the layout step has already been done or if no instance is current.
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
			// Copies the measured size into the layout parameters, which pins the layout at the
			// size it had on its first measurement.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	/**
	 * Builds the per-activity BA and the ActivityWrapper, then runs in fixed order: shell events,
	 * process globals, this screen's globals, activity_create, and finally resume.
	 * _activity_create loads the layout into wrappers that _globals creates, so the globals step
	 * must come first.
	 */
	private void afterFirstLayout() {
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "com.qc.mmi", "com.qc.mmi.config_qrp");
        
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			// In shell mode the CREATE event receives the class name, both BA objects, the
			// wrapper, the density and this instance.
			processBA.raiseEvent2(null, true, "CREATE", true, "com.qc.mmi.config_qrp", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
		}
        // Process globals of the main class come first, then the "globals" event of this screen,
        // which allocates the USB object, the buffers and the widget wrappers.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (config_qrp) Create " + (isFirst ? "(first time)" : "") + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// Checked again because running activity_create can change mostCurrent; if it does, the
		// resume steps are skipped for this instance.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (config_qrp) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // invalidateOptionsMenu is called by reflection on API 11 and later, so the menu is
        // rebuilt after create; any failure is only printed.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
			try {
				android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
	}
	/**
	 * Collects items lazily; onCreateOptionsMenu later turns each one into a menu entry.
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
            // The action bar home button is enabled by reflection only when an
            // activity_actionbarhomeclick handler exists; reflection errors are printed and
            // ignored.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }            
        } catch (Exception e) {
            e.printStackTrace();
        }
		// If the hook returns true, it has taken over menu creation and none of the collected
		// items are added.
		if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
			return true;
		// Returning false with no collected items tells Android not to show a menu at all.
		if (menuItems == null)
			return false;
		for (B4AMenuItem bmi : menuItems) {
			android.view.MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
            if (android.os.Build.VERSION.SDK_INT >= 11) {
				try {
                    // Items flagged addToBar are shown in the action bar through a reflective
                    // setShowAsAction call on API 11 and later.
                    if (bmi.addToBar) {
				        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, 1);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The event name is lower-cased with BA.cul, and a click raises that name plus
			// "_click".
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
		
		return true;
	}   
 @Override
 public boolean onOptionsItemSelected(android.view.MenuItem item) {
    // This item id is routed to activity_actionbarhomeclick and consumed; every other item falls
    // through to the default handling.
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
    /**
     * The focus event is raised only when a handler for it exists.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	/**
	 * Raises eventName + "_click" with the menu item's title passed as the first argument.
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
		return config_qrp.class;
	}
    // null means the key is not handled here
    private Boolean onKeyDownHandler(int keyCode, KeyEvent event) {
		// If the onkeydown hook returns true, the key is consumed before activity_keypress is
		// consulted.
		if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
        if (onKeySubExist == null)
            onKeySubExist = processBA.subExists("activity_keypress");
        if (onKeySubExist) {
            // Back on API 18 and later is reported as handled at once and the handler runs from a
            // posted message. _activity_keypress, which shows a modal dialog for Back, therefore
            // runs after onKeyDown has returned.
            if (keyCode == KeyEvent.KEYCODE_BACK && android.os.Build.VERSION.SDK_INT >= 18) {
                HandleKeyDelayed hk = new HandleKeyDelayed();
                hk.kc = keyCode;
                BA.handler.post(hk);
                return true;
            }
            else {
                // Other keys run the handler synchronously; a true result consumes the key, and a
                // false one falls through to null so the default handling applies.
                boolean res = new HandleKeyDelayed().runDirectly(keyCode);
                if (res)
                    return true;
            }
		}
		return null;
	}
    /**
     * Wraps one call to activity_keypress, either run later from the handler queue with kc or run
     * at once through runDirectly.
     */
    private class HandleKeyDelayed implements Runnable {
        int kc;
        public void run() {
            runDirectly(kc);
        }
        public boolean runDirectly(int keyCode) {
            Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
            // A null or true result means the key was handled. A false result on Back finishes the
            // activity, and on any other key lets the key pass.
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
		// A null from onKeyDownHandler means no rule here claimed the key, so Android's default
		// handling runs.
		Boolean res = onKeyDownHandler(keyCode, event);
        if (res == null)
            return super.onKeyDown(keyCode, event);
        else
            return res;
	}
    @Override
	 public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
            return true;
        // Same pattern as key-down: hook first, then a cached check for activity_keyup, whose null
        // or true result consumes the key.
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
	public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
		// Stores the new intent before the hook runs, so getIntent returns it from then on.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        // Returns early if the first layout never completed (_activity is still null) or if
        // another instance is current, so pause events come only from a fully created, current
        // instance.
        if (_activity == null)
            return;
        if (this != mostCurrent)
			return;
		// Closes any open message box before the pause event is raised.
		anywheresoftware.b4a.Msgbox.dismiss(true);
        if (!dontPause)
            BA.LogInfo("** Activity (config_qrp) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        else
            BA.LogInfo("** Activity (config_qrp) Pause event (activity is not paused). **");
        // activity_pause receives isFinishing as its UserClosed argument.
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        // Clearing mostCurrent here makes a ResumeMessage still waiting in the queue for this
        // instance do nothing.
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }

        // Only an instance that is not finishing is remembered, so the next onCreate can finish
        // it.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		// Forgets the previous instance once this one is destroyed.
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    @Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	// The resume event is deferred through the handler queue; during the first create it
        	// is raised by afterFirstLayout instead.
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    /**
     * Holds the activity weakly so a queued message does not keep it alive, and raises
     * activity_resume only if that same activity is still mostCurrent when the message runs.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
			// If the activity paused or was replaced between the post and this run, nothing
			// happens.
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
            processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (config_qrp) Resume **");
		    if (mostCurrent != null)
		        processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	    Intent data) {
        // processBA receives the full result, while the hook receives only the request and result
        // codes.
        processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
    }
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
    public void onRequestPermissionsResult(int requestCode,
        String permissions[], int[] grantResults) {
        // Each permission is raised as a separate activity_permissionresult event with the
        // permission name and a flag.
        for (int i = 0;i < permissions.length;i++) {
            // A grant result of 0 is reported as true, and any other value as false.
            Object[] o = new Object[] {permissions[i], grantResults[i] == 0};
            processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
        }
            
    }

public static void initializeProcessGlobals() {
		
            try {
                // Looks up the class named after the package plus ".main" and calls its static
                // initializeProcessGlobals; any failure, including a missing class, is rethrown
                // and stops activity creation.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
    }

public anywheresoftware.b4a.keywords.Common __c = null;
public felUsbSerial _usb_astreams1 = null;
/**
 * Created in _process_globals and initialized only on the first create, then enabled and disabled
 * across pause and resume.
 */
public static anywheresoftware.b4a.objects.Timer _start_reading_ao_timer = null;
/**
 * These seven counts are copied from main in _activity_create; they bound every list loop and set
 * the row offsets used by both item-click handlers.
 */
public static int _bi_box_num = 0;
public static int _sensor_num = 0;
public static int _ai_box_num = 0;
public static int _bo_box_num = 0;
public static int _ao_box_num = 0;
public static int _sch_num = 0;
public static int _qrp_num = 0;
/**
 * Index 0 to 7 of the Q-Display being edited, set by buttons 1 to 8 as the button number minus
 * one.
 */
public static int _current_qrp = 0;
/**
 * True while the detail page (panel2) is showing; _display_all_sensor redraws the lists only when
 * it is set.
 */
public static boolean _disp_detail = false;
/**
 * _buffer_header is the next write index in _rx_buf, and _buffer_tail is where parsing starts; the
 * timer tick resets both to 0 before each request.
 */
public static int _buffer_header = 0;
public static int _buffer_tail = 0;
/**
 * Ring buffer of _re_buf_len bytes; every index into it is reduced modulo _re_buf_len, so the two
 * must stay equal.
 */
public static byte[] _rx_buf = null;
public static int _re_buf_len = 0;
/**
 * Holds the payload of the message being parsed; _get_hexvalue reads it two characters at a time.
 */
public static byte[] _rx_message = null;
/**
 * Number of messages _check_ai_message should parse; _serial_dataavailable sets it to 1 when data
 * ends with CR.
 */
public static int _rx_msg_num = 0;
public anywheresoftware.b4a.objects.ButtonWrapper _btnexitwifi = null;
/**
 * Read offset into _rx_message; each _get_hexvalue call moves it forward by 2.
 */
public static int _d_pointer = 0;
/**
 * _globals sets disabled to 0 and enabled to 1; every flag in main._qrp is compared against these
 * two values.
 */
public static byte _disabled_id = (byte)0;
public static byte _enabled_id = (byte)0;
public dateutils _dateutils = null;
public anywheresoftware.b4a.objects.ListViewWrapper _listview1 = null;
public anywheresoftware.b4a.objects.ListViewWrapper _listview2 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _checkbox1 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _checkbox2 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _checkbox3 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _checkbox4 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _checkbox5 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _checkbox6 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _checkbox7 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _checkbox8 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _button1 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _button2 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _button3 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _button4 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _button5 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _button6 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _button7 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _button8 = null;
public anywheresoftware.b4a.objects.PanelWrapper _panel2 = null;
public anywheresoftware.b4a.objects.PanelWrapper _panel1 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _button9 = null;
public anywheresoftware.b4a.objects.LabelWrapper _label11 = null;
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
public com.qc.mmi.config _config = null;
public com.qc.mmi.config_qc _config_qc = null;
public com.qc.mmi.check_qos _check_qos = null;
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
 * Loads the layout before any widget is touched, copies the installed counts from main, opens the
 * port, starts the timer and mirrors the eight qrp flags into the checkboxes.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.LoadLayout("config_qrp",mostCurrent.activityBA);
_bi_box_num = mostCurrent._main._installed_bi_box_num;
_sensor_num = mostCurrent._main._installed_sensor_num;
_ai_box_num = mostCurrent._main._installed_ai_box_num;
_bo_box_num = mostCurrent._main._installed_relay_box_num;
_ao_box_num = mostCurrent._main._installed_ao_box_num;
_sch_num = mostCurrent._main._installed_scheduler_num;
_qrp_num = mostCurrent._main._installed_qrp_num;
// The screen opens on the overview panel, so the _display_all_sensor call at the end draws nothing
// until a display button is pressed.
_disp_detail = Common.False;
mostCurrent._activity.setTitle(BA.ObjectToCharSequence("Q-Display Enable and Setup"));
_open_usb_port();
// Initialize with the event prefix and a 3000 ms interval runs only on the first create, since the
// Timer object lives for the whole process.
if (_firsttime) { 
_start_reading_ao_timer.Initialize(processBA,"Start_Reading_AO_Timer",(long) (3000));
 };
_start_reading_ao_timer.setEnabled(Common.True);
mostCurrent._checkbox1.setChecked(Common.False);
mostCurrent._checkbox2.setChecked(Common.False);
mostCurrent._checkbox3.setChecked(Common.False);
mostCurrent._checkbox4.setChecked(Common.False);
mostCurrent._checkbox5.setChecked(Common.False);
mostCurrent._checkbox6.setChecked(Common.False);
mostCurrent._checkbox7.setChecked(Common.False);
mostCurrent._checkbox8.setChecked(Common.False);
// A checkbox is checked only when its Flag equals _enabled_id exactly; any other value leaves it
// unchecked.
if (mostCurrent._main._qrp[(int) (0)].Flag==_enabled_id) { 
mostCurrent._checkbox1.setChecked(Common.True);
 };
if (mostCurrent._main._qrp[(int) (1)].Flag==_enabled_id) { 
mostCurrent._checkbox2.setChecked(Common.True);
 };
if (mostCurrent._main._qrp[(int) (2)].Flag==_enabled_id) { 
mostCurrent._checkbox3.setChecked(Common.True);
 };
if (mostCurrent._main._qrp[(int) (3)].Flag==_enabled_id) { 
mostCurrent._checkbox4.setChecked(Common.True);
 };
if (mostCurrent._main._qrp[(int) (4)].Flag==_enabled_id) { 
mostCurrent._checkbox5.setChecked(Common.True);
 };
if (mostCurrent._main._qrp[(int) (5)].Flag==_enabled_id) { 
mostCurrent._checkbox6.setChecked(Common.True);
 };
if (mostCurrent._main._qrp[(int) (6)].Flag==_enabled_id) { 
mostCurrent._checkbox7.setChecked(Common.True);
 };
if (mostCurrent._main._qrp[(int) (7)].Flag==_enabled_id) { 
mostCurrent._checkbox8.setChecked(Common.True);
 };
_display_all_sensor();
return "";
}
/**
 * Back asks for confirmation. On Yes it closes the port, finishes, and returns false; on No, and
 * for any other key, it returns true, so runDirectly treats the key as consumed.
 */
public static boolean  _activity_keypress(int _keycode) throws Exception{
int _result = 0;
if (_keycode==Common.KeyCodes.KEYCODE_BACK) { 
_result = Common.Msgbox2(BA.ObjectToCharSequence("Do you really want to quit the program ?"),BA.ObjectToCharSequence("A T T E N T I O N"),"Yes","","No",(android.graphics.Bitmap)(Common.Null),mostCurrent.activityBA);
if (_result==Common.DialogResponse.POSITIVE) { 
mostCurrent._usb_astreams1.Close();
mostCurrent._activity.Finish();
if (true) return Common.False;
 };
 };
if (true) return Common.True;
return false;
}
/**
 * The port is closed on every pause and reopened by _activity_resume, so no serial events arrive
 * while the screen is paused.
 */
public static String  _activity_pause(boolean _userclosed) throws Exception{
_start_reading_ao_timer.setEnabled(Common.False);
mostCurrent._usb_astreams1.Close();
return "";
}
/**
 * Re-enables the request timer, reopens the USB port and redraws the detail lists if they are
 * showing.
 */
public static String  _activity_resume() throws Exception{
_start_reading_ao_timer.setEnabled(Common.True);
_open_usb_port();
_display_all_sensor();
return "";
}
/**
 * Appends to _data a checksum of its UTF-8 bytes as two uppercase hex characters, followed by a
 * CR.
 */
public static String  _add_checksum(String _data) throws Exception{
byte[] _buffer = null;
int _sum_value = 0;
int _i = 0;
_buffer = _data.getBytes("UTF8");
// the first character is not part of the checksum
for (_i = 1; _i <= _buffer.length-1; _i++) {
// For example, ">AB" sums 65 + 66 = 131, so the result is ">AB83" followed by CR.
_sum_value = _sum_value+_buffer[_i];
}
return _data+_hex2asc(_sum_value%256)+BA.ObjectToString(Common.Chr(13));
}
/**
 * Converts two hex characters to 0-255, where 'A'-'F' must be uppercase. A digit outside 0-15
 * after the shift, such as from a lowercase letter, returns 255. Example: "C8"
 * gives (67-55)*16 + (56-48) = 200. The string must have at least two bytes.
 */
public static int  _asc2hex(String _hex_string) throws Exception{
byte[] _buffer = null;
_buffer = _hex_string.getBytes("UTF8");
if (_buffer[0]>=65) { 
_buffer[0] = (byte) (_buffer[0]-55);
 }else {
_buffer[0] = (byte) (_buffer[0]-48);
 };
if (_buffer[1]>=65) { 
_buffer[1] = (byte) (_buffer[1]-55);
 }else {
_buffer[1] = (byte) (_buffer[1]-48);
 };
if (_buffer[0]>=0 && _buffer[0]<16 && _buffer[1]>=0 && _buffer[1]<16) { 
return _buffer[0]*16+_buffer[1];
 };
return 255;
}
/**
 * Sets _d_pointer to 2, so the next _get_hexvalue starts at the third byte of _rx_message, and
 * clears the message count.
 */
public static String  _assign_ai_info() throws Exception{
_d_pointer = (int) (2);
_rx_msg_num = (int) (0);
return "";
}
/**
 * Clears all eight flags first, then re-enables each checked display and counts them. For example,
 * with checkboxes 1 and 3 checked, qrp[0] and qrp[2] are enabled and installed_qrp_num becomes 2.
 */
public static String  _btnexitwifi_click() throws Exception{
int _config_qrp_num = 0;
_config_qrp_num = 0;
mostCurrent._main._qrp[0].Flag = _disabled_id;
mostCurrent._main._qrp[(int) (1)].Flag = _disabled_id;
mostCurrent._main._qrp[(int) (2)].Flag = _disabled_id;
mostCurrent._main._qrp[(int) (3)].Flag = _disabled_id;
mostCurrent._main._qrp[(int) (4)].Flag = _disabled_id;
mostCurrent._main._qrp[(int) (5)].Flag = _disabled_id;
mostCurrent._main._qrp[(int) (6)].Flag = _disabled_id;
mostCurrent._main._qrp[(int) (7)].Flag = _disabled_id;
if (mostCurrent._checkbox1.getChecked()) { 
// Update_ID is forced odd for each checked display: a value of 4 becomes 5, while 5 stays 5.
if (Common.Bit.And(mostCurrent._main._qrp[(int) (0)].Update_ID,(int) (0x01))==0) { 
mostCurrent._main._qrp[(int) (0)].Update_ID = (byte) (mostCurrent._main._qrp[(int) (0)].Update_ID+1);
 };
mostCurrent._main._qrp[(int) (0)].Flag = _enabled_id;
_config_qrp_num = (int) (_config_qrp_num+1);
 };
if (mostCurrent._checkbox2.getChecked()) { 
if (Common.Bit.And(mostCurrent._main._qrp[(int) (1)].Update_ID,(int) (0x01))==0) { 
mostCurrent._main._qrp[(int) (1)].Update_ID = (byte) (mostCurrent._main._qrp[(int) (1)].Update_ID+1);
 };
mostCurrent._main._qrp[(int) (1)].Flag = _enabled_id;
_config_qrp_num = (int) (_config_qrp_num+1);
 };
if (mostCurrent._checkbox3.getChecked()) { 
if (Common.Bit.And(mostCurrent._main._qrp[(int) (2)].Update_ID,(int) (0x01))==0) { 
mostCurrent._main._qrp[(int) (2)].Update_ID = (byte) (mostCurrent._main._qrp[(int) (2)].Update_ID+1);
 };
mostCurrent._main._qrp[(int) (2)].Flag = _enabled_id;
_config_qrp_num = (int) (_config_qrp_num+1);
 };
if (mostCurrent._checkbox4.getChecked()) { 
if (Common.Bit.And(mostCurrent._main._qrp[(int) (3)].Update_ID,(int) (0x01))==0) { 
mostCurrent._main._qrp[(int) (3)].Update_ID = (byte) (mostCurrent._main._qrp[(int) (3)].Update_ID+1);
 };
mostCurrent._main._qrp[(int) (3)].Flag = _enabled_id;
_config_qrp_num = (int) (_config_qrp_num+1);
 };
if (mostCurrent._checkbox5.getChecked()) { 
if (Common.Bit.And(mostCurrent._main._qrp[(int) (4)].Update_ID,(int) (0x01))==0) { 
mostCurrent._main._qrp[(int) (4)].Update_ID = (byte) (mostCurrent._main._qrp[(int) (4)].Update_ID+1);
 };
mostCurrent._main._qrp[(int) (4)].Flag = _enabled_id;
_config_qrp_num = (int) (_config_qrp_num+1);
 };
if (mostCurrent._checkbox6.getChecked()) { 
if (Common.Bit.And(mostCurrent._main._qrp[(int) (5)].Update_ID,(int) (0x01))==0) { 
mostCurrent._main._qrp[(int) (5)].Update_ID = (byte) (mostCurrent._main._qrp[(int) (5)].Update_ID+1);
 };
mostCurrent._main._qrp[(int) (5)].Flag = _enabled_id;
_config_qrp_num = (int) (_config_qrp_num+1);
 };
if (mostCurrent._checkbox7.getChecked()) { 
if (Common.Bit.And(mostCurrent._main._qrp[(int) (6)].Update_ID,(int) (0x01))==0) { 
mostCurrent._main._qrp[(int) (6)].Update_ID = (byte) (mostCurrent._main._qrp[(int) (6)].Update_ID+1);
 };
mostCurrent._main._qrp[(int) (6)].Flag = _enabled_id;
_config_qrp_num = (int) (_config_qrp_num+1);
 };
if (mostCurrent._checkbox8.getChecked()) { 
if (Common.Bit.And(mostCurrent._main._qrp[(int) (7)].Update_ID,(int) (0x01))==0) { 
mostCurrent._main._qrp[(int) (7)].Update_ID = (byte) (mostCurrent._main._qrp[(int) (7)].Update_ID+1);
 };
mostCurrent._main._qrp[(int) (7)].Flag = _enabled_id;
_config_qrp_num = (int) (_config_qrp_num+1);
 };
// _end_process calls Finish, but this method keeps running, so the two assignments below still
// take effect.
_end_process();
// The stored count records only how many displays are enabled, not which ones.
mostCurrent._main._save_system_id = 1;
mostCurrent._main._installed_qrp_num = _config_qrp_num;
return "";
}
/**
 * Buttons 1 to 8 all follow this pattern: select display index N-1 and open its detail page.
 */
public static String  _button1_click() throws Exception{
_current_qrp = (int) (0);
_load_page2();
return "";
}
/**
 * Buttons 10 and 11 set every item of the current display to enabled or disabled and then redraw.
 */
public static String  _button10_click() throws Exception{
_set_value(_enabled_id);
_display_all_sensor();
return "";
}
public static String  _button11_click() throws Exception{
_set_value(_disabled_id);
_display_all_sensor();
return "";
}
public static String  _button2_click() throws Exception{
_current_qrp = (int) (1);
_load_page2();
return "";
}
public static String  _button3_click() throws Exception{
_current_qrp = (int) (2);
_load_page2();
return "";
}
public static String  _button4_click() throws Exception{
_current_qrp = (int) (3);
_load_page2();
return "";
}
public static String  _button5_click() throws Exception{
_current_qrp = (int) (4);
_load_page2();
return "";
}
public static String  _button6_click() throws Exception{
_current_qrp = (int) (5);
_load_page2();
return "";
}
public static String  _button7_click() throws Exception{
_current_qrp = (int) (6);
_load_page2();
return "";
}
public static String  _button8_click() throws Exception{
_current_qrp = (int) (7);
_load_page2();
return "";
}
/**
 * Edits the current display's description in a text dialog pre-filled with the existing value; the
 * value is stored only when the user confirms.
 */
public static String  _button9_click() throws Exception{
anywheresoftware.b4a.agraham.dialogs.InputDialog _dialog = null;
_dialog = new anywheresoftware.b4a.agraham.dialogs.InputDialog();
_dialog.setInputType(_dialog.INPUT_TYPE_TEXT);
_dialog.setInput(mostCurrent._main._qrp[_current_qrp].Description);
if (_dialog.Show(mostCurrent._submodule._get_qrp_name(mostCurrent.activityBA,_current_qrp)+" Description:","Input Dialog","Enter","Cancel","",mostCurrent.activityBA,mostCurrent._main._imgenable.getObject())==Common.DialogResponse.POSITIVE) { 
mostCurrent._main._qrp[_current_qrp].Description = _dialog.getInput();
 };
// Whatever the dialog result, the method returns to the overview panel. Because _disp_detail is
// now false, the following redraw does nothing.
_disp_detail = Common.False;
mostCurrent._panel2.setVisible(Common.False);
mostCurrent._panel1.setVisible(Common.True);
mostCurrent._activity.setTitle(BA.ObjectToCharSequence("Q-Display Enable and Setup"));
_display_all_sensor();
return "";
}
/**
 * Parses messages from the ring buffer starting after _buffer_tail. The byte at tail+1 selects the
 * message type: 'A' (65) or 'B' (66). Any other value discards all buffered data.
 */
public static String  _check_ai_message() throws Exception{
int _i = 0;
int _msg_len = 0;
int _sum_value = 0;
String _checksum_string = "";
int _version_h = 0;
while (_rx_msg_num>0) {
// The byte at _buffer_tail itself is skipped; the type byte is read from the next position,
// wrapping at the end of the ring.
switch (_rx_buf[(int) ((_buffer_tail+1)%_re_buf_len)]) {
case 65: {
// A type byte followed directly by CR is an empty message: the tail moves past the CR and parsing
// stops.
_i = (int) ((_buffer_tail+2)%_re_buf_len);
if (_rx_buf[_i]==13) { 
_buffer_tail = (int) ((_i+1)%_re_buf_len);
_rx_msg_num = (int) (0);
return "";
 };
_msg_len = 0;
_sum_value = 0;
// Copies payload bytes up to the CR into _rx_message and sums them as signed bytes.
while (_rx_buf[_i]!=13) {
_rx_message[_msg_len] = _rx_buf[_i];
_sum_value = (int) (_sum_value+_rx_buf[_i]);
_i = (int) ((_i+1)%_re_buf_len);
_msg_len = _msg_len+1;
// force the end of an over-long message
if (_msg_len>999) { 
// Writing CR into the ring ends the copy loop on its next check.
_rx_buf[_i] = (byte) (13);
 };
}
_rx_message[_msg_len] = _rx_buf[_i];
// Adding the ring length keeps _i-2 and _i-1 non-negative before the modulo. For example, _i = 1
// becomes 2049, which reads indexes 2047 and 0.
if (_i<3) { 
_i = _i+_re_buf_len;
 };
// the last two characters before CR are the checksum
_checksum_string = BA.ObjectToString(Common.Chr(_rx_buf[(_i-2)%_re_buf_len]))+BA.ObjectToString(Common.Chr(_rx_buf[(_i-1)%_re_buf_len]));
// the checksum covers the leading 'A' and the payload, not its own two characters
if ((_sum_value-_rx_buf[(_i-2)%_re_buf_len]-_rx_buf[(_i-1)%_re_buf_len]+65)%256==_asc2hex(_checksum_string)) { 
// Both outcomes move the tail to just past the CR, so a message is consumed whether or not its
// checksum matches.
_buffer_tail = (int) ((_i+1)%_re_buf_len);
 }else {
_buffer_tail = (int) ((_i+1)%_re_buf_len);
 };
// One message has been consumed; the loop continues while messages remain.
_rx_msg_num = (int) (_rx_msg_num-1);
 break; }
// A 'B' message is four hex characters followed by CR: a high and a low version byte. This case
// decrements the count without moving _buffer_tail.
case 66: {
_rx_message[(int) (0)] = _rx_buf[(int) ((_buffer_tail+2)%_re_buf_len)];
_rx_message[(int) (1)] = _rx_buf[(int) ((_buffer_tail+3)%_re_buf_len)];
_rx_message[(int) (2)] = _rx_buf[(int) ((_buffer_tail+4)%_re_buf_len)];
_rx_message[(int) (3)] = _rx_buf[(int) ((_buffer_tail+5)%_re_buf_len)];
// The version is stored only when the CR sits exactly at tail+6; otherwise the message is counted
// as handled and ignored.
if (_rx_buf[(int) ((_buffer_tail+6)%_re_buf_len)]==13) { 
_d_pointer = (int) (0);
// _d_pointer was set to 0 just above, so the first call reads characters 0-1 and the second reads
// characters 2-3.
_version_h = _get_hexvalue();
mostCurrent._main._mainboard_versionl = (byte) (_get_hexvalue());
// bit 7 of the high version byte marks the bootloader
if (_version_h>127) { 
mostCurrent._main._mainboard_versionh = (byte) (_version_h-128);
mostCurrent._main._mainboard_in_bootloader = (byte) (1);
 }else {
mostCurrent._main._mainboard_versionh = (byte) (_version_h);
mostCurrent._main._mainboard_in_bootloader = (byte) (0);
 };
// For example, "8203" gives a high byte of 130: the bootloader flag is set, the high version
// becomes 2, and the firmware version is 2*256+3 = 515. The mask restores a low byte above 127
// from its signed byte storage.
mostCurrent._main._mainboard_firmware_ver = (int) (mostCurrent._main._mainboard_versionh*256+Common.Bit.And(mostCurrent._main._mainboard_versionl,(int) (0xff)));
mostCurrent._main._mainboard_online = Common.True;
 };
_rx_msg_num = (int) (_rx_msg_num-1);
 break; }
// An unknown type byte drops everything buffered by moving the tail to the header, and stops
// parsing.
default: {
_buffer_tail = _buffer_header;
_rx_msg_num = (int) (0);
 break; }
}
;
 }
;
return "";
}
/**
 * Checkboxes 1 to 8 each update qrp[N-1].Flag immediately; the _checked argument is not used, and
 * the current state is read from the widget.
 */
public static String  _checkbox1_checkedchange(boolean _checked) throws Exception{
if (mostCurrent._checkbox1.getChecked()) { 
mostCurrent._main._qrp[(int) (0)].Flag = _enabled_id;
 }else {
mostCurrent._main._qrp[(int) (0)].Flag = _disabled_id;
 };
return "";
}
public static String  _checkbox2_checkedchange(boolean _checked) throws Exception{
if (mostCurrent._checkbox2.getChecked()) { 
mostCurrent._main._qrp[(int) (1)].Flag = _enabled_id;
 }else {
mostCurrent._main._qrp[(int) (1)].Flag = _disabled_id;
 };
return "";
}
public static String  _checkbox3_checkedchange(boolean _checked) throws Exception{
if (mostCurrent._checkbox3.getChecked()) { 
mostCurrent._main._qrp[(int) (2)].Flag = _enabled_id;
 }else {
mostCurrent._main._qrp[(int) (2)].Flag = _disabled_id;
 };
return "";
}
public static String  _checkbox4_checkedchange(boolean _checked) throws Exception{
if (mostCurrent._checkbox4.getChecked()) { 
mostCurrent._main._qrp[(int) (3)].Flag = _enabled_id;
 }else {
mostCurrent._main._qrp[(int) (3)].Flag = _disabled_id;
 };
return "";
}
public static String  _checkbox5_checkedchange(boolean _checked) throws Exception{
if (mostCurrent._checkbox5.getChecked()) { 
mostCurrent._main._qrp[(int) (4)].Flag = _enabled_id;
 }else {
mostCurrent._main._qrp[(int) (4)].Flag = _disabled_id;
 };
return "";
}
public static String  _checkbox6_checkedchange(boolean _checked) throws Exception{
if (mostCurrent._checkbox6.getChecked()) { 
mostCurrent._main._qrp[(int) (5)].Flag = _enabled_id;
 }else {
mostCurrent._main._qrp[(int) (5)].Flag = _disabled_id;
 };
return "";
}
public static String  _checkbox7_checkedchange(boolean _checked) throws Exception{
if (mostCurrent._checkbox7.getChecked()) { 
mostCurrent._main._qrp[(int) (6)].Flag = _enabled_id;
 }else {
mostCurrent._main._qrp[(int) (6)].Flag = _disabled_id;
 };
return "";
}
public static String  _checkbox8_checkedchange(boolean _checked) throws Exception{
if (mostCurrent._checkbox8.getChecked()) { 
mostCurrent._main._qrp[(int) (7)].Flag = _enabled_id;
 }else {
mostCurrent._main._qrp[(int) (7)].Flag = _disabled_id;
 };
return "";
}
/**
 * Redraws the two device lists only while the detail page is showing.
 */
public static String  _display_all_sensor() throws Exception{
if (_disp_detail) { 
_display_devices();
 };
return "";
}
/**
 * Rebuilds both lists for the selected display. The row order here is the order that both
 * item-click handlers assume when mapping a position back to an array slot.
 */
public static String  _display_devices() throws Exception{
int _qrpused = 0;
int _i = 0;
int _j = 0;
_qrpused = 0;
// listview1 rows go in this order: four per BI box, one per sensor, eight per AI box, then one per
// scheduler. For example, with 2 BI boxes and 3 sensors, rows 0-7 are BI, rows 8-10 are sensors,
// and AI starts at row 11.
mostCurrent._listview1.Clear();
_qrpused = _current_qrp;
{
final int step4 = 1;
final int limit4 = (int) (_bi_box_num-1);
_i = (int) (0) ;
for (;_i <= limit4 ;_i = _i + step4 ) {
{
final int step5 = 1;
final int limit5 = (int) (3);
_j = (int) (0) ;
for (;_j <= limit5 ;_j = _j + step5 ) {
// Box i, channel j maps to slot i*4+j. Enabled rows get an ": Added" suffix and the enable image;
// all others get the disabled image.
if (mostCurrent._main._qrp[_qrpused].BI_Box[(int) (_i*4+_j)]==_enabled_id) { 
mostCurrent._listview1.AddTwoLinesAndBitmap(BA.ObjectToCharSequence(mostCurrent._submodule._get_bi_name(mostCurrent.activityBA,_i,_j)+": Added"),BA.ObjectToCharSequence(mostCurrent._main._rom_bi_box[_i].Description[_j]),(android.graphics.Bitmap)(mostCurrent._main._imgenable.getObject()));
 }else {
mostCurrent._listview1.AddTwoLinesAndBitmap(BA.ObjectToCharSequence(mostCurrent._submodule._get_bi_name(mostCurrent.activityBA,_i,_j)),BA.ObjectToCharSequence(mostCurrent._main._rom_bi_box[_i].Description[_j]),(android.graphics.Bitmap)(mostCurrent._main._imgarray[mostCurrent._submodule._img_disable_id].getObject()));
 };
 }
};
 }
};
{
final int step11 = 1;
final int limit11 = (int) (_sensor_num-1);
_i = (int) (0) ;
for (;_i <= limit11 ;_i = _i + step11 ) {
// Sensor i uses slot i of the Sensor array and takes its second line from _rom_sensor[i].
if (mostCurrent._main._qrp[_qrpused].Sensor[_i]==_enabled_id) { 
mostCurrent._listview1.AddTwoLinesAndBitmap(BA.ObjectToCharSequence(mostCurrent._submodule._get_sensor_name(mostCurrent.activityBA,_i)+": Added"),BA.ObjectToCharSequence(mostCurrent._main._rom_sensor[_i].Description),(android.graphics.Bitmap)(mostCurrent._main._imgenable.getObject()));
 }else {
mostCurrent._listview1.AddTwoLinesAndBitmap(BA.ObjectToCharSequence(mostCurrent._submodule._get_sensor_name(mostCurrent.activityBA,_i)),BA.ObjectToCharSequence(mostCurrent._main._rom_sensor[_i].Description),(android.graphics.Bitmap)(mostCurrent._main._imgarray[mostCurrent._submodule._img_disable_id].getObject()));
 };
 }
};
{
final int step17 = 1;
final int limit17 = (int) (_ai_box_num-1);
_i = (int) (0) ;
for (;_i <= limit17 ;_i = _i + step17 ) {
{
final int step18 = 1;
final int limit18 = (int) (7);
_j = (int) (0) ;
for (;_j <= limit18 ;_j = _j + step18 ) {
if (mostCurrent._main._qrp[_qrpused].AI_Box[(int) (_i*8+_j)]==_enabled_id) { 
mostCurrent._listview1.AddTwoLinesAndBitmap(BA.ObjectToCharSequence(mostCurrent._submodule._get_ai_name(mostCurrent.activityBA,_i,_j)+": Added"),BA.ObjectToCharSequence(mostCurrent._main._rom_ai_box[_i].Description[_j]),(android.graphics.Bitmap)(mostCurrent._main._imgenable.getObject()));
 }else {
mostCurrent._listview1.AddTwoLinesAndBitmap(BA.ObjectToCharSequence(mostCurrent._submodule._get_ai_name(mostCurrent.activityBA,_i,_j)),BA.ObjectToCharSequence(mostCurrent._main._rom_ai_box[_i].Description[_j]),(android.graphics.Bitmap)(mostCurrent._main._imgarray[mostCurrent._submodule._img_disable_id].getObject()));
 };
 }
};
 }
};
{
final int step24 = 1;
final int limit24 = (int) (_sch_num-1);
_i = (int) (0) ;
for (;_i <= limit24 ;_i = _i + step24 ) {
if (mostCurrent._main._qrp[_qrpused].Schdeduler[_i]==_enabled_id) { 
mostCurrent._listview1.AddTwoLinesAndBitmap(BA.ObjectToCharSequence(mostCurrent._submodule._get_sch_name(mostCurrent.activityBA,_i)+": Added"),BA.ObjectToCharSequence(mostCurrent._main._scheduler[_i].Description),(android.graphics.Bitmap)(mostCurrent._main._imgenable.getObject()));
 }else {
mostCurrent._listview1.AddTwoLinesAndBitmap(BA.ObjectToCharSequence(mostCurrent._submodule._get_sch_name(mostCurrent.activityBA,_i)),BA.ObjectToCharSequence(mostCurrent._main._scheduler[_i].Description),(android.graphics.Bitmap)(mostCurrent._main._imgarray[mostCurrent._submodule._img_disable_id].getObject()));
 };
 }
};
// listview2 rows go in this order: four per relay box, then three fixed Buzzer, Strobe and Horn
// rows, eight per AO box, and finally the Q-Displays.
mostCurrent._listview2.Clear();
{
final int step30 = 1;
final int limit30 = (int) (_bo_box_num-1);
_i = (int) (0) ;
for (;_i <= limit30 ;_i = _i + step30 ) {
{
final int step31 = 1;
final int limit31 = (int) (3);
_j = (int) (0) ;
for (;_j <= limit31 ;_j = _j + step31 ) {
if (mostCurrent._main._qrp[_qrpused].BO_Box[(int) (_i*4+_j)]==_enabled_id) { 
mostCurrent._listview2.AddTwoLinesAndBitmap(BA.ObjectToCharSequence(mostCurrent._submodule._get_relay_name(mostCurrent.activityBA,_i,_j)+": Added"),BA.ObjectToCharSequence(mostCurrent._main._rom_relay_box[_i].Description[_j]),(android.graphics.Bitmap)(mostCurrent._main._imgenable.getObject()));
 }else {
mostCurrent._listview2.AddTwoLinesAndBitmap(BA.ObjectToCharSequence(mostCurrent._submodule._get_relay_name(mostCurrent.activityBA,_i,_j)),BA.ObjectToCharSequence(mostCurrent._main._rom_relay_box[_i].Description[_j]),(android.graphics.Bitmap)(mostCurrent._main._imgarray[mostCurrent._submodule._img_disable_id].getObject()));
 };
 }
};
 }
};
// The three fixed rows read BuzStrHorn slots 0, 1 and 2 in that order.
if (mostCurrent._main._qrp[_qrpused].BuzStrHorn[(int) (0)]==_enabled_id) { 
mostCurrent._listview2.AddTwoLinesAndBitmap(BA.ObjectToCharSequence("Buzzer"+": Added"),BA.ObjectToCharSequence(mostCurrent._main._rom_buzstrhorn.Description[(int) (0)]),(android.graphics.Bitmap)(mostCurrent._main._imgenable.getObject()));
 }else {
mostCurrent._listview2.AddTwoLinesAndBitmap(BA.ObjectToCharSequence("Buzzer"),BA.ObjectToCharSequence(mostCurrent._main._rom_buzstrhorn.Description[(int) (0)]),(android.graphics.Bitmap)(mostCurrent._main._imgarray[mostCurrent._submodule._img_disable_id].getObject()));
 };
if (mostCurrent._main._qrp[_qrpused].BuzStrHorn[(int) (1)]==_enabled_id) { 
mostCurrent._listview2.AddTwoLinesAndBitmap(BA.ObjectToCharSequence("Strobe"+": Added"),BA.ObjectToCharSequence(mostCurrent._main._rom_buzstrhorn.Description[(int) (1)]),(android.graphics.Bitmap)(mostCurrent._main._imgenable.getObject()));
 }else {
mostCurrent._listview2.AddTwoLinesAndBitmap(BA.ObjectToCharSequence("Strobe"),BA.ObjectToCharSequence(mostCurrent._main._rom_buzstrhorn.Description[(int) (1)]),(android.graphics.Bitmap)(mostCurrent._main._imgarray[mostCurrent._submodule._img_disable_id].getObject()));
 };
if (mostCurrent._main._qrp[_qrpused].BuzStrHorn[(int) (2)]==_enabled_id) { 
mostCurrent._listview2.AddTwoLinesAndBitmap(BA.ObjectToCharSequence("Horn"+": Added"),BA.ObjectToCharSequence(mostCurrent._main._rom_buzstrhorn.Description[(int) (2)]),(android.graphics.Bitmap)(mostCurrent._main._imgenable.getObject()));
 }else {
mostCurrent._listview2.AddTwoLinesAndBitmap(BA.ObjectToCharSequence("Horn"),BA.ObjectToCharSequence(mostCurrent._main._rom_buzstrhorn.Description[(int) (2)]),(android.graphics.Bitmap)(mostCurrent._main._imgarray[mostCurrent._submodule._img_disable_id].getObject()));
 };
{
final int step52 = 1;
final int limit52 = (int) (_ao_box_num-1);
_i = (int) (0) ;
for (;_i <= limit52 ;_i = _i + step52 ) {
{
final int step53 = 1;
final int limit53 = (int) (7);
_j = (int) (0) ;
for (;_j <= limit53 ;_j = _j + step53 ) {
if (mostCurrent._main._qrp[_qrpused].AO_Box[(int) (_i*8+_j)]==_enabled_id) { 
mostCurrent._listview2.AddTwoLinesAndBitmap(BA.ObjectToCharSequence(mostCurrent._submodule._get_ao_name(mostCurrent.activityBA,_i,_j)+": Added"),BA.ObjectToCharSequence(mostCurrent._main._rom_ao_box[_i].Description[_j]),(android.graphics.Bitmap)(mostCurrent._main._imgenable.getObject()));
 }else {
mostCurrent._listview2.AddTwoLinesAndBitmap(BA.ObjectToCharSequence(mostCurrent._submodule._get_ao_name(mostCurrent.activityBA,_i,_j)),BA.ObjectToCharSequence(mostCurrent._main._rom_ao_box[_i].Description[_j]),(android.graphics.Bitmap)(mostCurrent._main._imgarray[mostCurrent._submodule._img_disable_id].getObject()));
 };
 }
};
 }
};
{
// Only Q-Displays whose own Flag is enabled get a row, so this part of the list changes length;
// the display being edited is listed too if it is enabled.
final int step59 = 1;
final int limit59 = (int) (7);
_i = (int) (0) ;
for (;_i <= limit59 ;_i = _i + step59 ) {
// Rows are numbered from 1 in the text, so index 0 appears as "Q-D# 1".
if (mostCurrent._main._qrp[_i].Flag==_enabled_id) { 
if (mostCurrent._main._qrp[_qrpused].QRP[_i]==_enabled_id) { 
mostCurrent._listview2.AddTwoLinesAndBitmap(BA.ObjectToCharSequence("Q-D# "+BA.NumberToString((_i+1))+": Added"),BA.ObjectToCharSequence(mostCurrent._main._qrp[_i].Description),(android.graphics.Bitmap)(mostCurrent._main._imgenable.getObject()));
 }else {
mostCurrent._listview2.AddTwoLinesAndBitmap(BA.ObjectToCharSequence("Q-D# "+BA.NumberToString((_i+1))),BA.ObjectToCharSequence(mostCurrent._main._qrp[_i].Description),(android.graphics.Bitmap)(mostCurrent._main._imgarray[mostCurrent._submodule._img_disable_id].getObject()));
 };
 };
 }
};
return "";
}
/**
 * Marks main for saving, stops the timer, closes the port and finishes the screen.
 */
public static String  _end_process() throws Exception{
mostCurrent._main._save_id = (byte) (1);
_start_reading_ao_timer.setEnabled(Common.False);
mostCurrent._usb_astreams1.Close();
mostCurrent._activity.Finish();
return "";
}
/**
 * Decodes the two characters at _d_pointer and moves past them, so consecutive calls read
 * consecutive hex pairs.
 */
public static int  _get_hexvalue() throws Exception{
int _value = 0;
_value = _asc2hex(Common.BytesToString(_rx_message,_d_pointer,(int) (2),"UTF8"));
_d_pointer = (int) (_d_pointer+2);
return _value;
}
/**
 * Java evaluates the left call first, so the first pair is the high byte. For example, "1234"
 * gives 0x12*256 + 0x34 = 4660.
 */
public static long  _get_intvalue() throws Exception{
return _get_hexvalue()*256L+_get_hexvalue();
}
/**
 * Combines two 16-bit values, eight hex characters in all, with the first one as the high half.
 */
public static long  _get_longvalue() throws Exception{
return _get_intvalue()*65536L+_get_intvalue();
}
/**
 * Runs from initializeGlobals before activity_create on every create. It resets the counts and
 * buffers and creates the wrappers that the layout load then uses.
 */
public static String  _globals() throws Exception{
mostCurrent._usb_astreams1 = new felUsbSerial();
_bi_box_num = 0;
_sensor_num = 0;
_ai_box_num = 0;
_bo_box_num = 0;
_ao_box_num = 0;
_sch_num = 0;
_qrp_num = 0;
_current_qrp = 0;
_disp_detail = Common.False;
_buffer_header = 0;
_buffer_tail = 0;
// Both buffers are 2048 bytes, and _re_buf_len must match _rx_buf's length because every ring
// index is reduced by it.
_rx_buf = new byte[(int) (2048)];
_re_buf_len = (int) (2048);
_rx_message = new byte[(int) (2048)];
_rx_msg_num = 0;
mostCurrent._btnexitwifi = new ButtonWrapper();
_d_pointer = 0;
// These two values define every enabled or disabled comparison in this screen.
_disabled_id = (byte) (0);
_enabled_id = (byte) (1);
mostCurrent._listview1 = new ListViewWrapper();
mostCurrent._listview2 = new ListViewWrapper();
mostCurrent._checkbox1 = new CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._checkbox2 = new CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._checkbox3 = new CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._checkbox4 = new CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._checkbox5 = new CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._checkbox6 = new CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._checkbox7 = new CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._checkbox8 = new CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._button1 = new ButtonWrapper();
mostCurrent._button2 = new ButtonWrapper();
mostCurrent._button3 = new ButtonWrapper();
mostCurrent._button4 = new ButtonWrapper();
mostCurrent._button5 = new ButtonWrapper();
mostCurrent._button6 = new ButtonWrapper();
mostCurrent._button7 = new ButtonWrapper();
mostCurrent._button8 = new ButtonWrapper();
mostCurrent._panel2 = new PanelWrapper();
mostCurrent._panel1 = new PanelWrapper();
mostCurrent._button9 = new ButtonWrapper();
mostCurrent._label11 = new LabelWrapper();
return "";
}
// returns the low byte of the value as two uppercase hex characters
public static String  _hex2asc(int _value) throws Exception{
int _low_byte = 0;
int _high_nibble = 0;
int _low_nibble = 0;
_low_byte = (int) (_value%256);
// For example, 200 gives a high nibble of 12 and a low nibble of 8, which map to 12+55 = 67 ('C')
// and 8+48 = 56 ('8'), so the result is "C8".
_high_nibble = (int) (_low_byte/16.0);
_low_nibble = _low_byte%16;
if (_high_nibble<10) { 
_high_nibble = _high_nibble+48;
 }else {
_high_nibble = _high_nibble+55;
 };
if (_low_nibble<10) { 
_low_nibble = _low_nibble+48;
 }else {
_low_nibble = _low_nibble+55;
 };
return BA.ObjectToString(Common.Chr(_high_nibble))+BA.ObjectToString(Common.Chr(_low_nibble));
}
/**
 * Toggles the slot that sits under the clicked row, following the listview1 order built by
 * _display_devices, then redraws.
 */
public static String  _listview1_itemclick(int _position,Object _value) throws Exception{
int _index = 0;
// Rows below the BI count map straight to BI_Box slots, because the BI rows start at row 0.
if (_position<_bi_box_num*4) { 
if (mostCurrent._main._qrp[_current_qrp].BI_Box[_position]==_enabled_id) { 
mostCurrent._main._qrp[_current_qrp].BI_Box[_position] = _disabled_id;
 }else {
mostCurrent._main._qrp[_current_qrp].BI_Box[_position] = _enabled_id;
 };
 }else if (_position<_bi_box_num*4+_sensor_num) { 
_index = (int) (_position-_bi_box_num*4);
if (mostCurrent._main._qrp[_current_qrp].Sensor[_index]==_enabled_id) { 
mostCurrent._main._qrp[_current_qrp].Sensor[_index] = _disabled_id;
 }else {
mostCurrent._main._qrp[_current_qrp].Sensor[_index] = _enabled_id;
 };
 }else if (_position<_bi_box_num*4+_ai_box_num*8+_sensor_num) { 
// For example, with 2 BI boxes, 3 sensors and 1 AI box, row 12 falls here and toggles
// AI_Box[12-8-3] = AI_Box[1].
_index = (int) (_position-_bi_box_num*4-_sensor_num);
if (mostCurrent._main._qrp[_current_qrp].AI_Box[_index]==_enabled_id) { 
mostCurrent._main._qrp[_current_qrp].AI_Box[_index] = _disabled_id;
 }else {
mostCurrent._main._qrp[_current_qrp].AI_Box[_index] = _enabled_id;
 };
 }else {
// All remaining rows map to schedulers.
_index = (int) (_position-_bi_box_num*4-_ai_box_num*8-_sensor_num);
if (mostCurrent._main._qrp[_current_qrp].Schdeduler[_index]==_enabled_id) { 
mostCurrent._main._qrp[_current_qrp].Schdeduler[_index] = _disabled_id;
 }else {
mostCurrent._main._qrp[_current_qrp].Schdeduler[_index] = _enabled_id;
 };
 };
_display_all_sensor();
return "";
}
/**
 * Toggles the slot under the clicked listview2 row, using the same row order as _display_devices,
 * then redraws.
 */
public static String  _listview2_itemclick(int _position,Object _value) throws Exception{
int[] _qrp_index = null;
int _count = 0;
int _i = 0;
int _index = 0;
// the list shows only the enabled Q-Displays, so map list rows to display numbers
_qrp_index = new int[(int) (8)];
// For example, if only displays 1 and 4 are enabled, _qrp_index becomes {1, 4} and _count is 2.
for (_i = 0; _i <= 7; _i++) {
if (mostCurrent._main._qrp[_i].Flag==_enabled_id) { 
_qrp_index[_count] = _i;
_count = _count+1;
 };
}
// Rows below four times the relay-box count map straight to BO_Box slots.
if (_position<_bo_box_num*4) { 
if (mostCurrent._main._qrp[_current_qrp].BO_Box[_position]==_enabled_id) { 
mostCurrent._main._qrp[_current_qrp].BO_Box[_position] = _disabled_id;
 }else {
mostCurrent._main._qrp[_current_qrp].BO_Box[_position] = _enabled_id;
 };
 }else if (_position<_bo_box_num*4+3) { 
// The next three rows map to BuzStrHorn slots 0 to 2.
_index = (int) (_position-_bo_box_num*4);
if (mostCurrent._main._qrp[_current_qrp].BuzStrHorn[_index]==_enabled_id) { 
mostCurrent._main._qrp[_current_qrp].BuzStrHorn[_index] = _disabled_id;
 }else {
mostCurrent._main._qrp[_current_qrp].BuzStrHorn[_index] = _enabled_id;
 };
 }else if (_position<_bo_box_num*4+_ao_box_num*8+3) { 
// AO rows come after the relay rows and the three fixed rows, eight per box.
_index = (int) (_position-_bo_box_num*4-3);
if (mostCurrent._main._qrp[_current_qrp].AO_Box[_index]==_enabled_id) { 
mostCurrent._main._qrp[_current_qrp].AO_Box[_index] = _disabled_id;
 }else {
mostCurrent._main._qrp[_current_qrp].AO_Box[_index] = _enabled_id;
 };
 }else if (_position<_bo_box_num*4+_ao_box_num*8+3+8) { 
// Q-Display rows are translated through _qrp_index. With 1 relay box and 1 AO box, row 16 selects
// _qrp_index[16-4-8-3] = _qrp_index[1] = 4 and toggles QRP[4]. Rows past these ranges change
// nothing.
_index = _qrp_index[(int) (_position-_bo_box_num*4-_ao_box_num*8-3)];
if (mostCurrent._main._qrp[_current_qrp].QRP[_index]==_enabled_id) { 
mostCurrent._main._qrp[_current_qrp].QRP[_index] = _disabled_id;
 }else {
mostCurrent._main._qrp[_current_qrp].QRP[_index] = _enabled_id;
 };
 };
_display_all_sensor();
return "";
}
/**
 * Switches to the detail panel for _current_qrp, shows its 1-based number in the label and title,
 * and draws its lists.
 */
public static String  _load_page2() throws Exception{
_disp_detail = Common.True;
mostCurrent._panel1.setVisible(Common.False);
mostCurrent._panel2.setVisible(Common.True);
mostCurrent._label11.setText(BA.ObjectToCharSequence(" Q-Display #"+BA.NumberToString(_current_qrp+1)));
mostCurrent._activity.setTitle(BA.ObjectToCharSequence("Q-Display #"+BA.NumberToString(_current_qrp+1)+" Config"));
// Opening the page always sets Update_ID to 1, whatever its previous value.
mostCurrent._main._qrp[_current_qrp].Update_ID = (byte) (1);
_display_all_sensor();
return "";
}
/**
 * Opens only the first USB device, as a serial port using the "serial" event prefix, which matches
 * _serial_dataavailable below.
 */
public static String  _open_usb_port() throws Exception{
UsbManagerWrapper.UsbDeviceWrapper _device = null;
Common.LogImpl("038600706","Open USB Port...",0);
// With no devices, only a toast is shown and the port stays closed.
if (mostCurrent._main._manager.GetDevices().length==0) { 
Common.ToastMessageShow(BA.ObjectToCharSequence("No connected usb devices."),Common.False);
 }else {
_device = new UsbManagerWrapper.UsbDeviceWrapper();
_device = mostCurrent._main._manager.GetDevices()[(int) (0)];
// Without permission, a request is made and the port is not opened this time; the user is asked to
// try again.
if (!mostCurrent._main._manager.HasPermission(_device.getObject())) { 
Common.ToastMessageShow(BA.ObjectToCharSequence("Please allow connection and click again."),Common.False);
mostCurrent._main._manager.RequestPermission(_device.getObject());
 }else {
// An already open stream is closed first, so reopening on resume does not leave two readers.
if (mostCurrent._usb_astreams1.IsInitialized()) { 
mostCurrent._usb_astreams1.Close();
 };
try {
// The port is set to 19200 baud with 8 data bits and 2 stop bits before reading starts.
mostCurrent._usb_astreams1.Initialize("serial",_device.getObject(),(int) (-1));
mostCurrent._usb_astreams1.setBaudRate((int) (19200));
mostCurrent._usb_astreams1.setDataBits((int) (8));
mostCurrent._usb_astreams1.setStopBits((int) (2));
mostCurrent._usb_astreams1.StartReading(processBA);
 } 
       catch (Exception e) {
// Any failure while opening is stored as the last exception and reported in a message box; the
// method itself does not throw.
processBA.setLastException(e);
Common.Msgbox(BA.ObjectToCharSequence("No devices found on USB port! Check USB cable and Cycle the main board power."),BA.ObjectToCharSequence("USB Port"),mostCurrent.activityBA);
 };
 };
 };
return "";
}
/**
 * Runs once per process, which is why _activity_create can call Initialize on this timer only on
 * the first create.
 */
public static String  _process_globals() throws Exception{
_start_reading_ao_timer = new Timer();
return "";
}
/**
 * Logs the data, then writes it to the port as UTF-8.
 */
public static String  _send_string_to_usb(String _data) throws Exception{
long _start_time = 0L;
Common.LogImpl("038666243",_data,0);
// long strings are written in 300-character chunks with a 150 ms pause between them
if (_data.length()>300) { 
// The wait is a busy loop on the calling thread. For example, 700 characters are written as 300, a
// wait, 300, another wait, and then 100, blocking for about 300 ms.
while (_data.length()>300) {
mostCurrent._usb_astreams1.Write(_data.substring(0,300).getBytes("UTF8"));
_data = _data.substring(300);
_start_time = DateTime.getNow();
while (DateTime.getNow()-_start_time<150) {
}
}
mostCurrent._usb_astreams1.Write(_data.getBytes("UTF8"));
 }else {
mostCurrent._usb_astreams1.Write(_data.getBytes("UTF8"));
 };
return "";
}
/**
 * The whole packet is logged, the CR included.
 */
public static String  _serial_dataavailable(byte[] _buffer) throws Exception{
int _length = 0;
int _k = 0;
Common.LogImpl("037683203",Common.BytesToString(_buffer,(int) (0),(int) (_buffer.length),"UTF8"),0);
// Copies the received bytes into the ring at _buffer_header and advances the header modulo the
// ring length.
_length = _buffer.length;
// received bytes wrap around the end of the ring buffer
for (_k = 0; _k <= _length-1; _k++) {
// For example, with the header at 2046 and 4 new bytes, they land at indexes 2046, 2047, 0 and 1,
// and the header becomes 2.
_rx_buf[(int) ((_buffer_header+_k)%_re_buf_len)] = _buffer[_k];
}
_buffer_header = (int) ((_buffer_header+_length)%_re_buf_len);
// a complete message ends with CR
if (_buffer_header>5 && _rx_buf[(int) (_buffer_header-1)]==13) { 
// Only the last received byte is tested, so data that ends mid-message waits for the next chunk. A
// CR that lands when the header is 5 or less is not acted on.
_rx_msg_num = (int) (1);
_check_ai_message();
 };
return "";
}
/**
 * Resets scheduler _index to defaults: disabled, 09:00 to 10:00, both dates set to now, frequency
 * everyday, the default name, and all 128 relay entries set to 0.
 */
public static String  _set_default_sch(int _index) throws Exception{
int _i = 0;
mostCurrent._main._scheduler[_index].Enabled_Flag = _disabled_id;
mostCurrent._main._scheduler[_index].Start_Time = DateTime.TimeParse("09:00:00");
mostCurrent._main._scheduler[_index].End_Time = DateTime.TimeParse("10:00:00");
mostCurrent._main._scheduler[_index].Start_Date = DateTime.getNow();
mostCurrent._main._scheduler[_index].End_Date = DateTime.getNow();
mostCurrent._main._scheduler[_index].Frequency = mostCurrent._main._everyday;
mostCurrent._main._scheduler[_index].Description = mostCurrent._submodule._get_sch_name(mostCurrent.activityBA,_index);
for (_i = 0; _i <= 127; _i++) {
mostCurrent._main._scheduler[_index].relay[_i] = 0;
}
return "";
}
/**
 * Writes the same value into every slot of the current display that the lists show, using the same
 * installed counts, so the lists and the stored data stay in step.
 */
public static String  _set_value(int _value) throws Exception{
int _i = 0;
for (_i = 0; _i <= _bi_box_num*4-1; _i++) {
mostCurrent._main._qrp[_current_qrp].BI_Box[_i] = (byte) (_value);
}
for (_i = 0; _i <= _sensor_num-1; _i++) {
mostCurrent._main._qrp[_current_qrp].Sensor[_i] = (byte) (_value);
}
for (_i = 0; _i <= _ai_box_num*8-1; _i++) {
mostCurrent._main._qrp[_current_qrp].AI_Box[_i] = (byte) (_value);
}
for (_i = 0; _i <= _sch_num-1; _i++) {
mostCurrent._main._qrp[_current_qrp].Schdeduler[_i] = (byte) (_value);
}
for (_i = 0; _i <= _bo_box_num*4-1; _i++) {
mostCurrent._main._qrp[_current_qrp].BO_Box[_i] = (byte) (_value);
}
for (_i = 0; _i <= 2; _i++) {
mostCurrent._main._qrp[_current_qrp].BuzStrHorn[_i] = (byte) (_value);
}
for (_i = 0; _i <= _ao_box_num*8-1; _i++) {
mostCurrent._main._qrp[_current_qrp].AO_Box[_i] = (byte) (_value);
}
// All eight QRP slots are set, including those of displays that are not enabled and so have no row
// in listview2.
for (_i = 0; _i <= 7; _i++) {
mostCurrent._main._qrp[_current_qrp].QRP[_i] = (byte) (_value);
}
return "";
}
/**
 * Disables the timer first so ticks cannot pile up while the request is written.
 */
public static String  _start_reading_ao_timer_tick() throws Exception{
_start_reading_ao_timer.setEnabled(Common.False);
// without an open port the timer stays off and nothing is sent
if (mostCurrent._usb_astreams1.IsInitialized()==Common.False) { 
return "";
 };
// Both ring indices return to 0 before each request, so the reply is parsed from the start of
// _rx_buf.
_buffer_tail = (int) (0);
_buffer_header = (int) (0);
// The request string ends with CR.
_send_string_to_usb(">R03B5"+BA.ObjectToString(Common.Chr(13)));
// Re-enables the timer at 3000 ms, so a request goes out about every three seconds while the port
// is open.
_start_reading_ao_timer.setEnabled(Common.True);
_start_reading_ao_timer.setInterval((long) (3000));
return "";
}
}
