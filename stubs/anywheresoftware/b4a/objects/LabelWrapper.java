// Stand-in for the B4A runtime's LabelWrapper, written from com.qc.mmi's calls: a TextView from a layout or created in code.
package anywheresoftware.b4a.objects;

import android.widget.TextView;

import anywheresoftware.b4a.BA;

public class LabelWrapper extends TextViewWrapper<TextView> {
	public void Initialize(BA ba, String eventName) {
		setObject(new TextView(ba.context));
		innerInitialize(ba, eventName.toLowerCase(BA.cul));
	}
}
