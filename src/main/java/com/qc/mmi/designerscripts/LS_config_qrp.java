/*
 * Lays out two overlapping full-width panels, two lists side by side and a right-hand column
 * anchored on button9. It also places two groups of four checkboxes, and each group is followed by
 * a column of four buttons. Many views copy a left edge from an anchor set earlier (button9,
 * checkbox1, button1, checkbox5, button5). If an anchor were moved after the views that depend on
 * it, they would copy its old designer value.
 */
package com.qc.mmi.designerscripts;

import android.view.View;

public class LS_config_qrp {

public static void LS_general(anywheresoftware.b4a.BA ba, View viewClass, anywheresoftware.b4a.keywords.LayoutValues lValues, java.util.Map otherLayouts, java.util.Map<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) throws Exception{
anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
// Both panels start at the origin with identical size, so they cover the same area.
views.get("panel1").vw.setTop((int)(0));
views.get("panel1").vw.setLeft((int)(0));
views.get("panel1").vw.setWidth((int)((width*1.0)*1.00));
views.get("panel1").vw.setHeight((int)((height*1.0)*0.95));
views.get("panel2").vw.setTop((int)(0));
views.get("panel2").vw.setLeft((int)(0));
views.get("panel2").vw.setWidth((int)((width*1.0)*1.00));
views.get("panel2").vw.setHeight((int)((height*1.0)*0.95));
views.get("listview1").vw.setTop((int)(0));
// The lists take panel2's height only after it is set above. With height 600 this is 570.
views.get("listview1").vw.setHeight((int)(views.get("panel2").vw.getHeight()));
views.get("listview2").vw.setTop((int)(0));
views.get("listview2").vw.setHeight((int)(views.get("panel2").vw.getHeight()));
views.get("listview1").vw.setLeft((int)((width*1.0)*0.01));
views.get("listview1").vw.setWidth((int)((width*1.0)*0.39));
// listview2 starts at 40% of width, just after listview1's 1% + 39%.
views.get("listview2").vw.setLeft((int)((width*1.0)*0.4));
views.get("listview2").vw.setWidth((int)((width*1.0)*0.39));
// Anchor of the right column. With width 1000 its left is 820 and its top sits at 70% of the
// height.
views.get("button9").vw.setLeft((int)((width*1.0)*0.82));
views.get("button9").vw.setTop((int)((height*1.0)*0.7));
// These views copy only the left edge; their tops keep their designer values.
views.get("imageview1").vw.setLeft((int)(views.get("button9").vw.getLeft()));
views.get("label11").vw.setLeft((int)(views.get("button9").vw.getLeft()));
views.get("button10").vw.setLeft((int)(views.get("button9").vw.getLeft()));
views.get("button11").vw.setLeft((int)(views.get("button9").vw.getLeft()));
// The first checkbox group starts at 10% of the width, and the other three checkboxes line up with
// checkbox1.
views.get("checkbox1").vw.setLeft((int)((width*1.0)*0.1));
views.get("checkbox2").vw.setLeft((int)(views.get("checkbox1").vw.getLeft()));
views.get("checkbox3").vw.setLeft((int)(views.get("checkbox1").vw.getLeft()));
views.get("checkbox4").vw.setLeft((int)(views.get("checkbox1").vw.getLeft()));
// The button column begins at checkbox1's right edge plus 5% of the width. With width 1000 and a
// checkbox 150 wide, that is 100 + 150 + 50 = 300.
views.get("button1").vw.setLeft((int)((views.get("checkbox1").vw.getLeft()+views.get("checkbox1").vw.getWidth()*(1.0))+(width*1.0)*0.05));
views.get("button2").vw.setLeft((int)(views.get("button1").vw.getLeft()));
views.get("button3").vw.setLeft((int)(views.get("button1").vw.getLeft()));
views.get("button4").vw.setLeft((int)(views.get("button1").vw.getLeft()));
// The second group starts at 51% of the width and mirrors the first group's arrangement.
views.get("checkbox5").vw.setLeft((int)((width*1.0)*0.51));
views.get("checkbox6").vw.setLeft((int)(views.get("checkbox5").vw.getLeft()));
views.get("checkbox7").vw.setLeft((int)(views.get("checkbox5").vw.getLeft()));
views.get("checkbox8").vw.setLeft((int)(views.get("checkbox5").vw.getLeft()));
// This uses the same formula as button1, so the spacing after checkbox5 matches the first group.
views.get("button5").vw.setLeft((int)((views.get("checkbox5").vw.getLeft()+views.get("checkbox5").vw.getWidth()*(1.0))+(width*1.0)*0.05));
views.get("button6").vw.setLeft((int)(views.get("button5").vw.getLeft()));
views.get("button7").vw.setLeft((int)(views.get("button5").vw.getLeft()));
views.get("button8").vw.setLeft((int)(views.get("button5").vw.getLeft()));
// The left edge matches button9's 82% but is computed on its own. With the 17% width below, the
// right edge lands at 99% of the width.
views.get("btnexitwifi").vw.setLeft((int)((width*1.0)*0.82));
views.get("btnexitwifi").vw.setTop((int)((height*1.0)*0.75));
views.get("btnexitwifi").vw.setWidth((int)((width*1.0)*0.17));
return;
}
}
