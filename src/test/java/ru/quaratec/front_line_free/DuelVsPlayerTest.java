package ru.quaratec.front_line_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.andengine.entity.IEntity;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.quaratec.front_line_core.BattleScene;
import ru.quaratec.front_line_core.GameState;
import ru.quaratec.front_line_core.MenuType;
import ru.quaratec.front_line_core.player.BasePlayer;
import ru.quaratec.front_line_core.player.tools.BaseRadar;
import ru.quaratec.front_line_core.player.tools.CanonSelector;
import ru.quaratec.front_line_core.tanks.BaseTank;
import ru.quaratec.front_line_core.tanks.TankState;
import ru.quaratec.front_line_core.tanks.TankType;

/**
 * Job 14: a hot-seat duel. The top half is a second human player with its tools turned 180
 * degrees; both place a tank during the 60 s deployment, then take turns: the first shot misses,
 * the second destroys the other tank, and after the round a new one starts. Wind is switched off
 * in Options so that shots land where the radar aims.
 */
@RunWith(RobolectricTestRunner.class)
public class DuelVsPlayerTest {
	@Test
	public void twoPlayersPlaceTanksAndTakeTurnsFiring() {
		final Player p = Player.atMenu();
		final BattleScene battle = p.activity.getBattleScene();
		final float height = p.engine.getCamera().getHeight();
		DuelVsComputerTest.saveOptions(p, "windSwitch");
		DuelVsComputerTest.startDuel(p, MenuType.VS_PLAYER);
		assertEquals(GameState.INIT, battle.getGameState());
		final BasePlayer top = DuelVsComputerTest.top(battle);
		final BasePlayer bottom = DuelVsComputerTest.bottom(battle);
		assertSame("a second human, not the computer", BasePlayer.class, top.getClass());

		// The top player's panel, radar, selector and message are turned 180 degrees from the bottom's.
		assertTurned(top.getTankPanel().getPanel(), bottom.getTankPanel().getPanel());
		assertTurned(Player.<BaseRadar>field(top, "radar").getRadarField(), Player.<BaseRadar>field(bottom, "radar").getRadarField());
		assertTurned(Player.<CanonSelector>field(top, "selector").getSelectorBackground(),
				Player.<CanonSelector>field(bottom, "selector").getSelectorBackground());
		final Text topMessage = Player.field(top, "mainMessage");
		final Text bottomMessage = Player.field(bottom, "mainMessage");
		assertTurned(topMessage, bottomMessage);
		assertTrue("the top message is on the top half", Player.center(topMessage)[1] < height / 2);
		assertTrue(Player.center(bottomMessage)[1] > height / 2);

		// Both place a tank; there is no "To battle" button, the deployment lasts its 60 s.
		final BaseTank topTank = DuelVsComputerTest.deploy(p, top, TankType.BASE, 480, 150);
		final BaseTank bottomTank = DuelVsComputerTest.deploy(p, bottom, TankType.BASE, 150, height - 150);
		final IEntity toBattle = Player.field(battle, "toBattleButton");
		final boolean[] buttonSeen = { false };
		assertTrue(p.liveUntil(() -> {
			buttonSeen[0] |= Player.shown(toBattle);
			return battle.getGameState() != GameState.INIT;
		}, 65));
		assertFalse(buttonSeen[0]);

		// The first shooter fires at the radar's centre, away from the other tank: a miss.
		final GameState first = battle.getGameState();
		assertTrue(first.toString(), first == GameState.TOP_PLAYER_FIRE || first == GameState.BOTTOM_PLAYER_FIRE);
		final boolean topFirst = first == GameState.TOP_PLAYER_FIRE;
		fire(p, topFirst ? top : bottom, null);
		assertTrue("the turn passes to the other player",
				p.liveUntil(() -> battle.getGameState() == (topFirst ? GameState.BOTTOM_PLAYER_FIRE : GameState.TOP_PLAYER_FIRE), 25));
		assertEquals(2, top.getLiveTankCount() + bottom.getLiveTankCount());

		// The second shooter aims the radar at the first shooter's tank and destroys it.
		final BaseTank target = topFirst ? topTank : bottomTank;
		fire(p, topFirst ? bottom : top, target);
		assertTrue(p.liveUntil(() -> battle.getGameState() == GameState.OVER, 5));
		assertEquals(TankState.DEAD, target.getState());

		// After the round, a new one: deployment again with full panels.
		assertTrue("rounds repeat", p.liveUntil(() -> battle.getGameState() == GameState.INIT, 10));
		p.run(0.5f);
		assertEquals(0, top.getLiveTankCount() + bottom.getLiveTankCount());
		assertEquals(1, top.getTankPanel().findTankIcon(TankType.BASE).getRemainedTanksCount());
		assertEquals(1, bottom.getTankPanel().findTankIcon(TankType.BASE).getRemainedTanksCount());
		assertTrue(p.crashes.toString(), p.crashes.isEmpty());
	}

	private static void assertTurned(IEntity pTop, IEntity pBottom) {
		assertEquals(180, Math.abs(pTop.getRotation() - pBottom.getRotation()), 0.01);
	}

	/** The shooter's radar opens; a tap on it aims at the target's mirror point; FIRE shoots. */
	private static void fire(Player p, BasePlayer pShooter, BaseTank pTarget) {
		final BaseRadar radar = Player.field(pShooter, "radar");
		assertTrue("the radar opens", p.runUntil(() -> Player.shown(radar.getFireButton()), 2));
		final int shots = Player.<Integer>field(pShooter, "shootCount");
		if (pTarget != null) {
			p.tap(pTarget.getCenterX(), p.engine.getCamera().getHeight() - pTarget.getCenterY());
			final float[] impact = radar.getPointOfImpact();
			assertEquals(pTarget.getCenterX(), impact[0], 1);
			assertEquals(pTarget.getCenterY(), impact[1], 1);
		}
		p.tap(radar.getFireButton());
		assertEquals(shots + 1, (int) Player.<Integer>field(pShooter, "shootCount"));
	}
}
