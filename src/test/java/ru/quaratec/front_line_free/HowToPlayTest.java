/*
 * Walks the how-to-play screen as a player would: opens it from the main menu, taps the arrow
 * captions through every page and back once, then taps Back. Page texts are read by reflection
 * from the scene's sliding holder. The page on show is the single page text whose centre lies
 * inside the camera's width. Arrows are looked up by caption among the visible texts, so a hidden
 * arrow reads as null.
 */
package ru.quaratec.front_line_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.quaratec.front_line_core.HowToPlayScene;
import ru.quaratec.front_line_core.MenuType;
import ru.quaratec.front_line_core.R;

/**
 * Job 18: seven pages, the arrows slide from one to the next and back, BACK returns to the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class HowToPlayTest {
	/**
	 * String resources in page order; page(n) reads index n - 1, so page 1 is how_to_1.
	 */
	private static final int[] PAGES = { R.string.how_to_1, R.string.how_to_2, R.string.how_to_3, R.string.how_to_4,
			R.string.how_to_5, R.string.how_to_6, R.string.how_to_7 };

	@Test
	public void arrowsSlideThroughSevenPages() {
		final Player player = Player.atMenu();
		final MenuScene main = player.menu();
		player.choose(MenuType.INSTRUCTION);
		final HowToPlayScene screen = (HowToPlayScene) player.topScene();
		// Only visible Text children of the holder are counted, so all seven pages must be shown
		// entities.
		assertEquals(PAGES.length, Player.find((IEntity) Player.field(screen, "placeHolder"), Text.class).size());
		assertEquals(page(player, 1), shownPage(player, screen));
		assertNull("no way back from the first page", button(screen, "<"));

		for (int i = 2; i <= PAGES.length; i++) {
			player.tap(button(screen, ">"));
			// Half a second of ticked game time lets the slide end before shownPage demands
			// exactly one page inside the camera.
			player.run(0.5f);
			assertEquals(page(player, i), shownPage(player, screen));
		}
		assertNull("no way on from the last page", button(screen, ">"));

		// A second tap while the page still slides is ignored.
		final Text back = button(screen, "<");
		player.tap(back);
		player.tap(back);
		player.run(0.5f);
		// Two taps from page 7 land on page 6, not 5, because the second tap came mid-slide.
		assertEquals(page(player, 6), shownPage(player, screen));

		player.tap(button(screen, "Back"));
		assertSame(main, player.topScene());
		assertTrue(player.crashes.isEmpty());
	}

	private static String page(Player pPlayer, int pNumber) {
		return pPlayer.activity.getString(PAGES[pNumber - 1]);
	}

	/** Page texts are children of the sliding holder; the camera shows one at a time. */
	private static List<String> onScreen(Player pPlayer, HowToPlayScene pScreen) {
		final IEntity holder = Player.field(pScreen, "placeHolder");
		final float width = pPlayer.engine.getCamera().getWidth();
		final List<String> shown = new ArrayList<String>();
		for (Text text : Player.find(holder, Text.class)) {
			final float x = Player.center(text)[0];
			// Bounds are strict: a text centred exactly at 0 or at the camera's width is not
			// counted.
			if (x > 0 && x < width) shown.add(text.getText().toString());
		}
		return shown;
	}

	private static String shownPage(Player pPlayer, HowToPlayScene pScreen) {
		final List<String> shown = onScreen(pPlayer, pScreen);
		assertEquals(shown.toString(), 1, shown.size());
		return shown.get(0);
	}

	/** The caption of a shown button, or null when the button is hidden. */
	private static Text button(HowToPlayScene pScreen, String pCaption) {
		for (Text text : Player.find(pScreen, Text.class)) {
			// The match is exact and case-sensitive, so "<" never matches "Back".
			if (text.getText().toString().equals(pCaption)) return text;
		}
		return null;
	}
}
