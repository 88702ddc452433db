package ru.quaratec.front_line_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.quaratec.front_line_core.SceneType;

/**
 * The start: Battlefield_free runs with the engine's own update thread until the splash and the
 * credits have given way to the main menu, then prints what the menu shows. Job 1.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void splashAndCreditsGiveWayToTheMainMenu() {
		Player player = new Player();
		assertEquals(SceneType.SPLASH, player.activity.currentSceneType);
		assertTrue("the menu comes by itself", player.liveUntil(() -> player.activity.currentSceneType == SceneType.MENU, 40));
		player.live(1.5f);

		System.out.println("Main menu: " + player.menuCaptions());
		assertEquals(Arrays.asList("How to play", "Campaign", "Duel", "Achievements", "Options", "Quit"), player.menuCaptions());
		assertTrue("title music", Player.titleMusic().isPlaying());
		assertTrue(player.crashes.isEmpty());
	}
}
