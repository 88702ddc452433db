/* Stand-in for AndEngine's GLState (stubs/, not the real engine): nothing is drawn. */
package org.andengine.opengl.util;

public class GLState {
}
