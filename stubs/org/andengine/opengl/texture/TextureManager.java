/* Stand-in for AndEngine's TextureManager (stubs/, not the real engine): only passed around. */
package org.andengine.opengl.texture;

public class TextureManager {
}
