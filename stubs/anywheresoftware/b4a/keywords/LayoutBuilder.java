// Stand-in for the B4A runtime's LayoutBuilder, written from com.qc.mmi's calls: loads res/layout/<name>.xml, binds its views to the module's fields, runs the designer script.
package anywheresoftware.b4a.keywords;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.CompoundButtonWrapper;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.ListViewWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ProgressBarWrapper;
import anywheresoftware.b4a.objects.ScrollViewWrapper;
import anywheresoftware.b4a.objects.SpinnerWrapper;
import anywheresoftware.b4a.objects.TabHostWrapper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.WebViewWrapper;

public class LayoutBuilder {

	public static class ViewWrapperAndAnchor {
		public ViewWrapper<?> vw;

		public ViewWrapperAndAnchor(ViewWrapper<?> vw) {
			this.vw = vw;
		}
	}

	/** The layout files are in pixels for the screen they run on, so there is no designer variant to scale from. */
	public static void setScaleRate(double rate) {
	}

	/** See setScaleRate: the views already have the sizes of this screen. */
	public static void scaleAll(Map<String, ViewWrapperAndAnchor> views) {
	}

	/** Layouts declare spinners as Spinner; they are inflated as B4ASpinner, which raises itemclick when the user picks. */
	private static final LayoutInflater.Factory2 spinners = new LayoutInflater.Factory2() {
		public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
			return onCreateView(name, context, attrs);
		}

		public View onCreateView(String name, Context context, AttributeSet attrs) {
			return name.equals("Spinner") ? new SpinnerWrapper.B4ASpinner(context, attrs) : null;
		}
	};

	/**
	 * Inflates the layout into parent (width x height pixels), binds each view with android:tag="Name[;EventName[;Tag]]"
	 * to the module field _name (creating its wrapper if needed), wires its events, then runs LS_<name>.LS_general.
	 */
	public static void loadLayout(ViewGroup parent, String name, BA ba, int width, int height) {
		// Unlike B4A, which reads the designer's .bal file from the assets, this stub inflates the
		// Android XML layout resource whose name is the lowercased layout name.
		String layout = name.toLowerCase(BA.cul);
		String packageName = parent.getContext().getPackageName();
		int id = parent.getResources().getIdentifier(layout, "layout", packageName);
		if (id == 0)
			throw new RuntimeException("Layout " + name + " was not found.");
		int first = parent.getChildCount();
		LayoutInflater inflater = LayoutInflater.from(parent.getContext()).cloneInContext(parent.getContext());
		inflater.setFactory2(spinners);
		inflater.inflate(id, parent, true);
		HashMap<String, ViewWrapperAndAnchor> views = new HashMap<String, ViewWrapperAndAnchor>();
		try {
			Class<?> module = Class.forName(ba.className);
			for (int i = first; i < parent.getChildCount(); i++)
				bind(parent.getChildAt(i), ba, module, views);
			Class<?> script;
			try {
				script = Class.forName(packageName + ".designerscripts.LS_" + layout);
			} catch (ClassNotFoundException e) {
				return;
			}
			script.getMethod("LS_general", BA.class, View.class, LayoutValues.class, Map.class, Map.class, int.class, int.class, float.class)
					.invoke(null, ba, parent, new LayoutValues(), new HashMap<Object, Object>(), views, width, height, Common.Density);
		} catch (java.lang.reflect.InvocationTargetException e) {
			Throwable cause = e.getCause();
			throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void bind(View view, BA ba, Class<?> module, HashMap<String, ViewWrapperAndAnchor> views) throws ReflectiveOperationException {
		if (view.getTag() instanceof String) {
			String[] parts = ((String) view.getTag()).split(";", -1);
			String name = parts[0].toLowerCase(BA.cul);
			String eventName = parts.length > 1 && parts[1].length() > 0 ? parts[1] : parts[0];
			view.setTag(parts.length > 2 ? parts[2] : null);
			Field field = null;
			for (Field f : module.getDeclaredFields())
				if (f.getName().equals("_" + name))
					field = f;
			ViewWrapper wrapper = null;
			Object owner = null;
			if (field != null) {
				field.setAccessible(true);
				if (!Modifier.isStatic(field.getModifiers())) {
					Field mostCurrent = module.getDeclaredField("mostCurrent");
					mostCurrent.setAccessible(true);
					owner = mostCurrent.get(null);
				}
				wrapper = (ViewWrapper) field.get(owner);
				if (wrapper == null) {
					wrapper = (ViewWrapper) field.getType().getDeclaredConstructor().newInstance();
					field.set(owner, wrapper);
				}
			} else
				wrapper = wrapperFor(view);
			wrapper.setObject(view);
			wrapper.innerInitialize(ba, eventName.toLowerCase(BA.cul));
			views.put(name, new ViewWrapperAndAnchor(wrapper));
		}
		if (view instanceof ViewGroup && !(view instanceof AdapterView))
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				bind(((ViewGroup) view).getChildAt(i), ba, module, views);
	}

	/** A wrapper for a layout view that has no field in the module (it may still have event subs). */
	private static ViewWrapper<?> wrapperFor(View view) {
		if (view instanceof CheckBox)
			return new CompoundButtonWrapper.CheckBoxWrapper();
		if (view instanceof RadioButton)
			return new CompoundButtonWrapper.RadioButtonWrapper();
		if (view instanceof Button)
			return new ButtonWrapper();
		if (view instanceof TextView)
			return new LabelWrapper();
		if (view instanceof ImageView)
			return new ImageViewWrapper();
		if (view instanceof ListView)
			return new ListViewWrapper();
		if (view instanceof Spinner)
			return new SpinnerWrapper();
		if (view instanceof WebView)
			return new WebViewWrapper();
		if (view instanceof ScrollView)
			return new ScrollViewWrapper();
		if (view instanceof ProgressBar)
			return new ProgressBarWrapper();
		if (view instanceof TabHost)
			return new TabHostWrapper();
		return new PanelWrapper();
	}
}
