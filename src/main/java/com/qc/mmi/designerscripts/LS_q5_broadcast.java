/*
 * Lays out the broadcast screen for a given screen size by placing two side-by-side panels from
 * fractions of width and height, then positioning each button and label from panel2's size or from
 * a button placed earlier. Later views read the top, left, width and height of earlier ones, so
 * the statements must run in this order. Every key used must be present in _hm, or .vw is read
 * from null.
 */
package com.qc.mmi.designerscripts;

import android.view.View;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutValues;

import java.util.Map;

public class LS_q5_broadcast{

public static void  LS_general(BA ba, View _activity, LayoutValues _layoutvalues, Map _processmap, Map<String, LayoutBuilder.ViewWrapperAndAnchor> _hm, int width, int height,float scale)throws Exception{
// Scaling runs before any explicit placement, so the heights read below are already scaled, and
// the sets that follow override the scaled positions.
LayoutBuilder.setScaleRate(0.3d);
LayoutBuilder.scaleAll(_hm);
_hm.get("panel1").vw.setLeft((int)(0.03d*width));
_hm.get("panel1").vw.setTop((int)(0.2d*height));
_hm.get("panel1").vw.setHeight((int)(0.8d*height));
_hm.get("panel1").vw.setWidth((int)(0.45d*width));
_hm.get("panel2").vw.setTop(_hm.get("panel1").vw.getTop());
// With width 1280, panel1 spans 38 to 614, so panel2 starts at 38 + 576 + 25.6, cast to 639.
_hm.get("panel2").vw.setLeft((int)(_hm.get("panel1").vw.getLeft()+_hm.get("panel1").vw.getWidth()+0.02d*width));
_hm.get("panel2").vw.setHeight(_hm.get("panel1").vw.getHeight());
_hm.get("panel2").vw.setWidth((int)(0.45d*width));
_hm.get("btnabort").vw.setWidth((int)(0.8d*_hm.get("panel2").vw.getWidth()));
_hm.get("btnabort").vw.setLeft((int)(0.1d*_hm.get("panel2").vw.getWidth()));
// Only panel2's size is used, not its position; with panel2 640 high, the button's bottom lands at
// 0.95 * 640 = 608.
_hm.get("btnabort").vw.setTop((int)(0.95d*_hm.get("panel2").vw.getHeight()-_hm.get("btnabort").vw.getHeight()));
_hm.get("btnupdateclock").vw.setWidth((int)_hm.get("btnabort").vw.getWidth());
_hm.get("btnupdateclock").vw.setLeft((int)_hm.get("btnabort").vw.getLeft());
// Top plus btnabort's height minus this button's own height aligns its bottom edge with btnabort's
// bottom.
_hm.get("btnupdateclock").vw.setTop((int)_hm.get("btnabort").vw.getTop()+_hm.get("btnabort").vw.getHeight()-_hm.get("btnupdateclock").vw.getHeight());
_hm.get("btnupdatesimur").vw.setLeft((int)_hm.get("btnabort").vw.getLeft());
_hm.get("btnupdatesimur").vw.setWidth((int)_hm.get("btnabort").vw.getWidth());
// Leaves a gap of 0.08 of the height, 64 pixels at height 800, between this button's bottom and
// btnabort's top.
_hm.get("btnupdatesimur").vw.setTop((int)(_hm.get("btnabort").vw.getTop()-0.08d*height-_hm.get("btnupdatesimur").vw.getHeight()));
_hm.get("btnsimureading").vw.setWidth((int)_hm.get("btnabort").vw.getWidth());
_hm.get("btnsimureading").vw.setLeft((int)_hm.get("btnabort").vw.getLeft());
_hm.get("btnq5clock").vw.setLeft((int)_hm.get("btnsimureading").vw.getLeft());
_hm.get("btnq5clock").vw.setWidth((int)_hm.get("btnsimureading").vw.getWidth());
// btnsimureading's top is never set here, so this button keeps that button's scaled top.
_hm.get("btnq5clock").vw.setTop((int)_hm.get("btnsimureading").vw.getTop());
_hm.get("btnqcclock").vw.setLeft((int)_hm.get("btnq5clock").vw.getLeft());
_hm.get("btnqcclock").vw.setWidth((int)_hm.get("btnq5clock").vw.getWidth());
_hm.get("btnqcclock").vw.setTop((int)_hm.get("btnupdatesimur").vw.getTop());
_hm.get("lbq5clock").vw.setTop((int)(_hm.get("btnq5clock").vw.getTop()+0.02d*height-_hm.get("lbq5clock").vw.getHeight()));
_hm.get("lbqcclock").vw.setTop((int)(_hm.get("btnqcclock").vw.getTop()+0.02d*height-_hm.get("lbqcclock").vw.getHeight()));
// Both labels are right-aligned 0.01 of the width inside btnqcclock's right edge.
_hm.get("lbq5clock").vw.setLeft((int)(_hm.get("btnqcclock").vw.getLeft()+_hm.get("btnqcclock").vw.getWidth()-0.01d*width-_hm.get("lbq5clock").vw.getWidth()));
_hm.get("lbqcclock").vw.setLeft((int)(_hm.get("btnqcclock").vw.getLeft()+_hm.get("btnqcclock").vw.getWidth()-0.01d*width-_hm.get("lbqcclock").vw.getWidth()));
}
}
