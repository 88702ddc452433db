/* Stand-in for AndEngine's HorizontalAlign (stubs/, not the real engine). */
package org.andengine.util;

public enum HorizontalAlign {
	LEFT, CENTER, RIGHT
}
