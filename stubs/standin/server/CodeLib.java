// Stand-in for the IR code library CGI (POST /cgi-bin/tttt.cgi on the smart-home port 8080): brands, models and key codes per device type.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The library is data of the remote makers, not of the app: it is read from codelib.json beside
 * this file, shaped {"&lt;device type id&gt;": {"brands": ["..."], "rows": [{"row": n, "brand":
 * brand index, "model": "...", "keys": {"&lt;key value&gt;": "hex code"}}]}}. Answers are DeviceBrand,
 * Product and DeviceRow ({root: [...]}). A code the app sends (cmp_data_230, or a learned code posted
 * as cmd) is matched against the codes of the library and answered with the rows holding it.
 */
public class CodeLib {

	static JSONObject library;

	static void reset() {
		library = null;
	}

	static JSONObject lib() {
		if (library == null) {
			try {
				byte[] data = Standin.file("codelib.json");
				library = data == null ? new JSONObject() : JSON.parseObject(new String(data, StandardCharsets.UTF_8));
			} catch (Exception e) {
				library = new JSONObject();
			}
		}
		return library;
	}

	/**
	 * A remote maker's model joins the library: device type id (0x2000 TV, 0x4000 set-top box…), brand,
	 * model and its codes (hex) by key value; returns its row.
	 */
	public static int addModel(int type, String brand, String model, Map<Integer, String> codes) {
		synchronized (Standin.class) {
			JSONObject t = lib().getJSONObject(String.valueOf(type));
			if (t == null) {
				t = new JSONObject(true);
				t.put("brands", new JSONArray());
				t.put("rows", new JSONArray());
				lib().put(String.valueOf(type), t);
			}
			JSONArray brands = t.getJSONArray("brands");
			if (!brands.contains(brand))
				brands.add(brand);
			int row = 0;
			for (Object o : t.getJSONArray("rows"))
				row = Math.max(row, ((JSONObject) o).getIntValue("row") + 1);
			JSONObject r = new JSONObject(true);
			r.put("row", row);
			r.put("brand", brands.indexOf(brand));
			r.put("model", model);
			JSONObject keys = new JSONObject(true);
			for (Map.Entry<Integer, String> e : codes.entrySet())
				keys.put(String.valueOf(e.getKey()), e.getValue());
			r.put("keys", keys);
			t.getJSONArray("rows").add(r);
			return row;
		}
	}

	static void routes() {
		Standin.route("/cgi-bin/tttt.cgi", CodeLib::cgi);
	}

	static JSONObject root(Object list) {
		JSONObject o = new JSONObject();
		o.put("root", list);
		return o;
	}

	static JSONArray rows(String type) {
		JSONObject t = lib().getJSONObject(type);
		JSONArray rows = t == null ? null : t.getJSONArray("rows");
		return rows == null ? new JSONArray() : rows;
	}

	static String norm(String hex) {
		return hex == null ? "" : hex.replaceAll("[^0-9A-Fa-f]", "").toUpperCase();
	}

	static JSONArray match(String type, String code) {
		String want = norm(code);
		JSONArray found = new JSONArray();
		if (want.length() == 0)
			return found;
		for (String t : type == null ? lib().keySet() : java.util.Collections.singleton(type)) {
			for (Object o : rows(t)) {
				JSONObject row = (JSONObject) o;
				JSONObject keys = row.getJSONObject("keys");
				if (keys == null)
					continue;
				for (Object v : keys.values())
					if (norm(String.valueOf(v)).equals(want) && !found.contains(row.getIntValue("row")))
						found.add(row.getIntValue("row"));
			}
		}
		return found;
	}

	static Object cgi(Req r) {
		String cmd = r.p("cmd", "");
		String type = r.p("id", "");
		switch (cmd) {
		case "device_brand": {
			JSONObject t = lib().getJSONObject(type);
			return root(t == null || t.getJSONArray("brands") == null ? new JSONArray() : t.getJSONArray("brands"));
		}
		case "device_model": {
			JSONArray models = new JSONArray();
			for (Object o : rows(type)) {
				JSONObject m = new JSONObject();
				m.put("model", ((JSONObject) o).getString("model"));
				m.put("row", ((JSONObject) o).getIntValue("row"));
				models.add(m);
			}
			return root(models);
		}
		case "device_count": {
			JSONArray found = new JSONArray();
			for (Object o : rows(type))
				if (((JSONObject) o).getIntValue("brand") == r.i("brand", -1))
					found.add(((JSONObject) o).getIntValue("row"));
			return root(found);
		}
		case "key_val": {
			JSONArray bytes = new JSONArray();
			for (Object o : rows(type)) {
				JSONObject row = (JSONObject) o;
				if (row.getIntValue("row") != r.i("row", -1) || row.getJSONObject("keys") == null)
					continue;
				String hex = norm(row.getJSONObject("keys").getString(r.p("key", "")));
				for (int i = 0; i + 1 < hex.length(); i += 2)
					bytes.add(Integer.parseInt(hex.substring(i, i + 2), 16));
			}
			return root(bytes);
		}
		case "cmp_data_230":
			return root(match(type, r.p("data")));
		default:
			// a learned code posted in place of the command name
			return root(match(type.length() > 0 ? type : null, cmd));
		}
	}
}
