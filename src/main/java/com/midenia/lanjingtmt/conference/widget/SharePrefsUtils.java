/*
 * Opens the SharedPreferences file with the given name in private mode and keeps it in mPrefs.
 */
package com.midenia.lanjingtmt.conference.widget;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按名称打开的 SharedPreferences
 */
public class SharePrefsUtils {

    private SharedPreferences mPrefs;

    public SharePrefsUtils(Context context, String name) {
        mPrefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
