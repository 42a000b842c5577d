/*
 * Shows logged controller records on one Android screen, either as HTML tables in two WebViews or
 * as a four-curve chart drawn on stacked canvases with a touch cursor, and keeps a USB serial link
 * that a 3-second timer polls. The Activity methods at the top create one BA per process, wait
 * until the layout has a size, run _globals and then raise activity_create. That sub picks the
 * mode from main._item_selected: 0 gives two tables, 1 gives the chart, and any other value gives
 * one full-width table. Every static sub reaches the widgets through mostCurrent, shares static
 * arrays such as _curveval and _log_ch, and reads or moves the date-range and window fields kept
 * in main. In chart mode a change of time scale, channel, checkbox or page button reloads curves
 * through _get_data_from_datalog, which turns the rows of the one shared cursor _mycur into 480
 * slots per curve before _drawcurves paints them.
 */
package com.qc.mmi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.agraham.reflection.Reflection;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.keywords.constants.KeyCodes;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.CompoundButtonWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ProgressBarWrapper;
import anywheresoftware.b4a.objects.ScrollViewWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.SpinnerWrapper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.WebViewWrapper;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.drawable.ColorDrawable;
import anywheresoftware.b4a.objects.usb.UsbManagerWrapper;
import anywheresoftware.b4a.objects.usb.felUsbSerial;
import anywheresoftware.b4a.samples.httputils2.httputils2service;
import anywheresoftware.b4a.sql.SQL;

import b4a.example.dateutils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Android lifecycle glue plus the screen's subs. Static members are shared by every instance, and
 * the static _ subs act only on the instance that mostCurrent points to.
 */
public class datalog extends Activity implements B4AActivity{
	/**
	 * Set in onCreate and onResume and cleared in onPause unless dontPause is set. Every static
	 * sub dereferences it, so those subs may run only while an instance is current.
	 */
	public static datalog mostCurrent;
	/**
	 * Weak reference to an instance that paused without finishing. The next onCreate finishes that
	 * instance if it is still alive and is not the new one. onDestroy clears it.
	 */
	public static WeakReference<Activity> previousOne;
	/**
	 * When true, onPause still raises activity_pause but keeps the paused flag and mostCurrent
	 * unchanged.
	 */
	public static boolean dontPause;
	/**
	 * Built by the first onCreate of the process and reused by every later instance, so subs and
	 * event routing survive activity recreation.
	 */
	public static BA processBA;
	private static boolean processGlobalsRun;
	/**
	 * Reset to false by each onCreate and set to true by WaitForLayout once the layout has a
	 * width. It stops a second poll from running afterFirstLayout twice.
	 */
	static boolean afterFirstLayout;
	BALayout layout;
	BA activityBA;
	ActivityWrapper _activity;
	ArrayList<B4AMenuItem> menuItems;
	/**
	 * Caches whether the activity_keypress and activity_keyup subs exist. It stays null until the
	 * first key event and then avoids a lookup on every key.
	 */
	private Boolean onKeySubExist = null;
	private Boolean onKeyUpSubExist = null;
	public static final boolean fullScreen = true;
	public static final boolean includeTitle = false;
    /**
     * True only until the first activity_create has been raised in the process; its value is
     * passed as the FirstTime argument.
     */
    static boolean isFirst = true;
    
	
    public static Class<?> getObject() {
		return datalog.class;
	}
    /**
     * The order matters here. The process BA must exist before any hook runs, the window features
     * must be requested before setContentView, and the real start is deferred until the layout has
     * been measured.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mostCurrent = this;
		// On the first creation in the process, the BA is built, its sub table is loaded from this
		// class, and the device density is set once for layout scaling.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "com.qc.mmi", "com.qc.mmi.datalog");
			processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (datalog).");
				p.finish();
			}
		}
        // Stays marked as paused until afterFirstLayout raises the resume event.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
		// Window features have to be requested before any content view is set, which is why this
		// comes before setContentView.
		if (!includeTitle) {
            this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        if (fullScreen) {
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
        			WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        
		// Drops the link to the previous activity BA; afterFirstLayout installs the new one.
		processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
		WaitForLayout wl = new WaitForLayout();
		// The layout poll is started from here, 5 ms later, only when startFromActivity returns
		// true.
		if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Polls every 5 ms until the root layout reports a non-zero width. It then pins the layout
	 * params to the measured size and calls afterFirstLayout exactly once for the current
	 * instance.
	 */
	static class WaitForLayout implements Runnable {
		public void run() {
			// Stops when a previous run already finished or when no instance is current, for
			// example after a pause during the wait.
			if (afterFirstLayout)
				return;
			if (mostCurrent == null)
				return;
            
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			// Fixes the measured pixel size into the layout params so that later percentage-based
			// sizing sees stable values.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	/**
	 * Builds the activity BA and the activity wrapper, runs both globals initialisers, then raises
	 * activity_create followed by activity_resume.
	 */
	private void afterFirstLayout() {
        // A newer instance may have become current during the layout wait; a stale one does
        // nothing.
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "com.qc.mmi", "com.qc.mmi.datalog");
        
        processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        // Resets the view id counter so the views created for this instance are numbered from zero
        // again.
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
		    processBA.raiseEvent2(null, true, "CREATE", true, "com.qc.mmi.datalog", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
		}
        // The process globals must run before _globals, and _globals must run before
        // activity_create, because the create sub loads layouts into the wrappers that _globals
        // allocates.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (datalog) Create " + (isFirst ? "(first time)" : "") + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// activity_create may have finished or replaced this instance, so it is checked again
		// before resuming.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (datalog) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // On API 11 and later the options menu is rebuilt through reflection, so that menu items
        // added during create appear.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
			try {
				android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
	}
	
	
	/**
	 * Collects items for onCreateOptionsMenu; the list is created on the first add.
	 */
	@Override
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	/**
	 * Enables the action-bar home button only when a home-click sub exists. A hook that returns
	 * true takes over the menu. Otherwise each collected item is added with its icon and a click
	 * listener.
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
		for (final B4AMenuItem bmi : menuItems) {
			android.view.MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
            if (android.os.Build.VERSION.SDK_INT >= 11) {
				try {
                    if (bmi.addToBar) {
				        // For items flagged addToBar, setShowAsAction is invoked with 1 through
				        // reflection on API 11 and later.
				        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, 1);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The event name is lowercased with BA.cul, and a click raises that name followed by
			// "_click".
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}

        return true;
	}   
 @Override
 public boolean onOptionsItemSelected(android.view.MenuItem item) {
     // Items with this id raise activity_actionbarhomeclick; every other id goes to the default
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
    // The hook result is ignored, and true is always returned so that the menu stays showable.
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
public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       // The focus event is raised only when the sub exists.
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
   }
	/**
	 * Routes a menu click to its sub and passes the item title as the sender.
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
     * A hook returning true consumes the key. Otherwise, when activity_keypress exists, Back on
     * API 18 and later is deferred with post and reported as handled at once, while other keys are
     * decided immediately by runDirectly.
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
				HandleKeyDelayed hke = new HandleKeyDelayed();
				hke.kc = keyCode;
				BA.handler.post(hke);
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
	 * runDirectly returns true when the key is consumed: on a null result (no value from the sub)
	 * or on true. On false with Back it finishes the activity itself. Example: _activity_keypress
	 * returns True for a volume key, so that key is consumed and super.onKeyDown never sees it.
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
			else if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK) {
				finish();
				return true;
			}
			return false;
		}
		
	}
    
 /**
  * Mirrors onKeyDown for key-up events. It has no deferred path, and a null or true result from
  * activity_keyup consumes the key.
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
		// Stores the new intent so that later getIntent calls return it, not the launching one.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
    }
    /**
     * Ignores pauses that arrive before create has finished, or that belong to an instance which
     * is no longer current. It then closes open message boxes and raises activity_pause with the
     * finishing flag.
     */
    @Override 
	public void onPause() {
		super.onPause();
        if (_activity == null)
            return;
		if (this != mostCurrent)
			return;
		// Dismisses any open message box before the pause event runs.
		anywheresoftware.b4a.Msgbox.dismiss(true);
        if (!dontPause)
            BA.LogInfo("** Activity (datalog) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        else
            BA.LogInfo("** Activity (datalog) Pause event (activity is not paused). **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        // Only a real pause clears mostCurrent, which makes the static subs stop addressing this
        // instance.
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }

        // An instance that pauses without finishing is remembered, so the next onCreate can finish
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
    /**
     * mostCurrent is restored at once. The resume event is posted instead of raised, and it is
     * skipped while activityBA is still null, because afterFirstLayout raises the first resume
     * itself.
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
	 * Holds the resumed instance weakly. It drops the event when that instance was collected or is
	 * no longer current at the time the message runs.
	 */
	private static class ResumeMessage implements Runnable {
		private final WeakReference<Activity> activity;
		public ResumeMessage(Activity activity) {
			this.activity = new WeakReference<Activity>(activity);
		}
		public void run() {
			datalog current = mostCurrent;
			if (current == null || current != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (datalog) Resume **");
		    if (current != mostCurrent)
		        return;
		    processBA.raiseEvent(current._activity, "activity_resume", (Object[])null);
		}
	}
    @Override
	protected void onActivityResult(int requestCode, int resultCode,
	    android.content.Intent data) {
		// Lets the BA deliver the result to the object waiting for it. The hook receives only the
		// request and result codes, not the data intent.
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
       
	}
	/**
	 * Raises the globals sub, which is _globals below and allocates every wrapper and array.
	 */
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
    /**
     * Raises one activity_permissionresult event per permission, with a flag that is true when the
     * grant result equals 0, the platform value for a granted permission.
     */
    public void onRequestPermissionsResult(int requestCode,
        String permissions[], int[] grantResults) {
        for (int i = 0;i < permissions.length;i++) {
            Object[] o = new Object[] {permissions[i], grantResults[i] == 0};
            processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
        }
            
    }

    /**
     * Calls main's initializeProcessGlobals through reflection. Any failure is rethrown unchecked,
     * so the create fails instead of running with unset process globals.
     */
    public static void initializeProcessGlobals() {
        try {
            Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, (Object[]) null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

public Common __c = null;
/**
 * The one cursor shared by all queries. Each _fill_cur_from_database replaces it, and
 * _generate_device_list, _gethtml and _get_data_from_datalog read whatever query ran last, so the
 * order of calls decides what they see.
 */
public SQL.CursorWrapper _mycur = null;
/**
 * Serial port opened by _open_usb_port, written by _send_string_to_usb and closed in
 * _activity_pause.
 */
public felUsbSerial _usb_astreams1 = null;
/**
 * Write index into _rx_buf. It wraps modulo _re_buf_len and is reset to 0 by the timer before each
 * request is sent.
 */
public static int _buffer_header = 0;
public static byte[] _rx_buf = null;
public static int _re_buf_len = 0;
public ButtonWrapper _btnendtime = null;
public ButtonWrapper _btnstarttime = null;
public WebViewWrapper _webviewinput = null;
public WebViewWrapper _webviewoutput = null;
public SpinnerWrapper _spninputch = null;
public SpinnerWrapper _spnoutputch = null;
public static Timer _start_reading_ao_timer = null;
public ProgressBarWrapper _progressbar1 = null;
public ProgressBarWrapper _progressbar2 = null;
public PanelWrapper _pnlcurvetools = null;
public PanelWrapper _pnldispvalues = null;
public PanelWrapper _pnltime = null;
/**
 * Settings for the four chart curves, indexed 0 to 3. The checkbox and spinner tags use the same
 * indices.
 */
public _curves[] _curve = null;
public ButtonWrapper _btnlogstartdate = null;
public ButtonWrapper _btnlogenddate = null;
public ButtonWrapper _btnlogcancel = null;
public ButtonWrapper _btnlogstart = null;
public ButtonWrapper _btnlogend = null;
public ButtonWrapper _btnlogprev = null;
public ButtonWrapper _btnlognext = null;
public PanelWrapper _pnlocilloscope = null;
public PanelWrapper _pnlscreen = null;
public PanelWrapper _pnlgraph = null;
public PanelWrapper _pnlcursor = null;
public PanelWrapper _pnlcontrol = null;
public CanvasWrapper.RectWrapper _rectscreen = null;
public CanvasWrapper.RectWrapper _rectgrid = null;
public ScrollViewWrapper _scvcontrol = null;
public SpinnerWrapper _spnform1 = null;
public SpinnerWrapper _spnform2 = null;
public ButtonWrapper _btnform1 = null;
public ButtonWrapper _btnspinnerin = null;
public ButtonWrapper _btnform2 = null;
public ButtonWrapper _btnspinnerout = null;
public SpinnerWrapper _spnch1 = null;
public SpinnerWrapper _spnch2 = null;
public SpinnerWrapper _spnch3 = null;
public SpinnerWrapper _spnch4 = null;
public CompoundButtonWrapper.CheckBoxWrapper _cbxch1 = null;
public CompoundButtonWrapper.CheckBoxWrapper _cbxch2 = null;
public CompoundButtonWrapper.CheckBoxWrapper _cbxch3 = null;
public CompoundButtonWrapper.CheckBoxWrapper _cbxch4 = null;
public PanelWrapper _pndatalog2 = null;
public SpinnerWrapper _spntimescale = null;
public SpinnerWrapper _spnscale0 = null;
public SpinnerWrapper _spnscale1 = null;
public SpinnerWrapper _spnscale2 = null;
public SpinnerWrapper _spnscale3 = null;
public LabelWrapper _lblvalue0 = null;
public LabelWrapper _lblvalue1 = null;
public LabelWrapper _lblvalue2 = null;
public LabelWrapper _lblvalue3 = null;
public LabelWrapper _lbdatetime = null;
/**
 * The twelve time labels under the chart, one per grid division, filled by _name_time.
 */
public LabelWrapper[] _lbtt = null;
/**
 * Maps a position in the left or right channel spinner to a channel number. Position 0 is "All",
 * stored as 255.
 */
public static int[] _inputch = null;
public static int[] _outputch = null;
/**
 * For each curve, the selected position of its channel spinner, which is also the index into
 * _log_ch.
 */
public static int[] _spnchselect = null;
/**
 * Four rows of 481 doubles. Slots 0 to 479 are drawn, and 65535 marks a slot without data that the
 * drawing code skips.
 */
public static double[][] _curveval = null;
/**
 * Chart geometry in pixels, computed in _graphic_create and read by drawing and touch handling.
 */
public static int _screenx0 = 0;
public static int _screenx1 = 0;
public static int _screeny0 = 0;
public static int _screeny1 = 0;
public static int _screenw = 0;
public static int _screenh = 0;
public static int _border = 0;
public static int _gridx0 = 0;
public static int _gridx1 = 0;
public static int _gridy0 = 0;
public static int _gridy1 = 0;
public static int _gridym = 0;
public static int _gridw = 0;
public static int _gridh = 0;
public static int _div = 0;
public static int _nbdivx = 0;
public static int _nbdivy = 0;
public static int _screencol = 0;
public static int _gridlinecol = 0;
public CanvasWrapper _cvsscreen = null;
public CanvasWrapper _cvsgraph = null;
public CanvasWrapper _cvscursor = null;
/**
 * Entries encode type*1000 + channel; for example 3012 means type 3 (AO) channel 12.
 * _get_log_device builds it in the same order as the curve spinners, and _get_data_from_datalog
 * decodes it.
 */
public static int[] _log_ch = null;
public static String[] _form_name = null;
public static double[] _timescale = null;
public static String[] _timescalestr = null;
public static double[] _signalscale = null;
/**
 * Set per curve by _get_data_from_datalog: 1 when the curve holds status codes (types 0, 4 and 5),
 * 0 for numeric readings, which selects the formatter in _dispvalues.
 */
public static int[] _display_status = null;
/**
 * Milliseconds per grid division, taken from _timescale. The visible window spans 12 divisions, so
 * 12*_dt milliseconds.
 */
public static double _dt = 0;
/**
 * X position of the cursor line currently drawn, kept so that the line can be drawn over when the
 * cursor moves or is released.
 */
public static float _cx = 0f;
/**
 * Readings at or above this value are treated as encoded statuses, not measurements, both in the
 * tables and in curve building.
 */
public static int _status_base_addr = 0;
/**
 * Status codes compared against database values in _get_data_from_cur and passed to
 * _get_status_string; _globals assigns their values.
 */
public static byte _monitor_normal = 0;
public static byte _monitor_alarm = 0;
public static byte _monitor_comm_fault = 0;
public static byte _offline_fault = 0;
public static byte _gastype_fault = 0;
public static byte _r_on_delay = 0;
public static byte _r_off_delay = 0;
public static byte _r_latched = 0;
public static byte _r_on = 0;
public static byte _r_off = 0;
public static byte _r_on_delay_s = 0;
public static byte _r_off_delay_s = 0;
public static byte _r_no_sensor = 0;
public static byte _r_hushed = 0;
public static byte _sensor_fault = 0;
public static byte _r_override_on = 0;
public static byte _r_expired = 0;
public static byte _r_override_off = 0;
public static byte _qc_mmi_start = 0;
public static byte _qc_in_monitor_mode = 0;
public static byte _qc_in_menu_mode = 0;
public static byte _qc_mmi_shutdown = 0;
public static byte _r_override_on_bac = 0;
public static byte _r_override_off_bac = 0;
public static byte _disabled_id = 0;
public static byte _enabled_id = 0;
public static byte _off_id = 0;
public static byte _on_id = 0;
/**
 * Table styles for the WebViews: the first one is full width, the second one has a fixed 600-pixel
 * width.
 */
public static String _htmlcss = "";
public static String _htmlcss1 = "";
public ButtonWrapper _btnloggingcancel = null;
/**
 * References to the app's other modules, used for shared state in main and for name lookups in
 * submodule.
 */
public dateutils _dateutils = null;
public httputils2service _httputils2service = null;
public main _main = null;
public boot _boot = null;
public starter _starter = null;
public q_view _q_view = null;
public cal_ao _cal_ao = null;
public cal_ai _cal_ai = null;
public serverservice _serverservice = null;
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
 * One curve's drawing settings. A sample v is drawn at y = _gridym - Offset - v*Scale, so Scale
 * converts reading units to pixels and Offset shifts the curve upward.
 */
public static class _curves{
public boolean IsInitialized;
public String name;
public int Color;
public float Width;
public double Scale;
public double Offset;
public boolean Draw;
public void Initialize() {
IsInitialized = true;
name = "";
Color = 0;
Width = 0f;
Scale = 0;
Offset = 0;
Draw = false;
}
@Override
		 public String toString() {
			  return BA.TypeToString(this, false);
		 }}
public static String  _activity_create(boolean _firsttime) throws Exception{
// Both branches load the same layout; only chart mode also builds the chart views on top of it.
if (mostCurrent._main._item_selected==1) { 
mostCurrent._activity.LoadLayout("Datalog_WebView",mostCurrent.activityBA);
_graphic_create(_firsttime);
 }else {
mostCurrent._activity.LoadLayout("Datalog_WebView",mostCurrent.activityBA);
 };
mostCurrent._pndatalog2.setVisible(Common.False);
// The port is reopened on every create because _activity_pause closes it.
_open_usb_port();
// The timer is a process global, so it is initialized only on the first create; it is re-enabled
// on every create.
if (_firsttime) { 
_start_reading_ao_timer.Initialize(processBA,"Start_Reading_AO_Timer",(long) (3000));
 };
_start_reading_ao_timer.setEnabled(Common.True);
mostCurrent._btnstarttime.setVisible(Common.True);
mostCurrent._btnendtime.setVisible(Common.True);
mostCurrent._btnform1.setVisible(Common.True);
mostCurrent._btnform2.setVisible(Common.True);
mostCurrent._btnspinnerin.setVisible(Common.True);
mostCurrent._btnspinnerout.setVisible(Common.True);
mostCurrent._btnloggingcancel.setVisible(Common.True);
// Mode 0 shows two tables side by side, each with its own form and channel selectors.
if (mostCurrent._main._item_selected==0) { 
mostCurrent._btnstarttime.setText(BA.ObjectToCharSequence("Start Date: "+DateTime.Date(mostCurrent._main._view_log_start_date)));
mostCurrent._btnendtime.setText(BA.ObjectToCharSequence("End Date: "+DateTime.Date(mostCurrent._main._view_log_end_date)));
mostCurrent._btnspinnerin.setEnabled(Common.True);
mostCurrent._btnspinnerout.setEnabled(Common.True);
mostCurrent._btnform1.setEnabled(Common.True);
mostCurrent._btnform2.setEnabled(Common.True);
mostCurrent._spnform1.Clear();
mostCurrent._spnform1.Add("View BI & SCH Datalog");
mostCurrent._spnform1.Add("View Sensor Datalog");
mostCurrent._spnform1.Add("View AI Datalog");
mostCurrent._spnform1.Add("View AO Datalog");
mostCurrent._spnform1.Add("View BO & Buzzer Datalog");
mostCurrent._spnform1.Add("View Q-Controller Running Records");
mostCurrent._spnform2.Clear();
mostCurrent._spnform2.Add("View BI & SCH Datalog");
mostCurrent._spnform2.Add("View Sensor Datalog");
mostCurrent._spnform2.Add("View AI Datalog");
mostCurrent._spnform2.Add("View AO Datalog");
mostCurrent._spnform2.Add("View BO & Buzzer Datalog");
mostCurrent._spnform2.Add("View Q-Controller Running Records");
// Display names for the six forms, indexed like the form spinners and shown in the form button
// texts.
_form_name[(int) (0)] = "BI_&_SCH";
_form_name[(int) (1)] = "Sensor";
_form_name[(int) (2)] = "AI";
_form_name[(int) (3)] = "AO";
_form_name[(int) (4)] = "BO_&_BZ";
_form_name[(int) (5)] = "Q_Controller";
// The left view takes 49.5% of the width. The right view starts 1% further on and takes the rest,
// and each progress bar matches the view above it.
mostCurrent._webviewinput.setWidth(Common.PerXToCurrent((float) (49.5),mostCurrent.activityBA));
mostCurrent._webviewoutput.setLeft((int) (mostCurrent._webviewinput.getWidth()+Common.PerXToCurrent((float) (1),mostCurrent.activityBA)));
mostCurrent._webviewoutput.setWidth((int) (Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-mostCurrent._webviewoutput.getLeft()));
mostCurrent._progressbar1.setLeft(mostCurrent._webviewinput.getLeft());
mostCurrent._progressbar1.setWidth(mostCurrent._webviewinput.getWidth());
mostCurrent._progressbar2.setLeft(mostCurrent._webviewoutput.getLeft());
mostCurrent._progressbar2.setWidth(mostCurrent._webviewoutput.getWidth());
// Defaults are the first form on the left and the fifth (BO and buzzer) on the right. The
// item-click subs are called directly because setting the selection does not fill the tables.
mostCurrent._spnform1.setSelectedIndex((int) (0));
mostCurrent._spnform2.setSelectedIndex((int) (4));
_spnform1_itemclick((int) (0),Common.Null);
_spnform2_itemclick((int) (4),Common.Null);
mostCurrent._btnspinnerin.setText(BA.ObjectToCharSequence("Left CH: "+mostCurrent._spninputch.getSelectedItem()));
mostCurrent._btnspinnerout.setText(BA.ObjectToCharSequence("Right CH: "+mostCurrent._spnoutputch.getSelectedItem()));
 }else if(mostCurrent._main._item_selected==1) { 
// Chart mode starts the window at the current time with no end and no offset.
// _get_data_from_datalog later pulls the start back to the earliest record and the end forward to
// the latest one.
mostCurrent._main._dw_start_time = DateTime.getNow();
mostCurrent._main._dw_end_time = (long) (0);
mostCurrent._main._dw_dt = (long) (0);
mostCurrent._btnstarttime.setVisible(Common.False);
mostCurrent._btnendtime.setVisible(Common.False);
mostCurrent._btnform1.setVisible(Common.False);
mostCurrent._btnform2.setVisible(Common.False);
mostCurrent._btnspinnerin.setVisible(Common.False);
mostCurrent._btnspinnerout.setVisible(Common.False);
mostCurrent._btnloggingcancel.setVisible(Common.False);
// Fills the four curve spinners and _log_ch with every channel that has records in the current
// date range.
_get_log_device();
mostCurrent._pndatalog2.setLeft((int) (0));
mostCurrent._pndatalog2.setTop((int) (0));
mostCurrent._pndatalog2.setWidth(Common.PerXToCurrent((float) (100),mostCurrent.activityBA));
mostCurrent._pndatalog2.setHeight(Common.PerYToCurrent((float) (100),mostCurrent.activityBA));
mostCurrent._pndatalog2.setVisible(Common.True);
// Loads and draws the data with the default time scale set by _initspinners.
_spntimescale_itemclick(mostCurrent._spntimescale.getSelectedIndex(),(Object)(0));
 }else {
// Any other mode shows one full-width table. Both form spinners are emptied and their buttons
// disabled, and _spnform1_itemclick fills the left view.
mostCurrent._btnstarttime.setText(BA.ObjectToCharSequence("Start Date: "+DateTime.Date(mostCurrent._main._view_log_start_date)));
mostCurrent._btnendtime.setText(BA.ObjectToCharSequence("End Date: "+DateTime.Date(mostCurrent._main._view_log_end_date)));
mostCurrent._spnform1.Clear();
mostCurrent._spnform2.Clear();
mostCurrent._btnspinnerin.setEnabled(Common.False);
mostCurrent._btnspinnerout.setEnabled(Common.False);
mostCurrent._btnform1.setEnabled(Common.False);
mostCurrent._btnform2.setEnabled(Common.False);
mostCurrent._webviewinput.setWidth(Common.PerXToCurrent((float) (100),mostCurrent.activityBA));
mostCurrent._webviewoutput.setWidth((int) (0));
mostCurrent._progressbar1.setLeft(mostCurrent._webviewinput.getLeft());
mostCurrent._progressbar1.setWidth(mostCurrent._webviewinput.getWidth());
mostCurrent._progressbar2.setLeft(mostCurrent._webviewoutput.getLeft());
mostCurrent._progressbar2.setWidth(mostCurrent._webviewoutput.getWidth());
_spnform1_itemclick((int) (0),Common.Null);
 };
// Both progress bars stay hidden until a table load shows one.
mostCurrent._progressbar1.setVisible(Common.False);
mostCurrent._progressbar2.setVisible(Common.False);
return "";
}
/**
 * Returns False only after the user confirms quitting with Back. Every other case returns True,
 * which the key handler treats as consumed.
 */
public static boolean  _activity_keypress(int _keycode) throws Exception{
if (_keycode==KeyCodes.KEYCODE_BACK) { 
if (Common.Msgbox2(BA.ObjectToCharSequence("Do you really want to quit the program ?"),BA.ObjectToCharSequence("A T T E N T I O N"),"Yes","","No",(Bitmap)(Common.Null),mostCurrent.activityBA)==DialogResponse.POSITIVE) { 
mostCurrent._activity.Finish();
return Common.False;
 };
 };
return Common.True;
}
/**
 * Stops the poll timer and closes the serial port, so that no request is sent and the port is
 * released while the screen is away.
 */
public static String  _activity_pause(boolean _userclosed) throws Exception{
_start_reading_ao_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._usb_astreams1.Close();
return "";
}
public static String  _activity_resume() throws Exception{
return "";
}
public static String  _btnendtime_click() throws Exception{
anywheresoftware.b4a.agraham.dialogs.InputDialog.DateDialog _dd = null;
_dd = new anywheresoftware.b4a.agraham.dialogs.InputDialog.DateDialog();
_dd.setDateTicks(mostCurrent._main._view_log_end_date);
_dd.ShowCalendar = anywheresoftware.b4a.keywords.Common.False;
if (_dd.Show("Input end date","End Date","Enter","","Cancel",mostCurrent.activityBA,mostCurrent._main._imgenable.getObject())==DialogResponse.POSITIVE) { 
// Moves the chosen date to the last millisecond of that day: midnight ticks T become T +
// 86,400,000 - 1. Because the query uses Date < end, records up to 23:59:59.999 of that day stay
// included.
mostCurrent._main._view_log_end_date = _dd.getDateTicks()+24*60*60*1000L-1;
mostCurrent._btnendtime.setText(BA.ObjectToCharSequence("End Date: "+anywheresoftware.b4a.keywords.Common.DateTime.Date(mostCurrent._main._view_log_end_date)));
// Reloads the left table, and the right one only outside event view, where the right side is in
// use.
_spninputch_itemclick(mostCurrent._spninputch.getSelectedIndex(),anywheresoftware.b4a.keywords.Common.Null);
if (mostCurrent._main._view_event==0) { 
_spnoutputch_itemclick(mostCurrent._spnoutputch.getSelectedIndex(),anywheresoftware.b4a.keywords.Common.Null);};
 };
return "";
}
public static String  _btnform1_click() throws Exception{
// Opens the form dropdown from its button through _openspinner.
_openspinner(mostCurrent._spnform1);
return "";
}
public static String  _btnform2_click() throws Exception{
_openspinner(mostCurrent._spnform2);
return "";
}
public static String  _btnlogcancel_click() throws Exception{
// Clears the chart canvas before leaving the screen.
_erasecurves();
mostCurrent._activity.Finish();
return "";
}
public static String  _btnlogend_click() throws Exception{
// Places the window so it starts 10 divisions before the latest record. Example: a span of 600,000
// ms with _dt 30,000 gives _dw_dt = 300,000, and the window of 360,000 ms then ends 60,000 ms
// after the last record.
mostCurrent._main._dw_dt = (long) (mostCurrent._main._dw_end_time-mostCurrent._main._dw_start_time-_dt*10);
_check_logbutton();
_spntimescale_itemclick(mostCurrent._spntimescale.getSelectedIndex(),(Object)(0));
return "";
}
public static String  _btnlogenddate_click() throws Exception{
anywheresoftware.b4a.agraham.dialogs.InputDialog.DateDialog _dd = null;
_dd = new anywheresoftware.b4a.agraham.dialogs.InputDialog.DateDialog();
_dd.setDateTicks(mostCurrent._main._view_log_end_date);
_dd.ShowCalendar = anywheresoftware.b4a.keywords.Common.False;
if (_dd.Show("Input end date","End Date","Enter","","Cancel",mostCurrent.activityBA,mostCurrent._main._imgenable.getObject())==DialogResponse.POSITIVE) { 
mostCurrent._main._view_log_end_date = _dd.getDateTicks()+24*60*60*1000L-1;
mostCurrent._btnlogenddate.setText(BA.ObjectToCharSequence("End Date: "+anywheresoftware.b4a.keywords.Common.DateTime.Date(mostCurrent._main._view_log_end_date)));
// A new date range changes which channels have records, so the curve channel lists are rebuilt.
_get_log_device();
 };
// Redraws even when the dialog was cancelled.
_spntimescale_itemclick(mostCurrent._spntimescale.getSelectedIndex(),anywheresoftware.b4a.keywords.Common.Null);
return "";
}
public static String  _btnloggingcancel_click() throws Exception{
// Empties both tables before finishing the activity.
mostCurrent._webviewoutput.LoadHtml("");
mostCurrent._webviewinput.LoadHtml("");
mostCurrent._activity.Finish();
return "";
}
public static String  _btnlognext_click() throws Exception{
// Advances the window by 10 of its 12 divisions while that stays short of the end, and otherwise
// jumps to the end position. Example with _dt 30,000 and a span of 600,000: 0 becomes 300,000, and
// a second press keeps 300,000.
if ((mostCurrent._main._dw_end_time-mostCurrent._main._dw_start_time)>(mostCurrent._main._dw_dt+_dt*10)) { 
mostCurrent._main._dw_dt = (long) (mostCurrent._main._dw_dt+_dt*10);
 }else {
mostCurrent._main._dw_dt = (long) (mostCurrent._main._dw_end_time-mostCurrent._main._dw_start_time-_dt*10);
 };
_check_logbutton();
_spntimescale_itemclick(mostCurrent._spntimescale.getSelectedIndex(),(Object)(0));
return "";
}
public static String  _btnlogprev_click() throws Exception{
// Steps back by 10 divisions, clamped at the start, where the Prev button is disabled.
if (mostCurrent._main._dw_dt<_dt*10) { 
mostCurrent._main._dw_dt = (long) (0);
mostCurrent._btnlogprev.setEnabled(anywheresoftware.b4a.keywords.Common.False);
 }else {
mostCurrent._main._dw_dt = (long) (mostCurrent._main._dw_dt-_dt*10);
 };
_check_logbutton();
_spntimescale_itemclick(mostCurrent._spntimescale.getSelectedIndex(),(Object)(0));
return "";
}
public static String  _btnlogstart_click() throws Exception{
// Returns the window to the earliest known record.
mostCurrent._main._dw_dt = (long) (0);
_check_logbutton();
_spntimescale_itemclick(mostCurrent._spntimescale.getSelectedIndex(),(Object)(0));
return "";
}
public static String  _btnlogstartdate_click() throws Exception{
anywheresoftware.b4a.agraham.dialogs.InputDialog.DateDialog _dd = null;
_dd = new anywheresoftware.b4a.agraham.dialogs.InputDialog.DateDialog();
_dd.setDateTicks(mostCurrent._main._view_log_start_date);
_dd.ShowCalendar = anywheresoftware.b4a.keywords.Common.False;
if (_dd.Show("Input start date","Start Date","Enter","","Cancel",mostCurrent.activityBA,mostCurrent._main._imgenable.getObject())==DialogResponse.POSITIVE) { 
// The start date is taken as chosen (midnight of that day), unlike the end date, which is pushed
// to the end of its day.
mostCurrent._main._view_log_start_date = _dd.getDateTicks();
mostCurrent._btnlogstartdate.setText(BA.ObjectToCharSequence("Start Date: "+anywheresoftware.b4a.keywords.Common.DateTime.Date(mostCurrent._main._view_log_start_date)));
_get_log_device();
 };
_spntimescale_itemclick(mostCurrent._spntimescale.getSelectedIndex(),anywheresoftware.b4a.keywords.Common.Null);
return "";
}
public static String  _btnspinnerin_click() throws Exception{
// Opens the left channel dropdown through _openspinner.
_openspinner(mostCurrent._spninputch);
return "";
}
public static String  _btnspinnerout_click() throws Exception{
_openspinner(mostCurrent._spnoutputch);
return "";
}
public static String  _btnstarttime_click() throws Exception{
anywheresoftware.b4a.agraham.dialogs.InputDialog.DateDialog _dd = null;
_dd = new anywheresoftware.b4a.agraham.dialogs.InputDialog.DateDialog();
_dd.setDateTicks(mostCurrent._main._view_log_start_date);
_dd.ShowCalendar = anywheresoftware.b4a.keywords.Common.False;
if (_dd.Show("Input start date","Start Date","Enter","","Cancel",mostCurrent.activityBA,mostCurrent._main._imgenable.getObject())==DialogResponse.POSITIVE) { 
mostCurrent._main._view_log_start_date = _dd.getDateTicks();
mostCurrent._btnstarttime.setText(BA.ObjectToCharSequence("Start Date: "+anywheresoftware.b4a.keywords.Common.DateTime.Date(mostCurrent._main._view_log_start_date)));
_spninputch_itemclick(mostCurrent._spninputch.getSelectedIndex(),anywheresoftware.b4a.keywords.Common.Null);
if (mostCurrent._main._view_event==0) { 
_spnoutputch_itemclick(mostCurrent._spnoutputch.getSelectedIndex(),anywheresoftware.b4a.keywords.Common.Null);};
 };
return "";
}
public static String  _cbxch_checkedchange(boolean _checked) throws Exception{
anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _cb = null;
_cb = new anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper();
// The checkbox that raised the event is found through Sender, and its tag holds the curve index 0
// to 3.
_cb = (anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper(), (android.widget.CheckBox)(anywheresoftware.b4a.keywords.Common.Sender(mostCurrent.activityBA))));
mostCurrent._curve[(int)(BA.ObjectToNumber(_cb.getTag()))].Draw = _checked;
// Redraws every curve, not only the toggled one, because _drawcurves clears the whole graph
// canvas.
_spntimescale_itemclick(mostCurrent._spntimescale.getSelectedIndex(),(Object)(0));
return "";
}
/**
 * Enables all four paging buttons and then disables the ones that cannot move. Prev and Start go
 * off at offset 0, and Next and End go off once the window start plus 10 divisions reaches the
 * end.
 */
public static String  _check_logbutton() throws Exception{
mostCurrent._btnlogprev.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._btnlogstart.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._btnlognext.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._btnlogend.setEnabled(anywheresoftware.b4a.keywords.Common.True);
if (mostCurrent._main._dw_dt==0) { 
mostCurrent._btnlogprev.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._btnlogstart.setEnabled(anywheresoftware.b4a.keywords.Common.False);
 };
// Example: start 0, end 600,000, _dt 30,000 and _dw_dt 300,000 give 0 + 300,000 + 300,000 >=
// 600,000, so Next and End are disabled.
if (mostCurrent._main._dw_start_time+mostCurrent._main._dw_dt+10*_dt>=mostCurrent._main._dw_end_time) { 
mostCurrent._btnlognext.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._btnlogend.setEnabled(anywheresoftware.b4a.keywords.Common.False);
 };
return "";
}
/**
 * Shows, for each enabled curve, the slot under the touch point, formatted as a status or a number
 * depending on _display_status. Example: with _gridw 960 and x 480, n is 240.
 */
public static String  _dispvalues(int _x) throws Exception{
int _n = 0;
_n = 0;
// map the touch position onto the 480 samples of the curve
_n = (int) (480/(double)_gridw*_x);
// A curve that is not drawn shows "---" in its label.
if (mostCurrent._curve[(int) (0)].Draw==anywheresoftware.b4a.keywords.Common.True) { 
if (_display_status[(int) (0)]==0) { 
mostCurrent._lblvalue0.setText(BA.ObjectToCharSequence(_get_log_data_value((int) (_curveval[(int) (0)][(int) (_n)]))));
 }else {
mostCurrent._lblvalue0.setText(BA.ObjectToCharSequence(_get_log_data_status((int) (_curveval[(int) (0)][(int) (_n)]))));
 };
 }else {
mostCurrent._lblvalue0.setText(BA.ObjectToCharSequence("---"));
 };
if (mostCurrent._curve[(int) (1)].Draw==anywheresoftware.b4a.keywords.Common.True) { 
if (_display_status[(int) (1)]==0) { 
mostCurrent._lblvalue1.setText(BA.ObjectToCharSequence(_get_log_data_value((int) (_curveval[(int) (1)][(int) (_n)]))));
 }else {
mostCurrent._lblvalue1.setText(BA.ObjectToCharSequence(_get_log_data_status((int) (_curveval[(int) (1)][(int) (_n)]))));
 };
 }else {
mostCurrent._lblvalue1.setText(BA.ObjectToCharSequence("---"));
 };
if (mostCurrent._curve[(int) (2)].Draw==anywheresoftware.b4a.keywords.Common.True) { 
if (_display_status[(int) (2)]==0) { 
mostCurrent._lblvalue2.setText(BA.ObjectToCharSequence(_get_log_data_value((int) (_curveval[(int) (2)][(int) (_n)]))));
 }else {
mostCurrent._lblvalue2.setText(BA.ObjectToCharSequence(_get_log_data_status((int) (_curveval[(int) (2)][(int) (_n)]))));
 };
 }else {
mostCurrent._lblvalue2.setText(BA.ObjectToCharSequence("---"));
 };
if (mostCurrent._curve[(int) (3)].Draw==anywheresoftware.b4a.keywords.Common.True) { 
if (_display_status[(int) (3)]==0) { 
mostCurrent._lblvalue3.setText(BA.ObjectToCharSequence(_get_log_data_value((int) (_curveval[(int) (3)][(int) (_n)]))));
 }else {
mostCurrent._lblvalue3.setText(BA.ObjectToCharSequence(_get_log_data_status((int) (_curveval[(int) (3)][(int) (_n)]))));
 };
 }else {
mostCurrent._lblvalue3.setText(BA.ObjectToCharSequence("---"));
 };
return "";
}
public static String  _drawcursor(float _xx) throws Exception{
// Draws the previous line at _cx in Colors.Transparent, then draws a red line at the new position
// on the cursor canvas.
mostCurrent._cvscursor.DrawLine(_cx,(float) (0),_cx,(float) (_gridh),anywheresoftware.b4a.keywords.Common.Colors.Transparent,(float) (1));
_cx = _xx;
mostCurrent._cvscursor.DrawLine(_cx,(float) (0),_cx,(float) (_gridh),anywheresoftware.b4a.keywords.Common.Colors.Red,(float) (1));
mostCurrent._lbdatetime.setLeft((int) (_cx));
// The label time is the window start plus the fraction of the 12-division span under the cursor.
// Example: _dt 30,000 and a cursor at mid-width give the window start + 180,000 ms.
mostCurrent._lbdatetime.setText(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.DateTime.Date((long) (mostCurrent._main._dw_start_time+mostCurrent._main._dw_dt+_dt*12*_xx/(double)_gridw))+" "+anywheresoftware.b4a.keywords.Common.DateTime.Time((long) (mostCurrent._main._dw_start_time+mostCurrent._main._dw_dt+_dt*12*_xx/(double)_gridw))));
mostCurrent._pnlcursor.Invalidate();
return "";
}
public static String  _drawcurves() throws Exception{
float _x = 0f;
float _dx = 0f;
float[] _y = null;
float[] _oldy = null;
boolean _penstate = false;
int _i = 0;
int _j = 0;
_x = 0f;
_dx = 0f;
_y = new float[(int) (4)];
java.util.Arrays.fill(_y,0f);
_oldy = new float[(int) (4)];
java.util.Arrays.fill(_oldy,0f);
_penstate = false;
// With _dx = _div/40, the 480 steps cover 480*_div/40 = 12*_div pixels, which is exactly _gridw.
_dx = (float) (_div/(double)40);
// The graph canvas is cleared first, so every enabled curve is redrawn from scratch.
_erasecurves();
{
final int step22 = 1;
final int limit22 = (int) (3);
_i = (int) (0) ;
for (;_i <= limit22 ;_i = _i + step22 ) {
// Each enabled curve is drawn as line segments between consecutive valid slots; _penstate lifts
// the pen across slots marked 65535, which leaves gaps.
if (mostCurrent._curve[_i].Draw==anywheresoftware.b4a.keywords.Common.True) { 
_x = (float) (0);
_penstate = anywheresoftware.b4a.keywords.Common.True;
{
final int step25 = 1;
final int limit25 = (int) (479);
_j = (int) (0) ;
for (;_j <= limit25 ;_j = _j + step25 ) {
// x is advanced before the slot is used, so slot j is drawn at (j+1)*_dx and each segment runs
// from the previous x to this one.
_x = (float) (_x+_dx);
if (_curveval[_i][_j]!=65535) { 
// The first valid slot after a gap only sets the starting point; the segment is drawn from the
// next slot on.
if (_penstate) { 
_oldy[_i] = (float) (_gridym-mostCurrent._curve[_i].Offset-_curveval[_i][_j]*mostCurrent._curve[_i].Scale);
_penstate = anywheresoftware.b4a.keywords.Common.False;
 }else {
_y[_i] = (float) (_gridym-mostCurrent._curve[_i].Offset-_curveval[_i][_j]*mostCurrent._curve[_i].Scale);
mostCurrent._cvsgraph.DrawLine((float) (_x-_dx),_oldy[_i],_x,_y[_i],mostCurrent._curve[_i].Color,mostCurrent._curve[_i].Width);
_oldy[_i] = _y[_i];
 };
 }else {
_penstate = anywheresoftware.b4a.keywords.Common.True;
 };
 }
};
 };
 }
};
mostCurrent._pnlgraph.Invalidate();
return "";
}
public static String  _erasecurves() throws Exception{
// Fills the grid rectangle of the graph canvas with Colors.Transparent.
mostCurrent._cvsgraph.DrawRect((android.graphics.Rect)(mostCurrent._rectgrid.getObject()),anywheresoftware.b4a.keywords.Common.Colors.Transparent,anywheresoftware.b4a.keywords.Common.True,(float) (1));
return "";
}
/**
 * Replaces _mycur with the rows for one form and channel inside the date range. Rows exactly on
 * either boundary are excluded because both comparisons are strict. The columns are channel, then
 * reading or status, then date.
 */
public static String  _fill_cur_from_database(int _log_type,int _log_channel) throws Exception{
String _qry = "";
String _qry_field_name = "";
String _qry_field_status = "";
String _qry_table_name = "";
long _view_date_start = 0L;
long _view_date_end = 0L;
_qry = "";
_qry_field_name = "";
_qry_field_status = "";
_qry_table_name = "";
_view_date_start = 0L;
_view_date_end = 0L;
// the query range always runs from the earlier date to the later one
if (mostCurrent._main._view_log_start_date>mostCurrent._main._view_log_end_date) { 
_view_date_start = mostCurrent._main._view_log_end_date;
_view_date_end = mostCurrent._main._view_log_start_date;
 }else {
_view_date_start = mostCurrent._main._view_log_start_date;
_view_date_end = mostCurrent._main._view_log_end_date;
 };
// Event view ignores the form and channel and reads the event table with the log text first and
// its date string second.
if (mostCurrent._main._view_event==1) { 
mostCurrent._mycur = (SQL.CursorWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.CursorWrapper(), mostCurrent._main._sql_1.ExecQuery("SELECT Log as Event, strDate As DateTime FROM EVENT WHERE Date > "+BA.NumberToString(_view_date_start)+" AND Date < "+BA.NumberToString(_view_date_end)));
 }else {
// Forms 0, 4 and 5 select a Status column and forms 1 to 3 a Value column, so column 1 always
// holds the value whichever form is used.
switch (_log_type) {
case 0:
_qry_field_status = "Status as Status, ";
_qry_table_name = "BI_BOX";
break;
case 1:
_qry_field_name = "Value As Reading, ";
_qry_table_name = "Sensor";
break;
case 2:
_qry_field_name = "Value As Reading, ";
_qry_table_name = "AI_BOX";
break;
case 3:
_qry_field_name = "Value As Reading, ";
_qry_table_name = "AO_BOX";
break;
case 4:
_qry_field_status = "Status as Status, ";
_qry_table_name = "BO_BOX";
break;
case 5:
_qry_field_status = "Status as Status, ";
_qry_table_name = "Q_Controller";
 }
;
// Channel 255 stands for "All" and omits the channel filter.
if (_log_channel==255) { 
_qry = "SELECT CH as Device, "+_qry_field_name+_qry_field_status+"Date As DateTime FROM "+_qry_table_name+" WHERE Date > "+BA.NumberToString(_view_date_start)+" AND Date < "+BA.NumberToString(_view_date_end);
 }else {
_qry = "SELECT CH as Device, "+_qry_field_name+_qry_field_status+"Date As DateTime FROM "+_qry_table_name+" WHERE Date > "+BA.NumberToString(_view_date_start)+" AND Date < "+BA.NumberToString(_view_date_end)+" AND CH = "+BA.NumberToString(_log_channel);
 };
mostCurrent._mycur = (SQL.CursorWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.CursorWrapper(), mostCurrent._main._sql_1.ExecQuery(_qry));
 };
return "";
}
/**
 * Marks which channels occur in the current _mycur, then refills the spinner with "All" followed
 * by the names of those channels and writes the matching channel numbers into _ch_list at the same
 * positions.
 */
public static String  _generate_device_list(int _log_type,SpinnerWrapper _spn,int[] _ch_list) throws Exception{
int[] _bi_list = null;
int[] _buzzer_list = null;
int _ch = 0;
int _i = 0;
int _ch_count = 0;
_bi_list = new int[(int) (128)];
_buzzer_list = new int[(int) (8)];
if (mostCurrent._mycur.getRowCount()!=0) { 
{
final int step7 = 1;
final int limit7 = (int) (mostCurrent._mycur.getRowCount()-1);
_i = (int) (0) ;
for (;_i <= limit7 ;_i = _i + step7 ) {
mostCurrent._mycur.setPosition(_i);
_ch = mostCurrent._mycur.GetInt2((int) (0));
// Channels at or above main's buzzer base go into the 8-entry buzzer list, offset by that base;
// the others index the 128-entry list directly.
if (_ch>=mostCurrent._main._buzzer_base_addr) { 
_buzzer_list[(int) (_ch-mostCurrent._main._buzzer_base_addr)] = (int) (1);
 }else {
_bi_list[_ch] = (int) (1);
 };
 }
};
 };
// Entry 0 is always "All", stored as 255 in _ch_list.
_spn.Clear();
_spn.Add("All");
_ch_list[(int) (0)] = (int) (255);
_ch_count = (int) (1);
{
final int step24 = 1;
final int limit24 = (int) (127);
_i = (int) (0) ;
for (;_i <= limit24 ;_i = _i + step24 ) {
if (_bi_list[_i]==1) { 
if (_log_type==0) { 
// Names are looked up by module and point. BI and relay channels use groups of 4 and AI and AO
// channels groups of 8; for example, channel 13 is BI module 3 point 1, or AI module 1 point 5.
_spn.Add(mostCurrent._submodule._get_bi_name(mostCurrent.activityBA,(int) (_i/(double)4),(int) (_i%4)));
_ch_list[_ch_count] = (int) (_i);
}else if(_log_type==1) { 
_spn.Add(mostCurrent._submodule._get_sensor_name(mostCurrent.activityBA,_i));
_ch_list[_ch_count] = (int) (_i);
}else if(_log_type==2) { 
_spn.Add(mostCurrent._submodule._get_ai_name(mostCurrent.activityBA,(int) (_i/(double)8),(int) (_i%8)));
_ch_list[_ch_count] = (int) (_i);
}else if(_log_type==3) { 
_spn.Add(mostCurrent._submodule._get_ao_name(mostCurrent.activityBA,(int) (_i/(double)8),(int) (_i%8)));
_ch_list[_ch_count] = (int) (_i);
}else if(_log_type==4) { 
_spn.Add(mostCurrent._submodule._get_relay_name(mostCurrent.activityBA,(int) (_i/(double)4),(int) (_i%4)));
_ch_list[_ch_count] = (int) (_i);
 };
_ch_count = (int) (_ch_count+1);
 };
 }
};
{
final int step61 = 1;
final int limit61 = (int) (7);
_i = (int) (0) ;
for (;_i <= limit61 ;_i = _i + step61 ) {
// The buzzer-range channels are listed only for forms 0 (SCH names) and 4 (buzzer names), with the
// base added back to the stored channel.
if (_buzzer_list[_i]==1) { 
if (_log_type==0) { 
_spn.Add(mostCurrent._submodule._get_sch_name(mostCurrent.activityBA,_i));
_ch_list[_ch_count] = (int) (_i+mostCurrent._main._buzzer_base_addr);
}else if(_log_type==4) { 
_spn.Add(mostCurrent._submodule._get_buzzer_name(mostCurrent.activityBA,_i));
_ch_list[_ch_count] = (int) (_i+mostCurrent._main._buzzer_base_addr);
 };
_ch_count = (int) (_ch_count+1);
 };
 }
};
return "";
}
/**
 * Reloads every enabled curve from its selected channel and then redraws once. Curves that are not
 * drawn keep their old slots.
 */
public static String  _get_all_log_data_draw() throws Exception{
int _i = 0;
{
final int step2 = 1;
final int limit2 = (int) (3);
_i = (int) (0) ;
for (;_i <= limit2 ;_i = _i + step2 ) {
if (mostCurrent._curve[_i].Draw==anywheresoftware.b4a.keywords.Common.True) { 
_get_data_from_datalog(_i,_spnchselect[_i]);
 };
 }
};
_drawcurves();
return "";
}
/**
 * Turns the current row into a chart height. Readings pass through unchanged, while statuses
 * become fixed levels, for example on 100, off 5, expired 20, so that each state sits at its own
 * height. _get_log_data_status maps these levels back to text.
 */
public static double  _get_data_from_cur(anywheresoftware.b4a.sql.SQL.CursorWrapper _cr,int _log_type) throws Exception{
double _rst = 0;
int _bi_m = 0;
_rst = 0;
_bi_m = 0;
// For form 0, any value other than on, off or expired plots at 0.
if (_log_type==0) { 
_bi_m = _cr.GetInt2((int) (1));
_rst = 0;
if (_bi_m==_on_id) { 
_rst = 100;};
if (_bi_m==_off_id) { 
_rst = 5;};
if (_bi_m==_r_expired) { 
_rst = 20;};
 }else if((_log_type==1) || (_log_type==2) || (_log_type==3)) { 
_rst = _cr.GetDouble2((int) (1));
 }else if((_log_type==4) || (_log_type==5)) { 
_bi_m = _cr.GetInt2((int) (1));
// The default level is 5, the same as off, and each check below overrides it when the code
// matches.
_rst = 5;
if (_bi_m==_r_on) { 
_rst = 100;};
if (_bi_m==_r_off_delay) { 
_rst = 95;};
if (_bi_m==_r_latched) { 
_rst = 105;};
if (_bi_m==_r_override_on) { 
_rst = 110;};
if (_bi_m==_r_override_off) { 
_rst = 0;};
if (_bi_m==_r_off) { 
_rst = 5;};
if (_bi_m==_offline_fault) { 
_rst = 50;};
if (_bi_m==_r_on_delay) { 
_rst = 10;};
if (_bi_m==_r_hushed) { 
_rst = 15;};
if (_bi_m==_r_expired) { 
_rst = 20;};
if (_bi_m==_r_override_on_bac) { 
_rst = 111;};
if (_bi_m==_r_override_off_bac) { 
_rst = 112;};
 };
return _rst;
}
public static String  _get_data_from_datalog(int _idx,int _idch) throws Exception{
int _log_ch_int = 0;
int _log_type = 0;
int _ch = 0;
int _i = 0;
int _j = 0;
int _new_i = 0;
int _last_pos = 0;
int _qc_status = 0;
long _first_datetime = 0L;
long _last_datetime = 0L;
long _test_dt = 0L;
long _view_start = 0L;
long _qc_end_dt = 0L;
double _last_vl = 0;
double _vl = 0;
boolean _init_value_filled = false;
boolean _scanning = false;
// Decodes the channel picked for this curve. Example: 2009 gives form 2 (AI) and channel 9.
_log_ch_int = _log_ch[_idch];
_log_type = (int) (_log_ch_int/(double)1000);
_ch = (int) (_log_ch_int%1000);
if (_log_type!=0 && _log_type!=4 && _log_type!=5) { 
_display_status[_idx] = (int) (0);
 }else {
_display_status[_idx] = (int) (1);
 };
// Replaces _mycur with this channel's rows, ordered as stored, with the date in column 2.
_fill_cur_from_database(_log_type,_ch);
// The window bounds only ever widen: an earlier first row moves _dw_start_time back and a later
// last row moves _dw_end_time forward.
if (mostCurrent._mycur.getRowCount()>0) { 
mostCurrent._mycur.setPosition((int) (0));
_first_datetime = mostCurrent._mycur.GetLong2((int) (2));
if (_first_datetime<mostCurrent._main._dw_start_time) { 
mostCurrent._main._dw_start_time = _first_datetime;
 };
mostCurrent._mycur.setPosition((int) (mostCurrent._mycur.getRowCount()-1));
_last_datetime = mostCurrent._mycur.GetLong2((int) (2));
if (_last_datetime>mostCurrent._main._dw_end_time) { 
mostCurrent._main._dw_end_time = _last_datetime;
 };
 };
// The paging buttons are refreshed after the bounds may have changed.
_check_logbutton();
{
// Resets all 481 slots, including the spare last one, to the no-data marker.
final int step46 = 1;
final int limit46 = (int) (480);
_i = (int) (0) ;
for (;_i <= limit46 ;_i = _i + step46 ) {
_curveval[_idx][_i] = 65535;
 }
};
// Start of the visible window in milliseconds.
_test_dt = mostCurrent._main._dw_start_time+mostCurrent._main._dw_dt;
if (mostCurrent._mycur.getRowCount()>0) { 
mostCurrent._mycur.setPosition((int) (0));
_first_datetime = mostCurrent._mycur.GetLong2((int) (2));
_i = (int) (0);
// skip the records before the visible window
while (_first_datetime<_test_dt && _i<mostCurrent._mycur.getRowCount()-1) {
_i = (int) (_i+1);
mostCurrent._mycur.setPosition(_i);
_first_datetime = mostCurrent._mycur.GetLong2((int) (2));
}
;
// when even the last record lies before the window, it is only the value to carry
if (_first_datetime<_test_dt) { 
// Pushes the index past the last row, so the scan below finds nothing to place while the look-back
// still starts at that last row.
_i = (int) (_i+1);};
_view_start = mostCurrent._main._dw_start_time+mostCurrent._main._dw_dt;
// The base value serves as a "nothing found" marker, because real readings lie below it.
_last_vl = _status_base_addr;
if (_i>0) { 
// look back for the last valid value before the window
_new_i = (int) (_i-1);
// Steps back from the record just before the window until it finds a value below
// _status_base_addr.
while (_new_i>=0 && _last_vl>=_status_base_addr) {
mostCurrent._mycur.setPosition(_new_i);
_last_vl = _get_data_from_cur(mostCurrent._mycur,_log_type);
_new_i = (int) (_new_i-1);
}
;
// True only when a value below the base was found before the window. Slot 0 is then seeded with it
// if no record falls there.
_init_value_filled = _last_vl<_status_base_addr;
 }else {
_init_value_filled = anywheresoftware.b4a.keywords.Common.False;
 };
// Refreshes the time labels for the current window start and scale.
_name_time();
_scanning = anywheresoftware.b4a.keywords.Common.True;
_last_pos = (int) (0);
// place each record of the window on one of the 480 slots, keeping the largest value
while (_scanning) {
mostCurrent._mycur.setPosition(_i);
if (_i<mostCurrent._mycur.getRowCount()) { 
_i = (int) (_i+1);
_vl = _get_data_from_cur(mostCurrent._mycur,_log_type);
// Rows holding encoded statuses (values at or above the base) are skipped and do not end the scan.
if (_vl<_status_base_addr) { 
_test_dt = mostCurrent._mycur.GetLong2((int) (2))-_view_start;
if (_test_dt<_dt*12) { 
// Slot = offset * 480 / window length. Example: _dt 30,000 makes the window 360,000 ms long, so a
// row 90,000 ms in lands in slot 120. Several rows in one slot keep the largest value.
_last_pos = (int) ((_test_dt*480L)/(_dt*12));
if (_curveval[_idx][_last_pos]==65535) { 
_curveval[_idx][_last_pos] = _vl;
 }else if(_curveval[_idx][_last_pos]<_vl) { 
_curveval[_idx][_last_pos] = _vl;
 };
 }else {
// When more than 3 rows lie beyond the window, the carry-forward below runs to the right edge;
// otherwise the line stops at the last placed slot.
if (mostCurrent._mycur.getRowCount()-_i>3) { 
_last_pos = (int) (479);
 };
_scanning = anywheresoftware.b4a.keywords.Common.False;
 };
 };
 }else {
_scanning = anywheresoftware.b4a.keywords.Common.False;
 };
}
;
// With no record in slot 0, the value from before the window starts the line. If nothing was
// placed inside the window, that value is carried across the whole width.
if (_curveval[_idx][(int) (0)]==65535 && _init_value_filled) { 
_curveval[_idx][(int) (0)] = _last_vl;
if (_last_pos==0) { 
_last_pos = (int) (479);};
 }else {
// Otherwise the carry starts from slot 0 as placed, which may be the no-data marker.
_last_vl = _curveval[_idx][(int) (0)];
 };
// carry the last value forward over the empty slots
{
final int step90 = 1;
final int limit90 = _last_pos;
_j = (int) (1) ;
// Slots past _last_pos keep the no-data marker, so the curve ends at the last known point.
for (;_j <= limit90 ;_j = _j + step90 ) {
if (_curveval[_idx][_j]==65535) { 
_curveval[_idx][_j] = _last_vl;
 }else {
_last_vl = _curveval[_idx][_j];
 };
 }
};
// blank out the periods when the Q-Controller was not in monitor mode
_fill_cur_from_database((int) (5),(int) (255));
// This query replaces _mycur, so it has to come after the channel rows have been used. Rows here
// hold a status in column 1 and a date in column 2.
_qc_end_dt = 0L;
_scanning = mostCurrent._mycur.getRowCount()>0;
_i = (int) (0);
while (_scanning) {
mostCurrent._mycur.setPosition(_i);
_qc_status = mostCurrent._mycur.GetInt2((int) (1));
// A run of rows outside monitor mode starts at _test_dt and ends at the next monitor-mode row (or
// at the last row), whose date becomes _qc_end_dt.
if (_qc_status!=_qc_in_monitor_mode) { 
_test_dt = mostCurrent._mycur.GetLong2((int) (2));
while (_i<mostCurrent._mycur.getRowCount()-1 && _qc_status!=_qc_in_monitor_mode) {
_i = (int) (_i+1);
mostCurrent._mycur.setPosition(_i);
_qc_status = mostCurrent._mycur.GetInt2((int) (1));
}
;
_qc_end_dt = mostCurrent._mycur.GetLong2((int) (2));
 };
// Only gaps longer than a tenth of a division are blanked; with _dt 30,000 the gap must exceed
// 3,000 ms.
if (_qc_end_dt-_test_dt>_dt/(double)10) { 
// A gap that starts after the window ends the scan, since later rows lie further right.
if (_test_dt>_view_start+_dt*12) { 
_scanning = anywheresoftware.b4a.keywords.Common.False;
 }else if(_qc_end_dt>_view_start) { 
if (_test_dt<_view_start) { 
_test_dt = _view_start;};
if (_qc_end_dt>_view_start+_dt*12) { 
_qc_end_dt = (long) (_view_start+_dt*12);};
// The clipped gap is converted to slots with the same formula as the records, and its slots are
// blanked inclusively.
_test_dt = (long) ((_test_dt-_view_start)*480L/(_dt*12));
_qc_end_dt = (long) ((_qc_end_dt-_view_start)*480L/(_dt*12));
{
final int step130 = 1;
final int limit130 = (int) (_qc_end_dt);
_j = (int) (_test_dt) ;
for (;_j <= limit130 ;_j = _j + step130 ) {
_curveval[_idx][_j] = 65535;
 }
};
 };
 };
_i = (int) (_i+1);
if (_i>=mostCurrent._mycur.getRowCount()) { 
_scanning = anywheresoftware.b4a.keywords.Common.False;};
}
;
 };
return "";
}
public static String  _get_db_bi_value(int _val) throws Exception{
if (_val==mostCurrent._main._off_id) { 
return "OFF";
 };
// Compares against main's on and off ids, and any other value reads as expired. Callers pass only
// the low byte of the stored status.
return _val==mostCurrent._main._on_id ? "ON" : "On Expired";
}
/**
 * Builds the device name for a table row from the form and channel. Channels in the buzzer range
 * are named as SCH (form 0) or buzzer (form 4) entries, and a sensor channel in that range gets an
 * empty name.
 */
public static String  _get_db_name(int _log_type,int _ch) throws Exception{
String _nm = "";
_nm = "";
if (_log_type==0) { 
if (_ch>=mostCurrent._main._buzzer_base_addr) { 
_nm = mostCurrent._submodule._get_sch_name(mostCurrent.activityBA,(int) (_ch-mostCurrent._main._buzzer_base_addr));}else {
_nm = mostCurrent._submodule._get_bi_name(mostCurrent.activityBA,(int) (_ch/(double)4),(int) (_ch%4));};
 }else if(_log_type==1) { 
if (_ch>=mostCurrent._main._buzzer_base_addr) { 
_nm = "";}else {
_nm = mostCurrent._submodule._get_sensor_name(mostCurrent.activityBA,_ch);};
 }else if(_log_type==2) { 
_nm = mostCurrent._submodule._get_ai_name(mostCurrent.activityBA,(int) (_ch/(double)8),(int) (_ch%8));
 }else if(_log_type==3) { 
_nm = mostCurrent._submodule._get_ao_name(mostCurrent.activityBA,(int) (_ch/(double)8),(int) (_ch%8));
 }else if(_log_type==4) { 
if (_ch>=mostCurrent._main._buzzer_base_addr) { 
_nm = mostCurrent._submodule._get_buzzer_name(mostCurrent.activityBA,(int) (_ch-mostCurrent._main._buzzer_base_addr));}else {
_nm = mostCurrent._submodule._get_relay_name(mostCurrent.activityBA,(int) (_ch/(double)4),(int) (_ch%4));};
 }else if(_log_type==5) { 
_nm = "QC-MMI";
 }else {
// An unlisted form gives a name built from the form number and channel.
_nm = BA.NumberToString(_log_type)+"-"+"Unknow-"+BA.NumberToString(_ch);
 };
if (true) return _nm;
return "";
}
/**
 * Reverses the levels of _get_data_from_cur, so that 95 becomes the off-delay text and 65535
 * becomes "No Data". Any unmatched level reads as the off status.
 */
public static String  _get_log_data_status(int _st) throws Exception{
if (_st==100) { 
if (true) return mostCurrent._submodule._get_status_string(mostCurrent.activityBA,_r_on);};
if (_st==95) { 
if (true) return mostCurrent._submodule._get_status_string(mostCurrent.activityBA,_r_off_delay);};
if (_st==105) { 
if (true) return mostCurrent._submodule._get_status_string(mostCurrent.activityBA,_r_latched);};
if (_st==110) { 
if (true) return mostCurrent._submodule._get_status_string(mostCurrent.activityBA,_r_override_on);};
if (_st==0) { 
if (true) return mostCurrent._submodule._get_status_string(mostCurrent.activityBA,_r_override_off);};
if (_st==5) { 
if (true) return mostCurrent._submodule._get_status_string(mostCurrent.activityBA,_r_off);};
if (_st==50) { 
if (true) return mostCurrent._submodule._get_status_string(mostCurrent.activityBA,_offline_fault);};
if (_st==10) { 
if (true) return mostCurrent._submodule._get_status_string(mostCurrent.activityBA,_r_on_delay);};
if (_st==15) { 
if (true) return mostCurrent._submodule._get_status_string(mostCurrent.activityBA,_r_hushed);};
if (_st==20) { 
if (true) return mostCurrent._submodule._get_status_string(mostCurrent.activityBA,_r_expired);};
if (_st==65535) { 
if (true) return "No Data";};
if (_st==111) { 
if (true) return mostCurrent._submodule._get_status_string(mostCurrent.activityBA,_r_override_on_bac);};
if (_st==112) { 
if (true) return mostCurrent._submodule._get_status_string(mostCurrent.activityBA,_r_override_off_bac);};
if (true) return mostCurrent._submodule._get_status_string(mostCurrent.activityBA,_r_off);
return "";
}
public static String  _get_log_data_value(int _vl) throws Exception{
if (_vl==65535) { 
if (true) return "No Data";}
else {
// Formats with at least 1 integer digit and at most 2 fraction digits.
if (true) return anywheresoftware.b4a.keywords.Common.NumberFormat(_vl,(int) (1),(int) (2));};
return "";
}
/**
 * Rebuilds the four curve spinners with every channel of forms 0 to 4 that has records in the date
 * range, and fills _log_ch in the same order so that a spinner position is also a _log_ch index.
 */
public static String  _get_log_device() throws Exception{
int _i = 0;
int _j = 0;
String _tx = "";
int _ch_count = 0;
mostCurrent._spnch1.Clear();
mostCurrent._spnch2.Clear();
mostCurrent._spnch3.Clear();
mostCurrent._spnch4.Clear();
_ch_count = (int) (0);
{
final int step6 = 1;
final int limit6 = (int) (4);
_j = (int) (0) ;
for (;_j <= limit6 ;_j = _j + step6 ) {
_fill_cur_from_database((int) (_j),(int) (255));
// The left channel spinner and _inputch are reused as working storage to list each form's
// channels.
_generate_device_list((int) (_j),mostCurrent._spninputch,_inputch);
if (mostCurrent._spninputch.getSize()>1) { 
{
final int step10 = 1;
final int limit10 = (int) (mostCurrent._spninputch.getSize()-1);
_i = (int) (1) ;
for (;_i <= limit10 ;_i = _i + step10 ) {
_tx = mostCurrent._spninputch.GetItem(_i);
mostCurrent._spnch1.Add(_tx);
mostCurrent._spnch2.Add(_tx);
mostCurrent._spnch3.Add(_tx);
mostCurrent._spnch4.Add(_tx);
// Example: BI channel 2 found first and AI channel 9 later give entries 2 and 2009.
_log_ch[_ch_count] = (int) (_inputch[_i]+_j*1000);
_ch_count = (int) (_ch_count+1);
 }
};
 };
 }
;
}
return "";
}
/**
 * Renders the current _mycur as an HTML table with a header chosen by form or event view. It
 * alternates row classes and updates whichever progress bar is visible as rows are written.
 */
public static String  _gethtml(int _log_type,int _display_flag) throws Exception{
anywheresoftware.b4a.sql.SQL.CursorWrapper _cr = null;
anywheresoftware.b4a.keywords.StringBuilderWrapper _st = null;
int _recordcount = 0;
int _i = 0;
int _j = 0;
double _p = 0;
String _tmp_nm = "";
int _tmp_int = 0;
double _tmp_double = 0;
long _localtime = 0L;
_cr = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_st = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_cr = mostCurrent._mycur;
_recordcount = _cr.getRowCount();
_st.Initialize();
_st.Append("<html><body>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
// Flag 1 selects the full-width style; any other flag selects the fixed-width one.
if (_display_flag==1) { 
_st.Append("<style type='text/css'>").Append(_htmlcss).Append("</style>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
 }else {
_st.Append("<style type='text/css'>").Append(_htmlcss1).Append("</style>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
 };
_st.Append("<table><tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
if (mostCurrent._main._view_event==1) { 
_st.Append("<th style='width:180px;'>DateTime</th><th>Event</th>");
 }else {
if (_log_type==0) { 
_st.Append("<th style='width:100px;'>Device</th><th style='width:60px;'>Status</th><th>DateTime</th>");
 }else if(_log_type==1) { 
_st.Append("<th style='width:90px;'>Device</th><th style='width:90px;'>Status</th><th>DateTime</th>");
 }else if(_log_type==2) { 
_st.Append("<th style='width:100px;'>Device</th><th style='width:90px;'>Status</th><th>DateTime</th>");
 }else if(_log_type==3) { 
_st.Append("<th style='width:100px;'>Device</th><th style='width:90px;'>Status</th><th>DateTime</th>");
 }else if(_log_type==4 || _log_type==5) { 
_st.Append("<th style='width:100px;'>Device</th><th style='width:100px;'>Status</th><th>DateTime</th>");
 };
 };
_st.Append("</tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
// An empty result still yields a valid table holding one "No Records!" row.
if (_recordcount==0) { 
_st.Append("<tr>");
_st.Append("<td>");
_st.Append("No Records!");
_st.Append("</td>");
_st.Append("</tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
 }else {
{
final int step29 = 1;
final int limit29 = (int) (_recordcount-1);
_j = (int) (0) ;
for (;_j <= limit29 ;_j = _j + step29 ) {
_p = _j*100/(double)_recordcount;
// Progress is updated only when the percentage is within 0.01 of a whole number. With 250 rows,
// row 5 (2.0%) updates it and row 6 (2.4%) does not; DoEvents lets the bar repaint during the
// loop.
if (_p-anywheresoftware.b4a.keywords.Common.Floor(_p)<0.01) { 
if (mostCurrent._progressbar1.getVisible()) { 
mostCurrent._progressbar1.setProgress((int) (_p));
anywheresoftware.b4a.keywords.Common.DoEvents();
 }else {
mostCurrent._progressbar2.setProgress((int) (_p));
anywheresoftware.b4a.keywords.Common.DoEvents();
 };
 };
_cr.setPosition(_j);
// Even rows are plain and odd rows get the odd class, which the styles tint.
if (_j%2==0) { 
_st.Append("<tr>");
 }else {
_st.Append("<tr class='odd'>");
 };
if (mostCurrent._main._view_event==1) { 
{
final int step37 = 1;
final int limit37 = (int) (_cr.getColumnCount()-1);
_i = (int) (0) ;
for (;_i <= limit37 ;_i = _i + step37 ) {
_st.Append("<td>");
// Event rows show the date string first and then the log text, the reverse of the query's column
// order.
if (_i==0) { 
_st.Append(_cr.GetString2((int) (1)));}
else {
_st.Append(_cr.GetString2((int) (0)));};
_st.Append("</td>");
 }
};
 }else {
{
final int step44 = 1;
final int limit44 = (int) (_cr.getColumnCount()-1);
_i = (int) (0) ;
for (;_i <= limit44 ;_i = _i + step44 ) {
_st.Append("<td>");
if (_i==0) { 
_st.Append(_get_db_name(_log_type,_cr.GetInt2(_i)));
 }else if(_i==1) { 
if (_log_type==0) { 
// For form 0 only the low byte of the status is shown, through _get_db_bi_value.
_st.Append(_get_db_bi_value(_cr.GetInt2(_i)%256));
 }else if(_log_type==4 || _log_type==5) { 
_tmp_int = _cr.GetInt2(_i);
_st.Append(mostCurrent._submodule._get_status_string(mostCurrent.activityBA,_tmp_int));
 }else {
if (_log_type==1 || _log_type==2 || _log_type==3) { 
_tmp_double = _cr.GetDouble2(_i);
// Readings of twice the base or more show as offline. Readings from the base up are statuses at
// value minus the base; with base 10,000, the value 10,003 shows status 3.
if (_tmp_double>=2*_status_base_addr) { 
_tmp_nm = "CH Offline";}
else if(_tmp_double>=_status_base_addr) { 
_tmp_nm = mostCurrent._submodule._get_status_string(mostCurrent.activityBA,(int) (_tmp_double-_status_base_addr));}
else {
_tmp_nm = BA.NumberToString(_tmp_double);};
_st.Append(_tmp_nm);
 }else {
_st.Append(BA.NumberToString(_cr.GetInt2(_i)));
 };
 };
 }else if(_i==2) { 
// Column 2 holds the record time in ticks and is shown as time followed by date.
_localtime = _cr.GetLong2(_i);
_st.Append(anywheresoftware.b4a.keywords.Common.DateTime.Time(_localtime)+" "+anywheresoftware.b4a.keywords.Common.DateTime.Date(_localtime));
 }else if(_i==3) { 
_st.Append(_cr.GetString2(_i));
 }else {
_st.Append(_cr.GetString2(_i));
 };
_st.Append("</td>");
 }
};
 };
_st.Append("</tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
 }
};
 };
_st.Append("</table></body></html>");
if (true) return _st.ToString();
return "";
}
public static String  _globals() throws Exception{
int _i = 0;
// Allocates every wrapper and array the subs rely on. It runs before activity_create, so the
// layout and _graphic_create fill these objects instead of creating them.
mostCurrent._mycur = new SQL.CursorWrapper();
mostCurrent._usb_astreams1 = new felUsbSerial();
_buffer_header = 0;
// 2048-byte receive ring buffer; _re_buf_len must match its length for the wrap arithmetic.
_rx_buf = new byte[(int) (2048)];
_re_buf_len = (int) (2048);
mostCurrent._btnendtime = new ButtonWrapper();
mostCurrent._btnstarttime = new ButtonWrapper();
mostCurrent._webviewinput = new WebViewWrapper();
mostCurrent._webviewoutput = new WebViewWrapper();
mostCurrent._spninputch = new SpinnerWrapper();
mostCurrent._spnoutputch = new SpinnerWrapper();
mostCurrent._progressbar1 = new ProgressBarWrapper();
mostCurrent._progressbar2 = new ProgressBarWrapper();
mostCurrent._pnlcurvetools = new PanelWrapper();
mostCurrent._pnldispvalues = new PanelWrapper();
mostCurrent._pnltime = new PanelWrapper();
// Allocates the curve array and one settings object per curve; the settings themselves are filled
// by _initcurves and _initspinners.
mostCurrent._curve = new _curves[(int) (4)];
{
final int step29 = 1;
final int limit29 = (int) (3);
_i = (int) (0) ;
for (;_i <= limit29 ;_i = _i + step29 ) {
mostCurrent._curve[_i] = new _curves();
 }
};
mostCurrent._btnlogstartdate = new ButtonWrapper();
mostCurrent._btnlogenddate = new ButtonWrapper();
mostCurrent._btnlogcancel = new ButtonWrapper();
mostCurrent._btnlogstart = new ButtonWrapper();
mostCurrent._btnlogend = new ButtonWrapper();
mostCurrent._btnlogprev = new ButtonWrapper();
mostCurrent._btnlognext = new ButtonWrapper();
mostCurrent._pnlocilloscope = new PanelWrapper();
mostCurrent._pnlscreen = new PanelWrapper();
mostCurrent._pnlgraph = new PanelWrapper();
mostCurrent._pnlcursor = new PanelWrapper();
mostCurrent._pnlcontrol = new PanelWrapper();
mostCurrent._rectscreen = new CanvasWrapper.RectWrapper();
mostCurrent._rectgrid = new CanvasWrapper.RectWrapper();
mostCurrent._scvcontrol = new ScrollViewWrapper();
mostCurrent._spnform1 = new SpinnerWrapper();
mostCurrent._spnform2 = new SpinnerWrapper();
mostCurrent._btnform1 = new ButtonWrapper();
mostCurrent._btnspinnerin = new ButtonWrapper();
mostCurrent._btnform2 = new ButtonWrapper();
mostCurrent._btnspinnerout = new ButtonWrapper();
mostCurrent._spnch1 = new SpinnerWrapper();
mostCurrent._spnch2 = new SpinnerWrapper();
mostCurrent._spnch3 = new SpinnerWrapper();
mostCurrent._spnch4 = new SpinnerWrapper();
mostCurrent._cbxch1 = new CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._cbxch2 = new CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._cbxch3 = new CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._cbxch4 = new CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._pndatalog2 = new PanelWrapper();
mostCurrent._spntimescale = new SpinnerWrapper();
mostCurrent._spnscale0 = new SpinnerWrapper();
mostCurrent._spnscale1 = new SpinnerWrapper();
mostCurrent._spnscale2 = new SpinnerWrapper();
mostCurrent._spnscale3 = new SpinnerWrapper();
mostCurrent._lblvalue0 = new LabelWrapper();
mostCurrent._lblvalue1 = new LabelWrapper();
mostCurrent._lblvalue2 = new LabelWrapper();
mostCurrent._lblvalue3 = new LabelWrapper();
mostCurrent._lbdatetime = new LabelWrapper();
mostCurrent._lbtt = new LabelWrapper[(int) (12)];
{
final int step60 = 1;
final int limit60 = (int) (11);
_i = (int) (0) ;
for (;_i <= limit60 ;_i = _i + step60 ) {
mostCurrent._lbtt[_i] = new LabelWrapper();
 }
};
// Channel lists hold "All" plus up to 128 BI entries and 8 SCH/buzzer entries.
_inputch = new int[(int) (137)];
_outputch = new int[(int) (137)];
_spnchselect = new int[(int) (4)];
_curveval = new double[(int) (4)][];
{
final int step70 = 1;
final int limit70 = (int) (3);
_i = (int) (0) ;
for (;_i <= limit70 ;_i = _i + step70 ) {
// 481 slots per curve, one more than the 480 the drawing loop reads.
_curveval[_i] = new double[(int) (481)];
 }
};
_screenx0 = 0;
_screenx1 = 0;
_screeny0 = 0;
_screeny1 = 0;
_screenw = 0;
_screenh = 0;
_border = 0;
_gridx0 = 0;
_gridx1 = 0;
_gridy0 = 0;
_gridy1 = 0;
_gridym = 0;
_gridw = 0;
_gridh = 0;
_div = 0;
_nbdivx = 0;
_nbdivy = 0;
_screencol = 0;
_gridlinecol = 0;
mostCurrent._cvsscreen = new CanvasWrapper();
mostCurrent._cvsgraph = new CanvasWrapper();
mostCurrent._cvscursor = new CanvasWrapper();
// Room for 660 encoded channels across all forms.
_log_ch = new int[(int) (660)];
_form_name = new String[(int) (6)];
Arrays.fill(_form_name,"");
_timescale = new double[(int) (10)];
_timescalestr = new String[(int) (10)];
Arrays.fill(_timescalestr,"");
_signalscale = new double[(int) (10)];
_display_status = new int[(int) (5)];
_dt = 0;
_cx = (float) (0);
// Base value that separates readings from encoded statuses.
_status_base_addr = (int) (10000);
// Status code values that must agree with the values stored in the database and with the texts
// returned by submodule._get_status_string.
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
_enabled_id = (byte) (1);
_off_id = (byte) (0);
_on_id = (byte) (1);
// The two style sheets differ in table width, and the first also styles links.
_htmlcss = "table {width: 100%;border: 1px solid #cef;text-align: left; } th { font-weight: bold;\tbackground-color: #acf;\tborder-bottom: 1px solid #cef; }td,th {\tpadding: 4px 5px; }.odd {background-color: #def; } .odd td {border-bottom: 1px solid #cef; }a { text-decoration:none; color: #000;}";
_htmlcss1 = "table {width: 600px;border: 1px solid #cef;text-align: left; } th { font-weight: bold;\tbackground-color: #acf;\tborder-bottom: 1px solid #cef; }td,th {\tpadding: 4px 5px; }.odd {background-color: #def; } .odd td {border-bottom: 1px solid #cef; }";
mostCurrent._btnloggingcancel = new ButtonWrapper();
return "";
}
public static String  _graphic_create(boolean _firstime) throws Exception{
int _j = 0;
int _p = 0;
int _w = 0;
int _h = 0;
int _hb = 0;
float _fw = 0f;
ColorDrawable _cd = null;
// The chart grid has 12 columns and 8 rows of square divisions.
_nbdivx = (int) (12);
_nbdivy = (int) (8);
// A division is 80% of the screen height over 8 rows. Example: a height of 800 px gives _div 80,
// _gridw 960 and _gridh 640.
_div = (int) (anywheresoftware.b4a.keywords.Common.Floor(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (80),mostCurrent.activityBA)/(double)_nbdivy));
_gridw = (int) (_nbdivx*_div);
_gridh = (int) (_nbdivy*_div);
// A 6-dip border surrounds the grid on the screen panel, so the grid starts at (_border, _border).
_border = anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (6));
_screeny0 = (int) (0);
_screenh = (int) (2*_border+_gridh);
_screeny1 = (int) (_screeny0+_screenh);
_screenx0 = (int) (0);
_screenw = (int) (2*_border+_gridw);
_screenx1 = (int) (_screenx0+_screenw);
_gridy0 = _border;
_gridy1 = (int) (_gridh+_border);
_gridx0 = _border;
_gridx1 = (int) (_gridw+_border);
// Curves are drawn on the graph panel, whose y axis starts at 0, so the zero line lies at the
// bottom edge _gridh.
_gridym = _gridh;
mostCurrent._rectgrid.Initialize((int) (0),(int) (0),_gridw,_gridh);
mostCurrent._rectscreen.Initialize((int) (0),(int) (0),_screenw,_screenh);
_screencol = anywheresoftware.b4a.keywords.Common.Colors.White;
_gridlinecol = anywheresoftware.b4a.keywords.Common.Colors.Gray;
// A full-size panel inside the chart panel holds the grid screen, the graph layer and the cursor
// layer, with the cursor on top; the graph and cursor layers cover the same grid rectangle.
mostCurrent._pnlocilloscope.Initialize(mostCurrent.activityBA,"");
mostCurrent._pndatalog2.AddView((android.view.View)(mostCurrent._pnlocilloscope.getObject()),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA));
mostCurrent._pnlscreen.Initialize(mostCurrent.activityBA,"");
mostCurrent._pnlocilloscope.AddView((android.view.View)(mostCurrent._pnlscreen.getObject()),_screenx0,_screeny0,_screenw,_screenh);
mostCurrent._cvsscreen.Initialize((android.view.View)(mostCurrent._pnlscreen.getObject()));
mostCurrent._pnlgraph.Initialize(mostCurrent.activityBA,"");
mostCurrent._pnlocilloscope.AddView((android.view.View)(mostCurrent._pnlgraph.getObject()),_gridx0,_gridy0,_gridw,_gridh);
mostCurrent._cvsgraph.Initialize((android.view.View)(mostCurrent._pnlgraph.getObject()));
// Only the cursor layer has an event name, so its touch events reach _pnlcursor_touch.
mostCurrent._pnlcursor.Initialize(mostCurrent.activityBA,"pnlCursor");
mostCurrent._pnlocilloscope.AddView((android.view.View)(mostCurrent._pnlcursor.getObject()),_gridx0,_gridy0,_gridw,_gridh);
mostCurrent._cvscursor.Initialize((android.view.View)(mostCurrent._pnlcursor.getObject()));
mostCurrent._pnlcontrol.Initialize(mostCurrent.activityBA,"");
// The control strip sits right of the grid screen, over the top 20% of the height.
mostCurrent._pnlocilloscope.AddView((android.view.View)(mostCurrent._pnlcontrol.getObject()),_screenx1,(int) (0),(int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-_screenx1),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (20),mostCurrent.activityBA));
_cd = new ColorDrawable();
_cd.Initialize(Colors.RGB((int) (255),(int) (196),(int) (196)),(int) (0));
mostCurrent._pnlcontrol.setBackground(_cd.getObject());
_p = anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (4));
// Three columns with 4-dip gaps: the date buttons are two columns wide and stacked, and Quit takes
// the third column at full height.
_w = (int) ((mostCurrent._pnlcontrol.getWidth()-4*_p)/(double)3);
_h = (int) (mostCurrent._pnlcontrol.getHeight()-2*_p);
mostCurrent._btnlogstartdate.Initialize(mostCurrent.activityBA,"btnLogStartDate");
mostCurrent._pnlcontrol.AddView((android.view.View)(mostCurrent._btnlogstartdate.getObject()),(int) (0*_w+_p),(int) (1*_p),(int) (2*_w),(int) (_h/(double)2));
mostCurrent._btnlogstartdate.setText(BA.ObjectToCharSequence("Start Date:"+anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow())));
mostCurrent._btnlogenddate.Initialize(mostCurrent.activityBA,"btnLogEndDate");
mostCurrent._pnlcontrol.AddView((android.view.View)(mostCurrent._btnlogenddate.getObject()),(int) (0*_w+_p),(int) (2*_p+_h*0.5),(int) (2*_w),(int) (_h/(double)2));
mostCurrent._btnlogenddate.setText(BA.ObjectToCharSequence("End Date:"+anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow())));
mostCurrent._btnlogcancel.Initialize(mostCurrent.activityBA,"btnLogCancel");
mostCurrent._pnlcontrol.AddView((android.view.View)(mostCurrent._btnlogcancel.getObject()),(int) (_p+2*(_p+_w)),(int) (1*_p),(int) (_w),(int) (_h));
mostCurrent._btnlogcancel.setText(BA.ObjectToCharSequence("Quit"));
// The scroll view below the strip holds the "controls" layout with the channel, scale and time
// spinners and the checkboxes.
mostCurrent._scvcontrol.Initialize(mostCurrent.activityBA,anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (480)));
mostCurrent._pnlocilloscope.AddView((android.view.View)(mostCurrent._scvcontrol.getObject()),_screenx1,mostCurrent._pnlcontrol.getHeight(),(int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-_screenx1),(int) (anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA)-mostCurrent._pnlcontrol.getHeight()));
mostCurrent._scvcontrol.getPanel().LoadLayout("controls",mostCurrent.activityBA);
mostCurrent._scvcontrol.getPanel().setWidth(mostCurrent._scvcontrol.getWidth());
_cd = new ColorDrawable();
_cd.Initialize(Colors.RGB((int) (196),(int) (196),(int) (255)),(int) (0));
mostCurrent._scvcontrol.getPanel().setBackground(_cd.getObject());
mostCurrent._scvcontrol.setColor(anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (196),(int) (196),(int) (255)));
// The channel and time spinners take the width left after the scale spinner, the checkbox and 2
// dip.
mostCurrent._spnch1.setWidth((int) (mostCurrent._scvcontrol.getWidth()-mostCurrent._spnscale0.getWidth()-mostCurrent._cbxch1.getWidth()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (2))));
mostCurrent._spnch2.setWidth(mostCurrent._spnch1.getWidth());
mostCurrent._spnch3.setWidth(mostCurrent._spnch1.getWidth());
mostCurrent._spnch4.setWidth(mostCurrent._spnch1.getWidth());
mostCurrent._spntimescale.setWidth(mostCurrent._spnch1.getWidth());
mostCurrent._pnltime.Initialize(mostCurrent.activityBA,"");
// A 25-dip row of twelve time labels sits directly under the grid screen.
mostCurrent._pnlocilloscope.AddView((android.view.View)(mostCurrent._pnltime.getObject()),(int) (0),_screeny1,_screenx1,anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (25)));
_cd = new ColorDrawable();
_cd.Initialize(Colors.RGB((int) (255),(int) (255),(int) (255)),(int) (0));
mostCurrent._pnltime.setBackground(_cd.getObject());
_p = anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (0));
// With no gap, each label is one twelfth of the row width, one per division.
_w = (int) ((mostCurrent._pnltime.getWidth()-5*_p)/(double)(_nbdivx));
_h = anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (0));
_hb = (int) (mostCurrent._pnltime.getHeight()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (6)));
{
final int step65 = 1;
final int limit65 = (int) (_nbdivx-1);
_j = (int) (0) ;
for (;_j <= limit65 ;_j = _j + step65 ) {
mostCurrent._lbtt[_j].Initialize(mostCurrent.activityBA,"");
mostCurrent._pnltime.AddView((android.view.View)(mostCurrent._lbtt[_j].getObject()),(int) (_j*(_p+_w)),_h,_w,_hb);
 }
};
// The paging buttons sit below the time row, in four equal columns with 4-dip gaps.
mostCurrent._pnlcurvetools.Initialize(mostCurrent.activityBA,"");
mostCurrent._pnlocilloscope.AddView((android.view.View)(mostCurrent._pnlcurvetools.getObject()),(int) (0),(int) (_screeny1+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (25))),_screenx1,(int) (anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA)-_screeny1-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (25))));
// The drawable from the time row is re-initialized in place with a new colour for this panel.
_cd.Initialize(Colors.RGB((int) (255),(int) (196),(int) (196)),(int) (0));
mostCurrent._pnlcurvetools.setBackground(_cd.getObject());
mostCurrent._pnlcurvetools.setVisible(anywheresoftware.b4a.keywords.Common.True);
_p = anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (4));
_w = (int) ((mostCurrent._pnlcurvetools.getWidth()-5*_p)/(double)4);
_h = anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (4));
_hb = (int) (mostCurrent._pnlcurvetools.getHeight()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (8)));
mostCurrent._btnlogstart.Initialize(mostCurrent.activityBA,"btnLogStart");
mostCurrent._pnlcurvetools.AddView((android.view.View)(mostCurrent._btnlogstart.getObject()),_p,_h,_w,_hb);
mostCurrent._btnlogstart.setText(BA.ObjectToCharSequence("|<< Start"));
mostCurrent._btnlogprev.Initialize(mostCurrent.activityBA,"btnLogPrev");
mostCurrent._pnlcurvetools.AddView((android.view.View)(mostCurrent._btnlogprev.getObject()),(int) (_p+1*(_p+_w)),_h,_w,_hb);
mostCurrent._btnlogprev.setText(BA.ObjectToCharSequence("<< Prev"));
mostCurrent._btnlognext.Initialize(mostCurrent.activityBA,"btnLogNext");
mostCurrent._pnlcurvetools.AddView((android.view.View)(mostCurrent._btnlognext.getObject()),(int) (_p+2*(_p+_w)),_h,_w,_hb);
mostCurrent._btnlognext.setText(BA.ObjectToCharSequence("Next >>"));
mostCurrent._btnlogend.Initialize(mostCurrent.activityBA,"btnLogEnd");
mostCurrent._pnlcurvetools.AddView((android.view.View)(mostCurrent._btnlogend.getObject()),(int) (_p+3*(_p+_w)),_h,_w,_hb);
mostCurrent._btnlogend.setText(BA.ObjectToCharSequence("End >>|"));
// The value panel covers the time row and paging area and stays hidden until the chart is touched.
mostCurrent._pnldispvalues.Initialize(mostCurrent.activityBA,"");
mostCurrent._pnlocilloscope.AddView((android.view.View)(mostCurrent._pnldispvalues.getObject()),(int) (0),_screeny1,_screenx1,(int) (anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA)-_screeny1));
_cd = new ColorDrawable();
_cd.Initialize(Colors.RGB((int) (255),(int) (236),(int) (153)),(int) (0));
mostCurrent._pnldispvalues.setBackground(_cd.getObject());
mostCurrent._pnldispvalues.setVisible(anywheresoftware.b4a.keywords.Common.False);
// _initcurves must run before _initspinners, which replaces each Scale, and both must run before
// the labels and checkboxes take the curve colours.
_initcurves();
_initspinners();
// Four equal value labels across the panel, each coloured like its curve.
_fw = (float) (mostCurrent._pnldispvalues.getWidth()/(double)4);
_w = (int) (_fw);
mostCurrent._lblvalue0.Initialize(mostCurrent.activityBA,"");
mostCurrent._pnldispvalues.AddView((android.view.View)(mostCurrent._lblvalue0.getObject()),(int) (0),(int) (0),_w,mostCurrent._pnldispvalues.getHeight());
mostCurrent._lblvalue0.setTextColor(mostCurrent._curve[(int) (0)].Color);
mostCurrent._lblvalue0.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
mostCurrent._lblvalue1.Initialize(mostCurrent.activityBA,"");
mostCurrent._pnldispvalues.AddView((android.view.View)(mostCurrent._lblvalue1.getObject()),_w,(int) (0),_w,mostCurrent._pnldispvalues.getHeight());
mostCurrent._lblvalue1.setTextColor(mostCurrent._curve[(int) (1)].Color);
mostCurrent._lblvalue1.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
mostCurrent._lblvalue2.Initialize(mostCurrent.activityBA,"");
mostCurrent._pnldispvalues.AddView((android.view.View)(mostCurrent._lblvalue2.getObject()),(int) (2*_fw),(int) (0),_w,mostCurrent._pnldispvalues.getHeight());
mostCurrent._lblvalue2.setTextColor(mostCurrent._curve[(int) (2)].Color);
mostCurrent._lblvalue2.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
mostCurrent._lblvalue3.Initialize(mostCurrent.activityBA,"");
mostCurrent._pnldispvalues.AddView((android.view.View)(mostCurrent._lblvalue3.getObject()),(int) (_fw*3),(int) (0),_w,mostCurrent._pnldispvalues.getHeight());
mostCurrent._lblvalue3.setTextColor(mostCurrent._curve[(int) (3)].Color);
mostCurrent._lblvalue3.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
mostCurrent._lbdatetime.Initialize(mostCurrent.activityBA,"");
// The date-time label overlays the top third of the first value label; _drawcursor moves it with
// the cursor.
mostCurrent._pnldispvalues.AddView((android.view.View)(mostCurrent._lbdatetime.getObject()),(int) (0),(int) (0),_w,(int) (mostCurrent._pnldispvalues.getHeight()/(double)3));
mostCurrent._lbdatetime.setTextColor(mostCurrent._curve[(int) (3)].Color);
mostCurrent._lbdatetime.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._cbxch1.setColor(mostCurrent._curve[(int) (0)].Color);
mostCurrent._cbxch2.setColor(mostCurrent._curve[(int) (1)].Color);
mostCurrent._cbxch3.setColor(mostCurrent._curve[(int) (2)].Color);
mostCurrent._cbxch4.setColor(mostCurrent._curve[(int) (3)].Color);
// All curves start unchecked, so nothing is drawn until a channel is enabled.
mostCurrent._cbxch1.setChecked(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._cbxch2.setChecked(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._cbxch3.setChecked(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._cbxch4.setChecked(anywheresoftware.b4a.keywords.Common.False);
// Paints the background grid and clears the graph and cursor layers.
_initgrid();
return "";
}
/**
 * Sets colour, a 1-dip width and offsets of 0, 2, 4 and 6 dip, so that curves with equal values
 * stay apart. The Scale of 20 set here is replaced by _initspinners.
 */
public static String  _initcurves() throws Exception{
mostCurrent._curve[(int) (0)].Color = anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (255),(int) (0),(int) (0));
mostCurrent._curve[(int) (1)].Color = anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (0),(int) (0),(int) (255));
mostCurrent._curve[(int) (2)].Color = anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (255),(int) (0),(int) (255));
mostCurrent._curve[(int) (3)].Color = anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (64),(int) (192),(int) (0));
mostCurrent._curve[(int) (0)].Width = (float) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (1)));
mostCurrent._curve[(int) (1)].Width = (float) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (1)));
mostCurrent._curve[(int) (2)].Width = (float) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (1)));
mostCurrent._curve[(int) (3)].Width = (float) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (1)));
mostCurrent._curve[(int) (0)].Scale = 20;
mostCurrent._curve[(int) (1)].Scale = 20;
mostCurrent._curve[(int) (2)].Scale = 20;
mostCurrent._curve[(int) (3)].Scale = 20;
mostCurrent._curve[(int) (0)].Offset = 0;
mostCurrent._curve[(int) (1)].Offset = (double) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (2)));
mostCurrent._curve[(int) (2)].Offset = (double) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (4)));
mostCurrent._curve[(int) (3)].Offset = (double) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (6)));
mostCurrent._curve[(int) (0)].Draw = anywheresoftware.b4a.keywords.Common.False;
mostCurrent._curve[(int) (1)].Draw = anywheresoftware.b4a.keywords.Common.False;
mostCurrent._curve[(int) (2)].Draw = anywheresoftware.b4a.keywords.Common.False;
mostCurrent._curve[(int) (3)].Draw = anywheresoftware.b4a.keywords.Common.False;
return "";
}
public static String  _initgrid() throws Exception{
int _i = 0;
// Fills the whole screen panel with the background colour before drawing grid lines.
mostCurrent._cvsscreen.DrawRect((android.graphics.Rect)(mostCurrent._rectscreen.getObject()),_screencol,anywheresoftware.b4a.keywords.Common.True,(float) (1));
{
final int step2 = 1;
final int limit2 = _nbdivy;
_i = (int) (0) ;
// Loops run inclusively, so they draw 9 horizontal and 13 vertical lines, which outline all
// divisions including the outer edges.
for (;_i <= limit2 ;_i = _i + step2 ) {
mostCurrent._cvsscreen.DrawLine((float) (_gridx0),(float) (_gridy0+_div*_i),(float) (_gridx1),(float) (_gridy0+_div*_i),_gridlinecol,anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (1)));
 }
};
{
final int step5 = 1;
final int limit5 = _nbdivx;
_i = (int) (0) ;
for (;_i <= limit5 ;_i = _i + step5 ) {
mostCurrent._cvsscreen.DrawLine((float) (_gridx0+_div*_i),(float) (_gridy0),(float) (_gridx0+_div*_i),(float) (_gridy1),_gridlinecol,anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (1)));
 }
};
_name_time();
mostCurrent._pnlscreen.Invalidate();
// Clears the curve and cursor layers to Colors.Transparent so the grid shows through.
mostCurrent._cvsgraph.DrawRect((android.graphics.Rect)(mostCurrent._rectgrid.getObject()),anywheresoftware.b4a.keywords.Common.Colors.Transparent,anywheresoftware.b4a.keywords.Common.True,(float) (1));
mostCurrent._pnlgraph.Invalidate();
mostCurrent._cvscursor.DrawRect((android.graphics.Rect)(mostCurrent._rectgrid.getObject()),anywheresoftware.b4a.keywords.Common.Colors.Transparent,anywheresoftware.b4a.keywords.Common.True,(float) (1));
mostCurrent._pnlcursor.Invalidate();
return "";
}
public static String  _initspinners() throws Exception{
int _i = 0;
// Time per division in seconds for eight choices; _spntimescale_itemclick multiplies by 1000.
_timescale[(int) (0)] = 7200;
_timescale[(int) (1)] = 3600;
_timescale[(int) (2)] = 1800;
_timescale[(int) (3)] = 600;
_timescale[(int) (4)] = 300;
_timescale[(int) (5)] = 60;
_timescale[(int) (6)] = 30;
_timescale[(int) (7)] = 10;
_timescalestr[(int) (0)] = "2 Hours";
_timescalestr[(int) (1)] = "1 Hour";
_timescalestr[(int) (2)] = "30 Mins";
_timescalestr[(int) (3)] = "10 Mins";
_timescalestr[(int) (4)] = "5 Mins";
_timescalestr[(int) (5)] = "1 Min";
_timescalestr[(int) (6)] = "30 Sec";
_timescalestr[(int) (7)] = "10 Sec";
// Reading units per division for nine choices, shown in the scale spinners.
_signalscale[(int) (0)] = 1000;
_signalscale[(int) (1)] = 500;
_signalscale[(int) (2)] = 100;
_signalscale[(int) (3)] = 50;
_signalscale[(int) (4)] = 20;
_signalscale[(int) (5)] = 10;
_signalscale[(int) (6)] = 1;
_signalscale[(int) (7)] = 0.5;
_signalscale[(int) (8)] = 0.1;
{
final int step2 = 1;
final int limit2 = (int) (7);
_i = (int) (0) ;
for (;_i <= limit2 ;_i = _i + step2 ) {
mostCurrent._spntimescale.Add(_timescalestr[_i]);
 }
};
for (_i = 0; _i <= 8; _i++) {
mostCurrent._spnscale0.Add(BA.NumberToString(_signalscale[_i]));
mostCurrent._spnscale1.Add(BA.NumberToString(_signalscale[_i]));
mostCurrent._spnscale2.Add(BA.NumberToString(_signalscale[_i]));
mostCurrent._spnscale3.Add(BA.NumberToString(_signalscale[_i]));
}
// Defaults are 30 s per division, which makes a 6-minute window, and 20 units per division for
// each curve.
mostCurrent._spntimescale.setSelectedIndex((int) (6));
mostCurrent._spnscale0.setSelectedIndex((int) (4));
mostCurrent._spnscale1.setSelectedIndex((int) (4));
mostCurrent._spnscale2.setSelectedIndex((int) (4));
mostCurrent._spnscale3.setSelectedIndex((int) (4));
// Scale is pixels per unit, _div divided by units per division. Example: _div 80 with 20 units
// gives 4 px per unit.
mostCurrent._curve[(int) (0)].Scale = _div/Double.parseDouble(mostCurrent._spnscale0.getSelectedItem());
mostCurrent._curve[(int) (1)].Scale = _div/Double.parseDouble(mostCurrent._spnscale1.getSelectedItem());
mostCurrent._curve[(int) (2)].Scale = _div/Double.parseDouble(mostCurrent._spnscale2.getSelectedItem());
mostCurrent._curve[(int) (3)].Scale = _div/Double.parseDouble(mostCurrent._spnscale3.getSelectedItem());
return "";
}
public static String  _name_time() throws Exception{
int _i = 0;
long _tt = 0L;
_tt = 0L;
// Label i shows the time at the start of division i: window start + i*_dt.
_tt = (long) (mostCurrent._main._dw_start_time+mostCurrent._main._dw_dt);
{
final int step5 = 1;
final int limit5 = (int) (11);
_i = (int) (0) ;
for (;_i <= limit5 ;_i = _i + step5 ) {
mostCurrent._lbtt[_i].setText(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.DateTime.Time((long) (_tt+_dt*_i))));
 }
};
return "";
}
public static String  _open_usb_port() throws Exception{
UsbManagerWrapper.UsbDeviceWrapper _dev = null;
anywheresoftware.b4a.keywords.Common.LogImpl("014614530","Open USB Port...",0);
// Uses only the first attached device. Without permission it asks for it and returns, so the port
// opens only on a later attempt.
if (mostCurrent._main._manager.GetDevices().length==0) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("No connected usb devices."),anywheresoftware.b4a.keywords.Common.False);
 }else {
_dev = new UsbManagerWrapper.UsbDeviceWrapper();
_dev = mostCurrent._main._manager.GetDevices()[(int) (0)];
if (mostCurrent._main._manager.HasPermission(_dev.getObject())==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Please allow connection and click again."),anywheresoftware.b4a.keywords.Common.False);
mostCurrent._main._manager.RequestPermission(_dev.getObject());
 }else {
// A port already open is closed before it is reinitialized.
if (mostCurrent._usb_astreams1.IsInitialized()) { 
mostCurrent._usb_astreams1.Close();};
try {
// The port is set to 19200 baud, 8 data bits and 2 stop bits. Any failure in setup is recorded and
// reported in a dialog instead of being thrown.
mostCurrent._usb_astreams1.Initialize("serial",_dev.getObject(),(int) (-1));
mostCurrent._usb_astreams1.setBaudRate((int) (19200));
mostCurrent._usb_astreams1.setDataBits((int) (8));
mostCurrent._usb_astreams1.setStopBits((int) (2));
mostCurrent._usb_astreams1.StartReading(processBA);
 } 
       catch (Exception e45) {
			processBA.setLastException(e45);
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("No devices found on USB port! Check USB cable and Cycle the main board power."),BA.ObjectToCharSequence("USB Port"),mostCurrent.activityBA);
 };
 };
 };
return "";
}
public static String  _openspinner(SpinnerWrapper _spn) throws Exception{
Reflection _r = null;
_r = new Reflection();
if (mostCurrent._main._view_event==0) { 
// Opens the spinner's dropdown by invoking performClick through reflection; in event view the
// buttons do nothing.
_r.Target = (Object)(_spn.getObject());
_r.RunMethod("performClick");
 };
return "";
}
public static boolean  _pnlcursor_touch(int _action,float _x,float _y) throws Exception{
// ACTION_DOWN, ACTION_MOVE and ACTION_UP map to cases 0, 1 and 2; other actions fall through.
switch (BA.switchObjectToInt(_action,mostCurrent._activity.ACTION_DOWN,mostCurrent._activity.ACTION_MOVE,mostCurrent._activity.ACTION_UP)) {
case 0:
mostCurrent._pnldispvalues.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._lbdatetime.setVisible(anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat("HH:mm:ss");
// Down shows the value panel, switches the time format to seconds and sets _cx before any drawing,
// so the first erase targets the touch point.
_cx = _x;
// Positions outside the grid width are ignored, which keeps the slot index within 0 to 480.
if (_x>=0 && _x<=_gridw) { 
_drawcursor(_x);
_dispvalues((int) (_x));
 };
 break;
case 1:
if (_x>=0 && _x<=_gridw) { 
_drawcursor(_x);
_dispvalues((int) (_x));
 };
 break;
case 2:
// Up draws over the line at _cx with Colors.Transparent and hides the value panel and the time
// label.
mostCurrent._cvscursor.DrawLine(_cx,(float) (0),_cx,(float) (_gridh),anywheresoftware.b4a.keywords.Common.Colors.Transparent,(float) (1));
mostCurrent._pnlcursor.Invalidate();
mostCurrent._pnldispvalues.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._lbdatetime.setVisible(anywheresoftware.b4a.keywords.Common.False);
 break;
}
;
// Returning true keeps the move and up events coming to this panel.
return anywheresoftware.b4a.keywords.Common.True;
}
public static String  _process_globals() throws Exception{
// The timer is created once per process; activity_create initializes and enables it.
_start_reading_ao_timer = new anywheresoftware.b4a.objects.Timer();
return "";
}
public static String  _send_string_to_usb(String _data) throws Exception{
String _xdata = "";
long _start_time = 0L;
anywheresoftware.b4a.keywords.Common.LogImpl("014548995",_data,0);
if (_data.length()>300) { 
// Sends at most 300 characters at a time, with a 150 ms busy wait between chunks. Example: 700
// characters go out as 300, 300 and 100.
while (_data.length()>300) {
_xdata = _data.substring((int) (0),(int) (300));
mostCurrent._usb_astreams1.Write(_xdata.getBytes("UTF8"));
_data = _data.substring((int) (300));
// wait 150 ms between chunks
_start_time = DateTime.getNow();
do {
} while (DateTime.getNow()-_start_time<150);
 }
;
// Sends the final chunk, which is up to 300 characters long.
mostCurrent._usb_astreams1.Write(_data.getBytes("UTF8"));
 }else {
mostCurrent._usb_astreams1.Write(_data.getBytes("UTF8"));
 };
return "";
}
public static String  _serial_dataavailable(byte[] _buffer) throws Exception{
String _tbyte = "";
int _len = 0;
byte _last_byte = 0;
// Logs the whole chunk.
_tbyte = anywheresoftware.b4a.keywords.Common.BytesToString(_buffer,(int) (0),(int) (_buffer.length),"UTF8");
anywheresoftware.b4a.keywords.Common.LogImpl("014745603",_tbyte,0);
_len = _buffer.length;
int _pos = 0;
int _n = 0;
while (_pos<_len) {
// Copies the chunk into the ring buffer and never writes past its end in one copy. Example: with
// the header at 2040 and 20 bytes, 8 bytes are copied, the header wraps to 0, then 12 are copied
// and the header ends at 12.
_n = Math.min(_len-_pos,_re_buf_len-_buffer_header);
mostCurrent._main._bc.ArrayCopy(_buffer,_pos,_rx_buf,_buffer_header,_n);
_pos = (int) (_pos+_n);
_buffer_header = (int) ((_buffer_header+_n)%_re_buf_len);
}
;
if (_buffer_header>5) { 
_last_byte = _rx_buf[(int) (_buffer_header-1)];
 };
return "";
}
public static String  _spnch_itemclick(int _position,Object _value) throws Exception{
anywheresoftware.b4a.objects.SpinnerWrapper _spn = null;
int _i = 0;
_spn = new anywheresoftware.b4a.objects.SpinnerWrapper();
_i = 0;
_spn = (anywheresoftware.b4a.objects.SpinnerWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.SpinnerWrapper(), (SpinnerWrapper.B4ASpinner)(anywheresoftware.b4a.keywords.Common.Sender(mostCurrent.activityBA))));
// The sender's tag is the curve index, and its selected position indexes _log_ch.
_i = (int)(BA.ObjectToNumber(_spn.getTag()));
_spnchselect[_i] = _spn.getSelectedIndex();
// Only this curve is reloaded; _drawcurves then repaints all enabled curves.
_get_data_from_datalog(_i,_spn.getSelectedIndex());
_drawcurves();
return "";
}
public static String  _spnform1_itemclick(int _position,Object _value) throws Exception{
// Choosing a form reloads the left table as "All", which also rebuilds its channel list for the
// new form.
_spninputch_itemclick((int) (0),anywheresoftware.b4a.keywords.Common.Null);
mostCurrent._btnform1.setText(BA.ObjectToCharSequence("Left Form: "+_form_name[_position]));
return "";
}
public static String  _spnform2_itemclick(int _position,Object _value) throws Exception{
_spnoutputch_itemclick((int) (0),anywheresoftware.b4a.keywords.Common.Null);
mostCurrent._btnform2.setText(BA.ObjectToCharSequence("Right Form: "+_form_name[_position]));
return "";
}
public static String  _spninputch_itemclick(int _position,Object _value) throws Exception{
int _input_ch = 0;
mostCurrent._progressbar1.setVisible(anywheresoftware.b4a.keywords.Common.True);
_input_ch = (int) (0);
// Position 0 means "All" (255); other positions map through _inputch to a channel number.
if (_position==0) { 
_input_ch = (int) (255);
 }else if(_position>0) { 
_input_ch = _inputch[_position];
 };
_fill_cur_from_database(mostCurrent._spnform1.getSelectedIndex(),_input_ch);
// The channel list is rebuilt only when "All" is chosen outside event view, so it matches the rows
// just queried.
if (_position==0 && mostCurrent._main._view_event==0) { 
_generate_device_list(mostCurrent._spnform1.getSelectedIndex(),mostCurrent._spninputch,_inputch);};
mostCurrent._webviewinput.LoadHtml(_gethtml(mostCurrent._spnform1.getSelectedIndex(),(int) (1)));
mostCurrent._progressbar1.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._btnspinnerin.setText(BA.ObjectToCharSequence("Left CH: "+BA.ObjectToString(mostCurrent._spninputch.getSelectedItem())));
return "";
}
public static String  _spnoutputch_itemclick(int _position,Object _value) throws Exception{
int _output_ch = 0;
mostCurrent._progressbar2.setVisible(anywheresoftware.b4a.keywords.Common.True);
_output_ch = (int) (0);
if (_position==0) { 
_output_ch = (int) (255);}
else if(_position>0) { 
_output_ch = _outputch[_position];};
_fill_cur_from_database(mostCurrent._spnform2.getSelectedIndex(),_output_ch);
// The right channel list is rebuilt on "All" without checking event view.
if (_position==0) { 
_generate_device_list(mostCurrent._spnform2.getSelectedIndex(),mostCurrent._spnoutputch,_outputch);};
mostCurrent._webviewoutput.LoadHtml(_gethtml(mostCurrent._spnform2.getSelectedIndex(),(int) (1)));
mostCurrent._progressbar2.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._btnspinnerout.setText(BA.ObjectToCharSequence("Right CH: "+BA.ObjectToString(mostCurrent._spnoutputch.getSelectedItem())));
return "";
}
public static String  _spnscale_itemclick(int _position,Object _value) throws Exception{
anywheresoftware.b4a.objects.SpinnerWrapper _sp = null;
_sp = new anywheresoftware.b4a.objects.SpinnerWrapper();
_sp = (anywheresoftware.b4a.objects.SpinnerWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.SpinnerWrapper(), (SpinnerWrapper.B4ASpinner)(anywheresoftware.b4a.keywords.Common.Sender(mostCurrent.activityBA))));
// _value is the spinner text as a number, so the new Scale is pixels per unit for the chosen units
// per division.
mostCurrent._curve[(int) (BA.ObjectToNumber(_sp.getTag()))].Scale = _div/BA.ObjectToNumber(_value);
_drawcurves();
return "";
}
public static String  _spntimescale_itemclick(int _position,Object _value) throws Exception{
int _i = 0;
// Converts the chosen seconds per division to milliseconds.
_dt = _timescale[_position]*1000;
// The two shortest scales (30 s and 10 s) show seconds and use smaller labels; the others show
// hours and minutes.
if (_position>5) { 
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat("HH:mm:ss");
{
final int step3 = 1;
final int limit3 = (int) (11);
_i = (int) (0) ;
for (;_i <= limit3 ;_i = _i + step3 ) {
mostCurrent._lbtt[_i].setTextSize((float) (12));
 }
};
 }else {
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat("HH:mm");
{
final int step8 = 1;
final int limit8 = (int) (11);
_i = (int) (0) ;
for (;_i <= limit8 ;_i = _i + step8 ) {
mostCurrent._lbtt[_i].setTextSize((float) (14));
 }
};
 };
// Reloads every enabled curve for the new window length and redraws.
_get_all_log_data_draw();
return "";
}
public static String  _start_reading_ao_timer_tick() throws Exception{
String _devopcode = "";
// The timer is stopped while this tick runs, so a slow send cannot overlap the next tick.
_start_reading_ao_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
// without an open port the timer stays off and nothing is sent
if (mostCurrent._usb_astreams1.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
return "";
 };
// Clears the receive buffer so the reply is stored from offset 0.
_buffer_header = (int) (0);
// The request ends with a carriage return (character 13).
_devopcode = ">R03B5"+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (13)));
_send_string_to_usb(_devopcode);
// The timer is re-armed with a 3000 ms interval only after a send, so it stays off while the port
// is not open.
_start_reading_ao_timer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_start_reading_ao_timer.setInterval((long) (3000));
return "";
}
}
