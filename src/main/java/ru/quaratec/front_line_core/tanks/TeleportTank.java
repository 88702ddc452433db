/*
 * Defines a tank with speed 10 and health 4 that adds the TELEPORT cannon and carries an extra
 * looping effect sprite on its tower. setSprite attaches the effect, and killTank halts it before
 * the base kill handling. isDead applies each hit to the shield first and otherwise to health.
 * With health 4, the tank becomes immobile at 2 or less and dies at 0.
 */
package ru.quaratec.front_line_core.tanks;

import org.andengine.entity.sprite.AnimatedSprite;

import ru.quaratec.front_line_core.canons.BaseCanon;
import ru.quaratec.front_line_core.canons.CanonType;
import ru.quaratec.front_line_core.singletons.ResourceProvider;

public class TeleportTank extends BaseTank {
	
	// -------------------- PRICE -------------------- //

	public static final int DEFAULT_PRICE = 3000;

	// -------------------- CONSTANTS -------------------- //

	private static final float TANK_SPEED = 10F;

	private static final int INITIAL_HEALTH = 4;
		
	private static final int HURT_PRIZE = 30;
	private static final int KILL_PRIZE = 1500;
	
	// -------------------- PROPERTIES -------------------- //

	private AnimatedSprite sprite_effect = null;
	
	// -------------------- ACTIONS -------------------- //
	
	@Override
	protected void createAdditionalCanons() {
		canons.add(CanonType.TELEPORT);
	}
	
	@Override
	public boolean isDead(BaseCanon pCanon, boolean isDeathShoot) {
		boolean result = false;
		
		// While shieldPower is above zero the shield takes the hit, losing the canon's death or
		// hurt amount, and can go below zero. With no shield, each hit removes exactly one health
		// whichever kind it is.
		if (isDeathShoot) {
			if (shieldPower > 0) {
				shieldPower -= pCanon.getDeathHealth();
			} else {
				health--;
			}
		} else {
			if (shieldPower > 0) {
				shieldPower -= pCanon.getHurtHealth();
			} else {
				health--;
			}
		}

		// Called on every hit, after the shield or health has changed.
		checkShield();

		// With healthInitial 4 the half mark is 4 / 2 = 2. At health 3 the tank keeps moving; at 2
		// and 1 it is set NOT_MOVABLE and shows the first kill frame; at 0 it is set DEAD and true
		// is returned. A shielded hit still re-runs these checks.
		if (health <= 0) {
			setState(TankState.DEAD);
			result = true;
		} else if (health <= healthInitial / 2) {
			setState(TankState.NOT_MOVABLE);
			sprite.setCurrentTileIndex(getKillAnimationFrames()[0]);
		}
		
		return result;
	}
	
	@Override 
	public void setSprite(AnimatedSprite tank, AnimatedSprite tower) {
		// super runs first so that sprite_tower exists before the effect is attached to it. As the
		// tower's child, the effect sits at the tower's local origin, turns with it and loops each
		// frame at 100 ms.
		super.setSprite(tank, tower);
		
		this.sprite_effect = ResourceProvider.getInstance().getTankAdditionalEffectSprite(TankType.TELEPORT);
		if (sprite_effect != null) {
			sprite_tower.attachChild(sprite_effect);
			sprite_effect.setPosition(0, 0);			
			sprite_effect.animate(100);
		}
	}
	
	@Override
	protected void killTank() {
		// The effect, if any, is hidden and halted before the base kill handling runs.
		if (sprite_effect != null) {
			sprite_effect.setVisible(false);
			sprite_effect.setIgnoreUpdate(true);
			sprite_effect.stopAnimation();
			sprite_effect.clearEntityModifiers();
		}
		super.killTank();
	}
	
	// -------------------- CONSTRUCTOR -------------------- //
	
	public TeleportTank(float pStartX, float pStartY) {
		this(pStartX, pStartY, 0);
	}
	
	/**
	 * Stats are set after the base constructor. health copies healthInitial, so the tank starts at
	 * 4 of 4.
	 */
	public TeleportTank(float pStartX, float pStartY, float pStartRotation) {
		super(pStartX, pStartY, pStartRotation);
		
		hurtPrize = HURT_PRIZE;
		killPrize = KILL_PRIZE;
				
		speed = TANK_SPEED;
		healthInitial = INITIAL_HEALTH;
		health = healthInitial;
	}

}
