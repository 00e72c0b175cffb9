/*
 * Runs the main map screen of a cab-booking app. onCreate records the app version, starts a
 * version check, resets the "BookingIfNoCab" flag and builds a Play services location client.
 * onStart connects that client, and onConnected hands off to MainMap.UpdateMainMap when a network
 * and GPS are both on. onResume checks Wi-Fi, mobile data and GPS and shows alerts for what is
 * off; only when a network and GPS are both on does it rebuild the custom action bar, set up the
 * map and register every listener for markers, camera, search buttons and the gesture lock. Most
 * fields are public and the static _activity holds the current instance, so helper classes in the
 * package read and change this state directly, while shared preferences carry values between
 * screens.
 */
package com.Dravoria.ForestCars.mapcheck;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Dravoria.ForestCars.Beans.GetCabsData;
import com.Dravoria.ForestCars.OrmModel.AppVersion;
import com.Dravoria.ForestCars.R;
import com.Dravoria.ForestCars.Service.GeocoderMain;
import com.Dravoria.ForestCars.Threads.GetGPSLoc;
import com.Dravoria.ForestCars.Threads.GetGPSLocNetwork;
import com.Dravoria.ForestCars.Threads.MapUpdate;
import com.Dravoria.ForestCars.Threads.VersionCheck;
import com.Dravoria.ForestCars.Util.CalcDistance;
import com.Dravoria.ForestCars.Util.LoggingService;
import com.Dravoria.ForestCars.Util.ServiceURLS;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.GoogleMap.OnMapLongClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.GoogleMap.OnMyLocationButtonClickListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Acts as its own Play services connection callback and failure listener and as both the platform
 * and the Play services location listener. The location-change callbacks further down have empty
 * bodies, so updates delivered to this object do nothing by themselves.
 */
public class MainActivity extends SherlockFragmentActivity implements
		OnClickListener,GooglePlayServicesClient.ConnectionCallbacks,GooglePlayServicesClient.OnConnectionFailedListener,
			LocationListener,
			com.google.android.gms.location.LocationListener {
	/*
	 * Gloabal variables
	 */

	public static MainActivity _activity;
	public CameraPosition cameraPosition;
	/**
	 * Static, and set back to true on each onResume that reaches map setup, before the camera
	 * listener is registered again.
	 */
	public static boolean FirstCamerachange = true;
	public CameraUpdate zoom;
	public CameraUpdate center;
	/**
	 * The pickup marker. The info window and marker-click listeners compare tapped markers against
	 * it, and onMarkerClick reads its position before any other check, so it must be set before
	 * the first marker tap.
	 */
	public Marker markermain;
	public LatLng llmain;

	/**
	 * Current pickup location. It is replaced by startPeriodicUpdates and locatedAddress2, and
	 * changed in place by handleSendText and by the info window adapter, which writes each shown
	 * marker's position into it.
	 */
	public Location location;

	/**
	 * The cab marker currently drawn with the green icon; previousMarkerflag says whether it still
	 * has to be switched back to blue.
	 */
	public Marker selectedMarker;
	public TextView tv1;
	ProgressDialog progressDialog;

	public Location prevloc;
	public String cabresultfinal;
	public String[] parts;
	public String[] parts2;
	public String[] parts3;
	public String parts4;
	
	final int MARKER_UPDATE_INTERVAL = 10000;
	

	public HashMap<String, Marker> MapMarkerObj = new HashMap<String, Marker>();

	/**
	 * Ten fixed slots filled by getRejectedDrivers, where null marks a free slot. Once all ten are
	 * filled, further ids are not stored.
	 */
	public Integer[] rejectedDrivers = new Integer[10];

	/**
	 * Set true just before the GPS alert is shown and false by either of its buttons. onResume
	 * skips a second alert while it is true, so coming back from settings does not stack dialogs.
	 * Being static, it lasts across instances.
	 */
	public static boolean gpsAlertVisible = false;

	public static final String PREFS_NAME = "LatLongPrefs";

	/**
	 * Keys that saveCoordinatesInPreferences writes and retrievelocationFromPreferences reads;
	 * both values are stored as strings.
	 */
	private static final String POINT_LATITUDE_KEY = "POINT_LATITUDE_KEY";
	private static final String POINT_LONGITUDE_KEY = "POINT_LONGITUDE_KEY";

	public SharedPreferences sharedPreferences;

	public static boolean cabSelectDialogueVisible = false;

	public static LocationManager locationManager;

	/**
	 * Cleared by startPeriodicUpdates once it has centred the map on a last known fix.
	 */
	public static boolean fakeClick = false;

	String Rejected;
	String[] oldmarkers;

	public Marker previousMarker;

	String CompleteaddresEdit;

	/**
	 * These arrays are all set to null whenever map.clear() removes every marker, so they never
	 * point at markers that are gone.
	 */
	public String[][] StoreMarkerName = null;

	public String[][] StoreMarkerName2 = null;

	public String[][] StoreMarkerName3 = null;

	public String[][] StoreMarkerNamefinal = null;

	/**
	 * Panels inside the custom action bar view vg; each reset shows Tappanel1 and hides Tappanel2.
	 */
	public LinearLayout Tappanel1, Tappanel2;

	ImageButton titlebarbuttonmenu;

	/**
	 * Position of the last tapped marker, used as the cab end of the distance behind the time
	 * estimate.
	 */
	public double MarkerClickLat;
	public double MarkerClickLng;

	String Completeaddrescomplete;

	String[] StoreMarkerLatlong = null;

	/**
	 * Custom action bar view inflated in onResume. The map click listener looks up the panels
	 * inside it, so it must be inflated before any map click.
	 */
	ViewGroup vg;

	// Waitdialogue
	Dialog waitdialog;

	public GoogleMap map;

	ImageView imglock;

	/**
	 * 100 ms fades to half opacity and back. setFillAfter keeps a pressed button dimmed until the
	 * release plays alphaUp.
	 */
	AlphaAnimation alphaDown, alphaUp;

	public ImageView imgcounter;

	public AnimationDrawable startAnimation;

	public TextView tvLocation;

	TextView TextAddtress;

	URL url = null;

	Intent intent;

	/**
	 * Created once in onCreate. The search and map click listeners check its dialog field, so that
	 * field must not be null by then.
	 */
	public MainDialogs MD;

	Location location2 = null;

	boolean checkclick = false;

	/**
	 * True while the lock button has turned off map gestures; it decides which lock icon onResume
	 * shows.
	 */
	boolean checklock = false;

	/**
	 * True while selectedMarker carries the green icon.
	 */
	boolean previousMarkerflag = false;

	/**
	 * Cleared together with previousMarkerflag when the map is clicked; either flag being true
	 * sends selectedMarker back to the blue icon.
	 */
	boolean mapUpdatedflag = false;

	public String[] latlng;

	String provider;
	
	// VARIABLES FOR LOCATION CLIENT
	public LocationClient mLocationClient;
	/**
	 * Built only by checkloc, and only when Play services is available. startPeriodicUpdates
	 * passes it on, so checkloc has to run first.
	 */
	public LocationRequest mLocationRequest;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		try {
			
			// Set before MainDialogs is created, because the dialogs helper receives this
			// instance.
			_activity = this;
			MD = new MainDialogs(_activity);

			LoggingService.CreateLogDir();

			AppVersion appVersion = new AppVersion();
			// Looks for a stored row matching the running version. Any failure of the lookup, an
			// empty result included, falls to the catch, which saves the current version. Either
			// way a row for this version exists afterwards unless save itself throws.
			try {
				AppVersion appVersion1 = AppVersion.find(AppVersion.class,
						"app_Version = ?", appVersion.getAppVersion().toString())
						.get(0);

				if (appVersion1 == null) {
					appVersion.save();
				}
			} catch (Exception e) {
				appVersion.save();
			}

			VersionCheck.Start(this);

			// Set back to "no" so the delayed check in StartBookingScreen may show the settings
			// dialog once more.
			savePreferences("BookingIfNoCab", "no");

			LoggingService.Error("----------APP STARTED----------");

			// Keeps the screen on for as long as this window is showing.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
			
			// localization 
			String current = getResources().getConfiguration().locale
					.getLanguage();

			// Applies the device's current language code through Changelang.
			Changelang cl = new Changelang();
			
			cl.langchange(current, getBaseContext());
			
			
			// Context, connection callbacks and failure listener are all this activity. The client
			// only connects in onStart.
			mLocationClient = new LocationClient(this, this, this);

		} catch (Exception ex) {
			LoggingService.Error("MainActivity" + ex);
		}

	}

	
	// Requests location updates and centres the map on the last known location
	public void startPeriodicUpdates() {
		// Needs a connected client and an mLocationRequest built by checkloc. getLastLocation may
		// return null when no fix exists yet.
		mLocationClient.requestLocationUpdates(mLocationRequest, this);
		location = mLocationClient.getLastLocation();
		
		// With a last fix, GetGPSLoc is used and the map is centred at zoom 14 via SetMapLocation;
		// without one, GetGPSLocNetwork is used.
		if(location !=null){
			GetGPSLoc.getInstance(_activity);
			
			SetMapLocation SML = new SetMapLocation(_activity);
			SML.SettingMap(location, "", 14);
			fakeClick = false;
		}
		else
		{
			
			GetGPSLocNetwork.getInstance(_activity);
		}
	}
	
	
	
	/**
	 * True only when the availability check returns SUCCESS. Any other code, including ones the
	 * user could resolve, gives false.
	 */
	public boolean servicesConnected() {
		// Check that Google Play services is available
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(_activity);

		if (resultCode == ConnectionResult.SUCCESS) {
			return true;


		} else {
			return false;
		}
	}
	
	
	

	/**
	 * Runs on every return to the screen. It looks up views, rebuilds the action bar and registers
	 * every listener again each time.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			_activity = this;
			savePreferences("BookingIfNoCab", "no");

			boolean checkwifi = IsWIFIEnabled(_activity);

			boolean checkgprs = IsGPRSEnabled(_activity);

			boolean checkgps = IsGPSEnabled(_activity);

			if (!checkgps) {
				if (!gpsAlertVisible)
					showGPSDisabledAlert();
			}

			// The network alert shows only when Wi-Fi and mobile data are both off. It has no
			// visibility flag, so each such resume shows it again.
			if (!checkwifi) {
				if (!checkgprs) {
					showGPRSDisabledAlert();
				}
			}

			// Map setup needs a network and GPS. Otherwise the screen keeps whatever listeners an
			// earlier resume set up, if any.
			if (checkwifi || checkgprs) {
				if (checkgps) {
					
					FirstCamerachange = true;								
					
						vg = (ViewGroup) LayoutInflater.from(this).inflate(
								R.layout.ab_custom, null);
						getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,ActionBar.DISPLAY_SHOW_CUSTOM);				
						getSupportActionBar().setDisplayHomeAsUpEnabled(false);
						getSupportActionBar().setDisplayShowHomeEnabled(false);
						getSupportActionBar().setDisplayShowTitleEnabled(false);
						getSupportActionBar().setCustomView(vg);
						
						Tappanel1 = (LinearLayout) vg
								.findViewById(R.id.Tappanel1);

						Tappanel1.setVisibility(View.VISIBLE);

						Tappanel2 = (LinearLayout) vg
								.findViewById(R.id.Tappanel2);
						Tappanel2.setVisibility(View.GONE);

						// The lock image lives in the activity layout, not in the action bar view.
						imglock = (ImageView) findViewById(R.id.imglock);

						if (!checklock) {
							imglock.setImageResource(R.drawable.unlock);
						} else {
							imglock.setImageResource(R.drawable.lock);

						}

						imgcounter = (ImageView) Tappanel1
								.findViewById(R.id.imgcounter);

						imgcounter.setVisibility(View.GONE);

						tv1 = (TextView) Tappanel1.findViewById(R.id.defaultmsg);
						tv1.setVisibility(View.VISIBLE);
						tv1.setText(R.string.defaultmsg);

						TextView tv2 = (TextView) Tappanel1
								.findViewById(R.id.defaultmsg2);
						tv2.setVisibility(View.GONE);

						titlebarbuttonmenu = (ImageButton) vg
								.findViewById(R.id.titlebarbuttonmenu);
						
						
						// The launching intent. Its EXTRA_TEXT is copied into three fields below.
						intent = getIntent();
						alphaDown = new AlphaAnimation(1.0f, 0.5f);
						alphaUp = new AlphaAnimation(0.5f, 1.0f);
						alphaDown.setDuration(100);
						alphaUp.setDuration(100);
						alphaDown.setFillAfter(true);
						alphaUp.setFillAfter(true);
						
						int status = GooglePlayServicesUtil
								.isGooglePlayServicesAvailable(getApplicationContext());
						if (status == ConnectionResult.SUCCESS) {
							map = ((SupportMapFragment) getSupportFragmentManager()
									.findFragmentById(R.id.map)).getMap();

							if (!isGoogleMapsInstalled()) {
								new AlertDialog.Builder(_activity).setMessage(
										"Install Google Maps")
										.setPositiveButton("OK",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
													}
												}).show();
							}

							map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
							map.setMyLocationEnabled(true);
							map.getUiSettings().setScrollGesturesEnabled(true);
							map.getUiSettings().setZoomGesturesEnabled(true);
							map.getUiSettings().setRotateGesturesEnabled(true);
							map.getUiSettings().setTiltGesturesEnabled(true);
							
							// Cancelable spinner. It is only shown later, from the marker click
							// path.
							progressDialog = new ProgressDialog(_activity);
							progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							progressDialog.setMessage("Loading...please wait");
							progressDialog.setCancelable(true);


							tvLocation = (TextView) findViewById(R.id.Textlocation);
							tvLocation.setText(getString(R.string.Textlocation));
							Rejected = intent.getStringExtra(Intent.EXTRA_TEXT);
							CompleteaddresEdit = intent
									.getStringExtra(Intent.EXTRA_TEXT);

							Completeaddrescomplete = intent
									.getStringExtra(Intent.EXTRA_TEXT);

							sharedPreferences = PreferenceManager
									.getDefaultSharedPreferences(_activity);

							
							// Both methods return null, so the default info window frame and
							// contents are used. getInfoContents still copies the marker's
							// position into location, which must be non-null, and starts reverse
							// geocoding only for the pickup marker.
							map.setInfoWindowAdapter(new InfoWindowAdapter() {
								@Override
								public View getInfoWindow(Marker marker) {
									return null;
								}

								@Override
								public View getInfoContents(Marker marker) {
									LatLng latLng = marker.getPosition();
									location.setLatitude(latLng.latitude);
									location.setLongitude(latLng.longitude);
									if (marker.equals(markermain)) {
										GeocoderMain.Start(_activity, location);
									}
									return null;
								}
							});
							// Unlocks every gesture and stops both GPS threads. Returning false
							// lets the map run its default my-location action afterwards.
							map.setOnMyLocationButtonClickListener(new OnMyLocationButtonClickListener() {
								@Override
								public boolean onMyLocationButtonClick() {
									checklock = false;
									imglock = (ImageView) findViewById(R.id.imglock);
									imglock.setImageResource(R.drawable.unlock);
									map.getUiSettings().setScrollGesturesEnabled(
											true);
									map.getUiSettings().setZoomGesturesEnabled(true);
									map.getUiSettings()
											.setRotateGesturesEnabled(true);
									map.getUiSettings().setTiltGesturesEnabled(true);
									if (GetGPSLocNetwork.isRunning) {
										GetGPSLocNetwork.getInstance(_activity)
												.Stop();
									}

									if (GetGPSLoc.isRunning) {
										GetGPSLoc.getInstance(_activity).Stop();
									}
																		
									return false;
								}

							});

							map.setOnInfoWindowClickListener(new OnInfoWindowClickListener() {
								@Override
								public void onInfoWindowClick(Marker marker) {
									if ((marker.equals(markermain))) {

									} else {
										Toast.makeText(getBaseContext(),
												"Next Booking Screen",
												Toast.LENGTH_LONG).show();
									}
								}
							});

							// Stops GeocoderMain and MapUpdate before handing the new position to
							// CameraChange, so each camera move begins with both stopped.
							map.setOnCameraChangeListener(new OnCameraChangeListener() {
								@Override
								public void onCameraChange(
										CameraPosition position) {
									GeocoderMain.Stop();
									MapUpdate.Stop();
									CameraChange CC = new CameraChange(_activity);
									CC.CameraChangeCheck(position);
								}

							});

							map.setOnMarkerClickListener(new  OnMarkerClickListener() {
								@Override
							    public boolean onMarkerClick(Marker marker) {
									// Reads the pickup position first, so markermain must be
									// non-null even when another marker is tapped.
									llmain = markermain.getPosition();
									MarkerClickLat = marker.getPosition().latitude;
									MarkerClickLng = marker.getPosition().longitude;
									
									 // Tapping the pickup marker only hides its info window. Any
									 // other marker starts the cab-selection path.
									 if((marker.equals(markermain))) {
										 markermain.hideInfoWindow();
							        }
									 
									 else {
											
											// A fresh spinner replaces the field, so canceldialog
											// dismisses this one.
											progressDialog = new ProgressDialog(_activity);
										    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
										    progressDialog.setMessage("Loading...please wait");
										    progressDialog.setCancelable(true);		
										    progressDialog.show();
								        // Turns the previously selected cab back to blue before
								        // the new one turns green.
								        if (previousMarkerflag) {
											selectedMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.bluecar));
											previousMarkerflag = false;
										}

								        marker.hideInfoWindow();

										marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.greencar));
										selectedMarker = marker;
										previousMarkerflag = true;		
										
										try{
										if (marker.getSnippet() != null) {
											// The snippet holds single-pipe-separated fields. The
											// pipe is escaped because split takes a regex, and a
											// bare "|" would split between every character. Fields
											// 0 and 1 go to preferences, and fields 2 to 11 are
											// rejoined with "||". The snippet needs at least 12
											// fields. An index past the end throws, the exception
											// is logged and the spinner dismissed below, and
											// preferences already written stay written.
											String[] ccid = marker.getSnippet().split("\\|");														
											try {																			
												if (ccid.length > 0) {
													savePreferences("DriverID",ccid[0]);
													savePreferences("CompanyID",ccid[1]);
													
													GetCabsData GCD = new GetCabsData(_activity);
													GCD.GetCabsDataDetail(ccid[2]
																	+ "||"
																	+ ccid[3]
																	+ "||"
																	+ ccid[4]
																	+ "||"
																	+ ccid[5]
																	+ "||"
																	+ ccid[6]
																	+ "||"
																	+ ccid[7]
																	+ "||"
																	+ ccid[8]
																	+ "||"
																	+ ccid[9]
																	+ "||"
																	+ ccid[10]
																	+ "||"
																	+ ccid[11]);

													double CalculatedTimefinal = 0;
													
													// Estimated minutes are the distance divided by 20
													// and multiplied by 60, rounded up: 2.5 gives 7.5,
													// then 8, shown as "8 mins". Any result of 3 or
													// less, for example 0.6 giving 1.8 and then 2, is
													// shown as "4 mins".
													double CalculatedDistance = CalcDistance.distance(llmain.latitude,
																	llmain.longitude,MarkerClickLat,MarkerClickLng, 'K');
													CalculatedTimefinal = Math.ceil((CalculatedDistance / 20) * 60);

													int CalculatedTimefinal2 = (int) CalculatedTimefinal;

													if (CalculatedTimefinal2 > 3) {
														MD.callalertDialogueCustom(String.valueOf(CalculatedTimefinal2) + " mins");
													} else {
														MD.callalertDialogueCustom("4 mins");
													}
													// Dismisses the spinner once the estimate dialog has
													// been asked for.
													_activity.canceldialog();
												}
											} catch (Exception e) {
												LoggingService.Error(e.toString());
												_activity.canceldialog();
											}
													
											
										} else {
												// A marker without a snippet clears every marker and
												// restarts MapUpdate near the current location. The
												// seating filter is "Any" when no ShowCabSeating
												// value is saved, and otherwise the URL-encoded
												// saved value. The empty catch below swallows any
												// failure of this path.
												map.clear();

												StoreMarkerName = null;
												StoreMarkerName = null;
												StoreMarkerName = null;
												StoreMarkerName2 = null;
												StoreMarkerName3 = null;
												StoreMarkerNamefinal = null;
																				
												if (sharedPreferences.getString("ShowCabSeating", "").equals("")) {
													MapUpdate.Start(_activity,ServiceURLS.geMapUpdateNearSeatingURL()
																			+ location.getLatitude()																				
																			+ "," + location.getLongitude()																					
																			+ "&Seating=Any");
												} else {
													MapUpdate.Start(_activity,ServiceURLS.geMapUpdateNearSeatingURL()
																			+ location.getLatitude() + ","
																			+ location.getLongitude() + "&Seating="
																			+ URLEncoder.encode(sharedPreferences.getString("ShowCabSeating","") ,"UTF-8"));
												}										
											}
										} catch (Exception e) {
																				
										}
									}
									
									// Returning true consumes the tap, so the map does not move
									// the camera or open the info window on its own.
									return true;
							    }
							});

							// Saves the current coordinates and zoom, stops MapUpdate, resets
							// Rejected and DitrectBooking to "No", then opens AddressSearch with
							// the displayed address. TextAddtress is only assigned further down,
							// but this listener runs on a later click, when it is already set.
							final ImageButton ib = (ImageButton) findViewById(R.id.btniconsearch);
							ib.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if(location!=null){
										saveCoordinatesInPreferences(location.getLatitude(), location.getLongitude()); 
									}
									savePreferences("zoomlevel", String.valueOf(map.getCameraPosition().zoom));		
									String Completeaddress = TextAddtress.getText().toString();		
															
									MapUpdate.Stop();
									savePreferences("Rejected","No");
									savePreferences("DitrectBooking","No");																		
									Intent intent = new Intent(getApplicationContext(),AddressSearch.class);									
									intent.putExtra(Intent.EXTRA_TEXT, Completeaddress);
									startActivity(intent);																												
								}
							});

							// Touch listeners only play the fade and return false, so the click
							// listener still fires.
							ib.setOnTouchListener(new OnTouchListener() {
								@Override
								public boolean onTouch(View v, MotionEvent event) {

									if (event.getAction() == MotionEvent.ACTION_DOWN) {
										ib.startAnimation(alphaDown);
									}
									if (event.getAction() == MotionEvent.ACTION_UP) {
										ib.startAnimation(alphaUp);
									}

									return false;
								}
							});

							// Same view as tvLocation; both names refer to the address line.
							TextAddtress = (TextView) findViewById(R.id.Textlocation);

							// Like the search button but opens AddressSearch2, and it leaves the
							// Rejected and DitrectBooking preferences as they are.
							TextAddtress.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
					
									String Completeaddres = TextAddtress.getText().toString();
									
									if(location!=null){
										saveCoordinatesInPreferences(location.getLatitude(), location.getLongitude()); 
									}									
									savePreferences("zoomlevel", String.valueOf(map.getCameraPosition().zoom));
									MapUpdate.Stop();
									Intent intent = new Intent(getApplicationContext(),AddressSearch2.class);																
									intent.putExtra(Intent.EXTRA_TEXT, Completeaddres);
									startActivity(intent);
								}
							});

							TextAddtress.setOnTouchListener(new OnTouchListener() {
								@Override
								public boolean onTouch(View v, MotionEvent event) {
									if (event.getAction() == MotionEvent.ACTION_DOWN) {
										TextAddtress.startAnimation(alphaDown);
									}
									if (event.getAction() == MotionEvent.ACTION_UP) {
										TextAddtress.startAnimation(alphaUp);
									}

									return false;
								}
							});

							final ImageButton btnsearchcab = (ImageButton) findViewById(R.id.btnsearchcab);
							btnsearchcab.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (MD.dialog.isShowing()) {
										MD.dialog.dismiss();
									}

									imgcounter.setVisibility(View.VISIBLE);

									startAnimation = new AnimationDrawable();

									// Ten frames of 100 ms each make a one-second loop that
									// repeats until stopped.
									startAnimation.addFrame(getResources()
											.getDrawable(R.drawable.counter_0),100);

									startAnimation.addFrame(getResources()
											.getDrawable(R.drawable.counter_1),100);

									startAnimation.addFrame(getResources()
											.getDrawable(R.drawable.counter_2),100);

									startAnimation.addFrame(getResources()
											.getDrawable(R.drawable.counter_3),100);

									startAnimation.addFrame(getResources()
											.getDrawable(R.drawable.counter_4),100);

									startAnimation.addFrame(getResources()
											.getDrawable(R.drawable.counter_5),100);

									startAnimation.addFrame(getResources()
											.getDrawable(R.drawable.counter_6),100);

									startAnimation.addFrame(getResources()
											.getDrawable(R.drawable.counter_7),100);

									startAnimation.addFrame(getResources()
											.getDrawable(R.drawable.counter_8),100);

									startAnimation.addFrame(getResources()
											.getDrawable(R.drawable.counter_9),100);

									// loops until stopped
									startAnimation.setOneShot(false);

									imgcounter = (ImageView) findViewById(R.id.imgcounter);

									imgcounter.setBackgroundDrawable(startAnimation);

									tv1.setText("Searching Cab .....");

									startAnimation.start();

									// Clears all markers before a new search so stale cabs vanish
									// at once.
									map.clear();

									StoreMarkerName = null;
									StoreMarkerName = null;
									StoreMarkerName = null;
									StoreMarkerName2 = null;
									StoreMarkerName3 = null;
									StoreMarkerNamefinal = null;
									
									MapUpdate.Stop();

									boolean checkwifi = IsWIFIEnabled(_activity);

									boolean checkgprs = IsGPRSEnabled(_activity);

									boolean checkgps = IsGPSEnabled(_activity);

									// MapUpdate restarts only with a network, GPS and a non-null
									// location. Otherwise the counter keeps animating and no
									// request is made.
									if (checkwifi || checkgprs) {

										if (checkgps) {
											if (location!=null) {
												if (sharedPreferences.getString("ShowCabSeating", "").equals("")) {
													MapUpdate.Start(_activity,ServiceURLS.geMapUpdateNearSeatingURL()
																			+ location.getLatitude()																				
																			+ "," + location.getLongitude()																					
																			+ "&Seating=Any");
												} else {															
													try {
														MapUpdate.Start(_activity,ServiceURLS.geMapUpdateNearSeatingURL()
																				+ location.getLatitude() + ","
																				+ location.getLongitude() + "&Seating="
																				+ URLEncoder.encode(sharedPreferences.getString("ShowCabSeating",""),"UTF-8"));																																															
													} catch (UnsupportedEncodingException e) {
														// An encoding failure is only printed, and no update
														// starts.
														e.printStackTrace();
													}
												}
											}
										}
									}

								}
							});

							btnsearchcab.setOnTouchListener(new OnTouchListener() {
								@Override
								public boolean onTouch(View v, MotionEvent event) {
									if (event.getAction() == MotionEvent.ACTION_DOWN) {
										btnsearchcab.startAnimation(alphaDown);
									}
									if (event.getAction() == MotionEvent.ACTION_UP) {
										btnsearchcab.startAnimation(alphaUp);
									}

									return false;
								}
							});

							map.setOnMapLongClickListener(new OnMapLongClickListener() {
								@Override
								public void onMapLongClick(LatLng latLng) {
									
								}
							});

							// Cancels the dialog and, if it is then closed and a cab is selected,
							// turns that cab back to blue and keeps it as previousMarker. The
							// action bar is then reset to its default message.
							map.setOnMapClickListener(new OnMapClickListener() {
								@Override
								public void onMapClick(LatLng punto) {
									checkclick = true;
									MD.cancelDialog();
									if(!MD.dialog.isShowing()){
										if(previousMarkerflag || mapUpdatedflag){
									       selectedMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.bluecar));											
										   previousMarker = selectedMarker;
										   selectedMarker = null;
										   previousMarkerflag = false;										
										   mapUpdatedflag = false;																					
											}
									 }		

									Tappanel1 = (LinearLayout) vg
											.findViewById(R.id.Tappanel1);
									Tappanel1.setVisibility(View.VISIBLE);

									Tappanel2 = (LinearLayout) vg
											.findViewById(R.id.Tappanel2);
									Tappanel2.setVisibility(View.GONE);

									// This local tv1 hides the field of the same name; only the
									// view's text changes.
									TextView tv1 = (TextView) Tappanel1.findViewById(R.id.defaultmsg);
									tv1.setVisibility(View.VISIBLE);
									tv1.setText(R.string.defaultmsg);

									TextView tv2 = (TextView) Tappanel1.findViewById(R.id.defaultmsg2);
									tv2.setVisibility(View.GONE);
																		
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

									// Passing false opens the settings dialog from the menu
									// button, unlike the automatic call in StartBookingScreen.
									new MainDialogs(_activity).callalertDialogueSetting(false);

								}
							});

							imglock.setOnTouchListener(new OnTouchListener() {
								@Override
								public boolean onTouch(View v, MotionEvent event) {

									if (event.getAction() == MotionEvent.ACTION_DOWN) {
										imglock.startAnimation(alphaDown);
									}
									if (event.getAction() == MotionEvent.ACTION_UP) {
										imglock.startAnimation(alphaUp);
									}

									return false;
								}
							});

							// Toggles checklock and turns all four gesture types off or back on
							// together with the icon.
							imglock.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {

									if (checklock == true) {
										checklock = false;
										imglock.setImageResource(R.drawable.unlock);
										map.getUiSettings().setScrollGesturesEnabled(true);
										map.getUiSettings().setZoomGesturesEnabled(true);
										map.getUiSettings().setRotateGesturesEnabled(true);
										map.getUiSettings().setTiltGesturesEnabled(true);
										
									} else {
										checklock = true;
										imglock.setImageResource(R.drawable.lock);
										map.getUiSettings().setScrollGesturesEnabled(false);
										map.getUiSettings().setZoomGesturesEnabled(false);
										map.getUiSettings().setRotateGesturesEnabled(false);
										map.getUiSettings().setTiltGesturesEnabled(false);
									}

								}
							});
						}	else{
								new AlertDialog.Builder(_activity).setMessage("Google Play Service not installed")
										.setPositiveButton("OK",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int id) {
													}
												}).show();

							}			
						
						
						
						
					}
				
			} 
				
		} catch (Exception ex) {
			LoggingService.Error("MainActivity" + ex);
		}

	}

	/**
	 * Connecting here leads to onConnected once the client is ready. The analytics session starts
	 * with location reporting turned off.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		
		mLocationClient.connect();

		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.setReportLocation(false);
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Updates are removed only on a connected client, since onStop may run before the
		// connection completes.
		if (mLocationClient.isConnected()) {		
			mLocationClient.removeLocationUpdates(this);
		}
		
		if (GetGPSLoc.isRunning) {
			GetGPSLoc.getInstance(_activity).Stop();
		}
		
		if (GetGPSLocNetwork.isRunning) {
			GetGPSLocNetwork.getInstance(_activity).Stop();
		}

		mLocationClient.disconnect(); 
		
		FlurryAgent.onEndSession(this);
	}

	/**
	 * Stops both GPS threads whenever the screen leaves the foreground; onStop repeats these
	 * guarded stops.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		LoggingService.Error("onPause");
		if (GetGPSLoc.isRunning) {
			GetGPSLoc.getInstance(_activity).Stop();
		}

		if (GetGPSLocNetwork.isRunning) {
			GetGPSLocNetwork.getInstance(_activity).Stop();
		}

	}
	
	protected Context getContext() {
		return null;
	}


	/**
	 * Appends origin=lat,lng&destination=lat,lng&sensor=false to the directions JSON endpoint. For
	 * example, origin (1.5, 2.5) and destination (3, 4) give origin=1.5,2.5&destination=3.0,4.0.
	 */
	public String getDirectionsUrl(LatLng origin, LatLng dest) {

		String str_origin = "origin=" + origin.latitude + ","
				+ origin.longitude;

		String str_dest = "destination=" + dest.latitude + ","
				+ dest.longitude;

		String sensor = "sensor=false";

		String parameters = str_origin + "&" + str_dest + "&" + sensor;

		String output = "json";

		String url = "https://maps.googleapis.com/maps/api/directions/"
				+ output + "?" + parameters;

		return url;
	}

	/**
	 * The one-argument URLEncoder.encode uses the platform default charset and turns spaces into
	 * '+', so "Main St" becomes "Main+St".
	 */
	public String getlatLngUrl(String Address) {
		String url = "http://maps.googleapis.com/maps/api/geocode/json?address="+ URLEncoder.encode(Address) 
	+ "&sensor=false";		
		return url;
	}


	/**
	 * Calls made when no spinner exists or it is already dismissed do nothing.
	 */
	public void canceldialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Only builds a high-accuracy request, with a 2000 ms interval and a 1000 ms fastest interval,
	 * or falls back to GetGPSLocNetwork. It returns the current location field, which may be null,
	 * and does not fetch a fix itself.
	 */
	public Location checkloc() {

		try {
			
			if (servicesConnected()) {
				mLocationRequest = LocationRequest.create();
				mLocationRequest.setInterval(2000);
				mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);					
				mLocationRequest.setFastestInterval(1000);
			} else {

				GetGPSLocNetwork.getInstance(_activity);
			}

		} catch (Exception ex) {
			LoggingService.Error("MainActivity" + ex);

		}
		return location;
	}

	/**
	 * The "Locating ......." placeholder restores the default label and saves nothing. Any other
	 * text is shown and saved as autopickup. Geocoding stops in both cases.
	 */
	public void locatedAddress(String FullAddress) {

		if (FullAddress.equals("Locating .......")) {

			LoggingService.Error("locatedAddress :" + FullAddress);

			tvLocation = (TextView) findViewById(R.id.Textlocation);
			tvLocation.setText(getString(R.string.Textlocation));

		} else {
			LoggingService.Error("locatedAddress :" + FullAddress);
			tvLocation = (TextView) findViewById(R.id.Textlocation);
			tvLocation.setText(FullAddress);
			
			savePreferences("autopickup", FullAddress);
		}

		GeocoderMain.Stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onClick(View arg0) {

	}

	/**
	 * Expects "address||lat||lng"; Pattern.quote makes the double pipe a literal separator. "Park
	 * Rd||12.5||77.25" sets location to (12.5, 77.25) and shows "Park Rd". Any other field count
	 * restores the default label, and a number that fails to parse leaves location and the label
	 * unchanged.
	 */
	public void locatedAddress2(String FullAddressLocation) {

		if (FullAddressLocation.equals("Locating .......")) {

			LoggingService.Error("locatedAddress2 :" + FullAddressLocation);

			tvLocation = (TextView) findViewById(R.id.Textlocation);
			tvLocation.setText(getString(R.string.Textlocation));

		} else {
			LoggingService.Error("locatedAddress2 :" + FullAddressLocation);

			String[] splitFullAddressLocation = FullAddressLocation.split(Pattern.quote("||"));

			try {

				if (splitFullAddressLocation.length == 3) {
					double lat = 0;
					double lng = 0;
					try {
						lat = Double.parseDouble(splitFullAddressLocation[1]);
						lng = Double.parseDouble(splitFullAddressLocation[2]);

						location = new Location("gps");
						location.setLatitude(lat);
						location.setLongitude(lng);

						tvLocation = (TextView) findViewById(R.id.Textlocation);
						tvLocation.setText(splitFullAddressLocation[0]);
						
					} catch (Exception ex) {

					}

				} else {
					tvLocation = (TextView) findViewById(R.id.Textlocation);
					tvLocation.setText(getString(R.string.Textlocation));
				}

			} catch (Exception ex) {

			}

		}

	}

	/**
	 * Strips the autocomplete marker and geocodes the text to its first match. It returns null
	 * when nothing matches; if the extra is missing or geocoding throws, it returns the Location
	 * without coordinates set. On success it also moves the current location field in place.
	 */
	public Location handleSendText(Intent intent) {

		String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
		if (sharedText != null)
			sharedText = sharedText.replace("|addresssearchautocomplete", "");
		Location SearchLocation = new Location(sharedText);
		if (sharedText != null) {
			Geocoder geocoder = new Geocoder(this);

			try {
				List<Address> address = geocoder.getFromLocationName(sharedText,
						1);
				if (address == null || address.isEmpty()) {
					SearchLocation = null;
				} else {
					double lat = address.get(0).getLatitude();
					double lng = address.get(0).getLongitude();

					SearchLocation.setLatitude(lat);
					SearchLocation.setLongitude(lng);

					location.setLatitude(lat);
					location.setLongitude(lng);

				}
			} catch (Exception e) {

			}

		}
		return SearchLocation;
	}

	/**
	 * requestWindowFeature is called before setContentView, as the platform requires. The window
	 * is transparent, not dimmed, and placed with zero offsets.
	 */
	public void WaitDialogue() {

		waitdialog = new Dialog(this);

		Window window = waitdialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();

		wlp.x = 0;
		wlp.y = 0;

		window.setAttributes(wlp);
		waitdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		waitdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		waitdialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		waitdialog.setContentView(R.layout.wait);
		waitdialog.show();
	}

	/**
	 * Checks only the GPS provider, so network-based location alone counts as disabled.
	 */
	public static boolean IsGPSEnabled(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		boolean isGPSEnabled = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);

		if (isGPSEnabled) {

			return true;

		}

		else {
			return false;
		}

	}

	/**
	 * Not cancelable, so only its buttons can clear gpsAlertVisible, which is set before the
	 * dialog shows.
	 */
	private void showGPSDisabledAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("GPS is disabled. Do you want to enable it?");
		builder.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						gpsAlertVisible = false;
						Intent intent = new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(intent);
					}
				});
		builder.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						gpsAlertVisible = false;
					}
				});
		builder.setCancelable(false);
		gpsAlertVisible = true;
		builder.create().show();
	}

	/**
	 * A device with no mobile radio returns a null NetworkInfo and gives false.
	 */
	public static boolean IsGPRSEnabled(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = connMgr
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobile != null && mobile.isConnected()) {
			return true;
		} else {
			return false;
		}

	}

	public static boolean IsWIFIEnabled(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connMgr
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifi != null && wifi.isConnected()) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Exit writes the three preferences, stops both GPS threads and then ends the whole process
	 * through System.exit.
	 */
	private void showGPRSDisabledAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Mobile Network (GPRS) or WIFI is disabled in your device. Do you want to enable it?");
		builder.setCancelable(false);
		builder.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Intent intent = new Intent(
								Settings.ACTION_WIRELESS_SETTINGS);
						startActivity(intent);
					}
				}).setNegativeButton("Exit",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						savePreferences("Rejected", "No");
						savePreferences("DitrectBooking", "No");
						savePreferences("Exit","No");
						if (GetGPSLoc.isRunning) {
							GetGPSLoc.getInstance(_activity).Stop();
						}

						if (GetGPSLocNetwork.isRunning) {
							GetGPSLocNetwork.getInstance(_activity).Stop();
						}

						LoggingService.Error("----------APP CLOSED----------");
						System.exit(0);

					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * commit writes synchronously on the calling thread, and every value is stored as a string in
	 * the default preferences.
	 */
	public void savePreferences(String key, String value) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * True when the maps package is installed, found by its package name.
	 */
	public boolean isGoogleMapsInstalled() {
		try {
			getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Saves the given coordinates in preferences.
	 */
	public void saveCoordinatesInPreferences(double latitude, double longitude) {

		// At most five decimals, with US symbols so the separator is always '.' and the stored
		// text parses back with Double.parseDouble. 12.3456789 is stored as "12.34568", and 1.5 as
		// "1.5".
		DecimalFormat df = new DecimalFormat("#.#####", new DecimalFormatSymbols(Locale.US));
		String lat = df.format(latitude);
		String lng = df.format(longitude);

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(_activity);
		SharedPreferences.Editor prefsEditor = prefs.edit();

		prefsEditor.putString(POINT_LATITUDE_KEY, lat);
		prefsEditor.putString(POINT_LONGITUDE_KEY, lng);
		prefsEditor.commit();
	}

	/**
	 * Saves the coordinates of a searched address in preferences.
	 */
	public void saveCoordinatesInPreferencesforsearch(double latitude,
			double longitude) {

		// Same formatting as saveCoordinatesInPreferences, but under separate keys for a searched
		// address.
		DecimalFormat df = new DecimalFormat("#.#####", new DecimalFormatSymbols(Locale.US));
		String lat = df.format(latitude);
		String lng = df.format(longitude);

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(_activity);
		SharedPreferences.Editor prefsEditor = prefs.edit();

		prefsEditor.putString("LatsearchAddress", lat);
		prefsEditor.putString("lngsearchAddress", lng);
		prefsEditor.commit();
	}

	/**
	 * Retrieves the last saved coordinates, or null if none are stored.
	 */
	public Location retrievelocationFromPreferences() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_activity);
		Location locationFromPreferences = new Location("gps");

		// Both keys must hold text; if either is empty the result is null, not a partly filled
		// location.
		if (prefs.getString(POINT_LATITUDE_KEY, "").equals("")
				|| prefs.getString(POINT_LONGITUDE_KEY, "").equals("")) {
			locationFromPreferences = null;
		} else {
			double lati = Double.parseDouble(prefs.getString(POINT_LATITUDE_KEY, ""));
			double lngi = Double.parseDouble(prefs.getString(POINT_LONGITUDE_KEY, ""));

			locationFromPreferences.setLatitude(lati);
			locationFromPreferences.setLongitude(lngi);
		}
		return locationFromPreferences;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks for confirmation and returns true, so the activity stays open until "Yes"
		// calls AppExit.ExitApp.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder exitbuilder = new AlertDialog.Builder(_activity);
			exitbuilder.setTitle("Alert");
			exitbuilder.setMessage("Are you sure you want to exit Cab Snapper?")
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
									AppExit.ExitApp(1, _activity);
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
								}
							});
			exitbuilder.setCancelable(false);
			exitbuilder.create().show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Updates requested in startPeriodicUpdates arrive here and are dropped.
	 */
	@Override
	public void onLocationChanged(Location arg0) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * Uses the same network-and-GPS test as onResume before MainMap.UpdateMainMap updates the map.
	 */
	@Override
	public void onConnected(Bundle arg0) {
		boolean checkwifi = IsWIFIEnabled(_activity);
		boolean checkgprs = IsGPRSEnabled(_activity);
		boolean checkgps = IsGPSEnabled(_activity);
		if (checkwifi || checkgprs) {
			if (checkgps) {
				MainMap.UpdateMainMap(_activity);
			}
		}
	}


	@Override
	public void onDisconnected() {
		
	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
	}
	
	/**
	 * Does what the my-location button listener does, without the map's default action, for
	 * callers that must trigger it from code.
	 */
	public void myLocationFakeClick(){
		checklock = false;
		imglock = (ImageView) findViewById(R.id.imglock);
		imglock.setImageResource(R.drawable.unlock);
		map.getUiSettings().setScrollGesturesEnabled(true);
		map.getUiSettings().setZoomGesturesEnabled(true);
		map.getUiSettings().setRotateGesturesEnabled(true);
		map.getUiSettings().setTiltGesturesEnabled(true);
	
		if (GetGPSLocNetwork.isRunning) {
			GetGPSLocNetwork.getInstance(_activity).Stop();
		}
	
		if (GetGPSLoc.isRunning) {
			GetGPSLoc.getInstance(_activity).Stop();
		}
	}


	/**
	 * Runs only when Rejected is "Yes". If slot 0 is empty, the rejectedDriver id goes there
	 * provided DriverID is non-empty. Otherwise each slot i is checked against slots before it and
	 * the id goes into the first free slot with no earlier match. With slots [7, null, ...], id 9
	 * goes to slot 1, while id 7 matches slot 0 and is not stored. A missing or non-numeric id
	 * makes parseInt throw.
	 */
	public void getRejectedDrivers() {
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(_activity);
		if (sharedPreferences.getString("Rejected", "").equals("Yes")) {
			boolean duplicate = false;
			for (int i = 0; i < rejectedDrivers.length; i++) {
				if (rejectedDrivers[0] != null) {
					for (int k = 0; k < i; k++) {
						if (rejectedDrivers[k] != null) {
							// The Integer slot is unboxed here, so this compares values, not
							// references.
							if (rejectedDrivers[k] == Integer
									.parseInt(sharedPreferences.getString(
											"rejectedDriver", ""))) {
								duplicate = true;
								break;
							}
						}
					}

					if (!duplicate) {
						if (rejectedDrivers[i] == null) {
							rejectedDrivers[i] = Integer
									.parseInt(sharedPreferences.getString(
											"rejectedDriver", ""));
							break;
						}
					}

				} else {
					if (!sharedPreferences.getString("DriverID", "")
							.equals("")) {
						rejectedDrivers[i] = Integer
								.parseInt(sharedPreferences.getString(
										"rejectedDriver", ""));
						break;
					}

				}
			}
		}
	}

	/**
	 * After one second, if BookingIfNoCab is still "no" and an address has been found, it sets the
	 * flag to "yes" and opens the settings dialog in its automatic mode. This allows one showing
	 * until onCreate or onResume resets the flag.
	 */
	void StartBookingScreen() {
		final SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(_activity);
		sharedPreferences.getString("ShowCabSeating", "");

		// new Handler() binds to the calling thread's looper, so this must be called from a thread
		// that has one, such as the UI thread.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				if (sharedPreferences.getString("BookingIfNoCab", "")
						.equalsIgnoreCase("no")) {
					if (!TextAddtress.getText().toString()
							.equalsIgnoreCase("Locating .......")) {

						savePreferences("BookingIfNoCab", "yes");
						new MainDialogs(_activity).callalertDialogueSetting(true);
					}
				}
			}
		}, 1000);

	}
	
	 /**
	  * Its single button only closes the dialog; nothing is opened or changed.
	  */
	 public void showNewVersionDialog(){
		 
		AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
		builder.setMessage("New Version of this app is available, please upgrade your app from play store.")
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {

							}
						});
		builder.show();
		
	 }
		
}
