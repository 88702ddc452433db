/*
 * Stand-in for AndEngine's Engine (stubs/, not the real engine). While started, an update thread
 * ticks about 60 times a second with the real elapsed time: each tick runs the runOnUpdateThread
 * queue, the update handlers, the current scene and the camera's HUD. Touches go to the HUD first,
 * then to the scene, in camera coordinates. Ticks and touches never overlap. Nothing is drawn.
 */
package org.andengine.engine;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.andengine.audio.music.MusicManager;
import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Engine {
	private static final long TICK_MILLIS = 16;

	private final EngineOptions engineOptions;
	private final Camera camera;
	private final Object updateLock = new Object();
	private final List<Runnable> updateThreadQueue = new ArrayList<Runnable>();
	private final List<IUpdateHandler> updateHandlers = new CopyOnWriteArrayList<IUpdateHandler>();
	private final SoundManager soundManager = new SoundManager();
	private final MusicManager musicManager = new MusicManager();
	private final TextureManager textureManager = new TextureManager();
	private final FontManager fontManager = new FontManager();
	private final VertexBufferObjectManager vertexBufferObjectManager = new VertexBufferObjectManager();
	private volatile Scene scene;
	private volatile Thread updateThread;

	public Engine(final EngineOptions pEngineOptions) {
		engineOptions = pEngineOptions;
		camera = pEngineOptions.getCamera();
	}

	public Camera getCamera() {
		return camera;
	}

	public Scene getScene() {
		return scene;
	}

	public void setScene(final Scene pScene) {
		scene = pScene;
	}

	public SoundManager getSoundManager() {
		if (!engineOptions.getAudioOptions().needsSound()) throw new IllegalStateException("EngineOptions don't need sound");
		return soundManager;
	}

	public MusicManager getMusicManager() {
		if (!engineOptions.getAudioOptions().needsMusic()) throw new IllegalStateException("EngineOptions don't need music");
		return musicManager;
	}

	public TextureManager getTextureManager() {
		return textureManager;
	}

	public FontManager getFontManager() {
		return fontManager;
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return vertexBufferObjectManager;
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		updateHandlers.add(pUpdateHandler);
	}

	public void runOnUpdateThread(final Runnable pRunnable) {
		synchronized (updateThreadQueue) {
			updateThreadQueue.add(pRunnable);
		}
	}

	public boolean isRunning() {
		return updateThread != null;
	}

	public synchronized void start() {
		if (updateThread != null) return;
		final Thread thread = new Thread("UpdateThread") {
			@Override
			public void run() {
				long last = System.nanoTime();
				while (updateThread == this) {
					final long now = System.nanoTime();
					onUpdate(now - last);
					last = now;
					try {
						Thread.sleep(TICK_MILLIS);
					} catch (final InterruptedException e) {
						return;
					}
				}
			}
		};
		thread.setDaemon(true);
		updateThread = thread;
		thread.start();
	}

	/** Halts updates; the tick in progress, if any, ends first unless the caller is inside one. */
	public synchronized void stop() {
		final Thread thread = updateThread;
		updateThread = null;
		if (thread != null && thread != Thread.currentThread() && !Thread.holdsLock(updateLock)) {
			try {
				thread.join(1000);
			} catch (final InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** One engine tick of the given time. */
	public void onUpdate(final long pNanosecondsElapsed) {
		final float seconds = pNanosecondsElapsed / 1e9f;
		synchronized (updateLock) {
			final List<Runnable> queued;
			synchronized (updateThreadQueue) {
				queued = new ArrayList<Runnable>(updateThreadQueue);
				updateThreadQueue.clear();
			}
			for (Runnable runnable : queued) runnable.run();
			for (IUpdateHandler handler : updateHandlers) handler.onUpdate(seconds);
			final Scene current = scene;
			if (current != null) current.onUpdate(seconds);
			camera.onUpdate(seconds);
		}
	}

	/** A touch in camera coordinates: the HUD first, then the scene. */
	public boolean onTouchEvent(final TouchEvent pTouchEvent) {
		synchronized (updateLock) {
			final TouchEvent event = new TouchEvent(pTouchEvent.getX() + camera.getXMin(), pTouchEvent.getY() + camera.getYMin(),
					pTouchEvent.getAction());
			if (camera.getHUD() != null && camera.getHUD().isVisible() && camera.getHUD().onSceneTouchEvent(event)) return true;
			final Scene current = scene;
			return current != null && current.onSceneTouchEvent(event);
		}
	}
}
