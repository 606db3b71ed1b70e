package PribeNex;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * One HTTP request for HttpCommunicator, and also the response it hands the listener. Without
 * params it is a GET; with params it is a POST whose body is the params form-encoded in UTF-8.
 */
public final class Request {
	private static final String HEX = "0123456789ABCDEF";

	public String url;
	public String method;
	public ResponseListener listener;
	public long bytesReceived = 0;
	public String userMessage;
	public String error;
	public int errorCode;
	private Hashtable params;
	private byte[] responseData;

	public Request(String url, Hashtable params, ResponseListener listener) {
		this.url = url;
		this.params = params;
		this.listener = listener;
		method = params == null ? "GET" : "POST";
	}

	/**
	 * key=value pairs joined by '&', each part percent-encoded.
	 */
	public final byte[] getPostData() throws UnsupportedEncodingException {
		StringBuffer body = new StringBuffer();
		if (params != null) {
			Enumeration keys = params.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				if (body.length() > 0) {
					body.append('&');
				}
				encode(body, key);
				body.append('=');
				encode(body, (String) params.get(key));
			}
		}
		return body.toString().getBytes("UTF-8");
	}

	private static void encode(StringBuffer out, String text) throws UnsupportedEncodingException {
		byte[] bytes = text.getBytes("UTF-8");
		for (int i = 0; i < bytes.length; ++i) {
			int b = bytes[i] & 0xFF;
			if (b >= 'a' && b <= 'z' || b >= 'A' && b <= 'Z' || b >= '0' && b <= '9' || b == '-'
					|| b == '_' || b == '.' || b == '*') {
				out.append((char) b);
			} else {
				out.append('%').append(HEX.charAt(b >> 4)).append(HEX.charAt(b & 15));
			}
		}
	}

	public final void setResponseData(byte[] data) {
		responseData = data;
	}

	public final byte[] getResponseData() {
		return responseData;
	}
}
