/*
 * Splits the area below a top strip into two side-by-side web views and puts a cancel button in
 * that strip, all from fractions of the root size.
 */
package com.qc.mmi.designerscripts;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutValues;

import java.util.Map;

public class LS_crosscheck {

public static void LS_general(BA ba, android.view.View rootPanel, LayoutValues LV, Map otherLayouts, Map<String, LayoutBuilder.ViewWrapperAndAnchor> views, 
 int width, int height, float scale) throws Exception{
    //automatically generated
    anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
    views.get("webviewinput").vw.setLeft((int)((0.0d)*width));
	views.get("webviewinput").vw.setTop((int)((0.12d)*height));
	views.get("webviewinput").vw.setHeight((int)((1.0d)*height-views.get("webviewinput").vw.getTop()));
	views.get("webviewinput").vw.setWidth((int)((0.495d)*width));
	views.get("webviewoutput").vw.setTop((int)(views.get("webviewinput").vw.getTop()));
	views.get("webviewoutput").vw.setHeight((int)((1.0d)*height-views.get("webviewoutput").vw.getTop()));
	// Output starts one percent of the width right of the input's right edge, which works because
	// input's left is 0, and its width takes the rest: at width 800, input is 396 wide, output's
	// left is 404 and its width is 396.
	views.get("webviewoutput").vw.setLeft((int)(views.get("webviewinput").vw.getWidth()+(0.01d)*width));
	views.get("webviewoutput").vw.setWidth((int)((1.0d)*width-views.get("webviewoutput").vw.getLeft()));
	views.get("btnloggingcancel").vw.setTop((int)(0));
	views.get("btnloggingcancel").vw.setLeft((int)((0.8d)*width));
	views.get("btnloggingcancel").vw.setWidth((int)((0.15d)*width));
	views.get("btnloggingcancel").vw.setHeight((int)((0.11d)*height));
}
}
