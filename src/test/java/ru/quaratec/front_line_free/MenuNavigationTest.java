package ru.quaratec.front_line_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import ru.quaratec.front_line_core.GameMode;
import ru.quaratec.front_line_core.GameState;
import ru.quaratec.front_line_core.MenuType;
import ru.quaratec.front_line_core.SceneType;
import ru.quaratec.front_line_core.breif.BriefScene;
import ru.quaratec.front_line_core.singletons.DB_IDs;
import ru.quaratec.front_line_core.singletons.DatabaseProvider;

/**
 * Job 2: the main menu, its campaign and duel submenus, BACK, and the Back key outside a game.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuNavigationTest {
	private static final List<String> MAIN = Arrays.asList("How to play", "Campaign", "Duel", "Achievements", "Options", "Quit");

	@Test
	public void submenusOpenAndCloseAndCampaignStartsAtLevelZero() {
		Player player = Player.atMenu();
		assertEquals(MAIN, player.menuCaptions());
		final MenuScene main = player.menu();
		assertColumn(player, main, 65);

		// The Back key is swallowed on the menu: nothing closes, the activity keeps running.
		pressBackKey(player);
		assertSame(main, player.topScene());
		assertFalse(player.activity.isFinishing());

		player.choose(MenuType.DUEL);
		assertEquals(Arrays.asList("Vs player", "Vs computer", "Bluetooth", "Back"), player.menuCaptions());
		player.run(1);
		assertColumn(player, player.menu(), 0);
		pressBackKey(player);
		assertEquals("Back key leaves the submenu open", "Vs player", player.menuCaptions().get(0));
		player.choose(MenuType.BACK);
		assertSame(main, player.topScene());

		// A saved campaign beyond level 0 offers to continue or restart.
		saveLevel(3);
		player.choose(MenuType.CAMPAIGN);
		assertEquals(Arrays.asList("Continue", "New campaign", "Back"), player.menuCaptions());
		player.run(1);
		assertColumn(player, player.menu(), 0);
		player.choose(MenuType.BACK);
		assertSame(main, player.topScene());
		assertEquals(MAIN, player.menuCaptions());

		// At level 0 the campaign starts at once and the first brief opens.
		saveLevel(0);
		player.choose(MenuType.CAMPAIGN);
		player.run(0.5f);
		assertEquals(SceneType.GAME, player.activity.currentSceneType);
		assertEquals(GameMode.COMPAIGN, player.activity.getBattleScene().getGameMode());
		assertEquals(GameState.BRIEF, player.activity.getBattleScene().getGameState());
		final BriefScene brief = Player.field(player.activity.getBattleScene(), "briefScene");
		assertSame(brief.getScene(), player.topScene());
		assertTrue(player.crashes.isEmpty());
	}

	/**
	 * Items fade in as a column in the order added, 15 apart, centred across and down the screen;
	 * the main menu's animator moves it 65 down, below the logo.
	 */
	private static void assertColumn(Player pPlayer, MenuScene pMenu, float pShiftY) {
		final float cameraWidth = pPlayer.engine.getCamera().getWidth();
		final float top = pMenu.getMenuItem(0).getY();
		float bottom = top - 15;
		for (int i = 0; i < pMenu.getMenuItemCount(); i++) {
			final IMenuItem item = pMenu.getMenuItem(i);
			assertEquals(1, item.getAlpha(), 0.01f);
			assertEquals(cameraWidth / 2, item.getX() + item.getWidthScaled() / 2, 1);
			assertEquals(bottom + 15, item.getY(), 0.5f);
			bottom = item.getY() + item.getHeight();
		}
		assertEquals(pPlayer.engine.getCamera().getHeight() / 2 + pShiftY, (top + bottom) / 2, 1);
	}

	private static void pressBackKey(Player pPlayer) {
		pPlayer.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		pPlayer.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		pPlayer.idle();
	}

	/** The level a campaign was saved at, as an earlier session left it in the common table. */
	private static void saveLevel(int pLevel) {
		final SQLiteDatabase db = DatabaseProvider.getInstance().getWritableDatabase();
		final String id = String.valueOf(DB_IDs.COMMON_LEVEL.ordinal());
		db.delete("tableCommon", "ID = ?", new String[] { id });
		final ContentValues row = new ContentValues();
		row.put("ID", Integer.valueOf(id));
		row.put("ValueInt", pLevel);
		db.insert("tableCommon", null, row);
	}
}
