/*
 * Runs the phone-and-password sign-in screen and, after a successful login, can go straight on to
 * submitting a pending booking. The login button saves the typed number and password in the
 * default shared preferences, builds a query URL and starts LoginCall. LoginProcessComplete takes
 * the reply string, stops the call, and either maps a fixed reply to a dialog or splits the
 * "||"-separated user record into preferences. It then returns to MainActivity, or goes through
 * CheckLogin and SetDetails to build a "^"-delimited booking string that Booking sends. Most state
 * moves through shared preferences, so the order of writes matters: SetDetails reads keys written
 * just before it runs.
 */
package com.Dravoria.ForestCars.mapcheck;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.Dravoria.ForestCars.Beans.LoggedInArray;
import com.Dravoria.ForestCars.R;
import com.Dravoria.ForestCars.Threads.Booking;
import com.Dravoria.ForestCars.Threads.LoginCall;
import com.Dravoria.ForestCars.Util.LoggingService;
import com.Dravoria.ForestCars.Util.ServiceURLS;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.flurry.android.FlurryAgent;

import java.net.URLEncoder;
import java.util.regex.Pattern;

public class Login extends SherlockFragmentActivity {

	Context cxt;
	AlphaAnimation alphaUp;
	AlphaAnimation alphaDown;
	/**
	 * Created anew on each valid login tap; canceldialog expects it to exist by the time a reply
	 * arrives.
	 */
	ProgressDialog progressDialog;
	ImageButton btn_editphone;
	private EditText ET_Telphone;
	private EditText ET_Password;
	private Login _activity;
	SharedPreferences sharedPreferences;
	RegCode regcode;
	LinearLayout Tappanel1;
	ImageButton titlebarbuttonmenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception during setup is only logged, and every listener after the failing line
		// stays unattached.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.login);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
									
			//Title bar
			ViewGroup vg = (ViewGroup) LayoutInflater.from(this).inflate(
					R.layout.ab_custom2, null);
			// Passing DISPLAY_SHOW_CUSTOM as both value and mask turns on the custom view; the
			// next three calls hide home, up and title.
			getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
					ActionBar.DISPLAY_SHOW_CUSTOM);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			getSupportActionBar().setDisplayShowHomeEnabled(false);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setCustomView(vg);
			cxt = this;
			Tappanel1 = (LinearLayout) vg.findViewById(R.id.Tappanel1);
			// The tab panel in the custom title bar is not used on this screen.
			Tappanel1.setVisibility(View.GONE);

			// The same pair of animations is shared by every button; fillAfter keeps a button
			// dimmed at 0.5 until ACTION_UP starts alphaUp back to 1.0.
			alphaDown = new AlphaAnimation(1.0f, 0.5f);
			alphaUp = new AlphaAnimation(0.5f, 1.0f);
			alphaDown.setDuration(100);
			alphaUp.setDuration(100);
			alphaDown.setFillAfter(true);
			alphaUp.setFillAfter(true);

			_activity = this;
			sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_activity);
			
			String AssignedJobNumber = sharedPreferences.getString("JobNumber","");
			// A stored job number, unless it is the error marker, sends the user back to
			// MainActivity; the key is cleared first so the next onCreate does not redirect again.
			// Setup below still runs after startActivity.
			if (!AssignedJobNumber.equals("") && !AssignedJobNumber.equals("Error: HandleRequest")) {
				savePreferences("JobNumber","");
				Intent intent = new Intent(this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("EXIT", true);
				startActivity(intent);
			}
			
			ET_Telphone = (EditText) findViewById(R.id.ET_Telephone);
			ET_Password = (EditText) findViewById(R.id.ET_Password);
			titlebarbuttonmenu = (ImageButton) vg
					.findViewById(R.id.titlebarbuttonmenu);
			btn_editphone = (ImageButton) findViewById(R.id.btn_editphone);
			
			TelephonyManager tMgr = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			// May return null or an empty string, which the check further down skips.
			String mPhoneNumber = tMgr.getLine1Number();

			// A previously saved number is prefilled and focus moves to the password field;
			// otherwise focus goes to the number field.
			if (!sharedPreferences.getString("TelephoneNumber", "").equals("")) {
				ET_Telphone.setText(sharedPreferences.getString(
						"TelephoneNumber", "").toString());
				ET_Password.requestFocus();
			} else {
				ET_Telphone.requestFocus();
			}

			// Runs after the saved-number prefill, so a number reported by the device replaces it;
			// a leading "+" becomes "00", e.g. "+441234" becomes "00441234".
			if (mPhoneNumber != null && !mPhoneNumber.trim().equals("")) {
				mPhoneNumber = mPhoneNumber.replace("+", "00");
				ET_Telphone.setText(mPhoneNumber);
			}

			final ImageButton buttonLogin = (ImageButton) findViewById(R.id.buttonLogin);
			buttonLogin.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only proceeds when both fields are non-empty; otherwise the tap does
					// nothing.
					if ((ET_Telphone.getText().toString() != null && !ET_Telphone
							.getText().toString().equals(""))
							&& (ET_Password.getText().toString() != null && !ET_Password
									.getText().toString().equals(""))) {
						progressDialog = new ProgressDialog(_activity);
						progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						progressDialog.setMessage("Loading...please wait");
						progressDialog.setCancelable(true);
						progressDialog.show();
						// The credentials are committed before the request goes out, and
						// LoginProcessComplete may overwrite them with the server's values.
						savePreferences("TelephoneNumber", ET_Telphone.getText().toString());
						savePreferences("Password", ET_Password.getText().toString());
						LoginProcess(ET_Telphone.getText().toString(),ET_Password.getText().toString());

					}
				}
			});
			// Returning false leaves the event unconsumed, so the click listener above still fires
			// after the press animation.
			buttonLogin.setOnTouchListener(new OnTouchListener() {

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

			final ImageButton buttonregister = (ImageButton) findViewById(R.id.buttonregister);
			buttonregister.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The typed number is handed to the registration screen through the
					// TelephoneNumber preference rather than an intent extra.
					savePreferences("TelephoneNumber", ET_Telphone.getText().toString());
					Intent intent = new Intent(getApplicationContext(),
							Register.class);
					startActivity(intent);

				}
			});
			buttonregister.setOnTouchListener(new OnTouchListener() {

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

			titlebarbuttonmenu.setOnTouchListener(new OnTouchListener() {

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

			titlebarbuttonmenu.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					callalertDialogueSetting();
				}
			});

			btn_editphone.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clears the number so a different one can be typed, including one filled in
					// from the device.
					ET_Telphone.setText("");
					ET_Telphone.requestFocus();
				}
			});

			btn_editphone.setOnTouchListener(new OnTouchListener() {

				@Override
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

			final ImageButton buttonregsend = (ImageButton) findViewById(R.id.buttonforgotpassword);
			buttonregsend.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// As with registration, the typed number is passed on through the
					// TelephoneNumber preference.
					savePreferences("TelephoneNumber", ET_Telphone.getText().toString());
					Intent intent = new Intent(getApplicationContext(), ForgotPassword.class);
					startActivity(intent);

				}
			});
			buttonregsend.setOnTouchListener(new OnTouchListener() {

				@Override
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

		} catch (Exception ex) {
			LoggingService.Error("Login : " + ex);
		}

	}

	/**
	 * Dismisses only when the dialog is still showing, so calling it after the user has cancelled
	 * it is harmless.
	 */
	public void canceldialog() {
		if (progressDialog.isShowing() == true) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Each key's default is its own name, so a missing key is detected when the value equals that
	 * name. The full array is returned when all five keys exist, and also when only EmailAddress
	 * is missing, in which case the email slot holds "EmailAddress"; any other missing key yields
	 * null.
	 */
	private String[] loadSavedPreferences() {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		String UserID = sharedPreferences.getString("UserID", "UserID");
		String TelephoneNumber = sharedPreferences.getString("TelephoneNumber","TelephoneNumber");
		String Password = sharedPreferences.getString("Password", "Password");
		String UserName = sharedPreferences.getString("UserName", "UserName");
		String EmailAddress = sharedPreferences.getString("EmailAddress","EmailAddress");

		String[] LoggedinArray = null;

		if (UserID.equals("UserID") || TelephoneNumber.equals("TelephoneNumber")|| Password.equals("Password") || UserName.equals("UserName") || EmailAddress.equals("EmailAddress")) {
			if (!UserID.equals("UserID") && !TelephoneNumber.equals("TelephoneNumber") && !UserName.equals("UserName") && !Password.equals("Password")) {
				LoggedinArray = new String[] { UserID, TelephoneNumber, Password, UserName, EmailAddress };
			}
		} else {
			LoggedinArray = new String[] { UserID, TelephoneNumber, Password, UserName, EmailAddress };
		}
		return LoggedinArray;

	}

	/**
	 * commit writes synchronously, so a getString call right after sees the new value, which
	 * SetDetails depends on.
	 */
	public void savePreferences(String key, String value) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * The menu has a single exit entry, matched by its localized text rather than by index.
	 */
	public void callalertDialogueSetting() {
		final String[] titles = { getResources().getString(R.string.exit)};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.set_select))
				.setItems(titles, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int item) {
						if (titles[item].equals(getResources().getString(R.string.exit))) {
							
							AlertDialog.Builder exitbuilder = new AlertDialog.Builder(_activity);
							exitbuilder.setTitle("Alert");
							exitbuilder.setMessage("Are you sure you want to exit Cab Snapper?").setPositiveButton("Quit", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {

											// These flags are committed before MainActivity is
											// brought to the front with CLEAR_TOP and the EXIT
											// extra.
											savePreferences("Rejected", "No");
											savePreferences("DitrectBooking", "No");
											savePreferences("Exit", "Yes");
											
											Intent intent = new Intent(getApplicationContext(), MainActivity.class); 
											intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											intent.putExtra("EXIT", true);
											startActivity(intent);
										}

									}).setNegativeButton("Return", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
										}
									});
							// Not cancelable, so the user has to pick Quit or Return; Return just
							// closes the dialog.
							exitbuilder.setCancelable(false);
							AlertDialog dialogue = exitbuilder.create();
							dialogue.show();
						}

					}
				});
		AlertDialog alertdialogueSetting = builder.create();
		alertdialogueSetting.show();

	}
	
	/**
	 * Applies English or Korean through Changelang, then restarts this activity with its own
	 * intent so the screen is recreated in the chosen language.
	 */
	public void callalertDialogueLanguage() {
		final String[] titles = { getResources().getString(R.string.ln_eng),getResources().getString(R.string.ln_kor) };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.set_select)).setItems(titles, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int item) {
				Changelang cl;
				if (titles[item].equals(getResources().getString(R.string.ln_eng))){
					cl= new Changelang();
					   cl.langchange("en", getBaseContext());
				}else{
					cl= new Changelang();
					   cl.langchange("ko", getBaseContext());
				}
				
				Intent intent = getIntent();				 	
				finish();
				startActivity(intent);
				
			}
		});
		AlertDialog alertdialogueSetting = builder.create();
		alertdialogueSetting.show();				
		
	}


	public void CheckLogin() {

		// The booking is submitted only when LoggedInArray returns a non-empty array of saved
		// login details.
		String[] LoggedinArrayFinal = LoggedInArray.loadSavedPreferences(_activity);

		if (LoggedinArrayFinal.length > 0) {
			String BookingDetails = "";
			BookingDetails = SetDetails();
			Log.e("Final Url", BookingDetails);
			// The whole booking string is URL-encoded as one value, so its "^" separators reach
			// the server escaped; the final URL is also stored under urlBookingEidt.
			String urlBooking = ServiceURLS.getBookingURL() + URLEncoder.encode(BookingDetails);
			savePreferences("urlBookingEidt", urlBooking);

			LoggingService.Error("Login: BookingURL: " + urlBooking);

			Booking.Start(_activity, urlBooking);
		}
	}
	
	
	/**
	 * Finishing after the launch removes this screen, so Back from CabTrack does not return here.
	 */
	public void Cabtrack() {
			Intent intent = new Intent(getApplicationContext(), CabTrack.class);
			startActivity(intent);
			finish();
		
	}
	

	/**
	 * Fills in defaults for passengers ("1"), notes and distance ("0 km") before reading them
	 * back, so those fields are never empty in the result.
	 */
	public String SetDetails() {
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_activity);
		
		String[] LoggedinArrayFinalBooking = LoggedInArray.loadSavedPreferences(_activity);
		String NoofPassangers = sharedPreferences.getString("NoofPassangers","");
		if (NoofPassangers == null || NoofPassangers.equals("")){
			savePreferences("NoofPassangers", "1");
		}
		if(sharedPreferences.getString("Notes","")==null||sharedPreferences.getString("Notes","").equals("")){
			savePreferences("Notes", "No Requirment");
		}
		if(sharedPreferences.getString("Distance","")==null||sharedPreferences.getString("Distance","").equals("")){
			savePreferences("Distance", "0 km");
		}
		
		String BookingDetails;
		// "yes" builds a booking with the configured company id, an empty driver field and 0 for
		// the last two values; otherwise company, driver, rating and seating come from
		// preferences. The fields are positional, and both branches produce the same number of
		// fields in the same order.
		if(sharedPreferences.getString("BookingIfNoCab","").equalsIgnoreCase("yes"))
			{
				// Indices 0, 3 and 1 of the stored login array come first. Distance loses its
				// unit, e.g. "12.5 km" becomes "12.5" and "800 m" becomes "800".
				BookingDetails = LoggedinArrayFinalBooking[0].toString() + "^" 
						+ LoggedinArrayFinalBooking[3].toString() + "^"
						+ LoggedinArrayFinalBooking[1].toString() + "^"
						+ ServiceURLS.getCompanyId()+ "^" // Company id
						+ ""+ "^" // Driver no
						+ sharedPreferences.getString("PickupAddress","")+ "^"
						+ sharedPreferences.getString("DropoffAddress","")+ "^"
						+ sharedPreferences.getString("NoofPassangers","")+ "^"// No of person
						+ sharedPreferences.getString("Distance","").replace(" km", "").replace(" m", "")+ "^" // Distance
						+ sharedPreferences.getString("Fare","")+ "^"
						+ sharedPreferences.getString("Notes","")+ "^"
						+ "InsertRec^" 
						+ sharedPreferences.getString("CabType","")+ "^"
						+ String.valueOf(0)+ "^0^^^^^^^^";
			}
		else
			{
				BookingDetails = LoggedinArrayFinalBooking[0].toString() + "^" 
						+ LoggedinArrayFinalBooking[3].toString() + "^"
						+ LoggedinArrayFinalBooking[1].toString() + "^"
						+ sharedPreferences.getString("CompanyID","")+ "^" // Company id
						+ sharedPreferences.getString("DriverID","")+ "^" // Driver no
						+ sharedPreferences.getString("PickupAddress","")+ "^"
						+ sharedPreferences.getString("DropoffAddress","")+ "^"
						+ sharedPreferences.getString("NoofPassangers","")+ "^"// No of person
						+ sharedPreferences.getString("Distance","").replace(" km", "").replace(" m", "")+ "^" // Distance
						+ sharedPreferences.getString("Fare","")+ "^"
						+ sharedPreferences.getString("Notes","")+ "^"
						+ "InsertRec^" 
						+ sharedPreferences.getString("CabType","")+ "^"
						+ sharedPreferences.getString("Rating","")+ "^"
						+ sharedPreferences.getString("SeatingID","")+ "^^^^^^^^";
			}
		return BookingDetails;
	}

	public void LoginProcess(String C_TelephoneNumber, String C_Password) {

		// Number, password and company id are each URL-encoded; SocialId is sent empty. The URL is
		// stored under getLoginURLEdit before the call starts.
		String url = ServiceURLS.getLoginURL()
				+ URLEncoder.encode(C_TelephoneNumber) + "&Password="
				+ URLEncoder.encode(C_Password) + "&CompanyId="
				+ URLEncoder.encode(ServiceURLS.getCompanyId()) + "&SocialId="							
				+ "";

		savePreferences("getLoginURLEdit", url);

		LoginCall.Start(_activity, url);
	}

	/**
	 * Receives the raw login reply and stops the running call before it reads the reply.
	 */
	public void LoginProcessComplete(String LoginDetails) {
		LoginCall.Stop();
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_activity);
		
		// The replies are matched exactly, so "Wrong Password " only matches with its trailing
		// space.
		if(LoginDetails.equals("No User"))
		{
			canceldialog();
			AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
			builder.setMessage("Number Not Registerd")
			       .setPositiveButton("Sign Up", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   
			        	   Intent intent = new Intent(getApplicationContext(), Register.class);
			        	   startActivity(intent);
			           }
			       });
			builder.create().show();			
		}
		else if(LoginDetails.equals("Wrong Password "))
		{
			canceldialog();
			AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
			builder.setMessage("Wrong Password ")
			       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   
			        	   
			           }
			       });
			builder.create().show();			
		}
		else if(LoginDetails.equals("Not Active"))
		{
			canceldialog();
			AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
			builder.setMessage("User Not Active")
			       .setPositiveButton("Active Now", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	// Before the activation screen opens, the typed credentials are saved and
			        	// the flags tell RegCode to do activation only.
			        	savePreferences("Password", ET_Password.getText().toString());
			        	savePreferences("TelephoneNumber", ET_Telphone.getText().toString());   	
			        	savePreferences("Password", ET_Password.getText().toString());
			        	savePreferences("RegcodeCheck", "No"); 
			        	savePreferences("OnlyActivate", "Yes");
						Intent intent = new Intent(getApplicationContext(), RegCode.class);
						startActivity(intent);
			        
			           }
			       });
			builder.create().show();			
		}
		else {

			// Response fields are separated by "||": UserID, TelephoneNumber, Password, UserName[, EmailAddress]
			try {
				// split takes a regex in which "|" means alternation; without Pattern.quote, "||"
				// would match the empty string and split between every character.
				String[] UserDetailSpliit = LoginDetails.split(Pattern.quote("||"));
				// Fewer than four parts counts as a failed login. For example, "12||0044||pw||Ann"
				// gives four parts and leaves EmailAddress untouched, while five or more parts
				// save the fifth as the email and ignore any extra.
				if (UserDetailSpliit.length < 4) {
					canceldialog();
					Toast.makeText(_activity, "Login Fail", Toast.LENGTH_LONG).show();
					return;
				}
				if (UserDetailSpliit.length == 4) {
					savePreferences("UserID", UserDetailSpliit[0]);
					savePreferences("TelephoneNumber",UserDetailSpliit[1]);
					savePreferences("Password", UserDetailSpliit[2]);
					savePreferences("UserName", UserDetailSpliit[3]);
				} else {
					savePreferences("UserID", UserDetailSpliit[0]);
					savePreferences("TelephoneNumber", UserDetailSpliit[1]);
					savePreferences("Password", UserDetailSpliit[2]);
					savePreferences("UserName", UserDetailSpliit[3]);
					savePreferences("EmailAddress",UserDetailSpliit[4]);
				}

			} catch (Exception ex) {

			}

			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			// "Yes" means this login was asked for by the main flow: the flag is reset and the
			// user returns to MainActivity. Otherwise CheckLogin submits the pending booking using
			// the details just saved.
			if (sharedPreferences.getString("LoginMain", "").equals("Yes")) {
				
				canceldialog();
				
				savePreferences("LoginMain", "No");

				Intent intent = new Intent(getApplicationContext(),
						MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("EXIT", true);
				startActivity(intent);
			} else
				CheckLogin();

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back goes to MainActivity with CLEAR_TOP unless a direct booking is in progress; the
		// default Back handling still runs afterwards through super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!sharedPreferences.getString("DitrectBooking", "").equals("Yes")) {
				Intent intent = new Intent(this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("EXIT", true);
				startActivity(intent);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onStart() {
	    super.onStart();
	    // Each analytics session is opened here and closed in onStop, with location reporting
	    // turned off.
	    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	    FlurryAgent.setReportLocation(false);
	}
	 
	@Override
	protected void onStop() {
	    super.onStop();
	    FlurryAgent.onEndSession(this);
	}
}
