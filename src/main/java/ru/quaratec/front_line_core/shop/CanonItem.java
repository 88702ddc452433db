package ru.quaratec.front_line_core.shop;

import ru.quaratec.front_line_core.canons.CanonType;
import ru.quaratec.front_line_core.singletons.ResourceProvider;

public class CanonItem extends ShopItem {

	/**
	 * Runs from the ShopItem constructor; types not listed keep price 0.
	 */
	@Override
	protected void initElement() {
		CanonType pType = (CanonType) type;
		name = ResourceProvider.getInstance().getCanonName(pType);
		description = ResourceProvider.getInstance().getCanonDescription(pType);
		switch (pType) {
			case SIMPLE: {
				price = 10;
			}
			break;
			case HEAVY: {
				price = 50;
			}
			break;
			case ENERGY: {
				price = 450;
			}
			break;
			case KATYUSHA: {
				price = 100;
			}
			break;
			case ROCKET: {
				price = 350;
			}
			break;
			case DOUBLE_ROCKET: {
				price = 300;
			}
			break;
			case LASER: {
				price = 800;
			}
			break;
			case ELECTIC_CHAIN: {
				price = 500;
			}
			break;
			case TELEPORT: {
				price = 1000;
			}
			break;
			default: break;
		}
	}

	@Override
	protected void setIcons() {
		CanonType pType = (CanonType) type;
		// Both icons are required, because setState always touches both of them.
		icon = ResourceProvider.getInstance().getCanonIcon(pType);
		iconUnknown = ResourceProvider.getInstance().getCanonIconUnknown(pType);
	}
	
	public CanonItem (CanonType pType) {
		super (pType);
	}
}
