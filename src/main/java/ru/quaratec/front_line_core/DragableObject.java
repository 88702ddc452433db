/*
 * Tracks whether an object is currently held: grab sets the flag, drop clears it.
 */
package ru.quaratec.front_line_core;

public class DragableObject {
    private boolean mGrabbed = false;

    public boolean isGrabbed() {
        return mGrabbed;
    }

    public void grab() {
        mGrabbed = true;
    }

    public void drop() {
        mGrabbed = false;
    }
}
