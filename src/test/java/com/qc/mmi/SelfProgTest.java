package com.qc.mmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** self_prog as config_qc's row 10 opens it: the firmware image goes to the board's bootloader page by page. */
@RunWith(RobolectricTestRunner.class)
public class SelfProgTest {
    /** A small image of 1800 bytes, version 2.07: pages 2 and 3 (padded), then 0 and 1. */
    private final byte[] image = new byte[1800];

    @Before
    public void setUp() throws Exception {
        Host.reset();
        Board.attach();
        Host.open(main.class);
        // The pattern makes each page differ; bytes 768 and 769 carry the version shown as V2.07.
        for (int i = 0; i < image.length; i++) image[i] = (byte) (i * 7 + 3);
        image[768] = 2;
        image[769] = 7;
    }

    @Test
    public void downloadsTheImagePageByPageAfterR43() throws Exception {
        firmware();
        config_qc cq = (config_qc) Host.open(config_qc.class);
        UsbDeviceConnection asked = Board.connection(cq);
        // Discard what was written so far, so only the click's command is compared.
        Board.written(asked);
        cq._listview1.getObject().performItemClick(null, 10, 10);
        Host.pump();
        assertEquals(">R43B9\r", Board.written(asked));
        self_prog s = (self_prog) Host.top();
        assertEquals("V2.07", s._label5.getText());
        UsbDeviceConnection link = Board.connection(s);
        Host.run(2000);
        // The screen polls the bootloader about 2 s after it opens.
        assertEquals(">R05B7\r", Board.written(link));
        Board.reply(s, ">C8105\r");
        Host.run(500);
        assertEquals("Main Board Bootloader Version is V1.05. Click below button to program ...", s._label6.getText());
        assertTrue(s._btnprogram.getObject().isEnabled());
        // Discard the poll traffic so the next check starts at the program command.
        Board.written(link);

        s._btnprogram.getObject().performClick();
        Host.run(200);
        assertEquals(">R4BC8\r" + page(2), Board.written(link));
        // "N" makes the screen send the same page again; "Q" moves on, so the order is 2, 2, 3, 0,
        // 1.
        Board.reply(s, "N");
        assertEquals(page(2), Board.written(link));
        for (int p : new int[] {3, 0, 1}) {
            Board.reply(s, "Q");
            assertEquals(page(p), Board.written(link));
        }
        Dialogs.press(DialogInterface.BUTTON_POSITIVE); // a "No ACK!" after the end would get this, then fail on the closed port
        Board.reply(s, "Q");
        // The finishing bytes go only after the last page is acknowledged.
        assertEquals("UU>R4ECB\r", Board.written(link));
        assertEquals("Programming is finished!", s._label6.getText());
        assertTrue(main._firmware_updates);
        assertFalse(Host.top() instanceof self_prog);
    }

    /** Slips: an abort was reported as finished (the end marker UU too), and the tick after the end ran on into "No ACK!" and the closed port. */
    @Test
    public void abortedDownloadSaysSoAndLeavesOnce() throws Exception {
        firmware();
        self_prog s = (self_prog) Host.open(self_prog.class);
        UsbDeviceConnection link = Board.connection(s);
        Host.run(600);
        Board.reply(s, ">C8105\r");
        Host.run(500);
        s._btnprogram.getObject().performClick();
        Host.run(200);
        Board.written(link);
        Dialogs.press(DialogInterface.BUTTON_POSITIVE); // as above: a "No ACK!" after the end
        // Five "N" replies in a row end in the abort, which sends the closing command without the
        // UU of a finished download.
        for (int i = 0; i < 5; i++) Board.reply(s, "N");
        Host.run(500);
        assertEquals("Reprogramming failed. Abort!", s._label6.getText());
        assertTrue(Board.written(link).endsWith(page(2) + ">R4ECB\r"));
        assertFalse(Host.top() instanceof self_prog);
    }

    /** Slip: with no board attached the timer still polled through the unopened port and blamed the bootloader. */
    @Test
    public void withNoBoardNothingIsPolled() throws Exception {
        firmware();
        UsbManager um = (UsbManager) Host.app().getSystemService(Context.USB_SERVICE);
        // With every device removed the screen has no port to open.
        for (UsbDevice d : um.getDeviceList().values()) shadowOf(um).removeUsbDevice(d);
        self_prog s = (self_prog) Host.open(self_prog.class);
        Host.run(5000);
        assertEquals("Click below button to program...", s._label6.getText());
        assertEquals("No connected usb devices.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingImageIsReported() throws Exception {
        // Queued before the screen opens, to answer the error dialog it shows.
        Dialogs.press(DialogInterface.BUTTON_POSITIVE);
        Host.open(self_prog.class);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Can't find the code file!", org.robolectric.Shadows.shadowOf(d).getMessage().toString());
    }

    /** The board maker's file is not shipped: the test's image joins the app's assets for this test only. */
    private void firmware() throws Exception {
        File apk = new File(Host.app().getCacheDir(), "firmware.apk");
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(apk))) {
            z.putNextEntry(new ZipEntry("assets/qc_main_firmware.bin"));
            z.write(image);
        }
        // The zip is added as an asset path, so assets/qc_main_firmware.bin opens like a shipped
        // asset.
        Host.app().getAssets().addAssetPath(apk.getPath());
    }

    /** Page n as the screen sends it: its number in two bytes, then 512 bytes of the image padded with 0xFF. */
    private String page(int n) {
        // The page number goes high byte first: page 2 is 0x00, 0x02, followed by image bytes 1024
        // to 1535.
        StringBuilder b = new StringBuilder().append((char) (n >> 8)).append((char) (n & 0xff));
        // The 1800-byte image ends inside page 3 (bytes 1536 to 2047), so bytes 1800 to 2047 are
        // 0xFF.
        for (int i = n * 512; i < n * 512 + 512; i++) b.append(i < image.length ? (char) (image[i] & 0xff) : (char) 0xff);
        return b.toString();
    }
}
