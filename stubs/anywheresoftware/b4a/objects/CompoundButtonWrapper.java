// Stand-in for the B4A runtime's CompoundButtonWrapper, written from com.qc.mmi's calls: check boxes and radio buttons (grouped by panel) raising <event>_checkedchange.
package anywheresoftware.b4a.objects;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import anywheresoftware.b4a.BA;

public class CompoundButtonWrapper<T extends CompoundButton> extends TextViewWrapper<T> {
	@Override
	public void innerInitialize(final BA ba, final String eventName) {
		super.innerInitialize(ba, eventName);
		getObject().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				// radio buttons in one panel form a group: checking one unchecks the others
				if (checked && button instanceof RadioButton) {
					ViewGroup group = (ViewGroup) button.getParent();
					for (int i = 0; i < group.getChildCount(); i++)
						if (group.getChildAt(i) != button && group.getChildAt(i) instanceof RadioButton)
							((RadioButton) group.getChildAt(i)).setChecked(false);
				}
				ba.raiseEvent(button, eventName + "_checkedchange", checked);
			}
		});
	}

	public boolean getChecked() {
		return getObject().isChecked();
	}

	public void setChecked(boolean checked) {
		getObject().setChecked(checked);
	}

	public static class CheckBoxWrapper extends CompoundButtonWrapper<CheckBox> {
	}

	public static class RadioButtonWrapper extends CompoundButtonWrapper<RadioButton> {
	}
}
