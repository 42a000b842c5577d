package com.qc.mmi.designerscripts;

/**
 * Data log page: one panel filling drawerSize by basePanelWidth at the origin.
 */
public class LS_page4 {

	/**
	 * No other views are positioned, so they keep their existing layout.
	 */
	public static void LS_general(anywheresoftware.b4a.BA ba, android.view.View rootPanel, anywheresoftware.b4a.keywords.LayoutValues originalSize, java.util.Map changingLayouts, java.util.Map<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> props, int drawerSize, int basePanelWidth, float rate) throws java.lang.Exception{
anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);props.get("pndatalog").vw.setLeft((int)((0)));props.get("pndatalog").vw.setTop((int)((0)));props.get("pndatalog").vw.setHeight((int)((basePanelWidth)*1.0));props.get("pndatalog").vw.setWidth((int)((drawerSize)*1.0));
return;
}
}
