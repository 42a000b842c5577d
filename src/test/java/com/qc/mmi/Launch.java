package com.qc.mmi;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

/**
 * The start: the tablet boots with the main board attached. Run by the README's start command
 * (mvn -B test -Dtest=Launch -Dlaunch.seconds=N), not by mvn test.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws Exception {
        Host.reset();
        Board.attach();
        ShadowSettings.setCanDrawOverlays(true);
        Host.boot();
        for (int i = 0; i < 100 && !(Host.top() instanceof main); i++) Host.run(100);
        main m = (main) Host.top();
        android.widget.TabHost th = (android.widget.TabHost) m._tbhpages.getObject();
        for (int i = 0; i < th.getTabWidget().getChildCount() || i < 5; i++) {
            m._tbhpages.setCurrentTab(i);
            show("main, tab " + shadowOf(th).getCurrentTabSpec().getTag());
        }
        m._tbhpages.setCurrentTab(0);
        Host.live(Long.getLong("launch.seconds", 0) * 1000);
    }

    static void show(String screen) {
        System.out.println("=== " + screen + " shows ===");
        for (String t : Host.texts()) System.out.println("  " + t);
    }
}
