// Stand-in for the B4A runtime's BA, written from com.qc.mmi's calls: finds a module's subs by name and raises its events on the main thread.
package anywheresoftware.b4a;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

public class BA {
	public static Handler handler = new Handler(Looper.getMainLooper());
	public static Context applicationContext;
	public static Locale cul = Locale.US;
	public Activity activity;
	public Service service;
	public Context context;
	/** The activity's layout, for activity BAs. */
	public BALayout vg;
	public HashMap<String, Method> htSubs;
	public SharedProcessBA sharedProcessBA;
	public final BA processBA;
	public final String className;
	/** Resumable subs waiting for an event: {event, BA, ResumableSub, sender filter}. */
	private static final ArrayList<Object[]> waiting = new ArrayList<Object[]>();
	/** Calls queued by CallSubDelayed for a module that is not running yet, by class name. */
	private static final HashMap<String, ArrayList<Runnable>> callsWhenResumed = new HashMap<String, ArrayList<Runnable>>();

	public BA(Context context, BALayout vg, BA processBA, String packageName, String className) {
		this.context = context;
		this.vg = vg;
		this.className = className;
		applicationContext = context.getApplicationContext();
		if (context instanceof Activity)
			activity = (Activity) context;
		if (processBA == null) {
			this.processBA = this;
			htSubs = new HashMap<String, Method>();
			sharedProcessBA = new SharedProcessBA();
		} else {
			this.processBA = processBA;
			htSubs = processBA.htSubs;
			sharedProcessBA = processBA.sharedProcessBA;
		}
	}

	public static class SharedProcessBA {
		public WeakReference<BA> activityBA;
		boolean isActivityPaused = true;
		Object sender;
		Exception lastException;
	}

	public abstract static class ResumableSub {
		public int state;

		public abstract void resume(BA ba, Object[] result) throws Exception;
	}

	public void loadHtSubs(Class<?> module) {
		for (Method m : module.getDeclaredMethods()) {
			if (m.getName().startsWith("_") && Modifier.isStatic(m.getModifiers())) {
				m.setAccessible(true);
				htSubs.put(m.getName().substring(1).toLowerCase(cul), m);
			}
		}
	}

	public boolean subExists(String sub) {
		return htSubs.containsKey(sub.toLowerCase(cul));
	}

	public Object raiseEvent(Object sender, String event, Object... params) {
		return raiseEvent2(sender, false, event, false, params);
	}

	/** Calls the sub named event (any case) with params; a paused module only gets events with allowDuringPause. */
	public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub, Object... params) {
		if (sharedProcessBA.isActivityPaused && !allowDuringPause)
			return null;
		String sub = event.toLowerCase(cul);
		if (resumeWaiting(sender, sub, params))
			return null;
		Method m = htSubs.get(sub);
		if (m == null) {
			if (throwErrorIfMissingSub)
				throw new RuntimeException("Sub " + sub + " was not found.");
			return null;
		}
		Object previousSender = sharedProcessBA.sender;
		sharedProcessBA.sender = sender;
		try {
			return m.invoke(null, params);
		} catch (InvocationTargetException e) {
			throw asRuntime(e.getCause());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} finally {
			sharedProcessBA.sender = previousSender;
		}
	}

	public void raiseEventFromUI(final Object sender, final String event, final Object... params) {
		handler.post(new Runnable() {
			public void run() {
				raiseEvent(sender, event, params);
			}
		});
	}

	public void raiseEventFromDifferentThread(final Object sender, Object container, int TaskId, final String event,
			final boolean throwErrorIfMissingSub, final Object[] params) {
		handler.post(new Runnable() {
			public void run() {
				raiseEvent2(sender, false, event, throwErrorIfMissingSub, params);
			}
		});
	}

	/** No hooks are registered in this program, so nothing handles them. */
	public boolean runHook(String hook, Object target, Object[] args) {
		return false;
	}

	public static boolean isShellModeRuntimeCheck(BA ba) {
		return false;
	}

	public void setActivityPaused(boolean paused) {
		sharedProcessBA.isActivityPaused = paused;
		ArrayList<Runnable> calls = paused ? null : callsWhenResumed.remove(className);
		if (calls != null)
			for (Runnable r : calls)
				handler.post(r);
	}

	public boolean isActivityPaused() {
		return sharedProcessBA.isActivityPaused;
	}

	/** Runs r after the module className is next resumed (or created). */
	public static void addCallWhenResumed(String className, Runnable r) {
		ArrayList<Runnable> calls = callsWhenResumed.get(className);
		if (calls == null)
			callsWhenResumed.put(className, calls = new ArrayList<Runnable>());
		calls.add(r);
	}

	public static void addWaiting(String event, BA ba, ResumableSub rs, Object senderFilter) {
		waiting.add(new Object[] { event.toLowerCase(cul), ba, rs, senderFilter });
	}

	/** Resumes the first resumable sub waiting for this event from this sender. */
	public static boolean resumeWaiting(Object sender, String event, Object[] params) {
		for (Object[] w : waiting) {
			Object filter = w[3] instanceof AbsObjectWrapper ? ((AbsObjectWrapper<?>) w[3]).getObject() : w[3];
			if (w[0].equals(event) && (filter == null || filter == sender)) {
				waiting.remove(w);
				resume((ResumableSub) w[2], (BA) w[1], params);
				return true;
			}
		}
		return false;
	}

	public static void resume(ResumableSub rs, BA ba, Object[] result) {
		try {
			rs.resume(ba, result);
		} catch (Exception e) {
			throw asRuntime(e);
		}
	}

	private static RuntimeException asRuntime(Throwable t) {
		return t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
	}

	public void setLastException(Exception e) {
		sharedProcessBA.lastException = e;
	}

	public Exception getLastException() {
		return sharedProcessBA.lastException;
	}

	public Object getSender() {
		return sharedProcessBA.sender;
	}

	/** No module starts an activity for a result, so there is nothing to deliver. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Prints the message with a "log: " prefix to standard output in this stub, while the B4A
	 * runtime writes it to the Android log through android.util.Log.
	 */
	public static void LogInfo(String message) {
		System.out.println("log: " + message);
	}

	public static String ObjectToString(Object o) {
		if (o instanceof Double)
			return NumberToString((double) (Double) o);
		if (o instanceof Float)
			return NumberToString((float) (Float) o);
		return String.valueOf(o);
	}

	public static CharSequence ObjectToCharSequence(Object o) {
		return o instanceof CharSequence ? (CharSequence) o : ObjectToString(o);
	}

	public static double ObjectToNumber(Object o) {
		return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(String.valueOf(o));
	}

	public static String NumberToString(int value) {
		return Integer.toString(value);
	}

	public static String NumberToString(long value) {
		return Long.toString(value);
	}

	/** Whole numbers print without a fraction, others in plain notation: 3.0 is "3", 0.00001 is "0.00001". */
	public static String NumberToString(double value) {
		if (Double.isNaN(value) || Double.isInfinite(value))
			return Double.toString(value);
		if (value == Math.rint(value) && Math.abs(value) < 1e15)
			return Long.toString((long) value);
		return new BigDecimal(Double.toString(value)).stripTrailingZeros().toPlainString();
	}

	public static String NumberToString(float value) {
		return NumberToString(Double.parseDouble(Float.toString(value)));
	}

	/** The index of the first value equal to test, or -1. */
	public static int switchObjectToInt(Object test, Object... values) {
		for (int i = 0; i < values.length; i++) {
			boolean numbers = test instanceof Number && values[i] instanceof Number;
			if (numbers ? ((Number) test).doubleValue() == ((Number) values[i]).doubleValue() : Objects.equals(test, values[i]))
				return i;
		}
		return -1;
	}

	/** "[field=value, ...]" over the public instance fields of a custom type. */
	public static String TypeToString(Object o, boolean unused) {
		StringBuilder sb = new StringBuilder("[");
		for (Field f : o.getClass().getFields()) {
			if (Modifier.isStatic(f.getModifiers()))
				continue;
			if (sb.length() > 1)
				sb.append(", ");
			try {
				sb.append(f.getName()).append('=').append(ObjectToString(f.get(o)));
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		return sb.append(']').toString();
	}
}
