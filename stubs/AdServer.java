// A stand-in for the game's ad server, not the real one: a small HTTP server that serves the files of a
// folder by the request's path, whatever host the request names, so that the game reaches it as its
// HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT). It prints each path it serves.
// Run: java stubs/AdServer.java PORT FOLDER
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class AdServer
{
	public static void main(String[] args) throws Exception
	{
		Path root = Paths.get(args[1]).toAbsolutePath().normalize();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			Path file = root.resolve(path.substring(1)).normalize();
			if (Files.isRegularFile(file))
			{
				byte[] body = Files.readAllBytes(file);
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				System.out.println("200 " + path);
			}
			else
			{
				exchange.sendResponseHeaders(404, -1);
				System.out.println("404 " + path);
			}
			exchange.close();
		});
		server.start();
		System.out.println("serving " + root + " on port " + server.getAddress().getPort());
	}
}
