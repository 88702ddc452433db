/*
 * Lists the ten bonus kinds; BaseBonus draws randomly from values(), so any new constant can be
 * drawn and needs a picture case in setSprite.
 */
package ru.quaratec.front_line_core.bonuses;

//--| Существующие типы бонусов                                                                                                                                             
//----------------------------------------------------------------------------------------------------/

public enum BonusType
{
	HEALTH,
	FULL_HEALTH,
	SHIELD,
	LASER_AIM,
	AMMO_HEAVY,
	AMMO_ENERGY,
	AMMO_ROCKET,
	AMMO_DOUBLE_ROCKET,
	AMMO_KATYUSHA,
	AMMO_LASER;
}
