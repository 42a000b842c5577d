// Stand-in for the B4A runtime's Msgbox, written from com.qc.mmi's calls: shows a dialog and runs the main thread's messages until it closes.
package anywheresoftware.b4a;

import android.app.Dialog;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.View;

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

	/** Shows a modal dialog, with the view (if any) under the message; empty button texts leave the button out. */
	public static int show(BA ba, CharSequence message, CharSequence title, String positive, String cancel, String negative, Bitmap icon, View view) {
		Msgbox.Result result = new Msgbox.Result();
		AlertDialog.Builder b = new AlertDialog.Builder(ba.context).setTitle(title).setView(view);
		if (message.length() > 0)
			b.setMessage(message);
		if (positive.length() > 0)
			b.setPositiveButton(positive, result);
		if (cancel.length() > 0)
			b.setNeutralButton(cancel, result);
		if (negative.length() > 0)
			b.setNegativeButton(negative, result);
		if (icon != null)
			b.setIcon(new BitmapDrawable(ba.context.getResources(), icon));
		Msgbox.showAndWait(b.create());
		return result.which;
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
