// Stand-in for the B4A runtime's HttpServer, written from com.qc.mmi's calls: an HTTP server (NanoHTTPD) that hands each request to <event>_handlerequest on the main thread.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;
import fi.iki.elonen.NanoHTTPD;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class HttpServer {
	// NanoHTTPD keeps uploaded files in java.io.tmpdir until the response is sent.
	public String TempFolder;
	private BA ba;
	private String eventName;
	private NanoHTTPD server;

	public void Initialize(BA ba, String eventName) {
		this.ba = ba;
		this.eventName = eventName;
		TempFolder = System.getProperty("java.io.tmpdir");
	}

	public void Start(int port) throws IOException {
		server = new NanoHTTPD(port) {
			@Override
			public Response serve(IHTTPSession session) {
				return handle(session);
			}
		};
		server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
	}

	public void Stop() {
		server.stop();
	}

	// Runs on a NanoHTTPD worker thread, which waits until the main thread has handled the request.
	private NanoHTTPD.Response handle(NanoHTTPD.IHTTPSession session) {
		try {
			Map<String, String> files = new HashMap<>();
			if (session.getMethod() == NanoHTTPD.Method.POST) {
				session.parseBody(files);
			}
			Servlet.ServletRequestWrapper request = new Servlet.ServletRequestWrapper(session, files);
			Servlet.ServletResponseWrapper response = new Servlet.ServletResponseWrapper();
			CountDownLatch handled = new CountDownLatch(1);
			BA.handler.post(() -> {
				try {
					ba.raiseEvent(this, eventName + "_handlerequest", request, response);
				} finally {
					handled.countDown();
				}
			});
			handled.await();
			return response.toResponse();
		} catch (Exception e) {
			return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.INTERNAL_ERROR, NanoHTTPD.MIME_PLAINTEXT, e.toString());
		}
	}
}
