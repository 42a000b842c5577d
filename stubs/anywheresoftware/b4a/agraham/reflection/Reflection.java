// Stand-in for the Reflection library, written from com.qc.mmi's calls: reads a field or calls a no-argument method of Target by name.
package anywheresoftware.b4a.agraham.reflection;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Reflection {
	public Object Target;

	/** The field of that name in Target's class or a superclass, of any visibility. */
	public Object GetField(String name) throws Exception {
		for (Class<?> c = Target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(Target);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	public Object RunMethod(String name) throws Exception {
		Method m = Target.getClass().getMethod(name);
		m.setAccessible(true);
		return m.invoke(Target);
	}
}
