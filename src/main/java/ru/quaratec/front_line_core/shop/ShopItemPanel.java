/*
 * Shows one shop item at a time on a panel sprite, with its name, description, icon, price, a
 * quantity picked with up and down arrows, the running total and a buy button. The constructor
 * builds every child entity a single time and leaves the panel hidden. showPanel fills the
 * children from an item, lays them out and animates the panel in. The arrow handlers change the
 * shared currentCount and refresh the texts, and the buy button passes the current item and count
 * to an optional listener. Buttons react to touches only after registerToScene has registered
 * them.
 */
package ru.quaratec.front_line_core.shop;

import android.content.res.Resources;

import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;

import ru.quaratec.extensions.CaptionedButtonSprite;
import ru.quaratec.front_line_core.R;
import ru.quaratec.front_line_core.canons.CanonType;
import ru.quaratec.front_line_core.singletons.BaseSoundPlayer;
import ru.quaratec.front_line_core.singletons.ResourceProvider;
import ru.quaratec.front_line_core.singletons.SceneManager;
import ru.quaratec.front_line_core.tanks.TankType;

public class ShopItemPanel {
	protected final static float COUNT_BORDER_Y = 340;
	protected final static float DESCRIPTION_BORDER_Y = 170;
	protected final static float NAME_BORDER_Y = 130;
	protected final static float ICON_BORDER_Y = 30;
	protected final static float TANK_ICON_SCALE = 1.5f;
	protected final static float BUTTONS_BORDER_X = 20;
	protected final static float BUTTONS_BORDER_Y = 20;
	protected final static float BUTTONS_WIDTH = 192;
	protected final static float MIN_PANEL_SCALE = 0.1f;
	protected final static float OPEN_PANEL_DURATION = 0.3f;
	protected final static float DESCRIPTION_FIELD_BORDERS = 10;
	protected final static float COUNT_TEXT_BORDER_X = 20;

	protected ShopItem currentItem;
	protected int currentCount = 1;

	protected Sprite spritePanel;
	protected Sprite spriteIcon;

	protected Text textName;
	protected Text textDescription;
	protected Text textPrice;
	protected Text textTotal;
	protected CaptionedButtonSprite buttonBuy;
	protected ButtonSprite arrowUp;
	protected ButtonSprite arrowDown;
	protected Sprite spriteCountBackground;
	protected Text textCount;
	protected Sprite spriteArrowUp;
	protected Sprite spriteArrowDown;

	/**
	 * The scale the panel opens to. It stays 1 unless initPanel shrinks a tall panel, and the open
	 * animation in showPanel ends at this value.
	 */
	protected float maxPanelScale = 1;

	public interface onBuyClickListener {
		public void onBuyClick(ShopItem pItem, int pCount);
	}

	protected onBuyClickListener buyClickListener;

	public ShopItemPanel() {
		initPanel();
	}

	/**
	 * Text fields are created at (0,0) because showPanel and updateTotalText place them once their
	 * content, and so their size, is known.
	 */
	private void initPanel() {
		spritePanel = ResourceProvider.getInstance().getShopItemPanel();
		// Keep the panel no taller than half the camera height
		if (spritePanel.getHeightScaled() > (SceneManager.getInstance()
				.getCameraHeight() / 2)) {
			// Example: with a camera height of 480 and a scaled panel height of 300, the scale is
			// 240 / 300 = 0.8.
			this.maxPanelScale = (SceneManager.getInstance().getCameraHeight() / 2)
					/ spritePanel.getHeightScaled();
			spritePanel.setScale(maxPanelScale);
		}

		textCount = ResourceProvider.getInstance().getTextField(0, 0, "0",
				HorizontalAlign.CENTER);
		textDescription = ResourceProvider.getInstance().getTextField(0, 0, "",
				HorizontalAlign.LEFT);
		// The wrap width uses the unscaled panel width, so text wraps in the panel's local units
		// whatever maxPanelScale is.
		textDescription.setTextOptions(new TextOptions(AutoWrap.WORDS,
				spritePanel.getWidth() - DESCRIPTION_FIELD_BORDERS,
				HorizontalAlign.CENTER, 0));
		textName = ResourceProvider.getInstance().getTextField(0, 0, "---",
				HorizontalAlign.LEFT);
		textPrice = ResourceProvider.getInstance().getTextField(0, 0, "0",
				HorizontalAlign.CENTER);
		textTotal = ResourceProvider.getInstance().getTextField(0, 0, "0",
				HorizontalAlign.CENTER);
		Resources res = SceneManager.getInstance().getContext().getResources();
		buttonBuy = ResourceProvider.getInstance().getCaptionedButton(0, 0,
				res.getString(R.string.shop_buy_button), HorizontalAlign.CENTER);
		buttonBuy.setWidth(BUTTONS_WIDTH);
		buttonBuy.setText(res.getString(R.string.shop_buy_button));
		// Places the buy button in the bottom-left corner, inset by the button borders, in the
		// panel's local unscaled coordinates.
		buttonBuy.setPosition(BUTTONS_BORDER_X, spritePanel.getHeight()
				- buttonBuy.getHeight() - BUTTONS_BORDER_Y);
		buttonBuy.getCaption().setColor(Color.BLACK);

		arrowDown = ResourceProvider.getInstance().getShopArrowDown();
		arrowUp = ResourceProvider.getInstance().getShopArrowUp();
		spriteCountBackground = ResourceProvider.getInstance()
				.getShopCountBackground();
		// The count text is a child of its background, so updateTotalText positions it relative to
		// that background and not to the panel.
		spriteCountBackground.attachChild(textCount);

		spritePanel.attachChild(buttonBuy);
		spritePanel.attachChild(textName);
		spritePanel.attachChild(textDescription);
		spritePanel.attachChild(textPrice);
		spritePanel.attachChild(textTotal);
		spritePanel.attachChild(arrowUp);
		spritePanel.attachChild(arrowDown);
		spritePanel.attachChild(spriteCountBackground);

		arrowUp.setOnClickListener(new ButtonSprite.OnClickListener() {

			@Override
			public void onClick(ButtonSprite pButtonSprite,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// The count has no upper limit here.
				currentCount++;
				updateTotalText();
				BaseSoundPlayer.getInstance().playClick();
			}
		});

		arrowDown.setOnClickListener(new ButtonSprite.OnClickListener() {

			@Override
			public void onClick(ButtonSprite pButtonSprite,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// The count never drops below 1. The click sound still plays when the count is
				// already 1.
				if (currentCount > 1) {
					currentCount--;
					updateTotalText();
				}
				BaseSoundPlayer.getInstance().playClick();
			}
		});

		buttonBuy.setOnClickListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// With no listener set, a buy click only plays the sound.
				if (buyClickListener != null) {
					buyClickListener.onBuyClick(currentItem, currentCount);
				}
				BaseSoundPlayer.getInstance().playClick();
			}
		});

		// The panel starts hidden, so nothing shows until showPanel is called.
		hidePanel();
	}

	/**
	 * Each call resets the quantity to 1. Alpha is set to 0 before the panel becomes visible, so
	 * the panel does not appear at full opacity before the fade-in starts.
	 */
	public void showPanel(ShopItem pItem, float pFromX, float pFromY,
			float pToX, float pToY) {
		currentItem = pItem;
		currentCount = 1;
		spritePanel.setAlpha(0);
		spritePanel.setVisible(true);

		textName.setText(pItem.name);
		textName.setPosition(
				(spritePanel.getWidth() - textName.getWidth()) / 2,
				NAME_BORDER_Y);

		textDescription.setText(pItem.description);
		textDescription.setPosition((spritePanel.getWidth() - textDescription
				.getWidth()) / 2, DESCRIPTION_BORDER_Y);

		Resources res = SceneManager.getInstance().getContext().getResources();
		textPrice.setText(new StringBuilder(res.getString(R.string.price))
				.append(" ").append(Integer.toString(pItem.price))
				.append("$").toString());
		spriteCountBackground.setPosition(
				(spritePanel.getWidth() - spriteCountBackground.getWidth()) / 2,
				COUNT_BORDER_Y);
		// The up arrow sits right of the count background with its bottom edge 1 px above the
		// background's vertical middle, and the down arrow's top edge sits 1 px below it, leaving
		// a 2 px gap between them.
		arrowUp.setPosition(
				spriteCountBackground.getX() + spriteCountBackground.getWidth(),
				spriteCountBackground.getY()
						+ spriteCountBackground.getHeight()/2 - arrowUp.getHeight()
						- 1);
		arrowDown
				.setPosition(
						spriteCountBackground.getX()
								+ spriteCountBackground.getWidth(),
						spriteCountBackground.getY()
								+ spriteCountBackground.getHeight() / 2 + 1);
		// updateTotalText reads currentItem.price, so it has to run after currentItem is assigned
		// above.
		updateTotalText();

		// Detaches the icon from the previous show, so icons do not pile up on the panel.
		if (spriteIcon != null) {
			SceneManager.getInstance().detachChildFromParent(spriteIcon);
			spriteIcon = null;
		}

		// Canon items get a canon icon, and tank items get the combined tank sprite scaled by 1.5.
		// Any other item type gets no icon, and its price is centred one text height below
		// ICON_BORDER_Y.
		if (pItem instanceof CanonItem) {
			spriteIcon = ResourceProvider.getInstance().getCanonIcon(
					(CanonType) pItem.type);
		} else if (pItem instanceof TankItem) {
			spriteIcon = ResourceProvider.getInstance()
					.getTankCombinedSprite((TankType) pItem.type);
			spriteIcon.setScale(TANK_ICON_SCALE);
		}
		if (spriteIcon != null) {
			spritePanel.attachChild(spriteIcon);
			spriteIcon.setPosition(
					(spritePanel.getWidth() - spriteIcon.getWidth()) / 2,
					ICON_BORDER_Y);
			// Puts the price 10 px right of the icon, vertically centred on it.
			textPrice.setPosition(
					spriteIcon.getX() + spriteIcon.getWidth() + 10,
					spriteIcon.getY() + spriteIcon.getHeight() / 2
							- textPrice.getHeight() / 2);
		} else {
			textPrice.setPosition(
					(spritePanel.getWidth() - textPrice.getWidth()) / 2,
					ICON_BORDER_Y + textPrice.getHeight());
		}

		// MoveModifier moves the top-left corner, so subtracting half the panel's width and height
		// makes the panel's centre travel from (pFromX, pFromY) to (pToX, pToY). Example: for a
		// panel 400 wide and pFromX 100, the left edge starts at -100.
		MoveModifier pMove = new MoveModifier(OPEN_PANEL_DURATION, pFromX
				- spritePanel.getWidth() / 2.0f, pToX - spritePanel.getWidth()
				/ 2.0f, pFromY - spritePanel.getHeight() / 2.0f, pToY
				- spritePanel.getHeight() / 2.0f);
		// Move, scale from 0.1 up to maxPanelScale, and fade-in all run together for
		// OPEN_PANEL_DURATION seconds.
		ScaleModifier pScale = new ScaleModifier(OPEN_PANEL_DURATION,
				MIN_PANEL_SCALE, maxPanelScale);
		AlphaModifier pAlpha = new AlphaModifier(OPEN_PANEL_DURATION, 0.f, 1.f);

		spritePanel.registerEntityModifier(new ParallelEntityModifier(pMove,
				pScale, pAlpha));
	}

	/**
	 * Besides hiding the panel, moves it one panel width left of the origin.
	 */
	public void hidePanel() {
		spritePanel.setVisible(false);
		spritePanel.setPosition(-spritePanel.getWidth(), 0);
	}

	public Sprite getSpritePanel() {
		return spritePanel;
	}

	/**
	 * The panel sprite itself is registered as well as its three buttons.
	 */
	public void registerToScene(Scene pScene) {
		pScene.registerTouchArea(arrowUp);
		pScene.registerTouchArea(arrowDown);
		pScene.registerTouchArea(buttonBuy);
		pScene.registerTouchArea(spritePanel);
	}

	/**
	 * Total is price times count. Example: price 150 and count 3 give the total string followed by
	 * " 450$". The text is right-aligned at the bottom, opposite the buy button, and repositioned
	 * on every call because its width changes with its content.
	 */
	public void updateTotalText() {
		Resources res = SceneManager.getInstance().getContext().getResources();
		textTotal.setText(new StringBuilder(res.getString(R.string.total))
				.append(" ")
				.append(Integer
						.toString(currentItem.price * currentCount))
				.append("$").toString());

		textTotal.setPosition(spritePanel.getWidth() - textTotal.getWidth()
				- BUTTONS_BORDER_X, spritePanel.getHeight()
				- textTotal.getHeight() - BUTTONS_BORDER_Y);
		textCount.setText(Integer.toString(currentCount));
		// The count sits 20 px in from the background's left edge and is centred vertically in it.
		textCount.setPosition(COUNT_TEXT_BORDER_X,
				(spriteCountBackground.getHeight() - textCount.getHeight()) / 2);
	}

	/**
	 * Holds a single listener, and a new call replaces the old one. Null is accepted, since the
	 * buy handler checks for it.
	 */
	public void setOnBuyClickListener(onBuyClickListener pListener) {
		buyClickListener = pListener;
	}
}
