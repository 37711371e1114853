/*
 * Builds the SDK server endpoint URLs by adding fixed paths to a base address taken from the
 * system property nov.server.
 */
package com.urlnov;

/**
 * SDK服务器的接口地址，服务器地址取自系统属性nov.server，默认本机.
 */
public class ConfigNov {

	private static ConfigNov instance = null;

	public static ConfigNov getInstance() {
		if (instance == null)
			instance = new ConfigNov();
		return instance;
	}

	private String getServer() {
		// The property is read on every call, so a change applies to every later URL.
		return System.getProperty("nov.server", "http://127.0.0.1:8080");
	}

	public String getURL_PAY_LOG() {
		return getServer() + "/pay/log";
	}

	public String getURL_PAY_STAT() {
		return getServer() + "/pay/stat";
	}

	public String getUNITY_AD_REPORT() {
		return getServer() + "/ad/report";
	}
}
