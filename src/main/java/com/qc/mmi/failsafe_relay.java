/*
 * Runs an Android screen where fourteen checkboxes edit the relay 4 failsafe options held in
 * main._rom_setting, while it talks to a board over USB serial. The lifecycle callbacks build a
 * process-wide BA and poll every 5 ms until the root layout has a size. They then create the
 * activity BA, run the globals subs and raise activity_create and activity_resume, which load the
 * layout, open the port and start a 3000 ms timer. Each tick resets a 2048-byte receive ring and
 * sends a fixed request, and a reply ending in CR is decoded by _check_ai_message as an A frame
 * with a checksum or a B frame that writes the main board version into main. Checkbox state
 * becomes an enable id plus a settings bitmask in _get_results, and _display_all_sensor turns it
 * back into checkbox state; both reach views and the serial object through mostCurrent.
 */
package com.qc.mmi;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.ActivityWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class failsafe_relay extends Activity implements B4AActivity{
	/**
	 * Set in onCreate and onResume and cleared in onPause unless dontPause is true. The static
	 * subs below dereference it without a null check, so they may run only while an instance is
	 * current.
	 */
	public static failsafe_relay mostCurrent;
	/**
	 * False from onCreate until WaitForLayout first sees a measured width. Once true, any
	 * WaitForLayout still queued returns at once, so afterFirstLayout runs at most once per
	 * creation.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create of the process has been raised. It is passed to
	 * _activity_create as _firsttime, so the timer is initialized only once per process.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Created once per process by the first onCreate and reused by every later instance. Every
	 * lifecycle method and every static sub dereferences it.
	 */
	public static BA processBA;
    BA activityBA;
    ActivityWrapper _activity;
    java.util.ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = true;
	public static final boolean includeTitle = true;
    /**
     * Weak reference to an instance that paused without finishing. The next onCreate finishes that
     * instance, so no more than one old copy is kept open; onDestroy clears the reference.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * When true, onPause still raises activity_pause but leaves mostCurrent and the paused flag of
     * processBA unchanged.
     */
    public static boolean dontPause;

@Override
		public void onRequestPermissionsResult(int requestCode,
				String permissions[], int[] grantResults) {
			// Permissions and results are paired by index, so one activity_permissionresult event
			// is raised per requested permission. Its arguments are the permission name and true
			// only for PERMISSION_GRANTED.
			for (int i = 0;i < permissions.length;i++) {
				Object[] o;
				if (grantResults[i] == android.content.pm.PackageManager.PERMISSION_GRANTED)
					o = new Object[] {permissions[i], true};
				else
					o = new Object[] {permissions[i], false};
				
                    processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
                            
			}
		}

@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mostCurrent = this;
		// Only the first creation in the process builds processBA, loads its subs and records the
		// display density. A later creation finishes the instance left in previousOne instead,
		// provided that instance is not this one.
		if (processBA == null) {
		processBA = new BA(this.getApplicationContext(), null, null, "com.qc.mmi", "com.qc.mmi.failsafe_relay");
		processBA.loadHtSubs(this.getClass());
        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
        BALayout.setDeviceScale(deviceScale);
            
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (failsafe_relay).");
				p.finish();
			}
		}
        // The BA stays marked paused until afterFirstLayout clears the flag, so nothing treats the
        // activity as running before its views exist.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        if (fullScreen) {
        	getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,   
        			android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
		
        // The weak activityBA link of the previous instance is cleared here and replaced only in
        // afterFirstLayout, once the new BA exists.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // The 5 ms layout poll is posted here only when the starter helper returns true. When it
        // returns false, this method schedules nothing itself, and wl has already been handed to
        // the helper.
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Re-posts itself every 5 ms while the root layout still has width 0. It stops early if layout
	 * already finished or no instance is current, and otherwise calls afterFirstLayout exactly
	 * once.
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
			// The measured height and width are copied into the layout params, so the root view
			// keeps the size it had at its first measurement.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	private void afterFirstLayout() {
        // An instance that was superseded while waiting for layout does no setup at all.
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "com.qc.mmi", "com.qc.mmi.failsafe_relay");
        
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        // The shared ViewWrapper.lastId counter is reset before the layout creates new views.
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        // In shell mode, SHELL is raised only on the first creation, CREATE is raised on every
        // creation, and then the activity wrapper is reinitialized.
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "com.qc.mmi.failsafe_relay", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
        }
        // Order matters here. Process globals of the main class come first, then the globals
        // event, which _globals answers by creating the serial object, the ring buffer and the
        // checkbox wrappers that _activity_create needs.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (failsafe_relay) Create " + (isFirst ? "(first time)" : "") + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// activity_create may finish or replace this instance, for example through a modal dialog,
		// so the current instance is checked again before resume is raised.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (failsafe_relay) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // On API 11 and later, invalidateOptionsMenu is called through reflection so the menu is
        // rebuilt with the items added during create. A failure is only printed.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
			try {
				android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
	}
	/**
	 * The list is created lazily on the first item. Items become real menu entries only when
	 * onCreateOptionsMenu runs.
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
            // The action bar home button is enabled only when an activity_actionbarhomeclick sub
            // exists. Reflection errors are printed and otherwise ignored.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A hook that returns true takes over menu creation, and no items are added here.
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;
		// With no added items, false is returned and no menu is shown.
		if (menuItems == null)
			return false;
		for (final B4AMenuItem bmi : menuItems) {
			android.view.MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
            if (android.os.Build.VERSION.SDK_INT >= 11) {
				try {
                    if (bmi.addToBar) {
				        // The value 1 is MenuItem.SHOW_AS_ACTION_IF_ROOM. It is applied through
				        // reflection only for items marked addToBar.
				        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, 1);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The event name is lower-cased with BA.cul, so a click raises "<name>_click" with the
			// item title as sender.
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
        
		return true;
	}  
	 @Override 
	 public boolean onOptionsItemSelected(android.view.MenuItem item) { 
        // 16908332 is android.R.id.home, the action bar home button. It is routed to
        // activity_actionbarhomeclick and consumed.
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
	    // Always returns true, so the menu is shown whatever the hook does.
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
       // The event is raised only when the sub exists, so the focus change costs nothing without a
       // handler.
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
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
		return failsafe_relay.class;
	}
    /**
     * Each Boolean is null until the first key event of this instance, then caches whether the sub
     * exists, so the lookup runs once.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
	@Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
            // On API 18 and later, the back key is consumed at once and activity_keypress runs
            // later from the handler queue. Other keys, and back on older versions, are decided
            // synchronously.
            if (keyCode == android.view.KeyEvent.KEYCODE_BACK && android.os.Build.VERSION.SDK_INT >= 18) {
                HandleKeyDelayed hk = new HandleKeyDelayed();
                hk.kc = keyCode;
                BA.handler.post(hk);
                return true;
            }
            else {
				if (new HandleKeyDelayed().runDirectly(keyCode))
					return true;
            }
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * runDirectly raises activity_keypress and reads its Boolean result. A null or true result
	 * consumes the key. A false result finishes the activity when the key is back, and otherwise
	 * lets the default handling run.
	 */
	private class HandleKeyDelayed implements Runnable {
        int kc;
		public void run() {
            runDirectly(kc);
		}
        public boolean runDirectly(int keyCode) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			// A null result counts as handled. For example, when the user answers Yes,
			// _activity_keypress returns False after closing the port, so finish() is called here
			// as well.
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
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
            return true;
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			// Same rule as for key down: a null or true result from activity_keyup consumes the
			// key.
			Boolean handleIt = (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (handleIt == null || handleIt == true)
				return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
		// The new intent is stored, so later getIntent calls return it rather than the launching
		// intent.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        // A null _activity means afterFirstLayout never ran, so no pause events are raised for
        // this instance.
        if (_activity == null)
            return;
        if (this != mostCurrent)
			return;
		// Any open Msgbox is dismissed before activity_pause runs.
		anywheresoftware.b4a.Msgbox.dismiss(true);
        if (!dontPause)
            BA.LogInfo("** Activity (failsafe_relay) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        else
            BA.LogInfo("** Activity (failsafe_relay) Pause event (activity is not paused). **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        // Only a real pause marks the BA paused and clears mostCurrent. After that, subs that read
        // mostCurrent must not run until onResume sets it again.
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }

        // An instance that is paused but not finishing is remembered, so a later onCreate of a new
        // instance can finish it.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		// The weak reference is dropped, so the next onCreate has no instance to finish.
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    @Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	// Resume is posted rather than raised directly, so it runs after the current lifecycle
        	// callback returns and only if this instance is still current then.
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    /**
     * Holds its activity weakly, so a queued message does not keep a finished activity alive. It
     * clears the paused flag and raises activity_resume only for the instance that is still
     * mostCurrent.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
			failsafe_relay current = mostCurrent;
			if (current == null || current != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (failsafe_relay) Resume **");
		    // mostCurrent is checked a second time just before the event is raised.
		    if (current != mostCurrent)
			    return;
		    processBA.raiseEvent(current._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	    android.content.Intent data) {
		// The result goes to processBA first. The hook receives only the request and result codes,
		// not the data intent.
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
    /**
     * Calls initializeProcessGlobals on the package's main class through reflection. Any failure,
     * such as a missing class or method, is rethrown as a RuntimeException.
     */
    public static void initializeProcessGlobals() {
        try {
            Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, (Object[]) null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * Set to 0 by _globals. FailSafe_Relay4_EN is compared against it and _enabled_id to decide
 * whether relay 4 is enabled.
 */
public static byte _disabled_id = 0;
/**
 * A 2048-byte scratch copy of one received frame. _get_hexvalue reads it two characters at a time
 * from _d_pointer.
 */
public static byte[] _rx_message = null;
/**
 * Read position in _rx_message for _get_hexvalue. It must be reset to 0 before each frame is
 * decoded.
 */
public static int _d_pointer = 0;
/**
 * Ring buffer size, 2048. Every index into _rx_buf is reduced modulo this value.
 */
public static int _re_buf_len = 0;
/**
 * Write index of the ring. _serial_dataavailable advances it, and the timer tick resets it to 0.
 */
public static int _buffer_header = 0;
/**
 * Read index of the ring. _check_ai_message moves it past each CR it consumes, and the timer tick
 * resets it to 0.
 */
public static int _buffer_tail = 0;
public static byte[] _rx_buf = null;
/**
 * Count of complete frames waiting to be parsed. Only 0 and 1 are ever stored.
 */
public static int _rx_msg_num = 0;
public static byte _enabled_id = 0;
/**
 * Created once per process by _process_globals. It survives activity recreation, which is why
 * _activity_create initializes it only the first time.
 */
public static anywheresoftware.b4a.objects.Timer _start_reading_ao_timer = null;
/**
 * USB serial link, created anew by _globals on every activity creation and reopened by
 * _open_usb_port.
 */
public anywheresoftware.b4a.objects.usb.felUsbSerial _usb_astreams1 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnexitwifi = null;
public anywheresoftware.b4a.objects.LabelWrapper _label6 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _checkbox1 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _checkbox2 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _checkbox3 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _checkbox4 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _checkbox5 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _checkbox6 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _checkbox7 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _checkbox8 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _checkbox9 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _checkbox10 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _checkbox11 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _checkbox12 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _checkbox13 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _checkbox14 = null;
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
public com.qc.mmi.filetranser _filetranser = null;
public com.qc.mmi.help_tips _help_tips = null;
public com.qc.mmi.mailmod _mailmod = null;
public com.qc.mmi.select_email _select_email = null;
public com.qc.mmi.self_prog _self_prog = null;
public com.qc.mmi.submodule _submodule = null;
public com.qc.mmi.usb_port _usb_port = null;
/**
 * Loads the layout, opens the port and starts the request timer, then shows the stored settings.
 * The timer is enabled on every creation, but its tick sends nothing if the port did not open.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.LoadLayout("FailSafe_Relay",mostCurrent.activityBA);
_open_usb_port();
if (_firsttime) { 
_start_reading_ao_timer.Initialize(processBA,"Start_Reading_AO_Timer",(long) (3000));
 };
_start_reading_ao_timer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_display_all_sensor();
return "";
}
/**
 * Back asks for confirmation. Yes closes the port, finishes and returns False, and No returns
 * True. Every other key also returns True, so HandleKeyDelayed consumes every key while this sub
 * exists.
 */
public static boolean  _activity_keypress(int _keycode) throws Exception{
if (_keycode==anywheresoftware.b4a.keywords.Common.KeyCodes.KEYCODE_BACK) { 
final int _response = anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("Do you really want to quit the program ?"),BA.ObjectToCharSequence("A T T E N T I O N"),"Yes","","No",(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null),mostCurrent.activityBA);
if (_response==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
mostCurrent._usb_astreams1.Close();
mostCurrent._activity.Finish();
if (true) return anywheresoftware.b4a.keywords.Common.False;
 }else {
if (true) return anywheresoftware.b4a.keywords.Common.True;
 };
 }else {
if (true) return anywheresoftware.b4a.keywords.Common.True;
 };
return false;
}
/**
 * The timer is stopped before the port is closed, so no tick tries to write to a closed link while
 * the activity is paused.
 */
public static String  _activity_pause(boolean _userclosed) throws Exception{
_start_reading_ao_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._usb_astreams1.Close();
return "";
}
/**
 * Restarts the timer and reopens the port. The tick checks IsInitialized, so a failed open only
 * means no requests are sent.
 */
public static String  _activity_resume() throws Exception{
_start_reading_ao_timer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_open_usb_port();
return "";
}
// Appends the two-digit hex checksum of all characters after the first one, followed by CR
public static String  _add_checksum(String _stringtochecksum) throws Exception{
byte[] _byteline_all = null;
int _i = 0;
int _temp = 0;
// This array is replaced by the getBytes result below; only that result is summed.
_byteline_all = new byte[_stringtochecksum.length()];
;
_i = 0;
_temp = 0;
_byteline_all = _stringtochecksum.getBytes("UTF8");
_temp = (int) (0);
{
final int step3 = 1;
final int limit3 = (int) (_byteline_all.length-1);
// Summing starts at index 1, so the first character is left out. For ">R03" the sum is
// 82+48+51=181=0xB5, giving ">R03B5" plus CR, the same text the timer tick sends.
_i = (int) (1) ;
for (;_i <= limit3 ;_i = _i + step3 ) {
// Java bytes are signed, so ASCII characters add their code and bytes above 127 would add negative
// values.
_temp = (int) (_temp+_byteline_all[_i]);
 }
};
// Only the low 8 bits of the sum become the two hex digits.
_stringtochecksum = _stringtochecksum+_hex2asc((int) (_temp%256));
if (true) return _stringtochecksum+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (13)));
return "";
}
// Converts two ASCII hex digits to their value; returns 255 if they are not valid
public static int  _asc2hex(String _str2conv) throws Exception{
int _newvalue = 0;
byte[] _bvalues = null;
_newvalue = 0;
_bvalues = new byte[(int) (2)];
;
// The input must have at least two bytes, since both indices are read without a length check.
_bvalues = _str2conv.getBytes("UTF8");
// Letters from 'A' (65) lose 55 and become 10 and up, and digits lose 48. For "B5", 66-55=11 and
// 53-48=5, so the value is 11*16+5=181. Lowercase letters come out above 15.
if (_bvalues[(int) (0)]>=65) { 
_bvalues[(int) (0)] = (byte) (_bvalues[(int) (0)]-55);
 }else {
_bvalues[(int) (0)] = (byte) (_bvalues[(int) (0)]-48);
 };
if (_bvalues[(int) (1)]>=65) { 
_bvalues[(int) (1)] = (byte) (_bvalues[(int) (1)]-55);
 }else {
_bvalues[(int) (1)] = (byte) (_bvalues[(int) (1)]-48);
 };
// A digit outside 0..15, such as "G" or a character below "0", gives 255.
if (_bvalues[(int) (0)]>=0 && _bvalues[(int) (0)]<16 && _bvalues[(int) (1)]>=0 && _bvalues[(int) (1)]<16) { 
_newvalue = (int) (_bvalues[(int) (0)]*16+_bvalues[(int) (1)]);
 }else {
_newvalue = (int) (255);
 };
if (true) return _newvalue;
return 0;
}
public static String  _btnexitwifi_click() throws Exception{
_end_process();
return "";
}
// Parses the CR-terminated replies in the receive ring buffer: "A" frames carry a checksum, "B" frames the main board version
public static String  _check_ai_message() throws Exception{
int _i_offset = 0;
int _k_max = 0;
int _i_msg_end = 0;
String _s = "";
byte _data2conv = (byte)0;
int _chk_sum = 0;
String _s_temp = "";
int _versionh = 0;
// _serial_dataavailable sets this count to 1, so each call handles one frame.
while (_rx_msg_num>0) {
// The type letter is read one past _buffer_tail. After the tick resets both indices to 0, the byte
// at index 0 is skipped and the letter is expected at index 1.
_i_offset = (int) ((_buffer_tail+1)%_re_buf_len);
if (_rx_buf[_i_offset]==anywheresoftware.b4a.keywords.Common.Asc("A")) { 
// Every byte after the letter up to the CR, the checksum digits included, is copied to _rx_message
// and added to _chk_sum.
_i_offset = (int) (_i_offset+1);
_k_max = (int) (0);
_chk_sum = (int) (0);
// An A frame with nothing before its CR is consumed and parsing stops.
if (_rx_buf[(int) (_i_offset%_re_buf_len)]==13) { 
_buffer_tail = (int) ((_i_offset+1)%_re_buf_len);
_rx_msg_num = (int) (0);
if (true) return "";
 };
while (!(_rx_buf[(int) (_i_offset%_re_buf_len)]==13)) {
_s = BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(_rx_buf[(int) (_i_offset%_re_buf_len)]));
_rx_message[_k_max] = (byte) (anywheresoftware.b4a.keywords.Common.Asc(_s));
_data2conv = _rx_buf[(int) (_i_offset%_re_buf_len)];
_chk_sum = (int) (_chk_sum+_data2conv);
_i_offset = (int) (_i_offset+1);
_i_offset = (int) (_i_offset%_re_buf_len);
_k_max = (int) (_k_max+1);
// force the end of an overlong message
if (_k_max>999) { 
// Writing CR at the next position ends the loop on its next test, so _k_max stops at 1000, inside
// the 2048-byte _rx_message.
_rx_buf[(int) (_i_offset%_re_buf_len)] = (byte) (13);
 };
 }
;
_rx_message[_k_max] = (byte) (13);
// _i_msg_end is the index of the CR. When it is below 3 the ring length is added, so the offsets
// -2 and -1 stay non-negative before the modulo. For a CR at index 1, 2049-2 gives 2047.
_i_msg_end = (int) ((_i_offset));
if (_i_msg_end<3) { 
_i_msg_end = (int) (_i_msg_end+_re_buf_len);
 };
// the last two characters before CR are the checksum in hex
_s_temp = BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(_rx_buf[(int) ((_i_msg_end-2)%_re_buf_len)]))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(_rx_buf[(int) ((_i_msg_end-1)%_re_buf_len)]));
// The two checksum characters are taken off and 'A' (65) is added, so the sum covers the same
// bytes _add_checksum sums. For ">A12A4", 49+50+65+52-65-52+65=164, and "A4" is 164, so the
// checksum matches.
_chk_sum = (int) (_chk_sum-_rx_buf[(int) ((_i_msg_end-2)%_re_buf_len)]-_rx_buf[(int) ((_i_msg_end-1)%_re_buf_len)]+65);
_chk_sum = (int) (_chk_sum%256);
// Both branches move the tail just past the CR, so a frame is consumed the same way whether or not
// its checksum matches.
if (_chk_sum==_asc2hex(_s_temp)) { 
_buffer_tail = (int) ((_i_msg_end+1)%_re_buf_len);
 }else {
_buffer_tail = (int) ((_i_msg_end+1)%_re_buf_len);
 };
_rx_msg_num = (int) (_rx_msg_num-1);
 }else if(_rx_buf[_i_offset]==anywheresoftware.b4a.keywords.Common.Asc("B")) { 
// A B frame is exactly four characters after the letter, copied to _rx_message[0..3]. They are
// decoded only if a CR follows them.
_i_offset = (int) ((_i_offset+1)%_re_buf_len);
_rx_message[(int) (0)] = _rx_buf[_i_offset];
_i_offset = (int) ((_i_offset+1)%_re_buf_len);
_rx_message[(int) (1)] = _rx_buf[_i_offset];
_i_offset = (int) ((_i_offset+1)%_re_buf_len);
_rx_message[(int) (2)] = _rx_buf[_i_offset];
_i_offset = (int) ((_i_offset+1)%_re_buf_len);
_rx_message[(int) (3)] = _rx_buf[_i_offset];
_i_offset = (int) ((_i_offset+1)%_re_buf_len);
if (_rx_buf[_i_offset]==13) { 
_d_pointer = (int) (0);
// The first two hex digits are the high byte and the next two the low byte. For "8105", versionh
// is 129, so the high version is 1, the bootloader flag is 1 and the firmware value is
// 1*256+5=261.
_versionh = _get_hexvalue();
mostCurrent._main._mainboard_versionl = (byte) (_get_hexvalue());
// the high bit of the version marks the board as running its bootloader
if (_versionh>127) { 
mostCurrent._main._mainboard_versionh = (byte) (_versionh-128);
mostCurrent._main._mainboard_in_bootloader = (int) (1);
 }else {
mostCurrent._main._mainboard_versionh = (byte) (_versionh);
mostCurrent._main._mainboard_in_bootloader = (int) (0);
 };
// The low version is a signed byte, so it is masked with 0xff. A value of 0xC8 is stored as -56
// and counts here as 200.
mostCurrent._main._mainboard_firmware_ver = (int) (mostCurrent._main._mainboard_versionh*256+anywheresoftware.b4a.keywords.Common.Bit.And(mostCurrent._main._mainboard_versionl,(int) (0xff)));
mostCurrent._main._mainboard_online = anywheresoftware.b4a.keywords.Common.True;
 };
// The tail moves past the fifth position whether or not that byte was the CR.
_buffer_tail = (int) ((_i_offset+1)%_re_buf_len);
_rx_msg_num = (int) (_rx_msg_num-1);
 }else {
// An unknown type letter discards everything received so far by moving the tail to the head.
_buffer_tail = _buffer_header;
_rx_msg_num = (int) (0);
 };
 }
;
return "";
}
/**
 * The master box writes the enable id, then _get_results rereads every box and _display_all_sensor
 * enables or disables boxes 2 to 14 to match.
 */
public static String  _checkbox1_checkedchange(boolean _checked) throws Exception{
if (_checked) { 
mostCurrent._main._rom_setting.FailSafe_Relay4_EN = _enabled_id;
 }else {
mostCurrent._main._rom_setting.FailSafe_Relay4_EN = _disabled_id;
 };
_get_results();
_display_all_sensor();
return "";
}
/**
 * Boxes 2 to 14 are enabled only while relay 4 equals _enabled_id, and box 1 mirrors that state.
 * Each of boxes 2 to 14 is then checked from its own bit in FailSafe_Relay4_SETTINGS.
 */
public static String  _display_all_sensor() throws Exception{
int _settings = 0;
mostCurrent._checkbox1.setEnabled(anywheresoftware.b4a.keywords.Common.True);
if (mostCurrent._main._rom_setting.FailSafe_Relay4_EN==_enabled_id) { 
mostCurrent._checkbox2.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._checkbox3.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._checkbox4.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._checkbox5.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._checkbox6.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._checkbox7.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._checkbox8.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._checkbox9.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._checkbox10.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._checkbox11.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._checkbox12.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._checkbox13.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._checkbox14.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._checkbox1.setChecked(anywheresoftware.b4a.keywords.Common.True);
 }else {
mostCurrent._checkbox2.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._checkbox3.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._checkbox4.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._checkbox5.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._checkbox6.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._checkbox7.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._checkbox8.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._checkbox9.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._checkbox10.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._checkbox11.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._checkbox12.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._checkbox13.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._checkbox14.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._checkbox1.setChecked(anywheresoftware.b4a.keywords.Common.False);
 };
_settings = 0;
_settings = mostCurrent._main._rom_setting.FailSafe_Relay4_SETTINGS;
// A box is checked only when all bits of its mask are set, so a mask with several bits needs all
// of them.
if (anywheresoftware.b4a.keywords.Common.Bit.And(_settings,mostCurrent._main._relay4_sensor_offline_en)==mostCurrent._main._relay4_sensor_offline_en) { 
mostCurrent._checkbox2.setChecked(anywheresoftware.b4a.keywords.Common.True);
 }else {
mostCurrent._checkbox2.setChecked(anywheresoftware.b4a.keywords.Common.False);
 };
if (anywheresoftware.b4a.keywords.Common.Bit.And(_settings,mostCurrent._main._relay4_io_box_offline_en)==mostCurrent._main._relay4_io_box_offline_en) { 
mostCurrent._checkbox3.setChecked(anywheresoftware.b4a.keywords.Common.True);
 }else {
mostCurrent._checkbox3.setChecked(anywheresoftware.b4a.keywords.Common.False);
 };
if (anywheresoftware.b4a.keywords.Common.Bit.And(_settings,mostCurrent._main._relay4_ai_ch_offline_en)==mostCurrent._main._relay4_ai_ch_offline_en) { 
mostCurrent._checkbox4.setChecked(anywheresoftware.b4a.keywords.Common.True);
 }else {
mostCurrent._checkbox4.setChecked(anywheresoftware.b4a.keywords.Common.False);
 };
if (anywheresoftware.b4a.keywords.Common.Bit.And(_settings,mostCurrent._main._relay4_modbus_offline_en)==mostCurrent._main._relay4_modbus_offline_en) { 
mostCurrent._checkbox5.setChecked(anywheresoftware.b4a.keywords.Common.True);
 }else {
mostCurrent._checkbox5.setChecked(anywheresoftware.b4a.keywords.Common.False);
 };
if (anywheresoftware.b4a.keywords.Common.Bit.And(_settings,mostCurrent._main._relay4_bac_box_offline_en)==mostCurrent._main._relay4_bac_box_offline_en) { 
mostCurrent._checkbox6.setChecked(anywheresoftware.b4a.keywords.Common.True);
 }else {
mostCurrent._checkbox6.setChecked(anywheresoftware.b4a.keywords.Common.False);
 };
if (anywheresoftware.b4a.keywords.Common.Bit.And(_settings,mostCurrent._main._relay4_bac_bacnetip_offline_en)==mostCurrent._main._relay4_bac_bacnetip_offline_en) { 
mostCurrent._checkbox7.setChecked(anywheresoftware.b4a.keywords.Common.True);
 }else {
mostCurrent._checkbox7.setChecked(anywheresoftware.b4a.keywords.Common.False);
 };
if (anywheresoftware.b4a.keywords.Common.Bit.And(_settings,mostCurrent._main._relay4_tablet_mainboard_offline_en)==mostCurrent._main._relay4_tablet_mainboard_offline_en) { 
mostCurrent._checkbox8.setChecked(anywheresoftware.b4a.keywords.Common.True);
 }else {
mostCurrent._checkbox8.setChecked(anywheresoftware.b4a.keywords.Common.False);
 };
if (anywheresoftware.b4a.keywords.Common.Bit.And(_settings,mostCurrent._main._relay4_tablet_power_lost_en)==mostCurrent._main._relay4_tablet_power_lost_en) { 
mostCurrent._checkbox9.setChecked(anywheresoftware.b4a.keywords.Common.True);
 }else {
mostCurrent._checkbox9.setChecked(anywheresoftware.b4a.keywords.Common.False);
 };
if (anywheresoftware.b4a.keywords.Common.Bit.And(_settings,mostCurrent._main._relay4_sensor_fail_en)==mostCurrent._main._relay4_sensor_fail_en) { 
mostCurrent._checkbox10.setChecked(anywheresoftware.b4a.keywords.Common.True);
 }else {
mostCurrent._checkbox10.setChecked(anywheresoftware.b4a.keywords.Common.False);
 };
if (anywheresoftware.b4a.keywords.Common.Bit.And(_settings,mostCurrent._main._relay4_qrp_offline_en)==mostCurrent._main._relay4_qrp_offline_en) { 
mostCurrent._checkbox11.setChecked(anywheresoftware.b4a.keywords.Common.True);
 }else {
mostCurrent._checkbox11.setChecked(anywheresoftware.b4a.keywords.Common.False);
 };
// Boxes 12 and 13 use the fixed bits 1024 and 2048 rather than masks from main.
if (anywheresoftware.b4a.keywords.Common.Bit.And(_settings,(int) (1024))==1024) { 
mostCurrent._checkbox12.setChecked(anywheresoftware.b4a.keywords.Common.True);
 }else {
mostCurrent._checkbox12.setChecked(anywheresoftware.b4a.keywords.Common.False);
 };
if (anywheresoftware.b4a.keywords.Common.Bit.And(_settings,(int) (2048))==2048) { 
mostCurrent._checkbox13.setChecked(anywheresoftware.b4a.keywords.Common.True);
 }else {
mostCurrent._checkbox13.setChecked(anywheresoftware.b4a.keywords.Common.False);
 };
if (anywheresoftware.b4a.keywords.Common.Bit.And(_settings,mostCurrent._main._relay4_link_to_buzzer_en)==mostCurrent._main._relay4_link_to_buzzer_en) { 
mostCurrent._checkbox14.setChecked(anywheresoftware.b4a.keywords.Common.True);
 }else {
mostCurrent._checkbox14.setChecked(anywheresoftware.b4a.keywords.Common.False);
 };
return "";
}
/**
 * Saves the checkbox state into main, sets main._save_system_id to 1, stops the timer, closes the
 * port and finishes. The timer is stopped before the port is closed, as in pause.
 */
public static String  _end_process() throws Exception{
_get_results();
mostCurrent._main._save_system_id = (int) (1);
_start_reading_ao_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._usb_astreams1.Close();
mostCurrent._activity.Finish();
return "";
}
/**
 * Decodes the two characters at _d_pointer and advances the pointer by 2. Invalid digits give 255
 * rather than an error.
 */
public static int  _get_hexvalue() throws Exception{
int _hvalue = 0;
_hvalue = 0;
_hvalue = _asc2hex(anywheresoftware.b4a.keywords.Common.BytesToString(_rx_message,_d_pointer,(int) (2),"UTF8"));
_d_pointer = (int) (_d_pointer+2);
if (true) return _hvalue;
return 0;
}
/**
 * Java evaluates the left operand first, so the first pair is the high byte. For "12AB",
 * 0x12*256+0xAB = 18*256+171 = 4779.
 */
public static long  _get_intvalue() throws Exception{
long _ivalue = 0L;
_ivalue = 0L;
_ivalue = (long) (_get_hexvalue()*256+_get_hexvalue());
if (true) return _ivalue;
return 0L;
}
/**
 * Reads eight hex digits, four _get_hexvalue calls in total, advancing _d_pointer by 8.
 */
public static long  _get_longvalue() throws Exception{
long _lvalue = 0L;
_lvalue = 0L;
// The first four digits are the high word. _get_intvalue returns a long, so the product is
// computed in long and does not overflow.
_lvalue = (long) (_get_intvalue()*65536+_get_intvalue());
if (true) return _lvalue;
return 0L;
}
/**
 * Rebuilds both settings from the checkboxes. The whole SETTINGS value is overwritten, so any bit
 * not tied to a box is cleared.
 */
public static String  _get_results() throws Exception{
int _settings = 0;
if (mostCurrent._checkbox1.getChecked()) { 
mostCurrent._main._rom_setting.FailSafe_Relay4_EN = _enabled_id;
 }else {
mostCurrent._main._rom_setting.FailSafe_Relay4_EN = _disabled_id;
 };
_settings = 0;
_settings = (int) (0);
if (mostCurrent._checkbox2.getChecked()) { 
// Masks are added rather than ORed. The sum equals the OR only while every mask is a distinct bit.
// With boxes 12 and 13 checked, the sum is 1024+2048=3072.
_settings = (int) (_settings+mostCurrent._main._relay4_sensor_offline_en);};
if (mostCurrent._checkbox3.getChecked()) { 
_settings = (int) (_settings+mostCurrent._main._relay4_io_box_offline_en);};
if (mostCurrent._checkbox4.getChecked()) { 
_settings = (int) (_settings+mostCurrent._main._relay4_ai_ch_offline_en);};
if (mostCurrent._checkbox5.getChecked()) { 
_settings = (int) (_settings+mostCurrent._main._relay4_modbus_offline_en);};
if (mostCurrent._checkbox6.getChecked()) { 
_settings = (int) (_settings+mostCurrent._main._relay4_bac_box_offline_en);};
if (mostCurrent._checkbox7.getChecked()) { 
_settings = (int) (_settings+mostCurrent._main._relay4_bac_bacnetip_offline_en);};
if (mostCurrent._checkbox8.getChecked()) { 
_settings = (int) (_settings+mostCurrent._main._relay4_tablet_mainboard_offline_en);};
if (mostCurrent._checkbox9.getChecked()) { 
_settings = (int) (_settings+mostCurrent._main._relay4_tablet_power_lost_en);};
if (mostCurrent._checkbox10.getChecked()) { 
_settings = (int) (_settings+mostCurrent._main._relay4_sensor_fail_en);};
if (mostCurrent._checkbox11.getChecked()) { 
_settings = (int) (_settings+mostCurrent._main._relay4_qrp_offline_en);};
if (mostCurrent._checkbox12.getChecked()) { 
_settings = (int) (_settings+1024);};
if (mostCurrent._checkbox13.getChecked()) { 
_settings = (int) (_settings+2048);};
if (mostCurrent._checkbox14.getChecked()) { 
_settings = (int) (_settings+mostCurrent._main._relay4_link_to_buzzer_en);};
mostCurrent._main._rom_setting.FailSafe_Relay4_SETTINGS = _settings;
return "";
}
/**
 * Runs on every activity creation through initializeGlobals. The ring indices therefore restart at
 * 0, and a new serial object and new checkbox wrappers exist before LoadLayout runs.
 */
public static String  _globals() throws Exception{
mostCurrent._usb_astreams1 = new anywheresoftware.b4a.objects.usb.felUsbSerial();
_disabled_id = (byte) (0);
_enabled_id = (byte) (1);
_buffer_header = (int) (0);
_buffer_tail = (int) (0);
_rx_buf = new byte[(int) (2048)];
;
_re_buf_len = (int) (2048);
_rx_message = new byte[(int) (2048)];
;
_rx_msg_num = (int) (0);
mostCurrent._btnexitwifi = new anywheresoftware.b4a.objects.ButtonWrapper();
_d_pointer = (int) (0);
mostCurrent._label6 = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._checkbox1 = new anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._checkbox2 = new anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._checkbox3 = new anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._checkbox4 = new anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._checkbox5 = new anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._checkbox6 = new anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._checkbox7 = new anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._checkbox8 = new anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._checkbox9 = new anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._checkbox10 = new anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._checkbox11 = new anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._checkbox12 = new anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._checkbox13 = new anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._checkbox14 = new anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper();
return "";
}
// Formats the low byte of a value as two uppercase ASCII hex digits
public static String  _hex2asc(int _dvalue) throws Exception{
int _ldata = 0;
int _hdata = 0;
_ldata = 0;
_hdata = 0;
// Only the low byte is formatted. For 181, the high digit is 11 and becomes 'B' (11+55), the low
// digit is 5 and becomes '5' (5+48), giving "B5".
_dvalue = (int) (_dvalue%256);
// Dividing by 16.0 and truncating equals integer division for non-negative values.
_hdata = (int) (_dvalue/(double)16);
_ldata = (int) (_dvalue%16);
if (_hdata<10) { 
_hdata = (int) (_hdata+48);}
else {
_hdata = (int) (_hdata+55);};
if (_ldata<10) { 
_ldata = (int) (_ldata+48);}
else {
_ldata = (int) (_ldata+55);};
if (true) return BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(_hdata))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(_ldata));
return "";
}
/**
 * Uses only the first attached USB device. Without permission it shows a toast, requests
 * permission and returns, so the port opens only on a later call such as the next resume.
 */
public static String  _open_usb_port() throws Exception{
anywheresoftware.b4a.objects.usb.UsbManagerWrapper.UsbDeviceWrapper _usbwi = null;
anywheresoftware.b4a.keywords.Common.LogImpl("046071810","Open USB Port...",0);
if (mostCurrent._main._manager.GetDevices().length==0) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("No connected usb devices."),anywheresoftware.b4a.keywords.Common.False);
 }else {
_usbwi = new anywheresoftware.b4a.objects.usb.UsbManagerWrapper.UsbDeviceWrapper();
_usbwi = (anywheresoftware.b4a.objects.usb.UsbManagerWrapper.UsbDeviceWrapper)(mostCurrent._main._manager.GetDevices()[(int) (0)]);
if (mostCurrent._main._manager.HasPermission(_usbwi.getObject())==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Please allow connection and click again."),anywheresoftware.b4a.keywords.Common.False);
mostCurrent._main._manager.RequestPermission(_usbwi.getObject());
 }else {
// A link that is already open is closed before it is initialized again.
if (mostCurrent._usb_astreams1.IsInitialized()) { 
mostCurrent._usb_astreams1.Close();};
try {
// The "serial" event name routes incoming data to _serial_dataavailable. The link runs at 19200
// baud with 8 data bits and 2 stop bits.
mostCurrent._usb_astreams1.Initialize("serial",_usbwi.getObject(),(int) (-1));
mostCurrent._usb_astreams1.setBaudRate((int) (19200));
mostCurrent._usb_astreams1.setDataBits((int) (8));
mostCurrent._usb_astreams1.setStopBits((int) (2));
mostCurrent._usb_astreams1.StartReading(processBA);
 } 
       catch (Exception e11) {
			// Any failure while opening is recorded as the last exception and reported in a
			// message box, and the method still returns normally.
			processBA.setLastException(e11);
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("No devices found on USB port! Check USB cable and Cycle the main board power."),BA.ObjectToCharSequence("USB Port"),mostCurrent.activityBA);
 };
 };
 };
return "";
}
/**
 * Runs once per process, so the timer object outlives each activity instance.
 */
public static String  _process_globals() throws Exception{
_start_reading_ao_timer = new anywheresoftware.b4a.objects.Timer();
return "";
}
/**
 * Messages of 300 characters or fewer go out in one write. A 650-character message goes out as
 * 300, 300 and 50 characters.
 */
public static String  _send_string_to_usb(String _msg2send) throws Exception{
long _start_time = 0L;
String _s_msg2send = "";
anywheresoftware.b4a.keywords.Common.LogImpl("046137347",_msg2send,0);
_start_time = 0L;
_s_msg2send = "";
if (_msg2send.length()>300) { 
// long messages are sent in 300-character chunks, 150 ms apart
while (_msg2send.length()>300) {
_s_msg2send = _msg2send.substring((int) (0),(int) (300));
mostCurrent._usb_astreams1.Write(_s_msg2send.getBytes("UTF8"));
_msg2send = _msg2send.substring((int) (300));
_start_time = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
// This loop busy-waits and blocks the calling thread for the whole 150 ms.
while (!(anywheresoftware.b4a.keywords.Common.DateTime.getNow()-_start_time>=150)) {
 }
;
 }
;
mostCurrent._usb_astreams1.Write(_msg2send.getBytes("UTF8"));
 }else {
mostCurrent._usb_astreams1.Write(_msg2send.getBytes("UTF8"));
 };
return "";
}
public static String  _serial_dataavailable(byte[] _buffer) throws Exception{
int _l_bc = 0;
// This logs the whole buffer, the CR included.
anywheresoftware.b4a.keywords.Common.LogImpl("045481987",anywheresoftware.b4a.keywords.Common.BytesToString(_buffer,(int) (0),_buffer.length,"UTF8"),0);
_l_bc = 0;
_l_bc = _buffer.length;
// Every received byte is copied at the head, and the head wraps to 0 after index 2047.
for (int _k = 0; _k < _l_bc; _k++) {
_rx_buf[_buffer_header] = _buffer[_k];
_buffer_header = (int) ((_buffer_header+1)%_re_buf_len);
 }
;
if (_buffer_header>=_re_buf_len) { 
_buffer_header = (int) (_buffer_header%_re_buf_len);
 };
// a reply is complete once the last received byte is CR
if (_buffer_header>5) { 
// The head must be above 5, so the frame has at least six bytes counted from index 0 and the index
// head-1 is never negative.
if (_rx_buf[(int) (_buffer_header-1)]==13) { 
_rx_msg_num = (int) (1);
_check_ai_message();
 };
 };
return "";
}
/**
 * The timer is disabled while the request is built and sent, then enabled again with its interval
 * reset to 3000 ms.
 */
public static String  _start_reading_ao_timer_tick() throws Exception{
_start_reading_ao_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
// without an open port the timer stays off and nothing is sent
if (mostCurrent._usb_astreams1.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
return "";
 };
// Both ring indices are reset, so the reply is written from index 0 and any bytes left from an
// earlier reply are ignored.
_buffer_tail = (int) (0);
_buffer_header = (int) (0);
// The fixed request already carries its checksum. It repeats every 3000 ms while the timer runs;
// pause turns the timer off and resume turns it back on.
_send_string_to_usb(">R03B5"+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (13))));
_start_reading_ao_timer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_start_reading_ao_timer.setInterval((long) (3000));
return "";
}
}
