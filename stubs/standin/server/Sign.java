// Stand-in servers: checks the request signature the app's SignKeyHelp builds, and the MD5 helpers the servers use.
package standin.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * SignKeyHelp: sign = md5(lower(sorted lower items joined by "&")), the items being every query item
 * plus "signkey=&lt;key&gt;", leaving out callback=, _=, sign= and items with an empty value.
 */
public class Sign {

	public static String md5(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] d = md.digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				String h = Integer.toHexString(0xff & b);
				if (h.length() == 1)
					sb.append('0');
				sb.append(h);
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The sign the app computes over items (raw "k=v" strings, sign= itself ignored) with key. */
	public static String compute(List<String> items, String key) {
		List<String> all = new ArrayList<String>(items);
		all.add("signkey=" + key);
		List<String> list = new ArrayList<String>();
		for (String item : all) {
			String k = item.split("=")[0];
			if (item.startsWith("callback=") || item.startsWith("_=") || item.startsWith("sign=") || item.equals(k + "="))
				continue;
			list.add(item.toLowerCase());
		}
		Collections.sort(list);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			if (i > 0)
				sb.append('&');
			sb.append(list.get(i));
		}
		return md5(sb.toString().toLowerCase());
	}

	/**
	 * True when the request's sign= matches one of the keys, over the query items as sent or as
	 * decoded (a client may have percent-encoded what the app signed raw).
	 */
	public static boolean check(Req r, String... keys) {
		String sign = r.params.get("sign");
		if (sign == null || r.params.get("signtime") == null)
			return false;
		List<String> decoded = new ArrayList<String>();
		for (String item : r.rawItems)
			decoded.add(Req.decode(item));
		for (String key : keys) {
			if (key == null)
				continue;
			if (sign.equalsIgnoreCase(compute(r.rawItems, key)) || sign.equalsIgnoreCase(compute(decoded, key)))
				return true;
		}
		return false;
	}
}
