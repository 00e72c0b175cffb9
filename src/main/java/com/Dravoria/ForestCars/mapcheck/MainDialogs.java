/*
 * Builds and shows the dialogs of one MainActivity: the settings menu, the language picker, a
 * floating cab popup, the favourites chooser and the cab seating chooser. No state is kept here
 * apart from one reused Dialog and a flag. Every handler reads and writes the activity's own
 * fields (location, map, address text, panels) and its preferences through savePreferences. The
 * booking paths follow one order: stop MapUpdate and any running location thread, save the current
 * coordinates, zoom and address, then start the next screen with an intent whose text is the
 * address plus "|MainActivity!!" plus the cab result. The seating chooser instead restarts
 * MapUpdate with a URL built from the chosen seating and the current position.
 */
package com.Dravoria.ForestCars.mapcheck;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.Dravoria.ForestCars.Beans.LoggedInArray;
import com.Dravoria.ForestCars.R;
import com.Dravoria.ForestCars.Threads.GetGPSLoc;
import com.Dravoria.ForestCars.Threads.GetGPSLocNetwork;
import com.Dravoria.ForestCars.Threads.MapUpdate;
import com.Dravoria.ForestCars.Util.ServiceURLS;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Holds only the reused popup dialog and its feature flag; everything else lives in the owning
 * activity, which every method touches directly.
 */
public class MainDialogs {
	/**
	 * The owning screen. Its public fields (location, map, TextAddtress, Tappanel1, imgcounter and
	 * others) are read and changed in place, so they must be set up before any method here runs.
	 */
	MainActivity mainactivity;
	public Dialog dialog;
	/**
	 * Stays true until callalertDialogueCustom first requests FEATURE_NO_TITLE. Android accepts
	 * window features only before content is added, so later calls on the same reused dialog must
	 * skip the request.
	 */
	Boolean requestfeatureflag = true;
	
	public MainDialogs(MainActivity cxt) {
		this.mainactivity = cxt;
		// Created once per instance and reused by every call to callalertDialogueCustom, which
		// reapplies its window settings and content each time.
		dialog = new Dialog(mainactivity);
	}
	
	/**
	 * With bookDirectly, skips the menu and opens the booking screen directly. Otherwise it shows a menu
	 * whose items depend on whether a saved login exists.
	 */
	public void callalertDialogueSetting(boolean bookDirectly) {
		String selectedItems = "";
		Intent intent;
		
		String cabresult = "";
		String[] menuItems;
		// A non-null result is treated as a saved login: the menu then offers Logout and leaves
		// out Login. A null result offers Login instead.
		String LoggedinArrayFinal[] = LoggedInArray
				.loadSavedPreferences(mainactivity);
		
		if (LoggedinArrayFinal != null) {
			menuItems = new String[] { "Book Journey", "Manage Favourite",
					mainactivity.getResources().getString(R.string.set_lan),
					"Cab Seating", "Logout",
					mainactivity.getResources().getString(R.string.exit) };
		} else {
			// Items sit at different positions than in the logged-in list, which is why the click
			// handler matches items by text rather than by index.
			menuItems = new String[] {
					"Book Journey",
					"Login",
					"Manage Favourite",
					mainactivity.getResources().getString(R.string.set_lan),
					"Cab Seating",
					mainactivity.getResources().getString(R.string.exit) };
		}
		
		// Same sequence as the "Book Journey" item below. Both send the current address text. Here
		// mainactivity.location must be non-null since it is read without a check.
		if (bookDirectly) {
			
			// These preference writes let the booking screen return to the same map view:
			// coordinates, camera zoom and the shown address.
			mainactivity.savePreferences("BookingIfNoCab", "yes");
			mainactivity.saveCoordinatesInPreferences(
					mainactivity.location.getLatitude(),
					mainactivity.location.getLongitude());
			mainactivity.savePreferences("zoomlevel",
					String.valueOf(mainactivity.map.getCameraPosition().zoom));
			mainactivity.savePreferences("pickupback",
					mainactivity.TextAddtress.getText().toString());
			// Each location thread is stopped only when its static isRunning flag is set, so
			// getInstance is not called for a thread that is not running.
			if (GetGPSLoc.isRunning == true) {
				GetGPSLoc.getInstance(mainactivity).Stop();
			}
			if (GetGPSLocNetwork.isRunning == true) {
				GetGPSLocNetwork.getInstance(mainactivity).Stop();
			}
			// No cab has been chosen on this path, so fixed default details are saved.
			// cabresultfinal gets the same text because it is appended to the intent text below.
			cabresult = "No Detail available";
			mainactivity.savePreferences("CabResult", cabresult);
			mainactivity.savePreferences("DriverID", "Unkown");
			mainactivity.savePreferences("CompanyName", "Unkown");
			mainactivity.savePreferences("CabType", "Saloon");
			mainactivity.savePreferences("Rating", "1");
			mainactivity.cabresultfinal = cabresult;
			mainactivity.Tappanel1.setVisibility(View.VISIBLE);
			mainactivity.Tappanel2.setVisibility(View.GONE);
			SharedPreferences DitrectBooking = PreferenceManager
					.getDefaultSharedPreferences(mainactivity);
			mainactivity.savePreferences("DitrectBooking", "Yes");
			mainactivity.savePreferences("Rejected", "No");
			mainactivity.savePreferences("PickupAddress", "");
			// The tracking coordinates are written only when the default preferences hold a
			// DitrectBooking value containing "Yes".
			if (DitrectBooking.getString("DitrectBooking", "") != null
					&& DitrectBooking.getString("DitrectBooking", "").contains(
							"Yes")) {
				mainactivity.savePreferences("LocationTrackLat",String.valueOf(mainactivity.location.getLatitude()));
				mainactivity.savePreferences("LocationTrackLng",String.valueOf(mainactivity.location.getLongitude()));
			}
			
			MapUpdate.Stop();
			selectedItems = mainactivity.TextAddtress.getText().toString();
			mainactivity.saveCoordinatesInPreferencesforsearch(
					mainactivity.location.getLatitude(),
					mainactivity.location.getLongitude());
			// Example: with the address "12 High St" the intent text is "12 High
			// St|MainActivity!!No Detail available".
			selectedItems = selectedItems + "|MainActivity!!"
					+ mainactivity.cabresultfinal;
			intent = new Intent(mainactivity, Screenbookingone.class);
			intent.putExtra(Intent.EXTRA_TEXT, selectedItems);
			mainactivity.startActivity(intent);
		} else {
			
			// Final copy so the anonymous listener can read the array it was built from.
			final String[] ss = menuItems;
			AlertDialog.Builder builder = new AlertDialog.Builder(mainactivity);
			builder.setTitle(
					mainactivity.getResources().getString(R.string.set_select))
					.setItems(menuItems,
							new DialogInterface.OnClickListener() {
								// Compares the label of the tapped item with each action, so the
								// same handler serves both menu layouts. For example, index 1 is
								// "Manage Favourite" when logged in but "Login" otherwise.
								public void onClick(DialogInterface dialogInterface, int item) {
									if (ss[item].equals(mainactivity.getResources().getString(R.string.set_lan))) {
										callalertDialogueLanguage();
									}
									// The static cabSelectDialogueVisible flag is set while the
									// seating chooser is open, so a second chooser is not stacked
									// on top of it.
									if (ss[item].equals("Cab Seating") && !MainActivity.cabSelectDialogueVisible) {
										DialogCabsSelection();
									}
									if (ss[item].equals("Manage Favourite")) {
										// This action reads mainactivity.location without a check,
										// so a location must already be known.
										mainactivity.saveCoordinatesInPreferences(mainactivity.location.getLatitude(),mainactivity.location.getLongitude());
										mainactivity.savePreferences("zoomlevel",String.valueOf(mainactivity.map.getCameraPosition().zoom));
										mainactivity.savePreferences("pickupback",mainactivity.TextAddtress.getText().toString());
										MapUpdate.Stop();
										Intent intent1 = new Intent(mainactivity,FavouriteAddressPickup.class);
										intent1.putExtra("EXIT", true);
										mainactivity.startActivity(intent1);
									}
									// Login stops map updates and any running location thread, and
									// marks LoginMain so the login flow knows it came from here.
									// FLAG_ACTIVITY_CLEAR_TOP clears any activities above an
									// existing Login instance in the task.
									if (ss[item].equals("Login")) {
										MapUpdate.Stop();
										if (GetGPSLoc.isRunning == true) {
											GetGPSLoc.getInstance(mainactivity).Stop();
										}
										if (GetGPSLocNetwork.isRunning == true) {
											GetGPSLocNetwork.getInstance(mainactivity).Stop();
										}
										mainactivity.savePreferences("LoginMain","Yes");
										Intent intent1 = new Intent(mainactivity,Login.class);
										intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										intent1.putExtra("EXIT", true);
										mainactivity.startActivity(intent1);
									}
									// Unlike the bookDirectly path, every read of location here is
									// guarded. Before the first fix the menu still opens the
									// booking screen, just without saved coordinates or tracking
									// values.
									if (ss[item].equals("Book Journey")) {
										mainactivity.savePreferences("BookingIfNoCab", "yes");
										if (mainactivity.location != null)
											mainactivity.saveCoordinatesInPreferences(mainactivity.location.getLatitude(),mainactivity.location.getLongitude());
										mainactivity.savePreferences("zoomlevel",String.valueOf(mainactivity.map.getCameraPosition().zoom));
										mainactivity.savePreferences("pickupback",mainactivity.TextAddtress.getText().toString());
										if (GetGPSLoc.isRunning == true) {
											GetGPSLoc.getInstance(mainactivity).Stop();
										}
										if (GetGPSLocNetwork.isRunning == true) {
											GetGPSLocNetwork.getInstance(mainactivity).Stop();
										}
										String cabresult = "No Detail available";
										mainactivity.savePreferences("CabResult",cabresult);
										mainactivity.savePreferences("DriverID","Unkown");
										mainactivity.savePreferences("CompanyName", "Unkown");
										mainactivity.savePreferences("CabType","Saloon");
										mainactivity.savePreferences("Rating","1");
										mainactivity.cabresultfinal = cabresult;
										mainactivity.Tappanel1.setVisibility(View.VISIBLE);
										mainactivity.Tappanel2.setVisibility(View.GONE);
										SharedPreferences DitrectBooking = PreferenceManager.getDefaultSharedPreferences(mainactivity);
										mainactivity.savePreferences("DitrectBooking", "Yes");
										mainactivity.savePreferences("Rejected", "No");
										mainactivity.savePreferences("PickupAddress","");
										if (mainactivity.location != null && DitrectBooking.getString("DitrectBooking", "") != null && DitrectBooking.getString("DitrectBooking", "").contains("Yes")) 
										{
											mainactivity.savePreferences("LocationTrackLat",String.valueOf(mainactivity.location.getLatitude()));
											mainactivity.savePreferences("LocationTrackLng",String.valueOf(mainactivity.location.getLongitude()));
										}
										MapUpdate.Stop();
										String selectedItems = mainactivity.TextAddtress.getText().toString();
										if (mainactivity.location != null)
											mainactivity.saveCoordinatesInPreferencesforsearch(mainactivity.location.getLatitude(),mainactivity.location.getLongitude());
										selectedItems = selectedItems+ "|MainActivity!!"+ mainactivity.cabresultfinal;
										Intent intent2 = new Intent(mainactivity,Screenbookingone.class);
										intent2.putExtra(Intent.EXTRA_TEXT,selectedItems);
										mainactivity.startActivity(intent2);
									}
									// Logout first overwrites the five user fields with empty
									// strings and the coordinates with 0.0 through
									// savePreferences. It then also removes the same keys from the
									// activity-private preferences returned by getPreferences,
									// committing after each removal.
									if (ss[item].equals("Logout")) {
										mainactivity.savePreferences("UserID", "");
										mainactivity.savePreferences(
												"TelephoneNumber", "");
										mainactivity.savePreferences("Password",
												"");
										mainactivity.savePreferences("UserName",
												"");
										mainactivity.savePreferences("EmailAddress",
												"");
										mainactivity.saveCoordinatesInPreferences(
												0.0, 0.0);
										SharedPreferences sharedPrefe = mainactivity
												.getPreferences(MainActivity.MODE_PRIVATE);
										SharedPreferences.Editor editor = sharedPrefe.edit();
										editor.remove("UserID");
										editor.commit();
										editor.remove("TelephoneNumber");
										editor.commit();
										editor.remove("Password");
										editor.commit();
										editor.remove("UserName");
										editor.commit();
										editor.remove("EmailAddress");
										editor.commit();
										// The confirmation cannot be cancelled, so the user must
										// press OK, whose handler does nothing beyond closing it.
										AlertDialog.Builder builder = new AlertDialog.Builder(
												mainactivity);
										builder.setMessage(
												"Logout Succesfully.")
												.setPositiveButton(
														"OK",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int id) {
															}
														});
										builder.setCancelable(false);
										AlertDialog alert = builder.create();
										alert.show();
									}
									// Exit asks for confirmation first. Only "Quit" calls
									// AppExit.ExitApp with code 1; "Return" just closes the prompt
									// and leaves the menu's work undone.
									if (ss[item].equals(mainactivity.getResources().getString(R.string.exit))) {
										AlertDialog.Builder exitbuilder = new AlertDialog.Builder(mainactivity);
										exitbuilder.setTitle("Alert");
										exitbuilder.setMessage("Are you sure you want to exit Cab Snapper?").setPositiveButton("Quit",new DialogInterface.OnClickListener() {
																	public void onClick(final DialogInterface dialog,final int id) 
																	{
																				AppExit.ExitApp(1,mainactivity);
																	}
																}).setNegativeButton("Return",new DialogInterface.OnClickListener() {
																	public void onClick(final DialogInterface dialog,final int id) {}
																});
										exitbuilder.setCancelable(false);
										final AlertDialog exitalert = exitbuilder.create();
										exitalert.show();
									}
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * Offers two languages. The English label passes "en" to Changelang; any other choice passes
	 * "ko". The activity is then rebuilt.
	 */
	public void callalertDialogueLanguage() {
		final String[] ss = { mainactivity.getResources().getString(R.string.ln_eng),mainactivity.getResources().getString(R.string.ln_kor)};
		AlertDialog.Builder builder = new AlertDialog.Builder(mainactivity);

		builder.setTitle(mainactivity.getResources().getString(R.string.set_select))
				.setItems(ss,
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialogInterface, int item) {
								if (ss[item].equals(mainactivity.getResources().getString(R.string.ln_eng))) {
									Changelang cl = new Changelang();
									cl.langchange("en", mainactivity);
									
								} else {
									Changelang cl = new Changelang();
									cl.langchange("ko", mainactivity);
								}
								// The intent is read before finish so the restarted activity
								// receives the same action and extras it was first started with.
								final Intent intent = mainactivity.getIntent();
								mainactivity.finish();
								mainactivity.startActivity(intent);
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Shows the reused dialog as a floating, untitled, transparent panel with the given pickup
	 * time text. y = 200 moves it 200 px from the position set by its gravity.
	 * FLAG_NOT_TOUCH_MODAL lets touches outside reach the windows behind it, so the map stays
	 * usable. FLAG_WATCH_OUTSIDE_TOUCH reports those touches as ACTION_OUTSIDE. Clearing
	 * FLAG_DIM_BEHIND keeps the map undimmed.
	 */
	public void callalertDialogueCustom(String timeminutes) {
		Window window = dialog.getWindow();
		if (requestfeatureflag) {
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			requestfeatureflag = false;
		}
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.x = 0;
		wlp.y = 200;
		window.setAttributes(wlp);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);	
		// Setting the content again on each call replaces the views, so the text and both
		// listeners below are attached to fresh views every time.
		dialog.setContentView(R.layout.snapcabpopup);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		TextView TV_time = (TextView) dialog.findViewById(R.id.twpickuptime);
		// The text is shown as given, so the caller must format the minutes.
		TV_time.setText(timeminutes);

		dialog.findViewById(R.id.buttonsnapthiscab).setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				String selectedItems = "";
				Intent intent;
				SharedPreferences DitrectBooking = PreferenceManager.getDefaultSharedPreferences(mainactivity);
				// Since && binds tighter than ||, this reads as (Rejected contains "Yes") or
				// (DitrectBooking equals "Yes"). Example: Rejected "No" and DitrectBooking "Yes"
				// takes this branch. Both flags are reset to "No" before leaving, so a later tap
				// goes to the else branch unless something sets them again.
				if (DitrectBooking.getString("Rejected", "") != null && DitrectBooking.getString("Rejected", "").contains("Yes")
						|| DitrectBooking.getString("DitrectBooking","").equals("Yes") && DitrectBooking.getString("DitrectBooking","") != null) 
				{
					MapUpdate.Stop();
					mainactivity.savePreferences("Rejected", "No");
					mainactivity.savePreferences("DitrectBooking", "No");
					mainactivity.savePreferences("PickupAddress",mainactivity.TextAddtress.getText().toString());
					// Needs a non-null location; the pickup address and tracking position are
					// saved before CheckloggedInPrefrences opens.
					mainactivity.savePreferences("LocationTrackLat",String.valueOf(mainactivity.location.getLatitude()));
					mainactivity.savePreferences("LocationTrackLng", String.valueOf(mainactivity.location.getLongitude()));
					if (GetGPSLoc.isRunning == true) 
					{
						GetGPSLoc.getInstance(mainactivity).Stop();
					}
					if (GetGPSLocNetwork.isRunning == true) 
					{
						GetGPSLocNetwork.getInstance(mainactivity).Stop();
					}
					intent = new Intent(mainactivity,CheckloggedInPrefrences.class);
					mainactivity.startActivity(intent);
				}
				else 
				{
					// Ordinary path: saves the map state, search and tracking coordinates, then
					// opens the booking screen like the menu does. Here the activity's current
					// cabresultfinal is passed on instead of the default text.
					MapUpdate.Stop();
					mainactivity.saveCoordinatesInPreferences(mainactivity.location.getLatitude(),mainactivity.location.getLongitude());
					mainactivity.savePreferences("zoomlevel",String.valueOf(mainactivity.map.getCameraPosition().zoom));
					mainactivity.savePreferences("pickupback",mainactivity.TextAddtress.getText().toString());
					mainactivity.saveCoordinatesInPreferencesforsearch(mainactivity.location.getLatitude(),mainactivity.location.getLongitude());
					mainactivity.savePreferences("LocationTrackLat", String.valueOf(mainactivity.location.getLatitude()));
					mainactivity.savePreferences("LocationTrackLng", String.valueOf(mainactivity.location.getLongitude()));
					if (GetGPSLoc.isRunning == true) 
					{
						GetGPSLoc.getInstance(mainactivity).Stop();
					}
					if (GetGPSLocNetwork.isRunning == true) 
					{
						GetGPSLocNetwork.getInstance(mainactivity).Stop();
					}
					selectedItems = mainactivity.TextAddtress.getText().toString();
					selectedItems = selectedItems + "|MainActivity!!"+ mainactivity.cabresultfinal;
					intent = new Intent(mainactivity,Screenbookingone.class);
					intent.putExtra(Intent.EXTRA_TEXT, selectedItems);
					mainactivity.startActivity(intent);
				}
			}
		});
		// Plays the press animations on the button. Returning false leaves the event unconsumed,
		// so the click listener above still fires. Returning true would stop the click.
		dialog.findViewById(R.id.buttonsnapthiscab).setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
					if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
						System.out.println("TOuch outside the dialog ******************** ");
					}
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						dialog.findViewById(R.id.buttonsnapthiscab).startAnimation(mainactivity.alphaDown);
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						dialog.findViewById(R.id.buttonsnapthiscab).startAnimation(mainactivity.alphaUp);
					}
					return false;
				}
			});
	}
	/**
	 * Dismisses only when showing, so calling it when the popup is already closed does nothing.
	 */
	public void cancelDialog() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	/**
	 * Returns the same shared instance that callalertDialogueCustom reuses, so callers see
	 * whatever state its last call left.
	 */
	public Dialog getDialog() {
		return dialog;
	}
	
	/**
	 * Map updates are stopped before either favourites screen opens. Any item other than
	 * "Favourite Pickup" opens the drop-off screen.
	 */
	public void callalertDialoguefav() {
		final String[] ss = { "Favourite Pickup","Favourite Dropoff" };
		AlertDialog.Builder builder = new AlertDialog.Builder(mainactivity);
		builder.setTitle(mainactivity.getResources().getString(R.string.set_select)).setItems(ss,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface, int item) {
								if (ss[item].equals("Favourite Pickup")) {
									MapUpdate.Stop();
									Intent intent = new Intent(mainactivity.getApplicationContext(),FavouriteAddressPickup.class);
									mainactivity.startActivity(intent);
								} else {
									MapUpdate.Stop();
									Intent intent = new Intent(mainactivity.getApplicationContext(),FavouriteAddressDropoff.class);
									mainactivity.startActivity(intent);
								}
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Non-cancelable chooser. Each choice saves ShowCabSeating and clears
	 * cabSelectDialogueVisible. Then the cab search restarts for that seating.
	 */
	public void DialogCabsSelection() {
		final String[] ss = { "Any", "Standard", "6 Seater", "8 Seater", "Van","Exit" };
		AlertDialog.Builder builder = new AlertDialog.Builder(mainactivity);
		builder.setTitle("Select Cab Seating")
				.setItems(ss,
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialogInterface, int item) {
								if (ss[item].equals("Any")) {
									MainActivity.cabSelectDialogueVisible = false;
									mainactivity.savePreferences("ShowCabSeating","Any");
								}
								if (ss[item].equals("Standard")) {
									MainActivity.cabSelectDialogueVisible = false;
									mainactivity.savePreferences("ShowCabSeating","Standard");
								}
								if (ss[item].equals("6 Seater")) {
									MainActivity.cabSelectDialogueVisible = false;
									mainactivity.savePreferences("ShowCabSeating","6 Seater");
								}
								if (ss[item].equals("8 Seater")) {
									MainActivity.cabSelectDialogueVisible = false;
									mainactivity.savePreferences("ShowCabSeating","8 Seater");
								}
								if (ss[item].equals("Van")) {
									MainActivity.cabSelectDialogueVisible = false;
									mainactivity.savePreferences("ShowCabSeating","Van");
								}
								// Exit clears the visible flag and asks for confirmation. "Yes"
								// calls AppExit.ExitApp with code 1, while "No" clears the flag
								// again.
								if (ss[item].equals("Exit")) {
									MainActivity.cabSelectDialogueVisible = false;
										AlertDialog.Builder exitbuilder = new AlertDialog.Builder(mainactivity);
										exitbuilder.setTitle("Alert");
										exitbuilder.setMessage("Are you sure you want to exit Cab Snapper?").setPositiveButton("Yes",new DialogInterface.OnClickListener() 
																	{
																		public void onClick(final DialogInterface dialog,final int id) 
																		{
																			AppExit.ExitApp(1,mainactivity);
																		}
																	}).setNegativeButton("No",new DialogInterface.OnClickListener() {
																			public void onClick(final DialogInterface dialog,final int id) {	
																				MainActivity.cabSelectDialogueVisible = false;
																			}
																		});
										exitbuilder.setCancelable(false);
										final AlertDialog exitalert = exitbuilder.create();
										exitalert.show();
								}

								// After the choice is handled, a looping ten-frame counter
								// (counter_0 to counter_9, 100 ms each, so one cycle lasts 1 s) is
								// set as the background of the imgcounter view and started while
								// the search runs.
								mainactivity.imgcounter.setVisibility(View.VISIBLE);
								mainactivity.startAnimation = new AnimationDrawable();
								mainactivity.startAnimation.addFrame(mainactivity.getResources().getDrawable(R.drawable.counter_0), 100);
								mainactivity.startAnimation.addFrame(mainactivity.getResources().getDrawable(R.drawable.counter_1), 100);
								mainactivity.startAnimation.addFrame(mainactivity.getResources().getDrawable(R.drawable.counter_2), 100);
								mainactivity.startAnimation.addFrame(mainactivity.getResources().getDrawable(R.drawable.counter_3), 100);
								mainactivity.startAnimation.addFrame(mainactivity.getResources().getDrawable(R.drawable.counter_4), 100);
								mainactivity.startAnimation.addFrame(mainactivity.getResources().getDrawable(R.drawable.counter_5), 100);
								mainactivity.startAnimation.addFrame(mainactivity.getResources().getDrawable(R.drawable.counter_6), 100);
								mainactivity.startAnimation.addFrame(mainactivity.getResources().getDrawable(R.drawable.counter_7), 100);
								mainactivity.startAnimation.addFrame(mainactivity.getResources().getDrawable(R.drawable.counter_8), 100);
								mainactivity.startAnimation.addFrame(mainactivity.getResources().getDrawable(R.drawable.counter_9), 100);
								mainactivity.startAnimation.setOneShot(false);
								mainactivity.imgcounter = (ImageView) mainactivity.findViewById(R.id.imgcounter);
								mainactivity.imgcounter.setBackgroundDrawable(mainactivity.startAnimation);
								mainactivity.tv1.setText("Searching Cab .....");
								mainactivity.startAnimation.start();
								// The map is cleared and the stored marker references are dropped,
								// so markers from the previous search neither stay on screen nor
								// stay referenced. MapUpdate is stopped before it is started again
								// below.
								mainactivity.map.clear();
								mainactivity.StoreMarkerName = null;
								mainactivity.StoreMarkerName = null;
								mainactivity.StoreMarkerName = null;
								mainactivity.StoreMarkerName2 = null;
								mainactivity.StoreMarkerName3 = null;
								mainactivity.StoreMarkerNamefinal = null;
								MapUpdate.Stop();
								// Without a location no search starts. The URL appends "lat,lng"
								// and the seating. An empty ShowCabSeating becomes "Any".
								// Otherwise the value is URL-encoded. For example, 51.5, -0.12 and
								// "6 Seater" give "...51.5,-0.12&Seating=6+Seater", since
								// URLEncoder turns a space into "+".
								if (mainactivity.location != null) {
									String checkUURL = "";
									if (mainactivity.sharedPreferences.getString(
											"ShowCabSeating", "").equals("")) {
										checkUURL = ServiceURLS
												.geMapUpdateNearSeatingURL()
												+ mainactivity.location
														.getLatitude() + ","
												+ mainactivity.location
														.getLongitude()
												+ "&Seating=Any";
									} else {
										String url = "";
										try {
											url = ServiceURLS
													.geMapUpdateNearSeatingURL()
													+ mainactivity.location
															.getLatitude()
													+ ","
													+ mainactivity.location
															.getLongitude()
													+ "&Seating="
													+ URLEncoder
															.encode(mainactivity.sharedPreferences
																	.getString(
																			"ShowCabSeating",
																			""),
																	"UTF-8");
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
										checkUURL = url;
									}
									MapUpdate.Start(mainactivity,checkUURL);
								}
							}
						});
		builder.setCancelable(false);
		// Set before the dialog is shown, so the settings menu's "Cab Seating" check sees it at
		// once.
		MainActivity.cabSelectDialogueVisible = true;
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Runs the same sequence as the direct booking path of callalertDialogueSetting. It reads
	 * location without a check, so a location must be known. Example: the intent text is
	 * "|MainActivity!!No Detail available".
	 */
	public void startBookingScreen() {
		mainactivity.savePreferences("BookingIfNoCab", "yes");
		mainactivity.saveCoordinatesInPreferences(mainactivity.location.getLatitude(),mainactivity.location.getLongitude());
		mainactivity.savePreferences("zoomlevel",String.valueOf(mainactivity.map.getCameraPosition().zoom));
		mainactivity.savePreferences("pickupback", mainactivity.TextAddtress.getText().toString());
		if (GetGPSLoc.isRunning == true) 
		{
			GetGPSLoc.getInstance(mainactivity).Stop();
		}
		if (GetGPSLocNetwork.isRunning == true) 
		{
			GetGPSLocNetwork.getInstance(mainactivity).Stop();
		}
		String cabresult = "No Detail available";
		mainactivity.savePreferences("CabResult", cabresult);
		mainactivity.savePreferences("DriverID", "Unkown");
		mainactivity.savePreferences("CompanyName", "Unkown");
		mainactivity.savePreferences("CabType", "Saloon");
		mainactivity.savePreferences("Rating", "1");
		mainactivity.cabresultfinal = cabresult;
		mainactivity.Tappanel1.setVisibility(View.VISIBLE);
		mainactivity.Tappanel2.setVisibility(View.GONE);
		SharedPreferences DitrectBooking = PreferenceManager.getDefaultSharedPreferences(mainactivity);
		mainactivity.savePreferences("DitrectBooking", "Yes");
		mainactivity.savePreferences("Rejected", "No");
		mainactivity.savePreferences("PickupAddress", "");
		if (DitrectBooking.getString("DitrectBooking", "") != null && DitrectBooking.getString("DitrectBooking", "").contains("Yes")) {
			mainactivity.savePreferences("LocationTrackLat",String.valueOf(mainactivity.location.getLatitude()));
			mainactivity.savePreferences("LocationTrackLng",String.valueOf(mainactivity.location.getLongitude()));
		}
		MapUpdate.Stop();
		String selectedItems = "";
		mainactivity.saveCoordinatesInPreferencesforsearch(mainactivity.location.getLatitude(),mainactivity.location.getLongitude());
		// The booking screen is opened without a pickup address
		selectedItems = selectedItems + "|MainActivity!!"
				+ cabresult;
		Intent intent = new Intent(mainactivity, Screenbookingone.class);
		intent.putExtra(Intent.EXTRA_TEXT, selectedItems);
		mainactivity.startActivity(intent);
	}
}
