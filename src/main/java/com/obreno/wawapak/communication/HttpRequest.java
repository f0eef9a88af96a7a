/*
 * Holds one request for ConnectorHelper.sendHttpRequest, which reads the package-private fields
 * directly.
 */
package com.obreno.wawapak.communication;

import java.util.Hashtable;

/**
 * 一次 HTTP 请求的内容：地址、方法（GET/POST）、请求体（byte[] 或字符串）和请求头，
 * 由 ConnectorHelper.sendHttpRequest 发出。打开调试后 append 的文字记成日志，请求结束时打印。
 */
public class HttpRequest {

	final String url;
	final String method;
	final Object body;
	final Hashtable headers;
	boolean debug;
	final StringBuffer log = new StringBuffer();

	public HttpRequest(String url, String method, Object body, Hashtable headers) {
		this.url = url;
		// A null method falls back to GET.
		this.method = method == null ? "GET" : method;
		this.body = body;
		this.headers = headers;
	}

	public String getURL() {
		return url;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	/**
	 * Text is kept only if debug was already on at the time of the call, so setDebug has to come
	 * before sending; it returns this for chaining.
	 */
	public HttpRequest append(String text) {
		if (debug) {
			log.append(text);
		}
		return this;
	}
}
