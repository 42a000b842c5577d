/*
 * Android screen for editing display options kept in main._rom_setting: four check boxes, a
 * three-way radio choice, and the five tab label colors. While the screen is open, it polls a USB
 * serial device every 3 seconds. Lifecycle callbacks reach the lowercase underscore handlers
 * through processBA events. _activity_create opens the port, starts the timer and fills the
 * controls from the settings, and _end_process writes them back and closes the screen. Each timer
 * tick resets the ring-buffer indices and sends a checksummed read command. _serial_dataavailable
 * appends replies to _rx_buf, and _check_ai_message consumes frames that start with 'A' and end
 * with CR, checking their two-character hex checksum.
 */
package com.qc.mmi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.CompoundButtonWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.usb.UsbManagerWrapper;
import anywheresoftware.b4a.objects.usb.felUsbSerial;
import anywheresoftware.b4a.samples.httputils2.httputils2service;

import b4a.example.dateutils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class display_config extends Activity implements B4AActivity{
	/**
	 * Set in onCreate and onResume and cleared in onPause unless dontPause is set; every static
	 * handler below reaches views through it, so they only work while an instance is current.
	 */
	public static display_config mostCurrent;
	static boolean afterFirstLayout;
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
     * so only one instance stays alive.
     */
    public static WeakReference<Activity> previousOne;
    public static boolean dontPause;
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
 
/**
 * Created once per process in _process_globals and initialized only on the first _activity_create;
 * each tick sends the read command.
 */
public static Timer _start_reading_ao_timer = null;
/**
 * Ring write index into _rx_buf, advanced by _serial_dataavailable and wrapped modulo _re_buf_len.
 */
public static int _buffer_header = 0;
/**
 * Ring read index, moved past each consumed frame by _check_ai_message; equal to _buffer_header
 * when nothing is pending.
 */
public static int _buffer_tail = 0;
public static byte[] _rx_buf = null;
/**
 * Must equal _rx_buf.length because every ring index is taken modulo it; _globals sets both to
 * 2048.
 */
public static int _re_buf_len = 0;
public static byte[] _rx_message = null;
/**
 * Count of carriage returns received but not yet consumed, i.e. frames believed complete in the
 * ring.
 */
public static int _rx_msg_num = 0;
/**
 * Read position in _rx_message for _get_hexvalue; _assign_ai_info sets it to 2 after a valid
 * frame.
 */
public static int _d_pointer = 0;
/**
 * Byte values written into the settings for off and on; _globals sets them to 0 and 1.
 */
public static byte _disabled_id = (byte) 0;
public static byte _enabled_id = (byte) 0;
    public Common __c = null;
public felUsbSerial _usb_astreams1 = null;
public ButtonWrapper _btnexitwifi = null;
public LabelWrapper _label1 = null;
public LabelWrapper _label2 = null;
public LabelWrapper _label3 = null;
public LabelWrapper _label4 = null;
public LabelWrapper _label5 = null;
public LabelWrapper _label6 = null;
public CompoundButtonWrapper.CheckBoxWrapper _checkbox1 = null;
public CompoundButtonWrapper.CheckBoxWrapper _checkbox2 = null;
public CompoundButtonWrapper.CheckBoxWrapper _checkbox3 = null;
public CompoundButtonWrapper.CheckBoxWrapper _checkbox4 = null;
public CompoundButtonWrapper.RadioButtonWrapper _radiobutton1 = null;
public CompoundButtonWrapper.RadioButtonWrapper _radiobutton2 = null;
public CompoundButtonWrapper.RadioButtonWrapper _radiobutton3 = null;
public dateutils _dateutils = null;
public httputils2service _httputils2service = null;
public main _main = null;
public boot _boot = null;
public starter _starter = null;
public q_view _q_view = null;
public cal_ao _cal_ao = null;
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
public endurancetest _endurancetest = null;
public failsafe_relay _failsafe_relay = null;
public filetranser _filetranser = null;
public help_tips _help_tips = null;
public mailmod _mailmod = null;
public select_email _select_email = null;
public self_prog _self_prog = null;
public submodule _submodule = null;
public usb_port _usb_port = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        mostCurrent = this;
		// processBA is built once per process; later creations reuse it and finish any earlier
		// instance still held in previousOne.
		if (processBA == null) {
			processBA = new BA(getApplicationContext(), null, null, "com.qc.mmi", "com.qc.mmi.display_config");
			processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
            
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (display_config).");
				p.finish();
			}
		}
        // The instance counts as paused until afterFirstLayout raises the resume event.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        if (fullScreen) {
        	getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,   
        			android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }   
        
		processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Polls every 5 ms until the root layout has a non-zero width, then pins the layout params to
	 * the measured size and runs afterFirstLayout; the afterFirstLayout flag prevents a second
	 * run, and a null mostCurrent ends polling.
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
	 * Builds the per-instance context, then runs a fixed sequence: process globals, globals (which
	 * calls _globals to allocate buffers and views), activity_create with the first-time flag, and
	 * activity_resume. The second mostCurrent check skips the resume if another instance became
	 * current during activity_create.
	 */
	private void afterFirstLayout() {
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "com.qc.mmi", "com.qc.mmi.display_config");
        
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        // View ids restart at 0 for each new layout.
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "com.qc.mmi.display_config", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
        }
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (display_config) Create " + (isFirst ? "(first time)" : "") + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		// Cleared only after activity_create, so _activity_create sees true once per process.
		isFirst = false;
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (display_config) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // invalidateOptionsMenu is looked up by reflection and only on API 11 or later; failures
        // are printed, not thrown.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
			try {
				android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    }
	/**
	 * Items queued here become real menu entries in onCreateOptionsMenu; the list is created
	 * lazily and stays null if nothing is added.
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
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
			e.printStackTrace();
		}
        // A hook returning true takes over menu creation; with no queued items the method returns
        // false and no menu is shown.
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
			// Each item raises "<eventname>_click" with the event name lowercased.
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
		
		return true;
	}   
 @Override
 public boolean onOptionsItemSelected(android.view.MenuItem item) {
    // The id tested here is the one the code treats as the action-bar home button; it raises
    // activity_actionbarhomeclick and consumes the click, other items get default handling.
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
		public boolean onMenuItemClick(android.view.MenuItem item) {
			processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    public static Class<?> getObject() {

		return display_config.class;
	}
    /**
     * Raises activity_keypress for a key code; a null or true result consumes the key. A false
     * result for the back key finishes the activity, and for other keys lets onKeyDown fall back
     * to default handling.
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
			if (keyCode == KeyEvent.KEYCODE_BACK && android.os.Build.VERSION.SDK_INT >= 18) {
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
        if (_activity == null)
            return;
        if (this != mostCurrent)
			return;
		anywheresoftware.b4a.Msgbox.dismiss(true);
        if (!dontPause)
            BA.LogInfo("** Activity (display_config) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        else
            BA.LogInfo("** Activity (display_config) Pause event (activity is not paused). **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        if (!dontPause) {
            processBA.setActivityPaused(true);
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
        // During first creation activityBA is null, and afterFirstLayout raises activity_resume
        // itself.
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
		}
        processBA.runHook("onresume", this, null);
	}
	/**
	 * Holds the instance weakly and raises activity_resume only if that same instance is still
	 * mostCurrent when the posted message runs, so a resume queued before a pause or replacement
	 * is dropped.
	 */
	private static class ResumeMessage implements Runnable {
		private final WeakReference<Activity> activity;
        public ResumeMessage(Activity activity) {
            this.activity = new WeakReference<Activity>(activity);
        }

		public void run() {
            display_config mc = mostCurrent;
            if (mc == null || mc != activity.get())
                return;
            processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (display_config) Resume **");
            if (mc != mostCurrent)
                return;
		    processBA.raiseEvent(mc._activity, "activity_resume", (Object[])null);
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
 * Raises one activity_permissionresult per permission; a grant result of 0
 * (PackageManager.PERMISSION_GRANTED) is passed as true, anything else as false.
 */
public void onRequestPermissionsResult(int requestCode,
    String permissions[], int[] grantResults) {
for (int i = 0;i < permissions.length;i++) {
Object[] o;
if (grantResults[i] == 0)
o = new Object[] {permissions[i], true};
else
o = new Object[] {permissions[i], false};
processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
}

}
/**
 * Delegates to the static initializeProcessGlobals of the package's main class, found by
 * reflection; any failure, including a missing class or method, is rethrown unchecked.
 */
public static void initializeProcessGlobals() {
             try {
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, (Object[])null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
    }
public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.LoadLayout("display_config2",mostCurrent.activityBA);
_open_usb_port();
// The timer lives for the whole process, so it is initialized only once but enabled on every
// create.
if (_firsttime) {
_start_reading_ao_timer.Initialize(processBA,"Start_Reading_AO_Timer",3000);
 };
_start_reading_ao_timer.setEnabled(true);
// Version display wins: if both Display_Version_ID and Display_QOS_ID are enabled, only
// radiobutton2 is checked; if neither is, radiobutton1 is.
if (mostCurrent._main._rom_setting.Display_Version_ID==_enabled_id) {
mostCurrent._radiobutton1.setChecked(false);
mostCurrent._radiobutton2.setChecked(true);
mostCurrent._radiobutton3.setChecked(false);
}else if(mostCurrent._main._rom_setting.Display_QOS_ID==_enabled_id) {
mostCurrent._radiobutton1.setChecked(false);
mostCurrent._radiobutton2.setChecked(false);
mostCurrent._radiobutton3.setChecked(true);
}else {
mostCurrent._radiobutton1.setChecked(true);
mostCurrent._radiobutton2.setChecked(false);
mostCurrent._radiobutton3.setChecked(false);
};
_display_all_sensor();
mostCurrent._label6.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Green);
mostCurrent._label6.setTextSize((float) (15));
// Shows the address from filetranser._myip twice, the second time with port 5555.
mostCurrent._label6.setText(BA.ObjectToCharSequence("Tips:"+"\n"+"The Controller IP Address Is "+mostCurrent._filetranser._myip+"\n"+"The controller settings and running status can be remotely viewed or printed"+"\n"+"by IExplore or other web browsers."+"\n"+"The link is "+mostCurrent._filetranser._myip+":5555"+"\n"+"If you don't have a WiFi network, the controller can be set to be a hot spot."));
return "";
}
/**
 * Only the back key is handled: a modal Yes/No dialog, and on Yes the USB port is closed and the
 * activity finished, returning false. Every other case returns true, consuming the key. Settings
 * are not stored on this path; only _end_process stores them.
 */
public static boolean  _activity_keypress(int _keycode) throws Exception{
if (_keycode==anywheresoftware.b4a.keywords.Common.KeyCodes.KEYCODE_BACK) {
int _answer = 0;
_answer = anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("Do you really want to quit the program ?"),BA.ObjectToCharSequence("A T T E N T I O N"),"Yes","","No",(Bitmap) anywheresoftware.b4a.keywords.Common.Null,mostCurrent.activityBA);
if (_answer==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) {
mostCurrent._usb_astreams1.Close();
mostCurrent._activity.Finish();
return false;
};
};
return true;
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
// Polling runs only between resume and pause.
_start_reading_ao_timer.setEnabled(false);
return "";
}
public static String  _activity_resume() throws Exception{
_start_reading_ao_timer.setEnabled(true);
return "";
}
/**
 * Appends two uppercase hex checksum characters and a CR. The checksum is the sum of every byte
 * after the first, modulo 256. Example: ">R03" sums 82+48+51=181, hex B5, giving ">R03B5" plus CR.
 */
public static String  _add_checksum(String _cmd) throws Exception{
byte[] _my_decimal = null;
int _i = 0;
int _sum = 0;
_my_decimal = _cmd.getBytes("UTF8");
 //Char to Asc
_sum = 0;
{
final int step2 = 1;
final int limit2 = (int) (_my_decimal.length-1);
_i = (int) (1) ;
for (;_i <= limit2 ;_i = _i + step2 ) {
_sum = (int) (_sum+_my_decimal[_i]);
 }
};
 //Add checksum & <CR>
_cmd = _cmd+_hex2asc((int) (_sum%256))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(13));
return _cmd;
}
/**
 * Converts two uppercase hex characters to 0..255. Letters at 'A' (65) and above map by
 * subtracting 55, other characters by subtracting 48. Example: "3F" gives 3*16+15=63. A digit
 * outside 0-15, such as from a lowercase letter, returns 255. The input must hold at least 2
 * bytes.
 */
public static int  _asc2hex(String _hex_string) throws Exception{
byte[] _my_decimal = null;
_my_decimal = _hex_string.getBytes("UTF8");
if (_my_decimal[0]>=65) {
_my_decimal[0] = (byte) (_my_decimal[0]-55);
}else {
_my_decimal[0] = (byte) (_my_decimal[0]-48);
};
if (_my_decimal[1]>=65) {
_my_decimal[1] = (byte) (_my_decimal[1]-55);
}else {
_my_decimal[1] = (byte) (_my_decimal[1]-48);
};
 //Return 255 unless both digits are valid
if (_my_decimal[0]>=0 && _my_decimal[0]<16 && _my_decimal[1]>=0 && _my_decimal[1]<16) {
return (int) (_my_decimal[0]*16+_my_decimal[1]);
}else {
return (int) (255);
}
}
/**
 * After a valid frame, points the parser two characters into _rx_message and clears the frame
 * counter, which ends the drain loop in _serial_dataavailable even if more frames are buffered.
 */
public static String  _assign_ai_info() throws Exception{
_d_pointer = (int) (2);
_rx_msg_num = (int) (0);
return "";
}
public static String  _btnexitwifi_click() throws Exception{
_end_process();
return "";
}
/**
 * Consumes frames from _buffer_tail while _rx_msg_num is positive. An 'A' directly followed by CR
 * is skipped and the counter cleared. A frame with a matching checksum calls _assign_ai_info,
 * which clears it. A mismatch is skipped and the counter decremented. Any other byte at the tail
 * discards everything up to _buffer_header and clears it. Every path clears or decrements the
 * counter, so the loop ends.
 */
public static String  _check_ai_message() throws Exception{
int _tracking_tail = 0;
String _crc_string = "";
int _temp_check_sum = 0;
int _my_ch = 0;
int _i = 0;
while (_rx_msg_num>0) {
_i = (int) (0);
if (_rx_buf[_buffer_tail]==65) {
 //The message e.g. = A 22 12 20 14 00 00 ......someting data.......<CR>
_tracking_tail = (int) ((_buffer_tail+1)%_re_buf_len);
if (_rx_buf[((_tracking_tail)%_re_buf_len)]==13) {
_buffer_tail = (int) ((_tracking_tail+1)%_re_buf_len);
_rx_msg_num = (int) (0);
return "";
};
_temp_check_sum = (int) (0);
// Copies payload bytes into _rx_message from index 0 while summing them; the sum includes the two
// checksum characters, which are subtracted afterwards.
while (_rx_buf[_tracking_tail]!=13) {
 //compute check sum
_rx_message[_i] = _rx_buf[_tracking_tail];
_temp_check_sum = (int) (_temp_check_sum+_rx_buf[_tracking_tail]);
_tracking_tail = (int) ((_tracking_tail+1) % _re_buf_len);
_i = (int) (_i+1);
 //cut overlong messages by forcing a <CR>
if (_i>999) {
_rx_buf[_tracking_tail] = (byte) (13);
};
 };
_rx_message[_i] = _rx_buf[_tracking_tail];
 //get the most recent <CR>
if (_tracking_tail<3) {
_tracking_tail = (int) (_tracking_tail+_re_buf_len);
};
_crc_string = BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(_rx_buf[(((_tracking_tail-2) % _re_buf_len))]))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(_rx_buf[(((_tracking_tail-1) % _re_buf_len))]));
// Checksum covers the leading 'A' (65) plus every payload byte except the two checksum characters.
// Example: "A12A4" then CR sums 49+50+65+52=216, minus 65 and 52 gives 99, plus 65 gives 164, and
// _asc2hex("A4") is 164, so the frame is accepted.
_my_ch = (int) ((_temp_check_sum-_rx_buf[(((_tracking_tail-2) % _re_buf_len))]-_rx_buf[(((_tracking_tail-1) % _re_buf_len))]+65)%256);
if (_my_ch==_asc2hex(_crc_string)) {
_assign_ai_info();
_buffer_tail = (int) ((_tracking_tail+1)%_re_buf_len);
}else {
 //invalid message, throw it away
_buffer_tail = (int) ((_tracking_tail+1)%_re_buf_len);
_rx_msg_num = (int) (_rx_msg_num-1);
 };
}else {
_buffer_tail = _buffer_header;
_rx_msg_num = (int) (0);
 }
;
 };
return "";
}
/**
 * Sends a single "<"; the wait keeps the calling thread busy, so nothing else runs on it for those
 * 200 ms.
 */
public static String  _clear_passthrough_usb() throws Exception{
byte[] _new_packet = null;
double _start_time = 0;
_new_packet = "<".getBytes("UTF8");
mostCurrent._usb_astreams1.Write(_new_packet);
_start_time = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
 //busy wait for 200 ms
do {
} while (!(anywheresoftware.b4a.keywords.Common.DateTime.getNow()-_start_time>200));
return "";
}
/**
 * Makes the controls match main._rom_setting: each box is cleared, then checked only if its
 * setting equals the enabled id, with Display_Alarm_Screen compared case-insensitively to "YES".
 * It also repaints the five labels in their tab colors, which is why each color handler calls it.
 */
public static String  _display_all_sensor() throws Exception{
 //clear the checkbox selections
mostCurrent._checkbox1.setChecked(false);
mostCurrent._checkbox2.setChecked(false);
mostCurrent._checkbox3.setChecked(false);
mostCurrent._checkbox4.setChecked(false);
if (mostCurrent._main._rom_setting.Display_Disabled ==_enabled_id ) {
mostCurrent._checkbox1.setChecked(true);
 };
if (mostCurrent._main._rom_setting.AI_Display_Negative==_enabled_id) {
mostCurrent._checkbox2.setChecked(true);
 };
if (mostCurrent._main._rom_setting.AI_Display_Offline==_enabled_id) {
mostCurrent._checkbox3.setChecked(true);
 };
if (mostCurrent._main._rom_setting.Display_Alarm_Screen.toUpperCase().equals("YES")) {
mostCurrent._checkbox4.setChecked(true);
 };
mostCurrent._label1.setTextColor(mostCurrent._main._color_tab_monitoring);
mostCurrent._label2.setTextColor(mostCurrent._main._color_tab_setup);
mostCurrent._label3.setTextColor(mostCurrent._main._color_tab_testing);
mostCurrent._label4.setTextColor(mostCurrent._main._color_tab_datalogging);
mostCurrent._label5.setTextColor(mostCurrent._main._color_tab_system);
return "";
}
/**
 * Inverse of _display_all_sensor, followed by setting main._save_system_id to 1, stopping the
 * timer, closing the port and finishing. If no radio button is checked, the version and QOS ids
 * keep their old values.
 */
public static String  _end_process() throws Exception{
 //Store the display settings
if (mostCurrent._checkbox1.getChecked()==true) {
mostCurrent._main._rom_setting.Display_Disabled =_enabled_id;
}else {
mostCurrent._main._rom_setting.Display_Disabled =_disabled_id;
 };
if (mostCurrent._checkbox2.getChecked()==true) {
mostCurrent._main._rom_setting.AI_Display_Negative =_enabled_id;
}else {
mostCurrent._main._rom_setting.AI_Display_Negative =_disabled_id;
 };
if (mostCurrent._checkbox3.getChecked()==true) {
mostCurrent._main._rom_setting.AI_Display_Offline =_enabled_id;
}else {
mostCurrent._main._rom_setting.AI_Display_Offline =_disabled_id;
 };
if (mostCurrent._checkbox4.getChecked()==true) {
mostCurrent._main._rom_setting.Display_Alarm_Screen ="YES";
}else {
mostCurrent._main._rom_setting.Display_Alarm_Screen ="NO";
 };
if (mostCurrent._radiobutton1.getChecked()) {
mostCurrent._main._rom_setting.Display_Version_ID =_disabled_id;
mostCurrent._main._rom_setting.Display_QOS_ID =_disabled_id;
}else if(mostCurrent._radiobutton2.getChecked()) {
mostCurrent._main._rom_setting.Display_Version_ID =_enabled_id;
mostCurrent._main._rom_setting.Display_QOS_ID =_disabled_id;
}else if(mostCurrent._radiobutton3.getChecked()) {
mostCurrent._main._rom_setting.Display_Version_ID =_disabled_id;
mostCurrent._main._rom_setting.Display_QOS_ID =_enabled_id;
};
mostCurrent._main._save_system_id =1;
_start_reading_ao_timer.setEnabled(false);
mostCurrent._usb_astreams1.Close();
mostCurrent._activity.Finish();
return "";
}
/**
 * Parses the two characters at _d_pointer in _rx_message and advances by 2, so successive calls
 * read consecutive fields. Example: "3F" at positions 2 and 3 gives 63 and leaves the pointer at
 * 4.
 */
public static int  _get_hexvalue() throws Exception{
String _my_hex_string = "";
int _my_value = 0;
_my_hex_string = anywheresoftware.b4a.keywords.Common.BytesToString(_rx_message,_d_pointer,(int) (2),"UTF8");
_my_value = _asc2hex(_my_hex_string);
_d_pointer = (int) (_d_pointer+2);
 //This pointer used globally
return _my_value;
}
public static long  _get_intvalue() throws Exception{
// Java evaluates the left call first, so the first pair read is the high byte: "12" then "34"
// gives 18*256+52=4660.
return (long) ((_get_hexvalue()*256)+_get_hexvalue());
}
/**
 * Reads 8 hex characters, most significant first. _get_intvalue returns a long, so the product is
 * computed in long and does not overflow.
 */
public static long  _get_longvalue() throws Exception{
return (long) ((_get_intvalue()*65536)+_get_intvalue());
}
/**
 * Runs on every create through the globals event. It reallocates both 2048-byte buffers, zeroes
 * the indices and counter, and replaces the view fields with fresh wrappers. The buffers are
 * static, so any bytes left from an earlier instance are dropped.
 */
public static String  _globals() throws Exception{
mostCurrent._usb_astreams1 = new felUsbSerial();
_buffer_header = (int) (0);
_buffer_tail = (int) (0);
_rx_buf = new byte[(int) (2048)];
_re_buf_len = (int) (2048);
_rx_message = new byte[(int) (2048)];
_rx_msg_num = (int) (0);
mostCurrent._btnexitwifi = new ButtonWrapper();
_d_pointer = (int) (0);
_disabled_id = (byte) (0);
_enabled_id = (byte) (1);
mostCurrent._label1 = new LabelWrapper();
mostCurrent._label2 = new LabelWrapper();
mostCurrent._label3 = new LabelWrapper();
mostCurrent._label4 = new LabelWrapper();
mostCurrent._label5 = new LabelWrapper();
mostCurrent._label6 = new LabelWrapper();
mostCurrent._checkbox1 = new CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._checkbox2 = new CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._checkbox3 = new CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._checkbox4 = new CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._radiobutton1 = new CompoundButtonWrapper.RadioButtonWrapper();
mostCurrent._radiobutton2 = new CompoundButtonWrapper.RadioButtonWrapper();
mostCurrent._radiobutton3 = new CompoundButtonWrapper.RadioButtonWrapper();
return "";
}
/**
 * Inverse of _asc2hex for the low byte: digits 0-9 add 48, 10-15 add 55. Example: 300 mod 256 is
 * 44, which is 2 and 12, giving "2C".
 */
public static String  _hex2asc(int _my_number) throws Exception{
int _my_remainder = 0;
byte _digit1 = (byte) 0;
byte _digit0 = (byte) 0;
_my_remainder = (int) (_my_number%256);
_digit1 = (byte) (_my_remainder/(double)16);
_digit0 = (byte) (_my_remainder%16);
if (_digit1<10) {
_digit1 = (byte) (_digit1+48);
}else {
_digit1 = (byte) (_digit1+55);
 };
if (_digit0<10) {
_digit0 = (byte) (_digit0+48);
}else {
_digit0 = (byte) (_digit0+55);
 };
return BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(_digit1))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(_digit0));
}
/**
 * Opens a color dialog seeded with the monitoring color and keeps the new color only when Enter is
 * chosen, then repaints the labels; the next four handlers do the same for their own tab colors.
 */
public static String  _label1_click() throws Exception{
anywheresoftware.b4a.agraham.dialogs.InputDialog.ColorDialog _mydialog = null;
_mydialog = new anywheresoftware.b4a.agraham.dialogs.InputDialog.ColorDialog();
_mydialog.setRGB(mostCurrent._main._color_tab_monitoring);
if (_mydialog.Show("Color Dialog","Enter","Cancel","",mostCurrent.activityBA,mostCurrent._main._imgenable.getObject())==anywheresoftware.b4a.keywords.constants.DialogResponse.POSITIVE) {
mostCurrent._main._color_tab_monitoring =_mydialog.getRGB();
};
_display_all_sensor();
return "";
}
public static String  _label2_click() throws Exception{
anywheresoftware.b4a.agraham.dialogs.InputDialog.ColorDialog _mydialog = null;
_mydialog = new anywheresoftware.b4a.agraham.dialogs.InputDialog.ColorDialog();
_mydialog.setRGB(mostCurrent._main._color_tab_setup);
if (_mydialog.Show("Color Dialog","Enter","Cancel","",mostCurrent.activityBA,mostCurrent._main._imgenable.getObject())==anywheresoftware.b4a.keywords.constants.DialogResponse.POSITIVE) {
// Unlike the other color handlers, accepting a color here also sets main._save_system_id to 2.
mostCurrent._main._save_system_id =2;
mostCurrent._main._color_tab_setup =_mydialog.getRGB();
};
_display_all_sensor();
return "";
}
public static String  _label3_click() throws Exception{
anywheresoftware.b4a.agraham.dialogs.InputDialog.ColorDialog _mydialog = null;
_mydialog = new anywheresoftware.b4a.agraham.dialogs.InputDialog.ColorDialog();
_mydialog.setRGB(mostCurrent._main._color_tab_testing);
if (_mydialog.Show("Color Dialog","Enter","Cancel","",mostCurrent.activityBA,mostCurrent._main._imgenable.getObject())==anywheresoftware.b4a.keywords.constants.DialogResponse.POSITIVE) {
mostCurrent._main._color_tab_testing =_mydialog.getRGB();
};
_display_all_sensor();
return "";
}
public static String  _label4_click() throws Exception{
anywheresoftware.b4a.agraham.dialogs.InputDialog.ColorDialog _mydialog = null;
_mydialog = new anywheresoftware.b4a.agraham.dialogs.InputDialog.ColorDialog();
_mydialog.setRGB(mostCurrent._main._color_tab_datalogging);
if (_mydialog.Show("Color Dialog","Enter","Cancel","",mostCurrent.activityBA,mostCurrent._main._imgenable.getObject())==anywheresoftware.b4a.keywords.constants.DialogResponse.POSITIVE) {
mostCurrent._main._color_tab_datalogging =_mydialog.getRGB();
};
_display_all_sensor();
return "";
}
public static String  _label5_click() throws Exception{
anywheresoftware.b4a.agraham.dialogs.InputDialog.ColorDialog _mydialog = null;
_mydialog = new anywheresoftware.b4a.agraham.dialogs.InputDialog.ColorDialog();
_mydialog.setRGB(mostCurrent._main._color_tab_system);
if (_mydialog.Show("Color Dialog","Enter","Cancel","",mostCurrent.activityBA,mostCurrent._main._imgenable.getObject())==anywheresoftware.b4a.keywords.constants.DialogResponse.POSITIVE) {
mostCurrent._main._color_tab_system =_mydialog.getRGB();
};
_display_all_sensor();
return "";
}
/**
 * Uses only the first listed USB device. Without permission it shows a toast, requests permission
 * and returns without opening, so opening must be triggered again after the grant. An already open
 * port is closed first. Setup uses 19200 baud, 8 data bits and 2 stop bits, and the "serial"
 * prefix routes incoming data to _serial_dataavailable. A setup failure is recorded and shown in a
 * message box, not thrown.
 */
public static String  _open_usb_port() throws Exception{
UsbManagerWrapper.UsbDeviceWrapper _usbdevice = null;
anywheresoftware.b4a.keywords.Common.LogImpl("042991618","Open USB Port...",0);
if (mostCurrent._main._manager.GetDevices().length==0) {
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("No connected usb devices."),anywheresoftware.b4a.keywords.Common.False);
 }
else {
_usbdevice = new UsbManagerWrapper.UsbDeviceWrapper();
_usbdevice = mostCurrent._main._manager.GetDevices()[(int) (0)];
if (mostCurrent._main._manager.HasPermission((_usbdevice.getObject()))==anywheresoftware.b4a.keywords.Common.False) {
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Please allow connection and click again."),anywheresoftware.b4a.keywords.Common.False);
mostCurrent._main._manager.RequestPermission((_usbdevice.getObject()));
 }else {
if (mostCurrent._usb_astreams1.IsInitialized()) {
mostCurrent._usb_astreams1.Close();
 };
try {
mostCurrent._usb_astreams1.Initialize("serial",(_usbdevice.getObject() ),(int) (-1));
mostCurrent._usb_astreams1.setBaudRate((int) (19200));
mostCurrent._usb_astreams1.setDataBits((byte) (8));
mostCurrent._usb_astreams1.setStopBits((byte) (2));
mostCurrent._usb_astreams1.StartReading(processBA);
} 
       catch (Exception e53) {
			processBA.setLastException(e53);anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("No devices found on USB port! Check USB cable and Cycle the main board power."),BA.ObjectToCharSequence("USB Port"),mostCurrent.activityBA);
};
 }}
;
return "";
}
/**
 * Runs once per process, so the timer object survives activity recreation.
 */
public static String  _process_globals() throws Exception{
_start_reading_ao_timer = new Timer();
return "";
}
/**
 * No checksum or terminator is added here, so callers pass strings already finished by
 * _add_checksum. Example: 650 characters go out as 300, 300 and 50, with a wait after each full
 * chunk; 300 or fewer go out in one write.
 */
public static String  _send_string_to_usb(String _str) throws Exception{
byte[] _new_packet = null;
anywheresoftware.b4a.keywords.Common.LogImpl("043057155",_str,0);
if (_str.length()>300) {
 //send in chunks of 300 characters, 150 ms apart
while (_str.length()>300) {
String _mystr = "";
_mystr = _str.substring((int) (0),(int) (300));
_new_packet = _mystr.getBytes("UTF8");
mostCurrent._usb_astreams1.Write(_new_packet);
_str = _str.substring((int) (300));
double _start_time = 0;
_start_time = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
do {
} while (!(anywheresoftware.b4a.keywords.Common.DateTime.getNow()-_start_time>150));
 }
;
_new_packet = _str.getBytes("UTF8");
mostCurrent._usb_astreams1.Write(_new_packet);
}else {
_new_packet = _str.getBytes("UTF8");
mostCurrent._usb_astreams1.Write(_new_packet);
};
return "";
}
/**
 * Copies each byte into the ring at _buffer_header, wrapping at _re_buf_len, and counts each CR as
 * a finished frame; it then drains frames through _check_ai_message.
 */
public static String  _serial_dataavailable(byte[] _buffer) throws Exception{
int _j = 0;
int _k = 0;
_j = (int) (0);
_k = (int) (_buffer.length-1);
for (int _i = (int) (_j); _i<= _k; _i = (_i + (int) (1))) {
_rx_buf[_buffer_header] = (byte) (_buffer[_i]);
if (_buffer[_i]==13) {
_rx_msg_num = (int) (_rx_msg_num+1);
};
_buffer_header = (int) (_buffer_header+1);
_buffer_header = (int) (_buffer_header % _re_buf_len);
 };
while (_rx_msg_num>0) {
_check_ai_message();
 };
return "";
}
/**
 * Sends in one write, without logging. The sum 87+48+66+48+50=299 wraps to 43, so the bytes are
 * ">W0B022B" plus CR.
 */
public static String  _set_usb_bridge_to_sensor_port() throws Exception{
String _str = "";
byte[] _new_packet = null;
_str = _add_checksum(">W0B02");
_new_packet = _str.getBytes("UTF8");
mostCurrent._usb_astreams1.Write(_new_packet);
return "";
}
/**
 * The timer is off while the command is sent and restarted afterwards, so the next tick is timed
 * from the end of this send.
 */
public static String  _start_reading_ao_timer_tick() throws Exception{
String _str = "";
 //Reading AO every 3000 = 3 sec
_start_reading_ao_timer.setEnabled(false);
 //no open port: nothing is sent, and the timer stays off until the screen resumes
if (mostCurrent._usb_astreams1.IsInitialized()==false) {
return "";
 };
// Resetting both indices drops partial or unread data from the previous poll, so the reply is
// stored from the ring start; _rx_msg_num is left as is.
_buffer_tail = (int) (0);
 //when enabled, need to reset
_buffer_header = (int) (0);
 //when enabled, need to reset
_str = _add_checksum(">R03");
 //Read all AO now
_send_string_to_usb(_str);
_start_reading_ao_timer.setEnabled(true);
_start_reading_ao_timer.setInterval((long) (3000));
return "";
}
}
