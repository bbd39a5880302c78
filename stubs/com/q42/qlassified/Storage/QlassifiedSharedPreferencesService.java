// Stand-in for Qlassified's shared-preferences storage: keeps each value in SharedPreferences
// named after the given key store.
package com.q42.qlassified.Storage;

import android.content.Context;
import android.content.SharedPreferences;

public class QlassifiedSharedPreferencesService {
    private final SharedPreferences preferences;

    public QlassifiedSharedPreferencesService(Context context, String keyStoreName) {
        preferences = context.getSharedPreferences(keyStoreName, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public boolean put(String key, String value) {
        // Stores plain text; the library encrypts values.
        return preferences.edit().putString(key, value).commit();
    }
}
