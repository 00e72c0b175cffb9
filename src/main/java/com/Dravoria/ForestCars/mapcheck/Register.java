/*
 * Runs the account sign-up screen: it collects username, password, phone and an optional email,
 * builds a caret-delimited registration request and hands it to RegisterCall, and RegisterProcess
 * handles the reply string. The phone, password, generated six-digit code and request URL are
 * written to the default SharedPreferences before the request starts, so they persist whatever the
 * reply. A spinner dialog created on submit stays up until canceldialog dismisses it, and
 * RegisterProcess calls canceldialog on both outcomes. The title-bar menu offers an exit
 * confirmation that stores exit flags and returns to MainActivity.
 */
package com.Dravoria.ForestCars.mapcheck;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.PreferenceManager;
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

import com.Dravoria.ForestCars.R;
import com.Dravoria.ForestCars.Threads.RegisterCall;
import com.Dravoria.ForestCars.Util.LoggingService;
import com.Dravoria.ForestCars.Util.ServiceURLS;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.flurry.android.FlurryAgent;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Random;

public class Register extends SherlockFragmentActivity {

	/**
	 * Spinner shown while registration runs; it is created only in the register click handler, so
	 * it stays null until a valid submit.
	 */
	ProgressDialog progressDialog;
	/**
	 * Fade pair shared by every button's touch listener: down dims to half opacity and up restores
	 * it, and fillAfter keeps each end state after the 100 ms run.
	 */
	AlphaAnimation alphaUp;
	AlphaAnimation alphaDown;
	/**
	 * Reference to this activity for use inside anonymous listeners, where this would mean the
	 * listener.
	 */
	private Register _activity;
	private EditText ET_Password;
	private EditText ET_username;
	private EditText ET_Phone;
	private EditText ET_Email;
	ImageButton btn_editphone;
	ImageButton titlebarbuttonmenu;
	/**
	 * Default preferences, read here only to prefill the phone field.
	 */
	SharedPreferences sharedPreferences;
	LinearLayout Tappanel1;

	/**
	 * Inflates the layout, replaces the action bar with a custom view whose first tab panel is
	 * hidden, then wires each button. All setup sits in one try block, so an exception is logged
	 * and any listeners after the failing step are left unattached.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.register);
			// Keeps the screen on and starts with the soft keyboard hidden until a field is
			// tapped.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			// TOP TAB 1
			ViewGroup vg = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.ab_custom2, null);
			getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			getSupportActionBar().setDisplayShowHomeEnabled(false);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setCustomView(vg);
			Tappanel1 = (LinearLayout) vg.findViewById(R.id.Tappanel1);
			Tappanel1.setVisibility(View.GONE);
			alphaDown = new AlphaAnimation(1.0f, 0.5f);
			alphaUp = new AlphaAnimation(0.5f, 1.0f);
			alphaDown.setDuration(100);
			alphaUp.setDuration(100);
			alphaDown.setFillAfter(true);
			alphaUp.setFillAfter(true);
			titlebarbuttonmenu = (ImageButton) vg.findViewById(R.id.titlebarbuttonmenu);
			_activity = this;
			ET_username = (EditText) findViewById(R.id.ET_username);
			ET_Password = (EditText) findViewById(R.id.ET_Password);
			ET_Phone = (EditText) findViewById(R.id.ET_Phone);
			ET_Email = (EditText) findViewById(R.id.ET_Email);
			btn_editphone = (ImageButton) findViewById(R.id.btn_editphone);
			// SecureRandom generator captured by the register click listener to draw the
			// registration code.
			Random RegCodeRan = new SecureRandom();
			final ImageButton buttonRegister = (ImageButton) findViewById(R.id.buttonregister);
			sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_activity);
			// Prefills the phone from a previously saved TelephoneNumber; an empty or absent value
			// leaves the field blank.
			if (!sharedPreferences.getString("TelephoneNumber", "").equals("")) {
				ET_Phone.setText(sharedPreferences.getString("TelephoneNumber", "").toString());					
			}
			buttonRegister.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Username, phone and password must be non-empty while email may be blank;
					// otherwise a dialog asks to fill all fields and nothing is saved or sent.
					if (ET_username.getText().toString() != null && !ET_username.getText().toString().equals("")
							&& ET_Phone.getText().toString() != null && ET_Password.getText().toString() != null && !ET_Phone.getText().toString().equals("")
							&& !ET_Password.getText().toString().equals("")) {
						progressDialog = new ProgressDialog(_activity);
						progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						progressDialog.setMessage("Loading...please wait"); // set
																			// your
																			// message
						progressDialog.setCancelable(true); // you can cancel it by
															// pressing back button
						progressDialog.show();
						String Regcode = "", username = "", Phone = "", Password = "", Email = "", URL = "";
						int Low = 100000;
						int High = 999999;
						// nextInt(Range) returns 0 to 899998, so Result falls between 100000 and
						// 999998 and always has six digits.
						int Range = High - Low;
						int Result = RegCodeRan.nextInt(Range) + Low;
						Regcode = Integer.toString(Result);
						// Code, phone and password are stored before the request starts.
						savePreferences("RegCode", Regcode);
						savePreferences("TelephoneNumber", ET_Phone.getText().toString());
						savePreferences("Password", ET_Password.getText().toString());
						username = ET_username.getText().toString();
						Phone = ET_Phone.getText().toString();
						Password = ET_Password.getText().toString();
						Email = ET_Email.getText().toString();					
						// Fields are joined with ^ in a fixed order: phone, username, password,
						// email, code, the InsertRec action, the company id, then two trailing
						// separators. For example phone 555, user ann, password pw, empty email
						// and code 123456 give 555^ann^pw^^123456^InsertRec^ followed by the
						// company id and ^^; the whole payload is URL-encoded, turning each ^ into
						// %5E, and appended to the register URL.
						URL = ServiceURLS.getRegisterURL()
								+ URLEncoder.encode(Phone + "^" + username + "^" + Password + "^" + Email + "^" + Regcode + "^InsertRec^" + ServiceURLS.getCompanyId() + "^" + "^");
						// Saves the complete request URL under the getRegisterURLEdit key.
						savePreferences("getRegisterURLEdit", URL);		
						// Starts the request with this activity and the encoded URL.
						RegisterCall.Start(_activity, URL);
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
						builder.setMessage("Please fill all Field").setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						});
						// Create the AlertDialog object and show it
						builder.create().show();
					}
				}
			});
			// Returning false leaves the touch unconsumed, so the click listener still fires after
			// the fade.
			buttonRegister.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						buttonRegister.startAnimation(alphaDown);
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						buttonRegister.startAnimation(alphaUp);
					}
					return false;
				}
			});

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
			// The forgot-password button opens ForgotPassword without finishing this screen.
			final ImageButton buttonregsend = (ImageButton) findViewById(R.id.buttonforgotpassword);
			buttonregsend.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(), ForgotPassword.class);
					startActivity(intent);
				}
			});
			buttonregsend.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						buttonregsend.startAnimation(alphaDown);
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						buttonregsend.startAnimation(alphaUp);
					}
					return false;
				}
			});
			// Clears the phone field and focuses it for re-entry.
			btn_editphone.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ET_Phone.setText("");
					ET_Phone.requestFocus();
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
		} catch (Exception ex) {
			LoggingService.Error("Register" + ex);
		}
	}

	/**
	 * Handles a registration reply string: it stops RegisterCall first, then treats exactly "0" as
	 * failure and shows a dialog whose OK dismisses the spinner, while any other value counts as
	 * success. A null reply throws at equals.
	 */
	public void RegisterProcess(String RegisterString) {
		RegisterCall.Stop();
		if (RegisterString.equals("0")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
			builder.setMessage("Registration Fail").setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					canceldialog();
				}
			});
			// Create the AlertDialog object and show it
			builder.create().show();
		} else {
			// On success the phone becomes the stored UserID and RegcodeCheck is set to Yes before
			// RegCode opens; CLEAR_TOP removes any activities above an existing RegCode in the
			// task.
			savePreferences("UserID", ET_Phone.getText().toString());
			savePreferences("Password", ET_Password.getText().toString());
			canceldialog();
			savePreferences("RegcodeCheck", "Yes");
			Intent intent = new Intent(getApplicationContext(), RegCode.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("EXIT", true);
			startActivity(intent);
		}
	}

	/**
	 * Shows a settings list holding only the exit entry; choosing it opens a confirmation that
	 * Back cannot dismiss, so the user must pick Quit or Return.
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
							// Quit resets Rejected and DitrectBooking to No, sets Exit to Yes and
							// opens MainActivity with CLEAR_TOP and the EXIT extra; Return just
							// closes the dialog.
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
					exitbuilder.setCancelable(false);
					// Create the AlertDialog object and show it
					exitbuilder.create().show();
				}
			}
		});
		builder.create().show();
	}

	/**
	 * Offers English or Korean; any choice other than the English label selects ko. After
	 * Changelang runs, the activity finishes and restarts with its own Intent so the screen is
	 * rebuilt.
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
	 * after sees the new value.
	 */
	public void savePreferences(String key, String value) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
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

	/**
	 * Dismisses the spinner, so it relies on a valid submit having created progressDialog first.
	 */
	public void canceldialog() {
		progressDialog.dismiss();
	}
}
