/*
 * Lets the user adjust an address that arrives in the starting intent's EXTRA_TEXT, then hands the
 * result back to MainActivity. onCreate shows the address and splits it on spaces into
 * Completeaddres2. It also wires the confirm, cancel, favourites and title-bar menu buttons, each
 * with the same fade-on-touch animations. Confirm builds a new address from the edit box and the
 * split words, while cancel and the back key return the displayed text unchanged. Every path
 * appends "|AddressSearchEdit" and sets CLEAR_TOP. Picking from the favourites dialog fills the
 * edit box and sets checkfavourite, which changes how confirm builds its result, so a favourite
 * only counts if it is picked before confirm.
 */
package com.Dravoria.ForestCars.mapcheck;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Dravoria.ForestCars.R;
import com.Dravoria.ForestCars.Util.LoggingService;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

public class AddressSearch2 extends SherlockFragmentActivity {

	TextView RemaingAddress;
	ImageButton TV_PickupAddressfav;
	String Completeaddres;
	/**
	 * Words of the incoming address split on single spaces; stays null when the intent carried no
	 * text, in which case confirm's first access throws inside its try block and only a log entry
	 * results.
	 */
	String[] Completeaddres2;
	String RemaingAddressText;
	EditText BuildinNumberBox;
	/**
	 * Set to 1 when a favourite is picked and to 0 when the favourites list is empty; while 1,
	 * confirm sends the edit box text as the whole address.
	 */
	int checkfavourite=0;
	String CompleteaddresEdit2;
	ImageButton titlebarbuttonmenu;
	LinearLayout Tappanel1;
	AddressSearch2 _activity;
	AlphaAnimation alphaDown;
	AlphaAnimation alphaUp;
	/**
	 * First address word split on "-", so "12-14" gives ["12", "14"]; confirm uses it to recognise
	 * a numeric house-number range.
	 */
	String[] houseNumber;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.addresssearch2);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			ViewGroup vg =  (ViewGroup) LayoutInflater.from(this).inflate(R.layout.ab_custom2, null);
			getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			getSupportActionBar().setDisplayShowHomeEnabled(false);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setCustomView(vg);
			Tappanel1 = (LinearLayout) vg.findViewById(R.id.Tappanel1);
			Tappanel1.setVisibility(View.GONE);

			// Both fades last 100 ms and keep their end state, so a pressed button stays at half
			// opacity until the release starts alphaUp.
			alphaDown = new AlphaAnimation(1, 0.5f);
			alphaUp = new AlphaAnimation(0.5f, 1);
			alphaDown.setDuration(100);
			alphaUp.setDuration(100);
			// When animation finished make it stay this state
			alphaDown.setFillAfter(true);
			alphaUp.setFillAfter(true);

			// Kept so the nested exit dialog in callalertDialogueSetting can use this activity as
			// its context.
			_activity = this;
			Intent intent = getIntent();

			RemaingAddress = (TextView)findViewById(R.id.TV_address);
			Completeaddres = intent.getStringExtra(Intent.EXTRA_TEXT);
			if(Completeaddres!=null){
				RemaingAddress.setText(Completeaddres);
				// The pattern is a single literal space, so two spaces in a row produce an empty
				// word that later joins add as an extra space.
				Completeaddres2 = Completeaddres.split("\\ ");
			}
			final ImageButton ib	=	(ImageButton)findViewById(R.id.buttonusethisaddressEdit);
			ib.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try{
						CompleteaddresEdit2 = null;
						Intent ipickupdropoff = new Intent(getApplicationContext(), MainActivity.class);
						BuildinNumberBox = (EditText)findViewById(R.id.editText1);
						// The first word and its hyphen parts decide whether the typed text
						// replaces the house number or is placed in front of the whole address.
						String numberCheckString = Completeaddres2[0].toString();
						houseNumber	 = numberCheckString.split("-");
						// A value of 1 means a favourite was chosen, so the box holds a
						// whole address and replaces the displayed one.
						if(checkfavourite==1){
							CompleteaddresEdit2 = BuildinNumberBox.getText().toString();
						}
						else{
							// An empty box means nothing was typed, so the displayed address is
							// returned as it stands.
							if(BuildinNumberBox.getText().toString().equals("")){
								CompleteaddresEdit2 = RemaingAddress.getText().toString();
							}
							else{
								// Taken when the first word is neither all digits nor a
								// digits-hyphen-digits pair; the typed text goes in front of every
								// word. Example: "High Street" with "7" typed yields "7 High " and
								// then "7 High Street ", with a trailing space.
								if(IsNumeric(Completeaddres2[0].toString())==false && (!(IsNumeric(houseNumber[0].toString())==true && IsNumeric(houseNumber[1].toString())==true))){
									for (int i = 0; i < Completeaddres2.length; i++){ 
										if(CompleteaddresEdit2!=null && CompleteaddresEdit2!=""){
											CompleteaddresEdit2 = CompleteaddresEdit2 + Completeaddres2[i]+" " ;
										}
										else{
											CompleteaddresEdit2 = BuildinNumberBox.getText().toString() + " " + Completeaddres2[i]+" " ;
										}

									} 
								}
								else{
									// The first word is a house number, so it is overwritten in
									// place; "12 High Street" with "14" typed becomes "14 High
									// Street ". The array keeps the new number for any later
									// confirm.
									Completeaddres2[0] = BuildinNumberBox.getText().toString();
									for (int i = 0; i < Completeaddres2.length; i++){ 
										if(CompleteaddresEdit2!=null && CompleteaddresEdit2!=""){
											CompleteaddresEdit2 = CompleteaddresEdit2 + Completeaddres2[i] +" ";
										}
										else{
											CompleteaddresEdit2 = Completeaddres2[i]+" ";
										}
									}
								}
							}
						}
						// The suffix after "|" marks the text as coming from this edit screen, and
						// CLEAR_TOP brings back an existing MainActivity instead of stacking a new
						// one.
						ipickupdropoff.putExtra(Intent.EXTRA_TEXT, CompleteaddresEdit2+"|AddressSearchEdit");
						ipickupdropoff.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(ipickupdropoff);
					}catch(Exception ex){
						LoggingService.Error("AddressSearch2: " + ex);
					}
				}
			});
			ib.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						ib.startAnimation(alphaDown);
					}

					if (event.getAction() == MotionEvent.ACTION_UP)
					{
						ib.startAnimation(alphaUp);
					}
					// Returning false leaves the event unconsumed, so the click listener still
					// runs after the fade starts.
					return false;
				}
			});
			final ImageButton ibcancel	=	(ImageButton)findViewById(R.id.buttoncancel);
			ibcancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Cancel ignores the edit box and sends back the address exactly as displayed,
					// in the same format as confirm.
					CompleteaddresEdit2 = RemaingAddress.getText().toString();
					Intent ipickupdropoff = new Intent(getApplicationContext(), MainActivity.class);
					ipickupdropoff.putExtra(Intent.EXTRA_TEXT,CompleteaddresEdit2+"|AddressSearchEdit");
					ipickupdropoff.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(ipickupdropoff);
				}
			});
			ibcancel.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						ibcancel.startAnimation(alphaDown);
					}

					if (event.getAction() == MotionEvent.ACTION_UP)
					{
						ibcancel.startAnimation(alphaUp);
					}
					return false;
				}
			});
			TV_PickupAddressfav = (ImageButton)findViewById(R.id.TV_PickupAddressfav);
			TV_PickupAddressfav.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View  v) {
					GetFavHistory();
				}
			});
			TV_PickupAddressfav.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						TV_PickupAddressfav.startAnimation(alphaDown);
					}

					if (event.getAction() == MotionEvent.ACTION_UP)
					{
						TV_PickupAddressfav.startAnimation(alphaUp);
					}
					return false;
				}
			});
			titlebarbuttonmenu = (ImageButton) vg.findViewById(R.id.titlebarbuttonmenu);
			titlebarbuttonmenu.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						titlebarbuttonmenu.startAnimation(alphaDown);
					}

					if (event.getAction() == MotionEvent.ACTION_UP)
					{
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
		}
		catch(Exception ex){
			// Write the error 
			LoggingService.Error("AddressSearch2"+ex);
		}
	}


	public void callalertDialogueSetting()
	{
		// The menu has a single item, so the only choice leads to the exit confirmation.
		final String[] stringArray = {getResources().getString(R.string.exit)};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.set_select))
		.setItems(stringArray, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int item) {

				if(stringArray[item].equals(getResources().getString(R.string.exit))){
					AlertDialog.Builder exitbuilder = new AlertDialog.Builder(_activity);
					exitbuilder.setTitle("Alert");
					exitbuilder.setMessage("Are you sure you want to exit Cab Snapper?")
					.setPositiveButton("Quit", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Quit stores Exit as "Yes" and clears the two booking flags, then
							// returns to MainActivity with the EXIT extra set to true.
							savePreferences("Rejected", "No");
							savePreferences("DitrectBooking", "No");
							savePreferences("Exit", "Yes");
							Intent refresh = new Intent(getApplicationContext(), MainActivity.class);
							refresh.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							refresh.putExtra("EXIT", true);
							startActivity(refresh);
						}
					})
					.setNegativeButton("Return", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});
					// Not cancelable, so the dialog closes only through Quit or Return; Return
					// does nothing beyond dismissing it.
					exitbuilder.setCancelable(false);
					exitbuilder.create().show();				
				}
			}
		});
		AlertDialog alert	= builder.create();
		alert.show();	
	}
	private void savePreferences(String key, String value) {
		SharedPreferences sharedPreferences = android.preference.PreferenceManager.getDefaultSharedPreferences(this); 
		SharedPreferences.Editor editor	=	sharedPreferences.edit();
		editor.putString(key, value);
		// commit writes synchronously, so the values are stored before the caller goes on to start
		// MainActivity.
		editor.commit();
	}
	public void GetFavHistory()
	{ 
		// One slot per saved favourite key, Fav1 to Fav7, kept in that order.
		String[] finalstringArray = new String[7];

		SharedPreferences	settings; 
		settings			= PreferenceManager.getDefaultSharedPreferences(this);

		String Fav1				=	settings.getString("Fav1", "");
		String Fav2				=	settings.getString("Fav2", "");
		String Fav3				=	settings.getString("Fav3", "");
		String Fav4				=	settings.getString("Fav4", "");
		String Fav5				=	settings.getString("Fav5", "");
		String Fav6				=	settings.getString("Fav6", "");
		String Fav7				=	settings.getString("Fav7", "");

		if(Fav1!=null){
			finalstringArray[0]	= Fav1;
		}
		if(Fav2!=null){
			finalstringArray[1]	= Fav2;
		}
		if(Fav3!=null){
			finalstringArray[2]	= Fav3;
		}
		if(Fav4!=null){
			finalstringArray[3]	= Fav4;
		}
		if(Fav5!=null){
			finalstringArray[4]	= Fav5;
		}
		if(Fav6!=null){
			finalstringArray[5]	= Fav6;
		}
		if(Fav7!=null){
			finalstringArray[6]	= Fav7;
		}
		// Unset keys read back as the "" default and are dropped here, so only saved favourites
		// are listed; with just Fav1 and Fav3 saved, the dialog shows two entries.
		List<String> list = new ArrayList<String>();

		for(String i : finalstringArray)  {
			if(i!=null && i.length() > 0) {
				list.add(i);
			}
		}
		finalstringArray = list.toArray(new String[list.size()]);
		callalertDialoguepickupFav(finalstringArray);
	}
	public void callalertDialoguepickupFav(final String[] finalstringArray)
	{
		// An empty list shows a toast instead of the dialog and resets checkfavourite, so confirm
		// goes back to combining the box with the split words.
		if(finalstringArray.length>0){
			final String[] stringArray = finalstringArray;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Favourite")
			.setItems(stringArray, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogInterface, int item) {
					// Set only when a favourite is chosen, not when the list is closed without one.
					checkfavourite = 1;
					BuildinNumberBox = (EditText)findViewById(R.id.editText1);
					// The chosen favourite replaces anything typed in the box.
					BuildinNumberBox.setText(stringArray[item]);
				}

			});
			AlertDialog alert = builder.create();
			alert.show();	
		}
		else{
			checkfavourite = 0;
			Toast.makeText(getApplicationContext(), "No Favourite Address", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first key-down of a back press is handled, so holding the key does not start
		// MainActivity repeatedly.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			CompleteaddresEdit2 = RemaingAddress.getText().toString();
			Intent ipickupdropoff = new Intent(getApplicationContext(), MainActivity.class);
			ipickupdropoff.putExtra(Intent.EXTRA_TEXT, CompleteaddresEdit2+"|AddressSearchEdit");
			ipickupdropoff.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(ipickupdropoff);
		}
		return super.onKeyDown(keyCode, event);
	}
	public void GetAddressForEdit(){
		Completeaddres2 = Completeaddres.split(" ");
		if(IsNumeric(Completeaddres2[0])==true){
			if(IsNumeric(Completeaddres2[1])==true){
			}
			for (int i = 0; i < Completeaddres2.length; i++){ 
				if(Completeaddres2[i].toString()!="" && Completeaddres2[i].toString()!=null){
					if(RemaingAddressText!=null && RemaingAddressText!=""){
						RemaingAddressText = RemaingAddressText + Completeaddres2[i].toString();
					}
					else{
						RemaingAddressText = Completeaddres2[i].toString();
					}
				}
			} 
		}
		if(RemaingAddressText!=""){
			RemaingAddress.setText(RemaingAddressText);
		}
	}
	/**
	 * True only for a non-empty string whose characters are all digits: "42" gives true, while "",
	 * "-3" and "1.5" give false.
	 */
	public static boolean IsNumeric(String s)
	{
		if (s == null || s.length() == 0)  
			return false;
		else
		{
			for (int i = 0; i < s.length(); i++)
				if (!Character.isDigit(s.charAt(i)))
					return false;
			return true;
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Usage sessions start here and end in onStop, with location reporting turned off.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

		FlurryAgent.setReportLocation(false);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
