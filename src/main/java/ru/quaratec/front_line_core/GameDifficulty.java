/*
 * Declares three difficulty levels, easy, normal and hard, with no behaviour attached.
 */
package ru.quaratec.front_line_core;

public enum GameDifficulty {
	EASY, NORMAL, HARD
}
