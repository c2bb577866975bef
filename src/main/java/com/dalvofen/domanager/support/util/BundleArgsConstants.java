/*
 * Holds the bundle argument key for a scroll-to-top request.
 */
package com.dalvofen.domanager.support.util;

public class BundleArgsConstants {

    public static final String SCROLL_TO_TOP = "scroll_to_top";
}
