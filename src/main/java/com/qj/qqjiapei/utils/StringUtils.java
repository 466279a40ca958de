/*
 * Static string helpers with no shared state: trimming, null and blank checks, query-string
 * building and parsing, stream reading, regex lookup, file-name extraction, number formatting and
 * MD5 hashing. The two query builders and the three trim methods share one path: each builder
 * appends a separator after every item and calls rtrim to drop the last one. parseQueryString uses
 * the same "=" and "&" constants as the map-based builder, so it can read that builder's output
 * back. Most methods expect non-null input.
 */
package com.qj.qqjiapei.utils;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;

public class StringUtils {
	private static final String TAG = StringUtils.class.getSimpleName();
	public static final String EQ = "=";
	public static final String AND = "&";
	public static final String COMMA = ",";
	public static final String COLON = ":";
	public static final String AT = "@";
	
	
	/**
	 * Removes at most one trimStr from each end, e.g. trim("&&a&", "&") gives "&a"; when trimStr
	 * is null or empty it trims whitespace instead, and string must not be null.
	 */
	public static String trim(String string, String trimStr) {
		if (!isNullOrEmpty(trimStr)) {
			if (string.startsWith(trimStr)) {
				string = string.substring(string.indexOf(trimStr)
						+ trimStr.length());
			}
			if (string.endsWith(trimStr)) {
				string = string.substring(0, string.lastIndexOf(trimStr));
			}

		} else {
			string = string.trim();
		}
		return string;
	}

	/**
	 * 去除字符串左端的trimStr字符串
	 */
	public static String ltrim(String string, String trimStr) {
		if (!isNullOrEmpty(trimStr)) {
			if (string.startsWith(trimStr)) {
				string = string.substring(string.indexOf(trimStr)
						+ trimStr.length());
			}

		} else {
			string = string.trim();
		}
		return string;
	}

	/**
	 * 去除字符串右端的trimStr字符串
	 */
	public static String rtrim(String string, String trimStr) {
		if (!isNullOrEmpty(trimStr)) {
			if (string.endsWith(trimStr)) {
				string = string.substring(0, string.lastIndexOf(trimStr));
			}

		} else {
			string = string.trim();
		}
		return string;
	}

	public static boolean isNullOrEmptyOrSpace(String string) {
		return null == string || "".equals(string.trim());
	}

	public static boolean isNullOrEmpty(String string) {
		return null == string || "".equals(string);
	}
	
	public static Boolean isNull(String string){
		return string == null ? true:false;
	}
	/**
	 * Throws NullPointerException on null, so call isNull first; whitespace-only strings count as
	 * empty.
	 */
	public static Boolean isEmpty(String string){
		
		return string.trim().equals("")?true:false;
	
	}

	/**
	 * Reads until read returns -1 and decodes each chunk of up to 4096 bytes with the platform
	 * default charset; returns null on IOException and does not close the stream, which stays with
	 * the caller.
	 */
	public static String inputStream2String(InputStream inputStream) {
		try {
			StringBuffer stringBuffer = new StringBuffer();
			byte[] buf = new byte[4096];
			int count = 0;
			do {
				count = inputStream.read(buf);
				if (count != -1) {
					stringBuffer.append(new String(buf, 0, count));
				}
			} while (count != -1);

			return stringBuffer.toString();
		} catch (IOException e) {
			LogUtils.e(TAG, "Unable to inputStream2String", e);
		}
		return null;
	}

	/**
	 * Builds "key=value&" for each entry in keySet order, then rtrim drops the final "&", e.g.
	 * {a=1, b=2} gives "a=1&b=2"; values are not URL-encoded and an empty map gives "".
	 */
	public static String buildQueryString(Map<String, String> map) {
		StringBuffer buffer = new StringBuffer();
		for (String key : map.keySet()) {
			buffer.append(key + EQ + map.get(key) + AND);
		}
		return rtrim(buffer.toString(), AND);
	}

	/**
	 * Uses ":" and "," instead of "=" and "&", e.g. pairs (a,1),(b,2) give "a:1,b:2".
	 */
	public static String buildQueryString(List<NameValuePair> nameValuePairs) {
		StringBuffer buffer = new StringBuffer();
		for (NameValuePair nameValuePair : nameValuePairs) {
			buffer.append(nameValuePair.getName() + ":"
					+ nameValuePair.getValue() + ",");
		}
		return rtrim(buffer.toString(), ",");
	}

	public static Map<String, String> parseQueryString(String query) {
		Map<String, String> result = new HashMap<String, String>();
		if (isNullOrEmptyOrSpace(query)) {
			return result;
		}

		// StringTokenizer skips empty tokens, so "a=1&&b=2" yields two entries; the value keeps
		// everything after the first "=", e.g. "k=a=b" maps k to "a=b".
		StringTokenizer tokenizer = new StringTokenizer(query, AND);
		while (tokenizer.hasMoreTokens()) {
			String str = tokenizer.nextToken();
			// A token without "=" is kept as a key with an empty value; a repeated key keeps the
			// last value.
			int eq = str.indexOf(EQ);
			String key = eq < 0 ? str : str.substring(0, eq);
			String value = eq < 0 ? "" : str.substring(eq + 1);
			result.put(key, value);
		}
		return result;
	}

	/**
	 * Wraps every element, e.g. ["x","y"] with "<" and ">" gives "<x><y>"; an empty list gives "".
	 */
	public static String concat(List<String> strings, String prefix,
			String suffix) {
		StringBuffer stringBuffer = new StringBuffer();
		for (String string : strings) {
			stringBuffer.append(prefix + string + suffix);
		}

		return stringBuffer.toString();
	}

	/**
	 * Draws each character from 36 lowercase letters and digits; a length of 0 or less gives "".
	 */
	public static String getRandomString(int length) { // length表示生成字符串的长度
		String base = "abcdefghijklmnopqrstuvwxyz0123456789";
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++) {
			int number = random.nextInt(base.length());
			sb.append(base.charAt(number));
		}
		return sb.toString();
	}

	public static List<String> convertList(String[] array) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < array.length; i++) {
			list.add(array[i]);
		}
		return list;
	}

	/**
	 * Splits content on whitespace and returns the first match inside the first token that
	 * matches, or null, so a match can never span whitespace.
	 */
	public static String getByRegex(String pattern, String content) {
		StringTokenizer tkn = new StringTokenizer(content);
		String result = null;
		while (tkn.hasMoreElements()) {
			String str = (String) tkn.nextElement();
			Pattern p = Pattern.compile(pattern);
			Matcher m = p.matcher(str);
			if (m.find()) {
				result = m.group();
				break;
			}
		}
		return result;
	}

	public static String getExtensionFromUrl(String url) {
		return MimeTypeMap.getFileExtensionFromUrl(url);
	}

	/**
	 * If the path contains any backslash, it splits on the last backslash; otherwise it splits on
	 * the last "/". A path with no separator comes back whole, and null or empty input returns
	 * "noname".
	 */
	public static String getFileNameFromPath(String noNameFilePath) {
		if (TextUtils.isEmpty(noNameFilePath)) {
			return "noname";
		}
		if (noNameFilePath.contains("\\")) {
			return noNameFilePath.substring(noNameFilePath.lastIndexOf('\\') + 1);
		} else {
			return noNameFilePath.substring(noNameFilePath.lastIndexOf('/') + 1);
		}
	}

	/**
	 * Keeps any query part, e.g. ".../a.apk?x=1" gives "a.apk?x=1".
	 */
	public static String getFileNameFromUrl(String noNameUrl) {
		if (TextUtils.isEmpty(noNameUrl)) {
			return "noname";
		}
		return noNameUrl.substring(noNameUrl.lastIndexOf('/') + 1);
	}

	/**
	 * Cuts from after the last "." to the first "$", e.g. "com.a.Outer$Inner" gives "Outer".
	 */
	public static String getSimpleNameFromClassName(String fullClassName) {
		int simpleNameStartPos = fullClassName.lastIndexOf(".") + 1;
		int simpleNameEndPos = fullClassName.indexOf("$");
		if (simpleNameEndPos == -1) {
			simpleNameEndPos = fullClassName.length();
		}

		return fullClassName.substring(simpleNameStartPos, simpleNameEndPos);
	}

	public static String getSimpleNameFromFullName(String fullName) {
		return getSimpleNameFromClassName(fullName);
	}

	// 数字格式化，最多保留precision位小数
	public static String formatValue(double f, int precision) {
		// Uses the default locale, so grouping separators appear, e.g. 1234.5678 with precision 2
		// gives "1,234.57" in an English locale.
		NumberFormat numberFormat = NumberFormat.getInstance();
		numberFormat.setMaximumFractionDigits(precision);
		return numberFormat.format(f);
	}

	// 32 位小写十六进制的 MD5
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff makes the byte unsigned, so each byte prints as exactly two
				// hex digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (GeneralSecurityException | IOException e) {
			// Rewraps checked exceptions as an unchecked one so callers need no try block.
			throw new IllegalStateException(e);
		}
	}

}
