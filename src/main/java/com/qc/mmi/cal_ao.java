/*
 * Runs a screen that reads and adjusts eight-channel 4 mA / 20 mA calibration values of a box over
 * a USB serial link, and forwards the Android lifecycle into event subs through processBA. A 2000
 * ms timer drives a state machine held in _comm_status: each tick refreshes the status label, then
 * sends either a poll or the current values as a checksummed hex-ASCII frame. Replies arrive in
 * _serial_dataavailable and are copied into a 2048-byte ring buffer. _check_ai_message checks each
 * reply and _assign_ai_info decodes it field by field into _ao_box_info. The digit buttons step
 * the ticked channels' values, and Save or Exit set a status that the next tick turns into a final
 * command before it closes the port and finishes the activity. Most state is static and reached
 * through mostCurrent, so every sub assumes the current instance's views exist.
 */
package com.qc.mmi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.ActivityWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Only one instance is kept live: onCreate finishes the instance remembered in previousOne, and
 * the static subs below all act on mostCurrent.
 */
public class cal_ao extends Activity implements B4AActivity{
	/**
	 * Set in onCreate and onResume, and cleared in onPause unless dontPause is set. WaitForLayout,
	 * ResumeMessage and all static subs read it, so it can be null between a pause and the next
	 * resume.
	 */
	public static cal_ao mostCurrent;
	/**
	 * Reset to false by each onCreate and set once WaitForLayout sees a measured layout, which
	 * stops any further reposted runs.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create of the process has been raised. It is passed to
	 * activity_create as its first-time flag, which gates the one-time timer Initialize.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Created once per process by the first onCreate and kept across instances. Whether it already
	 * exists is what separates a first launch from a re-creation.
	 */
	public static BA processBA;
	/**
	 * Per-instance and null until afterFirstLayout runs; onResume checks it so that
	 * activity_resume is not raised before activity_create.
	 */
	BA activityBA;
    ActivityWrapper _activity;
    java.util.ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = true;
	public static final boolean includeTitle = true;
    /**
     * Held weakly so it does not keep a finished activity alive. It is set in onPause when the
     * activity is not finishing and cleared in onDestroy.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * When true, onPause still raises activity_pause but leaves processBA unpaused and mostCurrent
     * in place.
     */
    public static boolean dontPause;
    /**
     * Caches the subExists lookup, filled on the first key press so later presses skip it; null
     * means not checked yet.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;

    public static Class<?> getObject() {
		return cal_ao.class;
	}
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        mostCurrent = this;
		// The first instance in the process builds processBA and sets the device scale. A later
		// instance instead finishes the one left over from a pause, so two copies of this screen
		// do not stay stacked.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "com.qc.mmi", "com.qc.mmi.cal_ao");
			processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
            
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (cal_ao).");
				p.finish();
			}
		}
        // Stays paused until afterFirstLayout has run activity_create, so events are not delivered
        // to a screen whose views are not bound yet.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        if (fullScreen) {
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
        			WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
		
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		// Reset so that the WaitForLayout posted below waits for this instance's layout instead of
		// returning at once on the previous instance's flag.
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Polls every 5 ms until the root layout has a nonzero width, fixes its layout params to the
	 * measured size, then runs afterFirstLayout once for whichever instance is current at that
	 * moment.
	 */
	static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout)
				return;
			if (mostCurrent == null)
				return;
            
			// A width of 0 means the first layout pass has not happened yet, so the check is
			// reposted instead of blocking the UI thread.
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
	 * Builds the per-activity BA and runs process globals and then this screen's _globals before
	 * raising activity_create, so the fresh view wrappers and buffers exist when the create sub
	 * loads the layout. It then raises activity_resume directly, because the earlier onResume
	 * skipped it while activityBA was null.
	 */
	private void afterFirstLayout() {
        // An instance that was replaced while waiting for its layout gives up here.
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "com.qc.mmi", "com.qc.mmi.cal_ao");
        
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "com.qc.mmi.cal_ao", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
        }
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (cal_ao) Create " + (isFirst ? "(first time)" : "") + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// activity_create can run code that replaces mostCurrent, so the resume step runs only if
		// this instance is still current.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (cal_ao) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // invalidateOptionsMenu exists only from API 11, so it is called by reflection and any
        // failure is only printed.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
			try {
				Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
	@Override
	public void addMenuItem(B4AMenuItem item) {
		// The list is created lazily. Items become real menu entries only when onCreateOptionsMenu
		// runs.
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
        try {
            // The home button is enabled only when an activity_actionbarhomeclick sub exists. It
            // is reached by reflection because ActionBar appears only in newer API levels.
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
		if (menuItems == null)
			return false;
		for (B4AMenuItem mi : menuItems) {
			android.view.MenuItem menuItem = menu.add(mi.title);
			if (mi.drawable != null)
				menuItem.setIcon(mi.drawable);
            if (android.os.Build.VERSION.SDK_INT >= 11) {
				try {
                    if (mi.addToBar) {
				        // The value 1 is MenuItem.SHOW_AS_ACTION_IF_ROOM.
				        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(menuItem, 1);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The event name is lower-cased with the locale in BA.cul, and the listener appends
			// _click to it.
			menuItem.setOnMenuItemClickListener(new B4AMenuItemsClickListener(mi.eventName.toLowerCase(BA.cul)));
		}
		return true;
	}
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar home button reports android.R.id.home and is routed to its own event
        // instead of to the menu item listeners.
        if (item.getItemId() == android.R.id.home) {
            processBA.raiseEvent(null, "activity_actionbarhomeclick");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
        return true;
    }
    @Override
    protected void onStart() {
        super.onStart();
        processBA.runHook("onstart", this, null);
    }
    @Override
    protected void onStop() {
        super.onStop();
        processBA.runHook("onstop", this, null);
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The event is raised only if the sub exists, which saves work on every focus change.
        if (processBA.subExists("activity_windowfocuschanged"))
            processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	/**
	 * Raises eventName + "_click" with the item title as the sender, and reports every click as
	 * consumed.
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
@Override
 public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // A hook that returns true consumes the key before any sub sees it.
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
        if (onKeySubExist == null)
            onKeySubExist = processBA.subExists("activity_keypress");
        if (onKeySubExist) {
            // On API 18 and above, the back key is handled in a later handler message and reported
            // as consumed at once. Every other key is handled inline, so the sub's return value
            // decides whether the system default runs.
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
    /**
     * Raises activity_keypress. A null or true result means the sub consumed the key, while a
     * false result for the back key finishes the activity here; that is how a false return from
     * the sub closes the screen.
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
            else if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK) {
                finish();
                return true;
            }
            return false;
        }
    }
	@Override
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        // Same contract as runDirectly but without the back-key finish: null or true consumes the
        // key, and false passes it on to the system.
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
		// setIntent makes later getIntent calls return this new intent instead of the launch
		// intent.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        // _activity is null when a pause comes before afterFirstLayout, so no activity_pause is
        // raised for a screen that never got activity_create.
        if (_activity == null)
            return;
        // A replaced instance that pauses late must not pause processBA for the new one.
        if (this != mostCurrent)
			return;
		anywheresoftware.b4a.Msgbox.dismiss(true);
        if (!dontPause)
            BA.LogInfo("** Activity (cal_ao) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        else
            BA.LogInfo("** Activity (cal_ao) Pause event (activity is not paused). **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }

        // Remembered only when the activity is not finishing, so the next onCreate can finish this
        // instance.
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
        // activity_resume is posted rather than raised here, and only once activityBA exists;
        // during first creation afterFirstLayout raises it instead.
        mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
 	}
    @Override
	protected void onActivityResult(int requestCode, int resultCode,
	    android.content.Intent data) {
        // processBA receives the full result first; the hook only gets the request and result
        // codes, not the data intent.
        processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
    /**
     * Holds its activity weakly and raises activity_resume only if that activity is still
     * mostCurrent when the message runs. A pause in between nulls mostCurrent, and then the
     * message does nothing.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
            cal_ao mc = mostCurrent;
			if (mc == null || mc != activity.get())
                return;

            processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (cal_ao) Resume **");
            if (mc != mostCurrent)
                return;
		    processBA.raiseEvent(mc._activity, "activity_resume", (Object[])null);
		}
    }
	/**
	 * Raises the globals event handled by _globals below, which allocates this screen's view
	 * wrappers, USB stream and buffers.
	 */
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Raises one activity_permissionresult per permission with a granted flag, where 0 is
        // PackageManager.PERMISSION_GRANTED.
        for (int i = 0; i < permissions.length; i++) {
            Object[] o = new Object[] {permissions[i], grantResults[i] == 0};
            processBA.raiseEventFromDifferentThread(null, null, 0, "activity_permissionresult", true, o);
        }
    }
    /**
     * Looks up <package>.main by reflection and runs its initializeProcessGlobals. Any failure,
     * including a missing class, becomes an unchecked RuntimeException that aborts creation.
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
 * Screen state read by the timer: 0 offline, 1 reply received, 3 save requested, 4 exit requested
 * and 5 polling, as the label texts in _display_all_sensor show.
 */
public static int _comm_status = 0;
public anywheresoftware.b4a.objects.usb.felUsbSerial _usb_astreams1 = null;
/**
 * A value of 1 selects AI-box labels and the pAI command prefix, and 0 selects AO. _init_string
 * resets it to 0.
 */
public static int _cal_ai1 = 0;
/**
 * _buffer_header is the ring-buffer write index advanced by _serial_dataavailable, and
 * _buffer_tail is the read index advanced by _check_ai_message. Both are reset to 0 before every
 * command, so each reply starts at index 0.
 */
public static int _buffer_header = 0;
public static int _buffer_tail = 0;
/**
 * The ring buffer. _re_buf_len is used for every modulo wrap and must match the allocated size of
 * 2048.
 */
public static byte[] _rx_buf = null;
public static int _re_buf_len = 0;
/**
 * Holds the last framed reply, from the byte after the leading A up to and including the CR.
 * _get_hexvalue reads it two characters at a time from _d_pointer.
 */
public static byte[] _rx_message = null;
/**
 * Counts complete messages waiting to be parsed. It is set to 1 when a chunk ends in CR, and
 * zeroed on an acknowledge or on unframed data.
 */
public static int _rx_msg_num = 0;
public static int _d_pointer = 0;
/**
 * Signed step of ±1, ±10 or ±100, set by the digit buttons and added by _update.
 */
public static int _step1 = 0;
public com.qc.mmi.cal_ao._ao_box_cal_info1 _ao_box_info = null;
/**
 * Process-wide: created in _process_globals and initialized only on the first create, so its tick
 * sub keeps firing across activity re-creation while it is enabled.
 */
public static anywheresoftware.b4a.objects.Timer _start_reading_ao_timer = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _checkbox1 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _checkbox2 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _checkbox3 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _checkbox4 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _checkbox5 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _checkbox6 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _checkbox7 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _checkbox8 = null;
public anywheresoftware.b4a.objects.LabelWrapper _lbcal_ao = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.RadioButtonWrapper _radiobutton1 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.RadioButtonWrapper _radiobutton2 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btndigidown1 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btndigidown2 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btndigidown3 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btndigiup1 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btndigiup2 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btndigiup3 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnexitwifi = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnsave = null;
public anywheresoftware.b4a.objects.SpinnerWrapper _spnao_box = null;
public b4a.example.dateutils _dateutils = null;
public anywheresoftware.b4a.samples.httputils2.httputils2service _httputils2service = null;
public main _main = null;
public boot _boot = null;
public starter _starter = null;
public q_view _q_view = null;
public cal_ai _cal_ai = null;
public serverservice _serverservice = null;
public datalog _datalog = null;
public sensor_deadband _sensor_deadband = null;
public config _config = null;
public config_qc _config_qc = null;
public check_qos _check_qos = null;
public config_qrp _config_qrp = null;
public crosscheck _crosscheck = null;
public dbutils _dbutils = null;
public display_config _display_config = null;
public endurancetest _endurancetest = null;
public failsafe_relay _failsafe_relay = null;
public filetranser _filetranser = null;
public help_tips _help_tips = null;
public mailmod _mailmod = null;
public select_email _select_email = null;
public self_prog _self_prog = null;
public submodule _submodule = null;
public usb_port _usb_port = null;
/**
 * Loads the layout, opens the USB port, resets the channel checkboxes, starts the 2000 ms timer,
 * fills the box spinner and shows the polling state. LoadLayout binds the wrappers created by
 * _globals to real views, so it must run before any setText or setChecked.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
int _i = 0;
String _r = "";
mostCurrent._activity.LoadLayout("cal_AO",mostCurrent.activityBA);
_open_usb_port();
_init_string();
// Initialize runs only on the first create; later creates reuse the timer object and just enable
// it.
if (_firsttime) { 
_start_reading_ao_timer.Initialize(processBA,"Start_Reading_AO_Timer",(long) (2000));
 };
_start_reading_ao_timer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
// Resets every field and allocates the two 8-element arrays that _update, _display_value and
// _assign_ai_info index.
mostCurrent._ao_box_info.Initialize();
// one spinner entry per box address 0..15
if (_cal_ai1==1) { 
{
final int step10 = 1;
final int limit10 = (int) (15);
_i = (int) (0) ;
for (;_i <= limit10 ;_i = _i + step10 ) {
_r = "CAL AI-Box-"+BA.NumberToString(_i);
mostCurrent._spnao_box.Add(_r);
 }
};
 }else {
{
final int step14 = 1;
final int limit14 = (int) (15);
_i = (int) (0) ;
for (;_i <= limit14 ;_i = _i + step14 ) {
_r = "CAL AO-Box-"+BA.NumberToString(_i);
mostCurrent._spnao_box.Add(_r);
 }
};
 };
// Starts on the 4 mA point with box 0 selected.
mostCurrent._radiobutton1.setChecked(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._radiobutton2.setChecked(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._spnao_box.setSelectedIndex((int) (0));
_comm_status = (int) (5);
mostCurrent._lbcal_ao.setText(BA.ObjectToCharSequence("Polling Device......"));
mostCurrent._lbcal_ao.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Yellow);
mostCurrent._lbcal_ao.setTextSize((float) (18));
// With status 5, this call flips the status to 0 and shows the offline text. The first tick then
// flips it back to 5, shows polling and sends the 03 poll.
_display_all_sensor();
return "";
}
/**
 * Returns true for every key except a confirmed back. For back it shows a modal Yes/No dialog. On
 * Yes it runs _clear_passthrough_usb, closes the stream, finishes and returns false, which makes
 * runDirectly call finish as well.
 */
public static boolean  _activity_keypress(int _keycode) throws Exception{
int _result = 0;
if (_keycode==anywheresoftware.b4a.keywords.Common.KeyCodes.KEYCODE_BACK) { 
_result = anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("Do you really want to quit the program ?"),BA.ObjectToCharSequence("A T T E N T I O N"),"Yes","","No",(Bitmap)(anywheresoftware.b4a.keywords.Common.Null),mostCurrent.activityBA);
if (_result==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
_clear_passthrough_usb();
mostCurrent._usb_astreams1.Close();
mostCurrent._activity.Finish();
if (true) return anywheresoftware.b4a.keywords.Common.False;
 };
 };
if (true) return anywheresoftware.b4a.keywords.Common.True;
return false;
}
/**
 * Stops the timer and closes the stream so no tick or serial event touches the screen while it is
 * paused; _activity_resume reverses both.
 */
public static String  _activity_pause(boolean _userclosed) throws Exception{
_start_reading_ao_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._usb_astreams1.Close();
return "";
}
/**
 * Also runs right after _activity_create on the first start, so _open_usb_port runs twice; the
 * second call closes the stream it finds initialized and opens it again.
 */
public static String  _activity_resume() throws Exception{
_start_reading_ao_timer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_open_usb_port();
return "";
}
/**
 * Appends two uppercase hex digits for the low byte of the sum of every byte after the first, then
 * CR. Example: in ">03pAO03" the seven bytes after ">" sum to 454, and 454 % 256 = 198, giving
 * ">03pAO03C6" followed by CR.
 */
public static String  _add_checksum(String _p) throws Exception{
byte[] _b = null;
int _i = 0;
int _checksum = 0;
_b = _p.getBytes("UTF8");
_i = 0;
_checksum = (int) (0);
// sum of all bytes after the leading start character
{
final int step3 = 1;
final int limit3 = (int) (_b.length-1);
_i = (int) (1) ;
for (;_i <= limit3 ;_i = _i + step3 ) {
_checksum = (int) (_checksum+_b[_i]);
 }
};
_p = _p+_hex2asc((int) (_checksum%256))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(13));
if (true) return _p;
return "";
}
/**
 * Converts the first two characters of st from uppercase hex to 0..255 by subtracting 55 from
 * letters and 48 from digits; later characters are ignored and fewer than two bytes throws
 * ArrayIndexOutOfBoundsException. Example: "1C" gives 1*16+12 = 28, while "G0" gives a high digit
 * of 16 and so returns 255.
 */
public static int  _asc2hex(String _st) throws Exception{
byte[] _b = null;
_b = _st.getBytes("UTF8");
if (_b[(int) (0)]>=65) { 
_b[(int) (0)] = (byte) (_b[(int) (0)]-55);
 }else {
_b[(int) (0)] = (byte) (_b[(int) (0)]-48);
 };
if (_b[(int) (1)]>=65) { 
_b[(int) (1)] = (byte) (_b[(int) (1)]-55);
 }else {
_b[(int) (1)] = (byte) (_b[(int) (1)]-48);
 };
// a digit outside 0..15 gives 255
if (_b[(int) (0)]>=0 && _b[(int) (0)]<16 && _b[(int) (1)]>=0 && _b[(int) (1)]<16) { 
if (true) return (int) (_b[(int) (0)]*16+_b[(int) (1)]);
 }else {
if (true) return (int) (255);
 };
return 0;
}
/**
 * Decodes the checked payload in _rx_message in a fixed order and sets status 1. The payload holds
 * 1 byte each of VersionH, VersionL and Slave_D and 2 bytes of running days. Then, for each of the
 * 8 channels, a 2-byte 4 mA value is followed by a 2-byte 20 mA value. Two status bytes and two
 * 4-byte times end it, 47 bytes or 94 hex characters in all.
 */
public static String  _assign_ai_info() throws Exception{
int _i = 0;
_i = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("06553602","Assign_AI_Info",0);
// Restarts the read position, because every field is fetched in sequence through _get_hexvalue.
_d_pointer = (int) (0);
_comm_status = (int) (1);
mostCurrent._ao_box_info.VersionH = (byte) (_get_hexvalue());
mostCurrent._ao_box_info.VersionL = (byte) (_get_hexvalue());
mostCurrent._ao_box_info.Slave_D = (byte) (_get_hexvalue());
// Java evaluates the left call first, so the first byte read is the high one: "01" then "2C" gives
// 1*256+44 = 300.
mostCurrent._ao_box_info.Running_Days = (int) (_get_hexvalue()*256+_get_hexvalue());
{
final int step8 = 1;
final int limit8 = (int) (7);
_i = (int) (0) ;
for (;_i <= limit8 ;_i = _i + step8 ) {
mostCurrent._ao_box_info.AD_Value_4mA[_i] = (int) (_get_hexvalue()*256+_get_hexvalue());
mostCurrent._ao_box_info.AD_Value_20mA[_i] = (int) (_get_hexvalue()*256+_get_hexvalue());
 }
};
mostCurrent._ao_box_info.Cal_4mA_Status = (byte) (_get_hexvalue());
mostCurrent._ao_box_info.Cal_20mA_Status = (byte) (_get_hexvalue());
// calibration times arrive as 32-bit seconds, stored as milliseconds
mostCurrent._ao_box_info.Cal_4mA_Time = (long) (_get_hexvalue()*256+_get_hexvalue());
// Shifts the first 16 bits up and adds the next 16, big-endian. Example: 00 01 followed by 00 00
// gives 65536.
mostCurrent._ao_box_info.Cal_4mA_Time = mostCurrent._ao_box_info.Cal_4mA_Time*65536L+_get_hexvalue()*256+_get_hexvalue();
mostCurrent._ao_box_info.Cal_20mA_Time = (long) (_get_hexvalue()*256+_get_hexvalue());
mostCurrent._ao_box_info.Cal_20mA_Time = mostCurrent._ao_box_info.Cal_20mA_Time*65536L+_get_hexvalue()*256+_get_hexvalue();
mostCurrent._ao_box_info.Cal_4mA_Time = (long) (mostCurrent._ao_box_info.Cal_4mA_Time*1000L);
mostCurrent._ao_box_info.Cal_20mA_Time = (long) (mostCurrent._ao_box_info.Cal_20mA_Time*1000L);
_display_all_sensor();
return "";
}
/**
 * Each digit button only sets the step and calls _update; the new value reaches the box on a later
 * tick through _get_cal_string.
 */
public static String  _btndigidown1_click() throws Exception{
_step1 = (int) (-1);
_update();
return "";
}
public static String  _btndigidown2_click() throws Exception{
_step1 = (int) (-10);
_update();
return "";
}
public static String  _btndigidown3_click() throws Exception{
_step1 = (int) (-100);
_update();
return "";
}
public static String  _btndigiup1_click() throws Exception{
_step1 = (int) (1);
_update();
return "";
}
public static String  _btndigiup2_click() throws Exception{
_step1 = (int) (10);
_update();
return "";
}
public static String  _btndigiup3_click() throws Exception{
_step1 = (int) (100);
_update();
return "";
}
/**
 * Only sets status 4; the next tick sends the 09 command with the current values, closes the port
 * and finishes.
 */
public static String  _btnexitwifi_click() throws Exception{
_comm_status = (int) (4);
return "";
}
/**
 * Only sets status 3; the next tick sends the 08 command with the current values, closes the port
 * and finishes.
 */
public static String  _btnsave_click() throws Exception{
_comm_status = (int) (3);
return "";
}
/**
 * Parses what sits at _buffer_tail. A bare A CR sets status 1 and returns. A longer frame starting
 * with A is copied into _rx_message and its sum is checked against the two hex digits before the
 * CR; on a match _assign_ai_info decodes it. A frame that fails the check is skipped without
 * changing status. Data not starting with A is discarded by moving the tail to the header.
 */
public static String  _check_ai_message() throws Exception{
String _checksum_string = "";
int _checksum = 0;
int _i = 0;
int _count = 0;
int _check_result = 0;
while (_rx_msg_num>0) {
// a bare "A" followed by CR is a short acknowledge from the box
if (_rx_buf[_buffer_tail]==65 && _rx_buf[(_buffer_tail+1)%_re_buf_len]==13) { 
_buffer_tail = (_buffer_tail+2)%_re_buf_len;
_comm_status = (int) (1);
_rx_msg_num = (int) (0);
if (true) return "";
 };
if (_rx_buf[_buffer_tail]==65) { 
_i = (int) (1);
_count = 0;
_checksum = (int) (0);
// The scan stops only at a CR, wrapping around the ring, and the 999-character cap below forces
// one if a frame runs on.
while (_rx_buf[(_buffer_tail+_i)%_re_buf_len]!=13) {
_rx_message[_count] = _rx_buf[(_buffer_tail+_i)%_re_buf_len];
_checksum = (int) (_checksum+_rx_buf[(_buffer_tail+_i)%_re_buf_len]);
_i = _i+1;
_count = _count+1;
// force a terminator on overlong messages
if (_count>999) { 
_rx_buf[(_buffer_tail+_i)%_re_buf_len] = (byte) (13);
 };
 }
;
_rx_message[_count] = _rx_buf[(_buffer_tail+_i)%_re_buf_len];
// the two characters before CR hold the checksum in hex
_checksum_string = BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(_rx_buf[(_buffer_tail+_i-2)%_re_buf_len]))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(_rx_buf[(_buffer_tail+_i-1)%_re_buf_len]));
// Takes the running sum of everything after the A, removes the two checksum characters the loop
// also added, and adds back 65 for the A itself. Example: a loop sum of 1000 with checksum
// characters worth 300 gives 1000-300+65 = 765, and 765 % 256 = 253 matches "FD".
_check_result = (int) (((_checksum-_rx_buf[(_buffer_tail+_i-2)%_re_buf_len]-_rx_buf[(_buffer_tail+_i-1)%_re_buf_len]+65)%256));
if (_check_result==_asc2hex(_checksum_string)) { 
_assign_ai_info();
// Both branches move the tail one past the CR, so a bad frame is dropped instead of being read
// again.
_buffer_tail = (_buffer_tail+_i+1)%_re_buf_len;
 }else {
_buffer_tail = (_buffer_tail+_i+1)%_re_buf_len;
 };
_rx_msg_num = (int) (_rx_msg_num-1);
 }else {
// On unframed data, everything received so far is dropped and the loop stops.
_buffer_tail = _buffer_header;
_rx_msg_num = (int) (0);
 };
 }
;
return "";
}
/**
 * Writes "<" and then spins for 200 ms on DateTime.Now, blocking the calling thread. Its callers
 * close the stream right after it returns.
 */
public static String  _clear_passthrough_usb() throws Exception{
double _t0 = 0;
double _t2 = 0;
mostCurrent._usb_astreams1.Write("<".getBytes("UTF8"));
_t0 = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
// busy-wait 200 ms
while (true) {
_t2 = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
if (!((_t2-_t0)<200)) break;
 }
;
return "";
}
/**
 * Sets the status label from _comm_status, and for status 1 also fills the checkbox texts through
 * _display_value. It runs at the start of every tick, so while nothing answers, the 0/5 toggle
 * makes the label alternate between offline and polling every 2000 ms. Status 1 is left unchanged
 * here.
 */
public static String  _display_all_sensor() throws Exception{
String _str = "";
int _verh = 0;
int _verl = 0;
String _result = "";
byte _cal_status = 0;
long _cal_time = 0L;
_str = "";
_verh = 0;
_verl = 0;
_result = "";
;
// alternate between offline and polling while no reply has arrived
if (_comm_status==0) { 
_comm_status = (int) (5);
 }else 
{ if (_comm_status==5) { 
_comm_status = (int) (0);
 }}
;
anywheresoftware.b4a.keywords.Common.LogImpl("06357002","Comm_Status="+BA.NumberToString(_comm_status),0);
if (_comm_status==0) { 
// The offline, polling, save and abort states all reset the channel texts and tick every checkbox
// through _init_string, which also sets _cal_ai1 back to 0.
_init_string();
if (_cal_ai1==1) { 
_str = "Not found AI-Box! Offline!";
 }else {
_str = "Not found AO-Box! Offline!";
 };
mostCurrent._lbcal_ao.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Red);
mostCurrent._lbcal_ao.setTextSize((float) (20));
 }else 
{ if (_comm_status==1) { 
_display_value();
if (_cal_ai1==1) { 
_str = _str+"Found AI-Box ";
 }else {
_str = _str+"Found AO-Box ";
 };
_verl = mostCurrent._ao_box_info.VersionL;
_verh = mostCurrent._ao_box_info.VersionH;
// The minor version is zero-padded to two digits: VersionH 1 with VersionL 5 shows V1.05, and with
// 12 shows V1.12.
if (_verl<10) { 
_str = _str+"V"+BA.NumberToString(_verh)+".0"+BA.NumberToString(_verl);
 }else {
_str = _str+"V"+BA.NumberToString(_verh)+"."+BA.NumberToString(_verl);
 };
_str = _str+anywheresoftware.b4a.keywords.Common.CRLF;
_str = _str+"Running "+BA.NumberToString(mostCurrent._ao_box_info.Running_Days)+" Days"+anywheresoftware.b4a.keywords.Common.CRLF;
if (mostCurrent._radiobutton1.getChecked()) { 
// Status and time follow the radio button, so switching between 4 mA and 20 mA changes the
// reported calibration on the next refresh.
_cal_status = mostCurrent._ao_box_info.Cal_4mA_Status;
_cal_time = mostCurrent._ao_box_info.Cal_4mA_Time;
 }else {
_cal_status = mostCurrent._ao_box_info.Cal_20mA_Status;
_cal_time = mostCurrent._ao_box_info.Cal_20mA_Time;
 };
// Only a status byte of 1 counts as success; any other value is shown as failed.
if (_cal_status==1) { 
_result = "Sucessed";
 }else {
_result = "Failed";
 };
// _cal_time is already in milliseconds, which is what DateTime.Time and DateTime.Date take.
_str = _str+"Last CAL was "+_result+" at "+anywheresoftware.b4a.keywords.Common.DateTime.Time(_cal_time)+" "+anywheresoftware.b4a.keywords.Common.DateTime.Date(_cal_time)+anywheresoftware.b4a.keywords.Common.CRLF;
mostCurrent._lbcal_ao.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Green);
mostCurrent._lbcal_ao.setTextSize((float) (14));
 }else 
{ if (_comm_status==5) { 
_init_string();
_str = "Polling Device......";
mostCurrent._lbcal_ao.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Yellow);
mostCurrent._lbcal_ao.setTextSize((float) (18));
 }else 
{ if (_comm_status==3) { 
_init_string();
_str = "Save cal data ......";
mostCurrent._lbcal_ao.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Yellow);
mostCurrent._lbcal_ao.setTextSize((float) (18));
 }else 
{ if (_comm_status==4) { 
_init_string();
_str = "Abort ......";
mostCurrent._lbcal_ao.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Yellow);
mostCurrent._lbcal_ao.setTextSize((float) (18));
 }else {
_str = "";
 }}}}}
;
mostCurrent._lbcal_ao.setText(BA.ObjectToCharSequence(_str));
return "";
}
/**
 * Writes each channel's value for the selected point into its checkbox text, for example "CH1 4mA
 * D/A = 540". The same checkboxes choose which channels _update changes.
 */
public static String  _display_value() throws Exception{
String _str1 = "";
_str1 = "";
if (mostCurrent._radiobutton1.getChecked()) { 
if (_cal_ai1==1) { 
_str1 = " 4mA A/D = ";
 }else {
_str1 = " 4mA D/A = ";
 };
mostCurrent._checkbox1.setText(BA.ObjectToCharSequence("CH1"+_str1+BA.NumberToString(mostCurrent._ao_box_info.AD_Value_4mA[(int) (0)])));
mostCurrent._checkbox2.setText(BA.ObjectToCharSequence("CH2"+_str1+BA.NumberToString(mostCurrent._ao_box_info.AD_Value_4mA[(int) (1)])));
mostCurrent._checkbox3.setText(BA.ObjectToCharSequence("CH3"+_str1+BA.NumberToString(mostCurrent._ao_box_info.AD_Value_4mA[(int) (2)])));
mostCurrent._checkbox4.setText(BA.ObjectToCharSequence("CH4"+_str1+BA.NumberToString(mostCurrent._ao_box_info.AD_Value_4mA[(int) (3)])));
mostCurrent._checkbox5.setText(BA.ObjectToCharSequence("CH5"+_str1+BA.NumberToString(mostCurrent._ao_box_info.AD_Value_4mA[(int) (4)])));
mostCurrent._checkbox6.setText(BA.ObjectToCharSequence("CH6"+_str1+BA.NumberToString(mostCurrent._ao_box_info.AD_Value_4mA[(int) (5)])));
mostCurrent._checkbox7.setText(BA.ObjectToCharSequence("CH7"+_str1+BA.NumberToString(mostCurrent._ao_box_info.AD_Value_4mA[(int) (6)])));
mostCurrent._checkbox8.setText(BA.ObjectToCharSequence("CH8"+_str1+BA.NumberToString(mostCurrent._ao_box_info.AD_Value_4mA[(int) (7)])));
 }else {
if (_cal_ai1==1) { 
_str1 = " 20mA A/D = ";
 }else {
_str1 = " 20mA D/A = ";
 };
mostCurrent._checkbox1.setText(BA.ObjectToCharSequence("CH1"+_str1+BA.NumberToString(mostCurrent._ao_box_info.AD_Value_20mA[(int) (0)])));
mostCurrent._checkbox2.setText(BA.ObjectToCharSequence("CH2"+_str1+BA.NumberToString(mostCurrent._ao_box_info.AD_Value_20mA[(int) (1)])));
mostCurrent._checkbox3.setText(BA.ObjectToCharSequence("CH3"+_str1+BA.NumberToString(mostCurrent._ao_box_info.AD_Value_20mA[(int) (2)])));
mostCurrent._checkbox4.setText(BA.ObjectToCharSequence("CH4"+_str1+BA.NumberToString(mostCurrent._ao_box_info.AD_Value_20mA[(int) (3)])));
mostCurrent._checkbox5.setText(BA.ObjectToCharSequence("CH5"+_str1+BA.NumberToString(mostCurrent._ao_box_info.AD_Value_20mA[(int) (4)])));
mostCurrent._checkbox6.setText(BA.ObjectToCharSequence("CH6"+_str1+BA.NumberToString(mostCurrent._ao_box_info.AD_Value_20mA[(int) (5)])));
mostCurrent._checkbox7.setText(BA.ObjectToCharSequence("CH7"+_str1+BA.NumberToString(mostCurrent._ao_box_info.AD_Value_20mA[(int) (6)])));
mostCurrent._checkbox8.setText(BA.ObjectToCharSequence("CH8"+_str1+BA.NumberToString(mostCurrent._ao_box_info.AD_Value_20mA[(int) (7)])));
 };
return "";
}
/**
 * Builds the data sent after a command: four hex characters per channel for the selected point,
 * high byte then low. Eight hex characters of the current Unix time in seconds and a CR follow, 41
 * characters with no checksum. Example: 540 gives 540/256 = 2 as "02" and 540 % 256 = 28 as "1C",
 * so "021C".
 */
public static String  _get_cal_string() throws Exception{
int _i = 0;
double _ts = 0;
double _t0 = 0;
String _result = "";
_i = 0;
_ts = 0;
_t0 = 0;
_result = "";
if (mostCurrent._radiobutton1.getChecked()) { 
{
final int step31 = 1;
final int limit31 = (int) (7);
_i = (int) (0) ;
for (;_i <= limit31 ;_i = _i + step31 ) {
_result = _result+_hex2asc((int) (mostCurrent._ao_box_info.AD_Value_4mA[_i]/(double)256))+_hex2asc(mostCurrent._ao_box_info.AD_Value_4mA[_i]);
 }
};
 }else {
{
final int step35 = 1;
final int limit35 = (int) (7);
_i = (int) (0) ;
for (;_i <= limit35 ;_i = _i + step35 ) {
_result = _result+_hex2asc((int) (mostCurrent._ao_box_info.AD_Value_20mA[_i]/(double)256))+_hex2asc(mostCurrent._ao_box_info.AD_Value_20mA[_i]);
 }
};
 };
_t0 = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
// current time in seconds, appended as four hex bytes
_ts = _t0/(double)1000;
// Each part is truncated to int and cut to its low byte by _hex2asc, so the four calls give bytes
// 3, 2, 1 and 0 of the seconds value.
_result = _result+_hex2asc((int) (_ts/(double)65536/(double)256))+_hex2asc((int) (_ts/(double)65536))+_hex2asc((int) (_ts/(double)256))+_hex2asc((int) (_ts));
_result = _result+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(13));
if (true) return _result;
return "";
}
/**
 * Reads two characters at _d_pointer, converts them with _asc2hex and advances the pointer by 2,
 * so calls must follow the payload's field order. A bad digit yields 255 without stopping the
 * decode.
 */
public static int  _get_hexvalue() throws Exception{
String _pair = "";
int _hexvalue = 0;
_pair = "";
_hexvalue = 0;
_pair = anywheresoftware.b4a.keywords.Common.BytesToString(_rx_message,_d_pointer,(int) (2),"UTF8");
_hexvalue = _asc2hex(_pair);
_d_pointer = (int) (_d_pointer+2);
if (true) return _hexvalue;
return 0;
}
/**
 * Runs before each activity_create through initializeGlobals. Every new instance therefore starts
 * with fresh buffers, zero indexes, status 0 and a new USB stream object. The view wrappers made
 * here are bound to real views only when the layout loads.
 */
public static String  _globals() throws Exception{
_comm_status = 0;
mostCurrent._usb_astreams1 = new anywheresoftware.b4a.objects.usb.felUsbSerial();
_cal_ai1 = (int) (0);
_buffer_header = (int) (0);
_buffer_tail = (int) (0);
_rx_buf = new byte[(int) (2048)];
_re_buf_len = (int) (2048);
_rx_message = new byte[(int) (2048)];
_rx_msg_num = (int) (0);
_step1 = (int) (0);
mostCurrent._ao_box_info = new com.qc.mmi.cal_ao._ao_box_cal_info1();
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
_d_pointer = 0;
mostCurrent._btnsave = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._spnao_box = new anywheresoftware.b4a.objects.SpinnerWrapper();
return "";
}
/**
 * Formats the low byte of v as two uppercase hex characters, adding 48 for digits and 55 for
 * 10..15. Example: 200 splits into 12 and 8 and gives "C8"; 540 is first cut to 28 and gives "1C".
 */
public static String  _hex2asc(int _v) throws Exception{
byte _h = 0;
byte _l = 0;
_h = 0;
_l = 0;
_v = (int) (_v%256);
_h = (byte) (_v/(double)16);
_l = (byte) (_v%16);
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
if (true) return BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(_h))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(_l));
return "";
}
/**
 * Ticks all eight channels, restores the neutral channel texts and resets _cal_ai1 to 0, so AO
 * labels and the pAO prefix apply afterwards.
 */
public static String  _init_string() throws Exception{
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
_cal_ai1 = (int) (0);
return "";
}
/**
 * Sets the same texts and the same _cal_ai1 reset as _init_string, but leaves the checkbox states
 * alone.
 */
public static String  _init_string1() throws Exception{
mostCurrent._checkbox1.setText(BA.ObjectToCharSequence("CH1 4mA / 20mA"));
mostCurrent._checkbox2.setText(BA.ObjectToCharSequence("CH2 4mA / 20mA"));
mostCurrent._checkbox3.setText(BA.ObjectToCharSequence("CH3 4mA / 20mA"));
mostCurrent._checkbox4.setText(BA.ObjectToCharSequence("CH4 4mA / 20mA"));
mostCurrent._checkbox5.setText(BA.ObjectToCharSequence("CH5 4mA / 20mA"));
mostCurrent._checkbox6.setText(BA.ObjectToCharSequence("CH6 4mA / 20mA"));
mostCurrent._checkbox7.setText(BA.ObjectToCharSequence("CH7 4mA / 20mA"));
mostCurrent._checkbox8.setText(BA.ObjectToCharSequence("CH8 4mA / 20mA"));
_cal_ai1 = (int) (0);
return "";
}
/**
 * Uses only the first device reported by main's USB manager. Without permission it requests it and
 * asks the user to try again, leaving the stream closed, so ticks skip polling until a later call
 * opens it. With permission it closes any open stream and reopens it at 19200 baud, 8 data bits
 * and 2 stop bits under the event name serial, which routes received data to
 * _serial_dataavailable; a failure is shown in a dialog.
 */
public static String  _open_usb_port() throws Exception{
anywheresoftware.b4a.objects.usb.UsbManagerWrapper.UsbDeviceWrapper _device = null;
anywheresoftware.b4a.keywords.Common.LogImpl("06815746","Open USB Port...",0);
if (mostCurrent._main._manager.GetDevices().length==0) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("No connected usb devices."),anywheresoftware.b4a.keywords.Common.False);
 }else {
_device = new anywheresoftware.b4a.objects.usb.UsbManagerWrapper.UsbDeviceWrapper();
_device = mostCurrent._main._manager.GetDevices()[(int) (0)];
if (mostCurrent._main._manager.HasPermission((android.hardware.usb.UsbDevice)(_device.getObject()))==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Please allow connection and click again."),anywheresoftware.b4a.keywords.Common.False);
mostCurrent._main._manager.RequestPermission((android.hardware.usb.UsbDevice)(_device.getObject()));
 }else {
if (mostCurrent._usb_astreams1.IsInitialized()) { 
mostCurrent._usb_astreams1.Close();
 };
try { 
mostCurrent._usb_astreams1.Initialize("serial",(android.hardware.usb.UsbDevice)(_device.getObject()),(int) (-1));
mostCurrent._usb_astreams1.setBaudRate((int) (19200));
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
/**
 * Runs once per process, so the timer object outlives any single activity instance.
 */
public static String  _process_globals() throws Exception{
_start_reading_ao_timer = new anywheresoftware.b4a.objects.Timer();
return "";
}
/**
 * Resets both ring-buffer indexes so the reply lands at index 0. It then sends ">", the box index
 * as two hex digits, pAO or pAI and the code, checksummed and ended with CR. Example: box 3 with
 * code 03 sends ">03pAO03C6" and CR. Afterwards it spins for 10 ms on the calling thread.
 */
public static String  _send_comm_to_sensor(String _code) throws Exception{
String _snd = "";
String _str = "";
long _t0 = 0L;
long _t2 = 0L;
_snd = ">";
_str = "";
_t0 = 0L;
_t2 = 0L;
;
_buffer_header = (int) (0);
_buffer_tail = (int) (0);
if (_cal_ai1==1) { 
_str = "pAI";
 }else 
{ if (_cal_ai1==0) { 
_str = "pAO";
 }}
;
// The spinner index 0..15 becomes "00" to "0F".
_snd = _snd+_hex2asc(mostCurrent._spnao_box.getSelectedIndex())+_str+_code;
_snd = _add_checksum(_snd);
_send_string_to_usb(_snd);
// busy-wait 10 ms
_t0 = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
while (true) {
_t2 = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
if (!((_t2-_t0)<10)) break;
 }
;
return "";
}
/**
 * Writes st as UTF-8. Example: a 650-character string goes out as 300 characters, a 150 ms spin,
 * 300 more, another spin, then the last 50.
 */
public static String  _send_string_to_usb(String _st) throws Exception{
String _k = "";
double _t0 = 0;
double _t2 = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("06881283",_st,0);
// long strings go out in 300-character chunks, 150 ms apart
if (_st.length()>300) { 
while (_st.length()>300) {
_k = _st.substring((int) (0),(int) (300));
mostCurrent._usb_astreams1.Write(_k.getBytes("UTF8"));
_st = _st.substring((int) (300));
_t0 = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
while (true) {
_t2 = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
if (!((_t2-_t0)<150)) break;
 }
;
 }
;
mostCurrent._usb_astreams1.Write(_st.getBytes("UTF8"));
 }else {
mostCurrent._usb_astreams1.Write(_st.getBytes("UTF8"));
 };
return "";
}
/**
 * Called with each chunk the serial stream receives. A frame may be split across chunks, so only a
 * chunk whose last byte is CR triggers parsing, and parsing starts from wherever _buffer_tail was
 * left.
 */
public static String  _serial_dataavailable(byte[] _buffer) throws Exception{
int _len = 0;
int _bpos = 0;
// The log shows the whole packet, the CR included.
anywheresoftware.b4a.keywords.Common.LogImpl("06225923",anywheresoftware.b4a.keywords.Common.BytesToString(_buffer,(int) (0),_buffer.length,"UTF8"),0);
_len = _buffer.length;
// copy into the ring buffer, wrapping at its end
for (_bpos = 0; _bpos < _len; _bpos++) {
// The header wraps at the buffer length; for example, index 2047 moves on to 0.
_rx_buf[_buffer_header] = _buffer[_bpos];
_buffer_header = (int) ((_buffer_header+1)%_re_buf_len);
 }
;
// a complete message ends with CR
if (_rx_buf[(_buffer_header+_re_buf_len-1)%_re_buf_len]==13) { 
// Setting the count to 1 makes _check_ai_message parse at most one frame per received chunk.
_rx_msg_num = (int) (1);
_check_ai_message();
 };
return "";
}
/**
 * Writes a fixed checksummed command straight to the stream, bypassing _send_string_to_usb and its
 * log line.
 */
public static String  _set_usb_bridge_to_sensor_port() throws Exception{
String _temp = "";
_temp = "";
_temp = _add_checksum(">W0B02");
mostCurrent._usb_astreams1.Write(_temp.getBytes("UTF8"));
return "";
}
/**
 * Runs every 2000 ms. Status 3 and 4 send their final command with the current values and then
 * shut the port and leave. Status 0 or 5 keeps polling. Any other status, including 1 after a
 * reply, sends the values for the selected point and drops back to 0 until the next reply. Without
 * an open port only status 3 and 4 are handled.
 */
public static String  _start_reading_ao_timer_tick() throws Exception{
// _display_all_sensor runs first, so its 0/5 toggle has already happened when the branches below
// test the status.
anywheresoftware.b4a.keywords.Common.LogImpl("07077893","Start reading AO timer",0);
_display_all_sensor();
// Save and exit send their command and values, then stop the timer before the 200 ms spin and the
// close, so no further tick runs on a closing port.
if (_comm_status==3) { 
_send_comm_to_sensor("08");
_send_string_to_usb(_get_cal_string());
_start_reading_ao_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_clear_passthrough_usb();
mostCurrent._usb_astreams1.Close();
mostCurrent._activity.Finish();
 }else 
{ if (_comm_status==4) { 
_send_comm_to_sensor("09");
_send_string_to_usb(_get_cal_string());
_start_reading_ao_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_clear_passthrough_usb();
mostCurrent._usb_astreams1.Close();
mostCurrent._activity.Finish();
 }else if (mostCurrent._usb_astreams1.IsInitialized()) 
{ if (_comm_status==0 || _comm_status==5) { 
_send_comm_to_sensor("03");
 }else {
// Resets the status to 0 before sending. Unless a reply sets status 1 again in time, the next tick
// shows polling and falls back to the 03 poll.
_comm_status = (int) (0);
// The 04 or 05 command follows the radio button, and _get_cal_string sends the values of the same
// point.
if (mostCurrent._radiobutton1.getChecked()) { 
_send_comm_to_sensor("04");
 }else {
_send_comm_to_sensor("05");
 };
_send_string_to_usb(_get_cal_string());
 };
 };
 }
;
return "";
}
/**
 * Applies _step1 to the ticked channels of the selected point; with _cal_ai1 = 1 nothing is
 * changed and only the texts are refreshed. Each value is first reset to 540 (4 mA) or 2750 (20
 * mA) if it lies outside 0..4096, for ticked and unticked channels alike, and then stepped. A step
 * that would leave 0..4096 keeps the old value: 4090+10 stays 4090, while 4090+1 becomes 4091.
 */
public static String  _update() throws Exception{
int[] _stepped = null;
int _i = 0;
if (_cal_ai1!=1) { 
_stepped = new int[(int) (8)];
;
_i = 0;
{
final int step6 = 1;
final int limit6 = (int) (7);
_i = (int) (0) ;
for (;_i <= limit6 ;_i = _i + step6 ) {
if (mostCurrent._radiobutton1.getChecked()==anywheresoftware.b4a.keywords.Common.True) { 
// out-of-range values are reset to a default before stepping
if (mostCurrent._ao_box_info.AD_Value_4mA[_i]<0 || mostCurrent._ao_box_info.AD_Value_4mA[_i]>4096) { 
mostCurrent._ao_box_info.AD_Value_4mA[_i] = (int) (540);
 };
_stepped[_i] = mostCurrent._ao_box_info.AD_Value_4mA[_i]+_step1;
if (_stepped[_i]<0 || _stepped[_i]>4096) { 
_stepped[_i] = mostCurrent._ao_box_info.AD_Value_4mA[_i];
 };
 }else {
if (mostCurrent._ao_box_info.AD_Value_20mA[_i]<0 || mostCurrent._ao_box_info.AD_Value_20mA[_i]>4096) { 
mostCurrent._ao_box_info.AD_Value_20mA[_i] = (int) (2750);
 };
_stepped[_i] = mostCurrent._ao_box_info.AD_Value_20mA[_i]+_step1;
if (_stepped[_i]<0 || _stepped[_i]>4096) { 
_stepped[_i] = mostCurrent._ao_box_info.AD_Value_20mA[_i];
 };
 };
 }
};
// only channels whose checkbox is ticked take the new value
if (mostCurrent._radiobutton1.getChecked()) { 
if (mostCurrent._checkbox1.getChecked()) { 
mostCurrent._ao_box_info.AD_Value_4mA[(int) (0)] = _stepped[(int) (0)];};
if (mostCurrent._checkbox2.getChecked()) { 
mostCurrent._ao_box_info.AD_Value_4mA[(int) (1)] = _stepped[(int) (1)];};
if (mostCurrent._checkbox3.getChecked()) { 
mostCurrent._ao_box_info.AD_Value_4mA[(int) (2)] = _stepped[(int) (2)];};
if (mostCurrent._checkbox4.getChecked()) { 
mostCurrent._ao_box_info.AD_Value_4mA[(int) (3)] = _stepped[(int) (3)];};
if (mostCurrent._checkbox5.getChecked()) { 
mostCurrent._ao_box_info.AD_Value_4mA[(int) (4)] = _stepped[(int) (4)];};
if (mostCurrent._checkbox6.getChecked()) { 
mostCurrent._ao_box_info.AD_Value_4mA[(int) (5)] = _stepped[(int) (5)];};
if (mostCurrent._checkbox7.getChecked()) { 
mostCurrent._ao_box_info.AD_Value_4mA[(int) (6)] = _stepped[(int) (6)];};
if (mostCurrent._checkbox8.getChecked()) { 
mostCurrent._ao_box_info.AD_Value_4mA[(int) (7)] = _stepped[(int) (7)];};
 }else {
if (mostCurrent._checkbox1.getChecked()) { 
mostCurrent._ao_box_info.AD_Value_20mA[(int) (0)] = _stepped[(int) (0)];};
if (mostCurrent._checkbox2.getChecked()) { 
mostCurrent._ao_box_info.AD_Value_20mA[(int) (1)] = _stepped[(int) (1)];};
if (mostCurrent._checkbox3.getChecked()) { 
mostCurrent._ao_box_info.AD_Value_20mA[(int) (2)] = _stepped[(int) (2)];};
if (mostCurrent._checkbox4.getChecked()) { 
mostCurrent._ao_box_info.AD_Value_20mA[(int) (3)] = _stepped[(int) (3)];};
if (mostCurrent._checkbox5.getChecked()) { 
mostCurrent._ao_box_info.AD_Value_20mA[(int) (4)] = _stepped[(int) (4)];};
if (mostCurrent._checkbox6.getChecked()) { 
mostCurrent._ao_box_info.AD_Value_20mA[(int) (5)] = _stepped[(int) (5)];};
if (mostCurrent._checkbox7.getChecked()) { 
mostCurrent._ao_box_info.AD_Value_20mA[(int) (6)] = _stepped[(int) (6)];};
if (mostCurrent._checkbox8.getChecked()) { 
mostCurrent._ao_box_info.AD_Value_20mA[(int) (7)] = _stepped[(int) (7)];};
 };
 };
_display_value();
return "";
}
/**
 * Holds one box's decoded reply. The two arrays are null until Initialize, which _activity_create
 * calls before any decode or display.
 */
public static class _ao_box_cal_info1{
public boolean IsInitialized;
public byte VersionH;
public byte VersionL;
public byte Slave_D;
public int Running_Days;
public int[] AD_Value_4mA;
public int[] AD_Value_20mA;
public byte Cal_4mA_Status;
public byte Cal_20mA_Status;
public long Cal_4mA_Time;
public long Cal_20mA_Time;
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
			return BA.TypeToString(this, false);
		}}
}
