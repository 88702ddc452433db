/*
 * Hosts the game activity: it sizes a ZoomCamera from the screen, builds the splash, battle and
 * main-menu scenes, and routes touches, keys and menu clicks to them. onCreateScene shows the
 * splash first. onSurfaceChanged then adjusts the camera bounds and calls loadScenes once, so
 * battleScene and menuScene stay null until the surface is ready. Touches on sprites carrying a
 * DragableObject are split into click or drag by the time since ACTION_DOWN, held in clickTime.
 * Scene switches go through changeSceneTo, which sets currentSceneType; onPause, onKeyDown and the
 * QUIT item read that field.
 */
package ru.quaratec.front_line_core;

import android.graphics.Point;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.widget.Toast;

import org.andengine.engine.camera.ZoomCamera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.scene.IOnAreaTouchListener;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.util.GLState;
import org.andengine.ui.activity.SimpleBaseGameActivity;

import ru.quaratec.extensions.AndengineAppRater;
import ru.quaratec.front_line_core.singletons.BaseSoundPlayer;
import ru.quaratec.front_line_core.singletons.BluetoothProvider;
import ru.quaratec.front_line_core.singletons.DatabaseProvider;
import ru.quaratec.front_line_core.singletons.ResourceProvider;
import ru.quaratec.front_line_core.singletons.SceneManager;
import ru.quaratec.front_line_core.singletons.WeatherProvider;

/**
 * The activity is itself the scene-touch, area-touch and menu-click listener, so loadScenes can
 * register this instance on the battle scene.
 */
public class Battlefield extends SimpleBaseGameActivity implements
		IOnSceneTouchListener, IOnAreaTouchListener,
		MenuScene.IOnMenuItemClickListener {

	// ===========================================================
	// Constants
	// ===========================================================
	protected static final String APP_NAME = "ru.quaratec.front_line";
	/**
	 * Caps the camera width in onCreateEngineOptions; the height is then rescaled to keep the
	 * screen's aspect ratio.
	 */
	private static final int MAX_SCREEN_WIDTH = 600;
	/**
	 * 0.1 s, compared as 100 ms: a release within it counts as a click, and moves only drag after
	 * it.
	 */
	private static final float CLICK_TIMEOUT_SEC = 0.1f;

	// ===========================================================
	// Fields
	// ===========================================================
	public SceneType currentSceneType = SceneType.SPLASH;
	private ZoomCamera camera;
	/**
	 * The starting 600x1024 size is the floor that onCreateEngineOptions compares the screen
	 * against.
	 */
	private int currentCameraWidth = MAX_SCREEN_WIDTH;
	private int currentCameraHeight = 1024;
	/**
	 * Set on every ACTION_DOWN and read on UP and MOVE; one value is shared by all sprites and
	 * fingers.
	 */
	private long clickTime;

	protected MainMenuScene menuScene;
	protected BattleScene battleScene;
	protected SplashScene splashScene;

	/**
	 * Guards loadScenes, because onSurfaceChanged can be called more than once.
	 */
	protected boolean isScenesLoaded = false;

	// AppRater для оценки приложения
	protected AndengineAppRater appRater = new AndengineAppRater();
	/**
	 * Field initializers run in order, so these copy the 600x1024 defaults; onCreateEngineOptions
	 * overwrites them with the measured screen.
	 */
	private int realScreenWidth = currentCameraWidth;
	private int realScreenHeight = currentCameraHeight;

	// ===========================================================
	// Getter & Setter
	// ===========================================================
	public ZoomCamera getCamera() {
		return camera;
	}

	/**
	 * The removal is posted to the update thread so the scene graph is not changed mid-frame. A
	 * null entity is ignored, detaching happens only when it has a parent, and dispose is skipped
	 * if it was already disposed.
	 */
	public void removeEntityFromScene(final Scene pScene,
			final IEntity pEntity) {
		runOnUpdateThread(new Runnable() {

			@Override
			public void run() {
				if (pEntity != null) {
					if (pEntity.hasParent()) {
						pScene.detachChild(pEntity);
					}

					if (!pEntity.isDisposed()) {
						pEntity.dispose();
					}
				}
			}
		});
	}

	/**
	 * Also deferred to the update thread; an entity without a parent is left as is.
	 */
	public void detachChildFromParent(final IEntity pEntity) {
		runOnUpdateThread(new Runnable() {

			@Override
			public void run() {
				if (pEntity.hasParent()) {
					pEntity.detachSelf();
				}
			}
		});
	}

	public void safeClearEntityModifiers(final IEntity pEntity) {
		runOnUpdateThread(new Runnable() {

			@Override
			public void run() {
				pEntity.clearEntityModifiers();
			}
		});
	}

	/**
	 * Clearing before registering leaves pModifier as the only modifier running on the entity.
	 */
	public void safeResetEntityModifiers(final IEntity pEntity,
			final IEntityModifier pModifier) {
		runOnUpdateThread(new Runnable() {

			@Override
			public void run() {
				pEntity.clearEntityModifiers();
				pEntity.registerEntityModifier(pModifier);
			}
		});
	}

	public void safeExecute(Runnable pRunnable) {
		runOnUpdateThread(pRunnable);
	}

	/**
	 * Every passed scene is reset and stripped of modifiers, touch areas, update handlers, child
	 * scene and children. With no arguments the loop is skipped, but the battle scene is still
	 * reset and all sounds stopped.
	 */
	public void clearBattleScene(final Scene... pScene) {
		runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				int pCount = pScene.length;
				if (pCount > 0) {
					for (int i = 0; i < pCount; i++) {
						pScene[i].reset();
						pScene[i].clearEntityModifiers();
						pScene[i].clearTouchAreas();
						pScene[i].clearUpdateHandlers();
						pScene[i].clearChildScene();
						pScene[i].detachChildren();
					}
				}

				battleScene.resetBattleScene();
				BaseSoundPlayer.getInstance().stopAllSounds();

				System.gc();
			}
		});
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {

		// The crashing thread may have no usable Looper, so the two toasts are shown from a new
		// thread that prepares its own. The handler then sleeps 7 s before exiting the process.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				new Thread() {
					@Override
					public void run() {
						Looper.prepare();
						Toast.makeText(getApplicationContext(),
								R.string.crash_title, Toast.LENGTH_LONG).show();
						Toast.makeText(getApplicationContext(),
								R.string.crash_message, Toast.LENGTH_LONG)
								.show();
						Looper.loop();
					}
				}.start();
				// If the sleep is interrupted, System.exit is skipped and the handler simply
				// returns.
				try {
					Thread.sleep(7000); // Enough time to see the message
					System.exit(0);
				} catch (InterruptedException ignored) {
				}

			}
		});

		super.onCreate(pSavedInstanceState);
	}

	@Override
	public EngineOptions onCreateEngineOptions() {
		appRater.setAppName(APP_NAME);

		// Получение размеров реального экрана и того, что видно
		Display display = getWindowManager().getDefaultDisplay();
		// realDisplaySize gets the full panel including system bars on API 17+, while displaySize
		// gets only the area given to the app.
		Point realDisplaySize = new Point(0, 0);
		Point displaySize = new Point(0, 0);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			display.getRealSize(realDisplaySize);
		} else {
			DisplayMetrics pMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(pMetrics);
			realDisplaySize.x = pMetrics.widthPixels;
			realDisplaySize.y = pMetrics.heightPixels;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			display.getSize(displaySize);
		} else {
			displaySize.x = display.getWidth();
			displaySize.y = display.getHeight();
		}

		// Both sizes are normalised to portrait, so width is the shorter side and height the
		// longer.
		realScreenWidth = Math.min(realDisplaySize.x, realDisplaySize.y);
		realScreenHeight = Math.max(realDisplaySize.x, realDisplaySize.y);

		int screenWidth = Math.min(displaySize.x, displaySize.y);
		int screenHeight = Math.max(displaySize.x, displaySize.y);
		// The smaller of the two side differences is removed from the height. For example, a
		// 1080x1920 panel with a 1080x1794 visible area gives min(126, 0) = 0, leaving the height
		// at 1920.
		int deltaHeight = Math.min(realScreenHeight - screenHeight,
				realScreenWidth - screenWidth);
		realScreenHeight -= deltaHeight;

		// Below API 17 the "real" size already came from getMetrics, so the visible size is used
		// for both.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			realScreenWidth = screenWidth;
			realScreenHeight = screenHeight;
		}

		// Only a screen larger than 600x1024 on both sides gives the camera its own size.
		// Otherwise the width stays 600 and the height follows the aspect ratio: 480x800 gives
		// 600/480*800 = 1000.
		if ((realScreenWidth > currentCameraWidth)
				&& (realScreenHeight > currentCameraHeight)) {
			currentCameraWidth = realScreenWidth;
			currentCameraHeight = realScreenHeight;
		} else {
			currentCameraHeight = Math.round(((float) currentCameraWidth
					/ realScreenWidth * realScreenHeight));
		}

		// For example, 1080x1920 first sets the camera to 1080x1920. Here it becomes 600 wide and
		// round(600/1080*1920) = 1067 high.
		if (currentCameraWidth > MAX_SCREEN_WIDTH) {
			currentCameraWidth = MAX_SCREEN_WIDTH;
			currentCameraHeight = Math.round(((float) currentCameraWidth
					/ realScreenWidth * realScreenHeight));
		}

		camera = new ZoomCamera(0, 0, currentCameraWidth, currentCameraHeight);

		// Fullscreen, portrait with sensor flip, and a fill policy that stretches the camera over
		// the whole surface.
		EngineOptions engineOptions = new EngineOptions(true,
				ScreenOrientation.PORTRAIT_SENSOR, new FillResolutionPolicy(),
				camera);
		engineOptions.getAudioOptions().setNeedsSound(true);
		engineOptions.getAudioOptions().setNeedsMusic(true);
		engineOptions.getTouchOptions().setNeedsMultiTouch(true);
		return engineOptions;
	}

	// Вызывается после инициализации экрана
	@Override
	public void onSurfaceChanged(GLState pGLState, int pWidth, int pHeight) {
		super.onSurfaceChanged(pGLState, pWidth, pHeight);
		// The surface size can differ from the measured screen. The smaller difference is moved
		// from height to width and the camera bounds are updated. A 1080x1794 surface against
		// 1080x1920 gives min(0, 126) = 0, so nothing changes.
		int deltaHeight = Math.min(realScreenWidth - pWidth, realScreenHeight
				- pHeight);
		currentCameraWidth += deltaHeight;
		currentCameraHeight -= deltaHeight;
		camera.setXMax(currentCameraWidth);
		camera.setYMax(currentCameraHeight);
		// Scenes are built only here, once the surface size is known.
		loadScenes();
	}

	protected void loadScenes() {
		if (!isScenesLoaded) {
			// Инициализация боевой сцены
			battleScene = new BattleScene(this);
			battleScene.getScene().setOnSceneTouchListener(this);
			battleScene.getScene().setOnAreaTouchListener(this);
			battleScene.getScene().setTouchAreaBindingOnActionDownEnabled(true);
			battleScene.initSoundPlayer(getEngine().getSoundManager(),
					getEngine().getMusicManager());

			// Устанавливаем ветер
			WeatherProvider.getInstance().setWindEnabled(
					DatabaseProvider.getInstance().getOptionIsWindEnabled(true));

			// Создание сцены главного меню
			menuScene = new MainMenuScene(this);

			isScenesLoaded = true;
		}
	}

	@Override
	protected void onCreateResources() {
	}

	@Override
	protected Scene onCreateScene() {
		// Both singletons are initialised before SplashScene is built; the splash scene is what
		// the engine shows first.
		SceneManager.getInstance().init(this);
		ResourceProvider.getInstance().initResources(getTextureManager(),
				getAssets(), getVertexBufferObjectManager(), getFontManager());

		splashScene = new SplashScene(this);
		splashScene.showLogo();

		return splashScene.getScene();
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// Any touch on the scene undoes a zoom. Returning true only for ACTION_DOWN claims the
		// gesture at its start.
		if (SceneManager.getInstance().isZoomed() == true) {
			SceneManager.getInstance().unZoom();
		}
		return pSceneTouchEvent.isActionDown();
	}

	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
			final ITouchArea pTouchArea, final float pTouchAreaLocalX,
			final float pTouchAreaLocalY) {
		boolean returning = false;
		// Only AnimatedSprites whose user data is a DragableObject are handled; all other areas
		// return false.
		if (pTouchArea instanceof AnimatedSprite) {
			AnimatedSprite pSprite = (AnimatedSprite) pTouchArea;
			DragableObject pUserData = (DragableObject) pSprite.getUserData();
			if (pUserData != null) {
				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_UP:
					long now = System.currentTimeMillis();
					// For example, down at t = 0 and up at t = 80 ms is a click, which also drops
					// the object. Up at t = 300 ms instead drops a grabbed object at the touch
					// point.
					if ((now - clickTime) <= CLICK_TIMEOUT_SEC * 1000) {
						battleScene.onClick(pUserData, pSceneTouchEvent.getX(),
								pSceneTouchEvent.getY());
						if (pUserData.isGrabbed()) {
							pUserData.drop();
						}
					} else {
						if (pUserData.isGrabbed()) {
							pUserData.drop();
							battleScene
									.dropObject(pUserData,
											pSceneTouchEvent.getX(),
											pSceneTouchEvent.getY());
						}
					}
					break;
				case TouchEvent.ACTION_DOWN:
					// Every press grabs the object at once, and the timestamp starts the click
					// window.
					clickTime = System.currentTimeMillis();
					pUserData.grab();
					battleScene.grabObject(pUserData, pSceneTouchEvent.getX(),
							pSceneTouchEvent.getY());
					break;
				case TouchEvent.ACTION_MOVE:
					long nowMove = System.currentTimeMillis();
					// Moves within the first 100 ms are ignored, so a jittery tap is not turned
					// into a drag.
					if (((nowMove - clickTime) > CLICK_TIMEOUT_SEC * 1000)
							&& pUserData.isGrabbed()) {
						battleScene.moveGrabbedObject(pUserData,
								pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
					}
					break;
				}
				// Every event on a handled sprite is consumed, whatever its action.
				returning = true;
			}
		}
		return returning;
	}

	public BattleScene getBattleScene() {
		return battleScene;
	}

	@Override
	public void onPause() {
		// battleScene is null until the surface is ready, so sound and menu handling is skipped
		// then. The pause menu opens only during a game, as in onKeyDown, and only when the battle
		// is not paused already, so a menu that is open stays open. The engine is stopped in
		// either case.
		if (battleScene != null) {
			if (currentSceneType == SceneType.GAME && !battleScene.isPaused()) {
				battleScene.menuToggle();
			}
			BaseSoundPlayer.getInstance().stopAllSounds();
			BaseSoundPlayer.getInstance().stopBackgroundMusic();
		}
		getEngine().stop();
		super.onPause();
	}

	@Override
	public void onResume() {
		// The engine is restarted only after the scenes exist, matching the null check in onPause.
		super.onResume();
		if (battleScene != null) {
			getEngine().start();
			battleScene.onResume();
		}
	}

	// Обработка событий при нажатии на кнопки
	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
		// HOME and BACK are consumed in every scene. Outside a game they do nothing; in a game
		// they toggle the pause menu.
		switch (pKeyCode) {
		case KeyEvent.KEYCODE_HOME:
		case KeyEvent.KEYCODE_BACK:
			if (currentSceneType == SceneType.GAME) {
				battleScene.menuToggle();
			}
			return true;
		default:
			return super.onKeyDown(pKeyCode, pEvent);
		}
	}

	@Override
	protected void onActivityResult(int pRequestCode, int pResultCode, Intent pData) {
		super.onActivityResult(pRequestCode, pResultCode, pData);
		// Once the user lets Bluetooth be enabled, the server and discovery start.
		if (pRequestCode == BluetoothProvider.REQUESTCODE_BLUETOOTH_ENABLE && pResultCode == RESULT_OK) {
			BluetoothProvider.getInstance().initBluetooth();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onMenuItemClicked(MenuScene pMenuScene, IMenuItem pMenuItem,
			float pMenuItemLocalX, float pMenuItemLocalY) {
		boolean returning = true;
		// The item ID indexes MenuType.values(), so menu IDs must equal enum ordinals. The click
		// sound plays before any item is handled.
		MenuType selectedMenu = MenuType.values()[pMenuItem.getID()];
		BaseSoundPlayer.getInstance().playClick();
		switch (selectedMenu) {
		case CAMPAIGN:
			// At level 0 a campaign starts directly from reset; otherwise the submenu offers
			// CONTINUE and RESTART.
			if (DatabaseProvider.getInstance().getCurrentLevel() == 0) {
				battleScene.changeGameMode(GameMode.COMPAIGN);
				changeSceneTo(SceneType.GAME, CompaignStartMode.RESET);
			} else {
				menuScene.openSubmenuCompaign();
			}
			break;

		case VS_COMPUTER:
			menuScene.closeSubmenuDuel();
			battleScene.changeGameMode(GameMode.DUEL_VS_COMPUTER);
			changeSceneTo(SceneType.GAME, null);
			break;
		case VS_PLAYER:
			menuScene.closeSubmenuDuel();
			battleScene.changeGameMode(GameMode.DUEL_VS_PLAYER);
			changeSceneTo(SceneType.GAME, null);
			break;
		case OPTIONS:
			menuScene.openOptions();
			break;
		case DUEL:
			menuScene.openSubmenuDuel();
			break;
		case CONTINUE:
			menuScene.closeSubmenuCompaign();
			battleScene.changeGameMode(GameMode.COMPAIGN);
			changeSceneTo(SceneType.GAME, CompaignStartMode.LOAD);
			break;
		case RESTART:
			menuScene.closeSubmenuCompaign();
			battleScene.changeGameMode(GameMode.COMPAIGN);
			changeSceneTo(SceneType.GAME, CompaignStartMode.RESET);
			break;
		case QUIT:
			// In a game, QUIT returns to the menu and stops the battle. From any other scene it
			// closes the app through the rater dialog.
			if (currentSceneType == SceneType.GAME) {
				changeSceneTo(SceneType.MENU, null);
				battleScene.setToBeContinued(RestartGameType.STOP);
				battleScene.beginRestartBattleScene();
			} else {
				closeApplication();
			}
			break;
		case BACK:
			pMenuScene.back();
			break;
		case RESUME:
			battleScene.menuToggle();
			break;
		case REPLAY:
			battleScene.setToBeContinued(RestartGameType.REPLAY);
			battleScene.beginRestartBattleScene();
			break;
		case ACHIEVMENT:
			menuScene.openAchievments();
			break;
		case INSTRUCTION:
			menuScene.openHowToPlay();
			break;
		case BLUETOOTH:
			menuScene.closeSubmenuDuel();
			menuScene.openBluetooth();
			break;
		default:
			// Returning false passes unhandled item types back to the menu scene.
			returning = false;
		}
		return returning;
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public int getCameraHeight() {
		return currentCameraHeight;
	}

	public int getCameraWidth() {
		return currentCameraWidth;
	}

	/**
	 * Needs loadScenes to have run, since menuScene's animation is stopped first for every target.
	 * For GAME, callers set the game mode beforehand, and duels pass a null campaign mode.
	 */
	public void changeSceneTo(SceneType pType, CompaignStartMode pCompaignMode) {
		menuScene.stopMenuAnimation();
		switch (pType) {
		case SPLASH:
			currentSceneType = SceneType.SPLASH;
			getEngine().setScene(splashScene.getScene());
			splashScene.showLogo();
			break;
		case MENU:
			BaseSoundPlayer.getInstance().playTitleMusic();
			currentSceneType = SceneType.MENU;
			getEngine().setScene(menuScene.getScene());
			menuScene.animateMenu();
			break;
		case GAME:
			BaseSoundPlayer.getInstance().stopBackgroundMusic();
			currentSceneType = SceneType.GAME;
			getEngine().setScene(battleScene.getScene());
			battleScene.prepareCompaign(pCompaignMode);
			battleScene.prepareScene();
			battleScene.changeGameState(GameState.BRIEF);
			break;
		default:
			break;
		}

	}

	/**
	 * finish is called only from the rater's close callback. The dialog is started on the UI
	 * thread because this can be reached from the engine's threads.
	 */
	protected void closeApplication() {
		AndengineAppRater.onAppRaterClose pListener = new AndengineAppRater.onAppRaterClose() {
			@Override
			public void onClose() {
				finish();
			}
		};
		appRater.setDialogTitle(getString(R.string.rate_dialog_title));
		appRater.setDialogMessage(getString(R.string.rate_dialog_message));
		appRater.setButtonsName(getString(R.string.rate_dialog_rate_button),
				getString(R.string.rate_dialog_later_button),
				getString(R.string.rate_dialog_dont_button));
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				appRater.app_launched(Battlefield.this, pListener);
			}
		});
	}

}
