package ru.quaratec.extensions;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Counts launches in the "apprater" preferences and offers a rate dialog once enough launches have
 * passed. The listener gets onClose on every path that does not show the dialog, from each
 * dialog button, and when the dialog is cancelled.
 */
public class AndengineAppRater {

	private final static int DAYS_UNTIL_PROMPT = 0;
	/**
	 * Counting the current launch, the dialog can appear from the second launch on.
	 */
	private final static int LAUNCHES_UNTIL_PROMPT = 2;

	public void app_launched(Context mContext, onAppRaterClose pListener) {
		SharedPreferences prefs = mContext.getSharedPreferences( "apprater", 0 );
		// Once Rate or No thanks has been chosen, nothing is counted or shown again.
		if (prefs.getBoolean("dontshowagain", false)) {
			if ( pListener != null ) {
				pListener.onClose();
			}
			return;
		}

		SharedPreferences.Editor editor = prefs.edit();

		// Increment launch counter
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);

		// Get date of first launch
		Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// 0 means no first launch time is stored yet. After this, the first stored time is kept.
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
		}

		// Counter and date are saved before any dialog, so a launch counts even if the dialog is
		// never answered.
		editor.commit();

		// Wait at least n days before opening
		if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
			// The delay is computed in int: 24 days is 2,073,600,000 ms, and 25 days would
			// overflow. With 0 days the check passes unless the clock is behind the stored first
			// launch.
			if (System.currentTimeMillis() >= date_firstLaunch +
					(DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
				showRateDialog(mContext, editor, pListener);
			} else {
				if ( pListener != null ) {
					pListener.onClose();
				}
			}
		} else {
			if ( pListener != null ) {
				pListener.onClose();
			}
		}
	}

	protected String pTitle = "Rate application!";
	protected String pMessage = "If you enjoy using this application, please take a moment to rate it. Thanks for your support!";
	protected String APP_PNAME = "YOUR-PACKAGE-NAME";
	protected String pRateButtonName = "Rate";
	protected String pLaterButtonName = "Later";
	protected String pDontButtonName = "No, thanks";

	/**
	 * editor may be null when this is called directly. Then no choice is stored and the dialog
	 * comes back on later launches.
	 */
	public void showRateDialog(final Context mContext, final SharedPreferences.Editor editor, final onAppRaterClose pListener) {
		final Dialog dialog = new Dialog(mContext);
		dialog.setTitle( pTitle );

		LinearLayout ll = new LinearLayout(mContext);
		ll.setOrientation(LinearLayout.VERTICAL);

		TextView tv = new TextView(mContext);
		tv.setText( pMessage );
		tv.setTextColor( Color.WHITE );
		// Width and paddings are in pixels, as TextView.setWidth and setPadding take pixels.
		tv.setWidth( textWidth );
		tv.setPadding( leftPadding, topPadding, rightPadding, bottomPadding );
		ll.addView(tv);

		Button b1 = new Button(mContext);
		b1.setText( pRateButtonName );
		b1.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editor != null) {
					// Rating also stops future prompts, the same as No thanks.
					editor.putBoolean("dontshowagain", true);
					editor.commit();
				}
				mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=" + APP_PNAME)));
				dialog.dismiss();

				if ( pListener != null ) {
					pListener.onClose();
				}
			}
		});
		ll.addView(b1);

		Button b2 = new Button(mContext);
		b2.setText( pLaterButtonName );
		b2.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				// Later stores nothing, and launch_count stays at or above the threshold, so the
				// dialog shows again on the next launch.
				dialog.dismiss();
				if ( pListener != null ) {
					pListener.onClose();
				}
			}
		});
		ll.addView( b2 );

		Button b3 = new Button(mContext);
		b3.setText( pDontButtonName );
		b3.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				if (editor != null) {
					editor.putBoolean("dontshowagain", true);
					editor.commit();
				}
				dialog.dismiss();
				if ( pListener != null ) {
					pListener.onClose();
				}
			}
		});
		ll.addView( b3 );

		// Back or a touch outside closes the dialog as Later does.
		dialog.setOnCancelListener( new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel( DialogInterface d ) {
				if ( pListener != null ) {
					pListener.onClose();
				}
			}
		});

		dialog.setContentView( ll );
		dialog.show();
	}

	/**
	 * Sets dialog Title
	 * @param pText
	 */
	public void setDialogTitle( String pText ) {
		this.pTitle = pText;
	}

	/**
	 * Sets dialog Message
	 * @param pText
	 */
	public void setDialogMessage( String pText ) {
		this.pMessage = pText;
	}

	/**
	 * Sets text for all buttons. Default ones: "Rate", "Later", "No, thanks"
	 * @param rateButton - rate now button
	 * @param laterButton - remind my later button
	 * @param dontButton - Don't remind me button
	 */
	public void setButtonsName( String rateButton, String laterButton, String dontButton ) {
		this.pRateButtonName = rateButton;
		this.pLaterButtonName = laterButton;
		this.pDontButtonName = dontButton;
	}

	protected int textWidth = 480;
	protected int leftPadding = 10;
	protected int topPadding = 0;
	protected int rightPadding = 10;
	protected int bottomPadding = 20;

	/**
	 * Sets the paddings of the dialog's message text.
	 * @param left - padding from left
	 * @param top - padding from top
	 * @param right - padding from right
	 * @param botton - padding from botton
	 */
	public void setTextPaddings( int left, int top, int right, int botton ) {
		leftPadding = left;
		topPadding = top;
		rightPadding = right;
		bottomPadding = botton;
	}

	/**
	 * Sets current application name. If it was not set, AppRater class will not be able to open MarketActivity
	 * @param appName - application name.
	 */
	public void setAppName( String appName ) {
		// The value is used as the id in the market URI, so it has to be the package name, not a
		// display title.
		this.APP_PNAME = appName;
	}

	/**
	 * Listen for closing of the AppRater dialog window
	 */
	public interface onAppRaterClose {
		public void onClose();
	}
}
