/*
 * Places a right-hand column of six buttons and a row of label and image pairs, using fractions of
 * the root's width and height. button0 is the anchor whose left, width and height the other
 * buttons copy, and each top builds on the one above, so the statement order must hold.
 */
package com.qc.mmi.designerscripts;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutValues;

import java.util.Map;

public class LS_config_sys {

public static void LS_general(BA ba, android.view.View rootPanel, LayoutValues LV, Map otherLayouts, Map<String, LayoutBuilder.ViewWrapperAndAnchor> views, 
 int width, int height, float scale) throws Exception{
    //automatically generated
    anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
    views.get("button0").vw.setLeft((int)((0.75d)*width));
	views.get("button1").vw.setLeft((int)(views.get("button0").vw.getLeft()));
	views.get("button2").vw.setLeft((int)(views.get("button0").vw.getLeft()));
	views.get("button3").vw.setLeft((int)(views.get("button0").vw.getLeft()));
	views.get("button4").vw.setLeft((int)(views.get("button0").vw.getLeft()));
	views.get("button0").vw.setWidth((int)((0.2d)*width));
	views.get("button1").vw.setWidth((int)((0.2d)*width));
	views.get("button2").vw.setWidth((int)((0.2d)*width));
	views.get("button3").vw.setWidth((int)((0.2d)*width));
	views.get("button4").vw.setWidth((int)((0.2d)*width));
	views.get("btnexitwifi").vw.setLeft((int)(views.get("button0").vw.getLeft()));
	views.get("btnexitwifi").vw.setWidth((int)((0.2d)*width));
	// button0's height is set before the other buttons copy it and before the top chain reads it;
	// with height 480, 0.14 × 480 = 67.2 truncates to 67.
	views.get("button0").vw.setHeight((int)((0.14d)*height));
	views.get("button1").vw.setHeight((int)(views.get("button0").vw.getHeight()));
	views.get("button2").vw.setHeight((int)(views.get("button0").vw.getHeight()));
	views.get("button3").vw.setHeight((int)(views.get("button0").vw.getHeight()));
	views.get("button4").vw.setHeight((int)(views.get("button0").vw.getHeight()));
	views.get("btnexitwifi").vw.setHeight((int)(views.get("button0").vw.getHeight()));
	views.get("button0").vw.setTop((int)((0.05d)*height));
	// Each top is the previous button's bottom plus one percent of the height, so the heights
	// above must already be set: with height 480, button1's top is 24 + 67 + 4.8 = 95.8, cast to
	// 95.
	views.get("button1").vw.setTop((int)(views.get("button0").vw.getTop()+views.get("button0").vw.getHeight()+(0.01d)*height));
	views.get("button2").vw.setTop((int)(views.get("button1").vw.getTop()+views.get("button1").vw.getHeight()+(0.01d)*height));
	views.get("button3").vw.setTop((int)(views.get("button2").vw.getTop()+views.get("button2").vw.getHeight()+(0.01d)*height));
	views.get("button4").vw.setTop((int)(views.get("button3").vw.getTop()+views.get("button3").vw.getHeight()+(0.01d)*height));
	views.get("btnexitwifi").vw.setTop((int)(views.get("button4").vw.getTop()+views.get("button4").vw.getHeight()+(0.01d)*height));
	// Labels step across in 0.15 of the width from 0.02, and each image view takes its label's
	// left, so each pair shares a left edge.
	views.get("label1").vw.setLeft((int)((0.02d)*width));
	views.get("imageview1").vw.setLeft((int)(views.get("label1").vw.getLeft()));
	views.get("label2").vw.setLeft((int)((0.17d)*width));
	views.get("imageview2").vw.setLeft((int)(views.get("label2").vw.getLeft()));
	views.get("label3").vw.setLeft((int)((0.32d)*width));
	views.get("imageview3").vw.setLeft((int)(views.get("label3").vw.getLeft()));
	views.get("label4").vw.setLeft((int)((0.47d)*width));
	views.get("imageview4").vw.setLeft((int)(views.get("label4").vw.getLeft()));
	views.get("label5").vw.setLeft((int)((0.62d)*width));
	views.get("imageview5").vw.setLeft((int)(views.get("label5").vw.getLeft()));
	// label6 and label7 break the 0.15 step: label6 sits at 0.33 and label7 copies label5's left.
	views.get("label6").vw.setLeft((int)((0.33d)*width));
	views.get("imageview6").vw.setLeft((int)(views.get("label6").vw.getLeft()));
	views.get("label7").vw.setLeft((int)(views.get("label5").vw.getLeft()));
	views.get("imageview7").vw.setLeft((int)(views.get("label7").vw.getLeft()));
	// Only label8's top is set, at 90 percent of the height; its other bounds stay as they were.
	views.get("label8").vw.setTop((int)((0.9d)*height));
}
}
