/*
 * onCreate sets up the custom action bar and wires the field and buttons. Each typed change starts
 * a PlacesTask, which runs PlacesTaskBookingone.suggestions off the main thread and replaces the
 * field's adapter with the results. Every way out goes through backToMap, which puts the text and
 * a suffix in EXTRA_TEXT so MainActivity can tell a chosen address from a cancelled edit.
 * GetFavHistory and callalertDialogueSetting are static so the favourite screens reuse them.
 */
package com.Dravoria.ForestCars.mapcheck;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import com.Dravoria.ForestCars.R;
import com.Dravoria.ForestCars.Service.PlacesTaskBookingone;
import com.Dravoria.ForestCars.Util.LoggingService;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;


/**
 * The map's address search: the field suggests places as you type; use returns the address to
 * MainActivity with "|addresssearchautocomplete", cancel and back return the label it came with
 * with "|AddressSearchEdit".
 */
public class AddressSearch extends SherlockFragmentActivity {

	AutoCompleteTextView textView;
	/**
	 * The text received in EXTRA_TEXT, sent back unchanged by cancel and by back.
	 */
	String Completeaddres;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// An exception during setup is logged, and the setup steps after it are skipped.
		try{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.addresssearch);
			ViewGroup vg = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.ab_custom2, null);
			// The mask limits the change to DISPLAY_SHOW_CUSTOM, which turns on the custom view
			// set below.
			getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			getSupportActionBar().setDisplayShowHomeEnabled(false);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setCustomView(vg);
			vg.findViewById(R.id.Tappanel1).setVisibility(View.GONE);
			vg.findViewById(R.id.titlebarbuttonmenu).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					callalertDialogueSetting(AddressSearch.this);
				}
			});

			Completeaddres = getIntent().getStringExtra(Intent.EXTRA_TEXT);
			textView = (AutoCompleteTextView) findViewById(R.id.autoCompleteaddress);
			textView.setText(Completeaddres);
			// Added after the prefill, so only typing asks for suggestions.
			textView.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// isPerformingCompletion is true while a picked suggestion is written into the
					// field, so choosing one does not start another lookup; an emptied field
					// starts none.
					if (s.length() > 0 && !textView.isPerformingCompletion()) {
						// From Honeycomb on, execute queues tasks on the serial executor, so each
						// keystroke's lookup runs after the previous one and the last to finish
						// sets the adapter.
						new PlacesTask().execute(s.toString());
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			findViewById(R.id.buttonusethisaddress).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					backToMap(textView.getText().toString() + "|addresssearchautocomplete");
				}
			});
			findViewById(R.id.buttoncancel).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					backToMap(Completeaddres + "|AddressSearchEdit");
				}
			});
			findViewById(R.id.TV_PickupAddressfav).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					callalertDialoguepickupFav();
				}
			});
		}
		catch(Exception ex){
			LoggingService.Error("AddressSearch"+ex);
		}
	}

	/**
	 * When MainActivity is below this screen in the task, CLEAR_TOP removes the activities above
	 * it, this one among them, so no finish call is made here.
	 */
	void backToMap(String text) {
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * The non-empty favourites Fav1 to Fav7, in slot order.
	 */
	public static List<String> GetFavHistory(Context ctx) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		List<String> list = new ArrayList<String>();
		// Empty slots are skipped, so list positions need not match slot numbers: Fav1 "A", an
		// empty Fav2 and Fav3 "B" give ["A", "B"].
		for (int i = 1; i <= 7; i++) {
			String fav = settings.getString("Fav" + i, "");
			if (fav.length() > 0) {
				list.add(fav);
			}
		}
		return list;
	}

	/**
	 * Picking a favourite puts it in the field; the address is sent by the use button.
	 */
	public void callalertDialoguepickupFav() {
		final String[] stringArray = GetFavHistory(this).toArray(new String[0]);
		// With no favourites, no dialog is shown.
		if (stringArray.length == 0) {
			Toast.makeText(getApplicationContext(), "No Favourite Address", Toast.LENGTH_SHORT).show();
			return;
		}
		new AlertDialog.Builder(this).setTitle("Favourite")
		.setItems(stringArray, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int item) {
				textView.setText(stringArray[item]);
			}
		}).create().show();
	}

	/**
	 * The title-bar menu with its single Exit item, as AddressSearch2's; also used by the
	 * favourite screens.
	 */
	public static void callalertDialogueSetting(final Activity activity) {
		// With only one item, any click means Exit, so the item index is not read.
		final String[] stringArray = {activity.getResources().getString(R.string.exit)};
		new AlertDialog.Builder(activity).setTitle(activity.getResources().getString(R.string.set_select))
		.setItems(stringArray, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int item) {
				AlertDialog.Builder exitbuilder = new AlertDialog.Builder(activity);
				exitbuilder.setTitle("Alert");
				exitbuilder.setMessage("Are you sure you want to exit Cab Snapper?")
				.setPositiveButton("Quit", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// commit writes these flags synchronously before MainActivity is brought
						// back with EXIT set.
						PreferenceManager.getDefaultSharedPreferences(activity).edit()
						.putString("Rejected", "No").putString("DitrectBooking", "No")
						.putString("Exit", "Yes").commit();
						Intent refresh = new Intent(activity.getApplicationContext(), MainActivity.class);
						refresh.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						refresh.putExtra("EXIT", true);
						activity.startActivity(refresh);
					}
				})
				.setNegativeButton("Return", null);
				// The user must pick Quit or Return; tapping outside does not close the dialog.
				exitbuilder.setCancelable(false);
				exitbuilder.create().show();
			}
		}).create().show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a press navigates, not auto-repeats; super still receives the
		// key, so the default back handling follows.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			backToMap(Completeaddres + "|AddressSearchEdit");
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Fetches place suggestions for the typed text and shows them in the field's dropdown.
	 */
	class PlacesTask extends AsyncTask<String, Void, List<String>> {
		@Override
		protected List<String> doInBackground(String... input) {
			// Runs off the main thread; any failure gives an empty list.
			return PlacesTaskBookingone.suggestions(input[0]);
		}

		@Override
		protected void onPostExecute(List<String> places) {
			textView.setAdapter(new ArrayAdapter<String>(AddressSearch.this, R.layout.item_list, places));
			// The dropdown is shown only when there are results and the screen is not closing,
			// because a popup needs a live window.
			if (!places.isEmpty() && !isFinishing()) {
				textView.showDropDown();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Sessions open in onStart and close in onStop, so each visible period is one session;
		// location is not reported.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.setReportLocation(false);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
