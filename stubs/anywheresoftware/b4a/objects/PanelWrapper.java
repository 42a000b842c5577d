// Stand-in for the B4A runtime's PanelWrapper, written from com.qc.mmi's calls: a BALayout holding views, raising <event>_touch (action, x, y).
package anywheresoftware.b4a.objects;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.LayoutBuilder;

public class PanelWrapper extends ViewWrapper<ViewGroup> {
	public void Initialize(BA ba, String eventName) {
		setObject(new BALayout(ba.context));
		innerInitialize(ba, eventName.toLowerCase(BA.cul));
	}

	@Override
	public void innerInitialize(final BA ba, final String eventName) {
		super.innerInitialize(ba, eventName);
		if (eventName.length() > 0 && ba.subExists(eventName + "_touch"))
			getObject().setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					Object consumed = ba.raiseEvent(v, eventName + "_touch", event.getAction(), event.getX(), event.getY());
					return Boolean.TRUE.equals(consumed);
				}
			});
	}

	public void AddView(View view, int left, int top, int width, int height) {
		getObject().addView(view, new BALayout.LayoutParams(left, top, width, height));
	}

	/**
	 * Returns nothing in this stub, unlike B4A's Panel.LoadLayout, which returns the chosen
	 * variant's LayoutValues.
	 */
	public void LoadLayout(String layout, BA ba) {
		LayoutBuilder.loadLayout(getObject(), layout, ba, getWidth(), getHeight());
	}
}
