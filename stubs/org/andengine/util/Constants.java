/* Stand-in for AndEngine's Constants (stubs/, not the real engine). */
package org.andengine.util;

public class Constants {
	public static final int VERTEX_INDEX_X = 0;
	public static final int VERTEX_INDEX_Y = 1;
}
