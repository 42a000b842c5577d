/*
 * Puts listview1 on the left, covering 79% of the width and 98% of the height, and an image on the
 * right at 82% across and 10% down.
 */
package com.qc.mmi.designerscripts;

public class LS_sensor_deadband {
    public static void LS_general(anywheresoftware.b4a.BA ba, android.view.View rootview, anywheresoftware.b4a.keywords.LayoutValues LV,java.util.Map Props, java.util.Map<String,anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> Targets, int Width, int Height, float Scale) throws Exception {
        anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
		Targets.get("listview1").vw.setTop((int) (Width *0.01));
		Targets.get("listview1").vw.setLeft((int) (0.01*Height));
		Targets.get("listview1").vw.setWidth((int) (Width *0.79));
		Targets.get("listview1").vw.setHeight((int) (Height *0.98));
		Targets.get("imageview1").vw.setLeft((int) (Width *0.82));
		Targets.get("imageview1").vw.setTop((int) (Height *0.1));
		// btnexitwifi shares the image's left edge and sits 10% of Height below the image's
		// bottom, so it follows the image's current height.
		Targets.get("btnexitwifi").vw.setLeft((int) (Targets.get("imageview1").vw.getLeft()));
		Targets.get("btnexitwifi").vw.setTop((int) (Targets.get("imageview1").vw.getTop()+Targets.get("imageview1").vw.getHeight()+0.1*Height));
    }
	

}
