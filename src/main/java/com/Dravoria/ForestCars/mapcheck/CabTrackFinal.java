/*
 * Shows a live map for one booked cab ride: the pickup point is stored in preferences, a tracking
 * service is started for the stored job number, and each tracking result passed to UpdateTrackCab
 * redraws the car marker, the status text in the custom action bar and an arrival-time popup.
 * UpdateTrackCab, the back key and the menu's exit entry all lead back to MainActivity with
 * CLEAR_TOP and an EXIT extra. The ride's details live in default SharedPreferences, which
 * savePreferences writes one key at a time, so ending a job means clearing those keys before
 * leaving.
 */
package com.Dravoria.ForestCars.mapcheck;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Dravoria.ForestCars.R;
import com.Dravoria.ForestCars.Threads.CabTrackService;
import com.Dravoria.ForestCars.Util.CalcDistance;
import com.Dravoria.ForestCars.Util.LoggingService;
import com.Dravoria.ForestCars.Util.ServiceURLS;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.regex.Pattern;

public class CabTrackFinal extends SherlockFragmentActivity {

	int ticker = 0;
	ImageButton titlebarbuttonmenu;
	/**
	 * Job number read from preferences in onCreate; an empty string means no job, and it is reset
	 * to empty once the job is reported finished.
	 */
	public String AssignedJobNumber;
	AlphaAnimation alphaUp, alphaDown; private EditText ET_Telphone;
	Dialog dialog;SharedPreferences sharedPreferences;
	/**
	 * vg is the inflated custom action bar view, which holds Tappanel1 and the status text that
	 * UpdateTrackCab looks up again on every update.
	 */
	private CabTrackFinal _activity; ViewGroup vg; View viewLoad;
	GoogleMap map; public TextView tvmsg; TextView TV_time;
	/**
	 * dialogtime holds the single arrival-time popup, so a new one can cancel the old one before
	 * it is shown.
	 */
	LinearLayout Tappanel1;	Dialog dialogtime;boolean checkjobstatus = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			
			super.onCreate(savedInstanceState);
			setContentView(R.layout.cabtrackfinal);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			vg = (ViewGroup) LayoutInflater.from(CabTrackFinal.this).inflate(
					R.layout.ab_custom2, null);
			getSupportActionBar().setDisplayOptions(
					ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			getSupportActionBar().setDisplayShowHomeEnabled(false);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setCustomView(vg);
			
			Tappanel1 = (LinearLayout) vg.findViewById(R.id.Tappanel1);
			Tappanel1.setVisibility(View.VISIBLE);
			
			_activity = this;
			// The two animations fade the menu button to half opacity on press and back on
			// release; setFillAfter keeps each state until the next animation runs.
			alphaDown = new AlphaAnimation(1F, 0.5F);alphaUp = new AlphaAnimation(0.5F,1F);
			alphaDown.setDuration(100); alphaUp.setDuration(100);
			alphaDown.setFillAfter(true);alphaUp.setFillAfter(true);
			
			sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_activity);
			AssignedJobNumber = sharedPreferences.getString("JobNumber", "");
			
			map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.trackmap)).getMap();
			map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			map.setMyLocationEnabled(false);
			
			// If the stored pickup coordinates are missing, parsing the empty default throws, so
			// the service is never started and the menu button gets no listeners.
			LatLng locationTrackLatlng = new LatLng(Double.parseDouble(sharedPreferences.getString("LocationTrackLat", "")), Double.parseDouble(sharedPreferences.getString("LocationTrackLng", "")));
            CameraPosition cameraPosition = new CameraPosition.Builder().target(locationTrackLatlng).zoom(14f).build();  
            
            map.addMarker(new MarkerOptions().position(locationTrackLatlng).icon(BitmapDescriptorFactory.fromResource(R.drawable.bg)).draggable(true));
            map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            // All gestures are turned off, so the user cannot scroll away; the view moves only
            // when the camera is animated in code.
            map.getUiSettings().setScrollGesturesEnabled(false);
            map.getUiSettings().setZoomGesturesEnabled(false);
            map.getUiSettings().setRotateGesturesEnabled(false);
            map.getUiSettings().setTiltGesturesEnabled(false);
            
			// The service is only started when a job number exists; the tracking URL is the base
			// URL with the job number appended.
			if(!AssignedJobNumber.equals(""))
			{
				CabTrackService.Start(_activity, ServiceURLS.getcabtrackURL()
						+ AssignedJobNumber);
			}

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
					// Returning false lets the click listener below still receive the tap after
					// the fade animation starts.
					return false;
				}
			});
			
			titlebarbuttonmenu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					callalertDialogueSetting() ;
				}
			});

		} catch (Exception ex) {

			LoggingService.Error("CabTrackFinal : "+ex);
		}
	}

	/**
	 * Handles one tracking result: a null result or "Not Assigned" clears the map, "Not booked
	 * Yet" leaves it as it is, and "Job Finished" stops tracking and wipes the ride keys. Any
	 * other text is parsed as fields separated by "||".
	 */
	public void UpdateTrackCab(String TrackedResult) {
		try {
			
			if(TrackedResult==null)
			{
				map.clear();
			}
			else if(TrackedResult.equals("Not booked Yet"))
			{
				// nothing to show until the job is booked
			}
			else if(TrackedResult.equals("Not Assigned"))
			{
				map.clear();
			}
			else if(TrackedResult.equals("Job Finished"))
			{
				// The service is stopped before the stored ride keys are cleared, so they are not
				// refilled for a job that has ended.
				CabTrackService.Stop();
				savePreferences("NoofPassangers", "");
				savePreferences("DropoffAddress", "");
				savePreferences("Fare", "");
				savePreferences("Distance", "");
				savePreferences("RegCode", "");
				savePreferences("CabResult", "");
				savePreferences("DriverID", "");
				savePreferences("CompanyName", "");
				savePreferences("CabType", "");
				savePreferences("Rating", "");
				// RegcodeCheck is reset to "No" rather than to an empty string like the other
				// keys.
				savePreferences("RegcodeCheck", "No");
				savePreferences("SeatingID", "");
				savePreferences("JobNumber", "");
				AssignedJobNumber = "";
				
				AlertDialog.Builder jobFinishedalert = new AlertDialog.Builder(
						CabTrackFinal.this);
				
				jobFinishedalert.setTitle("Alert");
				
				jobFinishedalert
						.setMessage("Journey Completed, Do u want book other cab?")
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int id) {
										Intent intent = new Intent(CabTrackFinal.this, MainActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										intent.putExtra("EXIT", true);
										startActivity(intent);
									}
								})
						.setNegativeButton("Exit",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int id) {
										
										savePreferences("Rejected", "No");
										savePreferences("DitrectBooking", "No");
										savePreferences("Exit", "Yes");
										Intent intent = new Intent(CabTrackFinal.this, MainActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										intent.putExtra("EXIT", true);
										startActivity(intent);
									}
								});
				// Because the dialog cannot be cancelled, the user must pick Yes or Exit, and both
				// return to MainActivity.
				jobFinishedalert.setCancelable(false);
				AlertDialog alert = jobFinishedalert.create();
				alert.show();
			}
			else
			{
				// Example: "x||Red||POINT (51.5 -0.12)||y||Waitforcustomer" splits into five
				// fields, with field 1 the colour, field 2 the position and field 4 the status. A
				// result with fewer than five fields is ignored, and the map is not cleared.
				String[] TrackedResultSplit = TrackedResult.split(Pattern.quote("||"));
				if(TrackedResultSplit.length>4)
				{
					TrackedResultSplit[2] = TrackedResultSplit[2].replace("POINT (", "");
					TrackedResultSplit[2] = TrackedResultSplit[2].replace(")", "");
					// After the prefix and the bracket are stripped, the text "51.5 -0.12" splits
					// on the space into latitude first and longitude second.
					String[] TrakcedLatLngsplit = TrackedResultSplit[2].split("\\ ");
					LatLng TrakcedLatLng = new LatLng(Double.parseDouble(TrakcedLatLngsplit[0]), Double.parseDouble(TrakcedLatLngsplit[1]));
					
					double CalculatedTimefinal;int caltime;
					
					// The map is cleared before each redraw, so at most one car marker is shown,
					// and the pickup marker added in onCreate is removed too.
					map.clear();

					
					// Once the customer is on board or at the destination, the camera follows the
					// car, the centre pin is hidden and any arrival-time popup is closed, because
					// pickup timing no longer applies.
					if(TrackedResultSplit[4].equals("Custonboard") || TrackedResultSplit[4].equals("DestReached"))
					{
						Tappanel1 = (LinearLayout) vg.findViewById(R.id.Tappanel1);
						Tappanel1.setVisibility(View.VISIBLE);
						tvmsg = (TextView) Tappanel1.findViewById(R.id.trackmsgs);
						tvmsg.setVisibility(View.VISIBLE);
						tvmsg.setText("Journey Started");
						
						CameraPosition cameraPosition = new CameraPosition.Builder().target(TrakcedLatLng).zoom(14f).build();  
						map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
						
						ImageView mainmarkerimage = (ImageView) findViewById(R.id.location_marker);
				        mainmarkerimage.setVisibility(View.GONE);
				        
				        canceldialogtime();
				        
				        // In this branch and in the waiting and default branches, the car marker
				        // is only drawn for a Red or Amber colour; other colours leave the map
				        // empty.
				        if((TrackedResultSplit[1].equals("Red") || TrackedResultSplit[1].equals("Amber")) && TrakcedLatLng!=null)
						{
				        	map.addMarker(new MarkerOptions().position(TrakcedLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.redcar)));
						}
					}
					else if(TrackedResultSplit[4].equals("Waitforcustomer"))
					{
						Tappanel1 = (LinearLayout) vg.findViewById(R.id.Tappanel1);
						Tappanel1.setVisibility(View.VISIBLE);
						tvmsg = (TextView) Tappanel1.findViewById(R.id.trackmsgs);
						tvmsg.setVisibility(View.VISIBLE);
						tvmsg.setText("Cab Waiting Outside");
						
						if((TrackedResultSplit[1].equals("Red") || TrackedResultSplit[1].equals("Amber")) && TrakcedLatLng!=null)
						{
							map.addMarker(new MarkerOptions().position(TrakcedLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.redcar)));
						}
					}
					else if(TrackedResultSplit[4].equals("ConfirmPending"))
					{
						Tappanel1 = (LinearLayout) vg.findViewById(R.id.Tappanel1);
						Tappanel1.setVisibility(View.VISIBLE);
						tvmsg = (TextView) Tappanel1.findViewById(R.id.trackmsgs);
						tvmsg.setVisibility(View.VISIBLE);
						tvmsg.setText("Cab on the way ");
						
						// ETA in minutes, assuming an average speed of 20 km/h
						CalculatedTimefinal = Math.ceil((CalcDistance.distance(Double.parseDouble(sharedPreferences.getString("LocationTrackLat", "")), Double.parseDouble(sharedPreferences.getString("LocationTrackLng", "")),Double.parseDouble(TrakcedLatLngsplit[0]), Double.parseDouble(TrakcedLatLngsplit[1]),'K')/20)*60);
						caltime = (int) CalculatedTimefinal;
						// Anything up to 3 minutes is shown as "4 mins". For example, a distance
						// of 0.5 gives 1.5, which ceil makes 2, so the popup shows "4 mins".
						if(caltime>3)
						{
							callalertDialogueCustom(String.valueOf(caltime) + " mins");
						}
						else
						{
							callalertDialogueCustom("4 mins");
						}
						
						// In the pending-confirmation state the marker is drawn only for Green,
						// the opposite of the other branches.
						if(TrackedResultSplit[1].equals("Green"))
						{
							map.addMarker(new MarkerOptions().position(TrakcedLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.greencar)));
						}
					}
					else
					{
						// Any other status is treated as the cab on its way. It uses the same
						// arrival calculation and floor value as the pending branch, but draws the
						// Red and Amber marker.
						Tappanel1 = (LinearLayout) vg.findViewById(R.id.Tappanel1);
						Tappanel1.setVisibility(View.VISIBLE);
						tvmsg = (TextView) Tappanel1.findViewById(R.id.trackmsgs);
						tvmsg.setVisibility(View.VISIBLE);
						tvmsg.setText("Cab On Way");
						
						CalculatedTimefinal = Math.ceil((CalcDistance.distance(Double.parseDouble(sharedPreferences.getString("LocationTrackLat", "")), Double.parseDouble(sharedPreferences.getString("LocationTrackLng", "")),Double.parseDouble(TrakcedLatLngsplit[0]), Double.parseDouble(TrakcedLatLngsplit[1]),'K')/20)*60);
						caltime = (int) CalculatedTimefinal;
						if(caltime>3)
						{
							callalertDialogueCustom(String.valueOf(caltime) + " mins");
						}
						else
						{
							callalertDialogueCustom("4 mins");
						}
			            
						if((TrackedResultSplit[1].equals("Red") || TrackedResultSplit[1].equals("Amber")) && TrakcedLatLng!=null)
						{
							map.addMarker(new MarkerOptions().position(TrakcedLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.redcar)));
						}
					}
					
					
					
				}
			}
			
			
		} catch (Exception ex) {
			LoggingService.Error("CabTrackFinal : "+ex);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // A repeat count of 0 handles only the first key event when Back is held down. Returning
	    // true consumes the key, so leaving happens through the MainActivity intent rather than
	    // the default back behaviour.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
	    	CabTrackService.Stop();
	    	savePreferences("Rejected", "No");
	    	savePreferences("DitrectBooking", "No");
			savePreferences("Exit", "Yes");
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("EXIT", true);
			startActivity(intent);
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The analytics session is tied to onStart and onStop, so it covers only the time the
		// activity is visible.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.setReportLocation(false);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	/**
	 * Each call commits one key synchronously, so a run of calls like the one in UpdateTrackCab
	 * writes to storage once per key.
	 */
	public void savePreferences(String key, String value) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(CabTrackFinal.this);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
	/**
	 * Builds a one-item menu whose only entry is exit. The choice is matched by comparing its
	 * string resource text, and it opens a non-cancellable confirmation.
	 */
	public void callalertDialogueSetting()
	{
		final String[] stringArray = new String[] {getResources().getString(
				R.string.exit) };

		AlertDialog.Builder builder = new AlertDialog.Builder(CabTrackFinal.this);
		builder.setTitle(getResources().getString(R.string.set_select))
				.setItems(stringArray,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface, int item) {
								if (stringArray[item]
										.equals(getResources().getString(R.string.exit))) {
									AlertDialog.Builder exitbuilder = new AlertDialog.Builder(
											_activity);
		
									exitbuilder.setTitle("Alert");
									exitbuilder.setMessage(
											"Are you sure you want to exit Ride Tracker?")
											.setPositiveButton("Quit",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int id) {
															// Quit does the same cleanup as the back key,
															// stopping tracking and setting the Rejected,
															// DitrectBooking and Exit flags before going to
															// MainActivity.
															CabTrackService.Stop();
															savePreferences("Rejected", "No");
															savePreferences("DitrectBooking", "No");
															savePreferences("Exit", "Yes");
															Intent intent = new Intent(getApplicationContext(), MainActivity.class);
															intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
															intent.putExtra("EXIT", true);
															startActivity(intent);
														}
													})
											.setNegativeButton("Return",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int id) {
														}
													});
									exitbuilder.setCancelable(false);
									AlertDialog exitalert = exitbuilder.create();
									exitalert.show();
								}
							}
						});
		AlertDialog alertsetting = builder.create();
		alertsetting.show();
	}
	/**
	 * Shows the arrival-time popup with the given text, such as "8 mins". Any earlier popup is
	 * cancelled first, so repeated tracking updates never stack dialogs.
	 */
	public void callalertDialogueCustom(String timeminutes) {
		canceldialogtime();
		dialogtime = new Dialog(CabTrackFinal.this);
		Window window = dialogtime.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.x = 0;
		// Moves the popup 200 pixels down from its default gravity position, so it does not sit
		// over the centre of the map.
		wlp.y = 200;
		window.setAttributes(wlp);
		// requestWindowFeature has to be called before setContentView, or the dialog throws when
		// the title feature is changed after content is added.
		dialogtime.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogtime.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The transparent background and the cleared dim flag keep the map visible and bright
		// behind the popup.
		dialogtime.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialogtime.setContentView(R.layout.trackcabpopup);
		dialogtime.setCancelable(true);
		dialogtime.setCanceledOnTouchOutside(true);
		dialogtime.show();
		
		// This local TV_time is looked up inside the new dialog's layout, so the text goes to the
		// popup that was just shown.
		TextView TV_time = (TextView) dialogtime
				.findViewById(R.id.twpickuptime);
		TV_time.setText(timeminutes);
	}
	/**
	 * Closes the popup only if it is showing. Before any popup has been created, dialogtime is
	 * null, and the catch logs the resulting exception instead of letting it reach the caller.
	 */
	public void canceldialogtime() {
		try {

			if (dialogtime.isShowing()) {
				dialogtime.cancel();
			}

		} catch (Exception ex) {
			LoggingService.Error("CabTrackFinal : "+ex);
		}
	}
}
