package com.qc.mmi;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Wi-Fi link between panels: filetranser and main's link subs, through real sockets on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class LinkTest {
    @Before
    public void setUp() throws Exception {
        Host.reset();
    }

    @Test
    public void aRemotePanelConnectsAndDisconnects() throws Exception {
        Host.open(main.class);
        Peer panel = Peer.connect("127.0.0.2");
        // The app handles the connection on its own schedule, so the test polls through until
        // instead of asserting at once.
        until(() -> label().contains("Panels: 127.0.0.2"));
        until(() -> events().contains("127.0.0.2 is remote connected to this QC."));
        // Closing from the peer side is the disconnect the app must notice; the test then expects
        // the first remote slot emptied and the address gone from the label.
        panel.socket.close();
        until(() -> events().contains("127.0.0.2 is disconnected."));
        assertEquals("", filetranser._strremotedevice[0]);
        assertFalse(label().contains("127.0.0.2"));
    }

    @Test
    public void commandsAreAnswered() throws Exception {
        main m = (main) Host.open(main.class);
        Peer panel = Peer.connect("127.0.0.2");
        // Each send is one frame; next waits until the reader thread has queued the reply, a
        // String for text frames.
        panel.send("cmd_QC_R_password");
        assertEquals("1234", panel.next());
        panel.send("cmd_QC_R_Version");
        assertEquals("Version: V1.0", panel.next());
        panel.send("cmd_QC_Server_ACK");
        assertEquals("cmd_QC_Server_ACK", panel.next());
        // Page 3 selects tab index 2, because TabHost counts tabs from zero.
        panel.send("cmd_QC_TABPage3");
        until(() -> m._tbhpages.getCurrentTab() == 2);
        // The next assertion takes the first queued reply, so any answer to this unknown command
        // would make it fail; the version reply shows the link still works.
        panel.send("cmd_QC_TABPage3x");
        panel.send("cmd_QC_R_Version");
        assertEquals("Version: V1.0", panel.next());

        // a settings screen changes the password; main saves the job file when it shows again
        main._rom_setting.password = 4321;
        main._save_system_id = 2;
        // Pausing and resuming the top activity replays main coming back to the screen, which
        // saves the job file with the changed password before the settings request reads it.
        Host.stack.peek().pause().resume();
        panel.send("cmd_QC_R_settings");
        // A file arrives as two queue entries: its name as a text frame, then its bytes as a
        // stream frame, which the reader keeps as byte[].
        assertEquals("QC_Setting.csv", panel.next());
        String job = new String((byte[]) panel.next(), UTF_8);
        assertTrue(job, job.contains("Password,4321\n") && job.contains("Baudrate_BAS_Modbus,1200 bps\n"));

        panel.send("cmd_QC_R_log");
        assertEquals("QC_Datalogging.db", panel.next());
        // "SQLite format 3" is the standard header of an SQLite database file, so the whole
        // database file was sent.
        assertTrue(new String((byte[]) panel.next(), UTF_8).startsWith("SQLite format 3"));

        // the answer, then the running status goes to the other panels by UDP
        try (DatagramSocket others = new DatagramSocket(new InetSocketAddress("127.0.0.255", 21353))) {
            // The receiver is bound before the request is sent so the datagram is not lost; the
            // app's UDP port is pointed at it.
            filetranser._udpport = 21353;
            panel.send("cmd_QC_R_Data");
            assertEquals("QC_Data: BO= 0,0,0,0, Relay1=Normal;Relay2=Normal;Relay3=Normal;Relay4=Normal;", panel.next());
            // The TCP answer comes first; the extra second lets the app send the UDP status
            // afterwards.
            Host.run(1000);
            // The timeout makes a missing datagram fail with an exception instead of blocking the
            // test.
            others.setSoTimeout(2000);
            DatagramPacket p = new DatagramPacket(new byte[1024], 1024);
            others.receive(p);
            assertEquals("127.0.0.1", p.getAddress().getHostAddress());
            // The UDP text drops the BO part that the TCP answer carries.
            assertEquals("QC_Data: Relay1=Normal;Relay2=Normal;Relay3=Normal;Relay4=Normal;", new String(p.getData(), 0, p.getLength(), UTF_8));
        }
    }

    @Test
    public void filesReceived() throws Exception {
        Host.open(main.class);
        Peer panel = Peer.connect("127.0.0.2");
        panel.sendFile("QC_Setting.csv", "Password,5678\nInstalled_AI_Box_Num,2\n".getBytes(UTF_8));
        // The received job file is applied asynchronously, so the test waits for the password
        // before checking the AI box count.
        until(() -> main._rom_setting.password == 5678);
        assertEquals(2, main._installed_ai_box_num);

        // Builds a real SQLite file with one EVENT row; after the transfer, that row must appear
        // in main's own event table.
        File log = File.createTempFile("log", ".db");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(log, null);
        db.execSQL("CREATE TABLE EVENT (Log TEXT, strDate TEXT, Date INTEGER)");
        db.execSQL("INSERT INTO EVENT VALUES ('logged by the other panel', '', 1)");
        db.close();
        panel.sendFile("QC_Datalogging.db", Files.readAllBytes(log.toPath()));
        until(() -> events().contains("logged by the other panel"));

        panel.sendFile("QC_MMI.apk", new byte[] {1, 2, 3});
        // A received apk leads to an install intent, found by its package-archive MIME type.
        until(LinkTest::installerOpened);
    }

    @Test
    public void udpDataOnlyFromAConnectedPanel() throws Exception {
        Host.open(main.class);
        Peer.connect("127.0.0.2");
        until(() -> main._wifi_connection_status == main._monitor_normal);
        udp("127.0.0.2", "QC_Data: panel two");
        until(() -> label().endsWith("QC_Data: panel two"));
        udp("127.0.0.3", "QC_Data: stranger");
        Host.live(300);
        assertTrue(label().endsWith("QC_Data: panel two"));
    }

    @Test
    public void theClientSideTalksToTheDataServer() throws Exception {
        Files.write(new File(Host.app().getExternalFilesDir(null), "QC_Setting.csv").toPath(), "Data_Server_IP,127.0.0.1\n".getBytes(UTF_8));
        try (ServerSocket server = new ServerSocket(21352, 5, InetAddress.getByName("127.0.0.1"))) {
            Host.open(main.class);
            filetranser._qc_mmi_port = 21352; // the data server's port: this panel's own server has 21342
            Host.run(1000);
            // Each request from the client comes on a new connection. The version query is
            // answered with V2.0, and the test then expects a second connection asking for
            // firmware.
            Peer first = Peer.accept(server);
            assertEquals("cmd_QC_R_Version", first.next());
            first.send("Version: V2.0");
            Peer second = Peer.accept(server);
            assertEquals("cmd_QC_W_firmware", second.next());
            second.sendFile("QC_MMI.apk", new byte[] {1, 2, 3});
            until(LinkTest::installerOpened);

            // The second connection stays open and carries pushed messages: data goes to the
            // label, an event into the EVENT table, and a setting line into _rom_setting.
            second.send("QC_Data: the server runs");
            until(() -> label().endsWith("QC_Data: the server runs"));
            second.send("QC_Event: Alarm on the server");
            until(() -> events().contains("Alarm on the server"));
            second.send("QC_Setting: Password,4321");
            until(() -> main._rom_setting.password == 4321);

            // Nine seconds of app time lead the client to open a third connection with an ACK;
            // echoing it must bring the status back to normal.
            Host.run(9000);
            Peer third = Peer.accept(server);
            assertEquals("cmd_QC_Server_ACK", third.next());
            third.send("cmd_QC_Server_ACK");
            until(() -> main._wifi_connection_status == main._monitor_normal);
        }
    }

    static String label() {
        // Casts the top activity to main, so it works only while main is on top.
        return ((main) Host.top())._lblwifi.getText();
    }

    static List<String> events() {
        List<String> out = new ArrayList<>();
        // Collects every Log value of EVENT in table order; the cursor is closed by
        // try-with-resources.
        try (Cursor c = main._sql_1.ExecQuery("SELECT Log FROM EVENT")) {
            while (c.moveToNext()) out.add(c.getString(0));
        }
        return out;
    }

    static boolean installerOpened() {
        for (Intent i : Host.others) {
            if ("application/vnd.android.package-archive".equals(i.getType())) return true;
        }
        return false;
    }

    static void udp(String from, String text) throws IOException {
        // Port 0 picks any free local port on the given address, so the app sees the datagram
        // coming from that address.
        try (DatagramSocket s = new DatagramSocket(new InetSocketAddress(from, 0))) {
            byte[] b = text.getBytes(UTF_8);
            s.send(new DatagramPacket(b, b.length, InetAddress.getByName("127.0.0.1"), 21343));
        }
    }

    static void until(BooleanSupplier condition) throws Exception {
        // Up to 250 checks with 20 ms of app time between them, then a final check that fails if
        // the condition never held.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) Host.live(20);
        assertTrue(condition.getAsBoolean());
    }

    /** The other end of the link: length-prefixed messages and streams (length -1, then the size). */
    static final class Peer {
        final Socket socket;
        final DataOutputStream out;
        /**
         * Holds Strings for text frames and byte[] for stream frames, in arrival order.
         */
        final BlockingQueue<Object> received = new LinkedBlockingQueue<>();

        Peer(Socket socket) throws IOException {
            this.socket = socket;
            out = new DataOutputStream(socket.getOutputStream());
            DataInputStream in = new DataInputStream(socket.getInputStream());
            // Reads a 4-byte length. A length of -1 means an 8-byte size follows and the payload
            // stays raw bytes; any other length is decoded as UTF-8. For example, 00 00 00 04
            // followed by "1234" queues "1234". The loop ends quietly when the socket closes.
            Thread reader = new Thread(() -> {
                try {
                    while (true) {
                        int length = in.readInt();
                        byte[] data = new byte[length == -1 ? (int) in.readLong() : length];
                        in.readFully(data);
                        received.add(length == -1 ? data : new String(data, UTF_8));
                    }
                } catch (IOException e) {
                    // closed
                }
            });
            // A daemon thread does not keep the JVM alive after the test ends.
            reader.setDaemon(true);
            reader.start();
        }

        static Peer connect(String from) throws IOException {
            Socket s = new Socket();
            // Binds the local address before connecting, so the connection leaves from the address
            // given.
            s.bind(new InetSocketAddress(from, 0));
            s.connect(new InetSocketAddress("127.0.0.1", 21342));
            return new Peer(s);
        }

        static Peer accept(ServerSocket server) throws Exception {
            // A 20 ms accept timeout lets each miss run the app for 20 ms, so the client it is
            // waiting for can connect.
            server.setSoTimeout(20);
            for (int i = 0; i < 250; i++) {
                try {
                    return new Peer(server.accept());
                } catch (SocketTimeoutException e) {
                    Host.live(20);
                }
            }
            throw new AssertionError("no connection");
        }

        void send(String message) throws IOException {
            byte[] b = message.getBytes(UTF_8);
            // DataOutputStream writes the length big-endian, and it counts bytes, not characters:
            // "é" gives a length of 2.
            out.writeInt(b.length);
            out.write(b);
            out.flush();
        }

        /**
         * Mirrors the reader: a name frame, then the -1 marker, the 8-byte size and the raw bytes.
         */
        void sendFile(String name, byte[] data) throws IOException {
            send(name);
            out.writeInt(-1);
            out.writeLong(data.length);
            out.write(data);
            out.flush();
        }

        Object next() throws Exception {
            // Polls without blocking and runs the app between polls, since the reply may depend on
            // the app's looper.
            for (int i = 0; i < 250; i++) {
                Object o = received.poll();
                if (o != null) return o;
                Host.live(20);
            }
            throw new AssertionError("nothing received");
        }
    }
}
