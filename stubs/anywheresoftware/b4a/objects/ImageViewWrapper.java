// Stand-in for the B4A runtime's ImageViewWrapper, written from com.qc.mmi's calls: an ImageView from a layout, raising <event>_click.
package anywheresoftware.b4a.objects;

import android.widget.ImageView;

public class ImageViewWrapper extends ViewWrapper<ImageView> {
}
