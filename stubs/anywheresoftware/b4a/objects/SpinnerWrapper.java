// Stand-in for the B4A runtime's SpinnerWrapper, written from com.qc.mmi's calls: a spinner of strings raising <event>_itemclick (position, value) when the user picks.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;

import anywheresoftware.b4a.BA;

public class SpinnerWrapper extends ViewWrapper<Spinner> {
	@Override
	public void innerInitialize(BA ba, String eventName) {
		super.innerInitialize(ba, eventName);
		if (getObject() instanceof B4ASpinner) {
			((B4ASpinner) getObject()).ba = ba;
			((B4ASpinner) getObject()).eventName = eventName;
		}
	}

	@SuppressWarnings("unchecked")
	private ArrayAdapter<String> items() {
		ArrayAdapter<String> adapter = (ArrayAdapter<String>) getObject().getAdapter();
		if (adapter == null) {
			adapter = new ArrayAdapter<String>(getObject().getContext(), android.R.layout.simple_spinner_item, new ArrayList<String>());
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			getObject().setAdapter(adapter);
		}
		return adapter;
	}

	public void Add(String item) {
		items().add(item);
	}

	public void Clear() {
		items().clear();
	}

	public String GetItem(int index) {
		return items().getItem(index);
	}

	public int getSize() {
		return items().getCount();
	}

	public int getSelectedIndex() {
		return getObject().getSelectedItemPosition();
	}

	/** Selects from code; this raises no event. */
	public void setSelectedIndex(int index) {
		getObject().setSelection(index, false);
	}

	public String getSelectedItem() {
		int index = getSelectedIndex();
		return index < 0 ? "" : GetItem(index);
	}

	/** The spinner view (LoadLayout inflates a layout's Spinner as this); a pick from its list raises itemclick. */
	public static class B4ASpinner extends Spinner {
		BA ba;
		String eventName;

		public B4ASpinner(Context context) {
			super(context);
		}

		public B4ASpinner(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		/** The drop-down list selects through here when the user picks an item. */
		@Override
		public void setSelection(int position) {
			super.setSelection(position);
			if (ba != null)
				ba.raiseEvent(this, eventName + "_itemclick", position, getItemAtPosition(position));
		}
	}
}
