// Stand-in for the Qlassified secure storage library: a small working replacement that keeps
// values in the storage service it is given.
package com.q42.qlassified;

import android.content.Context;

import com.q42.qlassified.Storage.QlassifiedSharedPreferencesService;

public class Qlassified {

    public static class Service {
        private static QlassifiedSharedPreferencesService storageService;

        /**
         * Does nothing here, unlike the library's start.
         */
        public static void start(Context context) {
        }

        public static void setStorageService(QlassifiedSharedPreferencesService service) {
            storageService = service;
        }

        public static String getString(String key) {
            return storageService.getString(key);
        }

        public static boolean put(String key, String value) {
            return storageService.put(key, value);
        }
    }
}
