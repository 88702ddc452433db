/* Stand-in for AndEngine's FontManager (stubs/, not the real engine): only passed around. */
package org.andengine.opengl.font;

public class FontManager {
}
