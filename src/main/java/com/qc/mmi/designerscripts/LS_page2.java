/*
 * Lays out the setup page: pnsetup covers the whole area from the origin, and pnfile is a strip
 * over its right 0.18 of width with the same top and height. Four buttons, each as wide as that
 * strip, are stacked down it. Each button's top is computed from the one above, so the steps must
 * run in order.
 */
package com.qc.mmi.designerscripts;

public class LS_page2 {

	public static void LS_general(anywheresoftware.b4a.BA ba, android.view.View rootPanel, anywheresoftware.b4a.keywords.LayoutValues originalSize, java.util.Map otherLayouts, java.util.Map<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) throws java.lang.Exception{
// With height 1000 each slot is (1000 - 150) / 4 = 212.5, cast to 212. Tops land at 30, 272, 514
// and 756, each truncated after adding 242.5 to the one before, so btnsetupf4 ends at 968. Four
// 0.03 gaps use only 0.12 of height, so about 0.03 stays empty below the last button. Button lefts
// are not set here.
anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);views.get("pnsetup").vw.setLeft((int)((0)));views.get("pnsetup").vw.setTop((int)((0)));views.get("pnsetup").vw.setHeight((int)((height)*1.0));views.get("pnsetup").vw.setWidth((int)((width)*1.0));views.get("pnfile").vw.setTop((int)(views.get("pnsetup").vw.getTop()));views.get("pnfile").vw.setHeight((int)(views.get("pnsetup").vw.getHeight()));views.get("pnfile").vw.setLeft((int)((width)*0.82));views.get("pnfile").vw.setWidth((int)((width)*0.18));views.get("btnautoscan").vw.setWidth((int)((width)*0.18));views.get("btnsetupf2").vw.setWidth((int)((width)*0.18));views.get("btnsetupf3").vw.setWidth((int)((width)*0.18));views.get("btnsetupf4").vw.setWidth((int)((width)*0.18));views.get("btnautoscan").vw.setTop((int)(((views.get("pnsetup").vw.getTop())+((height)*0.03))));views.get("btnautoscan").vw.setHeight((int)(((views.get("pnsetup").vw.getHeight())-((height)*0.15))/4.0));views.get("btnsetupf2").vw.setTop((int)(((views.get("btnautoscan").vw.getTop())+(((views.get("pnsetup").vw.getHeight())-((height)*0.15))/4.0)+((height)*0.03))));views.get("btnsetupf2").vw.setHeight((int)(((views.get("pnsetup").vw.getHeight())-((height)*0.15))/4.0));views.get("btnsetupf3").vw.setTop((int)(((views.get("btnsetupf2").vw.getTop())+(((views.get("pnsetup").vw.getHeight())-((height)*0.15))/4.0)+((height)*0.03))));views.get("btnsetupf3").vw.setHeight((int)(((views.get("pnsetup").vw.getHeight())-((height)*0.15))/4.0));views.get("btnsetupf4").vw.setTop((int)(((views.get("btnsetupf3").vw.getTop())+(((views.get("pnsetup").vw.getHeight())-((height)*0.15))/4.0)+((height)*0.03))));views.get("btnsetupf4").vw.setHeight((int)(((views.get("pnsetup").vw.getHeight())-((height)*0.15))/4.0));
return;
}
}
