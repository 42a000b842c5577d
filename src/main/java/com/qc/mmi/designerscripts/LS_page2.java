package com.qc.mmi.designerscripts;

/**
 * Lays out the setup page: a full-size panel and a right-hand column of four buttons.
 */
public class LS_page2 {

	/**
	 * pnfile copies pnsetup's top and height, so pnsetup must be sized first.
	 */
	public static void LS_general(anywheresoftware.b4a.BA ba, android.view.View rootPanel, anywheresoftware.b4a.keywords.LayoutValues originalSize, java.util.Map changingLayouts, java.util.Map<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> props, int drawerSize, int basePanelWidth, float rate) throws java.lang.Exception{
// The same 0.15 reserve is divided by four here, but only four gaps of 0.03 are added. With a
// height of 1000, buttons are 212 tall with tops at 30, 272, 514 and 756, leaving the last ending
// near 968. Each int cast truncates the top.
anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);props.get("pnsetup").vw.setLeft((int)((0)));props.get("pnsetup").vw.setTop((int)((0)));props.get("pnsetup").vw.setHeight((int)((basePanelWidth)*1.0));props.get("pnsetup").vw.setWidth((int)((drawerSize)*1.0));props.get("pnfile").vw.setTop((int)(props.get("pnsetup").vw.getTop()));props.get("pnfile").vw.setHeight((int)(props.get("pnsetup").vw.getHeight()));props.get("pnfile").vw.setLeft((int)((drawerSize)*0.82));props.get("pnfile").vw.setWidth((int)((drawerSize)*0.18));props.get("btnautoscan").vw.setWidth((int)((drawerSize)*0.18));props.get("btnsetupf2").vw.setWidth((int)((drawerSize)*0.18));props.get("btnsetupf3").vw.setWidth((int)((drawerSize)*0.18));props.get("btnsetupf4").vw.setWidth((int)((drawerSize)*0.18));props.get("btnautoscan").vw.setTop((int)(((props.get("pnsetup").vw.getTop())+((basePanelWidth)*0.03))));props.get("btnautoscan").vw.setHeight((int)(((props.get("pnsetup").vw.getHeight())-((basePanelWidth)*0.15))/4.0));props.get("btnsetupf2").vw.setTop((int)(((props.get("btnautoscan").vw.getTop())+(((props.get("pnsetup").vw.getHeight())-((basePanelWidth)*0.15))/4.0)+((basePanelWidth)*0.03))));props.get("btnsetupf2").vw.setHeight((int)(((props.get("pnsetup").vw.getHeight())-((basePanelWidth)*0.15))/4.0));props.get("btnsetupf3").vw.setTop((int)(((props.get("btnsetupf2").vw.getTop())+(((props.get("pnsetup").vw.getHeight())-((basePanelWidth)*0.15))/4.0)+((basePanelWidth)*0.03))));props.get("btnsetupf3").vw.setHeight((int)(((props.get("pnsetup").vw.getHeight())-((basePanelWidth)*0.15))/4.0));props.get("btnsetupf4").vw.setTop((int)(((props.get("btnsetupf3").vw.getTop())+(((props.get("pnsetup").vw.getHeight())-((basePanelWidth)*0.15))/4.0)+((basePanelWidth)*0.03))));props.get("btnsetupf4").vw.setHeight((int)(((props.get("pnsetup").vw.getHeight())-((basePanelWidth)*0.15))/4.0));
return;
}
}
