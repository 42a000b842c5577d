package com.qc.mmi.designerscripts;

/**
 * Lays out a sensor page: a full-size panel plus a right-hand column of five equal buttons.
 */
public class LS_page1 {

	/**
	 * Panel height comes from basePanelWidth and widths from drawerSize. Each value is read back
	 * from a view set earlier, so the order of steps matters.
	 */
	public static void LS_general(anywheresoftware.b4a.BA ba, android.view.View rootPanel, anywheresoftware.b4a.keywords.LayoutValues originalSize, java.util.Map changingLayouts, java.util.Map<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> props, int drawerSize, int basePanelWidth, float rate) throws java.lang.Exception{
// Buttons get (H - 0.15*basePanelWidth)/5 each, with 0.03*basePanelWidth before each one. With
// both at 1000, each is 170 tall, tops fall at 30, 230, 430, 630 and 830, and the last one ends at
// 1000. Each top adds to the one before it, so reordering the buttons breaks the chain.
anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);props.get("pnsensor").vw.setLeft((int)((0)));props.get("pnsensor").vw.setTop((int)((0)));props.get("pnsensor").vw.setHeight((int)((basePanelWidth)*1.0));props.get("pnsensor").vw.setWidth((int)((drawerSize)*1.0));props.get("panel1").vw.setLeft((int)((drawerSize)*0.82));props.get("panel1").vw.setHeight((int)(props.get("pnsensor").vw.getHeight()));props.get("panel1").vw.setWidth((int)((drawerSize)*0.18));props.get("btnhush").vw.setWidth((int)((drawerSize)*0.18));props.get("btnreset").vw.setWidth((int)((drawerSize)*0.18));props.get("btntest1").vw.setWidth((int)((drawerSize)*0.18));props.get("btntest2").vw.setWidth((int)((drawerSize)*0.18));props.get("btnlock").vw.setWidth((int)((drawerSize)*0.18));props.get("btnhush").vw.setTop((int)(((props.get("pnsensor").vw.getTop())+((basePanelWidth)*0.03))));props.get("btnhush").vw.setHeight((int)(((props.get("pnsensor").vw.getHeight())-((basePanelWidth)*0.15))/5.0));props.get("btnreset").vw.setTop((int)(((props.get("btnhush").vw.getTop())+(((props.get("pnsensor").vw.getHeight())-((basePanelWidth)*0.15))/5.0)+((basePanelWidth)*0.03))));props.get("btnreset").vw.setHeight((int)(((props.get("pnsensor").vw.getHeight())-((basePanelWidth)*0.15))/5.0));props.get("btntest1").vw.setTop((int)(((props.get("btnreset").vw.getTop())+(((props.get("pnsensor").vw.getHeight())-((basePanelWidth)*0.15))/5.0)+((basePanelWidth)*0.03))));props.get("btntest1").vw.setHeight((int)(((props.get("pnsensor").vw.getHeight())-((basePanelWidth)*0.15))/5.0));props.get("btntest2").vw.setTop((int)(((props.get("btntest1").vw.getTop())+(((props.get("pnsensor").vw.getHeight())-((basePanelWidth)*0.15))/5.0)+((basePanelWidth)*0.03))));props.get("btntest2").vw.setHeight((int)(((props.get("pnsensor").vw.getHeight())-((basePanelWidth)*0.15))/5.0));props.get("btnlock").vw.setTop((int)(((props.get("btntest2").vw.getTop())+(((props.get("pnsensor").vw.getHeight())-((basePanelWidth)*0.15))/5.0)+((basePanelWidth)*0.03))));props.get("btnlock").vw.setHeight((int)(((props.get("pnsensor").vw.getHeight())-((basePanelWidth)*0.15))/5.0));
return;
}
}
