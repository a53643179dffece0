// A small stand-in for the plug-in site's update service, on loopback only:
// GET /legacy/update.php?resource=ID answers the version given for ID, or "Invalid resource".
// Start: java stubs/update-server/UpdateServer.java PORT ID=VERSION ...

import com.sun.net.httpserver.HttpServer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class UpdateServer {
	public static void main(String[] args) throws Exception {
		Map<String, String> versions = new HashMap<>();
		for (int i = 1; i < args.length; i++) {
			String[] pair = args[i].split("=", 2);
			versions.put("resource=" + pair[0], pair[1]);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/legacy/update.php", exchange -> {
			byte[] body = versions.getOrDefault(exchange.getRequestURI().getQuery(), "Invalid resource").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}
}
