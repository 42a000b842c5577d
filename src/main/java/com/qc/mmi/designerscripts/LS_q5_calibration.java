/*
 * Lays out the calibration screen as three equal panels, each 0.3 of the width with 0.02 gaps
 * after a 0.03 margin, filling 0.97 of the width. The buttons and display field in panel3 then
 * take their size and position from btnabort. The statements run in order because each one reads
 * values set above it.
 */
package com.qc.mmi.designerscripts;

import android.view.View;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutValues;

import java.util.Map;

public class LS_q5_calibration{

public static void  LS_general(BA ba, View _activity, LayoutValues _layoutvalues, Map _processmap, Map<String, LayoutBuilder.ViewWrapperAndAnchor> _hm, int width, int height,float scale)throws Exception{
LayoutBuilder.setScaleRate(0.3d);
LayoutBuilder.scaleAll(_hm);
_hm.get("panel1").vw.setLeft((int)(0.03d*width));
_hm.get("panel1").vw.setTop((int)(0.2d*height));
_hm.get("panel1").vw.setHeight((int)(0.8d*height));
_hm.get("panel1").vw.setWidth((int)(0.3d*width));
_hm.get("panel2").vw.setTop(_hm.get("panel1").vw.getTop());
_hm.get("panel2").vw.setLeft((int)(_hm.get("panel1").vw.getLeft()+_hm.get("panel1").vw.getWidth()+0.02d*width));
_hm.get("panel2").vw.setHeight(_hm.get("panel1").vw.getHeight());
_hm.get("panel2").vw.setWidth((int)(0.3d*width));
_hm.get("panel3").vw.setTop(_hm.get("panel1").vw.getTop());
_hm.get("panel3").vw.setLeft((int)(_hm.get("panel2").vw.getLeft()+_hm.get("panel2").vw.getWidth()+0.02d*width));
_hm.get("panel3").vw.setHeight(_hm.get("panel1").vw.getHeight());
_hm.get("panel3").vw.setWidth((int)(0.3d*width));
// Taking 0.8 of panel3's width with a 0.1 offset centres the button; at width 1280, panel3 is 384
// wide and the button is 307 wide at left 38.
_hm.get("btnabort").vw.setWidth((int)(0.8d*_hm.get("panel3").vw.getWidth()));
_hm.get("btnabort").vw.setLeft((int)(0.1d*_hm.get("panel3").vw.getWidth()));
_hm.get("btnabort").vw.setTop((int)(0.95d*_hm.get("panel3").vw.getHeight()-_hm.get("btnabort").vw.getHeight()));
_hm.get("btnspancal").vw.setWidth((int)_hm.get("btnabort").vw.getWidth());
_hm.get("btnspancal").vw.setLeft((int)_hm.get("btnabort").vw.getLeft());
// btnspancal and btnzerocal both get their bottom edge aligned with btnabort's bottom, so all
// three share one slot.
_hm.get("btnspancal").vw.setTop((int)_hm.get("btnabort").vw.getTop()+_hm.get("btnabort").vw.getHeight()-_hm.get("btnspancal").vw.getHeight());
_hm.get("btnzerocal").vw.setWidth((int)_hm.get("btnabort").vw.getWidth());
_hm.get("btnzerocal").vw.setLeft((int)_hm.get("btnabort").vw.getLeft());
_hm.get("btnzerocal").vw.setTop((int)_hm.get("btnabort").vw.getTop()+_hm.get("btnabort").vw.getHeight()-_hm.get("btnzerocal").vw.getHeight());
// Only width and left are set for these two buttons; their tops stay at the scaled values.
_hm.get("btnupdatecalgas").vw.setWidth((int)_hm.get("btnspancal").vw.getWidth());
_hm.get("btncalgas").vw.setWidth((int)_hm.get("btnspancal").vw.getWidth());
_hm.get("btnupdatecalgas").vw.setLeft((int)_hm.get("btnspancal").vw.getLeft());
_hm.get("btncalgas").vw.setLeft((int)_hm.get("btnspancal").vw.getLeft());
_hm.get("edtlcddisplay").vw.setLeft((int)_hm.get("btnabort").vw.getLeft());
_hm.get("edtlcddisplay").vw.setWidth((int)_hm.get("btnabort").vw.getWidth());
}
}
