package ru.quaratec.front_line_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.quaratec.front_line_core.GameDifficulty;
import ru.quaratec.front_line_core.MenuType;
import ru.quaratec.front_line_core.OptionsScene;
import ru.quaratec.front_line_core.singletons.BaseSoundPlayer;
import ru.quaratec.front_line_core.singletons.DatabaseProvider;
import ru.quaratec.front_line_core.singletons.WeatherProvider;

/**
 * Job 16: Options opens with the saved settings, taps switch them, SAVE stores them and returns to
 * the menu. With HARD saved, the reopened screen locks the wind switch on.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsTest {
	private static final int ON = 0, OFF = 1, LOCKED = 2;

	@Test
	public void tapsSwitchTheSettingsAndSaveKeepsThem() {
		final Player player = Player.atMenu();
		final MenuScene main = player.menu();
		final DatabaseProvider db = DatabaseProvider.getInstance();
		// As an earlier session saved them.
		db.saveOptions(GameDifficulty.EASY, false, true, false);

		player.choose(MenuType.OPTIONS);
		final OptionsScene options = (OptionsScene) player.topScene();
		assertSelectorOn(options, "Easy");
		assertEquals(OFF, tile(options, "soundSwitch"));
		assertEquals(ON, tile(options, "musicSwitch"));
		assertEquals(OFF, tile(options, "windSwitch"));
		player.pressBack();
		assertSame("the Back key is ignored", options, player.topScene());

		player.tap(text(options, "Normal"));
		assertSelectorOn(options, "Normal");
		player.tap(Player.field(options, "soundSwitch"));
		player.tap(Player.field(options, "musicSwitch"));
		player.tap(Player.field(options, "windSwitch"));
		assertEquals(ON, tile(options, "soundSwitch"));
		assertEquals(OFF, tile(options, "musicSwitch"));
		assertEquals(ON, tile(options, "windSwitch"));
		assertFalse("music off stops the title music", Player.titleMusic().isPlaying());

		player.tap(text(options, "Save"));
		assertSame(main, player.topScene());
		assertEquals(GameDifficulty.NORMAL, db.getOptionDifficulty(GameDifficulty.EASY));
		assertTrue(db.getOptionIsSoundEnabled(false));
		assertFalse(db.getOptionIsMusicEnabled(true));
		assertTrue(db.getOptionIsWindEnabled(false));
		assertTrue(WeatherProvider.getInstance().isWindEnabled());
		assertFalse((Boolean) Player.field(BaseSoundPlayer.getInstance(), "musicEnabled"));

		// Reopened, the screen shows what was saved.
		player.choose(MenuType.OPTIONS);
		assertSelectorOn(options, "Normal");
		assertEquals(ON, tile(options, "soundSwitch"));
		assertEquals(OFF, tile(options, "musicSwitch"));
		assertEquals(ON, tile(options, "windSwitch"));
		player.tap(text(options, "Save"));

		// HARD with the wind off, as saved by an earlier run of the app: on opening, HARD locks the
		// wind switch, a tap does not flip it, and SAVE stores the wind on.
		db.saveOptions(GameDifficulty.HARD, true, false, false);
		player.choose(MenuType.OPTIONS);
		assertSelectorOn(options, "Hard");
		assertEquals(LOCKED, tile(options, "windSwitch"));
		player.tap(Player.field(options, "windSwitch"));
		assertEquals(LOCKED, tile(options, "windSwitch"));
		player.tap(text(options, "Save"));
		assertSame(main, player.topScene());
		assertEquals(GameDifficulty.HARD, db.getOptionDifficulty(GameDifficulty.EASY));
		assertTrue(db.getOptionIsWindEnabled(false));
		assertTrue(WeatherProvider.getInstance().isWindEnabled());
		assertTrue(player.crashes.isEmpty());
	}

	private static int tile(OptionsScene pOptions, String pSwitch) {
		return Player.<AnimatedSprite>field(pOptions, pSwitch).getCurrentTileIndex();
	}

	private static Text text(IEntity pRoot, String pText) {
		for (Text text : Player.find(pRoot, Text.class)) {
			if (text.getText().toString().equals(pText)) return text;
		}
		throw new AssertionError("\"" + pText + "\" is not on screen");
	}

	/** The tank that marks the difficulty sits on the chosen label's line. */
	private static void assertSelectorOn(OptionsScene pOptions, String pLabel) {
		final float[] selector = Player.center(Player.field(pOptions, "tankSelector"));
		final float[] label = Player.center(text(pOptions, pLabel));
		assertEquals(pLabel, label[1], selector[1], 1);
	}
}
