/*
 * Builds a white scene holding a centred logo sprite and a centred credits text, both hidden at
 * first. The constructor builds everything, so showLogo and getScene rely on it having run.
 * showLogo plays a timed alpha sequence on the logo, and when its fade-out finishes, a listener
 * hides the logo and calls showCredits. showCredits fades the credits in and out the same way,
 * then asks the parent activity to switch to the menu scene, so the splash ends by itself.
 */
package ru.quaratec.front_line_core;

import javax.microedition.khronos.opengles.GL10;

import android.content.res.Resources;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;

import ru.quaratec.front_line_core.singletons.ResourceProvider;
import ru.quaratec.front_line_core.singletons.SceneManager;

/**
 * Cцена с заставкой перед появлением главного меню
 * 
 */
public class SplashScene {

	/**
	 * Durations are in seconds, as used by the delay and alpha modifiers: the logo sequence runs 3
	 * + 2 + 3 + 2 = 10 seconds and the credits 2 + 3 + 2 = 7.
	 */
	private static final float SHOW_LOGO_DELAY = 3;
	private static final float SHOW_LOGO_TIME = 3;
	/**
	 * Shared by both fade-in and fade-out, for both logo and credits.
	 */
	private static final float FADE_LOGO_TIME = 2;

	/**
	 * Сцена для показа
	 */
	private Scene scene;

	/**
	 * Объект-логотип
	 */
	private Sprite logo;

	/**
	 * Текст со списком авторов
	 */
	private Text credits;

	/**
	 * Основная актвность
	 */
	private Battlefield parentActivity;

	/**
	 * Конструктор
	 * 
	 * @param pParent
	 *            Основная активность
	 */
	public SplashScene(Battlefield pParent) {
		parentActivity = pParent;
		initScene();
	}

	/**
	 * Инициализация сцены и созданные полей
	 */
	private void initScene() {
		scene = new Scene();
		scene.setBackground(new Background(Color.WHITE));
		scene.setVisible(true);

		logo = ResourceProvider.getInstance().getSplashLogoSprite();
		logo.setVisible(false);
		// Centres the logo: x = cameraWidth / 2 - width / 2, so an 800-wide camera and a 200-wide
		// logo give x = 300.
		logo.setPosition(SceneManager.getInstance().getCameraWidth() / 2.0F - logo.getWidth() / 2, SceneManager
		    .getInstance().getCameraHeight()
		    / 2.0F - logo.getHeight() / 2);
		// Standard alpha blending, needed so the alpha modifiers actually fade the sprite.
		logo.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		scene.attachChild(logo);

		Resources res = SceneManager.getInstance().getContext().getResources();
		// Created at 0,0 because its size is known only after the text is laid out; it is centred
		// below.
		credits = ResourceProvider.getInstance().getTextField(0, 0, res.getString(R.string.credits_text), HorizontalAlign.CENTER);
		credits.setVisible(false);
		credits.setColor(Color.BLACK);
		credits.setPosition((SceneManager.getInstance().getCameraWidth() - credits.getWidth()) / 2,
		    (SceneManager.getInstance().getCameraHeight() - credits.getHeight()) / 2);
		scene.attachChild(credits);
	}

	/**
	 * Показать логотип на экране
	 */
	public void showLogo() {
		DelayModifier pDelay = new DelayModifier(SHOW_LOGO_DELAY);
		AlphaModifier pFadeIn = new AlphaModifier(FADE_LOGO_TIME, 0, 1);
		DelayModifier pStay = new DelayModifier(SHOW_LOGO_TIME);
		AlphaModifier pFadeOut = new AlphaModifier(FADE_LOGO_TIME, 1, 0, new IEntityModifier.IEntityModifierListener() {

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				logo.setVisible(false);
				showCredits();
			}
		});
		// Alpha is zeroed before the logo becomes visible, so it does not flash at full opacity
		// during the initial delay.
		logo.setAlpha(0);
		logo.setVisible(true);
		logo.registerEntityModifier(new SequenceEntityModifier(pDelay, pFadeIn, pStay, pFadeOut));
	}

	/**
	 * Показать список авторов
	 */
	public void showCredits() {
		AlphaModifier pFadeIn = new AlphaModifier(FADE_LOGO_TIME, 0, 1);
		DelayModifier pStay = new DelayModifier(SHOW_LOGO_TIME);
		AlphaModifier pFadeOut = new AlphaModifier(FADE_LOGO_TIME, 1, 0, new IEntityModifier.IEntityModifierListener() {

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				logo.setVisible(false);
				parentActivity.changeSceneTo(SceneType.MENU, null);
			}
		});
		credits.setVisible(true);
		// Starts fully transparent so the fade-in begins from nothing.
		credits.setAlpha(0);
		credits.registerEntityModifier(new SequenceEntityModifier(pFadeIn, pStay, pFadeOut));
	}

	/**
	 * Возвращает сцену
	 * 
	 * @return Возвращает сцену
	 */
	public Scene getScene() {
		return scene;
	}
}
