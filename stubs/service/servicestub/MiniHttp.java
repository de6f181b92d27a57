/*
 * Part of the stand-in for the utility's SOAP web service (UtilityWebServiceV4 / OnlineUtility),
 * used by the tests and by the README's "start" instructions. Not the real service.
 *
 * MiniHttp is a minimal HTTP/1.1 server on 127.0.0.1 (JDK sockets only). It exists because the
 * app posts to "http://host//UtilityWebServiceV4.asmx?WSDL" (note the double slash) and the JDK's
 * com.sun.net.httpserver.HttpServer parses such a target as an authority with an empty path and
 * answers 404 before any handler runs. Here the request target is passed on as sent.
 * Supports Content-Length and chunked bodies, "Expect: 100-continue" and keep-alive.
 */
package servicestub;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

final class MiniHttp {
	/** One request: method, target as sent (path and query), lower-case header names, body. */
	record Request(String method, String target, Map<String, String> headers, byte[] body) {
	}

	record Response(int status, String contentType, byte[] body) {
	}

	interface Handler {
		Response handle(Request r);
	}

	private final ServerSocket socket;
	private final Handler handler;
	private final ExecutorService pool;
	private final Set<Socket> open = ConcurrentHashMap.newKeySet();
	private volatile boolean closed;

	MiniHttp(Handler handler) throws IOException {
		this.handler = handler;
		this.socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		this.pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "utility-service-http");
			t.setDaemon(true);
			return t;
		});
		pool.execute(this::acceptLoop);
	}

	int port() {
		return socket.getLocalPort();
	}

	void stop() {
		closed = true;
		try {
			socket.close();
		} catch (IOException ignored) {
		}
		for (Socket s : open) {
			try {
				s.close();
			} catch (IOException ignored) {
			}
		}
		pool.shutdownNow();
	}

	private void acceptLoop() {
		while (!closed) {
			try {
				Socket s = socket.accept();
				open.add(s);
				try {
					pool.execute(() -> serve(s));
				} catch (RejectedExecutionException stopping) {
					s.close(); // accepted while stop() ran: the caller gets an error, not a 100 s wait
				}
			} catch (IOException e) {
				if (!closed) {
					e.printStackTrace();
				}
			}
		}
	}

	private void serve(Socket s) {
		try (s) {
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			while (!closed) {
				String line = readLine(in);
				if (line == null) {
					return;
				}
				if (line.isEmpty()) {
					continue; // tolerate a stray CRLF between requests
				}
				String[] parts = line.split(" ");
				if (parts.length < 3) {
					write(out, new Response(400, "text/plain", "bad request line".getBytes(StandardCharsets.UTF_8)), false);
					return;
				}
				Map<String, String> headers = new HashMap<>();
				for (String h; (h = readLine(in)) != null && !h.isEmpty();) {
					int c = h.indexOf(':');
					if (c > 0) {
						headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
					}
				}
				if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
					out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
					out.flush();
				}
				byte[] body;
				if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
					body = readChunked(in);
				} else {
					int n = Integer.parseInt(headers.getOrDefault("content-length", "0"));
					body = in.readNBytes(n);
				}
				boolean keepAlive = parts[2].equals("HTTP/1.1") && !"close".equalsIgnoreCase(headers.get("connection"));
				Response r;
				try {
					r = handler.handle(new Request(parts[0], parts[1], headers, body));
				} catch (RuntimeException e) {
					e.printStackTrace();
					r = new Response(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
				}
				write(out, r, keepAlive);
				if (!keepAlive) {
					return;
				}
			}
		} catch (IOException | RuntimeException e) {
			// the client went away or sent garbage: drop the connection
		} finally {
			open.remove(s);
		}
	}

	private static void write(OutputStream out, Response r, boolean keepAlive) throws IOException {
		String head = "HTTP/1.1 " + r.status() + " " + reason(r.status()) + "\r\n"
				+ "Content-Type: " + r.contentType() + "\r\n"
				+ "Content-Length: " + r.body().length + "\r\n"
				+ "Connection: " + (keepAlive ? "keep-alive" : "close") + "\r\n\r\n";
		out.write(head.getBytes(StandardCharsets.ISO_8859_1));
		out.write(r.body());
		out.flush();
	}

	private static String reason(int status) {
		switch (status) {
		case 200: return "OK";
		case 400: return "Bad Request";
		case 404: return "Not Found";
		case 405: return "Method Not Allowed";
		case 500: return "Internal Server Error";
		default: return "Status";
		}
	}

	/** A CRLF- or LF-terminated line, or null at end of stream. */
	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') {
				b.write(c);
			}
		}
		if (c == -1 && b.size() == 0) {
			return null;
		}
		return b.toString(StandardCharsets.ISO_8859_1);
	}

	private static byte[] readChunked(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		while (true) {
			String size = readLine(in);
			if (size == null) {
				break;
			}
			int semi = size.indexOf(';');
			int n = Integer.parseInt((semi < 0 ? size : size.substring(0, semi)).trim(), 16);
			if (n == 0) {
				for (String t; (t = readLine(in)) != null && !t.isEmpty();) {
					// trailers are ignored
				}
				break;
			}
			b.write(in.readNBytes(n));
			readLine(in);
		}
		return b.toByteArray();
	}
}
