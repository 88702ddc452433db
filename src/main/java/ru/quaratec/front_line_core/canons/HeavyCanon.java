/*
 * Configures a plain shell weapon: init sets only its type and damage values (death radius 10,
 * hurt radius 30, health 4 and 2), and firing is left to BaseCanon.
 */
package ru.quaratec.front_line_core.canons;

public class HeavyCanon extends BaseCanon {

	public static final int DEFAULT_PRICE = 50;

	protected static final float HEAVY_DEATH_RADIUS = 10f;
	protected static final float HEAVY_HURT_RADIUS = 30f;
	protected static final int HEAVY_DEATH_HEALTH = 4;
	protected static final int HEAVY_HURT_HEALTH = 2;

	@Override
	public void init() {
		this.type = CanonType.HEAVY;
		this.radiusDeath = HEAVY_DEATH_RADIUS;
		this.radiusHurt = HEAVY_HURT_RADIUS;
		this.healthDeath = HEAVY_DEATH_HEALTH;
		this.healthHurt = HEAVY_HURT_HEALTH;
		this.initBullets = 0;
	}

}
