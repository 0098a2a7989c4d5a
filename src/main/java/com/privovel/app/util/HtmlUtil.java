/*
 * Strips HTML markup from a string with three regular-expression passes, then trims the result.
 */
package com.privovel.app.util;

import java.util.regex.Pattern;

public class HtmlUtil {
	private static final String regEx_script = "<script[^>]*?>[\\s\\S]*?</script>"; // script
	private static final String regEx_style = "<style[^>]*?>[\\s\\S]*?</style>"; // style
	private static final String regEx_html = "<[^>]+>"; // HTML标签

	/**
	 * 去掉HTML标签(含script、style的内容)
	 */
	public static String delHTMLTag(String htmlStr) {
		if (htmlStr == null)
			return null;
		// Script and style blocks are removed first together with their contents, because the
		// plain tag pass alone would leave their inner text. Example:
		// "<p>Hi<script>x()</script></p>" becomes "Hi".
		htmlStr = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE).matcher(htmlStr).replaceAll("");
		htmlStr = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE).matcher(htmlStr).replaceAll("");
		htmlStr = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE).matcher(htmlStr).replaceAll("");
		return htmlStr.trim();
	}
}
