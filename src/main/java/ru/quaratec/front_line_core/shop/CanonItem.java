/*
 * Shop entry for a canon type. Its name and description come from ResourceProvider, its price from
 * the matching canon class's DEFAULT_PRICE, and it has a normal and an unknown icon per type.
 * ShopItem's constructor calls initElement and then setIcons, so both run before CanonItem's own
 * constructor body.
 */
package ru.quaratec.front_line_core.shop;

import ru.quaratec.front_line_core.canons.BaseCanon;
import ru.quaratec.front_line_core.canons.CanonType;
import ru.quaratec.front_line_core.canons.DoubleRocketCanon;
import ru.quaratec.front_line_core.canons.ElectricChainCanon;
import ru.quaratec.front_line_core.canons.EnergyCanon;
import ru.quaratec.front_line_core.canons.HeavyCanon;
import ru.quaratec.front_line_core.canons.KatyushaCanon;
import ru.quaratec.front_line_core.canons.LaserCanon;
import ru.quaratec.front_line_core.canons.RocketCanon;
import ru.quaratec.front_line_core.canons.TeleportCanon;
import ru.quaratec.front_line_core.singletons.ResourceProvider;

public class CanonItem extends ShopItem {

	@Override
	protected void initElement() {
		CanonType pType = (CanonType) type;
		name = ResourceProvider.getInstance().getCanonName(pType);
		description = ResourceProvider.getInstance().getCanonDescription(pType);
		switch (pType) {
			case SIMPLE: {
				price = BaseCanon.DEFAULT_PRICE;
			}
			break;
			case HEAVY: {
				price = HeavyCanon.DEFAULT_PRICE;
			}
			break;
			case ENERGY: {
				price = EnergyCanon.DEFAULT_PRICE;
			}
			break;
			case KATYUSHA: {
				price = KatyushaCanon.DEFAULT_PRICE;
			}
			break;
			case ROCKET: {
				price = RocketCanon.DEFAULT_PRICE;
			}
			break;
			case DOUBLE_ROCKET: {
				price = DoubleRocketCanon.DEFAULT_PRICE;
			}
			break;
			case LASER: {
				price = LaserCanon.DEFAULT_PRICE;
			}
			break;
			case ELECTIC_CHAIN: {
				price = ElectricChainCanon.DEFAULT_PRICE;
			}
			break;
			case TELEPORT: {
				price = TeleportCanon.DEFAULT_PRICE;
			}
			break;
			default: break;
		}
	}

	@Override
	protected void setIcons() {
		CanonType pType = (CanonType) type;
		icon = ResourceProvider.getInstance().getCanonIcon(pType);
		iconUnknown = ResourceProvider.getInstance().getCanonIconUnknown(pType);
	}
	
	public CanonItem (CanonType pType) {
		super (pType);
	}
}
