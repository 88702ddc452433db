/*
 * Base for a shop entry: holds the type, price, texts and a placeholder sprite that carries the
 * normal icon, an unknown icon and a price label. The constructor seeds defaults, lets the
 * subclass fill in name, description and price in initElement, and then additionalInit builds the
 * sprites through setIcons, so the price label shows the subclass price. The placeholder's user
 * data is the item itself, which is how a touch handler maps a tapped sprite back to its item.
 */
package ru.quaratec.front_line_core.shop;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.util.HorizontalAlign;

import ru.quaratec.front_line_core.singletons.ResourceProvider;

public abstract class ShopItem {
	protected Enum<?> type;
	protected Sprite icon;
	protected Sprite iconUnknown;
	protected Sprite iconPlaceholder;
	protected ItemsState state;
	protected int price;
	protected Text textPrice;
	protected String name;
	protected String description;
	
	abstract protected void initElement();
	abstract protected void setIcons ();
	
	protected ShopItem (Enum<?> pType) {
		name = "Item";
		description = "Description";
		price = 0;
		state = ItemsState.UNKNOWN;
		type = pType;
		initElement();
		additionalInit();
	}
	
	/**
	 * Centres the price label under the placeholder, a quarter of the label's height below the
	 * bottom edge; e.g. a 100x100 placeholder and a 60x20 label give (20, 105). The item starts
	 * UNKNOWN.
	 */
	protected void additionalInit () {
		iconPlaceholder = ResourceProvider.getInstance().getIconPlaceHolder();
		setIcons();
		setIconsData();
		textPrice = ResourceProvider.getInstance().getTextField(0, 0, Integer.toString(price)+"$", HorizontalAlign.CENTER);
		textPrice.setPosition(iconPlaceholder.getWidth()/2.0f-textPrice.getWidth()/2.0f, iconPlaceholder.getHeight()+textPrice.getHeight()/4.0f);
		textPrice.setWidth(icon.getWidth());
		iconPlaceholder.attachChild(textPrice);
		textPrice.setRotationCenter(iconPlaceholder.getRotationCenterX(), iconPlaceholder.getRotationCenterY());
		icon.setVisible(true);
		setState(ItemsState.UNKNOWN);
	};
	
	protected void setIconsData () {
		iconPlaceholder.setUserData(this);
		if (icon!=null) iconPlaceholder.attachChild(icon);
		if (iconUnknown!=null) iconPlaceholder.attachChild(iconUnknown);
	}
	
	protected Sprite getIcon () {
		return state==ItemsState.ACTIVE ? icon : iconUnknown;
	}
	
	protected void setPosition (float pX, float pY) {
		iconPlaceholder.setPosition(pX, pY);
	}
	
	/**
	 * Any state other than UNKNOWN, including INACTIVE, is stored as ACTIVE; exactly one of the
	 * two icons is left visible.
	 */
	protected void setState (ItemsState pState) {
		if (pState==ItemsState.UNKNOWN) {
			state = ItemsState.UNKNOWN;
			icon.setVisible(false);
			iconUnknown.setVisible(true);
		} else {
			state = ItemsState.ACTIVE;
			icon.setVisible(true);
			iconUnknown.setVisible(false);
		}
	}
	
	public void attachAndRegisterToScene (Scene pScene, Sprite globalPlaceholder) {
		globalPlaceholder.attachChild(iconPlaceholder);
		pScene.registerTouchArea(iconPlaceholder);
	}
}
