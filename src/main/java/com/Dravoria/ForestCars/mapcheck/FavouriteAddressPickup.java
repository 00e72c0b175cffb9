/*
 * onCreate builds the action bar as AddressSearch does, then lists the favourites and wires the
 * save button. The list and the save both work on the default SharedPreferences keys Fav1 to Fav7,
 * and the list is rebuilt after each save so it shows what is stored. SaveFavourite never writes
 * Fav1 or Fav2, so those two appear here only when they already hold a value.
 * FavouriteAddressDropoff inherits all of this unchanged.
 */
package com.Dravoria.ForestCars.mapcheck;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.Dravoria.ForestCars.R;
import com.Dravoria.ForestCars.Util.LoggingService;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.flurry.android.FlurryAgent;

/**
 * Manage Favourite: lists the favourites Fav1 to Fav7 and saves a typed address into Fav3 to Fav7.
 * Back returns to the map as Screenbookingone's back does.
 */
public class FavouriteAddressPickup extends SherlockFragmentActivity {

	ListView listview;
	EditText editText1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.favouriteaddress);
			ViewGroup vg = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.ab_custom2, null);
			getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			getSupportActionBar().setDisplayShowHomeEnabled(false);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setCustomView(vg);
			vg.findViewById(R.id.Tappanel1).setVisibility(View.GONE);
			vg.findViewById(R.id.titlebarbuttonmenu).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AddressSearch.callalertDialogueSetting(FavouriteAddressPickup.this);
				}
			});

			listview = (ListView) findViewById(R.id.listview);
			editText1 = (EditText) findViewById(R.id.editText1);
			ShowFavourites();
			findViewById(R.id.buttonsave).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The save comes first, then the field is cleared, then the list is rebuilt
					// from preferences; an empty field saves nothing.
					SaveFavourite(editText1.getText().toString());
					editText1.setText("");
					ShowFavourites();
				}
			});
		}
		catch(Exception ex){
			LoggingService.Error("FavouriteAddressPickup"+ex);
		}
	}

	public void ShowFavourites() {
		listview.setAdapter(new ArrayAdapter<String>(this, R.layout.item_list, AddressSearch.GetFavHistory(this)));
	}

	/**
	 * Stores the address in the first empty slot of Fav3 to Fav7. When all five are full they move
	 * up one, dropping Fav3 (the oldest), and the address goes into Fav7.
	 */
	public void SaveFavourite(String address) {
		if (address.length() == 0) {
			return;
		}
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = settings.edit();
		int slot = 3;
		// Stops at the first empty slot from Fav3 on, or at 7. With Fav3 to Fav5 filled and Fav6
		// empty, slot becomes 6, and a gap at Fav4 is filled before any later slot.
		while (slot < 7 && settings.getString("Fav" + slot, "").length() > 0) {
			slot++;
		}
		// True only when slot is 7 and Fav7 is filled, which means all five slots are full.
		if (settings.getString("Fav" + slot, "").length() > 0) {
			for (int i = 3; i < 7; i++) {
				// Reads come from settings, and the editor's pending writes don't change it before
				// commit, so each slot gets the value the next slot held before this save.
				editor.putString("Fav" + i, settings.getString("Fav" + (i + 1), ""));
			}
		}
		// Duplicates aren't checked, so the same address can fill several slots.
		editor.putString("Fav" + slot, address);
		editor.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The label stored under pickupback, or "" when there is none, goes back with the edit
			// suffix, the same way cancel does in AddressSearch.
			String pickupback = PreferenceManager.getDefaultSharedPreferences(this).getString("pickupback", "");
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra(Intent.EXTRA_TEXT, pickupback+"|AddressSearchEdit");
			startActivity(intent);
			// Consuming the key stops the default back handling from running as well.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.setReportLocation(false);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
