/*
 * Runs one tank battle screen: it builds the engine Scene, HUD and pause menu, owns the two
 * players, and routes touches on tanks, tank icons, radars and canon selectors to whichever player
 * owns the object. The bottom player is always a plain BasePlayer. The top player is an AI of the
 * chosen difficulty or a second BasePlayer, depending on the game mode. A java.util.Timer ticking
 * once per second counts down the current GameState and moves to the state from findNextGameState,
 * cycling BRIEF or SHOPING, INIT, fire turns, then PREDISPOSITION, DISPOSITION and
 * AFTERDISPOSITION between turns, until OVER. Shots resolve in doShoot, which adds craters plus
 * fire and smoke particle points that the tick later expires. On restart, resetBattleScene clears
 * the field and enters RESTART, whose switchToNextLevel reloads the campaign or duel, rebuilds the
 * field in prepareScene and opens the briefing.
 */
package ru.quaratec.front_line_core;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.andengine.audio.music.MusicManager;
import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.camera.ZoomCamera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.particle.BatchedSpriteParticleSystem;
import org.andengine.entity.particle.ParticleSystem;
import org.andengine.entity.particle.SpriteParticleSystem;
import org.andengine.entity.particle.emitter.BaseParticleEmitter;
import org.andengine.entity.particle.emitter.CircleParticleEmitter;
import org.andengine.entity.particle.initializer.AlphaParticleInitializer;
import org.andengine.entity.particle.initializer.BlendFunctionParticleInitializer;
import org.andengine.entity.particle.initializer.ColorParticleInitializer;
import org.andengine.entity.particle.initializer.RotationParticleInitializer;
import org.andengine.entity.particle.initializer.VelocityParticleInitializer;
import org.andengine.entity.particle.modifier.AlphaParticleModifier;
import org.andengine.entity.particle.modifier.ColorParticleModifier;
import org.andengine.entity.particle.modifier.ExpireParticleInitializer;
import org.andengine.entity.particle.modifier.ScaleParticleModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.animator.AlphaMenuAnimator;
import org.andengine.entity.shape.IShape;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.AnimatedSprite.IAnimationListener;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.ButtonSprite.OnClickListener;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseQuintOut;

import ru.quaratec.extensions.AnimatedButtonSpriteMenuItem;
import ru.quaratec.extensions.CaptionedButtonSprite;
import ru.quaratec.front_line_core.BaseLevel.CanonInfo;
import ru.quaratec.front_line_core.BaseLevel.PlayerCanonInfo;
import ru.quaratec.front_line_core.BaseLevel.PlayerTankInfo;
import ru.quaratec.front_line_core.BaseLevel.TankInfo;
import ru.quaratec.front_line_core.bonuses.BaseBonus;
import ru.quaratec.front_line_core.breif.BriefScene;
import ru.quaratec.front_line_core.breif.BriefScene.OnEndBrief;
import ru.quaratec.front_line_core.canons.BaseCanon;
import ru.quaratec.front_line_core.canons.CanonType;
import ru.quaratec.front_line_core.player.AIPlayerEasy;
import ru.quaratec.front_line_core.player.AIPlayerHard;
import ru.quaratec.front_line_core.player.AIPlayerNormal;
import ru.quaratec.front_line_core.player.BasePlayer;
import ru.quaratec.front_line_core.player.tools.BaseRadar;
import ru.quaratec.front_line_core.player.tools.CanonSelector;
import ru.quaratec.front_line_core.player.tools.TankPanel;
import ru.quaratec.front_line_core.player.tools.TankPanel.TankIcon;
import ru.quaratec.front_line_core.shop.ItemsState;
import ru.quaratec.front_line_core.singletons.AchievmentsProvider;
import ru.quaratec.front_line_core.singletons.BaseSoundPlayer;
import ru.quaratec.front_line_core.singletons.DB_IDs;
import ru.quaratec.front_line_core.singletons.DatabaseProvider;
import ru.quaratec.front_line_core.singletons.ResourceProvider;
import ru.quaratec.front_line_core.singletons.SceneManager;
import ru.quaratec.front_line_core.singletons.WeatherProvider;
import ru.quaratec.front_line_core.tanks.BaseTank;
import ru.quaratec.front_line_core.tanks.TankState;
import ru.quaratec.front_line_core.tanks.TankType;

/**
 * Главный класс игры. Предоставляет основные возможности игры, вызывая методы игроков (в т.ч. и AI). Является связующей сущностью всех
 * частей игры. Вся игровая сцена создается именно здесь.
 */
public class BattleScene 
{
  //Параметры мин/макс значений---------------------------------------------------
  /** Время на корректировку положения танков после инициализации боя.*/
  public static final float       DEFAULT_DISPOSITION_TIMER               = 7.0f;
  /** Время на расстановку орудий и стрельбы*/
  public static final float       DEFAULT_FIRE_TIMER                      = 60.0f;
  /** Время на расстановку танков перед началом боя*/
  public static final float       DEFAULT_INIT_TIMER                      = 60.0f;
  /** Время показа экрана "завершения раунда"*/
  public static final float       DEFAULT_ON_GAMEOVER_TIMER               = 5.0f;
  /** Максимальное количество танков на поле боя по умолчанию.*/
  public static final int         DEFAULT_MAX_TANKS_ON_FIELD              = 8;
  /** Количество танков каждого типа в дуэли.*/
  private static final int        DEFAULT_DUEL_TANKS_COUNT                = 1;
  /** Количество зарядов каждой пушки в дуэли.*/
  private static final int        DEFAULT_DUEL_CANONS_COUNT               = 2;
  /** Время пролета тени самолета над полем.*/
  private static final float   PLANE_SHADOW_TIME            = 1.0f;
  /** Длительность спуска парашюта*/
  private static final float   PARACHUTE_DURATION        = 2.0f;
  /** Точка эффекта частиц (огонь или дым)*/
  private class         ParticlePoint 
  {
    //Время создания в мс
    public long           creationTime;
    //Сама цепочка частиц
    public ParticleSystem particleSystem;

    /**
     * Set once removeExpiredFirePoints has handled the half-timeout stage for this point, so the
     * afterburn smoke and the extra particle modifier are added only once per fire point.
     */
    public boolean        isFadingout;
    /**
     * Holds the particle system with its wall-clock creation time in milliseconds;
     * removeExpiredFirePoints compares that time against FIRE_POINT_TIMEOUT to age the point.
     */
    public ParticlePoint(long pCreateTime, ParticleSystem pSystem) 
    {
      creationTime   = pCreateTime;
      particleSystem = pSystem;
      isFadingout    = false;
    }
  }
  /** Прозрачность тени самолета. Чем ниже - тем прозрачнее. Значение - 0..1*/
  private static final float   PLANE_SHADOW_ALPHA           = 0.3f;

  /** Конечный масштаб парашюта*/
  private static final float   PARACHUTE_TO_SCALE        = 0.3f;

  /** Начальный масштаб парашюта*/
  private static final float   PARACHUTE_FROM_SCALE      = 1.0f;

  /** Максимальный угол поворота парашюта в каждую сторону*/
  private static final float   PARACHUTE_ROTATE_BASE     = 135.0f;

  /** точки возникновения огня и задымления. */
  private ArrayList<ParticlePoint>      firePoints  = new ArrayList<>(0);
  /**
   * Fire points are removed by age, while smoke points are found by distance through
   * findSmokePoint and replaced or skipped by the add methods; resetBattleScene empties both
   * lists.
   */
  private ArrayList<ParticlePoint>      smokePoints = new ArrayList<>(0);
  //Время жизни точки огня в секундах
  private static final float     FIRE_POINT_TIMEOUT = 35.0f;
  //Радиус для поиска смока возле пикселя
  private static final float     SMOKE_SEARCH_RADIUS = 5.0f;
  //Радиус задымления после пожара
  private static final float     AFTERBURN_SMOKE_RADIUS = 5.0f;
  //Время жизни одной частицы огня
  private static final float     FIRE_PARTICLE_LIFETIME = 2.0f;

  //Цвет текста победы
  private static final Color     VICTORY_TEXT_COLOR = new Color(Color.WHITE);

  // вероятность сброса бонуса
  private static final float   BONUS_DROP_CHANSE         = 0.4f;
  // длительность партикловой взрыва
  protected static final float   PARTICLE_EXPLOSION_TIME = 2.0f;
  // Вероятность авиаудара
  protected static final float   AIR_STRIKE_CHANCE       = 0.5f;
  // Количество ударов в авиаударе
  protected static final int     AIR_STRIKE_COUNT        = 3;
  // Масштаб прицела авиаудара
  protected static final float   AIR_STRIKE_MIN_SCALE    = 1.0f;
  /**
   * The air-strike aim pulses between 1.0 and 1.25 scale, spending half of AIR_STRIKE_SCALING_TIME
   * (1 s) growing and 1 s shrinking.
   */
  protected static final float   AIR_STRIKE_MAX_SCALE    = 1.25f;
  // Время масштабирования авиаприцела
  protected static final float   AIR_STRIKE_SCALING_TIME = 2.0f;
  // Время вращения авиаприцела
  protected static final float   AIR_STRIKE_ROTATION_TIME = 2.0f;
  //Минимальное и максимальное количество камней на асцене
  protected static final int     MIN_STONE_COUNT         = 0;
  /**
   * prepareScene draws the stone count from this inclusive range but starts its loop at 1, so a
   * draw of 4 places 3 stones, and a draw of 0 or 1 places none.
   */
  protected static final int     MAX_STONE_COUNT         = 6;

  /**
   * Vertical gap in pixels that the AlphaMenuAnimator leaves between the pause menu items.
   */
  private static final float   MENU_ITEMS_SPACING        = 20;

  /**
   * Shown over the battle scene as a child scene by menuToggle; its first item must stay RESUME,
   * because menuToggle hides getFirstChild to remove the continue option.
   */
  protected MenuScene menuScene;
  /**
   * The battle field itself: background, stones, players' objects, craters, particles and arrows
   * all attach here, and its touch areas receive the players' sprites.
   */
  protected Scene scene;
  /**
   * Attached to the camera in initBattleScene; it holds the timers, the air-strike aims, the "to
   * battle" button and the victory window, and it is hidden while the menu, the shop or a briefing
   * is up.
   */
  protected HUD hud;
  /**
   * Fetched in initBattleScene but only attached in prepareScene; resetBattleScene disposes it and
   * nulls it, so prepareScene fetches a new one.
   */
  protected Sprite background = null;
  /**
   * Created lazily in prepareScene and null until then, which is why every other use checks it for
   * null first.
   */
  protected CaptionedButtonSprite toBattleButton;

  //Локальные переменные---------------------------------------------------------------
  private Battlefield parentActivity;
  /**
   * Height used to center the arrow on the tank: the arrow's top edge sits 10 px above the tank
   * center.
   */
  private float moveLineHeight = 20.0f;
  /**
   * Drag arrows for the top and bottom halves; each is null when not shown and is deleted and
   * rebuilt whenever its length changes.
   */
  protected AnimatedSprite topMoveLine;
  protected AnimatedSprite bottomMoveLine;
  /**
   * Seconds left in the current state; a tick after a state change reloads it from the state's
   * default before any counting down.
   */
  private float turnTimer = DEFAULT_DISPOSITION_TIMER;
  /**
   * initGameTimer cancels any previous timer and task before creating these, so only one tick runs
   * at a time.
   */
  private Timer gameTimer;
  private TimerTask gameTimerTask;

  //Сдвиг текста таймера внутри поля
  private static final float TIMER_POSITION_X_SHIFT = 3.0f;
  /**
   * The texts are children of the field sprites, so their positions are local to the fields; the
   * top field is turned 180 degrees so the top player reads it upright.
   */
  protected Text   topTimerText;
  protected Text   bottomTimerText;
  protected Sprite topTimerField;
  protected Sprite bottomTimerField;

  //Самолет и авиаудары
  protected Sprite   airplaneShadow      = null;
  /**
   * Both this array and airStrikesAim hold one entry for each of the AIR_STRIKE_COUNT strikes.
   */
  private float[][] airStrikesPositions = new float[AIR_STRIKE_COUNT][2];
  /**
   * Index of the next air-strike point to hit; initAirStrikes sets it to 0 and the doAirStrike
   * task advances it after each shot.
   */
  private int  currentAirstriekHit = 0;
  /**
   * Created and animated in initBattleScene, attached to the HUD and hidden in prepareScene, and
   * shown only when initAirStrikes rolls a strike.
   */
  protected Sprite[] airStrikesAim         = new Sprite[AIR_STRIKE_COUNT];
  //Будет ли авиаудар в этом раунде
  protected boolean isAirStrike = false;

  //Состояние игры
  protected GameState gameState    = GameState.WAIT;
  //Окончание боя
  private RestartGameType continueType;

  //Флаг смены игрового состояния (таймер выставляется заново)
  protected boolean isGameStateChanged = false;

  //Имена классов для определения объектов касания
  private static final String TANKICON_CLASS_NAME       = "TANKICON";
  /**
   * Touch routing compares these case-insensitively with getSimpleName of the touched object; for
   * tanks the direct superclass name is checked too, so a class two levels below BaseTank or a
   * renamed class would not be recognized.
   */
  private static final String BASETANK_CLASS_NAME       = "BASETANK";
  private static final String RADAR_CLASS_NAME          = "BASERADAR";
  private static final String SELECTOR_CLASS_NAME       = "CANONSELECTOR";
  /** Объекты поля (камни и т.п.), с которыми проверяются столкновения*/
  protected ArrayList<Sprite>     gameObjects  = new ArrayList<>(0);
  /**
   * Cloud sprites are only cleaned up here in resetBattleScene, where their entity modifiers are
   * cleared before each is deleted from the scene.
   */
  protected ArrayList<Sprite>     cloudObjects = new ArrayList<>(0);
  /**
   * bottomPlayer is always a plain BasePlayer; topPlayer's class is picked by recreatePlayers from
   * the mode and AI level.
   */
  protected BasePlayer            bottomPlayer;
  protected BasePlayer            topPlayer;

  /**
   * While true, each game-timer tick returns without counting down or changing state.
   */
  protected boolean isPaused = false;

  //Режим игры и перечень в кампании
  protected GameMode       gameMode            = GameMode.DUEL_VS_PLAYER;
  /**
   * Created on the first switch to COMPAIGN and kept afterwards; compaignLevel is a zero-based
   * index into its levels list.
   */
  protected Compaign       gameCompaign;
  protected int            compaignLevel       = 0;
  /**
   * In DUEL_VS_COMPUTER this picks the AI class; in the campaign it is passed to the briefing and
   * to onCompaignFinished.
   */
  protected GameDifficulty gameDifficulty      = GameDifficulty.NORMAL;

  /**
   * Copied from the current campaign level; prepareDuel sets it to -1 for duels.
   */
  private int              levelTankLimit      = DEFAULT_MAX_TANKS_ON_FIELD;
  /**
   * AI difficulty of the current campaign level, read by recreatePlayers only in COMPAIGN mode.
   */
  private GameDifficulty   levelAI             = GameDifficulty.EASY;

  //Был ли предыдущий ход у верхнего игрока
  protected boolean        previousTurnIsTop = false;
  //Брифинг
  protected BriefScene     briefScene;

  /**
   * Создает новый экземпляр класса сцены.
   */
  public BattleScene(Battlefield pParentActivity)
  {
    // The parent must be stored before initBattleScene, which reads the camera and passes the
    // parent as menu listener and sound context.
    parentActivity = pParentActivity;
    // The managers are passed in, but initBattleScene builds its objects through ResourceProvider
    // and the parent's camera.
    initBattleScene(parentActivity.getTextureManager(),
        parentActivity.getAssets(),
        parentActivity.getVertexBufferObjectManager(),
        parentActivity.getFontManager());
  }

  /**
   * Возвращает режим игры.
   */
  public GameMode getGameMode()
  {
    return gameMode;
  }

  /**
   * Возвращает сложность игры.
   */
  public GameDifficulty getGameDifficulty()
  {
    return gameDifficulty;
  }

  /**
   * Установить сложность игры.
   */
  public void setGameDifficulty(GameDifficulty pDifficulty)
  {
    // Only stored here; prepareCompaign overwrites it from options or the save, so a value set
    // before a restart can be replaced.
    gameDifficulty = pDifficulty;
  }

  /**
   * Получить текущий контекст
   */
  public Context getContext()
  {
    // Battlefield is returned as a Context, so it is a Context subclass.
    return parentActivity;
  }

  /**
   * Установить флаг продолжения боя.
   */
  public void setToBeContinued(RestartGameType pValue)
  {
    // Read when the OVER countdown ends, in resetBattleScene and in switchToNextLevel; isRoundOver
    // also sets it when a round ends.
    continueType = pValue;
  }

  /**
   * Проверка на "висячий" авиаудар.
   */
  public boolean isAirStrikeAppear()
  {
    // True from a successful roll in initAirStrikes until the next initAirStrikes call;
    // doAirStrike does not clear it.
    return isAirStrike;
  }

  /**
   * Инициализирует сцену.
   */
  public void initBattleScene(TextureManager textureManager, AssetManager aManager, VertexBufferObjectManager vBufferObjectManager, FontManager fontManager)
  {
    // The HUD is created and set on the camera first, so everything later attached to it is drawn
    // over the scene.
    hud = new HUD();
    parentActivity.getCamera().setHUD(hud);
    scene = new Scene();
    scene.setBackground(new Background(0, 0, 0));
    //фоновое изображение
    background = ResourceProvider.getInstance().getRandomBackground();
    // The timer sprites must exist before initGameTimer starts, because ticks call updateTimerText
    // on them.
    createTimerText();
    initMenu();
    // Scheduling starts at once, but gameState is WAIT here, so ticks do nothing until a real
    // state is set.
    initGameTimer();
    //Выставить начальные параметры режима игры и игроков
    changeGameMode(gameMode);
    recreatePlayers();
    //Настраиваем авиаприцелы
    for (int i = 0; i < AIR_STRIKE_COUNT; i++)
    {
      // One aim sprite per strike, so the array length matches airStrikesPositions.
      airStrikesAim[i] = ResourceProvider.getInstance().getRadarAimSprite();
      //трансформы для вращения и увеличения прицела
      RotationModifier     pRotate = new RotationModifier(AIR_STRIKE_ROTATION_TIME, 0.0f, 360.0f);
      // Two half-length scale steps, 1.0 to 1.25 and back, looped forever and run alongside a full
      // 360-degree turn every 2 s.
      ScaleModifier        pScale1 = new ScaleModifier(AIR_STRIKE_SCALING_TIME / 2, AIR_STRIKE_MIN_SCALE, AIR_STRIKE_MAX_SCALE);
      ScaleModifier        pScale2 = new ScaleModifier(AIR_STRIKE_SCALING_TIME / 2, AIR_STRIKE_MAX_SCALE, AIR_STRIKE_MIN_SCALE);
      SequenceEntityModifier pScaleSequence  = new SequenceEntityModifier(pScale1, pScale2);
      LoopEntityModifier     pScaleLoop      = new LoopEntityModifier(pScaleSequence);
      LoopEntityModifier     pRotateLoop     = new LoopEntityModifier(pRotate);
      // Scale and rotation run in parallel, so the aim both pulses and spins for as long as it is
      // updated.
      ParallelEntityModifier pModifier       = new ParallelEntityModifier(pScaleLoop, pRotateLoop);
      airStrikesAim[i].registerEntityModifier(pModifier);
      // Same faint alpha as the plane shadow, 0.3.
      airStrikesAim[i].setAlpha(PLANE_SHADOW_ALPHA);
      // Culling is enabled, so the aim is not drawn while outside the camera.
      airStrikesAim[i].setCullingEnabled(true);
    }
  }

  /**
   * Настраивает меню: добавляет спрайты и задает обработчики на них. Возможно: Продолжить, Заново, Выход.
   */
  private void initMenu()
  {
    // The menu is laid out against the same camera as the battle scene.
    menuScene = new MenuScene(parentActivity.getCamera());
    // добавляем пункты меню
    //продолжить
    AnimatedButtonSpriteMenuItem pResume = ResourceProvider.getInstance().getMenuItem(MenuType.RESUME);
    // Standard alpha blending so the items' transparent parts show the frozen battle behind them.
    pResume.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    // RESUME is added first, which menuToggle relies on when it toggles getFirstChild to hide the
    // continue option.
    menuScene.addMenuItem(pResume);
    //заново
    AnimatedButtonSpriteMenuItem pReplay = ResourceProvider.getInstance().getMenuItem(MenuType.REPLAY);
    pReplay.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    menuScene.addMenuItem(pReplay);
    //выход
    AnimatedButtonSpriteMenuItem pQuit = ResourceProvider.getInstance().getMenuItem(MenuType.QUIT);
    pQuit.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    menuScene.addMenuItem(pQuit);
    // назначаем аниматор для появления/исчезновения пунктов меню
    AlphaMenuAnimator menuAnimator = new AlphaMenuAnimator(HorizontalAlign.CENTER, MENU_ITEMS_SPACING, EaseQuintOut.getInstance());
    // The animator fades the items and centers them horizontally with the given spacing and a
    // quintic ease-out.
    menuScene.setMenuAnimator(menuAnimator);
    // пересчитываем расположение пунктов меню
    menuScene.buildAnimations();
    // отключаем фоновую заливку
    menuScene.setBackgroundEnabled(false);
    // назначаем слушатель (его метод будет вызываться по нажатию на пункты меню)
    menuScene.setOnMenuItemClickListener(parentActivity);
  }

  /**
   * Изменяет режим игры на указанный.
   */
  public void changeGameMode(GameMode pGameMode)
  {
    //Ставим режим
    gameMode = pGameMode;
    //Специфика для каждого режима
    switch (gameMode)
    {
      // Only the campaign needs extra setup; every other mode just stores the new value.
      case COMPAIGN:
        //Грузим перечень левелов
        if (gameCompaign == null)
        {
          // The campaign object is built once and reused on later switches back to COMPAIGN.
          gameCompaign = new Compaign();
        }
        //Сброс на самый первый уровень
        compaignLevel = 0;
        // Switching into the campaign always restarts it from the first level.
        break;
    }
  }

  /**
   * Создает (пересоздает) игроков по текущему режиму игры.
   */
  public void recreatePlayers()
  {
    //Нижний игрок всегда человек; верхний - ИИ или человек в зависимости от режима.
    if (bottomPlayer != null)
    {
      // An existing bottom player is reset rather than replaced, so its object and scene wiring
      // survive restarts.
      bottomPlayer.resetPlayer();
    }
    else
    {
      // The false argument marks the bottom side; top players are built with true.
      bottomPlayer = new BasePlayer(this, false);
    }
    switch (gameMode)
    {
      // Both modes give the top player to an AI, and only the AI level source differs.
      case COMPAIGN:
      case DUEL_VS_COMPUTER:
        //Установка параметров ИИ
        Class<? extends BasePlayer> pClass;
        //Определяет нужность пересоздания игрока
        boolean                     isEmptyUser = false;
        //Определение сложности AI
        GameDifficulty pAILevel = levelAI;
        // In DUEL_VS_COMPUTER, the opponent kept or created follows gameDifficulty. In the campaign it
        // follows the level's AILevel.
        if (gameMode == GameMode.DUEL_VS_COMPUTER)
        {
          pAILevel = gameDifficulty;
        }
        // Maps the difficulty to an AI class; any other value falls back to the easy AI.
        switch (pAILevel)
        {
          case EASY:
            pClass = AIPlayerEasy.class;
            break;
          case NORMAL:
            pClass = AIPlayerNormal.class;
            break;
          case HARD:
            pClass = AIPlayerHard.class;
            break;
          default:
            pClass = AIPlayerEasy.class;
            break;
        }
        // The comparison is on the exact runtime class, so an existing AI of another difficulty,
        // or a human BasePlayer, is cleared and replaced.
        if (topPlayer != null)
        {
          //если сам класс подпадает - то ничего не трогаем, а только резетим танки
          if (topPlayer.getClass() == pClass)
          {
            topPlayer.resetPlayer();
          }
          else
          {
            //В противном случае очистка и пересоздание
            topPlayer.clearPlayer();
            topPlayer = null;
            isEmptyUser = true;
          }
        }
        else
        {
          isEmptyUser = true;
        }
        // Builds the AI matching pAILevel, using the same mapping as pClass, including the easy
        // fallback.
        if (isEmptyUser)
        {
          switch (pAILevel)
          {
            case EASY:
              topPlayer = new AIPlayerEasy(this, true);
              break;
            case NORMAL:
              topPlayer = new AIPlayerNormal(this, true);
              break;
            case HARD:
              topPlayer = new AIPlayerHard(this, true);
              break;
            default:
              topPlayer = new AIPlayerEasy(this, true);
              break;
          }
        }
        break;
      // A two-human duel needs a plain BasePlayer on top; an AI left from a previous mode fails
      // the exact-class test and is replaced.
      case DUEL_VS_PLAYER:
        if (topPlayer != null)
        {
          //если сам класс подпадает - то ничего не трогаем, а только резетим танки
          if (topPlayer.getClass() == BasePlayer.class)
          {
            topPlayer.resetPlayer();
          }
          else
          {
            //В противном случае очистка и пересоздание
            topPlayer.clearPlayer();
            topPlayer = null;
            topPlayer = new BasePlayer(this, true);
          }
        }
        else
        {
          topPlayer = new BasePlayer(this, true);
        }
        break;
    }
  }

  /**
   * Создает текст таймера и помещает его у левого и правого края экрана по центру по высоте.
   */
  private void createTimerText()
  {
    // Timer fields sit on the left and right edges, both vertically centered on the camera.
    ZoomCamera camera = parentActivity.getCamera();
    topTimerText = ResourceProvider.getInstance().getTimerTextField("00");
    bottomTimerText = ResourceProvider.getInstance().getTimerTextField("00");
    topTimerField = ResourceProvider.getInstance().getTimerFieldSprite();
    bottomTimerField = ResourceProvider.getInstance().getTimerFieldSprite();
    // The top field is turned upside down so the top player, across the device, reads it upright;
    // prepareScene repeats this rotation.
    topTimerField.setRotation(180.0f);
    topTimerField.attachChild(topTimerText);
    bottomTimerField.attachChild(bottomTimerText);
    // The top field's left edge is at x = 0, and the bottom field is flush with the right edge.
    topTimerField.setPosition(0, camera.getCenterY() - topTimerField.getHeight() / 2.0f);
    bottomTimerField.setPosition(camera.getWidth() - bottomTimerField.getWidth(), camera.getCenterY() - topTimerField.getHeight() / 2);
    // Text offsets are local to the field: 3 px right and 3 px up from its corner.
    topTimerText.setPosition(TIMER_POSITION_X_SHIFT, -TIMER_POSITION_X_SHIFT);
    bottomTimerText.setPosition(TIMER_POSITION_X_SHIFT, -TIMER_POSITION_X_SHIFT);
    // The top Z index keeps the timer fields above other HUD children after sorting.
    bottomTimerField.setZIndex(SceneManager.TOP_Z_INDEX);
    topTimerField.setZIndex(SceneManager.TOP_Z_INDEX);
  }

  /**
   * Обновляет показания таймера.
   * 
   * @param pTime
   *          - новые показания (секунды).
   */
  private void updateTimerText(final float pTime)
  {
    // Posted to the engine update thread because the game timer calls this from its own thread,
    // and the texts are engine entities.
    SceneManager.getInstance().runOnUpdateThread(new Runnable()
    {
      @Override
      public void run()
      {
        // Timer values are whole seconds, and a time below zero shows as 0. Below 10, a leading
        // zero keeps two digits (7 shows "07") and the text turns red.
        String pText = Integer.toString(Math.round(Math.max(pTime, 0)));
        if (pTime < 10)
        {
          pText = "0" + pText;
        }
        topTimerText.setText(pText);
        bottomTimerText.setText(pText);
        // окраска по времени
        if (pTime < 10)
        {
          topTimerText.setColor(Color.RED);
          bottomTimerText.setColor(Color.RED);
        }
        else
        {
          topTimerText.setColor(Color.GREEN);
          bottomTimerText.setColor(Color.GREEN);
        }
      }
    });
  }

  /**
   * Both overloads forward to the battle scene so touches on the sprite reach that sprite's own
   * handler.
   */
  public void registerTouchArea(AnimatedSprite sprite)
  {
    scene.registerTouchArea(sprite);
  }

  public void registerTouchArea(Sprite sprite)
  {
    scene.registerTouchArea(sprite);
  }

  /**
   * Обработчик получения объекта в ходе touch. Вызывает соответствующие методы для каждого игрока в зависимости от состояния игры и класса
   * объгта. Точки pX и pY - координаты взятия.
   */
  public void grabObject(Object object, float pX, float pY)
  {
    // The simple class name and the direct superclass name decide the branch below, so a BaseTank
    // subclass is matched through its superclass.
    String className = object.getClass().getSimpleName();
    String superclassName = object.getClass().getSuperclass().getSimpleName();
    // canGrabObject allows tanks only during INIT or DISPOSITION and only when they are neither
    // DEAD nor NOT_MOVABLE.
    if ((className.equalsIgnoreCase(BASETANK_CLASS_NAME) || superclassName.equalsIgnoreCase(BASETANK_CLASS_NAME)) && canGrabObject(object))
    {
      // Ownership is decided by position: a center above the camera's center line belongs to the
      // top player; with an 800 px high camera, a tank centered at y = 350 goes to topPlayer.
      BaseTank tank = (BaseTank) object;
      //определяем кому принадлежит объект - верхнему игроку или нижнему
      if (tank.getCenterY() < parentActivity.getCamera().getCenterY())
      {
        topPlayer.onGrabTank(tank);
      }
      else
      {
        bottomPlayer.onGrabTank(tank);
      }
    }
    // Tank icons are routed the same way, by their center relative to the camera's center line.
    if (className.equalsIgnoreCase(TANKICON_CLASS_NAME) && canGrabObject(object))
    {
      TankIcon icon = (TankIcon) object;
      if (icon.getCenterY() < parentActivity.getCamera().getCenterY())
      {
        topPlayer.onGrabTankIcon(icon);
      }
      else
      {
        bottomPlayer.onGrabTankIcon(icon);
      }
    }
    // Radars are always grabbable, so gating happens here: a radar reaches its owner only during
    // that owner's fire state.
    if (className.equalsIgnoreCase(RADAR_CLASS_NAME) && canGrabObject(object))
    {
      BaseRadar radar = (BaseRadar) object;
      // A radar carries its own side flag, and its position is not used.
      if (radar.isTopRadar())
      {
        if (gameState == GameState.TOP_PLAYER_FIRE)
        {
          topPlayer.onGrabRadar(radar);
        }
      }
      else
      {
        if (gameState == GameState.BOTTOM_PLAYER_FIRE)
        {
          bottomPlayer.onGrabRadar(radar);
        }
      }
    }
    // Selectors follow the radar rules and also pass the raw touch point to the owner.
    if (className.equalsIgnoreCase(SELECTOR_CLASS_NAME) && canGrabObject(object))
    {
      CanonSelector pSelector = (CanonSelector) object;
      if (pSelector.isTopSelector())
      {
        if (gameState == GameState.TOP_PLAYER_FIRE)
        {
          topPlayer.onGrabSelector(pSelector, pX, pY);
        }
      }
      else
      {
        if (gameState == GameState.BOTTOM_PLAYER_FIRE)
        {
          bottomPlayer.onGrabSelector(pSelector, pX, pY);
        }
      }
    }
  }

  /**
   * Обработчик движения объекта в ходе touch. Вызывает соответствующие методы для каждого игрока в зависимости от состояния игры и класса
   * объгта. Точки pX и pY - новые координаты объекта.
   */
  public void moveGrabbedObject(Object object, float pX, float pY)
  {
    //во время движения снять зум
    if (SceneManager.getInstance().isZoomed())
    {
      // Any drag first removes camera zoom, so drag coordinates are taken with the camera
      // unzoomed.
      SceneManager.getInstance().unZoom();
    }
    String   className      = object.getClass().getSimpleName();
    String   superclassName = object.getClass().getSuperclass().getSimpleName();
    float[] pNewCoordinates;
    // The four branches mirror grabObject and use the same permission rule through canMoveObject.
    if ((className.equalsIgnoreCase(BASETANK_CLASS_NAME) || superclassName.equalsIgnoreCase(BASETANK_CLASS_NAME)) && canMoveObject(object))
    {
      BaseTank tank = (BaseTank) object;
      //определяем кому принадлежит объект - верхнему игроку или нижнему
      pNewCoordinates = SceneManager.getInstance().fixCoordinatesNew(tank.getCenterY(), pX, pY, tank.getMaxDimension() / 2.0f);
      // SceneManager.fixCoordinatesNew adjusts the touch point from the tank's center Y and half
      // its largest dimension, and the adjusted point feeds both the arrow and the player.
      drawMoveLine(object, pNewCoordinates[0], pNewCoordinates[1]);
      // The owner is read from the tank's current center before the player moves it, so a tank
      // dragged across the center line is still routed by where it stands now.
      if (tank.getCenterY() < parentActivity.getCamera().getCenterY())
      {
        topPlayer.onMoveTank(tank, pNewCoordinates[0], pNewCoordinates[1]);
      }
      else
      {
        bottomPlayer.onMoveTank(tank, pNewCoordinates[0], pNewCoordinates[1]);
      }
    }
    if (className.equalsIgnoreCase(TANKICON_CLASS_NAME) && canMoveObject(object))
    {
      TankIcon icon = (TankIcon) object;
      // Icons get the same coordinate adjustment, using half of the icon's largest dimension.
      pNewCoordinates = SceneManager.getInstance().fixCoordinatesNew(icon.getCenterY(), pX, pY, icon.getMaxDimension() / 2.0f);
      if (icon.getCenterY() < parentActivity.getCamera().getCenterY())
      {
        topPlayer.onMoveTankIcon(icon, pNewCoordinates[0], pNewCoordinates[1]);
      }
      else
      {
        bottomPlayer.onMoveTankIcon(icon, pNewCoordinates[0], pNewCoordinates[1]);
      }
    }
    if (className.equalsIgnoreCase(RADAR_CLASS_NAME) && canMoveObject(object))
    {
      BaseRadar radar = (BaseRadar) object;
      if (radar.isTopRadar())
      {
        // Radar points are adjusted to the owner's half through fixTopCoordinates or
        // fixBottomCoordinates with the value 1, even when the state check below then ignores the
        // move.
        pNewCoordinates = SceneManager.getInstance().fixTopCoordinates(pX, pY, 1);
      }
      else
      {
        pNewCoordinates = SceneManager.getInstance().fixBottomCoordinates(pX, pY, 1);
      }
      if (radar.isTopRadar())
      {
        if (gameState == GameState.TOP_PLAYER_FIRE)
        {
          topPlayer.onMoveRadar(radar, pNewCoordinates[0], pNewCoordinates[1]);
        }
      }
      else
      {
        if (gameState == GameState.BOTTOM_PLAYER_FIRE)
        {
          bottomPlayer.onMoveRadar(radar, pNewCoordinates[0], pNewCoordinates[1]);
        }
      }
    }
    // Selectors get the same per-half adjustment and state gating as radars.
    if (className.equalsIgnoreCase(SELECTOR_CLASS_NAME) && canMoveObject(object))
    {
      CanonSelector pSelector = (CanonSelector) object;
      if (pSelector.isTopSelector())
      {
        pNewCoordinates = SceneManager.getInstance().fixTopCoordinates(pX, pY, 1);
      }
      else
      {
        pNewCoordinates = SceneManager.getInstance().fixBottomCoordinates(pX, pY, 1);
      }
      if (pSelector.isTopSelector())
      {
        if (gameState == GameState.TOP_PLAYER_FIRE)
        {
          topPlayer.onMoveSelector(pSelector, pNewCoordinates[0], pNewCoordinates[1]);
        }
      }
      else
      {
        if (gameState == GameState.BOTTOM_PLAYER_FIRE)
        {
          bottomPlayer.onMoveSelector(pSelector, pNewCoordinates[0], pNewCoordinates[1]);
        }
      }
    }
  }

  /**
   * Обработчик завершения touch. Вызывает соответствующие методы для каждого игрока в зависимости от состояния игры и класса объгта. Точки pX и
   * pY - новые координаты объекта.
   */
  public void dropObject(Object object, float pX, float pY)
  {
    String   className      = object.getClass().getSimpleName();
    String   superclassName = object.getClass().getSuperclass().getSimpleName();
    float[] pNewCoordinates;
    if ((className.equalsIgnoreCase(BASETANK_CLASS_NAME) || superclassName.equalsIgnoreCase(BASETANK_CLASS_NAME)) && canDropObject(object))
    {
      BaseTank tank = (BaseTank) object;
      // The drag arrow is removed on drop before the player places the tank.
      removeMoveLine(object);
      //определяем кому принадлежит объект - верхнему игроку или нижнему
      pNewCoordinates = SceneManager.getInstance().fixCoordinatesNew(tank.getCenterY(), pX, pY, tank.getMaxDimension() / 2.0f);
      // Dropping uses the same adjusted coordinates as moving, so the final position matches the
      // last drawn arrow end.
      if (tank.getCenterY() < parentActivity.getCamera().getCenterY())
      {
        topPlayer.onDropTank(tank, pNewCoordinates[0], pNewCoordinates[1]);
      }
      else
      {
        bottomPlayer.onDropTank(tank, pNewCoordinates[0], pNewCoordinates[1]);
      }
    }
    // Icons, radars and selectors check canMoveObject here, which applies the same rule as
    // canDropObject.
    if (className.equalsIgnoreCase(TANKICON_CLASS_NAME) && canMoveObject(object))
    {
      TankIcon icon = (TankIcon) object;
      pNewCoordinates = SceneManager.getInstance().fixCoordinatesNew(icon.getCenterY(), pX, pY, icon.getMaxDimension() / 2.0f);
      if (icon.getCenterY() < parentActivity.getCamera().getCenterY())
      {
        topPlayer.onDropTankIcon(icon, pNewCoordinates[0], pNewCoordinates[1]);
      }
      else
      {
        bottomPlayer.onDropTankIcon(icon, pNewCoordinates[0], pNewCoordinates[1]);
      }
    }
    // Radar drops are adjusted to the owner's half and delivered only during that owner's fire
    // state.
    if (className.equalsIgnoreCase(RADAR_CLASS_NAME) && canMoveObject(object))
    {
      BaseRadar radar = (BaseRadar) object;
      if (radar.isTopRadar())
      {
        pNewCoordinates = SceneManager.getInstance().fixTopCoordinates(pX, pY, 1);
      }
      else
      {
        pNewCoordinates = SceneManager.getInstance().fixBottomCoordinates(pX, pY, 1);
      }
      if (radar.isTopRadar())
      {
        if (gameState == GameState.TOP_PLAYER_FIRE)
        {
          topPlayer.onDropRadar(radar, pNewCoordinates[0], pNewCoordinates[1]);
        }
      }
      else
      {
        if (gameState == GameState.BOTTOM_PLAYER_FIRE)
        {
          bottomPlayer.onDropRadar(radar, pNewCoordinates[0], pNewCoordinates[1]);
        }
      }
    }
    // Selector drops follow the radar rules.
    if (className.equalsIgnoreCase(SELECTOR_CLASS_NAME) && canMoveObject(object))
    {
      CanonSelector pSelector = (CanonSelector) object;
      if (pSelector.isTopSelector())
      {
        pNewCoordinates = SceneManager.getInstance().fixTopCoordinates(pX, pY, 1);
      }
      else
      {
        pNewCoordinates = SceneManager.getInstance().fixBottomCoordinates(pX, pY, 1);
      }
      if (pSelector.isTopSelector())
      {
        if (gameState == GameState.TOP_PLAYER_FIRE)
        {
          topPlayer.onDropSelector(pSelector, pNewCoordinates[0], pNewCoordinates[1]);
        }
      }
      else
      {
        if (gameState == GameState.BOTTOM_PLAYER_FIRE)
        {
          bottomPlayer.onDropSelector(pSelector, pNewCoordinates[0], pNewCoordinates[1]);
        }
      }
    }
  }

  /**
   * Обработчик клика. Вызывает соответствующие методы для каждого игрока в зависимости от состояния игры и класса объгта. Точки pX и pY - новые
   * координаты объекта.
   */
  public void onClick(Object object, float pX, float pY)
  {
    // Clicks use the same routing; tanks and icons get no coordinates, while radars and selectors
    // get the adjusted point.
    String   className      = object.getClass().getSimpleName();
    String   superclassName = object.getClass().getSuperclass().getSimpleName();
    float[] pNewCoordinates;
    // Tank clicks are allowed only while tanks are grabbable, that is in INIT or DISPOSITION.
    if ((className.equalsIgnoreCase(BASETANK_CLASS_NAME) || superclassName.equalsIgnoreCase(BASETANK_CLASS_NAME)) && canClickObject(object))
    {
      BaseTank tank = (BaseTank) object;
      //определяем кому принадлежит объект - верхнему игроку или нижнему
      if (tank.getCenterY() < parentActivity.getCamera().getCenterY())
      {
        topPlayer.onClickTank(tank);
      }
      else
      {
        bottomPlayer.onClickTank(tank);
      }
    }
    if (className.equalsIgnoreCase(TANKICON_CLASS_NAME) && canClickObject(object))
    {
      TankIcon icon = (TankIcon) object;
      if (icon.getCenterY() < parentActivity.getCamera().getCenterY())
      {
        topPlayer.onClickTankIcon(icon);
      }
      else
      {
        bottomPlayer.onClickTankIcon(icon);
      }
    }
    // Radar clicks are adjusted per half and passed only to the player whose fire turn it is.
    if (className.equalsIgnoreCase(RADAR_CLASS_NAME) && canClickObject(object))
    {
      BaseRadar radar = (BaseRadar) object;
      if (radar.isTopRadar())
      {
        pNewCoordinates = SceneManager.getInstance().fixTopCoordinates(pX, pY, 1);
      }
      else
      {
        pNewCoordinates = SceneManager.getInstance().fixBottomCoordinates(pX, pY, 1);
      }
      if (radar.isTopRadar())
      {
        if (gameState == GameState.TOP_PLAYER_FIRE)
        {
          topPlayer.onClickRadar(radar, pNewCoordinates[0], pNewCoordinates[1]);
        }
      }
      else
      {
        if (gameState == GameState.BOTTOM_PLAYER_FIRE)
        {
          bottomPlayer.onClickRadar(radar, pNewCoordinates[0], pNewCoordinates[1]);
        }
      }
    }
    // Selector clicks follow the same per-half adjustment and turn gating.
    if (className.equalsIgnoreCase(SELECTOR_CLASS_NAME) && canClickObject(object))
    {
      CanonSelector pSelector = (CanonSelector) object;
      if (pSelector.isTopSelector())
      {
        pNewCoordinates = SceneManager.getInstance().fixTopCoordinates(pX, pY, 1);
      }
      else
      {
        pNewCoordinates = SceneManager.getInstance().fixBottomCoordinates(pX, pY, 1);
      }
      if (pSelector.isTopSelector())
      {
        if (gameState == GameState.TOP_PLAYER_FIRE)
        {
          topPlayer.onClickSelector(pSelector, pNewCoordinates[0], pNewCoordinates[1]);
        }
      }
      else
      {
        if (gameState == GameState.BOTTOM_PLAYER_FIRE)
        {
          bottomPlayer.onClickSelector(pSelector, pNewCoordinates[0], pNewCoordinates[1]);
        }
      }
    }
  }

  /**
   * Определяет, можно ли работать с классом. Для каждого класса условия разные. Вернет ture, если с объектом можно работать и false в обратном
   * случае.
   */
  private boolean canGrabObject(Object pObject)
  {
    // Starts false, so any object that is not a tank, icon, radar or selector cannot be handled.
    boolean result;
    result = false;

    String className      = pObject.getClass().getSimpleName();
    String superclassName = pObject.getClass().getSuperclass().getSimpleName();

    // Tanks are matched by their own or direct superclass name, as in the touch handlers.
    if (className.equalsIgnoreCase(BASETANK_CLASS_NAME) || superclassName.equalsIgnoreCase(BASETANK_CLASS_NAME))
    {
      //Танками можно работать на расстановке
      BaseTank pTank = (BaseTank) pObject;
      // Tanks move only in the placement states, INIT and DISPOSITION.
      result = gameState == GameState.DISPOSITION || gameState == GameState.INIT;
      // Dead and immobilized tanks stay locked even in those states.
      result = result && pTank.getState() != TankState.DEAD && pTank.getState() != TankState.NOT_MOVABLE;
    }
    // Icons on the tank panel are usable in the same placement states as tanks.
    if (className.equalsIgnoreCase(TANKICON_CLASS_NAME))
    {
      //панелью на расстановке
      result = gameState == GameState.DISPOSITION || gameState == GameState.INIT;
    }
    // Radars and selectors always pass here; the touch handlers then allow them only in their
    // owner's fire state.
    if (className.equalsIgnoreCase(RADAR_CLASS_NAME))
    {
      //Радар всегда можно юзать
      result = true;
    }
    if (className.equalsIgnoreCase(SELECTOR_CLASS_NAME))
    {
      //То же самое про селекторы
      result = true;
    }
    return result;
  }

  /**
   * Moving, dropping and clicking use exactly the grab rule, so changing canGrabObject changes all
   * four.
   */
  private boolean canMoveObject(Object pObject)
  {
    return canGrabObject(pObject);
  }

  private boolean canDropObject(Object pObject)
  {
    return canGrabObject(pObject);
  }

  private boolean canClickObject(Object pObject)
  {
    return canGrabObject(pObject);
  }

  /**
   * Возвращает игровой экран.
   */
  public Scene getScene()
  {
    return scene;
  }

  /**
   * Возвращает HUD.
   */
  public Scene getHUD()
  {
    return hud;
  }

  /**
   * Возвращает игровое меню.
   */
  public MenuScene getMenu()
  {
    return menuScene;
  }

  /**
   * Обрабатывает кнопку показа меню.
   */
  public void menuToggle()
  {
    // The plain toggle keeps the continue option visible.
    menuToggle(false);
  }

  /**
   * Обрабатывает кнопку показа меню.
   */
  public void menuToggle(boolean hideContinueButton)
  {
    //Нельзя показывать меню, когда состояние - брифинг или магазин
    if(gameState != GameState.BRIEF && gameState != GameState.SHOPING)
    {
      // A child scene means the menu is open, so this call closes it; the guard above keeps the
      // briefing's child scene from being mistaken for the menu.
      if (scene.hasChildScene())
      {
        // убираем меню
        menuScene.back();
        // Closing restores the HUD and its updates before unpausing, which lets the game timer run
        // again.
        hud.setVisible(true);
        hud.setIgnoreUpdate(false);
        onUnpause();
      }
      else
      {
        // Passing true hides the first item, RESUME; the OVER countdown uses this when a lost or
        // drawn campaign must not be continued.
        if (hideContinueButton)
        {
          menuScene.getFirstChild().setVisible(false);
          menuScene.getFirstChild().setIgnoreUpdate(true);
        }
        else
        {
          menuScene.getFirstChild().setVisible(true);
          menuScene.getFirstChild().setIgnoreUpdate(false);
        }
        //Прячем кнопку "В бой"
        if(toBattleButton != null)
        {
          // The "to battle" button is hidden while the menu is open; during INIT,
          // tryToShowToBattleButton can show it again on a later tick.
          toBattleButton.setVisible(false);
          toBattleButton.setIgnoreUpdate(true);
        }
        // показываем меню
        scene.setChildScene(menuScene, false, true, true);
        // The menu is set as a child scene that draws the battle beneath but blocks its updates
        // and touches, and the HUD is hidden and frozen too.
        hud.setVisible(false);
        hud.setIgnoreUpdate(true);
        // onPause sets isPaused, which stops the game timer from counting, and silences music and
        // sounds.
        onPause();
      }
    }
  }

  /**
   * Рисует линию перемещения (передвижения танка).
   */
  private void drawMoveLine(Object object, float pX, float pY)
  {
    String   className      = object.getClass().getSimpleName();
    String   superclassName = object.getClass().getSuperclass().getSimpleName();
    float    pWidth;
    ZoomCamera camera         = parentActivity.getCamera();
    if ((className.equalsIgnoreCase(BASETANK_CLASS_NAME) || superclassName.equalsIgnoreCase(BASETANK_CLASS_NAME)))
    {
      BaseTank tank = (BaseTank) object;
      // Top-half tanks get an arrow only in a two-human duel; in the other modes the top player is
      // an AI, so no top arrow is drawn.
      if (tank.getCenterY() < camera.getCenterY())
      {
        if (gameMode == GameMode.DUEL_VS_PLAYER)
        {
          // The arrow end is kept on the owner's half, one pixel short of the center line.
          if (pY >= camera.getCenterY())
          {
            pY = camera.getCenterY() - 1;
          }
          // The arrow length is the straight distance from the tank center to the end point.
          pWidth = MathUtils.distance(tank.getCenterX(), tank.getCenterY(), pX, pY);
          // The arrow sprite is built for a given width, so a changed length deletes it and a new
          // one is built below.
          if (topMoveLine != null && pWidth != topMoveLine.getWidth())
          {
            SceneManager.getInstance().deleteObjectFromScene(scene, topMoveLine);
            topMoveLine = null;
          }
          if (topMoveLine == null)
          {
            topMoveLine = ResourceProvider.getInstance().getArrowLineSprite(pWidth);
            scene.attachChild(topMoveLine);
          }
          // The arrow starts at the tank center, shifted up by half moveLineHeight so it sits
          // centered on that point.
          topMoveLine.setPosition(tank.getCenterX(), tank.getCenterY() - moveLineHeight / 2);
          // A rotation center at x = 0 makes the arrow pivot around the tank end.
          topMoveLine.setRotationCenterX(0);
          // The angle comes from SceneManager.getNewAngle, given the tank center, the end point
          // and the arrow's current rotation.
          topMoveLine.setRotation(SceneManager.getInstance().getNewAngle(tank.getCenterX(), pX, tank.getCenterY(), pY, topMoveLine.getRotation()));
          // The texture region width is set along with the sprite width, so the texture is not
          // stretched to the new length.
          topMoveLine.getTextureRegion().setTextureWidth(pWidth);
          topMoveLine.setWidth(pWidth);
        }
      }
      else
      {
        // Bottom arrows are drawn in every mode and kept one pixel below the center line.
        if (pY <= camera.getCenterY())
        {
          pY = camera.getCenterY() + 1;
        }
        pWidth = MathUtils.distance(tank.getCenterX(), tank.getCenterY(), pX, pY);
        // A change in length rebuilds the bottom arrow the same way as the top one.
        if (bottomMoveLine != null && pWidth != bottomMoveLine.getWidth())
        {
          SceneManager.getInstance().deleteObjectFromScene(scene, bottomMoveLine);
          bottomMoveLine = null;
        }
        if (bottomMoveLine == null)
        {
          bottomMoveLine = ResourceProvider.getInstance().getArrowLineSprite(pWidth);
          scene.attachChild(bottomMoveLine);
        }
        bottomMoveLine.setPosition(tank.getCenterX(), tank.getCenterY() - moveLineHeight / 2);
        bottomMoveLine.setRotationCenterX(0);
        bottomMoveLine.setRotation(SceneManager.getInstance().getNewAngle(tank.getCenterX(), pX, tank.getCenterY(), pY, bottomMoveLine.getRotation()));
        bottomMoveLine.getTextureRegion().setTextureWidth(pWidth);
        bottomMoveLine.setWidth(pWidth);
      }
    }
  }

  /**
   * Стирает линию перемещения (передвижения танка).
   */
  private void removeMoveLine(Object object)
  {
    // Only tanks have arrows; other objects leave both arrows in place.
    String   className      = object.getClass().getSimpleName();
    String   superclassName = object.getClass().getSuperclass().getSimpleName();
    if ((className.equalsIgnoreCase(BASETANK_CLASS_NAME) || superclassName.equalsIgnoreCase(BASETANK_CLASS_NAME)))
    {
      BaseTank tank = (BaseTank) object;
      // The half the tank sits on picks which arrow to delete, matching the choice in
      // drawMoveLine.
      if (tank.getCenterY() < parentActivity.getCamera().getCenterY())
      {
        SceneManager.getInstance().deleteObjectFromScene(scene, topMoveLine);
        topMoveLine = null;
      }
      else
      {
        SceneManager.getInstance().deleteObjectFromScene(scene, bottomMoveLine);
        bottomMoveLine = null;
      }
    }
  }

  /**
   * Определяет, сталкивается ли указанный объект с каким-либо объектом поля.
   */
  public boolean isCollisionDetected(IShape pObject)
  {
    // Checks only the stones in gameObjects, in order, and stops at the first collision; with no
    // stones the result is false.
    boolean result;
    result = false;
    int i;
    i = -1;
    while ((++i < gameObjects.size()) && !result)
    {
      //Рядовой поиск коллизий по перечню объектов
      result = pObject.collidesWith(gameObjects.get(i));
    }
    return result;
  }

  /**
   * Показывает кнопку перехода в бой, если противник уже расставил танки.
   */
  protected void tryToShowToBattleButton()
  {
    // Acts only while the button exists and is hidden; it is called on every INIT tick.
    if (toBattleButton != null && !toBattleButton.isVisible())
    {
      // The button appears only against an AI, once the AI's tanks have all stopped and the bottom
      // player has at least one live tank.
      if ((gameMode == GameMode.COMPAIGN || gameMode == GameMode.DUEL_VS_COMPUTER) &&
          topPlayer.isAllTanksStopped() &&
          bottomPlayer.getLiveTankCount() > 0)
      {
        toBattleButton.setIgnoreUpdate(false);
        toBattleButton.setVisible(true);
      }
    }
  }

  /**
   * Инициализация игрового таймера. Раз в секунду отсчитывает время текущего состояния и по его истечении переводит игру в следующее
   * состояние. Использует java.util.Timer.
   */
  private void initGameTimer()
  {
    // Cancelling the old timer and task first keeps a second initialisation from running two ticks
    // per second.
    if (gameTimer != null)
    {
      gameTimer.cancel();
      gameTimer = null;
    }
    if (gameTimerTask != null)
    {
      gameTimerTask.cancel();
      gameTimerTask = null;
    }
    //Инициализация
    gameTimer = new Timer();
    // This task runs on the Timer's own thread; it changes states directly and posts drawing work
    // through updateTimerText and removeExpiredFirePoints.
    gameTimerTask = new TimerTask()
    {
      @Override
      public void run()
      {
        //При паузе, ожидании, рестарте, магазине и брифинге таймер не трогаем
        if (!(isPaused || gameState == null || gameState == GameState.WAIT || gameState == GameState.RESTART || gameState == GameState.SHOPING || gameState == GameState.BRIEF))
        {
          // The first tick after a state change only loads the new state's time and does not count
          // down, so a 60 s fire turn shows 60 and reaches 0 sixty ticks later.
          if (isGameStateChanged)
          {
            //Не уменьшать таймер при заходе в новое состояние
            isGameStateChanged = false;
            //Установить таймер под новое состояние
            switch (gameState)
            {
              case INIT:
                turnTimer = DEFAULT_INIT_TIMER;
                break;
              // The two transition states get zero and are skipped below; their exits come from
              // the delayed tasks in doPredispositionAction and doAirStrike or from the bonus
              // drop.
              case PREDISPOSITION:
                turnTimer = 0;
                break;
              case DISPOSITION:
                turnTimer = DEFAULT_DISPOSITION_TIMER;
                break;
              case AFTERDISPOSITION:
                turnTimer = 0;
                break;
              case TOP_PLAYER_FIRE:
              case BOTTOM_PLAYER_FIRE:
                turnTimer = DEFAULT_FIRE_TIMER;
                break;
              case OVER:
                turnTimer = DEFAULT_ON_GAMEOVER_TIMER;
                break;
              default:
                turnTimer = DEFAULT_DISPOSITION_TIMER;
                break;
            }
            // Shows the full time of the new state at once.
            updateTimerText(turnTimer);
          }
          else
          {
            //Участки с прежним состоянием
            if (gameState == GameState.PREDISPOSITION || gameState == GameState.AFTERDISPOSITION)
            {
              // Transition states never count down, so their zero timer cannot trigger the expiry
              // switch below.
              return;
            }
            // One tick is one second of the current state.
            turnTimer--;
            switch (gameState)
            {
              case INIT:
                updateTimerText(turnTimer);
                // Burning and smoking points age only during placement and fire states.
                removeExpiredFirePoints();
                // Re-checked every INIT second, so the button appears once the AI has finished
                // placing its tanks.
                tryToShowToBattleButton();
                break;
              case DISPOSITION:
              case TOP_PLAYER_FIRE:
              case BOTTOM_PLAYER_FIRE:
                updateTimerText(turnTimer);
                removeExpiredFirePoints();
                // The round is also checked each second, besides after every shot, so a round
                // where all tanks are gone ends even without a new hit.
                if (isRoundOver())
                {
                  onRoundOver();
                }
                break;
              // The end-of-round screen counts down DEFAULT_ON_GAMEOVER_TIMER seconds, 5 by
              // default.
              case OVER:
                updateTimerText(turnTimer);
                break;
              default:
                break;
            }
            // At zero, placement and fire states move on by findNextGameState, so an unfinished
            // turn passes to the next state.
            if (turnTimer <= 0)
            {
              switch (gameState)
              {
                case INIT:
                case DISPOSITION:
                  changeGameState(findNextGameState());
                  break;
                case TOP_PLAYER_FIRE:
                case BOTTOM_PLAYER_FIRE:
                  changeGameState(findNextGameState());
                  break;
                // When OVER expires on the last campaign level after a win, the campaign ends;
                // with 10 levels, compaignLevel 9 with CONTINUE triggers finishCompaign.
                case OVER:
                  //последний уровень кампании пройден с победой
                  if (gameMode == GameMode.COMPAIGN && compaignLevel >= gameCompaign.levels.size() - 1 && continueType == RestartGameType.CONTINUE)
                  {
                    //просто выводим пользователю сообщение
                    finishCompaign();
                  }
                  else
                  {
                    // Otherwise CONTINUE and REPLAY start the restart chain, and STOP opens the
                    // menu without the continue option.
                    switch (continueType)
                    {
                      case CONTINUE:
                      case REPLAY:
                        beginRestartBattleScene();
                        break;
                      case STOP:
                        //при остановке вызываем меню без кнопки "продолжить"
                        menuToggle(true);
                        break;
                    }
                  }
                  break;
              }
            }
          }
        }
      }
    };
    // No initial delay and a 1000 ms period, so the first run happens immediately.
    gameTimer.schedule(gameTimerTask, 0, 1000);
  }

  /**
   * Устанавливает игровое состояние и выполняет связанные с ним действия.
   */
  public void changeGameState(GameState pState)
  {
    // Setting the current state again does nothing, so it neither resets the timer nor repeats the
    // state's actions.
    if (pState != gameState)
    {
      //Установка метки (у кого предыдущий ход был) выставляется здесь для ветвлений в логике
      if (pState == GameState.PREDISPOSITION)
      {
        // PREDISPOSITION follows a fire turn, so leaving TOP_PLAYER_FIRE records that top fired
        // last; findNextGameState then hands the next turn to bottom.
        previousTurnIsTop = gameState == GameState.TOP_PLAYER_FIRE;
      }
      // The flag makes the next tick load this state's full time instead of counting down.
      gameState          = pState;
      isGameStateChanged = true;
      //если нужно убираем линию
      if (topMoveLine != null)
      {
        // Any drag arrow left from placement is removed on every state change.
        SceneManager.getInstance().deleteObjectFromBattleScene(topMoveLine);
        topMoveLine = null;
      }
      if (bottomMoveLine != null)
      {
        SceneManager.getInstance().deleteObjectFromBattleScene(bottomMoveLine);
        bottomMoveLine = null;
      }
      //Восстановить HUD
      hud.setVisible(true);
      //Ветер генерируется и/или обновляется в стрельбе
      if (gameState == GameState.TOP_PLAYER_FIRE || gameState == GameState.BOTTOM_PLAYER_FIRE)
      {
        // Each fire turn gets a fresh random wind from WeatherProvider.
        WeatherProvider.getInstance().setRandomWind();
      }
      //посылаем сообщение плеерам об изменении в игровом состоянии
      topPlayer.onGameStateChange(pState);
      // Both players hear of the new state before the state's own actions below run.
      bottomPlayer.onGameStateChange(pState);
      //Убрать кнопку
      if (toBattleButton != null)
      {
        // The button is hidden on every change; during INIT, tryToShowToBattleButton decides when
        // it shows again.
        toBattleButton.setVisible(false);
        toBattleButton.setIgnoreUpdate(true);
      }
      //Прочие действия
      switch (gameState)
      {
        // Entering INIT starts the battle music and randomly picks who fires first.
        case INIT:
          BaseSoundPlayer.getInstance().playBattleBackground();
          //Случайный выбор того, кто стреляет первым
          if (Math.random() > 0.5)
          {
            // A true value makes findNextGameState choose BOTTOM_PLAYER_FIRE after INIT, so true
            // means the bottom player starts.
            previousTurnIsTop = true;
          }
          else
          {
            previousTurnIsTop = false;
          }
          //Снятие игнорирования
          hud.setIgnoreUpdate(false);
          // Scene and HUD updates resume here, so placement animations run from INIT on.
          scene.setIgnoreUpdate(false);
          break;
        // Between turns a bonus plane may fly over; its delayed task or the bonus drop advances to
        // DISPOSITION.
        case PREDISPOSITION:
          //Проверка на самолет
          doPredispositionAction();
          break;
        // A campaign air strike is rolled here and its aims shown during the repositioning window.
        case DISPOSITION:
          //Проверим, не будет ли авиаудара
          initAirStrikes();
          break;
        // Strikes land here, and the same method schedules the move to the next fire turn.
        case AFTERDISPOSITION:
          //Совершаем авиаудар, если он выпал
          doAirStrike();
          break;
        // The shop hides the HUD; no shop scene is attached in this method.
        case SHOPING:
          hud.setVisible(false);
          break;
        // RESTART rebuilds the level and ends by entering BRIEF.
        case RESTART:
          //Полные действия в switchToNextLevel
          switchToNextLevel();
          break;
        // The briefing appears only in the campaign; other modes skip straight to the next state.
        case BRIEF:
          //Показываем игроку брифинг уровня
          if (gameMode == GameMode.COMPAIGN)
          {
            // The briefing scene and its listener are created once and reused on later levels.
            if (briefScene == null)
            {
              briefScene = new BriefScene();
              //По выходу из брифинга - магазин или начало игры
              briefScene.setOnEndBriefListener(new OnEndBrief()
              {
                @Override
                public void onEnd()
                {
                  // Closing the briefing pops its child scene, then the shop opens if the level
                  // allows it, otherwise the battle starts at INIT.
                  briefScene.closeBrief();
                  //Брифинг закрывается
                  briefScene.getScene().back();
                  if (gameCompaign.levels.get(compaignLevel).enableShop && 
                      gameMode != GameMode.DUEL_VS_COMPUTER &&
                      gameMode != GameMode.DUEL_VS_PLAYER)
                  {
                    changeGameState(GameState.SHOPING);
                  }
                  else
                  {
                    changeGameState(GameState.INIT);
                  }
                }
              });
            }
            // The HUD is hidden while the briefing is the battle scene's child scene.
            hud.setVisible(false);
            scene.setChildScene(briefScene.getScene());
            //Открываем брифинг текущего уровня
            briefScene.openBrief(gameCompaign.levels.get(compaignLevel), gameDifficulty);
          }
          else
          {
            // Outside the campaign, BRIEF leads to INIT, since the duel modes make the BRIEF rule
            // in findNextGameState pick INIT.
            changeGameState(findNextGameState());
          }
          break;
      }
    }
  }

  /**
   * возвращает следующее игровое состояние (для кнопки, например).
   */
  public GameState findNextGameState()
  {
    // States with no case here, such as WAIT or RESTART, lead to DISPOSITION.
    GameState result = GameState.DISPOSITION;
    switch (gameState)
    {
      // INIT and AFTERDISPOSITION both start a fire turn, and it goes to the side that did not
      // fire last.
      case INIT:
      case AFTERDISPOSITION:
        if (previousTurnIsTop)
        {
          result = GameState.BOTTOM_PLAYER_FIRE;
        }
        else
        {
          result = GameState.TOP_PLAYER_FIRE;
        }
        break;
      case PREDISPOSITION:
        result = GameState.DISPOSITION;
        break;
      case DISPOSITION:
        result = GameState.AFTERDISPOSITION;
        break;
      // After either fire turn the cycle is PREDISPOSITION, DISPOSITION, AFTERDISPOSITION, then
      // the other side's fire turn.
      case TOP_PLAYER_FIRE:
      case BOTTOM_PLAYER_FIRE:
        result = GameState.PREDISPOSITION;
        break;
      case OVER:
        // OVER maps to itself, which changeGameState ignores, so leaving OVER is handled only by
        // the OVER countdown.
        result = GameState.OVER;
        break;
      case SHOPING:
        result = GameState.INIT;
        break;
      case BRIEF:
        // Campaign levels after the first go through the shop; the first level and all duels go
        // straight to INIT.
        result = (compaignLevel != 0 && gameMode != GameMode.DUEL_VS_COMPUTER && gameMode != GameMode.DUEL_VS_PLAYER) ? GameState.SHOPING : GameState.INIT;
        break;
    }
    return result;
  }

  /**
   * Возвращает игровое состояние.
   */
  public GameState getGameState()
  {
    return gameState;
  }

  /**
   * Возвращает состояние паузы.
   */
  public boolean isPaused()
  {
    return isPaused;
  }

  /**
   * При окончании хода ставит следующий. На вход - ссылка на игрока, закончившего свой ход.
   */
  public void finishTurn(BasePlayer pPlayer)
  {
    // The player is compared by reference, and any player other than topPlayer is treated as the
    // bottom one.
    if (pPlayer == topPlayer)
    {
      // A finish call outside the player's own fire state is ignored, so a late call after the
      // timer already moved on changes nothing.
      if (gameState == GameState.TOP_PLAYER_FIRE)
      {
        changeGameState(findNextGameState());
      }
    }
    else
    {
      if (gameState == GameState.BOTTOM_PLAYER_FIRE)
      {
        changeGameState(findNextGameState());
      }
    }
  }

  /**
   * Залет самолета и сопутствующего груза. По условию вероятности.
   */
  private void doPredispositionAction()
  {
    // With BONUS_DROP_CHANSE 0.4, about two turn changes in five bring a bonus plane; its drop
    // later advances the state.
    if ((Math.random() <= BONUS_DROP_CHANSE))
    {
      showAirPlane();
    }
    else
    {
      // This is a one-shot 500 ms delay before leaving PREDISPOSITION; its timer ends with it.
      final Timer pTimer = new Timer();
      // The task calls changeGameState on the Timer's thread, like the main game timer.
      final TimerTask pTimerTask = new TimerTask()
      {
        @Override
        public void run()
        {
          changeGameState(findNextGameState());
          pTimer.cancel();
        }
      };
      pTimer.schedule(pTimerTask, 500);
    }
  }

  /**
   * Подготовка к ударам с воздуха. По вероятности.
   */
  private void initAirStrikes()
  {
    // The hit index is reset on every entry to DISPOSITION, struck or not.
    currentAirstriekHit = 0;
    // Air strikes happen only in the campaign, on half of the rolls.
    if (Math.random() < AIR_STRIKE_CHANCE && gameMode == GameMode.COMPAIGN)
    {
      isAirStrike = true;
      //Цели выбираются на половине нижнего игрока
      for (int i = 0; i < AIR_STRIKE_COUNT; i++)
      {
        // X is drawn from the whole camera width and Y from the bottom half of its height.
        // fixBottomCoordinates then adjusts the point before it is stored.
        float pX = MathUtils.random(0, SceneManager.getInstance().getCameraWidth());
        float pY = MathUtils.random(SceneManager.getInstance().getCameraHeight() / 2, SceneManager.getInstance().getCameraHeight());
        // Each target is adjusted to the bottom player's half with fixBottomCoordinates before it
        // is stored.
        float[] pFixed = SceneManager.getInstance().fixBottomCoordinates(pX, pY, 1);
        airStrikesPositions[i][0] = pFixed[0];
        airStrikesPositions[i][1] = pFixed[1];
        // The aim is centered on the target by subtracting half its size from the target point.
        airStrikesAim[i].setPosition(airStrikesPositions[i][0] - airStrikesAim[i].getWidth() / 2,
            airStrikesPositions[i][1] - airStrikesAim[i].getHeight() / 2);
        // Aims become visible and animated only when a strike is rolled.
        airStrikesAim[i].setVisible(true);
        airStrikesAim[i].setIgnoreUpdate(false);
      }
    }
    else
    {
      // No strike this time, and doAirStrike then only waits 500 ms.
      isAirStrike = false;
    }
  }

  /**
   * Авиаудар - серия выстрелов по подготовленным точкам.
   */
  private void doAirStrike()
  {
    // One Timer serves both branches, and each branch's task cancels it when done.
    final Timer pTimer     = new Timer();
    if (isAirStrike)
    {
      //Прячем прицелы
      for (int i = 0; i < AIR_STRIKE_COUNT; i++)
      {
        // The aims are hidden as soon as the strike begins.
        airStrikesAim[i].setVisible(false);
        airStrikesAim[i].setIgnoreUpdate(true);
      }
      final TimerTask pTimerTask = new TimerTask()
      {
        @Override
        public void run()
        {
          // This task runs every 500 ms, starting at 500 ms. It hits at 500, 1000 and 1500 ms, and
          // the fourth run at 2000 ms advances the state and cancels the timer. Fire comes from the
          // human's opponent, which in the campaign is topPlayer, so the hits land on
          // bottomPlayer's tanks.
          if (gameMode == GameMode.COMPAIGN && currentAirstriekHit < AIR_STRIKE_COUNT)
          {
            // getHumanPlayer is the bottom player in the campaign, so the shooter is topPlayer.
            BasePlayer compPlayer = getOpponent(getHumanPlayer());
            // Each hit is fired with a new default BaseCanon rather than one of the players' guns.
            BaseCanon  pCanon     = new BaseCanon();
            doShoot(compPlayer, pCanon, airStrikesPositions[currentAirstriekHit][0],
                airStrikesPositions[currentAirstriekHit][1]);
            // The index moves on only after a shot, so exactly AIR_STRIKE_COUNT shots land before
            // the else branch runs.
            currentAirstriekHit++;
          }
          else
          {
            // Outside the campaign the first run skips the shots and advances at once.
            changeGameState(findNextGameState());
            pTimer.cancel();
          }
        }
      };
      // The repeating schedule has its first run at 500 ms and then one every 500 ms.
      pTimer.schedule(pTimerTask, 500, 500);
    }
    else
    {
      //небольшая задержка перед сменой состояния
      final TimerTask pTimerTask = new TimerTask()
      {
        @Override
        public void run()
        {
          changeGameState(findNextGameState());
          pTimer.cancel();
        }
      };
      // This is a one-shot 500 ms delay before leaving AFTERDISPOSITION when there is no air
      // strike; its timer ends with it.
      pTimer.schedule(pTimerTask, 500);
    }
  }

  /**
   * Показывает на небе тень самолета, после пролета которой сбрасывается бонус.
   */
  private void showAirPlane()
  {
    // The shadow sprite is fetched once and reused for every flight.
    if (airplaneShadow == null)
    {
      airplaneShadow = ResourceProvider.getInstance().getAirPlaneShadow();
    }
    //точка старта по Х для самолета
    final float pStartX       = MathUtils.random(0, SceneManager.getInstance().getCameraWidth() - airplaneShadow.getWidth());
    //стартовая координата по Y для самолета
    float       pStartY       = -airplaneShadow.getHeight();
    //финальная координата по Y для самолета
    float       pToY          = SceneManager.getInstance().getCameraHeight() + airplaneShadow.getHeight();
    //Вращение в зависимости от маршрута
    airplaneShadow.setRotation(90.0f);
    // By default the shadow points down and flies from above the top edge to below the bottom;
    // half the time it is turned to 270 degrees and flies the other way.
    if (Math.random() > 0.5)
    {
      airplaneShadow.setRotation(270.0f);
      pStartY       = pToY;
      // The reversed flight ends off the top edge by the sprite's width.
      pToY          = -airplaneShadow.getWidth();
    }
    // The shadow is drawn at 0.3 alpha and above other scene children.
    airplaneShadow.setAlpha(PLANE_SHADOW_ALPHA);
    airplaneShadow.setZIndex(SceneManager.TOP_Z_INDEX);
    airplaneShadow.setPosition(pStartX, pStartY);
    // Attached for each flight and detached when the move finishes, so the reused sprite never
    // sits in the scene twice.
    scene.attachChild(airplaneShadow);
    scene.sortChildren();
    // Start and end X are equal, so the shadow crosses the field vertically in PLANE_SHADOW_TIME
    // (1 s).
    MoveModifier pMove = new MoveModifier(
        PLANE_SHADOW_TIME, pStartX, pStartX, pStartY, pToY,
        new IEntityModifier.IEntityModifierListener()
        {
          @Override
          public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
          {
          }

          // When the flight ends, the bonus drops at the flight's X and a random Y anywhere on the
          // field.
          @Override
          public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
          {
            //уничтожить тень самолета
            SceneManager.getInstance().detachChildFromParent(airplaneShadow);
            //сбросить коробку
            dropBonusBox(pStartX, MathUtils.random(0, SceneManager.getInstance().getCameraHeight()));
          }
        });
    //Звуковой индикатор полета борта
    BaseSoundPlayer.getInstance().playAirplane(airplaneShadow.getX());
    // The flight starts only once the modifier is registered, after the sound is started with the
    // shadow's X.
    airplaneShadow.registerEntityModifier(pMove);
  }

  /**
   * Обработчик сброса бонуса. Работа с парашютом. В конце коробка отдается игроку, на чьей половине она упала.
   * 
   * @param pX
   *          - базовое место сброса.
   */
  private void dropBonusBox(final float pX, final float pY)
  {
    //получить парашют из ресурс провайдера
    final AnimatedSprite pParachute = ResourceProvider.getInstance().getParachute();
    //получить коробку
    final AnimatedSprite pBox = ResourceProvider.getInstance().getBonusBox();
    //сброс парашюта
    pParachute.setPosition(pX, pY);
    // The parachute is drawn above other children from the drop point on.
    pParachute.setZIndex(SceneManager.TOP_Z_INDEX);
    scene.attachChild(pParachute);
    scene.sortChildren();
    //получить точку падения со сдвигом ветром
    WeatherProvider.getInstance().storeWindEnabled();
    // Wind is forced on just for this calculation and the saved setting restored, so the box
    // drifts even when wind is off for shots.
    WeatherProvider.getInstance().setWindEnabled(true);
    final float[] pToCoordinates = WeatherProvider.getInstance().getShiftedPoint(pX, pY);
    WeatherProvider.getInstance().restoreWindEnabled();
    /*
     * Ограничить точку падения коробки границами экрана с учетом размера самой коробки.
     */
    pToCoordinates[0] = Math.max(pToCoordinates[0], pBox.getWidth());
    // The landing point is kept a box size inside every camera edge; with a 480 px wide camera and
    // a 32 px box, X stays between 32 and 448.
    pToCoordinates[1] = Math.max(pToCoordinates[1], pBox.getHeight());
    pToCoordinates[0] = Math.min(pToCoordinates[0], SceneManager.getInstance().getCameraWidth() - pBox.getWidth());
    pToCoordinates[1] = Math.min(pToCoordinates[1], SceneManager.getInstance().getCameraHeight() - pBox.getHeight());

    //Если коробка попала на среднюю линию, она сдвигается на ближайшую половину поля.
    final float pCameraHeight = SceneManager.getInstance().getCameraHeight();
    // A landing within one box height of the center line is pushed off it; with an 800 px camera
    // and a 32 px box, y 410 becomes 432 and y 390 becomes 368.
    if (pToCoordinates[1] > pCameraHeight / 2 - pBox.getHeight() && pToCoordinates[1] < pCameraHeight / 2 + pBox.getHeight())
    {
      if (pToCoordinates[1] >= pCameraHeight / 2)
      {
        pToCoordinates[1] = pCameraHeight / 2 + pBox.getHeight();
      }
      else
      {
        pToCoordinates[1] = pCameraHeight / 2 - pBox.getHeight();
      }
    }

    //припарковать коробку в указанное место
    pBox.setPosition(pToCoordinates[0] - pBox.getWidth() / 2, pToCoordinates[1] - pBox.getHeight() / 2);
    // The box is placed centered on the landing point now, but it is attached only when the
    // parachute starts closing.
    pBox.setZIndex(SceneManager.BONUS_INDEX);

    // The parachute glides from the drop point to be centered on the landing point over
    // PARACHUTE_DURATION (2 s).
    MoveModifier pMove = new MoveModifier(PARACHUTE_DURATION, pX, pToCoordinates[0] - pParachute.getWidth() / 2, pY, pToCoordinates[1] - pParachute.getHeight()
        / 2);
    // The parachute shrinks from full size to 0.3 while falling.
    ScaleModifier pScale = new ScaleModifier(PARACHUTE_DURATION, PARACHUTE_FROM_SCALE, PARACHUTE_TO_SCALE);
    // The final turn is random between -135 and +135 degrees.
    RotationModifier pRotate = new RotationModifier(PARACHUTE_DURATION, 0.0f, (float) (Math.random() * 2.0 * PARACHUTE_ROTATE_BASE) - PARACHUTE_ROTATE_BASE);
    //старт анимации +трансформ на спуск
    ParallelEntityModifier pModifier = new ParallelEntityModifier(
        new IEntityModifier.IEntityModifierListener()
        {
          // At the start of the descent the fall sound plays and the parachute plays its opening
          // frames once.
          @Override
          public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
          {
            //Звук
            BaseSoundPlayer.getInstance().playBonusFall();
            //раскрытие парашюта
            pParachute.animate(ResourceProvider.getInstance().getParachuteOpenTimes(), ResourceProvider.getInstance().getParachuteOpenFrames(), false);
          }

          // When the descent ends, the closing animation plays once, and its listener places the
          // box and ends the drop.
          @Override
          public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
          {
            //Анимация закрытия парашюта, по ходу которой появляется коробка
            pParachute.animate(ResourceProvider.getInstance().getParachuteCloseTimes(), ResourceProvider.getInstance().getParachuteCloseFrames(), false, new IAnimationListener()
            {
              // The box is attached, animated in a loop and turned 270 degrees on the bottom half
              // or 90 on the top, so it faces its owner.
              @Override
              public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount)
              {
                //старт закрытия парашюта
                scene.attachChild(pBox);
                BaseSoundPlayer.getInstance().playBonusBoxDrop(pBox.getX());
                //Анимация коробки
                pBox.animate(ResourceProvider.getInstance().getBonusBoxAnimationTime(), true);
                //Разворот зависит от положения сброса
                if (pBox.getY() > SceneManager.getInstance().getCameraHeight() / 2)
                {
                  pBox.setRotation(270.0f);
                }
                else
                {
                  pBox.setRotation(90.0f);
                }
                scene.sortChildren();
              }

              @Override
              public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount)
              {
              }

              @Override
              public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex)
              {
              }

              // Once the parachute has closed, the parachute is deleted and the box goes to the
              // player on whose half its top-left corner lies.
              @Override
              public void onAnimationFinished(AnimatedSprite pAnimatedSprite)
              {
                // The middle-band shift above keeps that top-left test on the same side as the box
                // center, since the center lies at least a full box height from the line.
                SceneManager.getInstance().deleteObjectFromScene(scene, pParachute);
                //добавляем бонус на сцену
                if (pBox.getY() > SceneManager.getInstance().getCameraHeight() / 2)
                {
                  //для нижнего игрока
                  bottomPlayer.addBonus(pBox);
                }
                else
                {
                  topPlayer.addBonus(pBox);
                }
                // This is what leaves PREDISPOSITION on the plane path, so the next state waits
                // for the whole drop animation.
                changeGameState(findNextGameState());
              }
            });
          }
        }
        , pMove, pScale, pRotate);
    pParachute.registerEntityModifier(pModifier);
  }

  /**
   * Добавляет на средину указанной точки воронку.
   */
  private AnimatedSprite addCrater(float pX, float pY)
  {
    //получить спрайт воронки от ResourcesProvider-у
    AnimatedSprite pSprite = ResourceProvider.getInstance().getCraterSprite();
    // Craters use their own Z index, so sorting puts them in their layer among the field objects.
    pSprite.setZIndex(SceneManager.CRATER_Z_INDEX);
    //случайное положение спрайта на указанной точке
    pSprite.setRotation((float) Math.random() * 360.0f);
    // Random scale from 0.7 to 1.0, combined with the random rotation above, so craters differ.
    pSprite.setScale(0.7f + (float) Math.random() * 0.3f);
    // The position uses the scaled size, so the crater stays centered on the impact point at any
    // scale.
    pSprite.setPosition(pX - pSprite.getWidthScaled() / 2, pY - pSprite.getHeightScaled() / 2);
    //Взрыв при появлении
    BatchedSpriteParticleSystem pExplosion = ResourceProvider.getInstance().getExplosionSystem();
    // Both the system and its emitter are set to the impact point, so particles spawn there.
    pExplosion.setPosition(pX, pY);
    ((BaseParticleEmitter) pExplosion.getParticleEmitter()).setCenter(pX, pY);
    // A one-second scale from 1 to 1 changes nothing visible and serves as a timer to end the
    // explosion.
    pExplosion.registerEntityModifier(new ScaleModifier(1.0f, 1, 1,
        new IEntityModifier.IEntityModifierListener()
        {
          @Override
          public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
          {
          }

          @Override
          public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
          {
            // When that second ends, the explosion is detached and handed back to
            // ResourceProvider.
            BatchedSpriteParticleSystem pSystem = (BatchedSpriteParticleSystem) (pItem);
            SceneManager.getInstance().detachChildFromParent(pSystem);
            ResourceProvider.getInstance().removeExplosionSystem(pSystem);
          }
        }));
    // Spawning is switched on before the explosion is attached through SceneManager with the value
    // 11.
    pExplosion.setParticlesSpawnEnabled(true);
    SceneManager.getInstance().attachEntityToBattleScene(pExplosion, 11);
    scene.attachChild(pSprite);
    // The scene is sorted right after the crater is attached so it takes its Z layer at once.
    scene.sortChildren(true);
    // doShoot ignores the returned sprite.
    return pSprite;
  }

  /**
   * Удаляет точку огня после таймаута.
   * 
   */
  private void removeExpiredFirePoints()
  {
    // Posted to the update thread, where shots add fire and smoke points, because the game
    // timer's thread calls this.
    SceneManager.getInstance().runOnUpdateThread(new Runnable()
    {
      @Override
      public void run()
      {
        // Runs on the update thread, where fire and smoke points are added, so the lists are not
        // changed by two threads at once.
        long now;
        now = System.currentTimeMillis();
        int i;
        i = -1;
        // After a removal the index steps back one, so the element that slid into this slot is not
        // skipped.
        while (++i < firePoints.size())
        {
          // With FIRE_POINT_TIMEOUT 35, a point created at time t is removed after t + 35 s;
          // spawning stops first, then it is deleted from the scene.
          if (now - firePoints.get(i).creationTime > 1000 * FIRE_POINT_TIMEOUT)
          {
            firePoints.get(i).particleSystem.setParticlesSpawnEnabled(false);
            SceneManager.getInstance().deleteObjectFromScene(scene, firePoints.get(i).particleSystem);
            firePoints.remove(i);
            firePoints.trimToSize();
            i--;
          }
          else if (now - firePoints.get(i).creationTime > FIRE_POINT_TIMEOUT * 1000 / 2 && !firePoints.get(i).isFadingout)
          {
            //И последствие огня - задымление
            firePoints.get(i).particleSystem.addParticleModifier(new ExpireParticleModifier<>(FIRE_PARTICLE_LIFETIME, FIRE_POINT_TIMEOUT / 2));
            // Past half the timeout (17.5 s), the point gets an extra particle modifier and the
            // flag, so this stage runs once.
            firePoints.get(i).isFadingout = true;
            // The half-spent fire leaves smoke at its position, and addSmokePoint first replaces
            // any smoke within 5 px there.
            addSmokePoint(firePoints.get(i).particleSystem.getX(), firePoints.get(i).particleSystem.getY(), SMOKE_SEARCH_RADIUS);
          }
        }
      }
    });
  }

  /**
   * Добавляет точку огня.
   * 
   * @param pX
   *          - X ко-ординаты центра на экране.
   * @param pY
   *          - Y ко-ординаты центра на экране.
   * @param pRadius
   *          - диметр поражающей области.
   */
  public void addFirePoint(float pX, float pY, float pRadius)
  {
    // The emitter circle has radius pRadius and its center is shifted left and up by half the
    // radius from the given point.
    CircleParticleEmitter particleEmitter = new CircleParticleEmitter(pX - pRadius / 2.0f, pY - pRadius / 2.0f, pRadius);
    // ResourceProvider supplies the fire system built on this emitter; the lines below set how its
    // particles look.
    SpriteParticleSystem  particleSystem  = ResourceProvider.getInstance().getFireParticleSystem(particleEmitter);
    particleSystem.setPosition(pX, pY);
    // Particles start red and invisible, with additive blending so overlapping flames brighten.
    particleSystem.addParticleInitializer(new ColorParticleInitializer<>(1, 0, 0));
    particleSystem.addParticleInitializer(new AlphaParticleInitializer<>(0));
    particleSystem.addParticleInitializer(new BlendFunctionParticleInitializer<>(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE));
    // Horizontal drift is between -2 and 2, and the negative vertical speed of -20 to -10 moves
    // particles up the screen.
    particleSystem.addParticleInitializer(new VelocityParticleInitializer<>(-2, 2, -20, -10));
    particleSystem.addParticleInitializer(new RotationParticleInitializer<>(0.0f, 360.0f));
    // Each particle lives FIRE_PARTICLE_LIFETIME (2 s).
    particleSystem.addParticleInitializer(new ExpireParticleInitializer<>(FIRE_PARTICLE_LIFETIME));
    particleSystem.addParticleModifier(new ScaleParticleModifier<>(0, 3, 1, 2));
    // Over a particle's first 2 s, green rises from 0 to 0.5, so it turns from red toward orange.
    particleSystem.addParticleModifier(new ColorParticleModifier<>(0, 2, 1, 1, 0, 0.5f, 0, 0));
    particleSystem.addParticleModifier(new ColorParticleModifier<>(2, 3, 1, 1, 0.5f, 1, 0, 1));
    // Alpha rises from 0 to 1 over a particle's first second.
    particleSystem.addParticleModifier(new AlphaParticleModifier<>(0, 1, 0, 1));
    particleSystem.addParticleModifier(new AlphaParticleModifier<>(2, 3, 1, 0));
    particleSystem.setZIndex(SceneManager.FIRE_Z_INDEX);
    //Сохраняем ссылку
    firePoints.add(new ParticlePoint(System.currentTimeMillis(), particleSystem));
    scene.attachChild(particleSystem);
    // Sorting is posted to the update thread, so the fire's Z index takes effect there.
    SceneManager.getInstance().runOnUpdateThread(new Runnable()
    {
      @Override
      public void run()
      {
        scene.sortChildren();
      }
    });
    // The flame sound is given the point's X.
    BaseSoundPlayer.getInstance().playFlame(pX);
  }

  /**
   * Удаляет точку задымления.
   * 
   * @param pX
   *          - X ко-ординаты центра на экране.
   * @param pY
   *          - Y ко-ординаты центра на экране.
   */
  public boolean deleteSmokePoint(float pX, float pY)
  {
    // Uses findSmokePoint, so it removes the first smoke point within 5 px, not necessarily the
    // closest.
    int pSmokePoint = findSmokePoint(pX, pY);
    if (pSmokePoint > -1)
    {
      // Spawning is turned off before the system is deleted, and the list entry is removed.
      smokePoints.get(pSmokePoint).particleSystem.setParticlesSpawnEnabled(false);
      SceneManager.getInstance().deleteObjectFromScene(scene, smokePoints.get(pSmokePoint).particleSystem);
      smokePoints.remove(pSmokePoint);
      smokePoints.trimToSize();
      return true;
    }
    // False means no smoke was within 5 px, and nothing changed.
    return false;
  }

  /**
   * Добавляет точку задымления.
   * 
   * @param pX
   *          - X ко-ординаты центра на экране.
   * @param pY
   *          - Y ко-ординаты центра на экране.
   * @param pRadius
   *          - диметр поражающей области.
   */
  public void addSmokePoint(float pX, float pY, float pRadius)
  {
    // Any smoke within 5 px is replaced, so repeated calls at one spot leave one smoke point
    // there.
    deleteSmokePoint(pX, pY);
    // The emitter center is shifted two radii left and half a radius up from the point.
    CircleParticleEmitter      particleEmitter = new CircleParticleEmitter(pX - 2.0f * pRadius, pY - pRadius / 2, pRadius);
    BatchedSpriteParticleSystem particleSystem  = ResourceProvider.getInstance().getSmokeParticleSystem(particleEmitter);
    particleSystem.setPosition(pX, pY);
    // Dark gray particles with normal alpha blending, rising faster than fire at -30 to -20.
    particleSystem.addParticleInitializer(new ColorParticleInitializer<>(0.1F, 0.1F, 0.1F));
    particleSystem.addParticleInitializer(new AlphaParticleInitializer<>(0));
    particleSystem.addParticleInitializer(new BlendFunctionParticleInitializer<>(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA));
    particleSystem.addParticleInitializer(new VelocityParticleInitializer<>(-2, 2, -30, -20));
    particleSystem.addParticleInitializer(new RotationParticleInitializer<>(0.0f, 360.0f));
    particleSystem.addParticleInitializer(new ExpireParticleInitializer<>(FIRE_PARTICLE_LIFETIME));
    particleSystem.setBlendingEnabled(true);
    particleSystem.addParticleModifier(new ScaleParticleModifier<>(0, 3, 1, 2));
    // Over a particle's first 2 s, every channel goes from 0.1 to 0.6, so the smoke lightens as it
    // rises.
    particleSystem.addParticleModifier(new ColorParticleModifier<>(0, 2, 0.1F, 0.6F, 0.1F, 0.6F, 0.1F, 0.6F));
    particleSystem.addParticleModifier(new ColorParticleModifier<>(2, 3, 0.6F, 0.1F, 0.6F, 0.1F, 0.6F, 0.1F));
    // Alpha climbs to 0.8 over 2.5 s.
    particleSystem.addParticleModifier(new AlphaParticleModifier<>(0, 2.5F, 0, 0.8F));
    particleSystem.addParticleModifier(new AlphaParticleModifier<>(2.5F, 3, 0.8F, 0));
    particleSystem.setZIndex(SceneManager.SMOKE_Z_INDEX);
    //Сохраняем ссылку
    smokePoints.add(new ParticlePoint(System.currentTimeMillis(), particleSystem));
    // The new point is attached right away, and sorting follows on the update thread.
    scene.attachChild(particleSystem);
    SceneManager.getInstance().runOnUpdateThread(new Runnable()
    {
      @Override
      public void run()
      {
        scene.sortChildren();
      }
    });
  }

  /**
   * Добавляет точку незначительного задымления.
   * 
   * @param pX
   *          - X ко-ординаты центра на экране.
   * @param pY
   *          - Y ко-ординаты центра на экране.
   * @param pRadius
   *          - диметр поражающей области.
   */
  public void addSmallSmokePoint(float pX, float pY, float pRadius)
  {
    // Unlike addSmokePoint, this only adds when no smoke is within 5 px, so a thick smoke is never
    // replaced by a light one.
    if (findSmokePoint(pX, pY) <= -1)
    {
      // The emitter center is shifted one radius left and half a radius up.
      CircleParticleEmitter      particleEmitter = new CircleParticleEmitter(pX - pRadius, pY - pRadius / 2, pRadius);
      BatchedSpriteParticleSystem particleSystem  = ResourceProvider.getInstance().getSmokeParticleSystem(particleEmitter);
      particleSystem.setPosition(pX, pY);
      particleSystem.addParticleInitializer(new ColorParticleInitializer<>(0.1F, 0.1F, 0.1F));
      // Particles start partly visible at 0.4 alpha, and their sideways drift is narrower, -1 to
      // 1.
      particleSystem.addParticleInitializer(new AlphaParticleInitializer<>(0.4f));
      particleSystem.addParticleInitializer(new BlendFunctionParticleInitializer<>(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA));
      particleSystem.addParticleInitializer(new VelocityParticleInitializer<>(-1, 1, -30, -20));
      particleSystem.addParticleInitializer(new RotationParticleInitializer<>(0.0f, 360.0f));
      particleSystem.addParticleInitializer(new ExpireParticleInitializer<>(FIRE_PARTICLE_LIFETIME));
      particleSystem.setBlendingEnabled(true);
      // Particles grow from 0.1 to full size over 3 s, so this smoke starts smaller than
      // addSmokePoint's.
      particleSystem.addParticleModifier(new ScaleParticleModifier<>(0, 3, 0.1F, 1));
      particleSystem.addParticleModifier(new ColorParticleModifier<>(0, 2, 0.1F, 0.6F, 0.1F, 0.6F, 0.1F, 0.6F));
      particleSystem.addParticleModifier(new ColorParticleModifier<>(2, 3, 0.6F, 0.1F, 0.6F, 0.1F, 0.6F, 0.1F));
      // Alpha goes from 0.4 to 0.8 over the first 1.5 s.
      particleSystem.addParticleModifier(new AlphaParticleModifier<>(0, 1.5F, 0.4F, 0.8F));
      particleSystem.addParticleModifier(new AlphaParticleModifier<>(1.5F, 3, 0.8F, 0));
      particleSystem.setZIndex(SceneManager.SMOKE_Z_INDEX);
      //Сохраняем ссылку
      smokePoints.add(new ParticlePoint(System.currentTimeMillis(), particleSystem));
      scene.attachChild(particleSystem);
      SceneManager.getInstance().runOnUpdateThread(new Runnable()
      {
        @Override
        public void run()
        {
          scene.sortChildren();
        }
      });
    }
  }

  /**
   * Возвращает цепочку частиц для следа.
   * 
   * @param pX
   *          - X ко-ординаты центра на экране.
   * @param pY
   *          - Y ко-ординаты центра на экране.
   * @param pRadius
   *          - диметр ширины цепочки.
   */
  public BatchedSpriteParticleSystem getParticleSystem(final float pX, final float pY, final float pRadius)
  {
    // Builds a trail system at the point, but the point is not stored in smokePoints.
    CircleParticleEmitter      particleEmitter = new CircleParticleEmitter(pX - pRadius, pY - pRadius / 2, pRadius);
    BatchedSpriteParticleSystem particleSystem  = ResourceProvider.getInstance().getTrailParticleSystem(particleEmitter);
    particleSystem.setPosition(pX, pY);
    // Black particles that stay where they spawn and live 5 s.
    particleSystem.addParticleInitializer(new ColorParticleInitializer<>(0, 0, 0));
    particleSystem.addParticleInitializer(new AlphaParticleInitializer<>(0));
    particleSystem.addParticleInitializer(new BlendFunctionParticleInitializer<>(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA));
    particleSystem.addParticleInitializer(new VelocityParticleInitializer<>(0, 0, 0, 0));
    particleSystem.addParticleInitializer(new ExpireParticleInitializer<>(5.0f));
    particleSystem.setBlendingEnabled(true);
    // From 3 to 5 s of a particle's life, alpha falls from 1 to 0.
    particleSystem.addParticleModifier(new AlphaParticleModifier<>(3, 5.0f, 1, 0));
    scene.attachChild(particleSystem);
    // Z index 2 is the same layer prepareScene gives the stones.
    particleSystem.setZIndex(2);
    SceneManager.getInstance().runOnUpdateThread(new Runnable()
    {
      @Override
      public void run()
      {
        scene.sortChildren();
      }
    });
    // The system is returned with spawning off, so the caller decides when the trail starts.
    particleSystem.setParticlesSpawnEnabled(false);
    return particleSystem;
  }

  /**
   * Это место задымлено? Указанная точка ищется в радиусе 5 пикселей. Возвращает индекс точки дыма или -1.
   */
  private int findSmokePoint(float pX, float pY)
  {
    // A linear scan that stops at the first smoke point within SMOKE_SEARCH_RADIUS (5 px) and
    // returns -1 when none is near.
    int result;
    result = -1;
    int i;
    i = -1;
    while ((++i < smokePoints.size()) && (result == -1))
    {
      // Distance is measured to each system's position, which the add methods set to the requested
      // point.
      if (MathUtils.distance(pX, pY, smokePoints.get(i).particleSystem.getX(), smokePoints.get(i).particleSystem.getY()) <= SMOKE_SEARCH_RADIUS)
      {
        result = i;
      }
    }
    return result;
  }

  /**
   * Обработчик попадания пули в указанную точку.
   */
  public void doShoot(BasePlayer pPlayer, BaseCanon pCanon, float pX, float pY)
  {
    // Every shot leaves a crater first, hit or miss.
    ArrayList<BaseTank>  hitedTanks = null;
    ArrayList<BaseBonus> hitedBonus = null;
    addCrater(pX, pY);
    // The target is the shooter's opponent; any shooter other than topPlayer is treated as the
    // bottom player, so topPlayer's tanks and bonuses are hit.
    if (pPlayer == topPlayer)
    {
      hitedTanks = bottomPlayer.hitTank(pCanon, pX, pY);
      hitedBonus = bottomPlayer.hitBonus(pCanon, pX, pY);
    }
    else
    {
      hitedTanks = topPlayer.hitTank(pCanon, pX, pY);
      hitedBonus = topPlayer.hitBonus(pCanon, pX, pY);
    }
    final float pCameraWidth = SceneManager.getInstance().getCameraWidth();
    // Only tank hits count toward money and the round check; the bonus check at the end runs
    // either way.
    if (!hitedTanks.isEmpty())
    {
      int i;
      i = -1;
      while (++i < hitedTanks.size())
      {
        if (hitedTanks.get(i).getState() == TankState.DEAD)
        {
          // A destroyed tank explodes and starts a fire as wide as its smaller dimension.
          SceneManager.getInstance().addExplosion(hitedTanks.get(i).getCenterX(), hitedTanks.get(i).getCenterY());
          //пожар
          addFirePoint(hitedTanks.get(i).getCenterX(), hitedTanks.get(i).getCenterY(), hitedTanks.get(i).getMinDimension());
        }
        else
        {
          // A tank left alive but immobilized gets light smoke half as wide as its smaller
          // dimension, and every surviving hit tank plays an explosion sound.
          if (hitedTanks.get(i).getState() == TankState.NOT_MOVABLE)
          {
            //задымление
            addSmallSmokePoint(hitedTanks.get(i).getCenterX(), hitedTanks.get(i).getCenterY(), hitedTanks.get(i).getMinDimension() / 2);
          }
          //взрыв
          BaseSoundPlayer.getInstance().playExplosion(pX, pCameraWidth);
        }
      }
      //Отсчет гонорара для всех танков
      if (pPlayer == topPlayer)
      {
        // The shooter is paid for the whole list of tanks hit by this shot.
        topPlayer.calculateMoney(hitedTanks);
      }
      else
      {
        bottomPlayer.calculateMoney(hitedTanks);
      }
      // The round is checked right after a hit, so a last kill ends it without waiting for the
      // next tick.
      if (isRoundOver())
      {
        onRoundOver();
      }
    }
    else
    {
      //промах-с
      BaseSoundPlayer.getInstance().playExplosion(pX, pCameraWidth);
      //Учет промаха для достижений
      if (gameMode == GameMode.COMPAIGN)
      {
        // In the campaign, misses by the human and by the opponent go to separate
        // AchievmentsProvider counters, and all achievements are then checked for the human.
        if (getHumanPlayer() == pPlayer)
        {
          AchievmentsProvider.getInstance().missShootToEnemy();
        }
        else
        {
          AchievmentsProvider.getInstance().missShoot();
        }
        AchievmentsProvider.getInstance().checkAllAchievments(getHumanPlayer());
      }
    }
    // Bonuses hit on the target's side go to the shooter.
    if (!hitedBonus.isEmpty())
    {
      pPlayer.pickOpponentsBonuses(hitedBonus);
    }
  }

  /**
   * Определяет, нужно ли завершить раунд.
   */
  public boolean isRoundOver()
  {
    // Starts true, so every branch that ends the round only needs to record the outcome and
    // continueType.
    boolean result = true;
    //считаем живые танки игроков
    int     topLiveTanks;
    int     bottomLiveTanks;
    // Counts are read once, so both players are judged on the same snapshot.
    topLiveTanks = topPlayer.getLiveTankCount();
    bottomLiveTanks = bottomPlayer.getLiveTankCount();
    // With no live tanks on either side, the round is a standoff.
    if ((topLiveTanks + bottomLiveTanks) > 0)
    {
      // Top lost everything: bottom wins, and the game may continue in any mode.
      if (topLiveTanks == 0)
      {
        bottomPlayer.onWin();
        topPlayer.onLose();
        continueType = RestartGameType.CONTINUE;
      }
      else if (bottomLiveTanks == 0)
      {
        // Bottom lost everything: in the campaign, where bottom is the human, the run stops; in
        // duels it continues.
        topPlayer.onWin();
        bottomPlayer.onLose();
        //в кампании при проигрыше нельзя продолжить
        if (gameMode == GameMode.COMPAIGN)
        {
          continueType = RestartGameType.STOP;
        }
        else
        {
          continueType = RestartGameType.CONTINUE;
        }
      }
      else
      {
        // Both sides have tanks, so the round goes on and nothing else changes.
        result = false;
      }
    }
    else
    {
      //в кампании при ничьей нельзя продолжить
      topPlayer.onStandoff();
      bottomPlayer.onStandoff();
      // A standoff stops the campaign but lets duels continue.
      if (gameMode == GameMode.COMPAIGN)
      {
        continueType = RestartGameType.STOP;
      }
      else
      {
        continueType = RestartGameType.CONTINUE;
      }
    }
    // A true result has already told both players the outcome, so the same round should not be
    // judged twice.
    return result;
  }

  /**
   * Обработчик завершения раунда. Переводит игру в состочние OVER.
   */
  private void onRoundOver()
  {
    // OVER starts the end countdown in the game timer, whose expiry acts on continueType.
    changeGameState(GameState.OVER);
  }

  /**
   * Начинает очистку сцены перед рестартом; очистку выполняет родительская активность.
   */
  public void beginRestartBattleScene()
  {
    // Hands the scene and HUD to the parent activity to clear.
    parentActivity.clearBattleScene(scene, hud);
  }

  /**
   * Сбрасывает все поля и объекты.
   */
  public void resetBattleScene()
  {
    // Fire and smoke systems are deleted and their references dropped before the lists are
    // emptied.
    int i;
    i = -1;
    while (++i < firePoints.size())
    {
      SceneManager.getInstance().deleteObjectFromBattleScene(firePoints.get(i).particleSystem);
      firePoints.get(i).particleSystem = null;
    }
    firePoints.clear();
    firePoints.trimToSize();
    i = -1;
    while (++i < smokePoints.size())
    {
      SceneManager.getInstance().deleteObjectFromBattleScene(smokePoints.get(i).particleSystem);
      smokePoints.get(i).particleSystem = null;
    }
    smokePoints.clear();
    smokePoints.trimToSize();
    //объекты поля
    i = -1;
    // Stones are disposed and cleared, so collision checks see an empty field until prepareScene
    // adds new ones.
    while (++i < gameObjects.size())
    {
      gameObjects.get(i).dispose();
    }
    gameObjects.clear();
    gameObjects.trimToSize();
    //а это сборка всех облаков
    i = -1;
    while (++i < cloudObjects.size())
    {
      // Cloud modifiers are cleared before each cloud is deleted.
      SceneManager.getInstance().safeClearEntityModifiers(cloudObjects.get(i));
      SceneManager.getInstance().deleteObjectFromBattleScene(cloudObjects.get(i));
    }
    cloudObjects.clear();
    cloudObjects.trimToSize();
    //Остановка всех звуков
    BaseSoundPlayer.getInstance().stopAllSounds();
    //сброс бэкграунда
    if (background != null)
    {
      // The background is disposed and nulled so prepareScene fetches a fresh random one.
      background.dispose();
      background = null;
    }
    //Запуск окончательного рестарта или остановка
    switch (continueType)
    {
      // CONTINUE and REPLAY go to RESTART, whose switchToNextLevel rebuilds the level; STOP parks
      // the game in WAIT, where the timer does nothing.
      case CONTINUE:
      case REPLAY:
        changeGameState(GameState.RESTART);
        break;
      case STOP:
        changeGameState(GameState.WAIT);
        break;
    }
  }

  /**
   * Добавить на текущую сцену все необходимые объекты.
   */
  public void prepareScene()
  {
    //фоновое изображение
    if (background == null)
    {
      // A background is fetched only if resetBattleScene disposed the old one, and it sits at Z
      // index 0 under everything.
      background = ResourceProvider.getInstance().getRandomBackground();
    }
    scene.attachChild(background);
    background.setZIndex(0);
    //Случайно расставляем камни
    final int   stoneCount = MathUtils.random(MIN_STONE_COUNT, MAX_STONE_COUNT);
    // The stone count is drawn once from MIN_STONE_COUNT to MAX_STONE_COUNT.
    int         i;
    i = 1;
    Sprite pStone;
    final float pCameraWidth = SceneManager.getInstance().getCameraWidth();
    final float pCameraHeight = SceneManager.getInstance().getCameraHeight();
    // Starting at 1 places one stone fewer than the count drawn.
    while (i < stoneCount)
    {
      pStone = ResourceProvider.getInstance().getStone();
      pStone.setRotation(MathUtils.random(0, 360));
      // The ranges are for the top-left corner, offset by half the sprite, so each stone's center
      // lands within the camera.
      pStone.setPosition(
          MathUtils.random(-pStone.getWidth() / 2, pCameraWidth - pStone.getWidth() / 2),
          MathUtils.random(-pStone.getHeight() / 2, pCameraHeight - pStone.getHeight() / 2));
      pStone.setZIndex(2);
      // Adding to gameObjects makes the stone an obstacle for isCollisionDetected.
      gameObjects.add(pStone);
      scene.attachChild(pStone);
      i++;
    }
    //Создаем и прячем кнопку "В бой"
    Resources res = SceneManager.getInstance().getContext().getResources();
    // The button is built once and reused, then hidden, frozen and centered on every prepare.
    if (toBattleButton == null)
    {
      toBattleButton = ResourceProvider.getInstance().getCaptionedButton(0, 0, res.getString(R.string.to_the_battle), HorizontalAlign.CENTER);
    }
    toBattleButton.setVisible(false);
    toBattleButton.setZIndex(SceneManager.TOP_Z_INDEX);
    toBattleButton.setIgnoreUpdate(true);
    // The button is twice as wide as its caption.
    toBattleButton.setWidth(toBattleButton.getCaption().getWidth() * 2);
    toBattleButton.setPosition(
        (SceneManager.getInstance().getCameraWidth() - toBattleButton.getWidth()) / 2,
        (SceneManager.getInstance().getCameraHeight() - toBattleButton.getHeight()) / 2);
    toBattleButton.getCaption().setColor(Color.BLACK);
    // Tapping hides the button and moves on; from INIT that starts the first fire turn.
    toBattleButton.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY)
      {
        toBattleButton.setVisible(false);
        toBattleButton.setIgnoreUpdate(true);
        changeGameState(findNextGameState());
      }
    });
    // The button sits on the HUD, so it is registered for touch there and not on the battle scene.
    hud.registerTouchArea(toBattleButton);
    hud.attachChild(toBattleButton);
    //Добавляем игроков
    topPlayer.attacheToScene();
    // Both players add their own objects, and one sort then orders everything by Z.
    bottomPlayer.attacheToScene();
    scene.sortChildren();
    // The top timer keeps its upside-down orientation before both fields go on the HUD.
    topTimerField.setRotation(180);
    hud.attachChild(topTimerField);
    hud.attachChild(bottomTimerField);
    //Авиаудар
    for (i = 0; i < AIR_STRIKE_COUNT; i++)
    {
      // Aims go on the HUD hidden and frozen, until initAirStrikes shows them.
      hud.attachChild(airStrikesAim[i]);
      airStrikesAim[i].setZIndex(SceneManager.TOP_Z_INDEX);
      //Прячем прицелы, они появятся по мере обработки авиаудара...
      airStrikesAim[i].setVisible(false);
      airStrikesAim[i].setIgnoreUpdate(true);
    }
    // The HUD is sorted once after all its children are added.
    hud.sortChildren();
    //Снять паузу (если была)
    isPaused = false;
  }

  /**
   * Переходит на следующий уровень кампании или перезапускает текущий.
   */
  public void switchToNextLevel()
  {
    //При победе в кампании переходим на следующий уровень и сохраняемся
    if (gameMode == GameMode.COMPAIGN && continueType == RestartGameType.CONTINUE)
    {
      // After a campaign win the level index moves on and is saved before loading, so the save
      // holds the next level.
      compaignLevel++;
      DatabaseProvider.getInstance().saveState(this);
    }
    // REPLAY reloads the saved state; every other value, CONTINUE included, keeps the current
    // arsenal and applies the level.
    switch (continueType)
    {
      case REPLAY:
        //загрузка из сохранения
        prepareCompaign(CompaignStartMode.LOAD);
        // In duel modes prepareCompaign takes its duel branch whatever mode is passed.
        break;
      default:
        prepareCompaign(CompaignStartMode.CONTINUE);
        break;
    }
    // The field is rebuilt after the players are prepared, because prepareScene attaches the
    // players.
    prepareScene();
    //Дальше - переход в бриф
    changeGameState(GameState.BRIEF);
  }

  /**
   * Заполняет кампанию и игроков.
   */
  public void prepareCompaign(CompaignStartMode pMode)
  {
    // pLevel is set in every campaign branch before the fill calls at the end.
    BaseLevel pLevel;
    if (gameMode == GameMode.COMPAIGN)
    {
      switch (pMode)
      {
        case RESET:
          //выставляем параметры уровня
          compaignLevel = 0;
          // RESET starts from level 0 and copies its tank limit and AI level before the players
          // are rebuilt.
          pLevel = gameCompaign.levels.get(compaignLevel);
          levelTankLimit = pLevel.tankLimit;
          levelAI = pLevel.AILevel;
          recreatePlayers();
          //Обнуление
          bottomPlayer.setMoney(0);
          // After zero money, the bottom player's tanks and canons are set up fresh.
          bottomPlayer.prepareTanksAndCanons();
          //Считываем сложность из настроек
          gameDifficulty = DatabaseProvider.getInstance().getOptionDifficulty(GameDifficulty.NORMAL);
          //убираем все стастистические данные!
          bottomPlayer.setStatisticField(DB_IDs.COMMON_ALL_COLLECTED_MONEY, 0);
          // Run statistics are cleared, but the three completion counters are read back from the
          // database, so finished campaigns stay recorded.
          bottomPlayer.setStatisticField(DB_IDs.COMMON_BONUSES, 0);
          bottomPlayer.setStatisticField(DB_IDs.COMMON_BONUSES_ENEMY, 0);
          bottomPlayer.setStatisticField(DB_IDs.COMMON_HURTED_ENEMIES, 0);
          bottomPlayer.setStatisticField(DB_IDs.COMMON_HURTED_TANKS, 0);
          bottomPlayer.setStatisticField(DB_IDs.COMMON_KILLED_ENEMIES, 0);
          bottomPlayer.setStatisticField(DB_IDs.COMMON_KILLED_TANKS, 0);
          bottomPlayer.setStatisticField(DB_IDs.COMMON_SHOOTS, 0);
          //Сохранить завершения кампании - отсюда нельзя сбрасывать!
          bottomPlayer.setStatisticField(DB_IDs.COMMON_COMPAIGN_EASY, DatabaseProvider.getInstance().getCommonData(DB_IDs.COMMON_COMPAIGN_EASY.ordinal(), 0));
          bottomPlayer.setStatisticField(DB_IDs.COMMON_COMPAIGN_NORMAL, DatabaseProvider.getInstance().getCommonData(DB_IDs.COMMON_COMPAIGN_NORMAL.ordinal(), 0));
          bottomPlayer.setStatisticField(DB_IDs.COMMON_COMPAIGN_HARD, DatabaseProvider.getInstance().getCommonData(DB_IDs.COMMON_COMPAIGN_HARD.ordinal(), 0));
          // The fresh campaign is saved at once, so a later LOAD starts from level 0.
          DatabaseProvider.getInstance().saveState(this);
          break;
        case LOAD:
          // LOAD takes the level from the save, then reads money, difficulty and the saved arsenal
          // and statistics.
          compaignLevel = DatabaseProvider.getInstance().getCurrentLevel();
          //установка параметров своего игрока
          pLevel = gameCompaign.levels.get(compaignLevel);
          //выставляем параметры уровня
          levelTankLimit = pLevel.tankLimit;
          // recreatePlayers needs levelAI set first, since it picks the AI class from it in the
          // campaign.
          levelAI = pLevel.AILevel;
          recreatePlayers();
          //Считываем данные - сколько денег и список своего вооружения
          bottomPlayer.setMoney(DatabaseProvider.getInstance().getCurrentMoney());
          //Считываем сложность из сэйва
          gameDifficulty = DatabaseProvider.getInstance().getSavedGameDifficulty();
          // The saved tank counts and bullet counts replace the current ones before the level's
          // changes are added below.
          loadSavedDataForPlayer();
          bottomPlayer.setStatisticField(DB_IDs.COMMON_ALL_COLLECTED_MONEY, DatabaseProvider.getInstance().getCommonData(DB_IDs.COMMON_ALL_COLLECTED_MONEY.ordinal(), 0));
          bottomPlayer.setStatisticField(DB_IDs.COMMON_BONUSES, DatabaseProvider.getInstance().getCommonData(DB_IDs.COMMON_BONUSES.ordinal(), 0));
          bottomPlayer.setStatisticField(DB_IDs.COMMON_BONUSES_ENEMY, DatabaseProvider.getInstance().getCommonData(DB_IDs.COMMON_BONUSES_ENEMY.ordinal(), 0));
          bottomPlayer.setStatisticField(DB_IDs.COMMON_HURTED_ENEMIES, DatabaseProvider.getInstance().getCommonData(DB_IDs.COMMON_HURTED_ENEMIES.ordinal(), 0));
          bottomPlayer.setStatisticField(DB_IDs.COMMON_HURTED_TANKS, DatabaseProvider.getInstance().getCommonData(DB_IDs.COMMON_HURTED_TANKS.ordinal(), 0));
          bottomPlayer.setStatisticField(DB_IDs.COMMON_KILLED_ENEMIES, DatabaseProvider.getInstance().getCommonData(DB_IDs.COMMON_KILLED_ENEMIES.ordinal(), 0));
          bottomPlayer.setStatisticField(DB_IDs.COMMON_KILLED_TANKS, DatabaseProvider.getInstance().getCommonData(DB_IDs.COMMON_KILLED_TANKS.ordinal(), 0));
          bottomPlayer.setStatisticField(DB_IDs.COMMON_SHOOTS, DatabaseProvider.getInstance().getCommonData(DB_IDs.COMMON_SHOOTS.ordinal(), 0));
          bottomPlayer.setStatisticField(DB_IDs.COMMON_COMPAIGN_EASY, DatabaseProvider.getInstance().getCommonData(DB_IDs.COMMON_COMPAIGN_EASY.ordinal(), 0));
          bottomPlayer.setStatisticField(DB_IDs.COMMON_COMPAIGN_NORMAL, DatabaseProvider.getInstance().getCommonData(DB_IDs.COMMON_COMPAIGN_NORMAL.ordinal(), 0));
          bottomPlayer.setStatisticField(DB_IDs.COMMON_COMPAIGN_HARD, DatabaseProvider.getInstance().getCommonData(DB_IDs.COMMON_COMPAIGN_HARD.ordinal(), 0));
          //проваливаемся дальше в общую установку уровня
        default:
          //выставляем параметры уровня
          pLevel = gameCompaign.levels.get(compaignLevel);
          // LOAD falls through to here, so the level parameters are set and recreatePlayers runs a
          // second time; CONTINUE and other modes enter here directly.
          levelTankLimit = pLevel.tankLimit;
          levelAI = pLevel.AILevel;
          recreatePlayers();
          break;
      }
      //установка вооружения игроков по уровню
      fillAIPlayerTanksByLevel(pLevel);
      // The AI's tanks and canons are set from the level, while the human's get the level's
      // changes added to what they already have.
      fillAIPlayerCanonsByLevel(pLevel);
      fillPlayerTanksByLevel(pLevel);
      fillPlayerCanonByLevel(pLevel);
    }
    else
    {
      //режим дуэли
      gameDifficulty = DatabaseProvider.getInstance().getOptionDifficulty(GameDifficulty.NORMAL);
      // Duels read difficulty from options and give both sides the same fixed arsenal.
      recreatePlayers();
      prepareDuel();
    }
  }

  /**
   * Инициализация оружия для режима дуэли.
   */
  protected void prepareDuel()
  {
    // Only duel modes are affected; a call in the campaign does nothing.
    if (gameMode == GameMode.DUEL_VS_COMPUTER || gameMode == GameMode.DUEL_VS_PLAYER)
    {
      // Both players get one tank of every type on the panel.
      initDuelTanks(bottomPlayer.getTankPanel().getIcons());
      initDuelTanks(topPlayer.getTankPanel().getIcons());
      // Both players get two shots of every canon, and each canon starts INACTIVE.
      initDuelCanons(bottomPlayer.getCanons());
      initDuelCanons(topPlayer.getCanons());
      // -1 is the duel value returned by getLevelTankLimit.
      levelTankLimit = -1;
    }
  }

  /**
   * Инициализация списка танков (для перечня!) под дуэль.
   */
  protected void initDuelTanks(ArrayList<TankIcon> pIcons)
  {
    int      i;
    i = -1;
    TankIcon pIcon;
    while (++i < pIcons.size())
    {
      pIcon = pIcons.get(i);
      // The initial count is set before reinitTankCount, so the panel restarts from 1 of each
      // type.
      pIcon.setInitTanksCount(DEFAULT_DUEL_TANKS_COUNT);
      pIcon.reinitTankCount();
      pIcon.setState(ItemsState.ACTIVE);
    }
  }

  /**
   * Инициализация перечня пушек под дуэль.
   */
  protected void initDuelCanons(ArrayList<BaseCanon> pCanons)
  {
    int       i;
    i = -1;
    BaseCanon pCanon;
    while (++i < pCanons.size())
    {
      pCanon = pCanons.get(i);
      // Every canon gets DEFAULT_DUEL_CANONS_COUNT bullets.
      pCanon.setBullets(DEFAULT_DUEL_CANONS_COUNT);
      pCanon.setState(ItemsState.INACTIVE);
    }
  }

  /**
   * Добавляет игроку танки, положенные по уровню.
   */
  private void fillPlayerTanksByLevel(BaseLevel pLevel)
  {
    TankPanel pPanel = bottomPlayer.getTankPanel();
    int       i;
    i = -1;
    TankIcon  pIcon;
    ArrayList<PlayerTankInfo> pTanksInfo = pLevel.playerTankInfo;
    while (++i < pTanksInfo.size())
    {
      // The icon for each listed type must be found on the panel, since the result is used without
      // a null check.
      pIcon = pPanel.findTankIcon(pTanksInfo.get(i).tankType);
      // The level's change is added to the current initial count; with 2 tanks and a change of +1,
      // the type starts with 3.
      pIcon.setInitTanksCount(pIcon.getInitTanksCount() + pTanksInfo.get(i).tankChange);
      pIcon.reinitTankCount();
      // A null state in the level leaves the icon's state as it was.
      if (pTanksInfo.get(i).tankState != null)
      {
        pIcon.setState(pTanksInfo.get(i).tankState);
      }
    }
  }

  /**
   * Добавляет игроку пушки и боезапас, положенные по уровню.
   */
  private void fillPlayerCanonByLevel(BaseLevel pLevel)
  {
    int       i;
    i = -1;
    BaseCanon pCanon;
    ArrayList<PlayerCanonInfo> pCanonsInfo = pLevel.playerCanonInfo;
    while (++i < pCanonsInfo.size())
    {
      // Bullets change by the level's amount, and a null state leaves the canon's state unchanged.
      pCanon = bottomPlayer.findCanon(pCanonsInfo.get(i).canonType);
      pCanon.setBullets(pCanon.getBullets() + pCanonsInfo.get(i).canonChange);
      if (pCanonsInfo.get(i).canonState != null)
      {
        pCanon.setState(pCanonsInfo.get(i).canonState);
      }
    }
  }

  /**
   * Загружает сохраненные деньги и вооружение игрока.
   */
  private void loadSavedDataForPlayer()
  {
    // Money, then each tank type's state and count, then each canon's state and bullets, come from
    // the save.
    bottomPlayer.setMoney(DatabaseProvider.getInstance().getCurrentMoney());
    int     i;
    i = -1;
    ArrayList<TankIcon> pTankIcons = bottomPlayer.getTankPanel().getIcons();
    while (++i < pTankIcons.size())
    {
      //Состояние и количество танков каждого типа
      TankType  pTankType  = pTankIcons.get(i).getType();
      // UNKNOWN and 0 are passed as the defaults for types the save does not cover.
      ItemsState pState     = DatabaseProvider.getInstance().getTankState(pTankType, ItemsState.UNKNOWN);
      int       pCount     = DatabaseProvider.getInstance().getTankCount(pTankType, 0);
      pTankIcons.get(i).setState(pState);
      pTankIcons.get(i).setInitTanksCount(pCount);
      // reinitTankCount runs after the saved count is set, as in the duel setup.
      pTankIcons.get(i).reinitTankCount();
    }
    i = -1;
    ArrayList<BaseCanon> pCanons = bottomPlayer.getCanons();
    while (++i < pCanons.size())
    {
      //Состояние и боезапас каждой пушки
      CanonType  pCanonType = pCanons.get(i).getType();
      // Canons use the same defaults, UNKNOWN and 0 bullets.
      ItemsState pState     = DatabaseProvider.getInstance().getCanonState(pCanonType, ItemsState.UNKNOWN);
      int       pCount     = DatabaseProvider.getInstance().getCanonCount(pCanonType, 0);
      pCanons.get(i).setState(pState);
      pCanons.get(i).setBullets(pCount);
    }
  }

  /**
   * Задаёт танки ИИ по уровню.
   */
  private void fillAIPlayerTanksByLevel(BaseLevel pLevel)
  {
    // Every panel type is set: types the level lists become ACTIVE with the level's count, and the
    // rest become UNKNOWN with none left.
    ArrayList<TankIcon> tanksOnPanel = topPlayer.getTankPanel().getIcons();
    int           i = -1;
    TankInfo pTankInfo;
    while (++i < tanksOnPanel.size())
    {
      // findTankInLevel returns null for types the level does not list.
      pTankInfo = pLevel.findTankInLevel(tanksOnPanel.get(i).getType());
      if (pTankInfo == null)
      {
        tanksOnPanel.get(i).setState(ItemsState.UNKNOWN);
        // Counts are set with setRemainedTanks and replace the old ones, unlike the human's added
        // changes.
        tanksOnPanel.get(i).setRemainedTanks(0);
      }
      else
      {
        tanksOnPanel.get(i).setState(ItemsState.ACTIVE);
        tanksOnPanel.get(i).setRemainedTanks(pTankInfo.tankCount);
      }
    }
  }

  /**
   * Задаёт пушки ИИ по уровню.
   */
  private void fillAIPlayerCanonsByLevel(BaseLevel pLevel)
  {
    // Canons the level lists become ACTIVE with the level's bullet count.
    ArrayList<BaseCanon> pCanons = topPlayer.getCanons();
    int       i = -1;
    CanonInfo pCanonInfo;
    while (++i < pCanons.size())
    {
      // findCanonInLevel returns null for canons the level does not list.
      pCanonInfo = pLevel.findCanonInLevel(pCanons.get(i).getType());
      if (pCanonInfo == null)
      {
        //простая пушка у ИИ остается всегда
        if (pCanons.get(i).getType() != CanonType.SIMPLE)
        {
          // Unlisted canons are cleared, except SIMPLE, which keeps its state and bullets.
          pCanons.get(i).setState(ItemsState.UNKNOWN);
          pCanons.get(i).setBullets(0);
        }
      }
      else
      {
        pCanons.get(i).setState(ItemsState.ACTIVE);
        pCanons.get(i).setBullets(pCanonInfo.canonCount);
      }
    }
  }

  /**
   * Возвращает предел количества танков на уровне.
   */
  public int getLevelTankLimit()
  {
    // Campaign levels supply this value, and duels set it to -1.
    return levelTankLimit;
  }

  /**
   * Ставит игру на паузу и останавливает музыку и звуки.
   */
  public void onPause()
  {
    // Only the flag stops the game logic; ticks still fire but return at once.
    isPaused = true;
    BaseSoundPlayer.getInstance().stopBackgroundMusic();
    BaseSoundPlayer.getInstance().stopAllSounds();
  }

  /**
   * Снимает игру с паузы и, если нет дочерней сцены, включает фоновую музыку боя.
   */
  public void onUnpause()
  {
    isPaused = false;
    // Music resumes only when no child scene is up; menuToggle removes the menu before calling
    // this, so closing the menu restarts it.
    if (!scene.hasChildScene())
    {
      BaseSoundPlayer.getInstance().playBattleBackground();
    }
  }

  public void onResume()
  {
  }

  /**
   * Возвращает ссылку на противника по дуэли относительно указанного игрока.
   */
  public BasePlayer getOpponent(BasePlayer pPlayer)
  {
    // Any argument other than topPlayer, null included, gets topPlayer.
    BasePlayer result = topPlayer;
    if (pPlayer == topPlayer)
    {
      result = bottomPlayer;
    }
    return result;
  }

  /**
   * Возвращает ссылку на игрока-человека (только в кампании, иначе null).
   */
  public BasePlayer getHumanPlayer()
  {
    // Outside the campaign the result is null, so callers such as doShoot and doAirStrike use it
    // only in campaign code paths.
    return gameMode == GameMode.COMPAIGN ? bottomPlayer : null;
  }

  /**
   * Возвращает значение уровня для кампании. Zero based. 0 - 1st, 1 - 2nd и т.д.
   */
  public int getCurrentLevel()
  {
    return compaignLevel;
  }

  /**
   * Задает текущий уровень. Zero based. 0 - 1st, 1 - 2nd и т.д.
   */
  public void setCurrentLevel(int pLevel)
  {
    // Values of 0 or less are ignored; prepareCompaign's RESET sets level 0 directly.
    if (pLevel > 0)
    {
      compaignLevel = pLevel;
    }
  }

  /**
   * Выводит сообщение о победе в кампании с кнопкой выхода в главное меню.
   */
  protected void finishCompaign()
  {
    // WAIT stops the game timer's work while the victory window is up.
    changeGameState(GameState.WAIT);
    //Сообщаем бойцу, что он справился
    getHumanPlayer().onCompaignFinished(gameDifficulty);
    //Окно победы
    final Sprite pSprite = ResourceProvider.getInstance().getVictorySprite();
    // The victory text is created with placeholder spaces, then filled from resources and doubled
    // in size.
    final Text   pVictoryText = ResourceProvider.getInstance().getArmyTextField(0, 0, "  ", HorizontalAlign.CENTER);
    pVictoryText.setScale(2.0f);
    Resources res = SceneManager.getInstance().getContext().getResources();
    pVictoryText.setText(res.getString(R.string.victory));
    pSprite.attachChild(pVictoryText);
    // The text is centered inside the victory sprite.
    pVictoryText.setPosition((pSprite.getWidth() - pVictoryText.getWidth()) / 2, (pSprite.getHeight() - pVictoryText.getHeight()) / 2);
    pVictoryText.setColor(VICTORY_TEXT_COLOR);
    //Вывод кнопки "Выйти в главное меню"
    final CaptionedButtonSprite pButton = ResourceProvider.getInstance().getCaptionedButton(0, 0, res.getString(R.string.menu_quit), HorizontalAlign.CENTER);
    // The quit button stops the victory music, returns to the menu with a campaign reset, sets
    // STOP and starts the restart chain.
    pButton.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY)
      {
            BaseSoundPlayer.getInstance().stopVictoryMusic();
            BaseSoundPlayer.getInstance().playClick();
            parentActivity.changeSceneTo(SceneType.MENU, CompaignStartMode.RESET);
            BattleScene.this.setToBeContinued(RestartGameType.STOP);
            beginRestartBattleScene();
          }
        });
    pSprite.attachChild(pButton);
    // The button sits one button height below the sprite's bottom edge, centered.
    pButton.setPosition((pSprite.getWidth() - pButton.getWidth()) / 2, pSprite.getHeight() + pButton.getHeight());
    pButton.getCaption().setColor(Color.BLACK);
    // The button is a child of a HUD sprite, so it is registered as a touch area on the HUD.
    hud.registerTouchArea(pButton);
    final Text pMessageText = ResourceProvider.getInstance().getSmallStrokeTextField(0, 0, res.getString(R.string.victory_message), HorizontalAlign.CENTER);
    pSprite.attachChild(pMessageText);
    // The message text goes under the button, centered on the sprite.
    pMessageText.setPosition((pSprite.getWidth() - pMessageText.getWidth()) / 2, pButton.getY() + pButton.getHeight());
    //Добавляем окно победы на HUD
    hud.attachChild(pSprite);
    // The whole window is centered on the camera.
    pSprite.setPosition((SceneManager.getInstance().getCameraWidth() - pSprite.getWidth()) / 2, (SceneManager.getInstance().getCameraHeight() - pSprite.getHeight()) / 2);
    BaseSoundPlayer.getInstance().stopAllSounds();
    BaseSoundPlayer.getInstance().stopBackgroundMusic();
    // Other sounds and the battle music are stopped before the victory music plays.
    BaseSoundPlayer.getInstance().playVictoryMusic();
  }

  /**
   * Инициализация аудио. Вызывает BaseSoundPlayer.initSounds. Заранее создай SoundManager и MusicManager.
   */
  public void initSoundPlayer(SoundManager pSoundManager, MusicManager pMusicManager)
  {
    // The parent activity is passed as the context for loading sounds.
    BaseSoundPlayer.getInstance().initSounds(pSoundManager, pMusicManager, parentActivity);
    // The camera width is given to the sound player, which takes X positions in calls such as
    // playExplosion and playFlame.
    BaseSoundPlayer.getInstance().setScreenWidth(SceneManager.getInstance().getCameraWidth());
    BaseSoundPlayer.getInstance().setSoundEnabled(DatabaseProvider.getInstance().getOptionIsSoundEnabled(true));
    // Sound and music follow the saved options, and both default to on when no option is stored.
    BaseSoundPlayer.getInstance().setMusicEnabled(DatabaseProvider.getInstance().getOptionIsMusicEnabled(true));
  }
}
