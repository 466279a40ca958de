package com.qj.qqjiapei.net;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

// The app's small file cache in <cache dir>/ACache: one file a key, holding the expiry time and the text.
public class ACache {
	private static final Map<String, ACache> instances = new HashMap<String, ACache>();

	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
	}

	public static ACache get(Context ctx) {
		File dir = new File(ctx.getCacheDir(), "ACache");
		synchronized (instances) {
			ACache cache = instances.get(dir.getAbsolutePath());
			if (cache == null) {
				cache = new ACache(dir);
				instances.put(dir.getAbsolutePath(), cache);
			}
			return cache;
		}
	}

	// Keeps value under key for saveTime seconds (0 or less: no expiry)
	public synchronized void put(String key, String value, int saveTime) {
		long expiry = saveTime > 0 ? System.currentTimeMillis() + saveTime * 1000L : 0;
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return;
		}
		File file = fileOf(key);
		File tmp = new File(dir, file.getName() + ".tmp");
		OutputStream out = null;
		try {
			out = new FileOutputStream(tmp);
			out.write((expiry + "\n" + value).getBytes("utf-8"));
			out.close();
			out = null;
			if (!tmp.renameTo(file)) {
				tmp.delete();
			}
		} catch (IOException e) {
			tmp.delete();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	// The value kept under key, or null when there is none or it has expired
	public synchronized String getAsString(String key) {
		File file = fileOf(key);
		if (!file.isFile()) {
			return null;
		}
		String text;
		try {
			text = read(file);
		} catch (IOException e) {
			return null;
		}
		int nl = text.indexOf('\n');
		long expiry;
		try {
			expiry = Long.parseLong(text.substring(0, nl < 0 ? text.length() : nl));
		} catch (NumberFormatException e) {
			file.delete();
			return null;
		}
		if (nl < 0 || (expiry != 0 && System.currentTimeMillis() > expiry)) {
			file.delete();
			return null;
		}
		return text.substring(nl + 1);
	}

	private File fileOf(String key) {
		return new File(dir, md5(key));
	}

	private static String read(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			byte[] data = new byte[(int) file.length()];
			int off = 0;
			int n;
			while (off < data.length && (n = in.read(data, off, data.length - off)) != -1) {
				off += n;
			}
			return new String(data, 0, off, "utf-8");
		} finally {
			in.close();
		}
	}

	private static String md5(String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("utf-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return String.valueOf(key.hashCode());
		} catch (IOException e) {
			return String.valueOf(key.hashCode());
		}
	}

}
