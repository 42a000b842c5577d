/*
 * Stretches eight containers to cover the whole root, each at left 0 and top 0 with the root's
 * full width and height, so they all overlap exactly. No value depends on another view, so the
 * blocks can be reordered freely; which container shows is not decided here.
 */
package com.qc.mmi.designerscripts;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutValues;

import java.util.Map;

public class LS_main {

public static void LS_general(BA ba, android.view.View rootPanel, LayoutValues LV, Map otherLayouts, Map<String, LayoutBuilder.ViewWrapperAndAnchor> views, 
 int width, int height, float scale) throws Exception{
    //automatically generated
    anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
    // (int)(1.0 × width) equals width exactly for any int width, so no pixel is lost to
    // truncation; at 800 × 480 every container is 800 × 480 at (0, 0).
    views.get("tbhpages").vw.setLeft((int)(0));
	views.get("tbhpages").vw.setTop((int)(0));
	views.get("tbhpages").vw.setHeight((int)((1.0d)*height));
	views.get("tbhpages").vw.setWidth((int)((1.0d)*width));
	views.get("pntabpage").vw.setLeft((int)(0));
	views.get("pntabpage").vw.setTop((int)(0));
	views.get("pntabpage").vw.setHeight((int)((1.0d)*height));
	views.get("pntabpage").vw.setWidth((int)((1.0d)*width));
	// pnrelay and the panels after it set width before height, unlike the first two; the order has
	// no effect because neither value reads the other.
	views.get("pnrelay").vw.setLeft((int)(0));
	views.get("pnrelay").vw.setTop((int)(0));
	views.get("pnrelay").vw.setWidth((int)((1.0d)*width));
	views.get("pnrelay").vw.setHeight((int)((1.0d)*height));
	views.get("pndatalog1").vw.setLeft((int)(0));
	views.get("pndatalog1").vw.setTop((int)(0));
	views.get("pndatalog1").vw.setWidth((int)((1.0d)*width));
	views.get("pndatalog1").vw.setHeight((int)((1.0d)*height));
	views.get("pnwarning").vw.setLeft((int)(0));
	views.get("pnwarning").vw.setTop((int)(0));
	views.get("pnwarning").vw.setWidth((int)((1.0d)*width));
	views.get("pnwarning").vw.setHeight((int)((1.0d)*height));
	views.get("pnwifi").vw.setLeft((int)(0));
	views.get("pnwifi").vw.setTop((int)(0));
	views.get("pnwifi").vw.setWidth((int)((1.0d)*width));
	views.get("pnwifi").vw.setHeight((int)((1.0d)*height));
	views.get("pnbacnet").vw.setLeft((int)(0));
	views.get("pnbacnet").vw.setTop((int)(0));
	views.get("pnbacnet").vw.setWidth((int)((1.0d)*width));
	views.get("pnbacnet").vw.setHeight((int)((1.0d)*height));
	views.get("pndatalog2").vw.setLeft((int)(0));
	views.get("pndatalog2").vw.setTop((int)(0));
	views.get("pndatalog2").vw.setWidth((int)((1.0d)*width));
	views.get("pndatalog2").vw.setHeight((int)((1.0d)*height));
}
}
