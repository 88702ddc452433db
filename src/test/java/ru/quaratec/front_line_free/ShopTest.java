/*
 * Drives the free app through one visit to the shop under Robolectric: a saved level-4 campaign is
 * continued from the menu into the shop, items are opened by tapping their icons, bought with the
 * item panel's arrow and Buy buttons, and the shop is left for deployment. Shop internals are
 * reached by field name through Player.field, so the names are plain strings and a renamed field
 * is not caught by the compiler. Each tap is followed by simulated time so that panels, page flips
 * and the money flash can play out before anything is checked.
 */
package ru.quaratec.front_line_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.andengine.entity.IEntity;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.quaratec.front_line_core.BattleScene;
import ru.quaratec.front_line_core.GameDifficulty;
import ru.quaratec.front_line_core.GameState;
import ru.quaratec.front_line_core.MenuType;
import ru.quaratec.front_line_core.canons.CanonType;
import ru.quaratec.front_line_core.player.BasePlayer;
import ru.quaratec.front_line_core.shop.BaseShop;
import ru.quaratec.front_line_core.shop.ItemsState;
import ru.quaratec.front_line_core.tanks.TankType;

/**
 * Job 6: in the shop after the level-4 brief the player buys a tank and ammunition within the
 * money, is refused what costs more than is left, cannot open an UNKNOWN item, flips the pages
 * and leaves into deployment.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	@Test
	public void buyWithinTheMoneyThenLeaveIntoDeployment() {
		final Player player = Player.atMenu();
		// The expected amounts follow from this 1234: one BASE tank at 200$ leaves 1034, the two
		// KATYUSHA tanks are refused, and two KATYUSHA canon loads costing 200$ together leave
		// 834.
		final BasePlayer human = openShopOnLevelFour(player, 1234);
		final BaseShop shop = Player.field(human, "shop");
		final Text money = Player.field(shop, "textMoney");
		final IEntity panel = Player.field(Player.field(shop, "itemPanel"), "spritePanel");

		assertEquals(Arrays.asList("200$", "400$", "800$", "1400$", "1800$", "2200$", "2600$", "3000$"), prices(shop, "tankItems"));
		assertEquals("Money: 1234$", money.getText().toString());
		tapItem(player, shop, "tankItems", TankType.PANTER);
		assertFalse("UNKNOWN: no panel", panel.isVisible());

		tapItem(player, shop, "tankItems", TankType.BASE);
		assertTrue(player.texts().contains("Price: 200$"));
		buy(player, shop, 1);
		// The save held 3 BASE tanks, so one bought tank makes 4.
		assertEquals(4, human.getTankPanel().findTankIcon(TankType.BASE).getInitTanksCount());
		assertEquals(1034, human.getMoney());
		assertEquals("Money: 1034$", money.getText().toString());
		assertTrue(player.texts().contains("-200$"));

		tapItem(player, shop, "tankItems", TankType.KATYUSHA);
		// Two KATYUSHA tanks cost more than the 1034$ left, so the count must stay at the 1 tank
		// from the save.
		buy(player, shop, 2);
		// The refusal shows as a colour change of the money line: its green channel drops below
		// 0.5 while the flash runs.
		assertTrue("money line flashes", player.runUntil(() -> money.getColor().getGreen() < 0.5f, 1));
		assertEquals("too little money: nothing bought", 1, human.getTankPanel().findTankIcon(TankType.KATYUSHA).getInitTanksCount());
		assertEquals(1034, human.getMoney());

		player.tap((IEntity) Player.field(shop, "switchButton"));
		// The pause lets the page flip finish before the canon prices and icons are used.
		player.run(0.6f);
		assertEquals(Arrays.asList("50$", "100$", "300$", "800$", "350$", "450$", "500$", "1000$"), prices(shop, "canonItems"));
		tapItem(player, shop, "canonItems", CanonType.KATYUSHA);
		buy(player, shop, 2);
		// 4 shells from the save plus the 2 bought give 6.
		assertEquals(6, human.findCanon(CanonType.KATYUSHA).getBullets());
		assertEquals(834, human.getMoney());

		player.tap((IEntity) Player.field(shop, "exitButton"));
		player.run(0.5f);
		final BattleScene battle = player.activity.getBattleScene();
		assertEquals(GameState.INIT, battle.getGameState());
		assertSame("shop closed", battle.getScene(), player.topScene());
		assertTrue(player.crashes.isEmpty());
	}

	/**
	 * A saved game at level 4 (3 BASE tanks, 1 KATYUSHA tank with 4 shells, both kept from earlier
	 * levels), continued from the menu with its brief tapped through.
	 */
	static BasePlayer openShopOnLevelFour(Player pPlayer, int pMoney) {
		ContinueCampaignTest.newCampaignIntoDeployment(pPlayer);
		// The lambda changes the human player before the game is saved at level 4 with pMoney and
		// NORMAL difficulty.
		ContinueCampaignTest.saveAndQuit(pPlayer, 4, pMoney, GameDifficulty.NORMAL, human -> {
			ContinueCampaignTest.own(human, TankType.KATYUSHA, 1);
			human.findCanon(CanonType.KATYUSHA).setBullets(4);
			human.findCanon(CanonType.KATYUSHA).setState(ItemsState.ACTIVE);
		});
		// Each run between menu choices lets the menu change settle before the next tap.
		pPlayer.choose(MenuType.CAMPAIGN);
		pPlayer.run(1);
		pPlayer.choose(MenuType.CONTINUE);
		pPlayer.run(0.5f);
		ContinueCampaignTest.tapThroughBrief(pPlayer);
		// The state is checked before the last pause, so a brief that leads somewhere other than
		// the shop fails here.
		assertEquals(GameState.SHOPING, pPlayer.activity.getBattleScene().getGameState());
		pPlayer.run(1);
		return pPlayer.activity.getBattleScene().getHumanPlayer();
	}

	/**
	 * Every item on the page whose type is the same enum constant, compared by identity, has its
	 * icon tapped. If none matches, nothing is tapped and only the 0.5 s pause passes.
	 */
	static void tapItem(Player pPlayer, BaseShop pShop, String pPage, Enum<?> pType) {
		final List<?> items = Player.field(pShop, pPage);
		for (Object item : items) {
			if (Player.field(item, "type") == pType) pPlayer.tap((IEntity) Player.field(item, "iconPlaceholder"));
		}
		pPlayer.run(0.5f);
	}

	/** Sets the quantity on the open item panel with its arrows, then taps Buy. */
	static void buy(Player pPlayer, BaseShop pShop, int pCount) {
		final Object panel = Player.field(pShop, "itemPanel");
		// The arrow is tapped pCount − 1 times, which takes the panel's quantity as starting at 1:
		// buying 1 taps no arrow, buying 2 taps once.
		for (int i = 1; i < pCount; i++) pPlayer.tap((IEntity) Player.field(panel, "arrowUp"));
		pPlayer.tap((IEntity) Player.field(panel, "buttonBuy"));
		// A short pause lets the purchase update the money and the counts before the caller checks
		// them.
		pPlayer.run(0.1f);
	}

	/**
	 * The prices are read in the page's item order, so the expected lists in the test depend on
	 * that order.
	 */
	private static List<String> prices(BaseShop pShop, String pPage) {
		final List<String> prices = new ArrayList<String>();
		for (Object item : (List<?>) Player.field(pShop, pPage)) prices.add(((Text) Player.field(item, "textPrice")).getText().toString());
		return prices;
	}
}
