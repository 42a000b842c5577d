// Stand-in for the B4A runtime's ServiceHelper, written from com.qc.mmi's calls: service start-up helpers (the starter service runs first).
package anywheresoftware.b4a.objects;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.BA;

public class ServiceHelper {
	private final Service service;

	public ServiceHelper(Service service) {
		this.service = service;
	}

	/** Nothing to prepare: notifications are not used. */
	public static void init() {
	}

	public void StopForeground(int id) {
		service.stopForeground(true);
	}

	public static class StarterHelper {
		/** Starts the starter service if it is not running; the activity goes on without waiting for it. */
		public static boolean startFromActivity(Activity activity, BA processBA, Runnable waitForLayout, boolean dontWaitForStarter) {
			startStarter(processBA);
			return true;
		}

		public static boolean startFromServiceCreate(BA processBA, boolean dontWaitForStarter) {
			startStarter(processBA);
			return true;
		}

		/** Runs the start handling now: service_create has already been raised. */
		public static boolean onStartCommand(BA processBA, Runnable handleStart) {
			handleStart.run();
			return true;
		}

		public static void addWaitForLayout(Runnable r) {
			BA.handler.post(r);
		}

		/** Nothing is kept by addWaitForLayout. */
		public static void removeWaitForLayout() {
		}

		/** The intent that started the service; for a start from a receiver, the broadcast it received. */
		public static IntentWrapper handleStartIntent(Intent intent, ServiceHelper service, BA processBA) {
			IntentWrapper iw = new IntentWrapper();
			Intent received = intent == null ? null : (Intent) intent.getParcelableExtra("b4a_internal_intent");
			iw.setObject(received != null ? received : intent);
			return iw;
		}

		public static void startServiceFromReceiver(Context context, Intent intent, boolean foreground, Class<?> unused) {
			context.startService(intent);
		}

		private static void startStarter(BA processBA) {
			String starter = BA.applicationContext.getPackageName() + ".starter";
			if (starter.equals(processBA.className))
				return;
			try {
				Class<?> module = Class.forName(starter);
				if (module.getField("processBA").get(null) == null)
					BA.applicationContext.startService(new Intent(BA.applicationContext, module));
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
