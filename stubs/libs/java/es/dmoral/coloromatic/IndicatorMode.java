// Stand-in for es.dmoral.coloromatic.IndicatorMode, written for this project (no registry serves the
// library). Only the value the app uses is here.
package es.dmoral.coloromatic;

/** How the colour indicator writes channel values. */
public enum IndicatorMode {
    DECIMAL
}
