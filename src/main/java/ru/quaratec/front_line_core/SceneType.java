/*
 * Names the four scenes the app can switch between, such as MENU.
 */
package ru.quaratec.front_line_core;

public enum SceneType {
	SPLASH,
	MENU,
	OPTIONS,
	GAME
}
