/*
 * Gives a level bonus of one type, either passed in or drawn at random, and applies it when picked
 * up. The constructor takes the type's picture from ResourceProvider, hidden and turned 180
 * degrees for a top bonus; the caller supplies the box sprite that sits on the battle scene
 * through setSpriteBox. The first applyTo call marks the bonus used: the tank overload handles
 * health and shield types, the player overload handles laser aim and ammo, and isForTank tells
 * callers which one to use. On success hideBonus swaps the box for the picture on the HUD, fades
 * it out and plays the pickup sound. A box must be set before a successful applyTo, since
 * hideBonus and getCenterX read it.
 */
package ru.quaratec.front_line_core.bonuses;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;

import ru.quaratec.front_line_core.canons.CanonType;
import ru.quaratec.front_line_core.player.BasePlayer;
import ru.quaratec.front_line_core.singletons.BaseSoundPlayer;
import ru.quaratec.front_line_core.singletons.ResourceProvider;
import ru.quaratec.front_line_core.singletons.SceneManager;
import ru.quaratec.front_line_core.tanks.BaseTank;

//--| Базовый класс для всех бонусов. Выполняет действия получения бонусов танками. Для любых модификаций - 
//|  используем собственные классы.                                                                                                                                          
//-------------------------------------------------------------------------------------------------------*/

public class BaseBonus
{
	/**
	 * Chosen once in the constructor; setSprite, both applyTo overloads and isForTank all switch
	 * on it.
	 */
	private BonusType type;
	/**
	 * Bonus picture, hidden until pickup, when hideBonus moves it onto the battle HUD for the
	 * fade-out animation.
	 */
	private Sprite sprite = null;
	/**
	 * Box sprite on the battle scene, assigned from outside; its position places the picture and
	 * its scene center places the pickup sound.
	 */
	private AnimatedSprite spriteBox = null;
	/**
	 * Set on the first applyTo call, before the type is checked, so a call on the wrong overload
	 * also consumes the bonus and returns false.
	 */
	private boolean used = false;
	
	/**
	 * Health points passed to BaseTank.addHealth for a HEALTH bonus.
	 */
	private static final int HEALTH_AMOUNT = 2;
	/**
	 * Shield power passed to BaseTank.addShield for a SHIELD bonus.
	 */
	private static final int ENERGY_SHIELD_POWER = 1;
	/**
	 * Rounds added per ammo pickup, whatever the cannon type.
	 */
	private static final int BULLETS_IN_BONUS = 1;
	
	/**
	 * Over REMOVE_DURATION seconds the picture grows from 0.7 to 1.2 of its size while its alpha
	 * drops from 1 to 0.
	 */
	private static final float REMOVE_FROM_SCALE = 0.7f;
	private static final float REMOVE_TO_SCALE = 1.2f;
	private static final float REMOVE_DURATION = 1.0f;
	
	public BaseBonus(BonusType pType, boolean isTopBonus)
	{
		// Don't change order of below operations!!!
		this.type = pType;
		// setSprite switches on type, so the type has to be assigned before this call.
		this.setSprite(isTopBonus);
	}
	
	public BaseBonus(boolean isTopBonus)
	{
		// Setting random type
		BonusType[] tmpValues = BonusType.values();
		// MathUtils.random includes both bounds, so with the ten BonusType values any index from 0
		// to 9 can come out.
		this.type = tmpValues[MathUtils.random(0, tmpValues.length-1)];
		
		// Don't change order of below operations!!!
		this.setSprite(isTopBonus);
	}
	
	/*---------------------------------------------------------------------------------------------------
	 * Set bonus's visualization object. Parameter means: do we need inverted image or not?
	 --------------------------------------------------------------------------------------------------*/
	
	public void setSprite(boolean isTopBonus)
	{
		// Each case fetches the matching picture from ResourceProvider.
		switch (this.type)
		{
			case HEALTH:
				this.sprite = ResourceProvider.getInstance().getHealthBonus();
				break;
				
			case FULL_HEALTH:
				this.sprite = ResourceProvider.getInstance().getFullHealthBonus();
				break;
				
			case SHIELD:
				this.sprite = ResourceProvider.getInstance().getEnergyShieldBonus();
				break;
				
			case LASER_AIM:
				this.sprite = ResourceProvider.getInstance().getLaserAimBonus();
				break;
				
			case AMMO_HEAVY:
				this.sprite = ResourceProvider.getInstance().getAmmoHeavyBonus();
				break;
				
			case AMMO_ENERGY:
				this.sprite = ResourceProvider.getInstance().getAmmoEnergyBonus();
				break;
				
			case AMMO_ROCKET:
				this.sprite = ResourceProvider.getInstance().getAmmoRocketBonus();
				break;
				
			case AMMO_DOUBLE_ROCKET:
				this.sprite = ResourceProvider.getInstance().getAmmoDoubleRocketBonus();
				break;
				
			case AMMO_KATYUSHA:
				this.sprite = ResourceProvider.getInstance().getAmmoKatyushaBonus();
				break;
				
			case AMMO_LASER:
				this.sprite = ResourceProvider.getInstance().getAmmoLaserBonus();
				break;
				
			default:
				break;
		}
		
		// Visibility
		this.sprite.setVisible(false);
		
		// Rotation
		if (isTopBonus)
			this.sprite.setRotation(180.f);
	}
	
	/**
	 * Returns null after clearBonus.
	 */
	public Sprite getSprite()
	{
		return this.sprite;
	}
	
	public void setSpriteBox(AnimatedSprite pSprite)
	{
		this.spriteBox = pSprite;
	}
	
	public AnimatedSprite getSpriteBox()
	{
		return this.spriteBox;
	}
	
	private void hideBonus()
	{
		// Hide bonus box
		this.spriteBox.setVisible(false);
		// Delete from scene
		SceneManager.getInstance().deleteObjectFromBattleScene(this.spriteBox);
		
		// Добавляем картинку бонуса в hud
		SceneManager.getInstance().attachEntityToBattleHud(this.sprite, SceneManager.TOP_Z_INDEX);
		// Устанавливаем позицию картинки бонуса (корпус и бонус могут имеет разный размер)
		this.sprite.setPosition(this.spriteBox.getX(), this.spriteBox.getY());
		// Показываем картинку бонуса
		this.sprite.setVisible(true);
		
		// Бонус исчезает
		AlphaModifier pAlpha = new AlphaModifier(BaseBonus.REMOVE_DURATION, 1, 0);
		// Both modifiers run for the same duration inside the parallel modifier, so its finish
		// listener fires when the fade and the growth end together.
		ScaleModifier pScale = new ScaleModifier(BaseBonus.REMOVE_DURATION, BaseBonus.REMOVE_FROM_SCALE, 
				BaseBonus.REMOVE_TO_SCALE);
		
		// Объединяем анимации
		ParallelEntityModifier pParallel = new ParallelEntityModifier(new IEntityModifier.IEntityModifierListener()
		{
			// Runs once the animation ends; it removes the picture from the HUD, so the picture
			// stays on screen only for the length of the fade.
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
			{
				// Hide bonus picture
				BaseBonus.this.sprite.setVisible(false);
				// Remove from Hud
				SceneManager.getInstance().deleteObjectFromBattleHUD(BaseBonus.this.sprite);
			}
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
			{}
		}, pAlpha, pScale);
		
		// The picture is already attached to the HUD and visible at the box's old position when
		// the animation starts.
		this.sprite.registerEntityModifier(pParallel);
		
		// Подбор бонуса
		BaseSoundPlayer.getInstance().playPickBonus(this.getCenterX());
	}
	
	/*---------------------------------------------------------------------------------------------------
	 * Returns true if bonus was successfully getted by concrete entity - useful when
	 * more than one person can pick up bonus. WARNING: don't use destroy() method for tank in this methd!!!
	 --------------------------------------------------------------------------------------------------*/
	
	public boolean applyTo(BaseTank pTank)
	{
		// Stays false when the type is not a tank bonus, and then hideBonus is skipped and the box
		// stays on the scene.
		boolean pRes = false;
				
		if (!this.used)
		{
			// Set before the switch so a second tank reaching the same bonus gets false.
			this.used = true;
			
			switch (this.type)
			{
				case HEALTH:
					this.addHealth(pTank);
					pRes = true;
					break;
					
				case FULL_HEALTH:
					this.resetHealth(pTank);
					pRes = true;
					break;
					
				case SHIELD:
					this.addEnergyShield(pTank);
					pRes = true;
					break;
					
				default:
					break;
			}
			
			// Removal and sound happen only when an effect was applied.
			if (pRes)
				this.hideBonus();
		}
		
		// True only for the first call on a HEALTH, FULL_HEALTH or SHIELD bonus.
		return pRes;
	}
	
	/*---------------------------------------------------------------------------------------------------
	 * May be used when only one person can pick up bonus only. WARNING: don't use destroy() 
	 * method for player in this methd!!!
	 --------------------------------------------------------------------------------------------------*/
	
	public boolean applyTo(BasePlayer pPlayer)
	{
		boolean pRes = false;

		if (!this.used)
		{
			this.used = true;
			// SIMPLE is only a starting value; each ammo case overwrites it before calling
			// addAmmo.
			CanonType pCanon = CanonType.SIMPLE;
			int pCount = BaseBonus.BULLETS_IN_BONUS;
			
			switch (this.type)
			{
				case LASER_AIM:
					pPlayer.addLaserAim();
					pRes = true;
					break;
					
				case AMMO_HEAVY:
					pCanon = CanonType.HEAVY;
					pPlayer.addAmmo(pCanon, pCount);
					pRes = true;
					break;
					
				case AMMO_ENERGY:
					pCanon = CanonType.ENERGY;
					pPlayer.addAmmo(pCanon, pCount);
					pRes = true;
					break;
					
				case AMMO_ROCKET:
					pCanon = CanonType.ROCKET;
					pPlayer.addAmmo(pCanon, pCount);
					pRes = true;
					break;
					
				case AMMO_DOUBLE_ROCKET:
					pCanon = CanonType.DOUBLE_ROCKET;
					pPlayer.addAmmo(pCanon, pCount);
					pRes = true;
					break;
					
				case AMMO_KATYUSHA:
					pCanon = CanonType.KATYUSHA;
					pPlayer.addAmmo(pCanon, pCount);
					pRes = true;
					break;
					
				case AMMO_LASER:
					pCanon = CanonType.LASER;
					pPlayer.addAmmo(pCanon, pCount);
					pRes = true;
					break;
					
				default:
					break;
			}
			
			// Same rule as the tank overload: the box is hidden only when this overload knew the
			// type.
			if (pRes)
				this.hideBonus();
		}
		
		return pRes;
	}
	
	/*---------------------------------------------------------------------------------------------------
	 * Increase tank health points for bonus "HEALTH"
	 --------------------------------------------------------------------------------------------------*/
	
	public void addHealth(BaseTank pTank)
	{
		// A null tank is skipped, but applyTo has already marked the bonus used and still hides
		// it.
		if (pTank != null)
			pTank.addHealth(BaseBonus.HEALTH_AMOUNT);
	}

	/*---------------------------------------------------------------------------------------------------
	 * Reset health on full bonus
	 --------------------------------------------------------------------------------------------------*/
	
	public void resetHealth(BaseTank pTank)
	{
		if (pTank != null)
			pTank.resetHealth();
	}
	
	/*---------------------------------------------------------------------------------------------------
	 * Increase tank shield power for bonus "SHIELD"
	 --------------------------------------------------------------------------------------------------*/
	
	public void addEnergyShield(BaseTank pTank)
	{
		if (pTank != null)
		{
			// A new shield sprite is fetched for each pickup, hidden, and given z-index 50 before
			// the tank takes it together with the power.
			AnimatedSprite pSprite = ResourceProvider.getInstance().getEnergyShield();
			pSprite.setVisible(false);
			pSprite.setZIndex(50);
			pTank.addShield(pSprite, BaseBonus.ENERGY_SHIELD_POWER);
		}
	}
	
	/*---------------------------------------------------------------------------------------------------
	 * Clear bonus container when used
	 --------------------------------------------------------------------------------------------------*/
	
	public void clearBonus()
	{
		// Call only after pickup is finished, because hideBonus and getCenterX read both fields.
		this.sprite = null;
		this.spriteBox = null;
	}

	/*---------------------------------------------------------------------------------------------------
	 * Has bonus already been picked up and used?
	 --------------------------------------------------------------------------------------------------*/
	
	public boolean isUsed()
	{
		return this.used;
	}
	
	/*---------------------------------------------------------------------------------------------------
	 * Get the rotation center of the bonus box
	 --------------------------------------------------------------------------------------------------*/
	
	public float getCenterX()
	{
		// Converts the box's local rotation center into scene coordinates; element 0 is the scene
		// X, which hideBonus passes to the pickup sound.
		return this.spriteBox.convertLocalToSceneCoordinates(this.spriteBox.getRotationCenterX(), this.spriteBox
				.getRotationCenterY())[0];
	}
	
	public float getCenterY()
	{
		// Same conversion; element 1 is the scene Y.
		return this.spriteBox.convertLocalToSceneCoordinates(this.spriteBox.getRotationCenterX(), this.spriteBox
				.getRotationCenterY())[1];
	}
	
	/*---------------------------------------------------------------------------------------------------
	 * Return true is this bonus for tank only
	 --------------------------------------------------------------------------------------------------*/
	
	public boolean isForTank()
	{
		// True for the three types that applyTo(BaseTank) handles; every other type is handled by
		// applyTo(BasePlayer).
		boolean pRes = false;
		
		switch (this.type)
		{
			case HEALTH:
			case FULL_HEALTH:
			case SHIELD:
				pRes = true;
				break;
				
			default:
				break;
		}
		
		return pRes;
	}
}
