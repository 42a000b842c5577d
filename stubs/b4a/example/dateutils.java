// Stand-in for the dateutils code module, written from com.qc.mmi's calls: only declared as a field type, no member is used.
package b4a.example;

public class dateutils {
}
