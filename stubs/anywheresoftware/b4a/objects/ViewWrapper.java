// Stand-in for the B4A runtime's ViewWrapper, written from com.qc.mmi's calls: position, size, visibility and click event of a view.
package anywheresoftware.b4a.objects;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class ViewWrapper<T extends View> extends AbsObjectWrapper<T> {
	/** The id given to the last view initialized. */
	public static int lastId;
	protected BA ba;

	/** Wires the events (<eventName>_click, ...; eventName in lower case) that the module has subs for. */
	public void innerInitialize(final BA ba, final String eventName) {
		this.ba = ba;
		final View view = getObject();
		if (view.getId() == View.NO_ID)
			view.setId(++lastId);
		if (eventName.length() > 0 && ba.subExists(eventName + "_click"))
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ba.raiseEvent(view, eventName + "_click");
				}
			});
	}

	private ViewGroup.MarginLayoutParams params() {
		return (ViewGroup.MarginLayoutParams) getObject().getLayoutParams();
	}

	private void update(ViewGroup.MarginLayoutParams lp) {
		getObject().setLayoutParams(lp);
	}

	public int getLeft() {
		return params().leftMargin;
	}

	public void setLeft(int left) {
		ViewGroup.MarginLayoutParams lp = params();
		lp.leftMargin = left;
		update(lp);
	}

	public int getTop() {
		return params().topMargin;
	}

	public void setTop(int top) {
		ViewGroup.MarginLayoutParams lp = params();
		lp.topMargin = top;
		update(lp);
	}

	public int getWidth() {
		return width(getObject());
	}

	public void setWidth(int width) {
		ViewGroup.MarginLayoutParams lp = params();
		lp.width = width;
		update(lp);
	}

	public int getHeight() {
		return height(getObject());
	}

	public void setHeight(int height) {
		ViewGroup.MarginLayoutParams lp = params();
		lp.height = height;
		update(lp);
	}

	/** The size set in the layout params, else the laid-out size, else (match parent before layout) the parent's. */
	public static int width(View v) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		if (lp != null && lp.width >= 0)
			return lp.width;
		if (v.getWidth() > 0 || !(v.getParent() instanceof View))
			return v.getWidth();
		return width((View) v.getParent());
	}

	public static int height(View v) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		if (lp != null && lp.height >= 0)
			return lp.height;
		if (v.getHeight() > 0 || !(v.getParent() instanceof View))
			return v.getHeight();
		return height((View) v.getParent());
	}

	public boolean getVisible() {
		return getObject().getVisibility() == View.VISIBLE;
	}

	public void setVisible(boolean visible) {
		getObject().setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setEnabled(boolean enabled) {
		getObject().setEnabled(enabled);
	}

	public Object getTag() {
		return getObject().getTag();
	}

	public void setColor(int color) {
		getObject().setBackgroundColor(color);
	}

	public void setBackground(Drawable drawable) {
		getObject().setBackground(drawable);
	}

	public void Invalidate() {
		getObject().invalidate();
	}
}
