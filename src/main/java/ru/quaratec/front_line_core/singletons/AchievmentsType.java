/*
 * Lists achievement kinds; each ordinal is the index of its stored earned flag.
 */
package ru.quaratec.front_line_core.singletons;

public enum AchievmentsType
{
	FIRST_KILLED_ENEMY,
	FIRST_KILLED_TANK,
	FIRST_PACKAGE,
	SPY,
	MUFF,
	TEN_KILLED_ENEMIES,
	ALMOST_DEAD,
	SNIPER,
	LUCKY,
	GOLDEN_TANK,
	FIFTY_KILLED_ENEMIES,
	CLEAR_VICTORY,
	SUPERSNIPER,
	OLD_SOLDIER,
	BONUS_COLLECTOR,
}
