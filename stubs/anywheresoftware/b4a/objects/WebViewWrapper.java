// Stand-in for the B4A runtime's WebViewWrapper, written from com.qc.mmi's calls: shows HTML text in a WebView.
package anywheresoftware.b4a.objects;

import android.webkit.WebView;

public class WebViewWrapper extends ViewWrapper<WebView> {
	/** Relative links in the HTML point to the app's assets. */
	public void LoadHtml(String html) {
		getObject().loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
	}
}
