package com.dalvofen.domanager.support.error;

/**
 * Checked error of the app's data layer; the message is shown to the user.
 */
public class AppException extends Exception {

    public AppException(String message) {
        super(message);
    }
}
