// Stands in for the zbar QR-code scanner screen (a camera the host has not): the host or a test puts the text that
// the camera sees with CaptureActivity.show(text); the screen decodes it when it comes to the front and hands it on
// as the app's scanner does: a web-login code (a "picToken" parameter) to CameraLoginActivity, any other text to
// OtherContentActivity.
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.galvodex.hiim.activity.CameraLoginActivity;
import com.galvodex.hiim.zxing.OtherContentActivity;

public class CaptureActivity extends Activity {

	/** The text in front of the camera, decoded at the next resume; null while there is none. */
	private static String seen;

	/** Puts a QR code with this text in front of the camera. */
	public static void show(String text) {
		seen = text;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView hint = new TextView(this);
		hint.setGravity(Gravity.CENTER);
		hint.setText("将二维码放入框内，即可自动扫描");
		setContentView(hint);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (seen != null) {
			String text = seen;
			seen = null;
			handleDecode(text);
		}
	}

	/** A decoded code: a web login goes to the login confirmation, any other text is shown as it is. */
	public void handleDecode(String result) {
		String picToken = null;
		try {
			picToken = Uri.parse(result).getQueryParameter("picToken");
		} catch (UnsupportedOperationException e) {
			// not a hierarchical URI: plain text
		}
		Intent intent;
		if (picToken != null && !picToken.isEmpty()) {
			intent = new Intent(this, CameraLoginActivity.class);
			intent.putExtra("picToken", picToken);
		} else {
			intent = new Intent(this, OtherContentActivity.class);
			intent.putExtra("content", result);
		}
		startActivity(intent);
		finish();
	}
}
