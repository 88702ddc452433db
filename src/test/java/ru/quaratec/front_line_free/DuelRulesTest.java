package ru.quaratec.front_line_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.andengine.entity.shape.IAreaShape;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.quaratec.front_line_core.BattleScene;
import ru.quaratec.front_line_core.CompaignStartMode;
import ru.quaratec.front_line_core.GameDifficulty;
import ru.quaratec.front_line_core.GameMode;
import ru.quaratec.front_line_core.GameState;
import ru.quaratec.front_line_core.MenuType;
import ru.quaratec.front_line_core.RestartGameType;
import ru.quaratec.front_line_core.player.AIPlayerEasy;
import ru.quaratec.front_line_core.player.AIPlayerHard;
import ru.quaratec.front_line_core.player.AIPlayerNormal;
import ru.quaratec.front_line_core.player.BasePlayer;
import ru.quaratec.front_line_core.singletons.DatabaseProvider;
import ru.quaratec.front_line_core.tanks.BaseTank;
import ru.quaratec.front_line_core.tanks.TankState;
import ru.quaratec.front_line_core.tanks.TankType;

/**
 * The rules under jobs 13 and 14, on one launch: which top player a mode and difficulty give
 * (recreatePlayers, E1), the order of turns (findNextGameState, finishTurn), that a lost duel
 * round goes on to the next one, and that a tank dropped just above the front line stays on its
 * own side (E12).
 */
@RunWith(RobolectricTestRunner.class)
public class DuelRulesTest {
	@Test
	public void topPlayerTurnOrderAndRoundEnd() throws Exception {
		final Player p = Player.atMenu();
		final BattleScene battle = p.activity.getBattleScene();

		// Duels follow the saved difficulty; the same level keeps the player, another replaces it.
		battle.changeGameMode(GameMode.DUEL_VS_COMPUTER);
		duel(battle, GameDifficulty.EASY, AIPlayerEasy.class);
		final BasePlayer easy = DuelVsComputerTest.top(battle);
		duel(battle, GameDifficulty.EASY, AIPlayerEasy.class);
		assertSame("kept and reset", easy, DuelVsComputerTest.top(battle));
		duel(battle, GameDifficulty.HARD, AIPlayerHard.class);
		duel(battle, GameDifficulty.NORMAL, AIPlayerNormal.class);
		duel(battle, GameDifficulty.EASY, AIPlayerEasy.class);

		// The campaign follows the level (5-12 NORMAL, 13-17 HARD) and leaves no such player to a duel.
		for (int level : new int[] { 5, 12, 13 }) {
			battle.changeGameMode(GameMode.COMPAIGN);
			battle.setCurrentLevel(level);
			battle.prepareCompaign(CompaignStartMode.CONTINUE);
			assertSame("level " + level, level < 13 ? AIPlayerNormal.class : AIPlayerHard.class, DuelVsComputerTest.top(battle).getClass());
			battle.changeGameMode(GameMode.DUEL_VS_COMPUTER);
			duel(battle, GameDifficulty.EASY, AIPlayerEasy.class);
		}
		battle.changeGameMode(GameMode.DUEL_VS_PLAYER);
		duel(battle, GameDifficulty.HARD, BasePlayer.class);
		battle.changeGameMode(GameMode.DUEL_VS_COMPUTER);
		duel(battle, GameDifficulty.HARD, AIPlayerHard.class);

		// Turn order: the first fire turn and each one after the air phase go to the side that did not fire last.
		// (Paused, so that the game's own timer leaves the states set here alone.)
		set(battle, "isPaused", true);
		for (GameMode mode : new GameMode[] { GameMode.DUEL_VS_COMPUTER, GameMode.DUEL_VS_PLAYER }) {
			set(battle, "gameMode", mode);
			for (boolean lastWasTop : new boolean[] { true, false }) {
				set(battle, "previousTurnIsTop", lastWasTop);
				final GameState other = lastWasTop ? GameState.BOTTOM_PLAYER_FIRE : GameState.TOP_PLAYER_FIRE;
				assertEquals(other, next(battle, GameState.INIT));
				assertEquals(other, next(battle, GameState.AFTERDISPOSITION));
			}
			assertEquals(GameState.PREDISPOSITION, next(battle, GameState.TOP_PLAYER_FIRE));
			assertEquals(GameState.PREDISPOSITION, next(battle, GameState.BOTTOM_PLAYER_FIRE));
			assertEquals(GameState.DISPOSITION, next(battle, GameState.PREDISPOSITION));
			assertEquals(GameState.AFTERDISPOSITION, next(battle, GameState.DISPOSITION));
			assertEquals("no brief, no shop in a duel", GameState.INIT, next(battle, GameState.BRIEF));
			assertEquals(GameState.OVER, next(battle, GameState.OVER));
		}
		// A player ending a turn that is not its own changes nothing.
		set(battle, "gameState", GameState.BOTTOM_PLAYER_FIRE);
		battle.finishTurn(DuelVsComputerTest.top(battle));
		assertEquals(GameState.BOTTOM_PLAYER_FIRE, battle.getGameState());
		set(battle, "gameState", GameState.WAIT);
		set(battle, "isPaused", false);

		// A duel round the player loses (no tank of theirs against the computer's) goes on, with no end.
		p.run(0.5f);
		DuelVsComputerTest.startDuel(p, MenuType.VS_COMPUTER);
		assertEquals(8, DuelVsComputerTest.top(battle).getLiveTankCount());
		battle.setToBeContinued(RestartGameType.STOP);
		assertTrue(battle.isRoundOver());
		assertEquals(RestartGameType.CONTINUE, Player.field(battle, "continueType"));

		// E12: a tank dragged to just above the front line stands on its own side, still the player's to drag.
		final float c = p.engine.getCamera().getCenterY();
		final BaseTank tank = DuelVsComputerTest.deploy(p, DuelVsComputerTest.bottom(battle), TankType.BASE, 300, c + 150);
		final float half = tank.getMaxDimension() / 2, y = c + half + 1;
		// (a way clear of stones, also for the sensor a tank carries ahead, and touches beside "To battle")
		final IAreaShape toBattle = Player.field(battle, "toBattleButton");
		float x = 40;
		for (; x < 560; x += 20) {
			final float k = tank.getMinDimension() / 2 / (float) Math.hypot(x - 300, y - c - 150);
			if (!toBattle.contains(x, c - half / 2) && !toBattle.contains(x, y)
					&& CampaignBattleTest.clearPath(battle, tank, x + (x - 300) * k, y + (y - c - 150) * k)) break;
		}
		p.drag(tank.getSprite(), x, c - half / 2);
		assertTrue(p.runUntil(() -> tank.getState() == TankState.STOP && tank.getCenterY() < c + 100, 10));
		assertEquals(y, tank.getCenterY(), 0.5);
		p.drag(tank.getSprite(), 300, c + 150);
		assertTrue("dragged again", p.runUntil(() -> tank.getCenterY() > c + 100, 10));
		assertTrue(p.crashes.toString(), p.crashes.isEmpty());
	}

	/** A duel's players as prepareCompaign makes them with this difficulty saved in Options. */
	private static void duel(BattleScene pBattle, GameDifficulty pSaved, Class<?> pTop) {
		DatabaseProvider.getInstance().saveOptions(pSaved, true, true, true);
		pBattle.prepareCompaign(null);
		assertSame(pBattle.getGameMode() + " " + pSaved, pTop, DuelVsComputerTest.top(pBattle).getClass());
	}

	private static GameState next(BattleScene pBattle, GameState pState) throws Exception {
		set(pBattle, "gameState", pState);
		return pBattle.findNextGameState();
	}

	private static void set(Object pOwner, String pName, Object pValue) throws Exception {
		final java.lang.reflect.Field field = BattleScene.class.getDeclaredField(pName);
		field.setAccessible(true);
		field.set(pOwner, pValue);
	}
}
