/*
 * Defines the lowest-priced tank here, adding the HEAVY cannon to the base tank and setting price,
 * speed, health and reward values. It keeps the base firing and tower frames.
 */
package ru.quaratec.front_line_core.tanks;

import ru.quaratec.front_line_core.canons.CanonType;

public class PanterTank extends BaseTank {
	
	// -------------------- PRICE -------------------- //

	public static final int DEFAULT_PRICE = 400;

	// -------------------- CONSTANTS -------------------- //

	private static final float TANK_SPEED = 5F;

	private static final int INITIAL_HEALTH = 4;

	private static final int HURT_PRIZE = 10;
	private static final int KILL_PRIZE = 200;

	// -------------------- ACTIONS -------------------- //
	
	@Override
	protected void createAdditionalCanons() {
		canons.add(CanonType.HEAVY);
	}
	
	// -------------------- CONSTRUCTOR -------------------- //

	public PanterTank(float pStartX, float pStartY) {
		this(pStartX, pStartY, 0);
	}

	public PanterTank(float pStartX, float pStartY, float pStartRotation) {
		super(pStartX, pStartY, pStartRotation);

		// These run after the base constructor. Health copies healthInitial once it is set, so the
		// tank starts at 4 of 4.
		hurtPrize = HURT_PRIZE;
		killPrize = KILL_PRIZE;		
		
		speed = TANK_SPEED;
		healthInitial = INITIAL_HEALTH;
		health = healthInitial;
	}

}
