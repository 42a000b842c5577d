/*
 * Runs a screen that cross-references the configured devices in two web views. The input view
 * lists each enabled binary input, sensor, analog input and scheduler with the outputs it drives.
 * The output view lists each enabled relay, buzzer entry and analog output with what drives it.
 * Android lifecycle callbacks go to the process-wide BA runtime, which raises events whose names
 * match the underscore-prefixed static subs below. Each view is built by refilling a SQLite table,
 * querying it into the shared cursor _cur and rendering that as HTML. A timer writes a fixed
 * command to a USB serial stream every 3 seconds, and received bytes go into a wrapping buffer.
 */
package com.qc.mmi;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.ActivityWrapper;

import java.lang.ref.WeakReference;

/**
 * All subs below are static and reach views, the serial stream and the cursor through mostCurrent,
 * so they assume an instance has been created and made current.
 */
public class crosscheck extends Activity implements B4AActivity{
	/**
	 * The instance in front. onCreate and onResume set it, and onPause clears it on a real pause.
	 * WaitForLayout, afterFirstLayout and ResumeMessage compare against it so that work queued for
	 * an older or paused instance does nothing.
	 */
	public static crosscheck mostCurrent;
	/**
	 * onCreate sets this false. WaitForLayout sets it true once the layout has a width, which
	 * stops further polling for this creation.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create of the process has been raised. It is passed as
	 * FirstTime, so the process-wide timer is initialized only once.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Process-wide runtime. It is built by the first onCreate and reused by later instances, and
	 * every event and hook in this class goes through it.
	 */
	public static BA processBA;
    /**
     * Per-instance runtime tied to the layout. It stays null until afterFirstLayout, and onResume
     * uses that null to tell a resume after pause from one during creation.
     */
    BA activityBA;
    ActivityWrapper _activity;
    /**
     * Filled by addMenuItem while the activity is being created and turned into real menu entries
     * in onCreateOptionsMenu. Null means no items were added.
     */
    java.util.ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = true;
	public static final boolean includeTitle = false;
    /**
     * Weak reference to an instance that paused without finishing. The next onCreate finishes it
     * so only one instance stays alive, and the weak reference keeps a destroyed activity from
     * being held. onDestroy clears it.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * When true, onPause still raises activity_pause but leaves processBA unpaused and mostCurrent
     * set.
     */
    public static boolean dontPause;
   
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mostCurrent = this;
		// Only the first creation in the process builds processBA from the application context and
		// loads this class's subs. The display density is set once for all later layouts.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "com.qc.mmi", "com.qc.mmi.crosscheck");
			processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
            
		}
		else if (previousOne != null) {
			// Later creations finish an older instance that is still referenced, unless the
			// reference points to this same instance.
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (crosscheck).");
				p.finish();
			}
		}
        // The runtime treats the activity as paused until afterFirstLayout raises resume.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
		// Window features must be requested before setContentView, which is why the title and
		// fullscreen steps come before the layout is set.
		if (!includeTitle) {
        	this.getWindow().requestFeature(android.view.Window.FEATURE_NO_TITLE);
        }
        if (fullScreen) {
        	getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,   
        			android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
		// Drops the shared activity runtime reference until afterFirstLayout stores the new one.
		processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		// Reset so that WaitForLayout polls again for this new layout rather than returning at
		// once.
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // The runnable is handed to startFromActivity in every case, but the 5 ms post is made
        // here only when that call returns true.
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Reposts itself every 5 ms until the layout has a nonzero width. It then copies the measured
	 * height and width into the layout params and calls afterFirstLayout exactly once per
	 * creation.
	 */
	static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout)
				return;
			// The activity may have paused while waiting, which clears mostCurrent, so the chain
			// stops here.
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
	/**
	 * Builds the activity runtime and wrapper, raises globals and create, then unpauses and raises
	 * resume. The order matters: _globals creates the serial stream and web view wrappers that
	 * _activity_create's layout load and _open_usb_port then use.
	 */
	private void afterFirstLayout() {
        // A newer instance may have become current while the layout was pending. The stale one
        // then does nothing.
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "com.qc.mmi", "com.qc.mmi.crosscheck");
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        // Restarts view ids at zero for the views this instance's layout will create.
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        // Shell mode raises SHELL on the first run and CREATE with the runtimes, then
        // reinitializes the wrapper for the shell.
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "com.qc.mmi.crosscheck", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
        }
        // Process globals run before the per-activity globals, and both run before activity_create
        // reads them.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (crosscheck) Create " + (isFirst ? "(first time)" : "") + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// If another instance became current during activity_create, this one does not unpause or
		// raise resume.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (crosscheck) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // On API level 11 and above, invalidateOptionsMenu is called by reflection so that items
        // added during create are built into the menu. A failure is only printed.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
			try {
				android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			} 
        }
    }
    /**
     * Called during creation. Items are only stored here, and onCreateOptionsMenu later turns each
     * stored item into a menu entry.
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
                    // Only items flagged addToBar are passed to setShowAsAction. This is done by
                    // reflection and only on API level 11 and above.
                    if (bmi.addToBar) {
				        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, 1);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
			// The event name is lowercased with BA.cul, so a click raises "<name>_click" in the
			// lowercase form the runtime matches.
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
		
		return true;
	}
 @Override
 public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // An item whose id equals this fixed value raises activity_actionbarhomeclick and is
        // consumed. Every other item goes to the default handling.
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
    // The hook's result is ignored, and true is always returned so the menu is displayed.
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
       // The event is raised only when the sub exists, passing the new focus state.
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	/**
	 * Holds the lowercased event name and raises "<name>_click" with the item's title as sender.
	 * It always reports the click as handled.
	 */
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
		return crosscheck.class;
	}
	/**
	 * Caches whether activity_keypress exists. It is looked up once per instance, on the first
	 * key-down.
	 */
	private Boolean onKeySubExist = null;
    /**
     * Same cache for activity_keyup, filled on the first key-up.
     */
    private Boolean onKeyUpSubExist = null;
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK &&
					android.os.Build.VERSION.SDK_INT >= 18) {
				HandleKeyDelayed hke = new HandleKeyDelayed();
				hke.kc = keyCode;
				BA.handler.post(hke);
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
		 * A null or true result from activity_keypress consumes the key. A false result on Back
		 * finishes the activity. Any other false result goes to default handling. For example,
		 * Back answered Yes calls Finish in the sub, which returns False, so finish() runs here
		 * too.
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
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
            return true;
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		// Same rule as key-down: a null or true result from activity_keyup consumes the key, and
		// anything else goes to the default.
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
		// Stores the new intent so that later getIntent calls return it rather than the launching
		// one.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        if (_activity == null)
            return;
		if (this != mostCurrent)
			return;
		anywheresoftware.b4a.Msgbox.dismiss(true);
        // Both branches raise activity_pause. With dontPause set, it is raised only while
        // mostCurrent is non-null and only the log text differs.
        if (!dontPause) {
            BA.LogInfo("** Activity (crosscheck) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        } else {
            BA.LogInfo("** Activity (crosscheck) Pause event (activity is not paused). **");
            if (mostCurrent != null)
                processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        }
        // Only a real pause marks the runtime paused and clears mostCurrent. Clearing mostCurrent
        // is what makes pending WaitForLayout and ResumeMessage runs stop.
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }

        // An instance leaving without finishing is remembered, so the next onCreate can finish it.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}
	@Override
	public void onDestroy() {
        super.onDestroy();
		// Clearing the reference means a later onCreate has no old instance to finish.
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
     * Runs after onResume returns and holds the activity only weakly. It does nothing if another
     * instance became current or the activity paused meanwhile. Otherwise it unpauses the runtime
     * and raises activity_resume, which re-enables the timer and reopens the USB port.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
            crosscheck current = mostCurrent;
			if (current == null || current != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (crosscheck) Resume **");
            // Checked again after logging, in case the current instance changed before the event
            // is raised.
            if (current != mostCurrent)
                return;
		    processBA.raiseEvent(current._activity, "activity_resume", (Object[])null);
		}
    }
 @Override
protected void onActivityResult(int requestCode, int resultCode,
	 android.content.Intent data) {
      // The runtime receives the full result including the data intent, while the hook gets only
      // the request and result codes.
      processBA.onActivityResult(requestCode, resultCode, data);
      processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
 }
/**
 * Raises "globals", which runs _globals. afterFirstLayout calls this before activity_create.
 */
private static void initializeGlobals() {
 processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
}
/**
 * Looks up "<package>.main" by reflection and calls its initializeProcessGlobals. Any failure is
 * rethrown as RuntimeException, so a missing class or method stops creation.
 */
public static void initializeProcessGlobals() {
             try {
                 Class<?> cls = Class.forName(BA.applicationContext.getPackageName() + ".main");
                 cls.getMethod("initializeProcessGlobals").invoke(null, (Object[])null);
             } catch (Exception e) {
                 throw new RuntimeException(e);
             }
      
    }

/**
 * Raises activity_permissionresult once per permission with its name and whether it was granted.
 * Granted means a result equal to 0, the value of PERMISSION_GRANTED. Both arrays are indexed
 * together, so they are expected to have the same length.
 */
public void onRequestPermissionsResult(int requestCode, String permissions[], 
         int[] grantResults) {
     for (int i = 0;i < permissions.length;i++) {
         Object[] o = new Object[] {permissions[i], grantResults[i] == 0};
         processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
     }
      
 }

public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * Serial stream. _globals creates it, _open_usb_port opens it, _send_string_to_usb writes to it
 * and _activity_pause closes it. Its event prefix "serial" routes received data to
 * _serial_dataavailable.
 */
public anywheresoftware.b4a.objects.usb.felUsbSerial _usb_astreams1 = null;
/**
 * Next write index into _rx_buf, kept below _re_buf_len by wrapping. Each timer tick resets it to
 * 0 before sending, so the reply is stored from the start of the buffer.
 */
public static int _buffer_header = 0;
public static byte[] _rx_buf = null;
/**
 * Wrap length for _rx_buf. _globals sets both to 2048 so that wrapping matches the array size.
 */
public static int _re_buf_len = 0;
public anywheresoftware.b4a.objects.WebViewWrapper _webviewinput = null;
public anywheresoftware.b4a.objects.WebViewWrapper _webviewoutput = null;
/**
 * Cursor over the OUTPUT table. Each fill sub replaces it, and _gethtml reads it.
 */
public anywheresoftware.b4a.sql.SQL.CursorWrapper _cur = null;
/**
 * Byte codes given fixed values from 0 to 23 in _globals and not changed elsewhere in this class.
 */
public static int _status_base_addr = 0;
public static byte _monitor_normal = (byte)0;
public static byte _monitor_alarm = (byte)0;
public static byte _monitor_comm_fault = (byte)0;
public static byte _offline_fault = (byte)0;
public static byte _gastype_fault = (byte)0;
public static byte _r_on_delay = (byte)0;
public static byte _r_off_delay = (byte)0;
public static byte _r_latched = (byte)0;
public static byte _r_on = (byte)0;
public static byte _r_off = (byte)0;
public static byte _r_on_delay_s = (byte)0;
public static byte _r_off_delay_s = (byte)0;
public static byte _r_no_sensor = (byte)0;
public static byte _r_hushed = (byte)0;
public static byte _sensor_fault = (byte)0;
public static byte _r_override_on = (byte)0;
public static byte _r_expired = (byte)0;
public static byte _r_override_off = (byte)0;
public static byte _qc_mmi_start = (byte)0;
public static byte _qc_in_monitor_mode = (byte)0;
public static byte _qc_in_menu_mode = (byte)0;
public static byte _qc_mmi_shutdown = (byte)0;
public static byte _r_override_on_bac = (byte)0;
public static byte _r_override_off_bac = (byte)0;
public static byte _disabled_id = (byte)0;
/**
 * Set to 1 in _globals. Every Flag, Enabled_Flag and link-table entry is compared with it to
 * decide whether a device or link is listed.
 */
public static byte _enabled_id = (byte)0;
public static byte _off_id = (byte)0;
public static byte _on_id = (byte)0;
/**
 * _gethtml embeds this style sheet in every page, and its .odd rule gives header rows their
 * background.
 */
public static String _htmlcss = "";
public static String _htmlcss1 = "";
public b4a.example.dateutils _dateutils = null;
public anywheresoftware.b4a.samples.httputils2.httputils2service _httputils2service = null;
/**
 * Module references through which the subs read shared configuration, such as _main's box tables
 * and installed counts and _submodule's name and text tables.
 */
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
 * Process-wide timer created once by _process_globals, so it outlives activity instances. Create,
 * resume, pause and its own tick enable or disable it.
 */
public static anywheresoftware.b4a.objects.Timer _start_reading_ao_timer = null;
/**
 * Loads the CrossCheck layout, which binds the web views, and opens the USB port. The timer is
 * initialized with a 3*1000 = 3000 ms interval only on the first creation, because it persists
 * across instances. The sub then enables the timer and builds both tables.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.LoadLayout("CrossCheck",mostCurrent.activityBA);
_open_usb_port();
if (_firsttime) { 
_start_reading_ao_timer.Initialize(processBA,"Start_Reading_AO_Timer",(long) (3*1000));
 };
_start_reading_ao_timer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_display_all();
return "";
}
/**
 * Back shows a Yes/No box. Yes finishes the activity and returns False, No returns True so the
 * activity stays. Every other key also returns True, so while this sub exists every key-down is
 * consumed.
 */
public static boolean  _activity_keypress(int _keycode) throws Exception{
if (_keycode==anywheresoftware.b4a.keywords.Common.KeyCodes.KEYCODE_BACK) { 
if (anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("Do you really want to quit the program ?"),BA.ObjectToCharSequence("A T T E N T I O N"),"Yes","","No",(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null),mostCurrent.activityBA)==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
mostCurrent._activity.Finish();
if (true) return anywheresoftware.b4a.keywords.Common.False;
 }else {
if (true) return anywheresoftware.b4a.keywords.Common.True;
 };
 };
return anywheresoftware.b4a.keywords.Common.True;
}
/**
 * Stops the timer before closing the stream, so no tick writes to a closed port while paused.
 */
public static String  _activity_pause(boolean _userclosed) throws Exception{
_start_reading_ao_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._usb_astreams1.Close();
return "";
}
/**
 * Restarts the timer and reopens the port. The tables are not rebuilt here, only in
 * activity_create.
 */
public static String  _activity_resume() throws Exception{
_start_reading_ao_timer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_open_usb_port();
return "";
}
/**
 * Empties both web views before finishing the activity.
 */
public static String  _btnloggingcancel_click() throws Exception{
mostCurrent._webviewoutput.LoadHtml("");
mostCurrent._webviewinput.LoadHtml("");
mostCurrent._activity.Finish();
return "";
}
/**
 * Builds "<gas text>, <unit text>, 4mA=<value>, 20mA=<value>" by using the stored gas and unit
 * codes of AI box _brd_num, channel _ai_num, as indexes into _submodule's text arrays. A code
 * outside those arrays throws.
 */
public static String  _display_ai_setting(int _brd_num,int _ai_num) throws Exception{
String _info = "";
_info = "";
_info = mostCurrent._submodule._gastype[mostCurrent._main._rom_ai_box[_brd_num].Gas_Type[_ai_num]];
_info = _info+", "+mostCurrent._submodule._unittext[mostCurrent._main._rom_ai_box[_brd_num].Units_of_Measure[_ai_num]];
_info = _info+", 4mA="+BA.NumberToString(mostCurrent._main._rom_ai_box[_brd_num].Conc_4mA[_ai_num]);
_info = _info+", 20mA="+BA.NumberToString(mostCurrent._main._rom_ai_box[_brd_num].Conc_20mA[_ai_num]);
if (true) return _info;
return "";
}
/**
 * The order is required. Each fill deletes and recreates the same database and replaces _cur, so
 * the input HTML must be rendered before the output fill runs.
 */
public static String  _display_all() throws Exception{
_fill_cur_from_input();
mostCurrent._webviewinput.LoadHtml(_gethtml());
_fill_cur_from_output();
mostCurrent._webviewoutput.LoadHtml(_gethtml());
return "";
}
/**
 * Returns the action name by indexing _submodule's _bi_action_name with the Action code stored for
 * that BI box and channel.
 */
public static String  _display_bi_setting(int _brd_num,int _bi_num) throws Exception{
if (true) return mostCurrent._submodule._bi_action_name[mostCurrent._main._rom_bi_box[_brd_num].Action[_bi_num]];
return "";
}
/**
 * Gives the frequency text, then the start and end times. The start and end dates are added only
 * when Frequency equals _once_only.
 */
public static String  _display_scheduler_setting(int _sch_num) throws Exception{
String _info = "";
_info = "";
_info = mostCurrent._main._txtfrequency[mostCurrent._main._scheduler[_sch_num].Frequency];
_info = _info+", start:"+anywheresoftware.b4a.keywords.Common.DateTime.Time(mostCurrent._main._scheduler[_sch_num].Start_Time);
_info = _info+", end:"+anywheresoftware.b4a.keywords.Common.DateTime.Time(mostCurrent._main._scheduler[_sch_num].End_Time);
if (mostCurrent._main._scheduler[_sch_num].Frequency==mostCurrent._main._once_only) { 
_info = _info+" at day of "+anywheresoftware.b4a.keywords.Common.DateTime.Date(mostCurrent._main._scheduler[_sch_num].Start_Date);
_info = _info+" to day of "+anywheresoftware.b4a.keywords.Common.DateTime.Date(mostCurrent._main._scheduler[_sch_num].End_Date);
 };
if (true) return _info;
return "";
}
/**
 * Like the AI version but per sensor and without the 4/20 mA values: "<gas text>, <unit text>".
 */
public static String  _display_sensor_setting(int _sensor_num) throws Exception{
String _info = "";
_info = "";
_info = mostCurrent._submodule._gastype[mostCurrent._main._rom_sensor[_sensor_num].Gas_Type];
_info = _info+", "+mostCurrent._submodule._unittext[mostCurrent._main._rom_sensor[_sensor_num].Units_of_Measure];
if (true) return _info;
return "";
}
/**
 * Builds the input-side table. Each enabled input gets a header row with DEVICE filled, then one
 * row per linked output with ASSIGNED filled. An input with no links gets a "NO INPUT!" row
 * instead. The empty DEVICE column is what _gethtml uses to tell linked rows from header rows.
 */
public static String  _fill_cur_from_input() throws Exception{
anywheresoftware.b4a.sql.SQL _sql = null;
anywheresoftware.b4a.objects.collections.List _output_array = null;
anywheresoftware.b4a.objects.collections.Map _map = null;
String _dev_nam = "";
String _dev_assig = "";
int _j = 0;
int _m = 0;
int _k = 0;
String _det = "";
int _biline = 0;
int _ailine = 0;
boolean _any_data_to_show = false;
int _i = 0;
String _info = "";
int _kk = 0;
int _ii = 0;
int _jj = 0;
_sql = new anywheresoftware.b4a.sql.SQL();
_output_array = new anywheresoftware.b4a.objects.collections.List();
_map = new anywheresoftware.b4a.objects.collections.Map();
_dev_nam = "";
_dev_assig = "";
_det = "";
_i = 0;
_j = 0;
_m = 0;
_k = 0;
_ii = 0;
_jj = 0;
_kk = 0;
_biline = 0;
_ailine = 0;
_any_data_to_show = false;
_info = "";
// The database file is deleted first, so no rows from the previous build, including the other
// view's, remain in OUTPUT.
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"crosscheck.db")) { 
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"crosscheck.db");
 };
_sql.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"crosscheck.db",anywheresoftware.b4a.keywords.Common.True);
_map.Initialize();
// The map first describes the schema as column name to type, three text columns. It is then
// re-initialized and reused for each row.
_map.Put((Object)("DEVICE"),(Object)(mostCurrent._dbutils._db_text));
_map.Put((Object)("ASSIGNED"),(Object)(mostCurrent._dbutils._db_text));
_map.Put((Object)("DETAILS"),(Object)(mostCurrent._dbutils._db_text));
mostCurrent._dbutils._createtable(mostCurrent.activityBA,_sql,"OUTPUT",_map,"");
_output_array.Initialize();
// binary inputs and the relays / buzzers they drive
{
final int step30 = 1;
// Loops run from 0 to count-1 inclusive with step 1. With zero installed boxes the limit is -1 and
// the loop body never runs.
final int limit30 = (int) (mostCurrent._main._installed_bi_box_num-1);
_i = (int) (0) ;
for (;(step30 > 0 && _i <= limit30) || (step30 < 0 && _i >= limit30) ;_i = ((int)(0 + _i + step30))  ) {
{
final int step31 = 1;
final int limit31 = (int) (3);
_j = (int) (0) ;
for (;(step31 > 0 && _j <= limit31) || (step31 < 0 && _j >= limit31) ;_j = ((int)(0 + _j + step31))  ) {
// Each BI box has four channels, 0 to 3.
if (mostCurrent._main._rom_bi_box[_i].Flag[_j]==_enabled_id) { 
_dev_nam = mostCurrent._submodule._get_bi_name(mostCurrent.activityBA,_i,_j);
_dev_assig = "";
_det = _display_bi_setting(_i,_j);
_map.Initialize();
_map.Put((Object)("DEVICE"),(Object)(_dev_nam));
_map.Put((Object)("ASSIGNED"),(Object)(_dev_assig));
_map.Put((Object)("DETAILS"),(Object)(_det));
_output_array.Add(_map.getObject());
// Flat BI line number, 4*box+channel. For example, box 2 channel 1 gives 9. It indexes the BI link
// tables of the relay boxes and the buzzer entries.
_biline = (int) (4*_i+_j);
// Reset for each input. Any link found sets it true, and if it is still false after the scans a
// "NO INPUT!" row is added.
_any_data_to_show = anywheresoftware.b4a.keywords.Common.False;
{
final int step45 = 1;
final int limit45 = (int) (mostCurrent._main._installed_relay_box_num-1);
_m = (int) (0) ;
for (;(step45 > 0 && _m <= limit45) || (step45 < 0 && _m >= limit45) ;_m = ((int)(0 + _m + step45))  ) {
{
final int step46 = 1;
final int limit46 = (int) (3);
_k = (int) (0) ;
for (;(step46 > 0 && _k <= limit46) || (step46 < 0 && _k >= limit46) ;_k = ((int)(0 + _k + step46))  ) {
// Relay box _m, channel _k is listed when its BI link entry for this line equals _enabled_id.
if (mostCurrent._main._rom_relay_box[_m].BI[_k][_biline]==_enabled_id) { 
_dev_nam = "";
_dev_assig = mostCurrent._submodule._get_relay_name(mostCurrent.activityBA,_m,_k);
_det = "";
_map.Initialize();
_map.Put((Object)("DEVICE"),(Object)(_dev_nam));
_map.Put((Object)("ASSIGNED"),(Object)(_dev_assig));
_map.Put((Object)("DETAILS"),(Object)(_det));
_output_array.Add(_map.getObject());
_any_data_to_show = anywheresoftware.b4a.keywords.Common.True;
 };
 }
};
 }
};
{
final int step63 = 1;
final int limit63 = (int) (2);
_m = (int) (0) ;
// The buzzer group is scanned for its three entries, 0 to 2.
for (;(step63 > 0 && _m <= limit63) || (step63 < 0 && _m >= limit63) ;_m = ((int)(0 + _m + step63))  ) {
if (mostCurrent._main._rom_buzstrhorn.BI[_m][_biline]==_enabled_id) { 
_dev_nam = "";
_dev_assig = mostCurrent._submodule._get_buzzer_name(mostCurrent.activityBA,_m);
_det = "";
_map.Initialize();
_map.Put((Object)("DEVICE"),(Object)(_dev_nam));
_map.Put((Object)("ASSIGNED"),(Object)(_dev_assig));
_map.Put((Object)("DETAILS"),(Object)(_det));
_output_array.Add(_map.getObject());
_any_data_to_show = anywheresoftware.b4a.keywords.Common.True;
 };
 }
};
if (_any_data_to_show==anywheresoftware.b4a.keywords.Common.False) { 
_map.Initialize();
_map.Put((Object)("DEVICE"),(Object)(""));
_map.Put((Object)("ASSIGNED"),(Object)("NO INPUT!"));
_map.Put((Object)("DETAILS"),(Object)(""));
_output_array.Add(_map.getObject());
 };
 }
};
 };
 }
};
// sensors
{
final int step76 = 1;
final int limit76 = (int) (mostCurrent._main._installed_sensor_num-1);
_i = (int) (0) ;
for (;(step76 > 0 && _i <= limit76) || (step76 < 0 && _i >= limit76) ;_i = ((int)(0 + _i + step76))  ) {
if (mostCurrent._main._rom_sensor[_i].Flag==_enabled_id) { 
_dev_nam = mostCurrent._submodule._get_sensor_name(mostCurrent.activityBA,_i);
_dev_assig = "";
_det = _display_sensor_setting(_i);
_map.Initialize();
_map.Put((Object)("DEVICE"),(Object)(_dev_nam));
_map.Put((Object)("ASSIGNED"),(Object)(_dev_assig));
_map.Put((Object)("DETAILS"),(Object)(_det));
_output_array.Add(_map.getObject());
_any_data_to_show = anywheresoftware.b4a.keywords.Common.False;
{
final int step92 = 1;
final int limit92 = (int) (mostCurrent._main._installed_relay_box_num-1);
_m = (int) (0) ;
for (;(step92 > 0 && _m <= limit92) || (step92 < 0 && _m >= limit92) ;_m = ((int)(0 + _m + step92))  ) {
{
final int step93 = 1;
final int limit93 = (int) (3);
_k = (int) (0) ;
for (;(step93 > 0 && _k <= limit93) || (step93 < 0 && _k >= limit93) ;_k = ((int)(0 + _k + step93))  ) {
// For each relay channel linked to sensor _i, a positive Voting_Number shows the on/off
// concentrations. Otherwise the detail reads "Averaging Mode".
if (mostCurrent._main._rom_relay_box[_m].Sensor[_k][_i].Enabled_Flag==_enabled_id) { 
_dev_nam = "";
if (mostCurrent._main._rom_relay_box[_m].Voting_Number[_k]>0) { 
_info = "Voting: at "+BA.NumberToString(mostCurrent._main._rom_relay_box[_m].Sensor[_k][_i].On_Concentration)+" / "+BA.NumberToString(mostCurrent._main._rom_relay_box[_m].Sensor[_k][_i].Off_Concentration);
 }else {
_info = "Averaging Mode";
 };
_dev_assig = mostCurrent._submodule._get_relay_name(mostCurrent.activityBA,_m,_k);
_det = _info;
_map.Initialize();
_map.Put((Object)("DEVICE"),(Object)(_dev_nam));
_map.Put((Object)("ASSIGNED"),(Object)(_dev_assig));
_map.Put((Object)("DETAILS"),(Object)(_det));
_output_array.Add(_map.getObject());
_any_data_to_show = anywheresoftware.b4a.keywords.Common.True;
 };
 }
};
 }
};
{
final int step119 = 1;
final int limit119 = (int) (2);
_m = (int) (0) ;
for (;(step119 > 0 && _m <= limit119) || (step119 < 0 && _m >= limit119) ;_m = ((int)(0 + _m + step119))  ) {
if (mostCurrent._main._rom_buzstrhorn.Sensor[_m][_i].Enabled_Flag==_enabled_id) { 
_dev_nam = "";
if (mostCurrent._main._rom_buzstrhorn.Voting_Number[_m]>0) { 
_info = "Voting: at "+BA.NumberToString(mostCurrent._main._rom_buzstrhorn.Sensor[_m][_i].On_Concentration)+" / "+BA.NumberToString(mostCurrent._main._rom_buzstrhorn.Sensor[_m][_i].Off_Concentration);
 }else {
_info = "Averaging Mode";
 };
_dev_assig = mostCurrent._submodule._get_buzzer_name(mostCurrent.activityBA,_m);
_det = _info;
_map.Initialize();
_map.Put((Object)("DEVICE"),(Object)(_dev_nam));
_map.Put((Object)("ASSIGNED"),(Object)(_dev_assig));
_map.Put((Object)("DETAILS"),(Object)(_det));
_output_array.Add(_map.getObject());
_any_data_to_show = anywheresoftware.b4a.keywords.Common.True;
 };
 }
};
{
final int step137 = 1;
final int limit137 = (int) (mostCurrent._main._installed_ao_box_num-1);
_m = (int) (0) ;
for (;(step137 > 0 && _m <= limit137) || (step137 < 0 && _m >= limit137) ;_m = ((int)(0 + _m + step137))  ) {
{
final int step138 = 1;
final int limit138 = (int) (7);
_k = (int) (0) ;
for (;(step138 > 0 && _k <= limit138) || (step138 < 0 && _k >= limit138) ;_k = ((int)(0 + _k + step138))  ) {
// Analog output boxes have eight channels, 0 to 7. A channel is listed when its Assigned_Sensor
// entry for sensor _i is enabled.
if (mostCurrent._main._rom_ao_box[_m].Assigned_Sensor[_k][_i]==_enabled_id) { 
_dev_nam = "";
_dev_assig = mostCurrent._submodule._get_ao_name(mostCurrent.activityBA,_m,_k);
_det = _get_ao_info(_m,_k);
_map.Initialize();
_map.Put((Object)("DEVICE"),(Object)(_dev_nam));
_map.Put((Object)("ASSIGNED"),(Object)(_dev_assig));
_map.Put((Object)("DETAILS"),(Object)(_det));
_output_array.Add(_map.getObject());
_any_data_to_show = anywheresoftware.b4a.keywords.Common.True;
 };
 }
};
 }
};
if (_any_data_to_show==anywheresoftware.b4a.keywords.Common.False) { 
_map.Initialize();
_map.Put((Object)("DEVICE"),(Object)(""));
_map.Put((Object)("ASSIGNED"),(Object)("NO INPUT!"));
_map.Put((Object)("DETAILS"),(Object)(""));
_output_array.Add(_map.getObject());
 };
 };
 }
};
// analog inputs
{
final int step150 = 1;
final int limit150 = (int) (mostCurrent._main._installed_ai_box_num-1);
_i = (int) (0) ;
for (;(step150 > 0 && _i <= limit150) || (step150 < 0 && _i >= limit150) ;_i = ((int)(0 + _i + step150))  ) {
{
final int step151 = 1;
final int limit151 = (int) (7);
_j = (int) (0) ;
for (;(step151 > 0 && _j <= limit151) || (step151 < 0 && _j >= limit151) ;_j = ((int)(0 + _j + step151))  ) {
if (mostCurrent._main._rom_ai_box[_i].Flag[_j]==_enabled_id) { 
_dev_nam = mostCurrent._submodule._get_ai_name(mostCurrent.activityBA,_i,_j);
_dev_assig = "";
_det = _display_ai_setting(_i,_j);
_map.Initialize();
_map.Put((Object)("DEVICE"),(Object)(_dev_nam));
_map.Put((Object)("ASSIGNED"),(Object)(_dev_assig));
_map.Put((Object)("DETAILS"),(Object)(_det));
_output_array.Add(_map.getObject());
// Flat AI line number, 8*box+channel. For example, box 1 channel 3 gives 11. It indexes the ai
// link tables and Assigned_AI.
_ailine = (int) (8*_i+_j);
_any_data_to_show = anywheresoftware.b4a.keywords.Common.False;
{
final int step160 = 1;
final int limit160 = (int) (mostCurrent._main._installed_relay_box_num-1);
_m = (int) (0) ;
for (;(step160 > 0 && _m <= limit160) || (step160 < 0 && _m >= limit160) ;_m = ((int)(0 + _m + step160))  ) {
{
final int step161 = 1;
final int limit161 = (int) (3);
_k = (int) (0) ;
for (;(step161 > 0 && _k <= limit161) || (step161 < 0 && _k >= limit161) ;_k = ((int)(0 + _k + step161))  ) {
// Same voting-versus-averaging detail as for sensors, but read from the relay box's ai table at
// this AI line.
if (mostCurrent._main._rom_relay_box[_m].ai[_k][_ailine].Enabled_Flag==_enabled_id) { 
_dev_nam = "";
if (mostCurrent._main._rom_relay_box[_m].Voting_Number[_k]>0) { 
_info = "Voting: at "+BA.NumberToString(mostCurrent._main._rom_relay_box[_m].ai[_k][_ailine].On_Concentration)+" / "+BA.NumberToString(mostCurrent._main._rom_relay_box[_m].ai[_k][_ailine].Off_Concentration);
 }else {
_info = "Averaging Mode";
 };
_dev_assig = mostCurrent._submodule._get_relay_name(mostCurrent.activityBA,_m,_k);
_det = _info;
_map.Initialize();
_map.Put((Object)("DEVICE"),(Object)(_dev_nam));
_map.Put((Object)("ASSIGNED"),(Object)(_dev_assig));
_map.Put((Object)("DETAILS"),(Object)(_det));
_output_array.Add(_map.getObject());
_any_data_to_show = anywheresoftware.b4a.keywords.Common.True;
 };
 }
};
 }
};
{
final int step170 = 1;
final int limit170 = (int) (2);
_m = (int) (0) ;
for (;(step170 > 0 && _m <= limit170) || (step170 < 0 && _m >= limit170) ;_m = ((int)(0 + _m + step170))  ) {
if (mostCurrent._main._rom_buzstrhorn.ai[_m][_ailine].Enabled_Flag==_enabled_id) { 
_dev_nam = "";
if (mostCurrent._main._rom_buzstrhorn.Voting_Number[_m]>0) { 
_info = "Voting: at "+BA.NumberToString(mostCurrent._main._rom_buzstrhorn.ai[_m][_ailine].On_Concentration)+" / "+BA.NumberToString(mostCurrent._main._rom_buzstrhorn.ai[_m][_ailine].Off_Concentration);
 }else {
_info = "Averaging Mode";
 };
_dev_assig = mostCurrent._submodule._get_buzzer_name(mostCurrent.activityBA,_m);
_det = _info;
_map.Initialize();
_map.Put((Object)("DEVICE"),(Object)(_dev_nam));
_map.Put((Object)("ASSIGNED"),(Object)(_dev_assig));
_map.Put((Object)("DETAILS"),(Object)(_det));
_output_array.Add(_map.getObject());
_any_data_to_show = anywheresoftware.b4a.keywords.Common.True;
 };
 }
};
{
final int step180 = 1;
final int limit180 = (int) (mostCurrent._main._installed_ao_box_num-1);
_m = (int) (0) ;
for (;(step180 > 0 && _m <= limit180) || (step180 < 0 && _m >= limit180) ;_m = ((int)(0 + _m + step180))  ) {
{
final int step181 = 1;
final int limit181 = (int) (7);
_k = (int) (0) ;
for (;(step181 > 0 && _k <= limit181) || (step181 < 0 && _k >= limit181) ;_k = ((int)(0 + _k + step181))  ) {
// An AO channel is listed when its Assigned_AI entry for this AI line is enabled. Its detail comes
// from _get_ao_info.
if (mostCurrent._main._rom_ao_box[_m].Assigned_AI[_k][_ailine]==_enabled_id) { 
_dev_nam = "";
_dev_assig = mostCurrent._submodule._get_ao_name(mostCurrent.activityBA,_m,_k);
_det = _get_ao_info(_m,_k);
_map.Initialize();
_map.Put((Object)("DEVICE"),(Object)(_dev_nam));
_map.Put((Object)("ASSIGNED"),(Object)(_dev_assig));
_map.Put((Object)("DETAILS"),(Object)(_det));
_output_array.Add(_map.getObject());
_any_data_to_show = anywheresoftware.b4a.keywords.Common.True;
 };
 }
};
 }
};
if (_any_data_to_show==anywheresoftware.b4a.keywords.Common.False) { 
_map.Initialize();
_map.Put((Object)("DEVICE"),(Object)(""));
_map.Put((Object)("ASSIGNED"),(Object)("NO INPUT!"));
_map.Put((Object)("DETAILS"),(Object)(""));
_output_array.Add(_map.getObject());
 };
 };
 }
};
 }
};
// schedulers and the relays they switch
{
final int step190 = 1;
final int limit190 = (int) (mostCurrent._main._installed_scheduler_num-1);
_i = (int) (0) ;
for (;(step190 > 0 && _i <= limit190) || (step190 < 0 && _i >= limit190) ;_i = ((int)(0 + _i + step190))  ) {
if (mostCurrent._main._scheduler[_i].Enabled_Flag==_enabled_id) { 
_dev_nam = mostCurrent._submodule._get_sch_name(mostCurrent.activityBA,_i);
_dev_assig = "";
_det = _display_scheduler_setting(_i);
_map.Initialize();
_map.Put((Object)("DEVICE"),(Object)(_dev_nam));
_map.Put((Object)("ASSIGNED"),(Object)(_dev_assig));
_map.Put((Object)("DETAILS"),(Object)(_det));
_output_array.Add(_map.getObject());
_any_data_to_show = anywheresoftware.b4a.keywords.Common.False;
{
final int step200 = 1;
// Schedulers address 128 relay positions, 0 to 127.
final int limit200 = (int) (127);
_kk = (int) (0) ;
for (;(step200 > 0 && _kk <= limit200) || (step200 < 0 && _kk >= limit200) ;_kk = ((int)(0 + _kk + step200))  ) {
if (mostCurrent._main._scheduler[_i].relay[_kk]==_enabled_id) { 
// Splits the flat position back into box and channel: 13/4 truncates to box 3, and 13%4 gives
// channel 1.
_ii = (int) (_kk/(double)4);
_jj = (int) (_kk%4);
_dev_nam = "";
_dev_assig = mostCurrent._submodule._get_relay_name(mostCurrent.activityBA,_ii,_jj);
_det = "";
_map.Initialize();
_map.Put((Object)("DEVICE"),(Object)(_dev_nam));
_map.Put((Object)("ASSIGNED"),(Object)(_dev_assig));
_map.Put((Object)("DETAILS"),(Object)(_det));
_output_array.Add(_map.getObject());
_any_data_to_show = anywheresoftware.b4a.keywords.Common.True;
 };
 }
};
if (_any_data_to_show==anywheresoftware.b4a.keywords.Common.False) { 
_map.Initialize();
_map.Put((Object)("DEVICE"),(Object)(""));
_map.Put((Object)("ASSIGNED"),(Object)("NO INPUT!"));
_map.Put((Object)("DETAILS"),(Object)(""));
_output_array.Add(_map.getObject());
 };
 };
 }
};
// All rows are written in one insertmaps call, then the whole table is queried into _cur for
// _gethtml.
mostCurrent._dbutils._insertmaps(mostCurrent.activityBA,_sql,"OUTPUT",_output_array);
mostCurrent._cur = (anywheresoftware.b4a.sql.SQL.CursorWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.sql.SQL.CursorWrapper(), (android.database.Cursor)(_sql.ExecQuery("SELECT * FROM OUTPUT"))));
return "";
}
/**
 * Builds the output-side table in the same three-column form, but in the reverse direction. Each
 * enabled relay, buzzer entry and AO channel gets a header row followed by the BIs, AIs, sensors
 * and schedulers that drive it. An output with nothing linked gets "NO INPUT!". It rewrites the
 * same database file as _fill_cur_from_input.
 */
public static String  _fill_cur_from_output() throws Exception{
anywheresoftware.b4a.sql.SQL _sql = null;
anywheresoftware.b4a.objects.collections.List _output_array = null;
anywheresoftware.b4a.objects.collections.Map _map = null;
String _dev_nam = "";
String _dev_assig = "";
int _j = 0;
boolean _any_data_to_show = false;
int _i = 0;
String _det = "";
int _ii = 0;
int _jj = 0;
int _jjj = 0;
int _kk = 0;
_sql = new anywheresoftware.b4a.sql.SQL();
_output_array = new anywheresoftware.b4a.objects.collections.List();
_map = new anywheresoftware.b4a.objects.collections.Map();
_dev_nam = "";
_dev_assig = "";
_det = "";
_i = 0;
_j = 0;
_ii = 0;
_jj = 0;
_jjj = 0;
_kk = 0;
_any_data_to_show = false;
// Deleting the file here discards the input-side rows, which is why _display_all renders those
// before calling this.
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"crosscheck.db")) { 
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"crosscheck.db");
 };
_sql.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"crosscheck.db",anywheresoftware.b4a.keywords.Common.True);
_map.Initialize();
_map.Put((Object)("DEVICE"),(Object)(mostCurrent._dbutils._db_text));
_map.Put((Object)("ASSIGNED"),(Object)(mostCurrent._dbutils._db_text));
_map.Put((Object)("DETAILS"),(Object)(mostCurrent._dbutils._db_text));
mostCurrent._dbutils._createtable(mostCurrent.activityBA,_sql,"OUTPUT",_map,"");
_output_array.Initialize();
// relays and everything that drives them
{
final int step25 = 1;
final int limit25 = (int) (mostCurrent._main._installed_relay_box_num-1);
_i = (int) (0) ;
for (;(step25 > 0 && _i <= limit25) || (step25 < 0 && _i >= limit25) ;_i = ((int)(0 + _i + step25))  ) {
{
final int step26 = 1;
final int limit26 = (int) (3);
_j = (int) (0) ;
for (;(step26 > 0 && _j <= limit26) || (step26 < 0 && _j >= limit26) ;_j = ((int)(0 + _j + step26))  ) {
if (mostCurrent._main._rom_relay_box[_i].Flag[_j]==_enabled_id) { 
_dev_nam = mostCurrent._submodule._get_relay_name(mostCurrent.activityBA,_i,_j);
_dev_assig = "";
_det = _get_relay_info(_i,_j);
_map.Initialize();
_map.Put((Object)("DEVICE"),(Object)(_dev_nam));
_map.Put((Object)("ASSIGNED"),(Object)(_dev_assig));
_map.Put((Object)("DETAILS"),(Object)(_det));
_output_array.Add(_map.getObject());
_any_data_to_show = anywheresoftware.b4a.keywords.Common.False;
{
final int step45 = 1;
final int limit45 = (int) (mostCurrent._main._installed_bi_box_num*4-1);
_jjj = (int) (0) ;
for (;(step45 > 0 && _jjj <= limit45) || (step45 < 0 && _jjj >= limit45) ;_jjj = ((int)(0 + _jjj + step45))  ) {
if (mostCurrent._main._rom_relay_box[_i].BI[_j][_jjj]==_enabled_id) { 
_ii = (int) (_jjj/(double)4);
_jj = (int) (_jjj%4);
_dev_nam = "";
_dev_assig = mostCurrent._submodule._get_bi_name(mostCurrent.activityBA,_ii,_jj);
_det = _display_bi_setting(_ii,_jj);
_map.Initialize();
_map.Put((Object)("DEVICE"),(Object)(_dev_nam));
_map.Put((Object)("ASSIGNED"),(Object)(_dev_assig));
_map.Put((Object)("DETAILS"),(Object)(_det));
_output_array.Add(_map.getObject());
_any_data_to_show = anywheresoftware.b4a.keywords.Common.True;
 };
 }
};
{
final int step62 = 1;
final int limit62 = (int) (mostCurrent._main._installed_ai_box_num*8-1);
_kk = (int) (0) ;
for (;(step62 > 0 && _kk <= limit62) || (step62 < 0 && _kk >= limit62) ;_kk = ((int)(0 + _kk + step62))  ) {
if (mostCurrent._main._rom_relay_box[_i].ai[_j][_kk].Enabled_Flag==_enabled_id) { 
_ii = (int) (_kk/(double)8);
_jj = (int) (_kk%8);
_dev_nam = "";
_dev_assig = mostCurrent._submodule._get_ai_name(mostCurrent.activityBA,_ii,_jj);
_det = _display_ai_setting(_ii,_jj);
// When the relay channel votes, its on/off concentrations for this AI are appended to the AI's own
// details.
if (mostCurrent._main._rom_relay_box[_i].Voting_Number[_j]>0) { 
_det = _det+" "+BA.NumberToString(mostCurrent._main._rom_relay_box[_i].ai[_j][_kk].On_Concentration)+" / "+BA.NumberToString(mostCurrent._main._rom_relay_box[_i].ai[_j][_kk].Off_Concentration);
 };
_map.Initialize();
_map.Put((Object)("DEVICE"),(Object)(_dev_nam));
_map.Put((Object)("ASSIGNED"),(Object)(_dev_assig));
_map.Put((Object)("DETAILS"),(Object)(_det));
_output_array.Add(_map.getObject());
_any_data_to_show = anywheresoftware.b4a.keywords.Common.True;
 };
 }
};
{
final int step87 = 1;
final int limit87 = (int) (mostCurrent._main._installed_sensor_num-1);
_kk = (int) (0) ;
for (;(step87 > 0 && _kk <= limit87) || (step87 < 0 && _kk >= limit87) ;_kk = ((int)(0 + _kk + step87))  ) {
if (mostCurrent._main._rom_relay_box[_i].Sensor[_j][_kk].Enabled_Flag==_enabled_id) { 
_dev_nam = "";
_dev_assig = mostCurrent._submodule._get_sensor_name(mostCurrent.activityBA,_kk);
_det = _display_sensor_setting(_kk);
if (mostCurrent._main._rom_relay_box[_i].Voting_Number[_j]>0) { 
_det = _det+" "+BA.NumberToString(mostCurrent._main._rom_relay_box[_i].Sensor[_j][_kk].On_Concentration)+" / "+BA.NumberToString(mostCurrent._main._rom_relay_box[_i].Sensor[_j][_kk].Off_Concentration);
 };
_map.Initialize();
_map.Put((Object)("DEVICE"),(Object)(_dev_nam));
_map.Put((Object)("ASSIGNED"),(Object)(_dev_assig));
_map.Put((Object)("DETAILS"),(Object)(_det));
_output_array.Add(_map.getObject());
_any_data_to_show = anywheresoftware.b4a.keywords.Common.True;
 };
 }
};
{
final int step103 = 1;
final int limit103 = (int) (mostCurrent._main._installed_scheduler_num-1);
_kk = (int) (0) ;
for (;(step103 > 0 && _kk <= limit103) || (step103 < 0 && _kk >= limit103) ;_kk = ((int)(0 + _kk + step103))  ) {
// A scheduler's relay position is computed as 4*box+channel, the inverse of the split in the input
// table. For example, box 2 channel 3 gives position 11.
if (mostCurrent._main._scheduler[_kk].relay[_i*4+_j]==_enabled_id) { 
_dev_nam = "";
_dev_assig = mostCurrent._submodule._get_sch_name(mostCurrent.activityBA,_kk);
_det = _display_scheduler_setting(_kk);
_map.Initialize();
_map.Put((Object)("DEVICE"),(Object)(_dev_nam));
_map.Put((Object)("ASSIGNED"),(Object)(_dev_assig));
_map.Put((Object)("DETAILS"),(Object)(_det));
_output_array.Add(_map.getObject());
_any_data_to_show = anywheresoftware.b4a.keywords.Common.True;
 };
 }
};
if (_any_data_to_show==anywheresoftware.b4a.keywords.Common.False) { 
_map.Initialize();
_map.Put((Object)("DEVICE"),(Object)(""));
_map.Put((Object)("ASSIGNED"),(Object)("NO INPUT!"));
_map.Put((Object)("DETAILS"),(Object)(""));
_output_array.Add(_map.getObject());
 };
 };
 }
};
 }
};
// buzzers / strobes / horns
{
final int step120 = 1;
final int limit120 = (int) (2);
_j = (int) (0) ;
// The buzzer group's three entries, 0 to 2, are treated like relay channels of a single box.
for (;(step120 > 0 && _j <= limit120) || (step120 < 0 && _j >= limit120) ;_j = ((int)(0 + _j + step120))  ) {
if (mostCurrent._main._rom_buzstrhorn.Flag[_j]==_enabled_id) { 
_dev_nam = mostCurrent._submodule._get_buzzer_name(mostCurrent.activityBA,_j);
_dev_assig = "";
// The buzzer entry's detail line comes from _get_buz_info, the same layout as a relay's minus the
// energize and style parts.
_det = _get_buz_info(_j);
_map.Initialize();
_map.Put((Object)("DEVICE"),(Object)(_dev_nam));
_map.Put((Object)("ASSIGNED"),(Object)(_dev_assig));
_map.Put((Object)("DETAILS"),(Object)(_det));
_output_array.Add(_map.getObject());
_any_data_to_show = anywheresoftware.b4a.keywords.Common.False;
{
final int step133 = 1;
final int limit133 = (int) (mostCurrent._main._installed_bi_box_num*4-1);
_jjj = (int) (0) ;
for (;(step133 > 0 && _jjj <= limit133) || (step133 < 0 && _jjj >= limit133) ;_jjj = ((int)(0 + _jjj + step133))  ) {
if (mostCurrent._main._rom_buzstrhorn.BI[_j][_jjj]==_enabled_id) { 
_ii = (int) (_jjj/(double)4);
_jj = (int) (_jjj%4);
_dev_nam = "";
_dev_assig = mostCurrent._submodule._get_bi_name(mostCurrent.activityBA,_ii,_jj);
_det = _display_bi_setting(_ii,_jj);
_map.Initialize();
_map.Put((Object)("DEVICE"),(Object)(_dev_nam));
_map.Put((Object)("ASSIGNED"),(Object)(_dev_assig));
_map.Put((Object)("DETAILS"),(Object)(_det));
_output_array.Add(_map.getObject());
_any_data_to_show = anywheresoftware.b4a.keywords.Common.True;
 };
 }
};
{
final int step148 = 1;
final int limit148 = (int) (mostCurrent._main._installed_ai_box_num*8-1);
_kk = (int) (0) ;
for (;(step148 > 0 && _kk <= limit148) || (step148 < 0 && _kk >= limit148) ;_kk = ((int)(0 + _kk + step148))  ) {
if (mostCurrent._main._rom_buzstrhorn.ai[_j][_kk].Enabled_Flag==_enabled_id) { 
_ii = (int) (_kk/(double)8);
_jj = (int) (_kk%8);
_dev_nam = "";
_dev_assig = mostCurrent._submodule._get_ai_name(mostCurrent.activityBA,_ii,_jj);
_det = _display_ai_setting(_ii,_jj);
if (mostCurrent._main._rom_buzstrhorn.Voting_Number[_j]>0) { 
_det = _det+" "+BA.NumberToString(mostCurrent._main._rom_buzstrhorn.ai[_j][_kk].On_Concentration)+" / "+BA.NumberToString(mostCurrent._main._rom_buzstrhorn.ai[_j][_kk].Off_Concentration);
 };
_map.Initialize();
_map.Put((Object)("DEVICE"),(Object)(_dev_nam));
_map.Put((Object)("ASSIGNED"),(Object)(_dev_assig));
_map.Put((Object)("DETAILS"),(Object)(_det));
_output_array.Add(_map.getObject());
_any_data_to_show = anywheresoftware.b4a.keywords.Common.True;
 };
 }
};
{
final int step164 = 1;
final int limit164 = (int) (mostCurrent._main._installed_sensor_num-1);
_kk = (int) (0) ;
for (;(step164 > 0 && _kk <= limit164) || (step164 < 0 && _kk >= limit164) ;_kk = ((int)(0 + _kk + step164))  ) {
if (mostCurrent._main._rom_buzstrhorn.Sensor[_j][_kk].Enabled_Flag==_enabled_id) { 
_dev_nam = "";
_dev_assig = mostCurrent._submodule._get_sensor_name(mostCurrent.activityBA,_kk);
_det = _display_sensor_setting(_kk);
if (mostCurrent._main._rom_buzstrhorn.Voting_Number[_j]>0) { 
_det = _det+" "+BA.NumberToString(mostCurrent._main._rom_buzstrhorn.Sensor[_j][_kk].On_Concentration)+" / "+BA.NumberToString(mostCurrent._main._rom_buzstrhorn.Sensor[_j][_kk].Off_Concentration);
 };
_map.Initialize();
_map.Put((Object)("DEVICE"),(Object)(_dev_nam));
_map.Put((Object)("ASSIGNED"),(Object)(_dev_assig));
_map.Put((Object)("DETAILS"),(Object)(_det));
_output_array.Add(_map.getObject());
_any_data_to_show = anywheresoftware.b4a.keywords.Common.True;
 };
 }
};
if (_any_data_to_show==anywheresoftware.b4a.keywords.Common.False) { 
_map.Initialize();
_map.Put((Object)("DEVICE"),(Object)(""));
_map.Put((Object)("ASSIGNED"),(Object)("NO INPUT!"));
_map.Put((Object)("DETAILS"),(Object)(""));
_output_array.Add(_map.getObject());
 };
 };
 }
};
// analog outputs
{
// Analog output boxes are scanned over eight channels each.
final int step185 = 1;
final int limit185 = (int) (mostCurrent._main._installed_ao_box_num-1);
_i = (int) (0) ;
for (;(step185 > 0 && _i <= limit185) || (step185 < 0 && _i >= limit185) ;_i = ((int)(0 + _i + step185))  ) {
{
final int step186 = 1;
final int limit186 = (int) (7);
_j = (int) (0) ;
for (;(step186 > 0 && _j <= limit186) || (step186 < 0 && _j >= limit186) ;_j = ((int)(0 + _j + step186))  ) {
if (mostCurrent._main._rom_ao_box[_i].Flag[_j]==_enabled_id) { 
_dev_nam = mostCurrent._submodule._get_ao_name(mostCurrent.activityBA,_i,_j);
_dev_assig = "";
_det = _get_ao_info(_i,_j);
_map.Initialize();
_map.Put((Object)("DEVICE"),(Object)(_dev_nam));
_map.Put((Object)("ASSIGNED"),(Object)(_dev_assig));
_map.Put((Object)("DETAILS"),(Object)(_det));
_output_array.Add(_map.getObject());
_any_data_to_show = anywheresoftware.b4a.keywords.Common.False;
{
final int step198 = 1;
final int limit198 = (int) (mostCurrent._main._installed_ai_box_num*8-1);
_ii = (int) (0) ;
for (;(step198 > 0 && _ii <= limit198) || (step198 < 0 && _ii >= limit198) ;_ii = ((int)(0 + _ii + step198))  ) {
// The AI line _ii is split into box _jj (_ii/8) and channel _jjj (_ii%8), so these two names hold
// the reverse of their roles elsewhere in this sub.
if (mostCurrent._main._rom_ao_box[_i].Assigned_AI[_j][_ii]==_enabled_id) { 
_jj = (int) (_ii/(double)8);
_jjj = (int) (_ii%8);
_dev_nam = "";
_dev_assig = mostCurrent._submodule._get_ai_name(mostCurrent.activityBA,_jj,_jjj);
_det = _display_ai_setting(_jj,_jjj);
_map.Initialize();
_map.Put((Object)("DEVICE"),(Object)(_dev_nam));
_map.Put((Object)("ASSIGNED"),(Object)(_dev_assig));
_map.Put((Object)("DETAILS"),(Object)(_det));
_output_array.Add(_map.getObject());
_any_data_to_show = anywheresoftware.b4a.keywords.Common.True;
 };
 }
};
{
final int step215 = 1;
final int limit215 = (int) (mostCurrent._main._installed_sensor_num-1);
_kk = (int) (0) ;
for (;(step215 > 0 && _kk <= limit215) || (step215 < 0 && _kk >= limit215) ;_kk = ((int)(0 + _kk + step215))  ) {
if (mostCurrent._main._rom_ao_box[_i].Assigned_Sensor[_j][_kk]==_enabled_id) { 
_dev_nam = "";
_dev_assig = mostCurrent._submodule._get_sensor_name(mostCurrent.activityBA,_kk);
_det = _display_sensor_setting(_kk);
_map.Initialize();
_map.Put((Object)("DEVICE"),(Object)(_dev_nam));
_map.Put((Object)("ASSIGNED"),(Object)(_dev_assig));
_map.Put((Object)("DETAILS"),(Object)(_det));
_output_array.Add(_map.getObject());
_any_data_to_show = anywheresoftware.b4a.keywords.Common.True;
 };
 }
};
if (_any_data_to_show==anywheresoftware.b4a.keywords.Common.False) { 
_map.Initialize();
_map.Put((Object)("DEVICE"),(Object)(""));
_map.Put((Object)("ASSIGNED"),(Object)("NO INPUT!"));
_map.Put((Object)("DETAILS"),(Object)(""));
_output_array.Add(_map.getObject());
 };
 };
 }
};
 }
};
mostCurrent._dbutils._insertmaps(mostCurrent.activityBA,_sql,"OUTPUT",_output_array);
mostCurrent._cur = (anywheresoftware.b4a.sql.SQL.CursorWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.sql.SQL.CursorWrapper(), (android.database.Cursor)(_sql.ExecQuery("SELECT * FROM OUTPUT"))));
return "";
}
/**
 * Returns "Average Mode, " when covert_mode equals _average_mode and "Peak Mode, " otherwise,
 * followed by the 4/20 mA concentrations. For example: "Peak Mode, Out 4/20mA at 0 / 100".
 */
public static String  _get_ao_info(int _brd_num,int _ao_num) throws Exception{
String _info = "";
_info = "";
_info = "";
if (mostCurrent._main._rom_ao_box[_brd_num].covert_mode[_ao_num]==mostCurrent._main._average_mode) { 
_info = "Average Mode, ";
 }else {
_info = "Peak Mode, ";
 };
_info = _info+"Out 4/20mA at "+BA.NumberToString(mostCurrent._main._rom_ao_box[_brd_num].Conc_4mA[_ao_num])+" / "+BA.NumberToString(mostCurrent._main._rom_ao_box[_brd_num].Conc_20mA[_ao_num]);
if (true) return _info;
return "";
}
/**
 * Reads the buzzer group as a single relay-box record indexed by entry. It reports latching, then
 * voting number or average on/off levels, then fault actuation and on/off delays. For example:
 * "Non-Latched, Voting Num:2, Fault: Yes, Delay:5 / 10".
 */
public static String  _get_buz_info(int _buzstr_num) throws Exception{
com.qc.mmi.main._rom_relay_box_status _relay_head = null;
String _info = "";
_relay_head = new com.qc.mmi.main._rom_relay_box_status();
_relay_head = mostCurrent._main._rom_buzstrhorn;
_info = "";
_info = BA.ObjectToString((_relay_head.Non_Latching[_buzstr_num]==_enabled_id?"Non-Latched, ":"Latched, "));
// A positive Voting_Number shows the count. Zero or less shows the average on and off
// concentrations instead.
_info = _info+BA.ObjectToString((_relay_head.Voting_Number[_buzstr_num]>0?"Voting Num:"+BA.NumberToString(_relay_head.Voting_Number[_buzstr_num])+", ":"Average:"+BA.NumberToString(_relay_head.Av_On_Concentration[_buzstr_num])+" / "+BA.NumberToString(_relay_head.Av_Off_Concentration[_buzstr_num])+", "));
_info = _info+BA.ObjectToString((_relay_head.Fault_Actuation_Flag[_buzstr_num]==_enabled_id?"Fault: Yes, ":"Fault: No, "));
_info = _info+"Delay:"+BA.NumberToString(_relay_head.On_Delay[_buzstr_num])+" / "+BA.NumberToString(_relay_head.Off_Delay[_buzstr_num]);
if (true) return _info;
return "";
}
/**
 * Builds six parts for one relay channel: energized state, style, latching, voting or average
 * levels, fault actuation and delays. Style is "Normal Style Relay" only when it equals
 * _normal_style_relay, and any other value shows as buzzer style.
 */
public static String  _get_relay_info(int _relay_num,int _relay_chan) throws Exception{
com.qc.mmi.main._rom_relay_box_status _relay_head = null;
String _info = "";
_relay_head = new com.qc.mmi.main._rom_relay_box_status();
_relay_head = mostCurrent._main._rom_relay_box[_relay_num];
_info = "";
_info = BA.ObjectToString((_relay_head.Normally_Energized[_relay_chan]==_enabled_id?"Normally Energized, ":"Normally De-Energized, "));
_info = _info+BA.ObjectToString((_relay_head.Style[_relay_chan]==mostCurrent._main._normal_style_relay?"Normal Style Relay, ":"Buzzer Style Relay, "));
_info = _info+BA.ObjectToString((_relay_head.Non_Latching[_relay_chan]==_enabled_id?"Non-Latched, ":"Latched, "));
_info = _info+BA.ObjectToString((_relay_head.Voting_Number[_relay_chan]>0?"Voting Num:"+BA.NumberToString(_relay_head.Voting_Number[_relay_chan])+", ":"Average:"+BA.NumberToString(_relay_head.Av_On_Concentration[_relay_chan])+" / "+BA.NumberToString(_relay_head.Av_Off_Concentration[_relay_chan])+", "));
_info = _info+BA.ObjectToString((_relay_head.Fault_Actuation_Flag[_relay_chan]==_enabled_id?"Fault: Yes, ":"Fault: No, "));
_info = _info+"Delay:"+BA.NumberToString(_relay_head.On_Delay[_relay_chan])+" / "+BA.NumberToString(_relay_head.Off_Delay[_relay_chan]);
if (true) return _info;
return "";
}
/**
 * Renders _cur as an HTML table with a fixed three-column header and the style from _htmlcss. An
 * empty cursor gives one "No Records!" row. Otherwise each cursor row becomes one table row with
 * one cell per cursor column, taken as strings.
 */
public static String  _gethtml() throws Exception{
anywheresoftware.b4a.keywords.StringBuilderWrapper _sb1 = null;
int _c = 0;
int _j = 0;
int _i = 0;
_sb1 = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_c = 0;
_j = 0;
_c = mostCurrent._cur.getRowCount();
_sb1.Initialize();
_sb1.Append("<html><body>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_sb1.Append("<style type='text/css'>").Append(_htmlcss).Append("</style>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_sb1.Append("<table><tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_sb1.Append("<th style='width:100px;'>Device</th><th style='width:100px;'>Assigned</th><th>Details</th>");
_sb1.Append("</tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
if (_c==0) { 
_sb1.Append("<tr>");
_sb1.Append("<td>");
_sb1.Append("No Records!");
_sb1.Append("</td>");
_sb1.Append("</tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
 }else {
{
final int step16 = 1;
final int limit16 = (int) (_c-1);
_j = (int) (0) ;
for (;(step16 > 0 && _j <= limit16) || (step16 < 0 && _j >= limit16) ;_j = ((int)(0 + _j + step16))  ) {
// The cursor must be moved to row _j before GetString2 reads its columns.
mostCurrent._cur.setPosition(_j);
// rows starting a new device are highlighted
if ((mostCurrent._cur.GetString2(0)).equals("")) { 
_sb1.Append("<tr>");
 }else {
_sb1.Append("<tr class='odd'>");
 };
{
final int step24 = 1;
final int limit24 = (int) (mostCurrent._cur.getColumnCount()-1);
_i = (int) (0) ;
for (;(step24 > 0 && _i <= limit24) || (step24 < 0 && _i >= limit24) ;_i = ((int)(0 + _i + step24))  ) {
_sb1.Append("<td>");
_sb1.Append(mostCurrent._cur.GetString2(_i));
_sb1.Append("</td>");
 }
};
_sb1.Append("</tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
 }
};
 };
// The returned string is passed straight to LoadHtml by _display_all.
_sb1.Append("</table></body></html>");
if (true) return _sb1.ToString();
return "";
}
/**
 * Raised from afterFirstLayout before activity_create. It creates the stream, buffer, web view
 * wrappers and cursor, and assigns the status byte codes and style sheets.
 */
public static String  _globals() throws Exception{
mostCurrent._usb_astreams1 = new anywheresoftware.b4a.objects.usb.felUsbSerial();
_buffer_header = (int) (0);
// The buffer array and _re_buf_len must stay equal, because _serial_dataavailable wraps at
// _re_buf_len while writing into _rx_buf.
_rx_buf = new byte[(int) (2048)];
_re_buf_len = (int) (2048);
mostCurrent._webviewinput = new anywheresoftware.b4a.objects.WebViewWrapper();
mostCurrent._webviewoutput = new anywheresoftware.b4a.objects.WebViewWrapper();
mostCurrent._cur = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_status_base_addr = (int) (10000);
_monitor_normal = (byte) (0);
_monitor_alarm = (byte) (1);
_monitor_comm_fault = (byte) (2);
_offline_fault = (byte) (3);
_gastype_fault = (byte) (4);
_r_on_delay = (byte) (5);
_r_off_delay = (byte) (6);
_r_latched = (byte) (7);
_r_on = (byte) (8);
_r_off = (byte) (9);
_r_on_delay_s = (byte) (10);
_r_off_delay_s = (byte) (11);
_r_no_sensor = (byte) (12);
_r_hushed = (byte) (13);
_sensor_fault = (byte) (14);
_r_override_on = (byte) (15);
_r_expired = (byte) (16);
_r_override_off = (byte) (17);
_qc_mmi_start = (byte) (18);
_qc_in_monitor_mode = (byte) (19);
_qc_in_menu_mode = (byte) (20);
_qc_mmi_shutdown = (byte) (21);
_r_override_on_bac = (byte) (22);
_r_override_off_bac = (byte) (23);
_disabled_id = (byte) (0);
// The enabled and on codes are 1, and the disabled and off codes are 0.
_enabled_id = (byte) (1);
_off_id = (byte) (0);
_on_id = (byte) (1);
_htmlcss = "table {width: 100%;border: 1px solid #cef;text-align: left; } th {"+" font-weight: bold;\tbackground-color: #acf;\tborder-bottom: 1px solid #cef; }"+"td,th {\tpadding: 4px 5px; }"+".odd {background-color: #def; } .odd td {border-bottom: 1px solid #cef; }"+"a { text-decoration:none; color: #000;}";
_htmlcss1 = "table {width: 600px;border: 1px solid #cef;text-align: left; } th {"+" font-weight: bold;\tbackground-color: #acf;\tborder-bottom: 1px solid #cef; }"+"td,th {\tpadding: 4px 5px; }"+".odd {background-color: #def; } .odd td {border-bottom: 1px solid #cef; }";
return "";
}
/**
 * Opens only the first device reported by _main's manager. Without permission it requests it and
 * returns, leaving the stream closed until a later call such as resume. Otherwise it closes any
 * open stream and reopens it at 19200 baud, 8 data bits and 2 stop bits.
 */
public static String  _open_usb_port() throws Exception{
anywheresoftware.b4a.objects.usb.UsbManagerWrapper.UsbDeviceWrapper _d = null;
anywheresoftware.b4a.keywords.Common.LogImpl("041549826","Open USB Port...",0);
// With no USB device attached, a toast is shown and the stream stays unopened. The timer tick then
// sends nothing; a later Close on it is reached from pause.
if (mostCurrent._main._manager.GetDevices().length==0) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("No connected usb devices."),anywheresoftware.b4a.keywords.Common.False);
 }else {
_d = new anywheresoftware.b4a.objects.usb.UsbManagerWrapper.UsbDeviceWrapper();
_d = mostCurrent._main._manager.GetDevices()[(int) (0)];
if (mostCurrent._main._manager.HasPermission(_d.getObject())==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Please allow connection and click again."),anywheresoftware.b4a.keywords.Common.False);
mostCurrent._main._manager.RequestPermission(_d.getObject());
 }else {
try {
// An already initialized stream is closed before Initialize is called on it again.
if (mostCurrent._usb_astreams1.IsInitialized()) { 
mostCurrent._usb_astreams1.Close();};
mostCurrent._usb_astreams1.Initialize("serial",(android.hardware.usb.UsbDevice)(_d.getObject()),(int) (-1));
mostCurrent._usb_astreams1.setBaudRate((int) (19200));
mostCurrent._usb_astreams1.setDataBits((int) (8));
mostCurrent._usb_astreams1.setStopBits((int) (2));
mostCurrent._usb_astreams1.StartReading(processBA);
 } 
       catch (Exception e) {
			// On failure the error is recorded on the runtime and a message box is shown. The
			// stream may then stay uninitialized, which the timer tick checks.
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("No devices found on USB port! Check USB cable and Cycle the main board power."),BA.ObjectToCharSequence("USB Port"),mostCurrent.activityBA);
 };
 };
 };
return "";
}
/**
 * Runs once per process, so the timer object is shared by every instance of this screen.
 */
public static String  _process_globals() throws Exception{
_start_reading_ao_timer = new anywheresoftware.b4a.objects.Timer();
return "";
}
/**
 * Writes the string as UTF-8. For example, 650 characters are sent as 300, a 150 ms wait, 300,
 * another wait, then the last 50. Exactly 600 sends 300, one wait, then 300, because the loop
 * stops at 300. Chunks count characters, so a chunk can be more than 300 bytes.
 */
public static String  _send_string_to_usb(String _astring) throws Exception{
int _length = 0;
String _astring1 = "";
double _start_time = 0;
_length = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("041484291",_astring,0);
if (_astring.length()>300) { 
// send in 300-character chunks
while (_astring.length()>300) {
_length = (int) (300);
_astring1 = "";
_astring1 = _astring.substring((int) (0),_length);
mostCurrent._usb_astreams1.Write(_astring1.getBytes("UTF8"));
// Keeps only the unsent tail for the next pass of the loop.
_astring = _astring.substring(_length);
_start_time = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
// busy-wait 150 ms between chunks
while ((anywheresoftware.b4a.keywords.Common.DateTime.getNow()-_start_time)<150) {
 }
;
 }
;
// After the loop, the remainder is between 1 and 300 characters and is sent without a further
// wait.
mostCurrent._usb_astreams1.Write(_astring.getBytes("UTF8"));
 }else {
mostCurrent._usb_astreams1.Write(_astring.getBytes("UTF8"));
 };
return "";
}
/**
 * Raised by the stream with prefix "serial". It copies the received bytes into _rx_buf from
 * _buffer_header, wrapping to 0 at _re_buf_len and overwriting older bytes. For example, with the
 * header at 2000 and 100 bytes received, 48 bytes fill 2000 to 2047, the header wraps to 0, then
 * 52 bytes follow and the header ends at 52.
 */
public static String  _serial_dataavailable(byte[] _buffer) throws Exception{
int _len = 0;
int _pos = 0;
int _n = 0;
byte _last_byte = (byte) 0;
anywheresoftware.b4a.keywords.Common.LogImpl("041680899",anywheresoftware.b4a.keywords.Common.BytesToString(_buffer,(int) (0),_buffer.length,"UTF8"),0);
_len = _buffer.length;
// wrap the write position of the receive buffer
while (_pos<_len) {
// Copies no more than what remains of the input or of the space before the wrap point, so each
// ArrayCopy stays inside both arrays.
_n = Math.min(_len-_pos,_re_buf_len-_buffer_header);
mostCurrent._main._bc.ArrayCopy((Object)(_buffer),_pos,(Object)(_rx_buf),_buffer_header,_n);
_buffer_header = (int) (_buffer_header+_n);
if (_buffer_header>=_re_buf_len) { 
_buffer_header = (int) (_buffer_header%_re_buf_len);};
_pos = _pos+_n;
 }
;
if (_buffer_header>5) { 
_last_byte = _rx_buf[(int) (_buffer_header-1)];
 };
return "";
}
/**
 * Disables the timer while sending, so no new tick starts until the command is out. If the stream
 * is open, it resets the receive index, sends a fixed command ended by a carriage return (Chr 13),
 * and re-arms the timer with 3000 ms.
 */
public static String  _start_reading_ao_timer_tick() throws Exception{
_start_reading_ao_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
// With no open port nothing is sent, and the timer stays off until the screen resumes.
if (mostCurrent._usb_astreams1.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
return "";
 };
// The reply to this command is then written from the start of _rx_buf.
_buffer_header = (int) (0);
_send_string_to_usb(">R03B5"+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(((int) (13)))));
_start_reading_ao_timer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_start_reading_ao_timer.setInterval((long) (3000));
return "";
}
}
