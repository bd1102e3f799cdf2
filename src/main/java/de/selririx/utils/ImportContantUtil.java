package de.selririx.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.io.File;

import de.selririx.AppContext;

/**
 * Collects the phone's contacts into a file for the contact import.
 */
public class ImportContantUtil {

	public static final String FILE_NAME = "contacts_upload.txt";

	/**
	 * Writes "name,number" lines of all contacts into filesDir/FILE_NAME and returns that name;
	 * null when there are no contacts or they cannot be read. A null context means the app's.
	 */
	public String checkContactUpload(Context context) {
		if (context == null) {
			context = AppContext.getContext();
		}
		Cursor c = null;
		try {
			c = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER },
					null, null, null);
			StringBuilder sb = new StringBuilder();
			while (c != null && c.moveToNext()) {
				sb.append(c.getString(0)).append(',').append(c.getString(1)).append('\n');
			}
			File file = context.getFileStreamPath(FILE_NAME);
			return sb.length() > 0 && Utils.writeToFile(sb.toString(), file) ? FILE_NAME : null;
		} catch (Exception e) {
			return null;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}
}
