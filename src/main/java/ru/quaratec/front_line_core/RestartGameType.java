/*
 * Lists the restart choices STOP, CONTINUE and REPLAY as plain enum constants.
 */
package ru.quaratec.front_line_core;

public enum RestartGameType {
	STOP,
	CONTINUE,
	REPLAY
}
