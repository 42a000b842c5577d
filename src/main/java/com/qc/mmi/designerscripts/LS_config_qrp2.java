/*
 * Places two lists side by side, each 39% of the width and 98% of the height, then stacks label11,
 * imageview7 and btnexitwifi in a column at 82% of the width. Each view in the column is
 * positioned from the one above it, so the order of statements must be kept.
 */
package com.qc.mmi.designerscripts;

import android.view.View;

public class LS_config_qrp2 {

public static void LS_general(anywheresoftware.b4a.BA ba, View viewClass, anywheresoftware.b4a.keywords.LayoutValues lValues, java.util.Map otherLayouts, java.util.Map<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) throws Exception{
anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
views.get("listview1").vw.setTop((int)((width*1.0)*0.01));
views.get("listview1").vw.setLeft((int)((height*1.0)*0.01));
views.get("listview1").vw.setWidth((int)((width*1.0)*0.39));
views.get("listview1").vw.setHeight((int)((height*1.0)*0.98));
views.get("listview2").vw.setTop((int)((width*1.0)*0.01));
// This starts listview2 at 40% of the width, directly after listview1. With width 1000, listview2
// spans 400 to 790.
views.get("listview2").vw.setLeft((int)((width*1.0)*0.4));
views.get("listview2").vw.setWidth((int)((width*1.0)*0.39));
views.get("listview2").vw.setHeight((int)((height*1.0)*0.98));
views.get("label11").vw.setLeft((int)((width*1.0)*0.82));
views.get("imageview7").vw.setLeft((int)((width*1.0)*0.82));
// Sets the top to label11's bottom plus 1% of the height. label11's top is not set here, so its
// designer value is used: with top 20, height 40 and layout height 600, the result is 66.
views.get("imageview7").vw.setTop((int)((views.get("label11").vw.getTop()+views.get("label11").vw.getHeight()*(1.0))+(height*1.0)*0.01));
views.get("btnexitwifi").vw.setLeft((int)(views.get("imageview7").vw.getLeft()));
// Same pattern with a 10% gap. With imageview7 at top 66, 100 tall and layout height 600, the top
// is 226.
views.get("btnexitwifi").vw.setTop((int)((views.get("imageview7").vw.getTop()+views.get("imageview7").vw.getHeight()*(1.0))+(height*1.0)*0.1));
return;
}
}
