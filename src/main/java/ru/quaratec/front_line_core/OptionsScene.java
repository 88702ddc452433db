/*
 * Runs an options screen where the player picks a difficulty and toggles sound, music and wind.
 * The constructor builds the sprites, then lays out the text around a vertical divider. `open()`
 * reloads the stored options into the fields and redraws every control. Taps in `onAreaTouched`
 * flip those same fields; sound and music take effect at once. `saveAndClose()` hands the fields
 * to the sound player and weather provider, stores them through `DatabaseProvider`, and notifies
 * the close listener. `initSprites` must run before `initText`, because the text layout reads the
 * divider, selector and switch sprites.
 */
package ru.quaratec.front_line_core;

import android.content.res.Resources;

import org.andengine.entity.scene.IOnAreaTouchListener;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;

import ru.quaratec.extensions.CaptionedButtonSprite;
import ru.quaratec.front_line_core.singletons.BaseSoundPlayer;
import ru.quaratec.front_line_core.singletons.DatabaseProvider;
import ru.quaratec.front_line_core.singletons.ResourceProvider;
import ru.quaratec.front_line_core.singletons.SceneManager;
import ru.quaratec.front_line_core.singletons.WeatherProvider;
import ru.quaratec.front_line_core.tanks.TankType;

/**
 * The scene is its own area-touch listener, so every registered area except the OK button is
 * handled in `onAreaTouched`.
 */
public class OptionsScene extends Scene implements IOnAreaTouchListener {

    /**
     * Gap between one difficulty's description and the next difficulty's title.
     */
    protected static final float OPTIONS_SPLITTER = 30f;

    protected static final float OPTIONS_BORDER_Y = 50f;

    protected static final float OPTIONS_BORDER_X = 30f;

    /**
     * Offset from the divider to the difficulty titles; it leaves room for the tank selector,
     * which sits at divider + `OPTIONS_BORDER_X`.
     */
    protected static final float OPTIONS_BORDER_X_TEXT = 140f;

    protected static final float OPTIONS_DESCRIPTION_SPLITTER = 5f;

    protected static final float OPTIONS_RUBRIC_SPLITTER = 50f;

    /**
     * Divider length as a fraction of camera height; it is applied as width because the sprite is
     * turned 90 degrees afterwards.
     */
    protected static final float DELIMITER_HEIGHT_SCALE = 0.8f;

    protected static final float DELIMITER_BORDER_X = 180f;

    /**
     * Sound and music frames share index 0 for on and 1 for off; the wind switch adds frame 2 for
     * the locked state.
     */
    protected static final int SOUND_ON_TILE = 0;

    protected static final int MUSIC_ON_TILE = 0;

    protected static final int SOUND_OFF_TILE = 1;

    protected static final int MUSIC_OFF_TILE = 1;

    protected static final int WIND_ON_TILE = 0;

    protected static final int WIND_OFF_TILE = 1;

    protected static final int WIND_DISABLED_TILE = 2;

    /**
     * These defaults hold only until `open()` loads the saved values.
     */
    protected boolean isSoundEnabled = true;

    protected boolean isMusicEnabled = true;

    protected boolean isWindEnabled = true;

    /**
     * False while HARD is selected: wind taps are then ignored and `saveAndClose` stores wind as
     * on, whatever `isWindEnabled` holds.
     */
    protected boolean isWindSwitchEnabled = true;

    protected GameDifficulty gameDifficulty = GameDifficulty.NORMAL;

    protected CaptionedButtonSprite buttonOk;

    protected Sprite delimiterLine;

    protected AnimatedSprite soundSwitch;

    protected AnimatedSprite musicSwitch;

    protected AnimatedSprite windSwitch;

    protected Sprite tankSelector;

    protected Text easyText;

    protected Text normalText;

    protected Text hardText;

    protected Text easyDescription;

    protected Text normalDescription;

    protected Text hardDescription;

    protected Text difficultyText;

    protected Text windText;

    protected Text soundText;

    protected IOnSceneClose onCloseListener;

    /**
     * The background is disabled, so the scene draws no background of its own.
     */
    public OptionsScene() {
        super();
        setOnAreaTouchListener(this);
        setBackgroundEnabled(false);

        // Order matters: `initText` positions everything relative to the sprites created here.
        initSprites();
        initText();
    }

    protected void initText() {
        Resources res = SceneManager.getInstance().getContext().getResources();

        easyText = ResourceProvider.getInstance().getArmyTextField(0, 0, res.getString(
                R.string.option_easy), HorizontalAlign.RIGHT);
        normalText = ResourceProvider.getInstance().getArmyTextField(0, 0, res.getString(
                R.string.option_normal), HorizontalAlign.RIGHT);
        hardText = ResourceProvider.getInstance().getArmyTextField(0, 0, res.getString(
                R.string.option_hard), HorizontalAlign.RIGHT);

        easyDescription = ResourceProvider.getInstance().getSmallTextField(0, 0, " ",
                HorizontalAlign.LEFT);
        normalDescription = ResourceProvider.getInstance().getSmallTextField(0, 0, " ",
                HorizontalAlign.LEFT);
        hardDescription = ResourceProvider.getInstance().getSmallTextField(0, 0, " ",
                HorizontalAlign.LEFT);

        soundText = ResourceProvider.getInstance().getArmyTextField(0, 0, res.getString(
                R.string.option_sound), HorizontalAlign.RIGHT);
        windText = ResourceProvider.getInstance().getArmyTextField(0, 0, res.getString(
                R.string.option_wind), HorizontalAlign.RIGHT);

        difficultyText = ResourceProvider.getInstance().getArmyTextField(0, 0, res.getString(
                R.string.option_difficulty), HorizontalAlign.RIGHT);

        // Wrap width for the descriptions is what is left right of the titles, minus the
        // selector's rotated width. With a camera width of 800 and a selector height of 60 it is
        // 800 - 180 - 140 - 60 = 420.
        float width = SceneManager.getInstance().getCameraWidth()
                - delimiterLine.getX() - OPTIONS_BORDER_X_TEXT - tankSelector.getHeight();

        easyDescription.setTextOptions(new TextOptions(AutoWrap.WORDS, width, HorizontalAlign.LEFT,
                0));
        normalDescription.setTextOptions(new TextOptions(AutoWrap.WORDS, width,
                HorizontalAlign.LEFT, 0));
        hardDescription.setTextOptions(new TextOptions(AutoWrap.WORDS, width, HorizontalAlign.LEFT,
                0));

        // The real text is set after the wrap options, so the heights read below already include
        // wrapped lines.
        easyDescription.setText(res.getString(R.string.option_easy_description));
        normalDescription.setText(res.getString(R.string.option_normal_description));
        hardDescription.setText(res.getString(R.string.option_hard_description));

        // Left-side labels are right-aligned to the divider: x = divider x - 30 - label width puts
        // every right edge 30 px left of it.
        difficultyText.setPosition(delimiterLine.getX() - OPTIONS_BORDER_X - difficultyText
                .getWidth(), delimiterLine.getY());

        // Difficulty rows stack downward: title, 5 px, description, 30 px, then the next title,
        // each taking the previous row's real height.
        easyText.setPosition(delimiterLine.getX() + OPTIONS_BORDER_X_TEXT, delimiterLine.getY());
        easyDescription.setPosition(easyText.getX(),
                easyText.getY() + easyText.getHeight() + OPTIONS_DESCRIPTION_SPLITTER);

        normalText.setPosition(easyText.getX(), easyDescription.getY() + easyDescription
                .getHeight() + OPTIONS_SPLITTER);
        normalDescription.setPosition(normalText.getX(),
                normalText.getY() + normalText.getHeight() + OPTIONS_DESCRIPTION_SPLITTER);

        hardText.setPosition(easyText.getX(), normalDescription.getY() + normalDescription
                .getHeight() + OPTIONS_SPLITTER);
        hardDescription.setPosition(hardText.getX(),
                hardText.getY() + hardText.getHeight() + OPTIONS_DESCRIPTION_SPLITTER);

        // The sound heading starts 50 px below the hard description.
        soundText.setPosition(delimiterLine.getX() - OPTIONS_BORDER_X - soundText.getWidth(),
                hardDescription.getY() + hardDescription.getHeight() + OPTIONS_RUBRIC_SPLITTER);

        // The switch is centred vertically on its label: y = label y + (label height - switch
        // height) / 2.
        soundSwitch.setPosition(delimiterLine.getX() + OPTIONS_BORDER_X,
                soundText.getY() + (soundText.getHeight() - soundSwitch.getHeight()) / 2);
        // The music switch shares the sound row and label, 15 px to the right of the sound switch.
        musicSwitch.setPosition(soundSwitch.getX() + soundSwitch.getWidth() + 15,
                soundSwitch.getY());

        windText.setPosition(delimiterLine.getX() - OPTIONS_BORDER_X - windText.getWidth(),
                soundSwitch.getY() + soundSwitch.getHeight() + OPTIONS_RUBRIC_SPLITTER);

        windSwitch.setPosition(delimiterLine.getX() + OPTIONS_BORDER_X,
                windText.getY() + (windText.getHeight() - windSwitch.getHeight()) / 2);

        // The selector can only be placed once the difficulty titles have positions.
        setSelectorPosition();

        attachChild(easyText);
        attachChild(normalText);
        attachChild(hardText);
        attachChild(soundText);
        attachChild(windText);
        attachChild(difficultyText);

        attachChild(easyDescription);
        attachChild(normalDescription);
        attachChild(hardDescription);

        // Title and description are both registered, so a tap on either selects that difficulty.
        registerTouchArea(easyText);
        registerTouchArea(easyDescription);
        registerTouchArea(normalText);
        registerTouchArea(normalDescription);
        registerTouchArea(hardText);
        registerTouchArea(hardDescription);
    }

    protected void initSprites() {
        Resources res = SceneManager.getInstance().getContext().getResources();

        delimiterLine = ResourceProvider.getInstance().getFronLineSprite();
        // Width is set to 0.8 of camera height and y is centred on that length before the turn.
        // With a camera height of 480 the width is 384 and y is (480 - 384) / 2 = 48. Turning
        // about the left middle point keeps x at 180.
        delimiterLine.setWidth(SceneManager.getInstance().getCameraHeight() *
                DELIMITER_HEIGHT_SCALE);
        delimiterLine.setPosition(DELIMITER_BORDER_X, (SceneManager.getInstance().getCameraHeight()
                - delimiterLine.getWidth()) / 2);
        delimiterLine.setRotationCenter(0, delimiterLine.getHeight() / 2);
        delimiterLine.setRotation(90);

        // Created with y at camera height - 25, then shrunk to 60% width and raised by its own
        // height, so its bottom edge ends 25 px above the screen bottom.
        buttonOk = ResourceProvider
                .getInstance()
                .getCaptionedButton(
                        OPTIONS_BORDER_X,
                        SceneManager.getInstance().getCameraHeight()
                                - 25f, res.getString(R.string.button_save),
                        HorizontalAlign.CENTER);
        // small buttons
        buttonOk.getCaption().setColor(Color.BLACK);
        buttonOk.setWidth(buttonOk.getWidth() * 0.6f);
        buttonOk.setPosition(buttonOk.getX(), buttonOk.getY() - buttonOk.getHeight());

        // A click plays the click sound, then runs the same save path as any other close.
        buttonOk.setOnClickListener(new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,
                                float pTouchAreaLocalY) {
                BaseSoundPlayer.getInstance().playClick();
                saveAndClose();
            }
        });

        soundSwitch = ResourceProvider.getInstance().getOptionSoundSwitch();
        musicSwitch = ResourceProvider.getInstance().getOptionMusicSwitch();
        windSwitch = ResourceProvider.getInstance().getOptionWindSwitch();

        // The tank sprite marks the chosen difficulty. After the 90-degree turn its on-screen
        // width is its height, which is why the layout uses `getHeight()` horizontally.
        tankSelector = ResourceProvider.getInstance().getTankCombinedSprite(TankType.PANTER);
        tankSelector.setRotation(90);

        registerTouchArea(buttonOk);

        registerTouchArea(soundSwitch);
        registerTouchArea(musicSwitch);
        registerTouchArea(windSwitch);

        attachChild(tankSelector);
        attachChild(soundSwitch);
        attachChild(musicSwitch);
        attachChild(windSwitch);
        attachChild(buttonOk);
        attachChild(delimiterLine);
    }

    /**
     * `back()` runs first. The stored values come from the fields, not from the sprites.
     */
    public void saveAndClose() {
        back();
        // sound
        BaseSoundPlayer.getInstance().setSoundEnabled(isSoundEnabled);
        // music
        BaseSoundPlayer.getInstance().setMusicEnabled(isMusicEnabled);
        // wind
        boolean windEnabled = isWindEnabled;
        // When HARD locks the switch, wind is forced on in both the weather provider and the saved
        // options. `isWindEnabled` itself is left alone, so picking an easier level again in this
        // session restores it.
        if (isWindSwitchEnabled) {
            WeatherProvider.getInstance().setWindEnabled(isWindEnabled);
        } else {
            windEnabled = true;
            WeatherProvider.getInstance().setWindEnabled(true);
        }

        DatabaseProvider.getInstance().saveOptions(gameDifficulty, isSoundEnabled, isMusicEnabled,
                windEnabled);

        // The listener is optional; with none set, only saving happens.
        if (onCloseListener != null)
            onCloseListener.onClose(this);
    }

    /**
     * Stored values overwrite the fields, so taps from an earlier visit that were never saved are
     * lost. Defaults are true for each switch and NORMAL for difficulty.
     */
    public void open() {
        isSoundEnabled = DatabaseProvider.getInstance().getOptionIsSoundEnabled(true);
        isMusicEnabled = DatabaseProvider.getInstance().getOptionIsMusicEnabled(true);
        isWindEnabled = DatabaseProvider.getInstance().getOptionIsWindEnabled(true);
        gameDifficulty = DatabaseProvider.getInstance().getOptionDifficulty(GameDifficulty.NORMAL);
        // HARD locks the wind switch, as a tap on it does.
        isWindSwitchEnabled = gameDifficulty != GameDifficulty.HARD;

        setSelectorPosition();

        // The update calls apply sound and music at once; music that is on restarts the title
        // music.
        updateMusicSwitch();
        updateSoundSwitch();
        updateWindSwitch();
    }

    protected void setSelectorPosition() {
        tankSelector.setVisible(true);

        // The sprite turns about its centre, so its visual left edge is x - (height - width) / 2.
        // Adding `offsetX` puts that edge at divider + 30: a 40x60 sprite gets 10. Centring y on
        // the unturned box still centres the turned one, because the centre does not move.
        float offsetX = (tankSelector.getHeight() - tankSelector.getWidth()) / 2;

        switch (gameDifficulty) {
            case EASY:
                tankSelector.setPosition(delimiterLine.getX() + OPTIONS_BORDER_X + offsetX,
                        easyText.getY() + (easyText.getHeight() - tankSelector.getHeight()) / 2);
                break;
            case NORMAL:
                tankSelector.setPosition(delimiterLine.getX() + OPTIONS_BORDER_X + offsetX,
                        normalText.getY() + (normalText.getHeight() - tankSelector.getHeight()) / 2);
                break;
            case HARD:
                tankSelector.setPosition(delimiterLine.getX() + OPTIONS_BORDER_X + offsetX,
                        hardText.getY() + (hardText.getHeight() - tankSelector.getHeight()) / 2);
                break;
            // Any other difficulty hides the selector.
            default:
                tankSelector.setVisible(false);
        }
    }

    public void setOnCloseListener(IOnSceneClose pListener) {
        onCloseListener = pListener;
    }

    /**
     * The player's flag is set here, not only on save; switching off also stops sounds that are
     * already playing.
     */
    protected void updateSoundSwitch() {
        if (isSoundEnabled) {
            soundSwitch.setCurrentTileIndex(SOUND_ON_TILE);
        } else {
            soundSwitch.setCurrentTileIndex(SOUND_OFF_TILE);
            BaseSoundPlayer.getInstance().stopAllSounds();
        }

        BaseSoundPlayer.getInstance().setSoundEnabled(isSoundEnabled);
    }

    /**
     * The flag is set before play or stop, so the player already knows the new state.
     */
    protected void updateMusicSwitch() {
        BaseSoundPlayer.getInstance().setMusicEnabled(isMusicEnabled);

        if (isMusicEnabled) {
            musicSwitch.setCurrentTileIndex(MUSIC_ON_TILE);
            BaseSoundPlayer.getInstance().playTitleMusic();
        } else {
            musicSwitch.setCurrentTileIndex(MUSIC_OFF_TILE);
            BaseSoundPlayer.getInstance().stopBackgroundMusic();
        }
    }

    /**
     * There are three visual states: locked overrides on and off.
     */
    protected void updateWindSwitch() {
        if (isWindSwitchEnabled) {
            if (isWindEnabled) {
                windSwitch.setCurrentTileIndex(WIND_ON_TILE);
            } else {
                windSwitch.setCurrentTileIndex(WIND_OFF_TILE);
            }
        } else {
            windSwitch.setCurrentTileIndex(WIND_DISABLED_TILE);
        }
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, ITouchArea pTouchArea,
                                 float pTouchAreaLocalX, float pTouchAreaLocalY) {
        // Only the finger lift acts; down and move events fall through to false.
        if (pSceneTouchEvent.isActionUp()) {
            if (pTouchArea == soundSwitch) {
                BaseSoundPlayer.getInstance().playClick();
                isSoundEnabled = !isSoundEnabled;
                updateSoundSwitch();
                return true;
            }
            if (pTouchArea == musicSwitch) {
                BaseSoundPlayer.getInstance().playClick();
                isMusicEnabled = !isMusicEnabled;
                updateMusicSwitch();
                return true;
            }
            if (pTouchArea == windSwitch) {
                if (isWindSwitchEnabled) {
                    BaseSoundPlayer.getInstance().playClick();
                    isWindEnabled = !isWindEnabled;
                    updateWindSwitch();
                }
                // A locked switch still consumes the tap, but plays no click and changes nothing.
                return true;
            }
            // EASY and NORMAL unlock the wind switch and HARD locks it. `updateWindSwitch` redraws
            // it with the remembered wind value or the locked frame.
            if (pTouchArea == easyText || pTouchArea == easyDescription) {
                BaseSoundPlayer.getInstance().playClick();
                gameDifficulty = GameDifficulty.EASY;
                setSelectorPosition();
                isWindSwitchEnabled = true;
                updateWindSwitch();
                return true;
            }
            if (pTouchArea == normalText || pTouchArea == normalDescription) {
                BaseSoundPlayer.getInstance().playClick();
                gameDifficulty = GameDifficulty.NORMAL;
                setSelectorPosition();
                isWindSwitchEnabled = true;
                updateWindSwitch();
                return true;
            }
            if (pTouchArea == hardText || pTouchArea == hardDescription) {
                BaseSoundPlayer.getInstance().playClick();
                gameDifficulty = GameDifficulty.HARD;
                setSelectorPosition();
                isWindSwitchEnabled = false;
                updateWindSwitch();
                return true;
            }
        }
        // Unhandled events return false, so they are not consumed here.
        return false;
    }

}
