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
        StringBuffer b;
        synchronized (sent) {
            b = sent.get(c);
            if (b == null) {
                final StringBuffer buf = b = new StringBuffer();
                sent.put(c, b);
                final InputStream s = shadowOf(c).getOutgoingDataStream();
                Thread t = new Thread(() -> {
                    try {
                        for (int x; (x = s.read()) >= 0; ) buf.append((char) x);
                    } catch (java.io.IOException e) {
                        // the screen closed the port
                    }
                });
                t.setDaemon(true);
                t.start();
            }
        }
        ((java.io.OutputStream) field(shadowOf(c), "outgoingDataPipedOutputStream")).flush();
        Thread.sleep(30);
        String out = b.toString();
        b.setLength(0);
        return out;
    }

    /** Sends a reply frame from the board, then lets the screen handle it. */
    static void reply(Activity screen, String frame) throws Exception {
        shadowOf(connection(screen)).writeIncomingData(frame.getBytes(StandardCharsets.UTF_8));
        Object request = field(field(shadowOf(connection(screen)), "dataListener"), "this$0");
        ((java.io.OutputStream) field(request, "incomingDataPipedOutputStream")).flush();
        Host.live(100);
    }

    /** The shadows' pipes: their readers look for new bytes only once a second unless the writer flushes. */
    private static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
