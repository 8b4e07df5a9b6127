// Stand-in for the gallery site http://gallery.example and the ad server, which can't be had here: a
// loopback HTTP server over one folder. The app reaches it through the JVM's http.proxyHost and
// http.proxyPort settings, so its URLs stay as they are.
// - "/" and "/page/K/" answer gallery page K: its share of the folder's images, PER_PAGE a page, in
//   the markup MainActivity reads (the "entry-content" block, the current page and the Last link).
// - any other path answers the folder's file of that name: the images, and an ad section's settings
//   "<section>.json", which a run or a test writes there.
// Standalone: java -cp target/classes gallery.GalleryServer FOLDER PORT
package gallery;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GalleryServer implements Runnable {
	static final int PER_PAGE = 4;

	private final File folder;
	private final ServerSocket socket;

	public GalleryServer(File folder, int port) throws IOException {
		this.folder = folder;
		this.socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	/** Serves in a background thread, for a run inside another program. */
	public GalleryServer start() {
		Thread thread = new Thread(this, "gallery-server");
		thread.setDaemon(true);
		thread.start();
		return this;
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	public void close() throws IOException {
		socket.close();
	}

	public void run() {
		while (!socket.isClosed()) {
			try {
				final Socket client = socket.accept();
				new Thread(new Runnable() {
					public void run() {
						answer(client);
					}
				}).start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private void answer(Socket client) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
			String[] request = in.readLine().split(" ");
			String host = "localhost";
			String line;
			while ((line = in.readLine()) != null && !line.isEmpty()) {
				if (line.toLowerCase().startsWith("host:")) {
					host = line.substring(5).trim();
				}
			}
			// A proxied request names the whole URL: keep only its path.
			String path = request[1].replaceFirst("^http://[^/]*", "");
			OutputStream out = client.getOutputStream();
			if (path.isEmpty() || path.equals("/")) {
				reply(out, "200 OK", "text/html", page(host, 1));
			} else if (path.matches("/page/\\d+/?")) {
				reply(out, "200 OK", "text/html", page(host, Integer.parseInt(path.replaceAll("\\D", ""))));
			} else {
				File file = new File(folder, path.substring(1));
				if (file.isFile()) {
					reply(out, "200 OK", path.endsWith(".json") ? "application/json" : "image/*", Files.readAllBytes(file.toPath()));
				} else {
					reply(out, "404 Not Found", "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				}
			}
			client.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private List<String> images() {
		List<String> names = new ArrayList<String>();
		String[] all = folder.list();
		Arrays.sort(all);
		for (String name : all) {
			if (name.toLowerCase().matches(".*\\.(png|jpe?g|gif)")) {
				names.add(name);
			}
		}
		return names;
	}

	private byte[] page(String host, int number) {
		List<String> images = images();
		int last = Math.max(1, (images.size() + PER_PAGE - 1) / PER_PAGE);
		StringBuilder html = new StringBuilder("<html><body>\n<div class=\"entry-content\">\n");
		for (int i = (number - 1) * PER_PAGE; i >= 0 && i < Math.min(images.size(), number * PER_PAGE); i++) {
			html.append("<p><img src=\"http://").append(host).append('/').append(images.get(i)).append("\" alt=\"image\"></p>\n");
		}
		html.append("<div class=\"pagination\"><span class='current'>").append(number).append("</span> <a class=\"last\" href=\"http://")
				.append(host).append("/page/").append(last).append("/\">Last</a></div>\n</div>\n</body></html>\n");
		return html.toString().getBytes(StandardCharsets.UTF_8);
	}

	private static void reply(OutputStream out, String status, String type, byte[] body) throws IOException {
		out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
				+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		out.write(body);
		out.flush();
	}

	public static void main(String[] args) throws IOException {
		GalleryServer server = new GalleryServer(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("Serving " + args[0] + " on port " + server.getPort() + " (set http.proxyHost=localhost http.proxyPort="
				+ server.getPort() + ")");
		server.run();
	}
}
