// Stand-in for the vendor's web server (map pictures, update description): a plain JDK HTTP
// server that serves GET <path> as the file root/<path>, also when the request line carries an
// absolute URL as it does through a proxy (-Dhttp.proxyHost/-Dhttp.proxyPort pointing here).
package standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class WebServer {
	public static HttpServer start(final File root, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				// getPath() is the path alone, for "/x" and "http://host/x" alike
				File f = new File(root, ex.getRequestURI().getPath());
				boolean inside = f.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator);
				byte[] body = inside && f.isFile() ? Files.readAllBytes(f.toPath()) : null;
				ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
				if (body != null)
					try (OutputStream out = ex.getResponseBody()) {
						out.write(body);
					}
				ex.close();
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer s = start(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("serving " + args[0] + " on port " + s.getAddress().getPort());
	}
}
