/*
 * Slides a background and a toggle button in at the top or bottom edge of the camera, lays cannon
 * icons out in rows of five over it, and tracks which cannon the player picked. The constructor
 * must store the cannon list before init, because init hides and so walks the list. show and hide
 * switch visibility, update ignoring and position of both sprites, and cascade to the icons.
 * Cannon button clicks are wrapped to play a sound and record the selection before reaching the
 * outside listener. getSelectedCanon falls back to the first cannon whenever nothing usable is
 * selected.
 */
package ru.quaratec.front_line_core.player.tools;

import java.util.ArrayList;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.ButtonSprite;

import ru.quaratec.front_line_core.DragableObject;
import ru.quaratec.front_line_core.canons.BaseCanon;
import ru.quaratec.front_line_core.shop.ItemsState;
import ru.quaratec.front_line_core.singletons.BaseSoundPlayer;
import ru.quaratec.front_line_core.singletons.ResourceProvider;
import ru.quaratec.front_line_core.singletons.SceneManager;

/**
 * Интерфейс пушки для игрока
 */
public class CanonSelector extends DragableObject {

    private AnimatedSprite background;
    private ButtonSprite buttonSelect;
    private ArrayList<BaseCanon> canons;
    private ButtonSprite.OnClickListener onClickListener;

    private BaseCanon selectedCanon;

    private boolean topSelector = true;
    /**
     * Guards show and hide so that repeated calls do nothing; hide(true) bypasses it.
     */
    private boolean visible = false;
    private static final int ICONS_MAX_PER_ROW = 5;
    private static final float BUTTON_BORDER_X = 30.0f;
    private static final float BUTTON_BORDER_Y = 30.0f;
    private static final float ICONS_BORDER_Y = 45.0f;
    private static final float ICONS_SPLITTER = 15.0f;


    public CanonSelector(ArrayList<BaseCanon> pCanons, boolean pIsTop) {
        this.selectedCanon = null;
        this.topSelector = pIsTop;
        setCanons(pCanons);
        init();
    }

    private void init() {
        background = ResourceProvider.getInstance().getCanonSelectorBackground();
        buttonSelect = ResourceProvider.getInstance().getCanonSelectorButtonSprite();
        // Only the bottom selector's sprites are turned; icons are turned for the top selector
        // instead, in showCanons.
        if (!this.topSelector) {
            background.setRotation(180);
            buttonSelect.setRotation(180);
        }
        // Forced because visible starts false, so a plain hide would skip parking the sprites
        // off-screen.
        hide(true);
        // Lets code that holds only the background sprite get back to this selector.
        background.setUserData(this);
        setDefaultCanon();
    }

    public void hide(boolean pForce) {
        if (visible || pForce) {
            visible = false;
            background.setVisible(false);
            buttonSelect.setVisible(false);
            background.setIgnoreUpdate(true);
            buttonSelect.setIgnoreUpdate(true);
            // Parks the sprites just outside the camera: above the top edge by their own height,
            // or one pixel below the bottom edge.
            if (topSelector) {
                background.setPosition(0, -background.getHeight());
                buttonSelect.setPosition(0, -buttonSelect.getHeight());
            } else {
                background.setPosition(0, SceneManager.getInstance().getCameraHeight() + 1);
                buttonSelect.setPosition(0, SceneManager.getInstance().getCameraHeight() + 1);
            }
            hideIcons();
        }
    }

    public void hide() {
        hide(false);
    }

    private void hideIcons() {
        for (int i = -1; ++i < canons.size(); ) {
            canons.get(i).hide();
        }
    }

    public void show() {
        if (!visible) {
            visible = true;
            background.setVisible(true);
            buttonSelect.setVisible(true);
            background.setIgnoreUpdate(false);
            buttonSelect.setIgnoreUpdate(false);
            if (topSelector) {
                background.setPosition(0, 0);
                buttonSelect.setPosition(BUTTON_BORDER_X, BUTTON_BORDER_Y);
            } else {
                background.setPosition(0, SceneManager.getInstance().getCameraHeight() - background.getHeight());
                // Insets the button by the border constants from the background's bottom-right
                // corner.
                buttonSelect.setPosition(background.getX() + background.getWidth() - buttonSelect.getWidth() - BUTTON_BORDER_X,
                        background.getY() + background.getHeight() - buttonSelect.getHeight() - BUTTON_BORDER_Y);
            }
            showCanons();
        }
    }

    public void showCanons() {
        // Every slot uses the first cannon's icon size, and the five-slot row is centred in the
        // camera width. With width 800 and icon width 100, a row spans (100+15)*5 = 575, leaving
        // 112.5 per side.
        if (canons.size() > 0) {
            float startIconsX;
            float startIconsY;
            float pSign = 1;
            if (topSelector) {
                // The top layout mirrors from the right: 800 - 112.5 - 100 = 587.5, and the
                // negative sign then steps left by 115 per column and upward per row.
                startIconsX = SceneManager.getInstance().getCameraWidth() -
                        (SceneManager.getInstance().getCameraWidth() - (canons.get(0).getIcon().getWidth() + ICONS_SPLITTER) * ICONS_MAX_PER_ROW) / 2 - canons.get(0).getIcon().getWidth();
                startIconsY = background.getY() + background.getHeight() - ICONS_BORDER_Y - canons.get(0).getIcon().getHeight();
                pSign = -1;
            } else {
                // Bottom layout starts at the left margin (112.5 in the example) and steps right
                // and down.
                startIconsX = (SceneManager.getInstance().getCameraWidth() - (canons.get(0).getIcon().getWidth() + ICONS_SPLITTER) * ICONS_MAX_PER_ROW) / 2;
                startIconsY = background.getY() + ICONS_BORDER_Y;
            }
            //Размещаем на экране
            int i = -1;
            int row = -1;
            // i is advanced only inside the inner loop, so after the last icon the break leaves i
            // equal to size and the outer loop ends; a count that is a multiple of five just
            // starts one empty row before exiting.
            while (i < canons.size()) {
                int col = -1;
                row++;
                while (++col < ICONS_MAX_PER_ROW) {
                    i++;
                    if (i >= canons.size()) break; //все элементы отображены
                    float startY = startIconsY + (canons.get(0).getIcon().getHeight() + ICONS_BORDER_Y) * row * pSign;
                    float startX = startIconsX + (canons.get(0).getIcon().getWidth() + ICONS_SPLITTER) * col * pSign;
                    canons.get(i).show();
                    canons.get(i).setIconPosition(startX, startY, topSelector);
                    if (topSelector) {
                        canons.get(i).setIconRotation(180);
                    }
                }
            }
        }
    }

    private void changeSelectedCanon(BaseCanon pNewCanon) {
        selectedCanon = pNewCanon;
    }

    public AnimatedSprite getSelectorBackground() {
        return background;
    }

    public ButtonSprite getSelectorButton() {
        return buttonSelect;
    }

    public void onGrab(float pX, float pY) {
    }

    public void onMove(float pX, float pY) {
    }

    public void onClick(float pX, float pY) {
    }

    public boolean isTopSelector() {
        return topSelector;
    }

    public void setOnClickSelectorButtonListener(ButtonSprite.OnClickListener pOnClickListener) {
        //Передаем события кнопок
        this.onClickListener = pOnClickListener;
        // Only the cannon buttons get the wrapper; the select button receives the raw listener, so
        // it plays no sound and changes no selection.
        for (BaseCanon pCanon : canons) {
            pCanon.setOnClickButtonListener(new ButtonSprite.OnClickListener() {

                @Override
                public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                    BaseSoundPlayer.getInstance().playClick();
                    // Assumes each cannon's button carries its cannon as user data.
                    changeSelectedCanon((BaseCanon) pButtonSprite.getUserData());
                    if (onClickListener != null) {
                        onClickListener.onClick(pButtonSprite, pTouchAreaLocalX, pTouchAreaLocalY);
                    }
                }
            });
        }
        //Передаем событие открыть/закрыть список пушек
        buttonSelect.setOnClickListener(pOnClickListener);
    }

    public BaseCanon getSelectedCanon() {
        // A selection that is no longer ACTIVE is replaced by the first cannon; with an empty list
        // the result may still be null.
        if (selectedCanon == null) {
            setDefaultCanon();
        } else if (selectedCanon.getState() != ItemsState.ACTIVE) {
            setDefaultCanon();
        }
        return selectedCanon;
    }

    public void setDefaultCanon() {
        // An empty list leaves the current selection unchanged.
        if (canons.size() > 0) {
            selectedCanon = canons.get(0);
        }
    }

    public void setCanons(ArrayList<BaseCanon> pCanons) {
        this.canons = pCanons;
    }

    /**
     * The next getSelectedCanon call then reverts to the first cannon.
     */
    public void reset() {
        selectedCanon = null;
    }
}
