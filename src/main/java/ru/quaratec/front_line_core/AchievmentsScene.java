/*
 * Shows the achievement medals in a three-column grid and, when a medal is tapped, zooms it to the
 * screen centre with its name and description. Each medal is drawn as its earned sprite or as its
 * shadow. init must be called after construction to build the hidden full-screen placeholder, the
 * medals, the back button and the two text fields. onAreaTouched then switches between the grid
 * state and the zoomed state. selectedMedal, startX and startY carry the zoomed medal from the
 * zoom-in branch to the zoom-out branch, and isAnimationPlaying swallows taps while either
 * animation runs.
 */
package ru.quaratec.front_line_core;

import android.content.res.Resources;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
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
import ru.quaratec.front_line_core.singletons.AchievmentsProvider;
import ru.quaratec.front_line_core.singletons.AchievmentsType;
import ru.quaratec.front_line_core.singletons.BaseSoundPlayer;
import ru.quaratec.front_line_core.singletons.ResourceProvider;
import ru.quaratec.front_line_core.singletons.SceneManager;

public class AchievmentsScene extends Scene implements IOnAreaTouchListener{

    /**
     * Width of the back button and its margin from the left and bottom edges of the camera.
     */
    private static final float BUTTON_EXIT_WIDTH = 150f;
    private static final float BUTTON_BORDER = 10f;

    private static final float ROWS_SPLITTER = 30f;
    private static final float ICONS_SPLITTER = 30f;
    private static final float ICONS_START_X = -5f;
    private static final float ICONS_START_Y = 0f;

    /**
     * A medal's index divided by this gives its row and the remainder its column, so index 4 lands
     * in row 1, column 1.
     */
    private static final int ICONS_MAX_IN_ROW = 3;
    private static final float SCALE_DURATION = .3f;
    private static final float MEDAL_SCALE = .55f;
    private static final float ZOMMED_MEDAL_SHIFT_Y = -30f;

    protected IOnSceneClose onCloseListener;
    protected CaptionedButtonSprite exitButton;
    protected Sprite placeHolder;

    /**
     * Set when a zoom starts and cleared only in the modifier's finish callback, so a tap in
     * mid-animation cannot start a second modifier on the same medal.
     */
    protected boolean isAnimationPlaying = false;

    protected Sprite selectedMedal;
    protected Text medalName, medalDescription;

    /**
     * Grid position of selectedMedal, saved at zoom-in so zoom-out can move the medal back to its
     * slot.
     */
    protected float startX, startY;

    public AchievmentsScene(){
        super();
        // The scene is its own area touch listener, so taps on the medals, the placeholder and the
        // button all reach onAreaTouched.
        this.setOnAreaTouchListener(this);
        this.setBackgroundEnabled(false);
    }

    public void init(){
        // The placeholder is attached before the medals and kept hidden until a medal is zoomed,
        // when it grows to cover the whole camera.
        this.placeHolder = ResourceProvider.getInstance().getIconPlaceHolder();
        this.attachChild(placeHolder);
        this.registerTouchArea(placeHolder);
        this.placeHolder.setVisible(false);
        this.placeHolder.setIgnoreUpdate(true);
        // The loop index is the grid slot, so the declaration order of AchievmentsType fixes the
        // layout.
        for(int i = 0; i < AchievmentsType.values().length; i++)   this.addMedal(AchievmentsType.values()[i], i);

        Resources res = SceneManager.getInstance().getContext().getResources();
        this.exitButton = ResourceProvider.getInstance().getCaptionedButton(0f, 0f,
                res.getString(R.string.menu_back), HorizontalAlign.CENTER);
        this.exitButton.getCaption().setColor(Color.BLACK);
        this.exitButton.setWidth(BUTTON_EXIT_WIDTH);

        // Puts the button in the bottom-left corner, BUTTON_BORDER away from both edges.
        this.exitButton.setPosition(BUTTON_BORDER, SceneManager.getInstance().getCameraHeight() - exitButton.getHeight() - BUTTON_BORDER);

        this.exitButton.setOnClickListener(new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                BaseSoundPlayer.getInstance().playClick();
                // The listener is optional; without one a click only plays the sound.
                if(onCloseListener != null)   onCloseListener.onClose(AchievmentsScene.this);
            }
        });
        this.attachChild(this.exitButton);
        this.registerTouchArea(this.exitButton);

        // The name and description start hidden and at the top z index so that, once shown, they
        // draw above the zoomed medal and the placeholder.
        this.medalName = ResourceProvider.getInstance().getStrokeTextField(0f, 0f, " ", HorizontalAlign.CENTER);
        this.medalName.setVisible(false);
        this.medalName.setZIndex(SceneManager.TOP_Z_INDEX);
        this.attachChild(this.medalName);

        this.medalDescription = ResourceProvider.getInstance().getSmallStrokeTextField(0f, 0f, " ", HorizontalAlign.CENTER);
        this.medalDescription.setVisible(false);
        this.medalDescription.setZIndex(SceneManager.TOP_Z_INDEX);
        this.attachChild(this.medalDescription);
    }

    protected void addMedal(AchievmentsType pType, int pPosition){
        Sprite pMedal;
        // Earned achievements show their sprite and unearned ones a shadow, as reported by
        // AchievmentsProvider at init time.
        if(AchievmentsProvider.getInstance().getAchievmentState(pType)) pMedal = ResourceProvider.getInstance().getAchievmentSprite(pType);
        else  pMedal = ResourceProvider.getInstance().getAchievmentMedalShadow(pType);
        pMedal.setScale(MEDAL_SCALE);

        int rowNumber = pPosition / ICONS_MAX_IN_ROW;
        int columnNumber = pPosition % ICONS_MAX_IN_ROW;

        // Column offsets use the scaled width. For example, column 2 with a scaled width w gives
        // -5 + 2 * (30 + w).
        float pX = ICONS_START_X + columnNumber * (ICONS_SPLITTER + pMedal.getWidthScaled());
        // vertically centre a 1024 px high page within the camera
        float pagePositionY = (SceneManager.getInstance().getCameraHeight() - SceneManager.DEFAULT_SCREEN_HEIGHT) / 2;
        float pY = ICONS_START_Y + pagePositionY + rowNumber * (ROWS_SPLITTER + pMedal.getHeightScaled());
        pMedal.setPosition(pX, pY);

        // The type is stored on the sprite so onAreaTouched can fetch the matching name and
        // description texts.
        pMedal.setUserData(pType);
        this.attachChild(pMedal);
        this.registerTouchArea(pMedal);
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        // Returning true marks the tap as handled even though it is ignored during an animation.
        if(this.isAnimationPlaying == true)   return true;
        // While a medal is zoomed, a tap anywhere sends it back, also one on a medal below the
        // placeholder.
        if(pTouchArea == this.placeHolder || this.placeHolder.isVisible()){
            this.isAnimationPlaying = true;
            // The placeholder shrinks to 1x1 while hidden and only spans the camera in the zoomed
            // state.
            this.placeHolder.setWidth(1.f);
            this.placeHolder.setHeight(1.f);
            this.placeHolder.setVisible(false);
            this.placeHolder.setIgnoreUpdate(true);

            // The reverse of the zoom-in: scale from 1 back to MEDAL_SCALE while moving to the
            // saved grid position.
            ScaleModifier pScale = new ScaleModifier(SCALE_DURATION, 1f, MEDAL_SCALE);
            MoveModifier pMove = new MoveModifier(SCALE_DURATION, this.selectedMedal.getX(), this.startX, this.selectedMedal.getY(), this.startY);
            this.selectedMedal.registerEntityModifier(new ParallelEntityModifier(new IEntityModifier.IEntityModifierListener(){

                @Override
                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) { }

                @Override
                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                    medalName.setVisible(false);
                    medalDescription.setVisible(false);
                    // z is lowered only after the move finishes, so the medal stays above its
                    // neighbours while it travels back.
                    selectedMedal.setZIndex(1);
                    AchievmentsScene.this.sortChildren();
                    isAnimationPlaying = false;
                }
            }, pScale, pMove));
        }
        else{
            // Reached when nothing is zoomed and the placeholder was not hit, so the tapped area
            // is treated as a medal sprite.
            this.isAnimationPlaying = true;
            this.placeHolder.setIgnoreUpdate(false);
            this.placeHolder.setWidth(SceneManager.getInstance().getCameraWidth());
            this.placeHolder.setHeight(SceneManager.getInstance().getCameraHeight());
            this.placeHolder.setVisible(true);
            Sprite pMedal = ((Sprite) pTouchArea);
            // Raising z and re-sorting draws the medal above the now-visible placeholder.
            pMedal.setZIndex(SceneManager.TOP_Z_INDEX);
            this.sortChildren();

            this.startX = pMedal.getX();
            this.startY = pMedal.getY();
            this.selectedMedal = ((Sprite) pTouchArea);

            ScaleModifier pScale = new ScaleModifier(SCALE_DURATION, MEDAL_SCALE, 1f);
            // The unscaled size is used because the medal ends at scale 1. It is centred
            // horizontally and lifted 30 px above the vertical centre.
            float pToX = (SceneManager.getInstance().getCameraWidth() - pMedal.getWidth()) / 2;
            float pToY = (SceneManager.getInstance().getCameraHeight() - pMedal.getHeight()) / 2 + ZOMMED_MEDAL_SHIFT_Y;
            this.medalName.setText(ResourceProvider.getInstance().getAchievmentPlainText(((AchievmentsType) pMedal.getUserData())));
            // The name sits just above the medal's final top edge. The description starts one text
            // height below its bottom edge.
            this.medalName.setPosition((SceneManager.getInstance().getCameraWidth() - medalName.getWidth()) / 2, pToY - this.medalName.getHeight());
            this.medalDescription.setText(ResourceProvider.getInstance().getAchievmentDescriptionPlainText(((AchievmentsType) pMedal.getUserData())));
            this.medalDescription.setPosition((SceneManager.getInstance().getCameraWidth() - medalDescription.getWidth()) / 2,
                    pMedal.getHeight() + pToY + this.medalDescription.getHeight());
            MoveModifier pMove = new MoveModifier(SCALE_DURATION, startX, pToX, startY, pToY);
            pMedal.registerEntityModifier(new ParallelEntityModifier(new IEntityModifier.IEntityModifierListener(){

                @Override
                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) { }

                @Override
                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                    // The texts appear only after the zoom completes.
                    medalName.setVisible(true);
                    medalDescription.setVisible(true);
                    isAnimationPlaying = false;
                }
            }, pScale, pMove));
        }
        return true;
    }

    public void setOnCloseListener(IOnSceneClose pListener){   this.onCloseListener = pListener;   }

}
