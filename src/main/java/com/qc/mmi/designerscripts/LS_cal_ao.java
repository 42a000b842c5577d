/*
 * Moves eight checkboxes and one label so each view ends 10 pixels short of the layout width. The
 * layout builder's scale rate is set before any position is computed. Each view's left edge comes
 * from the width it already has, so only horizontal placement changes.
 */
package com.qc.mmi.designerscripts;

import android.view.View;

public class LS_cal_ao {

public static void LS_general(anywheresoftware.b4a.BA ba, View viewClass, anywheresoftware.b4a.keywords.LayoutValues lValues, java.util.Map otherLayouts, java.util.Map<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) throws Exception{
anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
// Right margin in pixels. With width 480 and a checkbox 100 wide, left = 480 - 10 - 100 = 370.
double rightdiff = 10*1.0;
// The same formula repeats for every view; each view's width is read before its left is set, so
// the view keeps its width.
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
