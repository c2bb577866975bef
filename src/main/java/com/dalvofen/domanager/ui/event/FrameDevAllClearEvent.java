/*
 * Empty marker event: its type alone is the signal.
 */
package com.dalvofen.domanager.ui.event;

public class FrameDevAllClearEvent {
}
