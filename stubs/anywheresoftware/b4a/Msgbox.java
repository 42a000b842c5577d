// Stand-in for the B4A runtime's Msgbox, written from com.qc.mmi's calls: shows a dialog and runs the main thread's messages until it closes.
package anywheresoftware.b4a;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.reflect.Method;
import java.util.ArrayList;

import anywheresoftware.b4a.keywords.constants.DialogResponse;

public class Msgbox {
	public static boolean isDismissing;
	private static final ArrayList<Dialog> open = new ArrayList<Dialog>();
	private static Method next, recycle;

	/** Records the button pressed; a dialog closed without a button answers CANCEL. */
	public static class Result implements DialogInterface.OnClickListener {
		public int which = DialogResponse.CANCEL;

		public void onClick(DialogInterface dialog, int which) {
			this.which = which;
		}
	}

	/** Shows the dialog and returns once it is dismissed, handling the main thread's messages meanwhile. */
	public static void showAndWait(Dialog dialog) {
		final boolean[] dismissed = { false };
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				dismissed[0] = true;
			}
		});
		open.add(dialog);
		try {
			dialog.show();
			while (!dismissed[0] && handleNextMessage()) {
			}
		} finally {
			open.remove(dialog);
		}
	}

	/** Waits for the next message of this thread's queue and dispatches it, as the looper does; false once the queue quits. */
	public static boolean handleNextMessage() {
		try {
			if (next == null) {
				next = MessageQueue.class.getDeclaredMethod("next");
				next.setAccessible(true);
				recycle = Message.class.getDeclaredMethod("recycleUnchecked");
				recycle.setAccessible(true);
			}
			Message msg = (Message) next.invoke(Looper.myQueue());
			if (msg == null)
				return false;
			msg.getTarget().dispatchMessage(msg);
			recycle.invoke(msg);
			return true;
		} catch (ReflectiveOperationException e) {
			Throwable cause = e.getCause() != null ? e.getCause() : e;
			throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
		}
	}

	/** Closes the open modal dialogs (when the activity pauses); each returns CANCEL. */
	public static void dismiss(boolean onlyMsgboxes) {
		isDismissing = true;
		for (Dialog d : new ArrayList<Dialog>(open))
			d.dismiss();
	}
}
