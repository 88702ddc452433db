/*
 * Fires an electric bolt that flies to the wind-shifted aim point and then jumps between nearby
 * enemy tanks. doShoot spends one round, computes the shifted target, asks getPath for the route
 * and moves an animated bullet along it with a PathModifier. getPath fills hitedTank with up to
 * three opponent tanks, each found from the previous point, and turns them into waypoints. Each
 * reached waypoint spawns an energy burst and reports onShootDone once the burst ends, and the end
 * of the path reports onLastShootDone. getPath reads opponentPlayer, so doShoot must set that
 * field before calling it.
 */
package ru.quaratec.front_line_core.canons;

import java.util.ArrayList;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.PathModifier;
import org.andengine.entity.modifier.PathModifier.IPathModifierListener;
import org.andengine.entity.modifier.PathModifier.Path;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.AnimatedSprite.IAnimationListener;
import org.andengine.util.math.MathUtils;

import ru.quaratec.front_line_core.player.AIPlayerEasy;
import ru.quaratec.front_line_core.player.BasePlayer;
import ru.quaratec.front_line_core.singletons.ResourceProvider;
import ru.quaratec.front_line_core.singletons.SceneManager;
import ru.quaratec.front_line_core.singletons.WeatherProvider;
import ru.quaratec.front_line_core.tanks.BaseTank;

public class ElectricChainCanon extends BaseCanon {

	protected static final int CHAIN_MAX_COUNT	= 3; // максимальное количество цепных поражений
	protected static final float CHAIN_RADIUS	= 100f; // максимальное расстоние, на которое может перепрыгнуть спарк

	public static final int DEFAULT_PRICE = 500;

	/**
	 * init copies these four values into the base damage fields: radius 10 for both death and
	 * hurt, and 6 health for both.
	 */
	protected static final float DEATH_RADIUS	= 10f;
	protected static final float HURT_RADIUS	= 10f;
	protected static final int DEATH_HEALTH		= 6;
	protected static final int HURT_HEALTH		= 6;

	protected static final float SHOOT_DURATION	= 0.5f;
	protected static final float EXPLOSION_SCALE = 0.5f;
	private static final long EXPLOSION_FRAME_TIME = 50;

	// анимация выстрела
	private static final int[] BULLET_FRAMES = { 0, 1, 2, 3, 2, 1 };
	/**
	 * Frames 0-1-2-3-2-1 at 100 ms each make a 600 ms loop that sweeps forward and back, so the
	 * bolt flickers without jumping from the last frame to the first.
	 */
	private static final long[] BULLET_FRAMES_TIME = { 100, 100, 100, 100, 100, 100 };

	private BasePlayer currentPlayer;
	private BasePlayer opponentPlayer;

	/**
	 * Tanks already on the chain for the current shot, passed to every findClosestTank call and
	 * read afterwards to build the path, so its order is the jump order.
	 */
	private ArrayList<BaseTank> hitedTank = new ArrayList<BaseTank>(0);

	@Override
	public void init() {
		this.type = CanonType.ELECTIC_CHAIN;
        this.radiusDeath = DEATH_RADIUS;
        this.radiusHurt = HURT_RADIUS;
        this.healthDeath = DEATH_HEALTH;
        this.healthHurt = HURT_HEALTH;
		this.initBullets = 0;
	}

	@Override
	public void doShoot(final BasePlayer pPlayer, float pStartX, float pStartY, float pToX, float pToY) {
		if (onShootDoneListener == null) {
			return;
		}

		// A count of -1 passes this check and is never decremented, so it acts as unlimited; zero
		// returns before any state, counter or animation changes.
		if (this.bullets > 0 || this.bullets == -1) {
			if (this.bullets > 0) {
				this.bullets--;
			}
		} else {
			return;
		}
		updateState();
		updateCounterText();

		// находим все поражаемые цели
		opponentPlayer = pPlayer.getOpponent();
		currentPlayer = pPlayer;

		// For the easy AI the wind flag is saved, forced on for the one getShiftedPoint call and
		// then restored, so that player's shots always get the wind shift while other players
		// follow the current setting.
		if (pPlayer.getClass() == AIPlayerEasy.class) {
			WeatherProvider.getInstance().storeWindEnabled();
			WeatherProvider.getInstance().setWindEnabled(true);
		}

		float[] pCoordinates = WeatherProvider.getInstance().getShiftedPoint(pToX, pToY);

		if (pPlayer.getClass() == AIPlayerEasy.class) {
			WeatherProvider.getInstance().restoreWindEnabled();
		}

		// пуля
		final AnimatedSprite pBullet = ResourceProvider.getInstance().getCanonBullet(this.type);
		// getPath always returns a path: three or more points when at least one tank is in reach,
		// otherwise just the start and the target.
		Path pPath = getPath(pStartX, pStartY, pCoordinates[0], pCoordinates[1], pBullet.getWidth(), pBullet.getHeight());
		if (pPath != null) {
			SceneManager.getInstance().attachEntityToBattleScene(pBullet, SceneManager.TOP_Z_INDEX);
			final Path path = pPath;
			// Top-side shots start turned 180 degrees, and onPathWaypointStarted later turns the
			// bullet from this value toward each next point.
			if (currentPlayer.isTop()) {
				pBullet.setRotation(180);
			}
			pBullet.animate(BULLET_FRAMES_TIME, BULLET_FRAMES, true);

			IEntityModifier pMove = new PathModifier(SHOOT_DURATION, pPath,
					new IPathModifierListener() {

				@Override
				public void	onPathStarted(PathModifier pPathModifier, IEntity pEntity)
				{

				}

				@Override
				public void	onPathWaypointFinished(PathModifier pPathModifier, IEntity pEntity, int pWaypointIndex)
				{
					// Waypoint n ends at point n+1, so the burst goes where the bolt just arrived:
					// first the aim point, then each chained tank.
					int pNextPointIndex = pWaypointIndex + 1;

					AnimatedSprite pExplosion = ResourceProvider.getInstance().getEnergyBurstSprite();
					SceneManager.getInstance().attachEntityToBattleScene(pExplosion, SceneManager.TOP_Z_INDEX);

					// позиция
					pExplosion.setScale(EXPLOSION_SCALE);
					// Path points are the bullet's top-left corner; adding half the bullet size
					// gives its center, and subtracting half the burst size centers the burst on
					// it.
					float pXPosition = path.getCoordinatesX()[pNextPointIndex] + pBullet.getWidth() / 2f - pExplosion.getWidth() / 2f;
					float pYPosition = path.getCoordinatesY()[pNextPointIndex] + pBullet.getHeight() / 2f - pExplosion.getHeight() / 2f;
					pExplosion.setPosition(pXPosition, pYPosition);
					pExplosion.setVisible(true);
					pExplosion.animate(EXPLOSION_FRAME_TIME, false, new IAnimationListener() {
						
						@Override
						public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
							
						}
						
						@Override
						public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount,
								int pInitialLoopCount) {
							
						}
						
						@Override
						public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex,
								int pNewFrameIndex) {
							
						}
						
						@Override
						public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
							SceneManager.getInstance().deleteObjectFromBattleScene(pExplosion);
							
							// This is reported only after the burst animation ends, so the
							// onShootDone for the final point can arrive after onLastShootDone
							// from onPathFinished.
							onShootDoneListener.onShootDone(currentPlayer, ElectricChainCanon.this,
									path.getCoordinatesX()[pNextPointIndex] + pBullet.getWidth() / 2f, 
									path.getCoordinatesY()[pNextPointIndex] + pBullet.getHeight() / 2f);
						}
					});
				}

				@Override
				public void	onPathWaypointStarted(PathModifier pPathModifier, IEntity pEntity, int pWaypointIndex)
				{
					// поворачиваем снаряд
					if (pWaypointIndex < path.getSize() - 1) {
						pBullet.setRotation(SceneManager.getInstance().getNewAngle(
								path.getCoordinatesX()[pWaypointIndex],
								path.getCoordinatesX()[pWaypointIndex + 1],
								path.getCoordinatesY()[pWaypointIndex],
								path.getCoordinatesY()[pWaypointIndex + 1],
								pBullet.getRotation()));
					}
				}

				@Override
				public void	onPathFinished(PathModifier pPathModifier, IEntity pEntity)
				{
					// The bullet is hidden and frozen before removal so it gets no further frame
					// update.
					pBullet.setVisible(false);
					pBullet.setIgnoreUpdate(true);

					SceneManager.getInstance().deleteObjectFromBattleScene(pBullet);
					// Reports the center of the final point; when no tank was in reach this is the
					// aim point.
					onShootDoneListener.onLastShootDone(currentPlayer, ElectricChainCanon.this, 
							path.getCoordinatesX()[path.getSize() - 1] + pBullet.getWidth() / 2f,
							path.getCoordinatesY()[path.getSize() - 1] + pBullet.getHeight() / 2f);
				}
			});

			pBullet.registerEntityModifier(pMove);
		}
	}

	protected Path getPath(float pStartX, float pStartY, float pToX, float pToY, float pBulletWidth, float pBulletHeight) {
		// вычисляем траекторию
		Path pPath;

		// Cleared on each shot so tanks from an earlier shot do not carry over.
		hitedTank.clear();
		hitedTank.trimToSize();

		// The first search starts at the aim point moved by half the bullet size, the same corner
		// position the path uses.
		float[] pCoordinates = {pToX - pBulletWidth / 2f, pToY - pBulletHeight / 2f};
		BaseTank pTank = opponentPlayer.findClosestTank(pCoordinates, hitedTank);
		if (pTank != null) {
			float prevX = pTank.getCenterX();
			float prevY = pTank.getCenterY();
			// The first hop is measured from the aim point, later ones from the previous tank's
			// center; for example, an aim at (200,300) with a tank at (250,300) is 50 away and
			// joins, and a next tank at (400,300) is 150 away and ends the chain with one tank.
			float pDistance = MathUtils.distance(pToX, pToY, prevX, prevY);
			int i = -1;
			// At most CHAIN_MAX_COUNT tanks join; a hop longer than CHAIN_RADIUS or no tank found
			// stops the chain, and a tank found on that failing step is not added.
			while (++i < CHAIN_MAX_COUNT && pDistance <= CHAIN_RADIUS && pTank != null) {
				hitedTank.add(pTank);
				pCoordinates[0] = prevX;
				pCoordinates[1] = prevY;
				pTank = opponentPlayer.findClosestTank(pCoordinates, hitedTank);
				if (pTank != null) {
					pDistance = MathUtils.distance(prevX, prevY, pTank.getCenterX(), pTank.getCenterY());
					prevX = pTank.getCenterX();
					prevY = pTank.getCenterY();
				}				
			}
		}

		if (!hitedTank.isEmpty()) {
			// Capacity is the two fixed points plus one per tank, which the calls below fill
			// exactly.
			pPath = new Path(hitedTank.size() + 2);
			int i = -1;
			// Every point is moved back by half the bullet size so the sprite's center, not its
			// corner, passes through the target and each tank center.
			pPath.to(pStartX - pBulletWidth / 2f, pStartY -  pBulletHeight / 2f).to(pToX - pBulletWidth / 2f, pToY - pBulletHeight / 2f);
			while (++i < hitedTank.size()) {
				pPath.to(hitedTank.get(i).getCenterX() - pBulletWidth / 2f, 
						hitedTank.get(i).getCenterY() - pBulletHeight / 2f);
			}
		} else {
			pPath = new Path(2).to(pStartX - pBulletWidth / 2f, pStartY -  pBulletHeight / 2f).to(pToX - pBulletWidth / 2f, pToY - pBulletHeight / 2f);
		}

		return pPath;

	}

}
