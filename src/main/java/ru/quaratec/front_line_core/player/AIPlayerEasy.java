/*
 * Drives a computer opponent that acts on its own instead of through touch input, so every touch
 * and drag callback is empty. switchPlayerState is the entry point for each game phase: INIT sends
 * the tanks in from off the field in waves to random spots in this player's half, DISPOSITION
 * sends one tank after a random unused bonus, and a fire phase shoots at a random live enemy tank
 * with a random active canon. Every move installs an OnMoveListener that reacts to collisions
 * while the tank is moving. The coordinate helpers share the coordinatesForTank record, whose
 * index ties a chosen spot back to its tank type.
 */
package ru.quaratec.front_line_core.player;

import android.content.res.Resources;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.andengine.util.color.Color;
import org.andengine.util.math.MathUtils;

import ru.quaratec.front_line_core.BattleScene;
import ru.quaratec.front_line_core.GameState;
import ru.quaratec.front_line_core.R;
import ru.quaratec.front_line_core.bonuses.BaseBonus;
import ru.quaratec.front_line_core.canons.BaseCanon;
import ru.quaratec.front_line_core.player.tools.BaseRadar;
import ru.quaratec.front_line_core.player.tools.CanonSelector;
import ru.quaratec.front_line_core.player.tools.TankPanel;
import ru.quaratec.front_line_core.shop.ItemsState;
import ru.quaratec.front_line_core.singletons.SceneManager;
import ru.quaratec.front_line_core.tanks.BaseTank;
import ru.quaratec.front_line_core.tanks.TankState;
import ru.quaratec.front_line_core.tanks.TankType;

public class AIPlayerEasy extends BasePlayer {

	/**
	 * Total spread of the aim noise: each axis moves by up to half of this, ±30, in
	 * getCoordinatesToShoot.
	 */
	private final float SHOOT_ERROR = 60f;
	private final float INIT_TANK_BORDER = 60f;
	protected final float ARRIVAL_BORDER = 60f;
	/**
	 * Tanks arrive in waves of at most this many. Each wave starts ARRIVAL_SHIFT further back
	 * along y.
	 */
	protected int TANKS_IN_ARRIVAL_GROUP =  4;
	protected float ARRIVAL_SHIFT = 160f;
	
	protected int currentTankIconIndex = -1;
	
	/**
	 * A chosen field spot; index is the position in the tank-type list built by moveTanksToField.
	 */
	protected class coordinatesForTank{
		public float x;
		public float y;
		public int index;
	}
	
	public AIPlayerEasy(BattleScene pScene, boolean pTopPlayer) {
		super(pScene, pTopPlayer);
	}

	@Override
	protected boolean isAllowAddNewTank(){
		return true;
	}
	
	@Override
	public void onClickRadar(BaseRadar pRadar, float pX, float pY) {}

	@Override
	public void onClickSelector(CanonSelector pSelector, float pX, float pY) { }

	@Override
	public void onClickTank(BaseTank pTank) {}

	@Override
	public void onClickTankIcon(TankPanel.TankIcon pIcon) {}

	@Override
	public void onDropRadar(BaseRadar pRadar, float pX, float pY) {}

	@Override
	public void onDropSelector(CanonSelector pSelector, float pX, float pY) {}

	@Override
	public void onDropTank(BaseTank pTank, float pX, float pY) {}

	@Override
	public void onDropTankIcon(TankPanel.TankIcon pIcon, float pX, float pY) {}

	@Override
	public void onGrabRadar(BaseRadar pRadar) {}

	@Override
	public void onGrabSelector(CanonSelector pSelector, float pX, float pY) {}

	@Override
	public void onGrabTank(BaseTank pTank) {}

	@Override
	public void onGrabTankIcon(TankPanel.TankIcon pIcon) {}

	@Override
	public void onMoveRadar(BaseRadar pRadar, float pX, float pY) {}

	@Override
	public void onMoveSelector(CanonSelector pSelector, float pX, float pY) {}

	@Override
	public void onMoveTank(BaseTank pTank, float pX, float pY) {}

	@Override
	public void onMoveTankIcon(TankPanel.TankIcon pIcon, float pX, float pY) {}
	
	/**
	 * Reacts to a game phase change. Fire phases act only for the player whose turn it is. The
	 * laser aim flag is used once and then cleared.
	 */
	@Override
	protected void switchPlayerState(GameState pState) {
		Resources res = parentScene.getContext().getResources();
		switch (pState)
		{
		case INIT:
			for (BaseTank pTank : tanks)
				pTank.stopActions();
			showMessage(res.getString(R.string.round_start), Color.WHITE);
			moveTanksToField();
			break;
		case PREDISPOSITION:
			panel.hide();
			panel.hideButton();
			radar.hide();
			selector.hide();
			break;
		case DISPOSITION:
			// From this point a collision halts the tank and drops its queued actions. It is not
			// rerouted.
			BaseTank.OnMoveListener pListener = new BaseTank.OnMoveListener(){
				@Override
				public void onMove(BaseTank pSource){
					if(isCollisionDetected(pSource)){
						pSource.stopActions();
						pSource.clearActions();
					}
				}
			};
			for (BaseTank pTank : tanks){
				pTank.setOnMoveListener(pListener);
				pTank.executeActions();
			}
			showMessage(res.getString(R.string.move_tanks), Color.WHITE);
			doTurnDisposition();
			// sometimes schedule an extra action during disposition
			if (MathUtils.random(0, 100) <= DUMMY_ACTION_CHANCE){
				Timer pTimer = new Timer();
				TimerTask pTask = new TimerTask(){
					@Override
					public void run(){
						doDummyAction();
					}
				};
				// The delay is in milliseconds: the disposition timer is in seconds and is
				// multiplied by 1000, minus a border. doDummyAction runs on the Timer's own
				// thread.
				pTimer.schedule(pTask, MathUtils.random(DUMMY_ACTION_MIN_TIME, 1000 * Math.round(BattleScene.DEFAULT_DISPOSITION_TIMER) - DUMMY_ACTION_MAX_TIME_BORDER));
			}
			break;
		case TOP_PLAYER_FIRE:
			for (BaseTank pTank : tanks)
				pTank.stopActions();
			if (topPlayer){
				if (enableLaserAim){
					radar.setEnableLaserAim(true);
					enableLaserAim = false;
				}
				doTurnFire();
			}
			break;
		case BOTTOM_PLAYER_FIRE:
			for (BaseTank pTank : tanks)
				pTank.stopActions();
			if (!topPlayer) {
				if (enableLaserAim){
					radar.setEnableLaserAim(true);
					enableLaserAim = false;
				}
				doTurnFire();
			}
			break;
		case OVER:
			onRoundOver();
			break;
		default:
			break;
		}
	}
	
	// return pair of coordinates corresponding current player
	protected float[] getRandomCoordinates(){
		float[] coordinates = new float[2];
		coordinates[0] = 0f;
		coordinates[1] = 0f;
		float pMinX = 0f;
		float pMaxX = SceneManager.getInstance().getCameraWidth();
		float pMinY = SceneManager.getInstance().getCameraHeight() / 2f;
		float pMaxY =  SceneManager.getInstance().getCameraHeight();
		if (topPlayer){
			pMinY = 0f;
			pMaxY = SceneManager.getInstance().getCameraHeight() / 2f;
		}
		float pX = MathUtils.random(pMinX, pMaxX);
		float pY = MathUtils.random(pMinY, pMaxY);
		if (topPlayer)
			coordinates = SceneManager.getInstance().fixTopCoordinates(pX, pY, INIT_TANK_BORDER);
		else
			coordinates = SceneManager.getInstance().fixBottomCoordinates(pX, pY, INIT_TANK_BORDER);
		return coordinates;
	}

	/**
	 * Tests the point against a square around each spot already taken. The square's half side is
	 * half the max dimension of the first panel icon, or 30 if the panel is empty. Example: with
	 * max dimension 80, the half side is 40, so (130,520) collides with a spot at (100,500). Only
	 * the new point is tested, not square against square.
	 */
	protected boolean isCollideCoordinates(float[] pCoord, ArrayList<coordinatesForTank> pCoordSet){
		boolean result = false;
		int pIndex = -1;
		float pMaxDimension = 30.0f;
		if (panel.getIcons().size() > 0)
			pMaxDimension = panel.getIcons().get(0).getMaxDimension() / 2.0f;
		
		
		while (++pIndex < pCoordSet.size() && !result ){
		// test that point falls in any arrays rectangle
			coordinatesForTank pCurrentElement = pCoordSet.get(pIndex);
			RectF pCurrentRect = new RectF(pCurrentElement.x - pMaxDimension, pCurrentElement.y - pMaxDimension,
					pCurrentElement.x + pMaxDimension, pCurrentElement.y + pMaxDimension);
			result = pCurrentRect.contains(pCoord[0], pCoord[1]);
		}
		return result;
	}
	
	// returns the index to insert the point at, keeping the list ordered by y (descending if isTop, ascending otherwise), then by x
	protected int findInsertIndexSorted(float[] pCoord, ArrayList<coordinatesForTank> pCoordinatesArrayList){
		int result = -1;	// -1 means that the place was not found yet
		if (pCoordinatesArrayList.size() > 0){
			int pIndex = -1;
			while (++pIndex < pCoordinatesArrayList.size() && result == -1){
				// Example for the top player: in the list y=[500,300], the new y=400 goes in at
				// index 1. An equal y goes before the first entry with a bigger x.
				if (isTop()){  // search first y lesser
					if (pCoordinatesArrayList.get(pIndex).y < pCoord[1])
						result = pIndex;
					else
						if (pCoordinatesArrayList.get(pIndex).y == pCoord[1])
							if (pCoordinatesArrayList.get(pIndex).x > pCoord[0])  // insert first bigger x
								result = pIndex;
				} else {
				if (pCoordinatesArrayList.get(pIndex).y  > pCoord[1])
					result = pIndex;
				else
					if (pCoordinatesArrayList.get(pIndex).y == pCoord[1])				
						if (pCoordinatesArrayList.get(pIndex).x > pCoord[0])
							result = pIndex;
				}
			}
		}
		// insertion not found, so place will be last in sorting
		if (result == -1)
			result = pCoordinatesArrayList.size();
		return result;
	}
	
	/**
	 * Insertion sort by x into a new list; the input list is not changed. The comparison is
	 * strict, so entries with equal x keep their input order.
	 */
	protected ArrayList<coordinatesForTank> resortCoordinatesByX(ArrayList<coordinatesForTank> pCoordinates){
		ArrayList<coordinatesForTank> result = new ArrayList<coordinatesForTank>(0);
		int pIndex = -1;
		while (++pIndex < pCoordinates.size()){
			if (result.size() == 0)
				result.add(pCoordinates.get(pIndex)); // simply add
			else{
				// find first index where x of current less than iteration data
				int pResultIndex = -1;
				int pInsertIndex = -1;
				while (++pResultIndex < result.size() && pInsertIndex == -1){
					if (pCoordinates.get(pIndex).x < result.get(pResultIndex).x)
						pInsertIndex = pResultIndex;
				}
				if (pInsertIndex == -1)
					pInsertIndex = result.size();
				result.add(pInsertIndex, pCoordinates.get(pIndex));
			}
		}
		return result;
	}
	
	/**
	 * Each spot is drawn again and again until it is clear of all spots already chosen. It is then
	 * inserted in y order, so the result is ordered for the wave split in moveTanksToField.
	 */
	protected ArrayList<coordinatesForTank> getCoordinatesArray(int pTankCount){
		ArrayList<coordinatesForTank> result = new ArrayList<coordinatesForTank>(0);
		int pIndex = -1;
		coordinatesForTank pCurrentCoordinateElement = new coordinatesForTank();
		while (++pIndex < pTankCount){
			float[] pCoordinates;
			do {
				pCoordinates = getRandomCoordinates();
			}	while (isCollideCoordinates(pCoordinates, result));
			pCurrentCoordinateElement = new coordinatesForTank();
			pCurrentCoordinateElement.x = pCoordinates[0];
			pCurrentCoordinateElement.y = pCoordinates[1];
			pCurrentCoordinateElement.index = pIndex;
			// sort
			result.add(findInsertIndexSorted(pCoordinates, result), pCurrentCoordinateElement);
		}	
		return result;
	}
	
	protected void moveTanksToField(){
		int pCount = -1; // will be from 0
		ArrayList<TankPanel.TankIcon> pTankIcons = panel.getIcons();
		ArrayList<TankType> pTankTypes = new ArrayList<TankType>(0);
		// useTank() is called until it returns false. Each true adds one tank of that icon's type,
		// so an icon with three tanks adds three entries.
		while (++pCount < pTankIcons.size())
			while (pTankIcons.get(pCount).useTank())	
				pTankTypes.add(pTankIcons.get(pCount).getType());
		ArrayList<coordinatesForTank> coords = getCoordinatesArray(pTankTypes.size());
		pCount = -1; // will be from 0
		int tanksRemain = coords.size();
		int wavesCounter = 0;
		ArrayList<coordinatesForTank> group = new ArrayList<coordinatesForTank>(0);
		float pStartRotation = 0.0f;
		if (topPlayer)
			pStartRotation = 180.0f;
		while (tanksRemain > 0){
			int groupIndex = 0;
			// Example with camera width 800: a wave of 4 gets 680/3 ≈ 226.7, so it starts at x 60,
			// 286.7, 513.3 and 740. A wave of 2 divides by max(1,2)=2, giving x 60 and 400. A lone
			// tank starts at 60.
			int devisor = Math.min(TANKS_IN_ARRIVAL_GROUP, tanksRemain);
			float widthIncrement = (SceneManager.getInstance().getCameraWidth() - 2.0f * ARRIVAL_BORDER) / Math.max(devisor - 1, 2);
			group.clear();
			while (groupIndex <  devisor){
				groupIndex++;
				// pCount carries across waves, so the waves take consecutive runs of the y-sorted
				// spots.
				group.add(coords.get(++pCount));
			}
			// After the x sort, the slot order matches the x order of the destinations within a
			// wave, so the leftmost destination gets the leftmost start slot.
			group = resortCoordinatesByX(group);
			groupIndex = -1; 	// to check all tanks from group
				while (++groupIndex <  group.size()){
					final coordinatesForTank currentCoordinates = group.get(groupIndex);
					// Wave n starts at y = -n·160, so later waves start further out. A null tank
					// is skipped and its spot stays unused.
					BaseTank pTank = createTank(pTankTypes.get(currentCoordinates.index),
							ARRIVAL_BORDER + groupIndex * widthIncrement,
							-wavesCounter * ARRIVAL_SHIFT, pStartRotation);
					if (pTank != null){
						// on collision, send the tank to another random point
						BaseTank.OnMoveListener pListener = new BaseTank.OnMoveListener(){
							@Override
							public void onMove(BaseTank pSource){		
								if (isCollisionDetected(pSource)){
									boolean stopTank = false;
									// A collision is ignored while the tank is still within one
									// max dimension of its own screen edge. Once it is past that
									// line, the tank is rerouted.
									if (!isTop()){
										if (pSource.getCenterY() < (SceneManager.getInstance().getCameraHeight() -
												pSource.getMaxDimension()))
											stopTank = true;
									} else {
										if (pSource.getCenterY() > pSource.getMaxDimension())
											stopTank = true;
									}
									if (stopTank){
										float[] pCoordinate = getRandomCoordinates();
										pSource.stopActions();
										pSource.clearActions();
										pSource.addMoveTo(pCoordinate[0], pCoordinate[1]);
										// The turn target is the mid-line point straight above or
										// below the new point.
										pSource.addRotateTo(pCoordinate[0], 
												SceneManager.getInstance().getCameraHeight() / 2.0f);
										// After the reroute, the next collision stops the tank
										// where it is and only turns it toward the middle line.
										BaseTank.OnMoveListener pNewListener = new BaseTank.OnMoveListener(){
											@Override
											public void onMove(BaseTank pSource){
												if (isCollisionDetected(pSource)){
													pSource.stopActions();
													pSource.clearActions();
													pSource.addRotateTo(pSource.getCenterX(),
														SceneManager.getInstance().getCameraHeight() / 2.0f);
													pSource.executeActions();
												}
											}
										};
										pSource.setOnMoveListener(pNewListener);
										pSource.executeActions();
									}
								}
							}
						};
						pTank.clearActions();
						pTank.setOnMoveListener(pListener);
						pTank.addMoveTo(currentCoordinates.x, currentCoordinates.y);
						// Facing the point (x, h/2) turns the tank straight toward the middle line
						// from its spot.
						pTank.addRotateTo(currentCoordinates.x, SceneManager.getInstance().getCameraHeight() / 2f);
						pTank.executeActions();
					}
			}
			++wavesCounter;
			tanksRemain -= devisor;
		}
	}
	
	protected BaseTank findTankToShoot(){
		BaseTank result = null;

		// Picks a uniformly random live enemy tank. Returns null when none are alive.
		ArrayList<BaseTank> pTanks = getOpponent().getLiveTanks();
		if (!pTanks.isEmpty()){
			int pNumber = MathUtils.random(0, pTanks.size() - 1);
			result = pTanks.get(pNumber);
		}
		return result;
	}
	
	protected BaseCanon findCanonToShoot(){
		BaseCanon result = null;
		ArrayList<BaseCanon> pEnabledCanon = new ArrayList<BaseCanon>(0);
		int pIndex = -1;
		while (++pIndex < canons.size()){
			if(canons.get(pIndex).getState() == ItemsState.ACTIVE)
				pEnabledCanon.add(canons.get(pIndex));
			// The random pick is repeated after every element. The pick made after the last
			// element, from the full set of active canons, is the one returned. The result is null
			// if no canon is active.
			if (!pEnabledCanon.isEmpty()){
				int pNumber = MathUtils.random(0, pEnabledCanon.size() - 1);
				result = pEnabledCanon.get(pNumber);
			}
		}
		return result;
	}
	
	/**
	 * The aim is the target centre plus independent noise of ±SHOOT_ERROR/2 on each axis.
	 * useWeather is not read here; AIPlayerHard's override uses it. With no target the result is
	 * (0,0).
	 */
	protected float[] getCoordinatesToShoot(BaseTank pTankToShoot, boolean useWeather){
		float[] result = new float[2];
		result[0] = 0f;
		result[1] = 0f;
		if (pTankToShoot != null){
			result[0] = pTankToShoot.getCenterX() + MathUtils.random(-SHOOT_ERROR / 2f, SHOOT_ERROR / 2f);
			result[1] = pTankToShoot.getCenterY() + MathUtils.random(-SHOOT_ERROR / 2f, SHOOT_ERROR / 2f);
		}
		return result;
	}
	
	protected void doTurnFire(){
		BaseTank pTank = findTankToShoot();
		BaseCanon pCanon = findCanonToShoot();
		if (pTank != null && pCanon != null){
			float[] pCoordinates = getCoordinatesToShoot(pTank, true);
			doShoot(pCoordinates[0], pCoordinates[1], pCanon);
		} else
			parentScene.finishTurn(AIPlayerEasy.this);
	}
	
	/**
	 * Returns a uniformly random bonus that is not yet used, or null.
	 */
	protected BaseBonus findBonusToGet(){
		BaseBonus result = null;
		if (!bonuses.isEmpty()){
			ArrayList<BaseBonus> pLiveBonuses = new ArrayList<BaseBonus>(0);
			int pIndex = -1;
			while (++pIndex < bonuses.size()){
				if (!bonuses.get(pIndex).isUsed())
					pLiveBonuses.add((bonuses.get(pIndex)));	
			}
		if (!pLiveBonuses.isEmpty()){
			int pNumber = MathUtils.random(0, pLiveBonuses.size() - 1);
			result = pLiveBonuses.get(pNumber);
			}
		}
		return result;
	}
	
	protected void doTurnDisposition(){
		BaseBonus pBonus = findBonusToGet();
		if (pBonus != null){
			BaseTank pTank;
			ArrayList<BaseTank> pExcept = new ArrayList<BaseTank>(0);
			boolean flag = true;
			pTank = findClosestTank(new float[]{pBonus.getCenterX(), pBonus.getCenterY()});
			// Looks for the nearest tank that can move. NOT_MOVABLE tanks go on the exclusion list
			// and the search runs again. It stops when it finds one, when nothing is left, or when
			// every live tank is excluded. The final state check keeps the bonus from being given
			// to an immobile tank.
			while (flag){
				pTank = findClosestTank(new float[]{pBonus.getCenterX(), pBonus.getCenterY()}, pExcept);
				if (pTank != null)
					if (pTank.getState() != TankState.NOT_MOVABLE)
						flag = false;
					else
						pExcept.add(pTank);
				else
					flag = false;
				if (pExcept.size() >= getLiveTankCount())
					flag = false;
			}
			if (pTank != null)
				if (pTank.getState() != TankState.NOT_MOVABLE){
					pTank.stopTank();
					pTank.clearActions();
					moveTank(pTank, pBonus.getCenterX(), pBonus.getCenterY());
				}
		}
		
	}

	@Override
	public void moveTank(BaseTank pTank, float pX, float pY){
		BaseTank.OnMoveListener pListener = new BaseTank.OnMoveListener(){
			@Override
			public void onMove(BaseTank pSource){
				if (isCollisionDetected(pSource)){
					float[] pCoordinate = getRandomCoordinates();
					pSource.stopActions();
					pSource.clearActions();
					pSource.addMoveTo(pCoordinate[0], pCoordinate[1]);
					BaseTank.OnMoveListener pNewListener = new BaseTank.OnMoveListener(){
						@Override
						public void onMove(BaseTank pSource){
							if (isCollisionDetected(pSource)){
								pSource.stopActions();
								pSource.clearActions();
							}
						}
					};
					pSource.setOnMoveListener(pNewListener);
					pSource.executeActions();
				}
			}
		};
		pTank.stopActions();
		pTank.clearActions();
		pTank.setOnMoveListener(pListener);
		pTank.addMoveTo(pX, pY);
		pTank.executeActions();
	};
	
	@Override
	protected void  addCanonFromTank(BaseTank pTank){
		addCanonFromTank(pTank, false);
	}

	
}
