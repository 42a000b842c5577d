/*
 * Lays out a toolbar row across the top and two web views below it, using fractions of the root's
 * width and height. btnstarttime is the reference: every other toolbar control copies its top,
 * width and height, so it must be sized first. Each btn control placed after a spinner takes that
 * spinner's exact bounds and covers it.
 */
package com.qc.mmi.designerscripts;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutValues;

import java.util.Map;

public class LS_datalog_webview {

public static void LS_general(BA ba, android.view.View rootPanel, LayoutValues LV, Map otherLayouts, Map<String, LayoutBuilder.ViewWrapperAndAnchor> views, 
 int width, int height, float scale) throws Exception{
    //automatically generated
    anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
    // Both web views start at 12 percent of the height and run to the bottom; only their vertical
    // bounds and the input's left are set here, and the rest keep what they had.
    views.get("webviewinput").vw.setLeft((int)((0.0d)*width));
	views.get("webviewinput").vw.setTop((int)((0.12d)*height));
	views.get("webviewinput").vw.setHeight((int)((1.0d)*height-views.get("webviewinput").vw.getTop()));
	views.get("webviewoutput").vw.setTop((int)(views.get("webviewinput").vw.getTop()));
	views.get("webviewoutput").vw.setHeight((int)((1.0d)*height-views.get("webviewoutput").vw.getTop()));
	views.get("btnstarttime").vw.setTop((int)((0.0d)*height));
	views.get("btnstarttime").vw.setLeft((int)((0.0d)*width));
	// A width of 0.138 against a 0.14 step between left edges leaves a gap of 0.002 of the width
	// between neighbours; at width 800 each control is 110 wide on a 112 step.
	views.get("btnstarttime").vw.setWidth((int)((0.138d)*width));
	// The row is 0.11 of the height tall, one percent short of the web views' top at 0.12.
	views.get("btnstarttime").vw.setHeight((int)((0.11d)*height));
	views.get("btnendtime").vw.setTop((int)((0.0d)*height));
	views.get("btnendtime").vw.setLeft((int)((0.14d)*width));
	views.get("btnendtime").vw.setWidth((int)(views.get("btnstarttime").vw.getWidth()));
	views.get("btnendtime").vw.setHeight((int)(views.get("btnstarttime").vw.getHeight()));
	views.get("spnform1").vw.setTop((int)(views.get("btnstarttime").vw.getTop()));
	views.get("spnform1").vw.setLeft((int)((0.28d)*width));
	views.get("spnform1").vw.setWidth((int)(views.get("btnstarttime").vw.getWidth()));
	views.get("spnform1").vw.setHeight((int)(views.get("btnstarttime").vw.getHeight()));
	// btnform1 copies spnform1's bounds, so the spinner must be placed first; btnspinnerin,
	// btnform2 and btnspinnerout repeat this pattern.
	views.get("btnform1").vw.setTop((int)(views.get("spnform1").vw.getTop()));
	views.get("btnform1").vw.setLeft((int)(views.get("spnform1").vw.getLeft()));
	views.get("btnform1").vw.setWidth((int)(views.get("spnform1").vw.getWidth()));
	views.get("btnform1").vw.setHeight((int)(views.get("spnform1").vw.getHeight()));
	views.get("spninputch").vw.setTop((int)(views.get("btnstarttime").vw.getTop()));
	views.get("spninputch").vw.setLeft((int)((0.42d)*width));
	views.get("spninputch").vw.setWidth((int)(views.get("btnstarttime").vw.getWidth()));
	views.get("spninputch").vw.setHeight((int)(views.get("btnstarttime").vw.getHeight()));
	views.get("btnspinnerin").vw.setTop((int)(views.get("spninputch").vw.getTop()));
	views.get("btnspinnerin").vw.setLeft((int)(views.get("spninputch").vw.getLeft()));
	views.get("btnspinnerin").vw.setWidth((int)(views.get("spninputch").vw.getWidth()));
	views.get("btnspinnerin").vw.setHeight((int)(views.get("spninputch").vw.getHeight()));
	views.get("spnform2").vw.setTop((int)(views.get("btnstarttime").vw.getTop()));
	views.get("spnform2").vw.setLeft((int)((0.56d)*width));
	views.get("spnform2").vw.setWidth((int)(views.get("btnstarttime").vw.getWidth()));
	views.get("spnform2").vw.setHeight((int)(views.get("btnstarttime").vw.getHeight()));
	views.get("btnform2").vw.setTop((int)(views.get("spnform2").vw.getTop()));
	views.get("btnform2").vw.setLeft((int)(views.get("spnform2").vw.getLeft()));
	views.get("btnform2").vw.setWidth((int)(views.get("spnform2").vw.getWidth()));
	views.get("btnform2").vw.setHeight((int)(views.get("spnform2").vw.getHeight()));
	views.get("spnoutputch").vw.setTop((int)(views.get("btnstarttime").vw.getTop()));
	views.get("spnoutputch").vw.setLeft((int)((0.7d)*width));
	views.get("spnoutputch").vw.setWidth((int)(views.get("btnstarttime").vw.getWidth()));
	views.get("spnoutputch").vw.setHeight((int)(views.get("btnstarttime").vw.getHeight()));
	views.get("btnspinnerout").vw.setTop((int)(views.get("spnoutputch").vw.getTop()));
	views.get("btnspinnerout").vw.setLeft((int)(views.get("spnoutputch").vw.getLeft()));
	views.get("btnspinnerout").vw.setWidth((int)(views.get("spnoutputch").vw.getWidth()));
	views.get("btnspinnerout").vw.setHeight((int)(views.get("spnoutputch").vw.getHeight()));
	views.get("btnloggingcancel").vw.setTop((int)(views.get("btnstarttime").vw.getTop()));
	// Right-aligned: left is the full width minus the shared control width, so at width 800 it is
	// 800 − 110 = 690, clear of spnoutputch, which ends at 560 + 110 = 670.
	views.get("btnloggingcancel").vw.setLeft((int)((1.0d)*width-views.get("btnstarttime").vw.getWidth()));
	views.get("btnloggingcancel").vw.setWidth((int)(views.get("btnstarttime").vw.getWidth()));
	views.get("btnloggingcancel").vw.setHeight((int)(views.get("btnstarttime").vw.getHeight()));
}
}
