/*
 * Defines a tank that adds the ROCKET cannon and its own price, speed, health and reward values to
 * the base tank. Its firing follows the same chain as KatyushaTank: turn the tower toward the
 * target, play the shoot frames once, play a return sequence, then reset the tower to tile 0.
 * ROCKET uses tower frames 8 to 15 for the shot and 15 back to 8 for the return. Other cannons use
 * 0 to 7 and a single frame 0.
 */
package ru.quaratec.front_line_core.tanks;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.util.modifier.IModifier;

import ru.quaratec.front_line_core.canons.CanonType;
import ru.quaratec.front_line_core.singletons.BaseSoundPlayer;

public class RocketTank extends BaseTank {
	
	// -------------------- PRICE -------------------- //

	public static final int DEFAULT_PRICE = 2200;

	// -------------------- CONSTANTS -------------------- //

	private static final float TANK_SPEED = 7F;

	private static final int INITIAL_HEALTH = 10;
	
	private static final int HURT_PRIZE = 30;
	private static final int KILL_PRIZE = 1100;

	// -------------------- ACTIONS -------------------- //

	@Override
	protected void createAdditionalCanons() {
		canons.add(CanonType.ROCKET);
	}
	
	@Override
	protected void fireTo(float x, float y, final CanonType pCanon) {	
		// Turns the tower from its present angle to the target angle. Every later step hangs off
		// onModifierFinished, so the shot waits for the turn to end.
		RotationModifier rotate = new RotationModifier(
				getTimeToRotateTower(x, y),
				sprite_tower.getRotation(),
				getNewAngleTower(x, y),
				new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {

						// Ends the rotate sound begun in onModifierStarted once the turn is done.
						BaseSoundPlayer.getInstance().stopTowerRotate();

						// Plays the shoot frames once, without looping. The shoot sound plays from
						// onAnimationStarted so that it starts with the animation.
						sprite_tower.animate(getTowerShootFramesTime(pCanon),
								getTowerShootFrames(pCanon), false,
								new AnimatedSprite.IAnimationListener() {

									@Override
									public void onAnimationStarted(
											AnimatedSprite pAnimatedSprite,
											int pInitialLoopCount) {

										BaseSoundPlayer.getInstance()
												.playShoot(pX, pCanon);
									}

									@Override
									public void onAnimationLoopFinished(
											AnimatedSprite pAnimatedSprite,
											int pRemainingLoopCount,
											int pInitialLoopCount) {
									}

									@Override
									public void onAnimationFrameChanged(
											AnimatedSprite pAnimatedSprite,
											int pOldFrameIndex,
											int pNewFrameIndex) {
									}

									@Override
									public void onAnimationFinished(
											AnimatedSprite pAnimatedSprite) {

										// Runs when the shoot frames end, ahead of the return
										// sequence, so the return sequence does not delay it.
										onActionComplited();

										// For ROCKET this shows frame 15 for 500 ms, then frames
										// 14 down to 8 at 100 ms each, 1200 ms in total. For any
										// other cannon it is frame 0 for 100 ms.
										sprite_tower.animate(
												getTowerAfterShootFramesTime(pCanon),
												getTowerAfterShootFrames(pCanon),
												false,
												new AnimatedSprite.IAnimationListener() {

													@Override
													public void onAnimationStarted(
															AnimatedSprite pAnimatedSprite,
															int pInitialLoopCount) {
													}

													@Override
													public void onAnimationLoopFinished(
															AnimatedSprite pAnimatedSprite,
															int pRemainingLoopCount,
															int pInitialLoopCount) {
													}

													@Override
													public void onAnimationFrameChanged(
															AnimatedSprite pAnimatedSprite,
															int pOldFrameIndex,
															int pNewFrameIndex) {
													}

													@Override
													public void onAnimationFinished(
															AnimatedSprite pAnimatedSprite) {
														// Forces tile 0 after the return sequence. For
														// ROCKET that sequence ends on frame 8.
														pAnimatedSprite.setCurrentTileIndex(0);
													}
												});
									}
								});
					}

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
						BaseSoundPlayer.getInstance().playTowerRotate(pX);
					}
				});

		// Registering starts the chain on later updates. This method itself returns immediately.
		sprite_tower.registerEntityModifier(rotate);
	}

	@Override
	protected int[] getTowerShootFrames(CanonType pCanon) {
		switch (pCanon) {

		case ROCKET:
			return new int[] {8, 9, 10, 11, 12, 13, 14, 15};

		default:
			return new int[] { 0, 1, 2, 3, 4, 5, 6, 7 };
		}
	}
	
	/**
	 * Each duration belongs to the frame at the same index in getTowerAfterShootFrames, so the two
	 * arrays must stay equal in length: eight for ROCKET, one by default.
	 */
	protected long[] getTowerAfterShootFramesTime(CanonType pCanon) {
		switch (pCanon) {

		case ROCKET:
			return new long[] {500, 100, 100, 100, 100, 100, 100, 100};

		default:
			return new long[] { 100 };
		}
	}

	protected int[] getTowerAfterShootFrames(CanonType pCanon) {
		switch (pCanon) {

		case ROCKET:
			return new int[] { 15, 14, 13, 12, 11, 10, 9, 8 };

		default:
			// A fresh int[1] holds a single 0, so the default return is just frame 0.
			return new int[1];
		}
	}
	
	@Override
	protected int[] getTowerKillFrames() {
		return new int[] { 16, 17, 18, 19, 20, 21, 22, 23 };
	}
	
	// -------------------- CONSTRUCTOR -------------------- //

	public RocketTank(float pStartX, float pStartY) {
		this(pStartX, pStartY, 0);
	}

	public RocketTank(float pStartX, float pStartY, float pStartRotation) {
		super(pStartX, pStartY, pStartRotation);

		// These are set after super, and healthInitial is set before health takes its value, so
		// the tank starts at 10 of 10.
		hurtPrize = HURT_PRIZE;
		killPrize = KILL_PRIZE;
	
		speed = TANK_SPEED;
		healthInitial = INITIAL_HEALTH;
		health = healthInitial;
	}

}
