/*
 * Assembles the app's themed dialog from builder state. create() inflates the my_dialog layout and
 * makes the title, message, list area, buttons, divider and button bar visible only when the
 * matching builder values were set. It then wires each button to its listener. The builder keeps
 * the last created dialog in a field, and the button click handlers read that field when they run.
 * A button with a listener therefore receives that dialog and must dismiss it itself, while a
 * button without a listener dismisses it directly.
 */
package com.galvodex.hiim.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galvodex.hiim.R;

/**
 * The app's centred alert dialog (layout my_dialog): an optional title, a message, an optional
 * list in the middle and up to two buttons. Built like android.app.AlertDialog.
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private ListView listView;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		/**
		 * Assigned by create() and read by the button click handlers when they fire, so it stays
		 * null until create() has run.
		 */
		private MyDialog dialog;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int title) {
			// Resolves the string resource immediately with the builder's context.
			this.title = context.getString(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * An empty message hides the message line.
		 */
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * A list shown below the message; its item clicks are the caller's.
		 */
		public Builder setListView(ListView listView) {
			this.listView = listView;
			return this;
		}

		/**
		 * A button without a listener only closes the dialog.
		 */
		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
			return setPositiveButton(context.getString(positiveButtonText), listener);
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
			return setNegativeButton(context.getString(negativeButtonText), listener);
		}

		/**
		 * The dialog made by the last create(), or null before it.
		 */
		public Dialog getDialog() {
			return dialog;
		}

		public MyDialog create() {
			// Every create() call makes a new MyDialog with the pop_dialog style and overwrites
			// this field.
			dialog = new MyDialog(context, R.style.pop_dialog);
			dialog.setContentView(R.layout.my_dialog);

			TextView titleView = (TextView) dialog.findViewById(R.id.my_dialog_title);
			// The layout's initial visibility applies unless the title is non-empty; null and ""
			// both leave it untouched.
			if (!TextUtils.isEmpty(title)) {
				titleView.setText(title);
				titleView.setVisibility(View.VISIBLE);
			}
			TextView messageView = (TextView) dialog.findViewById(R.id.my_dialog_message);
			if (!TextUtils.isEmpty(message)) {
				messageView.setText(message);
				messageView.setVisibility(View.VISIBLE);
			}
			// The list view is added to the dialog's content area, so it must not already have a
			// parent; addView throws IllegalStateException otherwise.
			if (listView != null) {
				LinearLayout content = (LinearLayout) dialog.findViewById(R.id.my_dialog_content);
				content.addView(listView);
				content.setVisibility(View.VISIBLE);
			}

			Button negativeButton = (Button) dialog.findViewById(R.id.my_dialog_negative);
			Button positiveButton = (Button) dialog.findViewById(R.id.my_dialog_positive);
			// A null text skips setButton entirely, leaving that button in whatever state the
			// layout gives it.
			setButton(negativeButton, negativeButtonText, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			setButton(positiveButton, positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			// The divider between the two buttons appears only when both buttons have text.
			if (negativeButtonText != null && positiveButtonText != null) {
				dialog.findViewById(R.id.my_dialog_button_line).setVisibility(View.VISIBLE);
			}
			// The whole button bar appears when at least one button has text.
			if (negativeButtonText != null || positiveButtonText != null) {
				dialog.findViewById(R.id.my_dialog_buttons).setVisibility(View.VISIBLE);
			}
			return dialog;
		}

		/**
		 * Makes the button visible with its text. When a listener exists, the click is forwarded
		 * with the dialog and the BUTTON_NEGATIVE or BUTTON_POSITIVE code and the dialog stays
		 * open. When there is no listener, the click only dismisses.
		 */
		private void setButton(Button button, String text, final DialogInterface.OnClickListener listener, final int which) {
			if (text == null) {
				return;
			}
			button.setText(text);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
