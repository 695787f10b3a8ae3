/*
 * Singleton that opens an HTTP GET connection and hands back the response body stream, which the
 * caller must close.
 */
package cn.ralvitor.ecalendarTv.manager;

import android.content.Context;

import cn.ralvitor.ecalendarTv.common.FormatParameters;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;

/**
 * 网络访问（HTTP GET）
 */
public class NetManagerApache {
	private static NetManagerApache instance = null;

	private NetManagerApache() {
	}

	public static NetManagerApache getInstance(Context ctx) {
		if (instance == null) {
			instance = new NetManagerApache();
		}
		return instance;
	}

	/**
	 * GET url，参数拼在查询串上，返回应答的内容流；失败或非2xx应答抛出 IOException
	 */
	public InputStream doGetAsInputstream(String url, Hashtable<String, String> params) throws IOException {
		if (params != null) {
			// Adds '?' only when the URL has none, then appends the formatted parameters.
			url = url + (url.contains("?") ? "" : "?") + FormatParameters.getParametersToString(params);
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		int code = conn.getResponseCode();
		// Any code outside 200–299, such as 404, first disconnects so the connection is not left
		// open, then throws with the code and URL.
		if (code < 200 || code >= 300) {
			conn.disconnect();
			throw new IOException("HTTP " + code + " " + url);
		}
		return conn.getInputStream();
	}
}
