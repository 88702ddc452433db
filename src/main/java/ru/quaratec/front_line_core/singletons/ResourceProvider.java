/*
 * Builds and holds every font, texture atlas and texture region the game draws with, then hands
 * out freshly built sprites, buttons, texts, particle systems and localized strings that point at
 * those shared textures. initResources must run once before any getter: it stores the engine
 * managers, creates the fonts, creates empty atlases, places each asset image at fixed pixel
 * offsets inside an atlas, uploads all of them, and finally builds the explosion particle pool.
 * After that, every getter combines one stored region or font with the stored vertex buffer
 * manager, so each call returns a new scene object over the same texture data. Many getters and
 * one init step also read the Android context or the camera size from SceneManager, so that
 * singleton must be ready before initResources runs.
 */
package ru.quaratec.front_line_core.singletons;

import javax.microedition.khronos.opengles.GL10;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;

import org.andengine.entity.particle.BatchedSpriteParticleSystem;
import org.andengine.entity.particle.SpriteParticleSystem;
import org.andengine.entity.particle.emitter.BaseParticleEmitter;
import org.andengine.entity.particle.emitter.IParticleEmitter;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.font.StrokeFont;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.Constants;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;
import org.andengine.util.math.MathUtils;

import ru.quaratec.extensions.AnimatedButtonSpriteMenuItem;
import ru.quaratec.extensions.CaptionedButtonSprite;
import ru.quaratec.extensions.ParticleExplosionPool;
import ru.quaratec.front_line_core.MenuType;
import ru.quaratec.front_line_core.R;
import ru.quaratec.front_line_core.canons.CanonType;
import ru.quaratec.front_line_core.tanks.TankType;

public class ResourceProvider {
	/**
	 * Count, speed and emitter radius handed to the ParticleExplosionPool at the end of
	 * initResources, in that order after EXPLOSION_PARTICLE_LIFETIME; they are read nowhere else
	 * in this class.
	 */
	private static final float EXPLOSION_PARTICLE_COUNT = 30;
	private static final float EXPLOSION_PARTICLE_SPEED = 120;
	private static final float EXPLOSION_EMITTER_RADIUS = 10;
	/**
	 * Length of stonesRegions. initStones fills exactly this many slots, indices 0 to 6, and
	 * getStone draws its random index from that same range, so the three must change together.
	 */
	private static final int STONE_COUNT = 7;
	/**
	 * Lifetime value passed to the explosion pool; it is public, so other classes can read the
	 * same number instead of repeating it.
	 */
	public static final float EXPLOSION_PARTICLE_LIFETIME = 1;
	/**
	 * Created eagerly when the class loads, so getInstance never returns null; the instance holds
	 * no resources until initResources has been called on it.
	 */
	private static ResourceProvider instance = new ResourceProvider();

	/**
	 * Character capacity for every Text built by the get...TextField helpers and, through them, by
	 * getAchievmentText and getHowToText. An AndEngine Text cannot hold more characters than its
	 * capacity, so any later setText on these fields must stay within 1000 characters.
	 */
	private static final int TEXT_MAX_LENGTH = 1000;
	// =============================================================================
	// Fonts
	// =============================================================================
	private FontManager fontManager;
	/**
	 * Fonts are only constructed in initFonts and become usable after loadAtlases calls load on
	 * each. iconFont and timerFont use the same bold typeface and size 28 but are separate
	 * objects, each with its own 512x512 glyph texture.
	 */
	private Font iconFont;
	private Font timerFont;
	/**
	 * Both StrokeFont fields draw white glyphs with a black outline; messageFont at size 60 backs
	 * getStrokeTextField and getAchievmentText, smallStrokeFont at size 24 backs
	 * getSmallStrokeTextField and getHowToText.
	 */
	private StrokeFont messageFont;
	private Font menuFont;
	private Font armyFont;
	private Font smallFont;
	private StrokeFont smallStrokeFont;

	// =============================================================================
	// atlases
	// =============================================================================
	private BitmapTextureAtlas tankAtlas;
	/**
	 * Each atlas is one GPU texture with a fixed size set in initAtlases, filled by the
	 * init...Regions methods and uploaded in loadAtlases. Regions are windows into these textures,
	 * so an atlas has to remain loaded for as long as sprites built from its regions are on
	 * screen.
	 */
	private BitmapTextureAtlas tankPanterAtlas;
	private BitmapTextureAtlas tankDoubleRocketAtlas;
	private BitmapTextureAtlas tankKatyushaAtlas;
	private BitmapTextureAtlas tankElectroAtlas;
	private BitmapTextureAtlas tankLaserAtlas;
	private BitmapTextureAtlas tankRocketAtlas;
	private BitmapTextureAtlas tankTeleportAtlas;
	private BitmapTextureAtlas panelAtlas;
	private BitmapTextureAtlas radarAtlas;
	private BitmapTextureAtlas objectsAtlas;
	private BitmapTextureAtlas explosionsAtlas;
	private BitmapTextureAtlas bulletsAtlas;
	private BitmapTextureAtlas stonesAtlas;
	private BitmapTextureAtlas canonIconsAtlas;
	private BitmapTextureAtlas canonSelectorAtlas;
	private BitmapTextureAtlas canonEnergyAtlas;
	private BitmapTextureAtlas weatherAtlas;
	private BitmapTextureAtlas bonusAtlas;
	private BitmapTextureAtlas shieldsAtlas;
	private BitmapTextureAtlas arrowLineAtlas;
	private BitmapTextureAtlas backgroundAtlas;
	private BitmapTextureAtlas menuAtlas;
	private BitmapTextureAtlas logoAtlas;
	private BitmapTextureAtlas mapsAtlas;
	private BitmapTextureAtlas shopAtlas;
	private BitmapTextureAtlas briefAtlas;
	private BitmapTextureAtlas achievmentsAtlas;
	private BitmapTextureAtlas howTo1Atlas;
	private BitmapTextureAtlas howTo2Atlas;
	private BitmapTextureAtlas fronLineTextAtlas;

	// =============================================================================
	// regions for TANK atlas
	// =============================================================================
	private TiledTextureRegion tankRegion;
	/**
	 * For every tank type there are four regions in that type's own atlas: the animated platform
	 * sheet, the animated tower sheet, an icon and a disabled icon. The TankType switches in the
	 * getters below choose among these groups.
	 */
	private TiledTextureRegion tankTowerRegion;
	private TiledTextureRegion tankIconRegion;
	private TiledTextureRegion tankIconDisabledRegion;

	private TiledTextureRegion tankPanterRegion;
	private TiledTextureRegion tankPanterTowerRegion;
	private TiledTextureRegion tankPanterIconRegion;
	private TiledTextureRegion tankPanterIconDisabledRegion;

	private TiledTextureRegion tankDoubleRocketRegion;
	private TiledTextureRegion tankDoubleRocketTowerRegion;
	private TiledTextureRegion tankDoubleRocketIconRegion;
	private TiledTextureRegion tankDoubleRocketIconDisabledRegion;

	private TiledTextureRegion tankKatyushaRegion;
	private TiledTextureRegion tankKatyushaTowerRegion;
	private TiledTextureRegion tankKatyushaIconRegion;
	private TiledTextureRegion tankKatyushaIconDisabledRegion;

	private TiledTextureRegion tankElectroRegion;
	private TiledTextureRegion tankElectroTowerRegion;
	private TiledTextureRegion tankElectroIconRegion;
	private TiledTextureRegion tankElectroIconDisabledRegion;
	/**
	 * Extra animated overlays exist only for the electro and teleport types;
	 * getTankAdditionalEffectSprite returns them and gives null for every other type.
	 */
	private TiledTextureRegion tankEffectElectroRegion;

	private TiledTextureRegion tankLaserRegion;
	private TiledTextureRegion tankLaserTowerRegion;
	private TiledTextureRegion tankLaserIconRegion;
	private TiledTextureRegion tankLaserIconDisabledRegion;

	private TiledTextureRegion tankRocketRegion;
	private TiledTextureRegion tankRocketTowerRegion;
	private TiledTextureRegion tankRocketIconRegion;
	private TiledTextureRegion tankRocketIconDisabledRegion;

	private TiledTextureRegion tankTeleportRegion;
	private TiledTextureRegion tankTeleportTowerRegion;
	private TiledTextureRegion tankTeleportIconRegion;
	private TiledTextureRegion tankTeleportIconDisabledRegion;
	private TiledTextureRegion tankEffectTeleportRegion;

	// =============================================================================
	// regions for PLAYER CONTROL atlas
	// =============================================================================
	private TextureRegion tankPanelRegion;
	private TextureRegion tankPanelCoverRegion;
	/**
	 * Tiled regions here back ButtonSprite or AnimatedSprite objects, where each tile is one look
	 * or frame; plain TextureRegion fields back static Sprite objects.
	 */
	private TiledTextureRegion tankPanelButtonRegion;
	private TiledTextureRegion tankUnknownIconRegion;

	private TiledTextureRegion radarFieldRegion;
	private TiledTextureRegion radarAimRegion;
	private TiledTextureRegion fireButtonRegion;
	private TiledTextureRegion selectorButtonRegion;
	/**
	 * radarLaserRegion and radarFieldHardRegion live in radarAtlas with the normal radar field,
	 * aim and buttons; the hard variant is chosen by the flag passed to getRadarFieldSprite.
	 */
	private TextureRegion radarLaserRegion;
	private TiledTextureRegion radarFieldHardRegion;

	private TiledTextureRegion windArrowRegion;
	private TextureRegion propellerRegion;
	private TiledTextureRegion arrowLineRegion;
	/**
	 * iconPlaceholderRegion is placed in tankAtlas rather than the panel atlas, so the placeholder
	 * sprite depends on tankAtlas being loaded.
	 */
	private TextureRegion iconPlaceholderRegion;
	private TextureRegion shopItemPanelRegion;
	private TiledTextureRegion arrowUpRegion;
	private TiledTextureRegion arrowDownRegion;
	private TextureRegion shopCountBackgroundRegion;
	private TiledTextureRegion shopExitButtonRegion;
	private TextureRegion frontLineRegion;

	// =============================================================================
	// regions for GAME OBJECTS atlas
	// =============================================================================
	private TiledTextureRegion cratersRegion;
	private TiledTextureRegion energyBurstRegion;
	private TiledTextureRegion explosionRegion;
	private TiledTextureRegion teleportBurstRegion;
	/**
	 * Three single-image particle textures in objectsAtlas: particleTextureRegion feeds the fire,
	 * smoke and bullet smoke systems and also defines getParticleSpriteSize,
	 * trailsParticleTextureRegion feeds the trail system, and particleExplosionTextureRegion is
	 * handed to the explosion pool.
	 */
	private TextureRegion particleExplosionTextureRegion;
	private TextureRegion particleTextureRegion;
	private TextureRegion trailsParticleTextureRegion;
	private TextureRegion timerFieldRegion;

	// =============================================================================
	// Canon icons
	// =============================================================================
	private TextureRegion canonIconUnknownRegion;
	/**
	 * Each cannon type has a plain inactive region and a tiled active region used for a
	 * ButtonSprite. Both sit in the same row of canonIconsAtlas, inactive at x 0 and active at x
	 * 90, with rows 90 pixels apart.
	 */
	private TextureRegion canonIconSimpleInactiveRegion;
	private TiledTextureRegion canonIconSimpleRegion;
	private TextureRegion canonIconHeavyInactiveRegion;
	private TiledTextureRegion canonIconHeavyRegion;
	private TextureRegion canonIconEnergyInactiveRegion;
	private TiledTextureRegion canonIconEnergyRegion;
	private TextureRegion canonIconKatyushaInactiveRegion;
	private TiledTextureRegion canonIconKatyushaRegion;
	private TextureRegion canonIconRocketInactiveRegion;
	private TiledTextureRegion canonIconRocketRegion;
	private TextureRegion canonIconDoubleRocketInactiveRegion;
	private TiledTextureRegion canonIconDoubleRocketRegion;
	private TextureRegion canonIconLaserInactiveRegion;
	private TiledTextureRegion canonIconLaserRegion;
	private TextureRegion canonIconElectricChainInactiveRegion;
	private TiledTextureRegion canonIconElectricChainRegion;
	private TextureRegion canonIconTeleportInactiveRegion;
	private TiledTextureRegion canonIconTeleportRegion;
	private TiledTextureRegion canonSelectorBackgroundRegion;
	private TiledTextureRegion canonSelectorButtonRegion;

	// =============================================================================
	// regions for bullets
	// =============================================================================
	private TiledTextureRegion bulletKatyushaRegion;
	/**
	 * Bullet regions; none exists for the SIMPLE or HEAVY cannon types, and getCanonBullet returns
	 * null for those.
	 */
	private TiledTextureRegion bulletRocketRegion;
	private TiledTextureRegion bulletLaserRegion;
	private TiledTextureRegion bulletElectricChainRegion;
	private TiledTextureRegion bulletTeleportRegion;

	// =============================================================================
	// regions for bonus and weather atlas
	// =============================================================================
	private TiledTextureRegion parachuteRegion;
	private TextureRegion airplaneShadowRegion;
	/**
	 * Bonus regions sit in bonusAtlas next to the parachute sheet; the box is tiled with two
	 * frames, while each bonus item is a single static image.
	 */
	private TiledTextureRegion bonusBoxRegion;
	private TextureRegion bonusHealthRegion;
	private TextureRegion bonusFullHealthRegion;
	private TextureRegion bonusEnergyShieldRegion;
	private TextureRegion bonusAmmoDoubleRocket;
	private TextureRegion bonusAmmoEnergy;
	private TextureRegion bonusAmmoHeavy;
	private TextureRegion bonusAmmoKatyusha;
	private TextureRegion bonusAmmoRocket;
	private TextureRegion bonusAmmoLaser;
	private TextureRegion bonusLaserSpot;

	// =============================================================================
	// regions for shield atlas
	// =============================================================================
	private TiledTextureRegion energyShieldRegion;

	// =============================================================================
	// regions for stones atlas
	// =============================================================================
	private TextureRegion[] stonesRegions = new TextureRegion[STONE_COUNT];

	// =============================================================================
	// regions for menu atlas
	// =============================================================================
	private TiledTextureRegion menuEmptyRegion;
	/**
	 * Menu regions; menuEmptyRegion is the shared two-tile frame behind every menu item, the shop
	 * switch button and every captioned button.
	 */
	private TiledTextureRegion optionSoundRegion;
	private TiledTextureRegion optionMusicRegion;
	private TextureRegion victoryRegion;
	private TextureRegion splashLogoRegion;
	private TiledTextureRegion optionWindRegion;
	private TextureRegion map1Region;
	private TextureRegion map2Region;

	// =============================================================================
	// regions for backgrounds atlas
	// =============================================================================
	private final String[] BACKGROUND_LIST = new String[] {"winter.jpg", "grass.jpg", "sand.jpg", "savane.jpg"};
	/**
	 * Not set by initRegions; it stays null until the first getRandomBackground call and is
	 * replaced on each later call.
	 */
	private TextureRegion backgroundRegion;

	// =============================================================================
	// regions for brief atlas
	// =============================================================================
	private TextureRegion briefGeneralRegion;
	private TextureRegion briefGeneralDispleasedRegion;
	private TextureRegion briefTextBackgroundRegion;

	// =============================================================================
	// regions for achievment atlas
	// =============================================================================
	private TextureRegion achivFirstKilledEnemy;
	private TextureRegion achivFirstKilledTank;
	private TextureRegion achivFirstPackage;
	private TextureRegion achivSpy;
	private TextureRegion achivMuff;
	private TextureRegion achivTenKilledEnemy;
	private TextureRegion achivAlmostDead;
	private TextureRegion achivSniper;
	private TextureRegion achivLucky;
	private TextureRegion achivGoldenTank;
	private TextureRegion achivFiftyKilledEnemy;
	private TextureRegion achivClearVictory;
	private TextureRegion achivSupersniper;
	private TextureRegion achivOldSoldier;
	private TextureRegion achivBonusCollector;

	/**
	 * Three medal shadow tiers; getAchievmentMedalShadow maps the fifteen achievement types onto
	 * them in groups of five.
	 */
	private TextureRegion achivMedalShadowEasy;
	private TextureRegion achivMedalShadowNormal;
	private TextureRegion achivMedalShadowHard;

	// =============================================================================
	// regions for how-to atlas
	// =============================================================================
	private TextureRegion fronLineTextRegion;
	private TextureRegion howTo1Region;
	private TextureRegion howTo2Region;
	private TextureRegion howTo3Region;
	private TiledTextureRegion howTo4Region;
	private TextureRegion howTo5Region;
	private TextureRegion howTo6Region;
	private TextureRegion howTo7Region;

	// =============================================================================
	private TextureManager textureManager;
	/**
	 * Stored by initResources and passed into every sprite, text and particle system built here,
	 * so no getter should be called before initResources has run.
	 */
	private VertexBufferObjectManager vertexManager;
	private AssetManager assetManager;
	/**
	 * Built last in initResources because its constructor needs particleExplosionTextureRegion,
	 * which exists only after initRegions.
	 */
	private ParticleExplosionPool explosionPool;

	/**
	 * Private, so the eagerly created instance is the only one; callers reach it through
	 * getInstance.
	 */
	private ResourceProvider() {
	}

	public static ResourceProvider getInstance() {
		return instance;
	}

	/**
	 * Entry point that must run once, with the engine's managers, before any getter. The order
	 * below matters: the asset base path is set before any region is created from a file name,
	 * atlases exist before regions are placed in them, regions are placed before the atlases are
	 * uploaded so each upload carries the filled bitmaps, and the explosion pool is built last
	 * because it needs a region. Fonts are created first, but they too are uploaded only in
	 * loadAtlases.
	 */
	public void initResources(final TextureManager pTextureManager, final AssetManager pAssetManager, final VertexBufferObjectManager pVertexManager, FontManager pFontManager) {
		assetManager = pAssetManager;
		textureManager = pTextureManager;
		vertexManager = pVertexManager;
		fontManager = pFontManager;

		// Every asset name given to BitmapTextureAtlasTextureRegionFactory below resolves under
		// this folder, so "craters.png" is read as gfx/craters.png. Typeface.createFromAsset in
		// initFonts does not use this setting and reads its font files from the asset root.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

		initFonts();
		initAtlases();
		initRegions();
		loadAtlases();

		explosionPool =
				new ParticleExplosionPool(particleExplosionTextureRegion, vertexManager, EXPLOSION_PARTICLE_LIFETIME, EXPLOSION_PARTICLE_COUNT, EXPLOSION_PARTICLE_SPEED, EXPLOSION_EMITTER_RADIUS);
	}

	/**
	 * Creates seven fonts, each with its own 512x512 texture. Nothing is drawn to the GPU here;
	 * every font is uploaded later by the load calls in loadAtlases.
	 */
	private void initFonts() {
		final Typeface boldTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
		// The three fonts built from the system bold typeface use BILINEAR filtering; the two
		// fonts read from asset files use NEAREST instead.
		iconFont =
				FontFactory.create(fontManager, textureManager, 512, 512, TextureOptions.BILINEAR, boldTypeface, 28f, Color.WHITE_ABGR_PACKED_INT);
		smallFont =
				FontFactory.create(fontManager, textureManager, 512, 512, TextureOptions.BILINEAR, boldTypeface, 16f, Color.WHITE_ABGR_PACKED_INT);
		timerFont =
				FontFactory.create(fontManager, textureManager, 512, 512, TextureOptions.BILINEAR, boldTypeface, 28f, Color.WHITE_ABGR_PACKED_INT);

		menuFont =
				FontFactory.create(fontManager, textureManager, 512, 512, TextureOptions.NEAREST, Typeface.createFromAsset(assetManager, "menufont.ttf"), 32f,
						Color.WHITE_ABGR_PACKED_INT);

		armyFont =
				FontFactory.create(fontManager, textureManager, 512, 512, TextureOptions.NEAREST, Typeface.createFromAsset(assetManager, "armyfont.otf"), 28f,
						Color.WHITE_ABGR_PACKED_INT);

		// StrokeFont takes a texture built beforehand, unlike FontFactory.create, which makes its
		// own. The arguments after the size give antialiased white fill with a stroke width of 1
		// in black.
		ITexture strokeFontTexture = new BitmapTextureAtlas(textureManager, 512, 512, TextureOptions.BILINEAR);
		messageFont =
				new StrokeFont(fontManager, strokeFontTexture, boldTypeface, 60f, true, Color.WHITE_ABGR_PACKED_INT, 1f, Color.BLACK_ABGR_PACKED_INT);

		// The small stroke font's texture uses NEAREST filtering, while the large one above uses
		// BILINEAR.
		ITexture strokeSmallFontTexture = new BitmapTextureAtlas(textureManager, 512, 512, TextureOptions.NEAREST);
		smallStrokeFont =
				new StrokeFont(fontManager, strokeSmallFontTexture, boldTypeface, 24f, true, Color.WHITE_ABGR_PACKED_INT, 1f, Color.BLACK_ABGR_PACKED_INT);
	}

	/**
	 * Creates every atlas with a fixed pixel size that must contain every region placed in it by
	 * the init...Regions methods. Changing an image's size means checking both its offset there
	 * and this atlas size. Atlases holding tanks, game objects, shields, stones and bullets use
	 * NEAREST filtering, the others BILINEAR, and all of them premultiply alpha.
	 */
	private void initAtlases() {
		backgroundAtlas = new BitmapTextureAtlas(textureManager, 1074, 640, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		menuAtlas = new BitmapTextureAtlas(textureManager, 768, 313, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		logoAtlas = new BitmapTextureAtlas(textureManager, 300, 300, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		howTo1Atlas = new BitmapTextureAtlas(textureManager, 800, 900, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		howTo2Atlas = new BitmapTextureAtlas(textureManager, 800, 900, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		fronLineTextAtlas = new BitmapTextureAtlas(textureManager, 768, 120, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// Tank atlases are 320 wide to fit eight sheet columns. The height depends on how many
		// rows the tower sheet has: 330 for two-row towers, 390 for three-row towers, and 450 for
		// electro, which also holds an effect row.
		tankAtlas = new BitmapTextureAtlas(textureManager, 320, 330, TextureOptions.NEAREST_PREMULTIPLYALPHA);
		tankPanterAtlas = new BitmapTextureAtlas(textureManager, 320, 330, TextureOptions.NEAREST_PREMULTIPLYALPHA);
		tankDoubleRocketAtlas = new BitmapTextureAtlas(textureManager, 320, 390, TextureOptions.NEAREST_PREMULTIPLYALPHA);
		tankKatyushaAtlas = new BitmapTextureAtlas(textureManager, 320, 390, TextureOptions.NEAREST_PREMULTIPLYALPHA);
		tankElectroAtlas = new BitmapTextureAtlas(textureManager, 320, 450, TextureOptions.NEAREST_PREMULTIPLYALPHA);
		tankLaserAtlas = new BitmapTextureAtlas(textureManager, 320, 390, TextureOptions.NEAREST_PREMULTIPLYALPHA);
		tankRocketAtlas = new BitmapTextureAtlas(textureManager, 320, 390, TextureOptions.NEAREST_PREMULTIPLYALPHA);
		tankTeleportAtlas = new BitmapTextureAtlas(textureManager, 320, 390, TextureOptions.NEAREST_PREMULTIPLYALPHA);
		panelAtlas = new BitmapTextureAtlas(textureManager, 640, 504, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		radarAtlas = new BitmapTextureAtlas(textureManager, 1370, 842, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		weatherAtlas = new BitmapTextureAtlas(textureManager, 270, 450, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// The only repeating atlas. getArrowLineSprite widens its region beyond the 54-pixel
		// image, and the repeat wrap mode tiles the arrow pattern along the extra width instead of
		// stretching the edge pixels.
		arrowLineAtlas = new BitmapTextureAtlas(textureManager, 54, 20, TextureOptions.REPEATING_BILINEAR_PREMULTIPLYALPHA);
		mapsAtlas = new BitmapTextureAtlas(textureManager, 600, 760, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		shopAtlas = new BitmapTextureAtlas(textureManager, 600, 666, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		briefAtlas = new BitmapTextureAtlas(textureManager, 688, 680, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		achievmentsAtlas = new BitmapTextureAtlas(textureManager, 1280, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		objectsAtlas = new BitmapTextureAtlas(textureManager, 128, 168, TextureOptions.NEAREST_PREMULTIPLYALPHA);
		explosionsAtlas = new BitmapTextureAtlas(textureManager, 512, 640, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		bonusAtlas = new BitmapTextureAtlas(textureManager, 876, 656, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		shieldsAtlas = new BitmapTextureAtlas(textureManager, 270, 90, TextureOptions.NEAREST_PREMULTIPLYALPHA);
		stonesAtlas = new BitmapTextureAtlas(textureManager, 120, 240, TextureOptions.NEAREST_PREMULTIPLYALPHA);
		canonIconsAtlas = new BitmapTextureAtlas(textureManager, 360, 900, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		canonSelectorAtlas = new BitmapTextureAtlas(textureManager, 730, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		canonEnergyAtlas = new BitmapTextureAtlas(textureManager, 480, 192, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		bulletsAtlas = new BitmapTextureAtlas(textureManager, 240, 90, TextureOptions.NEAREST_PREMULTIPLYALPHA);
	}

	/**
	 * Only places regions; no pixel data reaches the GPU until loadAtlases. Because every region
	 * gets explicit coordinates, the order of these calls does not change the layout. Some atlases
	 * receive regions from more than one method; tankAtlas, for example, also gets
	 * icon_placeholder.png from initPlayerToolsRegions.
	 */
	private void initRegions() {
		initTanksRegions();
		initPlayerToolsRegions();
		initGameObjectsRegions();
		initCanonIcons();
		initBullets();
		initMenu();
		initStones();
		initBrief();
		initAchievments();
		initHowTo();
	}

	/**
	 * Lays out each tank atlas the same way: the platform sheet at y 0, the tower sheet at y 120,
	 * then the icon at x 0 and the disabled icon at x 90 on the next free row. Any effect sheet
	 * goes below the icons. The row where the icons start depends on the number of tower rows.
	 */
	private void initTanksRegions() {
		// The platform sheet is split into 8 columns by 2 rows, giving 16 animation frames that an
		// AnimatedSprite built from this region can step through.
		tankRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(tankAtlas, assetManager, "tank_animated_platform.png", 0, 0, 8, 2);
		tankTowerRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(tankAtlas, assetManager, "tank_animated_tower.png", 0, 120, 8, 2);
		tankIconRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(tankAtlas, assetManager, "tank_icon.png", 0, 240, 1, 1);
		// The disabled icon sits 90 pixels to the right of the normal icon on the same row;
		// getTankIconDisbledSprite returns it.
		tankIconDisabledRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(tankAtlas, assetManager, "tank_icon_disabled.png", 90, 240, 1, 1);

		tankPanterRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(tankPanterAtlas, assetManager, "tank_animated_platform_panter.png", 0, 0, 8, 2);
		tankPanterTowerRegion =
				BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(tankPanterAtlas, assetManager, "tank_animated_tower_panter.png", 0, 120, 8, 2);
		tankPanterIconRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(tankPanterAtlas, assetManager, "tank_icon_panter.png", 0, 240, 1, 1);
		tankPanterIconDisabledRegion =
				BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(tankPanterAtlas, assetManager, "tank_icon_panter_disabled.png", 90, 240, 1, 1);

		tankDoubleRocketRegion =
				BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(tankDoubleRocketAtlas, assetManager, "tank_animated_platform_double_rocket.png", 0, 0, 8, 2);
		tankDoubleRocketTowerRegion =
				BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(tankDoubleRocketAtlas, assetManager, "tank_animated_tower_double_rocket.png", 0, 120, 8, 3);
		tankDoubleRocketIconRegion =
				BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(tankDoubleRocketAtlas, assetManager, "tank_icon_double_rocket.png", 0, 300, 1, 1);
		tankDoubleRocketIconDisabledRegion =
				BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(tankDoubleRocketAtlas, assetManager, "tank_icon_double_rocket_disabled.png", 90, 300, 1, 1);

		tankKatyushaRegion =
				BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(tankKatyushaAtlas, assetManager, "tank_animated_platform_katyusha.png", 0, 0, 8, 2);
		tankKatyushaTowerRegion =
				BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(tankKatyushaAtlas, assetManager, "tank_animated_tower_katyusha.png", 0, 120, 8, 3);
		tankKatyushaIconRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(tankKatyushaAtlas, assetManager, "tank_icon_katyusha.png", 0, 300, 1, 1);
		tankKatyushaIconDisabledRegion =
				BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(tankKatyushaAtlas, assetManager, "tank_icon_katyusha_disabled.png", 90, 300, 1, 1);

		tankElectroRegion =
				BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(tankElectroAtlas, assetManager, "tank_animated_platform_electro.png", 0, 0, 8, 2);
		tankElectroTowerRegion =
				BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(tankElectroAtlas, assetManager, "tank_animated_tower_electro.png", 0, 120, 8, 3);
		tankElectroIconRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(tankElectroAtlas, assetManager, "tank_icon_electro.png", 0, 300, 1, 1);
		tankElectroIconDisabledRegion =
				BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(tankElectroAtlas, assetManager, "tank_icon_electro_disabled.png", 90, 300, 1, 1);
		tankEffectElectroRegion =
				BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(tankElectroAtlas, assetManager, "tank_animated_effect_electro.png", 0, 390, 8, 1);

		tankLaserRegion =
				BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(tankLaserAtlas, assetManager, "tank_animated_platform_laser.png", 0, 0, 8, 2);
		tankLaserTowerRegion =
				BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(tankLaserAtlas, assetManager, "tank_animated_tower_laser.png", 0, 120, 8, 3);
		tankLaserIconRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(tankLaserAtlas, assetManager, "tank_icon_laser.png", 0, 300, 1, 1);
		tankLaserIconDisabledRegion =
				BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(tankLaserAtlas, assetManager, "tank_icon_laser_disabled.png", 90, 300, 1, 1);

		tankRocketRegion =
				BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(tankRocketAtlas, assetManager, "tank_animated_platform_rocket.png", 0, 0, 8, 2);
		tankRocketTowerRegion =
				BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(tankRocketAtlas, assetManager, "tank_animated_tower_rocket.png", 0, 120, 8, 3);
		tankRocketIconRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(tankRocketAtlas, assetManager, "tank_icon_rocket.png", 0, 300, 1, 1);
		tankRocketIconDisabledRegion =
				BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(tankRocketAtlas, assetManager, "tank_icon_rocket_disabled.png", 90, 300, 1, 1);

		tankTeleportRegion =
				BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(tankTeleportAtlas, assetManager, "tank_animated_platform_teleport.png", 0, 0, 8, 2);
		// The teleport tower has two rows like the base tank, so its icons stay at y 240 and its
		// effect row starts at y 330 within the 390-high atlas.
		tankTeleportTowerRegion =
				BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(tankTeleportAtlas, assetManager, "tank_animated_tower_teleport.png", 0, 120, 8, 2);
		tankTeleportIconRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(tankTeleportAtlas, assetManager, "tank_icon_teleport.png", 0, 240, 1, 1);
		tankTeleportIconDisabledRegion =
				BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(tankTeleportAtlas, assetManager, "tank_icon_teleport_disabled.png", 90, 240, 1, 1);
		tankEffectTeleportRegion =
				BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(tankTeleportAtlas, assetManager, "tank_animated_effect_teleport.png", 0, 330, 8, 1);
	}

	/**
	 * Places the HUD, radar, weather and shop regions. The panel, radar, weather, shop and
	 * arrow-line atlases each get their own images, plus the placeholder icon that goes into
	 * tankAtlas.
	 */
	private void initPlayerToolsRegions() {
		tankPanelRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(panelAtlas, assetManager, "tank_panel.png", 0, 0);
		tankPanelCoverRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(panelAtlas, assetManager, "tank_panel_cover.png", 0, 208);
		// The panel button has two tiles stacked vertically; a ButtonSprite uses them as its
		// normal and pressed looks.
		tankPanelButtonRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(panelAtlas, assetManager, "tank_panel_button.png", 0, 404, 1, 2);
		tankUnknownIconRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(panelAtlas, assetManager, "tank_icon_unknown.png", 90, 404, 1, 1);

		radarFieldRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(radarAtlas, assetManager, "radar_field.png", 0, 0, 1, 1);
		radarAimRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(radarAtlas, assetManager, "radar_aim.png", 0, 512, 1, 1);
		fireButtonRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(radarAtlas, assetManager, "fire_button.png", 128, 512, 1, 2);
		// Three tiles let the selector ButtonSprite show separate normal, pressed and disabled
		// looks; the fire button above has only the first two.
		selectorButtonRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(radarAtlas, assetManager, "tank_ammo_button.png", 640, 0, 1, 3);
		radarLaserRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(radarAtlas, assetManager, "laser.png", 410, 520);
		// The hard radar field is a JPEG in the same atlas, placed at x 730 to the right of the
		// selector button column at x 640.
		radarFieldHardRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(radarAtlas, assetManager, "radar_field_hard.jpg", 730, 0, 1, 1);

		windArrowRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(weatherAtlas, assetManager, "wind_arrow.png", 0, 0, 3, 2);
		propellerRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(weatherAtlas, assetManager, "propeler.png", 0, 180);
		// Single-tile region in its own repeating atlas; its width is changed later by
		// getArrowLineSprite.
		arrowLineRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(arrowLineAtlas, assetManager, "line_arrow2.png", 0, 0, 1, 1);
		iconPlaceholderRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(tankAtlas, assetManager, "icon_placeholder.png", 180, 240);
		shopItemPanelRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(shopAtlas, assetManager, "shop_item_panel.png", 0, 0);

		// The up and down arrows each have two tiles side by side, placed at x 0 and x 192 on the
		// same row of the shop atlas.
		arrowUpRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(shopAtlas, assetManager, "arrow_up.png", 0, 480, 2, 1);
		arrowDownRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(shopAtlas, assetManager, "arrow_down.png", 192, 480, 2, 1);
		shopCountBackgroundRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(shopAtlas, assetManager, "shop_count_background.png", 0, 528);
		shopExitButtonRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(shopAtlas, assetManager, "shop_exit_button.png", 0, 576, 2, 1);
		// The front line strip is the lowest region of panelAtlas, starting at y 494 in an atlas
		// 504 high.
		frontLineRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(panelAtlas, assetManager, "frontline.png", 0, 494);
	}

	/**
	 * Places craters, explosions, bonuses, the shield, the timer field, the particle points and
	 * the title logo, spread over several atlases. It also reads a string resource, so
	 * SceneManager must already hold a context at this point.
	 */
	private void initGameObjectsRegions() {
		cratersRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(objectsAtlas, assetManager, "craters.png", 0, 0, 2, 1);
		// The explosion sheet is 4x4, 16 frames, at the top of explosionsAtlas; the teleport burst
		// sits below it at y 512.
		explosionRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(explosionsAtlas, assetManager, "explosion.png", 0, 0, 4, 4);
		teleportBurstRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(explosionsAtlas, assetManager, "explosion_teleport.png", 0, 512, 1, 1);
		energyBurstRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(canonEnergyAtlas, assetManager, "energy_burst.png", 0, 0, 5, 2);
		// The parachute sheet is 2x2, four frames, which the frame arrays from
		// getParachuteOpenFrames and getParachuteCloseFrames index from 0 to 3.
		parachuteRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bonusAtlas, assetManager, "parachute.png", 0, 0, 2, 2);
		airplaneShadowRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bonusAtlas, assetManager, "airplane_shadow.png", 672, 0);
		bonusBoxRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bonusAtlas, assetManager, "bonus_box.png", 672, 200, 2, 1);
		// Bonus item images form a grid to the right of the parachute: columns at x 672, 732 and
		// 792, with rows at y 260, 320, 380 and 440.
		bonusHealthRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bonusAtlas, assetManager, "health.png", 672, 260);
		bonusFullHealthRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bonusAtlas, assetManager, "full_health.png", 732, 260);
		bonusEnergyShieldRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bonusAtlas, assetManager, "energy_shield_bonus.png", 792, 260);
		bonusAmmoDoubleRocket = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bonusAtlas, assetManager, "bonus_double_rocket.png", 672, 320);
		bonusAmmoEnergy = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bonusAtlas, assetManager, "bonus_energy.png", 732, 320);
		bonusAmmoHeavy = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bonusAtlas, assetManager, "bonus_heavy.png", 792, 320);
		bonusAmmoKatyusha = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bonusAtlas, assetManager, "bonus_katyusha.png", 672, 380);
		bonusAmmoRocket = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bonusAtlas, assetManager, "bonus_rocket.png", 732, 380);
		bonusAmmoLaser = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bonusAtlas, assetManager, "bonus_laser.png", 792, 380);
		bonusLaserSpot = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bonusAtlas, assetManager, "bonus_laser_aim.png", 672, 440);
		// Three shield frames side by side; getEnergyShieldFrames plays them as 0, 1, 2, 1.
		energyShieldRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(shieldsAtlas, assetManager, "energy_shield.png", 0, 0, 3, 1);
		timerFieldRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(objectsAtlas, assetManager, "timer_field.png", 40, 64);

		// The three particle points are stacked at x 0 below the crater sheet, at y 64, 101 and
		// 112; the timer field sits beside them at x 40.
		particleTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(objectsAtlas, assetManager, "particle_point.png", 0, 64);
		trailsParticleTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(objectsAtlas, assetManager, "trails_point.png", 0, 101);
		particleExplosionTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(objectsAtlas, assetManager, "particle_point_2.png", 0, 112);

		// Resolves Android resources through the context held by SceneManager, the same way the
		// name and description getters below do.
		Resources res = SceneManager.getInstance().getContext().getResources();

		// The logo file name comes from a string resource rather than a literal, so it follows
		// whatever resource qualifiers the app defines for that string.
		fronLineTextRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(fronLineTextAtlas, assetManager, res.getString(R.string.text_logo_filename), 0, 0);
	}

	/**
	 * Places every cannon icon pair in canonIconsAtlas on 90-pixel rows from y 90 to y 810, below
	 * the unknown icon at y 0. The selector background and selector button go into
	 * canonSelectorAtlas.
	 */
	private void initCanonIcons() {
		canonIconUnknownRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(canonIconsAtlas, assetManager, "canon_unknown.png", 0, 0);

		canonIconSimpleInactiveRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(canonIconsAtlas, assetManager, "canon_simple_inactive.png", 0, 90);
		canonIconSimpleRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(canonIconsAtlas, assetManager, "canon_simple.png", 90, 90, 1, 1);

		canonIconHeavyInactiveRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(canonIconsAtlas, assetManager, "canon_heavy_inactive.png", 0, 180);
		canonIconHeavyRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(canonIconsAtlas, assetManager, "canon_heavy.png", 90, 180, 1, 1);

		canonIconEnergyInactiveRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(canonIconsAtlas, assetManager, "canon_energy_inactive.png", 0, 270);
		canonIconEnergyRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(canonIconsAtlas, assetManager, "canon_energy.png", 90, 270, 1, 1);

		canonIconKatyushaInactiveRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(canonIconsAtlas, assetManager, "canon_katyusha_inactive.png", 0, 360);
		canonIconKatyushaRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(canonIconsAtlas, assetManager, "canon_katyusha.png", 90, 360, 1, 1);

		canonIconRocketInactiveRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(canonIconsAtlas, assetManager, "canon_rocket_inactive.png", 0, 450);
		canonIconRocketRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(canonIconsAtlas, assetManager, "canon_rocket.png", 90, 450, 1, 1);

		canonIconDoubleRocketInactiveRegion =
				BitmapTextureAtlasTextureRegionFactory.createFromAsset(canonIconsAtlas, assetManager, "canon_double_rocket_inactive.png", 0, 540);
		canonIconDoubleRocketRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(canonIconsAtlas, assetManager, "canon_double_rocket.png", 90, 540, 1, 1);

		canonIconLaserInactiveRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(canonIconsAtlas, assetManager, "canon_laser_inactive.png", 0, 630);
		canonIconLaserRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(canonIconsAtlas, assetManager, "canon_laser.png", 90, 630, 1, 1);

		canonIconElectricChainInactiveRegion =
				BitmapTextureAtlasTextureRegionFactory.createFromAsset(canonIconsAtlas, assetManager, "canon_electric_chain_inactive.png", 0, 720);
		canonIconElectricChainRegion =
				BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(canonIconsAtlas, assetManager, "canon_electric_chain.png", 90, 720, 1, 1);

		canonIconTeleportInactiveRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(canonIconsAtlas, assetManager, "canon_teleport_inactive.png", 0, 810);
		canonIconTeleportRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(canonIconsAtlas, assetManager, "canon_teleport.png", 90, 810, 1, 1);

		canonSelectorBackgroundRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(canonSelectorAtlas, assetManager, "canon_selector_back.jpg", 0, 0, 1, 1);
		// The selector button has three tiles, giving normal, pressed and disabled looks, and sits
		// at x 640 beside the selector background.
		canonSelectorButtonRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(canonSelectorAtlas, assetManager, "selector_button.png", 640, 0, 1, 3);

	}

	/**
	 * Stacks the bullet sheets in bulletsAtlas at y 0, 10, 30, 40 and 60. The rocket sheet has 2
	 * frames and the electric chain sheet has 4; the others are single-frame.
	 */
	private void initBullets() {
		bulletKatyushaRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bulletsAtlas, assetManager, "bullet_katyusha.png", 0, 0, 1, 1);
		bulletRocketRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bulletsAtlas, assetManager, "bullet_rocket.png", 0, 10, 2, 1);
		bulletLaserRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bulletsAtlas, assetManager, "bullet_laser.png", 0, 30, 1, 1);
		bulletElectricChainRegion =
				BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bulletsAtlas, assetManager, "bullet_electric_chain.png", 0, 40, 4, 1);
		bulletTeleportRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bulletsAtlas, assetManager, "bullet_teleport.png", 0, 60, 1, 1);
	}

	/**
	 * Places the menu frame, option switch sheets and victory banner in menuAtlas, the splash logo
	 * in its own atlas, and both map previews in mapsAtlas at y 0 and y 330.
	 */
	private void initMenu() {
		menuEmptyRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(menuAtlas, assetManager, "menu_empty.png", 0, 0, 2, 1);
		optionMusicRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(menuAtlas, assetManager, "music_icon.png", 0, 48, 2, 1);
		optionSoundRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(menuAtlas, assetManager, "sound_icon.png", 192, 48, 2, 1);
		// The wind option sheet has three tiles, while the music and sound sheets have two each.
		optionWindRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(menuAtlas, assetManager, "wind_icon.png", 384, 48, 3, 1);
		victoryRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuAtlas, assetManager, "victory.png", 0, 144);
		splashLogoRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(logoAtlas, assetManager, "splash_logo.jpg", 0, 0);
		map1Region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mapsAtlas, assetManager, "map1.jpg", 0, 0);
		map2Region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mapsAtlas, assetManager, "map2.jpg", 0, 330);
	}

	/**
	 * Starts the index at -1 and pre-increments on each line, so the seven writes land in slots 0
	 * to 6; an eighth line would overrun the array sized by STONE_COUNT.
	 */
	private void initStones() {
		int i = -1;
		stonesRegions[++i] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(stonesAtlas, assetManager, "stone1.png", 0, 0);
		stonesRegions[++i] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(stonesAtlas, assetManager, "stone2.png", 0, 60);
		stonesRegions[++i] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(stonesAtlas, assetManager, "stone3.png", 60, 60);
		stonesRegions[++i] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(stonesAtlas, assetManager, "stone4.png", 0, 120);
		stonesRegions[++i] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(stonesAtlas, assetManager, "stone5.png", 60, 120);
		stonesRegions[++i] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(stonesAtlas, assetManager, "stone6.png", 0, 180);
		stonesRegions[++i] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(stonesAtlas, assetManager, "stone7.png", 60, 180);
	}

	/**
	 * Places the general portrait, the displeased variant at x 450, and the text background at y
	 * 406 in briefAtlas.
	 */
	private void initBrief() {
		briefGeneralRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(briefAtlas, assetManager, "general.png", 0, 0);
		briefGeneralDispleasedRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(briefAtlas, assetManager, "general_displeased.png", 450, 0);
		briefTextBackgroundRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(briefAtlas, assetManager, "brief_text_background.png", 0, 406);
	}

	/**
	 * Uses a grid of 256-pixel cells in the 1280x1024 atlas: five columns at x 0 to 1024, three
	 * rows of five achievements at y 0, 256 and 512, and the medal shadows on the row at y 768.
	 */
	private void initAchievments() {
		achivFirstKilledEnemy = BitmapTextureAtlasTextureRegionFactory.createFromAsset(achievmentsAtlas, assetManager, "achiv_first_killed_enemy.png", 0, 0);
		achivFirstKilledTank = BitmapTextureAtlasTextureRegionFactory.createFromAsset(achievmentsAtlas, assetManager, "achiv_first_killed_tank.png", 256, 0);
		achivFirstPackage = BitmapTextureAtlasTextureRegionFactory.createFromAsset(achievmentsAtlas, assetManager, "achiv_first_package.png", 512, 0);
		achivSpy = BitmapTextureAtlasTextureRegionFactory.createFromAsset(achievmentsAtlas, assetManager, "achiv_spy.png", 768, 0);
		achivMuff = BitmapTextureAtlasTextureRegionFactory.createFromAsset(achievmentsAtlas, assetManager, "achiv_muff.png", 1024, 0);

		achivTenKilledEnemy = BitmapTextureAtlasTextureRegionFactory.createFromAsset(achievmentsAtlas, assetManager, "achiv_ten_killed_enemy.png", 0, 256);
		achivAlmostDead = BitmapTextureAtlasTextureRegionFactory.createFromAsset(achievmentsAtlas, assetManager, "achiv_almost_dead.png", 256, 256);
		achivSniper = BitmapTextureAtlasTextureRegionFactory.createFromAsset(achievmentsAtlas, assetManager, "achiv_sniper.png", 512, 256);
		achivLucky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(achievmentsAtlas, assetManager, "achiv_lucky.png", 768, 256);
		achivGoldenTank = BitmapTextureAtlasTextureRegionFactory.createFromAsset(achievmentsAtlas, assetManager, "achiv_golden_tank.png", 1024, 256);

		achivFiftyKilledEnemy = BitmapTextureAtlasTextureRegionFactory.createFromAsset(achievmentsAtlas, assetManager, "achiv_fifty_killed_enemy.png", 0, 512);
		achivClearVictory = BitmapTextureAtlasTextureRegionFactory.createFromAsset(achievmentsAtlas, assetManager, "achiv_clear_victory.png", 256, 512);
		achivSupersniper = BitmapTextureAtlasTextureRegionFactory.createFromAsset(achievmentsAtlas, assetManager, "achiv_supersniper.png", 512, 512);
		achivOldSoldier = BitmapTextureAtlasTextureRegionFactory.createFromAsset(achievmentsAtlas, assetManager, "achiv_old_soldier.png", 768, 512);
		achivBonusCollector = BitmapTextureAtlasTextureRegionFactory.createFromAsset(achievmentsAtlas, assetManager, "achiv_bonus_collector.png", 1024, 512);

		achivMedalShadowEasy = BitmapTextureAtlasTextureRegionFactory.createFromAsset(achievmentsAtlas, assetManager, "achiv_medal_easy.png", 0, 768);
		achivMedalShadowNormal = BitmapTextureAtlasTextureRegionFactory.createFromAsset(achievmentsAtlas, assetManager, "achiv_medal_normal.png", 256, 768);
		achivMedalShadowHard = BitmapTextureAtlasTextureRegionFactory.createFromAsset(achievmentsAtlas, assetManager, "achiv_medal_hard.png", 512, 768);

	}

	/**
	 * howTo1Atlas holds six images in two columns at x 0 and 400 and three rows at y 0, 300 and
	 * 600. The fourth picture is a 2x3 tiled sheet placed alone in howTo2Atlas, which is why
	 * getHowToSprite builds an AnimatedSprite for it.
	 */
	private void initHowTo() {
		howTo1Region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(howTo1Atlas, assetManager, "how_to_1.jpg", 0, 0);
		howTo2Region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(howTo1Atlas, assetManager, "how_to_2.jpg", 400, 0);
		howTo3Region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(howTo1Atlas, assetManager, "how_to_3.jpg", 0, 300);
		howTo4Region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(howTo2Atlas, assetManager, "how_to_4.jpg", 0, 0, 2, 3);
		howTo5Region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(howTo1Atlas, assetManager, "how_to_5.jpg", 400, 300);
		howTo6Region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(howTo1Atlas, assetManager, "how_to_6.jpg", 0, 600);
		howTo7Region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(howTo1Atlas, assetManager, "how_to_7.jpg", 400, 600);
	}

	/**
	 * Calls load on each font and atlas so the texture managers upload them. Every atlas filled in
	 * initRegions is listed here; a new atlas that is not added would leave its regions without
	 * GPU data. backgroundAtlas holds no image at this point, since only getRandomBackground fills
	 * it.
	 */
	private void loadAtlases() {
		iconFont.load();
		timerFont.load();
		messageFont.load();
		menuFont.load();
		armyFont.load();
		smallFont.load();
		smallStrokeFont.load();

		tankAtlas.load();
		tankPanterAtlas.load();
		tankDoubleRocketAtlas.load();
		tankKatyushaAtlas.load();
		tankElectroAtlas.load();
		tankLaserAtlas.load();
		tankRocketAtlas.load();
		tankTeleportAtlas.load();
		panelAtlas.load();
		radarAtlas.load();
		objectsAtlas.load();
		explosionsAtlas.load();
		canonIconsAtlas.load();
		canonSelectorAtlas.load();
		canonEnergyAtlas.load();
		weatherAtlas.load();
		bonusAtlas.load();
		shieldsAtlas.load();
		bulletsAtlas.load();
		stonesAtlas.load();
		arrowLineAtlas.load();
		backgroundAtlas.load();
		menuAtlas.load();
		logoAtlas.load();
		mapsAtlas.load();
		shopAtlas.load();
		briefAtlas.load();
		achievmentsAtlas.load();
		howTo1Atlas.load();
		howTo2Atlas.load();
		fronLineTextAtlas.load();
	}

	/**
	 * Picks one background at random, refills backgroundAtlas with it, and returns a full-screen
	 * sprite with the front line strip attached as a child across its vertical middle. Each call
	 * builds new objects, and the atlas is unloaded and reloaded, so it is meant for scene setup
	 * rather than per-frame use.
	 */
	public Sprite getRandomBackground() {
		// The atlas is unloaded only if it is currently on the GPU, so that the load call below
		// uploads the contents after the new region has been added.
		if (backgroundAtlas.isLoadedToHardware()) {
			backgroundAtlas.unload();
		}

		backgroundRegion = null;
		// Maps a random value in [0, 1) onto indices 0 to 3 by scaling by length - 1 and rounding.
		// For example, 0.5 gives 1.5, which rounds to index 2, "sand.jpg"; the top index 3 is
		// reached only from values of 5/6 or more.
		String pBackGoundName = BACKGROUND_LIST[Math.round((float)(Math.random() * (BACKGROUND_LIST.length - 1)))];
		backgroundRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(backgroundAtlas, assetManager, pBackGoundName, 0, 0);

		backgroundAtlas.load();
		Sprite pSprite = new Sprite(0, 0, backgroundRegion, vertexManager);
		// Stretches the image to the camera size whatever its pixel size, then places the rotation
		// center at the sprite's middle using the scaled size.
		pSprite.setHeight(SceneManager.getInstance().getCameraHeight());
		pSprite.setWidth(SceneManager.getInstance().getCameraWidth());
		pSprite.setRotationCenterX(pSprite.getWidthScaled() / 2);
		pSprite.setRotationCenterY(pSprite.getHeightScaled() / 2);
		
		Sprite pLine = getFronLineSprite();
		// The strip is stretched to the camera width but keeps its own height.
		pLine.setWidth(SceneManager.getInstance().getCameraWidth());
		pSprite.attachChild(pLine);
		// Centers the strip vertically in the background's local coordinates. For example, a
		// 480-high background with a 10-high strip puts the strip at y 235.
		pLine.setPosition(0, (pSprite.getHeight() - pLine.getHeight()) / 2);

		return pSprite;
	}

	/**
	 * Returns a new strip each call; getRandomBackground attaches one of these to every background
	 * it builds.
	 */
	public Sprite getFronLineSprite() {
		return new Sprite(0, 0, frontLineRegion, vertexManager);
	}

	public Sprite getTimerFieldSprite() {
		return new Sprite(0, 0, timerFieldRegion, vertexManager);
	}

	/**
	 * Capacity equals the initial text's length, so later setText calls on this field must be no
	 * longer than the starting string. A five-character start allows at most five characters
	 * afterwards, and a null start fails on length().
	 */
	public Text getTimerTextField(String pInitText) {
		return new Text(0, 0, timerFont, pInitText, pInitText.length(), new TextOptions(HorizontalAlign.CENTER), vertexManager);
	}

	/**
	 * Each text helper below differs only in the font it uses; all of them create a Text with
	 * capacity TEXT_MAX_LENGTH and the given alignment.
	 */
	public Text getTextField(float pX, float pY, String pText, HorizontalAlign pAlign) {
		return new Text(pX, pY, iconFont, pText, TEXT_MAX_LENGTH, new TextOptions(pAlign), vertexManager);
	}

	public Text getSmallTextField(float pX, float pY, String pText, HorizontalAlign pAlign) {
		return new Text(pX, pY, smallFont, pText, TEXT_MAX_LENGTH, new TextOptions(pAlign), vertexManager);
	}

	public Text getArmyTextField(float pX, float pY, String pText, HorizontalAlign pAlign) {
		return new Text(pX, pY, armyFont, pText, TEXT_MAX_LENGTH, new TextOptions(pAlign), vertexManager);
	}

	public Text getStrokeTextField(float pX, float pY, String pText, HorizontalAlign pAlign) {
		return new Text(pX, pY, messageFont, pText, TEXT_MAX_LENGTH, new TextOptions(pAlign), vertexManager);
	}

	public Text getSmallStrokeTextField(float pX, float pY, String pText, HorizontalAlign pAlign) {
		return new Text(pX, pY, smallStrokeFont, pText, TEXT_MAX_LENGTH, new TextOptions(pAlign), vertexManager);
	}

	/**
	 * Changes the width of the single shared arrowLineRegion, not of the sprite, so the new width
	 * applies to every sprite built from that region from then on. Thanks to the repeating atlas,
	 * a width such as 162 shows the 54-pixel pattern three times.
	 */
	public AnimatedSprite getArrowLineSprite(float pWidth) {
		arrowLineRegion.setTextureWidth(pWidth);
		return new AnimatedSprite(0, 0, arrowLineRegion, vertexManager);
	}

	/**
	 * Returns a new animated platform sprite for the given type, or null for any TankType not
	 * listed in the switch.
	 */
	public AnimatedSprite getTankSprite(TankType type) {
		AnimatedSprite tank = null;
		switch (type) {
			case BASE:
				tank = new AnimatedSprite(0, 0, tankRegion, vertexManager);
				break;
			case PANTER:
				tank = new AnimatedSprite(0, 0, tankPanterRegion, vertexManager);
				break;
			case DOUBLE_ROCKET:
				tank = new AnimatedSprite(0, 0, tankDoubleRocketRegion, vertexManager);
				break;
			case KATYUSHA:
				tank = new AnimatedSprite(0, 0, tankKatyushaRegion, vertexManager);
				break;
			case ELECTRO:
				tank = new AnimatedSprite(0, 0, tankElectroRegion, vertexManager);
				break;
			case LASER:
				tank = new AnimatedSprite(0, 0, tankLaserRegion, vertexManager);
				break;
			case ROCKET:
				tank = new AnimatedSprite(0, 0, tankRocketRegion, vertexManager);
				break;
			case TELEPORT:
				tank = new AnimatedSprite(0, 0, tankTeleportRegion, vertexManager);
				break;
			default:
				break;
		}
		return tank;
	}

	/**
	 * The tower is built as a separate sprite so that it can be animated or rotated independently
	 * of the platform; it returns null for unlisted types.
	 */
	public AnimatedSprite getTankTowerSprite(TankType type) {
		AnimatedSprite tower = null;
		switch (type) {
			case BASE:
				tower = new AnimatedSprite(0, 0, tankTowerRegion, vertexManager);
				break;
			case PANTER:
				tower = new AnimatedSprite(0, 0, tankPanterTowerRegion, vertexManager);
				break;
			case DOUBLE_ROCKET:
				tower = new AnimatedSprite(0, 0, tankDoubleRocketTowerRegion, vertexManager);
				break;
			case KATYUSHA:
				tower = new AnimatedSprite(0, 0, tankKatyushaTowerRegion, vertexManager);
				break;
			case ELECTRO:
				tower = new AnimatedSprite(0, 0, tankElectroTowerRegion, vertexManager);
				break;
			case LASER:
				tower = new AnimatedSprite(0, 0, tankLaserTowerRegion, vertexManager);
				break;
			case ROCKET:
				tower = new AnimatedSprite(0, 0, tankRocketTowerRegion, vertexManager);
				break;
			case TELEPORT:
				tower = new AnimatedSprite(0, 0, tankTeleportTowerRegion, vertexManager);
				break;
			default:
				break;
		}
		return tower;
	}

	/**
	 * Attaches the tower as a child at local 0,0, so it moves with the platform. When the type has
	 * no platform region the result is null and no tower is built.
	 */
	public AnimatedSprite getTankCombinedSprite(TankType type) {
		AnimatedSprite result = getTankSprite(type);
		if (result != null) {
			result.attachChild(getTankTowerSprite(type));
		}
		return result;
	}

	/**
	 * Single-tile icon sprite for the type, or null for unlisted types; getTankIconDisbledSprite
	 * below mirrors it with the disabled images.
	 */
	public AnimatedSprite getTankIconSprite(TankType type) {
		AnimatedSprite icon = null;
		switch (type) {
			case BASE:
				icon = new AnimatedSprite(0, 0, tankIconRegion, vertexManager);
				break;
			case PANTER:
				icon = new AnimatedSprite(0, 0, tankPanterIconRegion, vertexManager);
				break;
			case DOUBLE_ROCKET:
				icon = new AnimatedSprite(0, 0, tankDoubleRocketIconRegion, vertexManager);
				break;
			case KATYUSHA:
				icon = new AnimatedSprite(0, 0, tankKatyushaIconRegion, vertexManager);
				break;
			case ELECTRO:
				icon = new AnimatedSprite(0, 0, tankElectroIconRegion, vertexManager);
				break;
			case LASER:
				icon = new AnimatedSprite(0, 0, tankLaserIconRegion, vertexManager);
				break;
			case ROCKET:
				icon = new AnimatedSprite(0, 0, tankRocketIconRegion, vertexManager);
				break;
			case TELEPORT:
				icon = new AnimatedSprite(0, 0, tankTeleportIconRegion, vertexManager);
				break;
			default:
				break;
		}
		return icon;
	}

	public AnimatedSprite getTankIconDisbledSprite(TankType type) {
		AnimatedSprite icon = null;
		switch (type) {
			case BASE:
				icon = new AnimatedSprite(0, 0, tankIconDisabledRegion, vertexManager);
				break;
			case PANTER:
				icon = new AnimatedSprite(0, 0, tankPanterIconDisabledRegion, vertexManager);
				break;
			case DOUBLE_ROCKET:
				icon = new AnimatedSprite(0, 0, tankDoubleRocketIconDisabledRegion, vertexManager);
				break;
			case KATYUSHA:
				icon = new AnimatedSprite(0, 0, tankKatyushaIconDisabledRegion, vertexManager);
				break;
			case ELECTRO:
				icon = new AnimatedSprite(0, 0, tankElectroIconDisabledRegion, vertexManager);
				break;
			case LASER:
				icon = new AnimatedSprite(0, 0, tankLaserIconDisabledRegion, vertexManager);
				break;
			case ROCKET:
				icon = new AnimatedSprite(0, 0, tankRocketIconDisabledRegion, vertexManager);
				break;
			case TELEPORT:
				icon = new AnimatedSprite(0, 0, tankTeleportIconDisabledRegion, vertexManager);
				break;
			default:
				break;
		}
		return icon;
	}

	/**
	 * Looks up the localized name through the SceneManager context on every call; unlisted types
	 * get the literal "Unknown".
	 */
	public String getTankName(TankType pType) {
		String result = "Unknown";
		Resources res = SceneManager.getInstance().getContext().getResources();
		switch (pType) {
			case BASE:
				result = res.getString(R.string.base_tank_name);
				break;

			case PANTER:
				result = res.getString(R.string.panter_tank_name);
				break;

			case DOUBLE_ROCKET:
				result = res.getString(R.string.double_rocket_tank_name);
				break;

			case KATYUSHA:
				result = res.getString(R.string.katyusha_tank_name);
				break;

			case ELECTRO:
				result = res.getString(R.string.electro_tank_name);
				break;

			case LASER:
				result = res.getString(R.string.laser_tank_name);
				break;

			case ROCKET:
				result = res.getString(R.string.rocket_tank_name);
				break;

			case TELEPORT:
				result = res.getString(R.string.teleport_tank_name);
				break;

			default:
				break;
		}

		return result;
	}

	/**
	 * Same lookup as getTankName, but it returns the localized description string.
	 */
	public String getTankDescription(TankType pType) {
		String result = "Unknown";
		Resources res = SceneManager.getInstance().getContext().getResources();
		switch (pType) {
			case BASE:
				result = res.getString(R.string.base_tank_description);
				break;

			case PANTER:
				result = res.getString(R.string.panter_tank_description);
				break;

			case DOUBLE_ROCKET:
				result = res.getString(R.string.double_rocket_tank_description);
				break;

			case KATYUSHA:
				result = res.getString(R.string.katyusha_tank_description);
				break;

			case ELECTRO:
				result = res.getString(R.string.electro_tank_description);
				break;

			case LASER:
				result = res.getString(R.string.laser_tank_description);
				break;

			case ROCKET:
				result = res.getString(R.string.rocket_tank_description);
				break;

			case TELEPORT:
				result = res.getString(R.string.teleport_tank_description);
				break;

			default:
				break;
		}

		return result;
	}

	/**
	 * Question-mark style icon from panelAtlas, independent of any TankType.
	 */
	public AnimatedSprite getTankUnkownIconSprite() {
		return new AnimatedSprite(0, 0, tankUnknownIconRegion, vertexManager);
	}

	public Sprite getIconPlaceHolder() {
		return new Sprite(0, 0, iconPlaceholderRegion, vertexManager);
	}

	/**
	 * Stretches the panel to the camera width while keeping the image height, then centers the
	 * rotation point on the scaled size; the cover sprite below follows the same steps.
	 */
	public Sprite getTankPanelSprite() {
		Sprite pSprite = new Sprite(0, 0, tankPanelRegion, vertexManager);
		pSprite.setWidth(SceneManager.getInstance().getCameraWidth());
		pSprite.setRotationCenterX(pSprite.getWidthScaled() / 2);
		pSprite.setRotationCenterY(pSprite.getHeightScaled() / 2);
		return pSprite;
	}

	public Sprite getTankPanelCoverSprite() {
		Sprite pSprite = new Sprite(0, 0, tankPanelCoverRegion, vertexManager);
		pSprite.setWidth(SceneManager.getInstance().getCameraWidth());
		pSprite.setRotationCenterX(pSprite.getWidthScaled() / 2);
		pSprite.setRotationCenterY(pSprite.getHeightScaled() / 2);
		return pSprite;
	}

	/**
	 * The only button getter that takes a click listener; the others in this class return
	 * ButtonSprites built without one.
	 */
	public ButtonSprite getTankPanelButtonSprite(ButtonSprite.OnClickListener pOnClickListener) {
		return new ButtonSprite(0, 0, tankPanelButtonRegion, vertexManager, pOnClickListener);
	}

	/**
	 * Returns an overlay only for ELECTRO and TELEPORT; every other type yields null, so callers
	 * must check before attaching it.
	 */
	public AnimatedSprite getTankAdditionalEffectSprite(TankType type) {
		AnimatedSprite result = null;
		switch (type) {
			case ELECTRO:
				result = new AnimatedSprite(0, 0, tankEffectElectroRegion, vertexManager);
				break;
			case TELEPORT:
				result = new AnimatedSprite(0, 0, tankEffectTeleportRegion, vertexManager);
				break;
			default:
				break;
		}
		return result;
	}

	/**
	 * Chooses between the normal and hard radar images, then sizes the sprite to the full camera
	 * width and half the camera height.
	 */
	public AnimatedSprite getRadarFieldSprite(boolean isHardRadar) {
		AnimatedSprite pSprite;
		if (isHardRadar) {
			pSprite = new AnimatedSprite(0, 0, radarFieldHardRegion, vertexManager);
		} else {
			pSprite = new AnimatedSprite(0, 0, radarFieldRegion, vertexManager);
		}
		pSprite.setHeight(SceneManager.getInstance().getCameraHeight() / 2);
		pSprite.setWidth(SceneManager.getInstance().getCameraWidth());
		pSprite.setRotationCenterX(pSprite.getWidthScaled() / 2);
		pSprite.setRotationCenterY(pSprite.getHeightScaled() / 2);

		return pSprite;
	}

	public AnimatedSprite getRadarAimSprite() {
		return new AnimatedSprite(0, 0, radarAimRegion, vertexManager);
	}

	public Sprite getRadarLaser() {
		return new Sprite(0, 0, radarLaserRegion, vertexManager);
	}

	/**
	 * Built from a two-tile region, so the button shows its normal and pressed looks; no click
	 * listener is attached here.
	 */
	public ButtonSprite getFireButtonSprite() {
		return new ButtonSprite(0, 0, fireButtonRegion, vertexManager);
	}

	public ButtonSprite getSelectorButtonSprite() {
		return new ButtonSprite(0, 0, selectorButtonRegion, vertexManager);
	}

	/**
	 * Picks a random crater tile by rounding a random value times tileCount - 1. With the 2-tile
	 * crater sheet, values under 0.5 give tile 0 and the rest give tile 1.
	 */
	public AnimatedSprite getCraterSprite() {
		AnimatedSprite result = new AnimatedSprite(0, 0, cratersRegion, vertexManager);
		result.setCurrentTileIndex((int)Math.round(Math.random() * (result.getTileCount() - 1)));
		return result;
	}

	public AnimatedSprite getExplosionSprite() {
		return new AnimatedSprite(0, 0, explosionRegion, vertexManager);
	}

	public AnimatedSprite getTeleportBurstSprite() {
		return new AnimatedSprite(0, 0, teleportBurstRegion, vertexManager);
	}

	/**
	 * Non-batched system over the point particle: 10 to 20 particles per second, at most 50 alive,
	 * following the AndEngine constructor's rate-minimum, rate-maximum and maximum-count order.
	 */
	public SpriteParticleSystem getFireParticleSystem(IParticleEmitter pEmitter) {
		return new SpriteParticleSystem(pEmitter, 10, 20, 50, particleTextureRegion, vertexManager);
	}

	/**
	 * Batched smoke system: 5 to 10 particles per second with at most 30 alive, over the same
	 * point particle as the fire system.
	 */
	public BatchedSpriteParticleSystem getSmokeParticleSystem(IParticleEmitter pEmitter) {
		return new BatchedSpriteParticleSystem(pEmitter, 5, 10, 30, particleTextureRegion, vertexManager);
	}

	/**
	 * Trail system using the trails point texture, at a fixed 5 particles per second with at most
	 * 30 alive.
	 */
	public BatchedSpriteParticleSystem getTrailParticleSystem(IParticleEmitter pEmitter) {
		return new BatchedSpriteParticleSystem(pEmitter, 5, 5, 30, trailsParticleTextureRegion, vertexManager);
	}

	/**
	 * Dense batched smoke for bullets: 100 to 200 particles per second, capped at 1000.
	 * getCanonBullet expects a system like this in a bullet's user data.
	 */
	public BatchedSpriteParticleSystem getBulletSmokeParticleSystem(IParticleEmitter pEmitter) {
		return new BatchedSpriteParticleSystem(pEmitter, 100, 200, 1000, particleTextureRegion, vertexManager);
	}

	/**
	 * Width in pixels of the point particle; bullets subtract half of it so that the emitter
	 * centers particles on the bullet.
	 */
	public float getParticleSpriteSize() {
		return particleTextureRegion.getWidth();
	}

	/**
	 * Looks up the localized cannon name through the SceneManager context; unlisted types return
	 * "Unknown".
	 */
	public String getCanonName(CanonType pType) {
		String result = "Unknown";
		Resources res = SceneManager.getInstance().getContext().getResources();
		switch (pType) {
			case SIMPLE:
				result = res.getString(R.string.simple_canon_name);
				break;
			case HEAVY:
				result = res.getString(R.string.heavy_canon_name);
				break;
			case ENERGY:
				result = res.getString(R.string.energy_canon_name);
				break;
			case KATYUSHA:
				result = res.getString(R.string.katyusha_canon_name);
				break;
			case ROCKET:
				result = res.getString(R.string.rocket_canon_name);
				break;
			case DOUBLE_ROCKET:
				result = res.getString(R.string.double_rocket_canon_name);
				break;
			case LASER:
				result = res.getString(R.string.laser_canon_name);
				break;
			case ELECTIC_CHAIN:
				result = res.getString(R.string.electric_chain_canon_name);
				break;
			case TELEPORT:
				result = res.getString(R.string.teleport_canon_name);
				break;
			default:
				break;
		}
		return result;
	}

	/**
	 * Same lookup as getCanonName, but it returns the localized description.
	 */
	public String getCanonDescription(CanonType pType) {
		String result = "Unknown";
		Resources res = SceneManager.getInstance().getContext().getResources();
		switch (pType) {
			case SIMPLE:
				result = res.getString(R.string.simple_canon_description);
				break;
			case HEAVY:
				result = res.getString(R.string.heavy_canon_description);
				break;
			case ENERGY:
				result = res.getString(R.string.energy_canon_description);
				break;
			case KATYUSHA:
				result = res.getString(R.string.katyusha_canon_description);
				break;
			case ROCKET:
				result = res.getString(R.string.rocket_canon_description);
				break;
			case DOUBLE_ROCKET:
				result = res.getString(R.string.double_rocket_canon_description);
				break;
			case LASER:
				result = res.getString(R.string.laser_canon_description);
				break;
			case ELECTIC_CHAIN:
				result = res.getString(R.string.electric_chain_canon_description);
				break;
			case TELEPORT:
				result = res.getString(R.string.teleport_canon_description);
				break;
			default:
				break;
		}
		return result;
	}

	/**
	 * Builds a ButtonSprite over the single-tile active icon, so the button looks the same in
	 * every state; unlisted types return null.
	 */
	public ButtonSprite getCanonIcon(CanonType pType) {
		ButtonSprite result = null;
		switch (pType) {
			case SIMPLE:
				result = new ButtonSprite(0, 0, canonIconSimpleRegion, vertexManager);
				break;
			case HEAVY:
				result = new ButtonSprite(0, 0, canonIconHeavyRegion, vertexManager);
				break;
			case ENERGY:
				result = new ButtonSprite(0, 0, canonIconEnergyRegion, vertexManager);
				break;
			case KATYUSHA:
				result = new ButtonSprite(0, 0, canonIconKatyushaRegion, vertexManager);
				break;
			case ROCKET:
				result = new ButtonSprite(0, 0, canonIconRocketRegion, vertexManager);
				break;
			case DOUBLE_ROCKET:
				result = new ButtonSprite(0, 0, canonIconDoubleRocketRegion, vertexManager);
				break;
			case LASER:
				result = new ButtonSprite(0, 0, canonIconLaserRegion, vertexManager);
				break;
			case ELECTIC_CHAIN:
				result = new ButtonSprite(0, 0, canonIconElectricChainRegion, vertexManager);
				break;
			case TELEPORT:
				result = new ButtonSprite(0, 0, canonIconTeleportRegion, vertexManager);
				break;
			default:
				break;
		}
		return result;
	}

	/**
	 * Static inactive icon for the type, or null for unlisted types.
	 */
	public Sprite getCanonIconInactive(CanonType pType) {
		Sprite result = null;
		switch (pType) {
			case SIMPLE:
				result = new Sprite(0, 0, canonIconSimpleInactiveRegion, vertexManager);
				break;
			case HEAVY:
				result = new Sprite(0, 0, canonIconHeavyInactiveRegion, vertexManager);
				break;
			case ENERGY:
				result = new Sprite(0, 0, canonIconEnergyInactiveRegion, vertexManager);
				break;
			case KATYUSHA:
				result = new Sprite(0, 0, canonIconKatyushaInactiveRegion, vertexManager);
				break;
			case ROCKET:
				result = new Sprite(0, 0, canonIconRocketInactiveRegion, vertexManager);
				break;
			case DOUBLE_ROCKET:
				result = new Sprite(0, 0, canonIconDoubleRocketInactiveRegion, vertexManager);
				break;
			case LASER:
				result = new Sprite(0, 0, canonIconLaserInactiveRegion, vertexManager);
				break;
			case ELECTIC_CHAIN:
				result = new Sprite(0, 0, canonIconElectricChainInactiveRegion, vertexManager);
				break;
			case TELEPORT:
				result = new Sprite(0, 0, canonIconTeleportInactiveRegion, vertexManager);
				break;
			default:
				break;
		}
		return result;
	}

	/**
	 * Ignores its argument and returns the one unknown-icon sprite for every cannon type.
	 */
	public Sprite getCanonIconUnknown(CanonType pType) {
		return new Sprite(0, 0, canonIconUnknownRegion, vertexManager);
	}

	/**
	 * Sized to the full camera width and half the camera height, the same as the radar field.
	 */
	public AnimatedSprite getCanonSelectorBackground() {
		AnimatedSprite pSprite = new AnimatedSprite(0, 0, canonSelectorBackgroundRegion, vertexManager);
		pSprite.setHeight(SceneManager.getInstance().getCameraHeight() / 2);
		pSprite.setWidth(SceneManager.getInstance().getCameraWidth());
		pSprite.setRotationCenterX(pSprite.getWidthScaled() / 2);
		pSprite.setRotationCenterY(pSprite.getHeightScaled() / 2);

		return pSprite;
	}

	public ButtonSprite getCanonSelectorButtonSprite() {
		return new ButtonSprite(0, 0, canonSelectorButtonRegion, vertexManager);
	}

	public AnimatedSprite getEnergyBurstSprite() {
		return new AnimatedSprite(0, 0, energyBurstRegion, vertexManager);
	}

	/**
	 * Picks a bullet sheet by cannon type and wraps it in a sprite that, each frame, moves the
	 * emitter of any particle system stored in its user data to follow the bullet. SIMPLE, HEAVY
	 * and unlisted types have no sheet and return null.
	 */
	public AnimatedSprite getCanonBullet(CanonType pType) {
		AnimatedSprite result = null;
		TiledTextureRegion currentTextureRegion = null;

		switch (pType) {
			case ENERGY:
			// ENERGY falls through to ELECTIC_CHAIN and shares its four-frame sheet; ROCKET and
			// DOUBLE_ROCKET also share one region.
			case ELECTIC_CHAIN:
				currentTextureRegion = bulletElectricChainRegion;
				break;
			case KATYUSHA:
				currentTextureRegion = bulletKatyushaRegion;
				break;
			case ROCKET:
				currentTextureRegion = bulletRocketRegion;
				break;
			case DOUBLE_ROCKET:
				currentTextureRegion = bulletRocketRegion;
				break;
			case LASER:
				currentTextureRegion = bulletLaserRegion;
				break;
			case TELEPORT:
				currentTextureRegion = bulletTeleportRegion;
				break;
			default:
				break;
		}

		if (currentTextureRegion != null) {
			result = new AnimatedSprite(0, 0, currentTextureRegion, vertexManager) {
				@Override
				public void onManagedUpdate(float pSecondsElapsed) {
					// The base update runs first, so the position read below is the one after this
					// frame's movement.
					super.onManagedUpdate(pSecondsElapsed);
					// The user data must be null or a BatchedSpriteParticleSystem whose emitter is
					// a BaseParticleEmitter; any other object makes one of these casts throw on
					// the next update.
					BatchedSpriteParticleSystem pUserData = (BatchedSpriteParticleSystem)getUserData();
					if (pUserData != null) {
						// Converts the rotation center to scene coordinates and offsets it by half
						// a particle, so particles centre on the bullet. With center 200,100 and
						// an 8-pixel particle, the emitter center becomes 196,96.
						float[] pCenterCoordinates = convertLocalToSceneCoordinates(getRotationCenterX(), getRotationCenterY());
						float particleSize = getParticleSpriteSize();

						((BaseParticleEmitter)pUserData.getParticleEmitter()).setCenter(pCenterCoordinates[Constants.VERTEX_INDEX_X] - particleSize / 2,
								pCenterCoordinates[Constants.VERTEX_INDEX_Y] - particleSize / 2);

						// The missile sound position follows the bullet's local x only while a
						// particle system is attached.
						BaseSoundPlayer.getInstance().setMissileSoundPosition(getX());
					}
				}
			};
		}
		return result;
	}

	public AnimatedSprite getWindArrow() {
		return new AnimatedSprite(0, 0, windArrowRegion, vertexManager);
	}

	public Sprite getPropeller() {
		return new Sprite(0, 0, propellerRegion, vertexManager);
	}

	public Rectangle getRectangle(float pX, float pY, float pWidth, float pHeight) {
		return new Rectangle(pX, pY, pWidth, pHeight, vertexManager);
	}

	public AnimatedSprite getParachute() {
		return new AnimatedSprite(0, 0, parachuteRegion, vertexManager);
	}

	/**
	 * The new array starts as zeros, so after the three writes it is 0, 1, 2, 3, covering all four
	 * parachute tiles in order.
	 */
	public int[] getParachuteOpenFrames() {
		int[] frames = new int[4];
		frames[1] = 1;
		frames[2] = 2;
		frames[3] = 3;
		return frames;
	}

	/**
	 * Builds one 100 ms duration per open frame, taking the length from the frame array so both
	 * arrays match in size. With four frames the opening plays over 400 ms.
	 */
	public long[] getParachuteOpenTimes() {
		int pLength = getParachuteOpenFrames().length;
		long[] result = new long[pLength];
		int i = -1;
		while (++i < pLength) {
			result[i] = 100;
		}
		return result;
	}

	/**
	 * Left as zero, the last slot makes the sequence 3, 2, 1, 0, the reverse of the opening.
	 */
	public int[] getParachuteCloseFrames() {
		int[] frames = new int[4];
		frames[0] = 3;
		frames[1] = 2;
		frames[2] = 1;
		return frames;
	}

	/**
	 * The close sequence has four frames as well, so it reuses the same four 100 ms durations.
	 */
	public long[] getParachuteCloseTimes() {
		return getParachuteOpenTimes();
	}

	/**
	 * Anonymous subclass that reports its x position to the sound player on every update, so the
	 * airplane sound follows the shadow; the rotation of 90 is applied to every shadow built here.
	 */
	public Sprite getAirPlaneShadow() {
		Sprite plane = new Sprite(0, 0, airplaneShadowRegion, vertexManager) {
			@Override
			public void onManagedUpdate(float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);
				BaseSoundPlayer.getInstance().setAirplanePosition(getX());
			}
		};
		plane.setRotation(90);

		return plane;
	}

	/**
	 * Rotated 90 like the airplane shadow; getBonusBoxAnimationTime supplies the 300 value used
	 * with it.
	 */
	public AnimatedSprite getBonusBox() {
		AnimatedSprite bonusBox = new AnimatedSprite(0, 0, bonusBoxRegion, vertexManager);
		bonusBox.setRotation(90);
		return bonusBox;
	}

	public long getBonusBoxAnimationTime() {
		return 300;
	}

	public Sprite getHealthBonus() {
		return new Sprite(0, 0, bonusHealthRegion, vertexManager);
	}

	public Sprite getFullHealthBonus() {
		return new Sprite(0, 0, bonusFullHealthRegion, vertexManager);
	}

	public Sprite getEnergyShieldBonus() {
		return new Sprite(0, 0, bonusEnergyShieldRegion, vertexManager);
	}

	public Sprite getAmmoHeavyBonus() {
		return new Sprite(0, 0, bonusAmmoHeavy, vertexManager);
	}

	public Sprite getAmmoEnergyBonus() {
		return new Sprite(0, 0, bonusAmmoEnergy, vertexManager);
	}

	public Sprite getAmmoKatyushaBonus() {
		return new Sprite(0, 0, bonusAmmoKatyusha, vertexManager);
	}

	public Sprite getAmmoRocketBonus() {
		return new Sprite(0, 0, bonusAmmoRocket, vertexManager);
	}

	public Sprite getAmmoDoubleRocketBonus() {
		return new Sprite(0, 0, bonusAmmoDoubleRocket, vertexManager);
	}

	public Sprite getAmmoLaserBonus() {
		return new Sprite(0, 0, bonusAmmoLaser, vertexManager);
	}

	public Sprite getLaserAimBonus() {
		return new Sprite(0, 0, bonusLaserSpot, vertexManager);
	}

	public AnimatedSprite getEnergyShield() {
		return new AnimatedSprite(0, 0, energyShieldRegion, vertexManager);
	}

	/**
	 * Zero-initialized slot 0 makes the loop 0, 1, 2, 1, stepping across the three shield tiles
	 * and back.
	 */
	public int[] getEnergyShieldFrames() {
		int[] frames = new int[4];
		frames[1] = 1;
		frames[2] = 2;
		frames[3] = 1;
		return frames;
	}

	/**
	 * Gives each of the four shield frames 150 ms, so one full loop lasts 600 ms.
	 */
	public long[] getEnergyShieldTimes() {
		int pLength = getEnergyShieldFrames().length;
		long[] result = new long[pLength];
		int i = -1;
		while (++i < pLength) {
			result[i] = 150;
		}
		return result;
	}

	/**
	 * Every listed menu type gets the shared frame region, its localized caption in menuFont and
	 * black text, with the type's ordinal as the item ID. Any other type gets a caption-less item
	 * whose ID is EMPTY's ordinal.
	 */
	public AnimatedButtonSpriteMenuItem getMenuItem(MenuType pType) {
		Resources res = SceneManager.getInstance().getContext().getResources();

		AnimatedButtonSpriteMenuItem result;
		switch (pType) {
			case CAMPAIGN:
				result = new AnimatedButtonSpriteMenuItem(pType.ordinal(), menuEmptyRegion, vertexManager, res.getString(R.string.menu_compaign), menuFont, Color.BLACK);
				break;
			case DUEL:
				result = new AnimatedButtonSpriteMenuItem(pType.ordinal(), menuEmptyRegion, vertexManager, res.getString(R.string.menu_duel), menuFont, Color.BLACK);
				break;
			case OPTIONS:
				result = new AnimatedButtonSpriteMenuItem(pType.ordinal(), menuEmptyRegion, vertexManager, res.getString(R.string.menu_options), menuFont, Color.BLACK);
				break;
			case QUIT:
				result = new AnimatedButtonSpriteMenuItem(pType.ordinal(), menuEmptyRegion, vertexManager, res.getString(R.string.menu_quit), menuFont, Color.BLACK);
				break;
			case RESUME:
				result = new AnimatedButtonSpriteMenuItem(pType.ordinal(), menuEmptyRegion, vertexManager, res.getString(R.string.menu_resume), menuFont, Color.BLACK);
				break;
			case VS_PLAYER:
				result =
						new AnimatedButtonSpriteMenuItem(pType.ordinal(), menuEmptyRegion, vertexManager, res.getString(R.string.menu_vs_player), menuFont, Color.BLACK);
				break;
			case VS_COMPUTER:
				result = new AnimatedButtonSpriteMenuItem(pType.ordinal(), menuEmptyRegion, vertexManager, res.getString(R.string.menu_vs_computer), menuFont, Color.BLACK);
				break;
			case CONTINUE:
				result =
						new AnimatedButtonSpriteMenuItem(pType.ordinal(), menuEmptyRegion, vertexManager, res.getString(R.string.menu_continue), menuFont, Color.BLACK);
				break;
			case RESTART:
				result =
						new AnimatedButtonSpriteMenuItem(pType.ordinal(), menuEmptyRegion, vertexManager, res.getString(R.string.menu_restart), menuFont, Color.BLACK);
				break;
			case BACK:
				result = new AnimatedButtonSpriteMenuItem(pType.ordinal(), menuEmptyRegion, vertexManager, res.getString(R.string.menu_back), menuFont, Color.BLACK);
				break;
			case REPLAY:
				result =
						new AnimatedButtonSpriteMenuItem(pType.ordinal(), menuEmptyRegion, vertexManager, res.getString(R.string.menu_replay), menuFont, Color.BLACK);
				break;
			case ACHIEVMENT:
				result =
						new AnimatedButtonSpriteMenuItem(pType.ordinal(), menuEmptyRegion, vertexManager, res.getString(R.string.menu_achievment), menuFont, Color.BLACK);
				break;
			case INSTRUCTION:
				result =
						new AnimatedButtonSpriteMenuItem(pType.ordinal(), menuEmptyRegion, vertexManager, res.getString(R.string.menu_instruction), menuFont, Color.BLACK);
				break;
			case BLUETOOTH:
				result =
						new AnimatedButtonSpriteMenuItem(pType.ordinal(), menuEmptyRegion, vertexManager, res.getString(R.string.menu_bluetooth), menuFont, Color.BLACK);
				break;
			default:
				result = new AnimatedButtonSpriteMenuItem(MenuType.EMPTY.ordinal(), menuEmptyRegion, vertexManager);
				break;
		}

		// Applies standard alpha blending to every menu item whichever branch built it.
		result.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		return result;
	}

	/**
	 * Picks one of the seven stone regions at random; the range 0 to 6 matches the slots filled by
	 * initStones.
	 */
	public Sprite getStone() {
		return new Sprite(0, 0, stonesRegions[MathUtils.random(0, 6)], vertexManager);
	}

	public Sprite getSplashLogoSprite() {
		return new Sprite(0, 0, splashLogoRegion, vertexManager);
	}

	/**
	 * Stretches the victory banner to the camera width while keeping its height, and centers the
	 * rotation point on the scaled size.
	 */
	public Sprite getVictorySprite() {
		Sprite pSprite = new Sprite(0, 0, victoryRegion, vertexManager);
		pSprite.setWidth(SceneManager.getInstance().getCameraWidth());
		pSprite.setRotationCenterX(pSprite.getWidthScaled() / 2);
		pSprite.setRotationCenterY(pSprite.getHeightScaled() / 2);
		return pSprite;
	}

	public AnimatedSprite getOptionSoundSwitch() {
		return new AnimatedSprite(0, 0, optionSoundRegion, vertexManager);
	}

	public AnimatedSprite getOptionMusicSwitch() {
		return new AnimatedSprite(0, 0, optionMusicRegion, vertexManager);
	}

	public AnimatedSprite getOptionWindSwitch() {
		return new AnimatedSprite(0, 0, optionWindRegion, vertexManager);
	}

	public Sprite getMap1Sprite() {
		return new Sprite(0, 0, map1Region, vertexManager);
	}

	public Sprite getMap2Sprite() {
		return new Sprite(0, 0, map2Region, vertexManager);
	}

	/**
	 * Shares menuEmptyRegion with the menu items, so it has the same two-tile look.
	 */
	public ButtonSprite getShopSwitchButton() {
		return new ButtonSprite(0, 0, menuEmptyRegion, vertexManager);
	}

	public ButtonSprite getShopArrowUp() {
		return new ButtonSprite(0, 0, arrowUpRegion, vertexManager);
	}

	public ButtonSprite getShopArrowDown() {
		return new ButtonSprite(0, 0, arrowDownRegion, vertexManager);
	}

	/**
	 * Same frame and font as the menu items, with the caption aligned as given.
	 */
	public CaptionedButtonSprite getCaptionedButton(float pX, float pY, String pText, HorizontalAlign pAlign) {
		return new CaptionedButtonSprite(pX, pY, pText, menuFont, new TextOptions(pAlign), menuEmptyRegion, vertexManager);
	}

	/**
	 * Picks the tank or cannon caption by the flag, read from resources through the SceneManager
	 * context.
	 */
	public String getShopwSwitchButtonCaption(boolean isForTank) {
		Resources res = SceneManager.getInstance().getContext().getResources();
		String result;
		if (isForTank) {
			result = res.getString(R.string.shop_switch_tank);
		} else {
			result = res.getString(R.string.shop_switch_canon);
		}

		return result;
	}

	public Sprite getShopItemPanel() {
		return new Sprite(0, 0, shopItemPanelRegion, vertexManager);
	}

	public Sprite getShopCountBackground() {
		return new Sprite(0, 0, shopCountBackgroundRegion, vertexManager);
	}

	public ButtonSprite getShopExitButton() {
		return new ButtonSprite(0, 0, shopExitButtonRegion, vertexManager);
	}

	public Sprite getBriefGeneral() {
		return new Sprite(0, 0, briefGeneralRegion, vertexManager);
	}

	public Sprite getBriefGeneralDispleased() {
		return new Sprite(0, 0, briefGeneralDispleasedRegion, vertexManager);
	}

	/**
	 * Stretched to the camera width like the panel sprites, keeping its height.
	 */
	public Sprite getBriefTextBackground() {
		Sprite pSprite = new Sprite(0, 0, briefTextBackgroundRegion, vertexManager);
		pSprite.setWidth(SceneManager.getInstance().getCameraWidth());
		pSprite.setRotationCenterX(pSprite.getWidthScaled() / 2);
		pSprite.setRotationCenterY(pSprite.getHeightScaled() / 2);
		return pSprite;
	}

	/**
	 * Maps each achievement to its picture in the 256-pixel grid; unlisted types return null
	 * rather than a sprite.
	 */
	public Sprite getAchievmentSprite(AchievmentsType pType) {
		Sprite result = null;
		TextureRegion currentTextureRegion = null;

		switch (pType) {
			case FIRST_KILLED_ENEMY:
				currentTextureRegion = achivFirstKilledEnemy;
				break;
			case FIRST_KILLED_TANK:
				currentTextureRegion = achivFirstKilledTank;
				break;
			case FIRST_PACKAGE:
				currentTextureRegion = achivFirstPackage;
				break;
			case SPY:
				currentTextureRegion = achivSpy;
				break;
			case MUFF:
				currentTextureRegion = achivMuff;
				break;
			case TEN_KILLED_ENEMIES:
				currentTextureRegion = achivTenKilledEnemy;
				break;
			case ALMOST_DEAD:
				currentTextureRegion = achivAlmostDead;
				break;
			case SNIPER:
				currentTextureRegion = achivSniper;
				break;
			case LUCKY:
				currentTextureRegion = achivLucky;
				break;
			case GOLDEN_TANK:
				currentTextureRegion = achivGoldenTank;
				break;
			case FIFTY_KILLED_ENEMIES:
				currentTextureRegion = achivFiftyKilledEnemy;
				break;
			case CLEAR_VICTORY:
				currentTextureRegion = achivClearVictory;
				break;
			case SUPERSNIPER:
				currentTextureRegion = achivSupersniper;
				break;
			case OLD_SOLDIER:
				currentTextureRegion = achivOldSoldier;
				break;
			case BONUS_COLLECTOR:
				currentTextureRegion = achivBonusCollector;
				break;
			default:
				break;

		}

		if (currentTextureRegion != null) {
			result = new Sprite(0, 0, currentTextureRegion, vertexManager);
		}

		return result;
	}

	/**
	 * Groups the achievements in fives matching the three picture rows: the first row gets the
	 * easy shadow, the second normal and the third hard. Unlisted types fall back to the easy
	 * shadow, so this method never returns null.
	 */
	public Sprite getAchievmentMedalShadow(AchievmentsType pType) {
		TextureRegion currentTextureRegion;
		switch (pType) {
			case FIRST_KILLED_ENEMY:
			case FIRST_KILLED_TANK:
			case FIRST_PACKAGE:
			case SPY:
			case MUFF:
				currentTextureRegion = achivMedalShadowEasy;
				break;
			case TEN_KILLED_ENEMIES:
			case ALMOST_DEAD:
			case SNIPER:
			case LUCKY:
			case GOLDEN_TANK:
				currentTextureRegion = achivMedalShadowNormal;
				break;
			case FIFTY_KILLED_ENEMIES:
			case CLEAR_VICTORY:
			case SUPERSNIPER:
			case OLD_SOLDIER:
			case BONUS_COLLECTOR:
				currentTextureRegion = achivMedalShadowHard;
				break;
			default:
				currentTextureRegion = achivMedalShadowEasy;
				break;

		}
		return new Sprite(0, 0, currentTextureRegion, vertexManager);
	}

	/**
	 * Returns the title in the large stroke font, centered, or null when the type maps to no
	 * string ID.
	 */
	public Text getAchievmentText(AchievmentsType pType) {
		Text result = null;
		int currentID = -1;

		Resources res = SceneManager.getInstance().getContext().getResources();

		switch (pType) {
			case FIRST_KILLED_ENEMY:
				currentID = R.string.first_killed_enemy;
				break;
			case FIRST_KILLED_TANK:
				currentID = R.string.first_killed_tank;
				break;
			case FIRST_PACKAGE:
				currentID = R.string.first_package;
				break;
			case SPY:
				currentID = R.string.spy;
				break;
			case MUFF:
				currentID = R.string.muff;
				break;
			case TEN_KILLED_ENEMIES:
				currentID = R.string.ten_killed_enemy;
				break;
			case ALMOST_DEAD:
				currentID = R.string.almost_dead;
				break;
			case SNIPER:
				currentID = R.string.sniper;
				break;
			case LUCKY:
				currentID = R.string.lucky;
				break;
			case GOLDEN_TANK:
				currentID = R.string.golden_tank;
				break;
			case FIFTY_KILLED_ENEMIES:
				currentID = R.string.fifty_killed_enemy;
				break;
			case CLEAR_VICTORY:
				currentID = R.string.clear_victory;
				break;
			case SUPERSNIPER:
				currentID = R.string.supersniper;
				break;
			case OLD_SOLDIER:
				currentID = R.string.old_soldier;
				break;
			case BONUS_COLLECTOR:
				currentID = R.string.bonus_collector;

			default:
				break;
		}

		if (currentID != -1) {
			result = getStrokeTextField(0, 0, res.getString(currentID), HorizontalAlign.CENTER);
		}
		return result;
	}

	
	/**
	 * Same ID mapping as getAchievmentText, but it returns the raw string, or an empty string when
	 * no ID matches.
	 */
	public String getAchievmentPlainText(AchievmentsType pType) {
		String result = "";
		int currentID = -1;

		Resources res = SceneManager.getInstance().getContext().getResources();

		switch (pType) {
			case FIRST_KILLED_ENEMY:
				currentID = R.string.first_killed_enemy;
				break;
			case FIRST_KILLED_TANK:
				currentID = R.string.first_killed_tank;
				break;
			case FIRST_PACKAGE:
				currentID = R.string.first_package;
				break;
			case SPY:
				currentID = R.string.spy;
				break;
			case MUFF:
				currentID = R.string.muff;
				break;
			case TEN_KILLED_ENEMIES:
				currentID = R.string.ten_killed_enemy;
				break;
			case ALMOST_DEAD:
				currentID = R.string.almost_dead;
				break;
			case SNIPER:
				currentID = R.string.sniper;
				break;
			case LUCKY:
				currentID = R.string.lucky;
				break;
			case GOLDEN_TANK:
				currentID = R.string.golden_tank;
				break;
			case FIFTY_KILLED_ENEMIES:
				currentID = R.string.fifty_killed_enemy;
				break;
			case CLEAR_VICTORY:
				currentID = R.string.clear_victory;
				break;
			case SUPERSNIPER:
				currentID = R.string.supersniper;
				break;
			case OLD_SOLDIER:
				currentID = R.string.old_soldier;
				break;
			case BONUS_COLLECTOR:
				currentID = R.string.bonus_collector;

			default:
				break;
		}

		if (currentID != -1) {
			result = res.getString(currentID);
		}
		return result;
	}

	/**
	 * Maps each achievement to its description string ID; unmatched types return an empty string.
	 */
	public String getAchievmentDescriptionPlainText(AchievmentsType pType) {
		String result = "";
		int currentID = -1;

		Resources res = SceneManager.getInstance().getContext().getResources();

		switch (pType) {
			case FIRST_KILLED_ENEMY:
				currentID = R.string.first_killed_enemy_description;
				break;
			case FIRST_KILLED_TANK:
				currentID = R.string.first_killed_tank_description;
				break;
			case FIRST_PACKAGE:
				currentID = R.string.first_package_description;
				break;
			case SPY:
				currentID = R.string.spy_description;
				break;
			case MUFF:
				currentID = R.string.muff_description;
				break;
			case TEN_KILLED_ENEMIES:
				currentID = R.string.ten_killed_enemy_description;
				break;
			case ALMOST_DEAD:
				currentID = R.string.almost_dead_description;
				break;
			case SNIPER:
				currentID = R.string.sniper_description;
				break;
			case LUCKY:
				currentID = R.string.lucky_description;
				break;
			case GOLDEN_TANK:
				currentID = R.string.golden_tank_description;
				break;
			case FIFTY_KILLED_ENEMIES:
				currentID = R.string.fifty_killed_enemy_description;
				break;
			case CLEAR_VICTORY:
				currentID = R.string.clear_victory_description;
				break;
			case SUPERSNIPER:
				currentID = R.string.supersniper_description;
				break;
			case OLD_SOLDIER:
				currentID = R.string.old_soldier_description;
				break;
			case BONUS_COLLECTOR:
				currentID = R.string.bonus_collector_description;
			default:
				break;
		}

		if (currentID != -1) {
			result = res.getString(currentID);
		}
		return result;
	}

	/**
	 * Numbers 1 to 7 choose a tutorial picture and any other number falls back to the first.
	 * Number 4 is returned as an AnimatedSprite because its region is a 2x3 sheet, so a caller
	 * must cast it to play the frames.
	 */
	public Sprite getHowToSprite(int pNumber) {
		Sprite result;
		switch (pNumber) {
			case 1:
				result = new Sprite(0, 0, howTo1Region, vertexManager);
				break;
			case 2:
				result = new Sprite(0, 0, howTo2Region, vertexManager);
				break;
			case 3:
				result = new Sprite(0, 0, howTo3Region, vertexManager);
				break;
			case 4:
				result = new AnimatedSprite(0, 0, howTo4Region, vertexManager);
				break;
			case 5:
				result = new Sprite(0, 0, howTo5Region, vertexManager);
				break;
			case 6:
				result = new Sprite(0, 0, howTo6Region, vertexManager);
				break;
			case 7:
				result = new Sprite(0, 0, howTo7Region, vertexManager);
				break;
			default:
				result = new Sprite(0, 0, howTo1Region, vertexManager);
				break;

		}
		return result;
	}

	/**
	 * Picks the tutorial string by number, with the same fallback to the first as getHowToSprite,
	 * and returns it in the small stroke font, word-wrapped to textWidth and centered.
	 */
	public Text getHowToText(int pNumber, float textWidth) {
		Resources res = SceneManager.getInstance().getContext().getResources();
		int currentID;

		switch (pNumber) {
			case 1:
				currentID = R.string.how_to_1;
				break;
			case 2:
				currentID = R.string.how_to_2;
				break;
			case 3:
				currentID = R.string.how_to_3;
				break;
			case 4:
				currentID = R.string.how_to_4;
				break;
			case 5:
				currentID = R.string.how_to_5;
				break;
			case 6:
				currentID = R.string.how_to_6;
				break;
			case 7:
				currentID = R.string.how_to_7;
				break;
			default:
				currentID = R.string.how_to_1;
				break;

		}

		// Starts from a two-space placeholder; the capacity still comes from TEXT_MAX_LENGTH, so
		// the real text set below may be up to 1000 characters.
		Text result = getSmallStrokeTextField(0, 0, "  ", HorizontalAlign.CENTER);
		// The wrap options are set before the real text so that the text is laid out with word
		// wrapping at textWidth and zero line spacing when setText runs.
		result.setTextOptions(new TextOptions(AutoWrap.WORDS, textWidth, HorizontalAlign.CENTER, 0f));
		result.setText(res.getString(currentID));

		return result;
	}

	public Sprite getTextLogo() {
		return new Sprite(0, 0, fronLineTextRegion, vertexManager);
	}

	/**
	 * Takes a particle system from the explosion pool built in initResources; it should be handed
	 * back through removeExplosionSystem once the explosion is over.
	 */
	public BatchedSpriteParticleSystem getExplosionSystem() {
		return explosionPool.obtainPoolItem();
	}

	/**
	 * Passes a system obtained from getExplosionSystem back to the explosion pool through
	 * recyclePoolItem.
	 */
	public void removeExplosionSystem(BatchedSpriteParticleSystem pSystem) {
		explosionPool.recyclePoolItem(pSystem);
	}
}
