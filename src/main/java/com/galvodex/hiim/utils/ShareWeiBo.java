package com.galvodex.hiim.utils;

import android.content.Context;
import android.content.Intent;

import com.galvodex.hiim.R;

import java.text.MessageFormat;

/**
 * Shares a user's home page through the system share sheet.
 */
public class ShareWeiBo {
	// the same page MyHomePageActivity shows for a user
	private static final String HOMEPAGE_URL = "http://hpm.example:9090/admin/index.php/Home/Cust/appCustpic?custid=";

	/**
	 * Offers the text "name's home page: link" to the apps that take plain text.
	 */
	public static void showShare(Context context, String name, String custId) {
		String text = MessageFormat.format(context.getString(R.string.widgets_share_text), name, HOMEPAGE_URL + custId);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		Intent chooser = Intent.createChooser(intent, context.getString(R.string.widgets_share_chooser));
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
