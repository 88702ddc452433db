package ru.quaratec.front_line_core;

/**
 * Used to identify game mode.
 */
public enum GameMode {
	/**
	 * campaign of levels against the computer
	 */
	COMPAIGN,
	/**
	 * two players single rounds game
	 */
	DUEL_VS_PLAYER,
	/**
	 * single round game against "computer player"
	 */
	DUEL_VS_COMPUTER
}
