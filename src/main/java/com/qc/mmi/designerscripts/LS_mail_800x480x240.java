/*
 * Scales all views with the library first, then overrides a few sizes so panel1 fills the root and
 * listview1 fits between label5 and the bottom of panel2.
 */
package com.qc.mmi.designerscripts;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutValues;

import java.util.Map;

public class LS_mail_800x480x240 {

public static void LS_general(BA ba, android.view.View rootPanel, LayoutValues LV, Map otherLayouts, Map<String, LayoutBuilder.ViewWrapperAndAnchor> views, 
 int width, int height, float scale) throws Exception{
    //automatically generated
    anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
    anywheresoftware.b4a.keywords.LayoutBuilder.scaleAll(views);
	views.get("panel1").vw.setLeft((int)(0));
	views.get("panel1").vw.setTop((int)(0));
	views.get("panel1").vw.setWidth((int)((1.0d)*width));
	views.get("panel1").vw.setHeight((int)((1.0d)*height));
	views.get("panel2").vw.setHeight((int)((0.95d)*height));
	// Height is panel2's bottom minus label5's bottom minus 2 percent of the height, and the next
	// line puts the top 1 percent below label5, leaving a 1 percent margin at each end; panel2's
	// height must be set first.
	views.get("listview1").vw.setHeight((int)((views.get("panel2").vw.getTop()+views.get("panel2").vw.getHeight())-(views.get("label5").vw.getTop()+views.get("label5").vw.getHeight())-(0.02d)*height));
	views.get("listview1").vw.setTop((int)(views.get("label5").vw.getTop()+views.get("label5").vw.getHeight()+(0.01d)*height));
	views.get("pnlsmtp").vw.setHeight((int)(views.get("panel2").vw.getHeight()));

}
}
