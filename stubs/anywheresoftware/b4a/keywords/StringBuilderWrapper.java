// Stand-in for the B4A runtime's StringBuilder, written from com.qc.mmi's calls: appends text and gives it back.
package anywheresoftware.b4a.keywords;

public class StringBuilderWrapper {
	private StringBuilder sb;

	public void Initialize() {
		sb = new StringBuilder();
	}

	public StringBuilderWrapper Append(String text) {
		sb.append(text);
		return this;
	}

	public String ToString() {
		return sb.toString();
	}

	@Override
	public String toString() {
		return sb.toString();
	}
}
