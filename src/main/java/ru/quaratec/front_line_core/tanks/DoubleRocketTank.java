/*
 * Defines a tank that adds a DOUBLE_ROCKET cannon to the base tank's set and sets its own speed,
 * health and rewards in the constructor. Firing is one chained sequence on the tower sprite: a
 * rotation to the target, then the shoot frames, then the recoil frames, then a reset to frame 0.
 * Sounds start and stop at the matching callbacks. The tower sheet uses frames 0-7 for the default
 * shot, 8-15 for the rocket shot and 16-23 for destruction.
 */
package ru.quaratec.front_line_core.tanks;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.util.modifier.IModifier;

import ru.quaratec.front_line_core.canons.CanonType;
import ru.quaratec.front_line_core.singletons.BaseSoundPlayer;

public class DoubleRocketTank extends BaseTank
{
	public static final int DEFAULT_PRICE = 1400;
	
	private static final float TANK_SPEED = 5f;
	private static final int INITIAL_HEALTH = 8;
	private static final int HURT_PRIZE = 20;
	private static final int KILL_PRIZE = 700;
	
	@Override
	protected void createAdditionalCanons()
	{
		canons.add(CanonType.DOUBLE_ROCKET);
	}

	/**
	 * The rotation runs from the tower's current angle to the target angle over the time BaseTank
	 * computes. Each later stage starts only from the finish callback of the stage before it.
	 */
	@Override
	protected void fireTo(float x, float y, final CanonType pCanon) 
	{
		RotationModifier rotate = new RotationModifier(getTimeToRotateTower(x, y), sprite_tower.getRotation(), 
				getNewAngleTower(x, y), new IEntityModifier.IEntityModifierListener() 
		{
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier,
					IEntity pItem) 
			{
				BaseSoundPlayer.getInstance().playTowerRotate(pX);			
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier,
					IEntity pItem) 
			{
				// The rotate sound is stopped before the shot begins, so the two sounds never
				// overlap.
				BaseSoundPlayer.getInstance().stopTowerRotate();
				
				sprite_tower.animate(getTowerShootFramesTime(pCanon), getTowerShootFrames(pCanon), false, new AnimatedSprite.IAnimationListener()
				{
					
					@Override
					public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
							int pInitialLoopCount) 
					{
						BaseSoundPlayer.getInstance().playShoot(pX, pCanon);
					}
					
					@Override
					public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,
							int pRemainingLoopCount, int pInitialLoopCount) 
					{
						// дейсьвия не производятся
					}
					
					@Override
					public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,
							int pOldFrameIndex, int pNewFrameIndex) 
					{
						// дейсьвия не производятся
					}
					
					@Override
					public void onAnimationFinished(AnimatedSprite pAnimatedSprite) 
					{
						// Completion is reported as soon as the shot frames end, before the recoil
						// frames below, so the next action can begin while the tower is still
						// settling.
						onActionComplited();
						
						sprite_tower.animate(getTowerAfterShootFramesTime(pCanon), getTowerAfterShootFrames(pCanon), false, new AnimatedSprite.IAnimationListener()
						{
							
							@Override
							public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
									int pInitialLoopCount) 
							{
								// дейсьвия не производятся
							}
							
							@Override
							public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,
									int pRemainingLoopCount, int pInitialLoopCount) 
							{
								// дейсьвия не производятся
							}
							
							@Override
							public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,
									int pOldFrameIndex, int pNewFrameIndex) 
							{
								// дейсьвия не производятся
							}
							
							@Override
							public void onAnimationFinished(AnimatedSprite pAnimatedSprite) 
							{
								// Leaves the tower on frame 0, its idle frame, after the recoil.
								pAnimatedSprite.setCurrentTileIndex(0);								
							}
						});
					}
				});				
			}
		});			
		
		sprite_tower.registerEntityModifier(rotate);	
	}
	

	@Override
	protected int[] getTowerShootFrames(CanonType pCanon) 
	{
		int[] result;
		
		
		switch (pCanon)
		{
			case DOUBLE_ROCKET:
				result = new int[] {8, 9, 10, 11, 12, 13, 14, 15};
				break;
				
			default:
				result = new int[] {0, 1, 2, 3, 4, 5, 6, 7};
				break;
		}
		
		return result;
	}
	
	@Override
	protected int[] getTowerKillFrames() 
	{
		return new int[] {16, 17, 18, 19, 20, 21, 22, 23};
	}
	
	/**
	 * Frame durations in milliseconds, paired index by index with getTowerAfterShootFrames. The
	 * first rocket recoil frame is held 500 ms and the rest 100 ms, 1.2 s in total.
	 */
	protected long[] getTowerAfterShootFramesTime(CanonType pCanon)
	{
		long[] result;
		
		switch (pCanon)
		{
		case DOUBLE_ROCKET:
			result = new long[] {500, 100, 100, 100, 100, 100, 100, 100};
			break;					
			
		default:
			result = new long[] {100};
			break;
		}
		
		return result;
	}
	
	/**
	 * For DOUBLE_ROCKET this plays the shot frames 8-15 in reverse. Any other cannon gets a
	 * one-element array whose single entry is 0 by default, shown for 100 ms.
	 */
	protected int[] getTowerAfterShootFrames(CanonType pCanon)
	{
		int[] result;
		
		switch (pCanon)
		{
		case DOUBLE_ROCKET:
			result = new int[] {15, 14, 13, 12, 11, 10, 9, 8};
			break;
		
		default:
			result = new int[1];
			break;
		}
		
		return result;
	}
	
	public DoubleRocketTank(float pStartX, float pStartY)
	{
		this(pStartX, pStartY, 0);
	}
	
	/**
	 * Stats are assigned after super(...), so they replace whatever values the base constructor
	 * set. health is copied from healthInitial last, so the tank starts at full health, 8.
	 */
	public DoubleRocketTank(float pStartX, float pStartY, float pStartRotation) 
	{
		super(pStartX, pStartY, pStartRotation);
		
		hurtPrize = HURT_PRIZE;
		killPrize = KILL_PRIZE;
		speed = TANK_SPEED;
		healthInitial = INITIAL_HEALTH;
		health = healthInitial;
	}
}
