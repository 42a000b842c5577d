// Stand-in for the B4A runtime's UsbManagerWrapper, written from com.qc.mmi's calls: lists the attached USB devices and asks for permission to use them.
package anywheresoftware.b4a.objects.usb;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import java.util.Collection;

public class UsbManagerWrapper {
	private UsbManager manager;

	public void Initialize() {
		manager = (UsbManager) BA.applicationContext.getSystemService(Context.USB_SERVICE);
	}

	public UsbDeviceWrapper[] GetDevices() {
		Collection<UsbDevice> devices = manager.getDeviceList().values();
		UsbDeviceWrapper[] wrappers = new UsbDeviceWrapper[devices.size()];
		int i = 0;
		for (UsbDevice device : devices) {
			wrappers[i] = new UsbDeviceWrapper();
			wrappers[i].setObject(device);
			i++;
		}
		return wrappers;
	}

	public boolean HasPermission(UsbDevice device) {
		return manager.hasPermission(device);
	}

	public void RequestPermission(UsbDevice device) {
		Intent intent = new Intent(BA.applicationContext.getPackageName() + ".USB_PERMISSION");
		manager.requestPermission(device, PendingIntent.getBroadcast(BA.applicationContext, 0, intent, PendingIntent.FLAG_IMMUTABLE));
	}

	public static class UsbDeviceWrapper extends AbsObjectWrapper<UsbDevice> {
	}
}
