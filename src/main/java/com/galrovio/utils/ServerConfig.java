package com.galrovio.utils;

/**
 * The server root: one setting, read under every name the code uses. The system property
 * "galrovio.server" points it at a server (unset: http://127.0.0.1:8080/app/); the root ends in
 * "/", and endpoints are "client/&lt;name&gt;" below it.
 */
public class ServerConfig {

	public static String baseUrl = root();
	public static String BASE_URL = baseUrl;
	public static String serverUrl = baseUrl;
	public static String SERVER_PATH = baseUrl;
	public static String IMAGE_BASE_URL = baseUrl;
	public static String imageBaseUrl = baseUrl;
	public static String IMAGE_URL = baseUrl;
	public static String imageUrlPrefix = baseUrl;

	private static String root() {
		String root = System.getProperty("galrovio.server", "http://127.0.0.1:8080/app/");
		return root.endsWith("/") ? root : root + "/";
	}
}
