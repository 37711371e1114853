/*
 * Posts a string body to a URL and returns the response body text.
 */
package com.adsdk.core.common.ads.util;

import com.app.net.HttpClient;

public class HttpUtil {
	/**
	 * POST请求，返回响应内容
	 */
	public static String post(String url, String body) {
		return HttpClient.post(new HttpClient.HttpRequest(url, null, body.getBytes())).body;
	}
}
