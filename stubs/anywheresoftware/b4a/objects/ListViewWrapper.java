// Stand-in for the B4A runtime's ListViewWrapper, written from com.qc.mmi's calls: rows of two lines and a bitmap, raising <event>_itemclick (position, value).
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import anywheresoftware.b4a.BA;

public class ListViewWrapper extends ViewWrapper<ListView> {
	@Override
	public void innerInitialize(final BA ba, final String eventName) {
		super.innerInitialize(ba, eventName);
		getObject().setAdapter(new Rows(getObject().getContext()));
		getObject().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ba.raiseEvent(parent, eventName + "_itemclick", position, rows().items.get(position).value);
			}
		});
	}

	private Rows rows() {
		return (Rows) getObject().getAdapter();
	}

	public void AddTwoLinesAndBitmap(CharSequence text, CharSequence secondText, Bitmap bitmap) {
		rows().add(new Row(text, secondText, bitmap));
	}

	public void Clear() {
		rows().items.clear();
		rows().notifyDataSetChanged();
	}

	/** The look of the rows: the labels' text colour and size are copied to every row. */
	public TwoLinesAndBitmapLayout getTwoLinesAndBitmap() {
		return rows().look;
	}

	/**
	 * Only the two labels exist here; B4A's TwoLinesAndBitmap also has ImageView, Background and
	 * ItemHeight, so row height and image size cannot be set.
	 */
	public static class TwoLinesAndBitmapLayout {
		public LabelWrapper Label = new LabelWrapper();
		public LabelWrapper SecondLabel = new LabelWrapper();
	}

	private static class Row {
		final CharSequence text, secondText;
		final Bitmap bitmap;
		/** The value passed to itemclick: the first line. */
		final String value;

		Row(CharSequence text, CharSequence secondText, Bitmap bitmap) {
			this.text = text;
			this.secondText = secondText;
			this.bitmap = bitmap;
			this.value = String.valueOf(text);
		}
	}

	private static class Rows extends BaseAdapter {
		final ArrayList<Row> items = new ArrayList<Row>();
		final TwoLinesAndBitmapLayout look = new TwoLinesAndBitmapLayout();

		Rows(Context context) {
			look.Label.setObject(new TextView(context));
			look.SecondLabel.setObject(new TextView(context));
		}

		void add(Row row) {
			items.add(row);
			notifyDataSetChanged();
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return items.get(position).value;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Context context = parent.getContext();
			Row row = items.get(position);
			LinearLayout line = new LinearLayout(context);
			if (row.bitmap != null) {
				ImageView image = new ImageView(context);
				image.setImageBitmap(row.bitmap);
				line.addView(image);
			}
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.addView(text(context, row.text, look.Label.getObject()));
			texts.addView(text(context, row.secondText, look.SecondLabel.getObject()));
			line.addView(texts);
			return line;
		}

		private static TextView text(Context context, CharSequence text, TextView style) {
			TextView tv = new TextView(context);
			tv.setText(text);
			tv.setTextColor(style.getCurrentTextColor());
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTextSize());
			return tv;
		}
	}
}
