package ru.quaratec.front_line_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ru.quaratec.front_line_free.ContinueCampaignTest.rows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.quaratec.front_line_core.BattleScene;
import ru.quaratec.front_line_core.GameDifficulty;
import ru.quaratec.front_line_core.GameState;
import ru.quaratec.front_line_core.MenuType;
import ru.quaratec.front_line_core.SceneType;

/**
 * Job 3: a new campaign, by CAMPAIGN with no save and by RESTART over a save, writes the level-0
 * save (level, money, difficulty from the options, the tank and canon rows) and opens the brief.
 */
@RunWith(RobolectricTestRunner.class)
public class NewCampaignTest {
	// IDs are DB_IDs ordinals: money 0, level 1, statistics, difficulty 9 (NORMAL = 1), campaign flags.
	private static final String COMMON = "[0,0] [1,0] [2,0] [3,0] [4,0] [5,0] [6,0] [7,0] [8,0] [9,1] [13,0] [14,0] [15,0] [16,0]";
	// ID (TankType ordinal), count, state (UNKNOWN = 2); BASE never drops below one tank.
	private static final String TANKS = "[0,1,2] [1,0,2] [2,0,2] [3,0,2] [4,0,2] [5,0,2] [6,0,2] [7,0,2]";
	// ID (CanonType ordinal), bullets, state; SIMPLE is unlimited (-1) and ACTIVE (0).
	private static final String CANONS = "[0,-1,0] [1,0,2] [2,0,2] [3,0,2] [4,0,2] [5,0,2] [6,0,2] [7,0,2] [8,0,2]";

	@Test
	public void newCampaignWritesTheLevelZeroSaveAndOpensTheBrief() {
		Player player = Player.atMenu();
		assertEquals("no save yet", "", rows("tableCommon"));
		player.choose(MenuType.CAMPAIGN);
		player.run(0.5f);
		assertBriefOfLevelZeroOverFreshSave(player);

		ContinueCampaignTest.tapThroughBrief(player);
		ContinueCampaignTest.saveAndQuit(player, 3, 999, GameDifficulty.HARD, human -> {});
		player.choose(MenuType.CAMPAIGN);
		player.run(1);
		player.choose(MenuType.RESTART);
		player.run(0.5f);
		assertBriefOfLevelZeroOverFreshSave(player);
		assertTrue(player.crashes.isEmpty());
	}

	private static void assertBriefOfLevelZeroOverFreshSave(Player pPlayer) {
		final BattleScene battle = pPlayer.activity.getBattleScene();
		assertEquals(SceneType.GAME, pPlayer.activity.currentSceneType);
		assertEquals(GameState.BRIEF, battle.getGameState());
		assertEquals(0, battle.getCurrentLevel());
		assertTrue(pPlayer.texts().contains("Welcome to the front, soldier!"));
		assertFalse("title music stopped", Player.titleMusic().isPlaying());
		assertEquals(COMMON, rows("tableCommon"));
		assertEquals(TANKS, rows("tableTanks"));
		assertEquals(CANONS, rows("tableCanons"));
	}
}
