/*
 * Stream helpers for HTTP exchanges. One reads a response body into a string, one writes a JSON
 * body, and one writes a multipart form holding a JSON field and a file. All text is UTF-8. Each
 * writer closes the stream it writes to, so it must be the last write on that connection.
 */
package com.qj.qqjiapei.net;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.UUID;

public class CommHelper {

	/**
	 * Joins lines without their line breaks, so multi-line input comes back as one line, and empty
	 * input gives "". Closing the reader also closes the given stream.
	 */
	public static String getResult(InputStream in) throws IOException {

		InputStreamReader isReader = null;
		
		try {
			isReader = new InputStreamReader(in,"utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		BufferedReader bufReader = new BufferedReader(isReader);
		String data = "";
		while (true) {
			String line = bufReader.readLine();
			if (line == null) {
				break;
			}
			data += line;
		}
		bufReader.close();
		return data;
	}

	/**
	 * Closing the DataOutputStream also closes outStream.
	 */
	public static void setArgument(OutputStream outStream, String strJson) throws IOException {
		DataOutputStream out = new DataOutputStream(outStream);
		byte[] content = strJson.getBytes("utf-8");
		out.write(content, 0, content.length);
		out.flush();
		out.close();
	}
	
	public static void setArgument(HttpURLConnection conn, String strJson, String filepath) throws IOException {
		String ENCORDING = "UTF-8";
		String boundary = "------------------------7db1c5238";
		// The random UUID makes it unlikely that the boundary appears inside the JSON or the file
		// bytes.
		boundary += UUID.randomUUID().toString();
		File file = new File(filepath);
		
		// Part order: the JSON as field "param", then the headers of field "file", after which the
		// raw file bytes follow.
		byte[] head = ("--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"param\"\r\n\r\n" 
					+ strJson + "\r\n"
					+ "--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"file\"; filename=\""
					+ file.getName() + "\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n")
					.getBytes(ENCORDING);
		// A CRLF ends the file bytes, then the boundary with a trailing "--" closes the form.
		byte[] after = ("\r\n--" + boundary + "--\r\n").getBytes(ENCORDING);
		
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		// The length is computed before writing, as head bytes + file size + trailer bytes. For
		// example, 200 + 1000 + 60 = 1260, so the file must not change size before it is copied.
		conn.setRequestProperty("Content-Length", "" + (head.length + file.length() + after.length));
		
		OutputStream out = conn.getOutputStream();
		FileInputStream fis = new FileInputStream(file);
		try {
			out.write(head);

			// Copies the file in 5 KB chunks, so the whole file is never held in memory.
			byte[] buf = new byte[1024 * 5];
			int len;
			while((len = fis.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.write(after);
		} finally {
			fis.close();
			out.close();
		}
	}

}
