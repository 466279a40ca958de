package com.qj.qqjiapei.net;

import android.content.Context;

import com.qj.qqjiapei.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// The app's small file cache in <cache dir>/ACache: one file a key, holding the expiry time and the text.
public class ACache {
	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
	}

	public static ACache get(Context ctx) {
		return new ACache(new File(ctx.getCacheDir(), "ACache"));
	}

	// Keeps value under key for saveTime seconds (0 or less: no expiry)
	public void put(String key, String value, int saveTime) {
		// Absolute expiry in ms. The 1000L keeps the product a long: 3600 s becomes now + 3 600
		// 000 ms.
		long expiry = saveTime > 0 ? System.currentTimeMillis() + saveTime * 1000L : 0;
		dir.mkdirs();
		try (OutputStream out = new FileOutputStream(fileOf(key))) {
			out.write((expiry + "\n" + value).getBytes("utf-8"));
		} catch (IOException e) {
			// Removes a possibly half-written file so a later read finds nothing rather than a cut
			// value.
			fileOf(key).delete();
		}
	}

	// The value kept under key, or null when there is none or it has expired
	public String getAsString(String key) {
		File file = fileOf(key);
		if (!file.isFile()) {
			return null;
		}
		String text;
		try (InputStream in = new FileInputStream(file)) {
			// Reads the whole file; the loop covers read() returning fewer bytes than asked.
			byte[] data = new byte[(int) file.length()];
			int off = 0;
			int n;
			while (off < data.length && (n = in.read(data, off, data.length - off)) != -1) {
				off += n;
			}
			text = new String(data, 0, off, "utf-8");
		} catch (IOException e) {
			return null;
		}
		int nl = text.indexOf('\n');
		long expiry = Long.parseLong(text.substring(0, nl));
		// Expiry 0 means kept forever; an expired file is deleted on its first read.
		if (expiry != 0 && System.currentTimeMillis() > expiry) {
			file.delete();
			return null;
		}
		return text.substring(nl + 1);
	}

	private File fileOf(String key) {
		// Hashing gives a fixed file name whatever the key holds (here a URL plus JSON).
		return new File(dir, StringUtils.md5(key));
	}

}
