// Stand-in for es.dmoral.coloromatic.OnColorSelectedListener, written for this project (no registry
// serves the library).
package es.dmoral.coloromatic;

public interface OnColorSelectedListener {
    void onColorSelected(int color);
}
