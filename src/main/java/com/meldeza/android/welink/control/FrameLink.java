package com.meldeza.android.welink.control;

import android.util.Log;

import com.meldeza.android.welink.socket.ServerSocketEx;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One phone-side end of the link to the head unit. The phone is the server: it listens on a port
 * (plain TCP or TLS, see ServerSocketEx) and takes one head unit at a time; a USB accessory's
 * streams can be attached instead. Both ways it carries WL frames: 'W', 'L', type, extra length,
 * extra bytes (skipped), 4-byte big-endian payload length, payload.
 */
final class FrameLink {

	/**
	 * What the link hands on; called on the link's reader thread.
	 */
	interface Receiver {
		void onFrame(int type, byte[] data);

		void onConnected();

		/**
		 * The head unit went away. Not called when the phone closes the link itself.
		 */
		void onLost();
	}

	private final String name;
	private final Receiver receiver;
	private final ExecutorService writer;

	private boolean open = false;
	/** Counts opens and closes; an acceptor of an older one stops. */
	private int generation = 0;
	/** Counts connections; a reader of an older one ends without reporting. */
	private int connection = 0;
	private ServerSocketEx serverSocket;
	private Closeable peer;
	private OutputStream out;

	FrameLink(final String name, Receiver receiver) {
		this.name = name;
		this.receiver = receiver;
		this.writer = Executors.newSingleThreadExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, name + "Writer");
				thread.setDaemon(true);
				return thread;
			}
		});
	}

	/**
	 * Listens on the port until close(). A port that is still taken is tried again every second.
	 */
	synchronized void open(final int port, final int protocol) {
		if (open) {
			return;
		}
		open = true;
		final int current = ++generation;
		new Thread(new Runnable() {
			@Override
			public void run() {
				acceptLoop(port, protocol, current);
			}
		}, name + "Acceptor").start();
	}

	synchronized boolean isConnected() {
		return out != null;
	}

	/**
	 * Drops the head unit and stops listening.
	 */
	synchronized void close() {
		open = false;
		generation++;
		dropPeer();
		if (serverSocket != null) {
			closeQuietly(serverSocket);
			serverSocket = null;
		}
	}

	/**
	 * Carries the link over streams that are already open, such as a USB accessory's.
	 */
	void attach(Closeable resource, InputStream in, OutputStream out) {
		final int current;
		synchronized (this) {
			dropPeer();
			peer = resource;
			this.out = out;
			current = connection;
		}
		startReader(in, current);
	}

	/**
	 * Queues one frame for the head unit; frames leave in the order given. Returns false when no
	 * head unit is connected.
	 */
	boolean write(final int type, final byte[] data) {
		final OutputStream target;
		synchronized (this) {
			target = out;
		}
		if (target == null) {
			return false;
		}
		writer.execute(new Runnable() {
			@Override
			public void run() {
				try {
					writeFrame(target, type, data);
				} catch (IOException e) {
					if (GlobalConfig.DEBUG) {
						Log.e("check", name + " write failed: " + e);
					}
				}
			}
		});
		return true;
	}

	private void acceptLoop(int port, int protocol, int current) {
		ServerSocketEx server = null;
		while (server == null && isCurrent(current)) {
			try {
				server = new ServerSocketEx(port, protocol);
				server.setReuseAddress(true);
			} catch (IOException e) {
				if (GlobalConfig.DEBUG) {
					Log.e("check", name + " port " + port + ": " + e);
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					return;
				}
			}
		}
		synchronized (this) {
			if (!isCurrent(current)) {
				closeQuietly(server);
				return;
			}
			serverSocket = server;
		}
		while (isCurrent(current)) {
			try {
				Socket socket = server.accept();
				socket.setSoLinger(true, 100);
				socket.setTcpNoDelay(true);
				int accepted;
				synchronized (this) {
					if (!isCurrent(current)) {
						closeQuietly(socket);
						return;
					}
					dropPeer();
					peer = socket;
					out = socket.getOutputStream();
					accepted = connection;
				}
				startReader(socket.getInputStream(), accepted);
			} catch (IOException e) {
				// the server socket was closed
				return;
			}
		}
	}

	private synchronized boolean isCurrent(int current) {
		return open && generation == current;
	}

	private void startReader(final InputStream in, final int current) {
		receiver.onConnected();
		new Thread(new Runnable() {
			@Override
			public void run() {
				DataInputStream din = new DataInputStream(in);
				try {
					while (true) {
						Frame frame = readFrame(din);
						if (frame == null) {
							break;
						}
						synchronized (FrameLink.this) {
							if (connection != current) {
								return;
							}
						}
						receiver.onFrame(frame.type, frame.data);
					}
				} catch (IOException e) {
					// the connection broke
				}
				boolean lost;
				synchronized (FrameLink.this) {
					lost = connection == current;
					if (lost) {
						dropPeer();
					}
				}
				if (lost) {
					receiver.onLost();
				}
			}
		}, name + "Reader").start();
	}

	/**
	 * Closes the current connection; its reader then ends without reporting.
	 */
	private void dropPeer() {
		connection++;
		out = null;
		if (peer != null) {
			closeQuietly(peer);
			peer = null;
		}
	}

	private static void closeQuietly(Object resource) {
		try {
			if (resource instanceof Closeable) {
				((Closeable) resource).close();
			} else if (resource instanceof ServerSocketEx) {
				((ServerSocketEx) resource).close();
			}
		} catch (IOException e) {
		}
	}

	/**
	 * One frame as read.
	 */
	static final class Frame {
		final int type;
		final byte[] data;

		Frame(int type, byte[] data) {
			this.type = type;
			this.data = data;
		}
	}

	/**
	 * Reads the next frame; null at the end of the stream. Bytes before a "WL" mark are skipped.
	 */
	static Frame readFrame(DataInputStream in) throws IOException {
		int b = in.read();
		while (b != -1) {
			if (b == 'W') {
				int l = in.read();
				if (l == 'L') {
					break;
				}
				b = l;
			} else {
				b = in.read();
			}
		}
		if (b == -1) {
			return null;
		}
		int type = in.readUnsignedByte();
		int extraLen = in.readUnsignedByte();
		if (extraLen > 0) {
			in.readFully(new byte[extraLen]);
		}
		int length = in.readInt();
		if (length < 0) {
			throw new EOFException("bad frame length " + length);
		}
		// read in pieces, so a length that no payload follows (a misread header) takes no more
		// memory than the bytes that do come
		ByteArrayOutputStream data = new ByteArrayOutputStream(Math.min(length, 8192));
		byte[] piece = new byte[8192];
		while (data.size() < length) {
			int n = in.read(piece, 0, Math.min(piece.length, length - data.size()));
			if (n == -1) {
				throw new EOFException("frame ends after " + data.size() + " of " + length + " bytes");
			}
			data.write(piece, 0, n);
		}
		return new Frame(type, data.toByteArray());
	}

	static void writeFrame(OutputStream out, int type, byte[] data) throws IOException {
		ByteArrayOutputStream frame = new ByteArrayOutputStream(data.length + 8);
		frame.write('W');
		frame.write('L');
		frame.write(type);
		frame.write(0);
		frame.write(Utils.to4bytes(data.length));
		frame.write(data);
		synchronized (out) {
			out.write(frame.toByteArray());
			out.flush();
		}
	}
}
