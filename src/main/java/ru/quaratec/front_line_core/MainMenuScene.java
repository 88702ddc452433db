/*
 * Builds and runs the animated main menu: a black background with two oversized translucent map
 * sprites drifting on looping paths, a main menu with campaign and duel submenus, and child scenes
 * for options, achievements, instructions and Bluetooth. The constructor builds everything once.
 * animateMenu starts the map drift and spawns four demo tanks, and stopMenuAnimation tears that
 * down again. Each tank's finish listener queues a new random move and shot, so tanks keep roaming
 * beside the menu column until they are stopped. Clicks from all three menus go to the parent
 * Battlefield, while each child scene's close listener switches back to the main menu.
 */
package ru.quaratec.front_line_core;

import static android.opengl.GLES20.GL_ONE_MINUS_SRC_ALPHA;
import static android.opengl.GLES20.GL_SRC_ALPHA;

import java.util.ArrayList;

import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.PathModifier;
import org.andengine.entity.modifier.PathModifier.Path;
import org.andengine.entity.particle.BatchedSpriteParticleSystem;
import org.andengine.entity.particle.emitter.CircleParticleEmitter;
import org.andengine.entity.particle.initializer.AlphaParticleInitializer;
import org.andengine.entity.particle.initializer.BlendFunctionParticleInitializer;
import org.andengine.entity.particle.initializer.ColorParticleInitializer;
import org.andengine.entity.particle.initializer.VelocityParticleInitializer;
import org.andengine.entity.particle.modifier.AlphaParticleModifier;
import org.andengine.entity.particle.modifier.ExpireParticleInitializer;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.animator.AlphaMenuAnimator;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.ease.EaseQuintOut;

import ru.quaratec.extensions.AlphaMenuAnimatorShifted;
import ru.quaratec.extensions.AnimatedButtonSpriteMenuItem;
import ru.quaratec.front_line_core.canons.CanonType;
import ru.quaratec.front_line_core.singletons.BluetoothProvider;
import ru.quaratec.front_line_core.singletons.ResourceProvider;
import ru.quaratec.front_line_core.singletons.SceneManager;
import ru.quaratec.front_line_core.tanks.BaseTank;
import ru.quaratec.front_line_core.tanks.BaseTank.OnFinishActionsListener;
import ru.quaratec.front_line_core.tanks.PanterTank;
import ru.quaratec.front_line_core.tanks.TankType;

public class MainMenuScene {
	private static final float LOGO_Y_POSITION = 90;
	private static final float MENU_ITEMS_SPACING = 15;
	private static final float MENU_Y_OFFSET = 65; 	
	/**
	 * The maps are enlarged by this much so their drift never shows an edge: paths keep x and y
	 * between -50 and -25, so the left edge stays at or below -25 and the right edge at or beyond
	 * camera width + 50.
	 */
	private static final float MAP_ADD_HEIGHT = 100;
	private static final float MAP_ADD_WIDTH = 100;
	/**
	 * Seconds per path segment; each path has four segments, so a full loop takes 44 s for map1
	 * and 52 s for map2.
	 */
	private static final float MAP1_MOVE_TIME = 11;
	private static final float MAP2_MOVE_TIME = 13;
	private static final float MAP1_ALPHA = 0.5f;
	private static final float MAP2_ALPHA = 0.2f;
	
	private Battlefield parentActivity;
	private Scene scene;
	private OptionsScene optionsScene;
	private AchievmentsScene achievmentsScene;
	private HowToPlayScene howToPlayScene;
	private BluetoothScene bluetoothScene;
	private AnimatedButtonSpriteMenuItem itemCompaign,
											itemDuel,
											itemOptions,
											itemQuit,
											itemContinue,
											itemRestart,
											itemVSPlayer,
											itemVSComputer,
											itemBack,
											itemBack2,
											itemAchievment,
											itemInstruction,
											itemBluetooth;
	private MenuScene menuScene,
								submenuCompaignScene,
								submenuDuelScene;
	private Sprite map1Sprite, map2Sprite;
	/**
	 * Which side of the menu column a tank roams on; the finish listener checks membership in
	 * leftTanks to pick the side for its next task.
	 */
	private ArrayList<BaseTank> leftTanks = new ArrayList<BaseTank>(0),
								rightTanks = new ArrayList<BaseTank>(0);

	public MainMenuScene(Battlefield pParent) {
		parentActivity = pParent;
		initScene();
	}

	/**
	 * Menu items must be added before buildAnimations, because the animator lays out the items
	 * already present.
	 */
	private void initScene() {
		scene = new Scene();
		menuScene = new MenuScene(parentActivity.getCamera());
		submenuCompaignScene = new MenuScene(parentActivity.getCamera());
		submenuDuelScene = new MenuScene(parentActivity.getCamera());
		optionsScene = new OptionsScene();		
		optionsScene.setOnCloseListener(new IOnSceneClose() {
			
			@Override
			public void onClose(Scene pScene) {
				closeOptions();
			}
		});
		
		achievmentsScene = new AchievmentsScene();
		achievmentsScene.setOnCloseListener(new IOnSceneClose() {
			@Override
			public void onClose(Scene pScene) {				
				closeAchivments();
			}
		});
		
		howToPlayScene = new HowToPlayScene();
		
		howToPlayScene.setOnCloseListener(new IOnSceneClose() {
			@Override
			public void onClose(Scene pScene) {				
				closeHowToPlay();
			}
		});

		bluetoothScene = new BluetoothScene(parentActivity.getVertexBufferObjectManager());
		bluetoothScene.setOnCloseListener(new IOnSceneClose() {
			@Override
			public void onClose(Scene pScene) {
				closeBluetooth();
			}
		});

		scene.setBackground(new Background(Color.BLACK));
		map1Sprite = ResourceProvider.getInstance().getMap1Sprite();
		map1Sprite.setHeight(SceneManager.getInstance().getCameraHeight() + MAP_ADD_HEIGHT);
		map1Sprite.setWidth(SceneManager.getInstance().getCameraWidth() + MAP_ADD_WIDTH);
		map1Sprite.setBlendFunction(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
		map1Sprite.setAlpha(MAP1_ALPHA);
		
		map2Sprite = ResourceProvider.getInstance().getMap2Sprite();
		map2Sprite.setHeight(SceneManager.getInstance().getCameraHeight() + MAP_ADD_HEIGHT);
		map2Sprite.setWidth(SceneManager.getInstance().getCameraWidth() + MAP_ADD_WIDTH);
		map2Sprite.setBlendFunction(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
		map2Sprite.setAlpha(MAP2_ALPHA);
		scene.attachChild(map1Sprite);
		scene.attachChild(map2Sprite);

		itemCompaign = ResourceProvider.getInstance().getMenuItem(MenuType.CAMPAIGN);
		itemDuel = ResourceProvider.getInstance().getMenuItem(MenuType.DUEL);
		itemOptions = ResourceProvider.getInstance().getMenuItem(MenuType.OPTIONS);
		itemQuit = ResourceProvider.getInstance().getMenuItem(MenuType.QUIT);
		itemContinue = ResourceProvider.getInstance().getMenuItem(MenuType.CONTINUE);
		itemRestart = ResourceProvider.getInstance().getMenuItem(MenuType.RESTART);
		itemVSPlayer = ResourceProvider.getInstance().getMenuItem(MenuType.VS_PLAYER);
		itemVSComputer = ResourceProvider.getInstance().getMenuItem(MenuType.VS_COMPUTER);
		itemBack = ResourceProvider.getInstance().getMenuItem(MenuType.BACK);
		// A second BACK item is fetched because one entity cannot be attached to two menus at
		// once.
		itemBack2 = ResourceProvider.getInstance().getMenuItem(MenuType.BACK);
		itemAchievment = ResourceProvider.getInstance().getMenuItem(MenuType.ACHIEVMENT);
		itemInstruction = ResourceProvider.getInstance().getMenuItem(MenuType.INSTRUCTION);
		itemBluetooth = ResourceProvider.getInstance().getMenuItem(MenuType.BLUETOOTH);

		menuScene.addMenuItem(itemInstruction);
		menuScene.addMenuItem(itemCompaign);
		menuScene.addMenuItem(itemDuel);
		menuScene.addMenuItem(itemAchievment);
		menuScene.addMenuItem(itemOptions);		
		menuScene.addMenuItem(itemQuit);
		
		submenuCompaignScene.addMenuItem(itemContinue);
		submenuCompaignScene.addMenuItem(itemRestart);
		submenuCompaignScene.addMenuItem(itemBack);
		
		submenuDuelScene.addMenuItem(itemVSPlayer);
		submenuDuelScene.addMenuItem(itemVSComputer);
		submenuDuelScene.addMenuItem(itemBluetooth);
		submenuDuelScene.addMenuItem(itemBack2);		

		// Only the main menu uses the shifted animator, which pushes its items down by
		// MENU_Y_OFFSET; the submenus use the plain centered animator.
		AlphaMenuAnimatorShifted pAnimator = new AlphaMenuAnimatorShifted(HorizontalAlign.CENTER, MENU_ITEMS_SPACING, EaseQuintOut.getInstance());
		pAnimator.setYOffset(MENU_Y_OFFSET);
		menuScene.setMenuAnimator(pAnimator);
		submenuCompaignScene.setMenuAnimator(new AlphaMenuAnimator(HorizontalAlign.CENTER, MENU_ITEMS_SPACING, EaseQuintOut.getInstance()));
		submenuDuelScene.setMenuAnimator(new AlphaMenuAnimator(HorizontalAlign.CENTER, MENU_ITEMS_SPACING, EaseQuintOut.getInstance()));

		menuScene.buildAnimations();
		submenuCompaignScene.buildAnimations();
		submenuDuelScene.buildAnimations();
		
		// With their backgrounds off, the menus show the black background, maps and tanks of the
		// root scene behind them.
		menuScene.setBackgroundEnabled(false);
		submenuCompaignScene.setBackgroundEnabled(false);
		submenuDuelScene.setBackgroundEnabled(false);
		
		menuScene.setOnMenuItemClickListener(parentActivity);
		submenuCompaignScene.setOnMenuItemClickListener(parentActivity);
		submenuDuelScene.setOnMenuItemClickListener(parentActivity);
		
		Sprite pSprite = ResourceProvider.getInstance().getTextLogo();
		// A logo wider than the camera is scaled down to fit, e.g. width 1000 on an 800 camera
		// gives scale 0.8; x is then centered from the unscaled width.
		if (pSprite.getWidth() > SceneManager.getInstance().getCameraWidth()) {
			pSprite.setScale(SceneManager.getInstance().getCameraWidth() / pSprite.getWidth());
		}
		pSprite.setPosition((SceneManager.getInstance().getCameraWidth() - pSprite.getWidth()) / 2, LOGO_Y_POSITION);
		menuScene.attachChild(pSprite);
	}
	
	
	/**
	 * Tanks are only spawned when both lists are empty, so calling this again after
	 * stopMenuAnimation recreates them.
	 */
	public void animateMenu() {
		scene.setChildScene(menuScene);
		animateMapSprites();
		animateTanks();
	}
	
	/**
	 * Clears the looping map modifiers and removes every demo tank from the scene; emptying both
	 * lists lets the next animateMenu spawn fresh tanks.
	 */
	public void stopMenuAnimation() {
		map1Sprite.clearEntityModifiers();
		map2Sprite.clearEntityModifiers();
		for (BaseTank pTank : leftTanks) {
			SceneManager.getInstance().detachChildFromParent(pTank.getSprite());
			pTank.stopTank();
			pTank.clearActions();
			pTank.clearTank();
		}
		for (BaseTank pTank : rightTanks) {
			SceneManager.getInstance().detachChildFromParent(pTank.getSprite());
			pTank.stopTank();
			pTank.clearActions();
			pTank.clearTank();
		}
		leftTanks.clear();
		leftTanks.trimToSize();
		rightTanks.clear();
		rightTanks.trimToSize();
	}

	/**
	 * Positions are reset to the path start so each restart begins where the path begins. map1
	 * crosses the 25×25 square diagonally, while map2 goes around its edges.
	 */
	private void animateMapSprites() {
		map1Sprite.setPosition(- MAP_ADD_WIDTH / 2, - MAP_ADD_HEIGHT / 2);
		map2Sprite.setPosition(- MAP_ADD_WIDTH / 2, - MAP_ADD_HEIGHT / 2);
		
		Path pPath1 = new Path(5).to(- MAP_ADD_WIDTH / 2, - MAP_ADD_HEIGHT / 2).to(- MAP_ADD_WIDTH / 4, - MAP_ADD_HEIGHT / 4)
				.to(- MAP_ADD_WIDTH / 4, - MAP_ADD_HEIGHT / 2)
				.to(- MAP_ADD_WIDTH / 2, - MAP_ADD_HEIGHT / 4).to(- MAP_ADD_WIDTH / 2, - MAP_ADD_HEIGHT / 2);
		Path pPath2 = new Path(5).to(- MAP_ADD_WIDTH / 2, - MAP_ADD_HEIGHT / 2).to(- MAP_ADD_WIDTH / 4, - MAP_ADD_HEIGHT / 2)
				.to(- MAP_ADD_WIDTH / 4, - MAP_ADD_HEIGHT / 4).to(- MAP_ADD_WIDTH / 2, - MAP_ADD_HEIGHT / 4)
				.to(- MAP_ADD_WIDTH / 2, - MAP_ADD_HEIGHT / 2);
		
		// The loop repeats until stopMenuAnimation clears the modifiers.
		map1Sprite.registerEntityModifier(new LoopEntityModifier(new PathModifier(MAP1_MOVE_TIME * 4, pPath1)));
		map2Sprite.registerEntityModifier(new LoopEntityModifier(new PathModifier(MAP2_MOVE_TIME * 4, pPath2)));
	}

	private void animateTanks() {
		if (leftTanks.isEmpty() && rightTanks.isEmpty()) {
			// One tank of each type per side, starting at the four screen corners.
			leftTanks.add(addTank(TankType.BASE, 0, 0));
			leftTanks.add(addTank(TankType.PANTER, 0, SceneManager.getInstance().getCameraHeight()));
			rightTanks.add(addTank(TankType.BASE, SceneManager.getInstance().getCameraWidth(), 0));
			rightTanks.add(addTank(TankType.PANTER, SceneManager.getInstance().getCameraWidth(), 
					SceneManager.getInstance().getCameraHeight()));
			
			for (BaseTank pTank : leftTanks) {
				addRandomTask(pTank, true);
			}
			for (BaseTank pTank : rightTanks) {
				addRandomTask(pTank, false);
			}
		}
	}
	
	/**
	 * Picks a random destination in the band left or right of the campaign item, with clearance of
	 * the tank's largest dimension, then a random firing target anywhere on screen. Example:
	 * camera 800 wide, item at x 300 with width 200, tank dimension 60 gives x in [0, 240] for the
	 * left and [560, 800] for the right. executeActions runs the queue, and when it finishes the
	 * listener calls this method again.
	 */
	private void addRandomTask(BaseTank pTank, boolean isLeft) {
		float pMinY = 0, pMaxY = SceneManager.getInstance().getCameraHeight(), pMinX, pMaxX;
		if (isLeft) {
			pMinX = 0;
			pMaxX = itemCompaign.getX() - pTank.getMaxDimension();
		} else {
			pMinX = itemCompaign.getX() + itemCompaign.getWidth() + pTank.getMaxDimension();
			pMaxX = SceneManager.getInstance().getCameraWidth();
		}
		pTank.addMoveTo(MathUtils.random(pMinX, pMaxX), MathUtils.random(pMinY, pMaxY));
		pTank.addFireTo(MathUtils.random(0, SceneManager.getInstance().getCameraWidth()),
				MathUtils.random(0, SceneManager.getInstance().getCameraHeight()), CanonType.SIMPLE);
		pTank.executeActions();
	}
	/**
	 * Add tank to the map
	 * @param pX - position x
	 * @param pY - position y
	 * @return pointer to tank
	 */
	public BaseTank addTank(TankType pType, float pX, float pY) {
		AnimatedSprite tankSprite = ResourceProvider.getInstance().getTankSprite(pType);
		AnimatedSprite towerSprite = ResourceProvider.getInstance().getTankTowerSprite(pType);

		BaseTank pTank = null;
		switch (pType) {
		case BASE:
			pTank = new BaseTank(pX, pY);			
			break;
		case PANTER:	
			pTank = new PanterTank(pX, pY);			
			break;
		// Other types leave pTank null; no setup is done and null is returned.
		default:
			break;
		}
		
		if (pTank != null) {
			// Demo tanks stay silent in the menu.
			pTank.setNoSound(true);
			pTank.setSprite(tankSprite, towerSprite);
			pTank.getSprite().setZIndex(SceneManager.TANK_Z_INDEX);
			// Each tank gets its own trail emitter at its center with radius 2.
			pTank.setTrailsParticleSystem(getParticleSystem(pTank.getCenterX(), pTank.getCenterY(), 2));
			scene.attachChild(pTank.getSprite());
			// Re-sorting is needed so the new z-index takes effect in draw order.
			scene.sortChildren(true);
			
			OnFinishActionsListener pListener = new OnFinishActionsListener() {			
				@Override
				public void onFinishActions(BaseTank pTank) {
					// Any tank not in leftTanks is treated as a right-side tank.
					if (leftTanks.contains(pTank)) {
						addRandomTask(pTank, true);
					} else {
						addRandomTask(pTank, false);
					}				
				}
			};
			pTank.setOnFinishActionsListener(pListener);
		}
		
		return pTank;
	}
	
	/**
	 * Builds a trail emitter attached to the root scene at z-index 2. Particles are black and
	 * motionless, start at alpha 0, fade from alpha 1 to 0 between 3 s and 5 s of life, and expire
	 * at 5 s. Spawning starts disabled, so nothing is emitted until the holder enables it.
	 */
	public BatchedSpriteParticleSystem getParticleSystem(float pX, float pY, float pRadius) {
		CircleParticleEmitter particleEmitter = new CircleParticleEmitter(
				pX - pRadius, pY - pRadius / 2, pRadius);
		BatchedSpriteParticleSystem particleSystem = ResourceProvider.getInstance()
				.getTrailParticleSystem(particleEmitter);
		particleSystem.setPosition(pX, pY);
		particleSystem.addParticleInitializer(new ColorParticleInitializer<>(0, 0, 0));
		particleSystem.addParticleInitializer(new AlphaParticleInitializer<>(0));
		particleSystem.addParticleInitializer(new BlendFunctionParticleInitializer<>(
				GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA));
		particleSystem.addParticleInitializer(new VelocityParticleInitializer<>(0, 0, 0, 0));
		particleSystem.addParticleInitializer(new ExpireParticleInitializer<>(5));
		particleSystem.setBlendingEnabled(true);
		particleSystem.addParticleModifier(new AlphaParticleModifier<>(3, 5, 1, 0));
		
		scene.attachChild(particleSystem);
		particleSystem.setZIndex(2);
		scene.sortChildren();
		
		particleSystem.setParticlesSpawnEnabled(false);
		return particleSystem;
	}
	
	public Scene getScene() {
		return scene;
	}

	public void openSubmenuCompaign() {
		// Modal, so the main menu takes no touches while the submenu is open; back() on the
		// submenu returns to menuScene.
		menuScene.setChildSceneModal(submenuCompaignScene);
	}
	
	public void openSubmenuDuel() {
		menuScene.setChildSceneModal(submenuDuelScene);
	}

	public void closeSubmenuCompaign() {
		submenuCompaignScene.back();
	}

	public void closeSubmenuDuel() {
		submenuDuelScene.back();
	}

	public void openOptions() {
		// The scene is attached before open() is called, while achievements are initialised before
		// they are attached.
		scene.setChildScene(optionsScene);
		optionsScene.open();
	}
	
	public void openAchievments() {
		achievmentsScene.init();
		scene.setChildScene(achievmentsScene);
	}
	
	public void openHowToPlay() {
		scene.setChildScene(howToPlayScene);
	}
	
	public void closeOptions() {
		scene.setChildScene(menuScene);
	}
	
	/**
	 * Detaching children and touch areas empties the achievements scene, so the next
	 * openAchievments rebuilds it through init.
	 */
	public void closeAchivments() {
		scene.setChildScene(menuScene);
		achievmentsScene.detachChildren();
		achievmentsScene.clearTouchAreas();
	}
	
	public void closeHowToPlay() {
		scene.setChildScene(menuScene);
	}
	
	public void openBluetooth() {
		scene.setChildScene(bluetoothScene);
		bluetoothScene.openScene();
	}
	
	public void closeBluetooth() {
		// The Bluetooth connection is closed before the main menu returns. This also runs from
		// bluetoothScene's close listener.
		BluetoothProvider.getInstance().closeBluetooth();
		scene.setChildScene(menuScene);
	}
	
}
