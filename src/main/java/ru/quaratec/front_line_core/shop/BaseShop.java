/*
 * Builds and runs an in-game shop screen for one player, where tank reinforcements and canon
 * ammunition are bought with the player's money. The constructor creates the pages and the item
 * panel, then initScene assembles the scene, lays out one ShopItem per tank icon and per
 * non-simple canon, and registers the touch areas. openShop must be called each time the shop
 * appears, to place it for the player's side and refresh item states. Touching an item opens the
 * shared ShopItemPanel, whose buy callback runs buyItem; buyItem checks the money, updates the
 * player's tank panel or canon and animates the spent sum. The tanks and canons pages slide in and
 * out, and currentPage records which one the switch button toggles away from.
 */
package ru.quaratec.front_line_core.shop;

import android.content.res.Resources;

import java.util.ArrayList;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.ColorModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.IOnAreaTouchListener;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;

import ru.quaratec.extensions.CaptionedButtonSprite;
import ru.quaratec.front_line_core.R;
import ru.quaratec.front_line_core.canons.BaseCanon;
import ru.quaratec.front_line_core.canons.CanonType;
import ru.quaratec.front_line_core.player.BasePlayer;
import ru.quaratec.front_line_core.player.tools.TankPanel;
import ru.quaratec.front_line_core.singletons.BaseSoundPlayer;
import ru.quaratec.front_line_core.singletons.ResourceProvider;
import ru.quaratec.front_line_core.singletons.SceneManager;
import ru.quaratec.front_line_core.tanks.TankType;

public class BaseShop implements IOnAreaTouchListener{
	public interface OnCloseButtonClick {
		public void onClick();
	};
	
	/**
	 * Holds a single close listener; the exit button does nothing while it is null.
	 */
	protected OnCloseButtonClick onCloseButtonClickListener;
	protected Sprite shopBackground;
	protected CaptionedButtonSprite switchButton;
	protected Text textMoney;
	protected Text textSum;
	protected ButtonSprite exitButton;
	protected ShopItemPanel itemPanel;
	protected Sprite tanksPage;
	protected Sprite canonsPage;
	/**
	 * Holds tanksPage or canonsPage, compared by identity. showPage sets it the moment a slide
	 * starts, not when the slide ends.
	 */
	protected Sprite currentPage;
	protected Scene scene;
	protected BasePlayer player;
	/**
	 * Filled once by initTankItems and initCanonItems in layout order; the update methods only
	 * change item states and never rebuild the lists.
	 */
	protected ArrayList<TankItem> tankItems = new ArrayList<TankItem> (0);
	protected ArrayList<CanonItem> canonItems = new ArrayList<CanonItem> (0);
	
	/**
	 * The pages and the player must be set before initScene, since it attaches the pages and lays
	 * out items from the player's tank panel and canons.
	 */
	public BaseShop (BasePlayer pPlayer){
		tanksPage = ResourceProvider.getInstance().getIconPlaceHolder();
		canonsPage = ResourceProvider.getInstance().getIconPlaceHolder();
		currentPage = tanksPage;
		itemPanel = new ShopItemPanel ();
		player = pPlayer;
		initScene();
	}
	
	private static final float EXIT_BUTTON_BORDER_X = 10;
	private static final float EXIT_BUTTON_BORDER_Y = 10;
	private static final float SWITCH_BUTTON_BORDER_Y = 120;
	private static final float TEXT_MONEY_BORDER_Y = 40;
	private static final int ICONS_MAX_PER_ROW = 4;
	private static final float ICONS_SPLITTER = 20;
	private static final float ICONS_ROW_SPLITTER = 55;
	/**
	 * Order matters: the scene must exist before the item init methods register touch areas in it,
	 * and the background's size is read for the button, text and page positions. Registering the
	 * background as a touch area lets onAreaTouched consume taps on the shop's empty space.
	 */
	public void initScene () {
		scene = new Scene ();
		scene.setBackgroundEnabled(false);
		
		shopBackground = ResourceProvider.getInstance().getCanonSelectorBackground();
		shopBackground.attachChild(tanksPage);
		shopBackground.attachChild(canonsPage);
		
		switchButton = ResourceProvider.getInstance().getCaptionedButton(0, 0, ResourceProvider.getInstance().getShopwSwitchButtonCaption(false), HorizontalAlign.CENTER);
		switchButton.getCaption().setColor(Color.BLACK);
		shopBackground.attachChild(switchButton);
		
		// Centres the switch button horizontally and lifts it SWITCH_BUTTON_BORDER_Y above the
		// vertical centre; e.g. a 480-high background and a 60-high button give y = 240 - 30 - 120
		// = 90.
		switchButton.setPosition((shopBackground.getWidth()-switchButton.getWidth())/2.0f, shopBackground.getHeight()/2.0f-switchButton.getHeight()/2.0f- SWITCH_BUTTON_BORDER_Y);
		switchButton.setOnClickListener(new ButtonSprite.OnClickListener() {
			
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Identity check against currentPage, which showPage updates; a false caption
				// means the tanks page is showing.
				if (currentPage == tanksPage) {
					hideTanksPage();
					showCanonsPage();
					switchButton.setText(ResourceProvider.getInstance().getShopwSwitchButtonCaption(true));
				} else if (currentPage == canonsPage) {
					hideCanonsPage();
					showTanksPage();
					switchButton.setText(ResourceProvider .getInstance().getShopwSwitchButtonCaption(false));
				}
				BaseSoundPlayer.getInstance().playClick();
			}
		});
		
		textMoney = ResourceProvider.getInstance().getTextField(0, 0, "$", HorizontalAlign.CENTER);
		textSum = ResourceProvider.getInstance().getTextField(0, 0, "0", HorizontalAlign.CENTER);
		textSum.setVisible(false);
		exitButton = ResourceProvider.getInstance().getShopExitButton();
		// Places the button in the top-right corner, inset by 10 on each side: x = background
		// width - button width - 10.
		exitButton.setPosition(shopBackground.getWidth()-exitButton.getWidth()-EXIT_BUTTON_BORDER_X, shopBackground.getY()+EXIT_BUTTON_BORDER_Y);
		exitButton.setOnClickListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (onCloseButtonClickListener != null) {
					onCloseButtonClickListener.onClick();
				}
			}
		});
		
		shopBackground.attachChild(textMoney);
		shopBackground.attachChild(textSum);
		shopBackground.attachChild(exitButton);
		updateMoneyText();
		
		// The panel starts hidden and only appears after a tap on a known item.
		itemPanel.hidePanel();
		itemPanel.setOnBuyClickListener(new ShopItemPanel.onBuyClickListener() {
			@Override
			public void onBuyClick(ShopItem pItem, int pCount) {
				buyItem(pItem, pCount);
			}
		});
		shopBackground.attachChild(itemPanel.getSpritePanel());
		
		scene.attachChild(shopBackground);
		itemPanel.registerToScene(scene);
		
		initTankItems ();
		initCanonItems ();
		scene.registerTouchArea(switchButton);
		scene.registerTouchArea(exitButton);
		scene.registerTouchArea(shopBackground);
		scene.setOnAreaTouchListener(this);
	}
	
	/**
	 * Rebuilds the label from the localized prefix and the current money, then re-centres it
	 * because its width changes with the number of digits.
	 */
	protected void updateMoneyText () {
		Resources res = SceneManager.getInstance().getContext().getResources();
		textMoney.setText(res.getString(R.string.your_money)+" "+player.getMoney()+"$");
		textMoney.setPosition(shopBackground.getWidth()/2.0f-textMoney.getWidth()/2.0f, TEXT_MONEY_BORDER_Y);
	}
	
	public Scene getScene () {
		return scene;
	}
	
	/**
	 * Clearing textSum's modifiers first stops a spent-money animation left from the last visit
	 * from moving or hiding the label later.
	 */
	public void openShop () {
		SceneManager.getInstance().safeClearEntityModifiers(textSum);
		textSum.setVisible(false);
		// The bottom player's shop is placed in the lower half of the camera; the top player's
		// shop is rotated 180 degrees and placed at the origin.
		if (player.isTop()==false) {
			shopBackground.setPosition(0,SceneManager.getInstance().getCameraHeight()/2.0f);
		} else {
			shopBackground.setRotation(180);
			shopBackground.setPosition(0,0);
		}
		// Item states are refreshed on every opening because the player's tanks and canons can
		// change between visits. The shop always reopens on the tanks page with the matching
		// caption.
		updateCanonItems ();
		updateTankItems ();
		shopBackground.setVisible(true);
		itemPanel.hidePanel();
		hideCanonsPage();
		showTanksPage ();
		updateMoneyText();
		switchButton.setText(ResourceProvider.getInstance().getShopwSwitchButtonCaption(false));
	}
	
	public void closeShop () {
		shopBackground.setVisible(false);
	}
	
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		boolean result = false;
		if (pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP) {
			// Assumes every registered area is a Sprite; ButtonSprite qualifies.
			Sprite pSprite = (Sprite) pTouchArea;
			ShopItem pObject = (ShopItem) pSprite.getUserData();
			if (pObject!=null) {
				if (pObject.state != ItemsState.UNKNOWN) {
					BaseSoundPlayer.getInstance().playClick();
					itemPanel.showPanel(pObject, pSprite.getX()+pSprite.getWidth()/2.0f, pSprite.getY()+pSprite.getHeight()/2.0f, shopBackground.getX()+shopBackground.getWidth()/2.0f, -shopBackground.getHeight()/2.0f);
				}
				result = true;
			} 
			else if (pTouchArea==itemPanel.getSpritePanel()) {
				result = true;
			}
			else if (pTouchArea==shopBackground) {
				result = true;
			}
		}
		return result;
	}
	
	private static final float ICONS_START_X = 90;
	private static final float ICONS_START_Y = 170;
	/**
	 * Lays the tank icons out in rows of ICONS_MAX_PER_ROW, with i as the running icon index and j
	 * as the column. With 5 icons, row 0 takes i 0-3 and row 1 takes i 4; i then reaches 5 and
	 * both loops stop. An empty list breaks at once. Each cell sits at x = 90 + (iconWidth + 20) *
	 * j and y = 170 + (iconHeight + 55) * row, so 100-wide icons put column 2 at x = 330. The
	 * state is set before positioning because getIcon's size depends on it.
	 */
	protected void initTankItems () {
		int i = -1;
		int currentRow = -1;
		while (i<player.getTankPanel().getIcons().size()) {
			int j = -1;
			currentRow++;
			while ((++j)<ICONS_MAX_PER_ROW) {
				i++;
				if (i>=player.getTankPanel().getIcons().size()) break;
				
				TankItem pTankItem = new TankItem (player.getTankPanel().getIcons().get(i).getType());
				tankItems.add(pTankItem);
				pTankItem.setState(player.getTankPanel().getIcons().get(i).getState());
				
				float currentX = ICONS_START_X+(pTankItem.getIcon().getWidth()+ICONS_SPLITTER)*j;
				float currentY = ICONS_START_Y+(pTankItem.getIcon().getHeight()+ICONS_ROW_SPLITTER)*currentRow;
				pTankItem.attachAndRegisterToScene(scene, tanksPage);
				pTankItem.setPosition(currentX, currentY);
			}
		}
		tanksPage.setVisible(false);
		// Offsets the page so a layout of DEFAULT_SCREEN_WIDTH stays centred on the camera; e.g. a
		// 960 camera and an 800 default give 80.
		float pagePositionX = (SceneManager.getInstance().getCameraWidth() - SceneManager.DEFAULT_SCREEN_WIDTH)/2.0f;
		// The page starts hidden, one background height above the background, until showPage
		// slides it in.
		tanksPage.setPosition(pagePositionX, -shopBackground.getHeight());
	}

	/**
	 * Copies each tank item's state from the tank panel icon of the same type.
	 */
	protected void updateTankItems () {
		for (int i = -1; (i+1)<tankItems.size();) {
			i++;
			TankPanel.TankIcon pTankIcon = player.getTankPanel().findTankIcon((TankType) tankItems.get(i).type);
			tankItems.get(i).setState(pTankIcon.getState());
		}
	}

	/**
	 * Uses the same grid as initTankItems, but SIMPLE canons get no item. The j-- undoes the
	 * column step, so the next canon takes the free cell while i still moves on.
	 */
	protected void initCanonItems () {
		int i = -1;
		int currentRow = -1;
		while (i<player.getCanons().size()) {
			int j = -1;
			currentRow++;
			while ((++j)<ICONS_MAX_PER_ROW) {
				i++;
				if (i>=player.getCanons().size()) break;
				// the simple canon is not sold, its slot is reused
				if (player.getCanons().get(i).getType()==CanonType.SIMPLE) {
					j--;
					continue;
				}
				
				CanonItem pCanonItem = new CanonItem (player.getCanons().get(i).getType());
				canonItems.add(pCanonItem);
				pCanonItem.setState(player.getCanons().get(i).getState());
				
				float currentX = ICONS_START_X+(pCanonItem.getIcon().getWidth()+ICONS_SPLITTER)*j;
				float currentY = ICONS_START_Y+(pCanonItem.getIcon().getHeight()+ICONS_ROW_SPLITTER)*currentRow;
				pCanonItem.attachAndRegisterToScene(scene, canonsPage);
				pCanonItem.setPosition(currentX, currentY);
			}
		}
		canonsPage.setVisible(false);
		float pagePositionX = (SceneManager.getInstance().getCameraWidth() - SceneManager.DEFAULT_SCREEN_WIDTH)/2.0f;
		canonsPage.setPosition(pagePositionX, -shopBackground.getHeight());
	}
	
	/**
	 * Resyncs each canon item's state from the player's canon of the same type.
	 */
	protected void updateCanonItems () {
		for (int i = -1; (i+1)<canonItems.size();) {
			i++;
			BaseCanon pCanon = player.findCanon((CanonType) canonItems.get(i).type);
			canonItems.get(i).setState(pCanon.getState());
		}
	}
	
	private static final float PAGES_OPEN_DURATION = 0.5f;
	/**
	 * Slides the page from where it stands to just below the background's bottom edge over
	 * PAGES_OPEN_DURATION; it stays visible but out of place.
	 */
	protected void hidePage (Sprite pPlaceHolder) {
		float pagePositionX = (SceneManager.getInstance().getCameraWidth() - SceneManager.DEFAULT_SCREEN_WIDTH)/2.0f;
		MoveModifier pMove = new MoveModifier(PAGES_OPEN_DURATION, pagePositionX, pagePositionX, pPlaceHolder.getY(), 1+shopBackground.getY()+shopBackground.getHeight());
		pPlaceHolder.registerEntityModifier(pMove);
	}
	
	protected void hideTanksPage () {
		hidePage(tanksPage);
	}
	
	protected void hideCanonsPage () {
		hidePage(canonsPage);
	}
	
	/**
	 * Makes the page visible and slides it over PAGES_OPEN_DURATION from hidePage's resting spot,
	 * one unit below the background's bottom edge, up to y 0. Because currentPage switches at
	 * once, a second switch tap during the slide toggles straight back.
	 */
	protected void showPage (Sprite pPlaceHolder) {
		float pagePositionX = (SceneManager.getInstance().getCameraWidth() - SceneManager.DEFAULT_SCREEN_WIDTH)/2.0f;
		MoveModifier pMove = new MoveModifier(PAGES_OPEN_DURATION, pagePositionX, pagePositionX, 1+shopBackground.getY()+shopBackground.getHeight(), 0);
		pPlaceHolder.setVisible(true);
		pPlaceHolder.registerEntityModifier(pMove);
		currentPage = pPlaceHolder;
	}
	
	protected void showCanonsPage () {
	    showPage(canonsPage);
	}
	
	protected void showTanksPage () {
		showPage(tanksPage);
	}
	
	/**
	 * The total is price times count; e.g. price 50 for 3 units costs 150, so with 100 money the
	 * purchase is refused, the money label flashes and the panel stays open. When the player can
	 * afford it, the panel closes and the item's class picks the handler.
	 */
	public void buyItem (ShopItem pItem, int pCount) {
		int pTotal = pItem.price*pCount;
		if (pTotal<=player.getMoney()) {
			itemPanel.hidePanel();
			if (pItem instanceof CanonItem) buyCanon ((CanonItem)pItem, pCount);
			else if (pItem instanceof TankItem) buyTank ((TankItem)pItem, pCount);
		} else flashNoMoney();
	}
	
	/**
	 * Adds pCount bullets to the player's canon of this type, then charges and shows the sum;
	 * buyItem has already checked that the player can pay.
	 */
	protected void buyCanon (CanonItem pItem, int pCount) {
		BaseCanon pCanon = player.findCanon((CanonType) pItem.type);
		pCanon.addBullets(pCount);
		int pSum = pCount*pItem.price;
		player.decMoney(pSum);
		flashSpentMoney (pSum);
		BaseSoundPlayer.getInstance().playShopCash();
	}
	
	/**
	 * Raises the tank icon's initial count by pCount and resets its current count from it before
	 * charging.
	 */
	protected void buyTank (TankItem pItem, int pCount) {
		TankPanel.TankIcon pIcon = player.getTankPanel().findTankIcon((TankType) pItem.type);
		pIcon.setInitTanksCount(pIcon.getInitTanksCount()+pCount);
		pIcon.reinitTankCount();
		int pSum = pCount*pItem.price;
		player.decMoney(pSum);
		flashSpentMoney (pSum);
		BaseSoundPlayer.getInstance().playShopCash();
	}
	
	private static final int FLASH_COUNT = 10;
	private static final float FLASH_DURATION = 0.1f;
	private static final float FLASH_SPENT_DURATION = 3;
	/**
	 * Loops white to red to white FLASH_COUNT times at 0.2 s per loop, so the money label flashes
	 * for 2 seconds.
	 */
	protected void flashNoMoney () {
		ColorModifier pColorModifier1 = new ColorModifier(FLASH_DURATION, Color.WHITE, Color.RED);
		ColorModifier pColorModifier2 = new ColorModifier(FLASH_DURATION, Color.RED, Color.WHITE);
		LoopEntityModifier pLoop = new LoopEntityModifier(new SequenceEntityModifier(pColorModifier1, pColorModifier2), FLASH_COUNT);
		textMoney.registerEntityModifier(pLoop);
	}
	
	/**
	 * Refreshes the balance first so the sum is centred over the new label width. The red "-N$"
	 * label then rises three of its own heights while fading from 1 to 0 over 3 s, and hides
	 * itself when the fade ends.
	 */
	protected void flashSpentMoney (int pCount) {
		updateMoneyText();
		textSum.setColor(Color.RED);
		textSum.setText("-"+Integer.toString(pCount)+"$");
		textSum.setPosition(textMoney.getX() + (textMoney.getWidth()-textSum.getWidth())/2.0f, textMoney.getY() + (textMoney.getHeight()-textSum.getHeight())/2.0f);
		MoveModifier pMove = new MoveModifier(FLASH_SPENT_DURATION, textSum.getX(), textSum.getX(), textSum.getY(), textSum.getY()-textSum.getHeight()*3);
		AlphaModifier pAlpha = new AlphaModifier (FLASH_SPENT_DURATION, 1, 0, new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				textSum.setVisible(false);
			}
		});
		// Alpha and visibility are reset because a previous flash ends at alpha 0 and hidden.
		textSum.setAlpha(1);
		textSum.setVisible(true);
		// Replaces a flash still running, so its end cannot hide this one.
		SceneManager.getInstance().safeResetEntityModifiers(textSum, new ParallelEntityModifier(pMove, pAlpha));
	}

	/**
	 * Replaces any earlier listener; only one is kept.
	 */
	public void setOnCloseButtonClickListener(OnCloseButtonClick pListener) {
		onCloseButtonClickListener = pListener;
	};
}
