// Stand-in for the B4A runtime's Servlet, written from com.qc.mmi's calls: the request and response of one HTTP exchange served by HttpServer.
package anywheresoftware.b4a.objects;

import fi.iki.elonen.NanoHTTPD;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class Servlet {
	public static class ServletRequestWrapper {
		private final NanoHTTPD.IHTTPSession session;
		private final Map<String, String> files;

		ServletRequestWrapper(NanoHTTPD.IHTTPSession session, Map<String, String> files) {
			this.session = session;
			this.files = files;
		}

		public String getRequestURI() {
			return session.getUri();
		}

		// For a multipart file field this is the name the client gave the file.
		public String GetParameter(String name) {
			String value = session.getParms().get(name);
			return value == null ? "" : value;
		}

		public String GetHeader(String name) {
			String value = session.getHeaders().get(name.toLowerCase(java.util.Locale.ROOT));
			return value == null ? "" : value;
		}

		// The name of the uploaded file's temporary copy in HttpServer.TempFolder.
		public String GetUploadedFile(String field) {
			return new java.io.File(files.get(field)).getName();
		}
	}

	public static class ServletResponseWrapper {
		private int status = 200;
		private String contentType;
		private String location;
		private byte[] body = new byte[0];
		private final Map<String, String> headers = new java.util.HashMap<>();

		public void setStatus(int status) {
			this.status = status;
		}

		public void SetContentType(String contentType) {
			this.contentType = contentType;
		}

		public void SendString(String text) {
			body = text.getBytes(StandardCharsets.UTF_8);
		}

		// A dir of "" means that name is a full path.
		public void SendFile(String dir, String name) throws IOException {
			body = anywheresoftware.b4a.objects.streams.File.ReadBytes(dir, name);
		}

		public void SetHeader(String name, String value) {
			headers.put(name, value);
		}

		public void SendRedirect(String url) {
			status = 302;
			location = url;
		}

		NanoHTTPD.Response toResponse() {
			NanoHTTPD.Response response = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.lookup(status),
					contentType, new ByteArrayInputStream(body), body.length);
			if (location != null) {
				response.addHeader("Location", location);
			}
			headers.forEach(response::addHeader);
			return response;
		}
	}
}
