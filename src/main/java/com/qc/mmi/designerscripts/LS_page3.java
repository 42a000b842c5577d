package com.qc.mmi.designerscripts;

/**
 * Lays out the testing page: a panel covering 82% of the width and five buttons beside it.
 */
public class LS_page3 {

	/**
	 * pntesting's top is left as it is, and the button tops are measured from it.
	 */
	public static void LS_general(anywheresoftware.b4a.BA ba, android.view.View rootPanel, anywheresoftware.b4a.keywords.LayoutValues originalSize, java.util.Map changingLayouts, java.util.Map<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> props, int drawerSize, int basePanelWidth, float rate) throws java.lang.Exception{
// The buttons start at 0.82 and are 0.17 wide, ending at 0.99 of drawerSize. Heights follow the
// five-slot rule: 1000 gives 170 each with 30 between. Each top depends on the previous button, so
// keep the order.
anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);props.get("pntesting").vw.setLeft((int)((0)));props.get("pntesting").vw.setHeight((int)((basePanelWidth)*1.0));props.get("pntesting").vw.setWidth((int)((drawerSize)*0.82));props.get("btntest11").vw.setLeft((int)((drawerSize)*0.82));props.get("btntest12").vw.setLeft((int)((drawerSize)*0.82));props.get("btntest13").vw.setLeft((int)((drawerSize)*0.82));props.get("btntest14").vw.setLeft((int)((drawerSize)*0.82));props.get("btntest15").vw.setLeft((int)((drawerSize)*0.82));props.get("btntest11").vw.setWidth((int)((drawerSize)*0.17));props.get("btntest12").vw.setWidth((int)((drawerSize)*0.17));props.get("btntest13").vw.setWidth((int)((drawerSize)*0.17));props.get("btntest14").vw.setWidth((int)((drawerSize)*0.17));props.get("btntest15").vw.setWidth((int)((drawerSize)*0.17));props.get("btntest11").vw.setTop((int)(((props.get("pntesting").vw.getTop())+((basePanelWidth)*0.03))));props.get("btntest11").vw.setHeight((int)(((props.get("pntesting").vw.getHeight())-((basePanelWidth)*0.15))/5.0));props.get("btntest12").vw.setTop((int)(((props.get("btntest11").vw.getTop())+(((props.get("pntesting").vw.getHeight())-((basePanelWidth)*0.15))/5.0)+((basePanelWidth)*0.03))));props.get("btntest12").vw.setHeight((int)(((props.get("pntesting").vw.getHeight())-((basePanelWidth)*0.15))/5.0));props.get("btntest13").vw.setTop((int)(((props.get("btntest12").vw.getTop())+(((props.get("pntesting").vw.getHeight())-((basePanelWidth)*0.15))/5.0)+((basePanelWidth)*0.03))));props.get("btntest13").vw.setHeight((int)(((props.get("pntesting").vw.getHeight())-((basePanelWidth)*0.15))/5.0));props.get("btntest14").vw.setTop((int)(((props.get("btntest13").vw.getTop())+(((props.get("pntesting").vw.getHeight())-((basePanelWidth)*0.15))/5.0)+((basePanelWidth)*0.03))));props.get("btntest14").vw.setHeight((int)(((props.get("pntesting").vw.getHeight())-((basePanelWidth)*0.15))/5.0));props.get("btntest15").vw.setTop((int)(((props.get("btntest14").vw.getTop())+(((props.get("pntesting").vw.getHeight())-((basePanelWidth)*0.15))/5.0)+((basePanelWidth)*0.03))));props.get("btntest15").vw.setHeight((int)(((props.get("pntesting").vw.getHeight())-((basePanelWidth)*0.15))/5.0));
return;
}
}
