/*
 * Runs a server socket on the configured server port and exchanges framed packets with one client
 * at a time. start launches an acceptor thread, and each accepted connection replaces the previous
 * writer and reader threads. send adds packets to a shared Vector, which the writer drains in
 * order and frames as 'W', 'L', type, extra length, 4-byte length, payload. The reader parses the
 * same framing, passes type 0x12 payloads to the MessageListener and answers JSON heartbeat
 * requests in type 0x09 frames. The shared running flag gates every loop.
 */
package com.meldeza.android.welink.control;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.meldeza.android.welink.socket.ServerSocketEx;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Vector;

import org.json.JSONObject;

public class PcmDataChannelMuController {

	/**
	 * Shared stop flag read by the acceptor, writer and reader loops; each loop exits once it sees
	 * false.
	 */
	private boolean running = false;

	private ChannelAcceptor acceptor = null;
	private ChannelWriter writer = null;
	private ChannelReader reader = null;
	
	private MessageListener listener;
	private Handler handler;
	private ConnectionConfig config;
	/**
	 * Outgoing packets, added by send on any thread and removed from index 0 by the writer thread;
	 * a Vector, so those calls are synchronized.
	 */
	private Vector<Packet> queue = new Vector<Packet>();
	Packet currentPacket;
	
	/**
	 * 
	 * @param listener
	 *            消息监听器
	 * @param context
	 *            上下文
	 */
	public PcmDataChannelMuController(MessageListener listener, Context context) {

		"0123456789ABCDEF".toCharArray();
		this.listener = listener;
		// Handler() binds to the Looper of the constructing thread, so the constructor must run on
		// a Looper thread; the acceptor posts its restarts here.
		this.handler = new Handler();
		this.config = ConnectionConfig.getInstance(context);
	}

	public void start()
	{
		if (running)
			return;
		running = true;
		// Drops packets left over from an earlier session before any client can connect.
		queue.clear();
		startAcceptor();
		if (GlobalConfig.DEBUG) {
			Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "---PcmDataChannelMuController---start----->",
					"/Test/PcmDataChannelMuController.txt", true);
		}
	}

	public void stop() {

		// Clearing the flag first lets the writer and reader loops exit at their next check; the
		// short sleep gives them that chance before their streams are closed.
		running = false;
		try {
			Thread.sleep(50);
		}catch (Exception e) {
			if (GlobalConfig.DEBUG) {
				Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "---stop----Exception->" + e.getMessage(),
						"/Test/PcmDataChannelMuController.txt", true);
			}
		}

		if (acceptor != null) {
			acceptor.stop();
		}
		queue.clear();
		acceptor = null;
		if (GlobalConfig.DEBUG) {
			Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "---PcmDataChannelMuController---stop----->",
					"/Test/PcmDataChannelMuController.txt", true);
		}

	}

	/**
	 * 发送数据
	 */
	public void send(byte[] data, int type) {
		// Only enqueues: nothing goes out until a client is connected and the writer takes the
		// packet, oldest first. Null or empty data is dequeued but not written.
		Packet packet=new Packet();
        packet.setData(data);
        packet.setType(type);
        queue.add(packet);
	}

	
	/**
	 * Synchronized so two callers cannot start acceptors at once; any earlier acceptor is stopped
	 * before the new thread starts.
	 */
	private synchronized void startAcceptor() {

		if (!running)
			return;
		if(acceptor!=null){
			acceptor.stop();
		}
		acceptor=null;
		acceptor = new ChannelAcceptor();
		Thread thread = new Thread(acceptor, "StartPcmChannelThread");
		thread.start();
	}
	
	
    public class Packet {
        private byte[] data = null;
        private int type = 0;
        
        public Packet() {
        	
        }
        public final byte[] getData() {
            return data;
        }

        public final void setData(byte[] data1) {
            data = data1;
        }

		public final int getType() {
			return type;
		}

		public final void setType(int type1) {
            type = type1;
		}
    }
	/**
	 * 监听连接客户端
	 */
	private class ChannelAcceptor implements Runnable {

		private PcmDataChannelMuController owner = PcmDataChannelMuController.this;

		/**
		 * Per-acceptor flag; once stop clears it, a retried run of this acceptor returns at once,
		 * even if running has been set again.
		 */
		private boolean alive = false;
		
		private OutputStream out = null;
		
		private InputStream in = null;
		
		private ServerSocketEx serverSocket;

		public ChannelAcceptor() {
			alive = true;
		}

		public final void stop() {
			alive = false;
			closeStreams();
		}

		/**
		 * Closes writer and reader first, which clears their alive flags, then this connection's
		 * streams, then the server socket. Each field is nulled so a repeated call does nothing,
		 * and close failures are only logged.
		 */
		private synchronized void closeStreams() {
			if (owner.writer != null) {

				owner.writer.close();
				owner.writer = null;
			}
			if (owner.reader != null) {

				owner.reader.close();
				owner.reader = null;
			}

			if (in != null) {
				try {
					in.close();
				}catch (Exception e) {
					if (GlobalConfig.DEBUG) {
						Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "---cancelChannel----Exception1->" + e.getMessage(),
								"/Test/PcmDataChannelMuController.txt", true);
					}
				}
				in = null;
			}

			if (out != null) {
				try {
					out.close();
				}catch (Exception e) {
					if (GlobalConfig.DEBUG) {
						Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "---cancelChannel----Exception2->" + e.getMessage(),
								"/Test/PcmDataChannelMuController.txt", true);
					}
				}
				out = null;
			}
			if (serverSocket != null) {
				try {
					serverSocket.close();
				}catch (Exception e) {
					if (GlobalConfig.DEBUG) {
						Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "---cancelChannel----Exception3->" + e.getMessage(),
								"/Test/PcmDataChannelMuController.txt", true);
					}
				}
				serverSocket = null;
			}
		}

		@Override
		public void run() {

			if (!owner.running)
				return;
			if (!alive)
				return;
			try {
					// 作为服务端，用ServerSocket.accept()监听端口
					if (!owner.running){
						return;
					}
					serverSocket = new ServerSocketEx(owner.config.getServerPort(), GlobalConfig.SOCKET_PROTOCOL_TYPE);
					serverSocket.setReuseAddress(true);
					// Accepts clients one after another while running; each new connection closes
					// and replaces the previous writer and reader, so only the latest client is
					// served.
					while (owner.running) {
						//使用accept()阻塞等待客户端连接
						Socket socket = serverSocket.accept();
						socket.setReuseAddress(true);
						// 关闭时最多等待100秒发送剩余数据
						socket.setSoLinger(true, 100);
						in = socket.getInputStream();
						out = socket.getOutputStream();
						if (owner.writer != null) {
							owner.writer.close();
							owner.writer = null;
						}
						if (owner.reader != null) {
							owner.reader.close();
							owner.reader = null;
						}
						owner.writer = new ChannelWriter(out);
						owner.reader = new ChannelReader(in);
						Thread writerThread = new Thread(owner.writer, "PcmChannelWriterThread");
						writerThread.start();
						Thread readerThread = new Thread(owner.reader, "PcmChannelReaderThread");
						readerThread.start();
						if (GlobalConfig.DEBUG){
							Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "PcmDataChannel--success-->",
									"/Test/PcmDataChannelMuController.txt", true);
						}
					}

			}catch (Exception e) {
				// Any failure, from opening the socket or from accept, ends the accept loop; the
				// code cleans up, waits a second and then restarts this same acceptor.
				if (GlobalConfig.DEBUG){
					Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "---创建----Exception->"
							+ e.getMessage(), "/Test/PcmDataChannelMuController.txt", true);
				}
				e.printStackTrace();
				// 先关闭之前的流
				closeStreams();
				try {
					//延迟一秒
					Thread.sleep(1000);
				} catch (Exception e2) {
				}
				final ChannelAcceptor self = this;
				// The restart is posted to the handler's Looper thread, which starts a new thread
				// running this acceptor; run's running and alive checks end the retries after
				// stop.
				owner.handler.post(new Runnable() {
					@Override
					public void run() {
						if (self != null) {
							Thread thread = new Thread(self, "StartPcmChannelThread");
							thread.start();
						}
					}
				});
			}
		}

	}

	/**
	 * 向客户端发消息
	 */
	private class ChannelWriter implements Runnable {

		private PcmDataChannelMuController owner = PcmDataChannelMuController.this;

		private OutputStream out = null;

		private boolean alive = true;

		public ChannelWriter(OutputStream out) {
			this.out = out;
		}

		public final void close() {
			alive = false;
			if (this.out != null) {
				try {
					this.out.close();
				}catch (Exception e) {
					
				}
				this.out = null;
			}

		}

		/**
		 * Builds one frame: 'W', 'L', the type byte, an extra-data length of 0, the 4-byte payload
		 * length, then the payload. write(int) keeps only the low 8 bits of type. Example: a
		 * 3-byte payload gives 2+1+1+4 = 8 header bytes and 11 bytes in all. Any exception is
		 * logged when GlobalConfig.DEBUG is set, and the packet is dropped.
		 */
		private synchronized void writePacket( byte[] data, int type) {
			try {
				if (data != null && data.length > 0) {
					ByteArrayOutputStream sendBuffer = new ByteArrayOutputStream();
					// 魔法字
					sendBuffer.write('W');
					sendBuffer.write('L');
					// 报文类型
					sendBuffer.write(type);
					// 附加数据字节数
					sendBuffer.write(0);
					// 附加数据内容
					sendBuffer.write(new byte[] {});
					// 数据长度（4字节，高位在前），与 ChannelReader 读取的一致
					sendBuffer.write(Utils.to4bytes(data.length));
					sendBuffer.write(data);
					// 发送数据内容
					byte[] sendData = sendBuffer.toByteArray();
					out.write(sendData);
					Thread.sleep(1);
					// 刷新流
					out.flush();
					sendBuffer.close();
				}
			} catch (Exception e) {
				if (GlobalConfig.DEBUG){
					

					File file = new File(Environment.getExternalStorageDirectory().getPath(),
							"/Test/PcmDataChannelMuController.txt");
				      try
				      {
				        PrintWriter out = new PrintWriter(
				          new FileOutputStream(file.getAbsolutePath(), true));
				        e.printStackTrace(out);
				        out.flush();
				        out.close();
				      }
				      catch (FileNotFoundException e1)
				      {
				    	e1.printStackTrace();
				      }
				}
				if (GlobalConfig.DEBUG) {
				Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "---ChannelWriter11----Exception->" + e.getMessage(),
						"/Test/PcmDataChannelMuController.txt", true);
				}
			}
		}

		private boolean isActive() {
			if (!owner.running)
				return false;
			if (!alive)
				return false;
			return true;
		}

		@Override
		public void run() {
			if (!isActive()) {
				return;
			}
			// Polls the shared queue continuously; remove(0) takes the oldest packet, so packets
			// go out in the order send added them.
			while (isActive()) {
				try {
					if (!owner.queue.isEmpty()) {
						owner.currentPacket = owner.queue.remove(0);
						final byte[] data = owner.currentPacket.getData();
						final int type = owner.currentPacket.getType();
						//将数据包装一下并记得发过去
						writePacket(data, type);
						// The length and type log line is written on a separate short-lived
						// thread, which keeps file I/O off the send loop.
						new Thread(new Runnable() {
							@Override
							public void run() {
								if (GlobalConfig.DEBUG) {
									Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===PcmDataChannelMuController====SendData===length==" + data.length
											+ "--type--->"+type, "/Test/PcmDataChannelMuController.txt", true);
								}
							}
						}).start();
					}
				} catch (Exception e) {
					// A failure on one packet is logged, and the loop carries on with the next.
					e.printStackTrace();
					if (GlobalConfig.DEBUG) {
						Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===ChannelWriter22===Exception==" + e.getMessage(),
								"/Test/PcmDataChannelMuController.txt", true);
					}
				}
			}
		}
	}

	/**
	 * 接收客户端数据
	 */
	private class ChannelReader implements Runnable {

		private PcmDataChannelMuController owner = PcmDataChannelMuController.this;

		private InputStream in = null;

		private boolean alive = true;

		public ChannelReader(InputStream in) {
			this.in = in;
		}

		/**
		 * Clears alive so the run loop stops at its next isActive check, and closes the input
		 * stream.
		 */
		public final void close() {
			alive = false;
			if (this.in != null) {
				try {
					in.close();
				}catch (Exception e) {
					
				}
				in = null;
			}

		}

		private boolean isActive() {
			if (!owner.running)
				return false;
			if (!alive)
				return false;
			return true;
		}

		@Override
		public void run() {
			if (!isActive()) {
				return;
			}

			// One exception anywhere, including malformed JSON, ends the whole read loop for this
			// connection.
			try{
				while (isActive()) {
						byte[] tempData = readBytes(in, 4);
						// A header is 4 bytes: 'W', 'L', type, extra length. A header without the
						// magic is dropped, and the next 4 bytes are read as a new header.
						if(tempData!=null&&tempData.length==4){
							// 魔法字
							if(tempData[0]=='W'&&tempData[1]=='L'){
								byte iType = tempData[2];
								byte bExtraLen = tempData[3];
								// bExtraLen is a signed byte, so only 1 to 127 extra bytes are
								// read, and they are discarded.
								if (bExtraLen > 0) {
									byte[] extraData = readBytes(in, bExtraLen);
								}
								// 获取内容长度
								tempData = readBytes(in, 4);
								if(tempData!=null&&tempData.length==4){
									// Big-endian decode: bytes 00 00 01 02 give (1 << 8) | 2 =
									// 258.
									int len = (tempData[0] & 0xff) << 24 | (tempData[1] & 0xff) << 16
											| (tempData[2] & 0xff) << 8 | (tempData[3] & 0xff);
									if (len > 0) {
										// 获取指定长度数据
										byte[] data = readBytes(in, len);
										if (GlobalConfig.DEBUG) {
										
											Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===PcmDataChannelMuController===ReadData==iType=="
											+ iType + "===length==" + data.length   , "/Test/PcmDataChannelMuController.txt", true);
										}
										// 处理报文
										if(iType == 0x12) {
											if(data!=null&&listener!=null){
												listener.onVoiceStopped(data);
											}
										}else if(iType == 0x09){
											String strData="";
												strData = new String(data);
												
												JSONObject jsonObj = new JSONObject(strData);
												JSONObject jsonBody = jsonObj.getJSONObject("command");
												
												String method = jsonBody.getString("method");
												
												// For reqHeartbeat, type 0 needs no action and type
												// 1 is answered with a heartbeat frame.
												if(method.equals("reqHeartbeat"))
												{
										
													JSONObject jsonBodySub = jsonBody.getJSONObject("");
													// 心跳类型为1时回复心跳
													if (jsonBodySub.has("heartbeatType"))
													{
														int heartbeatType = jsonBodySub.getInt("heartbeatType");
														if (heartbeatType == 0)
														{
													
														}
														else if (heartbeatType == 1)
														{
															// The reply goes through send, so it is queued and
															// written by the writer thread like any other
															// packet, here with type 9.
															new Thread(new Runnable() {
											                    @Override
											                    public void run() {
											                    	
											                    	byte[] bodyData = MessageBuilder.buildHeartbeat().getBytes();
											                    	owner.send(bodyData,9);


											                    }
											                }).start();
												
													
														}
													}
												}
										}

									}
								}
							}
						}
					Thread.sleep(5);
				}
			} catch (Exception e) {
				if (GlobalConfig.DEBUG) {
					Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===ChannelReader===Exception==" + e.getMessage(),
							"/Test/PcmDataChannelMuController.txt", true);
				}
			}

		}

	}

	/**
	 * 读二进制数据
	 */
	private static byte[] readBytes(InputStream inputStream, int BUFFER_SIZE) {
		// Reads until BUFFER_SIZE bytes are collected, the stream ends or an exception occurs, so
		// it may return fewer bytes than asked, and an empty array when BUFFER_SIZE is 0 or less.
		// Example: 20000 bytes are read in chunks capped at 8192, 8192 and finally 3616.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();

		try {
				Thread.sleep(1);
			if (BUFFER_SIZE > 0) {
				byte[] buffer = new byte[Math.min(BUFFER_SIZE, 8192)];
		    	// leftCount caps each read at both the buffer size and the bytes still missing, so
		    	// the result never exceeds BUFFER_SIZE.
		    	int leftCount=Math.min(buffer.length, BUFFER_SIZE-outStream.size());
				while (outStream.size()<BUFFER_SIZE) {
					
					int len =inputStream.read(buffer,0,leftCount);
				
					if (len == -1) {
						break;
					}
					if (len > 0) {
						outStream.write(buffer, 0, len);
					}
					leftCount=Math.min(buffer.length, BUFFER_SIZE-outStream.size());
				}
			}
		}catch (Exception e) {
			if (GlobalConfig.DEBUG) {	
				Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===readBuffer===Exception==" + e.getMessage(),
						"/Test/PcmDataChannelMuController.txt", true);
			}
			e.printStackTrace();
		}

		return outStream.toByteArray();
	}

}
