package com.qc.mmi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.streams.File;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The web server main starts: a browser's requests to 127.0.0.1:5555 while main is on screen. */
@RunWith(RobolectricTestRunner.class)
public class ServerServiceTest {
    /**
     * One thread keeps requests in order, and it is the only thread that writes the cookie.
     */
    private final ExecutorService browser = Executors.newSingleThreadExecutor();
    /** The session cookie the login page gave, sent back as a browser does. */
    private String cookie;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        // Opening main starts the web server that every request here depends on.
        Host.open(main.class);
    }

    @After
    public void tearDown() {
        // shutdownNow interrupts any request still waiting, so the thread does not outlive the
        // test.
        browser.shutdownNow();
    }

    @Test
    public void pagesShowLoginRunningSettingsAndTheLogsOfTheChosenDays() throws Exception {
        main._rom_setting.password = 4321;
        // With no cookie yet, "/" gives the login form, which must not leak the stored password.
        String login = send("GET", "/", null, null).text();
        assertTrue(login.contains("name=\"password\"") && !login.contains("4321"));
        // A page that needs a login redirects to "/" when there is no session.
        assertEquals("/", send("GET", "/running_1231/", null, null).location);
        assertTrue(login("1111").text().contains("Wrong password"));
        // The right password redirects to the running page, and send keeps the session cookie that
        // comes with it.
        assertEquals("/running_1231/", login("4321").location);

        main._installed_sensor_num = 2;
        // With both counters equal at 1000000, sensor 1 must show CH Offline while sensor 0 shows
        // Normal.
        main._sensor[1].rev_poll_ok_counter = 1000000;
        main._sensor[1].rev_poll_me_counter = 1000000;
        // Status index 1 of relay box 0 appears as Relay2.
        main._relay_box[0].Status[1] = main._r_on;
        String running = send("GET", "/running_1231/", null, null).text();
        assertTrue(running.contains("Running Status"));
        assertTrue(running.contains("<td>Sensor 0</td><td>Normal</td>"));
        assertTrue(running.contains("<td>Sensor 1</td><td>CH Offline</td>"));
        assertTrue(running.contains("<td>Relay2</td><td>ON</td>"));

        main._rom_setting.BACnet_Device_Name = "Plant-7";
        String settings = send("GET", "/running_1232/", null, null).text();
        assertTrue(settings.contains("<td>Device Name</td><td>Plant-7</td>"));
        assertTrue(settings.contains("<td>Sensor</td><td>2</td>"));

        long now = System.currentTimeMillis();
        // DateParse gives the start of the day, and one more hour keeps the entry inside March 5
        // whatever the day's time zone offset.
        long march5 = DateTime.DateParse("03/05/2024") + 3600000;
        main._sql_1.ExecNonQuery("INSERT INTO BO_BOX VALUES (1, " + main._r_on + ", " + now + ")");
        main._sql_1.ExecNonQuery("INSERT INTO Sensor VALUES (3, 12.5, " + now + ")");
        main._sql_1.ExecNonQuery("INSERT INTO EVENT VALUES ('Door opened', 'today', " + now + ")");
        main._sql_1.ExecNonQuery("INSERT INTO EVENT VALUES ('Power lost', 'then', " + march5 + ")");
        String log = send("GET", "/running_1233/", null, null).text();
        assertTrue(log.contains("<td>Relay2</td><td>ON</td>"));
        assertTrue(log.contains("<td>Sensor 3</td><td>12.5</td>"));
        String events = send("GET", "/running_1234/", null, null).text();
        // With no days chosen, the event page shows only today's entry.
        assertTrue(events.contains("<td>today</td><td>Door opened</td>") && !events.contains("Power lost"));
        events = send("GET", "/running_1234/?startday=2024-03-05&endday=2024-03-05", null, null).text();
        assertTrue(events.contains("<td>then</td><td>Power lost</td>") && !events.contains("Door opened"));
        // The chosen day is written back into the form's date field.
        assertTrue(events.contains("value=\"2024-03-05\""));

        // "2024-3" does not match the yyyy-MM-dd form, and the server answers 500 with the error
        // prefix.
        Reply bad = send("GET", "/running_1233/?startday=2024-3&endday=2024-03-05", null, null);
        assertEquals(500, bad.code);
        assertTrue(bad.text().startsWith("Error serving request: "));
    }

    @Test
    public void downloadReturnsTheFileAndUploadStoresOneInTheFolder() throws Exception {
        // The folder name has a space, which the request paths below send as %20.
        Path dir = Path.of(File.getDirRootExternal(), "shared files");
        Files.createDirectories(dir);
        Files.writeString(dir.resolve("job.txt"), "line 1\n");
        // Before login, a download redirects to "/" instead of sending the file.
        assertEquals("/", send("GET", "/download/" + dir.toString().replace(" ", "%20") + "/job.txt", null, null).location);
        login("" + main._rom_setting.password);
        Reply down = send("GET", "/download/" + dir.toString().replace(" ", "%20") + "/job.txt", null, null);
        assertEquals("text/plain", down.type);
        assertEquals("line 1\n", down.text());

        // A hand-built multipart body with CRLF separators and the boundary b0undary, carrying the
        // field upfile.
        String form = "--b0undary\r\nContent-Disposition: form-data; name=\"upfile\"; filename=\"note.txt\"\r\n"
            + "Content-Type: text/plain\r\n\r\nhello upload\r\n--b0undary--\r\n";
        Reply up = send("POST", "/upload/" + dir.toString().replace(" ", "%20"), "multipart/form-data; boundary=b0undary",
            form.getBytes(StandardCharsets.UTF_8));
        assertEquals(302, up.code);
        // The redirect names the folder with URLEncoder, which turns the space into "+".
        assertEquals("/list/" + URLEncoder.encode(dir.toString(), "UTF-8"), up.location);
        assertEquals("hello upload", Files.readString(dir.resolve("note.txt")));

        // only the app's data folder is served and written
        Files.writeString(Path.of(File.getDirInternal(), "private.txt"), "not for the web\n");
        // Paths outside the shared folder are refused with 403 for both download and upload, and
        // nothing is written there.
        assertEquals(403, send("GET", "/download/" + File.getDirInternal() + "/private.txt", null, null).code);
        assertEquals(403, send("POST", "/upload/" + File.getDirInternal(), "multipart/form-data; boundary=b0undary",
            form.getBytes(StandardCharsets.UTF_8)).code);
        assertFalse(Files.exists(Path.of(File.getDirInternal(), "note.txt")));
    }

    @Test
    public void backgroundRoutesGiveStatusJobFileAndDatabaseAndOtherPathsTheAssets() throws Exception {
        main._str_bo_status = "ON,OFF";
        // JUnit makes a new instance for each test, so these background routes run with no cookie.
        assertTrue(send("GET", "/running_background/", null, null).text().contains("QC_Data: BO= ON,OFF"));

        Files.writeString(Path.of(File.getDirRootExternal(), main._current_job_name), "Sensor,1\n");
        // The job file comes back word for word, and serving it sets _broadcast_id and the normal
        // link status.
        assertEquals("Sensor,1\n", send("GET", "/setting_background/", null, null).text());
        assertTrue(main._broadcast_id);
        assertEquals(main._monitor_normal, main._wifi_connection_status);

        assertTrue(send("GET", "/datalog_background/", null, null).text().startsWith("SQLite format 3"));

        Reply image = send("GET", "/imgnormal.png", null, null);
        assertEquals("image/png", image.type);
        // Other paths are served from the app's assets, checked byte for byte.
        try (InputStream in = Host.app().getAssets().open("imgnormal.png")) {
            assertArrayEquals(in.readAllBytes(), image.body);
        }
        assertFalse(send("GET", "/login_template.html", null, null).text().isEmpty());
    }

    /**
     * Holds the status code, Content-Type, Location header and raw body of one response.
     */
    private static final class Reply {
        int code;
        String type;
        String location;
        byte[] body;

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private Reply login(String password) throws Exception {
        return send("POST", "/", "application/x-www-form-urlencoded", ("password=" + password).getBytes(StandardCharsets.UTF_8));
    }

    /** The browser's request runs on its own thread while the test thread runs the app's looper. */
    private Reply send(String method, String path, String contentType, byte[] body) throws Exception {
        Future<Reply> reply = browser.submit(() -> {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:5555" + path).openConnection();
            // Redirects are not followed, so the 302 and its Location stay visible to the
            // assertions.
            c.setInstanceFollowRedirects(false);
            c.setRequestMethod(method);
            if (cookie != null) c.setRequestProperty("Cookie", cookie);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", contentType);
                c.getOutputStream().write(body);
            }
            Reply r = new Reply();
            r.code = c.getResponseCode();
            r.type = c.getContentType();
            r.location = c.getHeaderField("Location");
            // Keeps only the name=value part before the first ';', as a browser sends it back.
            if (c.getHeaderField("Set-Cookie") != null) cookie = c.getHeaderField("Set-Cookie").split(";")[0];
            // For codes of 400 and above, getInputStream throws, so the body is read from the
            // error stream.
            try (InputStream in = r.code >= 400 ? c.getErrorStream() : c.getInputStream()) {
                r.body = in.readAllBytes();
            }
            return r;
        });
        while (!reply.isDone()) Host.live(20);
        return reply.get();
    }
}
