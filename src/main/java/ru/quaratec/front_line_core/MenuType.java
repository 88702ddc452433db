/*
 * Button kinds that ResourceProvider.getMenuItem turns into menu items.
 */
package ru.quaratec.front_line_core;

public enum MenuType {
	CAMPAIGN, DUEL, OPTIONS, QUIT, RESUME, EMPTY, VS_PLAYER, VS_COMPUTER, CONTINUE, RESTART,
	BACK, REPLAY, ACHIEVMENT, INSTRUCTION, BLUETOOTH
}
