/* Stand-in for AndEngine's HUD (stubs/, not the real engine): a scene over the camera that gets touches first. */
package org.andengine.engine.camera.hud;

import org.andengine.entity.scene.Scene;

public class HUD extends Scene {
	public HUD() {
		setBackgroundEnabled(false);
	}
}
