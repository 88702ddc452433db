/*
 * States a shop item can be in; setState stores INACTIVE as ACTIVE.
 */
package ru.quaratec.front_line_core.shop;

public enum ItemsState {
	ACTIVE, INACTIVE, UNKNOWN;
}
