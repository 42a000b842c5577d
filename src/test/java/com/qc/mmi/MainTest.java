package com.qc.mmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** main's first create: the datalog tables, submodule's names, the Type arrays and the five tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
    @Before
    public void setUp() throws Exception {
        Host.reset();
    }

    @Test
    public void firstCreateOpensTheDatalogAndShowsFiveColouredTabs() throws Exception {
        Host.open(main.class);
        anywheresoftware.b4a.sql.SQL.CursorWrapper cur = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
        cur.setObject((android.database.Cursor) main._sql_1.ExecQuery("SELECT name FROM sqlite_master WHERE type='table' AND name <> 'android_metadata' ORDER BY name"));
        List<String> tables = new ArrayList<>();
        for (int i = 0; i < cur.getRowCount(); i++) {
            cur.setPosition(i);
            tables.add(cur.GetString2(0));
        }
        cur.getObject().close();
        assertEquals(List.of("AI_BOX", "AO_BOX", "BI_BOX", "BO_BOX", "EVENT", "Q_Controller", "Sensor"), tables);

        assertEquals("OFF", submodule._status_string[main._r_off]);
        assertEquals("Disabled", submodule._status_string[main._r_disabled]);
        assertTrue(submodule._gastype[1].length() > 0);
        assertTrue(submodule._str_baudrate[0].length() > 0);
        assertEquals(submodule._gas_num + 1, main._gaslist.getSize());

        assertNotNull(main._rom_relay_box[31].Sensor[3][127]);
        assertNotNull(main._rom_buzstrhorn.ai[3][127]);
        assertEquals(128, main._qrp[7].AO_Box.length);
        assertEquals("NO", main._rom_setting.Display_Alarm_Screen);
        assertEquals(1, main._installed_bi_box_num);
        assertEquals(1, main._installed_relay_box_num);

        main m = (main) Host.top();
        TabHost th = (TabHost) m._tbhpages.getObject();
        String[] titles = {"Monitoring", "Setup", "Testing", "Datalogging", "System"};
        for (int i = 0; i < 5; i++) {
            m._tbhpages.setCurrentTab(i);
            assertEquals(titles[i], shadowOf(th).getCurrentTabSpec().getTag());
        }
        assertEquals(main._color_tab_monitoring, ((ColorDrawable) m._pnsensor.getObject().getBackground()).getColor());
        assertEquals(main._color_tab_system, ((ColorDrawable) m._pnsystem_settings.getObject().getBackground()).getColor());
        assertTrue(Host.texts().containsAll(List.of("System Configuration", "Check QoS")));
    }
}
