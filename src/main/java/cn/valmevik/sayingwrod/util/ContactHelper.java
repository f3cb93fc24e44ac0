package cn.valmevik.sayingwrod.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

/**
 * Looks up the contact name saved for a phone number.
 */
public class ContactHelper {
    private static final ContactHelper instance = new ContactHelper();

    public static ContactHelper getInstance() {
        return instance;
    }

    /** The contact's display name for the number, or null when none is saved. */
    public String getContactName(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return null;
    }
}
