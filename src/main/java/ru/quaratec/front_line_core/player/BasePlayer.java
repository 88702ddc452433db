/*
 * Runs one side of a battle: it owns that side's tanks, cannons and bonus boxes, drives the HUD
 * tools (tank panel, radar, cannon selector) and turns touch events and game-state changes into
 * tank orders. The constructor calls initPlayer to build the tools, and attacheToScene must run
 * afterwards to put them on the HUD and wire their buttons. A shot goes from the radar fire button
 * to doShoot, which picks the live tank nearest the target that carries the selected cannon; the
 * cannon's listener then reports each impact to the scene and ends the turn after the last one.
 * The scene calls hitTank, hitBonus and calculateMoney with impact results, and these update tank
 * states, cannon availability, money and the statistics counters. The topPlayer flag mirrors
 * placement for the side at the top of the screen: spawn edge, facing, message position and text
 * rotation.
 */
package ru.quaratec.front_line_core.player;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;

import ru.quaratec.front_line_core.BattleScene;
import ru.quaratec.front_line_core.GameDifficulty;
import ru.quaratec.front_line_core.GameMode;
import ru.quaratec.front_line_core.GameState;
import ru.quaratec.front_line_core.R;
import ru.quaratec.front_line_core.bonuses.BaseBonus;
import ru.quaratec.front_line_core.canons.BaseCanon;
import ru.quaratec.front_line_core.canons.CanonType;
import ru.quaratec.front_line_core.canons.DoubleRocketCanon;
import ru.quaratec.front_line_core.canons.ElectricChainCanon;
import ru.quaratec.front_line_core.canons.EnergyCanon;
import ru.quaratec.front_line_core.canons.HeavyCanon;
import ru.quaratec.front_line_core.canons.KatyushaCanon;
import ru.quaratec.front_line_core.canons.LaserCanon;
import ru.quaratec.front_line_core.canons.RocketCanon;
import ru.quaratec.front_line_core.canons.TeleportCanon;
import ru.quaratec.front_line_core.player.tools.BaseRadar;
import ru.quaratec.front_line_core.player.tools.CanonSelector;
import ru.quaratec.front_line_core.player.tools.TankPanel;
import ru.quaratec.front_line_core.shop.BaseShop;
import ru.quaratec.front_line_core.shop.ItemsState;
import ru.quaratec.front_line_core.singletons.AchievmentsProvider;
import ru.quaratec.front_line_core.singletons.AchievmentsType;
import ru.quaratec.front_line_core.singletons.BaseSoundPlayer;
import ru.quaratec.front_line_core.singletons.DB_IDs;
import ru.quaratec.front_line_core.singletons.DatabaseProvider;
import ru.quaratec.front_line_core.singletons.ResourceProvider;
import ru.quaratec.front_line_core.singletons.SceneManager;
import ru.quaratec.front_line_core.tanks.BaseTank;
import ru.quaratec.front_line_core.tanks.DoubleRocketTank;
import ru.quaratec.front_line_core.tanks.ElectroTank;
import ru.quaratec.front_line_core.tanks.KatyushaTank;
import ru.quaratec.front_line_core.tanks.LaserTank;
import ru.quaratec.front_line_core.tanks.PanterTank;
import ru.quaratec.front_line_core.tanks.RocketTank;
import ru.quaratec.front_line_core.tanks.TankState;
import ru.quaratec.front_line_core.tanks.TankType;
import ru.quaratec.front_line_core.tanks.TeleportTank;

/**
 * The top player spawns at y 0 facing 180 degrees and sees its messages rotated 180 degrees; the
 * bottom player spawns at camera height facing 0.
 */
public class BasePlayer {

	/**
	 * The selector over a grabbed tank turns 360 degrees every 2 seconds. It also grows from 1.0
	 * to 1.25 in 1 second and shrinks back in 1 second, because each half uses
	 * TANK_SELECTOR_SCALING_TIME / 2.
	 */
	protected static final float TANK_SELECTOR_ROTATION_TIME = 2;
	protected static final float TANK_SELECTOR_SCALING_TIME = 2;
	/**
	 * TANK_SELECTOR_MAX_SCALE is also put on the grabbed tank sprite itself, and MIN_SCALE
	 * restores it on drop or click.
	 */
	protected static final float TANK_SELECTOR_MIN_SCALE = 1.0f;
	protected static final float TANK_SELECTOR_MAX_SCALE = 1.25f;
	
	/**
	 * DUMMY_ACTION_CHANCE is compared against MathUtils.random(0, 100). The two time values are
	 * milliseconds that bound the idle-action delay inside the disposition phase.
	 */
	protected static final int DUMMY_ACTION_CHANCE = 80;
	protected static final int DUMMY_ACTION_MIN_TIME = 2000;
	protected static final int DUMMY_ACTION_MAX_TIME_BORDER = 3000;

	/**
	 * A message stays 2 s, then in 0.5 s it fades out while sliding 20 px. MESSAGE_BORDER is kept
	 * free on each side of the wrap width.
	 */
	protected static final float MESSAGE_SHOW_TIME = 2f;
	protected static final float MESSAGE_FADEOUT_TIME = 0.5f;
	protected static final float MESSAGE_SHIFT_Y = 20;
	protected static final Color MESSAGE_COLOR = new Color(1.0f, 1.0f, 1.0f);
	protected static final Color MESSAGE_LOSE_COLOR = new Color(1.0f, 0.1176f, 0.1176f);
	protected static final Color MESSAGE_WIN_COLOR = new Color(0.0f, 0.9647f, 0.1804f);
	protected static final float MESSAGE_BORDER = 30f;

	/**
	 * The money counter slides 20 px over 2 * MONEY_COUNTER_SHOW_TIME = 1 s. It stays opaque for
	 * the first 0.5 s and fades over the last 0.5 s.
	 */
	protected static final float MONEY_COUNTER_SHOW_TIME = 0.5f;
	protected static final float MONEY_COUNTER_FADEOUT_TIME = 0.5f;
	protected static final float MONEY_COUNTER_SHIFT_Y = 20;
	protected static final Color MONEY_COUNTER_COLOR = new Color(1.0f, 1.0f, 0.5216f);
	
	
	/**
	 * The scene supplies difficulty, mode, level, HUD, touch registration, collision with the map
	 * and turn ending.
	 */
	protected BattleScene parentScene;

	/**
	 * Tanks stay in this list after they die, so every query that wants fighting tanks filters out
	 * TankState.DEAD. Only removeTank, clearPlayer and resetPlayer take entries out.
	 */
	protected ArrayList<BaseTank> tanks = new ArrayList<BaseTank>(0);
	/**
	 * Holds one cannon object per type, created by initCanons. Its ItemsState is UNKNOWN while no
	 * tank has brought it, ACTIVE when usable, and INACTIVE when it has no carrier or no bullets.
	 */
	protected ArrayList<BaseCanon> canons = new ArrayList<BaseCanon>(0);
	/**
	 * Bonus boxes belonging to this player; boxes already used are dropped at the start of every
	 * game-state change.
	 */
	protected ArrayList<BaseBonus> bonuses = new ArrayList<BaseBonus>(0);

	protected TankPanel panel;
	protected BaseRadar radar;
	protected CanonSelector selector;

	/**
	 * The tank that made the last shot. pickOpponentsBonuses gives it the tank-bound bonuses, and
	 * it is null until this player first shoots.
	 */
	protected BaseTank lastShootTank = null;
	
	/**
	 * Created on the first tank grab and then reused. It is hidden on drop, click and state
	 * change, and disposed in clearPlayer and resetPlayer.
	 */
	protected AnimatedSprite currentTankSelector = null;
	/**
	 * Kept so a later grab can restart the same animation after a drop cleared it.
	 */
	protected ParallelEntityModifier tankSelectorAnimation = null;
	/**
	 * A pending request from addLaserAim. It is used up at this player's next fire phase.
	 */
	protected boolean enableLaserAim = false;
	
	/**
	 * Registered with the achievement provider only once, at the first campaign INIT of the human
	 * player.
	 */
	protected AchievmentsProvider.OnGetNewAchievment achievmentListener = null;
	
	protected BaseShop shop;
	
	/**
	 * Raised by calculateMoney, lowered only through decMoney, and replaced by setMoney.
	 */
	protected int money;
	protected boolean topPlayer;
	
	// statistics
	protected int shootCount = 0;
	protected int hurtedTanks = 0;
	protected int killedTanks = 0;
	protected int bonusCount = 0;
	protected int bonusEnemyCount = 0;
	protected int killedEnemies = 0;
	protected int hurtedEnemies = 0;
	protected int collectedMoney = 0;
	protected int compaignEasyFinished = 0;
	protected int compaignNormalFinished = 0;
	protected int compaignHardFinished = 0;
	
	/**
	 * A single text entity is reused for all round messages, so a new message replaces the text
	 * and restarts the animation on the same object.
	 */
	protected Text mainMessage = null;
	
	public boolean isTop() {
		return topPlayer;
	}
	
	/**
	 * At this point panel, radar and selector are still null, so initPlayer creates them. They are
	 * not yet on the HUD until attacheToScene runs.
	 */
	public BasePlayer(BattleScene pScene, boolean pTopPlayer) {
		parentScene = pScene;
		topPlayer = pTopPlayer;
		initPlayer();
	}

	/**
	 * Example: on HARD with a limit of 3, a list holding two live tanks and one wreck has size 3,
	 * so the drop is refused. On EASY the same drop is allowed.
	 */
	protected boolean isAllowAddNewTank() {
		GameDifficulty pDifficulty = parentScene.getGameDifficulty();
		
		if ((pDifficulty == GameDifficulty.NORMAL) || (pDifficulty == GameDifficulty.HARD)) {
			// The limit applies only on NORMAL and HARD. The list still holds dead tanks, so
			// wrecks count against parentScene.getLevelTankLimit(). Reaching the limit blocks a
			// new tank; a limit of -1 blocks none.
			if ((tanks != null) && (parentScene.getLevelTankLimit() > 0) && (tanks.size() >= parentScene.getLevelTankLimit()))
				return false;
		}
		return true;
	}
	
	
	/**
	 * Create tank from game resources and add it to the scene,
	 * so we must only define tank position on scene and set tank movements
	 * 
	 * @param pType
	 *            - tank type, one of exist
	 * @param pX
	 *            - horizontal position where tank must be (in pixel)
	 * @param pY
	 *            - vertical position where tank must be (in pixel)
	 * @param pStartRotation
	 *            - initial rotation of the tank
	 * @return created tank or null
	 */
	protected BaseTank createTank(TankType pType, float pX, float pY, float pStartRotation) {
		// A type not handled by the switch leaves result null, so nothing is created or registered
		// and null is returned.
		BaseTank result = null;

		switch (pType) {
		case BASE:
			result = new BaseTank(pX, pY, pStartRotation);
			break;
		case PANTER:
			result = new PanterTank(pX, pY, pStartRotation);
			break;
		case DOUBLE_ROCKET:
			result = new DoubleRocketTank(pX, pY, pStartRotation);
			break;
		case KATYUSHA:
			result = new KatyushaTank(pX, pY, pStartRotation);
			break;
		case ELECTRO:
			result = new ElectroTank(pX, pY, pStartRotation);
			break;
		case LASER:
			result = new LaserTank(pX, pY, pStartRotation);
			break;
		case ROCKET:
			result = new RocketTank(pX, pY, pStartRotation);
			break;
		case TELEPORT:
			result = new TeleportTank(pX, pY, pStartRotation);
			break;
		}
		if (result != null) {
			// Each new tank gets its hull and tower sprites from the shared resource provider for
			// its type.
			AnimatedSprite tankSprite = ResourceProvider.getInstance().getTankSprite(pType);
			AnimatedSprite towerSprite = ResourceProvider.getInstance().getTankTowerSprite(pType);
			result.setSprite(tankSprite, towerSprite);
			result.getSprite().setZIndex(SceneManager.TANK_Z_INDEX);
			result.setTrailsParticleSystem(parentScene.getParticleSystem(result.getCenterX(), result.getCenterY(), 2.0f));
			// Passing false only recomputes the state of the tank's cannons from their current
			// bullet counts; it does not add that tank's starting ammo.
			addCanonFromTank(result, false);
			tanks.add(result);
			parentScene.registerTouchArea(result.getSprite());
			parentScene.getScene().attachChild(result.getSprite());
			// The list is re-sorted after attaching so the TANK_Z_INDEX set above takes effect
			// among the scene's children.
			parentScene.getScene().sortChildren(true);
		}
		return result;
	}



	/**
	 * The tank appears on this player's screen edge at column x and drives to (x, y). For example,
	 * a bottom player with camera height 800 starts it at (x, 800) facing 0 degrees.
	 */
	public void addTank(TankType type, float x, float y) {

		float pStartY = 0.0f;
		float pStartRotation = 180.0f;

		if (!topPlayer) {
			pStartY = SceneManager.getInstance().getCameraHeight();
			pStartRotation = 0.0f;
		}

		BaseTank pTank = createTank(type, x, pStartY, pStartRotation);
		
		if (pTank != null) {

			// While spawning, a collision does not stop the tank. It is set to its centre shifted
			// by 1 in y and keeps its move order, so it can push past a blocker on its way in.
			BaseTank.OnMoveListener pListener = new BaseTank.OnMoveListener() {
				@Override
				public void onMove(BaseTank pTank) {
					if (isCollisionDetected(pTank))
						pTank.setPosition(pTank.getCenterX(), pTank.getCenterY() + 1f);
				}
			};

			// Any queued actions are cleared so only the spawn move runs.
			pTank.clearActions();
			pTank.setOnMoveListener(pListener);
			pTank.addMoveTo(x, y);
			pTank.executeActions();
		}
	}

	
	/**
	 * The move is appended to whatever the tank already has queued. During the move, a collision
	 * stops the tank and clears its actions, so it halts where it first touched something.
	 */
	public void moveTank(BaseTank tank, float x, float y) {

		BaseTank.OnMoveListener pListener = new BaseTank.OnMoveListener() {
			@Override
			public void onMove(BaseTank pTank) {
				if (isCollisionDetected(pTank)) {
					pTank.stopActions();
					pTank.clearActions();
				}
			}
		};

		tank.setOnMoveListener(pListener);

		tank.addMoveTo(x, y);
		tank.executeActions();
	}

	/**
	 * The overloads without a cannon type search for SIMPLE carriers, and those without an exclude
	 * list exclude nothing.
	 */
	public BaseTank findClosestTank(float[] coordinates) {
		return findClosestTank(coordinates, CanonType.SIMPLE);
	}
	
	
	public BaseTank findClosestTank(float[] coordinates, ArrayList<BaseTank> pExcludeList) {
		return findClosestTank(coordinates, CanonType.SIMPLE, pExcludeList);
	}
	
	public BaseTank findClosestTank(float[] coordinates, CanonType pType) {
		return findClosestTank(coordinates, pType, null);
	}
	
	/**
	 * Returns the live tank nearest to coordinates[0], coordinates[1] by Euclidean distance that
	 * carries pType and is not in pExcludeList, or null if there is none. Ties keep the earlier
	 * tank because the comparison is strict. Example: eligible tanks at distances 50, 30 and 30
	 * give the second one.
	 */
	public BaseTank findClosestTank(float[] coordinates, CanonType pType, ArrayList<BaseTank> pExcludeList) {
		BaseTank result = null;

		if (!tanks.isEmpty()) {
			// The do-while starts from -1 and advances i to the first eligible tank, or to
			// tanks.size() when none exists.
			int i = -1;
			do {
				i++;
			} while ((i < tanks.size()) && 
					((tanks.get(i).getState() == TankState.DEAD) || (!tanks.get(i).hasCanon(pType)) ||
					((pExcludeList != null) && (pExcludeList.contains(tanks.get(i))))));
			// first not dead tank                        
			
			if (i < tanks.size()) { 
				result = tanks.get(i);
				double pLength = Math.hypot(result.getCenterX() - coordinates[0], result.getCenterY() - coordinates[1]);
				
				while (++i < tanks.size()) {					
					BaseTank pTank = tanks.get(i);
					// Both halves of this condition test the same eligibility. The split only
					// treats an empty exclude list like null.
					if (((pExcludeList != null) && (!pExcludeList.isEmpty()) && (pTank.getState() != TankState.DEAD) && (pTank.hasCanon(pType)) && !pExcludeList.contains(pTank)) ||
							(((pExcludeList == null) || pExcludeList.isEmpty()) && (pTank.getState() != TankState.DEAD) && (pTank.hasCanon(pType)))) {
						double pTempLength = Math.hypot(pTank.getCenterX() - coordinates[0], pTank.getCenterY() - coordinates[1]);
						if (pTempLength < pLength) {
							pLength = pTempLength;
							result = tanks.get(i);
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Shoots at the radar's current impact point with the cannon chosen in the selector.
	 */
	protected void doShoot() {
		float[] pCoordinates = radar.getPointOfImpact();
		BaseCanon pCanon = selector.getSelectedCanon();
		doShoot(pCoordinates[0], pCoordinates[1], pCanon);
	}

	/**
	 * The shooter is the eligible tank closest to the target point. With no such tank the turn
	 * ends at once and shootCount is not raised.
	 */
	protected void doShoot(float pX, float pY, final BaseCanon pCanon) {
		final BasePlayer player = this;
		// The target is copied into a final array so the finish listener below can read it after
		// the tank has aimed.
		final float[] pCoordinates = new float[2];
		pCoordinates[0] = pX;
		pCoordinates[1] = pY;

		BaseTank pFindedTank = findClosestTank(pCoordinates, pCanon.getType());

		if (pFindedTank == null) { // no tank for battle:.(
			parentScene.finishTurn(this);
		} else {
			pFindedTank.clearActions();
			pFindedTank.addFireTo(pCoordinates[0], pCoordinates[1], pCanon.getType());
			// The tank's fire action runs first. Only when it finishes does the cannon fire from
			// the tank's centre at that moment toward the target, and the cannon's own listener
			// then reports the impacts.
			BaseTank.OnFinishActionsListener pFinishListener = new BaseTank.OnFinishActionsListener() {
				@Override
				public void onFinishActions(BaseTank pTank) {
					pTank.clearActions();
					pCanon.doShoot(player, pTank.getCenterX(), pTank.getCenterY(), pCoordinates[0], pCoordinates[1]);
				}
			};
			pFindedTank.setOnFinishActionsListener(pFinishListener);
			pFindedTank.executeActions();
			lastShootTank = pFindedTank;
			shootCount++;
		}
	}

	/**
	 * Call then player grab tank
	 * 
	 * @param tank
	 *            - tank to grab
	 */
	public void onGrabTank(BaseTank tank) {		
		// A grabbed tank stops at once and drops its queued orders, so a drop or click starts from
		// a clean queue.
		tank.stopActions();
		tank.clearActions();
		
		if (currentTankSelector == null) {
		
			// The selector sprite and its animation are created once, then reused. It is placed so
			// its centre is on the tank's centre.
			currentTankSelector = ResourceProvider.getInstance().getRadarAimSprite();
			
			SceneManager.getInstance().attachEntityToBattleHud(currentTankSelector, SceneManager.TOP_Z_INDEX);
			
			// A full turn lasts TANK_SELECTOR_ROTATION_TIME. It runs in parallel with an endless
			// pulse that grows 1.0 to 1.25 and shrinks back.
			RotationModifier pRotate = new RotationModifier(TANK_SELECTOR_ROTATION_TIME, 0f, 360.0f);
			ScaleModifier pScale1 = new ScaleModifier(TANK_SELECTOR_SCALING_TIME / 2, TANK_SELECTOR_MIN_SCALE, TANK_SELECTOR_MAX_SCALE);
			ScaleModifier pScale2 = new ScaleModifier(TANK_SELECTOR_SCALING_TIME / 2, TANK_SELECTOR_MAX_SCALE, TANK_SELECTOR_MIN_SCALE);
			
			SequenceEntityModifier pScaleSequence = new SequenceEntityModifier(pScale1, pScale2);
			LoopEntityModifier pScaleLoop = new LoopEntityModifier(pScaleSequence);		
			LoopEntityModifier pRotateLoop = new LoopEntityModifier(pRotate);		
			ParallelEntityModifier pParallel = new ParallelEntityModifier(pScaleLoop, pRotateLoop);			
			currentTankSelector.registerEntityModifier(pParallel);			
			tankSelectorAnimation = pParallel;
		} else {
			currentTankSelector.setVisible(true);
			currentTankSelector.setIgnoreUpdate(false);
			// The drop or click that hid the selector cleared its animation.
			SceneManager.getInstance().safeResetEntityModifiers(currentTankSelector, tankSelectorAnimation);
		}
		
		// This centres the selector on the tank. Example: a 64 px wide selector over a tank
		// centred at x 200 is placed at x 168.
		currentTankSelector.setPosition(tank.getCenterX() - (currentTankSelector.getWidth() / 2.0f), tank.getCenterY() - (currentTankSelector.getHeight() / 2.0f));
		// The held tank is drawn enlarged until onDropTank or onClickTank restores the minimum
		// scale.
		tank.getSprite().setScale(TANK_SELECTOR_MAX_SCALE);
	}

	/**
	 * Call then player grab tank icon on the panel
	 * 
	 * @param pIcon
	 *            - tank icon to grab
	 */
	public void onGrabTankIcon(TankPanel.TankIcon pIcon) {
		// Only ACTIVE icons react. One with tanks left is half-faded to show it is being dragged,
		// and one with none left is dropped at once.
		if (pIcon.getState() == ItemsState.ACTIVE) { // if we try move existing
														// tank
			if (pIcon.getRemainedTanksCount() > 0) {
				pIcon.getSprite().setAlpha(0.5f);
			} else {
				pIcon.drop();
			}
		}
	}

	public void onGrabRadar(BaseRadar pRadar) {
		// The radar buttons are hidden while its aim is dragged, and onDropRadar shows them again.
		radar.hideButtons();
	}

	public void onGrabSelector(CanonSelector pSelector, float pX, float pY) {
		pSelector.onGrab(pX, pY);
	}

	/**
	 * Dragging a tank does nothing here; the tank gets its move order on drop.
	 */
	public void onMoveTank(BaseTank tank, float x, float y) {
	}

	/**
	 * The icon follows the finger centred on it, with the panel hidden, but only while it is
	 * ACTIVE and has tanks left.
	 */
	public void onMoveTankIcon(TankPanel.TankIcon icon, float x, float y) {
		if ((icon.getState() == ItemsState.ACTIVE) && (icon.getRemainedTanksCount() > 0)) {
			panel.hide(icon);
			icon.getSprite().setPosition(x - icon.getSprite().getWidth() / 2f, y - icon.getSprite().getHeight() / 2f);
		}
	}

	/**
	 * Moves the aim of the radar passed in; onClickRadar reuses this.
	 */
	public void onMoveRadar(BaseRadar radar, float x, float y) {
		radar.moveAimTo(x, y);
	}

	public void onMoveSelector(CanonSelector pSelector, float pX, float pY) {
		pSelector.onMove(pX, pY);
	}

	/**
	 * The tank gets a move order to the drop point, and the selector is hidden with updates off
	 * and its modifiers cleared. That is why onGrabTank has to reset its animation.
	 */
	public void onDropTank(BaseTank tank, float x, float y) {
		tank.getSprite().setScale(TANK_SELECTOR_MIN_SCALE);			
		moveTank(tank, x, y);
		
		if (currentTankSelector != null) {
			currentTankSelector.setVisible(false);
			currentTankSelector.setIgnoreUpdate(true);
			SceneManager.getInstance().safeClearEntityModifiers(currentTankSelector);
		}
	}

	/**
	 * A drop spends one tank from the icon and spawns it at the drop point, but only when the
	 * level limit allows and useTank succeeds. If the limit is reached the player gets a message
	 * instead. The panel is shown again in every case.
	 */
	public void onDropTankIcon(TankPanel.TankIcon icon, float x, float y) {
		if (icon.getState() == ItemsState.ACTIVE) {
			icon.getSprite().setAlpha(1); // unfade the icon
			panel.hideIcon(icon); // hide icon from main scene
			
			if (isAllowAddNewTank()) {
				if (icon.useTank()) { // lower tanks count for this button and check for remained
					addTank(icon.getType(), x, y); // create tank on the scene and set its actions
				}
			}
			else {
				 Resources res = SceneManager.getInstance().getContext().getResources();
 				 showMessage(res.getString(R.string.too_much_tanks), MESSAGE_COLOR);
			} 
			panel.show();
		}
	}

	/**
	 * Whichever radar is passed, it is the player's own radar whose buttons are shown again.
	 */
	public void onDropRadar(BaseRadar radar, float x, float y) {
		this.radar.showButtons();
	}

	public void onDropSelector(CanonSelector pSelector, float pX, float pY) {

	}

	/**
	 * A tap on a tank undoes the grab highlight and halts the tank, clearing its orders without
	 * giving a new one.
	 */
	public void onClickTank(BaseTank tank) {
		tank.getSprite().setScale(TANK_SELECTOR_MIN_SCALE);			
		
		if (currentTankSelector != null) {
			currentTankSelector.setVisible(false);
			currentTankSelector.setIgnoreUpdate(true);
			SceneManager.getInstance().safeClearEntityModifiers(currentTankSelector);
		}
		
		tank.stopTank();
		tank.clearActions();
	}

	public void onClickTankIcon(TankPanel.TankIcon icon) {

	}

	/**
	 * A tap on the radar field moves the aim to the tap point and then shows the buttons, the same
	 * as ending a drag there.
	 */
	public void onClickRadar(BaseRadar radar, float x, float y) {
		onMoveRadar(radar, x, y);
		this.radar.showButtons();
	}

	public void onClickSelector(CanonSelector pSelector, float pX, float pY) {

	}

	/**
	 * The radar opens for whichever cannon the selector currently holds.
	 */
	public void openRadar() {

		radar.show(selector.getSelectedCanon());
	}

	/**
	 * Creates the tools on first use and resets them on later calls, such as from resetPlayer.
	 * Every tool ends hidden until a game state shows it.
	 */
	public void initPlayer() {
		if (panel == null)
			panel = new TankPanel(parentScene, topPlayer);
		else
			panel.resetPanel();
		
		if (radar == null)
			radar = new BaseRadar(topPlayer);
		else
			radar.reset();
			

		// initCanons has to run before the selector is built or refreshed, because the selector
		// takes the cannon list.
		initCanons();		

		if (selector == null)
			selector = new CanonSelector(canons, topPlayer);
		else {
			selector.reset();
			selector.setCanons(canons);
		}

		radar.hide();
		selector.hide(true);

		panel.hide();
		panel.hideButton();
	}

	/**
	 * Returns false if initPlayer has not built the tools. Otherwise it attaches the radar,
	 * selector, cannon icons and panel to the HUD, registers their touch areas and wires the
	 * button listeners.
	 */
	public boolean attacheToScene() {
		if ((panel == null) || (radar == null) || (selector == null))
			return false;

		panel.attachPanel(parentScene.getHUD());

		// The radar runs in its hard mode only on HARD difficulty.
		radar.setIsHardRadar(parentScene.getGameDifficulty() == GameDifficulty.HARD);
		
		
		// radar attach
		parentScene.getHUD().attachChild(radar.getRadarField());
		parentScene.getHUD().attachChild(radar.getWindArraw());
		parentScene.getHUD().attachChild(radar.getRadarAim());			
		parentScene.getHUD().attachChild(radar.getRadarLaser());
		parentScene.getHUD().attachChild(radar.getFireButton());
		parentScene.getHUD().attachChild(radar.getSelectorButton());
		// selector
		parentScene.getHUD().attachChild(selector.getSelectorBackground());
		parentScene.getHUD().attachChild(selector.getSelectorButton());		

		for (BaseCanon pCanon : canons) {
			pCanon.attachIconsToScene(parentScene.getHUD());
		}

		parentScene.registerTouchArea(selector.getSelectorButton());
		parentScene.registerTouchArea(selector.getSelectorBackground());
		parentScene.registerTouchArea(radar.getSelectorButton());
		parentScene.registerTouchArea(radar.getFireButton());
		parentScene.registerTouchArea(radar.getRadarField());
		parentScene.registerTouchArea(panel.getPanel());
		parentScene.registerTouchArea(panel.getButton());
		

		// Each tank icon needs its own touch area so it can be grabbed and dragged.
		ArrayList<TankPanel.TankIcon> icons = panel.getIcons();
		for (TankPanel.TankIcon pIcon : icons) {
			parentScene.registerTouchArea(pIcon.getSprite());
		}

		// Fire hides the radar before shooting, so it stays hidden through the shot.
		radar.setOnClickFireButtonListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				BaseSoundPlayer.getInstance().playClick();
				radar.hide();
				doShoot();
			}
		});

		// The radar's selector button swaps the radar for the cannon selector.
		radar.setOnClickSelectorButtonListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				BaseSoundPlayer.getInstance().playClick();
				radar.hide();
				selector.show();
			}
		});

		// The selector's button swaps back and reopens the radar for the newly chosen cannon.
		selector.setOnClickSelectorButtonListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				BaseSoundPlayer.getInstance().playClick();
				selector.hide();
				radar.show(selector.getSelectedCanon(), true);
			}
		});
		return true;
	}

	/**
	 * The first call creates nine cannons, with the base cannon ACTIVE and all others UNKNOWN.
	 * Later calls keep the existing cannons and, for the top player, turn their icons 180 degrees.
	 */
	public void initCanons() {
		if (canons.isEmpty()) {
			BaseCanon pCanon = new BaseCanon();
			addCanon(pCanon);
			// This must come after addCanon, since addCanon resets every cannon it adds to
			// UNKNOWN.
			pCanon.setState(ItemsState.ACTIVE); // first canon is active from begin
			
			addCanon(new HeavyCanon());
			addCanon(new KatyushaCanon());
			addCanon(new DoubleRocketCanon());
			addCanon(new LaserCanon());
			addCanon(new RocketCanon());
			addCanon(new EnergyCanon());
			addCanon(new ElectricChainCanon());
			addCanon(new TeleportCanon());
		} else {
			if (topPlayer) { // top player sees the icons upside down
				int i = -1;
				while (++i < canons.size()) {
					canons.get(i).setIconRotation(180.0f);
				}
			}
		}
	}

	/**
	 * Every cannon reports through this listener. Each impact goes to the scene's doShoot, and the
	 * last shot ends this player's turn.
	 */
	protected void addCanon(BaseCanon pCanon) {
		BaseCanon.OnShootDoneListener shootListener = new BaseCanon.OnShootDoneListener() {
			@Override
			public void onShootDone(BasePlayer pPlayer, BaseCanon pCanon, float pX, float pY) {
				parentScene.doShoot(pPlayer, pCanon, pX, pY);
			}
			
			@Override
			public void onLastShootDone(BasePlayer pPlayer, BaseCanon pCanon, float pX, float pY) {
				parentScene.finishTurn(pPlayer);
			}
		};
		
		pCanon.setOnShootDoneListener(shootListener);
		pCanon.setState(ItemsState.UNKNOWN);
		canons.add(pCanon);

	}

	/**
	 * Shared housekeeping before the state-specific work: used bonuses are purged, any zoom is
	 * undone and the tank selector is hidden.
	 */
	public void onGameStateChange(GameState pState) {
		removeUsedBonus();

		if (SceneManager.getInstance().isZoomed())
			SceneManager.getInstance().unZoom();
		
		if (currentTankSelector != null) {
			currentTankSelector.setVisible(false);
			currentTankSelector.setIgnoreUpdate(true);
		}

		// The campaign's first level keeps the radar laser aim on. Everywhere else it is off
		// except for a pending addLaserAim, which is applied at the fire phase.
		if ((parentScene.getGameMode() == GameMode.COMPAIGN) && (parentScene.getCurrentLevel() == 0)) {
			radar.setEnableLaserAim(true);		
		}
		else {
			radar.setEnableLaserAim(false);
		}
		
		switchPlayerState(pState);
	}

	/**
	 * Both players receive every state. Most states act the same for both, and only the fire
	 * phases check topPlayer.
	 */
	protected void switchPlayerState(GameState pState) {
		Resources res = parentScene.getContext().getResources();
    	
		switch (pState) {
		case INIT:
			// At INIT, any tank still moving from the last turn is stopped, then the round-start
			// message and the panel button appear.
			for (BaseTank pTank : tanks)         // stop tank if it was moving in last turn
				pTank.stopActions();
			
			showMessage(res.getString(R.string.round_start), MESSAGE_COLOR);
			panel.showButton();
			
			// set achievment callbacks
			if ((parentScene.getGameMode() == GameMode.COMPAIGN) && (parentScene.getHumanPlayer() == this)) {
				AchievmentsProvider.getInstance().onNewRound();
				if (achievmentListener == null) {
					achievmentListener = new AchievmentsProvider.OnGetNewAchievment() {
						@Override
						public void onNewAchievment(ArrayList<AchievmentsType> pTypes) {
							getAchievments(pTypes);
						}
					};
					AchievmentsProvider.getInstance().setOnGetNewAchievmentListener(achievmentListener);
				}
			}
			
			break;
		// PREDISPOSITION hides all tools.
		case PREDISPOSITION:
			panel.hide();
			panel.hideButton();
			radar.hide();
			selector.hide();
			break;
		case DISPOSITION:
			final Timer pTimer;
			TimerTask pTask;
			float pTime;
			int pChance;
			
			// During disposition each tank runs its queued orders with a listener that stops it
			// when it collides.
			BaseTank.OnMoveListener pListener = new BaseTank.OnMoveListener() {
				@Override
				public void onMove(BaseTank pTank) {
					if (isCollisionDetected(pTank)) {
						pTank.stopActions();
						pTank.clearActions();
					}
				}
			};
			
			for (BaseTank pTank : tanks) {
				pTank.setOnMoveListener(pListener);
				pTank.executeActions();
			}
			
			radar.hide();
			selector.hide();
			
			showMessage(res.getString(R.string.move_tanks), MESSAGE_COLOR);
			
			// Example: if the roll gives 81 out of 0..100, no idle action is scheduled this phase.
			pChance = MathUtils.random(0, 100);
			if (pChance <= DUMMY_ACTION_CHANCE) {
				pTimer = new Timer();
				pTask = new TimerTask() {
					@Override
					public void run() {
						doDummyAction();
					}
				};
				// The disposition timer in seconds is turned into milliseconds. The delay is drawn
				// between DUMMY_ACTION_MIN_TIME and that length minus
				// DUMMY_ACTION_MAX_TIME_BORDER. Example: a 10 s timer gives a delay of 2000 to
				// 7000 ms.
				pTime = Math.round(BattleScene.DEFAULT_DISPOSITION_TIMER) * 1000;
				pTime = MathUtils.random(DUMMY_ACTION_MIN_TIME, Math.round(pTime) - DUMMY_ACTION_MAX_TIME_BORDER);

				// The task runs later on the java.util.Timer thread, which is why doDummyAction
				// checks the game state and pause again before acting.
				pTimer.schedule(pTask, (int)pTime);
			}
			break;
		case AFTERDISPOSITION:
			if (parentScene.isAirStrikeAppear()) {
				showMessage(res.getString(R.string.air_strike), MESSAGE_COLOR);
			}
			break;			
		// In a fire phase both players stop their tanks and hide the panel. Only the player whose
		// turn it is shows the radar, first using up any pending laser aim.
		case TOP_PLAYER_FIRE:
			for (BaseTank pTank : tanks) {         // stop tank if it was moving in last turn               
				pTank.stopActions();
			}
			if (topPlayer) {
				if (enableLaserAim) {
					radar.setEnableLaserAim(true);
					enableLaserAim = false;
				}
				radar.show(selector.getSelectedCanon());
			}
			panel.hide();
			panel.hideButton();
			break;
		case BOTTOM_PLAYER_FIRE:
			for (BaseTank pTank : tanks) {         // stop tank if it was moving in last turn               
				pTank.stopActions();
			}
			if (!topPlayer) {
				if (enableLaserAim) {
					radar.setEnableLaserAim(true);
					enableLaserAim = false;
				}
				radar.show(selector.getSelectedCanon());
			}
			panel.hide();
			panel.hideButton();
			break;
		case OVER:
			onRoundOver();
			break;
		case SHOPING:
			openShop();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks every live tank of this player against the impact. Within the death radius it calls
	 * isDead(pCanon, true), otherwise within the hurt radius it calls isDead(pCanon, false). Every
	 * tank touched is returned, whether killed or not. Example: death radius 20, hurt radius 50
	 * and a tank 30 px away gives a hurt hit.
	 */
	public ArrayList<BaseTank> hitTank(BaseCanon pCanon, float pX, float pY) {
		ArrayList<BaseTank> result = new ArrayList<BaseTank>(0);
		for (BaseTank pTank : tanks) {
			boolean deadTank = false;
			if (pTank.getState() != TankState.DEAD) {
				if (Math.hypot(pX - pTank.getCenterX(), pY - pTank.getCenterY()) < pCanon.getDeathRadius()) {
					deadTank = pTank.isDead(pCanon, true);
					result.add(pTank);
					hurtedTanks++;	// statistics
					// In campaign mode the provider counts the hit one way when this player is the
					// human and another way when it is not. Achievements are always checked for
					// the human player.
					if (parentScene.getGameMode() == GameMode.COMPAIGN) {
						if (parentScene.getHumanPlayer() == this) // statistics
							AchievmentsProvider.getInstance().directHit();
						else
							AchievmentsProvider.getInstance().directHitToEnemy();
						AchievmentsProvider.getInstance().checkAllAchievments(parentScene.getHumanPlayer());
					}
				} else {
					if (Math.hypot(pX - pTank.getCenterX(), pY - pTank.getCenterY()) < pCanon.getHurtRadius()) {
						deadTank = pTank.isDead(pCanon, false);
						result.add(pTank);
						hurtedTanks++;	// statistics
						if (parentScene.getGameMode() == GameMode.COMPAIGN) {
							if (parentScene.getHumanPlayer() == this) // statistics
								AchievmentsProvider.getInstance().hurtHit();
							else
								AchievmentsProvider.getInstance().hurtHitToEnemy();								
							AchievmentsProvider.getInstance().checkAllAchievments(parentScene.getHumanPlayer());
						}
					}
				}
			}
			// deadTank is true only when isDead reported a death in this call, so tanks that were
			// already dead are skipped.
			if (deadTank) {
				updateCanonsList(pTank);
				// On HARD, a destroyed tank lowers the initial count of that type's panel icon by
				// one.
				if (parentScene.getGameDifficulty() == GameDifficulty.HARD) { // on hard difficulty need to update panel icons counters
					TankType pType = TankType.BASE.getTankType(pTank);
					TankPanel.TankIcon pTankIcon = panel.findTankIcon(pType);
					pTankIcon.setInitTanksCount(pTankIcon.getInitTanksCount() - 1);
				}
				// A wreck moves to DEAD_TANK_Z_INDEX and the scene is re-sorted so it is drawn at
				// that depth.
				pTank.getSprite().setZIndex(SceneManager.DEAD_TANK_Z_INDEX);
				parentScene.getScene().sortChildren();
				killedTanks++;
				if (parentScene.getGameMode() == GameMode.COMPAIGN)
					AchievmentsProvider.getInstance().checkAllAchievments(parentScene.getHumanPlayer());
			}
		}
		return result;
	}

	/**
	 * Returns every bonus whose centre lies within the larger of the cannon's death and hurt
	 * radius from the impact.
	 */
	public ArrayList<BaseBonus> hitBonus(BaseCanon pCanon, float pX, float pY) {
		ArrayList<BaseBonus> result = new ArrayList<BaseBonus>(0);
		for (BaseBonus pBonus : bonuses) {
			double pHypot = Math.hypot(pX - pBonus.getCenterX(), pY - pBonus.getCenterY());
			if ((pHypot < pCanon.getDeathRadius()) || (pHypot < pCanon.getHurtRadius())) 
				result.add(pBonus);
		}
		return result;
	}
	
	/**
	 * Counts the tanks whose state is not DEAD. getDeadTankCount counts the rest, so the two add
	 * up to tanks.size().
	 */
	public int getLiveTankCount() {
		int result = 0;
		int i = -1;
		while (++i < tanks.size()) {
			if (tanks.get(i).getState() != TankState.DEAD)
				result++;
		}
		return result;
	}
	
	public int getDeadTankCount() {
		int result = 0;
		int i = -1;
		while (++i < tanks.size()) {
			if (tanks.get(i).getState() == TankState.DEAD)
				result++;
		}
		return result;
	}
	
	/**
	 * Returns a new list, so the caller can change it without touching tanks.
	 */
	public ArrayList<BaseTank> getLiveTanks() {
		ArrayList<BaseTank> result = new ArrayList<BaseTank>(0);
		int i = -1;
		while (++i < tanks.size()) {
			if (tanks.get(i).getState() != TankState.DEAD)
				result.add(tanks.get(i));
		}
		return result;
	}
	
	/**
	 * Method change canon list for dead tank
	 * @param pRemovedTank - tank that was dead
	 */
	protected void updateCanonsList(BaseTank pRemovedTank) {
		ArrayList<CanonType> pCanonType = pRemovedTank.getCanons();
		
		for (CanonType pType : pCanonType) {
		
			int i = -1;
			boolean result = false;
			// The scan stops at the first live carrier. The lost tank never counts, because it is
			// either DEAD or already removed from the list.
			while (++i < tanks.size() && !result) {
				if ((tanks.get(i).getState() != TankState.DEAD) && (tanks.get(i).hasCanon(pType))) { // any tank has this canon
					result = true;
				}
			}
			BaseCanon pCanon = findCanon(pType);
			
			if (result)
				pCanon.setState(ItemsState.ACTIVE);
			else 
				pCanon.setState(ItemsState.INACTIVE);
			
			// If the touched cannon was the selected one, the selector falls back to its default
			// even when the cannon stayed ACTIVE.
			if (selector.getSelectedCanon() == pCanon) {
				selector.setDefaultCanon();
			}
		}
	}

	/**
	 * Wraps the text to the camera width minus both borders and centres it horizontally. The
	 * bottom player sees it at three quarters of the camera height and the top player at one
	 * quarter, rotated 180 degrees. After the show time it slides and fades, then is detached.
	 */
	protected void showMessage(String pText, Color pColor) {
		float pX = 0.0f;
		float pY = 0.0f;
		
		if (mainMessage == null)
			mainMessage = ResourceProvider.getInstance().getStrokeTextField(pX, pY, pText, HorizontalAlign.LEFT);
		
		mainMessage.setColor(pColor);
		// The wrap width is taken from the camera width minus both borders, for example 480 - 2 *
		// 30 = 420.
		mainMessage.setTextOptions(new TextOptions(AutoWrap.WORDS, SceneManager.getInstance().getCameraWidth() - MESSAGE_BORDER * 2, HorizontalAlign.CENTER, 0f));
		mainMessage.setText(pText);
		
		// Example: camera height 800 and message height 40 give pY 620 for the bottom player and
		// 220 for the top player.
		if (!topPlayer)
			pY = (SceneManager.getInstance().getCameraHeight() / 4 * 3) + (mainMessage.getHeight() / 2);
		else
			pY = (SceneManager.getInstance().getCameraHeight() / 4) + (mainMessage.getHeight() / 2);
		
		// Example: camera width 480 and message width 200 give pX 140.
		pX = SceneManager.getInstance().getCameraWidth() / 2 - mainMessage.getWidth() / 2;
		mainMessage.setPosition(pX, pY);
		
		if (topPlayer)
			mainMessage.setRotation(180.0f);
		else 
			mainMessage.setRotation(0.0f);
		
		SceneManager.getInstance().attachEntityToBattleHud(mainMessage, SceneManager.TOP_Z_INDEX);
		
		DelayModifier pDelay = new DelayModifier(MESSAGE_SHOW_TIME);
		// The fade-out slide is +20 px in y for the bottom player and -20 px for the top player.
		float pSign = 1.0f;
		if (topPlayer)
			pSign = -1;
		MoveModifier pMove = new MoveModifier(MESSAGE_FADEOUT_TIME, mainMessage.getX(), mainMessage.getX(), mainMessage.getY(), mainMessage.getY() + MESSAGE_SHIFT_Y * pSign);
		AlphaModifier pAlpha = new AlphaModifier(MESSAGE_FADEOUT_TIME, 1.0f, 0.0f);
		ParallelEntityModifier pParallel = new ParallelEntityModifier(pMove, pAlpha);
		// Detaching on finish removes the text from the HUD, but mainMessage keeps the object for
		// the next message.
		SequenceEntityModifier pSequence = new SequenceEntityModifier(new IEntityModifier.IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {				
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				SceneManager.getInstance().detachChildFromParent(pItem);				
			}
		}, pDelay, pParallel);
		mainMessage.registerEntityModifier(pSequence);
	}

	/**
	 * Shows "+N$" centred on pX with its bottom edge at pY; for example, 150 becomes "+150$". It
	 * is drawn on top of the HUD and always rises, since pSign is fixed at 1.
	 */
	protected void showMoneyCounter(float pX, float pY, int pMoney) {
		final float pSign = 1.0f;
		String pText = "+" + Integer.toString(pMoney) + "$";
		Text pMessage = ResourceProvider.getInstance().getTextField(pX, pY, pText, HorizontalAlign.LEFT);
		pMessage.setColor(MONEY_COUNTER_COLOR);
		pMessage.setPosition(pX - (pMessage.getWidth() / 2), pY - pMessage.getHeight());
		parentScene.getHUD().attachChild(pMessage);
		pMessage.setZIndex(SceneManager.TOP_Z_INDEX);
		parentScene.getHUD().sortChildren();
		
		DelayModifier pDelay = new DelayModifier(MONEY_COUNTER_SHOW_TIME);
		// The 1 s slide and the 0.5 s delay plus 0.5 s fade end together, so the parallel modifier
		// finishes when both are done and then deletes the text from the HUD.
		MoveModifier pMove = new MoveModifier(MONEY_COUNTER_SHOW_TIME * 2, pMessage.getX(), pMessage.getX(), pMessage.getY(), pMessage.getY() - MONEY_COUNTER_SHIFT_Y * pSign);
		AlphaModifier pAlpha = new AlphaModifier(MONEY_COUNTER_SHOW_TIME, 1.0f, 0.0f);
		SequenceEntityModifier pSequence = new SequenceEntityModifier(pDelay, pAlpha);
		ParallelEntityModifier pParallel = new ParallelEntityModifier(new IEntityModifier.IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {				
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				SceneManager.getInstance().deleteObjectFromScene(parentScene.getHUD(), pItem);
			}
		}, pMove, pSequence);
		pMessage.registerEntityModifier(pParallel);
	}
	
	public void onWin() {
		Resources res = parentScene.getContext().getResources();
		showMessage(res.getString(R.string.you_win), MESSAGE_WIN_COLOR);		
	}
	
	public void onLose() {
		Resources res = parentScene.getContext().getResources();
		showMessage(res.getString(R.string.you_lose), MESSAGE_LOSE_COLOR);		
	}
	
	public void onStandoff() {
		Resources res = parentScene.getContext().getResources();
		showMessage(res.getString(R.string.standoff), MESSAGE_COLOR);
	}
	
	/**
	 * Hides the radar, selector, panel and panel button.
	 */
	public void onRoundOver() {
		radar.hide();
		selector.hide();
		panel.hide();
		panel.hideButton();
	}

	/**
	 * Marks the finished difficulty in memory only. onCompaignFinished also saves the state and
	 * checks achievements.
	 */
	public void onCompaignOver(GameDifficulty pDifficulty) {
		switch (pDifficulty) {
		case EASY:
			compaignEasyFinished = 1;
			break;
		case NORMAL:
			compaignNormalFinished = 1;
			break;
		case HARD:
			compaignHardFinished = 1;
			break;			
		default:
			break;
		}
	}
	
	/**
	 * Pays for each hit tank: the kill prize if it is DEAD, otherwise the hurt prize, with a
	 * counter shown at the tank. Example: a kill worth 100 plus a hurt worth 30 adds 130 to money
	 * and collectedMoney. A null list pays nothing.
	 */
	public void calculateMoney(ArrayList<BaseTank> hitedTanks) {
		if (hitedTanks != null) {
			int i = -1;
			while (++i < hitedTanks.size()) {
				BaseTank pTank = hitedTanks.get(i);
				int pMoney;
				if (pTank.getState() == TankState.DEAD) {
					pMoney = pTank.getKillPrize();
					killedEnemies++;	// statistics
				}
				else { 
					pMoney = pTank.getHurtPrize();
					hurtedEnemies++;	// statistics
				}
						
				showMoneyCounter(pTank.getCenterX(), pTank.getCenterY(), pMoney);
				money += pMoney;
				collectedMoney += pMoney;	// statistics
				
				if ((parentScene.getGameMode() == GameMode.COMPAIGN) && (parentScene.getHumanPlayer() == this)) {
					AchievmentsProvider.getInstance().earnMoney(pMoney);
					AchievmentsProvider.getInstance().checkAllAchievments(this);
				}
			}
		}
	}
	
	/**
	 * A linear search that returns the first cannon of the given type, or null if there is none.
	 */
	public BaseCanon findCanon(CanonType pType) {
		BaseCanon result = null;
		int i = -1;
		while ((++i < canons.size()) && (result == null)) {
			if (canons.get(i).getType() == pType)
				result = canons.get(i);
		}
		return result;
	}
	
	/**
	 * The one-argument form also adds the tank's starting bullets to its cannons.
	 */
	protected void addCanonFromTank(BaseTank pTank) {
		addCanonFromTank(pTank, true);
	}
	
	/**
	 * Cannons already ACTIVE or INACTIVE gain their initial bullets when addBullets is set, and
	 * UNKNOWN ones gain none here. Every cannon of the tank then becomes ACTIVE with nonzero
	 * bullets and INACTIVE otherwise. Example: INACTIVE with 0 bullets and 3 initial bullets
	 * becomes ACTIVE with 3.
	 */
	protected void addCanonFromTank(BaseTank pTank, boolean addBullets) {
		ArrayList<CanonType> pCanonTypes = pTank.getCanons();
		int i = -1;		
		while (++i < pCanonTypes.size()) {			
			BaseCanon pCanon = findCanon(pCanonTypes.get(i));
			if (pCanon != null) {
				switch (pCanon.getState()) {			
				case ACTIVE:
				case INACTIVE:
					if (addBullets) {
						pCanon.setBullets(pCanon.getBullets() + pCanon.getInitBullets());
					}
					break;
				default:
					break;
				}
				
				if (pCanon.getBullets() != 0)
					pCanon.setState(ItemsState.ACTIVE);
				else
					pCanon.setState(ItemsState.INACTIVE);
			}
		}
		
		// If nothing is selected yet, the selector is given its default cannon.
		if (selector.getSelectedCanon() == null) {
			selector.setDefaultCanon();
		}
	}
	
	/**
	 * This is more than a test. Every unused bonus the tank's sprite touches is applied to the
	 * tank or to the player, whatever the result. The result is true if the tank's collision
	 * detector hits another of this player's tanks, dead or alive, or anything the scene reports.
	 */
	protected boolean isCollisionDetected(BaseTank pTank) {
		boolean result = false;
		
		// check bonus collisions 
		int i = -1;
		while (++i < bonuses.size()) {
			// Bonuses already marked used are skipped, so touching them again applies nothing.
			if (pTank.getSprite().collidesWith(bonuses.get(i).getSpriteBox()) && !bonuses.get(i).isUsed()) { // if bonus was used dont need do some else actions
				if (bonuses.get(i).isForTank())
					bonuses.get(i).applyTo(pTank);
				else
					bonuses.get(i).applyTo(this);
				bonusCount++;
				if ((parentScene.getGameMode() == GameMode.COMPAIGN) && (parentScene.getHumanPlayer() == this)) {
					AchievmentsProvider.getInstance().checkAllAchievments(this);
				}
			}
		}
		
		i = -1;		
		// check tank collisions
		while ((++i < tanks.size()) && !result) {
			if (pTank != tanks.get(i))
				result = pTank.getCollisionDetector().collidesWith(tanks.get(i).getSprite());
		}
		
		if (!result)
			result = parentScene.isCollisionDetected(pTank.getCollisionDetector());
		
		return result;
	}
	
	/**
	 * Applies an unused bonus to the first live tank standing on its box, or to the player for
	 * non-tank bonuses. Returns true if any live tank overlaps the box while it is unused. The
	 * loop stops as soon as the bonus becomes used.
	 */
	public boolean isBonusPicked(BaseBonus pBonus) {
		boolean result = false;
		int i = -1;
		while ((++i < tanks.size()) && !pBonus.isUsed()) {
			if ((tanks.get(i).getState() != TankState.DEAD) && pBonus.getSpriteBox().collidesWith(tanks.get(i).getSprite())) {	
				if (!pBonus.isUsed()) {
					if (pBonus.isForTank()) {
						pBonus.applyTo(tanks.get(i));
					}
					else
						pBonus.applyTo(this);
					bonusCount++;
				}
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * The new box is checked at once, so a box dropped onto a live tank is picked up right away.
	 */
	public void addBonus(AnimatedSprite pBox) {
		BaseBonus pBonus = new BaseBonus(topPlayer);
		
		pBonus.setSpriteBox(pBox);
		bonuses.add(pBonus);                        
		isBonusPicked(pBonus);
	}
	
	/**
	 * Bonuses from the opponent's side go to this player, with tank bonuses given to
	 * lastShootTank.
	 */
	public void pickOpponentsBonuses(ArrayList<BaseBonus> pBonuses) {
		for (BaseBonus pBonus : pBonuses) {
			if (pBonus.isForTank())
				pBonus.applyTo(lastShootTank);
			else
				pBonus.applyTo(this);
			bonusEnemyCount++;
			if ((parentScene.getGameMode() == GameMode.COMPAIGN) && (parentScene.getHumanPlayer() == this)) {
				AchievmentsProvider.getInstance().checkAllAchievments(this);
			}
		}
	}
	
	/**
	 * After a removal, i is stepped back so the element that moved into slot i is also checked.
	 * Example: [used, used, free] leaves [free].
	 */
	protected void removeUsedBonus() {
		int i = -1;
		while (++i < bonuses.size()) {
			if (bonuses.get(i).isUsed()) {
				bonuses.remove(i);
				i--;
			}
		}
	}
	
	/**
	 * Adds bullets to a cannon this player already knows. It is made ACTIVE only if bullets are
	 * positive and some live tank carries it; the search from (0, 0) is just an existence check.
	 * Otherwise its state is left as it was.
	 */
	public void addAmmo(CanonType pType, int pCount) {
		BaseCanon pCanon = findCanon(pType);
		if (pCanon != null && (pCanon.getState() != ItemsState.UNKNOWN)) {
			pCanon.addBullets(pCount);
			BaseTank pTank = findClosestTank(new float[]{0,0}, pType);
			if ((pTank != null) && (pCanon.getBullets() > 0)) {
				pCanon.setState(ItemsState.ACTIVE);
			}
		}
	}
	
	/**
	 * Only sets the flag; the laser aim turns on at this player's next fire phase.
	 */
	public void addLaserAim() {
		enableLaserAim = true;
	}
	
	/**
	 * Full teardown: tanks, cannons and bonuses are cleared and emptied, and the selector sprite
	 * is disposed. Because the cannon list ends empty, the next initCanons builds all nine cannons
	 * again.
	 */
	public void clearPlayer() {
		int i = -1;
		while (++i < tanks.size()) {
			tanks.get(i).clearTank();
		}
		tanks.clear();
		tanks.trimToSize();
		
		i = -1;
		while (++i < canons.size())
			canons.get(i).clearCanon();
			
		canons.clear();
		canons.trimToSize();
		selector.reset();
		
		i = -1;
		while(++i < bonuses.size()) {
			bonuses.get(i).clearBonus();
		}
		bonuses.clear();
		bonuses.trimToSize();

		if (currentTankSelector != null) {
			currentTankSelector.dispose();
			currentTankSelector = null;
		}
	}
	
	/**
	 * Like clearPlayer but keeps the cannon objects. Its closing initPlayer call then resets
	 * panel, radar and selector, and initCanons only re-rotates the icons.
	 */
	public void resetPlayer() {
		int i = -1;
		while (++i < tanks.size()) {
			tanks.get(i).clearTank();
		}
		tanks.clear();
		tanks.trimToSize();
		selector.reset();
		i = -1;
		while(++i < bonuses.size()) {
			bonuses.get(i).clearBonus();
		}
		bonuses.clear();
		bonuses.trimToSize();
		
		if (currentTankSelector != null) {
			currentTankSelector.dispose();
			currentTankSelector = null;
		}
		
		initPlayer();
	}
	
	/**
	 * Sets every cannon to 0 bullets and UNKNOWN, and every panel icon to a count of 0 and
	 * UNKNOWN.
	 */
	public void prepareTanksAndCanons() {
		int i = -1;
		while (++i < canons.size()) {
			canons.get(i).setBullets(0);
			canons.get(i).setState(ItemsState.UNKNOWN);
		}
		// prepare icons
		ArrayList<TankPanel.TankIcon> pTankIcons = panel.getIcons();
		i = -1;
		while (++i < pTankIcons.size()) {
			pTankIcons.get(i).setInitTanksCount(0);
			pTankIcons.get(i).setState(ItemsState.UNKNOWN);
		}
	}
	
	/**
	 * Returns false only for null. Otherwise the tank leaves the list, even if it was not in it,
	 * then its cannons are rechecked and the smoke at its position is deleted.
	 */
	public boolean removeTank(BaseTank pTank) {
		boolean result = true;
		if (pTank == null)
			result = false;
		else {
			// The tank must leave the list before updateCanonsList, so it is not counted as a
			// carrier of its own cannons.
			tanks.remove(pTank);
			updateCanonsList(pTank);
			parentScene.deleteSmokePoint(pTank.getCenterX(), pTank.getCenterY());
		}
		return result;
	}
	
	/**
	 * Takes over an existing tank object: null or a tank already listed is refused. Its cannons
	 * are re-evaluated without adding bullets, and a NOT_MOVABLE tank gets a smoke point sized to
	 * half its smallest dimension. No sprite is attached and no touch area is registered here.
	 */
	public boolean addTank(BaseTank pTank, float pX, float pY) {
		if ((pTank == null) || (tanks.contains(pTank)))
			return false;
		else {
			tanks.add(pTank);
			addCanonFromTank(pTank, false);
			if (pTank.getState() == TankState.NOT_MOVABLE)
				parentScene.addSmallSmokePoint(pX, pY, pTank.getMinDimension() / 2);
			pTank.setPosition(pX, pY);
			return true;
		}
	}

	public BasePlayer getOpponent() {
		return parentScene.getOpponent(this);
	}

	public BattleScene getParentScene() {
		return parentScene;
	}

	public TankPanel getTankPanel() {
		return panel;
	}

	public ArrayList<BaseCanon> getCanons() {
		return canons;
	}
	
	/**
	 * The shop is built once with a close listener and then shown as the scene's child scene each
	 * time.
	 */
	public void openShop() {
		if (shop == null) {
			shop = new BaseShop(this);
			shop.setOnCloseButtonClickListener(new BaseShop.OnCloseButtonClick() {
				@Override
				public void onClick() {
					closeShop();
				}
			});
		}
		parentScene.getScene().setChildScene(shop.getScene());
		shop.openShop();
	}
	
	/**
	 * Closing goes back from the shop scene and starts a new round at INIT. It does nothing if the
	 * shop was never opened.
	 */
	public void closeShop() {
		if (shop != null) {
			shop.closeShop();
			shop.getScene().back();		
			parentScene.changeGameState(GameState.INIT);
		}
	}
	
	public int getMoney() {
		return money;
	}
	
	public void setMoney(int pAmount) {
		money = pAmount;
	}
	
	/**
	 * Spends money only if there is enough. Example: money 100 and a sum of 120 returns false and
	 * leaves 100; a sum of 100 leaves 0 and returns true.
	 */
	public boolean decMoney(int pSumm) {
		boolean result = false;
		if (money >= pSumm) {			
			money -= pSumm;
			result = true;
		}
		return result;
	}
	
	/**
	 * A field not listed here reads as 0.
	 */
	public int getStatisticField(DB_IDs fieldID) {
		int result = 0;
		
		switch (fieldID) {
		case COMMON_SHOOTS:
			result = shootCount;
			break;
		case COMMON_HURTED_TANKS:
			result = hurtedTanks;
			break;
		case COMMON_KILLED_TANKS:
			result = killedTanks;
			break;
		case COMMON_BONUSES:
			result = bonusCount;			
			break;
		case COMMON_HURTED_ENEMIES:
			result = hurtedEnemies;
			break;
		case COMMON_KILLED_ENEMIES:
			result = killedEnemies;
			break;
		case COMMON_ALL_COLLECTED_MONEY:
			result = collectedMoney;
			break;
		case COMMON_BONUSES_ENEMY:
			result = bonusEnemyCount;
			break;
		case COMMON_COMPAIGN_EASY:
			result = compaignEasyFinished;
			break;
		case COMMON_COMPAIGN_NORMAL:
			result = compaignNormalFinished;
			break;
		case COMMON_COMPAIGN_HARD:
			result = compaignHardFinished;
			break;	
		default:
			break;
		}		
		return result;
	}
	
	/**
	 * A field not listed here is ignored.
	 */
	public void setStatisticField(DB_IDs fieldID, int pValue) {
		switch (fieldID) {
		case COMMON_SHOOTS:
			shootCount = pValue;
			break;
		case COMMON_HURTED_TANKS:
			hurtedTanks = pValue;
			break;
		case COMMON_KILLED_TANKS:
			killedTanks = pValue;
			break;
		case COMMON_BONUSES:
			bonusCount = pValue;			
			break;
		case COMMON_HURTED_ENEMIES:
			hurtedEnemies = pValue;
			break;
		case COMMON_KILLED_ENEMIES:
			killedEnemies = pValue;
			break;
		case COMMON_ALL_COLLECTED_MONEY:
			collectedMoney = pValue;
			break;
		case COMMON_BONUSES_ENEMY:
			bonusEnemyCount = pValue;
			break;
		case COMMON_COMPAIGN_EASY:
			compaignEasyFinished = pValue;
			break;
		case COMMON_COMPAIGN_NORMAL:
			compaignNormalFinished = pValue;
			break;
		case COMMON_COMPAIGN_HARD:
			compaignHardFinished = pValue;
			break;	
		default:
			break;
		}
	}
	
	/**
	 * Plays a random idle move for one random live tank, but only during DISPOSITION while not
	 * paused. Only a STOP tank the player is not holding is touched, and none when no tank is
	 * alive. Actions 0 and 3 turn the hull, 1 and 4 turn the tower, and 2, 3 and 4 play the idle
	 * sound.
	 */
	public void doDummyAction() {
		if ((parentScene.getGameState() == GameState.DISPOSITION) && !parentScene.isPaused()) {
			ArrayList<BaseTank> pTanks = getLiveTanks();
			if (pTanks.isEmpty())
				return;
			// One live tank is picked at random. If it is moving or being held, nothing happens
			// this time and no other tank is tried.
			int i = MathUtils.random(0, pTanks.size() - 1);
			
			BaseTank pTank = pTanks.get(i);
			if ((pTank.getState() == TankState.STOP) && !pTank.isGrabbed()) {
				int pAction = MathUtils.random(0, 4);
				// The look-at point is random anywhere within the camera area.
				float pX = MathUtils.random(0.0f, SceneManager.getInstance().getCameraWidth());
				float pY = MathUtils.random(0.0f, SceneManager.getInstance().getCameraHeight());
				// Stopping and clearing first makes sure the chosen idle action is the only queued
				// one.
				pTank.stopTank();
				pTank.clearActions();				
				
				switch (pAction) {
				case 0:
					pTank.addRotateTo(pX, pY);
					break;
				case 1:
					pTank.addRotateTowerTo(pX, pY);
					break;
				case 2:
					BaseSoundPlayer.getInstance().playDummySound();
					break;
				case 3:
					pTank.addRotateTo(pX, pY);
					BaseSoundPlayer.getInstance().playDummySound();		
					break;
				case 4:
					pTank.addRotateTowerTo(pX, pY);
					BaseSoundPlayer.getInstance().playDummySound();
					break;
				}
				// executeActions also runs for the sound-only action, where the queue is empty.
				pTank.executeActions();				
			}
		}
	}
	
	/**
	 * Only MOVING counts as not stopped, so an empty list or dead tanks give true.
	 */
	public boolean isAllTanksStopped() {
		boolean result = true;
		int i = -1;
		while ((++i < tanks.size()) && result) {
			if (tanks.get(i).getState() == TankState.MOVING)
				result = false;
		}
		return result;
	}
	
	/**
	 * The new medals are shown on the battle HUD for this player.
	 */
	protected void getAchievments(ArrayList<AchievmentsType> pTypes) {
		AchievmentsProvider.getInstance().showAllMedals(pTypes, this, parentScene.getHUD());
	}
	
	/**
	 * Marks the difficulty through setStatisticField, saves the scene state to the database, then
	 * checks achievements for this player.
	 */
	public void onCompaignFinished(GameDifficulty pDifficulty) {
		switch (pDifficulty) {
		case EASY:
			setStatisticField(DB_IDs.COMMON_COMPAIGN_EASY, 1);
			break;
		case NORMAL:
			setStatisticField(DB_IDs.COMMON_COMPAIGN_NORMAL, 1);
			break;
		case HARD:
			setStatisticField(DB_IDs.COMMON_COMPAIGN_HARD, 1);
			break;
		default:
			break;
		}
		DatabaseProvider.getInstance().saveState(parentScene);
		AchievmentsProvider.getInstance().checkAllAchievments(this);
	}
}
