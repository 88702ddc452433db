package ru.quaratec.front_line_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.quaratec.front_line_core.AchievmentsScene;
import ru.quaratec.front_line_core.MenuType;
import ru.quaratec.front_line_core.singletons.AchievmentsType;
import ru.quaratec.front_line_core.singletons.DatabaseProvider;
import ru.quaratec.front_line_core.singletons.ResourceProvider;

/**
 * Job 17: earned medals show as medals and the rest as shadows; a tap zooms a medal to the centre
 * with its name and description, a tap anywhere sends it back, BACK returns to the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class AchievmentsScreenTest {
	@Test
	public void medalsShowEarnedOnesAndZoomOnTap() {
		final Player player = Player.atMenu();
		final MenuScene main = player.menu();
		// Earned in an earlier game: FIRST_KILLED_ENEMY and FIRST_PACKAGE.
		DatabaseProvider.getInstance().saveAchievments(true, false, true);

		player.choose(MenuType.ACHIEVMENT);
		final AchievmentsScene screen = (AchievmentsScene) player.topScene();
		final List<Sprite> medals = medals(screen);
		assertEquals(AchievmentsType.values().length, medals.size());
		final ResourceProvider resources = ResourceProvider.getInstance();
		for (Sprite medal : medals) {
			final AchievmentsType type = (AchievmentsType) medal.getUserData();
			final boolean earned = type == AchievmentsType.FIRST_KILLED_ENEMY || type == AchievmentsType.FIRST_PACKAGE;
			final Sprite expected = earned ? resources.getAchievmentSprite(type) : resources.getAchievmentMedalShadow(type);
			assertSame(type.name(), expected.getTextureRegion(), medal.getTextureRegion());
		}

		final Sprite medal = medals.get(AchievmentsType.FIRST_PACKAGE.ordinal());
		final float[] slot = Player.center(medal);
		player.tap(medal);
		player.run(0.5f);
		final float[] zoomed = Player.center(medal);
		assertEquals(player.engine.getCamera().getWidth() / 2, zoomed[0], 1);
		assertEquals(player.engine.getCamera().getHeight() / 2 - 30, zoomed[1], 1);
		assertEquals(1, medal.getScaleX(), 0.01f);
		final List<String> texts = player.texts();
		assertTrue(texts.toString(), texts.contains(resources.getAchievmentPlainText(AchievmentsType.FIRST_PACKAGE)));
		assertTrue(texts.toString(), texts.contains(resources.getAchievmentDescriptionPlainText(AchievmentsType.FIRST_PACKAGE)));

		// A tap on the zoomed medal's backdrop sends it back to its place and hides the texts.
		player.tap(zoomed[0], zoomed[1]);
		player.run(0.5f);
		assertEquals(slot[0], Player.center(medal)[0], 1);
		assertEquals(slot[1], Player.center(medal)[1], 1);
		assertEquals(0.55f, medal.getScaleX(), 0.01f);
		assertFalse(player.texts().contains(resources.getAchievmentPlainText(AchievmentsType.FIRST_PACKAGE)));

		// A tap on an empty spot at the foot of the screen also sends it back.
		player.tap(medal);
		player.run(0.5f);
		player.tap(player.engine.getCamera().getWidth() - 5, player.engine.getCamera().getHeight() - 5);
		player.run(0.5f);
		assertEquals(slot[1], Player.center(medal)[1], 1);

		// A tap on a medal below the backdrop while one is zoomed also sends the zoomed one back;
		// none stays stuck in the middle.
		final Sprite lowest = medals.get(medals.size() - 1);
		final float[] lowestSlot = Player.center(lowest);
		player.tap(medal);
		player.run(0.5f);
		player.tap(lowest);
		player.run(0.5f);
		assertEquals(slot[1], Player.center(medal)[1], 1);
		assertEquals(lowestSlot[1], Player.center(lowest)[1], 1);
		assertEquals(0.55f, lowest.getScaleX(), 0.01f);

		player.tap(text(screen, "Back"));
		assertSame(main, player.topScene());
		assertEquals("the screen is emptied", 0, screen.getChildCount());
		assertTrue(player.crashes.isEmpty());
	}

	private static List<Sprite> medals(AchievmentsScene pScreen) {
		final List<Sprite> medals = new ArrayList<Sprite>();
		for (Sprite sprite : Player.find(pScreen, Sprite.class)) {
			if (sprite.getUserData() instanceof AchievmentsType) medals.add(sprite);
		}
		return medals;
	}

	private static Text text(AchievmentsScene pScreen, String pText) {
		for (Text text : Player.find(pScreen, Text.class)) {
			if (text.getText().toString().equals(pText)) return text;
		}
		throw new AssertionError("\"" + pText + "\" is not on screen");
	}
}
