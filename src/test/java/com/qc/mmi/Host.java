package com.qc.mmi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * Plays Android's part under Robolectric: delivers the services and activities the app starts,
 * keeps the activity stack (pausing the one below, destroying a finished one) and runs the looper.
 */
final class Host {
    /**
     * The top of the stack is the deque's head: push, pop and peek all work there.
     */
    static final ArrayDeque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    static final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    /** Intents for screens that are not the app's own, such as the overlay settings. */
    static final List<Intent> others = new ArrayList<>();

    /** Starts an activity as the launcher or another app would, and runs until it shows. */
    static Activity open(Class<? extends Activity> c) {
        // Starting from the application context needs FLAG_ACTIVITY_NEW_TASK.
        app().startActivity(new Intent(app(), c).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // 200 ms is four 50 ms steps.
        run(200);
        return top();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void boot() {
        new boot.boot_BR().onReceive(app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        pump();
    }

    /** Runs queued work and delivers what was started until nothing is left. */
    @SuppressWarnings("unchecked")
    static void pump() {
        // Repeats until a whole pass starts nothing, since a service may start an activity and an
        // activity a service.
        boolean busy = true;
        while (busy) {
            busy = false;
            shadowOf(Looper.getMainLooper()).idle();
            Intent s;
            while ((s = shadowOf(app()).getNextStartedService()) != null) {
                busy = true;
                Class<? extends Service> c = (Class<? extends Service>) classOf(s);
                ServiceController<? extends Service> sc = services.get(c);
                // One controller per service class: create runs once, later starts only deliver
                // onStartCommand, as on a device.
                if (sc == null) {
                    sc = Robolectric.buildService(c, s).create();
                    services.put(c, sc);
                }
                sc.withIntent(s).startCommand(0, 0);
            }
            Intent a;
            while ((a = shadowOf(app()).getNextStartedActivity()) != null) {
                busy = true;
                Class<?> c = classOf(a);
                // Intents without a component, with an unknown class or for a non-activity are
                // kept, not delivered.
                if (c == null || !Activity.class.isAssignableFrom(c)) {
                    others.add(a);
                    continue;
                }
                ActivityController<? extends Activity> found = null;
                // Iteration runs top to bottom, so found ends as the lowest match; everything
                // above it is destroyed and it gets the intent.
                for (ActivityController<? extends Activity> ac : stack) {
                    if (ac.get().getClass() == c) found = ac;
                }
                if (found != null) {
                    while (stack.peek() != found) stack.pop().pause().stop().destroy();
                    found.newIntent(a).resume();
                    continue;
                }
                // The old top is paused and stopped before the new one is set up.
                if (!stack.isEmpty()) stack.peek().pause().stop();
                stack.push(Robolectric.buildActivity((Class<? extends Activity>) c, a).setup());
            }
            ActivityController<? extends Activity> top = stack.peek();
            // A finished top is destroyed and the one below restarted and resumed, as Back would
            // do.
            if (top != null && top.get().isFinishing()) {
                busy = true;
                stack.pop().pause().stop().destroy();
                if (!stack.isEmpty()) stack.peek().restart().resume();
            }
        }
    }

    /** What the end of a process frees: the sockets a module's objects still hold. */
    private static void freeSockets(Object o) throws Exception {
        // Arrays are opened one level only; each element is checked like a single field.
        Object[] items = o instanceof Object[] ? (Object[]) o : new Object[] {o};
        for (Object item : items) {
            // Only B4A wrapper objects are scanned, and only the fields their own class declares.
            if (item == null || !item.getClass().getName().startsWith("anywheresoftware.b4a.objects")) continue;
            for (java.lang.reflect.Field f : item.getClass().getDeclaredFields()) {
                f.setAccessible(true);
                Object v = f.get(item);
                if (v instanceof java.io.Closeable) ((java.io.Closeable) v).close();
                if (v instanceof fi.iki.elonen.NanoHTTPD) ((fi.iki.elonen.NanoHTTPD) v).stop();
            }
        }
    }

    static Class<?> classOf(Intent i) {
        // Only explicit intents resolve to a class.
        if (i.getComponent() == null) return null;
        try {
            return Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Lets ms of clock time pass, in steps, with the app's threads running. */
    static void run(long ms) {
        // Time moves in 50 ms steps, rounded up: run(300) is 6 steps and run(20) is still one
        // whole step.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            pump();
        }
    }

    /** Runs the app in real time, for the app's own threads (sockets, the web server). */
    static void live(long ms) throws InterruptedException {
        // Each pass sleeps 20 ms of real time but advances the looper 50 ms, so looper time runs
        // ahead of the wall clock.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            run(20);
        }
    }

    static Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** The texts the top screen shows, in view order. */
    static List<String> texts() {
        List<String> out = new ArrayList<>();
        if (top() != null) collect(top().getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A hidden view hides the texts of all its children too.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof android.widget.AdapterView) {
            android.widget.Adapter ad = ((android.widget.AdapterView<?>) v).getAdapter();
            // Rows are built through the adapter, including rows not laid out; the AdapterView's
            // own children are not walked.
            for (int i = 0; ad != null && i < ad.getCount(); i++) collect(ad.getView(i, null, (ViewGroup) v), out);
            return;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    static final String[] MODULES = {"main", "starter", "boot", "cal_ai", "cal_ao", "check_qos", "config", "config_qc",
        "config_qrp", "crosscheck", "datalog", "display_config", "endurancetest", "failsafe_relay", "filetranser",
        "self_prog", "sensor_deadband", "serverservice", "usb_port"};

    /** Starts a new process: Robolectric keeps the app's static fields between tests of one run. */
    static void reset() throws Exception {
        // the last test's services may still hold ports; its activities went with its environment
        for (ServiceController<? extends Service> sc : services.values()) {
            try {
                sc.destroy();
            } catch (RuntimeException e) {
                // the service was torn down with the last test's environment
            }
        }
        stack.clear();
        services.clear();
        others.clear();
        for (String m : MODULES) {
            Class<?> c = Class.forName("com.qc.mmi." + m);
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                // Final statics are left as they are.
                if (!java.lang.reflect.Modifier.isStatic(f.getModifiers()) || java.lang.reflect.Modifier.isFinal(f.getModifiers())) continue;
                f.setAccessible(true);
                // Sockets are freed before the fields change so the next test can bind the same
                // ports.
                if (f.get(null) != null) freeSockets(f.get(null));
                switch (f.getName()) {
                    // These fields make each module start as on a first launch; other fields are
                    // not touched here.
                    case "processBA": case "mostCurrent": case "previousOne": f.set(null, null); break;
                    case "afterFirstLayout": case "processGlobalsRun": case "dontPause": f.set(null, false); break;
                    case "isFirst": f.set(null, true); break;
                    default:
                }
            }
        }
    }
}
