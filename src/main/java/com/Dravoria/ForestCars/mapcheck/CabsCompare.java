/*
 * Shows the cabs available for a pickup and lets the user pick one to book directly. onCreate
 * shows a spinner and starts GeocoderHelper3 on the saved pickup address. GetAllcabs turns a
 * delimited cab string into parallel lists, then into RowItem objects for CustomListViewAdapter.
 * Tapping a row stores the chosen driver, company, rating and seating in the default
 * SharedPreferences. It then either requests a fare through CalculateFareDirect or opens the
 * confirm dialog with no fare. Most state passed onward goes through SharedPreferences keys
 * written by savePreferences.
 */
package com.Dravoria.ForestCars.mapcheck;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Dravoria.ForestCars.CustomAdapter.CustomListViewAdapter;
import com.Dravoria.ForestCars.CustomAdapter.RowItem;
import com.Dravoria.ForestCars.R;
import com.Dravoria.ForestCars.Service.GeocoderHelper3;
import com.Dravoria.ForestCars.Threads.CalculateFareDirect;
import com.Dravoria.ForestCars.Threads.DirectBookingCabService;
import com.Dravoria.ForestCars.Util.CalcDistance;
import com.Dravoria.ForestCars.Util.ServiceURLS;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.flurry.android.FlurryAgent;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class CabsCompare extends SherlockFragmentActivity {

	TextView TV_info;
	AlphaAnimation alphaDown;
	AlphaAnimation alphaUp;
	/**
	 * Each load replaces this with a new instance: onCreate, the row click and DialogCabsSelection
	 * all do so. canceldialog closes only the instance held at that moment.
	 */
	ProgressDialog progressDialog;
	ListView listView;
	/**
	 * Origin for calcdistance and source of the coordinates saved when a cab is confirmed;
	 * onCreate creates it with the "gps" provider.
	 */
	public Location location;
	ImageButton titlebarbuttonmenu;
	List<RowItem> rowItems;
	public SharedPreferences sharedPreferences;
	/**
	 * The twelve lists from here down are parallel: GetAllcabs fills index i of each from the same
	 * cab record, and the RowItem loop reads them by the same index.
	 */
	ArrayList<Integer> DriverID = new ArrayList<Integer>();
	ArrayList<String> DriverName = new ArrayList<String>();
	ArrayList<String> VehicleID = new ArrayList<String>();
	ArrayList<Integer> CompanyID = new ArrayList<Integer>();
	ArrayList<String> CompanyName = new ArrayList<String>();
	ArrayList<String> Seating = new ArrayList<String>();
	ArrayList<String> Rating = new ArrayList<String>();
	ArrayList<String> latlng = new ArrayList<String>();
	ArrayList<String> DriverTime = new ArrayList<String>();
	ArrayList<String> DistanceCalc = new ArrayList<String>();
	ArrayList<String> RatingID = new ArrayList<String>();
	ArrayList<String> SeatingID = new ArrayList<String>();

	private CabsCompare _activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comparecabs);
		// Keeps the display awake while this activity's window is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		ViewGroup vg = (ViewGroup) LayoutInflater.from(this).inflate(
				R.layout.ab_custom, null);
		// Shows only the custom header view, with no home icon or title.
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setCustomView(vg);
		
		
		// Neither tab panel of the custom header is used on this screen, so both are hidden.
		LinearLayout Tappanel1 = (LinearLayout) vg.findViewById(R.id.Tappanel1);
		Tappanel1.setVisibility(View.GONE);
		LinearLayout Tappanel2 = (LinearLayout) vg.findViewById(R.id.Tappanel2);
		Tappanel2.setVisibility(View.GONE);
		
		
		
		_activity = this;
		alphaDown = new AlphaAnimation(1.0f, 0.5f);
		alphaUp = new AlphaAnimation(.5f, 1.0f);
		alphaDown.setDuration(100);
		alphaUp.setDuration(100);
		alphaDown.setFillAfter(true);
		alphaUp.setFillAfter(true);
		// The spinner stays up until canceldialog runs, for example at the end of GetAllcabs;
		// being cancelable, the user can also dismiss it.
		progressDialog = new ProgressDialog(_activity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("Loading...please wait");
		progressDialog.setCancelable(true);
		progressDialog.show();
		location = new Location("gps");
		rowItems = new ArrayList<RowItem>();
		listView = (ListView) findViewById(R.id.listview);
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(_activity);
		
		
		// Geocode the pickup address in the background
				GeocoderHelper3 GH3 = new GeocoderHelper3(_activity);
				// From Honeycomb on, executeOnExecutor with the thread pool lets the task run
				// alongside other AsyncTasks rather than queue on the default serial executor;
				// older releases have only execute.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				{
				GH3.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sharedPreferences.getString("PickupAddress", ""));
				}
				else
				{
					GH3.execute(sharedPreferences.getString("PickupAddress", ""));
				}
		
		
		
		
		// Clears any earlier rejection flag before a new selection starts.
		savePreferences("Rejected", "No");
		
		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				
				view.setSelected(true);
				progressDialog = new ProgressDialog(_activity);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage("Loading...please wait");
				progressDialog.setCancelable(true);
				progressDialog.show();

			
				 // Values are read back from TextViews inside the tapped row view, not looked up
				 // in rowItems by position.
				 final String DriverID = ((TextView) view
				  .findViewById(R.id.TV_DriverID)).getText()
				  .toString();
				 
				 
				String CompanyID = ((TextView) view
						.findViewById(R.id.TV_CompanyID)).getText().toString();
				String DriverLatlng = ((TextView) view
						.findViewById(R.id.TV_DriverLatlng)).getText()
						.toString();
				String DriverSeating = ((TextView) view
						.findViewById(R.id.TV_Seating)).getText().toString();
				String DriverRatingID = ((TextView) view
						.findViewById(R.id.ratingID)).getText().toString();
				String DriverSeatingID = ((TextView) view
						.findViewById(R.id.seatingID)).getText().toString();

				savePreferences("Rating", DriverRatingID);
				savePreferences("DriverID", DriverID);
				savePreferences("CompanyID", CompanyID);
				savePreferences("SeatingID", DriverSeatingID);

				// The stored distance carries a " km" suffix, so "12.5 km" becomes "12.5" here.
				String FinalDistance = sharedPreferences.getString("Distance", "").replace(" km", "");
				
				
				// With a distance of "0" no fare is requested: the dialog receives "45||", which
				// splits on || to just ["45"] because Java drops trailing empty strings, so the
				// fare shows "As Directed".
				if(FinalDistance.equals("0") || FinalDistance == null)
				{
					callalertDialogueCustom (DriverID + "||" );
				}
				else
				{
					// The fare request packs company, distance and driver with carets, e.g.
					// "3^12.5^45", which URLEncoder turns into "3%5E12.5%5E45".
					String FinalUrl = 	ServiceURLS.getCalculateFareURL()
							+ URLEncoder.encode(CompanyID + '^' + FinalDistance  + '^' + DriverID);
		            savePreferences("CalculateFareURL", FinalUrl);
		            CalculateFareDirect.Start(_activity,FinalUrl);
				}
							

				// The seven known seating labels are stored unchanged as CabType; any other label,
				// such as "Van", is stored as "Saloon".
				if (DriverSeating.equals("Saloon") || DriverSeating.equals("Estate") ||  DriverSeating.equals("Hatchback")) {
					savePreferences("CabType", DriverSeating);
				} 
				else if (DriverSeating.equals("5 Seater")
						|| DriverSeating.equals("6 Seater")) {
					savePreferences("CabType", DriverSeating);
				} else if (DriverSeating.equals("7 Seater") || DriverSeating.equals("8 Seater")) {
					savePreferences("CabType", DriverSeating);
				}
				else
				{
					savePreferences("CabType", "Saloon");
				}
				
				
				// Saves the same DriverID and CompanyID values again, after the fare branch has
				// run.
				savePreferences("DriverID", DriverID);
				savePreferences("CompanyID", CompanyID);
			}
		});

		titlebarbuttonmenu = (ImageButton) vg
				.findViewById(R.id.titlebarbuttonmenu);
		// Implementing Touch for Setting Button
		titlebarbuttonmenu.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent d) {
				if (d.getAction() == MotionEvent.ACTION_DOWN) {
					titlebarbuttonmenu.startAnimation(alphaDown);
				}
				if (d.getAction() == MotionEvent.ACTION_UP) {
					titlebarbuttonmenu.startAnimation(alphaUp);
				}
				return false;
			}
		});

		// Click Action Setting Button
		titlebarbuttonmenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				callalertDialogueSetting();
			}
		});
	}

	// Listing Dialog Method for settings Button clicked
	public void callalertDialogueSetting() {
		// Only two options: the seating filter and an exit confirmation.
		final String[] stringArray = { "Cab Seating",
				getResources().getString(R.string.exit) };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.set_select))
				.setItems(stringArray, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface,
							int item) {

						if (stringArray[item].equals("Cab Seating")) {
						   DialogCabsSelection();
						}
						
						// Action Exit Clicked
						if (stringArray[item].equals(getResources().getString(
								R.string.exit))) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									_activity);
							builder.setTitle("Alert");
							// Quitting clears the rejection and direct-booking flags and sets Exit
							// before returning to MainActivity.
							builder.setMessage("Are you sure you want to exit Cab Snapper?")
									.setPositiveButton("Quit",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													savePreferences("Rejected",
															"No");
													savePreferences(
															"DitrectBooking",
															"No");
													savePreferences("Exit","Yes");
													// Return to Main
													Intent myIntent = new Intent(
															getApplicationContext(),
															MainActivity.class);
													// With CLEAR_TOP, an existing MainActivity in the
													// task is brought forward and the activities above
													// it are finished; the EXIT extra is passed along
													// with the intent.
													myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
													myIntent.putExtra("EXIT",
															true);
													startActivity(myIntent);

												}
											})
									.setNegativeButton("Return",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {

												}
											});
							// Not cancelable, so the user must press Quit or Return.
							builder.setCancelable(false);
							AlertDialog alert = builder.create();
							alert.show();
						}

					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void GetAllcabs(String CabDetails) {
		try {
			// Stops DirectBookingCabService before the list is rebuilt.
			DirectBookingCabService.Stop();
			// A null or empty string takes the "No Cab Available" branch below.
			if (CabDetails != null && !CabDetails.equals("")) {
				// New lists replace the old ones, so earlier results never pile up with the new
				// ones.
				DriverID = new ArrayList<Integer>();
				DriverName = new ArrayList<String>();
				VehicleID = new ArrayList<String>();
				CompanyID = new ArrayList<Integer>();
				CompanyName = new ArrayList<String>();
				Seating = new ArrayList<String>();
				Rating = new ArrayList<String>();
				latlng = new ArrayList<String>();
				DriverTime = new ArrayList<String>();
				DistanceCalc = new ArrayList<String>();
				RatingID = new ArrayList<String>();
				SeatingID = new ArrayList<String>();
				rowItems = new ArrayList<RowItem>();
				// Records are separated by "^" and fields within a record by "||". At least twelve
				// fields are needed, since index 11 is read.
				String[] CabDetailssplit = CabDetails.split("\\^");
				for (int i = 0; i < CabDetailssplit.length; i++) {
					String[] CabDetailssplitDriver = CabDetailssplit[i]
							.split(Pattern.quote("||"));
					// Fields used: 0 driver id, 1 name, 2 vehicle id, 4 position, 5 company id, 6
					// company name, 7 seating, 8 rating, 10 rating id, 11 seating id. A
					// non-numeric id or short record throws and is caught below, so the adapter is
					// not replaced.
					int CabDetailsDriverID = Integer
							.parseInt(CabDetailssplitDriver[0]);
					String CabDetailsDriverName = CabDetailssplitDriver[1];
					String CabDetailsVehicleID = CabDetailssplitDriver[2];
					int CabDetailsCompanyID = Integer
							.parseInt(CabDetailssplitDriver[5]);
					String CabDetailsCompanyName = CabDetailssplitDriver[6];
					String CabDetailsSeating = CabDetailssplitDriver[7];
					String CabDetailsRating = CabDetailssplitDriver[8];
					String CabDetailsRatingID = CabDetailssplitDriver[10];
					String CabDetaillatlng = CabDetailssplitDriver[4];
					String CabSeatingID = CabDetailssplitDriver[11];
					// Each cab's arrival estimate comes from its own position field.
					String DriverCalculatedTime = calcdistance(CabDetaillatlng);
					// Every row gets the same trip distance from preferences, with " km" removed.
					String Distance = sharedPreferences.getString("Distance", "");
					String FinalDistance = Distance.replace(" km", "");
					
					DriverID.add(CabDetailsDriverID);
					DriverName.add(CabDetailsDriverName);
					VehicleID.add(CabDetailsVehicleID);
					CompanyID.add(CabDetailsCompanyID);
					CompanyName.add(CabDetailsCompanyName);
					Seating.add(CabDetailsSeating);
					Rating.add(CabDetailsRating);
					latlng.add(CabDetaillatlng);
					DriverTime.add(DriverCalculatedTime);
					DistanceCalc.add(FinalDistance);
					RatingID.add(CabDetailsRatingID);
					SeatingID.add(CabSeatingID);
				}

				// Setting all values to rowitems
				for (int i = 0; i < DriverID.size(); i++) {
					RowItem item = new RowItem(DriverID.get(i),
							DriverName.get(i), CompanyID.get(i),
							CompanyName.get(i), Seating.get(i), Rating.get(i),
							latlng.get(i), DriverTime.get(i),
							DistanceCalc.get(i), RatingID.get(i), SeatingID
									.get(i));
					rowItems.add(item);
				}

				// Populating in the list
				CustomListViewAdapter adapter = new CustomListViewAdapter(this,
						R.layout.list_item, rowItems);

				listView.setAdapter(adapter);
				canceldialog();
			} else {
				// An empty result is shown both in the screen's info text and in a non-cancelable
				// dialog.
				TV_info = (TextView) findViewById(R.id.TV_info);
				TV_info.setText("No Cab Available");

				AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
				builder.setMessage("No Cab Available.")
						.setPositiveButton("Goto Main",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										savePreferences("Rejected", "No");
										savePreferences("DitrectBooking", "No");
										Intent myIntent = new Intent(
												getApplicationContext(),
												MainActivity.class);
										myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										myIntent.putExtra("EXIT", true);
										startActivity(myIntent);
									}
								})
						.setNegativeButton("Change Seating",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// "Change Seating" reopens the seating picker, which
										// starts a new search.
										DialogCabsSelection();
									}
								});
				builder.setCancelable(false);
				AlertDialog alert = builder.create();
				alert.show();
			}
			// Runs after either branch; an exception thrown earlier jumps past it to the empty
			// catch.
			canceldialog();
		} catch (Exception ex) {

		}
	}

	// Estimated arrival time at 20 km/h; never less than 4 mins
	public String calcdistance(String Driverlatlngs) {
		// Returned unchanged if parsing fails or the estimate is 3 minutes or less.
		String FinalTimes = "4 mins";
		try {
			// Takes the text between the first "(" and ")", then splits on a space into latitude
			// and longitude, e.g. "(51.5 -0.12)" gives 51.5 and -0.12.
			Driverlatlngs = Driverlatlngs.substring(
					Driverlatlngs.indexOf("(") + 1, Driverlatlngs.indexOf(")"));
			String latlngs[] = Driverlatlngs.split("\\ ");
			double Distance = CalcDistance.distance(location.getLatitude(),
					location.getLongitude(), Double.parseDouble(latlngs[0]),
					Double.parseDouble(latlngs[1]), 'K');
			// Minutes at 20 km per hour, rounded up: 3 km gives 3/20*60 = 9, so "9 mins"; 0.5 km
			// gives 1.5, rounded to 2, so the default stays.
			double CalculatedTimefinal = Math.ceil(((Distance / 20) * 60));
			int CalculatedTime = (int) CalculatedTimefinal;
			if (CalculatedTime > 3) {
				FinalTimes = String.valueOf(CalculatedTime) + " mins";
			}

		} catch (Exception ex) {

		}
		return FinalTimes;
	}

	public void callalertDialogueCustom(final String fare) {
		
		// Stops CalculateFareDirect before the dialog is built.
		CalculateFareDirect.Stop();

		final Dialog dialog = new Dialog(this);

		Window window = dialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		// Places the dialog 200 pixels off its default position.
		wlp.x = 0;
		wlp.y = 200;
		window.setAttributes(wlp);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		// With a transparent background and no dimming, the list stays fully visible behind the
		// dialog.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		dialog.setContentView(R.layout.snapthiscabdirect);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		try {

			// The fare text is "driverId||fare"; the part after "||" is the fare amount.
			String[] Farefinalsplit = fare.split(Pattern.quote("||"));

			TextView TV_fare = (TextView) dialog.findViewById(R.id.twfare);
			// A single part means no fare was given, so "0.0" is stored and "As Directed" is
			// shown.
			if (Farefinalsplit.length > 1) {
				if (Farefinalsplit[1].equals(null)
						&& Farefinalsplit[1].equals("")) {
					savePreferences("Fare", "0.0");
				TV_fare.setText("As Directed");
				} else {
					savePreferences("Fare", Farefinalsplit[1]);
					TV_fare.setText("\ufffd " + Farefinalsplit[1]);
				}
			} else {
				savePreferences("Fare", "0.0");
				TV_fare.setText("As Directed");
			}
		
			// Confirming clears the rejection flag, saves the current coordinates as strings and
			// moves on to CheckloggedInPrefrences.
			dialog.findViewById(R.id.buttonsnapthiscabdirect)
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							SharedPreferences sharedPreferences = PreferenceManager
									.getDefaultSharedPreferences(_activity);
							
						savePreferences("Rejected", "No");
						savePreferences("LocationTrackLat",
								String.valueOf(location.getLatitude()));
						savePreferences("LocationTrackLng",
								String.valueOf(location.getLongitude()));
						Intent mainIntent = new Intent(getApplicationContext(),
						CheckloggedInPrefrences.class);
				startActivity(mainIntent);

						}
					});
			// Same press-fade effect as the header menu button.
			dialog.findViewById(R.id.buttonsnapthiscabdirect).setOnTouchListener(
					new OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent d) {

							if (d.getAction() == MotionEvent.ACTION_DOWN) {
								dialog.findViewById(R.id.buttonsnapthiscabdirect)
										.startAnimation(alphaDown);
							}
							if (d.getAction() == MotionEvent.ACTION_UP) {
								dialog.findViewById(R.id.buttonsnapthiscabdirect)
										.startAnimation(alphaUp);
							}
							return false;
						}
					});
		} catch (Exception e) {

		}
		// Closes the spinner that the row click opened before calling this method.
		canceldialog();
	}

	/**
	 * Every key this screen writes goes through here; commit writes synchronously, so a later read
	 * in the same flow sees the value.
	 */
	public void savePreferences(String key, String value) {

		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	private void saveCoordinatesInPreferencesforsearch(double latitude,
			double longitude) {
		// Rounds to at most five decimals, e.g. 51.1234567 becomes "51.12346", and drops trailing
		// zeros.
		DecimalFormat myFormatter = new DecimalFormat("#.#####");
		String lat = myFormatter.format(latitude);
		String lng = myFormatter.format(longitude);

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(_activity);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putString("LatsearchAddress", lat);
		prefsEditor.putString("lngsearchAddress", lng);
		prefsEditor.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	public void canceldialog() {
		// Dismisses only when showing, so repeated calls do nothing.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Starts a Flurry analytics session tied to onStop's onEndSession, with location reporting
		// turned off.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		 FlurryAgent.setReportLocation(false);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	//Select Cabs to be shown
	public void DialogCabsSelection()
	{
		// Each option's label is stored as ShowCabSeating unchanged.
		final String[] stringArray = { "Any","Standard","6 Seater","8 Seater","Van" };
		AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
		builder.setTitle("Select Cab Seating")
				.setItems(stringArray, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface,
							int item) {

						if (stringArray[item].equals("Any")) {
							savePreferences("ShowCabSeating", "Any");
						}
						
						if (stringArray[item].equals("Standard")) {
							savePreferences("ShowCabSeating", "Standard");
						}
						
						if (stringArray[item].equals("6 Seater")) {
							savePreferences("ShowCabSeating", "6 Seater");
						}
						
						if (stringArray[item].equals("8 Seater")) {
							savePreferences("ShowCabSeating", "8 Seater");
						}
						
						if (stringArray[item].equals("Van")) {
							savePreferences("ShowCabSeating", "Van");
						}
						
						//Progress Dialog Started Again
						progressDialog = new ProgressDialog(_activity);
						progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						progressDialog.setMessage("Loading...please wait");
						progressDialog.setCancelable(true);
						progressDialog.show();
										        
						// Geocode the pickup address in the background
						GeocoderHelper3 GH3 = new GeocoderHelper3(_activity);
						// Repeats onCreate's geocoding of the pickup address after the new
						// ShowCabSeating value has been saved.
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						{
						GH3.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sharedPreferences.getString("PickupAddress", ""));
						}
						else
						{
							GH3.execute(sharedPreferences.getString("PickupAddress", ""));
						}
				
					}
					
				});
		// Not cancelable, so a seating choice is required to close it.
		builder.setCancelable(false);
		AlertDialog alert = builder.create();
		alert.show();
		
	}

}
