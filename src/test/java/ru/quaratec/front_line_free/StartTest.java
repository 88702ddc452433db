package ru.quaratec.front_line_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.Gravity;
import android.view.View;
import ru.quaratec.front_line_core.SceneType;
import ru.quaratec.front_line_core.tanks.BaseTank;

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
		assertEquals("the low banner shows", View.VISIBLE, player.banner(Gravity.BOTTOM | Gravity.RIGHT).getVisibility());
		assertEquals(View.INVISIBLE, player.banner(Gravity.CENTER).getVisibility());

		// The four demo tanks drive about the menu.
		List<BaseTank> tanks = new ArrayList<BaseTank>(Player.<List<BaseTank>>field(Player.field(player.activity, "menuScene"), "leftTanks"));
		tanks.addAll(Player.<List<BaseTank>>field(Player.field(player.activity, "menuScene"), "rightTanks"));
		assertEquals(4, tanks.size());
		float[] before = Player.center(tanks.get(0).getSprite());
		assertTrue("the first demo tank moves from " + Arrays.toString(before),
				player.liveUntil(() -> !Arrays.equals(before, Player.center(tanks.get(0).getSprite())), 20));
		assertTrue(player.crashes.isEmpty());
	}
}
