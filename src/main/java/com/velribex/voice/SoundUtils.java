/*
 * Static front end for spoken output: replace() normalises the text and passes it to one shared
 * PlayerHelper, whose player thread the static initialiser starts when the class loads.
 */
package com.velribex.voice;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SoundUtils {
	public static String dir = "catering/";
	private static PlayerHelper player =new PlayerHelper();
	private static Map<String,String> map =new HashMap<String,String>();
	static{
		map.put("号", "浩");
		map.put("x1", "1份");
		map.put("x2", "2份");
		map.put("x3", "3份");
		map.put("x4", "4份");
		map.put("x5", "5份");
		map.put("x6", "6份");
		map.put("x7", "7份");
		map.put("x8", "8份");
		map.put("x9", "9份");
		map.put("\n","");
		player.start();
	}
	public static void play(Context context,String text)
	{
		String re=replace(text);
		player.play(re);
	}

	public static void setPlayEnabled(boolean playEnabled) {
		player.setPlayEnabled(playEnabled);
	}
	public static String replace(String text){
		// Spaces are removed and the text lowercased before substitution, so "X3 " becomes "x3"
		// and then "3份"; HashMap iteration order isn't fixed, so the replacements run in no set
		// order.
		String re=text.replace(" ", "").toLowerCase().trim();
		Iterator<String> it = map.keySet().iterator();
		while (it.hasNext()) {
			String key=it.next();
			String value =map.get(key);
			re = re.replace(key,value );
		}
		return re;
	}
}
