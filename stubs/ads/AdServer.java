import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the two ad servers that BioToolKit and OpenWeb ask
 * (www.helixlabs.example and www.labvendor.example): a plain HTTP server on
 * 127.0.0.1 that serves the files under stubs/ads by URL path, whatever the host.
 * Programs reach it as their proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT).
 * Start it from the repository root: java stubs/ads/AdServer.java 8080
 **/
public class AdServer
{
	public static void main(String[] args) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", new HttpHandler()
		{
			public void handle(HttpExchange ex) throws IOException
			{
				System.out.println(ex.getRequestURI());
				File f = new File("stubs/ads", ex.getRequestURI().getPath());
				if (f.isFile())
				{
					byte[] body = Files.readAllBytes(f.toPath());
					ex.getResponseHeaders().set("Content-Type", f.getName().endsWith(".txt") ? "text/plain" : "text/html");
					ex.sendResponseHeaders(200, body.length);
					ex.getResponseBody().write(body);
				}
				else
					ex.sendResponseHeaders(404, -1);
				ex.close();
			}
		});
		server.start();
	}
}
