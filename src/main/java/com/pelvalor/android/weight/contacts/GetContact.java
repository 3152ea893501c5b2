/*
 * Reads the device contacts through the ContactsContract provider, sorted by display name in
 * locale order, and turns each one into a ContactEntity holding its name and at most one phone
 * number. It also maps the SIM state reported by TelephonyManager to a small integer code.
 */
package com.pelvalor.android.weight.contacts;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import java.util.ArrayList;

public class GetContact {

	// 读取通讯录的全部联系人
	public ArrayList<ContactEntity> Getcontacts(Context mContext) {

		// Stays null when the query finds no rows, so callers get null rather than an empty list.
		// Because the catch block swallows errors, an exception partway through the loop returns
		// the entries gathered so far.
		ArrayList<ContactEntity> ret = null;

		int contactIdIndex = 0;
		int nameIndex = 0;

		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(
					ContactsContract.Contacts.CONTENT_URI, null, null, null,
					ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");

			if (cursor.getCount() > 0) {
				ret = new ArrayList<ContactEntity>();
			} else {
				return ret;
			}

			if (cursor.moveToFirst()) {

				contactIdIndex = cursor
						.getColumnIndex(ContactsContract.Contacts._ID);
				nameIndex = cursor
						.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);

				do {
					ContactEntity entity = new ContactEntity();

					String contactId = cursor.getString(contactIdIndex);
					String disPlayName = cursor.getString(nameIndex);
					// A positive value triggers a second query against the Phone table for this
					// contact, so each contact with a number costs one extra provider query.
					int phoneCount = cursor.getInt(cursor
							.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

					entity.name = disPlayName;

					// Filters phone rows by this contact's id and reads only the first row; no
					// sort order is given, so which number comes first is up to the provider.
					if (phoneCount > 0) {
						// 联系人有号码时只取第一个号码

						Cursor phonesCursor = mContext
								.getContentResolver()
								.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
										null,
										ContactsContract.CommonDataKinds.Phone.CONTACT_ID
												+ " = " + contactId, null, null);
						if (phonesCursor.moveToNext()) {
							String mobilePhone = phonesCursor
									.getString(phonesCursor
											.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							entity.mobilePhone = mobilePhone;

						}
						if (phonesCursor != null) {
							phonesCursor.close();
						}
					}

					ret.add(entity);
				} while (cursor.moveToNext());
				if (cursor != null) {
					cursor.close();
				}
			}

		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return ret;
	}

	// 获取sim卡状态
	public int readSIMCard(Context mContext) {
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		// Starts at 0, the same code used for SIM_STATE_UNKNOWN, so any state not handled by the
		// switch also returns 0.
		int state = 0;
		StringBuffer sb = new StringBuffer();
		
		// Maps absent to 1, PIN required to 2, network locked to 3, PUK required to 4 and ready to
		// 5; for example, a phone waiting for its PIN returns 2.
		switch (tm.getSimState()) { // 获取SIM卡状态
		case TelephonyManager.SIM_STATE_ABSENT:
			sb.append("\ufffd\u07bf\ufffd");
			state = 1;
			break;

		case TelephonyManager.SIM_STATE_UNKNOWN:
			state = 0;
			
			break;

		case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
			state = 3;
			break;

		case TelephonyManager.SIM_STATE_PIN_REQUIRED:
			state = 2;
			break;

		case TelephonyManager.SIM_STATE_PUK_REQUIRED:
			state = 4;
			break;

		case TelephonyManager.SIM_STATE_READY:
			state = 5;
			break;
		}
		return state;
	}

}
