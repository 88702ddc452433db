package ru.quaratec.front_line_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.andengine.entity.IEntity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.quaratec.front_line_core.BattleScene;
import ru.quaratec.front_line_core.GameMode;
import ru.quaratec.front_line_core.GameState;
import ru.quaratec.front_line_core.MenuType;
import ru.quaratec.front_line_core.SceneType;
import ru.quaratec.front_line_core.canons.BaseCanon;
import ru.quaratec.front_line_core.canons.CanonType;
import ru.quaratec.front_line_core.player.AIPlayerEasy;
import ru.quaratec.front_line_core.player.AIPlayerHard;
import ru.quaratec.front_line_core.player.BasePlayer;
import ru.quaratec.front_line_core.player.tools.BaseRadar;
import ru.quaratec.front_line_core.player.tools.TankPanel;
import ru.quaratec.front_line_core.shop.ItemsState;
import ru.quaratec.front_line_core.tanks.BaseTank;
import ru.quaratec.front_line_core.tanks.TankType;

/**
 * Job 13: a duel against the computer from the main menu. The computer player follows the
 * difficulty saved in Options, also when an EASY duel came before a HARD one (E1).
 */
@RunWith(RobolectricTestRunner.class)
public class DuelVsComputerTest {
	@Test
	public void duelAgainstTheComputerFollowsTheSavedDifficulty() {
		final Player p = Player.atMenu();
		final BattleScene battle = p.activity.getBattleScene();

		saveOptions(p, "easyText");
		startDuel(p, MenuType.VS_COMPUTER);
		assertEquals(GameMode.DUEL_VS_COMPUTER, battle.getGameMode());
		assertEquals("no brief, no shop", GameState.INIT, battle.getGameState());
		assertFalse("no brief over the field", battle.getScene().hasChildScene());
		assertSame(AIPlayerEasy.class, top(battle).getClass());
		final BasePlayer bottom = bottom(battle);
		for (TankPanel.TankIcon icon : bottom.getTankPanel().getIcons()) {
			assertEquals(icon.getType() + " tanks", 1, icon.getRemainedTanksCount());
			assertEquals(ItemsState.ACTIVE, icon.getState());
		}
		for (BasePlayer side : new BasePlayer[] { bottom, top(battle) }) {
			assertEquals(9, side.getCanons().size());
			// two shots of each canon; the simple canon stays unlimited (-1)
			for (BaseCanon canon : side.getCanons()) {
				assertEquals(canon.getType() + " shots", canon.getType() == CanonType.SIMPLE ? -1 : 2, canon.getBullets());
			}
		}

		// The computer sends one tank of each type; the player drags one from the panel.
		deploy(p, bottom, TankType.BASE, 150, p.engine.getCamera().getHeight() - 200);
		assertEquals(1, bottom.getLiveTankCount());
		assertTrue("the computer's tanks arrive", p.runUntil(() -> top(battle).isAllTanksStopped(), 30));
		final Set<Class<?>> types = new HashSet<Class<?>>();
		for (BaseTank tank : top(battle).getLiveTanks()) types.add(tank.getClass());
		assertEquals(8, top(battle).getLiveTankCount());
		assertEquals(8, types.size());

		// "To battle" starts the first fire turn; it ends with a shot, the player's or the computer's.
		final IEntity toBattle = Player.field(battle, "toBattleButton");
		// (it shows on a timer tick once every computer tank stands; one may still be turning or re-routing)
		// (or INIT's own 60 s timer starts the turn when a tank keeps re-routing)
		assertTrue(p.liveUntil(() -> Player.shown(toBattle) || battle.getGameState() != GameState.INIT, 65));
		if (Player.shown(toBattle)) p.tap(toBattle);
		final GameState turn = battle.getGameState();
		assertTrue(turn.toString(), turn == GameState.TOP_PLAYER_FIRE || turn == GameState.BOTTOM_PLAYER_FIRE);
		if (turn == GameState.BOTTOM_PLAYER_FIRE) {
			final BaseRadar radar = Player.field(bottom, "radar");
			assertTrue(p.runUntil(() -> Player.shown(radar.getFireButton()), 2));
			p.tap(radar.getFireButton());
		}
		assertTrue("the turn passes", p.liveUntil(() -> battle.getGameState() != turn, 10));
		final BasePlayer shooter = turn == GameState.BOTTOM_PLAYER_FIRE ? bottom : top(battle);
		assertEquals(1, (int) Player.<Integer>field(shooter, "shootCount"));

		p.pressBack();
		p.choose(MenuType.QUIT);
		p.run(1);
		assertEquals(SceneType.MENU, p.activity.currentSceneType);

		// E1: after an EASY duel, a HARD duel gets the hard computer player.
		saveOptions(p, "hardText");
		startDuel(p, MenuType.VS_COMPUTER);
		assertSame(AIPlayerHard.class, top(battle).getClass());
		assertEquals(GameState.INIT, battle.getGameState());
		assertTrue(p.crashes.toString(), p.crashes.isEmpty());
	}

	/** Options: tap the OptionsScene fields named (a difficulty text, a switch) and SAVE. */
	static void saveOptions(Player p, String... pFields) {
		p.choose(MenuType.OPTIONS);
		p.run(0.5f);
		final Object options = p.topScene();
		for (String name : pFields) p.tap(Player.<IEntity>field(options, name));
		p.tap(Player.<IEntity>field(options, "buttonOk"));
		p.run(0.5f);
		assertEquals("back at the menu", "Duel", Player.caption(p.menuItem(MenuType.DUEL)));
	}

	static void startDuel(Player p, MenuType pMode) {
		p.choose(MenuType.DUEL);
		p.run(1);
		p.choose(pMode);
		p.run(0.5f);
		assertEquals(SceneType.GAME, p.activity.currentSceneType);
	}

	static BasePlayer top(BattleScene pBattle) {
		return Player.field(pBattle, "topPlayer");
	}

	static BasePlayer bottom(BattleScene pBattle) {
		return Player.field(pBattle, "bottomPlayer");
	}

	/** Opens the side's tank panel, drags a tank icon to the point and lets the tank drive there. */
	static BaseTank deploy(Player p, BasePlayer pSide, TankType pType, float pX, float pY) {
		final TankPanel panel = pSide.getTankPanel();
		if (!panel.isVisible()) {
			p.tap(panel.getButton());
			p.run(0.5f);
		}
		final int before = pSide.getLiveTankCount();
		p.drag(panel.findTankIcon(pType).getSprite(), pX, pY);
		assertEquals(pType + " deployed", before + 1, pSide.getLiveTankCount());
		final BaseTank tank = pSide.getLiveTanks().get(before);
		assertTrue("the tank drives to the drop point",
				p.runUntil(() -> Math.hypot(tank.getCenterX() - pX, tank.getCenterY() - pY) < 2, 30));
		return tank;
	}
}
