package ru.quaratec.front_line_core.shop;

import ru.quaratec.front_line_core.singletons.ResourceProvider;
import ru.quaratec.front_line_core.tanks.TankType;

/**
 * Shop entry for a tank. Its name, description and icons come from ResourceProvider for its
 * TankType.
 */
public class TankItem extends ShopItem {

	@Override
	protected void initElement() {
		TankType pType = (TankType) this.type;

		this.name = ResourceProvider.getInstance().getTankName(pType);
		this.description = ResourceProvider.getInstance().getTankDescription(
				pType);
		// Prices rise with each type's place in this list. A type not listed keeps whatever price
		// it already had.
		switch (pType) {
		case BASE:
			this.price = 200;
			break;
		case PANTER:
			this.price = 400;
			break;
		case KATYUSHA:
			this.price = 800;
			break;
		case DOUBLE_ROCKET:
			this.price = 1400;
			break;
		case LASER:
			this.price = 1800;
			break;
		case ROCKET:
			this.price = 2200;
			break;
		case ELECTRO:
			this.price = 2600;
			break;
		case TELEPORT:
			this.price = 3000;
			break;
		default:
			break;
		}
	}

	@Override
	protected void setIcons() {
		TankType pType = (TankType) this.type;
		this.icon = ResourceProvider.getInstance().getTankIconSprite(pType);
		this.iconUnknown = ResourceProvider.getInstance()
				.getTankUnkownIconSprite();
	}

	public TankItem(TankType pType) {
		super(pType);
	}
}
