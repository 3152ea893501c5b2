// Stand-in for android.common.ChinesePinyinUtility of an outside helper library (not in the Android SDK); pinyin through pinyin4j.
package android.common;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class ChinesePinyinUtility {
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	public ChinesePinyinUtility() {
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * A key that sorts names by pinyin: each Chinese character becomes its upper-case pinyin
	 * followed by a space, other characters are kept (letters upper-cased). null gives "".
	 */
	public String getSortKey(String name) {
		StringBuilder key = new StringBuilder();
		if (name == null) {
			return "";
		}
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			String[] pinyins = null;
			try {
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// the format above is a valid one
			}
			if (pinyins != null && pinyins.length > 0) {
				key.append(pinyins[0]).append(' ');
			} else {
				key.append(Character.toUpperCase(c));
			}
		}
		return key.toString();
	}
}
