/*
 * Makes pnsensor and six other panels fill the full Width by Height area at the origin, and places
 * a file strip on the right with four equal-height buttons stacked down it. The buttons take their
 * tops and heights from pnsensor, so pnsensor must be sized before them; button lefts are not set
 * here.
 */
package com.qc.mmi.designerscripts;

public class LS_q_view1 {
    public static void LS_general(anywheresoftware.b4a.BA ba, android.view.View rootview, anywheresoftware.b4a.keywords.LayoutValues LV,java.util.Map Props, java.util.Map<String,anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> Targets, int Width, int Height, float Scale) throws Exception {
        anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
		Targets.get("pnsensor").vw.setLeft(0);
		Targets.get("pnsensor").vw.setTop(0);
		Targets.get("pnsensor").vw.setWidth((int) (1.0*Width));
		Targets.get("pnsensor").vw.setHeight((int) (1.0*Height));
		Targets.get("pnfile").vw.setTop(Targets.get("pnsensor").vw.getTop());
		Targets.get("pnfile").vw.setHeight(Targets.get("pnsensor").vw.getHeight());
		// pnfile covers the rightmost 18% of the width (0.82 + 0.18 = 1.0) and matches pnsensor
		// vertically; the four buttons use the same 0.18 width.
		Targets.get("pnfile").vw.setLeft((int) (0.82*Width));
		Targets.get("pnfile").vw.setWidth((int) (0.18*Width));
		Targets.get("btnautoscan").vw.setWidth((int) (0.18*Width));
		Targets.get("btnsetupf2").vw.setWidth((int) (0.18*Width));
		Targets.get("btnsetupf3").vw.setWidth((int) (0.18*Width));
		Targets.get("btnsetupf4").vw.setWidth((int) (0.18*Width));
		Targets.get("btnautoscan").vw.setTop((int) (Targets.get("pnsensor").vw.getTop()+0.05*Height));
		// Button height is (pnsensor height - 20% of Height) / 4, which is 20% of Height when
		// pnsensor fills the screen: 120 for Height 600.
		Targets.get("btnautoscan").vw.setHeight((int) ((Targets.get("pnsensor").vw.getHeight()-0.2*Height)/4.0));
		// Each next top adds (pnsensor height - 15% of Height) / 4 + 3% of Height to the previous
		// top, more than a button's height, which leaves a gap. With Height 600 the tops are 30,
		// 175, 320 and 465 (each 145.5 step truncated), so the last button ends at 585.
		Targets.get("btnsetupf2").vw.setTop((int) (Targets.get("btnautoscan").vw.getTop()+(Targets.get("pnsensor").vw.getHeight()-0.15*Height)/4.0+0.03*Height));
		Targets.get("btnsetupf2").vw.setHeight((int) ((Targets.get("pnsensor").vw.getHeight()-0.2*Height)/4.0));
		Targets.get("btnsetupf3").vw.setTop((int) (Targets.get("btnsetupf2").vw.getTop()+(Targets.get("pnsensor").vw.getHeight()-0.15*Height)/4.0+0.03*Height));
		Targets.get("btnsetupf3").vw.setHeight((int) ((Targets.get("pnsensor").vw.getHeight()-0.2*Height)/4.0));
		Targets.get("btnsetupf4").vw.setTop((int) (Targets.get("btnsetupf3").vw.getTop()+(Targets.get("pnsensor").vw.getHeight()-0.15*Height)/4.0+0.03*Height));
		Targets.get("btnsetupf4").vw.setHeight((int) ((Targets.get("pnsensor").vw.getHeight()-0.2*Height)/4.0));
		// The remaining panels get identical full-screen bounds at (0,0), so they overlap one
		// another and pnsensor exactly.
		Targets.get("pnrelay").vw.setLeft(0);
		Targets.get("pnrelay").vw.setTop(0);
		Targets.get("pnrelay").vw.setWidth((int) (1.0*Width));
		Targets.get("pnrelay").vw.setHeight((int) (1.0*Height));
		Targets.get("pndatalog1").vw.setLeft(0);
		Targets.get("pndatalog1").vw.setTop(0);
		Targets.get("pndatalog1").vw.setWidth((int) (1.0*Width));
		Targets.get("pndatalog1").vw.setHeight((int) (1.0*Height));
		Targets.get("pnwarning").vw.setLeft(0);
		Targets.get("pnwarning").vw.setTop(0);
		Targets.get("pnwarning").vw.setWidth((int) (1.0*Width));
		Targets.get("pnwarning").vw.setHeight((int) (1.0*Height));
		Targets.get("pnwifi").vw.setLeft(0);
		Targets.get("pnwifi").vw.setTop(0);
		Targets.get("pnwifi").vw.setWidth((int) (1.0*Width));
		Targets.get("pnwifi").vw.setHeight((int) (1.0*Height));
		Targets.get("pnbacnet").vw.setLeft(0);
		Targets.get("pnbacnet").vw.setTop(0);
		Targets.get("pnbacnet").vw.setWidth((int) (1.0*Width));
		Targets.get("pnbacnet").vw.setHeight((int) (1.0*Height));
		Targets.get("pndatalog2").vw.setLeft(0);
		Targets.get("pndatalog2").vw.setTop(0);
		Targets.get("pndatalog2").vw.setWidth((int) (1.0*Width));
		Targets.get("pndatalog2").vw.setHeight((int) (1.0*Height));
    }
	

}
