/*
 * Lays out the alarm settings page: three panels in a row, two action buttons in a fourth column,
 * radio and relay check rows, and two alarm buttons sized to panel3. scaleAll runs first over
 * every view, and the explicit sets then override parts of that result, so any size or position
 * left unset here keeps its scaled value. Many values copy another view's, so the order of
 * assignments matters.
 */
package com.qc.mmi.designerscripts;

public class LS_q5_alarm_setting {

	/**
	 * Panels start at 0.2 of height and are 0.8 tall, so their bottoms meet the bottom edge: at
	 * height 600, top 120, height 480, bottom 600. Radio and relay tops scale with width, not
	 * height: at width 800, radioinput1 to radioinput5 sit at 40, 80, 120, 160 and 200, and
	 * chkrelay6 at 240. radioinput1's height and btnsave's height are never set, so they keep
	 * their scaled values. With panel3 300 wide, btnalarmon and btnalarmoff get left 30 and width
	 * 240.
	 */
	public static void LS_general(anywheresoftware.b4a.BA ba, android.view.View rootPanel, anywheresoftware.b4a.keywords.LayoutValues originalSize, java.util.Map otherLayouts, java.util.Map<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) throws java.lang.Exception{
// Panels chain left to right with 0.02 gaps: at width 1000, panel1 spans 20-220, panel3
// 240-540, panel2 560-760 and btnsave 780-980. btnsave's top uses its own height so its bottom
// lines up with panel2. btnabort copies btnsave's left and width, so those must be set first.
// btnalarmon is 0.8 of panel3's width, with a left of 0.1 of that width. Radio rows 2-5 copy
// radioinput1's height.
anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);anywheresoftware.b4a.keywords.LayoutBuilder.scaleAll(views);views.get("panel1").vw.setLeft((int)((width)*0.02));views.get("panel1").vw.setTop((int)((height)*0.2));views.get("panel1").vw.setHeight((int)((height)*0.8));views.get("panel1").vw.setWidth((int)((width)*0.2));views.get("panel3").vw.setTop((int)(views.get("panel1").vw.getTop()));views.get("panel3").vw.setLeft((int)(((views.get("panel1").vw.getLeft())+(views.get("panel1").vw.getWidth()))+((width)*0.02)));views.get("panel3").vw.setHeight((int)(views.get("panel1").vw.getHeight()));views.get("panel3").vw.setWidth((int)((width)*0.3));views.get("panel2").vw.setTop((int)(views.get("panel1").vw.getTop()));views.get("panel2").vw.setLeft((int)(((views.get("panel3").vw.getLeft())+(views.get("panel3").vw.getWidth()))+((width)*0.02)));views.get("panel2").vw.setHeight((int)(views.get("panel1").vw.getHeight()));views.get("panel2").vw.setWidth((int)((width)*0.2));views.get("radioinput1").vw.setTop((int)((width)*0.05));views.get("radioinput2").vw.setTop((int)((width)*0.1));views.get("radioinput3").vw.setTop((int)((width)*0.15));views.get("radioinput4").vw.setTop((int)((width)*0.2));views.get("radioinput5").vw.setTop((int)((width)*0.25));views.get("radioinput2").vw.setHeight((int)(views.get("radioinput1").vw.getHeight()));views.get("radioinput3").vw.setHeight((int)(views.get("radioinput1").vw.getHeight()));views.get("radioinput4").vw.setHeight((int)(views.get("radioinput1").vw.getHeight()));views.get("radioinput5").vw.setHeight((int)(views.get("radioinput1").vw.getHeight()));views.get("chkrelay1").vw.setTop((int)((width)*0.05));views.get("chkrelay2").vw.setTop((int)((width)*0.1));views.get("chkrelay3").vw.setTop((int)((width)*0.15));views.get("chkrelay4").vw.setTop((int)((width)*0.2));views.get("chkrelay5").vw.setTop((int)((width)*0.25));views.get("chkrelay6").vw.setTop((int)((width)*0.3));views.get("btnsave").vw.setLeft((int)(((views.get("panel2").vw.getLeft())+(views.get("panel2").vw.getWidth()))+((width)*0.02)));views.get("btnsave").vw.setTop((int)(((views.get("panel2").vw.getTop())+(views.get("panel2").vw.getHeight()))-(views.get("btnsave").vw.getHeight())));views.get("btnabort").vw.setLeft((int)(views.get("btnsave").vw.getLeft()));views.get("btnabort").vw.setTop((int)(views.get("panel2").vw.getTop()));views.get("btnsave").vw.setWidth((int)((width)*0.2));views.get("btnabort").vw.setWidth((int)(views.get("btnsave").vw.getWidth()));views.get("btnalarmon").vw.setWidth((int)((views.get("panel3").vw.getWidth())*0.8));views.get("btnalarmon").vw.setLeft((int)((views.get("panel3").vw.getWidth())*0.1));views.get("btnalarmoff").vw.setWidth((int)(views.get("btnalarmon").vw.getWidth()));views.get("btnalarmoff").vw.setLeft((int)(views.get("btnalarmon").vw.getLeft()));
return;
}
}
