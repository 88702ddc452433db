/*
 * Shows a paged tutorial, with the pages laid side by side inside one placeholder sprite and slid
 * into view by the arrow buttons. Construction runs init, which builds and positions the back,
 * next and previous buttons, attaches them after the placeholder and registers them as touch
 * areas. It then builds the pages and sets which arrows are visible. currentPage and
 * isAnimationPlaying are shared by nextPage, previousPage and checkButtons, so only one slide runs
 * at a time and an arrow is hidden when it would go past an end. The back button hands this scene
 * to the registered close listener.
 */
package ru.quaratec.front_line_core;

import android.content.res.Resources;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.scene.IOnAreaTouchListener;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;

import ru.quaratec.extensions.CaptionedButtonSprite;
import ru.quaratec.front_line_core.singletons.BaseSoundPlayer;
import ru.quaratec.front_line_core.singletons.ResourceProvider;
import ru.quaratec.front_line_core.singletons.SceneManager;

public class HowToPlayScene extends Scene implements IOnAreaTouchListener {   
    private static final float BUTTON_BORDER = 10;
    private static final float BUTTON_EXIT_WIDTH = 150;
    private static final float BUTTON_NEXT_PREVIOUS_WIDTH = 60;
    private static final String BUTTON_NEXT_CAPTION = ">";
    private static final String BUTTON_PREVIOUS_CAPTION = "<";
    
    /**
     * Pages are numbered 1 to MAX_PAGES, and each number is passed to ResourceProvider to fetch
     * that page's sprite and text.
     */
    private static final int MAX_PAGES = 7;
    /**
     * The sprite of this page is cast to AnimatedSprite, so the provider must return one for this
     * index.
     */
    private static final int ANIMATED_PAGE_NUMBER = 4;
    private static final float TEXT_BORDER = 100;
    private static final float TEXT_SHIFT_Y = 150;
    /**
     * Added to the vertically centred position, so sprites sit 100 higher in y and the texts sit
     * TEXT_SHIFT_Y lower.
     */
    private static final float SPRITES_SHIFT_Y = -100;
    private static final float PAGE_SLIDE_TIME = 0.3f;
    
    
    protected CaptionedButtonSprite buttonExit;
    protected CaptionedButtonSprite buttonNext;
    protected CaptionedButtonSprite buttonPrevious;
    /**
     * Parent of every page; its x becomes -(cameraWidth*(currentPage-1)) when a slide ends.
     */
    protected Sprite placeHolder;
    protected IOnSceneClose onCloseListener;
    
    /**
     * One-based index of the visible page, kept between 1 and MAX_PAGES by the guards in nextPage
     * and previousPage.
     */
    protected int currentPage = 1; 
    /**
     * Set when a slide starts and cleared only by the modifier's finish callback, so clicks during
     * a slide are ignored.
     */
    protected boolean isAnimationPlaying = false;
    
    public HowToPlayScene() {
        super();
        this.setOnAreaTouchListener(this);
        // The scene draws no background of its own.
        this.setBackgroundEnabled(false);
        init();
    }
    
    protected void init() {
        final Resources res = SceneManager.getInstance().getContext().getResources();
        this.buttonExit = ResourceProvider.getInstance().getCaptionedButton(0, 0, res.getString(R.string.menu_back),HorizontalAlign.CENTER);
        this.buttonExit.setWidth(BUTTON_EXIT_WIDTH);
        this.buttonNext = ResourceProvider.getInstance().getCaptionedButton(0, 0, BUTTON_NEXT_CAPTION,HorizontalAlign.CENTER);
        this.buttonPrevious = ResourceProvider.getInstance().getCaptionedButton(0, 0, BUTTON_PREVIOUS_CAPTION,HorizontalAlign.CENTER);
        this.buttonExit.getCaption().setColor(Color.BLACK);
        this.buttonNext.getCaption().setColor(Color.BLACK);
        this.buttonPrevious.getCaption().setColor(Color.BLACK);
        this.buttonNext.setWidth(BUTTON_NEXT_PREVIOUS_WIDTH);
        this.buttonPrevious.setWidth(BUTTON_NEXT_PREVIOUS_WIDTH);
        
        this.buttonPrevious.setPosition(BUTTON_BORDER, BUTTON_BORDER);
        // Width is set first, so getWidth returns 60; with a camera width of 800 the button sits
        // at x = 800 - 10 - 60 = 730.
        this.buttonNext.setPosition(SceneManager.getInstance().getCameraWidth() - BUTTON_BORDER - this.buttonNext.getWidth(), BUTTON_BORDER);
        this.buttonExit.setPosition(BUTTON_BORDER, SceneManager.getInstance().getCameraHeight() - BUTTON_BORDER - this.buttonExit.getHeight());
        
        this.buttonExit.setOnClickListener(new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                BaseSoundPlayer.getInstance().playClick();
                // The listener is optional; without one this button only plays the click.
                if (HowToPlayScene.this.onCloseListener != null)
                    HowToPlayScene.this.onCloseListener.onClose(HowToPlayScene.this);
            }
        });
        
        this.buttonNext.setOnClickListener(new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                BaseSoundPlayer.getInstance().playClick();
                HowToPlayScene.this.nextPage();
            }
        });
        
        this.buttonPrevious.setOnClickListener(new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                BaseSoundPlayer.getInstance().playClick();
                HowToPlayScene.this.previousPage();
            }
        });
        
        placeHolder = ResourceProvider.getInstance().getIconPlaceHolder();
        // Attached before the buttons, so the pages are drawn beneath them.
        this.attachChild(placeHolder);
        this.attachChild(this.buttonExit);
        this.attachChild(this.buttonNext);
        this.attachChild(this.buttonPrevious);

        // Only the three buttons are touch areas; the pages take no touches.
        this.registerTouchArea(this.buttonExit);
        this.registerTouchArea(this.buttonNext);
        this.registerTouchArea(this.buttonPrevious);

        // Pages must exist and currentPage must be set before checkButtons hides the previous
        // arrow on page 1.
        initPages();
        checkButtons();
    }
    
    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        // Returns false for every area, so touches are not reported as handled here.
        return false;
    }
    
    public void setOnCloseListener(IOnSceneClose pListener) {
        this.onCloseListener = pListener;
    }
    
    protected void nextPage() {
        // Ignored on the last page or while a slide is still running.
        if (currentPage < MAX_PAGES && !isAnimationPlaying) {
            this.isAnimationPlaying = true;
            // Slides one camera width left; with width 800 on page 2, x moves from -800 to -1600,
            // bringing page 3 into view.
            MoveModifier pMove = new MoveModifier(
                    PAGE_SLIDE_TIME, 
                    -(SceneManager.getInstance().getCameraWidth()*(currentPage-1)), 
                    -(SceneManager.getInstance().getCameraWidth()*currentPage),
                    0, 
                    0,
                    new IEntityModifier.IEntityModifierListener() {
                        @Override
                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
                        
                        @Override
                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                            isAnimationPlaying = false;
                        }
                    });
            placeHolder.registerEntityModifier(pMove);
            // The page index changes at once, not when the slide finishes, so checkButtons already
            // sees the target page.
            currentPage++;
            checkButtons();
        }
    }
   
    protected void previousPage() {
        if (currentPage > 1 && !isAnimationPlaying) {
            this.isAnimationPlaying = true;
            // Mirror of nextPage; with width 800 on page 3, x moves from -1600 back to -800,
            // showing page 2.
            MoveModifier pMove = new MoveModifier(
                    PAGE_SLIDE_TIME, 
                    -(SceneManager.getInstance().getCameraWidth()*(currentPage-1)), 
                    -(SceneManager.getInstance().getCameraWidth()*(currentPage-2)),
                    0, 
                    0,
                    new IEntityModifier.IEntityModifierListener() {
                        @Override
                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
                        
                        @Override
                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                            isAnimationPlaying = false;
                        }
                    });
            placeHolder.registerEntityModifier(pMove);
            currentPage--;
            checkButtons();
        }
    }
    
    /**
     * Hides next on the last page and previous on the first, so the arrows never offer a move the
     * guards would refuse.
     */
    protected void checkButtons() {
        if (currentPage >= MAX_PAGES)
            this.buttonNext.setVisible(false);
        else
            this.buttonNext.setVisible(true);
        if (currentPage <= 1)
            this.buttonPrevious.setVisible(false);
        else
            this.buttonPrevious.setVisible(true);            
    }
    
    protected void initPages() {
        for (int i = 1; i<= MAX_PAGES; i++) {
            Sprite pSprite = ResourceProvider.getInstance().getHowToSprite(i);
            this.placeHolder.attachChild(pSprite);
            // Each page is centred in its own camera-width slot; with width 800, a 400-wide sprite
            // on page 3 sits at x = 200 + 1600 = 1800, or on screen at 200 once the placeholder is
            // at -1600.
            float pX = (SceneManager.getInstance().getCameraWidth() - pSprite.getWidth())/2 + SceneManager.getInstance().getCameraWidth()*(i-1);
            float pY = (SceneManager.getInstance().getCameraHeight() - pSprite.getHeight())/2 + SPRITES_SHIFT_Y;
            pSprite.setPosition(pX, pY);
            // Culling lets pages lying outside the camera skip drawing.
            pSprite.setCullingEnabled(true);
            if (i == ANIMATED_PAGE_NUMBER) {
                //FIXME magic static animation
                AnimatedSprite animated = (AnimatedSprite)pSprite;
                // Frames 0 to 3 show for 100 ms each and frame 4 is held for 1000 ms.
                long pFrameDurations[] = {100, 100, 100, 100, 1000};
                int pFrameIndices[] = { 0, 1, 2, 3, 4 };
                animated.animate(pFrameDurations, pFrameIndices);
            }

            // Text wraps to the camera width minus TEXT_BORDER on both sides.
            Text pText = ResourceProvider.getInstance().getHowToText(i, SceneManager.getInstance().getCameraWidth() - 2*TEXT_BORDER);
            pX = (SceneManager.getInstance().getCameraWidth() - pText.getWidth())/2 + SceneManager.getInstance().getCameraWidth()*(i-1);
            pY = (SceneManager.getInstance().getCameraHeight() - pText.getHeight())/2 + TEXT_SHIFT_Y;
            pText.setPosition(pX, pY);
            // Attached after the page's sprite, so it is drawn on top of it.
            this.placeHolder.attachChild(pText);
        }
    }
}
