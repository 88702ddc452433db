/*
 * Fires a single energy shot in a straight line at the wind-shifted aim point. doShoot spends one
 * round, turns and places the animated bullet, and moves it there with a 0.2-second MoveModifier.
 * When the move ends the bullet is detached and an energy burst plays on the player's scene. When
 * the burst ends, onShootDone and onLastShootDone are both reported at the same point, so one shot
 * makes one hit.
 */
package ru.quaratec.front_line_core.canons;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.AnimatedSprite.IAnimationListener;
import org.andengine.util.modifier.IModifier;

import ru.quaratec.front_line_core.player.AIPlayerEasy;
import ru.quaratec.front_line_core.player.BasePlayer;
import ru.quaratec.front_line_core.singletons.ResourceProvider;
import ru.quaratec.front_line_core.singletons.SceneManager;
import ru.quaratec.front_line_core.singletons.WeatherProvider;

public class EnergyCanon extends BaseCanon {

	public static final int DEFAULT_PRICE = 450;

	protected static final float ENERGY_DEATH_RADIUS = 1f;
	protected static final float ENERGY_HURT_RADIUS = 100f;
	protected static final int ENERGY_DEATH_HEALTH = 5;
	protected static final int ENERGY_HURT_HEALTH = 3;

	private static final float SHOOT_DURATION = 0.2f;

	@Override
	public void init() {
		this.type = CanonType.ENERGY;
        this.radiusDeath = ENERGY_DEATH_RADIUS;
        this.radiusHurt = ENERGY_HURT_RADIUS;
        this.healthDeath = ENERGY_DEATH_HEALTH;
        this.healthHurt = ENERGY_HURT_HEALTH;		this.initBullets = 0;
	}

	@Override
	public void doShoot(final BasePlayer pPlayer, float pStartX, float pStartY, float pToX, float pToY) {
		if (onShootDoneListener == null) {
			return;
		}

		// A count of -1 passes this check and is never decremented, so it acts as unlimited; zero
		// returns with nothing changed.
		if (bullets > 0 || bullets == -1) {
			if (bullets > 0) {
				bullets--;
			}
		} else {
			return;
		}

		updateState();
		updateCounterText();
		
		// For the easy AI the wind flag is forced on only around getShiftedPoint and then
		// restored, so that player's shots always get the wind shift.
		if (pPlayer.getClass() == AIPlayerEasy.class) {
			WeatherProvider.getInstance().storeWindEnabled();
			WeatherProvider.getInstance().setWindEnabled(true);
		}

		float[] pCoordinates = WeatherProvider.getInstance().getShiftedPoint(pToX, pToY);
		
		if (pPlayer.getClass() == AIPlayerEasy.class) {
			WeatherProvider.getInstance().restoreWindEnabled();
		}

		final AnimatedSprite pBullet = ResourceProvider.getInstance().getCanonBullet(type);
		// The 180-degree start for top-side shots is the current rotation that getNewAngle
		// receives on the next line.
		if (pPlayer.isTop()) {
			pBullet.setRotation(180);
		}
		// Start and end are corner positions: half the bullet size is subtracted so the bullet's
		// center travels from the launch point to the target.
		float pFromX = pStartX - pBullet.getWidth() / 2f;
		float pFromY = pStartY - pBullet.getHeight() / 2f;
		pBullet.setRotation(SceneManager.getInstance().getNewAngle(
				pStartX, pCoordinates[0], pStartY, pCoordinates[1], pBullet.getRotation()));
		pBullet.setPosition(pFromX, pFromY);
		pBullet.animate(100);

		IEntityModifier pMove = new MoveModifier(
				SHOOT_DURATION, pFromX, pCoordinates[0] - pBullet.getWidth() / 2f, pFromY, pCoordinates[1] - pBullet.getHeight() / 2f, new IEntityModifierListener() {

					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						// The listener reads pCoordinates, the array getShiftedPoint returned,
						// only when the move ends.
						SceneManager.getInstance().detachChildFromParent(pBullet);
						final AnimatedSprite pExplosion = ResourceProvider.getInstance().getEnergyBurstSprite();
						pExplosion.setPosition(pCoordinates[0] - pExplosion.getWidth() / 2f,
								pCoordinates[1] - pExplosion.getHeight() / 2f);
						// The z index is set before attaching, and sortChildren then applies it so
						// the burst is drawn in top order.
						pExplosion.setZIndex(SceneManager.TOP_Z_INDEX);
						pPlayer.getParentScene().getScene().attachChild(pExplosion);
						pPlayer.getParentScene().getScene().sortChildren();
						pExplosion.animate(50, false, new IAnimationListener() {
							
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
								SceneManager.getInstance().deleteObjectFromScene(pPlayer.getParentScene().getScene(), pExplosion);
								// Both callbacks fire together with the same point, unlike the
								// chain and rocket weapons, which report several hits per shot.
								onShootDoneListener.onShootDone(pPlayer, EnergyCanon.this,  pCoordinates[0], pCoordinates[1]);
								onShootDoneListener.onLastShootDone(pPlayer, EnergyCanon.this,  pCoordinates[0], pCoordinates[1]);
							}
						});
					}
				});

		// The bullet is attached only after its modifier is built, and the modifier is registered
		// last so the move starts from the position set above.
		SceneManager.getInstance().attachEntityToBattleScene(pBullet, SceneManager.TOP_Z_INDEX);
		pBullet.registerEntityModifier(pMove);
	}

}
