// Stand-in for the B4A runtime's File, written from com.qc.mmi's calls: file helpers over java.io and the app's assets.
package anywheresoftware.b4a.objects.streams;

import android.os.Environment;
import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class File {
	private static final String ASSETS_DIR = "AssetsDir";

	public static String getDirAssets() {
		return ASSETS_DIR;
	}

	public static String getDirInternal() {
		return BA.applicationContext.getFilesDir().getPath();
	}

	public static String getDirInternalCache() {
		return BA.applicationContext.getCacheDir().getPath();
	}

	/**
	 * This returns the app's own external files folder (created if absent), the same folder as
	 * getDirDefaultExternal; B4A's DirRootExternal is the root of external storage.
	 */
	public static String getDirRootExternal() {
		java.io.File dir = BA.applicationContext.getExternalFilesDir(null);
		dir.mkdirs();
		return dir.getPath();
	}

	public static String getDirDefaultExternal() {
		return getDirRootExternal();
	}

	public static boolean getExternalWritable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String Combine(String dir, String fileName) {
		return new java.io.File(dir, fileName).getPath();
	}

	public static boolean Exists(String dir, String fileName) {
		if (dir.equals(ASSETS_DIR)) {
			try (InputStream in = open(dir, fileName)) {
				return true;
			} catch (IOException e) {
				return false;
			}
		}
		return new java.io.File(dir, fileName).exists();
	}

	public static boolean Delete(String dir, String fileName) {
		return new java.io.File(dir, fileName).delete();
	}

	public static long Size(String dir, String fileName) {
		return new java.io.File(dir, fileName).length();
	}

	public static void Copy(String dirSource, String fileSource, String dirTarget, String fileTarget) throws IOException {
		try (InputStream in = open(dirSource, fileSource);
			 OutputStream out = new FileOutputStream(new java.io.File(dirTarget, fileTarget))) {
			in.transferTo(out);
		}
	}

	public static byte[] ReadBytes(String dir, String fileName) throws IOException {
		try (InputStream in = open(dir, fileName)) {
			return in.readAllBytes();
		}
	}

	public static String ReadString(String dir, String fileName) throws IOException {
		return new String(ReadBytes(dir, fileName), StandardCharsets.UTF_8);
	}

	/** The lines of a text file. */
	public static anywheresoftware.b4a.objects.collections.List ReadList(String dir, String fileName) throws IOException {
		anywheresoftware.b4a.objects.collections.List list = new anywheresoftware.b4a.objects.collections.List();
		list.Initialize();
		// Splitting drops trailing empty strings, so "a\n\n" gives just "a", and an empty file
		// gives one empty item; B4A's ReadList keeps trailing blank lines and gives an empty list
		// for an empty file.
		for (String line : ReadString(dir, fileName).split("\r?\n")) {
			list.Add(line);
		}
		return list;
	}

	/** Writes each item as a line. */
	public static void WriteList(String dir, String fileName, anywheresoftware.b4a.objects.collections.List list) throws IOException {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < list.getSize(); i++) {
			text.append(list.Get(i)).append('\n');
		}
		try (OutputStream out = new FileOutputStream(new java.io.File(dir, fileName))) {
			out.write(text.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	public static InputStreamWrapper OpenInput(String dir, String fileName) throws IOException {
		InputStreamWrapper wrapper = new InputStreamWrapper();
		wrapper.setObject(open(dir, fileName));
		return wrapper;
	}

	private static InputStream open(String dir, String fileName) throws IOException {
		if (dir.equals(ASSETS_DIR)) {
			return BA.applicationContext.getAssets().open(fileName);
		}
		return new FileInputStream(new java.io.File(dir, fileName));
	}

	public static class InputStreamWrapper extends AbsObjectWrapper<InputStream> {
	}

	public static class OutputStreamWrapper extends AbsObjectWrapper<OutputStream> {
	}
}
