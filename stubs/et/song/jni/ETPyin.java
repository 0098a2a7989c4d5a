// Stand-in for the et.song.jni ETPyin native pinyin converter, done with pinyin4j.
package et.song.jni;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Pinyin of a text in lower case without tones (ü written v); characters that are not Chinese
 * stay as they are. Mode 1 gives the first reading of every character ("长城" → "zhangcheng");
 * mode 2 adds, in brackets, the text read with the other reading of its first character that has
 * more than one ("长城" → "zhangcheng(changcheng)"), nothing when there is none.
 */
public final class ETPyin {

	private ETPyin() {
	}

	public static String Pyin(String text, int mode) throws UnsupportedEncodingException {
		if (text == null) {
			return null;
		}
		List<String[]> readings = readings(text);
		StringBuilder first = new StringBuilder();
		int poly = -1;
		for (int i = 0; i < readings.size(); i++) {
			String[] r = readings.get(i);
			first.append(r[0]);
			if (poly < 0 && r.length > 1) {
				poly = i;
			}
		}
		if (mode != 2 || poly < 0) {
			return first.toString();
		}
		StringBuilder other = new StringBuilder();
		for (int i = 0; i < readings.size(); i++) {
			String[] r = readings.get(i);
			other.append(i == poly ? r[1] : r[0]);
		}
		return first.append('(').append(other).append(')').toString();
	}

	/** Per character its distinct readings, first the usual one; a non-Chinese character is its own reading. */
	static List<String[]> readings(String text) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		List<String[]> out = new ArrayList<String[]>();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			String[] all;
			try {
				all = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				throw new IllegalStateException(e);
			}
			if (all == null || all.length == 0) {
				out.add(new String[] { String.valueOf(c) });
				continue;
			}
			List<String> distinct = new ArrayList<String>();
			for (String s : all) {
				if (!distinct.contains(s)) {
					distinct.add(s);
				}
			}
			out.add(distinct.toArray(new String[distinct.size()]));
		}
		return out;
	}
}
