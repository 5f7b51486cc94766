/*
 * Stand-in for the ubiquesoftlib utility library (not served by any registry): a short toast that
 * tells the outcome of a server call from its status code (0 or 2xx: done; anything else: failed).
 */
package br.com.ubiquesoftlib.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastServer {

    public static void show(Context context, Integer status) {
        boolean ok = status == 0 || status / 100 == 2;
        Toast.makeText(context, ok ? "Sincronizado" : "Falha no servidor (" + status + ")", Toast.LENGTH_SHORT).show();
    }
}
