/*
 * Lays out the file-transfer screen with the same three-panel grid as the calibration layout, then
 * stacks buttons inside panel3 upward from btnabort near its bottom. Two buttons share btnabort's
 * slot, and two more each sit a fixed gap above one of those. Order matters because each placement
 * reads sizes set earlier.
 */
package com.qc.mmi.designerscripts;

import android.view.View;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutValues;

import java.util.Map;

public class LS_q5_file_transfer{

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
// panel3's left depends on panel2's, which depends on panel1's, so these blocks cannot be
// reordered.
_hm.get("panel3").vw.setLeft((int)(_hm.get("panel2").vw.getLeft()+_hm.get("panel2").vw.getWidth()+0.02d*width));
_hm.get("panel3").vw.setHeight(_hm.get("panel1").vw.getHeight());
_hm.get("panel3").vw.setWidth((int)(0.3d*width));
_hm.get("btnabort").vw.setWidth((int)(0.8d*_hm.get("panel3").vw.getWidth()));
_hm.get("btnabort").vw.setLeft((int)(0.1d*_hm.get("panel3").vw.getWidth()));
// At a panel3 height of 640, btnabort's bottom edge lands at 0.95 * 640 = 608 within the panel.
_hm.get("btnabort").vw.setTop((int)(0.95*_hm.get("panel3").vw.getHeight()-_hm.get("btnabort").vw.getHeight()));
_hm.get("btnupdatetotrans").vw.setWidth((int)_hm.get("btnabort").vw.getWidth());
_hm.get("btnupdatetotrans").vw.setLeft((int)_hm.get("btnabort").vw.getLeft());
// Top plus btnabort's height minus this button's own height gives both buttons the same bottom
// edge.
_hm.get("btnupdatetotrans").vw.setTop((int)_hm.get("btnabort").vw.getTop()+_hm.get("btnabort").vw.getHeight()-_hm.get("btnupdatetotrans").vw.getHeight());
_hm.get("btnsavetofile").vw.setWidth((int)_hm.get("btnabort").vw.getWidth());
_hm.get("btnsavetofile").vw.setLeft((int)_hm.get("btnabort").vw.getLeft());
_hm.get("btnsavetofile").vw.setTop((int)_hm.get("btnabort").vw.getTop()+_hm.get("btnabort").vw.getHeight()-_hm.get("btnsavetofile").vw.getHeight());
_hm.get("btnreadfromfile").vw.setLeft((int)_hm.get("btnsavetofile").vw.getLeft());
_hm.get("btnreadfromfile").vw.setWidth((int)_hm.get("btnsavetofile").vw.getWidth());
// The gap is 0.08 of the screen height, not of the panel's; at height 800 it leaves 64 pixels
// between this button's bottom and btnsavetofile's top.
_hm.get("btnreadfromfile").vw.setTop((int)(_hm.get("btnsavetofile").vw.getTop()-0.08d*height-_hm.get("btnreadfromfile").vw.getHeight()));
_hm.get("btnreadall").vw.setWidth((int)_hm.get("btnupdatetotrans").vw.getWidth());
_hm.get("btnupdatetotrans").vw.setWidth((int)_hm.get("btnupdatetotrans").vw.getWidth());
_hm.get("btnreadall").vw.setLeft((int)_hm.get("btnupdatetotrans").vw.getLeft());
_hm.get("btnupdatetotrans").vw.setLeft((int)_hm.get("btnupdatetotrans").vw.getLeft());
// btnreadall sits the same gap above btnupdatetotrans, which shares btnabort's bottom edge.
_hm.get("btnreadall").vw.setTop((int)(_hm.get("btnupdatetotrans").vw.getTop()-0.08d*height-_hm.get("btnreadall").vw.getHeight()));

}
}
