package com.dalvofen.domanager.support.util;

import android.util.Base64;

/**
 * Base64 (standard alphabet, no line breaks) of text in a given charset, as the server sends and
 * expects names and notes.
 */
public class Base64Util {

    Base64Util() {
    }

    /**
     * Returns "" for null, and the input unchanged if it cannot be encoded.
     */
    public static String encode(String s, String charset) {
        if (s == null) {
            return "";
        }
        try {
            return Base64.encodeToString(s.getBytes(charset), Base64.NO_WRAP);
        } catch (Exception e) {
            XLUtil.printStackTrace(e);
            return s;
        }
    }

    /**
     * Returns "" for null, and the input unchanged if it is not valid Base64. An empty charset name
     * stands for the app's text encoding, UTF-8.
     */
    public static String decode(String s, String charset) {
        if (s == null) {
            return "";
        }
        try {
            return new String(Base64.decode(s, Base64.NO_WRAP), charset.isEmpty() ? "UTF-8" : charset);
        } catch (Exception e) {
            XLUtil.printStackTrace(e);
            return s;
        }
    }
}
