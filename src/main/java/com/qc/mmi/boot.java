/*
 * Runs a background service that a broadcast receiver starts, and five seconds after it starts it
 * asks for the draw-over permission and then opens the main activity. The nested receiver forwards
 * the broadcast it received to the service. The service shares the process-wide BA object, which
 * raises the service_create, service_start and service_destroy events on the static subs below.
 * service_create sets up a 5000 ms timer, service_start enables it, and its first tick disables it
 * again. The tick runs a resumable sub that waits for the permission result before starting the
 * activity.
 */
package com.qc.mmi;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.samples.httputils2.httputils2service;

import b4a.example.dateutils;

public class boot extends Service {
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no instance of the service
     * is alive.
     */
    static boot mostCurrent;
    /**
     * Static, so it outlives a single service instance: it is built on the first onCreate in the
     * process and kept after onDestroy.
     */
    public static BA processBA;
    private ServiceHelper _service;

    public static Class<?> getObject() {
        return boot.class;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // The one-time setup below runs only for the first service created in this process, so
        // process globals are initialised once.
        if (processBA == null) {
            processBA = new BA(this, null, null, "com.qc.mmi", "com.qc.mmi.boot");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
            }
            try {
                // Process globals are initialised through main by reflection; any failure here is
                // rethrown unchecked and aborts service creation.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, new Object[0]);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA)) {
            processBA.raiseEvent2(null, true, "CREATE", true, "com.qc.mmi.boot", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
        }
        // When this returns false, service_create is not raised here but from the runnable that
        // onStartCommand queues, just before the first start is handled.
        if (!ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            
        } else {		
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (boot) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
    }
		@Override
	public void onStart(android.content.Intent intent, int startId) {
		// The legacy start callback goes through the same path as onStartCommand, passing zero for
		// flags and startId.
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
        if (ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }}))
            ;
        else {
            // The runnable raises service_create first and then the start event, so the timer is
            // initialised before it is enabled.
            ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
                public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (boot) Create **");
                    processBA.raiseEvent(null, "service_create");
                    handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
                }
            });
        }
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// START_NOT_STICKY tells Android not to recreate the service on its own after the process
		// is killed.
		return android.app.Service.START_NOT_STICKY;
    }
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
    private void handleStart(android.content.Intent intent) {
        BA.LogInfo("** Service (boot) Start **");
        // service_start is looked up by name; if no such sub is registered, the start is only
        // logged.
        java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
        if (startEvent != null) {
            // The starting intent is wrapped and passed only when the sub declares a parameter.
            if (startEvent.getParameterTypes().length > 0) {
                anywheresoftware.b4a.objects.IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
                processBA.raiseEvent(null, "service_start", iw);
            } else {
                processBA.raiseEvent(null, "service_start");
            }
        }
    }
	
	@Override
	public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (boot) Destroy **");
		processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		// Returning null means clients cannot bind to this service.
		return null;
	}
public anywheresoftware.b4a.keywords.Common __c = null;
public static anywheresoftware.b4a.objects.Timer _tmrstart = null;
public httputils2service _httputils2service = null;
public main _main = null;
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
public dateutils _dateutils = null;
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
public static String  _process_globals() throws Exception{
_tmrstart = new anywheresoftware.b4a.objects.Timer();
return "";
}
public static String  _service_create() throws Exception{
// Event name prefix "tmrStart" routes each tick to _tmrstart_tick; the interval is 5000 ms.
_tmrstart.Initialize(processBA,"tmrStart",(long) (5000));
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
// Each start re-enables the timer, so a later start schedules another tick five seconds on.
_tmrstart.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
public static void  _tmrstart_tick() throws Exception{
// A fresh state machine is built for each tick and run at once from state 0.
ResumableSub_tmrStart_Tick rsub = new ResumableSub_tmrStart_Tick(null);
rsub.resume(processBA, null);
}
public static class ResumableSub_tmrStart_Tick extends BA.ResumableSub {
public ResumableSub_tmrStart_Tick(com.qc.mmi.boot parent) {
this.parent = parent;
}
com.qc.mmi.boot parent;
com.qc.mmi.requestdrawover _c = null;
boolean _success = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    // The loop re-reads state after each case; state -1 ends the sub, and a case that returns
    // early leaves the sub suspended until resume is called again.
    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = -1;
// The timer is disabled on the first tick, which makes it fire once per start.
parent._tmrstart.setEnabled(anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.LogImpl("0589827","Timer Tick",0);
_c = new com.qc.mmi.requestdrawover();
_c._initialize(processBA);
anywheresoftware.b4a.keywords.Common.LogImpl("0589831","Requested",0);
// Suspends until the "complete" event delivers the permission result; state 1 is set before
// returning so the next resume continues there.
anywheresoftware.b4a.keywords.Common.WaitFor("complete", processBA, this, _c._getpermission());
this.state = 1;
return;
case 1:
// resumed with the result of the permission request
this.state = -1;
// result[0] holds the boolean from the "complete" event.
_success = (Boolean) result[0];
;
anywheresoftware.b4a.keywords.Common.LogImpl("0589834","Permission: "+BA.ObjectToString(_success),0);
anywheresoftware.b4a.keywords.Common.LogImpl("0589836","Auto Starting",0);
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(parent.mostCurrent._main.getObject()));
 // Leaves the switch with state -1, so the next pass of the loop returns.
 if (true) break;
;

            }
        }
    }
}

public static void  _complete(boolean _success) throws Exception{
}
public static String  _service_destroy() throws Exception{
return "";
}

public static class boot_BR extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        BA.LogInfo("** Receiver (boot) OnReceive **");
        Intent serviceIntent = new Intent(context, boot.class);
        if (intent != null) {
            // The received broadcast travels as an extra, so handleStart can pass it to
            // service_start as the starting intent.
            serviceIntent.putExtra("b4a_internal_intent", intent);
        }
        ServiceHelper.StarterHelper.startServiceFromReceiver(context, serviceIntent, false, BA.class);
    }
}
}
