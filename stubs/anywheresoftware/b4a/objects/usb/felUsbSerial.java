// Stand-in for the B4A runtime's felUsbSerial, written from com.qc.mmi's calls: a serial line over a USB device's bulk endpoints, read on a background thread.
package anywheresoftware.b4a.objects.usb;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;
import anywheresoftware.b4a.BA;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class felUsbSerial {
	private static final int TIMEOUT = 1000;
	private String eventName;
	private UsbDeviceConnection connection;
	private UsbInterface usbInterface;
	private UsbEndpoint endpointIn;
	private UsbEndpoint endpointOut;
	private int baudRate = 9600;
	private int dataBits = 8;
	private int stopBits = 1;
	private volatile Thread reader;

	// interfaceIndex -1 means the device's first interface.
	public void Initialize(String eventName, UsbDevice device, int interfaceIndex) {
		this.eventName = eventName;
		usbInterface = device.getInterface(interfaceIndex == -1 ? 0 : interfaceIndex);
		connection = ((UsbManager) BA.applicationContext.getSystemService(Context.USB_SERVICE)).openDevice(device);
		connection.claimInterface(usbInterface, true);
		for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
			UsbEndpoint endpoint = usbInterface.getEndpoint(i);
			if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
				if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
					endpointIn = endpoint;
				} else {
					endpointOut = endpoint;
				}
			}
		}
	}

	public boolean IsInitialized() {
		return connection != null;
	}

	public void setBaudRate(int baudRate) {
		this.baudRate = baudRate;
		sendLineCoding();
	}

	public void setDataBits(int dataBits) {
		this.dataBits = dataBits;
		sendLineCoding();
	}

	public void setStopBits(int stopBits) {
		this.stopBits = stopBits;
		sendLineCoding();
	}

	// The USB CDC SET_LINE_CODING request: baud rate (4 bytes, little-endian), stop bits (0 = 1, 2 = 2), parity none, data bits.
	private void sendLineCoding() {
		// Only the CDC request is sent here, whatever the chip; felUsbSerial chooses a driver by
		// the device, so FTDI, CP210x or CH34x adapters also get their rate.
		byte[] lineCoding = {(byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24),
				(byte) (stopBits == 2 ? 2 : 0), 0, (byte) dataBits};
		connection.controlTransfer(0x21, 0x20, 0, usbInterface.getId(), lineCoding, lineCoding.length, TIMEOUT);
	}

	// Reads with a UsbRequest on the IN endpoint, one packet (the endpoint's max packet size) at a time,
	// and raises <event>_dataavailable on the main thread for each non-empty read.
	public void StartReading(BA ba) {
		UsbDeviceConnection readConnection = connection;
		UsbRequest request = new UsbRequest();
		request.initialize(readConnection, endpointIn);
		ByteBuffer buffer = ByteBuffer.allocate(endpointIn.getMaxPacketSize());
		Thread thread = new Thread(() -> {
			while (reader == Thread.currentThread()) {
				buffer.clear();
				if (request.queue(buffer) && readConnection.requestWait() == request && buffer.position() > 0) {
					ba.raiseEventFromDifferentThread(this, null, 0, eventName + "_dataavailable", false,
							new Object[] {Arrays.copyOf(buffer.array(), buffer.position())});
				} else {
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
						break;
					}
				}
			}
			request.close();
		});
		thread.setDaemon(true);
		reader = thread;
		thread.start();
	}

	// A port that is not open drops what is written, as a serial line with nothing attached does.
	public void Write(byte[] data) {
		if (connection == null) {
			return;
		}
		connection.bulkTransfer(endpointOut, data, data.length, TIMEOUT);
	}

	public void Close() {
		if (connection == null) {
			return;
		}
		Thread thread = reader;
		reader = null;
		if (thread != null) {
			thread.interrupt();
		}
		connection.releaseInterface(usbInterface);
		connection.close();
		connection = null;
	}
}
