package com.qc.mmi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.nio.charset.StandardCharsets;

/**
 * The controller's main board, a plain USB device with one bulk IN and one bulk OUT endpoint. A
 * test reads the frames a screen writes and writes the board's replies; no controller logic.
 */
final class Board {
    static UsbDevice attach() throws Exception {
        // a max packet of 1 lets Robolectric's UsbRequest hand over each byte as it arrives
        UsbEndpoint in = new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 1, 0);
        UsbEndpoint out = new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
        UsbInterface itf = new UsbInterface(0, 0, "serial", UsbConstants.USB_CLASS_CDC_DATA, 0, 0);
        itf.setEndpoints(new UsbEndpoint[] {in, out});
        UsbConfiguration conf = new UsbConfiguration(1, "board", 0, 100);
        conf.setInterfaces(new UsbInterface[] {itf});
        UsbDevice dev = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0403, 0x6001, 0, 0, 0, "QC", "Main Board", "1",
                new UsbConfiguration[] {conf}, "0001", false, false, false, false, false)
                .build(new android.hardware.usb.IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "0001";
                    }
                });
        UsbManager um = (UsbManager) Host.app().getSystemService(Context.USB_SERVICE);
        shadowOf(um).addOrUpdateUsbDevice(dev, true);
        java.lang.reflect.Method grant = org.robolectric.shadows.ShadowUsbManager.class.getDeclaredMethod("grantPermission", UsbDevice.class);
        grant.setAccessible(true);
        grant.invoke(shadowOf(um), dev);
        return dev;
    }

    /** The connection the screen's serial port holds. */
    static UsbDeviceConnection connection(Activity screen) throws Exception {
        Object serial = screen.getClass().getField("_usb_astreams1").get(screen);
        for (java.lang.reflect.Field f : serial.getClass().getDeclaredFields()) {
            if (f.getType() == UsbDeviceConnection.class) {
                f.setAccessible(true);
                return (UsbDeviceConnection) f.get(serial);
            }
        }
        throw new IllegalStateException("no connection");
    }

    private static final Map<UsbDeviceConnection, StringBuffer> sent = new HashMap<>();

    /** What the screen has written since the last call. A thread drains the connection's small pipe. */
    static String written(Activity screen) throws Exception {
        UsbDeviceConnection c = connection(screen);
        synchronized (sent) {
            if (!sent.containsKey(c)) {
                final StringBuffer buf = new StringBuffer();
                sent.put(c, buf);
                final InputStream s = shadowOf(c).getOutgoingDataStream();
                // polled: a reader waiting on the pipe wakes only once a second, and closing the port drops what is unread
                Thread t = new Thread(() -> {
                    try {
                        while (connection(screen) == c) {
                            if (s.available() == 0) Thread.sleep(5);
                            else buf.append((char) s.read());
                        }
                    } catch (Exception e) {
                        // the screen closed the port
                    }
                });
                t.setDaemon(true);
                t.start();
            }
        }
        return written(c);
    }

    /** The same by the connection, which a test keeps to read what a screen wrote before it closed the port. */
    static String written(UsbDeviceConnection c) throws Exception {
        Thread.sleep(30);
        StringBuffer b = sent.get(c);
        String out = b.toString();
        b.setLength(0);
        return out;
    }

    /** Sends a reply frame from the board, then lets the screen handle it. */
    static void reply(Activity screen, String frame) throws Exception {
        Object usb = shadowOf(connection(screen));
        ((org.robolectric.shadows.ShadowUsbDeviceConnection) usb).writeIncomingData(frame.getBytes(StandardCharsets.UTF_8));
        // a reader waiting on Robolectric's pipe sees new data only after a second: wake the port's read thread
        Object pipe = field(field(field(usb, "dataListener"), "this$0"), "incomingDataPipedInputStream");
        synchronized (pipe) {
            pipe.notifyAll();
        }
        Host.live(100);
    }

    private static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
