/*
 * Drives a USB serial link to a device the screen calls an AI-Box. It polls the box every two
 * seconds and shows eight channel readings plus calibration details for the address picked in a
 * spinner. The lifecycle methods build one process-wide BA. After the first layout pass they build
 * an activity BA that raises the globals, activity_create and activity_resume subs, in that order.
 * The timer tick sends requests that alternate between two codes, and the serial callback puts the
 * incoming bytes in a 2048-byte ring. A reply ending in CR is checksum-checked and parsed into
 * _ai_reading or _ao_box_info before the label and buttons are redrawn. The ring indexes,
 * _comm_status and _cmd_count are static state shared by every event sub. The channel and exit
 * buttons only set _comm_status, and the next tick performs the matching write.
 */
package com.qc.mmi;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class cal_ai extends Activity implements B4AActivity{
	/**
	 * Instance whose views the static event subs use. onCreate and onResume set it, and onPause
	 * clears it unless dontPause is set.
	 */
	public static cal_ai mostCurrent;
	/**
	 * Set once WaitForLayout has measured the layout, so afterFirstLayout runs once per create
	 * cycle. Each onCreate resets it to false.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create of the process has been raised. It is passed to that
	 * sub as FirstTime, where it gates the one-time timer setup.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Built by the first onCreate of the process and reused by later instances, so the loaded sub
	 * table and the static timer outlive a recreated activity.
	 */
	public static BA processBA;
    BA activityBA;
    ActivityWrapper _activity;
    java.util.ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = true;
	public static final boolean includeTitle = true;
    /**
     * Weak handle to an instance that paused without finishing. The next onCreate finishes it if
     * it is still alive and is not the new instance, and onDestroy clears it.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * When true, onPause still raises activity_pause but leaves mostCurrent and the paused flag
     * unchanged.
     */
    public static boolean dontPause;
    /**
     * Cached answers to whether activity_keypress and activity_keyup subs exist. They are looked
     * up on the first key event, and null means not checked yet.
     */
    private Boolean onKeySubExist = null, onKeyUpSubExist = null;
	/**
	 * The click subs write 3 or 4 here and the reply parser writes 1. _display_all_sensor swaps 0
	 * and 5 on every call, and the timer tick reads the value to choose what to send.
	 */
	public static int _comm_status = 0;
	/**
	 * Next write slot in _rx_buf. The serial callback advances it modulo _re_buf_len, and
	 * _send_comm_to_sensor resets it to 0 before each request.
	 */
	public static int _buffer_header = 0;
	/**
	 * Next unread slot in _rx_buf. _check_ai_message moves it forward, or jumps it to
	 * _buffer_header to throw away data that does not start with 'A'.
	 */
	public static int _buffer_tail = 0;
	/**
	 * Ring of raw serial bytes. _globals allocates it with 2048 bytes.
	 */
	public static byte[] _rx_buf = null;
	/**
	 * Ring length used in every modulo on the two indexes. It must equal _rx_buf.length, and
	 * _globals sets both to 2048.
	 */
	public static int _re_buf_len = 0;
	/**
	 * Straight copy of one reply without its leading 'A', ending with the CR. _get_hexvalue reads
	 * it two characters at a time.
	 */
	public static byte[] _rx_message = null;
	/**
	 * Number of complete replies waiting. The serial callback sets it to 1 when the data ends in
	 * CR, and the parser counts it down or clears it.
	 */
	public static int _rx_msg_num = 0;
	/**
	 * Eight channel readings, one byte each, so 0 to 255 before the display divides by ten. Index
	 * 0 is CH1.
	 */
	public static int[] _ai_reading = null;
	public Common __c = null;
	public anywheresoftware.b4a.objects.usb.felUsbSerial _usb_astreams1 = null;
	/**
	 * Last decoded info reply. Its arrays exist only after Initialize, which _activity_create
	 * calls before the first request can go out.
	 */
	public _ai_box_cal_info1 _ao_box_info = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _checkbox1 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _checkbox2 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _checkbox3 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _checkbox4 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _checkbox5 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _checkbox6 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _checkbox7 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _checkbox8 = null;
/**
 * Status label. _display_all_sensor sets its text, color and size from _comm_status.
 */
public anywheresoftware.b4a.objects.LabelWrapper _lbcal_ao = null;
/**
 * Checked means 4mA mode: the display shows the 4mA A/D values and status, and a calibration sends
 * "04" instead of "05".
 */
public anywheresoftware.b4a.objects.CompoundButtonWrapper.RadioButtonWrapper _radiobutton1 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.RadioButtonWrapper _radiobutton2 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btndigidown1 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btndigidown2 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btndigidown3 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btndigiup1 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btndigiup2 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btndigiup3 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnexitwifi = null;
/**
 * Zero-based channel index set by the channel buttons, e.g. 2 for the button labelled CAL CH3.
 * _get_cal_string writes it into every channel field.
 */
public static int _cal_ch = 0;
/**
 * Character offset into _rx_message for the next _get_hexvalue. It is reset to 0 at the start of
 * each parse, and each read adds 2.
 */
public static int _d_pointer = 0;
/**
 * Set to 1 after an "03" request or a calibration and to 0 after "02". When a reply arrives, 1
 * routes it to _assign_ai_info and 0 to _assign_ai_data.
 */
public static int _cmd_count = 0;
/**
 * Process-wide poll timer, created in _process_globals and initialized only on the first create,
 * so a recreated activity reuses the same object.
 */
public static anywheresoftware.b4a.objects.Timer _start_reading_ao_timer = null;
/**
 * Holds 16 entries. The selected index 0 to 15 becomes the two hex address characters of each
 * request, e.g. index 10 gives "0A".
 */
public anywheresoftware.b4a.objects.SpinnerWrapper _spnao_box = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btndigiup0 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btndigidown0 = null;
public anywheresoftware.b4a.samples.httputils2.httputils2service _httputils2service = null;
public b4a.example.dateutils _dateutils = null;
public com.qc.mmi.main _main = null;
public com.qc.mmi.boot _boot = null;
public com.qc.mmi.starter _starter = null;
public com.qc.mmi.q_view _q_view = null;
public com.qc.mmi.cal_ao _cal_ao = null;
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
public com.qc.mmi.filetranser _filetranser = null;
public com.qc.mmi.help_tips _help_tips = null;
public com.qc.mmi.mailmod _mailmod = null;
public com.qc.mmi.select_email _select_email = null;
public com.qc.mmi.self_prog _self_prog = null;
public com.qc.mmi.submodule _submodule = null;
public com.qc.mmi.usb_port _usb_port = null;

/**
 * Runs the process-global setup of the main class by reflection, building the class name from the
 * package. Any failure, including a missing class or method, is rethrown as RuntimeException.
 */
public static void initializeProcessGlobals() {
             try {
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
    }
@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so that WaitForLayout and afterFirstLayout can tell whether this instance is
        // still the current one.
        mostCurrent = this;
		// Only the first create of the process builds processBA, loads the sub table of this class
		// and records the display density for layout scaling. Later creates reuse it and finish
		// the older instance kept in previousOne.
		if (processBA == null) {
			processBA = new BA(getApplicationContext(), null, null, "com.qc.mmi", "com.qc.mmi.cal_ai");
			processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
            
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (cal_ai).");
				p.finish();
			}
		}
        // The activity counts as paused until afterFirstLayout clears the flag after
        // activity_create has run.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        if (fullScreen) {
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
        			WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
		// Cleared here and set again in afterFirstLayout once the new activity BA exists.
		processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        // The layout size is not known inside onCreate, so WaitForLayout polls for it. wl is also
        // passed to startFromActivity, and the 5 ms post happens only when that call returns true.
        WaitForLayout wl = new WaitForLayout();
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Re-posts itself every 5 ms until the layout has a width. It then pins the measured size into
	 * the layout params and runs afterFirstLayout once.
	 */
	static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout)
				return;
			if (mostCurrent == null)
				return;
            
			// A width of 0 means the first layout pass has not happened yet.
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			// Fixes the params to the measured pixel size before activity_create loads the layout
			// file into it.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	/**
	 * Builds the activity BA, then raises globals before activity_create so the ring buffers and
	 * view wrappers exist when the create sub uses them. It then raises activity_resume itself,
	 * because onResume skipped that step while activityBA was null.
	 */
	private void afterFirstLayout() {
        // A newer instance may have been created while the layout was pending, and only the
        // current one goes on.
        if (this != mostCurrent)
			return;
        activityBA = new BA(this, layout, processBA, "com.qc.mmi", "com.qc.mmi.cal_ai");
        
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        // Restarts view id numbering for the views the layout file will create.
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        // The SHELL and CREATE events and the rebinding of the activity wrapper happen only in the
        // framework's shell mode.
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "com.qc.mmi.cal_ai", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
        }
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (cal_ai) Create " + (isFirst ? "(first time)" : "") + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		// Cleared after activity_create so later creates in this process pass false.
		isFirst = false;
		// Checked again after activity_create. If another instance is current by now, the resume
		// steps are left to it.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (cal_ai) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // invalidateOptionsMenu exists from API 11 and is reached by reflection. It rebuilds the
        // menu with any items added during activity_create.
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
		// The list is created lazily. onCreateOptionsMenu turns its items into menu entries.
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
		try {
	        // The action bar home button is enabled only when an activity_actionbarhomeclick sub
	        // exists. Both ActionBar calls go through reflection.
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
		// With no items added, false tells Android to show no menu.
		if (menuItems == null)
			return false;
		for (final B4AMenuItem bmi : menuItems) {
			android.view.MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
            if (android.os.Build.VERSION.SDK_INT >= 11) {
				try {
                    if (bmi.addToBar) {
				        // 1 is MenuItem.SHOW_AS_ACTION_IF_ROOM.
				        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, 1);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
			// A tap raises the sub named by the lowercased event name plus "_click".
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
        
		return true;
	}   
 @Override
 public boolean onOptionsItemSelected(android.view.MenuItem item) {
    // The action bar home button raises activity_actionbarhomeclick and consumes the tap. Other
    // items go to the default handling.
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
    public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       // Raised only when the sub exists.
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	private class B4AMenuItemsClickListener implements android.view.MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		public boolean onMenuItemClick(android.view.MenuItem item) {
			// The item title is passed as the event sender.
			processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    public static Class<?> getObject() {
		return cal_ai.class;
	}
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // A hook that returns true consumes the key before any sub is asked.
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			// On API 18 and later the back key is handled by a posted HandleKeyDelayed and
			// reported as consumed at once. The sub's answer, and any finish, come after onKeyDown
			// returns.
			if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK &&
					android.os.Build.VERSION.SDK_INT >= 18) {
				HandleKeyDelayed hk = new HandleKeyDelayed();
				hk.kc = keyCode;
				BA.handler.post(hk);
				return true;
			}
			else {
				// Other keys run the sub at once. When it returns false, the key falls through to
				// the default handling.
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
			// A null or true result consumes the key. False on back finishes the activity, and
			// false on any other key returns false. This class's _activity_keypress returns true
			// for every key except back after "Yes".
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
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
			// Same rule as for key down: null or true consumes the key, and false falls through to
			// super.
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
                return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
		// Stored so that later getIntent calls see the newest intent.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        // _activity is null when afterFirstLayout never ran, so there is nothing to pause.
        if (_activity == null)
            return;
        if (this != mostCurrent)
			return;
		// Any open message box is dismissed before activity_pause is raised.
		anywheresoftware.b4a.Msgbox.dismiss(true);
        if (!dontPause)
            BA.LogInfo("** Activity (cal_ai) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        else
            BA.LogInfo("** Activity (cal_ai) Pause event (activity is not paused). **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }

        // An instance that stays alive after pausing is remembered so the next onCreate can finish
        // it.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		// A destroyed instance must not be finished again by the next onCreate.
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    @Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	// Posted so that activity_resume runs after onResume returns, and only if this
        	// instance is still current then.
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
			// Skips when another instance became current, or this one paused again, before the
			// post ran.
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
            processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (cal_ai) Resume **");
		    if (mostCurrent != null)
		        processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	    android.content.Intent data) {
		processBA.onActivityResult(requestCode, resultCode, data);
        // The hook gets only the two codes, not the intent.
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
	private static void initializeGlobals() {
		// Raises the globals sub, which resets every activity global. afterFirstLayout calls this
		// before activity_create.
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
    public void onRequestPermissionsResult(int requestCode,
        String permissions[], int[] grantResults) {
        // Raises one activity_permissionresult event per permission, with a result of 0
        // (PackageManager.PERMISSION_GRANTED) passed as true. grantResults needs at least as many
        // entries as permissions.
        for (int i = 0;i < permissions.length;i++) {
            Object[] o = new Object[] {permissions[i], grantResults[i] == 0};
            processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
        }
            
    }

public static String  _activity_create(boolean _firsttime) throws Exception{
int _i = 0;
// Loading the layout binds the views to the wrappers allocated in _globals, and every later view
// access depends on it.
mostCurrent._activity.LoadLayout("cal_AI",mostCurrent.activityBA);
// activity_resume follows right after create and opens the port again. That second call closes the
// stream that is already initialized and reopens it.
_open_usb_port();
_init_string();
// The timer is a process global, so it is initialized only on FirstTime. Its event prefix routes
// each tick to _start_reading_ao_timer_tick.
if (_firsttime) { 
_start_reading_ao_timer.Initialize(processBA,"Start_Reading_AO_Timer",(long) (2000));
 };
_start_reading_ao_timer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
// Allocates the two 8-entry A/D arrays. _assign_ai_info writes into them, so this must happen
// before any reply is parsed.
mostCurrent._ao_box_info.Initialize();
 // one spinner entry per box address
{
final int step17 = 1;
final int limit17 = (int) (15);
for (_i = (int) (0); (step17 > 0 && _i <= limit17) || (step17 < 0 && _i >= limit17); _i = ((int)(0 + _i + step17)) ) {
mostCurrent._spnao_box.Add("CAL AI-Box-"+BA.NumberToString(_i));
 }
};
// Starts in 4mA mode.
mostCurrent._radiobutton1.setChecked(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._radiobutton2.setChecked(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._spnao_box.setSelectedIndex((int) (0));
// Status 5 is the polling state, but _display_all_sensor below swaps it to 0. The label therefore
// ends up showing the offline text until a reply sets status 1.
_comm_status = (int) (5);
mostCurrent._lbcal_ao.setText(BA.ObjectToCharSequence("Polling Device......"));
mostCurrent._lbcal_ao.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Yellow);
mostCurrent._lbcal_ao.setTextSize((float) (18));
_display_all_sensor();
return "";
}
public static boolean  _activity_keypress(int _keycode) throws Exception{
int _result = 0;
// Only the back key asks for confirmation. Every other key returns true and is consumed.
if (_keycode==anywheresoftware.b4a.keywords.Common.KeyCodes.KEYCODE_BACK) { 
_result = anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("Do you really want to quit the program ?"),BA.ObjectToCharSequence("A T T E N T I O N"),"Yes","","No",(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null),mostCurrent.activityBA);
if (_result==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
// Sends the same "<" write that the exit path of the timer tick sends, then closes the port before
// finishing.
_clear_passthrough_usb();
mostCurrent._usb_astreams1.Close();
mostCurrent._activity.Finish();
// Returning false after Finish makes HandleKeyDelayed treat the back key as unhandled, so finish()
// is also called there.
if (true) return anywheresoftware.b4a.keywords.Common.False;
 };
 };
// "No", or any key other than back, returns true and keeps the activity open.
return anywheresoftware.b4a.keywords.Common.True;
}
/**
 * The timer is stopped and the port closed while paused so that no USB traffic or UI updates run
 * without a visible activity. Resume opens the port again.
 */
public static String  _activity_pause(boolean _userclosed) throws Exception{
_start_reading_ao_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._usb_astreams1.Close();
return "";
}
public static String  _activity_resume() throws Exception{
// Re-enables the timer that activity_pause stopped.
_start_reading_ao_timer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
// Reopens the port that activity_pause closed. Without a permitted device only a toast appears,
// and the ticks skip polling.
_open_usb_port();
return "";
}
public static String  _add_checksum(String _mystr) throws Exception{
byte[] _chk_str = null;
int _last_value = 0;
int _total_count = 0;
int _j = 0;
// Works on the UTF-8 bytes. The first character is left out of the sum, and in both callers that
// character is '>'.
_chk_str = _mystr.getBytes("UTF8");
// Last index. A string of zero or one characters leaves the loop empty, so the checksum is "00".
_last_value = (int) ((_chk_str.length-1));
_total_count = 0;
 // sum of all bytes except the first one
{
final int step35 = 1;
final int limit35 = _last_value;
for (_j = (int) (1); (step35 > 0 && _j <= limit35) || (step35 < 0 && _j >= limit35); _j = ((int)(0 + _j + step35)) ) {
_total_count = (int) (_total_count+_chk_str[_j]);
 }
};
// For ">00pAI03" the bytes summed are 48+48+112+65+73+48+51 = 445, and 445 % 256 = 189, so "BD"
// and a CR are appended.
if (true) return _mystr+_hex2asc(_total_count%256)+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (13)));
return "";
}
public static int  _asc2hex(String _str10) throws Exception{
byte[] _ahex = null;
 // converts two hex characters to their value, 255 if invalid
_ahex = _str10.getBytes("UTF8");
// Uppercase letters map by -55 ('A' 65 gives 10) and digits by -48 ('7' 55 gives 7), so lowercase
// letters land outside 0 to 15. Only the first two bytes are read, and a shorter string throws
// ArrayIndexOutOfBoundsException.
if (_ahex[(int) (0)]>=65) { 
_ahex[(int) (0)] = (byte) (_ahex[(int) (0)]-55);
 }else {
_ahex[(int) (0)] = (byte) (_ahex[(int) (0)]-48);
 };
if (_ahex[(int) (1)]>=65) { 
_ahex[(int) (1)] = (byte) (_ahex[(int) (1)]-55);
 }else {
_ahex[(int) (1)] = (byte) (_ahex[(int) (1)]-48);
 };
// Each digit must be 0 to 15. "1F" gives 1*16+15 = 31. A valid pair can also decode to 255
// ("FF"), so 255 does not always mean bad input.
if (_ahex[(int) (0)]>=0 && _ahex[(int) (0)]<16 && _ahex[(int) (1)]>=0 && _ahex[(int) (1)]<16) { 
if (true) return (int) (_ahex[(int) (0)]*16+_ahex[(int) (1)]);
 }else {
if (true) return (int) (255);
 };
return 0;
}
public static String  _assign_ai_data() throws Exception{
int _i12 = 0;
// The parse restarts at the first character after 'A'. Eight two-character fields fill CH1 to CH8
// in order.
_d_pointer = (int) (0);
// Any reply that passed the checksum marks the box as found.
_comm_status = (int) (1);
{
final int step3 = 1;
final int limit3 = (int) (7);
for (_i12 = (int) (0); (step3 > 0 && _i12 <= limit3) || (step3 < 0 && _i12 >= limit3); _i12 = ((int)(0 + _i12 + step3)) ) {
_ai_reading[_i12] = _get_hexvalue();
 }
};
// Redraws at once instead of waiting for the next tick.
_display_all_sensor();
return "";
}
public static String  _assign_ai_info() throws Exception{
int _i11 = 0;
_d_pointer = (int) (0);
_comm_status = (int) (1);
// Fields are read in wire order, two hex characters per byte. The order is version high, version
// low, the slave byte and two bytes of running days. Then come a two-byte 4mA and a two-byte 20mA
// A/D value per channel, the two status bytes and two 4-byte times: 47 bytes, or 94 characters.
mostCurrent._ao_box_info.VersionH = (byte) (_get_hexvalue());
mostCurrent._ao_box_info.VersionL = (byte) (_get_hexvalue());
mostCurrent._ao_box_info.Slave_D = (byte) (_get_hexvalue());
// Java evaluates the left call first, so the first byte is the high one: "01" then "2C" gives
// 1*256+44 = 300 days.
mostCurrent._ao_box_info.Running_Days = (int) (_get_hexvalue()*256+_get_hexvalue());
{
final int step7 = 1;
final int limit7 = (int) (7);
for (_i11 = (int) (0); (step7 > 0 && _i11 <= limit7) || (step7 < 0 && _i11 >= limit7); _i11 = ((int)(0 + _i11 + step7)) ) {
// The 4mA and 20mA values of each channel alternate on the wire instead of coming as two blocks.
mostCurrent._ao_box_info.AD_Value_4mA[_i11] = (int) (_get_hexvalue()*256+_get_hexvalue());
mostCurrent._ao_box_info.AD_Value_20mA[_i11] = (int) (_get_hexvalue()*256+_get_hexvalue());
 }
};
mostCurrent._ao_box_info.Cal_4mA_Status = (byte) (_get_hexvalue());
mostCurrent._ao_box_info.Cal_20mA_Status = (byte) (_get_hexvalue());
mostCurrent._ao_box_info.Cal_4mA_Time = (long) (_get_hexvalue()*256+_get_hexvalue());
// The four bytes are big-endian: "00","01","00","02" give 0*256+1 = 1, then 1*65536+0*256+2 =
// 65538 seconds.
mostCurrent._ao_box_info.Cal_4mA_Time = (long) (mostCurrent._ao_box_info.Cal_4mA_Time*65536L+_get_hexvalue()*256+_get_hexvalue());
mostCurrent._ao_box_info.Cal_20mA_Time = (long) (_get_hexvalue()*256+_get_hexvalue());
mostCurrent._ao_box_info.Cal_20mA_Time = (long) (mostCurrent._ao_box_info.Cal_20mA_Time*65536L+_get_hexvalue()*256+_get_hexvalue());
 // seconds to milliseconds
mostCurrent._ao_box_info.Cal_4mA_Time = (long) (mostCurrent._ao_box_info.Cal_4mA_Time*1000L);
mostCurrent._ao_box_info.Cal_20mA_Time = (long) (mostCurrent._ao_box_info.Cal_20mA_Time*1000L);
// Redraws with the new info at once.
_display_all_sensor();
return "";
}
public static String  _btndigidown0_click() throws Exception{
// The channel buttons run in reverse: this one shows CH8 and sends index 7, while _btndigiup3
// shows CH1 and sends 0. Status 3 makes the next tick send the calibration.
_cal_ch = (int) (7);
_comm_status = (int) (3);
return "";
}
public static String  _btndigidown1_click() throws Exception{
// Button showing CH7.
_cal_ch = (int) (6);
_comm_status = (int) (3);
return "";
}
public static String  _btndigidown2_click() throws Exception{
// Button showing CH6.
_cal_ch = (int) (5);
_comm_status = (int) (3);
return "";
}
public static String  _btndigidown3_click() throws Exception{
// Button showing CH5.
_cal_ch = (int) (4);
_comm_status = (int) (3);
return "";
}
public static String  _btndigiup0_click() throws Exception{
// Button showing CH4.
_cal_ch = (int) (3);
_comm_status = (int) (3);
return "";
}
public static String  _btndigiup1_click() throws Exception{
// Button showing CH3.
_cal_ch = (int) (2);
_comm_status = (int) (3);
return "";
}
public static String  _btndigiup2_click() throws Exception{
// Button showing CH2.
_cal_ch = (int) (1);
_comm_status = (int) (3);
return "";
}
public static String  _btndigiup3_click() throws Exception{
// Button showing CH1.
_cal_ch = (int) (0);
_comm_status = (int) (3);
return "";
}
public static String  _btnexitwifi_click() throws Exception{
// Only requests the exit. The next tick closes the port and finishes, so the exit can take up to
// one 2000 ms period.
_comm_status = (int) (4);
return "";
}
public static String  _check_ai_message() throws Exception{
int _i18 = 0;
int _add_value = 0;
String _pm_end = "";
// Normally runs once per complete reply, because the serial callback sets _rx_msg_num to 1.
while (_rx_msg_num>0) {
 // 'A' starts a reply message
if (_rx_buf[_buffer_tail]==65) { 
// Steps past the 'A'.
_buffer_tail = (int) ((_buffer_tail+1)%_re_buf_len);
// "A" followed straight by CR carries no data. It only marks the box as found and ends the parse.
if (_rx_buf[_buffer_tail%_re_buf_len]==13) { 
_buffer_tail = (int) (_buffer_tail+1);
_buffer_tail = (int) (_buffer_tail%_re_buf_len);
_comm_status = (int) (1);
_rx_msg_num = (int) (0);
if (true) return "";
 };
_i18 = 0;
_add_value = 0;
_add_value = (int) (0);
_i18 = (int) (0);
 // copy the message up to the CR and sum its bytes
while (_rx_buf[_buffer_tail]!=13) {
_rx_message[_i18] = _rx_buf[_buffer_tail];
_add_value = (int) (_add_value+_rx_buf[_buffer_tail]);
_buffer_tail = (int) ((_buffer_tail+1)%_re_buf_len);
_i18 = (int) (_i18+1);
// Caps the copy: past 999 characters a CR is written into the current ring slot, so the loop stops
// at its next check and _rx_message stays within its 2048 bytes.
if (_i18>999) { 
_rx_buf[_buffer_tail] = (byte) (13);
 };
 }
;
// The CR is stored after the payload, and _buffer_tail now points at it.
_rx_message[_i18] = _rx_buf[_buffer_tail];
// Lifts a tail below 3 by one ring length so that tail-2 and tail-1 stay non-negative before the
// modulo. Tail 1 becomes 2049, which gives slots 2047 and 0.
if (_buffer_tail<3) { 
_buffer_tail = (int) (_buffer_tail+_re_buf_len);
 };
 // last two characters before the CR hold the checksum
_pm_end = BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(_rx_buf[(_buffer_tail-2)%_re_buf_len]));
_pm_end = _pm_end+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(_rx_buf[(_buffer_tail-1)%_re_buf_len]));
// The expected checksum is the sum of 'A' and every payload byte before the two checksum
// characters, mod 256. The loop also summed those two characters, so they are subtracted, and 65
// is added for the 'A'.
_add_value = (int) (((_add_value-_rx_buf[(_buffer_tail-2)%_re_buf_len])-_rx_buf[(_buffer_tail-1)%_re_buf_len]+65)%256);
if (_add_value==_asc2hex(_pm_end)) { 
// _cmd_count was set when the request went out. 1 means the reply to "03" or to a calibration,
// parsed as info, and 0 the reply to "02", parsed as readings.
if (_cmd_count==1) { 
_assign_ai_info();
 }else {
_assign_ai_data();
 };
// Steps past the CR to the start of the next message.
_buffer_tail = (int) (_buffer_tail+1);
_buffer_tail = (int) (_buffer_tail%_re_buf_len);
 }else {
// A reply with a bad checksum is skipped with no other effect, and _comm_status keeps its value.
_buffer_tail = (int) (_buffer_tail+1);
_buffer_tail = (int) (_buffer_tail%_re_buf_len);
 };
_rx_msg_num = (int) (_rx_msg_num-1);
 }else {
// Data that does not start with 'A' is thrown away by moving the tail up to the header.
_buffer_tail = _buffer_header;
_rx_msg_num = (int) (0);
 };
 }
;
return "";
}
public static String  _clear_passthrough_usb() throws Exception{
double _getstartall = 0;
double _getnowall = 0;
// Both exit paths call this just before closing the port.
mostCurrent._usb_astreams1.Write("<".getBytes("UTF8"));
 // wait 200 ms
_getstartall = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
// Polls DateTime.Now without sleeping, so the calling thread is held for the whole 200 ms.
do {
_getnowall = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
} while (_getnowall-_getstartall<200);
return "";
}
public static String  _display_all_sensor() throws Exception{
// All eight boxes are checked again on every call.
mostCurrent._checkbox1.setChecked(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._checkbox2.setChecked(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._checkbox3.setChecked(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._checkbox4.setChecked(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._checkbox5.setChecked(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._checkbox6.setChecked(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._checkbox7.setChecked(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._checkbox8.setChecked(anywheresoftware.b4a.keywords.Common.True);
 // readings are in tenths of mA
mostCurrent._btndigiup3.setText(BA.ObjectToCharSequence(BA.NumberToString(anywheresoftware.b4a.keywords.Common.Round2((double) (_ai_reading[(int) (0)])/(double)10,(int) (1)))+"mA"+anywheresoftware.b4a.keywords.Common.CRLF+"CAL CH1"));
mostCurrent._btndigiup2.setText(BA.ObjectToCharSequence(BA.NumberToString(anywheresoftware.b4a.keywords.Common.Round2((double) (_ai_reading[(int) (1)])/(double)10,(int) (1)))+"mA"+anywheresoftware.b4a.keywords.Common.CRLF+"CAL CH2"));
mostCurrent._btndigiup1.setText(BA.ObjectToCharSequence(BA.NumberToString(anywheresoftware.b4a.keywords.Common.Round2((double) (_ai_reading[(int) (2)])/(double)10,(int) (1)))+"mA"+anywheresoftware.b4a.keywords.Common.CRLF+"CAL CH3"));
mostCurrent._btndigiup0.setText(BA.ObjectToCharSequence(BA.NumberToString(anywheresoftware.b4a.keywords.Common.Round2((double) (_ai_reading[(int) (3)])/(double)10,(int) (1)))+"mA"+anywheresoftware.b4a.keywords.Common.CRLF+"CAL CH4"));
mostCurrent._btndigidown3.setText(BA.ObjectToCharSequence(BA.NumberToString(anywheresoftware.b4a.keywords.Common.Round2((double) (_ai_reading[(int) (4)])/(double)10,(int) (1)))+"mA"+anywheresoftware.b4a.keywords.Common.CRLF+"CAL CH5"));
mostCurrent._btndigidown2.setText(BA.ObjectToCharSequence(BA.NumberToString(anywheresoftware.b4a.keywords.Common.Round2((double) (_ai_reading[(int) (5)])/(double)10,(int) (1)))+"mA"+anywheresoftware.b4a.keywords.Common.CRLF+"CAL CH6"));
mostCurrent._btndigidown1.setText(BA.ObjectToCharSequence(BA.NumberToString(anywheresoftware.b4a.keywords.Common.Round2((double) (_ai_reading[(int) (6)])/(double)10,(int) (1)))+"mA"+anywheresoftware.b4a.keywords.Common.CRLF+"CAL CH7"));
mostCurrent._btndigidown0.setText(BA.ObjectToCharSequence(BA.NumberToString(anywheresoftware.b4a.keywords.Common.Round2((double) (_ai_reading[(int) (7)])/(double)10,(int) (1)))+"mA"+anywheresoftware.b4a.keywords.Common.CRLF+"CAL CH8"));
 // toggle between "no data" and "polling"
if (_comm_status==0) { 
// Every tick calls this first, so a silent box makes the label alternate between offline and
// polling each period. Statuses 1, 3 and 4 pass through unchanged.
_comm_status = (int) (5);
 }else if (_comm_status==5) { 
_comm_status = (int) (0);
 };
if (_comm_status==0) { 
_init_string();
mostCurrent._lbcal_ao.setText(BA.ObjectToCharSequence("Not found AI-Box! Offline!"));
mostCurrent._lbcal_ao.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Red);
mostCurrent._lbcal_ao.setTextSize((float) (20));
 }else if(_comm_status==1) { 
_display_value();
// Minor versions below 10 get a leading zero: VersionH 1 with VersionL 5 shows "V1.05", and with
// VersionL 12 it shows "V1.12".
if (mostCurrent._ao_box_info.VersionL<10) { 
mostCurrent._lbcal_ao.setText(BA.ObjectToCharSequence("Found AI-Box "+"V"+BA.NumberToString(mostCurrent._ao_box_info.VersionH)+".0"+BA.NumberToString(mostCurrent._ao_box_info.VersionL)+anywheresoftware.b4a.keywords.Common.CRLF));
 }else {
mostCurrent._lbcal_ao.setText(BA.ObjectToCharSequence("Found AI-Box "+"V"+BA.NumberToString(mostCurrent._ao_box_info.VersionH)+"."+BA.NumberToString(mostCurrent._ao_box_info.VersionL)+anywheresoftware.b4a.keywords.Common.CRLF));
 };
mostCurrent._lbcal_ao.setText(BA.ObjectToCharSequence(mostCurrent._lbcal_ao.getText()+"Running "+BA.NumberToString(mostCurrent._ao_box_info.Running_Days)+" Days"+anywheresoftware.b4a.keywords.Common.CRLF));
// In 4mA mode the 4mA status and time are shown, otherwise the 20mA ones. A status byte of 1 gives
// green success text, and any other value red failure text.
if (mostCurrent._radiobutton1.getChecked()==anywheresoftware.b4a.keywords.Common.True) { 
if (mostCurrent._ao_box_info.Cal_4mA_Status==1) { 
mostCurrent._lbcal_ao.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Green);
mostCurrent._lbcal_ao.setText(BA.ObjectToCharSequence(mostCurrent._lbcal_ao.getText()+"4mA CAL was "+"Sucessed"+" at "+anywheresoftware.b4a.keywords.Common.DateTime.Time(mostCurrent._ao_box_info.Cal_4mA_Time)+" "+anywheresoftware.b4a.keywords.Common.DateTime.Date(mostCurrent._ao_box_info.Cal_4mA_Time)+anywheresoftware.b4a.keywords.Common.CRLF));
 }else {
mostCurrent._lbcal_ao.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Red);
mostCurrent._lbcal_ao.setText(BA.ObjectToCharSequence(mostCurrent._lbcal_ao.getText()+"4mA CAL was "+"Failed"+" at "+anywheresoftware.b4a.keywords.Common.DateTime.Time(mostCurrent._ao_box_info.Cal_4mA_Time)+" "+anywheresoftware.b4a.keywords.Common.DateTime.Date(mostCurrent._ao_box_info.Cal_4mA_Time)+anywheresoftware.b4a.keywords.Common.CRLF));
 };
 }else {
if (mostCurrent._ao_box_info.Cal_20mA_Status==1) { 
mostCurrent._lbcal_ao.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Green);
mostCurrent._lbcal_ao.setText(BA.ObjectToCharSequence(mostCurrent._lbcal_ao.getText()+"20mA CAL was "+"Sucessed"+" at "+anywheresoftware.b4a.keywords.Common.DateTime.Time(mostCurrent._ao_box_info.Cal_20mA_Time)+" "+anywheresoftware.b4a.keywords.Common.DateTime.Date(mostCurrent._ao_box_info.Cal_20mA_Time)+anywheresoftware.b4a.keywords.Common.CRLF));
 }else {
mostCurrent._lbcal_ao.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Red);
mostCurrent._lbcal_ao.setText(BA.ObjectToCharSequence(mostCurrent._lbcal_ao.getText()+"20mA CAL was "+"Failed"+" at "+anywheresoftware.b4a.keywords.Common.DateTime.Time(mostCurrent._ao_box_info.Cal_20mA_Time)+" "+anywheresoftware.b4a.keywords.Common.DateTime.Date(mostCurrent._ao_box_info.Cal_20mA_Time)+anywheresoftware.b4a.keywords.Common.CRLF));
 };
 };
// Smaller text, since the found message spans several lines.
mostCurrent._lbcal_ao.setTextSize((float) (14));
 }else if(_comm_status==5) { 
_init_string();
mostCurrent._lbcal_ao.setText(BA.ObjectToCharSequence("Polling Device......"));
mostCurrent._lbcal_ao.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Yellow);
mostCurrent._lbcal_ao.setTextSize((float) (18));
 }else if(_comm_status==3) { 
// Shown only between the click and the next tick, which sends the calibration and sets the status
// back to 0.
_init_string();
mostCurrent._lbcal_ao.setText(BA.ObjectToCharSequence("Save cal data ......"));
mostCurrent._lbcal_ao.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Yellow);
mostCurrent._lbcal_ao.setTextSize((float) (18));
 }else if(_comm_status==4) { 
_init_string();
mostCurrent._lbcal_ao.setText(BA.ObjectToCharSequence("Abort ......"));
mostCurrent._lbcal_ao.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Yellow);
mostCurrent._lbcal_ao.setTextSize((float) (18));
 }else {
// Any status not handled above clears the label.
mostCurrent._lbcal_ao.setText(BA.ObjectToCharSequence(""));
 };
return "";
}
public static String  _display_value() throws Exception{
// Called only for status 1, so the values come from the last info reply. The radio choice picks
// between the 4mA and 20mA arrays.
if (mostCurrent._radiobutton1.getChecked()==anywheresoftware.b4a.keywords.Common.True) { 
mostCurrent._checkbox1.setText(BA.ObjectToCharSequence("CH1 4mA A/D = "+BA.NumberToString(mostCurrent._ao_box_info.AD_Value_4mA[(int) (0)])));
mostCurrent._checkbox2.setText(BA.ObjectToCharSequence("CH2 4mA A/D = "+BA.NumberToString(mostCurrent._ao_box_info.AD_Value_4mA[(int) (1)])));
mostCurrent._checkbox3.setText(BA.ObjectToCharSequence("CH3 4mA A/D = "+BA.NumberToString(mostCurrent._ao_box_info.AD_Value_4mA[(int) (2)])));
mostCurrent._checkbox4.setText(BA.ObjectToCharSequence("CH4 4mA A/D = "+BA.NumberToString(mostCurrent._ao_box_info.AD_Value_4mA[(int) (3)])));
mostCurrent._checkbox5.setText(BA.ObjectToCharSequence("CH5 4mA A/D = "+BA.NumberToString(mostCurrent._ao_box_info.AD_Value_4mA[(int) (4)])));
mostCurrent._checkbox6.setText(BA.ObjectToCharSequence("CH6 4mA A/D = "+BA.NumberToString(mostCurrent._ao_box_info.AD_Value_4mA[(int) (5)])));
mostCurrent._checkbox7.setText(BA.ObjectToCharSequence("CH7 4mA A/D = "+BA.NumberToString(mostCurrent._ao_box_info.AD_Value_4mA[(int) (6)])));
mostCurrent._checkbox8.setText(BA.ObjectToCharSequence("CH8 4mA A/D = "+BA.NumberToString(mostCurrent._ao_box_info.AD_Value_4mA[(int) (7)])));
 }else {
mostCurrent._checkbox1.setText(BA.ObjectToCharSequence("CH1 20mA A/D = "+BA.NumberToString(mostCurrent._ao_box_info.AD_Value_20mA[(int) (0)])));
mostCurrent._checkbox2.setText(BA.ObjectToCharSequence("CH2 20mA A/D = "+BA.NumberToString(mostCurrent._ao_box_info.AD_Value_20mA[(int) (1)])));
mostCurrent._checkbox3.setText(BA.ObjectToCharSequence("CH3 20mA A/D = "+BA.NumberToString(mostCurrent._ao_box_info.AD_Value_20mA[(int) (2)])));
mostCurrent._checkbox4.setText(BA.ObjectToCharSequence("CH4 20mA A/D = "+BA.NumberToString(mostCurrent._ao_box_info.AD_Value_20mA[(int) (3)])));
mostCurrent._checkbox5.setText(BA.ObjectToCharSequence("CH5 20mA A/D = "+BA.NumberToString(mostCurrent._ao_box_info.AD_Value_20mA[(int) (4)])));
mostCurrent._checkbox6.setText(BA.ObjectToCharSequence("CH6 20mA A/D = "+BA.NumberToString(mostCurrent._ao_box_info.AD_Value_20mA[(int) (5)])));
mostCurrent._checkbox7.setText(BA.ObjectToCharSequence("CH7 20mA A/D = "+BA.NumberToString(mostCurrent._ao_box_info.AD_Value_20mA[(int) (6)])));
mostCurrent._checkbox8.setText(BA.ObjectToCharSequence("CH8 20mA A/D = "+BA.NumberToString(mostCurrent._ao_box_info.AD_Value_20mA[(int) (7)])));
 };
return "";
}
public static String  _get_cal_string() throws Exception{
String _my_str = "";
int _i13 = 0;
double _getnow2 = 0;
_my_str = "";
_i13 = 0;
{
final int step3 = 1;
final int limit3 = (int) (7);
for (_i13 = (int) (0); (step3 > 0 && _i13 <= limit3) || (step3 < 0 && _i13 >= limit3); _i13 = ((int)(0 + _i13 + step3)) ) {
// Eight copies of the channel pair, 32 characters: for _cal_ch 2 each pass adds "0202".
_my_str = _my_str+_hex2asc(_cal_ch)+_hex2asc(_cal_ch);
 }
};
 // current time in seconds, sent as four hex bytes
_getnow2 = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
_getnow2 = _getnow2/(double)1000;
// Each field keeps the low byte of a shifted value, so the four pairs are the seconds count in
// big-endian order. 65538 s gives "00","01","00","02". The string gets only the CR, with no
// checksum.
_my_str = _my_str+_hex2asc((int) (_getnow2/(double)65536/(double)256))+_hex2asc((int) (_getnow2/(double)65536))+_hex2asc((int) (_getnow2/(double)256))+_hex2asc((int) (_getnow2))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (13)));
if (true) return _my_str;
return "";
}
public static int  _get_hexvalue() throws Exception{
int _value = 0;
// 255 comes back for a pair that is not valid hex, as _asc2hex returns. The pointer advances
// anyway, so the fields that follow stay aligned.
_value = _asc2hex(anywheresoftware.b4a.keywords.Common.BytesToString(_rx_message,_d_pointer,(int) (2),"UTF8"));
_d_pointer = (int) (_d_pointer+2);
if (true) return _value;
return 0;
}
public static String  _globals() throws Exception{
_comm_status = (int) (0);
// A new stream wrapper on every create, so IsInitialized stays false until _open_usb_port
// succeeds.
mostCurrent._usb_astreams1 = new anywheresoftware.b4a.objects.usb.felUsbSerial();
_buffer_header = (int) (0);
_buffer_tail = (int) (0);
// The ring and the message buffer are both 2048 bytes, and _re_buf_len must match the ring.
_rx_buf = new byte[(int) (2048)];
_re_buf_len = (int) (2048);
_rx_message = new byte[(int) (2048)];
_rx_msg_num = (int) (0);
_ai_reading = new int[(int) (8)];
// Created here, but its arrays stay null until _activity_create calls Initialize.
mostCurrent._ao_box_info = new _ai_box_cal_info1();
mostCurrent._checkbox1 = new anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._checkbox2 = new anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._checkbox3 = new anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._checkbox4 = new anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._checkbox5 = new anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._checkbox6 = new anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._checkbox7 = new anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._checkbox8 = new anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._lbcal_ao = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._radiobutton1 = new anywheresoftware.b4a.objects.CompoundButtonWrapper.RadioButtonWrapper();
mostCurrent._radiobutton2 = new anywheresoftware.b4a.objects.CompoundButtonWrapper.RadioButtonWrapper();
mostCurrent._btndigidown1 = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btndigidown2 = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btndigidown3 = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btndigiup1 = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btndigiup2 = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btndigiup3 = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btnexitwifi = new anywheresoftware.b4a.objects.ButtonWrapper();
_cal_ch = (int) (0);
_d_pointer = (int) (0);
_cmd_count = (int) (0);
mostCurrent._spnao_box = new anywheresoftware.b4a.objects.SpinnerWrapper();
mostCurrent._btndigiup0 = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btndigidown0 = new anywheresoftware.b4a.objects.ButtonWrapper();
return "";
}
public static String  _hex2asc(int _value) throws Exception{
int _temp = 0;
int _high = 0;
byte _high_char = 0;
byte _low_char = 0;
 // converts the low byte to two uppercase hex characters
_temp = _value;
// 300 % 256 = 44, whose high digit 44/16 = 2 gives '2' and low digit 12 gives 'C', so the result
// is "2C". Digits above 9 add 55, so 11 becomes 'B'.
_temp = (int) (_temp%256);
_high = (int) ((double) (_temp)/(double)16);
_temp = (int) (_temp%16);
_high_char = (byte) (_high);
_low_char = (byte) (_temp);
if (_high_char<10) { 
_high_char = (byte) (_high_char+48);}
else {
_high_char = (byte) (_high_char+55);};
if (_low_char<10) { 
_low_char = (byte) (_low_char+48);}
else {
_low_char = (byte) (_low_char+55);};
if (true) return BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(_high_char))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(_low_char));
return "";
}
public static String  _init_string() throws Exception{
// Restores the generic per-channel captions whenever no info reply is being shown, which covers
// statuses 0, 3, 4 and 5.
mostCurrent._checkbox1.setChecked(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._checkbox2.setChecked(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._checkbox3.setChecked(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._checkbox4.setChecked(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._checkbox5.setChecked(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._checkbox6.setChecked(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._checkbox7.setChecked(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._checkbox8.setChecked(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._checkbox1.setText(BA.ObjectToCharSequence("CH1 4mA / 20mA"));
mostCurrent._checkbox2.setText(BA.ObjectToCharSequence("CH2 4mA / 20mA"));
mostCurrent._checkbox3.setText(BA.ObjectToCharSequence("CH3 4mA / 20mA"));
mostCurrent._checkbox4.setText(BA.ObjectToCharSequence("CH4 4mA / 20mA"));
mostCurrent._checkbox5.setText(BA.ObjectToCharSequence("CH5 4mA / 20mA"));
mostCurrent._checkbox6.setText(BA.ObjectToCharSequence("CH6 4mA / 20mA"));
mostCurrent._checkbox7.setText(BA.ObjectToCharSequence("CH7 4mA / 20mA"));
mostCurrent._checkbox8.setText(BA.ObjectToCharSequence("CH8 4mA / 20mA"));
return "";
}
public static String  _open_usb_port() throws Exception{
anywheresoftware.b4a.objects.usb.UsbManagerWrapper.UsbDeviceWrapper _device = null;
anywheresoftware.b4a.keywords.Common.LogImpl("08978434","Open USB Port...",0);
// Only the first listed USB device is used.
if (mostCurrent._main._manager /*anywheresoftware.b4a.objects.usb.UsbManagerWrapper*/ .GetDevices().length==0) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("No connected usb devices."),anywheresoftware.b4a.keywords.Common.False);
 }else {
_device = new anywheresoftware.b4a.objects.usb.UsbManagerWrapper.UsbDeviceWrapper();
_device = mostCurrent._main._manager /*anywheresoftware.b4a.objects.usb.UsbManagerWrapper*/ .GetDevices()[(int) (0)];
// Without permission it only asks for it. The stream stays uninitialized, so ticks skip polling
// until _open_usb_port runs again, as on the next _activity_resume.
if (mostCurrent._main._manager /*anywheresoftware.b4a.objects.usb.UsbManagerWrapper*/ .HasPermission((android.hardware.usb.UsbDevice)(_device.getObject()))==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Please allow connection and click again."),anywheresoftware.b4a.keywords.Common.False);
mostCurrent._main._manager /*anywheresoftware.b4a.objects.usb.UsbManagerWrapper*/ .RequestPermission((android.hardware.usb.UsbDevice)(_device.getObject()));
 }else {
// Closing first lets the port be reopened, as happens when _activity_resume follows
// _activity_create.
if ((mostCurrent._usb_astreams1.IsInitialized())) { 
mostCurrent._usb_astreams1.Close();
 };
try { 
// "serial" is the event prefix that routes incoming data to _serial_dataavailable.
mostCurrent._usb_astreams1.Initialize("serial",(android.hardware.usb.UsbDevice)(_device.getObject()),(int) (-1));
mostCurrent._usb_astreams1.setBaudRate((int) (19200));
mostCurrent._usb_astreams1.setDataBits((int) (8));
mostCurrent._usb_astreams1.setStopBits((int) (2));
mostCurrent._usb_astreams1.StartReading(processBA);
 } 
       catch (Exception e) {
			// On failure the exception is recorded and a message box is shown. The method then
			// returns normally with the port unopened.
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("No devices found on USB port! Check USB cable and Cycle the main board power."),BA.ObjectToCharSequence("USB Port"),mostCurrent.activityBA);
 };
 };
 };
return "";
}
public static String  _process_globals() throws Exception{
// Runs once per process, so the same timer object survives activity recreation.
_start_reading_ao_timer = new anywheresoftware.b4a.objects.Timer();
return "";
}
public static String  _send_comm_to_sensor(String _ctl_code) throws Exception{
double _getstartall = 0;
double _getnowall = 0;
// Resetting both ring indexes drops any unparsed bytes, so each reply is parsed from slot 0.
_buffer_header = (int) (0);
_buffer_tail = (int) (0);
// Spinner index 0 with code "03" gives ">00pAI03", to which _add_checksum appends "BD" and a CR.
_send_string_to_usb(_add_checksum(">"+_hex2asc(mostCurrent._spnao_box.getSelectedIndex())+"p"+"AI"+_ctl_code));
 // wait 10 ms
_getstartall = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
// Busy-waits 10 ms after the write without sleeping.
do {
_getnowall = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
} while (_getnowall-_getstartall<10);
return "";
}
public static String  _send_string_to_usb(String _sen1) throws Exception{
String _sen2 = "";
double _getstartall = 0;
double _getnowall = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("09043971",_sen1,0);
 // long strings are sent in chunks of 300 characters, 150 ms apart
if (_sen1.length()>300) { 
// 650 characters go out as 300, a pause, 300, a pause, then the last 50. Exactly 300 characters go
// out in one write.
while (_sen1.length()>300) {
_sen2 = _sen1.substring((int) (0),(int) (300));
mostCurrent._usb_astreams1.Write(_sen2.getBytes("UTF8"));
_sen1 = _sen1.substring((int) (300));
_getstartall = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
do {
_getnowall = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
} while (_getnowall-_getstartall<150);
 }
;
mostCurrent._usb_astreams1.Write(_sen1.getBytes("UTF8"));
 }else {
mostCurrent._usb_astreams1.Write(_sen1.getBytes("UTF8"));
 };
return "";
}
/**
 * Appends the bytes to the ring, wrapping at _re_buf_len. A message is parsed only when the last
 * byte received is CR. A reply split across callbacks waits until its final chunk arrives. The log
 * line shows the whole packet, the CR included.
 */
public static String  _serial_dataavailable(byte[] _buffer) throws Exception{
int _len = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("08323075",anywheresoftware.b4a.keywords.Common.BytesToString(_buffer,(int) (0),(int) (_buffer.length),"UTF8"),0);
_len = _buffer.length;
for (int _k = 0; _k < _len; _k++) {
// Each byte is stored at the header, which wraps to 0 after slot 2047.
_rx_buf[_buffer_header] = _buffer[_k];
_buffer_header = (int) ((_buffer_header+1)%_re_buf_len);
 }
;
 // a CR at the end marks a complete message
if (_rx_buf[(int) ((_buffer_header-1+_re_buf_len)%_re_buf_len)]==13) {
// Sets the count rather than adding to it, so at most one reply is parsed per callback.
_rx_msg_num = (int) (1);
_check_ai_message();
 };
return "";
}
public static String  _set_usb_bridge_to_sensor_port() throws Exception{
String _sent = "";
_sent = ">W0B02";
// The fixed command is sent with its checksum directly, without the address framing, index reset
// or wait of _send_comm_to_sensor.
_sent = _add_checksum(_sent);
mostCurrent._usb_astreams1.Write(_sent.getBytes("UTF8"));
return "";
}
/**
 * Runs every 2000 ms and drives the protocol through _comm_status. The values are 0 (offline), 5
 * (polling), 1 (reply received), 3 (send calibration) and 4 (abort and close). Status 1 is turned
 * back into 0 before each request. The label therefore shows "found" only while replies keep
 * arriving between ticks. Without an open port only the exit is handled and nothing is polled.
 */
public static String  _start_reading_ao_timer_tick() throws Exception{
// Redraws first, so the label reflects the status as it was before this tick changes it.
_display_all_sensor();
// The exit is checked before the port state, so it also works when the port never opened.
if (_comm_status==4) { 
// The timer stops before the port closes, so no later tick writes to the closed stream.
_start_reading_ao_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_clear_passthrough_usb();
mostCurrent._usb_astreams1.Close();
mostCurrent._activity.Finish();
 }else if (mostCurrent._usb_astreams1.IsInitialized()) 
{ 
if (_comm_status==0 || _comm_status==5 || _comm_status==1) { 
if (_comm_status==1) { 
_comm_status = (int) (0);
 };
 // alternate between info and data requests
if (_cmd_count==0) { 
// Requests go "03", "02", "03" and so on. With _cmd_count now 1, the reply to "03" is parsed as
// info.
_send_comm_to_sensor("03");
_cmd_count = (int) (1);
 }else {
_send_comm_to_sensor("02");
_cmd_count = (int) (0);
 };
 }else 
{ 
if (_comm_status==3) { 
// Status 0 and _cmd_count 1 mean the reply to the calibration is parsed as info, and the next poll
// sends "02".
_comm_status = (int) (0);
_cmd_count = (int) (1);
// 4mA mode sends "04" and 20mA mode "05". The calibration string follows as a second write after
// the 10 ms wait.
if (mostCurrent._radiobutton1.getChecked()==anywheresoftware.b4a.keywords.Common.True) { 
_send_comm_to_sensor("04");
 }else {
_send_comm_to_sensor("05");
 };
_send_string_to_usb(_get_cal_string());
 };
 }
;
 };
return "";
}
/**
 * Holds one decoded info reply. Its int arrays are null until Initialize allocates eight entries
 * each.
 */
public static class _ai_box_cal_info1{
public boolean IsInitialized;
public byte VersionH;
public byte VersionL;
public byte Slave_D;
public int Running_Days;
public int[] AD_Value_4mA;
public int[] AD_Value_20mA;
public byte Cal_4mA_Status;
public byte Cal_20mA_Status;
/**
 * Holds milliseconds once _assign_ai_info has converted the seconds read from the reply.
 */
public long Cal_4mA_Time;
public long Cal_20mA_Time;
/**
 * Must run before _assign_ai_info, which writes into the arrays allocated here.
 */
public void Initialize() {
IsInitialized = true;
VersionH = 0;
VersionL = 0;
Slave_D = 0;
Running_Days = 0;
AD_Value_4mA = new int[(int) (8)];
AD_Value_20mA = new int[(int) (8)];
Cal_4mA_Status = 0;
Cal_20mA_Status = 0;
Cal_4mA_Time = 0L;
Cal_20mA_Time = 0L;
}
@Override
		public String toString() {
			// Prints the fields with the framework's type formatter.
			return BA.TypeToString(this, false);
		}}
}
