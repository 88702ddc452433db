/*
 * Builds a slide-in battle panel with one draggable icon per tank type, each showing a two-digit
 * remaining count and a state sprite. The constructor runs initPanel, which creates the panel, its
 * cover and toggle button, and eight icons. attachPanel then puts the panel and every icon sprite
 * on a scene. show and hide animate the panel and cover with AndEngine modifiers, and the icons
 * are placed or parked off screen around those animations. The shared isAnimationPlaying flag
 * blocks a second toggle until the running sequence's listener clears it.
 */
package ru.quaratec.front_line_core.player.tools;

import java.util.ArrayList;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;

import ru.quaratec.front_line_core.BattleScene;
import ru.quaratec.front_line_core.DragableObject;
import ru.quaratec.front_line_core.shop.ItemsState;
import ru.quaratec.front_line_core.singletons.BaseSoundPlayer;
import ru.quaratec.front_line_core.singletons.ResourceProvider;
import ru.quaratec.front_line_core.singletons.SceneManager;
import ru.quaratec.front_line_core.tanks.TankType;

public class TankPanel {
	/**
	 * Wraps three sprites that are always moved, rotated and updated together; state decides which
	 * one is visible. Each sprite carries the icon as user data, so a touched sprite leads back to
	 * its icon. The counter text is attached only to the active sprite.
	 */
	public class TankIcon extends DragableObject{
		private TankType tankType;
		private int initTanks;
		private int remainedTanks;
		private AnimatedSprite sprite;
		private AnimatedSprite spriteDisabled;
		private AnimatedSprite spriteUnknown;
		private Text remainedTanksText;
		private ItemsState state;
		
		public TankType getType(){
			return tankType;
		}
		
		public ItemsState getState(){
			return state;
		}
		
		public AnimatedSprite getSprite(){
			return sprite;
		}
		
		public AnimatedSprite getSpriteDisabled(){
			return spriteDisabled;
		}
		
		public AnimatedSprite getSpriteUnkown(){
			return spriteUnknown;
		}
		
		public AnimatedSprite getCurrentSprite(){
			AnimatedSprite result = null;
			switch(state){
			case ACTIVE:
				result = sprite;
				break;
			case INACTIVE:
				result = spriteDisabled;
				break;
			case UNKNOWN:
				result = spriteUnknown;
				break;
			}
			return result;
		}
		
		/**
		 * Converts the active sprite's rotation center to scene coordinates, so the result stays
		 * correct for the 180-degree rotated icons of a top panel.
		 */
		public float getCenterX(){
			return sprite.convertLocalToSceneCoordinates(sprite.getRotationCenterX(), sprite.getRotationCenterY())[0];
		}
		
		public float getCenterY(){
			return sprite.convertLocalToSceneCoordinates(sprite.getRotationCenterX(), sprite.getRotationCenterY())[1];
		}
		
		public float getMaxDimension(){
			return Math.max(sprite.getWidth(), sprite.getHeight());
		}
		
		/**
		 * Succeeds only with a positive count and ACTIVE state. For example, with 1 left it
		 * returns true, drops to 0 and switches to INACTIVE, and the next call returns false. A
		 * failed call also forces INACTIVE, so an UNKNOWN icon becomes INACTIVE.
		 */
		public boolean useTank(){
			boolean result = (remainedTanks > 0) && (state == ItemsState.ACTIVE);
			if(result){
				remainedTanks--;
				updateText();
				if(remainedTanks <= 0){
					setState(ItemsState.INACTIVE);
					remainedTanks = 0;
				}
			}else{
				setState(ItemsState.INACTIVE);
			}
			return result;
		}
		
		/**
		 * Does not touch state, so an icon that went INACTIVE at zero stays disabled at count 1
		 * until setState or reinitTankCount runs.
		 */
		public void freeTank(){
			remainedTanks++;
			updateText();
		}
		
		public int getRemainedTanksCount(){
			return remainedTanks;
		}
		
		/**
		 * Pads to two digits (7 becomes "07", 12 stays "12") and pins the text to the sprite's
		 * bottom-left corner; coordinates are local because the text is a child of the sprite.
		 */
		public void updateText(){
			String pCount;
			if(remainedTanks < 10){
				pCount = "0" + Integer.toString(remainedTanks);
			}else{
				pCount = Integer.toString(remainedTanks);
			}
			remainedTanksText.setText(pCount);
			remainedTanksText.setPosition(ICONS_TEXT_BORDER_X, sprite.getHeight() - remainedTanksText.getHeight() - ICONS_TEXT_BORDER_Y);
		}
		
		/**
		 * Hiding all three sprites before showing the one for the new state is needed because
		 * showIcon never hides the others. As a side effect, the icon becomes visible even if it
		 * was hidden before.
		 */
		public void setState(ItemsState pState){
			state = pState;
			setVisible(false);
			setVisible(true);
		}
		
		/**
		 * Clamps negatives to 0 but leaves both the text and the state unchanged.
		 */
		public void setRemainedTanks(int pCount){
			remainedTanks = Math.max(pCount, 0);
		}
		
		public void setPosition(final float pX, final float pY){
			sprite.setPosition(pX, pY);
			spriteDisabled.setPosition(pX, pY);
			spriteUnknown.setPosition(pX, pY);
		}
		
		public void setRotation(final float pRotation){
			sprite.setRotation(pRotation);
			spriteDisabled.setRotation(pRotation);
			spriteUnknown.setRotation(pRotation);
		}
		
		public void setVisible(boolean pVisible){
			if(pVisible){
				showIcon();
			}else{
				hideAllIcons();
			}
		}
		
		private void hideAllIcons(){
			sprite.setVisible(false);
			spriteDisabled.setVisible(false);
			spriteUnknown.setVisible(false);
		}
		
		private void showIcon(){
			switch(state){
			case ACTIVE:
				sprite.setVisible(true);
				break;
			case INACTIVE:
				spriteDisabled.setVisible(true);
				break;
			case UNKNOWN:
				spriteUnknown.setVisible(true);
				break;
			}
		}
		
		public void setIgnoreUpdate(boolean pIgnoreUpdate){
			sprite.setIgnoreUpdate(pIgnoreUpdate);
			spriteDisabled.setIgnoreUpdate(pIgnoreUpdate);
			spriteUnknown.setIgnoreUpdate(pIgnoreUpdate);
		}
		
		public void dispose(){
			sprite.dispose();
			spriteDisabled.dispose();
			spriteUnknown.dispose();
		}
		
		public void toNull(){
			sprite = null;
			spriteDisabled = null;
			spriteUnknown = null;
		}
		
		/**
		 * Sets state directly rather than through setState, so the visible sprite is not switched
		 * here. An icon with zero initial tanks keeps whatever state it had.
		 */
		public void reinitTankCount(){
			remainedTanks = initTanks;
			if(remainedTanks > 0){
				state = ItemsState.ACTIVE;
			}
			updateText();
		}
		
		/**
		 * Takes effect only at the next reinitTankCount. Non-positive values become 1 for BASE
		 * (for example -3 gives 1) and 0 for every other type.
		 */
		public void setInitTanksCount(int pCount){
			initTanks = pCount;
			if(initTanks <= 0){
				if(tankType == TankType.BASE){
					initTanks = 1;
				}else{
					initTanks = 0;
				}
			}
		}
		
		public int getInitTanksCount(){
			return initTanks;
		}
		
		/**
		 * The sign of pTanks picks the state: for example, -1 gives UNKNOWN with initTanks clamped
		 * to 0 and text "00", 0 gives INACTIVE, and 5 gives ACTIVE. The sprites come from
		 * ResourceProvider.
		 */
		public TankIcon(TankType pType, int pTanks, Text pCounter){
			tankType = pType;
			initTanks = Math.max(pTanks, 0);
			remainedTanks = initTanks;
			sprite = ResourceProvider.getInstance().getTankIconSprite(pType);
			spriteDisabled = ResourceProvider.getInstance().getTankIconDisbledSprite(pType);
			spriteUnknown = ResourceProvider.getInstance().getTankUnkownIconSprite();
			sprite.setUserData(this);
			spriteDisabled.setUserData(this);
			spriteUnknown.setUserData(this);
			remainedTanksText = pCounter;
			remainedTanksText.setColor(Color.WHITE);
			remainedTanksText.setRotationCenter(0, 0);
			remainedTanksText.setScaleCenter(0, 0);
			updateText();
			sprite.attachChild(remainedTanksText);
			if(pTanks > 0){
				state = ItemsState.ACTIVE;
			}else if(pTanks < 0){
				state = ItemsState.UNKNOWN;
			}else{
				state = ItemsState.INACTIVE;
			}
		}
	}
	
	/**
	 * Durations in seconds, as AndEngine modifiers take them; show and hide both chain a delay of
	 * PANEL_MOVE_TIME before the second movement.
	 */
	private static final float PANEL_MOVE_TIME = 0.1f;
	private static final float COVER_OPEN_TIME = 0.1f;
	
	private static final float ICONS_START_Y = 106f;
	private static final float ICONS_SPLITTER = 10f;
	private static final int ICONS_MAX_IN_ROW = 4;
	/**
	 * The cover's local y when opened is its height plus this shift; closed it sits at 0.
	 */
	private static final int OPENED_COVER_SHIFT_Y = 10;
	private static final float ICONS_TEXT_BORDER_X = 2;
	private static final float ICONS_TEXT_BORDER_Y = 2;
	
	private Sprite panel;
	private Sprite cover;
	private ButtonSprite button;
	private ArrayList<TankIcon> icons = new ArrayList<TankIcon>(0);
	private boolean topPanel = true;
	private boolean visible = false;
	/**
	 * Set when show or hide starts and cleared only in a modifier listener, so clicks during an
	 * animation are ignored.
	 */
	private boolean isAnimationPlaying = false;
	
	public TankPanel(BattleScene pParentScene, boolean pTopPanel){
		topPanel = pTopPanel;
		initPanel();
	}
	
	public Sprite getPanel(){
		return panel;
	}
	
	public ButtonSprite getButton(){
		return button;
	}
	
	public void hide(){
		hide(null);
	}
	
	/**
	 * pExcept, such as an icon being dragged, keeps its place. The other icons leave immediately,
	 * the cover closes at once, and the panel waits PANEL_MOVE_TIME before sliding out. visible
	 * turns false at the start, so isVisible already reports false while the panel is still
	 * moving.
	 */
	public void hide(TankIcon pExcept){
		if(isVisible() && !isAnimationPlaying){
			visible = false;
			isAnimationPlaying = true;
			hideIcons(pExcept);
			float pToY;
			float pFromY;
			float pFromToX = 0;
			if(!topPanel){
				// Bottom panel parks one pixel below the camera; top panel parks fully above it.
				pToY = SceneManager.getInstance().getCameraHeight() + 1;
				pFromY = SceneManager.getInstance().getCameraHeight() - panel.getHeight();
			}else{
				pToY = -panel.getHeight();
				pFromY = 0;
			}
			MoveModifier move = new MoveModifier(PANEL_MOVE_TIME, pFromToX, pFromToX, pFromY, pToY); 
			DelayModifier delay = new DelayModifier(PANEL_MOVE_TIME);
			MoveModifier move2 = new MoveModifier(COVER_OPEN_TIME, 0, 0, cover.getHeight() + OPENED_COVER_SHIFT_Y, 0);
			move2.setAutoUnregisterWhenFinished(true);
			cover.registerEntityModifier(move2);
			SequenceEntityModifier sequence = new SequenceEntityModifier(new IEntityModifier.IEntityModifierListener() {
				
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				}
				
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					isAnimationPlaying  = false;
				}
			}, delay, move); 
			
			sequence.setAutoUnregisterWhenFinished(true);
			panel.registerEntityModifier(sequence);
		}
	}
	
	/**
	 * Mirror of hide: the panel slides in first, the cover opens after the delay, and icons are
	 * laid out only when the cover sequence finishes, after the panel is fully in place.
	 */
	public void show(){
		if(!isVisible() && !isAnimationPlaying){
			isAnimationPlaying = true;
			visible = true;
			float pFromY;
			float pToY;
			float pFromToX = 0;
			if(!topPanel){
				pFromY = SceneManager.getInstance().getCameraHeight() + 1;
				pToY = SceneManager.getInstance().getCameraHeight() - panel.getHeight();
			}else{
				pFromY = -panel.getHeight();
				pToY = 0;
			}
			MoveModifier move = new MoveModifier(PANEL_MOVE_TIME, pFromToX, pFromToX, pFromY, pToY);
			MoveModifier move2 = new MoveModifier(COVER_OPEN_TIME, 0, 0, 0, cover.getHeight() + OPENED_COVER_SHIFT_Y);
			DelayModifier delay = new DelayModifier(PANEL_MOVE_TIME);
			move.setAutoUnregisterWhenFinished(true);
			SequenceEntityModifier sequence = new SequenceEntityModifier(new IEntityModifier.IEntityModifierListener() {
				
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				}
				
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					showIcons();
					isAnimationPlaying  = false;
				}
			}, delay, move2); 
			
			sequence.setAutoUnregisterWhenFinished(true);
			panel.registerEntityModifier(move);
			cover.registerEntityModifier(sequence);
		}
	}
	
	public boolean isVisible(){
		return visible;
	}
	
	private void hideIcons(TankIcon pExcept){
		// indexOf returns -1 for an icon not in the list, and -1 is also the default for null; in
		// both cases every icon is hidden.
		int pExceptPosition = -1;
		if(pExcept != null){
			pExceptPosition = icons.indexOf(pExcept);
		}
		// Icons keep their x and move just off screen; ignoring updates stops their sprites
		// animating while hidden.
		for(int i = -1; ++i < icons.size();){
			if(i != pExceptPosition){
				icons.get(i).setVisible(false);
				icons.get(i).setIgnoreUpdate(true);
				if(!topPanel){
					icons.get(i).setPosition(icons.get(i).getCurrentSprite().getX(), SceneManager.getInstance().getCameraHeight() + 1);
				}else{
					icons.get(i).setPosition(icons.get(i).getCurrentSprite().getX(), -icons.get(i).getCurrentSprite().getHeight());
				}
			}
		}
	}
	
	/**
	 * Same parking as hideIcons for a single icon, whether or not it belongs to this panel.
	 */
	public void hideIcon(TankIcon pIcon){
		if(!topPanel){
			pIcon.setPosition(pIcon.getCurrentSprite().getX(), SceneManager.getInstance().getCameraHeight() + 1);
		}else{
			pIcon.setPosition(pIcon.getCurrentSprite().getX(), -pIcon.getCurrentSprite().getHeight());
		}
		pIcon.setVisible(false);
		pIcon.setIgnoreUpdate(true);
	}
	
	private void showIcons(){
		for(int i = -1; ++i < icons.size();){
			icons.get(i).setVisible(true);
			icons.get(i).setIgnoreUpdate(false);
			float[] pCoordinates = getIconPosition(i, icons.get(i).getCurrentSprite().getHeight(), icons.get(i).getCurrentSprite().getWidth());
			icons.get(i).setPosition(pCoordinates[0], pCoordinates[1]);
		}
	}
	
	public ArrayList<TankIcon> getIcons(){
		return icons;
	}
	
	public void resetIconPosition(TankIcon icon){
		// The position is computed even for -1 (not found) but only applied when the icon is in
		// the list.
		int pPosition = icons.indexOf(icon);
		float[] pCoordinates = getIconPosition(pPosition, icon.getCurrentSprite().getHeight(), icon.getCurrentSprite().getWidth());
		if(pPosition > -1){
			icon.setPosition(pCoordinates[0], pCoordinates[1]);
		}
	}
	
	/**
	 * Lays icons out in rows of four, centered horizontally. With camera width 800 and icon width
	 * 90, the start is (800-400)/2=200. On the bottom panel, index 5 is row 1, item 1: x=300 and
	 * y=H-106-h+(h+10), so rows grow downward. On the top panel, x runs right to left (item 0 at
	 * 800-100-200-10=490) and rows move up by h+10.
	 */
	private float[] getIconPosition(int pPosition, float pHeight, float pWidth){
		float[] result = new float[2];
		float pIconsStartX = (SceneManager.getInstance().getCameraWidth() - (pWidth + ICONS_SPLITTER) * ICONS_MAX_IN_ROW) / 2;
		int rowNumber = pPosition / ICONS_MAX_IN_ROW;
		int itemNumber = pPosition % ICONS_MAX_IN_ROW;
		if(topPanel){
			result[0] = SceneManager.getInstance().getCameraWidth() - (itemNumber + 1) * (pWidth + ICONS_SPLITTER) - pIconsStartX - ICONS_SPLITTER;
			result[1] = ICONS_START_Y - (pHeight + ICONS_SPLITTER) * rowNumber;
		}else{
			result[0] = itemNumber * (pWidth + ICONS_SPLITTER) + pIconsStartX;
			result[1] = SceneManager.getInstance().getCameraHeight() - ICONS_START_Y - pHeight + (pHeight + ICONS_SPLITTER) * rowNumber;
		}
		return result;
	}

	/**
	 * The button's click plays a sound and toggles the panel. The top panel is rotated 180 degrees
	 * and parked above the screen. Children such as the cover and button turn with it.
	 */
	private void initPanel(){
		panel = ResourceProvider.getInstance().getTankPanelSprite();
		cover = ResourceProvider.getInstance().getTankPanelCoverSprite();
		ButtonSprite.OnClickListener pClickListener = new ButtonSprite.OnClickListener() {
			
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				BaseSoundPlayer.getInstance().playClick();
				if(isVisible()){
					hide();
				}else{
					show();
				}
			}
		};
		button = ResourceProvider.getInstance().getTankPanelButtonSprite(pClickListener);
		if(!topPanel){
			panel.setPosition(0, SceneManager.getInstance().getCameraHeight() + 1);
		}else{
			panel.setRotation(180);
			panel.setPosition(0, -panel.getHeight());		
		}
		visible = false;
		// The button sits just past the panel's local top edge with a one-pixel overlap, so it
		// stays reachable while the panel is parked.
		button.setPosition(0, -button.getHeight() + 1);

		panel.attachChild(cover);
		panel.attachChild(button);

		// Icons add
		addIcon(TankType.BASE, -1);
		addIcon(TankType.PANTER, -1);
		addIcon(TankType.KATYUSHA, -1);
		addIcon(TankType.DOUBLE_ROCKET, -1);
		addIcon(TankType.LASER, -1);
		addIcon(TankType.ROCKET, -1);
		addIcon(TankType.ELECTRO, -1);
		addIcon(TankType.TELEPORT, -1);
		hideIcons(null);
	}
	
	/**
	 * The new icon's grid slot is the current list size, which is also the returned index; its
	 * visibility follows the panel's visible flag.
	 */
	private int addIcon(TankType pType, int pCount){
		TankIcon tankIcon = new TankIcon(pType, pCount, ResourceProvider.getInstance().getTextField(0, 0, "00", HorizontalAlign.LEFT));
		AnimatedSprite icon = tankIcon.getCurrentSprite();
		float[] pCoordinates = getIconPosition(icons.size(), icon.getHeight(), icon.getWidth());
		if(topPanel){
			tankIcon.setRotation(180);
		}
		tankIcon.setPosition(pCoordinates[0], pCoordinates[1]);
		tankIcon.setVisible(isVisible());
		icons.add(tankIcon);
		return icons.size() - 1;
	}
	
	/**
	 * Icon sprites are scene children, not panel children, so they do not ride the panel's
	 * modifiers; showIcons and hideIcons reposition them explicitly.
	 */
	public void attachPanel(Scene parentScene){
		parentScene.attachChild(panel);
		for(TankIcon pIcon : icons){
			parentScene.attachChild(pIcon.getSprite());
			parentScene.attachChild(pIcon.getSpriteDisabled());
			parentScene.attachChild(pIcon.getSpriteUnkown());
		}
	}
	
	/**
	 * Returns the panel to its initial parked state and restores the counts. Every icon is laid
	 * out using the first icon's active sprite size, so this needs a non-empty list, which
	 * initPanel guarantees. Cover and button are reattached only if they were detached.
	 */
	public void resetPanel(){
		if(!topPanel){
			panel.setPosition(0, SceneManager.getInstance().getCameraHeight() + 1);
		}else{
			panel.setRotation(180);
			panel.setPosition(0, -panel.getHeight());		
		}
		visible = false;
		button.setPosition(0, -button.getHeight() + 1);
		if(!cover.hasParent()){
			panel.attachChild(cover);
		}
		if(!button.hasParent()){
			panel.attachChild(button);
		}
		float pHeight = icons.get(0).getSprite().getHeight();
		float pWidth = icons.get(0).getSprite().getWidth();
		for(int i = -1; ++i < icons.size();){
			float[] pCoordinates = getIconPosition(i, pHeight, pWidth);
			if(topPanel){
				icons.get(i).setRotation(180);
			}
			icons.get(i).setPosition(pCoordinates[0], pCoordinates[1]);
			icons.get(i).setVisible(isVisible());
			icons.get(i).reinitTankCount();
			icons.get(i).updateText();
		}
		hideIcons(null);
	}
	
	public void hideButton(){
		button.setVisible(false);
		button.setIgnoreUpdate(true);
	}
	
	public void showButton(){
		button.setVisible(true);
		button.setIgnoreUpdate(false);
	}
	
	/**
	 * Returns the first icon of the given type, or null if none matches; later matches are skipped
	 * by the null check.
	 */
	public TankIcon findTankIcon(TankType pType){
		TankIcon result = null;
		for(int i = -1; ++i < icons.size();){
			if(result == null){
				if(icons.get(i).getType() == pType){
					result = icons.get(i);
				}
			}
		}
		return result;
	}
}
