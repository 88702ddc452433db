package ru.quaratec.front_line_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.andengine.entity.shape.IAreaShape;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.quaratec.front_line_core.*;
import ru.quaratec.front_line_core.canons.BaseCanon;
import ru.quaratec.front_line_core.canons.CanonType;
import ru.quaratec.front_line_core.player.BasePlayer;
import ru.quaratec.front_line_core.player.tools.*;
import ru.quaratec.front_line_core.singletons.*;
import ru.quaratec.front_line_core.tanks.*;

/**
 * Campaign level 0 played from the menu: the brief, deployment (job 7), fire turns aimed on the
 * radar and paid for hits (job 8), the first-kill medal (job 12), the won round and the next level
 * saved and briefed (job 11). The static helpers serve the other issue-5 classes too.
 */
@RunWith(RobolectricTestRunner.class)
public class CampaignBattleTest {
	@Test
	public void aLevelIsPlayedFromTheBriefThroughAWonBattleIntoTheNextLevel() {
		final Player p = Player.atMenu();
		final BattleScene battle = p.activity.getBattleScene();
		final float h = p.engine.getCamera().getHeight();
		p.choose(MenuType.CAMPAIGN);
		readBrief(p, battle);
		assertEquals(GameState.INIT, battle.getGameState());
		final BasePlayer me = battle.getHumanPlayer(), ai = battle.getOpponent(me);

		// Job 7: tanks dragged from the panel drive in from the bottom edge to where they were dropped.
		final ArrayList<BaseTank> mine = deploy(p, me, 100, 300, 500);
		assertEquals(3, mine.size());
		for (int i = 0; i < 3; i++) {
			assertEquals(100 + 200 * i, mine.get(i).getCenterX(), 1.5);
			assertEquals(h * 0.8f, mine.get(i).getCenterY(), 1.5);
		}
		// Dragged forward, a tank drives off; a tap stops it on the way. A way clear of stones is picked.
		BaseTank mover = null;
		float toX = 0, toY = h * 0.8f - 120;
		for (float dx : new float[] { 0, -80, 80 }) {
			for (BaseTank t : mine) {
				if (mover == null && clearPath(battle, t, t.getCenterX() + dx, toY)) {
					mover = t;
					toX = t.getCenterX() + dx;
				}
			}
		}
		assertTrue("a way clear of stones", mover != null);
		final BaseTank tank = mover;
		final float fromX = tank.getCenterX(), fromY = tank.getCenterY();
		p.drag(tank.getSprite(), toX, toY);
		assertTrue(p.runUntil(() -> tank.getState() == TankState.MOVING, 3));
		p.run(1.5f);
		p.tap(tank.getSprite());
		final float stopX = tank.getCenterX(), stopY = tank.getCenterY();
		p.run(3);
		assertEquals(TankState.STOP, tank.getState());
		assertEquals(stopY, tank.getCenterY(), 0.01);
		assertTrue("it drove", Math.hypot(stopX - fromX, stopY - fromY) > 10);
		assertTrue("it stopped short", Math.hypot(stopX - toX, stopY - toY) > 20);
		// "To battle" shows once the computer's tanks stand; it starts the first fire turn.
		toBattle(p, battle, ai);

		// Job 8: each own fire turn the radar slides in; the aim is dragged against the wind, FIRE shoots.
		final BaseRadar radar = Player.field(me, "radar");
		final CanonSelector selector = Player.field(me, "selector");
		final ArrayList<BaseTank> theirs = Player.field(ai, "tanks");
		boolean firstTurn = true;
		for (int turn = 0; battle.getGameState() != GameState.OVER; turn++) {
			assertTrue("the battle drags on", turn < 8);
			assertTrue(await(p, () -> battle.getGameState() == GameState.BOTTOM_PLAYER_FIRE || battle.getGameState() == GameState.OVER, 40));
			if (battle.getGameState() == GameState.OVER) break;
			assertTrue("the radar slides in", await(p, () -> Player.shown(radar.getFireButton()), 3));
			if (firstTurn) {
				// A quick second tap, on the selector's own button, brings the whole radar back.
				p.tap(radar.getSelectorButton());
				p.tap(selector.getSelectorButton());
				p.run(0.5f);
				assertTrue(Player.shown(radar.getRadarField()) && Player.shown(radar.getFireButton()));
				// The selector button opens the canon selector; the active canon's icon picks it and brings the radar back.
				p.tap(radar.getSelectorButton());
				p.run(0.2f);
				assertTrue(Player.shown(selector.getSelectorBackground()));
				final BaseCanon simple = me.findCanon(CanonType.SIMPLE);
				p.tap((Sprite) Player.field(simple, "icon"));
				p.run(0.5f);
				assertSame(simple, selector.getSelectedCanon());
				firstTurn = false;
			}
			final BaseTank target = aimAtAnEnemy(p, me, ai);
			final int money = me.getMoney();
			final TankState before = target.getState();
			p.tap(radar.getFireButton());
			assertTrue(p.runUntil(() -> battle.getGameState() != GameState.BOTTOM_PLAYER_FIRE, 10));
			if (target.getState() == TankState.DEAD && ai.getDeadTankCount() == 1) {
				// Job 12: the first kill earns a medal, shown on the HUD and saved.
				assertTrue(me.getMoney() >= money + target.getKillPrize());
				final String medal = p.activity.getString(R.string.first_killed_enemy);
				assertTrue(p.runUntil(() -> p.texts().contains(medal), 1));
				assertTrue(DatabaseProvider.getInstance().getAchievmentData(AchievmentsType.FIRST_KILLED_ENEMY.ordinal(), false));
			} else if (target.getState() != before) {
				assertTrue(me.getMoney() >= money + target.getHurtPrize());
			}
		}
		// Job 11: the win is announced; after the round-over pause the next level is saved and briefed.
		assertTrue(p.texts().contains(p.activity.getString(R.string.you_win)));
		assertTrue("kill prizes", me.getMoney() >= 300);
		assertTrue(await(p, () -> battle.getGameState() == GameState.BRIEF, 10));
		p.run(0.5f);
		assertEquals(1, battle.getCurrentLevel());
		assertEquals(1, DatabaseProvider.getInstance().getCurrentLevel());
		assertEquals(me.getMoney(), DatabaseProvider.getInstance().getCurrentMoney());
		assertTrue(p.texts().contains(p.activity.getString(R.string.brief_level_1_line_0)));
		assertTrue(p.crashes.isEmpty());
	}

	// ===== helpers for the issue-5 tests =====

	/** Real time passes for the game's timers while game time runs about three times as fast. */
	public static boolean await(Player p, BooleanSupplier pCondition, float pMaxSeconds) {
		final long end = System.nanoTime() + (long) (pMaxSeconds * 1e9);
		while (!pCondition.getAsBoolean() && System.nanoTime() < end) {
			p.run(0.05f);
			try {
				Thread.sleep(15);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		return pCondition.getAsBoolean();
	}

	/** Taps through the brief's lines. */
	public static void readBrief(Player p, BattleScene battle) {
		final Sprite panel = Player.field(Player.field(battle, "briefScene"), "textBackgorund");
		for (int i = 0; i < 10 && battle.getGameState() == GameState.BRIEF; i++) {
			p.tap(panel);
			p.run(0.2f);
		}
	}

	/** Opens the tank panel and drags a base tank to each x, low in the own half; they drive in. */
	static ArrayList<BaseTank> deploy(Player p, BasePlayer me, float... pXs) {
		final TankPanel panel = me.getTankPanel();
		p.tap(panel.getButton());
		p.run(0.5f);
		final TankPanel.TankIcon icon = panel.findTankIcon(TankType.BASE);
		for (float x : pXs) {
			p.drag(icon.getSprite(), x, p.engine.getCamera().getHeight() * 0.8f);
			p.run(0.5f);
		}
		p.runUntil(() -> me.isAllTanksStopped(), 10);
		return Player.field(me, "tanks");
	}

	/** Whether the tank's way to a point keeps clear of the stones and the other tanks on the field. */
	static boolean clearPath(BattleScene battle, BaseTank pTank, float pX, float pY) {
		return clear(battle, pTank, pTank.getCenterX(), pTank.getCenterY(), pX, pY);
	}

	static boolean clear(BattleScene battle, BaseTank pTank, float x0, float y0, float pX, float pY) {
		final float dx = pX - x0, dy = pY - y0;
		final ArrayList<IAreaShape> obstacles = new ArrayList<IAreaShape>(Player.<ArrayList<Sprite>> field(battle, "gameObjects"));
		for (BasePlayer player : new BasePlayer[] { DuelVsComputerTest.top(battle), DuelVsComputerTest.bottom(battle) }) {
			for (BaseTank t : Player.<ArrayList<BaseTank>> field(player, "tanks")) if (t != pTank) obstacles.add(t.getSprite());
		}
		for (IAreaShape o : obstacles) {
			final float[] c = Player.center(o);
			final float k = dx == 0 && dy == 0 ? 0 : Math.max(0, Math.min(1, ((c[0] - x0) * dx + (c[1] - y0) * dy) / (dx * dx + dy * dy)));
			if (Math.hypot(c[0] - x0 - k * dx, c[1] - y0 - k * dy) < Math.hypot(o.getWidth(), o.getHeight()) / 2 + pTank.getMaxDimension() / 2) return false;
		}
		return true;
	}

	/**
	 * Drags the nearest standing tank onto a point of the own half (it need only get within 40 px),
	 * straight if the way is clear, else by a turning point beside it.
	 */
	static BaseTank driveOnto(Player p, BattleScene battle, BasePlayer me, float pX, float pY) {
		final ArrayList<BaseTank> tanks = me.getLiveTanks();
		tanks.removeIf(t -> t.getState() != TankState.STOP);
		tanks.sort((a, b) -> Double.compare(Math.hypot(a.getCenterX() - pX, a.getCenterY() - pY), Math.hypot(b.getCenterX() - pX, b.getCenterY() - pY)));
		final float w = p.engine.getCamera().getWidth(), h = p.engine.getCamera().getHeight();
		for (int a = -45; a < 360; a += 45) {
			for (BaseTank t : tanks) {
				final boolean direct = a < 0;
				final float vx = direct ? t.getCenterX() : pX + 120 * (float) Math.cos(Math.toRadians(a));
				final float vy = direct ? t.getCenterY() : pY + 120 * (float) Math.sin(Math.toRadians(a));
				final float d = Math.max(41, (float) Math.hypot(pX - vx, pY - vy)), ex = pX - (pX - vx) * 40 / d, ey = pY - (pY - vy) * 40 / d;
				if (!direct && (vx < 40 || vx > w - 40 || vy < h / 2 + 40 || vy > h - 40 || !clearPath(battle, t, vx, vy))) continue;
				if (!clear(battle, t, vx, vy, ex, ey)) continue;
				if (!direct) {
					p.drag(t.getSprite(), vx, vy);
					p.runUntil(() -> t.getState() == TankState.STOP && Math.hypot(t.getCenterX() - vx, t.getCenterY() - vy) < 2, 20);
				}
				p.drag(t.getSprite(), pX, pY);
				return t;
			}
		}
		throw new AssertionError("no free way to " + pX + "," + pY);
	}

	/** Waits in game time for the computer to stand, then presses "To battle". */
	static void toBattle(Player p, BattleScene battle, BasePlayer ai) {
		final ButtonSprite toBattle = Player.field(battle, "toBattleButton");
		p.runUntil(() -> ai.isAllTanksStopped() && ai.getLiveTankCount() > 0, 60);
		// The button shows on a timer tick once every computer tank stands; a tank that keeps
		// re-routing leaves it to INIT's own 60 s timer, the other way into the first turn.
		assertTrue("To battle", await(p, () -> Player.shown(toBattle) || battle.getGameState() != GameState.INIT, 65));
		if (Player.shown(toBattle)) p.tap(toBattle);
		assertTrue("fire after To battle: " + battle.getGameState(), battle.getGameState() == GameState.BOTTOM_PLAYER_FIRE || battle.getGameState() == GameState.TOP_PLAYER_FIRE);
	}

	/** Drags the radar aim onto a live enemy tank, against the wind the radar shows. */
	static BaseTank aimAtAnEnemy(Player p, BasePlayer me, BasePlayer ai) {
		final float w = p.engine.getCamera().getWidth(), h = p.engine.getCamera().getHeight();
		final float[] wind = WeatherProvider.getInstance().getWindShiftCoordinates();
		BaseTank target = null;
		for (BaseTank t : ai.getLiveTanks()) {
			final float x = t.getCenterX() - wind[0], y = t.getCenterY() - wind[1];
			if (target == null || (x > 2 && x < w - 2 && y > 2 && y < h / 2 - 2)) target = t;
		}
		final BaseRadar radar = Player.field(me, "radar");
		p.drag(radar.getRadarField(), target.getCenterX() - wind[0], h - (target.getCenterY() - wind[1]));
		p.run(0.1f);
		return target;
	}
}
