package com.qc.mmi;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The user's answer to the next modal dialog. Call it before the action that opens the dialog, or
 * before the time a screen opens one itself (in its create, on a timer): a thread waits until the
 * dialog shows and then posts the answer to the main looper, which the dialog's own message loop runs.
 */
final class Dialogs {
    /** Dialogs already answered: a pressed dialog still shows until its dismiss message runs. */
    private static final java.util.Set<Dialog> answered = java.util.Collections.synchronizedSet(java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>()));
    /** Answers wait their turn, so chained answers go to the dialogs in the order they open. */
    private static final java.util.concurrent.ConcurrentLinkedQueue<Object> turns = new java.util.concurrent.ConcurrentLinkedQueue<>();

    static void press(int button) {
        act(d -> d.getButton(button).performClick());
    }

    /** Types text into the dialog's field and presses its positive button. */
    static void type(String text) {
        act(d -> {
            // The first EditText in view order gets the text; a dialog without one throws here.
            field(d.getWindow().getDecorView()).setText(text);
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        });
    }

    /** Picks a row of a list dialog. */
    static void pick(int item) {
        act(d -> {
            ListView lv = d.getListView();
            // Position and id both take the item index.
            lv.performItemClick(lv.getChildAt(item), item, item);
        });
    }

    /** The user's part in the next dialog, whatever it is. */
    static void act(final java.util.function.Consumer<AlertDialog> action) {
        // A dialog already showing when act is called is never the one answered.
        final Dialog before = ShadowDialog.getLatestDialog();
        final Application app = RuntimeEnvironment.getApplication();
        final Handler h = new Handler(Looper.getMainLooper());
        // Only this object's identity matters: it marks the caller's place in the queue.
        final Object turn = new Object();
        turns.add(turn);
        Thread t = new Thread(() -> {
            // gives up after 5 s, or when the test that asked has ended
            for (int tries = 0; tries < 250 && RuntimeEnvironment.getApplication() == app; tries++) {
                final Dialog d = ShadowDialog.getLatestDialog();
                // answered.add is false for a dialog already taken, so a pressed dialog that still
                // shows is not answered twice.
                if (turns.peek() == turn && d != null && d != before && d.isShowing() && answered.add(d)) {
                    turns.remove(turn);
                    // Posted so the action runs on the main thread, where the dialog's views live.
                    h.post(() -> action.accept((AlertDialog) d));
                    return;
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    break;
                }
            }
            // On giving up the turn is dropped, so later answers do not wait behind it forever.
            turns.remove(turn);
        });
        // Daemon, so a waiting thread never keeps the JVM alive.
        t.setDaemon(true);
        t.start();
    }

    private static EditText field(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = field(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }
}
