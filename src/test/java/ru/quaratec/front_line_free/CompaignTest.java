package ru.quaratec.front_line_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.quaratec.front_line_core.BaseLevel;
import ru.quaratec.front_line_core.Compaign;
import ru.quaratec.front_line_core.GameDifficulty;
import ru.quaratec.front_line_core.singletons.SceneManager;

/**
 * The campaign's level table that level progression reads: 18 levels; the AI is EASY on 0-4,
 * NORMAL on 5-12 and HARD on 13-17; the shop is off on levels 0 and 10 only; only level 0 has
 * no tank limit; every level has a brief whose displeased lines exist. No launch: Compaign only
 * reads its brief strings through the activity's resources.
 */
@RunWith(RobolectricTestRunner.class)
public class CompaignTest {
	@Test
	public void levelTable() {
		SceneManager.getInstance().init(Robolectric.buildActivity(Battlefield_free.class).get());
		final Compaign compaign = new Compaign();
		assertEquals(18, compaign.levels.size());
		for (int i = 0; i < 18; i++) {
			final BaseLevel level = compaign.levels.get(i);
			final String at = "level " + i;
			assertEquals(at, i <= 4 ? GameDifficulty.EASY : i <= 12 ? GameDifficulty.NORMAL : GameDifficulty.HARD, level.AILevel);
			assertEquals(at, i != 0 && i != 10, level.enableShop);
			assertEquals(at, i != 0, level.tankLimit > 0);
			assertFalse(at, level.briefLines.isEmpty());
			for (String line : level.briefLines) assertFalse(at, line.trim().isEmpty());
			for (int line : level.displeasedGeneralLines) assertTrue(at, line < level.briefLines.size());
		}
	}
}
