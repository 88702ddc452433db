/*
 * Defines a tank that adds the LASER cannon to the base tank, with its own price, speed, health
 * and reward values. It keeps the base firing sequence and only changes which tower frames play: 8
 * to 15 for a LASER shot, 0 to 7 for other cannons, and 16 to 23 when killed.
 */
package ru.quaratec.front_line_core.tanks;

import ru.quaratec.front_line_core.canons.CanonType;

public class LaserTank extends BaseTank {
	
	// -------------------- PRICE -------------------- //

	public static final int DEFAULT_PRICE = 1800;

	// -------------------- CONSTANTS -------------------- //

	private static final float TANK_SPEED = 7F;

	private static final int INITIAL_HEALTH = 9;
	
	private static final int HURT_PRIZE = 20;
	private static final int KILL_PRIZE = 900;
	
	// -------------------- ACTIONS -------------------- //

	@Override
	protected void createAdditionalCanons() {
		canons.add(CanonType.LASER);
	}
	
	@Override
	protected int[] getTowerShootFrames(CanonType pCanon) {
		switch (pCanon) {

		case LASER:
			return new int[] {8, 9, 10, 11, 12, 13, 14, 15};

		default:
			return new int[] { 0, 1, 2, 3, 4, 5, 6, 7 };
		}
	}
	
	@Override
	protected int[] getTowerKillFrames() {
		return new int[] { 16, 17, 18, 19, 20, 21, 22, 23 };
	}
	
	// -------------------- CONSTRUCTOR -------------------- //
	
	public LaserTank(float pStartX, float pStartY) {
		this(pStartX, pStartY, 0);
	}
	
	public LaserTank(float pStartX, float pStartY, float pStartRotation) {
		super(pStartX, pStartY, pStartRotation);

		// These are assigned after the base constructor. health copies healthInitial, so the tank
		// starts at 9 of 9.
		hurtPrize = HURT_PRIZE;
		killPrize = KILL_PRIZE;

		speed = TANK_SPEED;
		healthInitial = INITIAL_HEALTH;
		health = healthInitial;
	}

}
