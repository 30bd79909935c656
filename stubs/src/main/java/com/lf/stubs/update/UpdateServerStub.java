package com.lf.stubs.update;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the program's update server, for runs on this machine: it answers every GET on
 * localhost with the content of a file it is given (one line per available update). Point the
 * setting digester.update.url at it, e.g. -Ddigester.update.url=http://localhost:8765/updates
 */
public final class UpdateServerStub {

	private final HttpServer server;

	/**
	 * Starts a server on localhost.
	 *
	 * @param port The port, or 0 for a free one.
	 * @param file The file whose content is the answer; it is read at every request.
	 * @throws IOException if the port cannot be opened.
	 */
	public UpdateServerStub(int port, final Path file) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			byte[] body = Files.readAllBytes(file);
			exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try(OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			} /* end of try-with-resources */
		});
		server.start();
	}

	/**
	 * Gets the port the server listens on.
	 *
	 * @return The port.
	 */
	public int getPort() {
		return server.getAddress().getPort();
	}

	/**
	 * Stops the server.
	 */
	public void stop() {
		server.stop(0);
	}

	/**
	 * Runs the server until the process ends.
	 *
	 * @param args The port and the file.
	 * @throws IOException if the port cannot be opened.
	 */
	public static void main(String[] args) throws IOException {
		UpdateServerStub stub = new UpdateServerStub(Integer.parseInt(args[0]), Paths.get(args[1]));
		System.out.println("Update server stand-in on http://localhost:" + stub.getPort() + "/");
	}

}
