/*
 * Sends one HttpRequest over HttpURLConnection and returns the whole response body as bytes;
 * HttpCommunication.exchange posts its frames through it and CpUploadFeeInfo sends its GET report
 * with it. When the request's debug flag is on, the URL and status code are collected in its log
 * and printed as the call ends, whether it returned or threw. isAllRetry is a shared static flag
 * that both communication classes clear once the server answers the confer message.
 */
package com.obreno.wawapak.communication;

import com.obreno.wawapak.game.lord.util.LogUitl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;

/**
 * HTTP 连接助手：发出一个 HttpRequest，返回应答体。
 * isAllRetry 记录通讯是否已经换过一次连接方式（见 AbstractCommunication.switchConnec），连接成功后复位。
 */
public class ConnectorHelper {

	private static final String Tag = "ConnectorHelper";
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	public static boolean isAllRetry;

	/**
	 * 发送请求，返回应答体；连接失败或应答码不是 2xx 时抛出 IOException。
	 */
	public static byte[] sendHttpRequest(HttpRequest req) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(req.url).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod(req.method);
			if (req.headers != null) {
				for (Enumeration e = req.headers.keys(); e.hasMoreElements();) {
					Object key = e.nextElement();
					conn.setRequestProperty(key.toString(), req.headers.get(key).toString());
				}
			}
			byte[] body = null;
			// A byte[] body is sent as is; any other non-null object is sent as the UTF-8 bytes of
			// its toString().
			if (req.body instanceof byte[]) {
				body = (byte[]) req.body;
			} else if (req.body != null) {
				body = req.body.toString().getBytes("UTF-8");
			}
			// The body is written only for POST, so a GET given a body sends none.
			if (body != null && "POST".equalsIgnoreCase(req.method)) {
				conn.setDoOutput(true);
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = conn.getResponseCode();
			req.append("url=" + req.url + ",code=" + code + "\n");
			// Integer division keeps the hundreds digit, so 204 passes while 301 or 404 throws.
			if (code / 100 != 2) {
				throw new IOException("HTTP " + code + " " + req.url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int n;
			while ((n = in.read(b)) > 0) {
				data.write(b, 0, n);
			}
			in.close();
			return data.toByteArray();
		} finally {
			conn.disconnect();
			if (req.debug) {
				LogUitl.i(Tag, req.log.toString());
			}
		}
	}
}
