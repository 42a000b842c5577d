/*
 * Runs the launcher activity and holds the process-wide state that the other modules read and
 * write: status codes, size limits, device records, timers, Wi-Fi fields and the datalog database.
 * The upper half is the activity lifecycle of the BA runtime. onCreate builds the process BA once,
 * then waits for the first layout and raises the globals, activity_create and activity_resume
 * events, which reach the underscore methods further down. After _process_globals has set the
 * defaults, the first activity_create opens QC_Datalogging.db, reads the job file or writes it,
 * and starts the two timers and the two services. The job file and the Wi-Fi setting rows share
 * one comma format, so _save_config_table_csv and _set_setting must change together.
 */
package com.qc.mmi;

import android.app.Activity;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.KeyCodes;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.samples.httputils2.httputils2service;

import b4a.example.dateutils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The launcher activity opened by boot. It owns the process-wide state that every other module
 * reads and writes, opens the datalog database and shows the five tab pages.
 */
@SuppressWarnings("ALL")
public class main extends Activity implements B4AActivity{
	/**
	 * The live instance. onCreate and onResume set it, and onPause clears it unless dontPause is
	 * set. The static handlers below reach the views and module references through it, so they act
	 * on whichever instance is current.
	 */
	public static main mostCurrent;
	/**
	 * Set by WaitForLayout once the layout has a width. Each onCreate resets it, so every new
	 * instance waits for its own layout before any event is raised.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create has been raised, and passed to that event as the
	 * first-time flag. Being static, it stays false for later instances in the same process, so
	 * _activity_create does its one-time setup once per process.
	 */
	static boolean isFirst = true;
    /**
     * Guards initializeProcessGlobals so that the _process_globals of every module runs once per
     * process, however many instances are created.
     */
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * The process-wide BA. The first onCreate creates it and later instances reuse it. Events
	 * raised on it are dispatched by name to the underscore methods of this class.
	 */
	public static BA processBA;
	/**
	 * The per-instance BA, created in afterFirstLayout. It stays null until the first layout, and
	 * onResume uses that to tell a creation still in progress from a return to a created activity.
	 */
	BA activityBA;
	ActivityWrapper _activity;
	/**
	 * Filled by addMenuItem and turned into menu entries by onCreateOptionsMenu. It stays null
	 * when no item was added, and then no options menu is shown.
	 */
	java.util.ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = true;
	public static final boolean includeTitle = true;
    /**
     * The last instance that paused without finishing. A later onCreate finishes it, so an old
     * instance is not left behind when a new one appears.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * When set, onPause still raises activity_pause but leaves the process unpaused and keeps
     * mostCurrent.
     */
    public static boolean dontPause;
    /**
     * Cached result of the activity_keypress lookup. It is null until the first key press and is
     * then reused for every key; onKeyUpSubExist does the same for activity_keyup.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;

	/**
	 * Runs _process_globals for main and then for each listed module, in this order, once per
	 * process. The flag is set before the calls, so after an exception the later modules are not
	 * run again, and the exception is passed on unchecked.
	 */
	public static void initializeProcessGlobals() {
		if (main.processGlobalsRun == false) {
			main.processGlobalsRun = true;
			try {
				main._process_globals();
				starter._process_globals();
				boot._process_globals();
				cal_ai._process_globals();
				cal_ao._process_globals();
				check_qos._process_globals();
				config._process_globals();
				config_qc._process_globals();
				config_qrp._process_globals();
				crosscheck._process_globals();
				datalog._process_globals();
				dbutils._process_globals();
				display_config._process_globals();
				endurancetest._process_globals();
				failsafe_relay._process_globals();
				filetranser._process_globals();
				self_prog._process_globals();
				sensor_deadband._process_globals();
				serverservice._process_globals();
				submodule._process_globals();
				usb_port._process_globals();
			} catch (Exception e) {
				// Wraps the checked exception, so afterFirstLayout, the caller, need not declare
				// it.
				throw new RuntimeException(e);
			}
		}
    }
	 /**
	  * Sets up the instance and waits for its layout. It defers every event until the layout has a
	  * size, so the create handler always sees measured views.
	  */
	 @Override
	 public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Becomes the current instance first, so that WaitForLayout and every event raised later
        // act on this one.
        mostCurrent = this; 
        // The first creation in the process builds the process BA, prepares event dispatch for
        // this class and records the screen density used to scale layouts.
        if (processBA == null) {
            processBA = new BA(this.getApplicationContext(), null, null, "com.qc.mmi", "com.qc.mmi.main");
            processBA.loadHtSubs(this.getClass());
            float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
            BALayout.setDeviceScale(deviceScale);
            
        }
        else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (main).");
				p.finish();
			}
		}
        // Reset so that the first-layout work runs again for this instance. Events are marked
        // paused until afterFirstLayout resumes them.
        afterFirstLayout = false;
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        // fullScreen is a constant true, so the window is always switched to full screen.
        if (fullScreen) {
        	getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,   
        			android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        
        // Drops the link to the previous activity BA until afterFirstLayout sets the new one.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		// When startFromActivity returns true, the layout wait starts polling 5 ms from now. The
		// same Runnable is also handed to the starter helper.
		WaitForLayout wl = new WaitForLayout();
		if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
			BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Polls every 5 ms until the layout has a nonzero width, then fixes the layout params to the
	 * measured size and calls afterFirstLayout once. It stops at once if that work is already done
	 * or no instance is current, for example after onPause has cleared mostCurrent.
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
			// Fixes the measured height and width in the layout params, so that later layouts of
			// the page keep this size.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	/**
	 * Builds the activity BA and its wrapper, then runs the process globals and _globals before
	 * raising activity_create. The create handler loads the layout into the view wrappers that
	 * _globals made, so this order is required. It then marks the process resumed and raises
	 * activity_resume.
	 */
	private void afterFirstLayout() {
        // A newer instance may have become current while this one waited for its layout; in that
        // case this one does nothing.
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "com.qc.mmi", "com.qc.mmi.main");
        
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        // View ids start from zero again for the layout this instance is about to load.
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        // Extra events for the runtime's shell mode, skipped otherwise.
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "com.qc.mmi.main", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
		}
        // Process globals first, once per process, then this instance's view wrappers;
        // activity_create below uses both.
        initializeProcessGlobals();
        initializeGlobals();
        
        BA.LogInfo("** Activity (main) Create " + (isFirst ? "(first time)" : "") + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		// Cleared after the create event, so later instances are created with the first-time flag
		// false.
		isFirst = false;
		// The create handler may have started something that made another instance current. In
		// that case the resume is left to the other instance.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (main) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // invalidateOptionsMenu exists from API 11 on and is called by reflection, so the menu is
        // rebuilt with any items added during create.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
			try {
				android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
	/**
	 * Collects menu items before the menu is built. The list is created on the first call.
	 */
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	/**
	 * Enables the action-bar home button when an activity_actionbarhomeclick handler exists, and
	 * lets a hook take the menu over. Otherwise it adds each collected item with its icon and a
	 * click listener that raises <eventname>_click. It returns false when there are no items, so
	 * no menu shows.
	 */
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
        try {
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
			e.printStackTrace(); }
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
                    // Items marked addToBar are shown in the action bar through
                    // setShowAsAction(1), called by reflection.
                    if (bmi.addToBar) {
				        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, 1);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The event name is lower-cased with the BA locale, so the raised click event is
			// always in lower case.
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
		
		return true;
	}	 
	/**
	 * A selection with this id is raised as activity_actionbarhomeclick and reported handled.
	 * Every other id gets the default handling.
	 */
	@Override
	 public boolean onOptionsItemSelected(android.view.MenuItem item) {
        if (item.getItemId() == 16908332) {
            processBA.raiseEvent(null, "activity_actionbarhomeclick");
            return true;
        }
        else
            return super.onOptionsItemSelected(item); 
    }
    /**
     * Gives the hook a chance to change the menu each time before it shows, and always allows the
     * menu to show.
     */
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
     * activity_windowfocuschanged is raised only when a handler for it exists.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	/**
	 * Raises the stored event name plus "_click" from the UI thread, with the item's title as the
	 * sender, and always reports the click as handled.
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
	 /**
	  * The class object that other modules pass to StartActivity and CallSub to reach this
	  * activity.
	  */
	 public static Class<?> getObject() {
		return main.class;
	}
	/**
	 * A hook may consume the key first. When an activity_keypress handler exists, Back on API 18
	 * and later is posted to run after this call returns and is reported handled. Other keys go to
	 * the handler now and fall to the default when it returns false. Here _activity_keypress
	 * returns false, so Back finishes the activity through runDirectly, and every other key gets
	 * the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
		// The handler lookup happens on the first key press only; its result is cached for later
		// presses.
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			if (keyCode == KeyCodes.KEYCODE_BACK &&
					android.os.Build.VERSION.SDK_INT >= 18) {
				// Back is handled in a posted Runnable rather than inside this callback.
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
	/**
	 * Runs the activity_keypress handler. A null or true result means the key was consumed. A
	 * false result on Back finishes the activity, and on other keys it lets the default handling
	 * run.
	 */
	private class HandleKeyDelayed implements Runnable {
		int kc;
		public void run() {
			runDirectly(kc);
		}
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
    /**
     * Same as onKeyDown without the Back special case. A null or true result from activity_keyup
     * consumes the key, and anything else goes to the default handling.
     */
    @Override
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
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
    /**
     * Stores the new intent, so later calls to getIntent see it rather than the one that started
     * the activity.
     */
    @Override
	public void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
    }
    /**
     * Runs only for an instance that finished its layout and is still current. It closes any
     * message box, raises activity_pause with whether the activity is finishing, and then, unless
     * dontPause is set, marks the process paused and clears mostCurrent. An instance that is not
     * finishing is kept in previousOne, so the next onCreate can finish it.
     */
    @Override 
	public void onPause() {
		super.onPause();
        if (_activity == null)
            return;
        if (this != mostCurrent)
			return;
		anywheresoftware.b4a.Msgbox.dismiss(true);
        // The log line tells a real pause from a pause event raised while dontPause keeps the
        // activity running.
        if (!dontPause)
            BA.LogInfo("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        else
            BA.LogInfo("** Activity (main) Pause event (activity is not paused). **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        // With dontPause set, the process stays unpaused and this instance stays current.
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }

        // A finishing instance is not recorded, so onCreate will not try to finish it again.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}
    /**
     * Forgets the instance kept for onCreate, then runs the hook.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
    }
	/**
	 * Becomes current again. On a resume after creation, the resume event is posted, so it runs
	 * after this lifecycle call returns.
	 */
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
     * Holds the instance weakly and drops the resume if another instance has become current or the
     * instance was collected before the post ran. It checks again after the log line, because the
     * current instance may change in between.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
            main current = mostCurrent;
			if (current == null || current != activity.get())
				return;
            processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (main) Resume **");
            if (current != mostCurrent)
                return;
            processBA.raiseEvent(current._activity, "activity_resume", (Object[])null);
		}
    }
	/**
	 * Hands the result to the process BA, then runs the hook with the request and result codes but
	 * not the data.
	 */
	@Override
	 protected void onActivityResult(int requestCode, int resultCode,
		      android.content.Intent data) {
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
	/**
	 * Raises the globals event, which runs _globals and creates this instance's view wrappers.
	 */
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
	
	/**
	 * Raises one activity_permissionresult event for each permission, with its name and whether it
	 * was granted. A grant result of 0 is PackageManager.PERMISSION_GRANTED.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		for (int i = 0;i < permissions.length;i++) {
			// The second value is true only for a granted permission. The event goes out through
			// the cross-thread path.
			Object[] o = new Object[] {permissions[i], grantResults[i] == 0};
			processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
		}
		
	}

public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * Status codes start at 0 here and get their values in _process_globals, which runs before any
 * handler reads them. _get_status_string in submodule turns them into text for the HTML pages and
 * the Wi-Fi status.
 */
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
public static byte _r_disabled = (byte)0;
public static byte _zeroing_mode = (byte)0;
public static byte _spancal_mode = (byte)0;
public static byte _t1cal_mode = (byte)0;
public static byte _t2cal_mode = (byte)0;
public static byte _warmup_mode = (byte)0;
public static byte _restoring_mode = (byte)0;
public static byte _programming_mode = (byte)0;
public static byte _menu_mode = (byte)0;
public static byte _simu_mode = (byte)0;
public static byte _box_offline = (byte)0;
public static byte _sensor_f_mode = (byte)0;
/**
 * The low byte of a BI_BOX log status is compared with these: 1 shows ON and 0 shows OFF.
 */
public static byte _on_id = (byte)0;
public static byte _off_id = (byte)0;
/**
 * Splits a log channel number: below it a BI or relay point, at or above it a scheduler or buzzer
 * entry counted from zero.
 */
public static int _buzzer_base_addr = 0;
public static int _bi_action_actuate_relay = 0;
public static int _on_off_switch = 0;
public static int _normal_style_relay = 0;
public static byte _average_mode = (byte)0;
public static int _everyday = 0;
public static int _once_only = 0;
/**
 * Indexed by a scheduler's Frequency: _everyday (0) gives "Everyday" and _once_only (1) gives
 * "Once Only".
 */
public static String[] _txtfrequency = null;
/**
 * Upper bounds that size the record arrays in _process_globals. Every record up to these limits is
 * allocated at start, whatever the installed counts.
 */
public static int _max_ai_box_num = 0;
public static int _max_ao_box_num = 0;
public static int _max_bi_box_num = 0;
public static int _max_relay_box_num = 0;
public static int _max_sensor_num = 0;
public static int _max_scheduler_num = 0;
public static int _relay4_sensor_offline_en = 0;
public static int _relay4_io_box_offline_en = 0;
public static int _relay4_ai_ch_offline_en = 0;
public static int _relay4_modbus_offline_en = 0;
public static int _relay4_bac_box_offline_en = 0;
public static int _relay4_bac_bacnetip_offline_en = 0;
public static int _relay4_tablet_mainboard_offline_en = 0;
public static int _relay4_tablet_power_lost_en = 0;
public static int _relay4_sensor_fail_en = 0;
public static int _relay4_qrp_offline_en = 0;
public static int _relay4_link_to_buzzer_en = 0;
public static byte[] _byte2_to_hex = null;
/**
 * Counts of installed devices. Every loop over device records, in the HTML builders, the status
 * strings and the job file, runs from 0 to count - 1. The job file rows Installed_*_Num set them.
 */
public static int _installed_bi_box_num = 0;
public static int _installed_relay_box_num = 0;
public static int _installed_ai_box_num = 0;
public static int _installed_ao_box_num = 0;
public static int _installed_sensor_num = 0;
public static int _installed_scheduler_num = 0;
public static int _installed_qrp_num = 0;
/**
 * Initialized on the first activity_create.
 */
public static anywheresoftware.b4a.objects.usb.UsbManagerWrapper _manager = null;
/**
 * Created in _process_globals; no code in this class calls it.
 */
public static anywheresoftware.b4a.agraham.byteconverter.ByteConverter _bc = null;
/**
 * Its tick handler, _timer2_tick, ends Simulation or Calibration Mode.
 */
public static anywheresoftware.b4a.objects.Timer _timer2 = null;
/**
 * The datalog database that _create_datalog_file opens. The HTML builders read it and
 * _event_record inserts into it.
 */
public static anywheresoftware.b4a.sql.SQL _sql_1 = null;
/**
 * Upper-case gas names, rebuilt by _fill_gaslist at start and after each Gas row of the job file.
 */
public static anywheresoftware.b4a.objects.collections.List _gaslist = null;
public static anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _imgenable = null;
public static anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _imgsetup = null;
public static anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _imgscheduler = null;
public static anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _imgbibox = null;
public static anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _imgaibox = null;
public static anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _imgaobox = null;
public static anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _imgrobox = null;
public static anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _imgq5 = null;
/**
 * Four status images, filled at the slots that submodule names normal, alarm, fault and disable.
 */
public static anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper[] _imgarray = null;
/**
 * Background colours of the five tab panels. The job file saves them and _set_tab_colors applies
 * them.
 */
public static int _color_tab_monitoring = 0;
public static int _color_tab_setup = 0;
public static int _color_tab_testing = 0;
public static int _color_tab_datalogging = 0;
public static int _color_tab_system = 0;
public static byte _mainboard_versionh = (byte)0;
public static byte _mainboard_versionl = (byte)0;
public static int _mainboard_in_bootloader = 0;
public static int _mainboard_firmware_ver = 0;
public static boolean _mainboard_online = false;
public static boolean _firmware_updates = false;
public static int _new_data_received = 0;
/**
 * Set nonzero by other screens after a change. _activity_resume saves the job file and then clears
 * them together with _update_id.Update_Device_ID.
 */
public static int _save_system_id = 0;
public static byte _save_id = (byte)0;
/**
 * Its Update_Device_ID is the third save request that _activity_resume checks.
 */
public static _update_id_type _update_id = null;
public static boolean _run_system_options_done = false;
public static long _start_timer_clock = 0L;
/**
 * Both are cleared by _timer2_tick when the mode timer runs out.
 */
public static byte _simulation = (byte)0;
public static byte _calibration_disable_id = (byte)0;
public static short _edit_option = (short)0;
/**
 * Date range of the datalog and event views, in ms ticks. A start of 0 means no range has been
 * chosen yet, and _lvdatalog_itemclick then picks today.
 */
public static long _view_log_start_date = 0L;
public static long _view_log_end_date = 0L;
/**
 * The position picked in the datalog list, and whether the event log was picked (1) or a data view
 * (0). The datalog activity reads both.
 */
public static int _item_selected = 0;
public static int _view_event = 0;
public static long _dw_start_time = 0L;
public static long _dw_end_time = 0L;
public static long _dw_dt = 0L;
public static byte _wifi_connection_status = (byte)0;
/**
 * A one-shot request: the tmrWifi tick that sends the running status clears it.
 */
public static boolean _broadcast_id = false;
public static int _timer_state = 0;
public static int _ack_time_state = 0;
public static int _remote_key_id = 0;
public static int _usb_status = 0;
/**
 * Built by _save_output_statuses_wifi from the relay statuses.
 */
public static String _str_all_status = "";
/**
 * Built by _send_running_status; tmrWifi broadcasts it after the "QC_Data: " prefix.
 */
public static String _current_running_str = "";
public static String _str_bo_status = "";
/**
 * The job file, read from and written to the external storage root.
 */
public static String _current_job_name = "";
/**
 * The data server's address. While it is empty, tmrWifi only broadcasts and never talks to a
 * server.
 */
public static String _data_server_ip = "";
/**
 * Compared by _update_yes with the version the data server reports.
 */
public static String _pkg_version = "";
/**
 * General settings, kept as the first rows of the job file.
 */
public static _rom_setting_type _rom_setting = null;
/**
 * Configuration records for every possible device, written to and read from the job file. The
 * arrays are created at full size in _process_globals.
 */
public static _rom_ai_box_type[] _rom_ai_box = null;
public static _rom_ao_box_type[] _rom_ao_box = null;
public static _rom_bi_box_type[] _rom_bi_box = null;
/**
 * One record per relay box, four relays each; _rom_buzstrhorn uses the same type for the buzzer,
 * strobe and horn.
 */
public static _rom_relay_box_status[] _rom_relay_box = null;
public static _rom_relay_box_status _rom_buzstrhorn = null;
/**
 * One record per sensor.
 */
public static _rom_sensor_type[] _rom_sensor = null;
/**
 * The scheduler records, one row each in the job file.
 */
public static _scheduler_type[] _scheduler = null;
/**
 * Eight records, each holding flag lists over BI, sensor, AI, BO, AO, scheduler, buzzer and QRP
 * indices.
 */
public static _qrp_type[] _qrp = null;
/**
 * Poll counters per device, read by _display_all_running_in_html. Both counters at 1000000 mark a
 * device that did not reply.
 */
public static _device_status[] _sensor = null;
public static _device_status[] _bi_box = null;
public static _device_status[] _ai_box = null;
public static _device_status[] _ao_box = null;
/**
 * Poll counters plus the live status code of each of the four relays in a box.
 */
public static _relay_box_type[] _relay_box = null;
/**
 * One-second timer whose tick broadcasts the running status and drives the data-server exchange.
 */
public static anywheresoftware.b4a.objects.Timer _tmrwifi = null;
/**
 * Counts tmrWifi ticks only while a data server address is set. 0 triggers the version request,
 * and every tenth tick sends a heartbeat.
 */
public static int _wifi_ticks = 0;
/**
 * The last running data received, shown on the line below the Wi-Fi status.
 */
public static String _wifi_data = "";
/**
 * View wrappers of this instance. _globals creates them and LoadLayout("main") binds them to
 * views.
 */
public anywheresoftware.b4a.objects.TabHostWrapper _tbhpages = null;
public anywheresoftware.b4a.objects.PanelWrapper _pnsensor = null;
public anywheresoftware.b4a.objects.PanelWrapper _pnsetup = null;
public anywheresoftware.b4a.objects.PanelWrapper _pntesting = null;
public anywheresoftware.b4a.objects.PanelWrapper _pndatalog = null;
public anywheresoftware.b4a.objects.PanelWrapper _pnsystem_settings = null;
public anywheresoftware.b4a.objects.ListViewWrapper _lvdatalog = null;
public anywheresoftware.b4a.objects.ListViewWrapper _lvsystem = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblwifi = null;
public dateutils _dateutils = null;
public httputils2service _httputils2service = null;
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
public com.qc.mmi.filetranser _filetranser = null;
public com.qc.mmi.help_tips _help_tips = null;
public com.qc.mmi.mailmod _mailmod = null;
public com.qc.mmi.select_email _select_email = null;
public com.qc.mmi.self_prog _self_prog = null;
public com.qc.mmi.submodule _submodule = null;
public com.qc.mmi.usb_port _usb_port = null;
/**
 * General settings. Initialize zeroes every field, and _process_globals then sets the defaults
 * that the first job file is written with.
 */
public static class _rom_setting_type{
public boolean IsInitialized;
public int password;
public int datalog_interval;
/**
 * In tenths of a mA: the default 5 shows as 0.5 mA.
 */
public int datalog_AI_AO_Deadband;
public String BACnet_Device_Name;
/**
 * Both baud rates are indices into submodule's _str_baudrate. The job file stores the text from
 * that table, and _get_baudrate turns it back into an index.
 */
public byte Baudrate_Sensor_Optomux;
public byte Baudrate_BAS_Modbus;
/**
 * An index into submodule's _str_parity, stored in the job file as its text.
 */
public int Parity_DCS_Modbus;
public int Host_Address_Modbus;
public byte Hush_Period_Minutes;
public byte Reset_Relay_Period_Minutes;
/**
 * In 20 ms units: the default 15 shows as 300ms.
 */
public int Waiting_RX_Sensor_485Port;
/**
 * These byte flags are written to the job file as YES for 1 and NO otherwise. The settings page
 * shows them through submodule's _str_enable.
 */
public byte Auto_Update_ID;
public byte FailSafe_Relay4_EN;
public int FailSafe_Relay4_SETTINGS;
public byte Display_Version_ID;
public byte Display_QOS_ID;
public byte Display_Disabled;
public byte AI_Display_Negative;
public byte AI_Display_Offline;
public String Display_Alarm_Screen;
public void Initialize() {
IsInitialized = true;
password = 0;
datalog_interval = 0;
datalog_AI_AO_Deadband = 0;
BACnet_Device_Name = "";
Baudrate_Sensor_Optomux = (byte)0;
Baudrate_BAS_Modbus = (byte)0;
Parity_DCS_Modbus = 0;
Host_Address_Modbus = 0;
Hush_Period_Minutes = (byte)0;
Reset_Relay_Period_Minutes = (byte)0;
Waiting_RX_Sensor_485Port = 0;
Auto_Update_ID = (byte)0;
FailSafe_Relay4_EN = (byte)0;
FailSafe_Relay4_SETTINGS = 0;
Display_Version_ID = (byte)0;
Display_QOS_ID = (byte)0;
Display_Disabled = (byte)0;
AI_Display_Negative = (byte)0;
AI_Display_Offline = (byte)0;
Display_Alarm_Screen = "";
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * Eight channels per AI box. Enabled applies to the whole box and every array has one slot per
 * channel.
 */
public static class _rom_ai_box_type{
public boolean IsInitialized;
public int[] CAL_20mA;
public int[] CAL_4mA;
public float[] Conc_20mA;
public float[] Conc_4mA;
public String[] Description;
public byte Enabled;
public byte[] Flag;
/**
 * Gas_Type and Units_of_Measure are indices into submodule's _gastype and _unittext. The job file
 * stores the names, so a gas row must exist before the record that names it.
 */
public int[] Gas_Type;
public int[] Units_of_Measure;
public void Initialize() {
IsInitialized = true;
CAL_20mA = new int[(int) (8)];
CAL_4mA = new int[(int) (8)];
Conc_20mA = new float[(int) (8)];
Conc_4mA = new float[(int) (8)];
Description = new String[(int) (8)];
java.util.Arrays.fill(Description,"");
Enabled = (byte)0;
Flag = new byte[(int) (8)];
Gas_Type = new int[(int) (8)];
Units_of_Measure = new int[(int) (8)];
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * Eight outputs per AO box. Assigned_AI and Assigned_Sensor hold one flag for each of 128 input
 * indices per output and are saved as flag lists.
 */
public static class _rom_ao_box_type{
public boolean IsInitialized;
public byte[][] Assigned_AI;
public byte[][] Assigned_Sensor;
public float[] Conc_20mA;
public float[] Conc_4mA;
public byte[] covert_mode;
public String[] Description;
public byte Enabled;
public byte[] Flag;
public void Initialize() {
IsInitialized = true;
Assigned_AI = new byte[(int) (8)][(int) (128)];
Assigned_Sensor = new byte[(int) (8)][(int) (128)];
Conc_20mA = new float[(int) (8)];
Conc_4mA = new float[(int) (8)];
covert_mode = new byte[(int) (8)];
Description = new String[(int) (8)];
java.util.Arrays.fill(Description,"");
Enabled = (byte)0;
Flag = new byte[(int) (8)];
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * Four inputs per BI box, with per-input settings and one Enabled for the box.
 */
public static class _rom_bi_box_type{
public boolean IsInitialized;
public String[] Description;
public int[] Delay;
public byte Enabled;
public byte[] Flag;
public byte[] Style;
public byte[] Action;
public void Initialize() {
IsInitialized = true;
Description = new String[(int) (4)];
java.util.Arrays.fill(Description,"");
Delay = new int[(int) (4)];
Enabled = (byte)0;
Flag = new byte[(int) (4)];
Style = new byte[(int) (4)];
Action = new byte[(int) (4)];
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * One input assigned to a relay: whether it is used and the concentrations that switch the relay
 * on and off.
 */
public static class _input_assign_type{
public boolean IsInitialized;
public byte Enabled_Flag;
public double On_Concentration;
public double Off_Concentration;
public void Initialize() {
IsInitialized = true;
Enabled_Flag = (byte)0;
On_Concentration = 0;
Off_Concentration = 0;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * Four relays per box. Initialize builds, for each relay, 128 BI flags and 128 sensor and 128 AI
 * assignments, which makes 2 × 4 × 128 = 1024 assignment objects per box, or 33 × 1024 = 33792 for
 * the 32 boxes and _rom_buzstrhorn.
 */
public static class _rom_relay_box_status{
public boolean IsInitialized;
public String[] Description;
public byte[] Flag;
public byte Enabled;
public double[] Av_On_Concentration;
public double[] Av_Off_Concentration;
/**
 * BI, Sensor and ai are indexed [relay][input]. The job file stores the BI flags as a flag list
 * and the other two as assign lists.
 */
public byte[][] BI;
public byte[] Fault_Actuation_Flag;
public byte[] Non_Latching;
public byte[] Normally_Energized;
public byte[] Style;
public int[] On_Delay;
public int[] Off_Delay;
public _input_assign_type[][] Sensor;
public _input_assign_type[][] ai;
public int[] Voting_Number;
public byte[] Window_Control_Flag;
public void Initialize() {
IsInitialized = true;
Description = new String[(int) (4)];
java.util.Arrays.fill(Description,"");
Flag = new byte[(int) (4)];
Enabled = (byte)0;
Av_On_Concentration = new double[(int) (4)];
Av_Off_Concentration = new double[(int) (4)];
BI = new byte[(int) (4)][(int) (128)];
Fault_Actuation_Flag = new byte[(int) (4)];
Non_Latching = new byte[(int) (4)];
Normally_Energized = new byte[(int) (4)];
Style = new byte[(int) (4)];
On_Delay = new int[(int) (4)];
Off_Delay = new int[(int) (4)];
Sensor = new _input_assign_type[(int) (4)][(int) (128)];
ai = new _input_assign_type[(int) (4)][(int) (128)];
// Every slot gets an initialized object, so _assign_list and _set_assign_list can touch any index
// without a null check.
for (int i = 0; i < 4; i++) {
for (int j = 0; j < 128; j++) {
Sensor[i][j] = new _input_assign_type();
Sensor[i][j].Initialize();
ai[i][j] = new _input_assign_type();
ai[i][j].Initialize();
}
}
Voting_Number = new int[(int) (4)];
Window_Control_Flag = new byte[(int) (4)];
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * One sensor: its gas type and unit as indices into submodule's tables, a flag and a description.
 */
public static class _rom_sensor_type{
public boolean IsInitialized;
public String Description;
public byte Flag;
public int Gas_Type;
public int Units_of_Measure;
public void Initialize() {
IsInitialized = true;
Description = "";
Flag = (byte)0;
Gas_Type = 0;
Units_of_Measure = 0;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * One scheduler entry. relay holds a flag for each of 128 relay indices.
 */
public static class _scheduler_type{
public boolean IsInitialized;
public byte Enabled_Flag;
public long Start_Time;
public long End_Time;
public long Start_Date;
public long End_Date;
/**
 * An index into _txtfrequency: 0 Everyday, 1 Once Only.
 */
public int Frequency;
public String Description;
public byte[] relay;
public void Initialize() {
IsInitialized = true;
Enabled_Flag = (byte)0;
Start_Time = 0L;
End_Time = 0L;
Start_Date = 0L;
End_Date = 0L;
Frequency = 0;
Description = "";
relay = new byte[(int) (128)];
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * One QRP record. Each array is a set of flags over the indices of one device kind, saved as a
 * flag list; the arrays hold 128, 8, 3 or 8 flags.
 */
public static class _qrp_type{
public boolean IsInitialized;
public byte Flag;
public byte Update_ID;
public String Description;
public byte[] BI_Box;
public byte[] Sensor;
public byte[] AI_Box;
public byte[] BO_Box;
public byte[] AO_Box;
public byte[] Schdeduler;
public byte[] BuzStrHorn;
public byte[] QRP;
public void Initialize() {
IsInitialized = true;
Flag = (byte)0;
Update_ID = (byte)0;
Description = "";
BI_Box = new byte[(int) (128)];
Sensor = new byte[(int) (128)];
AI_Box = new byte[(int) (128)];
BO_Box = new byte[(int) (128)];
AO_Box = new byte[(int) (128)];
Schdeduler = new byte[(int) (8)];
BuzStrHorn = new byte[(int) (3)];
QRP = new byte[(int) (8)];
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * Poll counters of one device; both are longs.
 */
public static class _device_status{
public boolean IsInitialized;
public long rev_poll_me_counter;
public long rev_poll_ok_counter;
public void Initialize() {
IsInitialized = true;
rev_poll_me_counter = 0L;
rev_poll_ok_counter = 0L;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * Poll counters of a relay box plus per-relay status bytes. Status[j] is the code that the
 * running-status strings and the HTML table show for relay j.
 */
public static class _relay_box_type{
public boolean IsInitialized;
public long rev_poll_me_counter;
public long rev_poll_ok_counter;
public byte[] Status;
public byte[] Scheduler_Status;
public byte[] BI_Status;
public byte[] ai_status;
public byte[] Sensor_Status;
public void Initialize() {
IsInitialized = true;
rev_poll_me_counter = 0L;
rev_poll_ok_counter = 0L;
Status = new byte[(int) (4)];
Scheduler_Status = new byte[(int) (4)];
BI_Status = new byte[(int) (4)];
ai_status = new byte[(int) (4)];
Sensor_Status = new byte[(int) (4)];
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * Wraps the device-update flag that _activity_resume checks and clears.
 */
public static class _update_id_type{
public boolean IsInitialized;
public byte Update_Device_ID;
public void Initialize() {
IsInitialized = true;
Update_Device_ID = (byte)0;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * On the first creation in the process it sets up the shared objects: submodule tables, the USB
 * manager, the gas list, bitmaps from the assets, the database, the job file, both timers and both
 * services. Every creation, first or not, loads the layout and rebuilds the tabs and both lists,
 * because the views belong to the new instance.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
if (_firsttime) { 
// The submodule init calls run before anything that reads submodule tables: gas names, baud rates
// and image ids.
mostCurrent._submodule._init_parameters(processBA);
mostCurrent._submodule._init_gastypeunit(processBA);
mostCurrent._submodule._init_baudrate(processBA);
_manager.Initialize();
_gaslist.Initialize();
_fill_gaslist();
_imgenable.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"imgenable.png");
_imgsetup.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"imgsetup.png");
_imgscheduler.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"imgscheduler.png");
_imgbibox.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"imgbibox.png");
_imgaibox.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"imgaibox.png");
_imgaobox.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"imgaobox.png");
_imgrobox.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"imgrobox.png");
_imgq5.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"imgq5.png");
// The four status images go into _imgarray at the slots named by submodule's ids. The array has
// four slots, so those ids must be 0 to 3.
_imgarray[mostCurrent._submodule._img_normal_id].Initialize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"imgnormal.png");
_imgarray[mostCurrent._submodule._img_alarm_id].Initialize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"imgalarm.png");
_imgarray[mostCurrent._submodule._img_fault_id].Initialize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"imgfault.png");
_imgarray[mostCurrent._submodule._img_disable_id].Initialize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"imgdisable.png");
 // the timer that ends Simulation or Calibration Mode; config sets its interval and enables it
_timer2.Initialize(processBA,"Timer2",(long) (30*60*1000));
// Opened before the job file is read and before the services start.
_create_datalog_file();
 // the job file holds the saved settings; the first start writes the defaults
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirRootExternal(),_current_job_name)) { 
// An existing job file overrides the defaults row by row.
_read_config_table_csv();
 }else {
// With no job file, the defaults from _process_globals are written as the first one.
_save_config_table_csv();
 };
 // the client side of the link and the UDP broadcast of the running status
_tmrwifi.Initialize(processBA,"tmrWifi",(long) (1000));
// Started on the first creation only; later instances find it already running.
_tmrwifi.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 // the web server and the Wi-Fi link between panels
anywheresoftware.b4a.keywords.Common.StartService(processBA,(Object)(mostCurrent._serverservice.getObject()));
// Both services are started once per process, after the settings are loaded, so they see the data
// server address and the installed counts.
anywheresoftware.b4a.keywords.Common.StartService(processBA,(Object)(mostCurrent._filetranser.getObject()));
 };
// From here on this runs for every instance. LoadLayout binds the wrappers made by _globals; then
// come the five tabs from layouts page1 to page5, whose order _remote_tb_page counts (1 =
// Monitoring, 5 = System).
mostCurrent._activity.LoadLayout("main",mostCurrent.activityBA);
mostCurrent._tbhpages.AddTab(mostCurrent.activityBA,"Monitoring","page1");
mostCurrent._tbhpages.AddTab(mostCurrent.activityBA,"Setup","page2");
mostCurrent._tbhpages.AddTab(mostCurrent.activityBA,"Testing","page3");
mostCurrent._tbhpages.AddTab(mostCurrent.activityBA,"Datalogging","page4");
mostCurrent._tbhpages.AddTab(mostCurrent.activityBA,"System","page5");
// Applied after the layouts are loaded.
_set_tab_colors();
// The order matters: _lvdatalog_itemclick treats position 2 as the event log and the others as
// data views.
mostCurrent._lvdatalog.AddTwoLinesAndBitmap(BA.ObjectToCharSequence("Data Log"),BA.ObjectToCharSequence("Two log tables side by side"),(android.graphics.Bitmap)(_imgenable.getObject()));
mostCurrent._lvdatalog.AddTwoLinesAndBitmap(BA.ObjectToCharSequence("Trend Graph"),BA.ObjectToCharSequence("Up to four channels"),(android.graphics.Bitmap)(_imgenable.getObject()));
mostCurrent._lvdatalog.AddTwoLinesAndBitmap(BA.ObjectToCharSequence("Event Log"),BA.ObjectToCharSequence("Events of the chosen dates"),(android.graphics.Bitmap)(_imgenable.getObject()));
// Six items, in the order that cases 0 to 5 of _lvsystem_itemclick open.
mostCurrent._lvsystem.AddTwoLinesAndBitmap(BA.ObjectToCharSequence("System Configuration"),BA.ObjectToCharSequence("Devices, password, datalog and modes"),(android.graphics.Bitmap)(_imgsetup.getObject()));
mostCurrent._lvsystem.AddTwoLinesAndBitmap(BA.ObjectToCharSequence("Cross Check"),BA.ObjectToCharSequence("Inputs and the outputs they drive"),(android.graphics.Bitmap)(_imgsetup.getObject()));
mostCurrent._lvsystem.AddTwoLinesAndBitmap(BA.ObjectToCharSequence("Display Configuration"),BA.ObjectToCharSequence("Display options and tab colours"),(android.graphics.Bitmap)(_imgsetup.getObject()));
mostCurrent._lvsystem.AddTwoLinesAndBitmap(BA.ObjectToCharSequence("AI Calibration"),BA.ObjectToCharSequence("Calibrate an AI box"),(android.graphics.Bitmap)(_imgaibox.getObject()));
mostCurrent._lvsystem.AddTwoLinesAndBitmap(BA.ObjectToCharSequence("AO Calibration"),BA.ObjectToCharSequence("Calibrate an AO box"),(android.graphics.Bitmap)(_imgaobox.getObject()));
mostCurrent._lvsystem.AddTwoLinesAndBitmap(BA.ObjectToCharSequence("Check QoS"),BA.ObjectToCharSequence("Link quality of each device"),(android.graphics.Bitmap)(_imgsetup.getObject()));
return "";
}
/**
 * Returning false lets HandleKeyDelayed finish the activity on Back and gives other keys the
 * default handling.
 */
public static boolean  _activity_keypress(int _keycode) throws Exception{
return false;
}
/**
 * Nothing to do on pause; the settings are saved on resume instead.
 */
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
/**
 * Runs on each return from another screen. It reapplies the tab colours and saves the job file if
 * any save flag is set.
 */
public static String  _activity_resume() throws Exception{
_set_tab_colors();
 // a settings screen has changed the settings: save them in the job file
if (_save_system_id!=0 || _save_id!=0 || _update_id.Update_Device_ID!=0) { 
_save_config_table_csv();
// The flags are cleared after the save, so the next resume does not rewrite an unchanged file.
_save_system_id = (int) (0);
_save_id = (byte) (0);
_update_id.Update_Device_ID = (byte) (0);
 };
// Refreshes the Wi-Fi line under the tabs.
_updateui();
return "";
}
/**
 * Walks every slot and skips those with Enabled_Flag 0. An array with nothing enabled gives an
 * empty string, which _set_assign_list reads back as all off. The separators ";" and ":" keep the
 * list inside one comma field of the job file row.
 */
public static String  _assign_list(_input_assign_type[] _inputs) throws Exception{
 // the inputs assigned to a relay, each as index:on:off, e.g. "3:55:45;17:60:40"
String _list = "";
int _i = 0;
_list = "";
{
final int step3 = 1;
final int limit3 = (int) (_inputs.length-1);
_i = (int) (0) ;
for (;_i <= limit3 ;_i = _i + step3 ) {
// Only enabled inputs are listed. Their index is kept, so the positions survive the round trip.
if (_inputs[_i].Enabled_Flag!=0) { 
if (_list.length()>0) { 
_list = _list+";";};
_list = _list+BA.NumberToString(_i)+":"+BA.NumberToString(_inputs[_i].On_Concentration)+":"+BA.NumberToString(_inputs[_i].Off_Concentration);
 };
 }
};
return _list;
}
/**
 * Opens the database in the external root, creating it if missing, and creates any of the seven
 * tables that do not exist; existing rows are kept. Every Date column holds ms ticks, as
 * _event_record stores them.
 */
public static String  _create_datalog_file() throws Exception{
// True creates the database file when it does not exist yet.
_sql_1.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirRootExternal(),"QC_Datalogging.db",anywheresoftware.b4a.keywords.Common.True);
_sql_1.ExecNonQuery("CREATE TABLE IF NOT EXISTS EVENT (Log TEXT, strDate TEXT, Date INTEGER)");
_sql_1.ExecNonQuery("CREATE TABLE IF NOT EXISTS BI_BOX (CH INTEGER, Status INTEGER, Date INTEGER)");
_sql_1.ExecNonQuery("CREATE TABLE IF NOT EXISTS BO_BOX (CH INTEGER, Status INTEGER, Date INTEGER)");
_sql_1.ExecNonQuery("CREATE TABLE IF NOT EXISTS Q_Controller (CH INTEGER, Status INTEGER, Date INTEGER)");
_sql_1.ExecNonQuery("CREATE TABLE IF NOT EXISTS Sensor (CH INTEGER, Value REAL, Date INTEGER)");
_sql_1.ExecNonQuery("CREATE TABLE IF NOT EXISTS AI_BOX (CH INTEGER, Value REAL, Date INTEGER)");
_sql_1.ExecNonQuery("CREATE TABLE IF NOT EXISTS AO_BOX (CH INTEGER, Value REAL, Date INTEGER)");
return "";
}
/**
 * Names a logged channel by log type: 0 BI, 1 sensor, 2 AI, 3 AO, 4 relay. Any other type, such as
 * 5 for Q_Controller, gets "QC-MMI". Example: BI channel 13 is box 3 (13 / 4 = 3.25, cut to 3),
 * point 1 (13 % 4), and BI channel 130 is scheduler entry 130 - 128 = 2.
 */
public static String  _datalog_name(int _log_type,int _ch) throws Exception{
 // the names datalog shows: 4 points per BI and BO box, 8 per AI and AO box, SCH and buzzer entries from _buzzer_base_addr on
if (_log_type==0) { 
// Only types 0 and 4 have entries above _buzzer_base_addr.
if (_ch>=_buzzer_base_addr) { 
return mostCurrent._submodule._get_sch_name(mostCurrent.activityBA,(int) (_ch-_buzzer_base_addr));};
// The division is done in double and cut back to int, which gives the box index for non-negative
// channels.
return mostCurrent._submodule._get_bi_name(mostCurrent.activityBA,(int) (_ch/(double)4),(int) (_ch%4));
}else if(_log_type==1) { 
return mostCurrent._submodule._get_sensor_name(mostCurrent.activityBA,_ch);
}else if(_log_type==2) { 
// Eight channels per box: AI channel 19 is box 2, channel 3.
return mostCurrent._submodule._get_ai_name(mostCurrent.activityBA,(int) (_ch/(double)8),(int) (_ch%8));
}else if(_log_type==3) { 
return mostCurrent._submodule._get_ao_name(mostCurrent.activityBA,(int) (_ch/(double)8),(int) (_ch%8));
}else if(_log_type==4) { 
if (_ch>=_buzzer_base_addr) { 
return mostCurrent._submodule._get_buzzer_name(mostCurrent.activityBA,(int) (_ch-_buzzer_base_addr));};
// Relay channel 6 is box 1, relay 2; channel 129 is buzzer entry 1.
return mostCurrent._submodule._get_relay_name(mostCurrent.activityBA,(int) (_ch/(double)4),(int) (_ch%4));
 };
// The fallback name for log types without a device table.
return "QC-MMI";
}
/**
 * Chooses between the offline status and the given status. Example: 1000000 replied and 1000000
 * polled gives the text of _offline_status; any other pair, such as 40 and 42, gives the text of
 * _status.
 */
public static String  _device_status_text(long _replied,long _polled,int _offline_status,int _status) throws Exception{
 // check_qos marks a device that did not reply with 1000000 in both counters
if (_replied==1000000 && _polled==1000000) { 
return mostCurrent._submodule._get_status_string(mostCurrent.activityBA,_offline_status);};
// Any counter pair other than the double 1000000 marker shows the normal or live status.
return mostCurrent._submodule._get_status_string(mostCurrent.activityBA,_status);
}
/**
 * Builds the running-status HTML table: one row per installed BI, AI and AO box and per sensor
 * showing normal or offline, then one row for each of the four relays of each installed relay box
 * with its live status code. It reads the counters and statuses as they are and does not poll
 * anything.
 */
public static String  _display_all_running_in_html() throws Exception{
anywheresoftware.b4a.keywords.StringBuilderWrapper _st = null;
int _i = 0;
int _j = 0;
_st = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_st.Initialize();
_st.Append("<table><tr><th>Device</th><th>Status</th></tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
// The BI count starts at 1, so on-board box 0 always gets a row.
for (_i = 0; _i <= _installed_bi_box_num-1; _i++) {
_st.Append("<tr><td>"+mostCurrent._submodule._get_bi_name(mostCurrent.activityBA,_i,(int) (0))+"</td><td>"+_device_status_text(_bi_box[_i].rev_poll_ok_counter,_bi_box[_i].rev_poll_me_counter,_box_offline,_monitor_normal)+"</td></tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
}
for (_i = 0; _i <= _installed_ai_box_num-1; _i++) {
_st.Append("<tr><td>"+mostCurrent._submodule._get_ai_name(mostCurrent.activityBA,_i,(int) (0))+"</td><td>"+_device_status_text(_ai_box[_i].rev_poll_ok_counter,_ai_box[_i].rev_poll_me_counter,_box_offline,_monitor_normal)+"</td></tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
}
for (_i = 0; _i <= _installed_ao_box_num-1; _i++) {
_st.Append("<tr><td>"+mostCurrent._submodule._get_ao_name(mostCurrent.activityBA,_i,(int) (0))+"</td><td>"+_device_status_text(_ao_box[_i].rev_poll_ok_counter,_ao_box[_i].rev_poll_me_counter,_box_offline,_monitor_normal)+"</td></tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
}
for (_i = 0; _i <= _installed_sensor_num-1; _i++) {
// Sensors report _offline_fault; boxes report _box_offline.
_st.Append("<tr><td>"+mostCurrent._submodule._get_sensor_name(mostCurrent.activityBA,_i)+"</td><td>"+_device_status_text(_sensor[_i].rev_poll_ok_counter,_sensor[_i].rev_poll_me_counter,_offline_fault,_monitor_normal)+"</td></tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
}
// A relay that is not offline shows its own status from Status[_j] rather than normal.
for (_i = 0; _i <= _installed_relay_box_num-1; _i++) {
for (_j = 0; _j <= 3; _j++) {
// The counters belong to the box, so all four relays of an offline box show the offline status.
_st.Append("<tr><td>"+mostCurrent._submodule._get_relay_name(mostCurrent.activityBA,_i,_j)+"</td><td>"+_device_status_text(_relay_box[_i].rev_poll_ok_counter,_relay_box[_i].rev_poll_me_counter,_box_offline,_relay_box[_i].Status[_j])+"</td></tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
}
}
// The table is closed once after all device rows.
_st.Append("</table>");
return _st.ToString();
}
/**
 * Builds the settings HTML table from _rom_setting and the installed counts, turning stored units
 * and indices into display text.
 */
public static String  _display_all_setting_in_html() throws Exception{
anywheresoftware.b4a.keywords.StringBuilderWrapper _st = null;
_st = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_st.Initialize();
_st.Append("<table><tr><th>Setting</th><th>Value</th></tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
// The device name is written as stored, without escaping.
_st.Append("<tr><td>Device Name</td><td>"+_rom_setting.BACnet_Device_Name+"</td></tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_st.Append("<tr><td>Datalog Interval</td><td>"+BA.NumberToString(_rom_setting.datalog_interval)+" Seconds</td></tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
 // the deadband is stored in tenths of a mA
_st.Append("<tr><td>AI/AO Deadband</td><td>"+BA.NumberToString(_rom_setting.datalog_AI_AO_Deadband/(double)10)+" mA</td></tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
// The stored byte settings are indices into submodule's text tables: baud rates here, parity and
// enable text below.
_st.Append("<tr><td>Sensor RS-485 Port Baudrate</td><td>"+mostCurrent._submodule._str_baudrate[_rom_setting.Baudrate_Sensor_Optomux]+"</td></tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_st.Append("<tr><td>Modbus RS-485 Port Baudrate</td><td>"+mostCurrent._submodule._str_baudrate[_rom_setting.Baudrate_BAS_Modbus]+"</td></tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_st.Append("<tr><td>Modbus RS-485 Parity</td><td>"+mostCurrent._submodule._str_parity[_rom_setting.Parity_DCS_Modbus]+"</td></tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_st.Append("<tr><td>Modbus Slave Address</td><td>"+BA.NumberToString(_rom_setting.Host_Address_Modbus)+"</td></tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_st.Append("<tr><td>Hush Period Timer</td><td>"+BA.NumberToString(_rom_setting.Hush_Period_Minutes)+" Minutes</td></tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_st.Append("<tr><td>Reset Relay Period Timer</td><td>"+BA.NumberToString(_rom_setting.Reset_Relay_Period_Minutes)+" Minutes</td></tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
 // the stored timeout is in 20 ms units
_st.Append("<tr><td>RX Waiting Timeout</td><td>"+BA.NumberToString(_rom_setting.Waiting_RX_Sensor_485Port*20)+"ms</td></tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
// _str_enable turns each 0 or 1 flag into its display text.
_st.Append("<tr><td>Main Board Firmware Auto Update</td><td>"+mostCurrent._submodule._str_enable[_rom_setting.Auto_Update_ID]+"</td></tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_st.Append("<tr><td>Relay4 Fail-Safe Relay</td><td>"+mostCurrent._submodule._str_enable[_rom_setting.FailSafe_Relay4_EN]+"</td></tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
// Shown as the raw number, without splitting it into bits.
_st.Append("<tr><td>Fail-Safe Relay4 Settings</td><td>"+BA.NumberToString(_rom_setting.FailSafe_Relay4_SETTINGS)+"</td></tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_st.Append("<tr><td>Display Version</td><td>"+mostCurrent._submodule._str_enable[_rom_setting.Display_Version_ID]+"</td></tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_st.Append("<tr><td>Display QOS</td><td>"+mostCurrent._submodule._str_enable[_rom_setting.Display_QOS_ID]+"</td></tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_st.Append("<tr><td>Display Disabled Devices</td><td>"+mostCurrent._submodule._str_enable[_rom_setting.Display_Disabled]+"</td></tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_st.Append("<tr><td>AI Display Negative</td><td>"+mostCurrent._submodule._str_enable[_rom_setting.AI_Display_Negative]+"</td></tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_st.Append("<tr><td>AI Display Offline</td><td>"+mostCurrent._submodule._str_enable[_rom_setting.AI_Display_Offline]+"</td></tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
// A text setting, shown as stored; the default is "NO".
_st.Append("<tr><td>Display Alarm Screen</td><td>"+_rom_setting.Display_Alarm_Screen+"</td></tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
 // box 0 of the BI and relay boxes is on board and not counted
_st.Append("<tr><td>BI-Box</td><td>"+BA.NumberToString(_installed_bi_box_num-1)+"</td></tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
// With the default count of 1, the page shows 0 BO boxes.
_st.Append("<tr><td>BO-Box</td><td>"+BA.NumberToString(_installed_relay_box_num-1)+"</td></tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
// AI, AO, sensor, scheduler and QRP counts are shown as stored, because none of them has an
// on-board unit.
_st.Append("<tr><td>AI-Box</td><td>"+BA.NumberToString(_installed_ai_box_num)+"</td></tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_st.Append("<tr><td>AO-Box</td><td>"+BA.NumberToString(_installed_ao_box_num)+"</td></tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_st.Append("<tr><td>Sensor</td><td>"+BA.NumberToString(_installed_sensor_num)+"</td></tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_st.Append("<tr><td>Scheduler</td><td>"+BA.NumberToString(_installed_scheduler_num)+"</td></tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_st.Append("<tr><td>Q-Display</td><td>"+BA.NumberToString(_installed_qrp_num)+"</td></tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_st.Append("</table>");
return _st.ToString();
}
/**
 * Builds one HTML section per log table for the chosen date range, with rows ordered by Date. Each
 * row's channel is named by _datalog_name with the table's position in _tables as the log type, so
 * that array's order must match the log types 0 to 5.
 */
public static String  _generate_datalog_html() throws Exception{
anywheresoftware.b4a.keywords.StringBuilderWrapper _st = null;
anywheresoftware.b4a.sql.SQL.CursorWrapper _cr = null;
String[] _tables = null;
int _status_base_addr = 0;
int _log_type = 0;
int _i = 0;
String _status = "";
double _value = 0;
_st = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_cr = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
 // datalog's log types 0 to 5; the second column is a Status in BI_BOX, BO_BOX and Q_Controller, a Value in the others
_tables = new String[]{"BI_BOX","Sensor","AI_BOX","AO_BOX","BO_BOX","Q_Controller"};
 // a Value of base + code holds a status code, twice the base or more an offline channel
_status_base_addr = (int) (10000);
// One builder collects all six sections.
_st.Initialize();
// Log types 0 to 5 in the order of _tables.
for (_log_type = 0; _log_type <= 5; _log_type++) {
// Both dates are bound as text parameters. BETWEEN includes both ends, so with the day range from
// _lvdatalog_itemclick a row stamped exactly midnight or 23:59:59.999 is included.
_cr = (anywheresoftware.b4a.sql.SQL.CursorWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.sql.SQL.CursorWrapper(), _sql_1.ExecQuery2("SELECT * FROM "+_tables[_log_type]+" WHERE Date BETWEEN ? AND ? ORDER BY Date",new String[]{BA.NumberToString(_view_log_start_date),BA.NumberToString(_view_log_end_date)}));
_st.Append("<h3>"+_tables[_log_type]+"</h3>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_st.Append("<table><tr><th>Device</th><th>Status</th><th>DateTime</th></tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
// With an empty range the section gets a No Records row and the loop below runs zero times.
if (_cr.getRowCount()==0) { 
_st.Append("<tr><td>No Records!</td></tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
 };
{
final int step14 = 1;
final int limit14 = (int) (_cr.getRowCount()-1);
_i = (int) (0) ;
for (;_i <= limit14 ;_i = _i + step14 ) {
// Rows are read by position, from 0 to count - 1.
_cr.setPosition(_i);
// BI statuses: only ON and OFF are recognized; everything else shows as On Expired. Example: 257 %
// 256 = 1, so ON.
if (_log_type==0) { 
 // only the low byte of a BI status is matched against the off and on ids
if (_cr.GetInt2((int) (1))%256==_off_id) { 
_status = "OFF";
}else if(_cr.GetInt2((int) (1))%256==_on_id) { 
_status = "ON";
}else {
// Any low byte other than 0 or 1 ends up here.
_status = "On Expired";
 };
}else if(_log_type==4 || _log_type==5) { 
// BO and Q_Controller rows store a status code directly.
_status = mostCurrent._submodule._get_status_string(mostCurrent.activityBA,_cr.GetInt2((int) (1)));
}else {
// Sensor, AI and AO rows store a reading. Example: 12.5 shows as 12.5, 10005 shows the text of
// status 5 (_r_on_delay), and 20000 or more shows CH Offline.
_value = _cr.GetDouble2((int) (1));
// The offline test must come first, because any value of 20000 or more also passes the status test
// below.
if (_value>=2*_status_base_addr) { 
_status = "CH Offline";
}else if(_value>=_status_base_addr) { 
_status = mostCurrent._submodule._get_status_string(mostCurrent.activityBA,(int) (_value-_status_base_addr));
}else {
// A value below the base is a plain reading.
_status = BA.NumberToString(_value);
 };
 };
// Column 2 is the ms tick, shown as time and then date in the device's format.
_st.Append("<tr><td>"+_datalog_name(_log_type,_cr.GetInt2((int) (0)))+"</td><td>"+_status+"</td><td>"+anywheresoftware.b4a.keywords.Common.DateTime.Time(_cr.GetLong2((int) (2)))+" "+anywheresoftware.b4a.keywords.Common.DateTime.Date(_cr.GetLong2((int) (2)))+"</td></tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
 }
};
_st.Append("</table>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
// Each cursor is closed before the next table is queried.
_cr.Close();
}
return _st.ToString();
}
/**
 * Builds the event table for the chosen range, ordered by the Date tick and showing the stored
 * date string rather than one formatted from the tick.
 */
public static String  _generate_event_html() throws Exception{
anywheresoftware.b4a.keywords.StringBuilderWrapper _st = null;
anywheresoftware.b4a.sql.SQL.CursorWrapper _cr = null;
int _i = 0;
_st = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_cr = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_st.Initialize();
// Only strDate and Log are read: column 0 is the date text and column 1 the event.
_cr = (anywheresoftware.b4a.sql.SQL.CursorWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.sql.SQL.CursorWrapper(), _sql_1.ExecQuery2("SELECT strDate, Log FROM EVENT WHERE Date BETWEEN ? AND ? ORDER BY Date",new String[]{BA.NumberToString(_view_log_start_date),BA.NumberToString(_view_log_end_date)}));
_st.Append("<table><tr><th>DateTime</th><th>Event</th></tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
if (_cr.getRowCount()==0) { 
_st.Append("<tr><td>No Records!</td></tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
 };
{
final int step8 = 1;
final int limit8 = (int) (_cr.getRowCount()-1);
_i = (int) (0) ;
for (;_i <= limit8 ;_i = _i + step8 ) {
_cr.setPosition(_i);
// Event text is inserted as stored, without escaping.
_st.Append("<tr><td>"+_cr.GetString2((int) (0))+"</td><td>"+_cr.GetString2((int) (1))+"</td></tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
 }
};
_st.Append("</table>");
_cr.Close();
return _st.ToString();
}
/**
 * Clears the gas list and refills it from submodule's gas names, upper-cased. The loop includes
 * _gas_num itself, so a _gas_num of 5 gives 6 entries.
 */
public static String  _fill_gaslist() throws Exception{
int _i = 0;
_gaslist.Clear();
{
final int step2 = 1;
// The limit is inclusive, as in the Gas rows of _save_config_table_csv.
final int limit2 = (int) (mostCurrent._submodule._gas_num);
_i = (int) (0) ;
for (;_i <= limit2 ;_i = _i + step2 ) {
// Only the list is upper-cased; the submodule table keeps its own case.
_gaslist.Add((Object)(mostCurrent._submodule._gastype[_i].toUpperCase()));
 }
};
return "";
}
/**
 * Turns a flag array into the ";"-separated indices of its nonzero entries. An all-zero array
 * gives an empty string, which _set_flag_list reads back as all clear.
 */
public static String  _flag_list(byte[] _flags) throws Exception{
 // the indices that are set, e.g. "3;17;40"
String _list = "";
int _i = 0;
_list = "";
{
final int step3 = 1;
final int limit3 = (int) (_flags.length-1);
_i = (int) (0) ;
for (;_i <= limit3 ;_i = _i + step3 ) {
// Any nonzero byte counts as set, but _set_flag_list restores each one as 1.
if (_flags[_i]!=0) { 
if (_list.length()>0) { 
_list = _list+";";};
_list = _list+BA.NumberToString(_i);
 };
 }
};
return _list;
}
/**
 * Logs an event sent by the data server. The text after the first colon is trimmed and recorded.
 * Example: "QC_Event: Door open" becomes "Door open". Text without a colon gives indexOf -1, so it
 * is kept whole from position 0.
 */
public static String  _create_event(String _text) throws Exception{
 // "QC_Event: <event>" from the data server
_event_record(_text.substring((int) (_text.indexOf(":")+1)).trim(),(int) (0));
return "";
}
/**
 * Refreshes the Wi-Fi line, which includes this panel's IP.
 */
public static String  _display_wifi_ip() throws Exception{
_updateui();
return "";
}
/**
 * Inserts one EVENT row: the text, a readable date and time, and the ms tick. The event page
 * filters and orders on the tick.
 */
public static String  _event_record(String _text,int _type) throws Exception{
long _now = 0L;
anywheresoftware.b4a.objects.collections.List _args = null;
// The tick is read once, so the text and the number describe the same moment.
_now = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
_args = new anywheresoftware.b4a.objects.collections.List();
_args.Initialize();
_args.Add((Object)(_text));
_args.Add((Object)(anywheresoftware.b4a.keywords.Common.DateTime.Date(_now)+" "+anywheresoftware.b4a.keywords.Common.DateTime.Time(_now)));
_args.Add((Object)(_now));
// The values are bound as parameters, so quotes or commas in the text need no escaping.
_sql_1.ExecNonQuery2("INSERT INTO EVENT (Log, strDate, Date) VALUES (?, ?, ?)",_args);
return "";
}
/**
 * Keeps the text and redraws the Wi-Fi line, which shows it under the status.
 */
public static String  _get_data_from_wifi(String _text) throws Exception{
 // the running data of another panel or of the data server
_wifi_data = _text;
// The whole label is rebuilt, so only the latest text is shown.
_updateui();
return "";
}
/**
 * Applies one job file row received over Wi-Fi and rewrites the whole job file. Example:
 * "QC_Setting: Password,4321" sets the password to 4321 and saves it.
 */
public static String  _get_setting_from_wifi(String _text) throws Exception{
 // "QC_Setting: <a row of the job file>"
_set_setting(_text.substring((int) (_text.indexOf(":")+1)).trim());
// Saved at once, so the change survives a restart without waiting for a resume.
_save_config_table_csv();
return "";
}
/**
 * Creates fresh view wrappers for the new instance before activity_create loads the layout into
 * them.
 */
public static String  _globals() throws Exception{
mostCurrent._tbhpages = new anywheresoftware.b4a.objects.TabHostWrapper();
mostCurrent._pnsensor = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._pnsetup = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._pntesting = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._pndatalog = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._pnsystem_settings = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._lvdatalog = new anywheresoftware.b4a.objects.ListViewWrapper();
mostCurrent._lvsystem = new anywheresoftware.b4a.objects.ListViewWrapper();
mostCurrent._lblwifi = new anywheresoftware.b4a.objects.LabelWrapper();
return "";
}
/**
 * Records which datalog view was picked, fills in today as the range if none was chosen, and opens
 * the datalog activity.
 */
public static String  _lvdatalog_itemclick(int _position,Object _value) throws Exception{
 // 0 the two-table view, 1 the trend graph, 2 the event log
_item_selected = _position;
// Position 2 is the Event Log, matching the item order in _activity_create.
if (_position==2) { 
_view_event = (int) (1);
 }else {
_view_event = (int) (0);
 };
 // no dates chosen yet: today
if (_view_log_start_date==0) { 
// Today's date text parsed back gives midnight of today in ticks.
_view_log_start_date = anywheresoftware.b4a.keywords.Common.DateTime.DateParse(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow()));
// The end is one ms before the next midnight: start + 86,400,000 - 1 = 23:59:59.999 of the same
// day, and BETWEEN includes it.
_view_log_end_date = (long) (_view_log_start_date+86400000-1);
 };
// The datalog activity reads the range and the selection from the fields set above.
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._datalog.getObject()));
return "";
}
/**
 * Opens the screen for the clicked System item. Positions 0 to 5 follow the order of the items
 * added in _activity_create, and any other position does nothing.
 */
public static String  _lvsystem_itemclick(int _position,Object _value) throws Exception{
switch (_position) {
case 0: {
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._config.getObject()));
 break; }
case 1: {
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._crosscheck.getObject()));
 break; }
case 2: {
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._display_config.getObject()));
 break; }
case 3: {
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._cal_ai.getObject()));
 break; }
case 4: {
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._cal_ao.getObject()));
 break; }
case 5: {
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._check_qos.getObject()));
 break; }
}
;
return "";
}
/**
 * Sets the process defaults once per process: status codes, limits, bit masks, empty objects,
 * default settings and a record object for every device index up to the maximum counts. It runs
 * before activity_create, so the first start can write a job file from these values.
 */
public static String  _process_globals() throws Exception{
int _i = 0;
 // status codes, the same values as the copies in datalog and crosscheck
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
_r_disabled = (byte) (24);
_zeroing_mode = (byte) (25);
_spancal_mode = (byte) (26);
_t1cal_mode = (byte) (27);
_t2cal_mode = (byte) (28);
_warmup_mode = (byte) (29);
_restoring_mode = (byte) (30);
_programming_mode = (byte) (31);
_menu_mode = (byte) (32);
_simu_mode = (byte) (33);
_box_offline = (byte) (34);
_sensor_f_mode = (byte) (35);
// BI log statuses compare their low byte with these.
_on_id = (byte) (1);
_off_id = (byte) (0);
 // channels at or above this address are SCH/buzzer entries (4 BI per box x 32 boxes below it)
_buzzer_base_addr = (int) (128);
// Action, style, average and frequency codes used by the device records.
_bi_action_actuate_relay = (int) (1);
_on_off_switch = (int) (0);
_normal_style_relay = (int) (0);
_average_mode = (byte) (0);
_everyday = (int) (0);
_once_only = (int) (1);
// Frequency 0 (_everyday) is "Everyday" and 1 (_once_only) is "Once Only".
_txtfrequency = new String[]{"Everyday","Once Only"};
// These sizes set the record arrays below. Raising one allocates more records but leaves the job
// file format unchanged.
_max_ai_box_num = (int) (16);
_max_ao_box_num = (int) (16);
_max_bi_box_num = (int) (32);
_max_relay_box_num = (int) (32);
_max_sensor_num = (int) (128);
_max_scheduler_num = (int) (8);
 // one bit each; 1024 and 2048 are taken by failsafe_relay's own checkboxes
_relay4_sensor_offline_en = (int) (1);
_relay4_io_box_offline_en = (int) (2);
_relay4_ai_ch_offline_en = (int) (4);
_relay4_modbus_offline_en = (int) (8);
_relay4_bac_box_offline_en = (int) (16);
_relay4_bac_bacnetip_offline_en = (int) (32);
_relay4_tablet_mainboard_offline_en = (int) (64);
_relay4_tablet_power_lost_en = (int) (128);
_relay4_sensor_fail_en = (int) (256);
_relay4_qrp_offline_en = (int) (512);
_relay4_link_to_buzzer_en = (int) (4096);
 // index = ASCII code - 48, for "0" to "9" and "A" to "F"
_byte2_to_hex = new byte[]{(byte) 0,(byte) 1,(byte) 2,(byte) 3,(byte) 4,(byte) 5,(byte) 6,(byte) 7,(byte) 8,(byte) 9,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 10,(byte) 11,(byte) 12,(byte) 13,(byte) 14,(byte) 15};
 // box 0 of the BI and relay boxes is on board
_installed_bi_box_num = (int) (1);
// The AI, AO, sensor, scheduler and QRP counts start at 0, so a first job file holds no rows for
// them.
_installed_relay_box_num = (int) (1);
_installed_ai_box_num = (int) (0);
_installed_ao_box_num = (int) (0);
_installed_sensor_num = (int) (0);
_installed_scheduler_num = (int) (0);
_installed_qrp_num = (int) (0);
_manager = new anywheresoftware.b4a.objects.usb.UsbManagerWrapper();
_bc = new anywheresoftware.b4a.agraham.byteconverter.ByteConverter();
_timer2 = new anywheresoftware.b4a.objects.Timer();
_sql_1 = new anywheresoftware.b4a.sql.SQL();
_gaslist = new anywheresoftware.b4a.objects.collections.List();
_imgenable = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
_imgsetup = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
_imgscheduler = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
_imgbibox = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
_imgaibox = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
_imgaobox = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
_imgrobox = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
_imgq5 = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
// Four status image slots, each with an uninitialized wrapper until _activity_create loads its
// image.
_imgarray = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper[(int) (4)];
{
int d0 = _imgarray.length;
for (int i0 = 0;i0 < d0;i0++) {
_imgarray[i0] = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
}
}
;
// Default tab colours, light tints of blue, green, yellow, purple and grey. A job file's Color_Tab
// rows override them.
_color_tab_monitoring = anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (204),(int) (232),(int) (255));
_color_tab_setup = anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (214),(int) (245),(int) (214));
_color_tab_testing = anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (255),(int) (240),(int) (200));
_color_tab_datalogging = anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (235),(int) (220),(int) (250));
_color_tab_system = anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (230),(int) (230),(int) (230));
_mainboard_versionh = (byte) (0);
_mainboard_versionl = (byte) (0);
_mainboard_in_bootloader = (int) (0);
_mainboard_firmware_ver = (int) (0);
_mainboard_online = anywheresoftware.b4a.keywords.Common.False;
_firmware_updates = anywheresoftware.b4a.keywords.Common.False;
_new_data_received = (int) (0);
_save_system_id = (int) (0);
_save_id = (byte) (0);
_update_id = new _update_id_type();
_update_id.Initialize();
_run_system_options_done = anywheresoftware.b4a.keywords.Common.False;
_start_timer_clock = 0L;
_simulation = (byte) (0);
_calibration_disable_id = (byte) (0);
_edit_option = (short) (0);
_view_log_start_date = 0L;
_view_log_end_date = 0L;
_item_selected = (int) (0);
_view_event = (int) (0);
_dw_start_time = 0L;
_dw_end_time = 0L;
_dw_dt = 0L;
// The Wi-Fi status starts as the offline fault code.
_wifi_connection_status = _offline_fault;
_broadcast_id = anywheresoftware.b4a.keywords.Common.False;
_ack_time_state = (int) (1);
_timer_state = (int) (0);
_remote_key_id = (int) (0);
_usb_status = (int) (0);
_str_all_status = "";
_current_running_str = "";
_str_bo_status = "";
// The name of the job file in the external root.
_current_job_name = "QC_Setting.csv";
_data_server_ip = "";
// The version that _update_yes compares with the data server's.
_pkg_version = "1.0";
// Initialize zeroes every field, and the lines after it set the nonzero defaults.
_rom_setting = new _rom_setting_type();
_rom_setting.Initialize();
// Defaults that the first job file is written with.
_rom_setting.password = (int) (1234);
_rom_setting.datalog_interval = (int) (60);
_rom_setting.datalog_AI_AO_Deadband = (int) (5);
_rom_setting.BACnet_Device_Name = "QC";
_rom_setting.Waiting_RX_Sensor_485Port = (int) (15);
_rom_setting.Display_Alarm_Screen = "NO";
// Every device array is filled up to its maximum, so _set_setting can load a row for any index
// below the maximum without allocating.
_rom_ai_box = new _rom_ai_box_type[_max_ai_box_num];
for (_i = 0; _i <= _max_ai_box_num-1; _i++) {
_rom_ai_box[_i] = new _rom_ai_box_type();
_rom_ai_box[_i].Initialize();
}
_rom_ao_box = new _rom_ao_box_type[_max_ao_box_num];
for (_i = 0; _i <= _max_ao_box_num-1; _i++) {
_rom_ao_box[_i] = new _rom_ao_box_type();
_rom_ao_box[_i].Initialize();
}
_rom_bi_box = new _rom_bi_box_type[_max_bi_box_num];
for (_i = 0; _i <= _max_bi_box_num-1; _i++) {
_rom_bi_box[_i] = new _rom_bi_box_type();
_rom_bi_box[_i].Initialize();
}
_rom_relay_box = new _rom_relay_box_status[_max_relay_box_num];
for (_i = 0; _i <= _max_relay_box_num-1; _i++) {
_rom_relay_box[_i] = new _rom_relay_box_status();
_rom_relay_box[_i].Initialize();
}
// Uses the relay record type. Entries 0 to 2 are named Buzzer, Strobe and Horn, and entry 3 keeps
// an empty description.
_rom_buzstrhorn = new _rom_relay_box_status();
_rom_buzstrhorn.Initialize();
_rom_buzstrhorn.Description[(int) (0)] = "Buzzer";
_rom_buzstrhorn.Description[(int) (1)] = "Strobe";
_rom_buzstrhorn.Description[(int) (2)] = "Horn";
_rom_sensor = new _rom_sensor_type[_max_sensor_num];
for (_i = 0; _i <= _max_sensor_num-1; _i++) {
_rom_sensor[_i] = new _rom_sensor_type();
_rom_sensor[_i].Initialize();
}
_scheduler = new _scheduler_type[_max_scheduler_num];
for (_i = 0; _i <= _max_scheduler_num-1; _i++) {
_scheduler[_i] = new _scheduler_type();
_scheduler[_i].Initialize();
}
// Eight QRP records, matching the eight QRP rows that every save writes.
_qrp = new _qrp_type[(int) (8)];
for (_i = 0; _i <= 7; _i++) {
_qrp[_i] = new _qrp_type();
_qrp[_i].Initialize();
}
// Poll counters for every possible sensor and box, zeroed.
_sensor = new _device_status[_max_sensor_num];
for (_i = 0; _i <= _max_sensor_num-1; _i++) {
_sensor[_i] = new _device_status();
_sensor[_i].Initialize();
}
_bi_box = new _device_status[_max_bi_box_num];
for (_i = 0; _i <= _max_bi_box_num-1; _i++) {
_bi_box[_i] = new _device_status();
_bi_box[_i].Initialize();
}
_ai_box = new _device_status[_max_ai_box_num];
for (_i = 0; _i <= _max_ai_box_num-1; _i++) {
_ai_box[_i] = new _device_status();
_ai_box[_i].Initialize();
}
_ao_box = new _device_status[_max_ao_box_num];
for (_i = 0; _i <= _max_ao_box_num-1; _i++) {
_ao_box[_i] = new _device_status();
_ao_box[_i].Initialize();
}
_relay_box = new _relay_box_type[_max_relay_box_num];
for (_i = 0; _i <= _max_relay_box_num-1; _i++) {
_relay_box[_i] = new _relay_box_type();
_relay_box[_i].Initialize();
}
// Created here; _activity_create sets its interval and starts it.
_tmrwifi = new anywheresoftware.b4a.objects.Timer();
_wifi_ticks = (int) (0);
_wifi_data = "";
return "";
}
/**
 * Reads the job file line by line and applies each line through _set_setting in file order. The
 * Gas rows must come before the records that name gas types, which _save_config_table_csv
 * arranges.
 */
public static String  _read_config_table_csv() throws Exception{
anywheresoftware.b4a.objects.collections.List _rows = null;
int _i = 0;
_rows = new anywheresoftware.b4a.objects.collections.List();
// ReadList gives one list entry per line of the file.
_rows = anywheresoftware.b4a.keywords.Common.File.ReadList(anywheresoftware.b4a.keywords.Common.File.getDirRootExternal(),_current_job_name);
{
final int step3 = 1;
final int limit3 = (int) (_rows.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit3 ;_i = _i + step3 ) {
// Each row is applied on its own; a row with an unknown name changes nothing.
_set_setting(BA.ObjectToString(_rows.Get(_i)));
 }
};
return "";
}
/**
 * The relay fields in the order _set_relay_fields reads them: BI flags, sensor and AI assign
 * lists, then the scalar fields, and the description last. The lists use ";" and ":" rather than
 * commas, so the field positions hold.
 */
public static String  _relay_fields(_rom_relay_box_status _r,int _p) throws Exception{
 // a relay's row after its indices, as _set_relay_fields reads it
return _flag_list(_r.BI[_p])+","+_assign_list(_r.Sensor[_p])+","+_assign_list(_r.ai[_p])+","+BA.NumberToString(_r.Enabled)+","+BA.NumberToString(_r.Flag[_p])+","+BA.NumberToString(_r.Style[_p])+","+BA.NumberToString(_r.Non_Latching[_p])+","+BA.NumberToString(_r.Normally_Energized[_p])+","+BA.NumberToString(_r.Fault_Actuation_Flag[_p])+","+BA.NumberToString(_r.Window_Control_Flag[_p])+","+BA.NumberToString(_r.Voting_Number[_p])+","+BA.NumberToString(_r.On_Delay[_p])+","+BA.NumberToString(_r.Off_Delay[_p])+","+BA.NumberToString(_r.Av_On_Concentration[_p])+","+BA.NumberToString(_r.Av_Off_Concentration[_p])+","+_r.Description[_p];
}
/**
 * Switches tabs on request from a remote key. n = 1 selects tab 0 (Monitoring) and n = 5 selects
 * tab 4 (System); any other n leaves the tab unchanged.
 */
public static String  _remote_tb_page(int _n) throws Exception{
 // 1 to 5 are the tab pages; the key codes (11 to 14, 20 and up) are for buttons without handlers
if (_n>=1 && _n<=5) { 
// Tab indices start at 0, remote page numbers at 1.
mostCurrent._tbhpages.setCurrentTab((int) (_n-1));};
return "";
}
/**
 * Builds every row of the job file in memory and writes the whole file at once, replacing the old
 * one. Device records are saved only up to the installed counts, so lowering a count drops the
 * higher records from the file on the next save.
 */
public static String  _save_config_table_csv() throws Exception{
anywheresoftware.b4a.objects.collections.List _rows = null;
int _i = 0;
int _b = 0;
int _p = 0;
 // the job file: one row a setting, name and value as Set_Setting reads them
_rows = new anywheresoftware.b4a.objects.collections.List();
_rows.Initialize();
// Each scalar row is its name, a comma and the value. _set_setting splits at the first comma only,
// so these values may hold further commas.
_rows.Add((Object)("Password,"+BA.NumberToString(_rom_setting.password)));
_rows.Add((Object)("Datalog_Interval,"+BA.NumberToString(_rom_setting.datalog_interval)));
_rows.Add((Object)("Datalog_AI_AO_Deadband,"+BA.NumberToString(_rom_setting.datalog_AI_AO_Deadband)));
_rows.Add((Object)("BACnet_Device_Name,"+_rom_setting.BACnet_Device_Name));
// Baud rate and parity are saved as the text from submodule's tables and turned back into indices
// when read.
_rows.Add((Object)("Baudrate_Sensor_Optomux,"+mostCurrent._submodule._str_baudrate[_rom_setting.Baudrate_Sensor_Optomux]));
_rows.Add((Object)("Baudrate_BAS_Modbus,"+mostCurrent._submodule._str_baudrate[_rom_setting.Baudrate_BAS_Modbus]));
_rows.Add((Object)("Parity_DCS_Modbus,"+mostCurrent._submodule._str_parity[_rom_setting.Parity_DCS_Modbus]));
_rows.Add((Object)("Host_Address_Modbus,"+BA.NumberToString(_rom_setting.Host_Address_Modbus)));
_rows.Add((Object)("Hush_Period_Minutes,"+BA.NumberToString(_rom_setting.Hush_Period_Minutes)));
_rows.Add((Object)("Reset_Relay_Period_Minutes,"+BA.NumberToString(_rom_setting.Reset_Relay_Period_Minutes)));
_rows.Add((Object)("Waiting_RX_Sensor_485Port,"+BA.NumberToString(_rom_setting.Waiting_RX_Sensor_485Port)));
// The byte flags are saved as YES or NO and read back through _get_yesno_value.
_rows.Add((Object)("Auto_Update_ID,"+_yes_no(_rom_setting.Auto_Update_ID)));
_rows.Add((Object)("FailSafe_Relay4_EN,"+_yes_no(_rom_setting.FailSafe_Relay4_EN)));
_rows.Add((Object)("FailSafe_Relay4_SETTINGS,"+BA.NumberToString(_rom_setting.FailSafe_Relay4_SETTINGS)));
_rows.Add((Object)("Display_Version_ID,"+_yes_no(_rom_setting.Display_Version_ID)));
_rows.Add((Object)("Display_QOS_ID,"+_yes_no(_rom_setting.Display_QOS_ID)));
_rows.Add((Object)("Display_Disabled,"+_yes_no(_rom_setting.Display_Disabled)));
_rows.Add((Object)("AI_Display_Negative,"+_yes_no(_rom_setting.AI_Display_Negative)));
_rows.Add((Object)("AI_Display_Offline,"+_yes_no(_rom_setting.AI_Display_Offline)));
_rows.Add((Object)("Display_Alarm_Screen,"+_rom_setting.Display_Alarm_Screen));
// The counts come before the records. The loops below use them, and the arrays are full size, so a
// record row loads even before its count.
_rows.Add((Object)("Installed_BI_Box_Num,"+BA.NumberToString(_installed_bi_box_num)));
_rows.Add((Object)("Installed_Relay_Box_Num,"+BA.NumberToString(_installed_relay_box_num)));
_rows.Add((Object)("Installed_AI_Box_Num,"+BA.NumberToString(_installed_ai_box_num)));
_rows.Add((Object)("Installed_AO_Box_Num,"+BA.NumberToString(_installed_ao_box_num)));
_rows.Add((Object)("Installed_Sensor_Num,"+BA.NumberToString(_installed_sensor_num)));
_rows.Add((Object)("Installed_Scheduler_Num,"+BA.NumberToString(_installed_scheduler_num)));
_rows.Add((Object)("Installed_QRP_Num,"+BA.NumberToString(_installed_qrp_num)));
// An empty address is saved as "Data_Server_IP," and read back as an empty string.
_rows.Add((Object)("Data_Server_IP,"+_data_server_ip));
 // the gas table first: the records name their gas types, and _set_setting looks them up in it
{
// The limit includes _gas_num, as in _fill_gaslist.
final int step31 = 1;
final int limit31 = (int) (mostCurrent._submodule._gas_num);
_i = (int) (0) ;
for (;_i <= limit31 ;_i = _i + step31 ) {
// A Gas row holds index, deadband and name; the name is last, so it may hold commas.
_rows.Add((Object)("Gas,"+BA.NumberToString(_i)+","+BA.NumberToString(mostCurrent._submodule._gasdeadband[_i])+","+mostCurrent._submodule._gastype[_i]));
 }
};
 // the records of the installed devices, one row a point, the description last: it may hold commas
{
// Eight rows per installed AI box, one for each channel.
final int step32 = 1;
final int limit32 = (int) (_installed_ai_box_num-1);
_b = (int) (0) ;
for (;_b <= limit32 ;_b = _b + step32 ) {
{
final int step33 = 1;
final int limit33 = (int) (7);
_p = (int) (0) ;
for (;_p <= limit33 ;_p = _p + step33 ) {
// After "AI_Box": box, channel, enabled, flag, gas name, unit text, the 4 mA and 20 mA calibration
// counts, the 4 mA and 20 mA concentrations, then the description. Case 29 of _set_setting reads
// _f[0] to _f[9] and takes the description after 10 commas.
_rows.Add((Object)("AI_Box,"+BA.NumberToString(_b)+","+BA.NumberToString(_p)+","+BA.NumberToString(_rom_ai_box[_b].Enabled)+","+BA.NumberToString(_rom_ai_box[_b].Flag[_p])+","+mostCurrent._submodule._gastype[_rom_ai_box[_b].Gas_Type[_p]]+","+mostCurrent._submodule._unittext[_rom_ai_box[_b].Units_of_Measure[_p]]+","+BA.NumberToString(_rom_ai_box[_b].CAL_4mA[_p])+","+BA.NumberToString(_rom_ai_box[_b].CAL_20mA[_p])+","+BA.NumberToString(_rom_ai_box[_b].Conc_4mA[_p])+","+BA.NumberToString(_rom_ai_box[_b].Conc_20mA[_p])+","+_rom_ai_box[_b].Description[_p]));
 }
};
 }
};
{
final int step38 = 1;
final int limit38 = (int) (_installed_ao_box_num-1);
_b = (int) (0) ;
for (;_b <= limit38 ;_b = _b + step38 ) {
{
final int step39 = 1;
final int limit39 = (int) (7);
_p = (int) (0) ;
for (;_p <= limit39 ;_p = _p + step39 ) {
// After "AO_Box": box, output, the AI and sensor flag lists, enabled, flag, covert_mode, the two
// concentrations, then the description, which case 30 takes after 9 commas.
_rows.Add((Object)("AO_Box,"+BA.NumberToString(_b)+","+BA.NumberToString(_p)+","+_flag_list(_rom_ao_box[_b].Assigned_AI[_p])+","+_flag_list(_rom_ao_box[_b].Assigned_Sensor[_p])+","+BA.NumberToString(_rom_ao_box[_b].Enabled)+","+BA.NumberToString(_rom_ao_box[_b].Flag[_p])+","+BA.NumberToString(_rom_ao_box[_b].covert_mode[_p])+","+BA.NumberToString(_rom_ao_box[_b].Conc_4mA[_p])+","+BA.NumberToString(_rom_ao_box[_b].Conc_20mA[_p])+","+_rom_ao_box[_b].Description[_p]));
 }
};
 }
};
{
final int step44 = 1;
final int limit44 = (int) (_installed_bi_box_num-1);
_b = (int) (0) ;
for (;_b <= limit44 ;_b = _b + step44 ) {
{
final int step45 = 1;
final int limit45 = (int) (3);
_p = (int) (0) ;
for (;_p <= limit45 ;_p = _p + step45 ) {
// Four rows per installed BI box. The description comes after 7 commas, as case 31 reads it.
_rows.Add((Object)("BI_Box,"+BA.NumberToString(_b)+","+BA.NumberToString(_p)+","+BA.NumberToString(_rom_bi_box[_b].Enabled)+","+BA.NumberToString(_rom_bi_box[_b].Flag[_p])+","+BA.NumberToString(_rom_bi_box[_b].Style[_p])+","+BA.NumberToString(_rom_bi_box[_b].Action[_p])+","+BA.NumberToString(_rom_bi_box[_b].Delay[_p])+","+_rom_bi_box[_b].Description[_p]));
 }
};
 }
};
{
final int step50 = 1;
final int limit50 = (int) (_installed_relay_box_num-1);
_b = (int) (0) ;
for (;_b <= limit50 ;_b = _b + step50 ) {
{
final int step51 = 1;
final int limit51 = (int) (3);
_p = (int) (0) ;
for (;_p <= limit51 ;_p = _p + step51 ) {
// Four rows per installed relay box, with box and relay before the shared relay fields.
_rows.Add((Object)("Relay_Box,"+BA.NumberToString(_b)+","+BA.NumberToString(_p)+","+_relay_fields(_rom_relay_box[_b],_p)));
 }
};
 }
};
{
final int step56 = 1;
final int limit56 = (int) (3);
_p = (int) (0) ;
for (;_p <= limit56 ;_p = _p + step56 ) {
// Four rows, relays 0 to 3 of _rom_buzstrhorn. With only a relay index before the fields, the
// reader starts them at _f[1].
_rows.Add((Object)("BuzStrHorn,"+BA.NumberToString(_p)+","+_relay_fields(_rom_buzstrhorn,_p)));
 }
};
{
final int step59 = 1;
final int limit59 = (int) (_installed_sensor_num-1);
_i = (int) (0) ;
for (;_i <= limit59 ;_i = _i + step59 ) {
// The gas type and unit are saved as names, which case 34 looks up again.
_rows.Add((Object)("Sensor,"+BA.NumberToString(_i)+","+mostCurrent._submodule._gastype[_rom_sensor[_i].Gas_Type]+","+mostCurrent._submodule._unittext[_rom_sensor[_i].Units_of_Measure]+","+BA.NumberToString(_rom_sensor[_i].Flag)+","+_rom_sensor[_i].Description));
 }
};
{
final int step62 = 1;
final int limit62 = (int) (_installed_scheduler_num-1);
_i = (int) (0) ;
for (;_i <= limit62 ;_i = _i + step62 ) {
// Times and dates are saved as whole numbers and read back through a double.
_rows.Add((Object)("Scheduler,"+BA.NumberToString(_i)+","+_flag_list(_scheduler[_i].relay)+","+BA.NumberToString(_scheduler[_i].Enabled_Flag)+","+BA.NumberToString(_scheduler[_i].Start_Time)+","+BA.NumberToString(_scheduler[_i].End_Time)+","+BA.NumberToString(_scheduler[_i].Start_Date)+","+BA.NumberToString(_scheduler[_i].End_Date)+","+BA.NumberToString(_scheduler[_i].Frequency)+","+_scheduler[_i].Description));
 }
};
{
final int step65 = 1;
final int limit65 = (int) (7);
_i = (int) (0) ;
for (;_i <= limit65 ;_i = _i + step65 ) {
// All eight QRP records are saved whatever _installed_qrp_num says.
_rows.Add((Object)("QRP,"+BA.NumberToString(_i)+","+_flag_list(_qrp[_i].BI_Box)+","+_flag_list(_qrp[_i].Sensor)+","+_flag_list(_qrp[_i].AI_Box)+","+_flag_list(_qrp[_i].BO_Box)+","+_flag_list(_qrp[_i].AO_Box)+","+_flag_list(_qrp[_i].Schdeduler)+","+_flag_list(_qrp[_i].BuzStrHorn)+","+_flag_list(_qrp[_i].QRP)+","+BA.NumberToString(_qrp[_i].Flag)+","+BA.NumberToString(_qrp[_i].Update_ID)+","+_qrp[_i].Description));
 }
};
// The tab colours are saved as signed ints: opaque colours are negative numbers.
_rows.Add((Object)("Color_Tab_Monitoring,"+BA.NumberToString(_color_tab_monitoring)));
_rows.Add((Object)("Color_Tab_Setup,"+BA.NumberToString(_color_tab_setup)));
_rows.Add((Object)("Color_Tab_Testing,"+BA.NumberToString(_color_tab_testing)));
_rows.Add((Object)("Color_Tab_Datalogging,"+BA.NumberToString(_color_tab_datalogging)));
_rows.Add((Object)("Color_Tab_System,"+BA.NumberToString(_color_tab_system)));
// The whole file is written in one call, one list entry per line.
anywheresoftware.b4a.keywords.Common.File.WriteList(anywheresoftware.b4a.keywords.Common.File.getDirRootExternal(),_current_job_name,_rows);
return "";
}
/**
 * Joins the status byte of each relay of each installed box, comma-terminated, and wraps the
 * result in a QC_Data line. Example: one box with statuses 8, 9, 9, 9 gives "QC_Data: BO= 8,9,9,9,
 * ".
 */
public static String  _save_output_statuses_wifi() throws Exception{
int _b = 0;
int _c = 0;
_str_bo_status = "";
{
final int step2 = 1;
final int limit2 = (int) (_installed_relay_box_num-1);
_b = (int) (0) ;
for (;_b <= limit2 ;_b = _b + step2 ) {
{
final int step3 = 1;
final int limit3 = (int) (3);
_c = (int) (0) ;
for (;_c <= limit3 ;_c = _c + step3 ) {
// Every value, the last included, is followed by a comma.
_str_bo_status = _str_bo_status+BA.NumberToString(_relay_box[_b].Status[_c])+",";
 }
};
 }
};
// A trailing space ends the line.
_str_all_status = "QC_Data: BO= "+_str_bo_status+" ";
return "";
}
/**
 * Builds "name=status;" for each relay of each installed box, using the names and status texts
 * from submodule. tmrWifi broadcasts the result.
 */
public static String  _send_running_status() throws Exception{
int _b = 0;
int _c = 0;
_current_running_str = "";
{
final int step2 = 1;
final int limit2 = (int) (_installed_relay_box_num-1);
_b = (int) (0) ;
for (;_b <= limit2 ;_b = _b + step2 ) {
{
final int step3 = 1;
final int limit3 = (int) (3);
_c = (int) (0) ;
for (;_c <= limit3 ;_c = _c + step3 ) {
// Uses processBA rather than an activity BA, so it works from the timer while no instance is
// current.
_current_running_str = _current_running_str+mostCurrent._submodule._get_relay_name(processBA,_b,_c)+"="+mostCurrent._submodule._get_status_string(processBA,_relay_box[_b].Status[_c])+";";
 }
};
 }
};
return "";
}
/**
 * Asks filetranser to send a file, given its full path, when the file exists here. The path must
 * hold a slash: "a/b/c.apk" splits into dir "a/b" and name "c.apk", and without one substring(0,
 * -1) throws.
 */
public static String  _sendfile(String _path) throws Exception{
String _dir = "";
String _name = "";
// Everything before the last slash is the directory.
_dir = _path.substring((int) (0),_path.lastIndexOf("/"));
// Everything after the last slash is the file name.
_name = _path.substring((int) (_path.lastIndexOf("/")+1));
 // a file this panel doesn't have (an app it never received) is not sent
if (anywheresoftware.b4a.keywords.Common.File.Exists(_dir,_name)) { 
// filetranser's sendfile gets the directory and name separately.
anywheresoftware.b4a.keywords.Common.CallSubNew3(processBA,(Object)(mostCurrent._filetranser.getObject()),"sendfile",(Object)(_dir),(Object)(_name));};
return "";
}
/**
 * Loads an assign list written by _assign_list. Every input is first switched off, so inputs
 * missing from the list end up off. Example: "3:55:45" enables input 3 with on 55 and off 45. An
 * index at or above the array length throws.
 */
public static String  _set_assign_list(_input_assign_type[] _inputs,String _list) throws Exception{
String[] _items = null;
String[] _f = null;
int _i = 0;
int _n = 0;
{
final int step4 = 1;
final int limit4 = (int) (_inputs.length-1);
_i = (int) (0) ;
for (;_i <= limit4 ;_i = _i + step4 ) {
// Cleared first, so an empty list means nothing is assigned.
_inputs[_i].Enabled_Flag = (byte) (0);
 }
};
// An empty list stops here; splitting it would give one empty item that fails to parse.
if (_list.length()==0) { 
return "";};
// Items are separated by ";" and their parts by ":".
_items = anywheresoftware.b4a.keywords.Common.Regex.Split(";",_list);
{
final int step9 = 1;
final int limit9 = (int) (_items.length-1);
_i = (int) (0) ;
for (;_i <= limit9 ;_i = _i + step9 ) {
_f = anywheresoftware.b4a.keywords.Common.Regex.Split(":",_items[_i]);
// The index is parsed as a double and cut to an int, so "3" and "3.0" both give 3.
_n = (int)(Double.parseDouble(_f[0]));
// Only listed inputs are enabled; their concentrations are taken as written.
_inputs[_n].Enabled_Flag = (byte) (1);
_inputs[_n].On_Concentration = Double.parseDouble(_f[1]);
_inputs[_n].Off_Concentration = Double.parseDouble(_f[2]);
 }
};
return "";
}
/**
 * Loads a flag list written by _flag_list: every flag is cleared, then each listed index is set to
 * 1. Example: "3;17" sets flags 3 and 17 and clears the others. An index outside the array throws.
 */
public static String  _set_flag_list(byte[] _flags,String _list) throws Exception{
String[] _items = null;
int _i = 0;
{
final int step3 = 1;
final int limit3 = (int) (_flags.length-1);
_i = (int) (0) ;
for (;_i <= limit3 ;_i = _i + step3 ) {
// Cleared first, so an empty list leaves all flags clear.
_flags[_i] = (byte) (0);
 }
};
if (_list.length()==0) { 
return "";};
// A non-empty list is split at ";".
_items = anywheresoftware.b4a.keywords.Common.Regex.Split(";",_list);
{
final int step8 = 1;
final int limit8 = (int) (_items.length-1);
_i = (int) (0) ;
for (;_i <= limit8 ;_i = _i + step8 ) {
// The index is parsed through a double, so "3.0" works as well.
_flags[(int)(Double.parseDouble(_items[_i]))] = (byte) (1);
 }
};
return "";
}
/**
 * Reads the relay fields from position _k on: 2 for a Relay_Box row (after box and relay) and 1
 * for a BuzStrHorn row. The description is everything after _k + 15 commas of the value; for a
 * relay row that is 17 commas, so commas inside it survive.
 */
public static String  _set_relay_fields(_rom_relay_box_status _r,int _p,String[] _f,int _k,String _value) throws Exception{
 // _f from field _k on is what _relay_fields wrote
_set_flag_list(_r.BI[_p],_f[_k]);
// The assign lists hold ":" and ";" but no commas, so each one stays in a single field.
_set_assign_list(_r.Sensor[_p],_f[_k+1]);
_set_assign_list(_r.ai[_p],_f[_k+2]);
// Enabled belongs to the box; each of its four rows sets it again, and all four carry the same
// value.
_r.Enabled = (byte)(Double.parseDouble(_f[_k+3]));
_r.Flag[_p] = (byte)(Double.parseDouble(_f[_k+4]));
_r.Style[_p] = (byte)(Double.parseDouble(_f[_k+5]));
_r.Non_Latching[_p] = (byte)(Double.parseDouble(_f[_k+6]));
_r.Normally_Energized[_p] = (byte)(Double.parseDouble(_f[_k+7]));
_r.Fault_Actuation_Flag[_p] = (byte)(Double.parseDouble(_f[_k+8]));
_r.Window_Control_Flag[_p] = (byte)(Double.parseDouble(_f[_k+9]));
_r.Voting_Number[_p] = (int)(Double.parseDouble(_f[_k+10]));
_r.On_Delay[_p] = (int)(Double.parseDouble(_f[_k+11]));
_r.Off_Delay[_p] = (int)(Double.parseDouble(_f[_k+12]));
_r.Av_On_Concentration[_p] = Double.parseDouble(_f[_k+13]);
_r.Av_Off_Concentration[_p] = Double.parseDouble(_f[_k+14]);
// Read from the raw value rather than from _f, so a description with commas stays whole.
_r.Description[_p] = _text_after(_value,(int) (_k+15));
return "";
}
/**
 * Applies one job file row. The row splits at the first comma into name and value. Scalar settings
 * parse the whole value, while record rows split it into fields and take the trailing description
 * with _text_after. Record rows store into the arrays at the indices they name, which must be
 * below the array sizes.
 */
public static String  _set_setting(String _row) throws Exception{
String _name = "";
String _value = "";
String[] _f = null;
int _i = 0;
int _b = 0;
int _p = 0;
// A row with no comma (-1) or one that starts with a comma (0) is ignored.
if (_row.indexOf(",")<1) { 
return "";};
// The name is the text before the first comma.
_name = _row.substring((int) (0),_row.indexOf(","));
_value = _row.substring((int) (_row.indexOf(",")+1));
// Empty fields in the middle, such as an empty flag list, keep their places, so the field
// positions stay as written.
_f = anywheresoftware.b4a.keywords.Common.Regex.Split(",",_value);
// Each name in this list maps to the case with its position, from 0 to 41. A name not in the list
// matches no case and the row is ignored.
switch (BA.switchObjectToInt(_name,"Password","Datalog_Interval","Datalog_AI_AO_Deadband","BACnet_Device_Name","Baudrate_Sensor_Optomux","Baudrate_BAS_Modbus","Parity_DCS_Modbus","Host_Address_Modbus","Hush_Period_Minutes","Reset_Relay_Period_Minutes","Waiting_RX_Sensor_485Port","Auto_Update_ID","FailSafe_Relay4_EN","FailSafe_Relay4_SETTINGS","Display_Version_ID","Display_QOS_ID","Display_Disabled","AI_Display_Negative","AI_Display_Offline","Display_Alarm_Screen","Installed_BI_Box_Num","Installed_Relay_Box_Num","Installed_AI_Box_Num","Installed_AO_Box_Num","Installed_Sensor_Num","Installed_Scheduler_Num","Installed_QRP_Num","Data_Server_IP","Gas","AI_Box","AO_Box","BI_Box","Relay_Box","BuzStrHorn","Sensor","Scheduler","QRP","Color_Tab_Monitoring","Color_Tab_Setup","Color_Tab_Testing","Color_Tab_Datalogging","Color_Tab_System")) {
case 0: {
_rom_setting.password = (int)(Double.parseDouble(_value));
 break; }
case 1: {
_rom_setting.datalog_interval = (int)(Double.parseDouble(_value));
 break; }
case 2: {
_rom_setting.datalog_AI_AO_Deadband = (int)(Double.parseDouble(_value));
 break; }
case 3: {
_rom_setting.BACnet_Device_Name = _value;
 break; }
case 4: {
// The baud text is looked up in submodule's table and its index stored.
_rom_setting.Baudrate_Sensor_Optomux = (byte) (mostCurrent._submodule._get_baudrate(processBA,_value));
 break; }
case 5: {
_rom_setting.Baudrate_BAS_Modbus = (byte) (mostCurrent._submodule._get_baudrate(processBA,_value));
 break; }
case 6: {
// The parity text is turned back into its index.
_rom_setting.Parity_DCS_Modbus = mostCurrent._submodule._get_parity(processBA,_value);
 break; }
case 7: {
_rom_setting.Host_Address_Modbus = (int)(Double.parseDouble(_value));
 break; }
case 8: {
_rom_setting.Hush_Period_Minutes = (byte)(Double.parseDouble(_value));
 break; }
case 9: {
_rom_setting.Reset_Relay_Period_Minutes = (byte)(Double.parseDouble(_value));
 break; }
case 10: {
_rom_setting.Waiting_RX_Sensor_485Port = (int)(Double.parseDouble(_value));
 break; }
case 11: {
// YES or NO turned back into a value through submodule.
_rom_setting.Auto_Update_ID = (byte) (mostCurrent._submodule._get_yesno_value(processBA,_value));
 break; }
case 12: {
_rom_setting.FailSafe_Relay4_EN = (byte) (mostCurrent._submodule._get_yesno_value(processBA,_value));
 break; }
case 13: {
_rom_setting.FailSafe_Relay4_SETTINGS = (int)(Double.parseDouble(_value));
 break; }
case 14: {
_rom_setting.Display_Version_ID = (byte) (mostCurrent._submodule._get_yesno_value(processBA,_value));
 break; }
case 15: {
_rom_setting.Display_QOS_ID = (byte) (mostCurrent._submodule._get_yesno_value(processBA,_value));
 break; }
case 16: {
_rom_setting.Display_Disabled = (byte) (mostCurrent._submodule._get_yesno_value(processBA,_value));
 break; }
case 17: {
_rom_setting.AI_Display_Negative = (byte) (mostCurrent._submodule._get_yesno_value(processBA,_value));
 break; }
case 18: {
_rom_setting.AI_Display_Offline = (byte) (mostCurrent._submodule._get_yesno_value(processBA,_value));
 break; }
case 19: {
_rom_setting.Display_Alarm_Screen = _value;
 break; }
case 20: {
// The counts are set as written. Records above a count stay in memory but are not saved again.
_installed_bi_box_num = (int)(Double.parseDouble(_value));
 break; }
case 21: {
_installed_relay_box_num = (int)(Double.parseDouble(_value));
 break; }
case 22: {
_installed_ai_box_num = (int)(Double.parseDouble(_value));
 break; }
case 23: {
_installed_ao_box_num = (int)(Double.parseDouble(_value));
 break; }
case 24: {
_installed_sensor_num = (int)(Double.parseDouble(_value));
 break; }
case 25: {
_installed_scheduler_num = (int)(Double.parseDouble(_value));
 break; }
case 26: {
_installed_qrp_num = (int)(Double.parseDouble(_value));
 break; }
case 27: {
// Kept as text; an empty value turns data-server traffic off.
_data_server_ip = _value;
 break; }
case 28: {
// Gas row: index, deadband, then the name.
_i = (int)(Double.parseDouble(_f[0]));
mostCurrent._submodule._gasdeadband[_i] = Double.parseDouble(_f[1]);
// The name is everything after two commas of the value, so it may hold commas.
mostCurrent._submodule._gastype[_i] = _text_after(_value,(int) (2));
// Rebuilt after every Gas row, so the list always matches the table.
_fill_gaslist();
 break; }
case 29: {
_b = (int)(Double.parseDouble(_f[0]));
_p = (int)(Double.parseDouble(_f[1]));
// The AI fields are read from their fixed positions _f[0] to _f[9].
_rom_ai_box[_b].Enabled = (byte)(Double.parseDouble(_f[2]));
_rom_ai_box[_b].Flag[_p] = (byte)(Double.parseDouble(_f[3]));
_rom_ai_box[_b].Gas_Type[_p] = mostCurrent._submodule._get_gastype(processBA,_f[4]);
_rom_ai_box[_b].Units_of_Measure[_p] = mostCurrent._submodule._get_gasunit(processBA,_f[5]);
_rom_ai_box[_b].CAL_4mA[_p] = (int)(Double.parseDouble(_f[6]));
_rom_ai_box[_b].CAL_20mA[_p] = (int)(Double.parseDouble(_f[7]));
_rom_ai_box[_b].Conc_4mA[_p] = (float)(Double.parseDouble(_f[8]));
_rom_ai_box[_b].Conc_20mA[_p] = (float)(Double.parseDouble(_f[9]));
// The description starts after 10 commas.
_rom_ai_box[_b].Description[_p] = _text_after(_value,(int) (10));
 break; }
case 30: {
_b = (int)(Double.parseDouble(_f[0]));
_p = (int)(Double.parseDouble(_f[1]));
// Both flag lists fill arrays of 128 flags for this output.
_set_flag_list(_rom_ao_box[_b].Assigned_AI[_p],_f[2]);
_set_flag_list(_rom_ao_box[_b].Assigned_Sensor[_p],_f[3]);
_rom_ao_box[_b].Enabled = (byte)(Double.parseDouble(_f[4]));
_rom_ao_box[_b].Flag[_p] = (byte)(Double.parseDouble(_f[5]));
_rom_ao_box[_b].covert_mode[_p] = (byte)(Double.parseDouble(_f[6]));
_rom_ao_box[_b].Conc_4mA[_p] = (float)(Double.parseDouble(_f[7]));
_rom_ao_box[_b].Conc_20mA[_p] = (float)(Double.parseDouble(_f[8]));
// The description starts after 9 commas.
_rom_ao_box[_b].Description[_p] = _text_after(_value,(int) (9));
 break; }
case 31: {
_b = (int)(Double.parseDouble(_f[0]));
_p = (int)(Double.parseDouble(_f[1]));
_rom_bi_box[_b].Enabled = (byte)(Double.parseDouble(_f[2]));
_rom_bi_box[_b].Flag[_p] = (byte)(Double.parseDouble(_f[3]));
_rom_bi_box[_b].Style[_p] = (byte)(Double.parseDouble(_f[4]));
_rom_bi_box[_b].Action[_p] = (byte)(Double.parseDouble(_f[5]));
_rom_bi_box[_b].Delay[_p] = (int)(Double.parseDouble(_f[6]));
// The description starts after 7 commas.
_rom_bi_box[_b].Description[_p] = _text_after(_value,(int) (7));
 break; }
case 32: {
_b = (int)(Double.parseDouble(_f[0]));
_p = (int)(Double.parseDouble(_f[1]));
// Box and relay are _f[0] and _f[1], so the relay fields start at position 2.
_set_relay_fields(_rom_relay_box[_b],_p,_f,(int) (2),_value);
 break; }
case 33: {
// Only the relay index comes first, so the fields start at position 1.
_set_relay_fields(_rom_buzstrhorn,(int)(Double.parseDouble(_f[0])),_f,(int) (1),_value);
 break; }
case 34: {
_i = (int)(Double.parseDouble(_f[0]));
_rom_sensor[_i].Gas_Type = mostCurrent._submodule._get_gastype(processBA,_f[1]);
_rom_sensor[_i].Units_of_Measure = mostCurrent._submodule._get_gasunit(processBA,_f[2]);
_rom_sensor[_i].Flag = (byte)(Double.parseDouble(_f[3]));
_rom_sensor[_i].Description = _text_after(_value,(int) (4));
 break; }
case 35: {
_i = (int)(Double.parseDouble(_f[0]));
// The relay flags of this scheduler, 128 in all.
_set_flag_list(_scheduler[_i].relay,_f[1]);
_scheduler[_i].Enabled_Flag = (byte)(Double.parseDouble(_f[2]));
// The times and dates go through a double and are then cut to long.
_scheduler[_i].Start_Time = (long)(Double.parseDouble(_f[3]));
_scheduler[_i].End_Time = (long)(Double.parseDouble(_f[4]));
_scheduler[_i].Start_Date = (long)(Double.parseDouble(_f[5]));
_scheduler[_i].End_Date = (long)(Double.parseDouble(_f[6]));
_scheduler[_i].Frequency = (int)(Double.parseDouble(_f[7]));
_scheduler[_i].Description = _text_after(_value,(int) (8));
 break; }
case 36: {
_i = (int)(Double.parseDouble(_f[0]));
// Eight flag lists in the order the QRP row writes them, then flag, update id and description.
_set_flag_list(_qrp[_i].BI_Box,_f[1]);
_set_flag_list(_qrp[_i].Sensor,_f[2]);
_set_flag_list(_qrp[_i].AI_Box,_f[3]);
_set_flag_list(_qrp[_i].BO_Box,_f[4]);
_set_flag_list(_qrp[_i].AO_Box,_f[5]);
_set_flag_list(_qrp[_i].Schdeduler,_f[6]);
_set_flag_list(_qrp[_i].BuzStrHorn,_f[7]);
_set_flag_list(_qrp[_i].QRP,_f[8]);
_qrp[_i].Flag = (byte)(Double.parseDouble(_f[9]));
_qrp[_i].Update_ID = (byte)(Double.parseDouble(_f[10]));
// The description starts after 11 commas.
_qrp[_i].Description = _text_after(_value,(int) (11));
 break; }
case 37: {
// The colour values are signed ints, as saved.
_color_tab_monitoring = (int)(Double.parseDouble(_value));
 break; }
case 38: {
_color_tab_setup = (int)(Double.parseDouble(_value));
 break; }
case 39: {
_color_tab_testing = (int)(Double.parseDouble(_value));
 break; }
case 40: {
_color_tab_datalogging = (int)(Double.parseDouble(_value));
 break; }
case 41: {
_color_tab_system = (int)(Double.parseDouble(_value));
 break; }
}
;
return "";
}
/**
 * Paints the five tab panels with the current colours. It needs the layout loaded, because it goes
 * through the current instance's panels.
 */
public static String  _set_tab_colors() throws Exception{
mostCurrent._pnsensor.setColor(_color_tab_monitoring);
mostCurrent._pnsetup.setColor(_color_tab_setup);
mostCurrent._pntesting.setColor(_color_tab_testing);
mostCurrent._pndatalog.setColor(_color_tab_datalogging);
mostCurrent._pnsystem_settings.setColor(_color_tab_system);
return "";
}
/**
 * Returns the text after the first _n commas. Example: for "0,3,1,1,Zone, north" with _n = 4, the
 * commas at 1, 3, 5 and 7 move _pos to 8, giving "Zone, north".
 */
public static String  _text_after(String _value,int _n) throws Exception{
 // the last field of a row, after its first _n commas: a description may hold commas itself
int _i = 0;
// _pos is always one past the last comma found.
int _pos = 0;
_pos = (int) (0);
{
final int step3 = 1;
final int limit3 = (int) (_n);
_i = (int) (1) ;
for (;_i <= limit3 ;_i = _i + step3 ) {
// Each search starts just after the comma found before.
_pos = (int) (_value.indexOf(",",_pos)+1);
 }
};
// Everything from _pos to the end, commas included.
return _value.substring(_pos);
}
/**
 * Runs when the mode timer expires.
 */
public static String  _timer2_tick() throws Exception{
 // the Simulation or Calibration Mode timer has run out: back to Monitoring Mode
_timer2.setEnabled(anywheresoftware.b4a.keywords.Common.False);
// Clearing both flags returns the panel to normal operation. The timer stays off until something
// enables it again.
_simulation = (byte) (0);
_calibration_disable_id = (byte) (0);
return "";
}
/**
 * Runs every second. It first sends a pending broadcast, then, while a data-server address is set,
 * asks for the server's version on the first such tick and sends a heartbeat on every tenth.
 * Example: ticks 0, 10 and 20 send the version request, a heartbeat and a heartbeat.
 */
public static String  _tmrwifi_tick() throws Exception{
 // filetranser or serverservice asks for the running status to go to the other panels
if (_broadcast_id) { 
// Cleared before sending, so each request gives one broadcast.
_broadcast_id = anywheresoftware.b4a.keywords.Common.False;
// The status string is rebuilt just before it goes out.
_send_running_status();
// The broadcast goes out through filetranser.
anywheresoftware.b4a.keywords.Common.CallSubNew2(processBA,(Object)(mostCurrent._filetranser.getObject()),"broadcast_udp_wifi",(Object)("QC_Data: "+_current_running_str));
 };
// With no server address set, the tick ends here and _wifi_ticks does not count.
if ((_data_server_ip).equals("")) { 
return "";};
 // the data server: its version once at start, then a heartbeat every ten ticks
if (_wifi_ticks==0) { 
// The command is set before connecting, because the connection decides what to send from it.
mostCurrent._filetranser._current_cmd = "cmd_QC_R_Version";
// Connects to the server for the version request.
anywheresoftware.b4a.keywords.Common.CallSubNew2(processBA,(Object)(mostCurrent._filetranser.getObject()),"connectwifi1",(Object)(_data_server_ip));
 }else if (_wifi_ticks%10==0) { 
// Every tenth tick after the first asks filetranser for a server request; that is one every ten
// seconds at the 1000 ms interval.
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent._filetranser.getObject()),"send_req_to_server");
 };
// Counted only while a server is set, so the version request comes on the first tick with an
// address.
_wifi_ticks = (int) (_wifi_ticks+1);
return "";
}
/**
 * Compares the version the server reports with this panel's. Example: "Version: V1.0" gives "1.0",
 * equal to the default _pkg_version, so nothing happens; "Version: V1.1" starts a firmware
 * request.
 */
public static String  _update_yes(String _text) throws Exception{
 // "Version: V<version>" from the data server: another version brings its app
if ((_text.replace("Version: V","")).equals(_pkg_version) == false) { 
// The firmware command is set before the connection, as for the version request.
mostCurrent._filetranser._current_cmd = "cmd_QC_W_firmware";
anywheresoftware.b4a.keywords.Common.CallSubNew2(processBA,(Object)(mostCurrent._filetranser.getObject()),"connectwifi1",(Object)(_data_server_ip));
 };
return "";
}
/**
 * Called when the transfer progress changes, to redraw the Wi-Fi line.
 */
public static String  _updateprogress() throws Exception{
_updateui();
return "";
}
/**
 * Rebuilds the Wi-Fi line: status, this panel's IP, the names of the remote panels, the file text
 * from filetranser and, on the second line, the last running data.
 */
public static String  _updateui() throws Exception{
String _panels = "";
int _i = 0;
_panels = "";
{
final int step2 = 1;
final int limit2 = (int) (19);
_i = (int) (0) ;
for (;_i <= limit2 ;_i = _i + step2 ) {
// Reads 20 remote device slots and skips the empty ones.
if ((mostCurrent._filetranser._strremotedevice[_i]).equals("") == false) { 
_panels = _panels+" "+mostCurrent._filetranser._strremotedevice[_i];};
 }
};
// The whole text is replaced each time; nothing is appended to the label.
mostCurrent._lblwifi.setText(BA.ObjectToCharSequence("Wi-Fi: "+mostCurrent._filetranser._wifistatus+"   IP: "+mostCurrent._filetranser._myip+"   Panels:"+_panels+"   "+mostCurrent._filetranser._lblfile+anywheresoftware.b4a.keywords.Common.CRLF+_wifi_data));
return "";
}
/**
 * Turns a flag into the job file's YES or NO: only 1 gives YES, so 0 or 2 give NO.
 */
public static String  _yes_no(int _flag) throws Exception{
if (_flag==1) { 
return "YES";};
return "NO";
}
}
