package ru.quaratec.front_line_free;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.andengine.audio.music.Music;
import org.andengine.engine.Engine;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.shape.IAreaShape;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.google.android.gms.ads.AdView;
import ru.quaratec.front_line_core.MenuType;
import ru.quaratec.front_line_core.SceneType;
import ru.quaratec.front_line_core.singletons.BaseSoundPlayer;

/**
 * Drives Battlefield_free the way a player does: touches on the screen, the Back key and time
 * passing. Game time is ticked by the test itself once the engine's own thread is stopped.
 */
public class Player {
	private static final long TICK_NANOS = 50_000_000L;

	public final ActivityController<Battlefield_free> controller;
	public final Battlefield_free activity;
	public final Engine engine;
	public final List<Throwable> crashes = new ArrayList<Throwable>();

	public Player() {
		controller = Robolectric.buildActivity(Battlefield_free.class).setup();
		activity = controller.get();
		engine = activity.getEngine();
		// Crashes on the game's own threads (timers) are kept for the test instead of exiting.
		Thread.setDefaultUncaughtExceptionHandler((thread, error) -> crashes.add(error));
		idle();
	}

	/** Launches and lets the splash and credits run into the main menu, on game time. */
	public static Player atMenu() {
		Player player = new Player();
		player.engine.stop();
		player.runUntil(() -> player.activity.currentSceneType == SceneType.MENU, 30);
		player.run(1.5f);
		return player;
	}

	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** pSeconds of game time, ticked as fast as it goes: modifiers, animations, queued work. */
	public void run(float pSeconds) {
		for (long t = 0; t < pSeconds * 1e9; t += TICK_NANOS) {
			engine.onUpdate(TICK_NANOS);
			idle();
		}
	}

	public boolean runUntil(BooleanSupplier pCondition, float pMaxSeconds) {
		for (long t = 0; t < pMaxSeconds * 1e9 && !pCondition.getAsBoolean(); t += TICK_NANOS) {
			engine.onUpdate(TICK_NANOS);
			idle();
		}
		return pCondition.getAsBoolean();
	}

	/** Real time passing, for the game's java.util.Timer turns; the engine ticks along. */
	public boolean liveUntil(BooleanSupplier pCondition, float pMaxSeconds) {
		final long end = System.nanoTime() + (long) (pMaxSeconds * 1e9);
		long last = System.nanoTime();
		while (!pCondition.getAsBoolean() && System.nanoTime() < end) {
			sleep(20);
			final long now = System.nanoTime();
			if (!engine.isRunning()) engine.onUpdate(now - last);
			last = now;
			idle();
		}
		return pCondition.getAsBoolean();
	}

	/** Real time; Robolectric's SystemClock.sleep only moves its own clock. */
	public void live(float pSeconds) {
		liveUntil(() -> false, pSeconds);
	}

	/** Robolectric's SystemClock.sleep only moves its own clock; the game reads the real one too. */
	private static void sleep(long pMillis) {
		SystemClock.sleep(pMillis);
		try {
			Thread.sleep(pMillis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	// ===== touches =====

	public View surface() {
		final ViewGroup content = activity.findViewById(android.R.id.content);
		return ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	/** A touch at camera coordinates, sent to the render surface as a screen touch. */
	public void touch(int pAction, float pX, float pY) {
		final View view = surface();
		final float x = pX * view.getWidth() / engine.getCamera().getWidth();
		final float y = pY * view.getHeight() / engine.getCamera().getHeight();
		final long now = SystemClock.uptimeMillis();
		final MotionEvent event = MotionEvent.obtain(now, now, pAction, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		idle();
	}

	public void tap(float pX, float pY) {
		touch(TouchEvent.ACTION_DOWN, pX, pY);
		touch(TouchEvent.ACTION_UP, pX, pY);
	}

	public static float[] center(IEntity pShape) {
		final IAreaShape shape = (IAreaShape) pShape;
		return shape.convertLocalToSceneCoordinates(shape.getWidth() / 2, shape.getHeight() / 2);
	}

	public void tap(IEntity pShape) {
		final float[] c = center(pShape);
		tap(c[0], c[1]);
	}

	/** Press, hold past the click timeout, move in steps and let go. */
	public void drag(IEntity pShape, float pToX, float pToY) {
		final float[] c = center(pShape);
		touch(TouchEvent.ACTION_DOWN, c[0], c[1]);
		live(0.15f);
		for (int i = 1; i <= 5; i++) {
			touch(TouchEvent.ACTION_MOVE, c[0] + (pToX - c[0]) * i / 5, c[1] + (pToY - c[1]) * i / 5);
			run(0.05f);
		}
		touch(TouchEvent.ACTION_UP, pToX, pToY);
	}

	public void pressBack() {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/** The ad banner placed with the given gravity in the activity's layout. */
	public AdView banner(int pGravity) {
		final ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < layout.getChildCount(); i++) {
			final View child = layout.getChildAt(i);
			if (child instanceof AdView && ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity == pGravity) return (AdView) child;
		}
		throw new AssertionError("no banner with gravity " + pGravity);
	}

	// ===== what the screen shows =====

	/** The scene on top: the engine's scene followed down its child scenes. */
	public Scene topScene() {
		Scene scene = engine.getScene();
		while (scene.hasChildScene()) scene = scene.getChildScene();
		return scene;
	}

	public MenuScene menu() {
		return (MenuScene) topScene();
	}

	public IMenuItem menuItem(MenuType pType) {
		final MenuScene menu = menu();
		for (int i = 0; i < menu.getMenuItemCount(); i++) {
			if (menu.getMenuItem(i).getID() == pType.ordinal()) return menu.getMenuItem(i);
		}
		throw new AssertionError(pType + " is not in the menu on screen");
	}

	public void choose(MenuType pType) {
		tap(menuItem(pType));
	}

	public List<String> menuCaptions() {
		final List<String> captions = new ArrayList<String>();
		final MenuScene menu = menu();
		for (int i = 0; i < menu.getMenuItemCount(); i++) captions.add(caption(menu.getMenuItem(i)));
		return captions;
	}

	/** The text of the first Text inside the entity. */
	public static String caption(IEntity pEntity) {
		for (Text text : find(pEntity, Text.class)) return text.getText().toString();
		return null;
	}

	/** Every shown entity of a type in a tree, parents first. */
	public static <T> List<T> find(IEntity pRoot, Class<T> pType) {
		final List<T> found = new ArrayList<T>();
		collect(pRoot, pType, found);
		return found;
	}

	private static <T> void collect(IEntity pEntity, Class<T> pType, List<T> pFound) {
		if (!pEntity.isVisible()) return;
		if (pType.isInstance(pEntity)) pFound.add(pType.cast(pEntity));
		for (int i = 0; i < pEntity.getChildCount(); i++) collect(pEntity.getChildByIndex(i), pType, pFound);
	}

	/** Shown texts on the top scene and the HUD. */
	public List<String> texts() {
		final List<String> texts = new ArrayList<String>();
		for (Text text : find(topScene(), Text.class)) texts.add(text.getText().toString());
		if (engine.getCamera().getHUD() != null) {
			for (Text text : find(engine.getCamera().getHUD(), Text.class)) texts.add(text.getText().toString());
		}
		return texts;
	}

	/** A field of the game's own objects, read the way a debugger would. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object pOwner, String pName) {
		try {
			Class<?> type = pOwner.getClass();
			while (true) {
				try {
					final java.lang.reflect.Field field = type.getDeclaredField(pName);
					field.setAccessible(true);
					return (T) field.get(pOwner);
				} catch (NoSuchFieldException e) {
					type = type.getSuperclass();
					if (type == null) throw e;
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	public static Music titleMusic() {
		final Music[] background = field(BaseSoundPlayer.getInstance(), "backgroundMusic");
		return background[0];
	}

	public static boolean shown(IEntity pEntity) {
		return ((Entity) pEntity).isShown() && pEntity.hasParent();
	}
}
