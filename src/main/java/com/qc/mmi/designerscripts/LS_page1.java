package com.qc.mmi.designerscripts;

/**
 * Lays out a sensor page: a full-size panel plus a right-hand column of five equal buttons.
 */
public class LS_page1 {

	/**
	 * The panel fills width by height and the buttons take fractions of both. Each value is read back
	 * from a view set earlier, so the order of steps matters.
	 */
	public static void LS_general(anywheresoftware.b4a.BA ba, android.view.View rootPanel, anywheresoftware.b4a.keywords.LayoutValues originalSize, java.util.Map otherLayouts, java.util.Map<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) throws java.lang.Exception{
// Buttons get (H - 0.15*height)/5 each, with 0.03*height before each one. With
// both at 1000, each is 170 tall, tops fall at 30, 230, 430, 630 and 830, and the last one ends at
// 1000. Each top adds to the one before it, so reordering the buttons breaks the chain.
anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);views.get("pnsensor").vw.setLeft((int)((0)));views.get("pnsensor").vw.setTop((int)((0)));views.get("pnsensor").vw.setHeight((int)((height)*1.0));views.get("pnsensor").vw.setWidth((int)((width)*1.0));views.get("panel1").vw.setLeft((int)((width)*0.82));views.get("panel1").vw.setHeight((int)(views.get("pnsensor").vw.getHeight()));views.get("panel1").vw.setWidth((int)((width)*0.18));views.get("btnhush").vw.setWidth((int)((width)*0.18));views.get("btnreset").vw.setWidth((int)((width)*0.18));views.get("btntest1").vw.setWidth((int)((width)*0.18));views.get("btntest2").vw.setWidth((int)((width)*0.18));views.get("btnlock").vw.setWidth((int)((width)*0.18));views.get("btnhush").vw.setTop((int)(((views.get("pnsensor").vw.getTop())+((height)*0.03))));views.get("btnhush").vw.setHeight((int)(((views.get("pnsensor").vw.getHeight())-((height)*0.15))/5.0));views.get("btnreset").vw.setTop((int)(((views.get("btnhush").vw.getTop())+(((views.get("pnsensor").vw.getHeight())-((height)*0.15))/5.0)+((height)*0.03))));views.get("btnreset").vw.setHeight((int)(((views.get("pnsensor").vw.getHeight())-((height)*0.15))/5.0));views.get("btntest1").vw.setTop((int)(((views.get("btnreset").vw.getTop())+(((views.get("pnsensor").vw.getHeight())-((height)*0.15))/5.0)+((height)*0.03))));views.get("btntest1").vw.setHeight((int)(((views.get("pnsensor").vw.getHeight())-((height)*0.15))/5.0));views.get("btntest2").vw.setTop((int)(((views.get("btntest1").vw.getTop())+(((views.get("pnsensor").vw.getHeight())-((height)*0.15))/5.0)+((height)*0.03))));views.get("btntest2").vw.setHeight((int)(((views.get("pnsensor").vw.getHeight())-((height)*0.15))/5.0));views.get("btnlock").vw.setTop((int)(((views.get("btntest2").vw.getTop())+(((views.get("pnsensor").vw.getHeight())-((height)*0.15))/5.0)+((height)*0.03))));views.get("btnlock").vw.setHeight((int)(((views.get("pnsensor").vw.getHeight())-((height)*0.15))/5.0));
return;
}
}
