/*
 * Places a list at the top left, a label strip beneath it and two buttons in a right-hand column.
 * Statement order matters: lbcal_ao copies listview1's left and width only after they are set, and
 * btnexitwifi copies btndigiup3's position only after btndigiup3 is placed.
 */
package com.qc.mmi.designerscripts;

import android.view.View;

public class LS_check_qos {

public static void LS_general(anywheresoftware.b4a.BA ba, View viewClass, anywheresoftware.b4a.keywords.LayoutValues lValues, java.util.Map otherLayouts, java.util.Map<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) throws Exception{
anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
views.get("listview1").vw.setTop((int)((width*1.0)*0.01));
views.get("listview1").vw.setLeft((int)((height*1.0)*0.01));
views.get("listview1").vw.setWidth((int)((width*1.0)*0.79));
views.get("listview1").vw.setHeight((int)((height*1.0)*0.90));
// The label starts at 91% of the height, just under the list's 90%. With height 600 its top is 546
// and its height is 48.
views.get("lbcal_ao").vw.setTop((int)((height*1.0)*0.91));
views.get("lbcal_ao").vw.setHeight((int)((height*1.0)*0.08));
views.get("lbcal_ao").vw.setLeft((int)(views.get("listview1").vw.getLeft()));
views.get("lbcal_ao").vw.setWidth((int)(views.get("listview1").vw.getWidth()));
views.get("btndigiup3").vw.setLeft((int)((width*1.0)*0.82));
views.get("btndigiup3").vw.setTop((int)((height*1.0)*0.1));
views.get("btnexitwifi").vw.setLeft((int)(views.get("btndigiup3").vw.getLeft()));
// Sets the top to btndigiup3's bottom plus 10% of the height. With top 60, button height 80 and
// layout height 600, the result is 60 + 80 + 60 = 200.
views.get("btnexitwifi").vw.setTop((int)((views.get("btndigiup3").vw.getTop()+views.get("btndigiup3").vw.getHeight()*(1.0))+(height*1.0)*0.1));
return;
}
}
