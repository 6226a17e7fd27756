/*
 * Runs the direct message channel over one FrameLink. The link is either opened on the stored port
 * or attached to an opened USB accessory. Incoming frames go straight to the controller, and the
 * link's connect and loss callbacks become a text line and status 3. setPort must come before
 * setProtocol, because setProtocol opens the link on whatever port is stored. prepare registers a
 * single detach receiver, which stays until stop. close only shuts the link.
 */
package com.meldeza.android.welink.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.meldeza.android.welink.socket.ServerSocketEx;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 直连消息通道：车机通过 Wi-Fi（port5，TCP 或 TLS）或 USB 配件（AOA）连接手机，双方以 WL 帧收发报文。
 * 收到的报文交给 WeLinkController.onPacketReceived，车机断开时报告状态 3（WELINK_DIS_CONNECT），
 * USB 配件拔出时报告状态 5（AOA_ACCESSORY_DETACHED）。
 */
public final class MsgChannel implements FrameLink.Receiver {

	private Context context;
	private WeLinkController controller;
	/**
	 * The link reports back to this object through onFrame, onConnected and onLost.
	 */
	private final FrameLink link = new FrameLink("MsgChannel", this);
	/**
	 * Stays 0 until setPort is called. setProtocol opens the link on the value stored at that
	 * moment.
	 */
	private int port;
	private BroadcastReceiver detachReceiver;

	public MsgChannel(Context context, WeLinkController controller) {
		// The application context is kept so that registerReceiver and unregisterReceiver both run
		// on the same context.
		this.context = context.getApplicationContext();
		this.controller = controller;
	}

	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * 设置传输方式并打开通道：protocolType 为 ServerSocketEx.PROTOCOL_SSL 且要求加密时用 TLS，否则用 TCP
	 */
	public void setProtocol(int protocolType, boolean encrypt) {
		// Example: PROTOCOL_SSL with encrypt false falls back to TCP. Any other protocolType also
		// gives TCP.
		int protocol = (protocolType == ServerSocketEx.PROTOCOL_SSL && encrypt)
				? ServerSocketEx.PROTOCOL_SSL : ServerSocketEx.PROTOCOL_TCP;
		link.open(port, protocol);
	}

	/**
	 * 发送一帧报文；未连接车机时丢弃
	 */
	public void send(int type, byte[] data) {
		link.write(type, data);
	}

	/**
	 * 断开当前连接并关闭端口，直到下次 setProtocol
	 */
	public void close() {
		link.close();
	}

	/**
	 * 彻底停止，连同 USB 监听
	 */
	public void stop() {
		close();
		if (detachReceiver != null) {
			try {
				// unregisterReceiver throws IllegalArgumentException for a receiver that is not
				// registered. That is ignored here, and the field is cleared either way.
				context.unregisterReceiver(detachReceiver);
			} catch (Exception e) {
			}
			detachReceiver = null;
		}
	}

	/**
	 * 准备 USB 连接：配件拔出时报告状态 5
	 */
	public void prepare() {
		// This guard makes repeated prepare calls register only one receiver.
		if (detachReceiver != null) {
			return;
		}
		detachReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The intent is not inspected, so a detach of any accessory reports status 5, not
				// only the one attached here.
				controller.onStatusChanged(5, null);
			}
		};
		context.registerReceiver(detachReceiver, new IntentFilter(UsbManager.ACTION_USB_ACCESSORY_DETACHED));
	}

	/**
	 * 打开插入的 USB 配件，在它上面收发报文
	 */
	public void onAccessoryAttached(Intent intent) {
		UsbAccessory accessory = intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
		UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		// Without the EXTRA_ACCESSORY extra or the USB service, nothing is opened and the link
		// stays as it was.
		if (accessory == null || manager == null) {
			return;
		}
		ParcelFileDescriptor descriptor = manager.openAccessory(accessory);
		if (descriptor == null) {
			if (GlobalConfig.DEBUG) {
				Log.e("check", "openAccessory failed: " + accessory);
			}
			return;
		}
		FileDescriptor fd = descriptor.getFileDescriptor();
		// Both streams wrap the same file descriptor. The ParcelFileDescriptor is also handed to
		// the link.
		link.attach(descriptor, new FileInputStream(fd), new FileOutputStream(fd));
	}

	@Override
	public void onFrame(int type, byte[] data) {
		controller.onPacketReceived(type, data);
	}

	@Override
	public void onConnected() {
		controller.onText("message channel connected.\n");
	}

	@Override
	public void onLost() {
		controller.onStatusChanged(3, null);
	}
}
