/*
 * Shows the briefing before a level. It draws one of two general portraits above a bottom text
 * panel, which holds a caption, a tap hint and word-wrapped text, all grouped under a placeholder
 * sprite on a scene with no background. openBrief stores the level and either shows the first
 * line, shows the tank-limit message, or calls the end listener at once. Each touch release on the
 * panel calls switchToNextLine. After the last line, the tank-limit message appears once if the
 * level has a limit on NORMAL or HARD difficulty, and the next touch fires OnEndBrief. Text
 * changes run on the engine update thread; closeBrief hides the placeholder and clears the text.
 */
package ru.quaratec.front_line_core.breif;

import android.content.res.Resources;

import org.andengine.entity.scene.IOnAreaTouchListener;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.HorizontalAlign;

import ru.quaratec.front_line_core.BaseLevel;
import ru.quaratec.front_line_core.GameDifficulty;
import ru.quaratec.front_line_core.R;
import ru.quaratec.front_line_core.singletons.ResourceProvider;
import ru.quaratec.front_line_core.singletons.SceneManager;

//--| Класс брифинга                                                                                                                                                       
//----------------------------------------------------------------------------------------------------/

public class BriefScene  implements IOnAreaTouchListener
{
	/**
	 * Text panel; it is the only registered touch area, so it is the only sprite that advances the
	 * brief.
	 */
	protected Sprite 	textBackgorund;
	protected Sprite 	general;
	protected Sprite 	generalDispleased;
	protected Sprite 	map;
	protected Scene 	scene;
	protected Text 		textCaption;
	protected Text 		textField;
	protected Text 		textTapToContinue;
	protected Sprite 	placeHolder;
	/**
	 * Index into the level's briefLines; reset to 0 by openBrief and raised before each new line
	 * is shown.
	 */
	protected int	currentTextLine = 0;
	/**
	 * Set in openBrief when difficulty is NORMAL or HARD and the level's tankLimit is above 0.
	 */
	protected boolean isTankLimited = false;
	/**
	 * Lets the tank-limit message appear once; after that the next touch ends the brief.
	 */
	protected boolean isTankLimitMessageShown = false;
	protected BaseLevel currentLevel;
	protected ButtonSprite nextButton;
	/**
	 * May be null; then every path that would end the brief does nothing.
	 */
	protected OnEndBrief onEndBriefListener;
	
	// Если заменить размеры генерала в пикселях - то нужно поменять эти координаты
	private static final float GENERAL_BORDER_X = 100;
	/**
	 * Subtracted from the panel's top edge, so the negative value moves the portrait 10 px down to
	 * overlap the panel's top.
	 */
	private static final float GENERAL_BORDER_Y = -10f;
	/**
	 * Only the X offset differs for the displeased portrait; both portraits use the same Y rule.
	 */
	private static final float GENERAL_DISPLEASED_BORDER_X = 305;
	
	// Координаты размещения текста
	private static final float TEXT_BORDER_X = 20f;
	/**
	 * Inner margin of the text inside the panel, used on the left, right, top and bottom edges.
	 */
	private static final float TEXT_BORDER_Y = 20f;
	
	// Конструктор
	public BriefScene() 
	{
		// The scene and all its sprites are built once here; openBrief only changes text and
		// visibility.
		this.initScene();
	}
	
	// Здесь обрабатываются все нажатия на кнопки на сцене
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, ITouchArea pTouchArea, 
			float pTouchAreaLocalX, float pTouchAreaLocalY)
	{
		// True consumes the touch, and this happens only for a release on the text panel.
		boolean pRes = false;
		
		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
		{
			// Only textBackgorund is registered as a touch area, so the cast always sees that
			// Sprite.
			Sprite pSprite = (Sprite) pTouchArea;
			
			if (pSprite == this.textBackgorund)
			{
				pRes = true;
				this.switchToNextLine();
			}
		}
	
		return pRes;
	}

	// Инициализация сцены
	protected void initScene()
	{
		this.scene = new Scene();
		this.scene.setOnAreaTouchListener(this);
		
		// Фон для генерала - текста из брифинга
		this.general = ResourceProvider.getInstance().getBriefGeneral();
		this.general.setCullingEnabled(true);
		
		// То же что и выше, только другие генералы
		this.generalDispleased = ResourceProvider.getInstance().getBriefGeneralDispleased();
		this.generalDispleased.setCullingEnabled(true);
		
		// Фон для текста (со всеми вытекающими)
		this.textBackgorund = ResourceProvider.getInstance().getBriefTextBackground();
		// Places the panel flush with the bottom of the camera: y = cameraHeight - panelHeight.
		this.textBackgorund.setPosition(0, SceneManager.getInstance().getCameraHeight() - this.textBackgorund.getHeight());
		this.textBackgorund.setCullingEnabled(true);
		
		// Example: with panel y 300 and portrait height 200, y = 300 - 200 - (-10) = 110, so the
		// portrait's bottom is 10 px below the panel's top.
		this.general.setPosition(BriefScene.GENERAL_BORDER_X, this.textBackgorund.getY() - this.general.getHeight() - 
				BriefScene.GENERAL_BORDER_Y);
		
		this.generalDispleased.setPosition(BriefScene.GENERAL_DISPLEASED_BORDER_X, this.textBackgorund.getY() - 
				this.generalDispleased.getHeight() - BriefScene.GENERAL_BORDER_Y);
		
		this.generalDispleased.setVisible(false);
		
		Resources pRes   = SceneManager.getInstance().getContext().getResources();
		
		this.textCaption = ResourceProvider.getInstance()
				.getTextField(0, 0, pRes.getString(R.string.general_bugov), HorizontalAlign.LEFT);
		this.textCaption.setCullingEnabled(true);
		
		this.textTapToContinue = ResourceProvider.getInstance()
				.getTextField(0, 0, pRes.getString(R.string.tap_to_continue), HorizontalAlign.LEFT);
		this.textTapToContinue.setCullingEnabled(true);
		
		this.textCaption.setPosition(BriefScene.TEXT_BORDER_X, BriefScene.TEXT_BORDER_Y);
		// Places the tap hint in the panel's bottom-right corner, 20 px in from the right and
		// bottom edges.
		this.textTapToContinue.setPosition(this.textBackgorund.getWidth() - BriefScene.TEXT_BORDER_X - this.textTapToContinue.getWidth(),
				this.textBackgorund.getHeight() - BriefScene.TEXT_BORDER_Y - this.textTapToContinue.getHeight());
		
		// Starts with one space; the text is filled in later by showTextLine or
		// showTankLimitMessage.
		this.textField = ResourceProvider.getInstance().getTextField(0, 0, " ", HorizontalAlign.LEFT);
		this.textField.setCullingEnabled(true);
		
		// The body text starts just under the caption, and its width is the panel width less 20 px
		// on each side.
		this.textField.setPosition(BriefScene.TEXT_BORDER_X, BriefScene.TEXT_BORDER_Y + this.textCaption.getHeight());
		this.textField.setWidth(this.textBackgorund.getWidth() - 2 * BriefScene.TEXT_BORDER_X);
		// Long brief lines wrap at word boundaries within that width instead of running past the
		// panel.
		this.textField.setTextOptions(new TextOptions(AutoWrap.WORDS, this.textField.getWidth(), HorizontalAlign.LEFT, 0));
		
		this.placeHolder = ResourceProvider.getInstance().getIconPlaceHolder();
		
		this.textBackgorund.attachChild(this.textCaption);
		this.textBackgorund.attachChild(this.textTapToContinue);
		this.textBackgorund.attachChild(this.textField);
		
		this.placeHolder.attachChild(this.general);
		this.placeHolder.attachChild(this.generalDispleased);
		// The panel is attached after both portraits, so it is drawn over their lower 10 px.
		this.placeHolder.attachChild(this.textBackgorund);
		
	    // Отключаем черный задний фон
		this.scene.setBackgroundEnabled(false);
		
		this.scene.attachChild(this.placeHolder);
		// The panel is the only touch area, so touches elsewhere do not move the brief forward.
		this.scene.registerTouchArea(this.textBackgorund);
		this.placeHolder.setPosition(0,0);
	}
	
	/*---------------------------------------------------------------------------------------------------
	 * Запускаем брифинг на сцене (инициализация). Записываем переданный уровень.
	 --------------------------------------------------------------------------------------------------*/
	
	public void openBrief(BaseLevel pLevel, GameDifficulty gameDifficulty)
	{
		// Устанавливаем лимит на используемые танки
		
		if ((gameDifficulty == GameDifficulty.NORMAL || gameDifficulty == GameDifficulty.HARD) && pLevel.tankLimit > 0)
		{
			// Example: NORMAL with tankLimit 3 gives true; EASY, or any difficulty with tankLimit
			// 0, gives false.
			this.isTankLimited = true;
		}
		else
		{
			this.isTankLimited = false;
		}
		
		this.currentLevel = pLevel;
		// Reset so the message can appear again for each new brief.
		this.isTankLimitMessageShown = false;
		
		// Three outcomes: show the lines, show only the tank-limit message, or end at once; ending
		// at once leaves the placeholder's visibility unchanged.
		if (pLevel.briefLines != null)
		{
			// Начинаем с 1-й строки
			if (!pLevel.briefLines.isEmpty())
			{
				// Делаем видимым (активируем)
				this.placeHolder.setVisible(true);
				// Starts again from the first line even if an earlier brief stopped partway.
				this.currentTextLine = 0;
				
				this.showTextLine();
			}
			else // briefLines != null, но он пустой
			{
				if (this.isTankLimited)
				{
					this.placeHolder.setVisible(true);
					this.showTankLimitMessage();
				}
				else
				{
					// Закрываемся сразу-же, и запускаем игру
					if (this.onEndBriefListener != null)
						this.onEndBriefListener.onEnd();
				}
			}
		}
		else // У данного уровня нет брифинга
		{
			if (this.isTankLimited)
			{
				this.placeHolder.setVisible(true);
				this.showTankLimitMessage();
			}
			else
			{
				// Закрываемся сразу-же, и запускаем игру
				if (this.onEndBriefListener != null)
					this.onEndBriefListener.onEnd();
			}
		}
	}
	
	/*---------------------------------------------------------------------------------------------------
	 * Показать текущую линию
	 --------------------------------------------------------------------------------------------------*/
	
	public void showTextLine()
	{
		// The update runs on the engine update thread, and it reads currentTextLine when it runs,
		// not when it is queued.
		SceneManager.getInstance().runOnUpdateThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Отображаем сообщение
				BriefScene.this.textField.setText(BriefScene.this.currentLevel.briefLines.get(BriefScene.this.currentTextLine));
				
				// Если генерал недоволен - отображаем соответсвующего генерала
				if (BriefScene.this.currentLevel.displeasedGeneralLines.contains(BriefScene.this.currentTextLine))
				{
					// The portrait depends on whether the current index is listed in the level's
					// displeasedGeneralLines.
					BriefScene.this.generalDispleased.setVisible(true);
					BriefScene.this.general.setVisible(false);
				}
				else
				{
					BriefScene.this.generalDispleased.setVisible(false);
					BriefScene.this.general.setVisible(true);
				}
			}
		});
	}

	/*---------------------------------------------------------------------------------------------------
	 * Переключение на следующую линию, вызываем при таче на бриф
	 --------------------------------------------------------------------------------------------------*/
	
	protected void switchToNextLine()
	{
		// Same three cases as openBrief, checked again on each touch.
		if (this.currentLevel.briefLines != null)
		{
			if (!this.currentLevel.briefLines.isEmpty())
			{
				// Raised before the bound check. Example with 3 lines: taps give indexes 1 and 2;
				// the third tap gives 3, which equals the size, so the limit message appears or
				// the brief ends; after the message the next tap reaches 4 and ends it.
				++this.currentTextLine;
				
				if (this.currentTextLine < this.currentLevel.briefLines.size())
				{
					this.showTextLine();
				}
				else
				{
					if (this.isTankLimited && !this.isTankLimitMessageShown)
					{
						this.showTankLimitMessage();
					}
					else
					{
						// Запускаем уровень
						if (this.onEndBriefListener != null)
							this.onEndBriefListener.onEnd();
					}
				}
			}
			else // briefLines != null, но он пустой
			{
				if (this.isTankLimited && !this.isTankLimitMessageShown)
				{
					this.showTankLimitMessage();
				}
				else
				{
					// Запускаем уровень
					if (this.onEndBriefListener != null)
						this.onEndBriefListener.onEnd();
				}
			}
		}
		else // У данного уровня нет брифинга
		{
			if (this.isTankLimited && !this.isTankLimitMessageShown)
			{
				this.showTankLimitMessage();
			}
			else
			{
				// Запускаем уровень
				if (this.onEndBriefListener != null)
					this.onEndBriefListener.onEnd();
			}
		}
	}
	
	/*---------------------------------------------------------------------------------------------------
	 * Показать сообщение о лимите танков
	 --------------------------------------------------------------------------------------------------*/
	
	protected void showTankLimitMessage()
	{
		// Always shows the displeased portrait with this message.
		SceneManager.getInstance().runOnUpdateThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Отображаем лимит танков, используемых для этого уровня
				BriefScene.this.generalDispleased.setVisible(true);
				BriefScene.this.general.setVisible(false);
				
				Resources pRes   = SceneManager.getInstance().getContext().getResources();
				
				// Message text: the begin string, a space, the limit number, a space, then the end
				// string.
				String pMessage = pRes.getString(R.string.tank_limit_message_begin) + " " + Integer.toString(BriefScene.this.currentLevel.tankLimit) + 
						" " + pRes.getString(R.string.tank_limit_message_end);
				
				BriefScene.this.textField.setText(pMessage);
				// Set inside the update-thread task, only after the message has been placed.
				BriefScene.this.isTankLimitMessageShown = true;
			}
		});
	}
	
	/*---------------------------------------------------------------------------------------------------
	 * Закрываем брифинг
	 --------------------------------------------------------------------------------------------------*/
	
	public void closeBrief()
	{
		// Скрываем сцену
		this.placeHolder.setVisible(false);
		
		// The placeholder is hidden at once, but the text is cleared later on the update thread to
		// three spaces.
		SceneManager.getInstance().runOnUpdateThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Очищаем текст
				BriefScene.this.textField.setText("   ");
			}
		});
	}
	
	public Scene getScene()
	{
		return this.scene;
	}

	// Устанавливаем обработчик события при закрытии брифинга
	public void setOnEndBriefListener(OnEndBrief pListener)
	{
		this.onEndBriefListener = pListener;
	}
	
	// Обработчик события закрытия брифинга
	public interface OnEndBrief
	{
		/**
		 * Called from openBrief or switchToNextLine when nothing is left to show; the listener
		 * handles closing the brief and starting the level.
		 */
		public void onEnd();
	}
}
