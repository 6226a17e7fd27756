/*
 * Builds a listening socket for either TLS or plain TCP, chosen by a protocol code passed to each
 * constructor, and forwards the rest of the ServerSocket API to that one wrapped socket. For
 * PROTOCOL_SSL, each constructor makes a new TlsServerSocketFactory, and any checked failure while
 * making it reaches the caller as an IOException. Callers construct it (bound or unbound), set
 * options, accept connections in a loop, and finally close.
 */
package com.meldeza.android.welink.socket;

import com.meldeza.android.welink.control.GlobalConfig;
import com.meldeza.android.welink.control.Utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.channels.ServerSocketChannel;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Arrays;

import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;

public class ServerSocketEx {

    /**
     * These codes are accepted by every constructor; any other value makes the constructor throw
     * IOException without creating a socket.
     */
    public static final int PROTOCOL_SSL = 1;   //ssl
    public static final int PROTOCOL_TCP = 2;   //tcp协议
    /**
     * Assigned once by whichever constructor ran, and used by every delegate below, so it is never
     * null after construction succeeds.
     */
    private ServerSocket serverSocket;

	/**
	 * Leaves the socket unbound, so bind must be called before accept, and getLocalPort returns -1
	 * until then.
	 */
	public ServerSocketEx(int protocol) throws IOException{
        if (protocol == PROTOCOL_SSL) {
            serverSocket = createSslServerSocketFactory().createServerSocket();
        }else if (protocol == PROTOCOL_TCP) {
            serverSocket = new ServerSocket();
        }else {
            throw new IOException("error protocol type");
        }
	}

    /**
     * Binds to port immediately with the default backlog. Port 0 asks the system for a free port,
     * which getLocalPort then reports. When GlobalConfig.DEBUG is set, each step writes a
     * timestamped marker to /Test/ssl.txt through Utils.writeTxtToFile, so the last marker written
     * shows how far TLS setup got.
     */
    public ServerSocketEx(int port,int protocol) throws IOException {
        if (GlobalConfig.DEBUG) {
            Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "111111111111-->", "/Test/ssl.txt", true);
        }
        if (protocol == PROTOCOL_SSL) {
            if (GlobalConfig.DEBUG) {
                Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "222222222222-->", "/Test/ssl.txt", true);
            }
            SSLServerSocketFactory sslServerSocketFactory = createSslServerSocketFactory();
            if (GlobalConfig.DEBUG) {
                Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "33333333333-->", "/Test/ssl.txt", true);
            }
            serverSocket = sslServerSocketFactory.createServerSocket(port);
            if (GlobalConfig.DEBUG) {
                Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "444444444444-->", "/Test/ssl.txt", true);
            }
            if (GlobalConfig.DEBUG) {
                // Logs the cipher suites the factory supports, not the ones enabled on this
                // socket.
                Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "支持的解密套件-->" + Arrays.toString(sslServerSocketFactory.getSupportedCipherSuites()), "/Test/ssl.txt", true);
            }
            // Of the constructors, only this one turns on client authentication, and only when
            // SocketConfig holds a non-null getClientKs(). When it is on, a TLS handshake fails if
            // the client presents no certificate. The instanceof check guards the cast.
            if (serverSocket instanceof SSLServerSocket && SocketConfig.getInstance().getClientKs() != null) {
                if (GlobalConfig.DEBUG) {
                    Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "555555555555-->", "/Test/ssl.txt", true);
                }
                ((SSLServerSocket) serverSocket).setNeedClientAuth(true);
                if (GlobalConfig.DEBUG) {
                    Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "66666666666-->", "/Test/ssl.txt", true);
                }
            }
        }else if (protocol == PROTOCOL_TCP) {
            serverSocket = new ServerSocket(port);
        }else {
            if (GlobalConfig.DEBUG) {
                Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "77777777-->error protocol type", "/Test/ssl.txt", true);
            }
            throw new IOException("error protocol type");
        }
    }
	/**
	 * With a backlog of 0 or less, the platform uses its default queue length.
	 */
	public ServerSocketEx(int port,int backlog,int protocol) throws IOException {
        if(protocol == PROTOCOL_SSL) {
            serverSocket = createSslServerSocketFactory().createServerSocket(port, backlog);
        }else if (protocol == PROTOCOL_TCP) {
            serverSocket = new ServerSocket(port, backlog);
        }else {
            throw new IOException("error protocol type");
        }
	}
	/**
	 * A null bindAddr listens on all local addresses.
	 */
	public ServerSocketEx(int port,int backlog,InetAddress bindAddr,int protocol) throws IOException {
        if(protocol == PROTOCOL_SSL) {
            serverSocket = createSslServerSocketFactory().createServerSocket(port, backlog, bindAddr);
        }else if (protocol == PROTOCOL_TCP) {
            serverSocket = new ServerSocket(port, backlog, bindAddr);
        }else {
            throw new IOException("error protocol type");
        }
	}
    /**
     * Blocks until a client connects. If setSoTimeout has set a non-zero delay, it throws
     * SocketTimeoutException once that delay passes.
     */
    public Socket accept() throws IOException{
        return serverSocket.accept();
    }
    /**
     * Also wakes a thread blocked in accept, which then gets a SocketException.
     */
    public void close() throws IOException{
        serverSocket.close();
    }
    public InetAddress getInetAddress() {
        return serverSocket.getInetAddress();
    }
    public int getLocalPort() {
        return serverSocket.getLocalPort();
    }
    public int getSoTimeout() throws IOException{
        return serverSocket.getSoTimeout();
    }
    /**
     * Timeout is in milliseconds, and 0 means accept waits forever.
     */
    public void setSoTimeout(int timeout) throws SocketException{
        serverSocket.setSoTimeout(timeout);
    }
    @Override
    public String toString() {
        return serverSocket.toString();
    }
	
	public void bind(SocketAddress localAddr) throws IOException{
		serverSocket.bind(localAddr);
	}
	public void bind(SocketAddress localAddr,int backlog) throws IOException {
		serverSocket.bind(localAddr,backlog);
	}
	public SocketAddress getLocalSocketAddress() {
		return serverSocket.getLocalSocketAddress();
	}
	public boolean isBound() {
		return serverSocket.isBound();
	}
	public boolean isClosed() {
		return serverSocket.isClosed();
	}
	/**
	 * Has effect only before bind, and lets a port still in TIME_WAIT be bound again.
	 */
	public void setReuseAddress(boolean on) throws SocketException {
		serverSocket.setReuseAddress(on);
	}
	public boolean getReuseAddress() throws SocketException{
		return serverSocket.getReuseAddress();
	}
	
	/**
	 * Must be set before bind for sizes above 64 KB to apply to accepted sockets.
	 */
	public void setReceiveBufferSize(int receiveSize) throws SocketException {
		serverSocket.setReceiveBufferSize(receiveSize);
	}
	public int getReceiveBufferSize() throws SocketException{
		return serverSocket.getReceiveBufferSize();
	}
	/**
	 * Null for PROTOCOL_TCP, because that socket is built directly rather than from a
	 * ServerSocketChannel.
	 */
	public ServerSocketChannel getChannel() {
		return serverSocket.getChannel();
	}
	/**
	 * Only the relative sizes of the three values matter, and the call has no effect once the
	 * socket is bound.
	 */
	public void setPerformancePreferences(int connectionTime,
			int latency,int bandwidth) {
		serverSocket.setPerformancePreferences(connectionTime,latency,bandwidth);
	}
	
    /**
     * Prints each checked failure from the TlsServerSocketFactory constructor, then rethrows it as
     * an IOException whose message holds the original exception's text, so the constructors above
     * declare only IOException.
     */
    private static SSLServerSocketFactory createSslServerSocketFactory() throws IOException {
        try {
            return new TlsServerSocketFactory();
        } catch (IOException e) {
            e.printStackTrace();
            throw new IOException("create SSLServerSocket failed,cause by " + e);
        } catch (CertificateException e) {
            e.printStackTrace();
            throw new IOException("create SSLServerSocket failed,cause by " + e);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            throw new IOException("create SSLServerSocket failed,cause by " + e);
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
            throw new IOException("create SSLServerSocket failed,cause by " + e);
        } catch (KeyStoreException e) {
            e.printStackTrace();
            throw new IOException("create SSLServerSocket failed,cause by " + e);
        } catch (KeyManagementException e) {
            e.printStackTrace();
            throw new IOException("create SSLServerSocket failed,cause by " + e);
        }
    }
}
