package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the analytics collector (SdkUtil.HTTP_LAUNCHINFO and HTTP_DESTINATE, host 203.0.113.80:7090):
 * keeps every JSON body POSTed to its two paths and answers 200 with no body, or 500 while failing is set.
 */
public class AnalyticsCollector implements HttpHandler {
	public static final String LAUNCH_PATH = "/shm_video_interface/deviceCollectionService";
	public static final String DATA_PATH = "/shm_video_interface/dataCollectionService";

	public final List<String> launchBodies = new CopyOnWriteArrayList<String>();
	public final List<String> dataBodies = new CopyOnWriteArrayList<String>();
	public volatile boolean failing;

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		if (!failing) {
			(LAUNCH_PATH.equals(exchange.getRequestURI().getPath()) ? launchBodies : dataBodies).add(body);
		}
		exchange.sendResponseHeaders(failing ? 500 : 200, -1);
		exchange.close();
	}
}
