package com.mobile.bizo;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowCamera;

/** The host's part for tests: Robolectric's cameras and frames, and a loopback HTTP server. */
public final class Host {

	private Host() {
	}

	/** Registers a back camera (id 0) and a front camera (id 1). */
	public static void addCameras() {
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
	}

	public static void addCamera(int id, int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		ShadowCamera.addCameraInfo(id, info);
	}

	/** An NV21 frame: a dark picture with a bright ellipse (the synthetic face) centred at (cx, cy). */
	public static byte[] ellipseNv21(int width, int height, int cx, int cy, int rx, int ry) {
		// NV21 holds width*height luma bytes, then interleaved VU at quarter resolution: 3/2 of
		// the pixel count, so 640x480 gives 460800 bytes.
		byte[] frame = new byte[width * height * 3 / 2];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// A pixel is inside the ellipse when dx² + dy² <= 1.
				double dx = (x - cx) / (double) rx;
				double dy = (y - cy) / (double) ry;
				frame[y * width + x] = (byte) (dx * dx + dy * dy <= 1 ? 230 : 20);
			}
		}
		for (int i = width * height; i < frame.length; i++) {
			// 128 is neutral chroma, so the frame carries brightness only.
			frame[i] = (byte) 128;
		}
		return frame;
	}

	/** The bytes of a PNG of the given size in one colour (a served icon, banner or image). */
	public static byte[] png(int width, int height, int color) {
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument has no effect.
		bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** Runs the main looper's due work and waits until the condition holds, at most timeoutMs. */
	public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			// The check comes after idling, so a condition met by posted work is seen at once. At
			// least one check runs even with a zero timeout.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			// Background threads need real time to run; the main looper advances only when idled
			// here.
			Thread.sleep(20);
		}
	}

	/** A loopback HTTP server answering each path with the given bytes and recording each request. */
	public static final class Server implements AutoCloseable {
		public final Map<String, byte[]> responses = new ConcurrentHashMap<String, byte[]>();
		/** "METHOD path" then the request body, one entry a request. */
		public final List<String> requests = new CopyOnWriteArrayList<String>();
		private final HttpServer server;
		private String previousHost;
		private String previousPort;

		public Server() throws IOException {
			// Port 0 picks a free port, and a backlog of 0 takes the system default.
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/", this::handle);
			server.start();
		}

		public String url(String path) {
			return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + path;
		}

		/** Sends every plain-HTTP request of this JVM here, so the code's own addresses arrive unchanged. */
		public Server asProxy() {
			// The previous values are saved so close() can restore them for later tests.
			previousHost = System.getProperty("http.proxyHost");
			previousPort = System.getProperty("http.proxyPort");
			// The default proxy selector reads these properties per connection, so only
			// connections opened after this go through the server.
			System.setProperty("http.proxyHost", server.getAddress().getAddress().getHostAddress());
			System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
			return this;
		}

		/** The recorded requests whose first line contains the text. */
		public long count(String text) {
			// Only the first line is matched, so text in a request body can't add to the count.
			return requests.stream().filter(r -> r.split("\n", 2)[0].contains(text)).count();
		}

		private void handle(HttpExchange exchange) throws IOException {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = exchange.getRequestBody()) {
				// The whole body is read before answering. InputStream.transferTo needs Java 9 or
				// later.
				in.transferTo(body);
			}
			String path = exchange.getRequestURI().getPath();
			// Records the full URI including any query, while responses are looked up by path
			// only.
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + "\n" + body.toString("UTF-8"));
			byte[] response = responses.get(path);
			// A length of -1 tells HttpServer there is no body, as for the 404.
			exchange.sendResponseHeaders(response == null ? 404 : 200, response == null ? -1 : response.length);
			try (OutputStream out = exchange.getResponseBody()) {
				if (response != null) {
					out.write(response);
				}
			}
		}

		@Override
		public void close() {
			restore("http.proxyHost", previousHost);
			restore("http.proxyPort", previousPort);
			// stop(0) doesn't wait for exchanges in progress.
			server.stop(0);
		}

		private static void restore(String key, String value) {
			// A property that was unset before asProxy is cleared again; setProperty rejects null.
			if (value == null) {
				System.clearProperty(key);
			} else {
				System.setProperty(key, value);
			}
		}
	}
}
