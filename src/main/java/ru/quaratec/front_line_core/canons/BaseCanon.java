/*
 * Models a cannon whose strike parameters come from an overridable init(), and whose ammo count
 * drives its state between ACTIVE, INACTIVE and UNKNOWN. The state picks which of three icon
 * sprites is shown beside a bullet counter text. The constructor must run init, then setIcon
 * (which needs the type), then resetBullets (which needs initBullets and the counter text).
 * doShoot spends ammo, shifts the target through the WeatherProvider wind, and reports the landing
 * point to the OnShootDoneListener. A bullet count of -1 means unlimited ammo throughout.
 */
package ru.quaratec.front_line_core.canons;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.util.HorizontalAlign;

import ru.quaratec.front_line_core.DragableObject;
import ru.quaratec.front_line_core.player.AIPlayerEasy;
import ru.quaratec.front_line_core.player.BasePlayer;
import ru.quaratec.front_line_core.shop.ItemsState;
import ru.quaratec.front_line_core.singletons.ResourceProvider;
import ru.quaratec.front_line_core.singletons.WeatherProvider;

/**
 * Базовая пушка. При создании находится в состоянии UNKNOWN
 * 
 */
public class BaseCanon extends DragableObject {
    /**
     * Inset of the bullet counter from the icon corner it is placed in, used by setIcon and
     * setIconPosition.
     */
    protected static final float ICON_TEXT_BORDER_X = 5f;
    protected static final float ICON_TEXT_BORDER_Y = 5f;
    /**
     * DoubleRocketCanon declares its own DEFAULT_PRICE, which hides this one rather than
     * overriding it, so the class the constant is read through decides the price.
     */
    public static final int DEFAULT_PRICE = 10;

    // параметры пушки
    protected static final float SIMPLE_DEATH_RADIUS = 20;// радиус смерти (в случае попадания)
    protected static final float SIMPLE_HURT_RADIUS = 40;// радиус повреждения (в случае попадания)
    protected static final int SIMPLE_DEATH_HEALTH = 2;// здоровье, отбираемое у "смерти" (в случае попадания)
    protected static final int SIMPLE_HURT_HEALTH = 1;// здоровье, отбираемое у "повреждения" (в случае попадания)

    /**
     * Состояние пушки
     */
    protected ItemsState state;

    /**
     * Тип пушки
     */
    protected CanonType type;

    /**
     * Радиус разрушения
     */
    protected float radiusDeath;

    /**
     * радиус поражения
     */
    protected float radiusHurt;

    /**
     * Отнимаемое жизни в радиусе смерти
     */
    protected int healthDeath;

    /**
     * Отнимаемое жизни в радиусе поражения
     */
    protected int healthHurt;

    // Параметры для канадров
    protected ButtonSprite icon;
    /**
     * Shown in place of the main icon for the INACTIVE and UNKNOWN states; neither is registered
     * as a touch area, so only the main icon reacts to touches.
     */
    protected Sprite iconInactive;
    protected Sprite iconUnknown;
    protected Text counterText;

    /**
     * onShootDone fires once per landed projectile, and onLastShootDone fires once after the final
     * projectile of a shot; a single-projectile cannon calls both at once.
     */
    public interface OnShootDoneListener {
        public void onShootDone(BasePlayer pPlayer, BaseCanon pCanon, float pX, float pY);

        public void onLastShootDone(BasePlayer pPlayer, BaseCanon pCanon, float pX, float pY);
    }

    /**
     * количество пуль по умолчанию
     */
    protected int initBullets = -1;

    /**
     * Количество пуль
     */
    protected int bullets;

    /**
     * doShoot does nothing while this is null, so a cannon cannot fire before
     * setOnShootDoneListener or after clearCanon.
     */
    protected OnShootDoneListener onShootDoneListener;

    public float getDeathRadius() {
	return radiusDeath;
    }

    public float getHurtRadius() {
	return radiusHurt;
    }

    public int getHurtHealth() {
	return healthHurt;
    }

    public int getDeathHealth() {
	return healthDeath;
    }

    /**
     * Order matters: init may change initBullets and type, setIcon loads sprites for that type,
     * and resetBullets then applies initBullets to the state and the counter.
     */
    public BaseCanon() {
	// initBullets is still -1 here because init has not run yet; resetBullets reloads it
	// afterwards.
	this.bullets = initBullets;
	this.state = ItemsState.ACTIVE;
	init();
	setIcon();
	resetBullets();
    }

    /**
     * Runs from the superclass constructor before any subclass instance field initializers, so
     * overrides may rely only on static constants. Here the cannon ends up UNKNOWN with unlimited
     * ammo; an override that does not set state keeps the constructor's ACTIVE.
     */
    public void init() {
	this.type = CanonType.SIMPLE;
	this.radiusDeath = SIMPLE_DEATH_RADIUS;
	this.radiusHurt = SIMPLE_HURT_RADIUS;
	this.healthDeath = SIMPLE_DEATH_HEALTH;
	this.healthHurt = SIMPLE_HURT_HEALTH;

	this.state = ItemsState.UNKNOWN;
    }

    /**
     * Only turns ACTIVE into INACTIVE when ammo reaches 0; INACTIVE and UNKNOWN are left
     * unchanged, so nothing here brings a cannon back to ACTIVE.
     */
    protected void updateState() {
	if (this.state == ItemsState.ACTIVE) {
	    if (bullets == 0) {
		this.state = ItemsState.INACTIVE;
	    } else {
		this.state = ItemsState.ACTIVE;
	    }
	}
    }

    /**
     * Fires only with a listener set and ammo left. Example: with 1 bullet the count becomes 0,
     * ACTIVE turns INACTIVE, the counter reads 00, and the next call does nothing. With -1 the
     * count is never decremented.
     */
    public void doShoot(BasePlayer pPlayer, float pStartX, float pStartY, float pToX, float pToY) {

	if ((this.onShootDoneListener != null) && ((this.bullets > 0) || (this.bullets == -1))) {
	    // если тратим боеприпасы
	    if (this.bullets > 0) {
		this.bullets--;
	    }
	    updateState();
	    updateCounterText();
	    // если стреляет простой компьютерный игрок
	    if (pPlayer.getClass() == AIPlayerEasy.class) {
		// включаем wind
		WeatherProvider.getInstance().storeWindEnabled();
		// The easy AI always shoots with wind; the previous flag is stored first so
		// restoreWindEnabled can put it back right after the target is shifted.
		WeatherProvider.getInstance().setWindEnabled(true);
	    }
	    // Index 0 is the shifted x and index 1 is the shifted y.
	    float[] pCoordinates = WeatherProvider.getInstance().getShiftedPoint(pToX, pToY);
	    if (pPlayer.getClass() == AIPlayerEasy.class) {
		// возвращаем на место
		WeatherProvider.getInstance().restoreWindEnabled();
	    }

	    // There is only one projectile, so it is also the last: both callbacks get the same
	    // shifted point, in this order.
	    this.onShootDoneListener.onShootDone(pPlayer, this, pCoordinates[0], pCoordinates[1]);
	    this.onShootDoneListener.onLastShootDone(pPlayer, this, pCoordinates[0], pCoordinates[1]);
	}
    }

    public void setOnShootDoneListener(OnShootDoneListener pListener) {
	this.onShootDoneListener = pListener;
    }

    public CanonType getType() {
	return type;
    }

    public int getBullets() {
	return this.bullets;
    }

    /**
     * Disposes and drops only the main icon; clearing the listener makes later doShoot calls do
     * nothing.
     */
    public void clearCanon() {
	if (icon != null) {
	    icon.dispose();
	    icon = null;
	}

	this.onShootDoneListener = null;
    }

    private Sprite getCurrentIcon() {
	Sprite result;
	switch (this.state) {
	case ACTIVE:
	    result = this.icon;
	    break;
	case INACTIVE:
	    result = this.iconInactive;
	    break;
	case UNKNOWN:
	    result = this.iconUnknown;
	    break;
	default:
	    result = this.icon;
	    break;
	}
	return result;
    }

    /**
     * Hides all three sprites first, so exactly one sprite is visible and updating when this
     * returns.
     */
    public Sprite getIcon() {
	setIconsVisible(false);
	Sprite result = getCurrentIcon();
	result.setVisible(true);
	result.setIgnoreUpdate(false);
	return result;
    }

    private void setIconsVisible(boolean pVisible) {
	this.icon.setVisible(pVisible);
	this.icon.setIgnoreUpdate(!pVisible);
	this.iconInactive.setVisible(pVisible);
	this.iconInactive.setIgnoreUpdate(!pVisible);
	this.iconUnknown.setVisible(pVisible);
	this.iconUnknown.setIgnoreUpdate(!pVisible);
    }

    public void hide() {
	setIconsVisible(false);
	counterText.setVisible(false);
	counterText.setIgnoreUpdate(true);
    }

    /**
     * Leaves the other two icons as they are, so after a state change call hide or getIcon first;
     * the counter stays hidden for UNKNOWN.
     */
    public void show() {
	getCurrentIcon().setVisible(true);
	getCurrentIcon().setIgnoreUpdate(false);
	if (this.state != ItemsState.UNKNOWN) {
	    counterText.setVisible(true);
	    counterText.setIgnoreUpdate(false);
	}
    }

    public Text getBulletsText() {
	return this.counterText;
    }

    /**
     * Example of the counter placement: a 64x64 icon at (0,0) with a 20x16 counter puts the
     * counter at (64-5-20, 64-5-16) = (39,43), the bottom-right corner. All sprites start hidden
     * until getIcon or show.
     */
    protected void setIcon() {
	this.icon = ResourceProvider.getInstance().getCanonIcon(type);
	this.iconInactive = ResourceProvider.getInstance().getCanonIconInactive(type);
	this.iconUnknown = ResourceProvider.getInstance().getCanonIconUnknown(type);
	this.counterText = ResourceProvider.getInstance().getTextField(0f, 0f, "00", HorizontalAlign.LEFT);
	updateCounterText();
	counterText.setPosition(icon.getX() + icon.getWidth() - ICON_TEXT_BORDER_X - counterText.getWidth(), icon.getY() + icon.getHeight() - ICON_TEXT_BORDER_Y
		- counterText.getHeight());
	counterText.setVisible(false);
	counterText.setIgnoreUpdate(true);
	setIconsVisible(false);
	// Lets code that holds only the button sprite reach this cannon.
	this.icon.setUserData(this);
    }

    /**
     * Pads to two digits: 7 gives "07" and 12 gives "12"; -1 (unlimited) shows two spaces.
     */
    protected void updateCounterText() {
	String prefix = "";
	if (this.bullets < 10) {
	    prefix = "0";
	}
	if (this.bullets > -1) {
	    counterText.setText(prefix + Integer.toString(this.bullets));
	} else {
	    counterText.setText("  ");
	}
    }

    /**
     * Задать позицию иконки.
     * 
     * @param pX
     * @param pY
     * @param isTop
     *            - находится ли канон игрока вверху. В зависимости от этого позиция счетчика меняется
     */
    public void setIconPosition(float pX, float pY, boolean isTop) {
	// Only the sprite for the current state is moved, so after a state change the newly chosen
	// sprite keeps its own earlier position.
	Sprite pIcon = getCurrentIcon();
	pIcon.setPosition(pX, pY);
	if (isTop) {
	    // For a top player the counter sits at the icon's top-left corner; otherwise it sits at
	    // the bottom-right, as in setIcon.
	    counterText.setPosition(pIcon.getX() + ICON_TEXT_BORDER_X, pIcon.getY() + ICON_TEXT_BORDER_Y);
	} else {
	    counterText.setPosition(pIcon.getX() + pIcon.getWidth() - ICON_TEXT_BORDER_X - counterText.getWidth(), pIcon.getY() + pIcon.getHeight() - ICON_TEXT_BORDER_Y
		    - counterText.getHeight());
	}
    }

    /**
     * As with setIconPosition, only the current state's sprite is rotated.
     */
    public void setIconRotation(float pRotation) {
	getCurrentIcon().setRotation(pRotation);
	counterText.setRotation(pRotation);
    }

    /**
     * Пытаемся изменить состояние. Пушка в состоянии UNKNOWN может остаться такой только, если значение агрумента state =
     * UNKNOWN
     * 
     * @param pState
     */
    public void setState(ItemsState pState) {
	// если не простая пуля, то можно установить новое значение состояния
	if (type != CanonType.SIMPLE) {
	    // updateState can override this at once: setting ACTIVE on a cannon with 0 bullets yields
	    // INACTIVE.
	    this.state = pState;
	    updateState();
	} else {
	    // SIMPLE cannons ignore pState and always become ACTIVE, so they leave UNKNOWN on the
	    // first setState call.
	    this.state = ItemsState.ACTIVE;
	}
    }

    public ItemsState getState() {
	return this.state;
    }

    /**
     * Brings the count back to initBullets; a cannon that is already INACTIVE stays INACTIVE even
     * when initBullets is above 0.
     */
    public void resetBullets() {
	this.bullets = initBullets;
	updateState();
	updateCounterText();
    }

    public int getInitBullets() {
	return this.initBullets;
    }

    /**
     * Ignored while ammo is unlimited (-1). Setting 3 to 0 turns ACTIVE into INACTIVE, while
     * setting 0 to 5 leaves INACTIVE as it is.
     */
    public void setBullets(int pBullets) {
	if (this.bullets > -1) {
	    this.bullets = pBullets;
	    updateState();
	    updateCounterText();
	}
    }

    /**
     * Uses the same guard as setBullets; a negative pBullets subtracts, and reaching 0 deactivates
     * an ACTIVE cannon.
     */
    public void addBullets(int pBullets) {
	if (this.bullets > -1) {
	    this.bullets += pBullets;
	    updateState();
	    updateCounterText();
	}
    }

    public void attachIconsToScene(Scene pScene) {
	// The counter takes the main icon's rotation so both are drawn at the same angle.
	this.counterText.setRotation(icon.getRotation());
	pScene.attachChild(icon);
	pScene.registerTouchArea(icon);
	pScene.attachChild(iconInactive);
	pScene.attachChild(iconUnknown);
	// The counter is attached after the icons, so without z-index sorting it draws over them.
	pScene.attachChild(counterText);
    }

    public void setOnClickButtonListener(ButtonSprite.OnClickListener pOnClickListener) {
	this.icon.setOnClickListener(pOnClickListener);
    }

    /**
     * Only the main icon is a button; the inactive and unknown sprites have no enabled flag here.
     */
    public void setEnableButton(boolean isEnabled) {
	this.icon.setEnabled(isEnabled);
    }

    public float getMainIconWidth() {
	return this.icon.getWidth();
    }

}
