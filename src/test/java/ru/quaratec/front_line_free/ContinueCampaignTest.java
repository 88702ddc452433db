package ru.quaratec.front_line_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.function.Consumer;

import org.andengine.entity.IEntity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.database.Cursor;
import ru.quaratec.front_line_core.BattleScene;
import ru.quaratec.front_line_core.GameDifficulty;
import ru.quaratec.front_line_core.GameState;
import ru.quaratec.front_line_core.MenuType;
import ru.quaratec.front_line_core.SceneType;
import ru.quaratec.front_line_core.canons.CanonType;
import ru.quaratec.front_line_core.player.BasePlayer;
import ru.quaratec.front_line_core.player.tools.TankPanel.TankIcon;
import ru.quaratec.front_line_core.shop.ItemsState;
import ru.quaratec.front_line_core.singletons.DatabaseProvider;
import ru.quaratec.front_line_core.tanks.TankType;

/**
 * Job 4: CONTINUE from the campaign submenu reads the saved level, money, difficulty and
 * inventory back and writes nothing. Also holds the campaign helpers the issue-5 tests share.
 */
@RunWith(RobolectricTestRunner.class)
public class ContinueCampaignTest {
	@Test
	public void continueResumesTheSavedLevelWithTheSavedInventory() {
		Player player = Player.atMenu();
		newCampaignIntoDeployment(player);
		// Options keep NORMAL: the saved HARD must come from the save, not from the options.
		saveAndQuit(player, 4, 1234, GameDifficulty.HARD, human -> {
			own(human, TankType.KATYUSHA, 2);
			human.findCanon(CanonType.KATYUSHA).setBullets(5);
			human.findCanon(CanonType.KATYUSHA).setState(ItemsState.ACTIVE);
		});
		final String saved = rows("tableCommon") + rows("tableTanks") + rows("tableCanons");

		player.choose(MenuType.CAMPAIGN);
		player.run(1);
		assertEquals(Arrays.asList("Continue", "New campaign", "Back"), player.menuCaptions());
		player.choose(MenuType.CONTINUE);
		player.run(0.5f);

		final BattleScene battle = player.activity.getBattleScene();
		final BasePlayer human = battle.getHumanPlayer();
		assertEquals(SceneType.GAME, player.activity.currentSceneType);
		assertEquals(GameState.BRIEF, battle.getGameState());
		assertTrue(player.texts().contains("Level 5: rockets are on the way."));
		assertEquals(4, battle.getCurrentLevel());
		assertEquals(1234, human.getMoney());
		assertEquals(GameDifficulty.HARD, battle.getGameDifficulty());
		final TankIcon katyusha = human.getTankPanel().findTankIcon(TankType.KATYUSHA);
		assertEquals(2, katyusha.getInitTanksCount());
		assertEquals(ItemsState.ACTIVE, katyusha.getState());
		assertEquals(3, human.getTankPanel().findTankIcon(TankType.BASE).getInitTanksCount());
		assertEquals(ItemsState.UNKNOWN, human.getTankPanel().findTankIcon(TankType.PANTER).getState());
		assertEquals(5, human.findCanon(CanonType.KATYUSHA).getBullets());
		// Known, so it is sold and taken up by a tank that carries it; ACTIVE or INACTIVE follows the field.
		assertTrue(human.findCanon(CanonType.KATYUSHA).getState() != ItemsState.UNKNOWN);
		assertEquals("no DB write", saved, rows("tableCommon") + rows("tableTanks") + rows("tableCanons"));
		assertTrue(player.crashes.isEmpty());
	}

	// ===== shared by the issue-5 tests =====

	/** CAMPAIGN on the main menu, then the level-0 brief tapped through into deployment. */
	static void newCampaignIntoDeployment(Player pPlayer) {
		pPlayer.choose(MenuType.CAMPAIGN);
		pPlayer.run(0.5f);
		tapThroughBrief(pPlayer);
		assertEquals(GameState.INIT, pPlayer.activity.getBattleScene().getGameState());
	}

	static IEntity briefPanel(Player pPlayer) {
		return Player.field(Player.field(pPlayer.activity.getBattleScene(), "briefScene"), "textBackgorund");
	}

	static void tapThroughBrief(Player pPlayer) {
		final BattleScene battle = pPlayer.activity.getBattleScene();
		for (int i = 0; i < 6 && battle.getGameState() == GameState.BRIEF; i++) {
			pPlayer.tap(briefPanel(pPlayer));
			pPlayer.run(0.2f);
		}
	}

	/**
	 * From deployment: writes the save a won level leaves behind (level, money, difficulty and
	 * inventory) through DatabaseProvider.saveState, makes the game forget it in memory, and quits
	 * to the main menu by Back and Quit.
	 */
	static void saveAndQuit(Player pPlayer, int pLevel, int pMoney, GameDifficulty pDifficulty, Consumer<BasePlayer> pInventory) {
		final BattleScene battle = pPlayer.activity.getBattleScene();
		final BasePlayer human = battle.getHumanPlayer();
		battle.setCurrentLevel(pLevel);
		battle.setGameDifficulty(pDifficulty);
		human.setMoney(pMoney);
		pInventory.accept(human);
		DatabaseProvider.getInstance().saveState(battle);
		human.prepareTanksAndCanons();
		human.setMoney(0);
		battle.setCurrentLevel(0);
		battle.setGameDifficulty(pDifficulty == GameDifficulty.EASY ? GameDifficulty.NORMAL : GameDifficulty.EASY);

		pPlayer.pressBack();
		pPlayer.run(0.5f);
		pPlayer.choose(MenuType.QUIT);
		assertTrue(pPlayer.runUntil(() -> pPlayer.activity.currentSceneType == SceneType.MENU && battle.getGameState() == GameState.WAIT, 5));
		pPlayer.run(1);
	}

	static void own(BasePlayer pHuman, TankType pType, int pCount) {
		final TankIcon icon = pHuman.getTankPanel().findTankIcon(pType);
		icon.setInitTanksCount(pCount);
		icon.setState(ItemsState.ACTIVE);
	}

	/** A table's rows as "[ID,value...]" in ID order. */
	static String rows(String pTable) {
		final StringBuilder rows = new StringBuilder();
		final Cursor cursor = DatabaseProvider.getInstance().getReadableDatabase().rawQuery("SELECT * FROM " + pTable + " ORDER BY ID", null);
		while (cursor.moveToNext()) {
			rows.append(rows.length() > 0 ? " [" : "[");
			for (int i = 0; i < cursor.getColumnCount(); i++) rows.append(i > 0 ? "," : "").append(cursor.getInt(i));
			rows.append("]");
		}
		cursor.close();
		return rows.toString();
	}
}
