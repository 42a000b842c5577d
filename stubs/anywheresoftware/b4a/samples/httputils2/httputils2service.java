// Stand-in for the httputils2service module, written from com.qc.mmi's calls: only declared as a field type, no member is used.
package anywheresoftware.b4a.samples.httputils2;

public class httputils2service {
}
