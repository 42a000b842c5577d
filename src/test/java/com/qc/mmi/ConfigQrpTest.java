/*
 * Tests the display setup screen, opened with Host.open on top of main. It covers enabling
 * displays by checkbox, choosing what display 5 takes in and drives through two lists, Select All
 * and Select None, naming the display, and the Update_ID and count left in main's static state on
 * exit. The device counts set on main decide how many rows the lists hold, so they are set before
 * the screen opens.
 */
package com.qc.mmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** config_qrp as config's imageview7 opens it: which Q-Displays are on and what each one shows. */
@RunWith(RobolectricTestRunner.class)
public class ConfigQrpTest {
    @Before
    public void setUp() throws Exception {
        Host.reset();
    }

    @Test
    public void displaysAreEnabledSetUpAndLeaveWithOddUpdateIds() throws Exception {
        Board.attach();
        Host.open(main.class);
        main._installed_sensor_num = 2;
        main._installed_ai_box_num = 1;
        main._installed_ao_box_num = 1;
        main._installed_scheduler_num = 1;
        // Display 3 starts enabled with Update_ID 4, to check that exit leaves a disabled
        // display's id alone.
        main._qrp[2].Flag = 1;
        main._qrp[2].Update_ID = 4;
        config_qrp q = (config_qrp) Host.open(config_qrp.class);
        assertTrue(q._checkbox3.getChecked());
        ListView in = q._listview1.getObject(), out = q._listview2.getObject();
        // the designer script gives both lists 39 % of the width
        assertEquals(in.getLayoutParams().width, out.getLayoutParams().width);

        // Checkbox n maps to _qrp[n-1]. Clicking 1 and 5 enables displays 1 and 5; clicking the
        // checked 3 disables display 3.
        q._checkbox1.getObject().performClick();
        q._checkbox5.getObject().performClick();
        q._checkbox3.getObject().performClick();
        assertEquals(1, main._qrp[0].Flag);
        assertEquals(0, main._qrp[2].Flag);
        assertEquals(1, main._qrp[4].Flag);

        q._button5.getObject().performClick();
        assertEquals(" Q-Display #5", q._label11.getText());
        assertEquals(View.VISIBLE, q._panel2.getObject().getVisibility());
        // inputs: 4 onboard BI points, 2 sensors, 8 AI points, 1 scheduler; outputs: 4 relays, 3 sounders, 8 AO points, displays 1 and 5
        assertEquals(15, in.getAdapter().getCount());
        assertEquals(17, out.getAdapter().getCount());
        for (int row : new int[] {1, 5, 6, 14}) in.performItemClick(null, row, row);
        for (int row : new int[] {0, 6, 14, 15}) out.performItemClick(null, row, row);
        main._qrp_type d = main._qrp[4];
        assertEquals(List.of(1, 1, 1, 1, 1, 1, 1, 1), List.of((int) d.BI_Box[1], (int) d.Sensor[1], (int) d.AI_Box[0],
                (int) d.Schdeduler[0], (int) d.BO_Box[0], (int) d.BuzStrHorn[2], (int) d.AO_Box[7], (int) d.QRP[0]));
        assertTrue(Host.texts().containsAll(List.of("Switch2: Added", "Sensor 1: Added", "Horn: Added", "Q-D# 1: Added")));
        // Clicking an added row again removes it, leaving 7 of the 8 added.
        in.performItemClick(null, 1, 1);
        assertEquals(0, d.BI_Box[1]);
        assertEquals(7, added());

        // Select All adds every row of both lists: 15 + 17 = 32.
        click("Select All");
        assertEquals(32, added());
        click("Select None");
        assertEquals(0, added());

        // The name is typed ahead for the dialog that button9 raises. Saving returns to the
        // display list in panel1.
        Dialogs.type("Lobby");
        q._button9.getObject().performClick();
        assertEquals("Lobby", main._qrp[4].Description);
        assertEquals(View.VISIBLE, q._panel1.getObject().getVisibility());

        q._btnexitwifi.getObject().performClick();
        Host.pump();
        assertFalse(Host.top() instanceof config_qrp);
        // Enabled displays 1 and 5 leave with Update_ID 1, while the disabled display 3 keeps its
        // 4.
        assertEquals(List.of(1, 0, 4, 0, 1), List.of((int) main._qrp[0].Update_ID, (int) main._qrp[1].Update_ID,
                (int) main._qrp[2].Update_ID, (int) main._qrp[3].Update_ID, (int) main._qrp[4].Update_ID));
        assertEquals(2, main._installed_qrp_num);
        // main, back on top, has saved the settings into the job file
        assertTrue(MainTest.jobFile().contains("Installed_QRP_Num,2"));
    }

    private static long added() {
        // Counts the ': Added' captions among all texts Host reports, one per added row across
        // both lists.
        return Host.texts().stream().filter(t -> t.endsWith(": Added")).count();
    }

    /** Select All and Select None have no field: they are found by their caption. */
    private static void click(String caption) {
        find(Host.top().getWindow().getDecorView(), caption).performClick();
    }

    /**
     * Depth-first search of the view tree for the first Button with exactly this caption. It
     * returns null when none matches, and click then throws a NullPointerException.
     */
    private static View find(View v, String caption) {
        if (v instanceof Button && caption.equals(((Button) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), caption);
                if (f != null) return f;
            }
        }
        return null;
    }
}
