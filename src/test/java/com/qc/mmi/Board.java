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
import java.io.PipedOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.nio.charset.StandardCharsets;

import org.robolectric.shadows.ShadowUsbDeviceConnection;

/**
 * The controller's main board, a plain USB device with one bulk IN and one bulk OUT endpoint. A
 * test reads the frames a screen writes and writes the board's replies; no controller logic.
 */
final class Board {
    /**
     * Registers the board with the shadow UsbManager and gives this app permission for it, so a
     * screen that opens afterwards finds it and can open the port without asking.
     */
    static UsbDevice attach() throws Exception {
        // a max packet of 1 lets Robolectric's UsbRequest hand over each byte as it arrives
        UsbEndpoint in = new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 1, 0);
        // Only the IN side needs byte-by-byte delivery; the screen's writes go out through the OUT
        // endpoint.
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
                        // The same serial the builder was given, so the device reports one serial
                        // whichever way it is read.
                        return "0001";
                    }
                });
        UsbManager um = (UsbManager) Host.app().getSystemService(Context.USB_SERVICE);
        shadowOf(um).addOrUpdateUsbDevice(dev, true);
        // grantPermission is declared on the shadow but not reachable from here, hence the lookup
        // and setAccessible before invoke.
        java.lang.reflect.Method grant = org.robolectric.shadows.ShadowUsbManager.class.getDeclaredMethod("grantPermission", UsbDevice.class);
        grant.setAccessible(true);
        grant.invoke(shadowOf(um), dev);
        return dev;
    }

    /** The connection the screen's serial port holds. */
    static UsbDeviceConnection connection(Activity screen) throws Exception {
        // getField sees only public fields; a screen without _usb_astreams1 throws
        // NoSuchFieldException.
        Object serial = screen.getClass().getField("_usb_astreams1").get(screen);
        // Only the port's own class is searched, not its superclasses; the first field of type
        // UsbDeviceConnection wins.
        for (java.lang.reflect.Field f : serial.getClass().getDeclaredFields()) {
            if (f.getType() == UsbDeviceConnection.class) {
                f.setAccessible(true);
                return (UsbDeviceConnection) f.get(serial);
            }
        }
        throw new IllegalStateException("no connection");
    }

    /**
     * Static, so entries outlive a single test; a connection gets its buffer on the first call for
     * it and keeps it.
     */
    private static final Map<UsbDeviceConnection, StringBuffer> sent = new HashMap<>();

    /** What the screen has written since the last call. */
    static String written(Activity screen) throws Exception {
        return written(connection(screen));
    }

    /**
     * The same for a connection a screen held. Closing the port drops what the shadow's pipe still
     * holds, so from the first call on the connection's writes go straight into a buffer.
     */
    static String written(UsbDeviceConnection c) throws Exception {
        StringBuffer b;
        synchronized (sent) {
            b = sent.get(c);
            if (b == null) {
                final StringBuffer buf = b = new StringBuffer();
                sent.put(c, b);
                // Bytes written before the first call still wait in the shadow's pipe; available()
                // > 0 drains just those without blocking.
                InputStream s = shadowOf(c).getOutgoingDataStream();
                while (s.available() > 0) buf.append((char) s.read());
                // From here on the shadow's private pipe end is this stream, so the buffer is the
                // only record of later writes.
                field(shadowOf(c), "outgoingDataPipedOutputStream").set(shadowOf(c), new PipedOutputStream() {
                    @Override
                    public void write(byte[] data, int off, int len) {
                        for (int i = off; i < off + len; i++) buf.append((char) (data[i] & 0xff));
                    }

                    // A no-op, so closing the port neither fails nor ends capture; the '<' a
                    // screen sends on exit still lands here.
                    @Override
                    public void close() {
                    }
                });
            }
        }
        // Each call returns only what arrived since the previous one.
        String out = b.toString();
        b.setLength(0);
        return out;
    }

    /**
     * Sends a reply frame from the board, then lets the screen handle it. Robolectric's pipe does not
     * wake the screen's reader, which looks again only each second; a flush does.
     */
    static void reply(Activity screen, String frame) throws Exception {
        ShadowUsbDeviceConnection c = shadowOf(connection(screen));
        c.writeIncomingData(frame.getBytes(StandardCharsets.UTF_8));
        // The listener's enclosing instance owns the pipe the screen's reader waits on; flushing
        // it wakes that reader.
        Object request = field(c, "dataListener").get(c);
        request = field(request, "this$0").get(request);
        ((PipedOutputStream) field(request, "incomingDataPipedOutputStream").get(request)).flush();
        // Gives the screen 100 ms to handle the frame before the caller checks its effect.
        Host.live(100);
    }

    /**
     * Looks only in the object's runtime class, not its superclasses; a renamed field throws
     * NoSuchFieldException.
     */
    private static java.lang.reflect.Field field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
