// Stand-in for the B4A runtime's AsyncStreams, written from com.qc.mmi's calls: length-prefixed messages and files over a pair of streams, read and written on background threads.
package anywheresoftware.b4a.randomaccessfile;

import anywheresoftware.b4a.BA;
import java.io.EOFException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Wire format: a message is its length (4 bytes) then its bytes; a stream is the length -1, its size (8 bytes),
// then its bytes. Numbers are big-endian when InitializePrefix is given true, little-endian otherwise.
public class AsyncStreams {
	private static final int STREAM_MARK = -1;
	public String StreamFolder;
	private BA ba;
	private String eventName;
	private ByteOrder order;
	private InputStream in;
	private OutputStream out;
	private ExecutorService writer;
	private volatile Thread reader;

	public void InitializePrefix(BA ba, InputStream in, boolean bigEndian, OutputStream out, String eventName) {
		this.ba = ba;
		this.in = in;
		this.out = out;
		this.eventName = eventName;
		order = bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN;
		if (writer == null) {
			writer = Executors.newSingleThreadExecutor(task -> {
				Thread thread = new Thread(task);
				thread.setDaemon(true);
				return thread;
			});
		}
		Thread thread = new Thread(() -> read(in));
		thread.setDaemon(true);
		reader = thread;
		thread.start();
	}

	public boolean IsInitialized() {
		return reader != null;
	}

	/**
	 * Unlike B4A's AsyncStreams, whose Write returns False when its queue is full, this stub
	 * returns nothing and queues every write on an unbounded single-thread executor.
	 */
	public void Write(byte[] data) {
		OutputStream target = out;
		writer.execute(() -> {
			try {
				target.write(number(4, data.length));
				target.write(data);
				target.flush();
			} catch (IOException e) {
				// a broken connection is reported by the reader
			}
		});
	}

	public void WriteStream(InputStream source, long size) {
		OutputStream target = out;
		writer.execute(() -> {
			try (InputStream input = source) {
				target.write(number(4, STREAM_MARK));
				target.write(number(8, size));
				copy(input, target, size);
				target.flush();
			} catch (IOException e) {
				// a broken connection is reported by the reader
			}
		});
	}

	public void Close() {
		reader = null;
		try {
			if (in != null) {
				in.close();
				out.close();
			}
		} catch (IOException e) {
			// already closed
		}
	}

	private void read(InputStream input) {
		try {
			while (true) {
				int length = ByteBuffer.wrap(readFully(input, 4)).order(order).getInt();
				if (length == STREAM_MARK) {
					long size = ByteBuffer.wrap(readFully(input, 8)).order(order).getLong();
					java.io.File file = java.io.File.createTempFile("stream", "", new java.io.File(StreamFolder));
					try (OutputStream target = new FileOutputStream(file)) {
						copy(input, target, size);
					}
					raise("_newstream", StreamFolder, file.getName());
				} else {
					raise("_newdata", (Object) readFully(input, length));
				}
			}
		} catch (EOFException e) {
			raise("_terminated");
		} catch (IOException e) {
			if (reader == Thread.currentThread()) {
				ba.setLastException(e);
			}
			raise("_error");
		}
	}

	private void raise(String event, Object... params) {
		if (reader == Thread.currentThread()) {
			ba.raiseEventFromDifferentThread(this, null, 0, eventName + event, false, params);
		}
	}

	private byte[] number(int size, long value) {
		ByteBuffer buffer = ByteBuffer.allocate(size).order(order);
		if (size == 4) {
			buffer.putInt((int) value);
		} else {
			buffer.putLong(value);
		}
		return buffer.array();
	}

	private static byte[] readFully(InputStream input, int length) throws IOException {
		byte[] data = new byte[length];
		int done = 0;
		while (done < length) {
			int count = input.read(data, done, length - done);
			if (count < 0) {
				throw new EOFException();
			}
			done += count;
		}
		return data;
	}

	private static void copy(InputStream from, OutputStream to, long size) throws IOException {
		byte[] buffer = new byte[8192];
		while (size > 0) {
			int count = from.read(buffer, 0, (int) Math.min(buffer.length, size));
			if (count < 0) {
				throw new EOFException();
			}
			to.write(buffer, 0, count);
			size -= count;
		}
	}
}
