/*
 * Sizes listview1 to 79% of the width and 98% of the height. It puts imageview1 at 82% of the
 * width, and btnexitwifi sits in the same column at 75% of the height.
 */
package com.qc.mmi.designerscripts;

import android.view.View;

public class LS_config_qc2 {

public static void LS_general(anywheresoftware.b4a.BA ba, View viewClass, anywheresoftware.b4a.keywords.LayoutValues lValues, java.util.Map otherLayouts, java.util.Map<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) throws Exception{
anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
views.get("listview1").vw.setTop((int)((width*1.0)*0.01));
views.get("listview1").vw.setLeft((int)((height*1.0)*0.01));
views.get("listview1").vw.setWidth((int)((width*1.0)*0.79));
views.get("listview1").vw.setHeight((int)((height*1.0)*0.98));
views.get("imageview1").vw.setLeft((int)((width*1.0)*0.82));
views.get("imageview1").vw.setTop((int)((height*1.0)*0.1));
// This reads imageview1's left after it was set above. With width 1000, both views start at 820.
views.get("btnexitwifi").vw.setLeft((int)(views.get("imageview1").vw.getLeft()));
views.get("btnexitwifi").vw.setTop((int)((height*1.0)*0.75));
return;
}
}
