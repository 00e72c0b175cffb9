/*
 * An activity where the user enters a phone number to have a password sent. On creation it fills
 * in the number last saved under "TelephoneNumber" and wires the send, register, login and
 * title-bar buttons. Sending shows a spinner, builds a request URL from ServiceURLS and passes it
 * to SendPasswordClass with this activity. SendRequestComplete then stops that class, closes the
 * spinner and shows one of two alerts. All stored values go through savePreferences into the
 * default SharedPreferences, which the exit menu also uses for its flags.
 */
package com.Dravoria.ForestCars.mapcheck;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import com.Dravoria.ForestCars.Threads.SendPasswordClass;
import com.Dravoria.ForestCars.Util.ServiceURLS;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.flurry.android.FlurryAgent;

import java.net.URLEncoder;

public class ForgotPassword extends SherlockFragmentActivity {

	/**
	 * Set in onCreate before any listener exists, so the anonymous listeners, dialogs and
	 * SendPasswordClass all reach this activity through it.
	 */
	private ForgotPassword _activity;
	SharedPreferences sharedPreferences;
	EditText ET_Telephone;
	/**
	 * A new dialog is created on each accepted send click, and canceldialog dismisses whichever
	 * was created last.
	 */
	ProgressDialog progressDialog;
	/**
	 * Shared by every button: fillAfter keeps a pressed button at half opacity until alphaUp
	 * restores it, each step taking 100 ms.
	 */
	AlphaAnimation alphaDown;
	AlphaAnimation alphaUp;
	ImageButton titlebarbuttonmenu;
	LinearLayout Tappanel1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgotpassword);

		// The screen stays on while this activity is shown, and the soft keyboard starts hidden.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// The custom title bar is inflated with no parent and installed as the action bar's only
		// visible content, because home, up and title are all turned off below.
		ViewGroup vg = (ViewGroup) LayoutInflater.from(ForgotPassword.this)
				.inflate(R.layout.ab_custom2, null);
		this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		this.getSupportActionBar().setDisplayShowHomeEnabled(false);
		this.getSupportActionBar().setDisplayShowTitleEnabled(false);

		this.getSupportActionBar().setCustomView(vg);

		// The tab panel from the shared title-bar layout is not used on this screen, so it is
		// hidden.
		Tappanel1 = (LinearLayout) vg.findViewById(R.id.Tappanel1);
		Tappanel1.setVisibility(View.GONE);

		alphaDown = new AlphaAnimation(1.0f, 0.5f);
		alphaUp = new AlphaAnimation(0.5f, 1.0f);
		alphaDown.setDuration(100);
		alphaUp.setDuration(100);
		alphaDown.setFillAfter(true);
		alphaUp.setFillAfter(true);

		_activity = this;
		titlebarbuttonmenu = (ImageButton) vg
				.findViewById(R.id.titlebarbuttonmenu);

		ET_Telephone = (EditText) findViewById(R.id.ET_Telephone);
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_activity);

		// The default "" means nothing was saved, so the field is left empty in that case.
		if (!sharedPreferences.getString("TelephoneNumber", "").toString().equals("")) {
			ET_Telephone.setText(sharedPreferences.getString("TelephoneNumber", "").toString());
		}

		final ImageButton buttonsend = (ImageButton) findViewById(R.id.buttonsend);
		buttonsend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An empty field does nothing: no spinner and no request are started.
				if (ET_Telephone.getText().toString() != null
						&& !ET_Telephone.getText().toString().equals("")) {
					progressDialog = new ProgressDialog(_activity);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("Loading...please wait");
					progressDialog.setCancelable(true);
					progressDialog.show();
					SendRequest(ET_Telephone.getText().toString());
				}
			}
		});
		// Returning false lets the click listener still receive the tap, so the fade is only
		// visual feedback; the two buttons below repeat this pattern.
		buttonsend.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					buttonsend.startAnimation(alphaDown);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					buttonsend.startAnimation(alphaUp);
				}
				return false;
			}
		});

		final ImageButton buttonregister = (ImageButton) findViewById(R.id.buttonregister);
		buttonregister.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent;
				intent = new Intent(getApplicationContext(), Register.class);
				startActivity(intent);
			}
		});
		buttonregister.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					buttonregister.startAnimation(alphaDown);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					buttonregister.startAnimation(alphaUp);
				}
				return false;
			}
		});

		final ImageButton buttonLogin = (ImageButton) findViewById(R.id.buttonLogin);
		buttonLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent;
				intent = new Intent(getApplicationContext(), Login.class);
				startActivity(intent);
			}
		});
		buttonLogin.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					buttonLogin.startAnimation(alphaDown);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					buttonLogin.startAnimation(alphaUp);
				}
				return false;
			}
		});

		titlebarbuttonmenu.setOnTouchListener(new View.OnTouchListener() {
			@Override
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

		// The title-bar button opens the one-item settings list built in callalertDialogueSetting.
		titlebarbuttonmenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				callalertDialogueSetting();
			}
		});
	}

	/**
	 * Builds a list whose only item is the exit text. Picking it opens a non-cancelable
	 * confirmation. "Quit" writes Rejected=No, DitrectBooking=No and Exit=Yes, then starts
	 * MainActivity with an EXIT extra of true. "Return" only closes the confirmation.
	 */
	public void callalertDialogueSetting() {
		final String[] stringArray = { getResources().getString(R.string.exit) };
		AlertDialog.Builder builder 	= new AlertDialog.Builder(ForgotPassword.this);
		builder.setTitle(getResources().getString(R.string.set_select))
				.setItems(stringArray, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {

						// The item is matched by its displayed text, so this test holds only while
						// the list is built from the same string resource.
						if (stringArray[item].equals(getResources().getString(R.string.exit))) {

							AlertDialog.Builder builder = new AlertDialog.Builder(
									_activity);
							builder.setTitle("Alert");
							builder.setMessage("Are you sure you want to exit Cab Snapper?")
									.setPositiveButton("Quit", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,	int id) {
													savePreferences("Rejected","No");
													savePreferences("DitrectBooking", "No");
													savePreferences("Exit","Yes");
													
													Intent newIntent = new Intent(getApplicationContext(),MainActivity.class);
													// With CLEAR_TOP, if MainActivity is already in the
													// task, the activities above it, this one included,
													// are finished and it receives the intent.
													newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
													newIntent.putExtra("EXIT", true);
													startActivity(newIntent);
												}
											})
									.setNegativeButton("Return", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int id) {
												}
											});
							builder.setCancelable(false);
							builder.create().show();
						}
					}
				});
		builder.create().show();
		
	}

	/**
	 * The number saved is read from the field, not from the parameter, though the send click
	 * passes that same text. It is saved so the next visit fills it in.
	 */
	public void SendRequest(String C_TelephoneNumber) {
		savePreferences("TelephoneNumber", ET_Telephone.getText().toString());
		// The base URL is followed by the encoded number and the encoded company id. For example,
		// "07 123" with id "5" appends "07+123&compId=5".
		String getSendPasswordURLEdit = ServiceURLS.getSendPasswordURL()
				+ URLEncoder.encode(C_TelephoneNumber) + "&compId="
				+ URLEncoder.encode(ServiceURLS.getCompanyId());
		// The full request URL is also stored under its own key.
		savePreferences("getSendPasswordURLEdit", getSendPasswordURLEdit);
		SendPasswordClass.Start(_activity, getSendPasswordURLEdit);
	}

	/**
	 * SendPasswordClass is stopped and the spinner dismissed before the result is examined. Any
	 * exception, including a null returnvalue failing on equals, falls to the empty catch, and no
	 * alert is shown.
	 */
	public void SendRequestComplete(String returnvalue) {
		try {
             SendPasswordClass.Stop();
			 canceldialog();
			// "0" is handled as an unregistered number: the stored number and password are
			// cleared, and the alert offers to open Register.
			if (returnvalue.equals("0")) {

				savePreferences("TelephoneNumber", "");
				savePreferences("Password", "");

				AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
				builder.setMessage("Number Not Registerd")
						.setPositiveButton("Sign Up",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,	int id) {

										Intent intent;
										intent = new Intent(getApplicationContext(), Register.class);
										startActivity(intent);
									}
								})
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,	int id) {
									}
								});
				builder.create().show();
			} else {

				// Every other value, the empty string included, is handled as success, and OK
				// opens Login.
				AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
				builder.setMessage("Password Sent").setPositiveButton("OK",	new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {

								Intent intent = new Intent(getApplicationContext(),Login.class);
								startActivity(intent);
							}
						});
				builder.create().show();
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Each call writes a single key with its own commit, so the three flags written on exit take
	 * three separate synchronous writes.
	 */
	public void savePreferences(String key, String value) {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor 		= sharedPrefs.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	/**
	 * This relies on the spinner created by the send click; the dialog is only dismissed, and the
	 * field is not reset.
	 */
	public void canceldialog(){
		progressDialog.dismiss();
	}

	/**
	 * The analytics session spans onStart to onStop, and location reporting to it is turned off at
	 * each start.
	 */
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.setReportLocation(false);
	}

	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
