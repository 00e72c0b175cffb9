/*
 * Runs the first booking screen, where the user enters pickup and dropoff addresses with
 * typed-ahead suggestions, picks seating options and confirms a cab request. Confirming stores the
 * addresses in the default SharedPreferences and starts a background geocode of the pickup
 * address. The flow then either opens the second booking screen at once or keeps a pending fare
 * request in farerequest. setdistance runs that request when it receives the trip distance, and
 * ScreenBookingtwogo turns the fare response into the hand-off to the second screen. Most state
 * passes between these steps through preference keys such as Fav, PickupAddress, DropoffAddress,
 * Distance and Fare, and through the shared progressDialog that the confirm click opens and
 * canceldialog closes.
 */
package com.Dravoria.ForestCars.mapcheck;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Dravoria.ForestCars.Beans.GetCabsDataBookingone;
import com.Dravoria.ForestCars.R;
import com.Dravoria.ForestCars.Service.ParseJsonLatlng2;
import com.Dravoria.ForestCars.Service.PlacesTaskBookingone;
import com.Dravoria.ForestCars.Service.PlacesTaskBookingtwo;
import com.Dravoria.ForestCars.Threads.CalculateFare;
import com.Dravoria.ForestCars.Util.ConnectionManager;
import com.Dravoria.ForestCars.Util.HttpManager;
import com.Dravoria.ForestCars.Util.LoggingService;
import com.Dravoria.ForestCars.Util.ServiceURLS;
import com.Dravoria.ForestCars.Util.Utils;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.model.LatLng;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnItemSelectedListener so a single onItemSelected callback serves the passenger,
 * cab-type and rating spinners, which it tells apart by view id.
 */
public class Screenbookingone extends SherlockFragmentActivity implements
		OnItemSelectedListener {
	/**
	 * Busy dialog for the two request tasks: each task's onPreExecute creates a new one, and its
	 * onPostExecute dismisses it.
	 */
	private ProgressDialog pDialog;
	private VehicleAdapter VehAdapter;
	private RatingAdapter RatAdapter;
	/**
	 * Hold the last non-empty JSON arrays returned by VehicleTypeAndRating, one for each request
	 * type.
	 */
	JSONArray Vehicles, Ratings;
	Spinner NoOfPassengers, CabsType, Rating;
	Integer[] Passengers = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15 };
	public LinearLayout Tappanel1, Tappanel2;
	/**
	 * Press feedback for image buttons: a 100 ms fade to half opacity on touch-down and back to
	 * full on touch-up.
	 */
	AlphaAnimation alphaUp, alphaDown;
	ImageButton TV_PickupAddressfav, TV_DropoffAddressfav, titlebarbuttonmenu;
	public SharedPreferences prefs;
	RelativeLayout Rl_ShowIfCabAvailable, Rl_ShowIfNoCabAvailable;
	/**
	 * This activity, handed to helper tasks and inner listeners that need a Context or call back
	 * into this screen.
	 */
	private Screenbookingone _activity;

	/**
	 * Busy dialog opened by every confirm click. canceldialog dismisses it, either directly on the
	 * short paths or later from setdistance.
	 */
	ProgressDialog progressDialog;

	// Array for Cabs Name

	String stringArray[] = { "Any", "Standard", "6 Seater", "8 Seater", "Van" };

	public ArrayAdapter<String> adapter1, adapter2;

	// EditText for Searching Text

	public AutoCompleteTextView textView1, textView2;
	MainActivity mmactive;
	public String cabresultfinal;
	// The fare request waiting for the trip distance, sent by setdistance.
	Runnable farerequest;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// All setup runs inside one try, so any exception is logged through LoggingService and the
		// setup steps after it are skipped.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.bookingscreenone);
			getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// Keeps the screen awake on this page and hides the soft keyboard when the page first
			// opens.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			// Replaces the action bar with a custom view that has two panels. Tappanel1 is hidden
			// and only gets its default text set, and Tappanel2 is shown.
			ViewGroup vg = (ViewGroup) LayoutInflater.from(this).inflate(
					R.layout.ab_custom, null);
			getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
					ActionBar.DISPLAY_SHOW_CUSTOM);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			getSupportActionBar().setDisplayShowHomeEnabled(false);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setCustomView(vg);

			Tappanel1 = (LinearLayout) vg.findViewById(R.id.Tappanel1);
			Tappanel1.setVisibility(View.GONE);
			Tappanel2 = (LinearLayout) vg.findViewById(R.id.Tappanel2);
			Tappanel2.setVisibility(View.VISIBLE);

			TextView textView = (TextView) Tappanel1
					.findViewById(R.id.defaultmsg);
			textView.setVisibility(View.VISIBLE);
			textView.setText(R.string.defaultmsg);
			TextView textViewDefaultmsg2 = (TextView) Tappanel1
					.findViewById(R.id.defaultmsg2);
			textViewDefaultmsg2.setVisibility(View.GONE);

			prefs = PreferenceManager.getDefaultSharedPreferences(Screenbookingone.this);
			_activity = Screenbookingone.this;

			titlebarbuttonmenu = (ImageButton) vg
					.findViewById(R.id.titlebarbuttonmenu);

			alphaUp = new AlphaAnimation(0.5f, 1.0f);
			alphaDown = new AlphaAnimation(1.0f, 0.5f);

			alphaDown.setDuration(100);
			alphaUp.setDuration(100);

			// fillAfter keeps the end alpha after each animation, so a button stays dimmed for as
			// long as it is held down.
			alphaDown.setFillAfter(true);
			alphaUp.setFillAfter(true);

			Intent intent = getIntent();

			Rl_ShowIfCabAvailable = (RelativeLayout) findViewById(R.id.Rl_ShowIfCabAvailable);
			Rl_ShowIfNoCabAvailable = (RelativeLayout) findViewById(R.id.Rl_ShowIfNoCabAvailable);

			// Getting Id of EditText
			textView1 = (AutoCompleteTextView) findViewById(R.id.autoCompletepikcup);
			textView2 = (AutoCompleteTextView) findViewById(R.id.autoCompletedropoff);
			NoOfPassengers = (Spinner) findViewById(R.id.NoOfPassengers);
			CabsType = (Spinner) findViewById(R.id.CabsType);
			Rating = (Spinner) findViewById(R.id.Rating);

			NoOfPassengers.setOnItemSelectedListener(this);
			CabsType.setOnItemSelectedListener(this);
			Rating.setOnItemSelectedListener(this);

			final SharedPreferences sharedPreferencesBookingIfNoCab = PreferenceManager
					.getDefaultSharedPreferences(_activity);

			// When BookingIfNoCab is "yes" (any case), the no-cab panel is shown and the cab-type
			// spinner gets the fixed seating list instead of server data.
			if (sharedPreferencesBookingIfNoCab.getString("BookingIfNoCab", "")
					.equalsIgnoreCase("yes")) {
				textView2.requestFocus();
				Rl_ShowIfNoCabAvailable.setVisibility(RelativeLayout.VISIBLE);

				ArrayAdapter<String> Passadapter = new ArrayAdapter<String>(
						this, android.R.layout.simple_spinner_item, stringArray);

				CabsType.setAdapter(Passadapter);

				// Restores the last saved seating choice by its text. For example, a saved "6
				// Seater" is found at position 2 of stringArray and selected there.
				if (!sharedPreferencesBookingIfNoCab.getString(
						"ShowCabSeating", "").equals("")) {
					CabsType.setSelection(Passadapter
							.getPosition(sharedPreferencesBookingIfNoCab
									.getString("ShowCabSeating", "")));
				}

			} else {
				textView2.requestFocus();
				Rl_ShowIfNoCabAvailable
						.setVisibility(RelativeLayout.GONE);
			}

			GetCabsCompanyDetailRequest();

			// EXTRA_TEXT is expected to hold parts joined by "!!". If the extra is missing, split
			// throws, and the outer catch then skips every later setup step.
			String CompleteaddresEdit = intent
					.getStringExtra(Intent.EXTRA_TEXT);

			String[] splitresult = CompleteaddresEdit.split(Pattern
					.quote("!!"));

			try {
				if (splitresult[0] != null) {

					// Only a first part that carries the "|MainActivity" marker fills in the
					// pickup field, with the marker removed. For example, "12 Oak St|MainActivity"
					// becomes "12 Oak St".
					if (splitresult[0].contains("|MainActivity")) {
						splitresult[0] = splitresult[0].replace("|MainActivity", "");

						TextView tvPickup = (TextView) findViewById(R.id.autoCompletepikcup);
						tvPickup.setText(splitresult[0]);
					}
				}
				// Passes the cached CabResult string to GetCabsDataBookingone. Any failure in this
				// block is swallowed so that setup can continue.
				GetCabsDataBookingone GCDB = new GetCabsDataBookingone(_activity);
				GCDB.GetCabsData(prefs.getString("CabResult", ""));
			} catch (Exception ex) {
			}

			textView1 = (AutoCompleteTextView) findViewById(R.id.autoCompletepikcup);
			textView2 = (AutoCompleteTextView) findViewById(R.id.autoCompletedropoff);

			TV_PickupAddressfav = (ImageButton) findViewById(R.id.TV_PickupAddressfav);
			TV_DropoffAddressfav = (ImageButton) findViewById(R.id.TV_DropoffAddressfav);

			final ImageButton Confirmbooking = (ImageButton) findViewById(R.id.buttonconfirmbooking);

			// Three paths. An empty pickup shows a toast and closes the dialog. An empty dropoff
			// books "As Directed" with zero fare and distance and opens screen two at once.
			// Otherwise the addresses are saved and the pickup is geocoded before anything else
			// happens.
			Confirmbooking.setOnClickListener(new OnClickListener() {

				@SuppressWarnings("unused")
				@Override
				public void onClick(View v) {

					progressDialog = new ProgressDialog(_activity);
					progressDialog
							.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("Loading...please wait");
					progressDialog.setCancelable(true);
					progressDialog.show();

					// matches("") is true only for text that is exactly empty, so a field holding
					// only spaces counts as filled in.
					if (textView1.getText().toString().matches("")) {
						Toast.makeText(getApplicationContext(), "Enter Pickup",
								Toast.LENGTH_LONG).show();
						canceldialog();
					} else if (textView2.getText().toString().matches("")) {

						// "Fav" holds the pickup text that Calculatetrip reads and geocodes, so it
						// has to be saved before any call to Calculatetrip.
						savePreferences("Fav", textView1.getText().toString());
						savePreferences("PickupAddress", textView1.getText()
								.toString());
						savePreferences("DropoffAddress", "As Directed");

						savePreferences("Fare", "0.0");
						savePreferences("Distance", "0 km");
						canceldialog();

						Intent intent = new Intent(getApplicationContext(),
								Screenbookingtwo.class);
						// The hand-off to screen two uses the format pickup!!dropoff!!fare, the
						// same one that ScreenBookingtwogo builds.
						intent.putExtra(Intent.EXTRA_TEXT, textView1.getText()
								.toString() + "!!" + "As Directed"+"!!" +"Not Available");
						startActivity(intent);
					}

					else {
						// Direct booking with BookingIfNoCab "no" opens screen two at once with
						// the fare "Not Available". The geocode still runs, and the busy dialog
						// stays open until setdistance closes it.
						if (prefs.getString("DitrectBooking", "").equals("Yes")) {

							if (sharedPreferencesBookingIfNoCab.getString(
									"BookingIfNoCab", "").equalsIgnoreCase(
									"no")) {
								savePreferences("Fav", textView1.getText()
										.toString());
								savePreferences("PickupAddress", textView1
										.getText().toString());
								savePreferences("DropoffAddress", textView2
										.getText().toString());

								Calculatetrip();

								Intent intent = new Intent(
										getApplicationContext(),
										Screenbookingtwo.class);
								intent.putExtra(Intent.EXTRA_TEXT, textView1
										.getText().toString()
										+ "!!"
										+ textView2.getText().toString()+"!!" +"Not Available");
								startActivity(intent);
							}

							else {

								// In this path nothing is sent yet. The fare request is stored in
								// farerequest and runs only when setdistance delivers the geocoded
								// trip distance.
								savePreferences("Fav", textView1.getText().toString());
								savePreferences("PickupAddress", textView1.getText().toString());
								savePreferences("DropoffAddress", textView2.getText().toString());
								Calculatetrip();
								farerequest = new Runnable() { public void run() {

								SharedPreferences sharedPreferences = PreferenceManager
										.getDefaultSharedPreferences(_activity);

								// The company id comes from ServiceURLS here. For example, id 15,
								// Distance "7.2 km" and DriverID 42 give "15^7.2^42", which is
								// URL-encoded and appended to the fare URL, with each ^ becoming
								// %5E.
								String CalculateFareURL = ServiceURLS
										.getCalculateFareURL()
										+ URLEncoder.encode(ServiceURLS
												.getCompanyId()
												+ "^"
												+ sharedPreferences.getString(
														"Distance", "").replace(
														" km", "")
												+ "^"
												+ sharedPreferences.getString(
														"DriverID", ""));

								// Saves the fare URL that was built, under CalculateFareURLEdit,
								// before the fare task starts.
								savePreferences("CalculateFareURLEdit",
										CalculateFareURL);

								CalculateFare.Start(_activity, CalculateFareURL);
								}};
							}

						}

						else {

							// Non-direct booking always defers the fare request. Unlike the direct
							// path, it takes the company id from the CompanyID preference.
							savePreferences("Fav", textView1.getText()
									.toString());
							savePreferences("PickupAddress", textView1.getText()
									.toString());
							savePreferences("DropoffAddress", textView2
									.getText().toString());
							Calculatetrip();
							farerequest = new Runnable() { public void run() {

							SharedPreferences sharedPreferences = PreferenceManager
									.getDefaultSharedPreferences(_activity);

							String CalculateFareURL = ServiceURLS
									.getCalculateFareURL()
									+ URLEncoder.encode(sharedPreferences
											.getString("CompanyID", "")
											+ "^"
											+ sharedPreferences.getString(
													"Distance", "").replace(
													" km", "")
											+ "^"
											+ sharedPreferences.getString(
													"DriverID", ""));
							savePreferences("CalculateFareURLEdit",
									CalculateFareURL);
							CalculateFare.Start(_activity, CalculateFareURL);
							}};
						}
					}

					// Runs after every path, including an empty pickup, and records the current
					// field texts as the latest pickup and dropoff favourites.
					addresshistory();
				}
			});

			// Returns false so the touch event also reaches the click listener, and the press
			// animation and the click both happen.
			Confirmbooking.setOnTouchListener(new OnTouchListener() {

				@Override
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

			// Local adapter that shadows the field of the same name. The suggestion task receives
			// this activity, not the adapter.
			final ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, R.layout.item_list);
			textView1 = (AutoCompleteTextView) findViewById(R.id.autoCompletepikcup);
			// Setting the adapter
			adapter1.setNotifyOnChange(true);
			textView1.setAdapter(adapter1);
			textView1.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// count is the number of characters inserted by this change. Typing one
					// character gives 1, which fetches suggestions. Pasting 4 characters gives 4 %
					// 3 = 1, which also fetches. Pasting 2 or 3 characters, or deleting (count 0),
					// fetches nothing.
					if ((count % 3 == 1)) {
						adapter1.clear();
						PlacesTaskBookingone placesTask = new PlacesTaskBookingone(
								Screenbookingone.this._activity);
						placesTask
								.execute(new String[] { textView1.getText()
										.toString() });
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			textView1.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// After a suggestion is picked, the keyboard is hidden. The cursor then moves
					// to position 0 so the start of a long address stays in view.
					InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					in.hideSoftInputFromWindow(textView1.getWindowToken(), 0);
					// -----Hide Soft Keypad...
					if (textView1.getEditableText().toString().trim().length() > 1) {
						textView1.setSelection(0);
					}
				}
			});

			textView2.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					in.hideSoftInputFromWindow(textView2.getWindowToken(), 0);
					// -----Hide Soft Keypad...
					if (textView2.getEditableText().toString().trim().length() > 1) {
						textView2.setSelection(0);
					}
				}
			});

			// Dropoff suggestions work the same way as pickup, with their own layout and
			// PlacesTaskBookingtwo.
			final ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, R.layout.item_list2);
			textView2 = (AutoCompleteTextView) findViewById(R.id.autoCompletedropoff);
			// Setting the adapter
			adapter2.setNotifyOnChange(true);
			textView2.setAdapter(adapter2);
			textView2.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					if ((count % 3 == 1)) {
						adapter2.clear();
						PlacesTaskBookingtwo placesTask = new PlacesTaskBookingtwo(
								Screenbookingone.this._activity);
						placesTask
								.execute(new String[] { textView2.getText()
										.toString() });
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			// Fade the menu button while pressed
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
			// Menu button opens the settings dialog
			titlebarbuttonmenu.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					callalertDialogueSetting();
				}
			});

			// Each favourites button opens a list of the saved Fav1 to Fav7 entries, which fills
			// the pickup or dropoff field.
			TV_PickupAddressfav.setOnClickListener(new OnClickListener() {

				@SuppressWarnings("unused")
				@Override
				public void onClick(View v) {
					GetFavHistory();
				}
			});
			TV_PickupAddressfav.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						TV_PickupAddressfav.startAnimation(alphaDown);
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						TV_PickupAddressfav.startAnimation(alphaUp);
					}
					return false;
				}
			});

			TV_DropoffAddressfav.setOnClickListener(new OnClickListener() {

				@SuppressWarnings("unused")
				@Override
				public void onClick(View v) {
					GetdropAddressHistory();
				}
			});
			TV_DropoffAddressfav.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						TV_DropoffAddressfav.startAnimation(alphaDown);
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						TV_DropoffAddressfav.startAnimation(alphaUp);
					}
					return false;
				}
			});
		} catch (Exception ex) {
			LoggingService.Error("ScreenBookingOne" + ex);
		}
	}

	/**
	 * Slot Fav1 always holds the latest pickup and Fav2 the latest dropoff. A value is written
	 * only when it is non-empty, differs from what is already in that slot, and does not equal any
	 * of Fav3 to Fav7, so entries in those slots are not copied into the two recent slots.
	 */
	public void addresshistory() {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		String Fav1 = "", Fav2 = "", Fav3 = "", Fav4 = "", Fav5 = "", Fav6 = "", Fav7 = "";
		Fav1 = sharedPreferences.getString("Fav1", "");
		Fav2 = sharedPreferences.getString("Fav2", "");
		Fav3 = sharedPreferences.getString("Fav3", "");
		Fav4 = sharedPreferences.getString("Fav4", "");
		Fav5 = sharedPreferences.getString("Fav5", "");
		Fav6 = sharedPreferences.getString("Fav6", "");
		Fav7 = sharedPreferences.getString("Fav7", "");

		if (!textView1.getText().toString().equals(Fav3)
				&& !textView1.getText().toString().equals(Fav4)
				&& !textView1.getText().toString().equals(Fav4)
				&& !textView1.getText().toString().equals(Fav5)
				&& !textView1.getText().toString().equals(Fav6)
				&& !textView1.getText().toString().equals(Fav7)
				&& !textView1.getText().toString().equals("")
				&& !Fav1.equals(textView1.getText().toString())) {
			savePreferences("Fav1", textView1.getText().toString());
		}
		if (!textView2.getText().toString().equals(Fav3)
				&& !textView2.getText().toString().equals(Fav4)
				&& !textView2.getText().toString().equals(Fav4)
				&& !textView2.getText().toString().equals(Fav5)
				&& !textView2.getText().toString().equals(Fav6)
				&& !textView2.getText().toString().equals(Fav7)
				&& !textView2.getText().toString().equals("")
				&& !Fav2.equals(textView2.getText().toString())) {
			savePreferences("Fav2", textView2.getText().toString());
		}
	}

	/**
	 * A one-item settings list whose only entry is exit. Choosing it opens a confirmation that
	 * cannot be cancelled: Return only closes it, while Quit resets the booking flags, sets Exit
	 * to "Yes" and brings MainActivity to the top with the EXIT extra.
	 */
	public void callalertDialogueSetting() {
		final String stringArray[] = { getResources().getString(R.string.exit) };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(getResources().getString(R.string.set_select))
				.setItems(stringArray, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int item) {
						if (stringArray[item].equals(getResources().getString(
								R.string.exit))) {

							AlertDialog.Builder exitbuilder = new AlertDialog.Builder(
									_activity);

							exitbuilder.setTitle("Alert");
							exitbuilder
									.setMessage(
											"Are you sure you want to exit Cab Snapper?")
									.setPositiveButton(
											"Quit",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {

													savePreferences("Rejected",
															"No");
													savePreferences(
															"DitrectBooking",
															"No");
													savePreferences("Exit",
															"Yes");
													Intent intent = new Intent(
															getApplicationContext(),
															MainActivity.class);
													intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
													intent.putExtra("EXIT", true);
													startActivity(intent);
												}
											})
									.setNegativeButton(
											"Return",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {

												}

											});

							exitbuilder.setCancelable(false);
							exitbuilder.create().show();
						}

					}
				});

		builder.create().show();

	}

	/**
	 * Collects Fav1 to Fav7 in slot order and drops empty entries before showing them. For
	 * example, Fav1 "A", Fav2 "" and Fav3 "B" give the list ["A", "B"].
	 */
	public void GetFavHistory() {
		String[] favouritearray = new String[7];
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		String Favname1 = sharedPreferences.getString("Fav1", "");
		String Favname2 = sharedPreferences.getString("Fav2", "");
		String Favname3 = sharedPreferences.getString("Fav3", "");
		String Favname4 = sharedPreferences.getString("Fav4", "");
		String Favname5 = sharedPreferences.getString("Fav5", "");
		String Favname6 = sharedPreferences.getString("Fav6", "");
		String Favname7 = sharedPreferences.getString("Fav7", "");

		if (Favname1 != null) {
			favouritearray[0] = Favname1;
		}
		if (Favname2 != null) {
			favouritearray[1] = Favname2;
		}
		if (Favname3 != null) {
			favouritearray[2] = Favname3;
		}
		if (Favname4 != null) {
			favouritearray[3] = Favname4;
		}
		if (Favname5 != null) {
			favouritearray[4] = Favname5;
		}
		if (Favname6 != null) {
			favouritearray[5] = Favname6;
		}
		if (Favname7 != null) {
			favouritearray[6] = Favname7;
		}

		List<String> Filteredfavarray = new ArrayList<String>();
		for (String s : favouritearray) {
			if (s != null && s.length() > 0) {
				Filteredfavarray.add(s);
			}
		}

		String finalstringArray[] = Filteredfavarray
				.toArray(new String[Filteredfavarray.size()]);

		callalertDialoguepickupFav(finalstringArray);

	}

	/**
	 * An empty list shows a toast instead of a dialog. A picked entry replaces the pickup text,
	 * and the TextWatcher sees that as an insert of the whole length, so suggestions are fetched
	 * only when that length % 3 is 1.
	 */
	public void callalertDialoguepickupFav(final String[] finalstringArray) {
		final String[] stringArray = finalstringArray;

		if (finalstringArray.length > 0) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setTitle("Favourite").setItems(stringArray,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogInterface,
								int item) {
							textView1.setText(stringArray[item].toString());
						}
					});

			builder.create().show();
		} else {
			Toast.makeText(getApplicationContext(), "No Favourite Address",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Builds the same favourites list as GetFavHistory, but a picked entry fills the dropoff
	 * field.
	 */
	public void GetdropAddressHistory() {
		String[] favouritearray = new String[7];
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		String Favname1 = sharedPreferences.getString("Fav1", "");
		String Favname2 = sharedPreferences.getString("Fav2", "");
		String Favname3 = sharedPreferences.getString("Fav3", "");
		String Favname4 = sharedPreferences.getString("Fav4", "");
		String Favname5 = sharedPreferences.getString("Fav5", "");
		String Favname6 = sharedPreferences.getString("Fav6", "");
		String Favname7 = sharedPreferences.getString("Fav7", "");

		if (Favname1 != null) {
			favouritearray[0] = Favname1;
		}
		if (Favname2 != null) {
			favouritearray[1] = Favname2;
		}
		if (Favname3 != null) {
			favouritearray[2] = Favname3;
		}
		if (Favname4 != null) {
			favouritearray[3] = Favname4;
		}
		if (Favname5 != null) {
			favouritearray[4] = Favname5;
		}
		if (Favname6 != null) {
			favouritearray[5] = Favname6;
		}
		if (Favname7 != null) {
			favouritearray[6] = Favname7;
		}

		List<String> Filteredfavarray = new ArrayList<String>();
		for (String s : favouritearray) {
			if (s != null && s.length() > 0) {
				Filteredfavarray.add(s);
			}
		}

		String finalstringArray[] = Filteredfavarray
				.toArray(new String[Filteredfavarray.size()]);

		callalertDialogueDropFav(finalstringArray);

	}

	/**
	 * Same dialog as the pickup favourites, writing to textView2. An empty list shows a toast
	 * instead.
	 */
	public void callalertDialogueDropFav(final String[] finalstringArray) {
		final String[] stringArray = finalstringArray;
		if (finalstringArray.length > 0) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setTitle("Favourite").setItems(stringArray,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogInterface,
								int item) {
							textView2.setText(stringArray[item].toString());
						}
					});
			builder.create().show();
		} else {
			Toast.makeText(getApplicationContext(), "No Favourite Address",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sets the English or Korean locale through Changelang, then finishes and restarts this
	 * activity with its own intent so the resources load again in the new language.
	 */
	public void callalertDialogueLanguage() {

		final String stringArray[] = {
				getResources().getString(R.string.ln_eng),
				getResources().getString(R.string.ln_kor) };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(getResources().getString(R.string.set_select))
				.setItems(stringArray, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int item) {
						// Call Change Language
						if (stringArray[item].equals(getResources().getString(
								R.string.ln_eng))) {
							Changelang cl = new Changelang();
							cl.langchange("en", getBaseContext());
						} else {
							Changelang cl = new Changelang();
							cl.langchange("ko", getBaseContext());
						}

						Intent intent = getIntent();

						// finish current activity
						finish();

						// restart activity
						startActivity(intent);

					}
				});
		builder.create().show();

	}

	/**
	 * Precondition: "Fav" already holds the pickup address. The method builds a geocoding URL from
	 * it and hands the URL to ParseJsonLatlng2 to download on a background task.
	 */
	public void Calculatetrip() {

		// Geocoding URL for the pickup address

		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(_activity);

		String pickupaddress = sharedPreferences.getString("Fav", "");
		String pickuplatlngurl = getlatLngUrl(pickupaddress);

		// Start downloading json data from the Google Geocoding API
		final ParseJsonLatlng2 PJll = new ParseJsonLatlng2(_activity);
		PJll.execute(new String[] { pickuplatlngurl });
	}

	/**
	 * Also dismisses the confirm dialog. A null or empty distance is stored as "0 km", matching
	 * the " km" suffix stripped when the fare URL is built, then a waiting fare request is sent.
	 */
	public String setdistance(String distance) {
		// Dismisses the confirm dialog here because in the deferred fare paths this is the first
		// point at which the click has a result.
		canceldialog();
		if ((distance != null) && (!distance.equals(""))) {
			savePreferences("Distance", distance);

		} else {
			savePreferences("Distance", "0 km");
			distance = "0 Km";
		}
		// Cleared after one run, so each confirm sends at most one fare request even if a distance
		// arrives again.
		if (farerequest != null) {
			farerequest.run();
			farerequest = null;
		}
		return distance;
	}

	/**
	 * For example, "12 Oak St" gives ...geocode/json?address=12+Oak+St&sensor=false. The
	 * single-argument URLEncoder.encode uses the platform default charset.
	 */
	public String getlatLngUrl(String Address) {

		String url = "http://maps.googleapis.com/maps/api/geocode/json?address="
				+ URLEncoder.encode(Address) + "&sensor=false";
		return url;

	}

	/**
	 * For example, origin (1.5, 2.5) and destination (3.0, 4.0) give
	 * .../directions/json?origin=1.5,2.5&destination=3.0,4.0&sensor=false.
	 */
	public String getDirectionsUrl(LatLng origin, LatLng dest) {

		// Origin of route
		String str_origin = "origin=" + origin.latitude + ","
				+ origin.longitude;

		// Destination of route
		String str_dest = "destination=" + dest.latitude + ","
				+ dest.longitude;

		// Sensor parameter
		String sensor = "sensor=false";

		// Building the parameters to the web service
		String parameters = str_origin + "&" + str_dest + "&" + sensor;

		// Output format
		String output = "json";

		// Building the url to the web service
		String url = "https://maps.googleapis.com/maps/api/directions/" + output
				+ "?" + parameters;

		return url;
	}

	/**
	 * commit writes synchronously before returning, so a read made right afterwards, such as the
	 * fare request reading Distance, sees the new value.
	 */
	public void savePreferences(String key, String value) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Stops the fare task and then reads the fare from the second "||" field of the response. For
	 * example, "OK||12.50" stores Fare "12.50" and shows it with a fixed symbol prefix. An empty
	 * response, or one with no "||", stores "0.0" and shows "Not Available".
	 */
	public void ScreenBookingtwogo(String ServiceResponse) {
		CalculateFare.Stop();
		String Farefinal = null;
		if (ServiceResponse.equals("")) {
			savePreferences("Fare", "0.0");
			Farefinal = "Not Available";
		} else {

			String[] Farefinalsplit = ServiceResponse.split(Pattern
					.quote("||"));
			try {
				if (Farefinalsplit.length > 1) {
					if (Farefinalsplit[1].equals(null)
							&& Farefinalsplit[1].equals("")) {
						savePreferences("Fare", "0.0");
						Farefinal = "Not Available";
					} else {
						savePreferences("Fare", Farefinalsplit[1]);
						Farefinal = "\ufffd " + Farefinalsplit[1];
					}
				} else {
					savePreferences("Fare", "0.0");
					Farefinal = "Not Available";
				}

			} catch (Exception ex) {

			}

		}

		// Saves the addresses again from the current field text before screen two opens, so the
		// saved values match what is sent in the pickup!!dropoff!!fare extra.
		savePreferences("Fav", textView1.getText().toString());
		savePreferences("DropoffAddress", textView2.getText().toString());
		savePreferences("PickupAddress", textView1.getText().toString());
		Intent intent = new Intent(getApplicationContext(),
				Screenbookingtwo.class);
		intent.putExtra(Intent.EXTRA_TEXT, textView1.getText().toString()
				+ "!!" + textView2.getText().toString() + "!!" + Farefinal);

		startActivity(intent);
	}

	public void canceldialog() {
		// Precondition: the confirm button has been clicked at least once, because progressDialog
		// is created only in that click handler.
		progressDialog.dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back resets Rejected and DitrectBooking and returns to MainActivity with the saved
		// pickupback text plus a "|AddressSearchEdit" marker. Returning true consumes the key, so
		// the default back handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String pickupback = prefs.getString("pickupback", "");
			savePreferences("Rejected", "No");
			savePreferences("DitrectBooking", "No");
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra(Intent.EXTRA_TEXT, pickupback+"|AddressSearchEdit");
			startActivity(intent);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each started session is paired with onEndSession in onStop, and location reporting is
		// turned off for the session.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.setReportLocation(false);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/**
	 * The type tag given to VehicleTypeAndRating decides which spinner receives the result. When
	 * offline, only a toast is shown and no request is made.
	 */
	public void VehicleTypeRequest() {
		if (ConnectionManager.isOnline(this)) {
			new VehicleTypeAndRating("vehicle")
					.execute(ServiceURLS.getVehicleTypeOfCompanyURL());

		} else {
			Toast.makeText(this, "Active Internet Connection Required.",
					Toast.LENGTH_SHORT).show();
		}

	}

	public void RatingRequest() {
		if (ConnectionManager.isOnline(this)) {
			new VehicleTypeAndRating("rating")
					.execute(ServiceURLS.getRatingOfCompanyURL());

		} else {
			Toast.makeText(this, "Active Internet Connection Required.",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Run from onCreate. The result only updates the CompNo preference, and when offline only a
	 * toast is shown.
	 */
	public void GetCabsCompanyDetailRequest() {
		if (ConnectionManager.isOnline(this)) {
			new CabsCompanyRequest().execute(ServiceURLS.getCabsCompanyURL());

		} else {
			Toast.makeText(this, "Active Internet Connection Required.",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {

		// Switches on the id of the spinner that fired. Only the passenger and cab-type choices
		// are saved, under NoofPassangers and ShowCabSeating.
		int VSpinnerID = parent.getId();

		switch (VSpinnerID) {

		case R.id.NoOfPassengers:
			savePreferences("NoofPassangers",
					NoOfPassengers.getSelectedItem().toString());
			break;

		case R.id.CabsType:
			// The cab-type save is wrapped in a try, so an exception such as a null selected item
			// is printed instead of ending the callback.
			try {
				savePreferences("ShowCabSeating",
						CabsType.getSelectedItem().toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Spinner adapter over a JSON array of vehicles, where each row shows the element's "Name".
	 * getItem returns null if the element cannot be read, and the item id is the position.
	 */
	private class VehicleAdapter extends BaseAdapter {
		private JSONArray vehicledata;

		public VehicleAdapter(JSONArray data) {
			vehicledata = data;

		}

		@Override
		public int getCount() {
			return vehicledata.length();
		}

		@Override
		public Object getItem(int position) {
			Object obj = null;
			try {
				obj = vehicledata.get(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return obj;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			holder = new ViewHolder();
			// Rows are always inflated fresh; convertView is not reused
			View view = getLayoutInflater().inflate(R.layout.spinner_row_template, null);

			holder.txtVehicleName = (TextView) view
					.findViewById(R.id.txtVehicleName);

			// Stores the holder under a keyed tag so the plain tag can hold the row position.
			view.setTag(R.layout.spinner_row_template, holder);

			view.setTag(position);

			try {

				JSONObject vehobj = vehicledata.getJSONObject(position);
				holder.txtVehicleName.setText(vehobj.getString("Name"));

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return view;
		}

		class ViewHolder {
			TextView txtVehicleName;

		}
	}

	/**
	 * Same row layout and structure as VehicleAdapter, but each row shows the element's "Rating"
	 * field.
	 */
	private class RatingAdapter extends BaseAdapter {
		private JSONArray ratingdata;

		public RatingAdapter(JSONArray data) {
			ratingdata = data;

		}

		@Override
		public int getCount() {
			return ratingdata.length();
		}

		@Override
		public Object getItem(int position) {
			Object obj = null;
			try {
				obj = ratingdata.get(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return obj;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			holder = new ViewHolder();
			// Rows are always inflated fresh; convertView is not reused
			View view = getLayoutInflater().inflate(R.layout.spinner_row_template,
					null);

			holder.txtVehicleName = (TextView) view
					.findViewById(R.id.txtVehicleName);

			view.setTag(R.layout.spinner_row_template, holder);

			view.setTag(position);

			try {

				JSONObject ratingobj = ratingdata.getJSONObject(position);
				holder.txtVehicleName.setText(ratingobj.getString("Rating"));

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return view;
		}

		class ViewHolder {
			TextView txtVehicleName;

		}
	}

	/**
	 * type is "vehicle" or "rating", and it chooses both the toast text and the spinner that gets
	 * the result. Any other value parses the response and then does nothing with it.
	 */
	protected class VehicleTypeAndRating extends
			AsyncTask<String, Integer, String> {
		String type;

		public VehicleTypeAndRating(String type) {
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Screenbookingone.this);
			pDialog.setMessage("Please Wait...");
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Adds compId=15 to the base URL through Utils.createUrl. The result is null when no
			// stream comes back, and onPostExecute then does nothing after closing the dialog.
			String url = params[0];
			String parameters[] = { "compId" };
			String values[] = { "15" };
			String urlToInvoke = Utils.createUrl(url, parameters, values);
			Log.v("UrlOfRequest", urlToInvoke);
			InputStream inputStream = HttpManager.callService(urlToInvoke);
			String response = null;
			if (inputStream != null) {
				response = HttpManager.InputStreamToString(inputStream);

			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (pDialog.isShowing())
				pDialog.dismiss();

			if (result != null) {
				Log.v("response", result);
				try {

					// A non-empty array is kept and set as the adapter of the matching spinner. An
					// empty array gives a toast, and a parse failure is only printed.
					JSONArray Result = new JSONArray(result);
					int size = Result.length();
					if (size > 0) {
						if (type.equalsIgnoreCase("vehicle")) {
							Vehicles = Result;
							VehAdapter = new VehicleAdapter(Result);
							CabsType.setAdapter(VehAdapter);
						} else if (type.equalsIgnoreCase("rating")) {
							Ratings = Result;
							RatAdapter = new RatingAdapter(Result);
							Rating.setAdapter(RatAdapter);
						}
					} else {
						if (type.equalsIgnoreCase("vehicle")) {
							Toast.makeText(Screenbookingone.this,
									"No Vehicles Exist In this Company.",
									Toast.LENGTH_SHORT).show();
						} else if (type.equalsIgnoreCase("rating")) {
							Toast.makeText(Screenbookingone.this,
									"No Rating Exist In this Company.",
									Toast.LENGTH_SHORT).show();
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}
	}
	/**
	 * Fetches company details with the same compId request as VehicleTypeAndRating and saves only
	 * the CompNo preference.
	 */
	protected class CabsCompanyRequest extends
			AsyncTask<String, Integer, String> {
		public CabsCompanyRequest() {

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Screenbookingone.this);
			pDialog.setMessage("Please Wait...");
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String url = params[0];
			String parameters[] = { "compId" };
			String values[] = { "15" };
			String urlToInvoke = Utils.createUrl(url, parameters, values);
			Log.v("UrlOfRequest", urlToInvoke);
			InputStream inputStream = HttpManager.callService(urlToInvoke);
			String response = null;
			if (inputStream != null) {
				response = HttpManager.InputStreamToString(inputStream);

			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (pDialog.isShowing())
				pDialog.dismiss();

			if (result != null) {
				Log.v("response", result);
				try {

					JSONArray Result = new JSONArray(result);
					int size = Result.length();
					if (size > 0) {

						if (pDialog.isShowing())
							pDialog.dismiss();

						// Reads CompNo from the first object by a fixed key. If that key is
						// missing, getString throws, the exception is printed and CompNo keeps its
						// old value. An empty array stores the fixed value instead.
						JSONObject data = Result.getJSONObject(0);
						savePreferences("CompNo",data.getString("01632960000"));

					} else {

						if (pDialog.isShowing())
							pDialog.dismiss();


						savePreferences("CompNo",  "01632960000");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}
}
