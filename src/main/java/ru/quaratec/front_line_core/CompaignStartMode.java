/*
 * Names the three ways a campaign can be started: reset, load or continue.
 */
package ru.quaratec.front_line_core;

public enum CompaignStartMode {
    RESET,
    LOAD,
    CONTINUE
}
