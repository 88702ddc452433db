/*
 * Lists the named states a game can be in, with no transition rules.
 */
package ru.quaratec.front_line_core;

public enum GameState {
	WAIT,
	INIT,
	PREDISPOSITION,
	DISPOSITION,
	AFTERDISPOSITION,
	TOP_PLAYER_FIRE,
	BOTTOM_PLAYER_FIRE,
	OVER, 
	SHOPING,
	RESTART,
	BRIEF
}
