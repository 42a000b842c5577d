package com.qc.mmi.designerscripts;

/**
 * Alarm settings page: three panels in a row, a button column to the right, and rows of radio and
 * check controls.
 */
public class LS_q5_alarm_setting {

	/**
	 * scaleAll runs first, so every explicit value below replaces the scaled one. Views not
	 * touched here keep only the scaling.
	 */
	public static void LS_general(anywheresoftware.b4a.BA ba, android.view.View rootPanel, anywheresoftware.b4a.keywords.LayoutValues originalSize, java.util.Map changingLayouts, java.util.Map<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> props, int drawerSize, int basePanelWidth, float rate) throws java.lang.Exception{
// Panels chain left to right with 0.02 gaps: at drawerSize 1000, panel1 spans 20-220, panel3
// 240-540, panel2 560-760 and btnsave 780-980. btnsave's top uses its own height so its bottom
// lines up with panel2. btnabort copies btnsave's left and width, so those must be set first.
// btnalarmon is 0.8 of panel3's width, with a left of 0.1 of that width. Radio rows 2-5 copy
// radioinput1's height.
anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);anywheresoftware.b4a.keywords.LayoutBuilder.scaleAll(props);props.get("panel1").vw.setLeft((int)((drawerSize)*0.02));props.get("panel1").vw.setTop((int)((basePanelWidth)*0.2));props.get("panel1").vw.setHeight((int)((basePanelWidth)*0.8));props.get("panel1").vw.setWidth((int)((drawerSize)*0.2));props.get("panel3").vw.setTop((int)(props.get("panel1").vw.getTop()));props.get("panel3").vw.setLeft((int)(((props.get("panel1").vw.getLeft())+(props.get("panel1").vw.getWidth()))+((drawerSize)*0.02)));props.get("panel3").vw.setHeight((int)(props.get("panel1").vw.getHeight()));props.get("panel3").vw.setWidth((int)((drawerSize)*0.3));props.get("panel2").vw.setTop((int)(props.get("panel1").vw.getTop()));props.get("panel2").vw.setLeft((int)(((props.get("panel3").vw.getLeft())+(props.get("panel3").vw.getWidth()))+((drawerSize)*0.02)));props.get("panel2").vw.setHeight((int)(props.get("panel1").vw.getHeight()));props.get("panel2").vw.setWidth((int)((drawerSize)*0.2));props.get("radioinput1").vw.setTop((int)((drawerSize)*0.05));props.get("radioinput2").vw.setTop((int)((drawerSize)*0.1));props.get("radioinput3").vw.setTop((int)((drawerSize)*0.15));props.get("radioinput4").vw.setTop((int)((drawerSize)*0.2));props.get("radioinput5").vw.setTop((int)((drawerSize)*0.25));props.get("radioinput2").vw.setHeight((int)(props.get("radioinput1").vw.getHeight()));props.get("radioinput3").vw.setHeight((int)(props.get("radioinput1").vw.getHeight()));props.get("radioinput4").vw.setHeight((int)(props.get("radioinput1").vw.getHeight()));props.get("radioinput5").vw.setHeight((int)(props.get("radioinput1").vw.getHeight()));props.get("chkrelay1").vw.setTop((int)((drawerSize)*0.05));props.get("chkrelay2").vw.setTop((int)((drawerSize)*0.1));props.get("chkrelay3").vw.setTop((int)((drawerSize)*0.15));props.get("chkrelay4").vw.setTop((int)((drawerSize)*0.2));props.get("chkrelay5").vw.setTop((int)((drawerSize)*0.25));props.get("chkrelay6").vw.setTop((int)((drawerSize)*0.3));props.get("btnsave").vw.setLeft((int)(((props.get("panel2").vw.getLeft())+(props.get("panel2").vw.getWidth()))+((drawerSize)*0.02)));props.get("btnsave").vw.setTop((int)(((props.get("panel2").vw.getTop())+(props.get("panel2").vw.getHeight()))-(props.get("btnsave").vw.getHeight())));props.get("btnabort").vw.setLeft((int)(props.get("btnsave").vw.getLeft()));props.get("btnabort").vw.setTop((int)(props.get("panel2").vw.getTop()));props.get("btnsave").vw.setWidth((int)((drawerSize)*0.2));props.get("btnabort").vw.setWidth((int)(props.get("btnsave").vw.getWidth()));props.get("btnalarmon").vw.setWidth((int)((props.get("panel3").vw.getWidth())*0.8));props.get("btnalarmon").vw.setLeft((int)((props.get("panel3").vw.getWidth())*0.1));props.get("btnalarmoff").vw.setWidth((int)(props.get("btnalarmon").vw.getWidth()));props.get("btnalarmoff").vw.setLeft((int)(props.get("btnalarmon").vw.getLeft()));
return;
}
}
