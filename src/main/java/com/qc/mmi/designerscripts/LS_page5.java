/*
 * Places pnsystem_settings at the left edge and sizes it to the full width and height passed in.
 */
package com.qc.mmi.designerscripts;

public class LS_page5 {

	public static void LS_general(anywheresoftware.b4a.BA ba, android.view.View rootPanel, anywheresoftware.b4a.keywords.LayoutValues originalSize, java.util.Map otherLayouts, java.util.Map<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) throws java.lang.Exception{
// Its top is not set, so it keeps whatever top it already had.
anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);views.get("pnsystem_settings").vw.setLeft((int)((0)));views.get("pnsystem_settings").vw.setHeight((int)((height)*1.0));views.get("pnsystem_settings").vw.setWidth((int)((width)*1.0));
return;
}
}
