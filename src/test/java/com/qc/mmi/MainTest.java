/*
 * Checks main's first start: the datalog tables in main._sql_1, submodule's name arrays, the sizes
 * of the record arrays, and the five tab titles with their panel colours. A second test changes
 * settings through the config, sensor_deadband, config_qrp and display_config screens. It then
 * checks the job file and reads everything back after Host.reset and a fresh main. A third test
 * writes a job file by hand and runs main's Read_Config_Table_csv as filetranser calls it.
 */
package com.qc.mmi;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.SeekBar;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** main's first create (the datalog tables, submodule's names, the Type arrays, the five tabs) and the job file. */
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
        // Leaves out android_metadata, the table Android adds, and sorts by name so the list
        // compares the same way every time.
        cur.setObject((android.database.Cursor) main._sql_1.ExecQuery("SELECT name FROM sqlite_master WHERE type='table' AND name <> 'android_metadata' ORDER BY name"));
        List<String> tables = new ArrayList<>();
        for (int i = 0; i < cur.getRowCount(); i++) {
            cur.setPosition(i);
            tables.add(cur.GetString2(0));
        }
        // The cursor is closed by hand here because CursorWrapper sits outside a
        // try-with-resources block.
        cur.getObject().close();
        assertEquals(List.of("AI_BOX", "AO_BOX", "BI_BOX", "BO_BOX", "EVENT", "Q_Controller", "Sensor"), tables);

        assertEquals("OFF", submodule._status_string[main._r_off]);
        assertEquals("Disabled", submodule._status_string[main._r_disabled]);
        assertTrue(submodule._gastype[1].length() > 0);
        assertTrue(submodule._str_baudrate[0].length() > 0);
        assertEquals(submodule._gas_num + 1, main._gaslist.getSize());

        // Indexing the far corners checks that the arrays reach these sizes and are filled with
        // objects, not left null.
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
        // The panel colours are read back as ColorDrawable ints and compared with main's colour
        // constants.
        assertEquals(main._color_tab_monitoring, ((ColorDrawable) m._pnsensor.getObject().getBackground()).getColor());
        assertEquals(main._color_tab_system, ((ColorDrawable) m._pnsystem_settings.getObject().getBackground()).getColor());
        assertTrue(Host.texts().containsAll(List.of("System Configuration", "Check QoS")));
    }

    static String jobFile() throws Exception {
        // Reads the current job file from the app's external files folder; it throws if no file
        // has been saved yet.
        return java.nio.file.Files.readString(new java.io.File(Host.app().getExternalFilesDir(null), main._current_job_name).toPath());
    }

    /** A click that starts or finishes a screen, and what Android does next. */
    static android.app.Activity click(anywheresoftware.b4a.objects.ViewWrapper<?> view) {
        // Returns the top activity after the click, so each caller casts it to the screen it
        // expects next.
        ConfigTest.click(view.getObject());
        return Host.top();
    }

    @Test
    public void settingsSetThroughTheScreensComeBackInANewProcess() throws Exception {
        Board.attach();
        main m = (main) Host.open(main.class);
        // Row 0 of the System list opens config; Host.pump lets the start go through.
        m._lvsystem.getObject().performItemClick(null, 0, 0);
        Host.pump();
        config c = (config) Host.top();
        Dialogs.type("2");
        c._imageview1.getObject().performClick();
        // Leaving config returns to main, and the job file must then hold the typed count of 2.
        assertTrue(click(c._btnexitwifi) instanceof main);
        // only the count was changed, in config alone
        assertTrue(jobFile().contains("Installed_AI_Box_Num,2"));

        m._lvsystem.getObject().performItemClick(null, 0, 0);
        Host.pump();
        c = (config) Host.top();
        // button3 and button4 each open sensor_deadband. The first sets a deadband of 2.5 on row
        // 1, the second a name of "methane", which later comes back as "METHA".
        sensor_deadband s = (sensor_deadband) click(c._button3);
        Dialogs.press(BUTTON_POSITIVE);
        Dialogs.type("2.5");
        s._listview1.getObject().performItemClick(null, 1, 1);
        click(s._btnexitwifi);
        s = (sensor_deadband) click(c._button4);
        Dialogs.press(BUTTON_POSITIVE);
        Dialogs.type("methane");
        s._listview1.getObject().performItemClick(null, 1, 1);
        click(s._btnexitwifi);
        config_qrp q = (config_qrp) click(c._imageview7);
        q._checkbox2.getObject().performClick();
        q._button2.getObject().performClick();
        // the inputs: 4 onboard BI points, then the AI points
        q._listview1.getObject().performItemClick(null, 4, 4);
        Dialogs.type("Lobby, east");
        q._button9.getObject().performClick();
        click(q._btnexitwifi);
        click(c._btnexitwifi);
        m._lvsystem.getObject().performItemClick(null, 2, 2);
        Host.pump();
        display_config d = (display_config) Host.top();
        // Moves every SeekBar in the dialog to 90 and confirms; the datalog panel must later show
        // rgb(90, 90, 90).
        Dialogs.act(dlg -> {
            for (SeekBar bar : DataScreensTest.find(dlg, SeekBar.class)) bar.setProgress(90);
            dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        });
        d._label4.getObject().performClick();
        click(d._btnexitwifi);

        // From here on main is started afresh after Host.reset, so the assertions test what was
        // saved and read back, not the values set above.
        Host.reset();
        m = (main) Host.open(main.class);
        assertEquals(2, main._installed_ai_box_num);
        // Channel index 2 of AI box 1 is named CH3, and gas type, unit and 20 mA calibration come
        // back as 1, 1 and 100.
        assertEquals(submodule._str_ai_box + "1: Analog Input CH3", main._rom_ai_box[1].Description[2]);
        assertEquals(List.of(1, 1, 100), List.of(main._rom_ai_box[1].Gas_Type[2], main._rom_ai_box[1].Units_of_Measure[2], main._rom_ai_box[1].CAL_20mA[2]));
        assertEquals("METHA", main._gaslist.Get(1));
        assertEquals(2.5, submodule._gasdeadband[1], 0);
        assertEquals(Color.rgb(90, 90, 90), ((ColorDrawable) m._pndatalog.getObject().getBackground()).getColor());
        m._lvsystem.getObject().performItemClick(null, 0, 0);
        Host.pump();
        assertTrue(Host.texts().contains("2x AI-Box"));
        q = (config_qrp) click(((config) Host.top())._imageview7);
        assertTrue(q._checkbox2.getChecked());
        q._button2.getObject().performClick();
        // After button2, the first AI point is reported as added, and its description still holds
        // the comma.
        assertTrue(Host.texts().contains(submodule._get_ai_name(null, 0, 0) + ": Added"));
        assertEquals("Lobby, east", main._qrp[1].Description);
    }

    @Test
    public void aReceivedJobFileIsReadIntoTheRecords() throws Exception {
        Host.open(main.class);
        // The job file has three lines: a Gas line, a Sensor line and a Relay_Box line for box 1,
        // group 2.
        main._current_job_name = "QC_Setting_2.csv";
        java.nio.file.Files.writeString(new java.io.File(Host.app().getExternalFilesDir(null), main._current_job_name).toPath(),
                "Gas,1,3,METHA\nSensor,0,METHA,%LEL,1,Boiler room, east\nRelay_Box,1,2,5;9,3:60:40,,1,1,0,1,0,0,0,2,10,12,55,45,Fan\n");
        // These entries are set beforehand so the assertions show that reading the file clears
        // entries the line does not list, instead of only adding.
        main._rom_relay_box[1].BI[2][7] = 1;
        main._rom_relay_box[1].ai[2][3].Enabled_Flag = 1;
        // filetranser, on a job file from another panel or the data server
        anywheresoftware.b4a.keywords.Common.CallSubNew(filetranser.processBA, main.getObject(), "Read_Config_Table_csv");
        // The Sensor line gives gas METHA, unit %LEL and flag 1 for sensor 0, which read back as
        // 1, 2 and 1.
        assertEquals(List.of(1, 2, 1), List.of(main._rom_sensor[0].Gas_Type, main._rom_sensor[0].Units_of_Measure, (int) main._rom_sensor[0].Flag));
        assertEquals("Boiler room, east", main._rom_sensor[0].Description);
        main._rom_relay_box_status r = main._rom_relay_box[1];
        // "5;9" lists BI points 5 and 9, so both become 1, and the unlisted 7 goes back to 0.
        assertEquals(List.of(1, 1, 0), List.of((int) r.BI[2][5], (int) r.BI[2][9], (int) r.BI[2][7]));
        // "3:60:40" enables sensor 3 with an on concentration of 60, while the earlier AI entry 3
        // is cleared.
        assertEquals(List.of(1, 0), List.of((int) r.Sensor[2][3].Enabled_Flag, (int) r.ai[2][3].Enabled_Flag));
        assertEquals(60, r.Sensor[2][3].On_Concentration, 0);
        assertEquals(List.of(2, 12, 1), List.of(r.Voting_Number[2], r.Off_Delay[2], (int) r.Enabled));
        assertEquals("Fan", r.Description[2]);
    }
}
