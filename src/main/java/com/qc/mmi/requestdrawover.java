/*
 * Asks Android for the draw-over permission and reports the outcome asynchronously. _getpermission
 * builds a resumable state machine, runs it at once up to its first sleep or return, and hands
 * back a wrapper that callers can wait on. The machine checks the permission, opens the settings
 * screen, and then polls every half second.
 */
package com.qc.mmi;

import anywheresoftware.b4a.BA;

/**
 * Class that requests the draw-over (overlay) permission. GetPermission completes with True when
 * the permission is granted, and with False when the user has not granted it within ten seconds.
 */
public class requestdrawover {
public anywheresoftware.b4a.keywords.Common __c = null;
private BA ba;
public String  _initialize(BA _ba) throws Exception{
ba = _ba;
return "";
}
public boolean  _candrawoverlays() throws Exception{
return android.provider.Settings.canDrawOverlays(ba.context);
}
/**
 * Because resume runs synchronously up to the first Sleep, an already granted permission completes
 * with True before the wrapper is returned.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _getpermission() throws Exception{
ResumableSub_GetPermission rsub = new ResumableSub_GetPermission(this);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_GetPermission extends BA.ResumableSub {
public ResumableSub_GetPermission(com.qc.mmi.requestdrawover parent) {
this.parent = parent;
}
com.qc.mmi.requestdrawover parent;
anywheresoftware.b4a.objects.IntentWrapper _in = null;
int _i = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    // State 0 is the start, 1 is the loop test, 2 continues after a sleep, and -1 is finished;
    // case 0 falls into case 1 without a break.
    while (true) {
        switch (state) {
            case -1:
{
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);return;}
case 0:
this.state = -1;
if (parent._candrawoverlays()) { 
{
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,(Object)(anywheresoftware.b4a.keywords.Common.True));return;}
 };
 // the system's overlay settings screen for this package
_in = new anywheresoftware.b4a.objects.IntentWrapper();
_in.Initialize("android.settings.action.MANAGE_OVERLAY_PERMISSION","package:"+ba.context.getPackageName());
anywheresoftware.b4a.keywords.Common.StartActivity(ba,(Object)(_in.getObject()));
_i = 1;
this.state = 1;
case 1:
this.state = -1;
// _i runs from 1 to 20 with one 500 ms sleep each, about ten seconds in all; on the 21st pass the
// current permission state itself is returned.
if (_i > 20) { 
{
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,(Object)(parent._candrawoverlays()));return;}
 };
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (500));
// Sleep schedules a later call to resume on this object, and state 2 makes that call continue
// right after the sleep.
this.state = 2;
return;
case 2:
 // resumed after the sleep
this.state = 1;
if (parent._candrawoverlays()) { 
{
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,(Object)(anywheresoftware.b4a.keywords.Common.True));return;}
 };
_i = _i + 1;
break;
            }
        }
    }
}
}
