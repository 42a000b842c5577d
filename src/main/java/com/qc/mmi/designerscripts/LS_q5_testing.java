/*
 * Lays out three equal panels side by side across the screen and arranges control buttons inside
 * the third one, after first scaling every target view. Sizes come from Width, Height and views
 * placed earlier in the method, so statement order matters: each view is read only after the
 * writes it depends on. Every name passed to Targets.get must be in the map, or the null result
 * throws on .vw.
 */
package com.qc.mmi.designerscripts;

public class LS_q5_testing {
    public static void LS_general(anywheresoftware.b4a.BA ba, android.view.View rootview, anywheresoftware.b4a.keywords.LayoutValues LV,java.util.Map Props, java.util.Map<String,anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> Targets, int Width, int Height, float Scale) throws Exception {
        anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
		// Scaling runs first, so heights read below but never set here (btnabort, btnreset, label2
		// and others) are the scaled ones.
		anywheresoftware.b4a.keywords.LayoutBuilder.scaleAll(Targets);
		// With Width 1000 and Height 600, panel1 gets left 30, top 120, width 300 and height 480,
		// so its bottom is at 600.
		Targets.get("panel1").vw.setLeft((int) (0.03 * Width));
		Targets.get("panel1").vw.setTop((int) (0.2 * Height));
		Targets.get("panel1").vw.setHeight((int) (0.8 * Height));
		Targets.get("panel1").vw.setWidth((int) (0.3 * Width));
		Targets.get("panel2").vw.setTop(Targets.get("panel1").vw.getTop());
		// Each later panel starts 2% of Width past the previous right edge: panel2 at 30+300+20 =
		// 350, panel3 at 670, ending at 970 and leaving a 3% margin like panel1's left.
		Targets.get("panel2").vw.setLeft((int) (Targets.get("panel1").vw.getLeft()+Targets.get("panel1").vw.getWidth()+ 0.02 * Width));
		Targets.get("panel2").vw.setHeight(Targets.get("panel1").vw.getHeight());
		Targets.get("panel2").vw.setWidth((int) (0.3 * Width));
		Targets.get("panel3").vw.setTop(Targets.get("panel1").vw.getTop());
		Targets.get("panel3").vw.setLeft((int) (Targets.get("panel2").vw.getLeft()+Targets.get("panel2").vw.getWidth()+ 0.02 * Width));
		Targets.get("panel3").vw.setHeight(Targets.get("panel1").vw.getHeight());
		Targets.get("panel3").vw.setWidth((int) (0.3 * Width));
		// btnreset spans 80% of panel3's width with a 10% left inset, so it is centered within
		// that width: width 240 at left 30 when panel3 is 300 wide.
		Targets.get("btnreset").vw.setWidth((int) (Targets.get("panel3").vw.getWidth() *  0.8));
		Targets.get("btnreset").vw.setLeft((int) (Targets.get("panel3").vw.getWidth() * 0.10));
		// The bottom buttons stack upward from btnabort, whose bottom sits at 95% of panel3's
		// height: height 480 and button height 50 give top 456 - 50 = 406.
		Targets.get("btnabort").vw.setTop((int) ( Targets.get("panel3").vw.getHeight()*0.95-Targets.get("btnabort").vw.getHeight()));
		Targets.get("btnabort").vw.setWidth(Targets.get("btnreset").vw.getWidth());
		Targets.get("btnabort").vw.setLeft(Targets.get("btnreset").vw.getLeft());
		// This must follow btnabort's top, since btnreset sits 8% of Height above it: 406 - 48 -
		// 50 = 308. btnhush repeats the rule from btnreset.
		Targets.get("btnreset").vw.setTop((int) (Targets.get("btnabort").vw.getTop() - 0.08*Height-Targets.get("btnreset").vw.getHeight()));
		Targets.get("btnhush").vw.setWidth(Targets.get("btnreset").vw.getWidth());
		Targets.get("btnhush").vw.setLeft(Targets.get("btnreset").vw.getLeft());
		Targets.get("btnhush").vw.setTop((int) (Targets.get("btnreset").vw.getTop() - 0.08*Height-Targets.get("btnhush").vw.getHeight()));
		Targets.get("btntrelay1").vw.setWidth(Targets.get("btnreset").vw.getWidth());
		Targets.get("btntrelay2").vw.setWidth(Targets.get("btnreset").vw.getWidth());
		Targets.get("btntrelay3").vw.setWidth(Targets.get("btnreset").vw.getWidth());
		Targets.get("btntrelay1").vw.setLeft(Targets.get("btnreset").vw.getLeft());
		Targets.get("btntrelay2").vw.setLeft(Targets.get("btnreset").vw.getLeft());
		Targets.get("btntrelay3").vw.setLeft(Targets.get("btnreset").vw.getLeft());
		// The relay buttons stack downward from label2's bottom, which is read but never moved
		// here; the gap is 2% of Height before the first and 3% between the rest.
		Targets.get("btntrelay1").vw.setTop((int) (Targets.get("label2").vw.getTop()+Targets.get("label2").vw.getHeight()+ 0.02*Height));
		Targets.get("btntrelay2").vw.setTop((int) (Targets.get("btntrelay1").vw.getTop()+Targets.get("btntrelay1").vw.getHeight()+ 0.03*Height));
		Targets.get("btntrelay3").vw.setTop((int) (Targets.get("btntrelay2").vw.getTop()+Targets.get("btntrelay2").vw.getHeight()+ 0.03*Height));
		// Each buzzer button takes the left, width and top of the relay button in its row.
		Targets.get("btntbuzzer1").vw.setLeft(Targets.get("btntrelay1").vw.getLeft());
		Targets.get("btntbuzzer2").vw.setLeft(Targets.get("btntbuzzer1").vw.getLeft());
		Targets.get("btntbuzzer3").vw.setLeft(Targets.get("btntbuzzer1").vw.getLeft());
		Targets.get("btntbuzzer1").vw.setWidth(Targets.get("btntrelay1").vw.getWidth());
		Targets.get("btntbuzzer2").vw.setWidth(Targets.get("btntbuzzer1").vw.getWidth());
		Targets.get("btntbuzzer3").vw.setWidth(Targets.get("btntbuzzer1").vw.getWidth());
		Targets.get("btntbuzzer1").vw.setTop(Targets.get("btntrelay1").vw.getTop());
		Targets.get("btntbuzzer2").vw.setTop(Targets.get("btntrelay2").vw.getTop());
		Targets.get("btntbuzzer3").vw.setTop(Targets.get("btntrelay3").vw.getTop());
		Targets.get("btnoverriderelay").vw.setWidth(Targets.get("btnabort").vw.getWidth());
		Targets.get("btnoverridebuzzer").vw.setWidth(Targets.get("btnabort").vw.getWidth());
		Targets.get("btnoverriderelay").vw.setLeft(Targets.get("btnabort").vw.getLeft());
		Targets.get("btnoverridebuzzer").vw.setLeft(Targets.get("btnoverriderelay").vw.getLeft());
		// Top is btnabort's bottom minus its own height, so both override buttons end at
		// btnabort's bottom edge and share its left and width.
		Targets.get("btnoverriderelay").vw.setTop(Targets.get("btnabort").vw.getTop()+Targets.get("btnabort").vw.getHeight()-Targets.get("btnoverriderelay").vw.getHeight());
		Targets.get("btnoverridebuzzer").vw.setTop(Targets.get("btnabort").vw.getTop()+Targets.get("btnabort").vw.getHeight()-Targets.get("btnoverridebuzzer").vw.getHeight());
    }
	

}
