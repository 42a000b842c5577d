/*
 * Sizes pndatalog from the width and height handed in, after setting the scale rate.
 */
package com.qc.mmi.designerscripts;

/**
 * Data log page: one panel filling width by height at the origin.
 */
public class LS_page4 {

	public static void LS_general(anywheresoftware.b4a.BA ba, android.view.View rootPanel, anywheresoftware.b4a.keywords.LayoutValues originalSize, java.util.Map otherLayouts, java.util.Map<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) throws java.lang.Exception{
// Both sizes are multiplied by 1.0 and cast, so 1280 by 800 gives exactly 1280 by 800. If
// pndatalog is absent, views.get returns null and this line throws.
anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);views.get("pndatalog").vw.setLeft((int)((0)));views.get("pndatalog").vw.setTop((int)((0)));views.get("pndatalog").vw.setHeight((int)((height)*1.0));views.get("pndatalog").vw.setWidth((int)((width)*1.0));
return;
}
}
