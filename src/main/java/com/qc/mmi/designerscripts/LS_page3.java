/*
 * Splits the testing page into a content panel, pntesting, over the left 0.82 of width at full
 * height, and a column of five equal buttons, btntest11 to btntest15, to its right. The first
 * button is placed 0.03 of height below pntesting's top, and each later one below the button
 * before it.
 */
package com.qc.mmi.designerscripts;

public class LS_page3 {

	/**
	 * pntesting's top is never set here, so the column starts from whatever top that view already
	 * has; a 1000-tall layout ends its last button at 1000 only when that top is 0. Tops are
	 * truncated to int one by one. At height 1001 the slot is 170.17, and the tops come out 30,
	 * 230, 430, 630 and 830 with height 170, so btntest15 ends at 1000, one short of the area.
	 * There is no gap between panel and buttons, since the panel ends at 0.82.
	 */
	public static void LS_general(anywheresoftware.b4a.BA ba, android.view.View rootPanel, anywheresoftware.b4a.keywords.LayoutValues originalSize, java.util.Map otherLayouts, java.util.Map<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) throws java.lang.Exception{
// The buttons start at 0.82 and are 0.17 wide, ending at 0.99 of width. Heights follow the
// five-slot rule: 1000 gives 170 each with 30 between. Each top depends on the previous button, so
// keep the order.
anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);views.get("pntesting").vw.setLeft((int)((0)));views.get("pntesting").vw.setHeight((int)((height)*1.0));views.get("pntesting").vw.setWidth((int)((width)*0.82));views.get("btntest11").vw.setLeft((int)((width)*0.82));views.get("btntest12").vw.setLeft((int)((width)*0.82));views.get("btntest13").vw.setLeft((int)((width)*0.82));views.get("btntest14").vw.setLeft((int)((width)*0.82));views.get("btntest15").vw.setLeft((int)((width)*0.82));views.get("btntest11").vw.setWidth((int)((width)*0.17));views.get("btntest12").vw.setWidth((int)((width)*0.17));views.get("btntest13").vw.setWidth((int)((width)*0.17));views.get("btntest14").vw.setWidth((int)((width)*0.17));views.get("btntest15").vw.setWidth((int)((width)*0.17));views.get("btntest11").vw.setTop((int)(((views.get("pntesting").vw.getTop())+((height)*0.03))));views.get("btntest11").vw.setHeight((int)(((views.get("pntesting").vw.getHeight())-((height)*0.15))/5.0));views.get("btntest12").vw.setTop((int)(((views.get("btntest11").vw.getTop())+(((views.get("pntesting").vw.getHeight())-((height)*0.15))/5.0)+((height)*0.03))));views.get("btntest12").vw.setHeight((int)(((views.get("pntesting").vw.getHeight())-((height)*0.15))/5.0));views.get("btntest13").vw.setTop((int)(((views.get("btntest12").vw.getTop())+(((views.get("pntesting").vw.getHeight())-((height)*0.15))/5.0)+((height)*0.03))));views.get("btntest13").vw.setHeight((int)(((views.get("pntesting").vw.getHeight())-((height)*0.15))/5.0));views.get("btntest14").vw.setTop((int)(((views.get("btntest13").vw.getTop())+(((views.get("pntesting").vw.getHeight())-((height)*0.15))/5.0)+((height)*0.03))));views.get("btntest14").vw.setHeight((int)(((views.get("pntesting").vw.getHeight())-((height)*0.15))/5.0));views.get("btntest15").vw.setTop((int)(((views.get("btntest14").vw.getTop())+(((views.get("pntesting").vw.getHeight())-((height)*0.15))/5.0)+((height)*0.03))));views.get("btntest15").vw.setHeight((int)(((views.get("pntesting").vw.getHeight())-((height)*0.15))/5.0));
return;
}
}
