package ru.quaratec.front_line_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.andengine.entity.IEntity;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.android.gms.ads.AdView;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import ru.quaratec.front_line_core.BattleScene;
import ru.quaratec.front_line_core.GameState;
import ru.quaratec.front_line_core.MenuType;
import ru.quaratec.front_line_core.SceneType;
import ru.quaratec.front_line_core.breif.BriefScene;

/**
 * Job 20: the low banner shows on the menu and comes back when Options, Achievements and How to
 * play close; opening them hides both; the central banner shows on entering INIT in a duel against
 * the computer and in a campaign. Each show of a hidden banner loads a new ad.
 */
@RunWith(RobolectricTestRunner.class)
public class BannersTest {
	private AdView low, central;
	private int lowLoads, centralLoads;

	@Test
	public void bannersFollowTheScreens() {
		final Player player = Player.atMenu();
		final ViewGroup frame = (ViewGroup) ((ViewGroup) player.activity.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < frame.getChildCount(); i++) {
			final View child = frame.getChildAt(i);
			if (!(child instanceof AdView)) continue;
			if (((FrameLayout.LayoutParams) child.getLayoutParams()).gravity == Gravity.CENTER) central = (AdView) child;
			else low = (AdView) child;
		}
		// Loaded once at the start, and the low one again when the menu showed it.
		lowLoads = 1;
		centralLoads = 1;
		assertShown(true, false, 1, 0);

		player.choose(MenuType.OPTIONS);
		assertShown(false, false, 0, 0);
		player.tap(text(player.topScene(), "Save"));
		assertShown(true, false, 1, 0);

		player.choose(MenuType.ACHIEVMENT);
		assertShown(false, false, 0, 0);
		player.tap(text(player.topScene(), "Back"));
		assertShown(true, false, 1, 0);

		player.choose(MenuType.INSTRUCTION);
		assertShown(false, false, 0, 0);
		player.tap(text(player.topScene(), "Back"));
		assertShown(true, false, 1, 0);

		final BattleScene battle = player.activity.getBattleScene();
		player.choose(MenuType.DUEL);
		player.choose(MenuType.VS_COMPUTER);
		assertTrue(player.runUntil(() -> battle.getGameState() == GameState.INIT, 5));
		player.run(0.5f);
		assertShown(false, true, 0, 1);

		// The pause menu hides it; quitting to the menu brings the low one back.
		player.pressBack();
		assertShown(false, false, 0, 0);
		player.choose(MenuType.QUIT);
		player.run(0.5f);
		assertEquals(SceneType.MENU, player.activity.currentSceneType);
		assertShown(true, false, 1, 0);

		// A new campaign: hidden during the brief, the central one on entering INIT.
		player.choose(MenuType.CAMPAIGN);
		player.run(0.5f);
		assertShown(false, false, 0, 0);
		final BriefScene brief = Player.field(battle, "briefScene");
		for (int i = 0; i < 40 && battle.getGameState() == GameState.BRIEF; i++) {
			player.tap(Player.<IEntity>field(brief, "textBackgorund"));
			player.run(0.5f);
		}
		assertEquals(GameState.INIT, battle.getGameState());
		assertShown(false, true, 0, 1);
		assertTrue(player.crashes.isEmpty());
	}

	private void assertShown(boolean pLow, boolean pCentral, int pNewLowLoads, int pNewCentralLoads) {
		assertEquals("low banner", pLow ? View.VISIBLE : View.INVISIBLE, low.getVisibility());
		assertEquals("central banner", pCentral ? View.VISIBLE : View.INVISIBLE, central.getVisibility());
		lowLoads += pNewLowLoads;
		centralLoads += pNewCentralLoads;
		assertEquals("low banner loads", lowLoads, low.getLoadCount());
		assertEquals("central banner loads", centralLoads, central.getLoadCount());
	}

	private static Text text(IEntity pRoot, String pText) {
		for (Text text : Player.find(pRoot, Text.class)) {
			if (text.getText().toString().equals(pText)) return text;
		}
		throw new AssertionError("\"" + pText + "\" is not on screen");
	}
}
