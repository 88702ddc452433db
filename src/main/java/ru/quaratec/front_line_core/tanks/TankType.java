/*
 * Names each tank kind. getTankType maps a tank object to its kind by testing its class against
 * each known subclass in turn.
 */
package ru.quaratec.front_line_core.tanks;

public enum TankType {
	
	BASE, PANTER, DOUBLE_ROCKET, KATYUSHA, ELECTRO, LASER, ROCKET, TELEPORT;

	public TankType getTankType(BaseTank pTank) {

		// A tank matching none of the listed subclasses falls through to BASE, and so does null.
		return pTank instanceof PanterTank ? TankType.PANTER
				: pTank instanceof DoubleRocketTank ? 
						TankType.DOUBLE_ROCKET
						: pTank instanceof RocketTank ? TankType.ROCKET
								: pTank instanceof KatyushaTank ? TankType.KATYUSHA
										: pTank instanceof ElectroTank ? TankType.ELECTRO
												: pTank instanceof LaserTank ? TankType.LASER
														: pTank instanceof TeleportTank ? TankType.TELEPORT :
															pTank instanceof BaseTank ? TankType.BASE
																	: TankType.BASE;
	}
	
}
