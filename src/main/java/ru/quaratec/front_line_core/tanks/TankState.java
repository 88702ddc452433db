/*
 * Lists the states a tank passes through, from stopped to dead.
 */
package ru.quaratec.front_line_core.tanks;

public enum TankState {
	
	STOP, MOVING, NOT_MOVABLE, DEAD;
}
