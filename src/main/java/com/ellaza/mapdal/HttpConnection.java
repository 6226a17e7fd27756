/*
 * Wraps one HttpURLConnection or HttpsURLConnection at a time for a caller that drives it step by
 * step. The steps run in this order: connect picks the connection by URL scheme, and sendRequest
 * sets method, timeouts and headers and connects. Then write and endWrite send a POST or PUT body,
 * getResponseHeader builds the raw header text, read pulls the body in chunks, and disconnect
 * releases it all. The instance fields carry state between steps: mIsHttps picks the connection,
 * mIsWritable gates write, and mIsGzip, set by getResponseHeader, decides whether read decodes
 * gzip, so the header must be fetched before the first read.
 */
package com.ellaza.mapdal;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

final class HttpConnection {
	private static final String TAG = "[HttpConnection]";
	/**
	 * Used for both the connect and the read timeout, in milliseconds.
	 */
	private static final int DEFAULT_TIMEOUT = 10000;
	
	private final Context mContext = NativeEnv.getContext();
	
	private HttpURLConnection mHttpConnection = null;
	private HttpsURLConnection mHttpsConnection;
	private String mRawResponseHeader = null;
	private BufferedOutputStream mBufferedOutputStream = null; 
	private BufferedInputStream mBufferedInputStream = null; 
	private String mUrl = null;
	private boolean mIsHttps = false;
	private boolean mIsGzip;
	private boolean mIsWritable;
	
	private boolean connect(String url) {
		// Reuse only logs the old URL; the previous connection objects are replaced here, not
		// disconnected.
		if (mUrl != null || mHttpsConnection != null || mHttpConnection != null) {
			Logger.d(TAG, "[connect] old url is " + mUrl);
		}
		
		boolean success;
		mUrl = url;
		
		// The https test comes first because every https URL also starts with "http". Any other
		// scheme, or a URL that fails to parse or open, returns false.
		if (url.startsWith("https")) 
		{
		    try {
		    	URL myUrl = new URL(url);
		    	mHttpsConnection = (HttpsURLConnection)myUrl.openConnection();
			 
			    success = true;
			    mIsHttps = true;
			} catch (Exception e) { 
				success = false;
			} 

		}
		else if (url.startsWith("http"))
		{
			try {
				URL myUrl = new URL(url);
				mHttpConnection = (HttpURLConnection)myUrl.openConnection();
	            success = true;
	            mIsHttps = false;
	        } catch (Exception e) {
	            success = false;
	        }
		}
		else
		{
			success = false;
		}
		
		// Clears the cached header text so getResponseHeader rebuilds it for this connection.
		mRawResponseHeader = null;
		
		return success;
	}
	
	private boolean sendHttpRequest(String cmd, String headers) {
		boolean success;
		
		if (mHttpConnection != null) {
			try {
				// Only the method name is upper-cased. The POST/PUT test below uses cmd as given,
				// so "post" sets method POST but leaves output off and makes write return -1.
				mHttpConnection.setRequestMethod(cmd.toUpperCase(Locale.getDefault()));
				
				mHttpConnection.setDoInput(true);
				
				if (cmd.equals("POST") || cmd.equals("PUT")) {
					mHttpConnection.setDoOutput(true);
					mIsWritable = true;
				} else {
					mHttpConnection.setDoOutput(false);
					mIsWritable = false;
				}
				
				mHttpConnection.setUseCaches(false);
				mHttpConnection.setConnectTimeout(DEFAULT_TIMEOUT);
				mHttpConnection.setReadTimeout(DEFAULT_TIMEOUT);
				
				// headers are "Name:Value" lines separated by CRLF
				if (headers != null && !TextUtils.isEmpty(headers)) {
					String[] items = headers.split("\r\n");
					for (String item : items) {
						// The split happens at the first colon, so "X-Tag:a:b" gives name "X-Tag"
						// and value "a:b". Whitespace is not trimmed, so "Accept: text/html" sends
						// a leading space, and lines without a colon are skipped.
						String[] pair = item.split(":", 2);
						if (pair.length == 2) {
							mHttpConnection.setRequestProperty(pair[0], pair[1]);
						}
					}
				}
				// Any failure, a timeout included, is caught and reported only as false.
				mHttpConnection.connect();
				success = true;
			} catch (Exception e) {
				success = false;
			}
		} else {
			success = false;
		}
		return success;
	}
	
	private boolean sendHttpsRequest(String cmd, String headers) {
		boolean success;
		
		if (mHttpsConnection != null) {
			try {
				mHttpsConnection.setRequestMethod(cmd.toUpperCase(Locale.getDefault()));
				
				mHttpsConnection.setDoInput(true);
				
				if (cmd.equals("POST") || cmd.equals("PUT")) {
					mHttpsConnection.setDoOutput(true);
					mIsWritable = true;
				} else {
					mHttpsConnection.setDoOutput(false);
					mIsWritable = false;
				}
				
				mHttpsConnection.setUseCaches(false);
				mHttpsConnection.setConnectTimeout(DEFAULT_TIMEOUT);
				mHttpsConnection.setReadTimeout(DEFAULT_TIMEOUT);
				
				// Same header parsing as the plain HTTP path.
				if (headers != null && !TextUtils.isEmpty(headers)) {
					String[] items = headers.split("\r\n");
					for (String item : items) {
						String[] pair = item.split(":", 2);
						if (pair.length == 2) {
							mHttpsConnection.setRequestProperty(pair[0], pair[1]);
						}
					}
				}
				mHttpsConnection.connect();
				success = true;
			} catch (Exception e) {
				success = false;
			}
		} else {
			success = false;
		}
		return success;
	}
	
	private boolean sendRequest(String cmd, String headers) {
		boolean success;
		
		// mIsHttps comes from the last successful connect, so the request goes to whichever
		// connection that call opened.
		if (mIsHttps) {
			success = sendHttpsRequest(cmd, headers);
		} else {
			success = sendHttpRequest(cmd, headers);
		}
		
		return success;
	}
	
	private int write(byte[] buffer) {
		int writen;
		// Refused with -1 unless sendRequest enabled output for POST or PUT.
		if (!mIsWritable) {
			writen = -1;
		} else {
			try {
				// The output stream is opened on the first write and reused. If the matching
				// connection is null, the stream stays null and the resulting exception yields -1.
				if (mBufferedOutputStream == null) {
					if (mIsHttps) {
						if (mHttpsConnection != null) {
							mBufferedOutputStream = new BufferedOutputStream(mHttpsConnection.getOutputStream());
						}
					} else {
						if (mHttpConnection != null) {
							mBufferedOutputStream = new BufferedOutputStream(mHttpConnection.getOutputStream());
						}
					}
				}
				mBufferedOutputStream.write(buffer);
				// BufferedOutputStream.write either takes every byte or throws, so the full length
				// is reported.
				writen = buffer.length;
			} catch (Exception e) {
				writen = -1;
			}
		}
		return writen; // 发送字节数
	}
	
	private boolean endWrite() { // 结束发送并将http请求头发出
		boolean success;
		if (mBufferedOutputStream != null) {
			try {
				// Flushing and closing ends the request body. The method returns false when no
				// write ever opened a stream, as for GET.
				mBufferedOutputStream.flush();
				mBufferedOutputStream.close();
				success = true;
			} catch (IOException e) {
				success = false;
			}
		} else {
			success = false;
		}
		return success;
	}
	
	private byte[] read(int size) {
		byte[] result = null;
		try {
			// The input stream is made on the first read and wrapped in GZIPInputStream if mIsGzip
			// is already set. Later changes to mIsGzip do not affect an open stream.
			if (mBufferedInputStream == null) {
				if (mIsHttps) {
					if (mHttpsConnection != null) {
						
						if (mIsGzip) {
							mBufferedInputStream = new BufferedInputStream(new GZIPInputStream(mHttpsConnection.getInputStream()));
						} else {
							mBufferedInputStream = new BufferedInputStream(mHttpsConnection.getInputStream());
						}
						
					}
				} else {
					if (mHttpConnection != null) {
						if (mIsGzip) {
							mBufferedInputStream = new BufferedInputStream(new GZIPInputStream(mHttpConnection.getInputStream()));
						} else {
							mBufferedInputStream = new BufferedInputStream(mHttpConnection.getInputStream());
						}
					}
				}
			}
			
			// Example: size 4096 with 1000 bytes available returns a 1000-byte copy, and a full
			// read returns the buffer itself. End of stream, or size 0, returns an empty array and
			// closes the stream. Any exception, including one from a null connection, returns
			// null.
			byte[] buffer = new byte[size];
			int len = mBufferedInputStream.read(buffer);
			if (len <= 0) {
				result = new byte[0];
				mBufferedInputStream.close();
			} else if (len < size) {
				result = new byte[len];
				System.arraycopy(buffer, 0, result, 0, len);
			} else {
				result = buffer;
			}
		} catch (Exception e) {
		}
		return result;
	}
	
	private void disconnect() {
		// The fields are cleared at once, so this instance is ready for a new connect while the
		// old connection closes on its own thread.
		if (Thread.currentThread().getId() == NativeEnv.getMainThreadId()) {
			// Disconnecting may block, so it is done off the main thread
			{
				new DisconnectThread(mUrl, mIsHttps ? mHttpsConnection : mHttpConnection).start();
				mHttpConnection = null;
				mHttpsConnection = null;
				mBufferedInputStream = null;
				mBufferedOutputStream = null;
				mUrl = null;
				mIsGzip = false;
			}
		} else {
			disconnectProcess();
		}
	}
	
	private void disconnectProcess() {
		// Only the connection picked by mIsHttps is closed. mIsHttps, mIsWritable and
		// mRawResponseHeader keep their values until the next connect or sendRequest.
		if (mIsHttps) {
			if (mHttpsConnection != null) {
				mHttpsConnection.disconnect();
				mHttpsConnection = null;
			}
		} else {
			if (mHttpConnection != null) {
				mHttpConnection.disconnect();
				mHttpConnection = null;
			}
		}
		
		mBufferedInputStream = null;
		mBufferedOutputStream = null;
		mUrl = null;
		mIsGzip = false;
	}
	
	/**
	 * Builds the header text once and caches it in mRawResponseHeader; later calls return the
	 * cache until connect clears it. Returns null when no connection is open or building throws.
	 */
	private String getResponseHeader() {
			if (mIsHttps) {
			if (mHttpsConnection != null) {

				try {
					if (mRawResponseHeader == null)
					{
						if (mHttpsConnection.getHeaderFields() != null) {
						Set<String> keySet = mHttpsConnection.getHeaderFields().keySet();
						boolean hasFirstLine = false;
						StringBuilder sb = new StringBuilder();
						
						for(Iterator<String> i = keySet.iterator(); i.hasNext(); ) { 
							String headerName = i.next();
							
							// HttpURLConnection lists the status line under a null key; it is
							// written without a name, and each other field as "Name:value" plus
							// CRLF, e.g. "HTTP/1.1 200 OK\r\nContent-Type:text/html\r\n".
							// getHeaderField gives one value per name.
							if (headerName == null) { // 针对第一行
								hasFirstLine = true;
								sb.append(mHttpsConnection.getHeaderField(headerName));
								sb.append("\r\n");
							} else {
								String headerValue = mHttpsConnection.getHeaderField(headerName);
								
								// The key match ignores case, so "content-encoding" in lower
								// case also sets mIsGzip.
								if (headerName.equalsIgnoreCase("Content-Encoding"))
								{
									mIsGzip = headerValue.contains("gzip");
								}
								
								sb.append(headerName);
								sb.append(":");
								sb.append(headerValue);
								sb.append("\r\n");
							}
							
							
						}
		
						// Without a null key, the status line comes from field 0. If that is null,
						// it is rebuilt from the response code and message, e.g. "HTTP/1.1 200
						// OK". If that throws too, a 404 Not Found line is put in front.
						if (!hasFirstLine) {
							String statusLine = mHttpsConnection.getHeaderField(0);
							if (statusLine != null) {
								mRawResponseHeader = statusLine + "\r\n" + sb.toString();
							} else {
								try {
									StringBuilder firstLine = new StringBuilder();
									firstLine.append("HTTP/1.1 ");
									firstLine.append(mHttpsConnection.getResponseCode());
									firstLine.append(" ");
									firstLine.append(mHttpsConnection.getResponseMessage());
									firstLine.append("\r\n");
									firstLine.append(sb.toString());
									mRawResponseHeader = firstLine.toString();
								} catch (IOException e) {
									sb.insert(0, "HTTP/1.1 404 Not Found\r\n");
									mRawResponseHeader = sb.toString();
									e.printStackTrace();
								}
							}
						} else {
							mRawResponseHeader = sb.toString();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}
		else
		{
			if (mHttpConnection != null) {
				try {
					
					if (mRawResponseHeader == null)
					{
				// Same construction as the HTTPS branch, against the plain connection.
				if (mHttpConnection.getHeaderFields() != null) {
				Set<String> keySet = mHttpConnection.getHeaderFields().keySet();
				boolean hasFirstLine = false;
				StringBuilder sb = new StringBuilder();
				
				for(Iterator<String> i = keySet.iterator(); i.hasNext(); ) { 
					String headerName = i.next();
					
					if (headerName == null) { // 针对第一行
						hasFirstLine = true;
						sb.append(mHttpConnection.getHeaderField(headerName));
						sb.append("\r\n");
					} else {
						String headerValue = mHttpConnection.getHeaderField(headerName);
						
						if (headerName.equalsIgnoreCase("Content-Encoding"))
						{
							mIsGzip = headerValue.contains("gzip");
						}
						
						sb.append(headerName);
						sb.append(":");
						sb.append(headerValue);
						sb.append("\r\n");
					}
					
					
				}
				
				if (!hasFirstLine) {
					String statusLine = mHttpConnection.getHeaderField(0);
					if (statusLine != null) {
						mRawResponseHeader = statusLine + "\r\n" + sb.toString();
					} else {
						try {
							StringBuilder firstLine = new StringBuilder();
							firstLine.append("HTTP/1.1 ");
							firstLine.append(mHttpConnection.getResponseCode());
							firstLine.append(" ");
							firstLine.append(mHttpConnection.getResponseMessage());
							firstLine.append("\r\n");
							firstLine.append(sb.toString());
							mRawResponseHeader = firstLine.toString();
						} catch (IOException e) {
							sb.insert(0, "HTTP/1.1 404 Not Found\r\n");
							mRawResponseHeader = sb.toString();
							e.printStackTrace();
						}
					}
				} else {
					mRawResponseHeader = sb.toString();
					}
				}
			}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
			return mRawResponseHeader;
		}
	
	/**
	 * Holds the connection to close; run() disconnects it on this thread and does nothing for a
	 * null connection.
	 */
	static class DisconnectThread extends Thread {
		private HttpURLConnection connection;
		public DisconnectThread(String url, HttpURLConnection connection) {
			this.url = url;
			this.connection = connection;
		}
		private String url = null;
		@Override
		public void run() {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
