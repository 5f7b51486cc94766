/*
 * Stand-in for the ubiquesoftlib utility library (not served by any registry): formats a date; a
 * null pattern gives "yyyy-MM-dd HH:mm:ss".
 */
package br.com.ubiquesoftlib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FormatDate {

    public static String ToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern == null ? "yyyy-MM-dd HH:mm:ss" : pattern).format(date);
    }
}
