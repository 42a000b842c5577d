/*
 * Opens endurancetest over main and checks the exact command strings it writes to the board's USB
 * connection as it starts, cycles and exits. setUp runs first in each test: it resets Host's
 * statics, attaches Board and opens main. Each Board.written call returns only what was written
 * since the previous call, as the first two assertions show. Every dialog answer is registered
 * with Dialogs before the click that opens the dialog.
 */
package com.qc.mmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.hardware.usb.UsbDeviceConnection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** endurancetest as config_qc's row 9 opens it: the relays and sounders switched on and off each cycle. */
@RunWith(RobolectricTestRunner.class)
public class EnduranceCycleTest {
    /**
     * Each constant holds two commands written back to back; the assertions compare the exact
     * concatenated text.
     */
    private static final String OFF = ">W07001E\r>W08000000DF\r";
    private static final String ON = ">W070F34\r>W08070000E6\r";

    @Before
    public void setUp() throws Exception {
        Host.reset();
        Board.attach();
        Host.open(main.class);
    }

    @Test
    public void cyclesTheOutputsAndSwitchesThemOffOnExit() throws Exception {
        endurancetest e = (endurancetest) Host.open(endurancetest.class);
        UsbDeviceConnection link = Board.connection(e);
        assertEquals(">W0B042D\r", Board.written(link));
        // Within the first second after the opening command, one OFF pair follows.
        Host.run(1000);
        assertEquals(OFF, Board.written(link));

        // Answers the cycle-count dialog that the Start click opens.
        Dialogs.type("2");
        e._btndigiup3.getObject().performClick();
        assertEquals("Testing is in the process!", e._lbtime.getText());
        Host.run(4000);
        assertEquals(OFF + ON, Board.written(link));
        assertEquals("Endurance Test: 1 times of total 2", e._lbcal_ao.getText());
        Host.run(10000);
        // The second cycle's OFF and ON, then a final OFF once the two cycles are done.
        assertEquals(OFF + ON + OFF, Board.written(link));
        assertEquals("Over", e._btndigiup3.getText());
        assertEquals("Endurance Test: 2 times of total 2 * DONE! *", e._lbcal_ao.getText());

        Dialogs.press(DialogInterface.BUTTON_POSITIVE);
        e._btnexitwifi.getObject().performClick();
        Host.run(4000);
        assertEquals(OFF + OFF + OFF + ">W0B032C\r", Board.written(link));
        assertFalse(Host.top() instanceof endurancetest);
    }

    @Test
    public void cancelInHowManyCyclesStartsNothing() throws Exception {
        endurancetest e = (endurancetest) Host.open(endurancetest.class);
        UsbDeviceConnection link = Board.connection(e);
        Board.written(link);
        // The neutral answer starts no cycle: the button keeps "Start", and five seconds bring
        // only five OFF pairs.
        Dialogs.press(DialogInterface.BUTTON_NEUTRAL);
        e._btndigiup3.getObject().performClick();
        Host.run(5000);
        assertEquals("Start", e._btndigiup3.getText());
        assertEquals(OFF + OFF + OFF + OFF + OFF, Board.written(link));
    }
}
