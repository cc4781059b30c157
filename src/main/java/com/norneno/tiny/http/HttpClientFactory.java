/*
 * Keeps one lazily created AndroidHttpClient behind a synchronized singleton. getHttpClient
 * creates the client or reuses the one stored under a fixed key. updateHeader sets a sessionID
 * parameter on that client. close shuts the client and clears the singleton, so the next get
 * builds a new factory and client.
 */
package com.norneno.tiny.http;

import java.util.WeakHashMap;

public class HttpClientFactory {
	private static HttpClientFactory mInstance;
	private WeakHashMap<String, AndroidHttpClient> mHttpClientMap;

	private HttpClientFactory() {
		synchronized (HttpClientFactory.this) {
			mHttpClientMap = new WeakHashMap<String, AndroidHttpClient>(1);
		}
	}

	public static synchronized HttpClientFactory get() {
		if (mInstance == null) {
			mInstance = new HttpClientFactory();
		}
		return mInstance;
	}

	public synchronized AndroidHttpClient getHttpClient() {
		AndroidHttpClient client = mHttpClientMap.get(clientKey);
		if (client == null) {
			client = AndroidHttpClient.newInstance("Mozilla/4.5");
			mHttpClientMap.put(clientKey, client);
		}

		return client;

	}

	public void updateHeader(String sessionID) {
		AndroidHttpClient client = mHttpClientMap.get(clientKey);
		// Does nothing before getHttpClient has created a client, so the parameter is set only
		// once a client exists.
		if (client != null) {
			client.getParams().setParameter("sessionID", sessionID);
		}
	}

	private static String clientKey = "wht";

	public synchronized void close() {
		if (mHttpClientMap.containsKey(clientKey)) {
			AndroidHttpClient client = mHttpClientMap.get(clientKey);
			if (client != null) {
				client.close();
			}
		}
		mHttpClientMap.clear();
		mInstance = null;
	}

}
