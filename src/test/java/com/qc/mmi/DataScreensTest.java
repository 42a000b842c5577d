/*
 * Drives main's data screens by seeding main's SQLite datalog and its static ROM and scheduler
 * state, clicking a row of main's lists, and then reading back what the screen shows: the HTML its
 * web views load, the labels it sets and the lines drawn on its graph canvas. setUp must run first
 * so that main._sql_1 and main's list views exist before any row() or click(). Date dialogs are
 * answered through Dialogs.act before the click that opens them. Views inside a dialog are found
 * by a depth-first walk from the dialog's decor view.
 */
package com.qc.mmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.WebViewWrapper;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

/** The data screens opened from main's lists: datalog (tables, event log, trend graph), crosscheck, display_config. */
@RunWith(RobolectricTestRunner.class)
public class DataScreensTest {
    /**
     * One minute in milliseconds; trend rows are spaced by it, and 8 * 60 * MIN is eight hours for
     * the scheduler times.
     */
    static final long MIN = 60000;
    /**
     * Cleared and set in setUp, so its time fields are zero; date() feeds its year, month and day
     * to every date picker, so the start and end dates pick the same day.
     */
    final Calendar day = Calendar.getInstance();
    /**
     * Midnight of the test day; rows sit at offsets from it, such as 36000000 (ten hours) or
     * 86400000 (one day).
     */
    long d0;
    /**
     * JUnit makes a new instance per test, so this holds only the current test's dialog titles.
     */
    final List<String> titles = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // reset clears the statics an earlier test left in the modules before main is opened
        // again.
        Host.reset();
        Board.attach();
        Host.open(main.class);
        // Without clear() the calendar would keep the current hour and minute, and d0 would not be
        // midnight.
        day.clear();
        day.set(2024, Calendar.MARCH, 5);
        d0 = day.getTimeInMillis();
    }

    /** A row of main's datalog: (CH, Status or Value, Date), or (Log, strDate, Date) for EVENT. */
    static void row(String table, Object a, Object b, long date) {
        // The three values become the bind arguments for the three ? placeholders, in column
        // order; table is pasted into the SQL text.
        anywheresoftware.b4a.objects.collections.List args = new anywheresoftware.b4a.objects.collections.List();
        args.Initialize();
        args.Add(a);
        args.Add(b);
        args.Add(date);
        main._sql_1.ExecNonQuery2("INSERT INTO " + table + " VALUES (?, ?, ?)", args);
    }

    static void click(ListView list, int position) {
        // position serves as both position and id; Host.run then lets the screen the click starts
        // be delivered, so Host.top() returns it afterwards.
        list.performItemClick(null, position, position);
        Host.run(300);
    }

    /** Clicks the date button and picks the test's day in the date dialog. */
    void date(ButtonWrapper button) {
        // Registered before the click below, as Dialogs requires; Calendar months are zero-based,
        // which is what DatePicker.updateDate takes.
        Dialogs.act(d -> {
            titles.add(shadowOf(d).getTitle().toString());
            find(d, DatePicker.class).get(0).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        });
        button.getObject().performClick();
    }

    /** The views of class c in the dialog, in view order. */
    static <T> List<T> find(Dialog d, Class<T> c) {
        List<T> out = new ArrayList<>();
        // Starting at the decor view searches the title, content and button panels alike.
        collect(d.getWindow().getDecorView(), c, out);
        return out;
    }

    private static <T> void collect(View v, Class<T> c, List<T> out) {
        // Parent before children gives view order; a matching group still has its children
        // searched.
        if (c.isInstance(v)) out.add(c.cast(v));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), c, out);
    }

    static String html(WebViewWrapper view) {
        // Gives the last HTML handed to loadDataWithBaseURL, so the screen must have loaded its
        // table that way.
        return shadowOf((WebView) view.getObject()).getLastLoadDataWithBaseURL().data;
    }

    static void touch(View v, int action, float x) {
        // Down and event time 0, y fixed at 10 and meta state 0; only the action and x vary.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
    }

    @Test
    public void dataLogShowsTwoTablesByFormFilteredByChannelAndDate() throws Exception {
        // 136 rows, channels 0 to 135, status alternating 0 and 1 at ten hours past d0, so both ON
        // and OFF cells appear and the channel spinner gets 137 entries.
        for (int ch = 0; ch < 136; ch++) row("BI_BOX", ch, ch % 2, d0 + 36000000 + ch);
        // One day later than the picked range, so the assertion expects no cell with the next
        // day's date.
        row("BI_BOX", 3, 1, d0 + 86400000 + 3600000);
        row("AI_BOX", 5, 12.5, d0 + 3600000);
        // The test expects the left AI table to show this value as "CH Offline".
        row("AI_BOX", 5, 20001, d0 + 7200000);
        row("BO_BOX", 7, main._r_on, d0 + 3600000);
        row("Q_Controller", 0, main._qc_in_monitor_mode, d0 + 3600000);
        // Stamped now, so the screen's opening view on today has a row showing today's date.
        row("BI_BOX", 9, 1, DateTime.getNow());
        // Position 0 of the datalog list opens the tables, 1 the trend graph and 2 the event log.
        click((ListView) main.mostCurrent._lvdatalog.getObject(), 0);
        datalog s = (datalog) Host.top();
        // it opens on today
        assertTrue(html(s._webviewinput).contains(DateTime.Date(DateTime.getNow())));

        date(s._btnstarttime);
        date(s._btnendtime);
        assertEquals(List.of("Start Date", "End Date"), titles);
        assertEquals("End Date: 03/05/2024", s._btnendtime.getText());
        assertEquals(137, s._spninputch.getSize());
        String left = html(s._webviewinput);
        assertTrue(left.contains(">ON</td>") && left.contains(">OFF</td>") && !left.contains("03/06/2024"));
        assertTrue(html(s._webviewoutput).contains(">ON</td>"));

        s._spninputch.getObject().setSelection(4);
        assertEquals("Left CH: " + s._spninputch.GetItem(4), s._btnspinnerin.getText());
        // split gives one more piece than there are matches, so 2 means "<tr" appears twice once
        // channel 4 is chosen.
        assertEquals(2, html(s._webviewinput).split("<tr").length - 1);

        // The right form is chosen before the left, so the left table's AI content and the
        // progress bars are checked last.
        s._spnform2.getObject().setSelection(5);
        s._spnform1.getObject().setSelection(2);
        assertEquals("Left Form: AI", s._btnform1.getText());
        assertTrue(html(s._webviewinput).contains("12.5") && html(s._webviewinput).contains("CH Offline"));
        assertEquals(50, ((ProgressBar) s._progressbar1.getObject()).getProgress());
        assertEquals(0, ((ProgressBar) s._progressbar2.getObject()).getProgress());
        String right = html(s._webviewoutput);
        assertTrue(right.contains("<th style='width:100px;'>Device</th>") && right.contains("QC-MMI"));
    }

    @Test
    public void eventLogShowsTheEventsOfTheChosenDates() throws Exception {
        // The event row inside the picked day is shown; the next row, 15 hours before d0, falls on
        // the day before and is left out.
        row("EVENT", "Relay 1 ON", "10:00:00 03/05/2024", d0 + 36000000);
        row("EVENT", "Power up", "09:00:00 03/04/2024", d0 - 54000000);
        click((ListView) main.mostCurrent._lvdatalog.getObject(), 2);
        datalog s = (datalog) Host.top();
        date(s._btnstarttime);
        date(s._btnendtime);
        String table = html(s._webviewinput);
        assertTrue(table.contains("<th style='width:180px;'>DateTime</th><th>Event</th>"));
        assertTrue(table.contains("<td>10:00:00 03/05/2024</td><td>Relay 1 ON</td>"));
        assertFalse(table.contains("Power up"));
    }

    @Test
    public void trendGraphDrawsPagesAndShowsValuesUnderTheCursor() throws Exception {
        // Ten hours past d0, which is the 10:00:00 the first time label shows.
        long t = d0 + 36000000;
        row("Sensor", 2, 10, t);
        // Values 6 to 19 at minutes 6 to 19; minutes 1 to 5 have no sensor row, so the page
        // starting at 10:05 has no row of its own at its left edge.
        for (int i = 6; i < 20; i++) row("Sensor", 2, i, t + i * MIN);
        // AI channel 5 holds 3 at minutes 0 to 3; the cursor reads this as the second curve's
        // value.
        for (int i = 0; i < 4; i++) row("AI_BOX", 5, 3, t + i * MIN);
        click((ListView) main.mostCurrent._lvdatalog.getObject(), 1);
        datalog s = (datalog) Host.top();
        assertEquals(s._lbtt[0].getObject().getTextSize(), s._lbtt[11].getObject().getTextSize(), 0);
        assertEquals(9, s._spnscale0.getSize());
        assertEquals("0.1", s._spnscale0.GetItem(8));

        date(s._btnlogstartdate);
        date(s._btnlogenddate);
        assertEquals("End Date", titles.get(1));
        s._cbxch1.getObject().performClick();
        s._spnch2.getObject().setSelection(1);
        s._cbxch2.getObject().performClick();
        // CanvasWrapper keeps its Canvas in a private field, so reflection reaches it to get the
        // shadow that records each drawn line and its paint.
        java.lang.reflect.Field canvas = CanvasWrapper.class.getDeclaredField("canvas");
        canvas.setAccessible(true);
        ShadowLegacyCanvas graph = Shadow.extract(canvas.get(s._cvsgraph));
        List<Integer> colours = new ArrayList<>();
        for (int i = 0; i < graph.getLinePaintHistoryCount(); i++) {
            colours.add(graph.getDrawnLine(i).paint.getColor());
            // A line starting at y 0 would mean a curve drawn from the top edge.
            assertTrue("no curve starts from the top edge", graph.getDrawnLine(i).startY > 0);
        }
        assertTrue(colours.contains(s._curve[0].Color) && colours.contains(s._curve[1].Color));
        assertEquals("10:00:00", s._lbtt[0].getText());

        View cursor = s._pnlcursor.getObject();
        // x = 1 is the left edge of the page, so the cursor reads the first minute: 10 and 3 at
        // 10:00:00.
        touch(cursor, MotionEvent.ACTION_DOWN, 1);
        assertEquals("10", s._lblvalue0.getText());
        assertEquals("3", s._lblvalue1.getText());
        assertEquals("03/05/2024 10:00:00", s._lbdatetime.getText());

        // After next the page starts at 10:05:00; the cursor still expects 10 and 3, the latest
        // earlier values, since neither source has a row at 10:05.
        s._btnlognext.getObject().performClick();
        assertEquals("10:05:00", s._lbtt[0].getText());
        touch(cursor, MotionEvent.ACTION_MOVE, 1);
        assertEquals("10", s._lblvalue0.getText());
        assertEquals("3", s._lblvalue1.getText());
        touch(cursor, MotionEvent.ACTION_UP, 1);

        s._btnlogprev.getObject().performClick();
        // Back on the first page, time-scale entry 5 makes the second label read 10:01.
        s._spntimescale.getObject().setSelection(5);
        assertEquals("10:01", s._lbtt[1].getText());
        s._spnscale0.getObject().setSelection(8);
        // Scale entry 8 is "0.1", so the curve's scale must equal _div / 0.1.
        assertEquals(s._div / 0.1, s._curve[0].Scale, 1e-9);
    }

    @Test
    public void crossCheckShowsInputsWithTheirOutputsAndOutputsWithTheirInputs() throws Exception {
        // The flags tie BI 0 to relay 0 through BI[0][0], and scheduler 0, running from 08:00 to
        // 17:00, drives relay 1.
        main._rom_bi_box[0].Flag[0] = 1;
        main._rom_relay_box[0].Flag[0] = 1;
        main._rom_relay_box[0].Flag[1] = 1;
        main._rom_relay_box[0].BI[0][0] = 1;
        main._installed_scheduler_num = 1;
        main._scheduler[0].Enabled_Flag = 1;
        main._scheduler[0].Start_Time = d0 + 8 * 60 * MIN;
        main._scheduler[0].End_Time = d0 + 17 * 60 * MIN;
        main._scheduler[0].relay[1] = 1;
        click((ListView) main.mostCurrent._lvsystem.getObject(), 1);
        crosscheck s = (crosscheck) Host.top();
        // The expected names come from the same submodule helpers, so the test does not depend on
        // their text.
        String bi = submodule._get_bi_name(null, 0, 0), relay1 = submodule._get_relay_name(null, 0, 0);
        String relay2 = submodule._get_relay_name(null, 0, 1), sch = submodule._get_sch_name(null, 0);
        String times = "Everyday, start:" + DateTime.Time(d0 + 8 * 60 * MIN)
                + ", end:" + DateTime.Time(d0 + 17 * 60 * MIN);
        String inputs = html(s._webviewinput), outputs = html(s._webviewoutput);
        // Inputs list each input with its outputs under it; outputs list each relay with its
        // inputs and schedule under it.
        assertTrue(inputs.contains("<tr class='odd'><td>" + bi + "</td>"));
        assertTrue(inputs.contains("<tr><td></td><td>" + relay1 + "</td><td></td></tr>"));
        assertTrue(inputs.contains("<td>" + sch + "</td><td></td><td>" + times + "</td>"));
        assertTrue(inputs.contains("<tr><td></td><td>" + relay2 + "</td><td></td></tr>"));
        assertTrue(outputs.contains("<tr class='odd'><td>" + relay1 + "</td><td></td><td>Normally"));
        assertTrue(outputs.contains("<tr><td></td><td>" + bi + "</td>"));
        assertTrue(outputs.contains("<tr><td></td><td>" + sch + "</td><td>" + times + "</td></tr>"));
    }

    /** Slip: after a pause and a resume without a new create, crosscheck no longer polled the board. */
    @Test
    public void crossCheckPollsAgainAfterAPause() throws Exception {
        click((ListView) main.mostCurrent._lvsystem.getObject(), 1);
        crosscheck s = (crosscheck) Host.top();
        // Pause and stop, then restart and resume, with no new create in between.
        Host.stack.peek().pause().stop();
        Host.run(3000);
        Host.stack.peek().restart().resume();
        Host.run(300);
        android.hardware.usb.UsbDeviceConnection link = Board.connection(s);
        assertTrue("the port is open again", link != null);
        // This call collects what was written so far; after three more seconds only the poll
        // command is expected.
        Board.written(link);
        Host.run(3000);
        assertEquals(">R03B5\r", Board.written(link));
    }

    @Test
    public void displayConfigSetsOptionsAndTabColoursAndShowsTheLink() throws Exception {
        click((ListView) main.mostCurrent._lvsystem.getObject(), 2);
        display_config s = (display_config) Host.top();
        assertTrue(s._label6.getText().contains("The link is " + filetranser._myip + ":5555"));
        assertTrue(s._radiobutton1.getChecked());
        LabelWrapper[] labels = {s._label1, s._label2, s._label3, s._label4, s._label5};
        for (int i = 0; i < 5; i++) {
            // c is 10, 50, 90, 130 and 170, so each tab gets its own grey.
            final int c = 40 * i + 10;
            // Registered before the label click that opens the colour dialog; every seek bar is
            // set to c, so red, green and blue are equal.
            Dialogs.act(d -> {
                for (SeekBar bar : find(d, SeekBar.class)) bar.setProgress(c);
                d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            });
            labels[i].getObject().performClick();
            assertEquals(Color.rgb(c, c, c), labels[i].getObject().getCurrentTextColor());
        }
        s._checkbox2.getObject().performClick();
        s._checkbox4.getObject().performClick();
        s._radiobutton3.getObject().performClick();
        s._btnexitwifi.getObject().performClick();
        // Gives the exit time to finish display_config and resume main.
        Host.run(300);
        assertEquals(1, main._rom_setting.AI_Display_Negative);
        assertEquals(0, main._rom_setting.Display_Disabled);
        assertEquals("YES", main._rom_setting.Display_Alarm_Screen);
        assertEquals(1, main._rom_setting.Display_QOS_ID);
        assertEquals(0, main._rom_setting.Display_Version_ID);
        // main, back on top, has saved the settings into the job file
        assertTrue(MainTest.jobFile().contains("Display_QOS_ID,YES"));
        main m = (main) Host.top();
        View[] tabs = {m._pnsensor.getObject(), m._pnsetup.getObject(), m._pntesting.getObject(), m._pndatalog.getObject(), m._pnsystem_settings.getObject()};
        for (int i = 0; i < 5; i++) assertEquals(Color.rgb(40 * i + 10, 40 * i + 10, 40 * i + 10), ((ColorDrawable) tabs[i].getBackground()).getColor());
    }

    @Test
    public void insertMapsRollsBackItsRowsWhenAnInsertFails() throws Exception {
        anywheresoftware.b4a.sql.SQL sql = new anywheresoftware.b4a.sql.SQL();
        // A database of its own in the internal directory keeps main's datalog untouched.
        sql.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirInternal(), "insertmaps.db", true);
        sql.ExecNonQuery("CREATE TABLE OUTPUT (DEVICE TEXT, ASSIGNED TEXT, DETAILS TEXT)");
        anywheresoftware.b4a.objects.collections.List maps = new anywheresoftware.b4a.objects.collections.List();
        maps.Initialize();
        // DEVICE exists in OUTPUT but STATE does not, so the first insert succeeds and the second
        // fails.
        for (String column : new String[] {"DEVICE", "STATE"}) {
            anywheresoftware.b4a.objects.collections.Map m = new anywheresoftware.b4a.objects.collections.Map();
            m.Initialize();
            m.Put(column, "Relay 1");
            maps.Add(m.getObject());
        }
        // the second row names a column the table lacks: the caller gets the error and no row is kept
        org.junit.Assert.assertThrows(android.database.sqlite.SQLiteException.class, () -> dbutils._insertmaps(null, sql, "OUTPUT", maps));
        // No rows means the first, successful insert was undone as well.
        assertEquals(0, sql.ExecQuery("SELECT * FROM OUTPUT").getCount());
    }
}
