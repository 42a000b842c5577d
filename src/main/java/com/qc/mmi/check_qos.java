/*
 * Shows link quality for the IO boxes and sensors counted in main. It polls one device at a time
 * over a USB serial port and lists replied versus polled packet counters. A timer started in
 * _activity_create drives _start_reading_timer_tick, which picks the next device through
 * _get_next_device and _check_next_device, sends a checksummed poll in _send_comm_to_sensor and
 * sets _comm_status to 0. Incoming bytes land in the ring buffer _rx_buf through
 * _serial_dataavailable, and _check_ai_message extracts each CR-ended reply, checks its checksum
 * and has _assign_ai_info store two counters into main's device arrays and set _comm_status to 1.
 * On the next tick, a status still at 0 marks the device offline, and _display_all_sensor rebuilds
 * the list, recording each row's kind and channel so a tapped row can be cleared. The lifecycle
 * methods create the activity context after the first layout and forward Android callbacks as
 * named events.
 */
package com.qc.mmi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MenuItem;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.Timer;

import java.lang.ref.WeakReference;

/**
 * Activity whose static fields hold the polling state, so that state outlives any single activity
 * instance. mostCurrent points at the instance now shown; onPause clears it unless dontPause is
 * set.
 */
public class check_qos extends Activity implements B4AActivity{
	public static check_qos mostCurrent;
	static boolean afterFirstLayout;
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	public static BA processBA;
	BA activityBA;
    ActivityWrapper _activity;
    java.util.ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = true;
	public static final boolean includeTitle = true;
    public static WeakReference<Activity> previousOne;
    public static boolean dontPause;

/**
 * _comm_status drives the timer tick. It is 0 after a poll is sent and before a reply is parsed,
 * and 1 once a reply or a clear-all completes. _activity_create sets it to 5 so the first tick
 * polls without advancing. The values 6 and 7 request clearing one listed device or all devices.
 */
public static int _comm_status = 0;
public static String _glb_str_name = "";
/**
 * _current_box indexes main's array for the kind in _device_id; BI and BO start at 1, the other
 * kinds at 0.
 */
public static int _current_box = 0;

/**
 * Ring buffer: _serial_dataavailable writes at _buffer_header and _check_ai_message reads from
 * _buffer_tail, both wrapping modulo _re_buf_len. _rx_msg_num counts CR bytes received and not yet
 * parsed. _rx_message receives the bytes of one reply after its leading 'A'.
 */
public static int _buffer_header = 0;
public static int _buffer_tail = 0;
public static byte[] _rx_buf;
public static int _re_buf_len = 0;
public static byte[] _rx_message;
public static int _rx_msg_num = 0;

public static Timer _start_reading_timer;
/**
 * Parallel arrays filled by _get_status in list row order, so row position p maps to kind
 * _lv_device[p] and channel _lv_ch[p] for _clear_counter.
 */
public static String[] _lv_device;
public static int[] _lv_ch;
public static int _lv_pointer = 0;
/**
 * _no_input is 1 when the installed counts leave nothing to poll; the timer then stays off and the
 * exit button finishes at once.
 */
public static int _no_input = 0;
public static String _device_id = "";
public static int _installed_bi_box_num = 0;
public static int _installed_sensor_num = 0;
public static int _installed_ai_box_num = 0;
public static int _installed_relay_box_num = 0;
public static int _installed_ao_box_num = 0;
public static String _current_device_name = "";

/**
 * _key_st set to 55 asks the next timer tick to end the activity.
 */
public static int _key_st = 0;
/**
 * _d_pointer is the read index into _rx_message, advanced two characters at a time by
 * _get_hexvalue.
 */
public static int _d_pointer = 0;
/**
 * _enabled_id is the flag value _get_status compares against; _globals sets it to 1.
 */
public static byte _enabled_id = 0;
public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.usb.felUsbSerial _usb_astreams1 = null;
public _ai_box_cal_info2 _ao_box_info = null;
public anywheresoftware.b4a.objects.LabelWrapper _lbcal_ao = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btndigiup3 = null;
public anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _imgp = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnexitwifi = null;
public anywheresoftware.b4a.objects.ListViewWrapper _listview1 = null;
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
  * Runs main's initializeProcessGlobals by reflection through the package name; any failure is
  * rethrown unchecked.
  */
 public static void initializeProcessGlobals() {
     try {
         Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, (Object[]) null);
   } catch (Exception e) {
            throw new RuntimeException(e);
        }
}
/**
 * Raises the globals event, which reaches _globals and rebuilds this instance's buffers and view
 * wrappers.
 */
private static void initializeGlobals() {
    processBA.raiseEvent2(null, true, "globals", false, (java.lang.Object[])(null));
}

    /**
     * Raises activity_permissionresult once per permission, passing its name and whether its grant
     * result is 0, the platform value for granted. Both arrays are read at the same index.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[],
        int[] grantResults) {
        for (int i = 0;i < permissions.length;i++) {
            Object[] o = new Object[] {permissions[i], grantResults[i] == 0};
            processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
        }
            
    }
/**
 * The first creation in a process builds processBA and sets the layout scale; later creations
 * finish a previous instance still held in previousOne. Events stay paused until WaitForLayout has
 * seen a measured layout and afterFirstLayout has run.
 */
public void onCreate(android.os.Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
mostCurrent = this;
 if (processBA == null) {
		processBA = new BA(this.getApplicationContext(), null, null, "com.qc.mmi", "com.qc.mmi.check_qos");
        processBA.loadHtSubs(this.getClass());
        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
        BALayout.setDeviceScale(deviceScale);
    }
else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (check_qos).");
				p.finish();
			}
		}
processBA.setActivityPaused(true);
processBA.runHook("oncreate", this, null);
        getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
            android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Cleared until afterFirstLayout sets the new activity context.
        processBA.sharedProcessBA.activityBA = null;
        layout = new BALayout(this);
        setContentView(layout);
        afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // When StarterHelper returns true, the layout wait starts here after 5 ms.
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Reposts itself every 5 ms until the layout has a nonzero width, then fixes the measured size
	 * in the layout params and runs afterFirstLayout. The static afterFirstLayout flag makes later
	 * runs return at once.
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
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	/**
	 * Builds the activity context and wrapper. It raises globals before activity_create, so
	 * _activity_create binds its layout to freshly created wrappers and buffers. It then unpauses
	 * and raises activity_resume, as ResumeMessage does for later resumes. In shell mode, the
	 * create event carrying both contexts is raised first.
	 */
	private void afterFirstLayout() {
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "com.qc.mmi", "com.qc.mmi.check_qos");
        
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "com.qc.mmi.check_qos", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
		}
        initializeProcessGlobals();
        initializeGlobals();
        
        BA.LogInfo("** Activity (check_qos) Create " + (isFirst ? "(first time)" : "") + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// If another instance became current while activity_create ran, this one raises no resume.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (check_qos) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // invalidateOptionsMenu is looked up by reflection on API 11 and later, so the menu is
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
     * Collects items before the menu is built; onCreateOptionsMenu turns each into a platform menu
     * item.
     */
    public void addMenuItem(B4AMenuItem item) {
        if (menuItems == null)
            menuItems = new java.util.ArrayList<B4AMenuItem>();
        menuItems.add(item);
    }
	/**
	 * Enables the action bar home button when an activity_actionbarhomeclick sub exists, and lets
	 * the oncreateoptionsmenu hook take over. Otherwise it adds one item per menuItems entry,
	 * whose click raises the lowercased event name plus _click. It returns false when there are no
	 * items.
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
                    // Items flagged addToBar are asked to show in the action bar.
                    if (bmi.addToBar) {
				        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, 1);
                    }
                } catch (Exception e) {
					e.printStackTrace();
				}
            }
            mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
            
        }
        return true;
	}   
 @Override
 public boolean onOptionsItemSelected(android.view.MenuItem item) {
    // This id is the one the code treats as the action bar home button; the selection raises
    // activity_actionbarhomeclick and is consumed.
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
	 * Raises eventName_click with the item title as sender and consumes every click.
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
		return check_qos.class;
	}
    /**
     * Cached results of subExists for activity_keypress and activity_keyup, looked up on the first
     * key event of each kind.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		// With a keypress sub, back on API 18 and later is consumed at once and handled later in a
		// posted HandleKeyDelayed. Other keys run the sub immediately and reach the platform only
		// when runDirectly returns false.
		if (onKeySubExist) {
			if (keyCode == KeyEvent.KEYCODE_BACK &&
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
		 * A null or true result consumes the key. False on back finishes the activity, and false
		 * on any other key returns false so the platform handles it.
		 */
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
	public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
            return true;
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		// An activity_keyup result of null or true consumes the key.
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
		// Stores the new intent so later getIntent calls see it.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    /**
     * Does nothing before afterFirstLayout has set _activity, or when another instance is current.
     * Raises activity_pause with whether the activity is finishing. With dontPause set, the event
     * is still raised but processBA stays unpaused and mostCurrent is kept.
     */
    @Override 
	public void onPause() {
		super.onPause();
        if (_activity == null)
            return;
		if (this != mostCurrent)
			return;
		anywheresoftware.b4a.Msgbox.dismiss(true);
        if (!dontPause)
            BA.LogInfo("** Activity (check_qos) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        else
            BA.LogInfo("** Activity (check_qos) Pause event (activity is not paused). **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }

        // A non-finishing instance is remembered so the next onCreate can finish it.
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
     * Posted by onResume. It raises activity_resume only if the activity it was made for is still
     * mostCurrent, checked both before and after unpausing processBA.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
            check_qos current = mostCurrent;
            if (current == null || current != activity.get())
				return;
            processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (check_qos) Resume **");
		    if (current != mostCurrent)
                return;
            processBA.raiseEvent(current._activity, "activity_resume", (Object[])null);
		}
    }
	/**
	 * Passes the result to processBA; the onactivityresult hook then receives the two codes
	 * without the intent.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	      android.content.Intent data) {
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}

/**
 * Loads the layout, opens the port, copies the installed counts from main and arms the timer.
 * Listing and polling start BI and BO at index 1, so a count of 1 for either gives no box of that
 * kind. One BI box, one BO box and none of the others therefore give the no-device row and a
 * stopped timer.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.LoadLayout("check_QoS",mostCurrent.activityBA);
_open_usb_port();
mostCurrent._ao_box_info.Initialize();
mostCurrent._lbcal_ao.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Yellow);
mostCurrent._lbcal_ao.setTextSize((float) (18));
_installed_bi_box_num = mostCurrent._main._installed_bi_box_num /*int*/ ;
_installed_sensor_num = mostCurrent._main._installed_sensor_num /*int*/ ;
_installed_ai_box_num = mostCurrent._main._installed_ai_box_num /*int*/ ;
_installed_relay_box_num = mostCurrent._main._installed_relay_box_num /*int*/ ;
_installed_ao_box_num = mostCurrent._main._installed_ao_box_num /*int*/ ;
mostCurrent._imgp.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"enableimage.png");
// Only the first creation in the process binds the timer to the Start_Reading_Timer event at 2000
// ms, or resets the interval if it is already initialized. Later creations reuse the timer as the
// last tick left it.
if (_firsttime==anywheresoftware.b4a.keywords.Common.True) { 
if (_start_reading_timer.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
_start_reading_timer.Initialize(processBA,"Start_Reading_Timer",(long) (2000));
 }else {
_start_reading_timer.setInterval((long) (2000));
 };
 };
if (_installed_bi_box_num==1 && _installed_sensor_num==0 && _installed_ai_box_num==0 && _installed_relay_box_num==1 && _installed_ao_box_num==0) { 
_start_reading_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_no_input = (int) (1);
mostCurrent._listview1.AddTwoLinesAndBitmap(BA.ObjectToCharSequence("No Enabled Devices!"),BA.ObjectToCharSequence("Go to System Config to add IO-Box and Sensors."),(android.graphics.Bitmap)(mostCurrent._imgp.getObject()));
mostCurrent._lbcal_ao.setText(BA.ObjectToCharSequence("No Device Found."));
 }else {
_no_input = (int) (0);
_start_reading_timer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 };
// The first kind with devices, in the order BI, SE, AI, BO, AO, becomes the starting device; BI
// and BO need a count above 1.
if (_no_input==0) { 
if (_installed_bi_box_num>1) { 
_device_id = "BI";
_current_box = (int) (1);
 }else if(_installed_sensor_num>0) { 
_device_id = "SE";
_current_box = (int) (0);
 }else if(_installed_ai_box_num>0) { 
_device_id = "AI";
_current_box = (int) (0);
 }else if(_installed_relay_box_num>1) { 
_device_id = "BO";
_current_box = (int) (1);
 }else if(_installed_ao_box_num>0) { 
_device_id = "AO";
_current_box = (int) (0);
 };
 };
// Status 5 makes the first tick poll the starting device without marking it offline or advancing.
_comm_status = (int) (5);
_display_all_sensor();
return "";
}
/**
 * Back asks for confirmation. On Yes, _clear_passthrough_usb writes '<', the port closes, the
 * activity finishes and the method returns false. Every other path returns true, which
 * HandleKeyDelayed.runDirectly treats as consumed, so back without Yes keeps the activity open.
 */
public static boolean  _activity_keypress(int _keycode) throws Exception{
if (_keycode==anywheresoftware.b4a.keywords.Common.KeyCodes.KEYCODE_BACK) { 
if (anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("Do you really want to quit the program ?"),BA.ObjectToCharSequence("A T T E N T I O N"),"Yes","","No",(Bitmap) anywheresoftware.b4a.keywords.Common.Null,mostCurrent.activityBA)==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
_clear_passthrough_usb();
mostCurrent._usb_astreams1.Close();
mostCurrent._activity.Finish();
return false;
 };
 };
return true;
}
/**
 * Stops polling and closes the port; _activity_resume reopens it.
 */
public static String  _activity_pause(boolean _userclosed) throws Exception{
_start_reading_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._usb_astreams1.Close();
return "";
}
/**
 * Also raised right after _activity_create, so _open_usb_port here closes the port opened there
 * and opens it again.
 */
public static String  _activity_resume() throws Exception{
if (_no_input==0) { 
_start_reading_timer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 };
_open_usb_port();
return "";
}
/**
 * Appends the low byte of the byte sum as two uppercase hex characters from _hex2asc, then a CR.
 * For ">FFpBIAA", the bytes after '>' sum to 70+70+112+66+73+65+65 = 521, and 521 % 256 = 9,
 * giving ">FFpBIAA09" followed by CR.
 */
public static String  _add_checksum(String _hex_command) throws Exception{
byte[] _b = null;
int _i = 0;
int _chksum = 0;
_b = _hex_command.getBytes("UTF8");
// the checksum covers every byte after the leading one
{
final int step9 = 1;
final int limit9 = (int) (_b.length-1);
for (_i = (int) (1); (step9 > 0 && _i <= limit9) || (step9 < 0 && _i >= limit9); _i = ((int)(0 + _i + step9)) ) {
_chksum = (int) (_chksum+_b[_i]);
 }
};
_hex_command = _hex_command+_hex2asc(_chksum%256)+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (13)));
return _hex_command;
}
/**
 * Turns two uppercase hex characters into 0..255, for example "3F" gives 3*16+15 = 63. Any
 * character that maps outside 0..15 after the offset, such as a lowercase letter, makes the result
 * 255.
 */
public static int  _asc2hex(String _sub_str) throws Exception{
byte[] _b = null;
_b = _sub_str.getBytes("UTF8");
if (_b[(int) (0)]<65) { 
_b[(int) (0)] = (byte) (_b[(int) (0)]-48);
 }else {
_b[(int) (0)] = (byte) (_b[(int) (0)]-55);
 };
if (_b[(int) (1)]<65) { 
_b[(int) (1)] = (byte) (_b[(int) (1)]-48);
 }else {
_b[(int) (1)] = (byte) (_b[(int) (1)]-55);
 };
if (_b[(int) (0)]>15 || _b[(int) (1)]>15 || _b[(int) (0)]<0 || _b[(int) (1)]<0) { 
return (int) (255);
 };
return (int) (_b[(int) (0)]*16+_b[(int) (1)]);
}
/**
 * Decodes a checked reply for the device in _device_id and _current_box. It skips the first two
 * characters of _rx_message, then reads two 8-hex-digit values. The first goes into
 * rev_poll_me_counter, shown as polled, and the second into rev_poll_ok_counter, shown as replied.
 * Status 1 keeps the next tick from marking the device offline, and zeroing _rx_msg_num ends the
 * parse loops.
 */
public static String  _assign_ai_info() throws Exception{
_d_pointer = (int) (2);
_comm_status = (int) (1);
_rx_msg_num = (int) (0);
if ((_device_id).equals("SE")) { 
mostCurrent._main._sensor[_current_box].rev_poll_me_counter /*long*/  = _get_longvalue();
mostCurrent._main._sensor[_current_box].rev_poll_ok_counter /*long*/  = _get_longvalue();
 }else if((_device_id).equals("BI")) { 
mostCurrent._main._bi_box[_current_box].rev_poll_me_counter /*long*/  = _get_longvalue();
mostCurrent._main._bi_box[_current_box].rev_poll_ok_counter /*long*/  = _get_longvalue();
 }else if((_device_id).equals("BO")) { 
mostCurrent._main._relay_box[_current_box].rev_poll_me_counter /*long*/  = _get_longvalue();
mostCurrent._main._relay_box[_current_box].rev_poll_ok_counter /*long*/  = _get_longvalue();
 }else if((_device_id).equals("AI")) { 
mostCurrent._main._ai_box[_current_box].rev_poll_me_counter /*long*/  = _get_longvalue();
mostCurrent._main._ai_box[_current_box].rev_poll_ok_counter /*long*/  = _get_longvalue();
 }else if((_device_id).equals("AO")) { 
mostCurrent._main._ao_box[_current_box].rev_poll_me_counter /*long*/  = _get_longvalue();
mostCurrent._main._ao_box[_current_box].rev_poll_ok_counter /*long*/  = _get_longvalue();
 };
mostCurrent._lbcal_ao.setText(BA.ObjectToCharSequence("Got Reply from "+_current_device_name));
return "";
}
public static String  _btndigiup0_click() throws Exception{
_key_st = (int) (3);
return "";
}
/**
 * After Yes, status 7 makes the next tick run _clear_all_counter; nothing is asked when no devices
 * are configured.
 */
public static String  _btndigiup3_click() throws Exception{
if (_no_input==0) { 
if (anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("All devices QoS will be reset to Zero, Continue? "),BA.ObjectToCharSequence("Warn"),"Yes","","No",(Bitmap) anywheresoftware.b4a.keywords.Common.Null,mostCurrent.activityBA)==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
_comm_status = (int) (7);
 };
 };
return "";
}
/**
 * With nothing to poll the timer is off, so the activity ends at once. Otherwise _key_st 55 lets
 * the next tick end it between serial exchanges.
 */
public static String  _btnexitwifi_click() throws Exception{
if (_no_input==1) { 
_end_process();
 }else {
_key_st = (int) (55);
 };
return "";
}
/**
 * Consumes replies from the ring buffer, starting at _buffer_tail. The outer loop never counts
 * messages down itself; it ends once a branch sets _rx_msg_num to 0. That happens on an empty
 * reply, on a good checksum (through _assign_ai_info), or on a byte other than 'A' at the tail. A
 * checksum mismatch only moves _buffer_tail past the CR.
 */
public static String  _check_ai_message() throws Exception{
String _sub_str = "";
int _msg_len = 0;
int _checkbyte1 = 0;
int _checkbyte2 = 0;
int _pointer2 = 0;
while (_rx_msg_num>0) {
// a reply starts with "A" and ends with CR
if (_rx_buf[_buffer_tail]==65) { 
_msg_len = (int) (0);
_checkbyte1 = (int) (0);
_pointer2 = (int) ((_buffer_tail+1)%_re_buf_len);
// An empty reply, "A" then CR, counts as an answer: status becomes 1, so there is no offline mark,
// and nothing is stored.
if (_rx_buf[_pointer2]==13) { 
_buffer_tail = (int) ((_pointer2+1)%_re_buf_len);
_comm_status = (int) (1);
_rx_msg_num = (int) (0);
return "";
 };
// Copies payload bytes into _rx_message and sums them, wrapping the index at the buffer end. The
// sum includes the two checksum characters, which are removed below.
while (_rx_buf[_pointer2]!=13) {
_rx_message[_msg_len] = _rx_buf[_pointer2];
_checkbyte1 = (int) (_checkbyte1+_rx_buf[_pointer2]);
_pointer2 = (int) (_pointer2+1);
_pointer2 = (int) (_pointer2%_re_buf_len);
_msg_len = (int) (_msg_len+1);
if (_msg_len>999) { 
// no CR within the message limit, force one
_rx_buf[_pointer2] = (byte) (13);
 };
 }
;
_rx_message[_msg_len] = _rx_buf[_pointer2];
// Lifts a wrapped index by the buffer length so pointer2-2 and pointer2-1 stay non-negative before
// the modulo; pointer2 = 1 becomes 2049 and reads indexes 2047 and 0.
if (_pointer2<3) { 
_pointer2 = (int) (_pointer2+_re_buf_len);
 };
// the two characters before CR hold the checksum in hex
_sub_str = BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(_rx_buf[(int) ((_pointer2-2)%_re_buf_len)]));
_sub_str = _sub_str+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(_rx_buf[(int) ((_pointer2-1)%_re_buf_len)]));
// The checksum covers 'A' (65) and the payload, but not its own two characters. For "A01A2", the
// loop sums 48+49+65+50 = 212. Subtracting 65 and 50 and adding 65 gives 162, and _asc2hex("A2")
// is 10*16+2 = 162, a match.
_checkbyte1 = (int) (_checkbyte1-_rx_buf[(int) ((_pointer2-2)%_re_buf_len)]-_rx_buf[(int) ((_pointer2-1)%_re_buf_len)]+65);
_checkbyte1 = (int) (_checkbyte1%256);
_checkbyte2 = _asc2hex(_sub_str);
if (_checkbyte1==_checkbyte2) { 
_assign_ai_info();
_buffer_tail = (int) ((_pointer2+1)%_re_buf_len);
 }else {
_buffer_tail = (int) ((_pointer2+1)%_re_buf_len);
 };
 }else {
// Any other byte at the tail drops everything buffered.
_buffer_tail = _buffer_header;
_rx_msg_num = (int) (0);
 };
 }
;
return "";
}
/**
 * Moves to the kind after _device_id in the cycle BI, SE, AI, BO, AO and back to BI. It skips
 * kinds with no devices (count 1 for BI and BO, 0 for the rest) and starts at box 1 for BI and BO,
 * 0 otherwise. When the current kind is the only one, the cycle lands on it again at its first
 * box. With only sensors and AO boxes, leaving SE skips AI and BO and selects AO box 0.
 */
public static String  _check_next_device() throws Exception{
if (_installed_bi_box_num!=1 && (_device_id).equals("BI")) { 
if (_installed_sensor_num!=0) { 
_device_id = "SE";
_current_box = (int) (0);
 }else if(_installed_ai_box_num!=0) { 
_device_id = "AI";
_current_box = (int) (0);
 }else if(_installed_relay_box_num!=1) { 
_device_id = "BO";
_current_box = (int) (1);
 }else if(_installed_ao_box_num!=0) { 
_device_id = "AO";
_current_box = (int) (0);
 }else if(_installed_bi_box_num!=1) { 
_device_id = "BI";
_current_box = (int) (1);
 };
 }else if(_installed_sensor_num!=0 && (_device_id).equals("SE")) { 
if (_installed_ai_box_num!=0) { 
_device_id = "AI";
_current_box = (int) (0);
 }else if(_installed_relay_box_num!=1) { 
_device_id = "BO";
_current_box = (int) (1);
 }else if(_installed_ao_box_num!=0) { 
_device_id = "AO";
_current_box = (int) (0);
 }else if(_installed_bi_box_num!=1) { 
_device_id = "BI";
_current_box = (int) (1);
 }else if(_installed_sensor_num!=0) { 
_device_id = "SE";
_current_box = (int) (0);
 };
 }else if(_installed_ai_box_num!=0 && (_device_id).equals("AI")) { 
if (_installed_relay_box_num!=1) { 
_device_id = "BO";
_current_box = (int) (1);
 }else if(_installed_ao_box_num!=0) { 
_device_id = "AO";
_current_box = (int) (0);
 }else if(_installed_bi_box_num!=1) { 
_device_id = "BI";
_current_box = (int) (1);
 }else if(_installed_sensor_num!=0) { 
_device_id = "SE";
_current_box = (int) (0);
 }else if(_installed_ai_box_num!=0) { 
_device_id = "AI";
_current_box = (int) (0);
 };
 }else if(_installed_relay_box_num!=1 && (_device_id).equals("BO")) { 
if (_installed_ao_box_num!=0) { 
_device_id = "AO";
_current_box = (int) (0);
 }else if(_installed_bi_box_num!=1) { 
_device_id = "BI";
_current_box = (int) (1);
 }else if(_installed_sensor_num!=0) { 
_device_id = "SE";
_current_box = (int) (0);
 }else if(_installed_ai_box_num!=0) { 
_device_id = "AI";
_current_box = (int) (0);
 }else if(_installed_relay_box_num!=1) { 
_device_id = "BO";
_current_box = (int) (1);
 };
 }else if(_installed_ao_box_num!=0 && (_device_id).equals("AO")) { 
// AO moves on only once _current_box has reached the AO count.
if (_current_box>=_installed_ao_box_num) { 
if (_installed_bi_box_num!=1) { 
_device_id = "BI";
_current_box = (int) (1);
 }else if(_installed_sensor_num!=0) { 
_device_id = "SE";
_current_box = (int) (0);
 }else if(_installed_ai_box_num!=0) { 
_device_id = "AI";
_current_box = (int) (0);
 }else if(_installed_relay_box_num!=1) { 
_device_id = "BO";
_current_box = (int) (1);
 }else if(_installed_ao_box_num!=0) { 
_device_id = "AO";
_current_box = (int) (0);
 };
 };
 };
return "";
}
/**
 * Sends a clear command to every kind at address FF, pausing 200 ms after each, about 1 s of
 * waiting in all. Sensors go through _send_sensor_clear_cmd(255), which _hex2asc also renders as
 * FF. Buffers are reset first so stale bytes are not parsed. The status ends at 1, so the next
 * tick advances without an offline mark.
 */
public static String  _clear_all_counter() throws Exception{
String _hex_command = "";
_buffer_header = (int) (0);
_buffer_tail = (int) (0);
_comm_status = (int) (0);
_send_sensor_clear_cmd((int) (255));
_delay((int) (200));
_hex_command = ">FF"+"pBI"+"AA";
_hex_command = _add_checksum(_hex_command);
mostCurrent._usb_astreams1.Write(_hex_command.getBytes("UTF8"));
_delay((int) (200));
_hex_command = ">FF"+"pAI"+"AA";
_hex_command = _add_checksum(_hex_command);
mostCurrent._usb_astreams1.Write(_hex_command.getBytes("UTF8"));
_delay((int) (200));
_hex_command = ">FF"+"pBO"+"AA";
_hex_command = _add_checksum(_hex_command);
mostCurrent._usb_astreams1.Write(_hex_command.getBytes("UTF8"));
_delay((int) (200));
_hex_command = ">FF"+"pAO"+"AA";
_hex_command = _add_checksum(_hex_command);
mostCurrent._usb_astreams1.Write(_hex_command.getBytes("UTF8"));
_delay((int) (200));
_comm_status = (int) (1);
return "";
}
/**
 * Clears the device of the tapped row, using the kind and channel _get_status stored for that row.
 * BI and BO channels are sent one lower, as in _send_comm_to_sensor, so a BI row with channel 1
 * goes out as ">00pBIAA" plus checksum.
 */
public static String  _clear_counter() throws Exception{
String _hex_command = "";
_buffer_header = (int) (0);
_buffer_tail = (int) (0);
_comm_status = (int) (0);
if ((_lv_device[_lv_pointer]).equals("SE")) { 
_send_sensor_clear_cmd(_lv_ch[_lv_pointer]);
 }else if((_lv_device[_lv_pointer]).equals("BO") || (_lv_device[_lv_pointer]).equals("BI")) { 
_hex_command = ">"+_hex2asc((int) (_lv_ch[_lv_pointer]-1))+"p"+_lv_device[_lv_pointer]+"AA";
_hex_command = _add_checksum(_hex_command);
mostCurrent._usb_astreams1.Write(_hex_command.getBytes("UTF8"));
 }else {
_hex_command = ">"+_hex2asc(_lv_ch[_lv_pointer])+"p"+_lv_device[_lv_pointer]+"AA";
_hex_command = _add_checksum(_hex_command);
mostCurrent._usb_astreams1.Write(_hex_command.getBytes("UTF8"));
 };
return "";
}
public static String  _clear_passthrough_usb() throws Exception{
mostCurrent._usb_astreams1.Write("<".getBytes("UTF8"));
_delay((int) (200));
return "";
}
/**
 * Spins on DateTime.getNow until at least the given milliseconds have passed; the calling thread
 * does nothing else meanwhile.
 */
public static String  _delay(int _delaytime) throws Exception{
double _st_time_value = 0;
_st_time_value = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
// busy wait for the given number of milliseconds
while ((anywheresoftware.b4a.keywords.Common.DateTime.getNow()-_st_time_value)<_delaytime) {
 }
;
return "";
}
/**
 * Rebuilds the list in the order BI, SE, AI, BO, AO, restarting _lv_pointer at 0 so row positions
 * and the _lv_device and _lv_ch entries stay aligned. BI and BO loop from 1 to count-1, the rest
 * from 0 to count-1. A count of 0, or 1 for BI and BO, therefore adds no rows.
 */
public static String  _display_all_sensor() throws Exception{
int _i = 0;
if (_no_input==1) { 
return "";
 };
mostCurrent._listview1.Clear();
mostCurrent._listview1.getTwoLinesAndBitmap().Label.setTextColor(mostCurrent._main._color_tab_monitoring /*int*/ );
mostCurrent._listview1.getTwoLinesAndBitmap().SecondLabel.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.LightGray);
_lv_pointer = (int) (0);
{
final int step5 = 1;
final int limit5 = (int) (_installed_bi_box_num-1);
for (_i = (int) (1); (step5 > 0 && _i <= limit5) || (step5 < 0 && _i >= limit5); _i = ((int)(0 + _i + step5)) ) {
_get_status(_i,"BI");
 }
};
{
final int step7 = 1;
final int limit7 = (int) (_installed_sensor_num-1);
for (_i = (int) (0); (step7 > 0 && _i <= limit7) || (step7 < 0 && _i >= limit7); _i = ((int)(0 + _i + step7)) ) {
_get_status(_i,"SE");
 }
};
{
final int step9 = 1;
final int limit9 = (int) (_installed_ai_box_num-1);
for (_i = (int) (0); (step9 > 0 && _i <= limit9) || (step9 < 0 && _i >= limit9); _i = ((int)(0 + _i + step9)) ) {
_get_status(_i,"AI");
 }
};
{
final int step11 = 1;
final int limit11 = (int) (_installed_relay_box_num-1);
for (_i = (int) (1); (step11 > 0 && _i <= limit11) || (step11 < 0 && _i >= limit11); _i = ((int)(0 + _i + step11)) ) {
_get_status(_i,"BO");
 }
};
{
final int step13 = 1;
final int limit13 = (int) (_installed_ao_box_num-1);
for (_i = (int) (0); (step13 > 0 && _i <= limit13) || (step13 < 0 && _i >= limit13); _i = ((int)(0 + _i + step13)) ) {
_get_status(_i,"AO");
 }
};
return "";
}
/**
 * Stops the timer before the final '<' write and the close, so no later tick runs.
 */
public static String  _end_process() throws Exception{
_start_reading_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_clear_passthrough_usb();
mostCurrent._usb_astreams1.Close();
mostCurrent._activity.Finish();
return "";
}
/**
 * Reads the two characters at _d_pointer as one byte value and moves on by two; an invalid pair
 * yields 255 from _asc2hex.
 */
public static int  _get_hexvalue() throws Exception{
int _tmp = 0;
_tmp = _asc2hex(anywheresoftware.b4a.keywords.Common.BytesToString(_rx_message,_d_pointer,(int) (2),"UTF8"));
_d_pointer = (int) (_d_pointer+2);
return _tmp;
}
/**
 * Big-endian, since Java evaluates the left call first: "012C" gives 1*256+44 = 300.
 */
public static long  _get_intvalue() throws Exception{
return (long) (_get_hexvalue()*256+_get_hexvalue());
}
/**
 * Eight hex characters, high four first: "0000012C" gives 0*65536+300 = 300.
 */
public static long  _get_longvalue() throws Exception{
return (long) (_get_intvalue()*65536+_get_intvalue());
}
/**
 * Advances to the next box of the current kind, and hands over to _check_next_device once the
 * index reaches that kind's count. With 3 AI boxes, leaving box 2 makes the index 3, which moves
 * on to the next kind.
 */
public static String  _get_next_device() throws Exception{
_current_box = (int) (_current_box+1);
if (_installed_bi_box_num!=1 && (_device_id).equals("BI")) { 
if (_current_box>=_installed_bi_box_num) { 
_check_next_device();
return "";
 };
 };
if (_installed_sensor_num!=0 && (_device_id).equals("SE")) { 
if (_current_box>=_installed_sensor_num) { 
_check_next_device();
return "";
 };
 };
if (_installed_ai_box_num!=0 && (_device_id).equals("AI")) { 
if (_current_box>=_installed_ai_box_num) { 
_check_next_device();
return "";
 };
 };
if (_installed_relay_box_num!=1 && (_device_id).equals("BO")) { 
if (_current_box>=_installed_relay_box_num) { 
_check_next_device();
return "";
 };
 };
if (_installed_ao_box_num!=0 && (_device_id).equals("AO")) { 
if (_current_box>=_installed_ao_box_num) { 
_check_next_device();
return "";
 };
 };
return "";
}
/**
 * Formats replied over sent with the pass rate rounded to two decimals; 2 replied of 3 sent gives
 * "2 / 3  Pass Rate: 66.67%". Both counters at zero read as N/A.
 */
public static String  _get_qos(long _replied,long _sent) throws Exception{
double _qos = 0;
if (_replied==0 && _sent==0) { 
return " N/A";
 };
// both counters at 1000000 mark a device that did not reply
if (_replied==1000000 && _sent==1000000) { 
return " OFFLINE";
 };
// Multiplies the long count before dividing by the double, so 2*100/3.0 = 66.666... before
// rounding.
_qos = (_replied*100)/(double)_sent;
return BA.NumberToString(_replied)+" / "+BA.NumberToString(_sent)+"  Pass Rate: "+BA.NumberToString(anywheresoftware.b4a.keywords.Common.Round2(_qos,(int) (2)))+"%";
}
/**
 * Records the row's kind and channel at _lv_pointer before adding the row, then builds the row
 * text from the device name and its counters. A box counts as disabled when none of its flags
 * equals _enabled_id; BI and BO boxes have four flags, AI and AO boxes eight. A sensor has one
 * flag, compared directly.
 */
public static String  _get_status(int _channel,String _chip_id) throws Exception{
_lv_device[_lv_pointer] = _chip_id;
_lv_ch[_lv_pointer] = _channel;
_lv_pointer = (int) (_lv_pointer+1);
if ((_chip_id).equals("BI")) { 
_glb_str_name = mostCurrent._submodule._get_bi_name /*String*/ (mostCurrent.activityBA,_channel,(int) (0));
_glb_str_name = _glb_str_name+": "+_get_qos(mostCurrent._main._bi_box[_channel].rev_poll_ok_counter /*long*/ ,mostCurrent._main._bi_box[_channel].rev_poll_me_counter /*long*/ );
if (mostCurrent._main._rom_bi_box[_channel].Flag[(int) (0)]!=_enabled_id && mostCurrent._main._rom_bi_box[_channel].Flag[(int) (1)]!=_enabled_id && mostCurrent._main._rom_bi_box[_channel].Flag[(int) (2)]!=_enabled_id && mostCurrent._main._rom_bi_box[_channel].Flag[(int) (3)]!=_enabled_id) { 
mostCurrent._listview1.AddTwoLinesAndBitmap(BA.ObjectToCharSequence(_glb_str_name),BA.ObjectToCharSequence("The BI-Box is disabled. Replied / Polled Packets"),(android.graphics.Bitmap)(mostCurrent._imgp.getObject()));
return "";
 };
mostCurrent._listview1.AddTwoLinesAndBitmap(BA.ObjectToCharSequence(_glb_str_name),BA.ObjectToCharSequence("Replied / Polled Packets"),(android.graphics.Bitmap)(mostCurrent._imgp.getObject()));
 }else if((_chip_id).equals("AI")) { 
_glb_str_name = mostCurrent._submodule._get_ai_name /*String*/ (mostCurrent.activityBA,_channel,(int) (0));
_glb_str_name = _glb_str_name+": "+_get_qos(mostCurrent._main._ai_box[_channel].rev_poll_ok_counter /*long*/ ,mostCurrent._main._ai_box[_channel].rev_poll_me_counter /*long*/ );
if (mostCurrent._main._rom_ai_box[_channel].Flag[(int) (0)]!=_enabled_id && mostCurrent._main._rom_ai_box[_channel].Flag[(int) (1)]!=_enabled_id && mostCurrent._main._rom_ai_box[_channel].Flag[(int) (2)]!=_enabled_id && mostCurrent._main._rom_ai_box[_channel].Flag[(int) (3)]!=_enabled_id && mostCurrent._main._rom_ai_box[_channel].Flag[(int) (4)]!=_enabled_id && mostCurrent._main._rom_ai_box[_channel].Flag[(int) (5)]!=_enabled_id && mostCurrent._main._rom_ai_box[_channel].Flag[(int) (6)]!=_enabled_id && mostCurrent._main._rom_ai_box[_channel].Flag[(int) (7)]!=_enabled_id) { 
mostCurrent._listview1.AddTwoLinesAndBitmap(BA.ObjectToCharSequence(_glb_str_name),BA.ObjectToCharSequence("The AI-Box Is disabled. Replied / Polled Packets"),(android.graphics.Bitmap)(mostCurrent._imgp.getObject()));
return "";
 };
mostCurrent._listview1.AddTwoLinesAndBitmap(BA.ObjectToCharSequence(_glb_str_name),BA.ObjectToCharSequence("Replied vs. Polled Packets"),(android.graphics.Bitmap)(mostCurrent._imgp.getObject()));
 }else if((_chip_id).equals("SE")) { 
_glb_str_name = mostCurrent._submodule._get_sensor_name /*String*/ (mostCurrent.activityBA,_channel);
_glb_str_name = _glb_str_name+": "+_get_qos(mostCurrent._main._sensor[_channel].rev_poll_ok_counter /*long*/ ,mostCurrent._main._sensor[_channel].rev_poll_me_counter /*long*/ );
if (mostCurrent._main._rom_sensor[_channel].Flag==_enabled_id) { 
mostCurrent._listview1.AddTwoLinesAndBitmap(BA.ObjectToCharSequence(_glb_str_name),BA.ObjectToCharSequence("Replied vs. Polled Packets"),(android.graphics.Bitmap)(mostCurrent._imgp.getObject()));
 }else {
mostCurrent._listview1.AddTwoLinesAndBitmap(BA.ObjectToCharSequence(_glb_str_name),BA.ObjectToCharSequence("The Sensor is disabled. Replied / Polled Packets"),(android.graphics.Bitmap)(mostCurrent._imgp.getObject()));
 };
 }else if((_chip_id).equals("AO")) { 
_glb_str_name = mostCurrent._submodule._get_ao_name /*String*/ (mostCurrent.activityBA,_channel,(int) (0));
_glb_str_name = _glb_str_name+": "+_get_qos(mostCurrent._main._ao_box[_channel].rev_poll_ok_counter /*long*/ ,mostCurrent._main._ao_box[_channel].rev_poll_me_counter /*long*/ );
if (mostCurrent._main._rom_ao_box[_channel].Flag[(int) (0)]!=_enabled_id && mostCurrent._main._rom_ao_box[_channel].Flag[(int) (1)]!=_enabled_id && mostCurrent._main._rom_ao_box[_channel].Flag[(int) (2)]!=_enabled_id && mostCurrent._main._rom_ao_box[_channel].Flag[(int) (3)]!=_enabled_id && mostCurrent._main._rom_ao_box[_channel].Flag[(int) (4)]!=_enabled_id && mostCurrent._main._rom_ao_box[_channel].Flag[(int) (5)]!=_enabled_id && mostCurrent._main._rom_ao_box[_channel].Flag[(int) (6)]!=_enabled_id && mostCurrent._main._rom_ao_box[_channel].Flag[(int) (7)]!=_enabled_id) { 
mostCurrent._listview1.AddTwoLinesAndBitmap(BA.ObjectToCharSequence(_glb_str_name),BA.ObjectToCharSequence("The AO-Box is disabled. Replied / Polled Packets"),(android.graphics.Bitmap)(mostCurrent._imgp.getObject()));
return "";
 };
mostCurrent._listview1.AddTwoLinesAndBitmap(BA.ObjectToCharSequence(_glb_str_name),BA.ObjectToCharSequence("Replied vs. Polled Packets"),(android.graphics.Bitmap)(mostCurrent._imgp.getObject()));
 }else if((_chip_id).equals("BO")) { 
_glb_str_name = mostCurrent._submodule._get_relay_name /*String*/ (mostCurrent.activityBA,_channel,(int) (0));
_glb_str_name = _glb_str_name+": "+_get_qos(mostCurrent._main._relay_box[_channel].rev_poll_ok_counter /*long*/ ,mostCurrent._main._relay_box[_channel].rev_poll_me_counter /*long*/ );
if (mostCurrent._main._rom_relay_box[_channel].Flag[(int) (0)]!=_enabled_id && mostCurrent._main._rom_relay_box[_channel].Flag[(int) (1)]!=_enabled_id && mostCurrent._main._rom_relay_box[_channel].Flag[(int) (2)]!=_enabled_id && mostCurrent._main._rom_relay_box[_channel].Flag[(int) (3)]!=_enabled_id) { 
mostCurrent._listview1.AddTwoLinesAndBitmap(BA.ObjectToCharSequence(_glb_str_name),BA.ObjectToCharSequence("The BO-Box is disabled. Replied / Polled Packets"),(android.graphics.Bitmap)(mostCurrent._imgp.getObject()));
return "";
 };
mostCurrent._listview1.AddTwoLinesAndBitmap(BA.ObjectToCharSequence(_glb_str_name),BA.ObjectToCharSequence("Replied vs. Polled Packets"),(android.graphics.Bitmap)(mostCurrent._imgp.getObject()));
 };
return "";
}
/**
 * Resets the per-instance state on every creation: 2048-byte receive and message buffers, 400 list
 * slots, new view wrappers for the layout to bind, a new serial object and _enabled_id of 1. The
 * timer belongs to _process_globals and is not touched here.
 */
public static String  _globals() throws Exception{
_comm_status = 0;
mostCurrent._usb_astreams1 = new anywheresoftware.b4a.objects.usb.felUsbSerial();
_glb_str_name = "";
_current_box = 0;
_installed_bi_box_num = 0;
_installed_sensor_num = 0;
_installed_ai_box_num = 0;
_installed_relay_box_num = 0;
_installed_ao_box_num = 0;
_buffer_header = 0;
_buffer_tail = 0;
_rx_buf = new byte[(int) (2048)];
_re_buf_len = (int) (2048);
_rx_message = new byte[(int) (2048)];
_rx_msg_num = 0;
_lv_device = new String[(int) (400)];
java.util.Arrays.fill(_lv_device,"");
_lv_ch = new int[(int) (400)];
_lv_pointer = 0;
_no_input = 0;
_device_id = "";
mostCurrent._ao_box_info = new _ai_box_cal_info2();
mostCurrent._lbcal_ao = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._btndigiup3 = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._imgp = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
mostCurrent._btnexitwifi = new anywheresoftware.b4a.objects.ButtonWrapper();
_key_st = 0;
_d_pointer = 0;
_enabled_id = (byte) (1);
_current_device_name = "";
mostCurrent._listview1 = new anywheresoftware.b4a.objects.ListViewWrapper();
return "";
}
/**
 * Renders the low byte of the value as two uppercase hex characters, adding 48 for digits 0-9 and
 * 55 for 10-15. For 223, the digits are 13 and 15, which give "DF".
 */
public static String  _hex2asc(int _value) throws Exception{
byte _hb = 0;
byte _lb = 0;
_value = (int) (_value%256);
// The byte cast truncates the double division, so 223/16.0 = 13.94 gives 13.
_hb = (byte) (_value/(double)16);
_lb = (byte) (_value%16);
if (_hb<10) { 
_hb = (byte) (_hb+48);
 }else {
_hb = (byte) (_hb+55);
 };
if (_lb<10) { 
_lb = (byte) (_lb+48);
 }else {
_lb = (byte) (_lb+55);
 };
return BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(_hb))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(_lb));
}
/**
 * After Yes, stores the tapped position in _lv_pointer and sets status 6, so the next tick clears
 * that row's device. _display_all_sensor later resets _lv_pointer.
 */
public static String  _listview1_itemclick(int _position,Object _value) throws Exception{
if (_no_input==0) { 
if (anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("The device QoS will be reset to Zero, Continue? "),BA.ObjectToCharSequence("Warn"),"Yes","","No",(Bitmap) anywheresoftware.b4a.keywords.Common.Null,mostCurrent.activityBA)==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
_lv_pointer = _position;
_comm_status = (int) (6);
 };
 };
return "";
}
/**
 * Uses only the first USB device that main's manager reports. Without permission it requests it
 * and returns, so the port opens only on a later call. With permission, it closes any open port
 * and reopens it at 19200 baud, 8 data bits and 2 stop bits. The event prefix serial routes
 * incoming data to _serial_dataavailable.
 */
public static String  _open_usb_port() throws Exception{
anywheresoftware.b4a.objects.usb.UsbManagerWrapper.UsbDeviceWrapper _usbdevice = null;
anywheresoftware.b4a.keywords.Common.LogImpl("036110338","Open USB Port...",0);
if (mostCurrent._main._manager.GetDevices().length==0) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("No connected usb devices."),anywheresoftware.b4a.keywords.Common.False);
 }else {
_usbdevice = new anywheresoftware.b4a.objects.usb.UsbManagerWrapper.UsbDeviceWrapper();
_usbdevice = mostCurrent._main._manager.GetDevices()[(int) (0)];
if (mostCurrent._main._manager.HasPermission(_usbdevice.getObject())==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Please allow connection and click again."),anywheresoftware.b4a.keywords.Common.False);
mostCurrent._main._manager.RequestPermission(_usbdevice.getObject());
 }else {
if (mostCurrent._usb_astreams1.IsInitialized()) { 
mostCurrent._usb_astreams1.Close();
 };
try {
mostCurrent._usb_astreams1.Initialize("serial",_usbdevice.getObject(),(int) (-1));
mostCurrent._usb_astreams1.setBaudRate((int) (19200));
mostCurrent._usb_astreams1.setDataBits((int) (8));
mostCurrent._usb_astreams1.setStopBits((int) (2));
mostCurrent._usb_astreams1.StartReading(processBA);
 } 
       catch (Exception e15) {
			processBA.setLastException(e15);
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("No devices found on USB port! Check USB cable and Cycle the main board power."),BA.ObjectToCharSequence("USB Port"),mostCurrent.activityBA);
 };
 };
 };
return "";
}
/**
 * Runs once per process, so the timer outlives activity instances.
 */
public static String  _process_globals() throws Exception{
_start_reading_timer = new anywheresoftware.b4a.objects.Timer();
return "";
}
/**
 * Builds and sends one poll for the current device, resetting the buffers and setting status 0 so
 * the next tick can tell whether a reply came. Sensors get the fixed body r002D, and boxes get p,
 * the kind and AB. Every frame starts with '>' and the two-digit address and is closed by
 * _add_checksum. For AI box 2, the frame is ">02pAIAB", then the sum 479 % 256 = 223 as "DF", then
 * CR.
 */
public static String  _send_comm_to_sensor() throws Exception{
String _sub_str = "";
int _box = 0;
_box = _current_box;
_buffer_header = (int) (0);
_buffer_tail = (int) (0);
_comm_status = (int) (0);
if ((_device_id).equals("SE")) { 
_current_device_name = mostCurrent._submodule._get_sensor_name /*String*/ (mostCurrent.activityBA,_box);
_sub_str = "r002D";
 }else {
// BI and BO boxes are addressed one below their index
if ((_device_id).equals("BI")) { 
_current_device_name = mostCurrent._submodule._get_bi_name /*String*/ (mostCurrent.activityBA,_box,(int) (0));
_box = (int) (_box-1);
 }else if((_device_id).equals("BO")) { 
_current_device_name = mostCurrent._submodule._get_relay_name /*String*/ (mostCurrent.activityBA,_box,(int) (0));
_box = (int) (_box-1);
 }else if((_device_id).equals("AI")) { 
_current_device_name = mostCurrent._submodule._get_ai_name /*String*/ (mostCurrent.activityBA,_box,(int) (0));
 }else if((_device_id).equals("AO")) { 
_current_device_name = mostCurrent._submodule._get_ao_name /*String*/ (mostCurrent.activityBA,_box,(int) (0));
 };
_sub_str = "p"+_device_id+"AB";
 };
mostCurrent._lbcal_ao.setText(BA.ObjectToCharSequence("Polling "+_current_device_name+" ......"));
_sub_str = _add_checksum(">"+_hex2asc(_box)+_sub_str);
_send_string_to_usb(_sub_str);
_delay((int) (10));
return "";
}
/**
 * Builds an 8-byte frame: '>', two address characters, 'w', the byte 170, two checksum characters
 * over bytes 1 to 4, and CR. Java bytes are signed, so 170 is summed as -86. For channel 255, the
 * sum is 70+70+119-86 = 173, written as "AD".
 */
public static String  _send_sensor_clear_cmd(int _channel) throws Exception{
byte[] _chksum = null;
int _sum = 0;
int _i = 0;
byte[] _send_data = null;
// The four spaces reserve indexes 4 to 7, and each of them is overwritten below.
_send_data = (">"+_hex2asc(_channel)+"w    ").getBytes("UTF8");
// 0xAA is the clear counter command
_send_data[(int) (4)] = (byte) (170);
{
final int step3 = 1;
final int limit3 = (int) (4);
for (_i = (int) (1); (step3 > 0 && _i <= limit3) || (step3 < 0 && _i >= limit3); _i = ((int)(0 + _i + step3)) ) {
_sum = (int) (_sum+_send_data[_i]);
 }
};
_chksum = _hex2asc(_sum%256).getBytes("UTF8");
_send_data[(int) (5)] = _chksum[(int) (0)];
_send_data[(int) (6)] = _chksum[(int) (1)];
_send_data[(int) (7)] = (byte) (13);
mostCurrent._usb_astreams1.Write(_send_data);
return "";
}
/**
 * Logs the whole string before writing; each full 300-character chunk is followed by a 150 ms wait
 * before the remainder.
 */
public static String  _send_string_to_usb(String _sub_str) throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("036175875",_sub_str,0);
if (_sub_str.length()>300) { 
// long strings go out in chunks of 300 characters
while (_sub_str.length()>300) {
mostCurrent._usb_astreams1.Write(_sub_str.substring((int) (0),(int) (300)).getBytes("UTF8"));
_sub_str = _sub_str.substring((int) (300));
_delay((int) (150));
 }
;
mostCurrent._usb_astreams1.Write(_sub_str.getBytes("UTF8"));
 }else {
mostCurrent._usb_astreams1.Write(_sub_str.getBytes("UTF8"));
 };
return "";
}
/**
 * Appends each received byte at _buffer_header, wrapping at 2048, and counts every CR as a pending
 * reply. Parsing then runs until _check_ai_message has cleared the count.
 */
public static String  _serial_dataavailable(byte[] _buffer) throws Exception{
int _i = 0;
{
final int step2 = 1;
final int limit5 = (int) (_buffer.length-1);
for (_i = (int) (0); (step2 > 0 && _i <= limit5) || (step2 < 0 && _i >= limit5); _i = ((int)(0 + _i + step2)) ) {
_rx_buf[_buffer_header] = _buffer[_i];
if (_buffer[_i]==13) { 
_rx_msg_num = (int) (_rx_msg_num+1);
 };
_buffer_header = (int) (_buffer_header+1);
_buffer_header = (int) (_buffer_header%_re_buf_len);
 }
};
while (_rx_msg_num>0) {
_check_ai_message();
 }
;
return "";
}
/**
 * Stores the sentinel pair tested in _get_qos into both counters of the current device; a later
 * reply from that device overwrites it.
 */
public static String  _set_offline_to_device() throws Exception{
if ((_device_id).equals("BI")) { 
mostCurrent._main._bi_box[_current_box].rev_poll_me_counter /*long*/  = (long) (1000000);
mostCurrent._main._bi_box[_current_box].rev_poll_ok_counter /*long*/  = (long) (1000000);
 }else if((_device_id).equals("BO")) { 
mostCurrent._main._relay_box[_current_box].rev_poll_me_counter /*long*/  = (long) (1000000);
mostCurrent._main._relay_box[_current_box].rev_poll_ok_counter /*long*/  = (long) (1000000);
 }else if((_device_id).equals("SE")) { 
mostCurrent._main._sensor[_current_box].rev_poll_me_counter /*long*/  = (long) (1000000);
mostCurrent._main._sensor[_current_box].rev_poll_ok_counter /*long*/  = (long) (1000000);
 }else if((_device_id).equals("AI")) { 
mostCurrent._main._ai_box[_current_box].rev_poll_me_counter /*long*/  = (long) (1000000);
mostCurrent._main._ai_box[_current_box].rev_poll_ok_counter /*long*/  = (long) (1000000);
 }else if((_device_id).equals("AO")) { 
mostCurrent._main._ao_box[_current_box].rev_poll_me_counter /*long*/  = (long) (1000000);
mostCurrent._main._ao_box[_current_box].rev_poll_ok_counter /*long*/  = (long) (1000000);
 };
return "";
}
/**
 * Writes ">W0B02" with its checksum and CR, without waiting for a reply.
 */
public static String  _set_usb_bridge_to_sensor_port() throws Exception{
String _hex_command = "";
_hex_command = ">W0B02";
_hex_command = _add_checksum(_hex_command);
mostCurrent._usb_astreams1.Write(_hex_command.getBytes("UTF8"));
return "";
}
/**
 * The timer is stopped on entry and restarted at the end, so no tick fires while this one, with
 * its blocking waits, runs. An exit request is handled first, then a closed port, then the clear
 * requests; each of these returns without polling, and a clear request sets 800 ms. Otherwise, a
 * status other than 5 means a poll cycle ended, so the list is redrawn and the next device chosen
 * before the poll. The timer then continues at 1200 ms.
 */
public static String  _start_reading_timer_tick() throws Exception{
_start_reading_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
if (_key_st==55) { 
_end_process();
return "";
 };
// Without an open port nothing is sent; the timer keeps running so the exit above is still handled.
if (mostCurrent._usb_astreams1.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
_start_reading_timer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
 };
if (_comm_status==6) { 
_clear_counter();
_start_reading_timer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_start_reading_timer.setInterval((long) (800));
return "";
 };
if (_comm_status==7) { 
_clear_all_counter();
_start_reading_timer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_start_reading_timer.setInterval((long) (800));
return "";
 };
if (_comm_status!=5) { 
// no reply since the last poll
if (_comm_status==0) { 
_set_offline_to_device();
 };
_display_all_sensor();
_get_next_device();
 };
_send_comm_to_sensor();
_start_reading_timer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_start_reading_timer.setInterval((long) (1200));
return "";
}
/**
 * Holds one pair of counters: Initialize sets IsInitialized and zeroes both, and toString lists
 * the fields through BA.TypeToString.
 */
public static class _ai_box_cal_info2{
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
}
