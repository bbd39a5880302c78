/*
 * Wraps the static Qlassified service for Unity callers; the constructor starts it and sets
 * shared-preferences storage, which get, set and delete then use, so construct before calling
 * them.
 */
package com.q42.qlassified;

import android.content.Context;
import android.util.Log;

import com.q42.qlassified.Storage.QlassifiedSharedPreferencesService;

public class QlassifiedUnityEntry {
    public QlassifiedUnityEntry(Context context) {

        Log.d("SECURE_STORAGE","initializing...");

        // Start Qlassified before it is used
        Qlassified.Service.start(context);
        Qlassified.Service.setStorageService(new QlassifiedSharedPreferencesService(context, "AndroidKeyStore"));
    }

    public String get(String key) {
        Log.d("SECURE_STORAGE","getting...");
        return Qlassified.Service.getString(key);
    }

    public boolean set(String key, String value) {
        Log.d("SECURE_STORAGE","setting...");
        return Qlassified.Service.put(key, value);
    }

    public void delete(String key) {
        // Deletes by putting an empty string as the key's value.
        Qlassified.Service.put(key, "");
    }
}
