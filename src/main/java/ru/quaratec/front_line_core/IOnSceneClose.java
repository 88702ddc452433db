/*
 * Callback that receives the scene asking to be closed.
 */
package ru.quaratec.front_line_core;

import org.andengine.entity.scene.Scene;

public interface IOnSceneClose {
	public void onClose(Scene pScene);
}
