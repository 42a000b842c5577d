// Stand-in for the B4A runtime's ProgressBarWrapper, written from com.qc.mmi's calls: a horizontal ProgressBar from a layout.
package anywheresoftware.b4a.objects;

import android.widget.ProgressBar;

public class ProgressBarWrapper extends ViewWrapper<ProgressBar> {
	public void setProgress(int progress) {
		getObject().setProgress(progress);
	}
}
