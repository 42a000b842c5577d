// Stand-in for the InputDialog library, written from com.qc.mmi's calls: modal text, number, date and colour dialogs returning the button pressed.
package anywheresoftware.b4a.agraham.dialogs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.util.Calendar;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;

public class InputDialog {
	public static final int INPUT_TYPE_TEXT = InputType.TYPE_CLASS_TEXT;
	private int inputType = INPUT_TYPE_TEXT;
	private String input = "", hint = "";
	private int hintColor = Color.GRAY;
	private int response;

	public void setInputType(int inputType) {
		this.inputType = inputType;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public void setHintColor(int color) {
		hintColor = color;
	}

	public void setInput(String input) {
		this.input = input;
	}

	public String getInput() {
		return input;
	}

	public int getResponse() {
		return response;
	}

	public int Show(String message, String title, String positive, String cancel, String negative, BA ba, Bitmap icon) {
		EditText edit = new EditText(ba.context);
		edit.setInputType(inputType);
		edit.setHint(hint);
		edit.setHintTextColor(hintColor);
		edit.setText(input);
		response = Msgbox.show(ba, message, title, positive, cancel, negative, icon, edit);
		input = edit.getText().toString();
		return response;
	}


	/** An integer shown with Decimal digits after the point: Number 125 with Decimal 1 is 12.5. */
	public static class NumberDialog {
		private int digits = 1, decimal, number, response;
		private boolean showSign;

		public void setDigits(int digits) {
			this.digits = digits;
		}

		public void setDecimal(int decimal) {
			this.decimal = decimal;
		}

		public void setShowSign(boolean showSign) {
			this.showSign = showSign;
		}

		public void setNumber(int number) {
			this.number = number;
		}

		public int getNumber() {
			return number;
		}

		public int getResponse() {
			return response;
		}

		public int Show(String title, String positive, String cancel, String negative, BA ba, Bitmap icon) {
			double scale = Math.pow(10, decimal);
			EditText edit = new EditText(ba.context);
			edit.setInputType(InputType.TYPE_CLASS_NUMBER | (showSign ? InputType.TYPE_NUMBER_FLAG_SIGNED : 0)
					| (decimal > 0 ? InputType.TYPE_NUMBER_FLAG_DECIMAL : 0));
			edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(digits + (decimal > 0 ? 1 : 0) + (showSign ? 1 : 0)) });
			edit.setText(BA.NumberToString(number / scale));
			response = Msgbox.show(ba, "", title, positive, cancel, negative, icon, edit);
			try {
				number = (int) Math.round(Double.parseDouble(edit.getText().toString()) * scale);
			} catch (NumberFormatException e) {
				// an empty or unreadable entry keeps the number
			}
			return response;
		}
	}

	/** DateTicks is the local midnight of the chosen day. */
	public static class DateDialog {
		public boolean ShowCalendar = true;
		private long dateTicks;
		private int response;

		public void setDateTicks(long ticks) {
			dateTicks = ticks;
		}

		public long getDateTicks() {
			return dateTicks;
		}

		public int getResponse() {
			return response;
		}

		public int Show(String message, String title, String positive, String cancel, String negative, BA ba, Bitmap icon) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(dateTicks);
			DatePicker picker = new DatePicker(ba.context);
			picker.setCalendarViewShown(ShowCalendar);
			picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			response = Msgbox.show(ba, message, title, positive, cancel, negative, icon, picker);
			c.clear();
			c.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
			dateTicks = c.getTimeInMillis();
			return response;
		}
	}

	/** Red, green and blue sliders over a sample of the colour. */
	public static class ColorDialog {
		private int rgb;
		private int response;

		public void setRGB(int rgb) {
			this.rgb = rgb;
		}

		public int getRGB() {
			return rgb;
		}

		public int getResponse() {
			return response;
		}

		public int Show(String title, String positive, String cancel, String negative, BA ba, Bitmap icon) {
			Context context = ba.context;
			LinearLayout view = new LinearLayout(context);
			view.setOrientation(LinearLayout.VERTICAL);
			final View sample = new View(context);
			sample.setBackgroundColor(rgb);
			view.addView(sample, LinearLayout.LayoutParams.MATCH_PARENT, 60);
			final SeekBar[] bars = new SeekBar[3];
			int[] values = { Color.red(rgb), Color.green(rgb), Color.blue(rgb) };
			for (int i = 0; i < 3; i++) {
				bars[i] = new SeekBar(context);
				bars[i].setMax(255);
				bars[i].setProgress(values[i]);
				bars[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
						sample.setBackgroundColor(Color.rgb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress()));
					}

					public void onStartTrackingTouch(SeekBar bar) {
					}

					public void onStopTrackingTouch(SeekBar bar) {
					}
				});
				view.addView(bars[i]);
			}
			response = Msgbox.show(ba, "", title, positive, cancel, negative, icon, view);
			rgb = Color.rgb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress());
			return response;
		}
	}
}
