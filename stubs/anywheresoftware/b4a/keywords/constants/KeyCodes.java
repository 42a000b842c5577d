// Stand-in for the B4A runtime's KeyCodes, written from com.qc.mmi's calls: the back key code.
package anywheresoftware.b4a.keywords.constants;

import android.view.KeyEvent;

public class KeyCodes {
	public static final int KEYCODE_BACK = KeyEvent.KEYCODE_BACK;
}
