/*
 * Fills the first booking screen's cab panels from a cab record and saves parsed fields through
 * that screen's savePreferences. When the "DitrectBooking" preference is "Yes", the stored
 * CabResult is first overwritten with the no-detail sentinel, whatever record arrives. The
 * sentinel record only switches to the placeholder panel and its message. Any other record is kept
 * in the screen's cabresultfinal and split on "||" into Tappanel2's text views, a passenger icon
 * and a star bar.
 */
package com.Dravoria.ForestCars.Beans;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.Dravoria.ForestCars.R;
import com.Dravoria.ForestCars.mapcheck.Screenbookingone;

import java.util.regex.Pattern;

public class GetCabsDataBookingone {
	
	Screenbookingone screenbookingone;
	/**
	 * Keeps the screen whose prefs, panels and fields each call reads and writes.
	 */
	public GetCabsDataBookingone(Screenbookingone cxt)
	{
		screenbookingone=cxt;
	}
	
	public void GetCabsData(String cabresult)
	{
		// A missing key reads as "", so only an explicit "Yes" replaces CabResult, and this check
		// runs before the record is examined.
		if(screenbookingone.prefs.getString("DitrectBooking", "").equals("Yes"))
		{
			screenbookingone.savePreferences("CabResult","No Detail available");
		}
		// This path changes only view visibility and text: no preference is saved, and
		// cabresultfinal keeps its previous value.
		if(cabresult.equals("No Detail available"))
		{
			
			screenbookingone.Tappanel1.setVisibility(View.VISIBLE);
			screenbookingone.Tappanel2.setVisibility(View.GONE);
			TextView tv1=(TextView) screenbookingone.Tappanel1.findViewById(R.id.defaultmsg);
			tv1.setVisibility(View.GONE);
			TextView tv2=(TextView) screenbookingone.Tappanel1.findViewById(R.id.defaultmsg2);
			tv2.setText(screenbookingone.getString(R.string.defaultmsg2));
			tv2.setVisibility(View.VISIBLE);
			
		}
		else
		{
			screenbookingone.Tappanel1.setVisibility(View.GONE);
			screenbookingone.Tappanel2.setVisibility(View.VISIBLE);

			screenbookingone.Tappanel1.setVisibility(View.GONE);
			screenbookingone.Tappanel2.setVisibility(View.VISIBLE);
			screenbookingone.cabresultfinal=cabresult;
			
		
			// The fields read are 0 driver name, 1 company, 2 cab type, 3 tier, 4 rating, 5
			// seating id, 6 registration, and 7 to 9 as display text. Fewer than ten fields, or a
			// field 6 under three characters, throws into the empty catch, which drops every later
			// step, including all the saves below.
			try
			{
				// Cab details arrive as fields separated by "||"
				String[] splitresult=cabresult.split(Pattern.quote("||"));	
				TextView tvDname=(TextView) screenbookingone.Tappanel2.findViewById(R.id.TV_Dname);
				tvDname.setText(splitresult[7].toString());

				TextView tvMname=(TextView) screenbookingone.Tappanel2.findViewById(R.id.TV_Mname);
				tvMname.setText(splitresult[8].toString());
				
				TextView tvConame=(TextView) screenbookingone.Tappanel2.findViewById(R.id.TV_Coname);
				tvConame.setText(splitresult[9].toString());
				
				TextView tvRname=(TextView) screenbookingone.Tappanel2.findViewById(R.id.TV_Rname);
				// The registration is shown without a prefix, so "AB12CDE" becomes "AB1".
				tvRname.setText(splitresult[6].toString().substring(0,3));
				
				TextView TV_Sname=(TextView) screenbookingone.Tappanel2.findViewById(R.id.TV_Sname);
				TV_Sname.setText("("+splitresult[2].toString()+")");
				
				
				// Saves happen only after every text view has been filled, so they depend on the
				// whole record parsing.
				screenbookingone.savePreferences("DriverName", splitresult[0].toString());	
				
				
				screenbookingone.savePreferences("SeatingID", splitresult[5].toString());
				screenbookingone.savePreferences("CompanyName", splitresult[1].toString());
				
				// Unlisted cab types fall back to a stored "Saloon" and the Saloon passenger icon.
				if(splitresult[2].equals("Saloon")||splitresult[2].equals("Estate")||splitresult[2].equals("Hatchback"))
				{
					screenbookingone.savePreferences("CabType",splitresult[2].toString());
					ImageView img=(ImageView)screenbookingone.Tappanel2.findViewById(R.id.pessengercount);
					img.setImageResource(R.drawable.passengerbutton14);	
				}
				else if(splitresult[2].equals("5 Seater")||splitresult[2].equals("6 Seater"))
				{
					screenbookingone.savePreferences("CabType",splitresult[2].toString());
					ImageView img=(ImageView)screenbookingone.Tappanel2.findViewById(R.id.pessengercount);
					img.setImageResource(R.drawable.passengerbutton56);	
				}
				else if(splitresult[2].equals("7 Seater")||splitresult[2].equals("8 Seater"))
				{
					screenbookingone.savePreferences("CabType",splitresult[2].toString());
					ImageView img=(ImageView)screenbookingone.Tappanel2.findViewById(R.id.pessengercount);
					img.setImageResource(R.drawable.passengerbutton78);	
				}
				else
				{
					screenbookingone.savePreferences("CabType","Saloon");
					ImageView img=(ImageView)screenbookingone.Tappanel2.findViewById(R.id.pessengercount);
					img.setImageResource(R.drawable.passengerbutton14);
					
				}
				
				
				// Bronze, Silver and Gold give one, two and three stars, while the stored Rating
				// is field 4 as received. Other tiers store "0.0" and leave the bar empty.
				if(splitresult[3].equals("Bronze"))
				{
					screenbookingone.savePreferences("Rating",splitresult[4].toString());
					
					RatingBar Rbcabs = (RatingBar) screenbookingone.Tappanel2.findViewById(R.id.ratingBar);
					Rbcabs.setRating(1.0f);
				}
				else if(splitresult[3].equals("Silver"))
				{
					screenbookingone.savePreferences("Rating",splitresult[4].toString());
					RatingBar Rbcabs = (RatingBar) screenbookingone.Tappanel2.findViewById(R.id.ratingBar);
					Rbcabs.setRating(Float.parseFloat("2.0"));
				}
				else if(splitresult[3].equals("Gold"))
				{
					screenbookingone.savePreferences("Rating",splitresult[4].toString());
					RatingBar Rbcabs = (RatingBar) screenbookingone.Tappanel2.findViewById(R.id.ratingBar);
					Rbcabs.setRating(Float.parseFloat("3.0"));
				}
				else
				{
					screenbookingone.savePreferences("Rating","0.0");
					RatingBar Rbcabs = (RatingBar) screenbookingone.Tappanel2.findViewById(R.id.ratingBar);
					Rbcabs.setRating(Float.parseFloat("0.0"));
				}
				
								
			}		
			catch(Exception ed)
			{}	
			
		}
	}

}
