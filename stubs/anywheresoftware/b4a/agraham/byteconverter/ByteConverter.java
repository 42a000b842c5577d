// Stand-in for the ByteConverter library, written from com.qc.mmi's calls: copies part of one array into another.
package anywheresoftware.b4a.agraham.byteconverter;

public class ByteConverter {
	public void ArrayCopy(Object source, int sourceIndex, Object destination, int destinationIndex, int count) {
		System.arraycopy(source, sourceIndex, destination, destinationIndex, count);
	}
}
