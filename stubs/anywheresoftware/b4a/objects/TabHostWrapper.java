// Stand-in for the B4A runtime's TabHostWrapper, written from com.qc.mmi's calls: a TabHost whose tabs each hold a layout in a new panel.
package anywheresoftware.b4a.objects;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.LayoutBuilder;

public class TabHostWrapper extends ViewWrapper<TabHost> {
	/** Adds a tab titled title and loads the layout into its page, which fills the host below the tab strip. */
	public void AddTab(BA ba, String title, String layout) {
		TabHost host = getObject();
		if (host.getTabContentView() == null)
			host.setup();
		final BALayout page = new BALayout(host.getContext());
		host.getTabContentView().addView(page, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		host.addTab(host.newTabSpec(title).setIndicator(title).setContent(new TabHost.TabContentFactory() {
			public View createTabContent(String tag) {
				return page;
			}
		}));
		showCurrentPage();
		int width = getWidth();
		TabWidget tabs = host.getTabWidget();
		tabs.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		LayoutBuilder.loadLayout(page, layout, ba, width, getHeight() - tabs.getMeasuredHeight());
	}

	public void setCurrentTab(int index) {
		getObject().setCurrentTab(index);
		showCurrentPage();
	}

	public int getCurrentTab() {
		return getObject().getCurrentTab();
	}

	/** Only the current tab's page is visible (a TabHost does this itself; a simulated one, as on the test host, may not). */
	private void showCurrentPage() {
		FrameLayout pages = getObject().getTabContentView();
		for (int i = 0; i < pages.getChildCount(); i++)
			pages.getChildAt(i).setVisibility(i == getCurrentTab() ? View.VISIBLE : View.GONE);
	}
}
