// Stand-in for es.dmoral.coloromatic.colormode.ColorMode, written for this project (no registry serves
// the library). Only the values the app uses are here.
package es.dmoral.coloromatic.colormode;

/** RGB picks an opaque colour; ARGB adds an alpha slider. */
public enum ColorMode {
    RGB, ARGB
}
