/*
 * Tests the system configuration screens by driving them through dialogs and list rows, then
 * reading back main's static settings, the texts on screen and the frames written to the fake
 * board. Dialog input is queued before the click that opens the dialog, and Host.pump after each
 * click lets the resulting dialogs and screen changes run. Most tests attach the board first. The
 * no-board tests check the toast, that Back closes a screen only on Yes, and that timers then
 * write nothing. The last tests cover how version replies are read and the hex-pair parser each
 * screen carries.
 */
package com.qc.mmi;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import anywheresoftware.b4a.objects.ListViewWrapper;
import anywheresoftware.b4a.objects.usb.felUsbSerial;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The system configuration screens: config, config_qc, sensor_deadband and failsafe_relay. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    @Before
    public void setUp() throws Exception {
        Host.reset();
    }

    /** main's System page, row 0. */
    private static config openConfig() {
        // config is opened from main's row 0, which leaves main beneath it so closing config shows
        // main again.
        Host.open(main.class);
        ((main) Host.top())._lvsystem.getObject().performItemClick(null, 0, 0);
        Host.pump();
        return (config) Host.top();
    }

    static void click(View v) {
        // Pumping after the click lets what it posts, such as a dialog or a new screen, run before
        // the test looks.
        v.performClick();
        Host.pump();
    }

    /** A click on a row of the screen's list. */
    private static void row(Activity screen, int position) throws Exception {
        ((ListViewWrapper) screen.getClass().getField("_listview1").get(screen)).getObject().performItemClick(null, position, position);
        // The row is clicked through the public _listview1 field by reflection, so this helper
        // serves any screen that has one. Pumping then runs the dialog or screen the row opens.
        Host.pump();
    }

    @Test
    public void configSetsCountsSettingsAndModeAndReadsTheBoardVersion() throws Exception {
        Board.attach();
        config c = openConfig();
        // Drains what config wrote on opening.
        Board.written(c);
        assertTrue(Host.texts().containsAll(List.of("0x AI-Box", "0x BI-Box", "0x BO-Box", "0x AO-Box", "0x Sensor")));

        // 17 is typed with Yes pressed ahead. The AI-Box count stays 0, so that entry is refused;
        // 3 is accepted next.
        Dialogs.type("17");
        Dialogs.press(BUTTON_POSITIVE);
        click(c._imageview1.getObject());
        assertEquals(0, main._installed_ai_box_num);
        Dialogs.type("3");
        click(c._imageview1.getObject());
        Dialogs.type("2");
        click(c._imageview2.getObject());
        Dialogs.type("4");
        click(c._imageview3.getObject());
        Dialogs.type("2");
        click(c._imageview4.getObject());
        Dialogs.type("5");
        click(c._imageview5.getObject());
        assertTrue(Host.texts().containsAll(List.of("3x AI-Box", "2x BI-Box", "4x BO-Box", "2x AO-Box", "5x Sensor")));
        // The stored counts differ from the chosen ones: 2 BI-Boxes store 3 and 4 BO-Boxes store
        // 5. Five sensors give _rom_sensor[4] its default name.
        assertEquals(3, main._installed_bi_box_num);
        assertEquals(5, main._installed_relay_box_num);
        assertEquals("Digital Sensor Address 4", main._rom_sensor[4].Description);
        assertEquals(1, main._update_id.Update_Device_ID);

        Dialogs.press(BUTTON_POSITIVE);
        Dialogs.type("1234");
        click(c._button0.getObject());
        Dialogs.press(BUTTON_POSITIVE);
        Dialogs.type("60");
        click(c._button1.getObject());
        Dialogs.press(BUTTON_POSITIVE);
        Dialogs.type("2.5");
        click(c._button2.getObject());
        assertEquals(1234, main._rom_setting.password);
        assertEquals(60, main._rom_setting.datalog_interval);
        // The deadband typed as 2.5 is kept as 25, in tenths.
        assertEquals(25, main._rom_setting.datalog_AI_AO_Deadband);
        assertEquals(2, main._save_system_id);

        // After 3 s config asks for the board version with ">R03" and checksum 82+48+51 = 181 =
        // B5.
        Host.run(3000);
        assertEquals(">R03B5\r", Board.written(c));
        // The reply B0107 marks the board online at version 0x107 and not in its bootloader.
        Board.reply(c, "\nB0107\r");
        assertTrue(main._mainboard_online);
        assertEquals(0x107, main._mainboard_firmware_ver);
        assertEquals(0, main._mainboard_in_bootloader);

        click(c._imageview7.getObject());
        assertTrue(Host.top() instanceof config_qrp);
        Host.top().finish();
        Host.pump();

        // Choosing simulation asks for confirmation, then for minutes; 5 sets timer2 to 5 * 60 *
        // 1000 ms.
        click(c._radiobutton2.getObject());
        Dialogs.press(BUTTON_POSITIVE);
        Dialogs.type("5");
        click(c._btnexitwifi.getObject());
        assertTrue(Host.top() instanceof main);
        assertEquals(1, main._simulation);
        assertTrue(main._run_system_options_done);
        assertEquals(5 * 60 * 1000, main._timer2.getInterval());
        // Idling the main looper for 5 minutes fires timer2, which ends simulation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals(0, main._simulation);
    }

    @Test
    public void configQcRowsEditTheControllerSettings() throws Exception {
        Board.attach();
        click(openConfig()._imageview6.getObject());
        config_qc q = (config_qc) Host.top();
        Board.written(q);
        // Each input is queued before its row is clicked. Row 0 is the scheduler count, 1 the
        // name, 2 and 3 baud picks, 4 the parity with no dialog, 5 the Modbus address, 6 hush
        // minutes, 7 relay reset minutes, 8 the RX timeout and 11 auto update.
        Dialogs.type("3");
        row(q, 0);
        Dialogs.type("Plant A");
        row(q, 1);
        Dialogs.pick(3);
        row(q, 2);
        Dialogs.pick(5);
        row(q, 3);
        row(q, 4);
        Dialogs.type("17");
        row(q, 5);
        Dialogs.type("15");
        row(q, 6);
        Dialogs.type("30");
        row(q, 7);
        Dialogs.type("400");
        row(q, 8);
        row(q, 11);
        assertEquals(3, main._installed_scheduler_num);
        // The third scheduler created by the count of 3 gets main._everyday as its frequency.
        assertEquals(main._everyday, main._scheduler[2].Frequency);
        assertEquals(3, main._rom_setting.Baudrate_Sensor_Optomux);
        assertEquals(5, main._rom_setting.Baudrate_BAS_Modbus);
        assertEquals(2, main._rom_setting.Parity_DCS_Modbus);
        assertEquals(17, main._rom_setting.Host_Address_Modbus);
        assertEquals(15, main._rom_setting.Hush_Period_Minutes);
        assertEquals(30, main._rom_setting.Reset_Relay_Period_Minutes);
        // The 400 ms timeout is kept as 20, in 20 ms steps, while the row text shows 400ms.
        assertEquals(20, main._rom_setting.Waiting_RX_Sensor_485Port);
        assertEquals(1, main._rom_setting.Auto_Update_ID);
        assertTrue(Host.texts().containsAll(List.of("Scheduler #: 3x Scheduler.", "Device Name: Plant A",
                "Sensor RS-485 Port Baudrate: " + submodule._str_baudrate[3], "Modbus Slave Address: 17",
                "RX Waiting Timeout: 400ms", "Main Board Firmware Auto Update: Enabled")));

        // rows 9 and 10 start screens of their own issue: only the start is checked here
        q._listview1.getObject().performItemClick(null, 9, 9);
        assertEquals(endurancetest.class, Host.classOf(shadowOf(Host.app()).getNextStartedActivity()));
        q._listview1.getObject().performItemClick(null, 10, 10);
        // Row 10 first sends ">R43", whose checksum is 82+52+51 = 185 = B9, then starts self_prog.
        assertEquals(">R43B9\r", Board.written(q));
        assertEquals(self_prog.class, Host.classOf(shadowOf(Host.app()).getNextStartedActivity()));
    }

    @Test
    public void sensorDeadbandEditsAGasDeadbandAndName() throws Exception {
        Board.attach();
        config c = openConfig();
        click(c._button3.getObject());
        sensor_deadband s = (sensor_deadband) Host.top();
        // Yes is pressed ahead and 2.5 typed for row 1. This deadband is stored as the double 2.5,
        // not in tenths.
        Dialogs.press(BUTTON_POSITIVE);
        Dialogs.type("2.5");
        row(s, 1);
        assertEquals(2.5, submodule._gasdeadband[1], 0);
        assertTrue(Host.texts().contains("1. " + submodule._gastype[1] + " Deadband: 2.5 units"));
        click(s._btnexitwifi.getObject());

        // button4 opens the same screen class to edit gas names.
        click(c._button4.getObject());
        s = (sensor_deadband) Host.top();
        Dialogs.press(BUTTON_POSITIVE);
        Dialogs.type("methane");
        row(s, 1);
        // The typed name comes back upper-cased and cut to five characters, both in the gas type
        // table and in main's gas list.
        assertEquals("METHA", submodule._gastype[1]);
        assertEquals("METHA", main._gaslist.Get(1));
        assertTrue(Host.texts().contains("1. METHA"));
        assertEquals(2, main._save_system_id);
    }

    @Test
    public void failsafeRelayEnablesRelay4AndSetsItsConditions() throws Exception {
        Board.attach();
        click(openConfig()._imageview6.getObject());
        row(Host.top(), 12);
        failsafe_relay f = (failsafe_relay) Host.top();
        CheckBox sensorOffline = (CheckBox) f._checkbox2.getObject();
        // The conditions for relay 4 stay disabled until checkbox1 turns the fail-safe on.
        assertFalse(sensorOffline.isEnabled());
        click(f._checkbox1.getObject());
        assertEquals(1, main._rom_setting.FailSafe_Relay4_EN);
        assertTrue(sensorOffline.isEnabled());
        click(sensorOffline);
        click(f._checkbox14.getObject());
        click(f._btnexitwifi.getObject());
        // The ticked conditions are ORed into one settings word, held once the screen exits to
        // config_qc.
        assertEquals(main._relay4_sensor_offline_en | main._relay4_link_to_buzzer_en, main._rom_setting.FailSafe_Relay4_SETTINGS);
        assertEquals(1, main._save_system_id);
        assertTrue(Host.top() instanceof config_qc);
        assertTrue(Host.texts().contains("Config Relay4 to be Fail-Safe Relay: Enabled"));
    }

    /** The Back key, answered Yes or No; Yes closes the screen and shows the one below. */
    private static void back(Activity screen, boolean yes) {
        // The answer is pressed first, before the Back key raises the dialog. Afterwards the
        // screen is gone on Yes and still on top on No.
        Dialogs.press(yes ? BUTTON_POSITIVE : BUTTON_NEGATIVE);
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Host.pump();
        assertEquals(!yes, Host.top() == screen);
    }

    private static void assertOpenedWithoutBoard() {
        // Each screen opened without a board shows this toast. Resetting it lets the next check
        // see only the next toast.
        assertEquals("No connected usb devices.", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    @Test
    public void withoutABoardEachScreenOpensAndBackClosesOnlyOnYes() throws Exception {
        config c = openConfig();
        assertOpenedWithoutBoard();
        // 3200 ms lets config's timer fire with no board before Back is tried.
        Host.run(3200);
        back(c, false);
        click(c._button3.getObject());
        assertOpenedWithoutBoard();
        back(Host.top(), false);
        back(Host.top(), true);
        click(c._imageview6.getObject());
        assertOpenedWithoutBoard();
        config_qc q = (config_qc) Host.top();
        row(q, 12);
        assertOpenedWithoutBoard();
        Host.run(3200);
        back(Host.top(), false);
        back(Host.top(), true);
        back(q, false);
        back(q, true);
        // Closing config with Yes returns to main.
        back(c, true);
        assertTrue(Host.top() instanceof main);
    }

    /** Stands in for the port of a screen that opened without a board, and keeps what is written to it. */
    static StringBuilder unopenedPort(Activity screen) throws Exception {
        // Replaces the screen's public port field with a felUsbSerial that only appends each
        // write, decoded as UTF-8, to the returned builder.
        StringBuilder sent = new StringBuilder();
        screen.getClass().getField("_usb_astreams1").set(screen, new felUsbSerial() {
            @Override
            public void Write(byte[] data) {
                sent.append(new String(data, StandardCharsets.UTF_8));
            }
        });
        return sent;
    }

    @Test
    public void sensorDeadbandWithoutABoardSendsNothing() throws Exception {
        click(openConfig()._button3.getObject());
        StringBuilder sent = unopenedPort(Host.top());
        // Nothing may reach the recording port over 6500 ms of the screen's timer.
        Host.run(6500);
        assertEquals("", sent.toString());
    }

    @Test
    public void aVersionWhoseLowByteIsAbove127IsReadInFull() throws Exception {
        Board.attach();
        config c = openConfig();
        click(c._imageview6.getObject());
        config_qc q = (config_qc) Host.top();
        Host.run(3000);
        // A low byte of 0x80 or 0xFF reads as part of the full version, 0x180 and 0x2FF, on
        // config_qc and on sensor_deadband.
        Board.reply(q, "\nB0180\r");
        assertEquals(0x180, main._mainboard_firmware_ver);
        back(q, true);
        click(c._button3.getObject());
        sensor_deadband s = (sensor_deadband) Host.top();
        Host.run(3000);
        Board.reply(s, "\nB02FF\r");
        assertEquals(0x2FF, main._mainboard_firmware_ver);
    }

    @Test
    public void configReadsNoOldFrameAfterAnIoFrame() throws Exception {
        Board.attach();
        config c = openConfig();
        Host.run(3000);
        // An I/O frame A00A1 ahead of the version frame does not hide it, so the version reads
        // 0x207.
        Board.reply(c, "\nA00A1\r\nB0207\r");
        assertEquals(0x207, main._mainboard_firmware_ver);
        Host.run(3000);
        Board.reply(c, "\nB0107\r");
        assertEquals(0x107, main._mainboard_firmware_ver);
        // this poll's I/O frame is shorter than the first poll's replies, whose bytes follow it in the ring
        Host.run(3000);
        Board.reply(c, "\nA00A1\r");
        assertEquals(0x107, main._mainboard_firmware_ver);
    }

    @Test
    public void aHexPairWithADigitOutside0To15ReadsAs255OnEveryScreen() throws Exception {
        // Digits outside 0-9 and A-F, lower case included, read as 255 on every screen's parser;
        // self_prog's version takes two chars.
        for (String pair : new String[] {"G0", "/0", "0a"}) {
            for (int value : new int[] {config._asc2hex(pair), config_qc._asc2hex(pair), config_qrp._asc2hex(pair),
                    sensor_deadband._asc2hex(pair), failsafe_relay._asc2hex(pair), display_config._asc2hex(pair),
                    cal_ai._asc2hex(pair), cal_ao._asc2hex(pair), check_qos._asc2hex(pair),
                    self_prog._asc2hex(pair.charAt(0), pair.charAt(1))}) {
                assertEquals(pair, 255, value);
            }
        }
        // Valid pairs are checked on three of the parsers: C8 is 200.
        assertEquals(0xC8, config_qrp._asc2hex("C8"));
        assertEquals(0xC8, display_config._asc2hex("C8"));
        assertEquals(0xC8, self_prog._asc2hex('C', '8'));
    }
}
