// Stand-in for the B4A runtime's Common keywords, written from com.qc.mmi's calls: message boxes, CallSub, StartActivity, WaitFor and small helpers.
package anywheresoftware.b4a.keywords;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.Toast;

import java.nio.charset.Charset;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.collections.List;

public class Common {
	public static final boolean True = true;
	public static final boolean False = false;
	public static final Object Null = null;
	public static final String CRLF = "\n";
	/** The device scale, set by BALayout.setDeviceScale. */
	public static float Density = 1f;
	public static final anywheresoftware.b4a.keywords.DateTime DateTime = null;
	public static final anywheresoftware.b4a.objects.streams.File File = null;
	public static final anywheresoftware.b4a.keywords.constants.Colors Colors = null;
	public static final anywheresoftware.b4a.keywords.constants.KeyCodes KeyCodes = null;
	public static final anywheresoftware.b4a.keywords.constants.DialogResponse DialogResponse = null;
	public static final anywheresoftware.b4a.keywords.Regex Regex = null;

	public static class Bit {
		public static int And(int a, int b) {
			return a & b;
		}
	}

	public static class Gravity {
		public static final int CENTER = android.view.Gravity.CENTER;
	}

	/** The value a resumable sub returns to the sub that waits for its "complete" event. */
	public static class ResumableSubWrapper extends AbsObjectWrapper<BA.ResumableSub> {
	}

	/**
	 * The id and colour are ignored here; in B4A the colour tints the entry in the IDE log.
	 */
	public static void LogImpl(String id, String message, int color) {
		BA.LogInfo(message);
	}

	public static void ToastMessageShow(CharSequence message, boolean longDuration) {
		Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	public static void Msgbox(CharSequence message, CharSequence title, BA ba) {
		Msgbox2(message, title, "OK", "", "", null, ba);
	}

	/** Shows a modal dialog; returns DialogResponse.POSITIVE, CANCEL or NEGATIVE. Empty button texts leave the button out. */
	public static int Msgbox2(CharSequence message, CharSequence title, String positive, String cancel, String negative, Bitmap icon, BA ba) {
		return Msgbox.show(ba, message, title, positive, cancel, negative, icon, null);
	}

	/** Modal list of the items; returns the index chosen or DialogResponse.CANCEL. */
	public static int InputList(List items, CharSequence title, int checkedItem, BA ba) {
		CharSequence[] texts = new CharSequence[items.getSize()];
		for (int i = 0; i < texts.length; i++)
			texts[i] = BA.ObjectToCharSequence(items.Get(i));
		final Msgbox.Result result = new Msgbox.Result();
		AlertDialog dialog = new AlertDialog.Builder(ba.context).setTitle(title)
				.setSingleChoiceItems(texts, checkedItem, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						result.which = which;
						d.dismiss();
					}
				}).create();
		Msgbox.showAndWait(dialog);
		return result.which;
	}

	/** Handles the messages that are due now, so that the screen can update during a long loop. */
	public static void DoEvents() {
		while (!Looper.myQueue().isIdle() && Msgbox.handleNextMessage()) {
		}
	}

	public static Object Sender(BA ba) {
		return ba.getSender();
	}

	public static Object LastException(BA ba) {
		return ba.getLastException();
	}

	public static void StartActivity(BA ba, Object activity) {
		Intent intent;
		if (activity instanceof IntentWrapper)
			intent = ((IntentWrapper) activity).getObject();
		else if (activity instanceof Intent)
			intent = (Intent) activity;
		else
			intent = new Intent(BA.applicationContext, moduleClass(activity));
		if (ba.activity == null)
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		(ba.activity != null ? ba.activity : BA.applicationContext).startActivity(intent);
	}

	public static void StartService(BA ba, Object service) {
		BA.applicationContext.startService(new Intent(BA.applicationContext, moduleClass(service)));
	}

	/** Calls the sub of a running module; a paused activity (or a stopped service) is not called and "" is returned. */
	public static Object CallSubNew(BA ba, Object component, String sub) {
		return callSub(component, sub, new Object[0]);
	}

	public static Object CallSubNew2(BA ba, Object component, String sub, Object argument) {
		return callSub(component, sub, new Object[] { argument });
	}

	public static Object CallSubNew3(BA ba, Object component, String sub, Object argument1, Object argument2) {
		return callSub(component, sub, new Object[] { argument1, argument2 });
	}

	private static Object callSub(Object component, String sub, Object[] arguments) {
		BA target = moduleBA(moduleClass(component));
		if (target == null || target.isActivityPaused())
			return "";
		Object result = target.raiseEvent2(null, true, sub, false, arguments);
		return result == null ? "" : result;
	}

	public static void CallSubDelayed2(BA ba, Object component, String sub, Object argument) {
		callSubDelayed(component, sub, new Object[] { argument });
	}

	public static void CallSubDelayed3(BA ba, Object component, String sub, Object argument1, Object argument2) {
		callSubDelayed(component, sub, new Object[] { argument1, argument2 });
	}

	/** Posts the call; a module that is not running is started first and called once it resumes. */
	private static void callSubDelayed(Object component, final String sub, final Object[] arguments) {
		final Class<?> module = moduleClass(component);
		BA.handler.post(new Runnable() {
			public void run() {
				BA target = moduleBA(module);
				if (target != null && !target.isActivityPaused()) {
					target.raiseEvent2(null, true, sub, false, arguments);
					return;
				}
				BA.addCallWhenResumed(module.getName(), this);
				Intent intent = new Intent(BA.applicationContext, module);
				if (Activity.class.isAssignableFrom(module))
					BA.applicationContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				else if (Service.class.isAssignableFrom(module))
					BA.applicationContext.startService(intent);
			}
		});
	}

	/** A module given as its class or by name ("Main" is com.qc.mmi.main). */
	private static Class<?> moduleClass(Object component) {
		if (component instanceof Class)
			return (Class<?>) component;
		try {
			return Class.forName(BA.applicationContext.getPackageName() + "." + ((String) component).toLowerCase(BA.cul));
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** The process BA of an activity or service module, null while it has not been created. */
	private static BA moduleBA(Class<?> module) {
		try {
			return (BA) module.getField("processBA").get(null);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** Resumes rs with the arguments of the next event of that name from senderFilter (any sender if null). */
	public static void WaitFor(String event, BA ba, BA.ResumableSub rs, Object senderFilter) {
		BA.addWaiting(event, ba, rs, senderFilter);
	}

	public static void Sleep(final BA ba, final BA.ResumableSub rs, int milliseconds) {
		BA.handler.postDelayed(new Runnable() {
			public void run() {
				BA.resume(rs, ba, null);
			}
		}, milliseconds);
	}

	/** Raises "complete" with the value for the sub waiting on rs, after the current message. */
	public static void ReturnFromResumableSub(final BA.ResumableSub rs, final Object value) {
		BA.handler.post(new Runnable() {
			public void run() {
				BA.resumeWaiting(rs, "complete", new Object[] { value });
			}
		});
	}

	/**
	 * Rounds with the display density here and ignores Density, unlike B4A, which truncates
	 * Density times dip: 3 dip at 1.5 gives 5 here and 4 there.
	 */
	public static int DipToCurrent(int dip) {
		return Math.round(dip * BA.applicationContext.getResources().getDisplayMetrics().density);
	}

	public static int PerXToCurrent(float percent, BA ba) {
		return (int) (ba.vg.getWidth() * percent / 100);
	}

	public static int PerYToCurrent(float percent, BA ba) {
		return (int) (ba.vg.getHeight() * percent / 100);
	}

	public static String BytesToString(byte[] data, int start, int length, String charset) {
		return new String(data, start, length, Charset.forName(charset));
	}

	public static int Asc(String s) {
		return s.charAt(0);
	}

	public static char Chr(int code) {
		return (char) code;
	}

	public static boolean Not(boolean value) {
		return !value;
	}

	public static boolean IsNumber(String text) {
		try {
			Double.parseDouble(text);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static double Floor(double value) {
		return Math.floor(value);
	}

	public static long Round(double value) {
		return Math.round(value);
	}

	public static double Round2(double value, int decimalPlaces) {
		double shift = Math.pow(10, decimalPlaces);
		return Math.round(value * shift) / shift;
	}

	/** The number with at least minimumIntegers integer digits, at most maximumFractions decimals and grouping. */
	public static String NumberFormat(double number, int minimumIntegers, int maximumFractions) {
		java.text.NumberFormat format = java.text.NumberFormat.getInstance(BA.cul);
		format.setMinimumIntegerDigits(minimumIntegers);
		format.setMaximumFractionDigits(maximumFractions);
		return format.format(number);
	}
}
