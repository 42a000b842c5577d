package com.qc.mmi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

/**
 * The start: the tablet boots with the main board attached, shows main's tabs, then opens each
 * screen of the System and Datalogging pages and leaves it with Back and Yes. Run by the README's
 * start command (mvn -B test -Dtest=Launch -Dlaunch.seconds=N), not by mvn test.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws Exception {
        Host.reset();
        Board.attach();
        ShadowSettings.setCanDrawOverlays(true);
        Host.boot();
        // Boot passes through other screens first, so give it up to 100 rounds of 100 ms for main
        // to reach the top; the cast below fails if it never does.
        for (int i = 0; i < 100 && !(Host.top() instanceof main); i++) Host.run(100);
        main m = (main) Host.top();
        android.widget.TabHost th = (android.widget.TabHost) m._tbhpages.getObject();
        for (int i = 0; i < 5; i++) {
            m._tbhpages.setCurrentTab(i);
            show("main, tab " + shadowOf(th).getCurrentTabSpec().getTag());
        }
        // Tab indexes count from 0 in the order Monitoring, Setup, Testing, Datalogging, System,
        // so System is 4 and Datalogging is 3.
        visit(m, (ListView) m._lvsystem.getObject(), "System", 4);
        visit(m, (ListView) m._lvdatalog.getObject(), "Datalogging", 3);
        m._tbhpages.setCurrentTab(0);
        // launch.seconds defaults to 0, so without the property the test ends right after the
        // walk.
        Host.live(Long.getLong("launch.seconds", 0) * 1000);
    }

    /** Opens each row's screen from main's page, shows it, and goes back to main. */
    private static void visit(main m, ListView list, String page, int tab) {
        m._tbhpages.setCurrentTab(tab);
        for (int row = 0; row < list.getAdapter().getCount(); row++) {
            list.performItemClick(null, row, row);
            // 1500 ms lets the row's screen start before its texts are printed.
            Host.run(1500);
            Activity screen = Host.top();
            show(screen.getClass().getSimpleName() + " (" + page + " page, row " + row + ")");
            // Set up before Back, so the question that leaving raises gets its Yes.
            Dialogs.press(DialogInterface.BUTTON_POSITIVE);
            screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            Host.run(500);
        }
    }

    static void show(String screen) {
        System.out.println("=== " + screen + " shows ===");
        for (String t : Host.texts()) System.out.println("  " + t);
    }
}
