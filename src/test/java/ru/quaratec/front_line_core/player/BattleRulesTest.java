package ru.quaratec.front_line_core.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.quaratec.extensions.CaptionedButtonSprite;
import ru.quaratec.front_line_core.*;
import ru.quaratec.front_line_core.canons.*;
import ru.quaratec.front_line_core.shop.ItemsState;
import ru.quaratec.front_line_core.singletons.*;
import ru.quaratec.front_line_core.tanks.*;
import ru.quaratec.front_line_free.*;

/**
 * Rules the battle jobs rest on, set up with the game's own methods in one launch: damage radii,
 * shields and the NOT_MOVABLE/DEAD thresholds; how each of the nine canons flies, lands and
 * damages; the computer's canon choice; wind on computer shots (E11); round-end outcomes and the
 * last campaign level won (C3).
 */
@RunWith(RobolectricTestRunner.class)
public class BattleRulesTest {
	/** Per canon from jobs.md: death radius, death damage, hurt radius, hurt damage. */
	static final Object[][] DAMAGE = { { CanonType.SIMPLE, 20, 2, 40, 1 }, { CanonType.HEAVY, 10, 4, 30, 2 }, { CanonType.ENERGY, 1, 5, 100, 3 },
			{ CanonType.KATYUSHA, 10, 3, 30, 1 }, { CanonType.ROCKET, 20, 10, 60, 5 }, { CanonType.DOUBLE_ROCKET, 15, 4, 40, 2 },
			{ CanonType.LASER, 15, 12, 15, 0 }, { CanonType.ELECTIC_CHAIN, 10, 6, 10, 6 }, { CanonType.TELEPORT, 15, 0, 15, 0 } };
	static final float TX = 300, TY = 220;

	Player p;
	BattleScene battle;
	float h;
	BasePlayer me, them;

	@Test
	public void battleRules() {
		p = Player.atMenu();
		battle = p.activity.getBattleScene();
		h = p.engine.getCamera().getHeight();
		// A hot-seat duel: two human players, and INIT lasts 60 s with nothing automatic.
		p.choose(MenuType.DUEL);
		p.run(0.5f);
		p.choose(MenuType.VS_PLAYER);
		p.run(0.5f);
		assertEquals(GameState.INIT, battle.getGameState());
		me = Player.field(battle, "bottomPlayer");
		them = Player.field(battle, "topPlayer");
		// Keepers far from the targets keep both sides alive, so no hit ends the round.
		me.createTank(TankType.BASE, 40, h - 60, 0);
		them.createTank(TankType.BASE, 40, 60, 180);
		WeatherProvider.getInstance().setWindEnabled(false);

		expiredFireGoesOnTheUpdateThread();
		damageRadii();
		shieldsAndHardLosses();
		nineCanons();
		computerCanonChoice();
		windOnComputerShots();
		longMessagesStayOnScreen();
		towerTurnTakesTheTowersTime();
		tankMovesAndDeath();
		roundEndAndTheLastLevel();
		assertTrue(p.crashes.isEmpty());
	}

	/**
	 * E6: a rocket, katyusha or double-rocket tank turns its tower in the tower's own time. Its
	 * hull faces up; once the tower, turning about the hull's centre, faces a point to the right, a
	 * second shot there fires at once (the hull's quarter turn would take over a second).
	 */
	void towerTurnTakesTheTowersTime() {
		for (TankType type : new TankType[] { TankType.ROCKET, TankType.KATYUSHA, TankType.DOUBLE_ROCKET }) {
			final BaseTank tank = me.createTank(type, 300, h - 200, 0);
			final org.andengine.entity.sprite.AnimatedSprite tower = Player.field(tank, "sprite_tower");
			tank.addFireTo(tank.getCenterX() + 200, tank.getCenterY(), CanonType.SIMPLE);
			tank.executeActions();
			p.run(4);
			assertEquals(type + " aims from its centre", 90, tower.getRotation(), 1);
			tank.addFireTo(tank.getCenterX() + 200, tank.getCenterY(), CanonType.SIMPLE);
			tank.executeActions();
			p.run(0.2f);
			assertTrue(type + " fires without a hull-time wait", tower.isAnimationRunning());
			p.run(2);
			me.removeTank(tank);
		}
	}

	/**
	 * A move listener hears each move of a queue; a tank killed on the move stops where it dies;
	 * the idle action of a side with no live tank does nothing.
	 */
	void tankMovesAndDeath() {
		final BaseTank tank = me.createTank(TankType.BASE, 200, h - 100, 0);
		final float[] heardX = new float[1];
		tank.setOnMoveListener(t -> heardX[0] = t.getCenterX());
		tank.addMoveTo(200, h - 200);
		tank.addMoveTo(350, h - 200);
		assertEquals(4, tank.executeActions());
		assertTrue(p.runUntil(() -> tank.getCenterX() > 349, 15));
		assertTrue("heard on the second move", heardX[0] > 300);

		tank.addMoveTo(350, h - 400);
		tank.executeActions();
		assertTrue(p.runUntil(() -> tank.getCenterY() < h - 250, 10));
		me.hitTank(new LaserCanon(), tank.getCenterX(), tank.getCenterY());
		final float y = tank.getCenterY();
		p.run(3);
		assertEquals(TankState.DEAD, tank.getState());
		assertEquals(y, tank.getCenterY(), 0.5);
		me.removeTank(tank);

		battle.changeGameState(GameState.DISPOSITION);
		new AIPlayerEasy(battle, true).doDummyAction();
	}

	/** The game timer's tick leaves an expired fire point to the update thread, where shots add them. */
	void expiredFireGoesOnTheUpdateThread() {
		battle.addFirePoint(TX, TY, 20);
		final ArrayList<?> fires = Player.field(battle, "firePoints");
		final Object fire = fires.get(fires.size() - 1);
		org.robolectric.util.ReflectionHelpers.setField(fire, "creationTime", 0L);
		// Real time passes for a counting tick of the game timer while the update thread stands.
		final float time = Player.field(battle, "turnTimer");
		for (int i = 0; i < 500 && time - Player.<Float> field(battle, "turnTimer") < 2; i++) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			p.idle();
		}
		assertTrue(fires.contains(fire));
		p.run(0.1f);
		assertFalse(fires.contains(fire));
	}

	/** E8: a long message wraps at the camera width, so it stays inside the screen. */
	void longMessagesStayOnScreen() {
		me.showMessage("Hold the line here until the reserve tanks reach the ford on the left flank", org.andengine.util.color.Color.WHITE);
		final org.andengine.entity.text.Text message = Player.field(me, "mainMessage");
		assertTrue(message.getLines().size() > 1);
		assertTrue("x " + message.getX(), message.getX() >= 0);
		assertTrue(message.getX() + message.getWidth() <= p.engine.getCamera().getWidth());
	}

	BaseTank victim(TankType pType, float pX, float pY) {
		return them.createTank(pType, pX, pY, 180);
	}

	void clearVictims() {
		for (BaseTank t : new ArrayList<BaseTank>(them.tanks)) if (t.getCenterY() > 100) them.removeTank(t);
	}

	int health(BaseTank pTank) {
		return Player.<Integer> field(pTank, "health");
	}

	static TankState stateFor(int pHealth, int pInitial) {
		return pHealth <= 0 ? TankState.DEAD : pHealth <= pInitial / 2 ? TankState.NOT_MOVABLE : TankState.STOP;
	}

	/** hitTank: inside the death radius the death damage, else inside the hurt radius the hurt damage, else nothing. */
	void damageRadii() {
		for (Object[] row : DAMAGE) {
			final BaseCanon canon = me.findCanon((CanonType) row[0]);
			final float death = (Integer) row[1], hurt = (Integer) row[3];
			final BaseTank inDeath = victim(TankType.ROCKET, TX - death + 0.01f, TY);
			final BaseTank onDeathEdge = hurt > death ? victim(TankType.ROCKET, TX, TY + death + 0.01f) : null;
			final BaseTank outside = victim(TankType.ROCKET, TX + Math.max(death, hurt) + 0.01f, TY);
			final ArrayList<BaseTank> hit = them.hitTank(canon, TX, TY);
			final int deathHealth = 10 - (Integer) row[2], hurtHealth = 10 - (Integer) row[4];
			assertEquals(row[0] + " death", deathHealth, health(inDeath));
			assertEquals(stateFor(deathHealth, 10), inDeath.getState());
			assertTrue(hit.contains(inDeath) && !hit.contains(outside));
			if (onDeathEdge != null) {
				assertEquals(row[0] + " hurt", hurtHealth, health(onDeathEdge));
				assertEquals(stateFor(hurtHealth, 10), onDeathEdge.getState());
			}
			assertEquals(10, health(outside));
			clearVictims();
		}
		// A dead tank is hit no more.
		final BaseTank dead = victim(TankType.BASE, TX, TY);
		them.hitTank(me.findCanon(CanonType.LASER), TX, TY);
		assertEquals(TankState.DEAD, dead.getState());
		assertTrue(them.hitTank(me.findCanon(CanonType.LASER), TX, TY).isEmpty());
		clearVictims();
	}

	/** A shield takes a whole hit and goes; on HARD a dead tank lowers its icon's count. */
	void shieldsAndHardLosses() {
		final BaseTank shielded = victim(TankType.ROCKET, TX, TY);
		shielded.addShield(ResourceProvider.getInstance().getEnergyShield(), 1);
		them.hitTank(me.findCanon(CanonType.HEAVY), TX, TY);
		assertEquals(10, health(shielded));
		assertEquals(0, (int) Player.<Integer> field(shielded, "shieldPower"));
		them.hitTank(me.findCanon(CanonType.HEAVY), TX, TY);
		assertEquals(6, health(shielded));
		clearVictims();

		battle.setGameDifficulty(GameDifficulty.HARD);
		final int count = them.getTankPanel().findTankIcon(TankType.PANTER).getInitTanksCount();
		victim(TankType.PANTER, TX, TY);
		them.hitTank(me.findCanon(CanonType.LASER), TX, TY);
		assertEquals(count - 1, them.getTankPanel().findTankIcon(TankType.PANTER).getInitTanksCount());
		battle.setGameDifficulty(GameDifficulty.NORMAL);
		clearVictims();
	}

	int lastShots;

	/** Fires the bottom player's canon straight at the target, its landings reported to the game. */
	void fire(CanonType pType) {
		final BaseCanon canon = me.findCanon(pType);
		final BaseCanon.OnShootDoneListener game = Player.field(canon, "onShootDoneListener");
		lastShots = 0;
		canon.setOnShootDoneListener(new BaseCanon.OnShootDoneListener() {
			public void onShootDone(BasePlayer pPlayer, BaseCanon pCanon, float pX, float pY) {
				game.onShootDone(pPlayer, pCanon, pX, pY);
			}

			public void onLastShootDone(BasePlayer pPlayer, BaseCanon pCanon, float pX, float pY) {
				lastShots++;
				game.onLastShootDone(pPlayer, pCanon, pX, pY);
			}
		});
		canon.setBullets(2);
		canon.doShoot(me, TX, h - 100, TX, TY);
		assertEquals(pType == CanonType.SIMPLE ? -1 : 1, canon.getBullets());
	}

	/** Rockets that landed since crater pFrom: each within pSpread of the target on each axis, damaging as the radii say. */
	void scattered(int pFrom, int pCount, float pSpread, Object[] pRow, BaseTank pTank) {
		final ArrayList<Sprite> craters = BonusAirStrikeTest.craters(battle);
		assertEquals(pFrom + pCount, craters.size());
		int health = 10;
		for (Sprite c : craters.subList(pFrom, craters.size())) {
			final float x = c.getX() + c.getWidthScaled() / 2 - TX, y = c.getY() + c.getHeightScaled() / 2 - TY;
			assertTrue(Math.abs(x) <= pSpread && Math.abs(y) <= pSpread);
			final double d = Math.hypot(x, y);
			if (health > 0) health -= d < (Integer) pRow[1] ? (Integer) pRow[2] : d < (Integer) pRow[3] ? (Integer) pRow[4] : 0;
		}
		assertEquals(health, health(pTank));
	}

	/** Each canon flies (or not), lands and damages as its class says; the last landing ends the turn. */
	void nineCanons() {
		// SIMPLE and HEAVY land at once.
		BaseTank v = victim(TankType.ROCKET, TX, TY);
		fire(CanonType.SIMPLE);
		assertEquals(8, health(v));
		assertEquals(1, lastShots);
		fire(CanonType.HEAVY);
		assertEquals(4, health(v));
		assertEquals(1, lastShots);
		clearVictims();

		// ENERGY: a 0.2 s bolt and a burst, then 5 at the point and 3 within 100 px.
		v = victim(TankType.ROCKET, TX, TY);
		final BaseTank near = victim(TankType.ROCKET, TX + 60, TY);
		fire(CanonType.ENERGY);
		p.run(0.15f);
		assertEquals(10, health(v));
		p.run(1.5f);
		assertEquals(5, health(v));
		assertEquals(TankState.NOT_MOVABLE, v.getState());
		assertEquals(7, health(near));
		assertEquals(1, lastShots);
		clearVictims();

		// KATYUSHA: four rockets one after another, each within 30 px of the target.
		v = victim(TankType.ROCKET, TX, TY);
		int craters = BonusAirStrikeTest.craters(battle).size();
		fire(CanonType.KATYUSHA);
		for (int seen = 0, tick = 0; lastShots == 0; tick++) {
			assertTrue(tick < 60);
			p.run(0.05f);
			final int landed = BonusAirStrikeTest.craters(battle).size() - craters;
			assertTrue("one rocket after another", landed <= seen + 1);
			seen = landed;
		}
		scattered(craters, 4, 30, DAMAGE[3], v);
		clearVictims();

		// ROCKET: a 3 s flight, then 10 at the point.
		v = victim(TankType.ROCKET, TX, TY);
		fire(CanonType.ROCKET);
		p.run(2.5f);
		assertEquals(10, health(v));
		p.run(1);
		assertEquals(TankState.DEAD, v.getState());
		assertEquals(1, lastShots);
		clearVictims();

		// DOUBLE_ROCKET: two rockets in 3 s, each within 15 px of the target on each axis.
		v = victim(TankType.ROCKET, TX, TY);
		craters = BonusAirStrikeTest.craters(battle).size();
		fire(CanonType.DOUBLE_ROCKET);
		p.run(2.5f);
		scattered(craters, 0, 0, DAMAGE[5], v);
		p.run(1);
		scattered(craters, 2, 15, DAMAGE[5], v);
		assertEquals(1, lastShots);
		clearVictims();

		// LASER: 0.2 s, 12 at the point.
		v = victim(TankType.ROCKET, TX, TY);
		fire(CanonType.LASER);
		assertEquals(10, health(v));
		p.run(0.3f);
		assertEquals(TankState.DEAD, v.getState());
		clearVictims();

		// ELECTIC_CHAIN: from the target to the nearest tank, then on to tanks within 100 px, three at most.
		final BaseTank[] chain = { victim(TankType.ROCKET, TX + 30, TY), victim(TankType.ROCKET, TX + 110, TY), victim(TankType.ROCKET, TX + 190, TY),
				victim(TankType.ROCKET, TX + 190, TY + 150) };
		fire(CanonType.ELECTIC_CHAIN);
		p.run(3);
		for (int i = 0; i < 4; i++) assertEquals(i < 3 ? 4 : 10, health(chain[i]));
		assertEquals(1, lastShots);
		clearVictims();

		// TELEPORT: no damage; the tank hit changes sides to the mirrored point.
		v = victim(TankType.PANTER, TX, TY);
		fire(CanonType.TELEPORT);
		// The two bursts at the hit grow together, then pulse in opposite phases.
		assertTrue(p.runUntil(() -> bursts().size() == 2, 2));
		p.run(0.15f);
		for (Sprite b : bursts()) assertTrue("growing " + b.getScaleX(), b.getScaleX() < 0.85f);
		p.run(0.5f);
		assertTrue(Math.abs(bursts().get(0).getScaleX() - bursts().get(1).getScaleX()) > 0.2f);
		p.run(2.35f);
		assertTrue(me.tanks.contains(v) && !them.tanks.contains(v));
		assertEquals(TX, v.getCenterX(), 0.5);
		assertEquals(h - TY, v.getCenterY(), 0.5);
		assertEquals(4, health(v));
		assertTrue(CampaignBattleTest.await(p, () -> lastShots == 1, 2));
		me.removeTank(v);
	}

	ArrayList<Sprite> bursts() {
		final ArrayList<Sprite> found = new ArrayList<Sprite>();
		final Object region = Player.field(ResourceProvider.getInstance(), "teleportBurstRegion");
		for (Sprite sprite : Player.find(battle.getScene(), Sprite.class)) if (sprite.getTextureRegion() == region) found.add(sprite);
		return found;
	}

	/** EASY picks uniformly among the active canons, NORMAL weighs the non-simple ones double, HARD takes the last active one. */
	void computerCanonChoice() {
		for (AIPlayerEasy ai : new AIPlayerEasy[] { new AIPlayerEasy(battle, true), new AIPlayerNormal(battle, true), new AIPlayerHard(battle, true) }) {
			for (CanonType type : new CanonType[] { CanonType.HEAVY, CanonType.LASER, CanonType.ROCKET }) {
				ai.findCanon(type).setBullets(type == CanonType.ROCKET ? 0 : 2);
				ai.findCanon(type).setState(ItemsState.ACTIVE);
			}
			assertEquals(ItemsState.INACTIVE, ai.findCanon(CanonType.ROCKET).getState());
			final Map<CanonType, Integer> picks = new HashMap<CanonType, Integer>();
			for (int i = 0; i < 3000; i++) picks.merge(ai.findCanonToShoot().getType(), 1, Integer::sum);
			if (ai.getClass() == AIPlayerHard.class) {
				assertEquals(Map.of(CanonType.LASER, 3000), picks);
			} else {
				final int simple = ai.getClass() == AIPlayerEasy.class ? 1000 : 600;
				assertEquals(3, picks.size());
				assertEquals(simple, (double) picks.get(CanonType.SIMPLE), 150);
				assertEquals((3000 - simple) / 2, (double) picks.get(CanonType.HEAVY), 150);
				assertEquals((3000 - simple) / 2, (double) picks.get(CanonType.LASER), 150);
			}
		}
	}

	/** With wind switched off only the EASY computer's shots are still blown aside (E11). */
	void windOnComputerShots() {
		do {
			WeatherProvider.getInstance().setWindEnabled(true);
			WeatherProvider.getInstance().setRandomWind();
		} while (WeatherProvider.getInstance().getWindPower() < 95);
		WeatherProvider.getInstance().setWindEnabled(false);
		final float tx = 450, ty = h - 150;
		for (AIPlayerEasy ai : new AIPlayerEasy[] { new AIPlayerEasy(battle, true), new AIPlayerNormal(battle, true), new AIPlayerHard(battle, true) }) {
			for (BaseCanon canon : new BaseCanon[] { new BaseCanon(), new EnergyCanon(), new KatyushaCanon(), new RocketCanon(), new DoubleRocketCanon(), new ElectricChainCanon() }) {
				final float[] landed = new float[3];
				canon.setOnShootDoneListener(new BaseCanon.OnShootDoneListener() {
					public void onShootDone(BasePlayer pPlayer, BaseCanon pCanon, float pX, float pY) {
						if (landed[2]++ == 0) {
							landed[0] = pX;
							landed[1] = pY;
						}
					}

					public void onLastShootDone(BasePlayer pPlayer, BaseCanon pCanon, float pX, float pY) {
					}
				});
				canon.setBullets(1);
				canon.doShoot(ai, tx, 100, tx, ty);
				assertFalse(WeatherProvider.getInstance().isWindEnabled());
				p.run(4);
				final double off = Math.hypot(landed[0] - tx, landed[1] - ty);
				final double scatter = canon instanceof KatyushaCanon ? 42.5 : canon instanceof DoubleRocketCanon ? 21.3 : 0.01;
				assertTrue(canon.getType() + " by " + ai.getClass().getSimpleName() + " off by " + off,
						ai.getClass() == AIPlayerEasy.class ? off > scatter + 2.5 : off < scatter);
			}
		}
	}

	/** A campaign loss or draw stops; winning level 17 shows the victory window and saves the campaign as finished. */
	void roundEndAndTheLastLevel() {
		p.pressBack();
		p.run(0.3f);
		p.choose(MenuType.QUIT);
		p.run(1);
		// A campaign saved at its last level is continued.
		battle.changeGameMode(GameMode.COMPAIGN);
		battle.setCurrentLevel(17);
		DatabaseProvider.getInstance().saveState(battle);
		p.choose(MenuType.CAMPAIGN);
		p.run(0.5f);
		p.choose(MenuType.CONTINUE);
		CampaignBattleTest.readBrief(p, battle);
		me = battle.getHumanPlayer();
		them = battle.getOpponent(me);
		p.run(1);
		p.tap(Player.<IEntity> field(me.shop, "exitButton"));
		assertEquals(GameState.INIT, battle.getGameState());
		final GameDifficulty difficulty = battle.getGameDifficulty();
		final BaseCanon laser = new LaserCanon();

		me.createTank(TankType.BASE, TX, h - TY, 0);
		me.hitTank(laser, TX, h - TY);
		assertTrue(battle.isRoundOver());
		assertEquals(RestartGameType.STOP, Player.field(battle, "continueType"));
		p.run(0.1f);
		assertTrue(p.texts().contains(p.activity.getString(R.string.you_lose)));
		// (A teleport tank loses one health a hit.)
		while (them.getLiveTankCount() > 0) for (BaseTank t : them.getLiveTanks()) them.hitTank(laser, t.getCenterX(), t.getCenterY());
		assertTrue(battle.isRoundOver());
		assertEquals(RestartGameType.STOP, Player.field(battle, "continueType"));
		p.run(0.1f);
		assertTrue(p.texts().contains(p.activity.getString(R.string.standoff)));

		me.createTank(TankType.BASE, TX, h - TY, 0);
		them.createTank(TankType.BASE, TX, TY, 180);
		battle.doShoot(me, laser, TX, TY);
		assertEquals(GameState.OVER, battle.getGameState());
		assertEquals(RestartGameType.CONTINUE, Player.field(battle, "continueType"));
		final String victory = p.activity.getString(R.string.victory);
		assertTrue(CampaignBattleTest.await(p, () -> p.texts().contains(victory), 8));
		assertEquals(GameState.WAIT, battle.getGameState());
		assertEquals(1, DatabaseProvider.getInstance().getCommonData(DB_IDs.values()[DB_IDs.COMMON_COMPAIGN_EASY.ordinal() + difficulty.ordinal()].ordinal(), 0));
		CaptionedButtonSprite quit = null;
		for (CaptionedButtonSprite b : Player.find(battle.getHUD(), CaptionedButtonSprite.class)) {
			if (p.activity.getString(R.string.menu_quit).equals(Player.caption(b))) quit = b;
		}
		p.tap(quit);
		p.run(1);
		assertSame(SceneType.MENU, p.activity.currentSceneType);
	}
}
