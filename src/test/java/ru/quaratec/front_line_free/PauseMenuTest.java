package ru.quaratec.front_line_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.quaratec.front_line_core.BattleScene;
import ru.quaratec.front_line_core.GameState;
import ru.quaratec.front_line_core.MenuType;
import ru.quaratec.front_line_core.SceneType;
import ru.quaratec.front_line_core.canons.LaserCanon;
import ru.quaratec.front_line_core.player.BasePlayer;
import ru.quaratec.front_line_core.tanks.BaseTank;
import ru.quaratec.front_line_core.tanks.TankState;
import ru.quaratec.front_line_core.tanks.TankType;

/**
 * Job 15: the pause menu of a duel. Pausing the activity on the main menu leaves the next duel
 * free of it (E2b); Back and the activity's pause open it and freeze the battle, and the activity's
 * pause leaves it open (E2a); RESUME and Back close it; REPLAY restarts the round; QUIT returns to
 * the main menu. After a lost campaign round, Back on the menu without Resume does not crash (E3).
 */
@RunWith(RobolectricTestRunner.class)
public class PauseMenuTest {
	@Test
	public void pauseMenuFreezesResumesReplaysAndQuits() {
		final Player p = Player.atMenu();
		final BattleScene battle = p.activity.getBattleScene();

		// E2b: the activity paused and resumed on the main menu, then a duel.
		p.controller.pause().resume();
		p.engine.stop();
		p.run(0.5f);
		DuelVsComputerTest.startDuel(p, MenuType.VS_COMPUTER);
		assertSame("the duel is not under the pause menu", battle.getScene(), p.topScene());
		assertFalse(battle.isPaused());

		assertTrue("the INIT count runs", p.liveUntil(() -> p.texts().contains("59"), 3));
		// the computer's second wave of tanks is still driving in
		final BaseTank moving = DuelVsComputerTest.top(battle).getLiveTanks().get(7);
		assertEquals(TankState.MOVING, moving.getState());

		// Back: the menu shows, the timer and the field stand still.
		p.pressBack();
		assertEquals(Arrays.asList("Resume", "Replay", "Quit"), p.menuCaptions());
		assertTrue(battle.isPaused());
		assertFalse("the HUD is hidden", battle.getHUD().isVisible());
		p.live(0.3f); // a tick already under way when Back came has ended
		final float frozen = timer(battle);
		final float atY = moving.getCenterY();
		// Leaving the app and coming back leaves the menu open and the battle paused (E2a).
		p.controller.pause().resume();
		p.engine.stop();
		p.live(2.5f);
		assertEquals(Arrays.asList("Resume", "Replay", "Quit"), p.menuCaptions());
		assertTrue(battle.isPaused());
		assertEquals("the turn timer freezes", frozen, timer(battle), 0);
		p.run(1);
		assertEquals("the field stands still", atY, moving.getCenterY(), 0);

		// Back again closes it and the timer goes on; then the activity's pause opens it, RESUME closes it.
		p.pressBack();
		assertSame(battle.getScene(), p.topScene());
		assertFalse(battle.isPaused());
		assertTrue("the timer goes on", p.liveUntil(() -> timer(battle) < frozen, 3));
		p.controller.pause().resume();
		p.engine.stop();
		assertTrue(battle.isPaused());
		p.choose(MenuType.RESUME);
		assertSame(battle.getScene(), p.topScene());
		assertFalse(battle.isPaused());
		assertTrue(battle.getHUD().isVisible());
		final BasePlayer bottom = DuelVsComputerTest.bottom(battle);
		DuelVsComputerTest.deploy(p, bottom, TankType.BASE, 300, p.engine.getCamera().getHeight() - 250);

		// REPLAY: a new round, the deployed tank gone and the panel full again.
		p.pressBack();
		p.choose(MenuType.REPLAY);
		p.run(1);
		assertEquals(GameState.INIT, battle.getGameState());
		assertSame(battle.getScene(), p.topScene());
		assertFalse(battle.isPaused());
		assertEquals(0, bottom.getLiveTankCount());
		assertEquals(1, bottom.getTankPanel().findTankIcon(TankType.BASE).getRemainedTanksCount());
		assertEquals(8, DuelVsComputerTest.top(battle).getLiveTankCount());
		assertNotSame(moving, DuelVsComputerTest.top(battle).getLiveTanks().get(7));

		// QUIT: the main menu.
		p.pressBack();
		p.choose(MenuType.QUIT);
		p.run(1);
		assertEquals(SceneType.MENU, p.activity.currentSceneType);
		assertEquals(GameState.WAIT, battle.getGameState());
		assertEquals(Arrays.asList("How to play", "Campaign", "Duel", "Achievements", "Options", "Quit"), p.menuCaptions());

		// E3: a lost campaign round opens the menu without Resume; Back closes it, and the game's
		// timer, counting on below zero, opens it again with no crash.
		p.choose(MenuType.CAMPAIGN);
		CampaignBattleTest.readBrief(p, battle);
		final BaseTank mine = CampaignBattleTest.deploy(p, battle.getHumanPlayer(), 300).get(0);
		battle.doShoot(battle.getOpponent(battle.getHumanPlayer()), new LaserCanon(), mine.getCenterX(), mine.getCenterY());
		assertEquals(GameState.OVER, battle.getGameState());
		assertTrue("the menu without Resume", p.liveUntil(() -> battle.isPaused(), 7));
		assertEquals(Arrays.asList(null, "Replay", "Quit"), p.menuCaptions());
		p.pressBack();
		assertFalse(battle.isPaused());
		assertTrue("open again", p.liveUntil(() -> battle.isPaused(), 1.5f));
		p.live(0.3f);
		assertEquals(Arrays.asList(null, "Replay", "Quit"), p.menuCaptions());
		assertTrue(p.crashes.toString(), p.crashes.isEmpty());
	}

	private static float timer(BattleScene pBattle) {
		return Player.<Float>field(pBattle, "turnTimer");
	}
}
