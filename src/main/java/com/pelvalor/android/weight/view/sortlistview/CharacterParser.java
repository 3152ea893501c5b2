/*
 * Offers one shared instance that turns Chinese text into a lowercase pinyin sort key.
 */
package com.pelvalor.android.weight.view.sortlistview;

import android.common.ChinesePinyinUtility;

/**
 * 汉字转拼音
 */
public class CharacterParser {
	private static CharacterParser characterParser = new CharacterParser();
	private final ChinesePinyinUtility pinyinUtility = new ChinesePinyinUtility();

	public static CharacterParser getInstance() {
		return characterParser;
	}

	/**
	 * 汉字转成拼音（小写，无空格），其它字符原样保留
	 */
	public String getSelling(String chs) {
		// Any spaces in the sort key are removed and the result is lowercased, so keys compare
		// letter by letter.
		return pinyinUtility.getSortKey(chs).replace(" ", "").toLowerCase();
	}
}
