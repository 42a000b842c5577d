/*
 * Runs an Android screen that writes a firmware image into a main board over a USB serial link, on
 * top of the B4A runtime (BA). The activity lifecycle methods build the B4A context after the
 * first layout, then forward create, resume, pause, key and menu events to the underscore-prefixed
 * handlers. A single timer drives everything through the static _program_state. In state 1 it
 * polls the board with ">R05" and parses the replies. The program button switches to state 2, and
 * from then on each tick advances the page download in _download_code. _serial_dataavailable
 * stores incoming bytes in a 2048-byte ring buffer and sets the flags _rx_msg_num and _get_ack_id,
 * which the next tick reads. The download finishes in state 10, which sends ">R4E" and closes the
 * screen.
 */
package com.qc.mmi;

import android.app.Activity;
import android.os.Bundle;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Instance fields belong to one activity object, while static fields outlive activity recreation
 * and are shared with the static handlers, which reach views only through mostCurrent.
 */
public class self_prog extends Activity implements B4AActivity{
	/**
	 * The instance in the foreground; it is set in onCreate and onResume, and cleared in onPause
	 * unless dontPause is set, so delayed work can tell whether its instance is still current.
	 */
	public static self_prog mostCurrent;
	/**
	 * Becomes true once WaitForLayout has seen a measured layout; afterFirstLayout runs only after
	 * that.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create has been raised in this process; it is passed to the
	 * handler as its firsttime flag.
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
     * Weakly holds an instance that paused without finishing, so a later onCreate can finish it
     * and keep a single live screen.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * When true, onPause still raises activity_pause but leaves the paused flag and mostCurrent
     * unchanged.
     */
    public static boolean dontPause;
    /**
     * Lazily caches whether an activity_keypress handler exists, so the lookup runs once per
     * instance.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
	public Common __c = null;
public anywheresoftware.b4a.objects.usb.felUsbSerial _usb_astreams1 = null;
public anywheresoftware.b4a.agraham.byteconverter.ByteConverter _bc = null;
public anywheresoftware.b4a.objects.LabelWrapper _label1 = null;
public anywheresoftware.b4a.objects.LabelWrapper _label2 = null;
public anywheresoftware.b4a.objects.LabelWrapper _label3 = null;
public anywheresoftware.b4a.objects.LabelWrapper _label4 = null;
public anywheresoftware.b4a.objects.LabelWrapper _label5 = null;
public anywheresoftware.b4a.objects.LabelWrapper _label6 = null;
/**
 * Consecutive polling ticks without a complete reply; after more than 5 a toast is shown and the
 * count restarts.
 */
public static int _no_reply = 0;
/**
 * Next write index into _rx_buf. Every tick resets it to 0, so the reply to each poll is expected
 * to start at index 0.
 */
public static int _buffer_header = 0;
public static int _curr_page = 0;
public static long _base_addr = 0;
/**
 * Counts state 5 ticks that pass without an answer; it is reset whenever a page is sent.
 */
public static int _delay_cc = 0;
public static byte[] _rx_buf = null;
/**
 * 0 means no answer yet, 1 means the page was acknowledged and 2 means it was rejected; only
 * _serial_dataavailable sets 1 or 2.
 */
public static int _get_ack_id = 0;
public static int _re_buf_len = 0;
public static byte[] _rx_message = null;
/**
 * Read index into _rx_message, advanced by two for each _get_hexvalue call.
 */
public static int _d_pointer = 0;
public static byte[] _code = null;
/**
 * Values used: 0 before create, 1 polling, 2 start command, 3 to 7 download steps, 10 finished.
 */
public static int _program_state = 0;
/**
 * Retry counter; state 3 raises it to 1, then each rejected page adds one; a value above 5 aborts
 * the download.
 */
public static int _cc = 0;
public static long _code_size = 0L;
/**
 * Whole 512-byte pages in the image, truncated; for a 70000-byte image this is 136.
 */
public static int _max_page = 0;
public static anywheresoftware.b4a.objects.Timer _start_reading_ao_timer = null;
/**
 * Polling ticks in a row where the board reported it was not in bootloader mode.
 */
public static int _reply_counter = 0;
/**
 * Set to 1 when the last received byte is a carriage return, meaning a full reply is waiting.
 */
public static int _rx_msg_num = 0;
public anywheresoftware.b4a.objects.ProgressBarWrapper _pbarprogram = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnprogram = null;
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
public com.qc.mmi.filetranser _filetranser = null;
public com.qc.mmi.help_tips _help_tips = null;
public com.qc.mmi.mailmod _mailmod = null;
public com.qc.mmi.select_email _select_email = null;
public com.qc.mmi.submodule _submodule = null;
public com.qc.mmi.usb_port _usb_port = null;

/**
 * Re-posts itself every 5 ms until the layout has a nonzero width, then fixes the layout params to
 * the measured size and calls afterFirstLayout once.
 */
static class WaitForLayout implements Runnable {
    public void run() {
        // A finished wait or a missing instance ends the polling chain.
        if (afterFirstLayout)
            return;
        if (mostCurrent ==null)
            return;
        
        if (mostCurrent.layout.getWidth()==0) {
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
	 * Creates the process-wide BA on the first launch and otherwise finishes a lingering earlier
	 * instance; the screen counts as paused until afterFirstLayout.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mostCurrent = this;
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "com.qc.mmi", "com.qc.mmi.self_prog");
			processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
            
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (self_prog).");
				p.finish();
			}
		}
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        if (fullScreen) {
        	getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,   
        			android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);   
        }
        // Drops the previous activity context so nothing uses it before afterFirstLayout stores a
        // new one.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // When the starter helper returns true the layout wait is posted here; otherwise it is
        // left to the helper, which was handed wl.
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Builds the activity BA, then raises the events in order: globals, activity_create, then
	 * activity_resume.
	 */
	private void afterFirstLayout() {
        // A newer instance may have replaced this one during the layout wait.
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "com.qc.mmi", "com.qc.mmi.self_prog");
        
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "com.qc.mmi.self_prog", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
        }
        // The globals must exist first, because _activity_create loads the layout into the label,
        // bar and button fields that _globals creates.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (self_prog) Create " + (isFirst ? "(first time)" : "") + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// activity_create can finish the screen or let another instance take over, in which case
		// resume is not raised.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (self_prog) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        if (android.os.Build.VERSION.SDK_INT >= 11) {
			try {
				// Called through reflection because this method only exists from API level 11.
				android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
	/**
	 * Collects menu items that onCreateOptionsMenu turns into real menu entries.
	 */
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	/**
	 * Enables the action bar home button only when a handler for it exists; a hook that returns
	 * true takes over menu creation completely.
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
                    if (bmi.addToBar) {
				        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, 1);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
            // Each click raises "<event name>_click" in lowercase.
            mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		 	
		}
        
		return true;
	}	 
 /**
  * One fixed item id is routed to activity_actionbarhomeclick; every other item gets the default
  * handling.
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
	/**
	 * Raises the item's click event with the item title as the sender.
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
		return self_prog.class;
	}
    /**
     * A hook that returns true consumes the key. Otherwise, if a keypress handler exists, the back
     * key on API 18 or later is handled in a later message and consumed at once, while other keys
     * are decided by the handler's result.
     */
    @Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK &&
					android.os.Build.VERSION.SDK_INT >= 18) {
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
	private class HandleKeyDelayed implements Runnable {
		int kc;
		public void run() {
			runDirectly(kc);
		}
		/**
		 * Returning true or null from the handler consumes the key; false on back finishes the
		 * activity, and false on any other key passes it on to the default handling.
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
    /**
     * Same rules as onKeyDown, but no key gets special handling.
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
	@Override
	public void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
		// Stores the new intent so that getIntent returns it from now on.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    /**
     * Does nothing before afterFirstLayout has created _activity, or for an instance that is no
     * longer current.
     */
    @Override 
	public void onPause() {
		super.onPause();
        if (_activity == null)
            return;
		if (this != mostCurrent)
			return;
		anywheresoftware.b4a.Msgbox.dismiss(true);
        // userClosed is taken from isFinishing, so a finish reports true and a background switch
        // reports false.
        if (!dontPause)
            BA.LogInfo("** Activity (self_prog) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        else
            BA.LogInfo("** Activity (self_prog) Pause event (activity is not paused). **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        if (!dontPause) {
            processBA.setActivityPaused(true);
            // Clearing mostCurrent makes any pending ResumeMessage for this instance drop out.
            mostCurrent = null;
        }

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
        // The first resume is raised by afterFirstLayout instead, so the resume here is posted
        // only after that has run.
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    /**
     * Raises activity_resume later on the handler, and only if the same instance is still current
     * when it runs.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
            self_prog current = mostCurrent;
			if (current == null || current != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (self_prog) Resume **");
            if (current != mostCurrent)
                return;
		    processBA.raiseEvent(current._activity, "activity_resume", (Object[])null);
		}
    }
     @Override
	protected void onActivityResult(int requestCode, int resultCode,
	    android.content.Intent data) {
        processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
    private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
    /**
     * Raises one activity_permissionresult event per permission, with granted true when the result
     * is 0 (PERMISSION_GRANTED).
     */
    public void onRequestPermissionsResult(int requestCode,
        String permissions[], int[] grantResults) {
        for (int i = 0;i < permissions.length;i++) {
            Object[] o = new Object[] {permissions[i], grantResults[i] == 0};
            processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
        }
            
    }

/**
 * Looks up the package's main class through reflection; any failure is rethrown unchecked.
 */
public static void initializeProcessGlobals() {
    try {
        Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
    } catch (Exception e) {
        throw new RuntimeException(e);
    }
}
/**
 * Loads the screen, opens the port and reads the firmware image, then puts the state machine into
 * polling mode.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.LoadLayout("Self_Program",mostCurrent.activityBA);
_open_usb_port();
// The timer is static and survives recreation, so it is initialized only on the first create;
// later creates just re-enable it.
if (_firsttime) { 
_start_reading_ao_timer.Initialize(processBA,"Start_Reading_AO_Timer",(long) (2000));
 };
_start_reading_ao_timer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._label1.setTextColor(mostCurrent._main._color_tab_monitoring /*int*/ );
mostCurrent._label6.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Green);
mostCurrent._label6.setText(BA.ObjectToCharSequence("Click below button to program..."));
_opencodefile();
_program_state = (int) (1);
return "";
}
/**
 * On back, "Yes" closes the port, finishes and returns False. "No" or any other key returns True,
 * which runDirectly treats as consumed, so the screen stays.
 */
public static boolean  _activity_keypress(int _keycode) throws Exception{
if (_keycode==anywheresoftware.b4a.keywords.Common.KeyCodes.KEYCODE_BACK) { 
if (anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("Do you really want to quit the program ?"),BA.ObjectToCharSequence("A T T E N T I O N"),"Yes","","No",(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null),mostCurrent.activityBA)==anywheresoftware.b4a.keywords.constants.DialogResponse.POSITIVE) { 
mostCurrent._usb_astreams1.Close();
mostCurrent._activity.Finish();
return anywheresoftware.b4a.keywords.Common.False;
 };
 };
return anywheresoftware.b4a.keywords.Common.True;
}
/**
 * Stopping the timer halts polling and the download while the screen is away; resume re-enables it
 * with whatever interval was last set.
 */
public static String  _activity_pause(boolean _userclosed) throws Exception{
_start_reading_ao_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
return "";
}
public static String  _activity_resume() throws Exception{
_start_reading_ao_timer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
// Appends the two-digit hex sum of all characters after the first, then a carriage return.
public static String  _add_checksum(String _thestring) throws Exception{
String _command_str = "";
byte[] _command_bytes = null;
int _sum_chr = 0;
int _i = 0;
// For ">R05" the bytes after '>' are 82, 48 and 53, which sum to 183 (0xB7), so ">R05B7" plus CR
// is sent.
_command_bytes = _thestring.getBytes("UTF8");
for (_i = 1; _i <= _command_bytes.length-1; _i++) {
_sum_chr = (int) (_sum_chr+_command_bytes[_i]);
 }
_sum_chr = (int) (_sum_chr%256);
_command_str = _thestring+_hex2asc(_sum_chr)+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (13)));
return _command_str;
}
/**
 * Decodes the first four characters of _rx_message as two hex bytes, major and minor, and shows
 * them as the bootloader version.
 */
public static String  _assign_ai_info() throws Exception{
int _mb_h = 0;
int _mb_l = 0;
String _mb_fmver = "";
_d_pointer = (int) (2);
_rx_msg_num = (int) (0);
_mb_h = _asc2hex((int) (_rx_message[(int) (0)]),(int) (_rx_message[(int) (1)]));
_mb_l = _asc2hex((int) (_rx_message[(int) (2)]),(int) (_rx_message[(int) (3)]));
// The high bit of the major version flags that the board runs its bootloader.
if (_mb_h>0x7f) { 
// For example "8102" gives 0x81 = 129, which sets the bootloader flag and leaves major 1; with
// minor 2 the text reads "V1.02".
_mb_h = (int) (_mb_h-0x80);
mostCurrent._main._mainboard_in_bootloader /*int*/  = (int) (1);
 }else {
mostCurrent._main._mainboard_in_bootloader /*int*/  = (int) (0);
 };
// Pads the minor number to two digits.
if (_mb_l<10) { 
_mb_fmver = "0"+BA.NumberToString(_mb_l);}
else {
_mb_fmver = BA.NumberToString(_mb_l);};
mostCurrent._label6.setText(BA.ObjectToCharSequence("Main Board Bootloader Version is V"+BA.NumberToString(_mb_h)+"."+_mb_fmver+". Click below button to program ..."));
return "";
}
public static String  _btnexitprogram_click() throws Exception{
_end_process();
return "";
}
/**
 * Moves to state 2 and shortens the interval to 100 ms, so the next tick sends the start command.
 */
public static String  _btnprogram_click() throws Exception{
_program_state = (int) (2);
_start_reading_ao_timer.setInterval((long) (100));
_start_reading_ao_timer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
// Replies start with '>'; 'C' carries the bootloader version, 'B' the firmware version.
public static String  _check_ai_message() throws Exception{
int _i = 0;
int _s_p = 0;
byte _b = 0;
int _h = 0;
// Every branch clears _rx_msg_num or returns, so the loop handles at most one reply per call.
while (_rx_msg_num>0) {
// A buffer that does not start with '>' is thrown away.
if (_rx_buf[(int) (0)]!=62) { 
_buffer_header = (int) (0);
_rx_msg_num = (int) (0);
 }else {
_b = _rx_buf[(int) ((1)%_re_buf_len)];
if (_b==0x43) { 
_b = _rx_buf[(int) ((2)%_re_buf_len)];
_s_p = (int) (2);
if (_b==13) { 
_rx_msg_num = (int) (0);
return "";
 }else {
// Copies bytes up to the CR into _rx_message. At 1000 bytes a CR is forced into the buffer, which
// ends the copy.
while (!((_rx_buf[_s_p]==13))) {
_rx_message[_i] = _rx_buf[_s_p];
_s_p = (int) (_s_p+1);
_s_p = (int) (_s_p%_re_buf_len);
_i = (int) (_i+1);
if (_i>999) { 
_rx_buf[_s_p] = (byte) (13);};
 }
;
// The closing CR is copied as well.
_rx_message[_i] = _rx_buf[_s_p];
_assign_ai_info();
 };
 }else 
{ if (_b==0x42) { 
_s_p = (int) (2);
_rx_message[(int) (0)] = _rx_buf[_s_p];
_rx_message[(int) (1)] = _rx_buf[_s_p+1];
_rx_message[(int) (2)] = _rx_buf[_s_p+2];
_rx_message[(int) (3)] = _rx_buf[_s_p+3];
if (_rx_buf[_s_p+4]==13) { 
_d_pointer = (int) (0);
// The two calls read consecutive pairs, because each call advances _d_pointer by two.
_h = _get_hexvalue();
mostCurrent._main._mainboard_versionl /*byte*/  = (byte) (_get_hexvalue());
if (_h>127) { 
_h = (int) (_h-128);
mostCurrent._main._mainboard_versionh /*byte*/  = (byte) (_h);
mostCurrent._main._mainboard_in_bootloader /*int*/  = (int) (1);}
else {
mostCurrent._main._mainboard_versionh /*byte*/  = (byte) (_h);
mostCurrent._main._mainboard_in_bootloader /*int*/  = (int) (0);};
// Masking with 0xff makes the signed minor byte unsigned; major 1 with minor byte 0xC8 gives 256 +
// 200 = 456.
mostCurrent._main._mainboard_firmware_ver /*int*/  = (int) (256*mostCurrent._main._mainboard_versionh /*byte*/ +anywheresoftware.b4a.keywords.Common.Bit.And(mostCurrent._main._mainboard_versionl /*byte*/ ,(int) (0xff)));
mostCurrent._main._new_data_received /*int*/  = (int) (1);
mostCurrent._main._mainboard_online /*boolean*/  = anywheresoftware.b4a.keywords.Common.True;
 };
_rx_msg_num = (int) (0);
 }else {
_buffer_header = (int) (0);
_rx_msg_num = (int) (0);
 };};
 };
 }
;
return "";
}
// Page-by-page firmware download state machine, driven by the timer.
public static String  _download_code() throws Exception{
byte[] _code_view = null;
byte[] _pageno = null;
int _i = 0;
_code_view = new byte[(int) (512)];
_pageno = new byte[(int) (2)];
// The cast truncates, so the last partial page gets the number _max_page and is sent padded in
// state 6.
_max_page = (int) (_code_size/(double)512);
// State 2 sends the checksummed ">R4B" start command and resets the page and answer state.
if (_program_state==2) { 
_send_string_to_usb(_add_checksum(">R4B"));
_curr_page = (int) (0);
_get_ack_id = (int) (0);
_program_state = (int) (3);
_cc = (int) (0);
 }else 
{ if (_program_state==3) { 
_cc = (int) (_cc+1);
_program_state = (int) (4);
_curr_page = (int) (2);
mostCurrent._label6.setText(BA.ObjectToCharSequence("Programming to ...  page: "+BA.NumberToString(_curr_page)));
 }else 
{ if (_program_state==4) { 
mostCurrent._label6.setText(BA.ObjectToCharSequence("Programming to ...  page: "+BA.NumberToString(_curr_page)+" of "+BA.NumberToString(_max_page)));
mostCurrent._pbarprogram.setProgress((int) (_curr_page*100/(double)_max_page));
_pageno[(int) (0)] = (byte) (((_curr_page)/(double)256));
_pageno[(int) (1)] = (byte) (((_curr_page)%256));
mostCurrent._usb_astreams1.Write(_pageno);
_base_addr = (long) (_curr_page*512);
// A page sent here is below _max_page, so curr_page*512 + 512 never exceeds _code_size.
mostCurrent._bc.ArrayCopy(_code,(int) (_base_addr),_code_view,(int) (0),(int) (512));
mostCurrent._usb_astreams1.Write(_code_view);
_get_ack_id = (int) (0);
_delay_cc = (int) (0);
_program_state = (int) (5);
 }else 
{ if (_program_state==5) { 
if (_get_ack_id==1) { 
_curr_page = (int) (_curr_page+1);
if (_curr_page==_max_page) { 
_program_state = (int) (6);}
else {
if (_curr_page>_max_page) { 
_curr_page = (int) (0);
_program_state = (int) (4);
 }else {
if (_curr_page==2) { 
_program_state = (int) (7);
 }else {
_program_state = (int) (4);
 };
 };};
 }else 
{ if (_get_ack_id==2) { 
// A rejected page is resent unchanged because curr_page is not advanced. After 6 further
// rejections it goes to state 7, which keeps the failure text. cc is shared with the single
// increment in state 3.
_program_state = (int) (4);
mostCurrent._label6.setText(BA.ObjectToCharSequence("Reprogramming to ...  page: "+BA.NumberToString(_curr_page)+" times: "+BA.NumberToString(_cc)));
_cc = (int) (_cc+1);
if (_cc>5) { 
_program_state = (int) (7);
mostCurrent._label6.setText(BA.ObjectToCharSequence("Reprogramming failed. Abort!"));
 };
 }else {
// No answer yet; the tick polls this state every 50 ms until _serial_dataavailable sets the
// answer.
_delay_cc = (int) (_delay_cc+1);
 };};
 }else 
{ if (_program_state==6) { 
mostCurrent._label6.setText(BA.ObjectToCharSequence("Programming to ...  page: "+BA.NumberToString(_curr_page)));
mostCurrent._pbarprogram.setProgress((int) (_curr_page*100/(double)_max_page));
_pageno[(int) (0)] = (byte) (((_curr_page)/(double)256));
_pageno[(int) (1)] = (byte) (((_curr_page)%256));
mostCurrent._usb_astreams1.Write(_pageno);
_base_addr = (long) (_curr_page*512);
// The last, partial page is padded with 0xFF.
for (_i = 0; _i <= 511; _i++) {
// If the image size is an exact multiple of 512, this page is made entirely of 0xFF.
if (_base_addr+_i>=_code_size) { 
_code_view[_i] = (byte) (0xff);
 }else {
_code_view[_i] = _code[(int) (_base_addr+_i)];
 };
 }
mostCurrent._usb_astreams1.Write(_code_view);
_get_ack_id = (int) (0);
_program_state = (int) (5);
 }else 
{ if (_program_state==7) { 
// After the last page, 0x55 0x55 is written as a page number with no page data following it. An
// aborted download does not send it.
_curr_page = (int) (0x5555);
_pageno[(int) (0)] = (byte) (0x55);
_pageno[(int) (1)] = (byte) (0x55);
if (_cc<=5) { 
mostCurrent._usb_astreams1.Write(_pageno);
mostCurrent._label6.setText(BA.ObjectToCharSequence("Programming is finished!"));
 };
// In the same tick, state 10 makes the timer handler call _end_process.
_program_state = (int) (10);
 }else {
// Any state value not handled above shows a "No ACK!" message box.
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("No ACK!"),BA.ObjectToCharSequence(""),mostCurrent.activityBA);
 }}}}}};
return "";
}
/**
 * Sends ">R4E" through an open port and marks main's firmware_updates flag. It stops the timer
 * before closing the port, so no tick writes to a closed stream.
 */
public static String  _end_process() throws Exception{
int _i = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("053936133","Send Commands >R4E",(int) (0));
if (mostCurrent._usb_astreams1.IsInitialized()) { 
_send_string_to_usb(_add_checksum(">R4E"));};
mostCurrent._main._firmware_updates /*boolean*/  = anywheresoftware.b4a.keywords.Common.True;
for (_i = 0; _i <= 2000; _i++) {
 }
_start_reading_ao_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._usb_astreams1.Close();
mostCurrent._activity.Finish();
return "";
}
// Decodes two ASCII hex characters at d_pointer and advances past both.
public static int  _get_hexvalue() throws Exception{
int _v_h = 0;
int _v_l = 0;
_v_h = (int) (0);
// Only bytes 48 to 70 yield an offset; any other byte uses index 0. The offset is then mapped
// through main's _byte2_to_hex table.
if (_rx_message[_d_pointer]>47 && _rx_message[_d_pointer]<71) { 
_v_h = (int) (_rx_message[_d_pointer]-48);
 };
_v_h = mostCurrent._main._byte2_to_hex /*byte*/ [_v_h];
_d_pointer = (int) (_d_pointer+1);
_v_l = (int) (0);
if (_rx_message[_d_pointer]>47 && _rx_message[_d_pointer]<71) { 
_v_l = (int) (_rx_message[_d_pointer]-48);
 };
_v_l = mostCurrent._main._byte2_to_hex /*byte*/ [_v_l];
_d_pointer = (int) (_d_pointer+1);
return (int) (_v_h*16+_v_l);
}
/**
 * Raised on every activity create, so the whole download state, the buffers and the views start
 * fresh each time.
 */
public static String  _globals() throws Exception{
mostCurrent._usb_astreams1 = new anywheresoftware.b4a.objects.usb.felUsbSerial();
mostCurrent._bc = new anywheresoftware.b4a.agraham.byteconverter.ByteConverter();
_no_reply = (int) (0);
_buffer_header = (int) (0);
_curr_page = (int) (0);
_base_addr = (long) (0);
_delay_cc = (int) (0);
_rx_buf = new byte[(int) (2048)];
_get_ack_id = (int) (0);
_re_buf_len = (int) (2048);
_rx_message = new byte[_re_buf_len];
_rx_msg_num = (int) (0);
_d_pointer = (int) (0);
mostCurrent._label1 = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._label2 = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._label3 = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._label4 = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._label5 = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._label6 = new anywheresoftware.b4a.objects.LabelWrapper();
// This default buffer is replaced by the file contents in _opencodefile when the image exists.
_code = new byte[(int) (131072)];
_program_state = (int) (0);
_cc = (int) (0);
_code_size = (long) (0);
_max_page = (int) (0);
_reply_counter = (int) (0);
mostCurrent._pbarprogram = new anywheresoftware.b4a.objects.ProgressBarWrapper();
mostCurrent._btnprogram = new anywheresoftware.b4a.objects.ButtonWrapper();
return "";
}
/**
 * Returns two uppercase hex digits, for example 183 gives 11 and 7, which become "B7".
 */
public static String  _hex2asc(int _hex) throws Exception{
int _v_h = 0;
int _v_l = 0;
_hex = (int) (_hex%256);
_v_h = (int) (_hex/(double)16);
_v_l = (int) (_hex%16);
if (_v_h<10) { 
_v_h = (int) (_v_h+48);}
else {
_v_h = (int) (_v_h+55);};
if (_v_l<10) { 
_v_l = (int) (_v_l+48);}
else {
_v_l = (int) (_v_l+55);};
return BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(_v_h))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(_v_l));
}
/**
 * Uses only the first listed USB device. Without permission it requests it and asks the user to
 * try again; with permission it reopens the stream as 19200 baud, 8 data bits and 2 stop bits.
 */
public static String  _open_usb_port() throws Exception{
anywheresoftware.b4a.objects.usb.UsbManagerWrapper.UsbDeviceWrapper _usb0 = null;
anywheresoftware.b4a.keywords.Common.LogImpl("053805058","Open USB Port...",(int) (0));
if (mostCurrent._main._manager /*anywheresoftware.b4a.objects.usb.UsbManagerWrapper*/ .GetDevices().length==0) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("No connected usb devices."),anywheresoftware.b4a.keywords.Common.False);
 }else {
_usb0 = new anywheresoftware.b4a.objects.usb.UsbManagerWrapper.UsbDeviceWrapper();
_usb0 = mostCurrent._main._manager /*anywheresoftware.b4a.objects.usb.UsbManagerWrapper*/ .GetDevices()[(int) (0)];
if (mostCurrent._main._manager /*anywheresoftware.b4a.objects.usb.UsbManagerWrapper*/ .HasPermission((android.hardware.usb.UsbDevice)(_usb0.getObject()))==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Please allow connection and click again."),anywheresoftware.b4a.keywords.Common.False);
mostCurrent._main._manager /*anywheresoftware.b4a.objects.usb.UsbManagerWrapper*/ .RequestPermission((android.hardware.usb.UsbDevice)(_usb0.getObject()));
 }else {
// An already open stream is closed first, so the port is never opened twice.
if (mostCurrent._usb_astreams1.IsInitialized()) { 
mostCurrent._usb_astreams1.Close();};
try {
mostCurrent._usb_astreams1.Initialize("serial",(android.hardware.usb.UsbDevice)(_usb0.getObject()),(int) (-1));
mostCurrent._usb_astreams1.setBaudRate((int) (19200));
mostCurrent._usb_astreams1.setDataBits((int) (8));
mostCurrent._usb_astreams1.setStopBits((int) (2));
mostCurrent._usb_astreams1.StartReading(processBA);
 } 
       catch (Exception e) {
			// The exception is recorded for the runtime and reported in a message box, not
			// rethrown.
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("No devices found on USB port! Check USB cable and Cycle the main board power."),BA.ObjectToCharSequence("USB Port"),mostCurrent.activityBA);
 };
 };
 };
return "";
}
/**
 * Shows the board version stored in main ("Empty" when the major number is 0) and the version
 * embedded in the firmware asset; for example bytes 1 and 5 give "V1.05".
 */
public static String  _opencodefile() throws Exception{
String _mbver = "";
String _mb_fmver = "";
String _pgver = "";
if (mostCurrent._main._mainboard_versionh /*byte*/ ==0) { 
_mbver = "Empty";}
else {
if (anywheresoftware.b4a.keywords.Common.Bit.And(mostCurrent._main._mainboard_versionl /*byte*/ ,(int) (0xff))<10) { 
_mb_fmver = "0"+BA.NumberToString(anywheresoftware.b4a.keywords.Common.Bit.And(mostCurrent._main._mainboard_versionl /*byte*/ ,(int) (0xff)));}
else {
_mb_fmver = BA.NumberToString(anywheresoftware.b4a.keywords.Common.Bit.And(mostCurrent._main._mainboard_versionl /*byte*/ ,(int) (0xff)));};
_mbver = "V"+BA.NumberToString(mostCurrent._main._mainboard_versionh /*byte*/ )+"."+_mb_fmver;};
mostCurrent._label4.setText(BA.ObjectToCharSequence(_mbver));
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"qc_main_firmware.bin")) { 
_code = anywheresoftware.b4a.keywords.Common.File.ReadBytes(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"qc_main_firmware.bin");
_code_size = (long) (_code.length);
mostCurrent._label6.setText(BA.ObjectToCharSequence("Reading hex file..."));
// The firmware image stores its own version at offsets 768 (major) and 769 (minor).
if (_code[(int) (769)]<10) { 
_pgver = "0"+BA.NumberToString(_code[(int) (769)]);}
else {
_pgver = BA.NumberToString(_code[(int) (769)]);};
_pgver = "V"+BA.NumberToString(_code[(int) (768)])+"."+_pgver;
mostCurrent._label5.setText(BA.ObjectToCharSequence(_pgver));
mostCurrent._pbarprogram.setProgress((int) (0));
mostCurrent._label6.setText(BA.ObjectToCharSequence("Click below button to program..."));
 }else {
// Without the file, _code keeps its zero-filled default and _code_size stays 0.
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("Can't find the code file!"),BA.ObjectToCharSequence("Error"),mostCurrent.activityBA);
 };
return "";
}
/**
 * Creates the timer once per process; _activity_create initializes it only the first time.
 */
public static String  _process_globals() throws Exception{
_start_reading_ao_timer = new anywheresoftware.b4a.objects.Timer();
return "";
}
/**
 * Drops any partial reply by rewinding the write index and clearing the reply flag.
 */
public static String  _reset_rx_buffer() throws Exception{
_buffer_header = (int) (0);
_rx_msg_num = (int) (0);
return "";
}
// Long strings are sent in 300-character chunks with a 150 ms busy wait between them.
public static String  _send_string_to_usb(String _thestr) throws Exception{
String _str_sent = "";
double _t_c = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("053870595",_thestr,(int) (0));
// For example 700 characters are sent as 300, a wait, 300, a wait, then the last 100.
if (_thestr.length()>300) { 
while (_thestr.length()>300) {
_str_sent = _thestr.substring((int) (0),(int) (300));
mostCurrent._usb_astreams1.Write(_str_sent.getBytes("UTF8"));
_thestr = _thestr.substring((int) (300));
_t_c = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
while (anywheresoftware.b4a.keywords.Common.DateTime.getNow()-_t_c<150) {
 }
;
 }
;
mostCurrent._usb_astreams1.Write(_thestr.getBytes("UTF8"));
 }else {
mostCurrent._usb_astreams1.Write(_thestr.getBytes("UTF8"));
 };
return "";
}
/**
 * Appends each received chunk at _buffer_header and wraps the index at 2048; only the last byte of
 * the chunk is checked to classify the reply.
 */
public static String  _serial_dataavailable(byte[] _buffer) throws Exception{
int _recv_len = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("053346307",anywheresoftware.b4a.keywords.Common.BytesToString(_buffer,(int) (0),(int) (_buffer.length),"UTF8"),(int) (0));
_recv_len = _buffer.length;
mostCurrent._bc.ArrayCopy(_buffer,(int) (0),_rx_buf,(int) (_buffer_header),(int) (_recv_len));
_buffer_header = (int) (_buffer_header+_recv_len);
if (_buffer_header>=_re_buf_len) { 
_buffer_header = (int) (_buffer_header%_re_buf_len);};
// CR ends a reply, 'Q' acknowledges a page, 'N' rejects it.
if (_rx_buf[(int) (_buffer_header-1)]==13) { 
_rx_msg_num = (int) (1);
 }else 
{ if (_rx_buf[(int) (_buffer_header-1)]==81) { 
_get_ack_id = (int) (1);
_start_reading_ao_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_start_reading_ao_timer.setInterval((long) (1));
_start_reading_ao_timer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 }else 
{ if (_rx_buf[(int) (_buffer_header-1)]==78) { 
// A rejection just sets the flag; the next regular tick resends the page.
_get_ack_id = (int) (2);
 }}}
;
return "";
}
/**
 * Disables itself while it runs and re-enables itself at the end, so ticks never overlap; the
 * interval is chosen again on each pass.
 */
public static String  _start_reading_ao_timer_tick() throws Exception{
_start_reading_ao_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
// With no open port nothing is sent, and the timer stays off until the screen resumes.
if (mostCurrent._usb_astreams1.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
return "";
 };
// Rewinding here means the reply to this tick's command is written from index 0, where
// _check_ai_message expects it.
_buffer_header = (int) (0);
if (_program_state==1) { 
if (_rx_msg_num>0) { 
_no_reply = (int) (0);
_check_ai_message();
_rx_msg_num = (int) (0);
 }else {
_no_reply = (int) (_no_reply+1);
if (_no_reply>5) { 
_no_reply = (int) (0);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Main Board has no response!"),anywheresoftware.b4a.keywords.Common.False);
 };
 };
// Each polling tick sends ">R05" whether or not a reply came back.
_send_string_to_usb(_add_checksum(">R05"));
_start_reading_ao_timer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_start_reading_ao_timer.setInterval((long) (500));
// Only a board in bootloader mode enables the program button; polling then slows to every 3
// seconds.
if (mostCurrent._main._mainboard_in_bootloader /*int*/ ==1) { 
_start_reading_ao_timer.setInterval((long) (3000));
mostCurrent._btnprogram.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_reply_counter = (int) (0);
 }else {
mostCurrent._btnprogram.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_reply_counter = (int) (_reply_counter+1);
// After three ticks in a row outside bootloader mode, a warning replaces the status text.
if (_reply_counter>2) { 
mostCurrent._label6.setText(BA.ObjectToCharSequence("Main Board can't get into bootloader mode!! bootloader may not be installed properly."));
 };
 };
_buffer_header = (int) (0);
 }else {
_download_code();
if (_program_state==10) { 
_end_process();
return "";
 }else {
// A wait for an answer polls every 50 ms; all other states run back to back at 1 ms.
if (_program_state==5) { 
_start_reading_ao_timer.setInterval((long) (50));
 }else {
_start_reading_ao_timer.setInterval((long) (1));
 };
 };
_start_reading_ao_timer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 };
return "";
}
public static int  _asc2hex(int _h,int _l) throws Exception{
int _v_h = 0;
int _v_l = 0;
// Characters from 'A' upward subtract 55, so 'A' becomes 10. A nibble outside 0-15, such as from
// lowercase letters, makes the whole result 255.
if (_h>=0x41) { 
_v_h = (int) (_h-55);}
else {
_v_h = (int) (_h-0x30);};
if (_l>=0x41) { 
_v_l = (int) (_l-55);}
else {
_v_l = (int) (_l-0x30);};
// For example the characters '8' and '1' give 8*16 + 1 = 129.
if (_v_h>=0 && _v_h<16 && _v_l>=0 && _v_l<16) { 
return (int) (_v_h*16+_v_l);
 }else {
return (int) (255);
 }
}
}
