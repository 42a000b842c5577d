/*
 * Lays out a relay page: two half-width buttons along the bottom, and above them a list on the
 * left with a label filling the rest of the width. Margins around the buttons are 10 times Scale,
 * while the list and label use a fixed 10.
 */
package com.qc.mmi.designerscripts;

public class LS_relay {
    public static void LS_general(anywheresoftware.b4a.BA ba, android.view.View rootview, anywheresoftware.b4a.keywords.LayoutValues LV,java.util.Map Props, java.util.Map<String,anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> Targets, int Width, int Height, float Scale) throws Exception {
        anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
		// Both buttons end 10*Scale above the bottom edge, each keeping its own height.
		Targets.get("btnrelaycancel").vw.setTop((int) (1.0*Height -10.0*Scale - Targets.get("btnrelaycancel").vw.getHeight()));
		Targets.get("btnrelayenter").vw.setTop((int) (1.0*Height -10.0*Scale - Targets.get("btnrelayenter").vw.getHeight()));
		Targets.get("btnrelaycancel").vw.setLeft((int) (10.0*Scale));
		Targets.get("btnrelaycancel").vw.setWidth((int) (0.5*Width-20.0*Scale));
		// With Width 800 and Scale 2, cancel spans 20 to 380 and enter spans 420 to 780, leaving a
		// 40 gap.
		Targets.get("btnrelayenter").vw.setLeft((int) (0.5*Width+10.0*Scale));
		Targets.get("btnrelayenter").vw.setWidth((int) (0.5*Width-20.0*Scale));
		Targets.get("lvrelay_dataitem").vw.setTop((int) (0));
		// This reads enter's top, so it must follow that button's placement; the list stops 10
		// above it.
		Targets.get("lvrelay_dataitem").vw.setHeight((int) (Targets.get("btnrelayenter").vw.getTop()-10));
		Targets.get("lvrelay_dataitem").vw.setWidth((int) (0.6*Width));
		Targets.get("lvrelay_dataitem").vw.setLeft((int) (10));
		Targets.get("lbrealy_assignedinput").vw.setTop((int) (0));
		Targets.get("lbrealy_assignedinput").vw.setHeight((int) (Targets.get("btnrelayenter").vw.getTop()-10));
		// Width and left both derive from the list, so the label's right edge lands exactly at
		// Width: list left 10 and width 480 on Width 800 give left 500 and width 300.
		Targets.get("lbrealy_assignedinput").vw.setWidth((int) (1.0*Width-Targets.get("lvrelay_dataitem").vw.getLeft()-Targets.get("lvrelay_dataitem").vw.getWidth()-10));
		Targets.get("lbrealy_assignedinput").vw.setLeft((int) (Targets.get("lvrelay_dataitem").vw.getLeft()+Targets.get("lvrelay_dataitem").vw.getWidth()+10));
    }
	

}
