/*
 * Describes a tank as a shop entry. It overrides ShopItem's initElement and setIcons to fill the
 * name and description from ResourceProvider, take the price from the matching tank class's
 * DEFAULT_PRICE, and set the normal and unknown icon sprites for the TankType passed to the
 * constructor.
 */
package ru.quaratec.front_line_core.shop;

import ru.quaratec.front_line_core.singletons.ResourceProvider;
import ru.quaratec.front_line_core.tanks.BaseTank;
import ru.quaratec.front_line_core.tanks.DoubleRocketTank;
import ru.quaratec.front_line_core.tanks.ElectroTank;
import ru.quaratec.front_line_core.tanks.KatyushaTank;
import ru.quaratec.front_line_core.tanks.LaserTank;
import ru.quaratec.front_line_core.tanks.PanterTank;
import ru.quaratec.front_line_core.tanks.RocketTank;
import ru.quaratec.front_line_core.tanks.TankType;
import ru.quaratec.front_line_core.tanks.TeleportTank;

public class TankItem extends ShopItem {

	@Override
	protected void initElement() {
		// The cast relies on this.type holding a TankType, the kind of value the constructor
		// receives.
		TankType pType = (TankType) this.type;

		this.name = ResourceProvider.getInstance().getTankName(pType);
		this.description = ResourceProvider.getInstance().getTankDescription(
				pType);
		// Each listed type maps to its tank class's price constant. A type not listed leaves price
		// unchanged.
		switch (pType) {
		case BASE:
			this.price = BaseTank.DEFAULT_PRICE;
			break;
		case PANTER:
			this.price = PanterTank.DEFAULT_PRICE;
			break;
		case KATYUSHA:
			this.price = KatyushaTank.DEFAULT_PRICE;
			break;
		case DOUBLE_ROCKET:
			this.price = DoubleRocketTank.DEFAULT_PRICE;
			break;
		case LASER:
			this.price = LaserTank.DEFAULT_PRICE;
			break;
		case ROCKET:
			this.price = RocketTank.DEFAULT_PRICE;
			break;
		case ELECTRO:
			this.price = ElectroTank.DEFAULT_PRICE;
			break;
		case TELEPORT:
			this.price = TeleportTank.DEFAULT_PRICE;
			break;
		default:
			break;
		}
	}

	@Override
	protected void setIcons() {
		TankType pType = (TankType) this.type;
		this.icon = ResourceProvider.getInstance().getTankIconSprite(pType);
		// The unknown icon does not depend on pType, so every tank type gets the same one.
		this.iconUnknown = ResourceProvider.getInstance()
				.getTankUnkownIconSprite();
	}

	public TankItem(TankType pType) {
		super(pType);
	}
}
