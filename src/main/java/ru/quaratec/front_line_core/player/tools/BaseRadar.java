/*
 * A radar panel slides in from the top or bottom edge of the camera and carries an aim marker, an
 * optional laser line, fire and selector buttons, and a wind arrow with a spinning propeller. show
 * slides the field in and only reveals the other elements once the slide ends. hide saves the aim
 * position, hides everything and slides the field out. Each aim move repositions the buttons so
 * they sit away from the aim, and getPointOfImpact turns the aim centre into a target point for
 * the game.
 */
package ru.quaratec.front_line_core.player.tools;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.modifier.IModifier;

import ru.quaratec.front_line_core.DragableObject;
import ru.quaratec.front_line_core.canons.BaseCanon;
import ru.quaratec.front_line_core.singletons.ResourceProvider;
import ru.quaratec.front_line_core.singletons.SceneManager;
import ru.quaratec.front_line_core.singletons.WeatherProvider;

public class BaseRadar extends DragableObject {

    /**
     * Slide durations in seconds for the MoveModifier that opens and closes the field.
     */
    private static final float OPEN_RADAR_TIME = 0.3F;
    private static final float CLOSE_RADAR_TIME = 0.1F;

    private static final float WIND_ARROW_BORDER = 10.0F;

    private static final float FIRE_BUTTON_BORDER_LOW = 32.0F;
    private static final float FIRE_BUTTON_BORDER_HIGH = 32.0F;

    /**
     * Offsets of the selected canon's icon from the fire button, one pair per radar side, since
     * the top radar is rotated 180 degrees.
     */
    private static final float CANON_ICON_SHIFT_X_TOP = 23.0F;
    private static final float CANON_ICON_SHIFT_Y_TOP = 25.0F;

    private static final float CANON_ICON_SHIFT_X_BOTTOM = 143.0F;
    private static final float CANON_ICON_SHIFT_Y_BOTTOM = 27.0F;

    /**
     * Fraction of the selector button's own size used as its inset from the field edge.
     */
    private static final float SELECTOR_BUTTON_BORDER = 0.25F;

    /**
     * Seconds per full propeller turn at wind power 100 and at 0.
     */
    private static final float PROPELLER_ROTATION_TIME_FOR_MAX_WIND = 0.01F;
    private static final float PROPELLER_ROTATION_TIME_FOR_MIN_WIND = 5.0F;

    private AnimatedSprite spriteField;
    private AnimatedSprite spriteAim;
    private Sprite spriteLaser;
    private ButtonSprite buttonFire;
    private ButtonSprite buttonSelector;
    private Sprite propeller;
    private AnimatedSprite windArrow;

    private BaseCanon currentSelectedCanon;

    /**
     * Centre of the aim as last given to moveAimTo.
     */
    private float lastX = 0.0F;
    private float lastY = 0.0F;

    /**
     * Aim centre saved by storePosition and used again by restorePosition.
     */
    private float storeX = 0.0F;
    private float storeY = 0.0F;

    private boolean topRadar = true;
    /**
     * Guards show and hide so that repeated calls start no new slide.
     */
    private boolean visible = false;
    private boolean laserEnabled = false;
    private boolean isHardRadar = false;


    public BaseRadar(boolean pIsTop) {
        super();
        topRadar = pIsTop;
        initRadar();
    }

    /**
     * Every sprite must be fetched before initRadarField, because it ends in a forced hide that
     * touches all of them.
     */
    private void initRadar() {
        spriteAim = ResourceProvider.getInstance().getRadarAimSprite();
        spriteLaser = ResourceProvider.getInstance().getRadarLaser();
        buttonFire = ResourceProvider.getInstance().getFireButtonSprite();
        buttonSelector = ResourceProvider.getInstance().getSelectorButtonSprite();
        propeller = ResourceProvider.getInstance().getPropeller();
        windArrow = ResourceProvider.getInstance().getWindArrow();

        spriteAim.setCullingEnabled(true);
        buttonFire.setCullingEnabled(true);
        buttonSelector.setCullingEnabled(true);
        windArrow.setCullingEnabled(true);
        propeller.setCullingEnabled(true);
        // The propeller becomes a child of the arrow, so its position below is local to the arrow
        // and it moves with it.
        windArrow.attachChild(propeller);

        propeller.setPosition(-propeller.getWidth(), 0);

        initRadarField(isHardRadar);
    }

    /**
     * Only a real change rebuilds the field, and the rebuild hides the radar.
     */
    public void setIsHardRadar(boolean pValue) {
        if (isHardRadar != pValue) {
            isHardRadar = pValue;
            initRadarField(isHardRadar);
        }
    }

    private void initRadarField(boolean isHardRadar) {
        // The old field is removed from the scene before being replaced, so that only one field
        // stays attached.
        if (this.spriteField != null) {
            if (this.spriteField.hasParent()) {
                SceneManager.getInstance().detachChildFromParent(spriteField);
            }
            this.spriteField = null;
        }
        this.spriteField = ResourceProvider.getInstance().getRadarFieldSprite(isHardRadar);
        this.spriteField.setCullingEnabled(true);
        this.spriteField.setUserData(this);
        prepareRadar();
    }

    private void prepareRadar() {
        if (topRadar) {
            // The top radar is turned upside down to face the opposite edge. Its aim and wind
            // arrow are not turned.
            spriteField.setRotation(180.0F);

            buttonFire.setRotation(180.0F);
            buttonSelector.setRotation(180.0F);
        }
        windArrow.setRotation(0.0F);
        // The arrow pivots around its left edge when set to the wind direction.
        windArrow.setRotationCenterX(0.0F);
        // Forced, because visible is false at start and a plain hide would do nothing.
        hide(true);
    }

    private void hide(boolean pForce) {
        if (visible || pForce) {
            // Saving here lets a later show with restorePosition put the aim back.
            storePosition();
            visible = false;
            spriteAim.setVisible(false);
            spriteLaser.setVisible(false);
            propeller.setVisible(false);
            windArrow.setVisible(false);
            propeller.setIgnoreUpdate(true);
            windArrow.setIgnoreUpdate(true);
            // Parks the field, aim and arrow below the camera. The field's slide then moves it off
            // the matching edge.
            spriteField.setPosition(0, SceneManager.getInstance().getCameraHeight() + spriteField.getHeight());
            spriteAim.setPosition(0, SceneManager.getInstance().getCameraHeight() + spriteField.getHeight());
            windArrow.setPosition(0, SceneManager.getInstance().getCameraHeight() + spriteField.getHeight());
            hideButtons();
            float fromToX = 0.0F;
            float fromY = 0.0F;
            float toY = -spriteField.getHeight();
            if (!topRadar) {
                fromY = SceneManager.getInstance().getCameraHeight() - spriteField.getHeight();
                toY = SceneManager.getInstance().getCameraHeight();
            }
            // Slides from the on-screen spot to just off the edge: top from 0 to minus the height,
            // bottom from camera height minus field height to camera height.
            MoveModifier pMove = new MoveModifier(CLOSE_RADAR_TIME, fromToX, fromToX, fromY, toY, new IEntityModifier.IEntityModifierListener() {
                @Override
                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                }

                @Override
                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                    spriteField.setVisible(false);
                }
            });
            pMove.setAutoUnregisterWhenFinished(true);
            // Replaces a slide still running, so its end cannot undo this one.
            SceneManager.getInstance().safeResetEntityModifiers(spriteField, pMove);
        }
    }

    public void hide() {
        hide(false);
    }

    private void showAllElements(BaseCanon selectedCanon) {
        spriteAim.setVisible(true);
        if (laserEnabled) {
            spriteLaser.setVisible(true);
        }
        // Propeller and arrow are left hidden when wind is off.
        if (WeatherProvider.getInstance().isWindEnabled()) {
            propeller.setVisible(true);
            windArrow.setVisible(true);
            propeller.setIgnoreUpdate(false);
            windArrow.setIgnoreUpdate(false);
            windArrow.setRotation(WeatherProvider.getInstance().getWindDirection());

            // stronger wind spins the propeller faster
            float pTimeToRotate = (float) (PROPELLER_ROTATION_TIME_FOR_MIN_WIND - (PROPELLER_ROTATION_TIME_FOR_MIN_WIND - PROPELLER_ROTATION_TIME_FOR_MAX_WIND) * Math.min(Math.pow(WeatherProvider.getInstance().getWindPower() / 100F, Math.exp(-1.5F)), 1));
            // The arrow's frames split the range 0 to 100 into equal bands. With 5 frames, power
            // 50 gives round(2.5) minus 1, which is frame 2, power 100 gives frame 4, and power 5
            // is clamped to frame 0.
            float pPowerSector = 100.0F / windArrow.getTileCount();
            int pTileNumber = Math.max(Math.round(WeatherProvider.getInstance().getWindPower() / pPowerSector) - 1, 0);
            RotationModifier pRotation = new RotationModifier(pTimeToRotate, 0.0F, 360.0F);
            LoopEntityModifier pLoop = new LoopEntityModifier(pRotation);
            SceneManager.getInstance().safeResetEntityModifiers(propeller, pLoop);

            windArrow.setCurrentTileIndex(pTileNumber);
        }
        if (topRadar) {
            spriteField.setPosition(0, 0);
            // Opening always centres the aim in the field. A restored position is applied after
            // this by show.
            moveAimTo(spriteField.getWidth() / 2.0F, spriteField.getHeight() / 2.0F);
            windArrow.setPosition(spriteField.getX() + spriteField.getWidth() - windArrow.getWidth() - WIND_ARROW_BORDER, spriteField.getHeight() - (float) (windArrow.getHeight() * 1.5) - WIND_ARROW_BORDER);
        } else {
            spriteField.setPosition(0, SceneManager.getInstance().getCameraHeight() - spriteField.getHeight());
            moveAimTo(spriteField.getWidth() / 2.0F, SceneManager.getInstance().getCameraHeight() - spriteField.getHeight() / 2.0F);
            windArrow.setPosition(spriteField.getX() + windArrow.getWidth() + WIND_ARROW_BORDER, spriteField.getY() + (float) (windArrow.getHeight() * 0.5) + WIND_ARROW_BORDER);
        }
        // Set before showButtons, so the chosen canon is shown and its icon placed.
        currentSelectedCanon = selectedCanon;
        showButtons();
    }

    public void show(BaseCanon selectedCanon) {
        show(selectedCanon, false);
    }

    /**
     * Visible is set at once, so a second call during the slide does nothing. The elements and the
     * optional restore only happen when the slide finishes.
     */
    public void show(BaseCanon selectedCanon, boolean restorePosition) {
        if (!visible) {
            visible = true;
            spriteField.setVisible(true);
            float fromToX = 0.0F;
            float fromY = -spriteField.getHeight();
            float toY = 0.0F;
            if (!topRadar) {
                fromY = SceneManager.getInstance().getCameraHeight();
                toY = SceneManager.getInstance().getCameraHeight() - spriteField.getHeight();
            }
            MoveModifier pMove = new MoveModifier(OPEN_RADAR_TIME, fromToX, fromToX, fromY, toY, new IEntityModifier.IEntityModifierListener() {
                @Override
                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                }

                @Override
                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                    showAllElements(selectedCanon);
                    if (restorePosition) {
                        restorePosition();
                    }
                }
            });
            pMove.setAutoUnregisterWhenFinished(true);
            // Replaces a slide still running, so its end cannot undo this one.
            SceneManager.getInstance().safeResetEntityModifiers(spriteField, pMove);
        }
    }

    /**
     * Buttons are moved well left of the screen as well as hidden. The canon gets its own button
     * back because showButtons disabled it.
     */
    public void hideButtons() {
        buttonFire.setVisible(false);
        buttonSelector.setVisible(false);
        buttonFire.setIgnoreUpdate(true);
        buttonSelector.setIgnoreUpdate(true);
        buttonFire.setPosition(-spriteField.getWidth() * 2.0F, 0);
        buttonSelector.setPosition(-spriteField.getWidth() * 2.0F, 0);
        if (currentSelectedCanon != null) {
            currentSelectedCanon.setEnableButton(true);
            currentSelectedCanon.hide();
        }
    }

    /**
     * Does nothing while the radar is hidden, so buttons never show over a closed field.
     */
    public void showButtons() {
        if (visible) {
            buttonFire.setVisible(true);
            buttonFire.setIgnoreUpdate(false);
            buttonSelector.setVisible(true);
            buttonSelector.setIgnoreUpdate(false);
            if (currentSelectedCanon != null) {
                currentSelectedCanon.setEnableButton(false);
                currentSelectedCanon.show();
            }
            updateButtonsPosition();
        }
    }

    /**
     * Puts the fire button at the field edge away from the aim vertically, and the selector button
     * on the side away from the aim horizontally. Positions are absolute for the bottom radar and
     * start at y 0 for the top one.
     */
    private void updateButtonsPosition() {
        float borderX;
        float borderY;
        if (!topRadar) {
            borderX = SceneManager.getInstance().getCameraWidth() / 2.0F - spriteAim.getWidth() / 2.0F;
            borderY = SceneManager.getInstance().getCameraHeight() / 2.0F + spriteField.getHeight() / 2.0F - spriteAim.getHeight() / 2.0F;
            // Aim at or below the border puts the fire button near the field's upper edge,
            // otherwise near its lower edge.
            if (spriteAim.getY() >= borderY) {
                buttonFire.setPosition((spriteField.getWidth() - buttonFire.getWidth()) / 2.0F, spriteField.getY() + FIRE_BUTTON_BORDER_LOW);
            } else {
                buttonFire.setPosition((spriteField.getWidth() - buttonFire.getWidth()) / 2.0F, spriteField.getY() + spriteField.getHeight() - buttonFire.getHeight() - FIRE_BUTTON_BORDER_HIGH);
            }
            // The aim's left edge at or right of this border means it is centred at or right of
            // the screen middle, so the selector goes to the left.
            if (spriteAim.getX() >= borderX) {
                buttonSelector.setPosition(buttonSelector.getWidth() * SELECTOR_BUTTON_BORDER, spriteField.getY() + spriteField.getHeight() - buttonSelector.getHeight() * 1.25F);
            } else {
                buttonSelector.setPosition(spriteField.getWidth() - buttonSelector.getWidth() * 1.25F, spriteField.getY() + spriteField.getHeight() - buttonSelector.getHeight() * 1.25F);
            }
            if (currentSelectedCanon != null) {
                currentSelectedCanon.setIconPosition(buttonFire.getX() + CANON_ICON_SHIFT_X_BOTTOM, buttonFire.getY() + CANON_ICON_SHIFT_Y_BOTTOM, topRadar);
            }
        } else {
            borderX = SceneManager.getInstance().getCameraWidth() / 2.0F - spriteAim.getWidth() / 2.0F;
            borderY = spriteField.getHeight() / 2.0F - spriteAim.getHeight() / 2.0F;

            if (spriteAim.getY() >= borderY) {
                buttonFire.setPosition((spriteField.getWidth() - buttonFire.getWidth()) / 2.0F, FIRE_BUTTON_BORDER_LOW);
            } else {
                buttonFire.setPosition((spriteField.getWidth() - buttonFire.getWidth()) / 2.0F, spriteField.getHeight() - buttonFire.getHeight() - FIRE_BUTTON_BORDER_HIGH);
            }
            if (spriteAim.getX() >= borderX) {
                buttonSelector.setPosition(buttonSelector.getWidth() * SELECTOR_BUTTON_BORDER, buttonSelector.getHeight() * SELECTOR_BUTTON_BORDER);
            } else {
                buttonSelector.setPosition(spriteField.getWidth() - buttonSelector.getWidth() * 1.25F, buttonSelector.getHeight() * SELECTOR_BUTTON_BORDER);
            }
            if (currentSelectedCanon != null) {
                currentSelectedCanon.setIconPosition(buttonFire.getX() + CANON_ICON_SHIFT_X_TOP, buttonFire.getY() + CANON_ICON_SHIFT_Y_TOP, topRadar);
            }
        }
    }

    public boolean isTopRadar () {
        return topRadar;
    }

    public void setEnableLaserAim(boolean pEnabled) {
        laserEnabled = pEnabled;
    }

    /**
     * The laser is mirrored vertically around the camera: with camera height 800 and aim y 100 it
     * is centred at y 700.
     */
    public void moveAimTo(float pX, float pY) {
        lastX = pX;
        lastY = pY;
        spriteAim.setPosition(lastX - spriteAim.getWidth() / 2.0F, lastY - spriteAim.getHeight() / 2.0F);
        spriteLaser.setPosition(lastX - spriteLaser.getWidth() / 2.0F, SceneManager.getInstance().getCameraHeight() - lastY - spriteLaser.getHeight() / 2.0F);
        updateButtonsPosition();
    }

    /**
     * Returns the aim sprite's top-left corner, not the centre kept in lastX and lastY.
     */
    public float[] getCurrentAimPosition() {
        float[] pCoordinates = {spriteAim.getX(), spriteAim.getY()};
        return pCoordinates;
    }

    /**
     * The aim centre is mirrored vertically, as with the laser, before SceneManager adjusts it for
     * the radar's side. Example: camera height 800 and aim (240, 100) give (240, 700) first.
     */
    public float[] getPointOfImpact() {
        float[] pCoordinates = {lastX, SceneManager.getInstance().getCameraHeight() - lastY};
        if (topRadar) {
            pCoordinates = SceneManager.getInstance().fixBottomCoordinates(pCoordinates[0], pCoordinates[1], 0.0F);
        } else {
            pCoordinates = SceneManager.getInstance().fixTopCoordinates(pCoordinates[0], pCoordinates[1], 0.0F);
        }
        return pCoordinates;
    }

    public AnimatedSprite getRadarField() {
        return this.spriteField;
    }

    public AnimatedSprite getRadarAim() {
        return this.spriteAim;
    }

    public Sprite getRadarLaser() {
        return this.spriteLaser;
    }

    public ButtonSprite getFireButton() {
        return this.buttonFire;
    }

    public ButtonSprite getSelectorButton() {
        return this.buttonSelector;
    }

    public Sprite getPropeller() {
        return this.propeller;
    }

    public AnimatedSprite getWindArraw() {
        return this.windArrow;
    }

    public void setOnClickFireButtonListener(ButtonSprite.OnClickListener pOnClickListener) {
        buttonFire.setOnClickListener(pOnClickListener);
    }

    public void setOnClickSelectorButtonListener(ButtonSprite.OnClickListener pOnClickListener) {
        buttonSelector.setOnClickListener(pOnClickListener);
    }

    public void storePosition() {
        this.storeX = this.lastX;
        this.storeY = this.lastY;
    }

    /**
     * Goes through moveAimTo, so the laser and buttons follow as well.
     */
    public void restorePosition() {
        moveAimTo(this.storeX, this.storeY);
    }

    public void reset() {
        // Cleared before prepareRadar, so the forced hide does not show or hide the old canon
        // again.
        this.currentSelectedCanon = null;
        this.prepareRadar();
    }
}
