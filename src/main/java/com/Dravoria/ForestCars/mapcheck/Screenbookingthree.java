/*
 * Shows the third booking step: it loads cab data from the saved CabResult string, lets the user
 * edit a free-text note and then routes the booking onward. On confirm the note is saved under
 * Notes, and the DitrectBooking preference picks the next screen: exactly Yes opens CabsCompare
 * with CLEAR_TOP, and any other value, including a missing key, opens CheckloggedInPrefrences. The
 * title-bar menu holds an exit confirmation that stores exit flags and returns to MainActivity.
 * Analytics sessions open in onStart and close in onStop.
 */
package com.Dravoria.ForestCars.mapcheck;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.Dravoria.ForestCars.Beans.GetCabsDataBookingthree;
import com.Dravoria.ForestCars.R;
import com.Dravoria.ForestCars.Util.LoggingService;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.flurry.android.FlurryAgent;

public class Screenbookingthree extends SherlockFragmentActivity {

	private SeekBar SB_Passenger = null;
	Screenbookingthree _activity;
	/**
	 * Default preferences, used to read CabResult for the cab data loader.
	 */
	public SharedPreferences prefs;
	AlphaAnimation alphaUp;
	AlphaAnimation alphaDown;
	EditText ET_Notes;
	ImageButton btn_editphone;

	/**
	 * Custom action-bar panels: the first is hidden and the second shown on this screen.
	 */
	public LinearLayout Tappanel1, Tappanel2;
	public String cabresultfinal;
	ImageButton titlebarbuttonmenu;
	/**
	 * Builds the custom action bar, loads the cab data and notes field, then wires the buttons.
	 * All setup sits in one try block, so an exception is logged and any listeners after the
	 * failing step are not attached.
	 */
	@SuppressWarnings("unused")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	try{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookingscreenthree);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// TOP HEADER

		ViewGroup vg = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.ab_custom, null);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setCustomView(vg);

		// TAB 1
		Tappanel1 = (LinearLayout) vg.findViewById(R.id.Tappanel1);
		Tappanel1.setVisibility(View.GONE);
		Tappanel2 = (LinearLayout) vg.findViewById(R.id.Tappanel2);
		Tappanel2.setVisibility(View.VISIBLE);
		// The first panel's message is set to the default text and its second message hidden,
		// although the panel itself stays hidden.
		TextView tv1 = (TextView) Tappanel1.findViewById(R.id.defaultmsg);
		tv1.setVisibility(View.VISIBLE);
		tv1.setText(R.string.defaultmsg);
		TextView tv2 = (TextView) Tappanel1.findViewById(R.id.defaultmsg2);
		tv2.setVisibility(View.GONE);
		
		_activity = this;
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		alphaDown = new AlphaAnimation(1.0f, 0.5f);
		alphaUp = new AlphaAnimation(0.5f, 1.0f);
		alphaDown.setDuration(100);
		alphaUp.setDuration(100);
		alphaDown.setFillAfter(true);
		alphaUp.setFillAfter(true);

		titlebarbuttonmenu = (ImageButton) vg.findViewById(R.id.titlebarbuttonmenu);
		btn_editphone = (ImageButton) findViewById(R.id.btn_editphone);
	
		// GetCabsDataBookingthree receives this activity and the CabResult string; an absent key
		// passes an empty string.
		GetCabsDataBookingthree GCDB = new GetCabsDataBookingthree(_activity);
		GCDB.GetCabsData(prefs.getString("CabResult", ""));
		
		
		// CONTROLLS
		final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Restores a note saved by an earlier visit; an empty saved note leaves the field as laid
		// out.
		ET_Notes = (EditText) findViewById(R.id.ET_Notes);
		if (!sharedPreferences.getString("Notes", "").equals("")) {
			ET_Notes.setText(sharedPreferences.getString("Notes", ""));
		}

		// BUTTON
		final ImageButton Confirmbooking = (ImageButton) findViewById(R.id.buttonconfirmbooking);

		// The note is saved before routing, so the next screen can read the current text.
		Confirmbooking.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				savePreferences("Notes", ET_Notes.getText().toString());
				if (sharedPreferences.getString("DitrectBooking", "").equals("Yes")) {
					Intent intent = new Intent(_activity, CabsCompare.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("EXIT", true);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getApplicationContext(), CheckloggedInPrefrences.class);
					startActivity(intent);
				}
			}
		});

		// Returning false leaves the touch unconsumed so the click still fires; fillAfter keeps
		// the half-opacity look until the finger lifts.
		Confirmbooking.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Confirmbooking.startAnimation(alphaDown);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					Confirmbooking.startAnimation(alphaUp);
				}
				return false;
			}
		});
		
		// Same fade on the menu button; its click opens the settings list.
		titlebarbuttonmenu.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					titlebarbuttonmenu.startAnimation(alphaDown);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					titlebarbuttonmenu.startAnimation(alphaUp);
				}
				return false;
			}
		});
		titlebarbuttonmenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				callalertDialogueSetting();
			}
		});
		
		// Clears the notes field and focuses it for new input.
		btn_editphone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {		
				ET_Notes.setText("");
				ET_Notes.requestFocus();
			}
		});
		btn_editphone.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_editphone.startAnimation(alphaDown);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					btn_editphone.startAnimation(alphaUp);
				}
				return false;
			}
		});
		}catch(Exception ex){
			LoggingService.Error("ScreenBookingThree" +ex);
		}
	}
	/**
	 * Settings list whose only entry opens an exit confirmation that Back cannot dismiss; Quit
	 * stores Rejected No, DitrectBooking No and Exit Yes, then opens MainActivity with CLEAR_TOP
	 * and the EXIT extra.
	 */
	public void callalertDialogueSetting() {
		final CharSequence[] settingselection = { getResources().getString(R.string.exit) };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.set_select)).setItems(settingselection, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int item) {
				if (settingselection[item].equals(getResources().getString(R.string.exit))) {
					AlertDialog.Builder exitbuilder = new AlertDialog.Builder(_activity);
					exitbuilder.setTitle("Alert");
					exitbuilder.setMessage("Are you sure you want to exit Cab Snapper?").setPositiveButton("Quit", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							savePreferences("Rejected", "No");
							savePreferences("DitrectBooking", "No");
							savePreferences("Exit", "Yes");
							// go to back activity
							Intent intent = new Intent(getApplicationContext(), MainActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("EXIT", true);
							startActivity(intent);
						}
					}).setNegativeButton("Return", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// when click cancel
						}
					});
					// Non-cancelable, so the user must choose Quit or Return.
					exitbuilder.setCancelable(false);
					// Create the AlertDialog object and show it
					exitbuilder.create().show();
				}
			}
		});
		builder.create().show();
	}

	/**
	 * Offers English or Korean; any choice other than the English label selects ko. The activity
	 * then finishes and restarts with its own Intent so the screen is rebuilt.
	 */
	public void callalertDialogueLanguage() {
		final CharSequence[] languageselection = { getResources().getString(R.string.ln_eng), getResources().getString(R.string.ln_kor) };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.set_select)).setItems(languageselection, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int item) {
				if (languageselection[item].equals(getResources().getString(R.string.ln_eng))) {
					Changelang cl = new Changelang();
					cl.langchange("en", getBaseContext());
				} else {
					Changelang cl = new Changelang();
					cl.langchange("ko", getBaseContext());
				}
				Intent intent = getIntent();
				finish();
				startActivity(intent);
			}
		});
		builder.create().show();
	}
	/**
	 * Writes one string to the default preferences; commit writes synchronously, so a read right
	 * after sees the value.
	 */
	public void savePreferences(String key, String value) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	/**
	 * For key down (for physical button press)
	 */
	@Override
	public boolean onKeyDown(int keycod, KeyEvent e) {
		// Passes every key to the default handling, so Back and other keys behave as usual.
		return super.onKeyDown(keycod, e);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Opens an analytics session on each start, with location reporting off; onStop ends it.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.setReportLocation(false);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
