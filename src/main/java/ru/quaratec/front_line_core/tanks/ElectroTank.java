/*
 * Defines a tank that adds ENERGY and ELECTIC_CHAIN cannons, both drawn with tower frames 8-15,
 * and sets its own stats. When its sprites are set it attaches an extra effect sprite to the hull
 * that stays hidden and flashes on a fixed cycle: a 3 s delay, one play of its animation while
 * visible, then hidden again. killTank shuts that cycle down before the base class handles the
 * tank's death.
 */
package ru.quaratec.front_line_core.tanks;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.util.modifier.IModifier;

import ru.quaratec.front_line_core.canons.CanonType;
import ru.quaratec.front_line_core.singletons.ResourceProvider;

public class ElectroTank extends BaseTank
{
	public static final int DEFAULT_PRICE = 2600;
	
	private static final float TANK_SPEED = 3f;
	private static final int INITIAL_HEALTH = 11;
	private static final int HURT_PRIZE = 30;
	private static final int KILL_PRIZE = 1300;
	
	/**
	 * Seconds between the starts of effect flashes.
	 */
	private static final float EFFECT_DELAY_TIME = 3f;
	
	/**
	 * Stays null when the resource provider has no effect sprite, and every use checks for that.
	 */
	private AnimatedSprite sprite_effect = null;
	
	@Override
	protected void createAdditionalCanons() 
	{
		canons.add(CanonType.ENERGY);
		canons.add(CanonType.ELECTIC_CHAIN);
	}
	
	@Override
	protected int[] getTowerShootFrames(CanonType pCanon) 
	{
		int[] result;
		
		
		switch (pCanon)
		{
			case ENERGY:
			case ELECTIC_CHAIN:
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
	
	public ElectroTank(float pStartX, float pStartY)
	{
		this(pStartX, pStartY, 0);
	}
	
	public ElectroTank(float pStartX, float pStartY, float pStartRotation) 
	{
		super(pStartX, pStartY, pStartRotation);
		
		hurtPrize = HURT_PRIZE;
		killPrize = KILL_PRIZE;
		speed = TANK_SPEED;
		healthInitial = INITIAL_HEALTH;
		health = healthInitial;
	}
	
	/**
	 * The base sprites are set first because the effect is attached as a child of sprite, which
	 * super.setSprite provides. Position (0, 0) is relative to the hull, so the effect moves with
	 * the tank.
	 */
	@Override
	public void setSprite(AnimatedSprite tank, AnimatedSprite tower)
	{
		super.setSprite(tank, tower);
		
		sprite_effect = 
				ResourceProvider.getInstance().getTankAdditionalEffectSprite(TankType.ELECTRO);
		
		if (sprite_effect != null)
		{ 
			sprite.attachChild(sprite_effect);
			sprite_effect.setPosition(0, 0);
			sprite_effect.setVisible(false);
						
			// The loop repeats only the delay. Each time the delay ends it starts the animation
			// and then begins the next delay, so the animation runs during the next delay instead
			// of adding to it.
			DelayModifier pDelay = new DelayModifier(EFFECT_DELAY_TIME, 
					new IEntityModifier.IEntityModifierListener() 
			{					
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier,
						IEntity pItem) 
				{
					// Действия не выполняются
				}
				
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier,
						IEntity pItem) 
				{																							
					// 100 ms per frame with no looping. The sprite is visible only between the
					// animation's start and finish.
					sprite_effect.animate(100, false, new AnimatedSprite.IAnimationListener() {
						
						@Override
						public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
							sprite_effect.setVisible(true);						
						}
						
						@Override
						public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {
							// Действия не выполняются								
						}
						
						@Override
						public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
							// Действия не выполняются
						}
						
						@Override
						public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
							sprite_effect.setVisible(false);									
						}
					});								
				}
			});
			
			sprite_effect.registerEntityModifier(new LoopEntityModifier(pDelay));
		}
	}
	
	/**
	 * The effect is hidden and its updates, animation and delay loop are all stopped before
	 * super.killTank(), so no later flash can appear on the destroyed tank.
	 */
	@Override
	protected void killTank()
	{
		if (sprite_effect != null)
		{
			sprite_effect.setVisible(false);
			sprite_effect.setIgnoreUpdate(true);
			sprite_effect.stopAnimation();			
			sprite_effect.clearEntityModifiers();
		}
		
		super.killTank();
	}
}
