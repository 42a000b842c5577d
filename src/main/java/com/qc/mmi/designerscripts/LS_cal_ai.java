/*
 * Right-aligns eight checkboxes and one label so that each view's right edge sits 10 pixels in
 * from the layout width. The method first sets the layout builder's scale rate. It then looks up
 * each view by its lowercase name in the views map, reads that view's current width and moves its
 * left edge. Only left positions change; tops and sizes stay as designed.
 */
package com.qc.mmi.designerscripts;

import android.view.View;

public class LS_cal_ai {

public static void LS_general(anywheresoftware.b4a.BA ba, View viewClass, anywheresoftware.b4a.keywords.LayoutValues lValues, java.util.Map otherLayouts, java.util.Map<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) throws Exception{
anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
// The gap between each view's right edge and the layout's right side. For example, with width 800
// and a view 120 wide, left becomes 800 - 10 - 120 = 670.
double rightdiff = 10*1.0;
// Each name must be present in the map, because a missing key yields null and the .vw access then
// throws a NullPointerException.
views.get("checkbox1").vw.setLeft((int)((width*1.0)-(rightdiff)-(views.get("checkbox1").vw.getWidth())));
views.get("checkbox2").vw.setLeft((int)((width*1.0)-(rightdiff)-(views.get("checkbox2").vw.getWidth())));
views.get("checkbox3").vw.setLeft((int)((width*1.0)-(rightdiff)-(views.get("checkbox3").vw.getWidth())));
views.get("checkbox4").vw.setLeft((int)((width*1.0)-(rightdiff)-(views.get("checkbox4").vw.getWidth())));
views.get("checkbox5").vw.setLeft((int)((width*1.0)-(rightdiff)-(views.get("checkbox5").vw.getWidth())));
views.get("checkbox6").vw.setLeft((int)((width*1.0)-(rightdiff)-(views.get("checkbox6").vw.getWidth())));
views.get("checkbox7").vw.setLeft((int)((width*1.0)-(rightdiff)-(views.get("checkbox7").vw.getWidth())));
views.get("checkbox8").vw.setLeft((int)((width*1.0)-(rightdiff)-(views.get("checkbox8").vw.getWidth())));
views.get("label5").vw.setLeft((int)((width*1.0)-(rightdiff)-(views.get("label5").vw.getWidth())));
return;
}
}
