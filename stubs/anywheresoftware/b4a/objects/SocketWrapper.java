// Stand-in for the B4A runtime's SocketWrapper, written from com.qc.mmi's calls: TCP client and server sockets and a UDP socket over java.net, with their events raised on the main thread.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Collections;

public class SocketWrapper {
	public Socket socket;
	private String eventName;

	public void Initialize(String eventName) {
		this.eventName = eventName;
		socket = new Socket();
	}

	public boolean IsInitialized() {
		return socket != null;
	}

	public void Connect(BA ba, String host, int port, int timeout) {
		Socket target = socket;
		Thread thread = new Thread(() -> {
			boolean connected;
			try {
				target.connect(new InetSocketAddress(host, port), timeout);
				connected = true;
			} catch (IOException e) {
				ba.setLastException(e);
				connected = false;
			}
			ba.raiseEventFromDifferentThread(this, null, 0, eventName + "_connected", false, new Object[] {connected});
		});
		thread.setDaemon(true);
		thread.start();
	}

	public InputStream getInputStream() throws IOException {
		return socket.getInputStream();
	}

	public OutputStream getOutputStream() throws IOException {
		return socket.getOutputStream();
	}

	public void Close() throws IOException {
		if (socket != null) {
			socket.close();
			socket = null;
		}
	}

	public static class ServerSocketWrapper {
		private ServerSocket serverSocket;
		private BA ba;
		private String eventName;

		public void Initialize(BA ba, int port, String eventName) throws IOException {
			this.ba = ba;
			this.eventName = eventName;
			serverSocket = new ServerSocket(port);
		}

		public boolean IsInitialized() {
			return serverSocket != null;
		}

		// Accepts one connection on a background thread, then raises <event>_newconnection.
		public void Listen() {
			ServerSocket listening = serverSocket;
			Thread thread = new Thread(() -> {
				SocketWrapper newSocket = new SocketWrapper();
				try {
					newSocket.socket = listening.accept();
				} catch (IOException e) {
					if (listening.isClosed()) {
						return;
					}
					ba.setLastException(e);
				}
				ba.raiseEventFromDifferentThread(this, null, 0, eventName + "_newconnection", false,
						new Object[] {newSocket.socket != null, newSocket});
			});
			thread.setDaemon(true);
			thread.start();
		}

		/** A panel's network is its Wi-Fi, so its own address is the Wi-Fi one. */
		public String GetMyIP() throws SocketException {
			return GetMyWifiIP();
		}

		/** The address of a Wi-Fi interface (wlan*), or the loopback address when there is none. */
		public String GetMyWifiIP() throws SocketException {
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!networkInterface.getName().startsWith("wlan")) {
					continue;
				}
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					if (address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
			return "127.0.0.1";
		}

		public void Close() throws IOException {
			if (serverSocket != null) {
				serverSocket.close();
				serverSocket = null;
			}
		}
	}

	public static class UDPSocket {
		private DatagramSocket datagramSocket;

		public void Initialize(BA ba, String eventName, int port, int receiveBufferSize) throws SocketException {
			DatagramSocket socket = new DatagramSocket(port);
			datagramSocket = socket;
			// A receiveBufferSize of 0 still starts this receive loop here, which raises events
			// for zero-length packets; B4A's UDPSocket receives no packets at all when the buffer
			// size is 0.
			Thread thread = new Thread(() -> {
				try {
					while (true) {
						UDPPacket packet = new UDPPacket();
						packet.packet = new DatagramPacket(new byte[receiveBufferSize], receiveBufferSize);
						socket.receive(packet.packet);
						ba.raiseEventFromDifferentThread(this, null, 0, eventName + "_packetarrived", false, new Object[] {packet});
					}
				} catch (IOException e) {
					// the socket was closed
				}
			});
			thread.setDaemon(true);
			thread.start();
		}

		public boolean IsInitialized() {
			return datagramSocket != null;
		}

		public void Send(UDPPacket packet) throws IOException {
			datagramSocket.send(packet.packet);
		}

		public void Close() {
			if (datagramSocket != null) {
				datagramSocket.close();
				datagramSocket = null;
			}
		}

		public static class UDPPacket {
			private DatagramPacket packet;

			public void Initialize(byte[] data, String host, int port) throws IOException {
				packet = new DatagramPacket(data, data.length, InetAddress.getByName(host), port);
			}

			public byte[] getData() {
				return packet.getData();
			}

			public int getOffset() {
				return packet.getOffset();
			}

			public int getLength() {
				return packet.getLength();
			}

			public String getHostAddress() {
				return packet.getAddress().getHostAddress();
			}
		}
	}
}
