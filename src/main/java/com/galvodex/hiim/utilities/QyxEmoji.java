/*
 * Pairs emoji codes with drawables by index, so both arrays must keep the same length and order.
 */
package com.galvodex.hiim.utilities;

import com.galvodex.hiim.R;

/**
 * 表情表：_texts[i] 是消息里的表情文字，_resourceId[i] 是它的图片
 */
public class QyxEmoji {
	public String[] _texts = new String[] { "[微笑]", "[大笑]", "[流泪]", "[生气]", "[赞]", "[爱心]" };
	public int[] _resourceId = new int[] { R.drawable.emoji_weixiao, R.drawable.emoji_daxiao,
			R.drawable.emoji_liulei, R.drawable.emoji_shengqi, R.drawable.emoji_zan, R.drawable.emoji_aixin };
}
