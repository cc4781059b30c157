/*
 * Wraps an Apache HttpClient behind a small facade: newInstance builds and configures it, execute
 * passes each request straight through, and close shuts it down. Bodies are handled as whole byte
 * arrays. readAll drains a stream, getEntity and getCompressedEntity wrap those bytes as UTF-8 XML
 * request entities, and modifyRequestToAcceptGzipResponse with getUngzippedContent does by hand
 * the gzip work the client is built not to do.
 */
package com.norneno.tiny.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

/**
 * The app's HTTP client over httpclient 4.5: one shared client with a pooled connection manager,
 * 60 second timeouts, no redirects and no automatic decompression (gzip is asked for and unzipped
 * by the callers through the static helpers). Only the http scheme is registered: httpclient's SSL
 * socket factory does not load next to the framework's own older org.apache.http.conn.ssl classes.
 */
public final class AndroidHttpClient {
	/**
	 * Milliseconds, used for both the connect timeout and the socket read timeout: 60 * 1000 =
	 * 60000 ms, one minute.
	 */
	private static final int SOCKET_OPERATION_TIMEOUT = 60 * 1000;

	private final CloseableHttpClient delegate;
	private final HttpParams params = new BasicHttpParams();

	private AndroidHttpClient(CloseableHttpClient delegate) {
		this.delegate = delegate;
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		RequestConfig config = RequestConfig.custom()
				.setConnectTimeout(SOCKET_OPERATION_TIMEOUT)
				.setSocketTimeout(SOCKET_OPERATION_TIMEOUT)
				.setRedirectsEnabled(false).build();
		PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory>create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
		// The total and per-route limits are equal, so requests to a single host can take all 20
		// pooled connections.
		manager.setMaxTotal(20);
		manager.setDefaultMaxPerRoute(20);
		// setUserAgent sets the User-Agent header that the client sends on every request.
		return new AndroidHttpClient(HttpClientBuilder.create().setUserAgent(userAgent)
				.setConnectionManager(manager).setDefaultRequestConfig(config)
				.disableContentCompression().build());
	}

	public HttpParams getParams() {
		return params;
	}

	/**
	 * Redirects are off, so a 3xx answer comes back as it is; the caller reads and releases the
	 * returned response's entity.
	 */
	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return delegate.execute(request);
	}

	/**
	 * An IOException from closing is printed and swallowed, so close never throws to its caller.
	 */
	public void close() {
		try {
			delegate.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * addHeader appends rather than replaces, so calling this twice on one request sends two
	 * Accept-Encoding headers.
	 */
	public static void modifyRequestToAcceptGzipResponse(HttpRequest request) {
		request.addHeader("Accept-Encoding", "gzip");
	}

	/**
	 * The stream's bytes gzipped, with Content-Encoding gzip.
	 */
	public static AbstractHttpEntity getCompressedEntity(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		GZIPOutputStream zos = new GZIPOutputStream(bos);
		zos.write(readAll(in));
		// close writes the gzip trailer, so bos must be read only after this line or the
		// compressed data would be cut short.
		zos.close();
		ByteArrayEntity entity = new ByteArrayEntity(bos.toByteArray());
		entity.setContentType("text/xml; charset=utf-8");
		entity.setContentEncoding("gzip");
		return entity;
	}

	/**
	 * Same entity as getCompressedEntity, but with the bytes as read and no Content-Encoding; the
	 * whole stream is held in memory.
	 */
	public static AbstractHttpEntity getEntity(InputStream in) throws IOException {
		ByteArrayEntity entity = new ByteArrayEntity(readAll(in));
		entity.setContentType("text/xml; charset=utf-8");
		return entity;
	}

	/**
	 * The entity's content, unzipped when its Content-Encoding is gzip.
	 */
	public static InputStream getUngzippedContent(HttpEntity entity) throws IOException {
		InputStream in = entity.getContent();
		Header header = entity.getContentEncoding();
		// The check uses contains rather than equals, so a value such as x-gzip also unzips; a
		// null content stream comes back as null.
		if (in != null && header != null && header.getValue().contains("gzip")) {
			in = new GZIPInputStream(in);
		}
		return in;
	}

	/**
	 * Reads in 4096-byte chunks until read returns -1; an empty stream gives a zero-length array.
	 * The stream is left open for the caller.
	 */
	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bos.write(buffer, 0, n);
		}
		return bos.toByteArray();
	}
}
