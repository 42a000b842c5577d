// Stand-in for the B4A runtime's DateTime keywords, written from com.qc.mmi's calls: ticks (ms since 1970) to and from local date and time text.
package anywheresoftware.b4a.keywords;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import anywheresoftware.b4a.BA;

public class DateTime {
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", BA.cul);
	private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", BA.cul);

	public static long getNow() {
		return System.currentTimeMillis();
	}

	public static void setDateFormat(String pattern) {
		dateFormat = new SimpleDateFormat(pattern, BA.cul);
	}

	public static void setTimeFormat(String pattern) {
		timeFormat = new SimpleDateFormat(pattern, BA.cul);
	}

	public static String Date(long ticks) {
		return dateFormat.format(ticks);
	}

	public static String Time(long ticks) {
		return timeFormat.format(ticks);
	}

	/** The ticks of the date's local midnight. */
	public static long DateParse(String date) {
		return parse(dateFormat, date).getTimeInMillis();
	}

	/** The ticks of that time of day, today. */
	public static long TimeParse(String time) {
		Calendar parsed = parse(timeFormat, time);
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, parsed.get(Calendar.HOUR_OF_DAY));
		today.set(Calendar.MINUTE, parsed.get(Calendar.MINUTE));
		today.set(Calendar.SECOND, parsed.get(Calendar.SECOND));
		today.set(Calendar.MILLISECOND, parsed.get(Calendar.MILLISECOND));
		return today.getTimeInMillis();
	}

	private static Calendar parse(SimpleDateFormat format, String text) {
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(format.parse(text));
		} catch (ParseException e) {
			throw new RuntimeException(e);
		}
		return c;
	}

	public static int GetYear(long ticks) {
		return field(ticks, Calendar.YEAR);
	}

	/** 1 to 12. */
	public static int GetMonth(long ticks) {
		return field(ticks, Calendar.MONTH) + 1;
	}

	public static int GetDayOfMonth(long ticks) {
		return field(ticks, Calendar.DAY_OF_MONTH);
	}

	private static int field(long ticks, int field) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ticks);
		return c.get(field);
	}
}
