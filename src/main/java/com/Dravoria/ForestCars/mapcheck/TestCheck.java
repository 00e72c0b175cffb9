/*
 * An activity with a custom action bar that opens an "Alert 3" dialog counting down thirty seconds
 * and closes it at zero. The title-bar menu button fades while pressed, and its click offers a
 * single exit item. That item commits the Rejected, DitrectBooking and Exit flags to preferences
 * and then ends the process. Back returns to MainActivity, and onStart and onStop bracket a Flurry
 * analytics session.
 */
package com.Dravoria.ForestCars.mapcheck;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.Dravoria.ForestCars.R;
import com.Dravoria.ForestCars.Util.LoggingService;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.flurry.android.FlurryAgent;

public class TestCheck extends SherlockFragmentActivity {
	AlertDialog alertDialog;
	CountDownTimer countDownTimer;
	LinearLayout Tappanel1;
	private EditText ET_Telphone;
	private TestCheck _activity;
	ImageButton titlebarbuttonmenu;
	AlphaAnimation alphaDown, alphaUp;
	SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testcheck);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		ViewGroup vg = (ViewGroup) LayoutInflater.from(this).inflate(
				R.layout.ab_custom2, null);
		// Only the custom-view display flag is changed, because the same value is passed as the
		// mask.
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM,
				ActionBar.DISPLAY_SHOW_CUSTOM);

		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setCustomView(vg);
		Tappanel1 = (LinearLayout) vg.findViewById(R.id.Tappanel1);
		// The tab panel in the custom bar is hidden on this screen.
		Tappanel1.setVisibility(View.GONE);

		_activity = this;
		alphaDown = new AlphaAnimation(1.0F, 0.5F);
		alphaUp = new AlphaAnimation(0.5F, 1.0F);
		alphaDown.setDuration(100);
		alphaUp.setDuration(100);
		// Fill-after keeps the final alpha, so the button stays at half opacity until the release
		// animation restores it.
		alphaDown.setFillAfter(true);
		alphaUp.setFillAfter(true);
		alertDialog = new AlertDialog.Builder(this).create();

		alertDialog.setTitle("Alert 3");

		// Starts at "00:30" so the dialog shows a value before the first tick updates it.
		alertDialog.setMessage("00:30");

		alertDialog.show();
		// Ticks every 1000 ms over 30000 ms and drives the dialog text.
		countDownTimer = new CountDownTimer(30000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division drops the milliseconds, and %02d pads to two digits, so 5400 ms
				// left shows "00:05".
				alertDialog.setMessage(String.format("00:%02d", millisUntilFinished / 1000));

			}

			@Override
			public void onFinish() {
				alertDialog.cancel();
			}

		};
		countDownTimer.start();

		titlebarbuttonmenu = (ImageButton) vg
				.findViewById(R.id.titlebarbuttonmenu);
		titlebarbuttonmenu.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					titlebarbuttonmenu.startAnimation(alphaDown);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					titlebarbuttonmenu.startAnimation(alphaUp);
				}
				// Returning false leaves the touch event unconsumed, so the click listener below
				// still fires.
				return false;
			}

		});
		titlebarbuttonmenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				callalertDialogueSetting();
			}
		});
	}

	public void callalertDialogueSetting() {

		// The menu has one item, and the click handler matches the chosen label against the same
		// exit string.
		final CharSequence[] items = { getResources().getString(R.string.exit) };
		AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
		builder.setTitle(getResources().getString(R.string.set_select))
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						if (items[item]
								.equals(getResources().getString(R.string.exit))) {
							savePreferences("Rejected", "No");
							savePreferences("DitrectBooking", "No");

							savePreferences("Exit", "Yes");
							LoggingService.Error("----------APP CLOSED----------");
							// Exits only after the three flags are committed, because commit
							// writes them synchronously.
							System.exit(0);
						}
					}
				});
		builder.create().show();
	}

	private void savePreferences(String key, String value) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
		sharedPreferencesEditor.putString(key, value);
		sharedPreferencesEditor.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		// Acting only when the repeat count is zero means holding Back launches MainActivity once.
		// Returning true consumes the key, so Back does not run its default finish here.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

			// launch the MainActivity at root
			final Intent i = new Intent(this, MainActivity.class);
			// CLEAR_TOP brings an existing MainActivity forward and removes the activities above
			// it, passing it the EXIT extra.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("EXIT", true);
			startActivity(i);

		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.setReportLocation(false);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops further ticks from updating the dialog after the activity is
		// gone.
		countDownTimer.cancel();
		super.onDestroy();
	}

}
