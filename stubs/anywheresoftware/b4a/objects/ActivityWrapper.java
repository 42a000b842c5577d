// Stand-in for the B4A runtime's ActivityWrapper, written from com.qc.mmi's calls: the activity's BALayout, LoadLayout, title and Finish.
package anywheresoftware.b4a.objects;

import android.view.MotionEvent;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.LayoutBuilder;

public class ActivityWrapper extends ViewWrapper<BALayout> {
	public static final int ACTION_DOWN = MotionEvent.ACTION_DOWN;
	public static final int ACTION_MOVE = MotionEvent.ACTION_MOVE;
	public static final int ACTION_UP = MotionEvent.ACTION_UP;

	public ActivityWrapper(BA ba, String name) {
		reinitializeForShell(ba, name);
	}

	public void reinitializeForShell(BA ba, String name) {
		this.ba = ba;
		setObject(ba.vg);
	}

	/**
	 * Returns nothing in this stub, whereas B4A's Activity.LoadLayout returns the LayoutValues of
	 * the chosen variant.
	 */
	public void LoadLayout(String layout, BA ba) {
		LayoutBuilder.loadLayout(getObject(), layout, ba, getWidth(), getHeight());
	}

	public void setTitle(CharSequence title) {
		ba.activity.setTitle(title);
	}

	public void Finish() {
		ba.activity.finish();
	}
}
