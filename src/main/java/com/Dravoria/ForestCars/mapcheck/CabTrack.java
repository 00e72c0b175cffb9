/*
 * Runs the waiting screen shown after a cab request, from a loading spinner through a countdown to
 * the final booked or rejected answer. onCreate stops the booking threads, shows a spinner and
 * starts GetCounter. callalertDialogueCustom swaps in a countdown dialog driven by MyCounter,
 * whose fifth tick starts a GetJobStatus poll for the stored JobNumber. JobStatusProcess turns the
 * returned status string into a retry, a rejection dialog or a booked dialog. The steps share
 * booking fields in the default SharedPreferences and the checkjobstatus flag, which keeps the
 * timeout dialog from also appearing once a definitive answer has been handled.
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
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.Log;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Dravoria.ForestCars.R;
import com.Dravoria.ForestCars.Threads.Booking;
import com.Dravoria.ForestCars.Threads.BookingPrefrences;
import com.Dravoria.ForestCars.Threads.GetCounter;
import com.Dravoria.ForestCars.Threads.GetJobStatus;
import com.Dravoria.ForestCars.Util.LoggingService;
import com.Dravoria.ForestCars.Util.ServiceURLS;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.flurry.android.FlurryAgent;

import java.net.URLEncoder;

/**
 * Activity that waits for the outcome of a booking, shows a countdown and routes the user back to
 * MainActivity or on to CabTrackFinal.
 */
public class CabTrack extends SherlockFragmentActivity {

	/** CLASS VARIABLE DECLARATION **/
	private EditText ET_Telphone;
	/**
	 * Countdown dialog built in callalertDialogueCustom; onFinish and canceldialog call isShowing
	 * on it, so they rely on that method having run first.
	 */
	Dialog dialog;
	AlphaAnimation alphaDown;
	AlphaAnimation alphaUp;
	ImageButton titlebarbuttonmenu;
	View viewLoad;
	/**
	 * Counts onTick calls; a poll is started only when the count equals exactly 5, so polling
	 * repeats only after JobStatusProcess resets it to 1.
	 */
	int ticker = 0;

	/**
	 * Kept as the Context passed to dialog builders inside anonymous listeners and to the thread
	 * Start calls.
	 */
	private CabTrack _activity;
	
	/**
	 * Spinner shown in onCreate; only cancelprogressdialog dismisses it.
	 */
	ProgressDialog progressDialog;
	/**
	 * Stays true until JobStatusProcess receives a definitive answer; while true, the timer's
	 * onFinish shows the timeout dialog.
	 */
	boolean checkjobstatus = true;
	SharedPreferences sharedPreferences;
	MainActivity mainactivity;
	/** OVERLOADED METHODS **/
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.cabtrack);
			
			// Keeps the display awake for the whole wait, so the countdown stays visible.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			ViewGroup vg = (ViewGroup) LayoutInflater.from(this).inflate(
					R.layout.ab_custom2, null);

			// Replaces the standard action bar content with the inflated custom layout, whose
			// child views are then looked up through vg.
			getSupportActionBar().setDisplayOptions(
					ActionBar.DISPLAY_SHOW_CUSTOM,
					ActionBar.DISPLAY_SHOW_CUSTOM);

			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			getSupportActionBar().setDisplayShowHomeEnabled(false);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setCustomView(vg);
			Tappanel1 = (LinearLayout) vg.findViewById(R.id.Tappanel1);
			
				
			// The panel from the custom bar is hidden on this screen; after that, the Booking and
			// BookingPrefrences threads are stopped before tracking begins.
			Tappanel1.setVisibility(View.GONE);
			
			//Stop Booking
			Booking.Stop();
					
			//Stopprebooking
			BookingPrefrences.Stop();
			
			_activity = this;
			
			// Animation for Titlebar
			alphaDown = new AlphaAnimation(1, 0.5F);
			alphaUp = new AlphaAnimation(0.5F, 1);
			alphaDown.setDuration(100);
			alphaUp.setDuration(100);
			// fillAfter keeps the button at half opacity after a press until alphaUp restores full
			// opacity on release.
			alphaDown.setFillAfter(true);
			alphaUp.setFillAfter(true);
			

			//Show progress Dialog
			progressDialog = new ProgressDialog(_activity);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("Loading...please wait");
			// With both cancel options off, back and outside touches cannot close the spinner; it
			// stays until cancelprogressdialog is called.
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			
			
			sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_activity);

			sharedPreferences.getString("JobNumber","");
			
		
			titlebarbuttonmenu = (ImageButton) vg
					.findViewById(R.id.titlebarbuttonmenu);
			
		//Get Counter
	
			String getcounterurl;
			
			// The counter URL comes from ServiceURLS and is handed to the GetCounter thread below.
			getcounterurl = ServiceURLS.getcounterURL();
	
			// Stop comes before Start, so any counter thread from an earlier run is ended before a
			// new one is launched with this activity and URL.
			GetCounter.Stop();
			
			GetCounter.Start(_activity, getcounterurl);
				
						
		} catch (Exception ex) {
			LoggingService.Error("CabTrack" + ex);
		}

		

		// Returning false leaves the event unconsumed, so the click listener below still fires
		// after the fade animations.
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

		titlebarbuttonmenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title-bar menu button opens the single-item settings menu.
				callalertDialogueSetting();
			}
		});

	}

	TextView TV_time;
	LinearLayout Tappanel1;
	MyCounter timer;
	/**
	 * Countdown that updates the on-screen seconds, triggers job-status polling and handles the
	 * timeout when no final answer has arrived.
	 */
	public class MyCounter extends CountDownTimer {
		public MyCounter(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			try {
				// Closes the countdown dialog first, so the timeout dialog replaces it rather than
				// stacking over it.
				if(dialog.isShowing())
				{
					dialog.dismiss();
				}
				
				// Only reached when JobStatusProcess has not yet handled a definitive answer;
				// otherwise it has already shown its own dialog.
				if(checkjobstatus==true)
				{
				savePreferences("NoofPassangers","");
				savePreferences("DropoffAddress","");
				savePreferences("Fare","");
				savePreferences("Distance","");
				savePreferences("RegCode","");
				savePreferences("CabResult","");
				savePreferences("DriverID","");
				savePreferences("CompanyName","");
				savePreferences("CabType","");
				savePreferences("Rating","");
				// RegcodeCheck is reset to "No" rather than to an empty string, unlike the other
				// booking keys.
				savePreferences("RegcodeCheck","No");
				savePreferences("JobNumber","");
				savePreferences("SeatingID","");
				
				AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
				// The message appends the company number from CompNo, falling back to an empty
				// string when the key is missing.
				builder.setMessage(
						"sorry we are unable to book please call the operator on "+sharedPreferences.getString("CompNo",""))
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(
											@SuppressWarnings("unused") DialogInterface dialog,
											@SuppressWarnings("unused") int id) {
										// OK stops polling, resets the rejection and
										// direct-booking flags and returns to MainActivity.
										GetJobStatus.Stop();
										savePreferences("Rejected","No");
										savePreferences("DitrectBooking","No");

										Intent intent = new Intent(CabTrack.this,
												MainActivity.class);
										// CLEAR_TOP brings an existing MainActivity to the top and
										// finishes the activities above it, this one included; the
										// EXIT extra travels with it.
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										intent.putExtra("EXIT", true);
										startActivity(intent);
										
									}
								})

						.setNegativeButton("Exit",
								new DialogInterface.OnClickListener() {
									public void onClick(@SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int which) {
										// Exit hands off to AppExit with status 0 and
										// MainActivity's static activity reference.
										AppExit.ExitApp(0, MainActivity._activity);										
									}
								})
								
						.setNeutralButton("Touch to call",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											@SuppressWarnings("unused") int which) {
										// Clears the same booking keys plus both flags, returns to
										// MainActivity and then starts a phone call to CompNo.
										GetJobStatus.Stop();

										//On cancel clearing all shared prefernces values
										savePreferences("NoofPassangers","");
										savePreferences("DropoffAddress","");
										savePreferences("Fare","");
										savePreferences("Distance","");
										savePreferences("RegCode","");
										savePreferences("CabResult","");
										savePreferences("DriverID","");
										savePreferences("CompanyName","");
										savePreferences("CabType","");
										savePreferences("Rating","");
										savePreferences("RegcodeCheck","No");
										savePreferences("JobNumber","");
										savePreferences("SeatingID","");
										savePreferences("Rejected","No");
										savePreferences("DitrectBooking","No");
										
										
										Intent intent = new Intent(getApplicationContext(),
												MainActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										intent.putExtra("EXIT", true);
										startActivity(intent);

										// ACTION_CALL places the call directly rather than opening
										// the dialer, which requires the CALL_PHONE permission.
										Intent intentt = new Intent(Intent.ACTION_CALL);
										intentt.setData(Uri.parse("tel:"
												+ sharedPreferences.getString("CompNo",
														"")));
										startActivity(intentt);
										
									}
								});

				// Not cancelable, so one of the three buttons must be chosen.
				builder.setCancelable(false);
				AlertDialog alert = builder.create();
				alert.show();
				}
			} catch (Exception ex) {
				LoggingService.Error("CabTrack :" + ex.toString());
				Log.e("CabTrack", ex.toString());
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {

			// Integer division drops the remainder; for example 59,400 ms left shows "59".
			TV_time.setText("" + millisUntilFinished / 1000);
			ticker++;
			// The first poll starts on the fifth tick; after JobStatusProcess sets ticker to 1,
			// four more ticks bring it back to 5 and trigger the next poll.
			if (ticker == 5) {
				LoggingService.Error(String.valueOf(ticker));
				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_activity);
				String getjobstatusurl;
			
				// The URL-encoded JobNumber is appended to the job-status base URL; an empty
				// JobNumber leaves the base URL alone.
				getjobstatusurl = ServiceURLS.getjobstatusURL()
						+ URLEncoder.encode(sharedPreferences.getString("JobNumber",""));
		
			
				// The built URL is also stored under getjobstatusurlEdit.
				savePreferences("getjobstatusurlEdit", getjobstatusurl);
				
		
				
				/** Stop and Restart the thread to prevent from having multiple thread running where multiple dialogs 
				 * are displayed
				 * 	
				 */

				GetJobStatus.Stop();
				
				GetJobStatus.Start(_activity, getjobstatusurl);
					
			}
		}
	}

	/**
	 * Exit app
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of zero limits this to the first back press, not auto-repeats while held;
		// polling and the countdown are stopped before leaving.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

			GetJobStatus.Stop();
			if (timer != null)
				timer.cancel();
		
			Intent intent = new Intent(CabTrack.this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("EXIT", true);
			startActivity(intent);

			// Returning true consumes the key, so the default back handling never runs and
			// navigation goes only through the intent above.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Opens an editor and commits a single key per call; commit writes synchronously, so the long
	 * runs of calls elsewhere each wait for their own write.
	 */
	public void savePreferences(String key, String value) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * timeminutes is passed straight to CountDownTimer as millisInFuture, so it is read as
	 * milliseconds; the tick interval is 1000 ms.
	 */
	public void callalertDialogueCustom(long timeminutes) {

		try {
			
			// Stops the counter thread, then reinflates the cabtrack layout as the content view
			// and builds the countdown dialog on that view's context.
			GetCounter.Stop();
			
			viewLoad = LayoutInflater.from(this).inflate(R.layout.cabtrack,null);
			setContentView(viewLoad);

			timer = new MyCounter(timeminutes, 1000);
			dialog = new Dialog(viewLoad.getContext());
			View vLoad = LayoutInflater.from(this).inflate(
					R.layout.confirmdialog, null);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// Transparent background with no dimming leaves the screen behind fully visible around
			// the dialog.
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			dialog.setContentView(vLoad);

			// TV_time must be found before timer.start(), because onTick writes to it on every
			// tick.
			TV_time = (TextView) dialog.findViewById(R.id.twpickuptime);

			
			
			// Not cancelable, so it closes only through canceldialog or onFinish.
			dialog.setCancelable(false);

			dialog.show();
			timer.start();
		} catch (Exception ex) {
			
		}

	}

	/*** Process and Display job status based on received reponse */
	public void JobStatusProcess(String Status) {
		// Handles each poll result: polling is stopped on entry and only the three pending
		// statuses let the countdown start it again.
		try {
			GetJobStatus.Stop();
			SharedPreferences sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(_activity);
			

			// Rejection: clearing checkjobstatus stops onFinish from showing a second dialog, and
			// canceldialog closes the countdown.
			if (Status.equals("Sorry we cannot book your request.")) {

				checkjobstatus = false;
				canceldialog();

				// A direct booking gets two choices, Exit or call; otherwise a third option to
				// pick another cab is offered.
				if(sharedPreferences.getString("DitrectBooking","").equals("Yes"))
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(
							_activity);
					builder.setMessage("Sorry we cannot book this cab.")
							.setPositiveButton("Exit",
									new DialogInterface.OnClickListener() {
										public void onClick(
												@SuppressWarnings("unused") DialogInterface dialog,
												@SuppressWarnings("unused") int id) {
											GetJobStatus.Stop();
											savePreferences("NoofPassangers","");
											savePreferences("DropoffAddress","");
											savePreferences("Fare","");
											savePreferences("Distance","");
											savePreferences("RegCode","");
											savePreferences("CabResult","");
											savePreferences("DriverID","");
											savePreferences("CompanyName","");
											savePreferences("CabType","");
											savePreferences("Rating","");
											savePreferences("RegcodeCheck","No");
											savePreferences("JobNumber","");
											savePreferences("SeatingID","");
											savePreferences("Rejected","No");
											savePreferences("DitrectBooking","No");
											// Besides clearing every booking key, Exit also
											// records Exit as "Yes" before returning to
											// MainActivity.
											savePreferences("Exit","Yes");
											
											Intent intent = new Intent(getApplicationContext(),
													MainActivity.class);
											intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											intent.putExtra("EXIT", true);
											startActivity(intent);


										}
									})
							.setNegativeButton("Touch to call",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									
									GetJobStatus.Stop();
									
									GetJobStatus.Stop();
									
									//On cancel clearing all shared prefernces values
									savePreferences("NoofPassangers","");
									savePreferences("DropoffAddress","");
									savePreferences("Fare","");
									savePreferences("Distance","");
									savePreferences("RegCode","");
									savePreferences("CabResult","");
									savePreferences("DriverID","");
									savePreferences("CompanyName","");
									savePreferences("CabType","");
									savePreferences("Rating","");
									savePreferences("RegcodeCheck","No");
									savePreferences("JobNumber","");
									savePreferences("SeatingID","");
									savePreferences("Rejected","No");
									savePreferences("DitrectBooking","No");
								
										
									Intent intent = new Intent(
											getApplicationContext(),
											MainActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.putExtra("EXIT", true);
									startActivity(intent);
									Intent intentt = new Intent(Intent.ACTION_CALL);
									intentt.setData(Uri.parse("tel:"
											+ CabTrack.this.sharedPreferences.getString(
													"CompNo", "01150000000")));
									startActivity(intentt);
								}
							});

					builder.setCancelable(false);
					AlertDialog alert = builder.create();
					alert.show();
				}
				else

				{
					AlertDialog.Builder builder = new AlertDialog.Builder(
							_activity);
					builder.setMessage(
							"sorry we are unable to book please call the operator on "+this.sharedPreferences.getString("CompNo", "01150000000"))
							.setPositiveButton("Grab Another Cab?",
									new DialogInterface.OnClickListener() {
										public void onClick(
												@SuppressWarnings("unused") DialogInterface dialog,
												@SuppressWarnings("unused") int id) {
											GetJobStatus.Stop();
											
											savePreferences("Rejected","Yes");
											savePreferences("DitrectBooking","No");
											savePreferences("JobNumber","");
											savePreferences("rejectedDriver",CabTrack.this.sharedPreferences.getString("DriverID",""));
											
											GetJobStatus.Stop();
											
											Intent intent = new Intent(CabTrack.this,
													MainActivity.class);
											intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											intent.putExtra("EXIT", true);
											startActivity(intent);
											
										}
									})

							.setNegativeButton("Exit",
									new DialogInterface.OnClickListener() {
										public void onClick(
												@SuppressWarnings("unused") DialogInterface dialog,
												@SuppressWarnings("unused") int id) {
											GetJobStatus.Stop();

											//On cancel clearing all shared prefernces values
											savePreferences("NoofPassangers","");
											savePreferences("DropoffAddress","");
											savePreferences("Fare","");
											savePreferences("Distance","");
											savePreferences("RegCode","");
											savePreferences("CabResult","");
											savePreferences("DriverID","");
											savePreferences("CompanyName","");
											savePreferences("CabType","");
											savePreferences("Rating","");
											savePreferences("RegcodeCheck","No");
											savePreferences("JobNumber","");
											savePreferences("SeatingID","");
											savePreferences("Rejected","No");
											savePreferences("DitrectBooking","No");
											// Exit clears the booking keys and both flags and sets
											// Exit to "Yes", the same as the direct-booking Exit.
											savePreferences("Exit","Yes");
											
										
										Intent intent = new Intent(getApplicationContext(),MainActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										intent.putExtra("EXIT", true);
										startActivity(intent);
											
										}
									})
									
							.setNeutralButton("Touch to call", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Clears the booking keys, returns to MainActivity and then
									// places a call to CompNo.
									GetJobStatus.Stop();
								
									
									//On cancel clearing all shared prefernces values
									savePreferences("NoofPassangers","");
									savePreferences("DropoffAddress","");
									savePreferences("Fare","");
									savePreferences("Distance","");
									savePreferences("RegCode","");
									savePreferences("CabResult","");
									savePreferences("DriverID","");
									savePreferences("CompanyName","");
									savePreferences("CabType","");
									savePreferences("Rating","");
									savePreferences("RegcodeCheck","No");
									savePreferences("JobNumber","");
									savePreferences("SeatingID","");
									savePreferences("Rejected","No");
									savePreferences("DitrectBooking","No");
									
								
										
									Intent intent = new Intent(getApplicationContext(),MainActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.putExtra("EXIT", true);
									startActivity(intent);	
									
									Intent intentt = new Intent(Intent.ACTION_CALL);
									intentt.setData(Uri.parse("tel:"
											+ CabTrack.this.sharedPreferences.getString("CompNo", "01150000000")));
									startActivity(intentt);
								}
							});

					// Same non-cancelable rule as the other result dialogs, so a button must be
					// chosen.
					builder.setCancelable(false);
					AlertDialog alert = builder.create();
					alert.show();
				}
			}

			else if (Status.equals("We will send you confirmation message shortly")) {
				// A pending status sets ticker to 1 so the countdown polls again; the timer keeps
				// running, and onFinish still reports a timeout if no final answer comes.
				ticker = 1;
			}
				
			// Error returned from server side
				else if(Status.equals("Error: HandleRequest"))
				{
					// Server-side errors and an empty job number are handled like a pending status
					// and simply trigger another poll.
					ticker = 1;
					
				}
				else if(Status.equals("Job Number Empty not Allwoed"))
				{
					ticker = 1;
					
				}
				
				
				else

			
					
			{
				// Any status not matched above counts as a successful booking and ends the
				// countdown the same way a rejection does.
				checkjobstatus = false;
				canceldialog();
				
				
				//On cancel clearing all shared prefernces values
						savePreferences("NoofPassangers","");
						savePreferences("DropoffAddress","");
						savePreferences("Fare","");
						savePreferences("Distance","");
						savePreferences("RegCode","");
						savePreferences("CabResult","");
						savePreferences("DriverID","");
						savePreferences("CompanyName","");
						savePreferences("CabType","");
						savePreferences("Rating","");
						savePreferences("RegcodeCheck","No");
						// JobNumber is left in place on this path, unlike the rejection and
						// timeout paths, which clear it.
						savePreferences("SeatingID","");
						
					
						
						
						/** On ok intent to Cab Track Screen */
						
						AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
						builder.setMessage("Cab is booked.")
						
								
						
							
								.setPositiveButton("Do u Want to Track?",new DialogInterface.OnClickListener() {
											public void onClick(@SuppressWarnings("unused") DialogInterface dialog,@SuppressWarnings("unused") int id) {
										    	
												// Track resets both flags, stops polling and opens
												// CabTrackFinal with CLEAR_TOP.
												savePreferences("Rejected","No");
												savePreferences("DitrectBooking","No");
												
												GetJobStatus.Stop();
									
											
												Intent intent = new Intent(CabTrack.this,
														CabTrackFinal.class);
												intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												startActivity(intent);

											}
										
										
										
									})
									
									
									
									.setNegativeButton("Exit",
											new DialogInterface.OnClickListener() {
												public void onClick(
														@SuppressWarnings("unused") DialogInterface dialog,
														@SuppressWarnings("unused") int id) {
													
													// Exit resets the flags and sets Exit to "Yes"
													// before returning to MainActivity with the EXIT
													// extra.
													GetJobStatus.Stop();
													savePreferences("Rejected","No");
													savePreferences("DitrectBooking","No");
													savePreferences("Exit","Yes");
												
												Intent intent = new Intent(getApplicationContext(),MainActivity.class);
												intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												intent.putExtra("EXIT", true);
												startActivity(intent);
													
												}
											});
						
						builder.setCancelable(false);
						AlertDialog alert = builder.create();
						alert.show();
			}

		} catch (Exception ex) {
			
		}
	}

	/**
	 * Dismisses only when showing; it relies on dialog having been created in
	 * callalertDialogueCustom.
	 */
	public void canceldialog() {
				if(dialog.isShowing())
				{
					dialog.dismiss();
				}
	}

	/**
	 * The only place the loading spinner from onCreate is dismissed.
	 */
	public void cancelprogressdialog() {
				if(progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
	}
	
	/**
	 * The menu holds a single exit item; the chosen item is matched by its string, then a
	 * Quit/Return confirmation is shown.
	 */
	public void callalertDialogueSetting() {
		final String[] stringArray = {getResources().getString(R.string.exit)};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.set_select))
				.setItems(stringArray, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int item) {
						if (stringArray[item].equals(getResources().getString(R.string.exit))){

							AlertDialog.Builder exitbuilder = new AlertDialog.Builder(_activity);
							exitbuilder.setTitle("Alert");
							exitbuilder.setMessage("Are you sure you want to exit Cab Snapper?")
									.setPositiveButton("Quit",new DialogInterface.OnClickListener() {
												public void onClick(@SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int id) {
													
													// Quit resets the booking flags, sets Exit to "Yes"
													// and returns to MainActivity with the EXIT extra;
													// booking detail keys are left as they are.
													savePreferences("Rejected","No");
													savePreferences("DitrectBooking","No");
													savePreferences("Exit","Yes");
													
													Intent intent = new Intent(getApplicationContext(),MainActivity.class);
													intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
													intent.putExtra("EXIT", true);
													startActivity(intent);
										
												}
											})
											
									.setNegativeButton("Return",
											new DialogInterface.OnClickListener() {
												// Return has an empty handler, so choosing it just
												// closes the confirmation and the screen carries on.
												public void onClick(
														@SuppressWarnings("unused") DialogInterface dialog,
														@SuppressWarnings("unused") int id) {
												}
													
											});

							exitbuilder.setCancelable(false);
							AlertDialog alert = exitbuilder.create();
							alert.show();
						}
						
					}
				});
		builder.setCancelable(false);
		AlertDialog alert = builder.create();
		alert.show();

		
		
		
	}
	
	// FLURRY  
	@Override
	protected void onStart(){
	super.onStart();
	// A Flurry session starts on each onStart with location reporting turned off; onStop ends it,
	// so the two calls always pair.
	FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	FlurryAgent.setReportLocation (false); 
	}
	
	@Override
	protected void onStop(){
	super.onStop();
	FlurryAgent.onEndSession(this);
	}
	// FLURRY 
	
	
}
