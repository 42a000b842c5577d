/*
 * Lays out the relay-setting screen as three panels ordered panel2, panel3, panel1 from the left,
 * with btnsave1 and btnabort in a column to the right of panel1. Radio buttons and checkboxes are
 * placed at tops proportional to the screen width.
 */
package com.qc.mmi.designerscripts;

import android.view.View;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutValues;

import java.util.Map;

public class LS_q5_relay_setting{

public static void  LS_general(BA ba, View _activity, LayoutValues _layoutvalues, Map _processmap, Map<String, LayoutBuilder.ViewWrapperAndAnchor> _hm, int width, int height,float scale)throws Exception{
LayoutBuilder.setScaleRate(0.3d);
LayoutBuilder.scaleAll(_hm);
_hm.get("panel2").vw.setLeft((int)(0.02d*width));
_hm.get("panel2").vw.setTop((int)(0.2d*height));
_hm.get("panel2").vw.setHeight((int)(0.8d*height));
_hm.get("panel2").vw.setWidth((int)(0.2*width));
_hm.get("panel3").vw.setTop((int)_hm.get("panel2").vw.getTop());
_hm.get("panel3").vw.setLeft((int)(_hm.get("panel2").vw.getLeft()+_hm.get("panel2").vw.getWidth()+0.02d*width));
_hm.get("panel3").vw.setHeight(_hm.get("panel2").vw.getHeight());
_hm.get("panel3").vw.setWidth((int)(0.3d*width));
_hm.get("panel1").vw.setTop((int)_hm.get("panel2").vw.getTop());
// The right edge of panel1 ends at 0.76 of the width: 0.02 + 0.2 + 0.02 + 0.3 + 0.02 + 0.2.
_hm.get("panel1").vw.setLeft((int)(_hm.get("panel3").vw.getLeft()+_hm.get("panel3").vw.getWidth()+0.02d*width));
_hm.get("panel1").vw.setHeight(_hm.get("panel2").vw.getHeight());
_hm.get("panel1").vw.setWidth((int)(0.2*width));
_hm.get("btndelayon").vw.setWidth((int)(_hm.get("panel3").vw.getWidth()*0.8d));
_hm.get("btndelayon").vw.setLeft((int)(0.1d*_hm.get("panel3").vw.getWidth()));
_hm.get("btndelayoff").vw.setWidth((int)_hm.get("btndelayon").vw.getWidth());
_hm.get("btndelayoff").vw.setLeft((int)_hm.get("btndelayon").vw.getLeft());
// These tops are fractions of the width, not the height; at width 1280 they are 64, 128, 192 and
// 256.
_hm.get("radioinput11").vw.setTop((int)(0.05d*width));
_hm.get("radioinput12").vw.setTop((int)(0.1d*width));
_hm.get("radioinput13").vw.setTop((int)(0.15d*width));
_hm.get("radioinput14").vw.setTop((int)(0.2d*width));
_hm.get("radioinput12").vw.setHeight((int)_hm.get("radioinput11").vw.getHeight());
_hm.get("radioinput13").vw.setHeight((int)_hm.get("radioinput11").vw.getHeight());
_hm.get("radioinput14").vw.setHeight((int)_hm.get("radioinput11").vw.getHeight());
_hm.get("chkfeature1").vw.setTop((int)(0.1d*width));
_hm.get("chkfeature2").vw.setTop((int)(0.2d*width));
// Starts 0.02 of the width after panel1's right edge, at 0.78 of the width; with the 0.2 width set
// below, the column ends at 0.98.
_hm.get("btnsave1").vw.setLeft((int)(_hm.get("panel1").vw.getLeft()+_hm.get("panel1").vw.getWidth()+0.02d*width));
// Bottom-aligns btnsave1 with panel1, while btnabort below is top-aligned with panel1.
_hm.get("btnsave1").vw.setTop((int)_hm.get("panel1").vw.getTop()+_hm.get("panel1").vw.getHeight()-_hm.get("btnsave1").vw.getHeight());
_hm.get("btnabort").vw.setLeft((int)_hm.get("btnsave1").vw.getLeft());
_hm.get("btnabort").vw.setTop((int)_hm.get("panel1").vw.getTop());
_hm.get("btnsave1").vw.setWidth((int)(0.2*width));
// Must follow the line above, since btnabort copies btnsave1's width only after it has changed.
_hm.get("btnabort").vw.setWidth((int)_hm.get("btnsave1").vw.getWidth());
}
}
