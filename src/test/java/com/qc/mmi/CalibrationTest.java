/*
 * Tests three serial screens opened from main's System page, rows 3, 4 and 5: AI-Box calibration,
 * AO-Box calibration and the link quality check. Each test attaches the fake board before main
 * opens and opens a row. It then alternates Host.run to let the screen's timer poll, Board.written
 * to compare the frame it sent, and Board.reply to feed an answer, checking labels and checkbox
 * captions after each step. frame and reply build frames with the same checksum rule, so a
 * protocol change touches both. Exits are checked on a connection taken before the click.
 */
package com.qc.mmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.widget.ListView;
import android.widget.Spinner;

import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.usb.felUsbSerial;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The System page's AI and AO calibration and link quality screens, with the board's replies. */
@RunWith(RobolectricTestRunner.class)
public class CalibrationTest {
    // the calibration times the box reports, in seconds: 0x5F5E1000 and 0x60000000
    static final long T4 = 1600000000L * 1000, T20 = 1610612736L * 1000;

    @Before
    public void setUp() throws Exception {
        // The board is attached before main opens, so every screen opened later finds it; the
        // no-board test removes it afterwards.
        Host.reset();
        Board.attach();
        Host.open(main.class);
    }

    /** Clicks a row of main's System page list and returns the screen it opens. */
    static Activity openRow(int row) throws Exception {
        // Positions in main's System list: 3 opens cal_ai, 4 cal_ao and 5 check_qos, as the casts
        // in the tests show.
        ListView lv = (ListView) ((main) Host.top())._lvsystem.getObject();
        lv.performItemClick(null, row, row);
        Host.run(100);
        // Drains what the screen wrote on opening, so the next Board.written holds only timed
        // polls. The call also routes this connection's later writes into Board's buffer.
        Board.written(Host.top());
        return Host.top();
    }

    /** A frame to the board: the text, its checksum (all but the first character) and CR. */
    static String frame(String s) {
        // Sums the character codes after the leading character and keeps the low byte as two
        // upper-case hex digits. For ">R03" that is 82+48+51 = 181 = B5, giving ">R03B5\r".
        int sum = 0;
        for (int i = 1; i < s.length(); i++) sum += s.charAt(i);
        return s + String.format("%02X", sum % 256) + "\r";
    }

    /** A reply from the board: 'A', the payload, its checksum (with the 'A') and CR. */
    static String reply(String payload) {
        // frame's loop skips the leading NUL, so the 'A' enters the checksum, and substring then
        // drops the NUL. For example, reply("00") sums 65+48+48 = 161 and gives "A00A1\r".
        return frame("\0A" + payload).substring(1);
    }

    /** Box info: version 1.05, 300 running days, the A/D values at 4 and 20 mA, the two results and times. */
    static String info(String[] ad4, String ad20, String results) {
        // Each of the eight entries of ad4 is followed by the shared 20 mA value, so the frame
        // carries one 4 mA/20 mA pair per channel.
        StringBuilder s = new StringBuilder("010502012C");
        for (String v : ad4) s.append(v).append(ad20);
        return s.append(results).append("5F5E1000").append("60000000").toString();
    }

    /**
     * Formats the time with the same Common.DateTime calls the expected label uses, rather than a
     * fixed string.
     */
    static String found(String box, String result, long time) {
        return "Found " + box + " V1.05\nRunning 300 Days\n" + result + " at " + Common.DateTime.Time(time) + " "
                + Common.DateTime.Date(time) + "\n";
    }

    @Test
    public void calAiPollsTheChosenBoxShowsItAndCalibratesAChannel() throws Exception {
        // A fresh screen reports the box offline until a reply arrives.
        cal_ai s = (cal_ai) openRow(3);
        assertEquals("Not found AI-Box! Offline!", s._lbcal_ao.getText());
        ((Spinner) s._spnao_box.getObject()).setSelection(2);
        // Spinner entry 2 makes the next poll address box 02. frame(">02pAI03") sums to 447, whose
        // low byte is 0xBF, so it is ">02pAI03BF\r".
        Host.run(2000);
        assertEquals(frame(">02pAI03"), Board.written(s));
        String[] ad4 = {"0064", "0065", "0066", "0067", "0068", "0069", "006A", "006B"};
        Board.reply(s, reply(info(ad4, "0FA0", "0100")));
        // Result field 0100 reads as a successful 4 mA calibration, shown with the first time, T4.
        assertEquals(found("AI-Box", "4mA CAL was Sucessed", T4), s._lbcal_ao.getText());
        assertEquals(Common.Colors.Green, s._lbcal_ao.getObject().getCurrentTextColor());
        // Channel 8's 4 mA value 006B is 107 decimal.
        assertEquals("CH8 4mA A/D = 107", s._checkbox8.getText());

        // The following poll uses code 02, and its reply sets the two button captions.
        Host.run(2000);
        assertEquals(frame(">02pAI02"), Board.written(s));
        Board.reply(s, reply("29C8000000000000"));
        assertEquals("4.1mA\nCAL CH1", s._btndigiup3.getText());
        assertEquals("20mA\nCAL CH2", s._btndigiup2.getText());

        // In 20 mA mode, a down button makes the next tick send frame 05. Its payload is sixteen
        // pairs of 07 and an 8-digit hex tail, matched by pattern.
        s._radiobutton2.getObject().performClick();
        s._btndigidown0.getObject().performClick();
        Host.run(2000);
        assertEquals("Save cal data ......", s._lbcal_ao.getText());
        assertTrue(Board.written(s).matches(frame(">02pAI05") + "(07){16}[0-9A-F]{8}\r"));
        // The same info with result 0001 reports 20 mA success with T20. Channel 8's 20 mA value
        // 0FA0 is 4000.
        Board.reply(s, reply(info(ad4, "0FA0", "0001")));
        assertEquals(found("AI-Box", "20mA CAL was Sucessed", T20), s._lbcal_ao.getText());
        assertEquals("CH8 20mA A/D = 4000", s._checkbox8.getText());

        // Taken before the exit click. openRow already routed this connection's writes into a
        // buffer, so the '<' sent on exit is still there after the port closes.
        UsbDeviceConnection port = Board.connection(s);
        s._btnexitwifi.getObject().performClick();
        Host.run(2000);
        assertEquals("<", Board.written(port));
        assertTrue(Host.top() instanceof main);
    }

    @Test
    public void calAoStepsTheTickedChannelsDrivesTheBoxSavesAndAborts() throws Exception {
        // For this AO test the ad4 values are 600 for most channels, 4090 for CH3 and 5000 for
        // CH4.
        cal_ao s = (cal_ao) openRow(4);
        assertEquals("Not found AO-Box! Offline!", s._lbcal_ao.getText());
        assertEquals("CH1 4mA / 20mA, CH2 4mA / 20mA, CH3 4mA / 20mA, CH4 4mA / 20mA, CH5 4mA / 20mA, CH6 4mA / 20mA, "
                + "CH7 4mA / 20mA, CH8 4mA / 20mA", checkboxes(s));
        Host.run(2000);
        assertEquals(frame(">00pAO03"), Board.written(s));
        String[] ad4 = {"0258", "0258", "0FFA", "1388", "0258", "0258", "0258", "0258"};
        String box = reply(info(ad4, "0AF0", "0001"));
        Board.reply(s, box);
        // With result 0001 in 4 mA mode, the label reads a failed last calibration with T4.
        assertEquals(found("AO-Box", "Last CAL was Failed", T4), s._lbcal_ao.getText());

        // CH2 unticked; CH3 at 4090 refuses +100 and +10; CH4's 5000 restarts from 540
        s._checkbox2.getObject().performClick();
        // Presses the +100, +10 and +1 steps on every ticked channel. 600 becomes 711; CH3 takes
        // only the +1; CH4 restarts at 540 and ends at 651. The unticked CH2 stays at 600.
        for (ButtonWrapper b : new ButtonWrapper[] {s._btndigiup3, s._btndigiup2, s._btndigiup1}) b.getObject().performClick();
        assertTrue(checkboxes(s).startsWith("CH1 4mA D/A = 711, CH2 4mA D/A = 600, CH3 4mA D/A = 4091, CH4 4mA D/A = 651, CH5"));
        // The down steps take the same amounts off: 711 to 600, 4091 to 3980, 651 to 540.
        for (ButtonWrapper b : new ButtonWrapper[] {s._btndigidown3, s._btndigidown2, s._btndigidown1}) b.getObject().performClick();
        assertTrue(checkboxes(s).startsWith("CH1 4mA D/A = 600, CH2 4mA D/A = 600, CH3 4mA D/A = 3980, CH4 4mA D/A = 540, CH5"));
        Host.run(2000);
        // Frame 04 carries each channel as four hex digits. 0F8C is 3980 and 021C is 540; the rest
        // stay at 0258, which is 600.
        assertTrue(Board.written(s).matches(frame(">00pAO04") + "025802580F8C021C(0258){4}[0-9A-F]{8}\r"));

        // In 20 mA mode the identical reply reads as a success with T20.
        s._radiobutton2.getObject().performClick();
        Board.reply(s, box);
        assertEquals(found("AO-Box", "Last CAL was Sucessed", T20), s._lbcal_ao.getText());
        Host.run(2000);
        // The next tick drives every channel at the shared 20 mA value 0AF0, which is 2800.
        assertTrue(Board.written(s).matches(frame(">00pAO05") + "(0AF0){8}[0-9A-F]{8}\r"));

        UsbDeviceConnection port = Board.connection(s);
        // Save sends frame 08 with the current values, then '<', on the same connection before
        // main returns.
        s._btnsave.getObject().performClick();
        Host.run(2000);
        assertTrue(Board.written(port).matches(frame(">00pAO08") + "(0AF0){8}[0-9A-F]{8}\r<"));
        assertTrue(Host.top() instanceof main);

        // Reopened and left without saving, the screen sends frame 09 with all zeros before '<'.
        s = (cal_ao) openRow(4);
        Host.run(2000);
        assertEquals(frame(">00pAO03"), Board.written(s));
        port = Board.connection(s);
        s._btnexitwifi.getObject().performClick();
        Host.run(2000);
        assertTrue(Board.written(port).matches(frame(">00pAO09") + "(0000){8}[0-9A-F]{8}\r<"));
        assertTrue(Host.top() instanceof main);
    }

    static String checkboxes(cal_ao s) {
        // Joins the eight channel captions in order, so one assertion covers them all.
        return String.join(", ", s._checkbox1.getText(), s._checkbox2.getText(), s._checkbox3.getText(), s._checkbox4.getText(),
                s._checkbox5.getText(), s._checkbox6.getText(), s._checkbox7.getText(), s._checkbox8.getText());
    }

    @Test
    public void checkQosPollsEachDeviceMarksSilentOnesAndResetsCounts() throws Exception {
        // One sensor and one AI box are marked installed before the screen opens, so it has two
        // devices to poll in turn.
        main._installed_sensor_num = 1;
        main._installed_ai_box_num = 1;
        check_qos s = (check_qos) openRow(5);
        String sensor = submodule._get_sensor_name(null, 0), ai = submodule._get_ai_name(null, 0, 0);
        Host.run(2000);
        // The sensor is polled first, and the label names it until a reply comes.
        assertEquals(frame(">00r002D"), Board.written(s));
        assertEquals("Polling " + sensor + " ......", s._lbcal_ao.getText());
        // The reply's counts, 0x64 = 100 and 0x5F = 95, are shown as 95 / 100 with a 95% pass rate
        // once the 1200 ms step moves on.
        Board.reply(s, reply("00" + "00000064" + "0000005F"));
        assertEquals("Got Reply from " + sensor, s._lbcal_ao.getText());
        Host.run(1200);
        assertTrue(Host.texts().contains(sensor + ": 95 / 100  Pass Rate: 95%"));
        // The AI box is polled next, with code AB. Left unanswered, it is marked OFFLINE and
        // polling returns to the sensor.
        assertEquals(frame(">00pAIAB"), Board.written(s));
        Host.run(1200);
        assertTrue(Host.texts().contains(ai + ":  OFFLINE"));
        assertEquals(frame(">00r002D"), Board.written(s));

        // The confirmation is answered ahead of the click that raises it. List row 1, the AI box,
        // then gets its AA frame.
        Dialogs.press(DialogInterface.BUTTON_POSITIVE);
        ((ListView) s._listview1.getObject()).performItemClick(null, 1, 1);
        Host.run(1200);
        assertEquals(frame(">00pAIAA"), Board.written(s));
        Dialogs.press(DialogInterface.BUTTON_POSITIVE);
        // Confirmed again, btndigiup3 sends the clear to address FF within 800 ms: the sensors'
        // binary frame first, then BI, AI, BO and AO.
        s._btndigiup3.getObject().performClick();
        Host.run(800);
        // the sensors' clear is binary: 'w', the byte 0xAA, a checksum of the signed bytes (70+70+119-86 = 0xAD)
        assertEquals(">FFw\u00AAAD\r" + frame(">FFpBIAA") + frame(">FFpAIAA") + frame(">FFpBOAA") + frame(">FFpAOAA"), Board.written(s));

        // Taken before exit so the '<' can be read after the port closes.
        UsbDeviceConnection port = Board.connection(s);
        s._btnexitwifi.getObject().performClick();
        Host.run(800);
        assertEquals("<", Board.written(port));
        assertTrue(Host.top() instanceof main);
    }

    @Test
    public void checkQosWithNothingInstalledSaysSoAndStaysQuiet() throws Exception {
        // With no device counts set, the screen writes nothing for 5 s and shows its empty-state
        // texts.
        check_qos s = (check_qos) openRow(5);
        Host.run(5000);
        assertEquals("", Board.written(s));
        assertEquals("No Device Found.", s._lbcal_ao.getText());
        assertTrue(Host.texts().contains("No Enabled Devices!"));
        UsbDeviceConnection port = Board.connection(s);
        s._btnexitwifi.getObject().performClick();
        Host.run(100);
        assertEquals("<", Board.written(port));
        assertTrue(Host.top() instanceof main);
    }

    @Test
    public void calibrationScreensWithoutABoardPollNothingAndStillClose() throws Exception {
        UsbManager um = (UsbManager) Host.app().getSystemService(Context.USB_SERVICE);
        // Removing every USB device makes the screens open without a port. The rows are clicked
        // directly because openRow looks for a connection.
        for (UsbDevice d : um.getDeviceList().values()) org.robolectric.Shadows.shadowOf(um).removeUsbDevice(d);
        ListView lv = (ListView) ((main) Host.top())._lvsystem.getObject();
        lv.performItemClick(null, 3, 3);
        Host.run(100);
        cal_ai ai = (cal_ai) Host.top();
        // Swaps in a recording port, so any write during the next 4100 ms lands in sent.
        StringBuilder sent = ConfigTest.unopenedPort(ai);
        Host.run(4100);
        assertEquals("", sent.toString());
        // Exit still returns to main with no open port.
        ai._btnexitwifi.getObject().performClick();
        Host.run(2000);
        assertTrue(Host.top() instanceof main);

        lv.performItemClick(null, 4, 4);
        Host.run(100);
        cal_ao ao = (cal_ao) Host.top();
        sent = ConfigTest.unopenedPort(ao);
        Host.run(4100);
        assertEquals("", sent.toString());
        ao._btnexitwifi.getObject().performClick();
        Host.run(2000);
        assertTrue(Host.top() instanceof main);
    }

    @Test
    public void calibrationScreensRecreatedReleaseTheOldPortAndPollOnTheNew() throws Exception {
        cal_ai ai = (cal_ai) openRow(3);
        felUsbSerial old = ai._usb_astreams1;
        // Recreating the activity releases the first instance's port, and the new instance polls
        // on its own connection.
        Host.stack.peek().recreate();
        Host.run(100);
        ai = (cal_ai) Host.top();
        assertFalse(old.IsInitialized());
        // Drains the new instance's opening writes, so only the next poll is compared.
        Board.written(ai);
        Host.run(2000);
        // With the spinner at its default, the poll goes to address 00.
        assertEquals(frame(">00pAI03"), Board.written(ai));
        ai._btnexitwifi.getObject().performClick();
        Host.run(2000);

        cal_ao ao = (cal_ao) openRow(4);
        old = ao._usb_astreams1;
        Host.stack.peek().recreate();
        Host.run(100);
        ao = (cal_ao) Host.top();
        assertFalse(old.IsInitialized());
        Board.written(ao);
        Host.run(2000);
        assertEquals(frame(">00pAO03"), Board.written(ao));
    }
}
