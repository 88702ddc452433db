/* Stand-in for AndEngine's VertexBufferObjectManager (stubs/, not the real engine): nothing is drawn, so it only gets passed around. */
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
