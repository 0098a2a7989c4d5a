// Stand-in for the et.song.jni ETPyinEx pinyin converter (the fallback of ETPyin), done with pinyin4j.
package et.song.jni;

/** The first reading of every character, lower case without tones ("长城" → "zhangcheng"). */
public final class ETPyinEx {

	private ETPyinEx() {
	}

	public static String Pyin(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (String[] r : ETPyin.readings(text)) {
			sb.append(r[0]);
		}
		return sb.toString();
	}
}
