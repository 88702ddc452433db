/*
 * Lists the kinds of action a tank can be asked to perform.
 */
package ru.quaratec.front_line_core.tanks;

public enum TankActionType {
	STOP, MOVE, BACK, ROTATE, FIRE, ROTATE_TOWER;
}
