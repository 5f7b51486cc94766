/* Stand-in for the ubiquesoftlib utility library (not served by any registry): error logging. */
package br.com.ubiquesoftlib.utils;

import android.util.Log;

public class Logs {

    public static void LogError(Class<?> type, String message) {
        Log.e(type.getSimpleName(), String.valueOf(message));
    }
}
