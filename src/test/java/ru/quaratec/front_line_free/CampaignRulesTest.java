/*
 * Continues a saved campaign on EASY and checks three rules on that one launch. A new campaign is
 * first brought into deployment, then saved at level 4 with 400 money and reopened through
 * CONTINUE. The brief must show only the level's lines, with no tank limit. In the shop, the
 * quantity must not go below one, and two base tanks must use up all the money.
 */
package ru.quaratec.front_line_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.andengine.entity.IEntity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.quaratec.front_line_core.BattleScene;
import ru.quaratec.front_line_core.GameDifficulty;
import ru.quaratec.front_line_core.GameState;
import ru.quaratec.front_line_core.MenuType;
import ru.quaratec.front_line_core.player.BasePlayer;
import ru.quaratec.front_line_core.shop.BaseShop;
import ru.quaratec.front_line_core.tanks.TankType;

/**
 * Rules under jobs 5 and 6 on one launch: on EASY the brief tells no tank limit; the shop's
 * quantity never drops below one, and a total equal to the money left is bought.
 */
@RunWith(RobolectricTestRunner.class)
public class CampaignRulesTest {
	@Test
	public void easyBriefHasNoLimitAndTheShopSellsUpToTheLastDollar() {
		final Player player = Player.atMenu();
		final BattleScene battle = player.activity.getBattleScene();
		ContinueCampaignTest.newCampaignIntoDeployment(player);
		// The empty lambda changes nothing on the human player before the save.
		ContinueCampaignTest.saveAndQuit(player, 4, 400, GameDifficulty.EASY, human -> {});
		player.choose(MenuType.CAMPAIGN);
		player.run(1);
		player.choose(MenuType.CONTINUE);
		player.run(0.5f);
		// The brief has two lines here, with no third line about the limit.
		assertEquals(Arrays.asList(
				"Level 5: rockets are on the way. / general",
				"Keep your tanks apart. / displeased"), BriefTest.readBrief(player));
		assertEquals(GameState.SHOPING, battle.getGameState());
		player.run(1);

		final BasePlayer human = battle.getHumanPlayer();
		final BaseShop shop = Player.field(human, "shop");
		final Object panel = Player.field(shop, "itemPanel");
		ShopTest.tapItem(player, shop, "tankItems", TankType.BASE);
		// The quantity starts at one, so tapping down must leave the total at one tank's price of
		// 200$.
		player.tap((IEntity) Player.field(panel, "arrowDown"));
		assertTrue("quantity stays 1", player.texts().contains("Total: 200$"));
		// Two tanks at 200$ cost 400$, which is exactly the saved money, so the purchase succeeds
		// and the money drops to zero.
		ShopTest.buy(player, shop, 2);
		assertEquals(0, human.getMoney());
		assertEquals(5, human.getTankPanel().findTankIcon(TankType.BASE).getInitTanksCount());
		assertTrue(player.crashes.isEmpty());
	}
}
