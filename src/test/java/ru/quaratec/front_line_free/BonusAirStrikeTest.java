package ru.quaratec.front_line_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ru.quaratec.front_line_free.CampaignBattleTest.await;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.quaratec.front_line_core.*;
import ru.quaratec.front_line_core.bonuses.BaseBonus;
import ru.quaratec.front_line_core.player.BasePlayer;
import ru.quaratec.front_line_core.singletons.*;
import ru.quaratec.front_line_core.tanks.BaseTank;

/**
 * Job 9 in the campaign: after a fire turn a plane drops a box that becomes a bonus on the side it
 * lands on, a tank driven over it picks it up, and an air strike announced in DISPOSITION hits its
 * aims in AFTERDISPOSITION. Then the rule that air-strike targets lie in the bottom half over the
 * whole width (E4).
 */
@RunWith(RobolectricTestRunner.class)
public class BonusAirStrikeTest {
	@Test
	public void aDroppedBoxIsPickedUpAndAnAirStrikeHitsItsAims() throws Exception {
		final Player p = Player.atMenu();
		final BattleScene battle = p.activity.getBattleScene();
		final float w = p.engine.getCamera().getWidth(), h = p.engine.getCamera().getHeight();
		p.choose(MenuType.CAMPAIGN);
		CampaignBattleTest.readBrief(p, battle);
		final BasePlayer me = battle.getHumanPlayer(), ai = battle.getOpponent(me);
		CampaignBattleTest.deploy(p, me, 100, 300, 500);
		CampaignBattleTest.toBattle(p, battle, ai);
		if (battle.getGameState() == GameState.BOTTOM_PLAYER_FIRE) {
			assertTrue(await(p, () -> Player.shown(Player.<IEntity> field(Player.field(me, "radar"), "buttonFire")), 3));
			CampaignBattleTest.aimAtAnEnemy(p, me, ai);
			p.tap(Player.<IEntity> field(Player.field(me, "radar"), "buttonFire"));
		}
		assertTrue("a fire turn ends", p.runUntil(() -> battle.getGameState() == GameState.PREDISPOSITION, 20));

		// After a fire turn a plane comes by chance; the turn is replayed from DISPOSITION until one
		// comes and its box lands in the bottom half.
		final ArrayList<BaseBonus> bonuses = Player.field(me, "bonuses");
		for (int roll = 0; bonuses.isEmpty(); roll++) {
			assertTrue("no plane", roll < 60);
			final Sprite plane = Player.field(battle, "airplaneShadow");
			if (plane != null && plane.hasParent()) {
				assertTrue("the box lands", p.runUntil(() -> battle.getGameState() == GameState.DISPOSITION, 10));
			} else {
				assertTrue("no plane, DISPOSITION", await(p, () -> battle.getGameState() == GameState.DISPOSITION, 2));
				p.live(0.05f);
			}
			if (bonuses.isEmpty()) battle.changeGameState(GameState.PREDISPOSITION);
		}
		final BaseBonus bonus = bonuses.get(0);
		final AnimatedSprite box = bonus.getSpriteBox();
		assertTrue(box.hasParent() && box.getY() > h / 2);
		assertFalse(bonus.isUsed());

		// A tank driven over the box picks the bonus up.
		final int picked = me.getStatisticField(DB_IDs.COMMON_BONUSES);
		CampaignBattleTest.driveOnto(p, battle, me, bonus.getCenterX(), bonus.getCenterY());
		assertTrue("picked up", p.runUntil(() -> bonus.isUsed(), 20));
		assertEquals(picked + 1, me.getStatisticField(DB_IDs.COMMON_BONUSES));
		p.run(0.5f);
		assertFalse(box.hasParent());
		assertTrue(DatabaseProvider.getInstance().getAchievmentData(AchievmentsType.FIRST_PACKAGE.ordinal(), false));

		// An air strike (a coin toss on entering DISPOSITION, tossed again here until it comes) shows
		// its aims; in AFTERDISPOSITION each aim is hit, then the next fire turn starts.
		final Method initAirStrikes = BattleScene.class.getDeclaredMethod("initAirStrikes");
		initAirStrikes.setAccessible(true);
		while (!battle.isAirStrikeAppear()) initAirStrikes.invoke(battle);
		final float[][] aims = Player.field(battle, "airStrikesPositions");
		for (Sprite aim : Player.<Sprite[]> field(battle, "airStrikesAim")) assertTrue(Player.shown(aim));
		final int craters = craters(battle).size();
		assertTrue(await(p, () -> battle.getGameState() == GameState.AFTERDISPOSITION, 10));
		assertTrue(p.texts().contains(p.activity.getString(R.string.air_strike)));
		assertTrue(await(p, () -> battle.getGameState() == GameState.TOP_PLAYER_FIRE || battle.getGameState() == GameState.BOTTOM_PLAYER_FIRE, 4));
		p.run(0.1f);
		final ArrayList<Sprite> after = craters(battle);
		assertEquals(craters + 3, after.size());
		for (float[] aim : aims) {
			boolean hit = false;
			for (Sprite c : after) hit |= Math.hypot(c.getX() + c.getWidthScaled() / 2 - aim[0], c.getY() + c.getHeightScaled() / 2 - aim[1]) < 0.5;
			assertTrue("a crater at each aim", hit);
		}

		// Rule (E4): the targets lie in the bottom half, spread over the whole width.
		float minX = w, maxX = 0, minY = h, maxY = 0;
		for (int targets = 0; targets < 60;) {
			initAirStrikes.invoke(battle);
			if (!battle.isAirStrikeAppear()) continue;
			for (float[] aim : aims) {
				assertTrue(aim[0] >= 0 && aim[0] <= w && aim[1] >= h / 2 && aim[1] <= h);
				minX = Math.min(minX, aim[0]);
				maxX = Math.max(maxX, aim[0]);
				minY = Math.min(minY, aim[1]);
				maxY = Math.max(maxY, aim[1]);
				targets++;
			}
		}
		assertTrue(minX < w / 4 && maxX > w * 3 / 4 && minY < h * 5 / 8 && maxY > h * 7 / 8);
		assertTrue(p.crashes.isEmpty());
	}

	/** The craters on the battle field (the only children with z-index 1). */
	public static ArrayList<Sprite> craters(BattleScene battle) {
		final ArrayList<Sprite> result = new ArrayList<Sprite>();
		final IEntity scene = battle.getScene();
		for (int i = 0; i < scene.getChildCount(); i++) {
			if (scene.getChildByIndex(i).getZIndex() == 1) result.add((Sprite) scene.getChildByIndex(i));
		}
		return result;
	}
}
