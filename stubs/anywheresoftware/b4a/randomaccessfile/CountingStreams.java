// Stand-in for the B4A runtime's CountingStreams, written from com.qc.mmi's calls: holds the input stream a file is sent from (its count is never read here).
package anywheresoftware.b4a.randomaccessfile;

import anywheresoftware.b4a.AbsObjectWrapper;
import java.io.InputStream;

public class CountingStreams {
	public static class CountingInput extends AbsObjectWrapper<InputStream> {
		/**
		 * Unlike B4A's CountingInput, this stub counts no bytes.
		 */
		public void Initialize(InputStream in) {
			setObject(in);
		}
	}
}
