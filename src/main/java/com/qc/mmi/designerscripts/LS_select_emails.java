/*
 * Sizes panel1 to 80% by 90% of the screen, fits listview1 inside it below label5, and puts
 * btndone just right of the panel.
 */
package com.qc.mmi.designerscripts;

public class LS_select_emails {
    public static void LS_general(anywheresoftware.b4a.BA ba, android.view.View rootview, anywheresoftware.b4a.keywords.LayoutValues LV,java.util.Map Props, java.util.Map<String,anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> Targets, int Width, int Height, float Scale) throws Exception {
        anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
		Targets.get("panel1").vw.setHeight((int) (0.9*Height));
		Targets.get("panel1").vw.setWidth((int) (0.8*Width));
		// Height runs from label5's bottom to panel1's bottom minus 2% of Height; with the top 1%
		// below label5, the list ends 1% above panel1's bottom. panel1 must be resized first.
		Targets.get("listview1").vw.setHeight((int) (Targets.get("panel1").vw.getTop()+Targets.get("panel1").vw.getHeight()-(Targets.get("label5").vw.getTop()+Targets.get("label5").vw.getHeight())-0.02*Height));
		Targets.get("listview1").vw.setTop((int) (Targets.get("label5").vw.getTop()+Targets.get("label5").vw.getHeight()+0.01*Height));
		Targets.get("listview1").vw.setWidth((int) (Targets.get("panel1").vw.getWidth() -0.02*Width));
		Targets.get("listview1").vw.setLeft((int) (Targets.get("panel1").vw.getLeft()+0.01*Width));
		// btndone's bottom sits at 90% of Height, and it starts 2% of Width past panel1's right
		// edge.
		Targets.get("btndone").vw.setTop((int) (0.9*Height - Targets.get("btndone").vw.getHeight()));
		Targets.get("btndone").vw.setLeft((int) (Targets.get("panel1").vw.getLeft()+Targets.get("panel1").vw.getWidth()+0.02*Width));
    }
	

}
