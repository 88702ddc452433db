package ru.quaratec.front_line_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import ru.quaratec.front_line_core.MenuType;

/**
 * Job 19: QUIT on the main menu closes the app; from the second quit on the rate dialog comes
 * first, and each of its three buttons, or Back, ends in finish().
 */
@RunWith(RobolectricTestRunner.class)
public class QuitTest {
	@Test
	public void quitFinishesAndAsksForARatingFromTheSecondTimeOn() {
		final Player player = Player.atMenu();
		final SharedPreferences prefs = player.activity.getSharedPreferences("apprater", 0);

		player.choose(MenuType.QUIT);
		assertNull("no dialog on the first quit", ShadowDialog.getLatestDialog());
		assertTrue(player.activity.isFinishing());
		assertEquals(1, prefs.getLong("launch_count", 0));
		assertTrue(prefs.getLong("date_firstlaunch", 0) > 0);

		// Later: the dialog closes, the app finishes and will ask again.
		final Dialog later = quitAgain(player);
		assertTrue(later.isShowing());
		assertEquals("Rate the game", shadowOf(later).getTitle());
		assertNotNull(find(later, "Do you like the game? Please rate it."));
		find(later, "Later").performClick();
		player.idle();
		assertFalse(later.isShowing());
		assertTrue(player.activity.isFinishing());
		assertFalse(prefs.getBoolean("dontshowagain", false));

		// Back closes the dialog as Later does.
		final Dialog back = quitAgain(player);
		assertNotSame(later, back);
		back.onBackPressed();
		player.idle();
		assertFalse(back.isShowing());
		assertTrue(player.activity.isFinishing());
		assertFalse(prefs.getBoolean("dontshowagain", false));

		// Rate: the store page of this app opens, and no dialog comes again.
		final Dialog rate = quitAgain(player);
		assertNotSame(back, rate);
		find(rate, "Rate").performClick();
		player.idle();
		final Intent store = shadowOf(player.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=ru.quaratec.front_line_free", store.getDataString());
		assertTrue(player.activity.isFinishing());
		assertTrue(prefs.getBoolean("dontshowagain", false));
		assertSame("no dialog once rated", rate, quitAgain(player));
		assertTrue(player.activity.isFinishing());

		// No thanks: the app finishes and stops asking.
		prefs.edit().putBoolean("dontshowagain", false).commit();
		final Dialog never = quitAgain(player);
		assertNotSame(rate, never);
		find(never, "No, thanks").performClick();
		player.idle();
		assertFalse(never.isShowing());
		assertTrue(player.activity.isFinishing());
		assertTrue(prefs.getBoolean("dontshowagain", false));
		assertNull(shadowOf(player.activity).getNextStartedActivity());
		assertTrue(player.crashes.isEmpty());
	}

	/** Quits once more from the menu still on screen, as after a new start of the app. */
	private static Dialog quitAgain(Player pPlayer) {
		ReflectionHelpers.setField(android.app.Activity.class, pPlayer.activity, "mFinished", false);
		pPlayer.choose(MenuType.QUIT);
		return ShadowDialog.getLatestDialog();
	}

	private static TextView find(Dialog pDialog, String pText) {
		return find(pDialog.getWindow().getDecorView(), pText);
	}

	private static TextView find(View pView, String pText) {
		if (pView instanceof TextView && pText.equals(((TextView) pView).getText().toString())) return (TextView) pView;
		if (pView instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) pView).getChildCount(); i++) {
				final TextView found = find(((ViewGroup) pView).getChildAt(i), pText);
				if (found != null) return found;
			}
		}
		return null;
	}
}
