package ru.quaratec.front_line_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static ru.quaratec.front_line_free.CampaignBattleTest.await;

import java.util.ArrayList;
import java.util.HashSet;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.quaratec.front_line_core.*;
import ru.quaratec.front_line_core.bonuses.BaseBonus;
import ru.quaratec.front_line_core.canons.BaseCanon;
import ru.quaratec.front_line_core.player.*;
import ru.quaratec.front_line_core.shop.ItemsState;
import ru.quaratec.front_line_core.singletons.DatabaseProvider;
import ru.quaratec.front_line_core.singletons.ResourceProvider;
import ru.quaratec.front_line_core.tanks.BaseTank;

/**
 * Job 10: the computer's turns in the campaign at EASY (level 0), NORMAL (level 5) and HARD
 * (level 13, continued from a save): its tanks drive into its half, one drives to a bonus box on
 * its side, and in its fire turn it picks an active canon (HARD: the last one) and shoots at the
 * player's tanks.
 */
@RunWith(RobolectricTestRunner.class)
public class ComputerTurnsTest {
	@Test
	public void theComputerDeploysMovesChoosesACanonAndShootsAtEachDifficulty() {
		final Player p = Player.atMenu();
		final BattleScene battle = p.activity.getBattleScene();
		p.choose(MenuType.CAMPAIGN);
		computerTurn(p, battle, AIPlayerEasy.class);
		for (int level : new int[] { 5, 13 }) {
			// Back to the menu; the campaign is continued from a save at the level.
			if (!battle.getScene().hasChildScene()) p.pressBack();
			p.run(0.3f);
			p.choose(MenuType.QUIT);
			p.run(1);
			assertEquals(SceneType.MENU, p.activity.currentSceneType);
			battle.setCurrentLevel(level);
			DatabaseProvider.getInstance().saveState(battle);
			p.choose(MenuType.CAMPAIGN);
			p.run(0.5f);
			p.choose(MenuType.CONTINUE);
			computerTurn(p, battle, level == 5 ? AIPlayerNormal.class : AIPlayerHard.class);
		}
		assertTrue(p.crashes.toString(), p.crashes.isEmpty());
	}

	void computerTurn(Player p, BattleScene battle, Class<? extends BasePlayer> pLevelAI) {
		final float w = p.engine.getCamera().getWidth(), mid = p.engine.getCamera().getHeight() / 2;
		CampaignBattleTest.readBrief(p, battle);
		final BasePlayer me = battle.getHumanPlayer(), ai = battle.getOpponent(me);
		if (battle.getGameState() == GameState.SHOPING) {
			p.run(1);
			p.tap(Player.<IEntity> field(Player.field(me, "shop"), "exitButton"));
		}
		assertEquals(GameState.INIT, battle.getGameState());
		assertSame(pLevelAI, ai.getClass());

		// Deploy: every tank the level gives the computer drives into its own half.
		final BaseLevel level = Player.<Compaign> field(battle, "gameCompaign").levels.get(battle.getCurrentLevel());
		int count = 0;
		for (BaseLevel.TankInfo info : level.tankInfo) count += info.tankCount;
		final int tanks = count;
		final ArrayList<BaseTank> mine = CampaignBattleTest.deploy(p, me, 100, 300, 500);
		assertTrue("the computer deploys", p.runUntil(() -> ai.isAllTanksStopped() && ai.getLiveTankCount() == tanks, 120));
		for (BaseTank t : ai.getLiveTanks()) assertTrue("computer tank at " + t.getCenterX() + "," + t.getCenterY(), t.getCenterY() > 0 && t.getCenterY() < mid);

		// The computer's canons report where their shots land.
		final ArrayList<Object[]> shots = new ArrayList<Object[]>();
		for (BaseCanon canon : ai.getCanons()) {
			final BaseCanon.OnShootDoneListener game = Player.field(canon, "onShootDoneListener");
			canon.setOnShootDoneListener(new BaseCanon.OnShootDoneListener() {
				public void onShootDone(BasePlayer pPlayer, BaseCanon pCanon, float pX, float pY) {
					shots.add(new Object[] { pCanon, pX, pY });
					game.onShootDone(pPlayer, pCanon, pX, pY);
				}

				public void onLastShootDone(BasePlayer pPlayer, BaseCanon pCanon, float pX, float pY) {
					game.onLastShootDone(pPlayer, pCanon, pX, pY);
				}
			});
		}
		// The canons active when the computer's turn starts are noted until then.
		final ArrayList<BaseCanon> active = new ArrayList<BaseCanon>();
		final Runnable noteActive = () -> {
			active.clear();
			for (BaseCanon c : ai.getCanons()) if (c.getState() == ItemsState.ACTIVE) active.add(c);
		};
		noteActive.run();
		CampaignBattleTest.toBattle(p, battle, ai);

		// Move (at EASY): a box put on the computer's side draws its nearest tank in DISPOSITION.
		BaseBonus bait = null;
		if (pLevelAI == AIPlayerEasy.class) {
			for (int r = 80, a = 0; r < 200 && bait == null; a = (a + 30) % 360, r += a == 0 ? 30 : 0) {
				for (BaseTank t : ai.getLiveTanks()) {
					if (bait != null) break;
					final float x = t.getCenterX() + r * (float) Math.cos(Math.toRadians(a)), y = t.getCenterY() + r * (float) Math.sin(Math.toRadians(a));
					boolean nearest = true;
					for (BaseTank o : ai.getLiveTanks()) nearest &= o == t || Math.hypot(o.getCenterX() - x, o.getCenterY() - y) > r + 30;
					if (nearest && x > 40 && x < w - 40 && y > 40 && y < mid - 40 && CampaignBattleTest.clearPath(battle, t, x, y)) {
						final AnimatedSprite box = ResourceProvider.getInstance().getBonusBox();
						box.setPosition(x - box.getWidth() / 2, y - box.getHeight() / 2);
						battle.getScene().attachChild(box);
						ai.addBonus(box);
						bait = Player.<ArrayList<BaseBonus>> field(ai, "bonuses").get(0);
					}
				}
			}
			assertTrue("a free spot for the box", bait != null);
		}
		if (battle.getGameState() == GameState.BOTTOM_PLAYER_FIRE) {
			// The player's turn is spent on an empty corner.
			assertTrue(await(p, () -> Player.shown(Player.<IEntity> field(Player.field(me, "radar"), "buttonFire")), 3));
			p.drag(Player.<IEntity> field(Player.field(me, "radar"), "spriteField"), 5, p.engine.getCamera().getHeight() - 5);
			p.tap(Player.<IEntity> field(Player.field(me, "radar"), "buttonFire"));
		}

		// Choose a canon and shoot. (At EASY a box a plane drops on the computer's side may draw its
		// tank instead of the one put there.)
		final HashSet<BaseBonus> boxes = new HashSet<BaseBonus>();
		if (bait != null) boxes.add(bait);
		assertTrue("the computer shoots and moves", await(p, () -> {
			if (battle.getGameState() != GameState.TOP_PLAYER_FIRE && shots.isEmpty()) noteActive.run();
			if (!boxes.isEmpty()) for (Object b : Player.<ArrayList<?>> field(ai, "bonuses").toArray()) if (!((BaseBonus) b).isUsed()) boxes.add((BaseBonus) b);
			return !shots.isEmpty() && battle.getGameState() != GameState.TOP_PLAYER_FIRE && (boxes.isEmpty() || boxes.stream().anyMatch(BaseBonus::isUsed));
		}, 30));
		final BaseCanon fired = (BaseCanon) shots.get(0)[0];
		assertTrue(fired.getType() + " was active", active.contains(fired));
		if (pLevelAI == AIPlayerHard.class) assertSame(active.get(active.size() - 1), fired);
		// It aims at a player's tank: the shot lands in the player's half near one of them (HARD aims
		// closest; rockets scatter around the aim).
		final float x = (Float) shots.get(0)[1], y = (Float) shots.get(0)[2];
		double nearest = Double.MAX_VALUE;
		for (BaseTank t : mine) nearest = Math.min(nearest, Math.hypot(t.getCenterX() - x, t.getCenterY() - y));
		assertTrue("landed at " + x + "," + y, y > mid && nearest < (pLevelAI == AIPlayerHard.class ? 120 : 180));
		// Before leaving, the game's pending one-shot timers (PREDISPOSITION's end, DISPOSITION's idle
		// actions 2-4 s in) are let run: left over, they would act on the next game.
		assertTrue(await(p, () -> battle.getGameState() == GameState.DISPOSITION || battle.getGameState() == GameState.OVER, 15));
		if (battle.getGameState() == GameState.DISPOSITION) await(p, () -> false, 4.2f);
	}
}
