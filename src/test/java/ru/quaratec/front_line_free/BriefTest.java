package ru.quaratec.front_line_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.andengine.entity.IEntity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.quaratec.front_line_core.BattleScene;
import ru.quaratec.front_line_core.GameDifficulty;
import ru.quaratec.front_line_core.GameState;
import ru.quaratec.front_line_core.MenuType;
import ru.quaratec.front_line_core.shop.BaseShop;

/**
 * Job 5: each tap on the brief's text panel shows the level's next line, with the displeased
 * general on the listed lines; on NORMAL a level with a tank limit then tells the limit; the brief
 * ends in deployment where the level has no shop (level 0) and in the shop elsewhere (level 4).
 */
@RunWith(RobolectricTestRunner.class)
public class BriefTest {
	@Test
	public void tapsStepThroughTheLinesThenTheLimitThenShopOrDeployment() {
		Player player = Player.atMenu();
		final BattleScene battle = player.activity.getBattleScene();
		player.choose(MenuType.CAMPAIGN);
		player.run(0.5f);
		assertEquals(Arrays.asList(
				"Welcome to the front, soldier! / general",
				"Drag your tanks onto the field. / displeased",
				"Then destroy all enemy tanks. / displeased"), readBrief(player));
		assertEquals("level 0: no shop", GameState.INIT, battle.getGameState());
		assertSame("brief closed", battle.getScene(), player.topScene());

		ContinueCampaignTest.saveAndQuit(player, 4, 0, GameDifficulty.NORMAL, human -> {});
		player.choose(MenuType.CAMPAIGN);
		player.run(1);
		player.choose(MenuType.CONTINUE);
		player.run(0.5f);
		assertEquals(Arrays.asList(
				"Level 5: rockets are on the way. / general",
				"Keep your tanks apart. / displeased",
				"You may take 5 tanks into this battle. / displeased"), readBrief(player));
		assertEquals(GameState.SHOPING, battle.getGameState());
		assertSame("shop on screen", ((BaseShop) Player.field(battle.getHumanPlayer(), "shop")).getScene(), player.topScene());
		assertTrue(player.crashes.isEmpty());
	}

	/** Each text the brief shows, with the general's face, tapping the panel until the brief ends. */
	static List<String> readBrief(Player pPlayer) {
		final BattleScene battle = pPlayer.activity.getBattleScene();
		final Object brief = Player.field(battle, "briefScene");
		final IEntity general = Player.field(brief, "general");
		final IEntity displeased = Player.field(brief, "generalDispleased");
		final List<String> shown = new ArrayList<String>();
		for (int i = 0; i < 6 && battle.getGameState() == GameState.BRIEF; i++) {
			final List<String> texts = pPlayer.texts();
			assertTrue("one face at a time", Player.shown(general) != Player.shown(displeased));
			shown.add(texts.get(texts.size() - 1) + (Player.shown(general) ? " / general" : " / displeased"));
			pPlayer.tap(ContinueCampaignTest.briefPanel(pPlayer));
			pPlayer.run(0.2f);
		}
		return shown;
	}
}
