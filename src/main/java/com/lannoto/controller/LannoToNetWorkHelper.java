package com.lannoto.controller;

import com.lannoto.util.LannoToLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP calls of the SDK over HttpURLConnection. No method throws: a failed request gives null
 * (POST) or -1 (GET).
 */
public class LannoToNetWorkHelper {

	private final int timeout;

	public LannoToNetWorkHelper() {
		this(30000);
	}

	/** timeoutMs applies to connect and to read. */
	public LannoToNetWorkHelper(int timeoutMs) {
		this.timeout = timeoutMs;
	}

	/** POSTs the ad request JSON to url; the response body, or null on failure. */
	public String SendRequestAPI(String url, String json) {
		return post(url, json, "application/json; charset=utf-8");
	}

	/** POSTs body to url (the init request); the response body, or null on failure. */
	public String SendRequest(String url, String body) {
		return post(url, body, "application/json; charset=utf-8");
	}

	/** GETs url and returns the HTTP status code, or -1 when the request fails. */
	public int getStatusCodeByGetType(String url) {
		return getStatusCodeByGetType(url, null);
	}

	/** As getStatusCodeByGetType(url), sending ua as the User-Agent when it is not empty. */
	public int getStatusCodeByGetType(String url, String ua) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod("GET");
			if (ua != null && ua.length() > 0) {
				conn.setRequestProperty("User-Agent", ua);
			}
			int code = conn.getResponseCode();
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in != null) {
				readAll(in);
			}
			return code;
		} catch (Exception e) {
			LannoToLog.e("adslefee SDK", "GET " + url + " failed: " + e);
			return -1;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private String post(String url, String body, String contentType) {
		HttpURLConnection conn = null;
		try {
			byte[] data = (body == null ? "" : body).getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			int code = conn.getResponseCode();
			if (code / 100 != 2) {
				LannoToLog.e("adslefee SDK", "POST " + url + " status " + code);
				return null;
			}
			return readAll(conn.getInputStream());
		} catch (Exception e) {
			LannoToLog.e("adslefee SDK", "POST " + url + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String readAll(InputStream in) throws java.io.IOException {
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			return buf.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
