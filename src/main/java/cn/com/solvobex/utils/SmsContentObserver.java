/*
 * Fills the newest verification code from the SMS inbox into a text field. On each change reported
 * to the observer, onChange reads only the body of the newest inbox message, takes the first
 * standalone run of four to six digits, and posts the field update through the handler given to
 * the constructor.
 */
package cn.com.solvobex.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS inbox and fills the verification code of the newest message into a field.
 */
public class SmsContentObserver extends ContentObserver {
	/**
	 * Digits inside a longer number never match: "123456789" yields nothing, while "code 1234."
	 * yields 1234.
	 */
	private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");
	private final Context context;
	private final Handler handler;
	private final EditText codeInput;

	public SmsContentObserver(Context context, Handler handler, EditText codeInput) {
		super(handler);
		this.context = context;
		this.handler = handler;
		this.codeInput = codeInput;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
					new String[] { "body" }, null, null, "date desc");
			// A null cursor or an empty inbox ends the call and leaves the field untouched.
			if (cursor == null || !cursor.moveToFirst()) {
				return;
			}
			Matcher m = CODE.matcher(cursor.getString(0));
			if (m.find()) {
				final String code = m.group(1);
				handler.post(new Runnable() {
					@Override
					public void run() {
						codeInput.setText(code);
						codeInput.setSelection(code.length());
					}
				});
			}
		} catch (Exception e) {
			// no permission to read the inbox: the user types the code
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
