package com.qj.qqjiapei;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Starts the API server stand-in (stubs/server/server.py) once per JVM on a free port and routes the app's HTTP
 * through it with the JVM's proxy properties (HTTPS ends at the stand-in, whose own certificate the JVM is made to
 * trust); the app's code stays unchanged. get("/sms") and get("/state") read
 * the stand-in's SMS outbox and state.
 */
public class ApiServer {
	private static Process process;
	private static int port;

	public static synchronized void start() {
		// Later calls return here, keeping the port and proxy settings of the first start.
		if (process != null) {
			return;
		}
		File dir = new File(System.getProperty("basedir", System.getProperty("user.dir")));
		File log = new File(dir, "target/api-server.log");
		log.getParentFile().mkdirs();
		try {
			// Port 0 lets the server choose a free port; it reports CERT and PORT lines on stdout,
			// while stderr goes to the log.
			process = new ProcessBuilder("python3", "stubs/server/server.py", "--port", "0").directory(dir)
					.redirectError(ProcessBuilder.Redirect.appendTo(log)).start();
			final BufferedReader out = new BufferedReader(
					new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
			String line;
			String cert = null;
			// Reads until the PORT line; the CERT line is expected before it.
			while ((line = out.readLine()) != null && !line.startsWith("PORT ")) {
				if (line.startsWith("CERT ")) {
					cert = line.substring(5).trim();
				}
			}
			// stdout closed without a PORT line, so the process ended before listening.
			if (line == null) {
				throw new IllegalStateException("API server stand-in did not start, see " + log);
			}
			port = Integer.parseInt(line.substring(5).trim());
			trust(cert);
			// Keeps reading stdout so the child never blocks on a full pipe.
			Thread drain = new Thread(() -> {
				try {
					while (out.readLine() != null) {
					}
				} catch (IOException e) {
				}
			});
			drain.setDaemon(true);
			drain.start();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		final Process p = process;
		// Kills the server when the JVM exits.
		Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		// Empty so that no host, localhost included, bypasses the proxy.
		System.setProperty("http.nonProxyHosts", "");
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(port));
	}

	/**
	 * Replaces the default socket factory for all later HttpsURLConnections, which then accept
	 * only this certificate.
	 */
	private static void trust(String certPath) throws IOException {
		try (InputStream in = new FileInputStream(certPath)) {
			KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
			// A new, empty in-memory store; load must be called before entries can be added.
			store.load(null, null);
			store.setCertificateEntry("api-stand-in", CertificateFactory.getInstance("X.509").generateCertificate(in));
			TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trust.init(store);
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(null, trust.getTrustManagers(), null);
			HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/** GET of a path of the stand-in, e.g. "/sms", "/sms?phone=13800000001", "/state"; the body as text. */
	public static String get(String path) {
		return request(path, null);
	}

	/** POST of a JSON body to an API path of the stand-in, e.g. "/Member/SignIn"; the answer as text. */
	public static String post(String path, String json) {
		return request(path, json);
	}

	private static String request(String path, String json) {
		start();
		try {
			// NO_PROXY sends these calls straight to the server instead of through the proxy
			// properties set in start.
			HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path)
					.openConnection(Proxy.NO_PROXY);
			// Writing a body makes HttpURLConnection send a POST; without one the request is a
			// GET.
			if (json != null) {
				conn.setDoOutput(true);
				conn.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
			}
			// getInputStream throws for status 400 and above, which surfaces here as
			// UncheckedIOException.
			try (InputStream in = conn.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
