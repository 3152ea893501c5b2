package com.galvodex.hiim.widget;

import android.content.Context;
import android.content.DialogInterface;

import com.galvodex.hiim.callback.IOnBottomDialogListener;

/**
 * Ready-made confirm dialogs on MyDialog. Each button closes the dialog; the confirming one then
 * calls the listener.
 */
public class DialogUtility {

	/**
	 * A message with a confirming button (positiveTextId) and a closing one (negativeTextId).
	 */
	public static void showDialog(Context context, String message, int positiveTextId, int negativeTextId,
			boolean cancelable, final IOnBottomDialogListener listener) {
		MyDialog.Builder builder = new MyDialog.Builder(context);
		builder.setMessage(message);
		builder.setPositiveButton(positiveTextId, confirm(listener));
		builder.setNegativeButton(negativeTextId, null);
		MyDialog dialog = builder.create();
		dialog.setCancelable(cancelable);
		dialog.show();
	}

	/**
	 * A title and message with a closing button (negativeText) and a confirming one (positiveText).
	 */
	public static void showDialogNew(Context context, String title, String message, String negativeText,
			String positiveText, final IOnBottomDialogListener listener) {
		MyDialog.Builder builder = new MyDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setNegativeButton(negativeText, null);
		builder.setPositiveButton(positiveText, confirm(listener));
		builder.create().show();
	}

	/**
	 * A title and message with one button that confirms.
	 */
	public static void showDialogRemind(Context context, String title, String message, String buttonText,
			final IOnBottomDialogListener listener) {
		MyDialog.Builder builder = new MyDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(buttonText, confirm(listener));
		builder.create().show();
	}

	private static DialogInterface.OnClickListener confirm(final IOnBottomDialogListener listener) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (listener != null) {
					listener.onClicked();
				}
			}
		};
	}
}
