/*
 * Takes a cab record string for the main activity, shows either a placeholder panel or a detail
 * panel, and copies chosen fields into preferences through the activity's savePreferences. The
 * literal "No Detail available" selects the placeholder path, which also stores a default CabType
 * and Rating. Any other string is split on "||", and its fields fill Tappanel2's text views, a
 * passenger icon and a star rating. Both paths write the raw string into the activity's
 * cabresultfinal field, which this class shares with the activity.
 */
package com.Dravoria.ForestCars.Beans;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.Dravoria.ForestCars.R;
import com.Dravoria.ForestCars.mapcheck.MainActivity;

import java.util.regex.Pattern;

public class GetCabsData {
	
	MainActivity mainactivity;
	/**
	 * The activity must already have Tappanel1 and Tappanel2 set, since every call reaches into
	 * them.
	 */
	public GetCabsData(MainActivity cxt)
	{
		mainactivity=cxt;
	}
	public void GetCabsDataDetail(String cabresult)
	{
		// This is an exact, case-sensitive match on the sentinel, and a null cabresult throws here
		// before any state changes.
		if(cabresult.equals("No Detail available"))
		{
			mainactivity.savePreferences("CabResult","No Detail available");
			mainactivity.savePreferences("CabType","Saloon");
			mainactivity.savePreferences("Rating","1");
			mainactivity.cabresultfinal=cabresult;
			mainactivity.Tappanel1.setVisibility(View.VISIBLE);
			mainactivity.Tappanel2.setVisibility(View.GONE);
			TextView tv1=(TextView) mainactivity.Tappanel1.findViewById(R.id.defaultmsg);
			tv1.setVisibility(View.GONE);
			TextView tv2=(TextView) mainactivity.Tappanel1.findViewById(R.id.defaultmsg2);
			tv2.setText(mainactivity.getString(R.string.defaultmsg2));
			tv2.setVisibility(View.VISIBLE);	
		}
		else
		{
			// The raw record is stored before parsing, so it is kept even when the split fields
			// later prove malformed.
			mainactivity.savePreferences("CabResult",cabresult);
			mainactivity.Tappanel1.setVisibility(View.GONE);
			mainactivity.Tappanel2.setVisibility(View.VISIBLE);
			
			mainactivity.cabresultfinal=cabresult;
			
			
			// The fields used are 0 driver name, 1 company, 2 cab type, 3 tier, 4 rating value, 5
			// seating id, 6 registration, and 7 to 9 as display text. A record with fewer than ten
			// fields, or with a field 6 shorter than three characters, throws, and the empty catch
			// ends the update silently. Because the text views are filled first, such a failure
			// can leave some views set while none of the preferences below are saved.
			try
			{
				// Cab details arrive as fields separated by "||"
				String[] splitresult=cabresult.split(Pattern.quote("||"));	
				TextView tvDname=(TextView) mainactivity.Tappanel2.findViewById(R.id.TV_Dname);
				tvDname.setText(splitresult[7].toString());

				TextView tvMname=(TextView) mainactivity.Tappanel2.findViewById(R.id.TV_Mname);
				tvMname.setText(splitresult[8].toString());
				
				TextView tvConame=(TextView) mainactivity.Tappanel2.findViewById(R.id.TV_Coname);
				tvConame.setText(splitresult[9].toString());
				
				TextView tvRname=(TextView) mainactivity.Tappanel2.findViewById(R.id.TV_Rname);
				// Only the first three characters are shown, so "AB12CDE" displays as "reg AB1".
				tvRname.setText("reg "+splitresult[6].toString().substring(0,3));
				
				TextView TV_Sname=(TextView) mainactivity.Tappanel2.findViewById(R.id.TV_Sname);
				TV_Sname.setText("("+splitresult[2].toString()+")");
				
				
				mainactivity.savePreferences("DriverName", splitresult[0].toString());		
				mainactivity.savePreferences("SeatingID", splitresult[5].toString());
				mainactivity.savePreferences("CompanyName", splitresult[1].toString());
				
				// Any type outside the eight names tested here is stored as "Saloon" and gets the
				// same icon as the Saloon group.
				if(splitresult[2].equals("Saloon")||splitresult[2].equals("Estate")||splitresult[2].equals("Hatchback"))
				{
					mainactivity.savePreferences("CabType",splitresult[2].toString());
					ImageView img=(ImageView)mainactivity.Tappanel2.findViewById(R.id.pessengercount);
					img.setImageResource(R.drawable.passengerbutton14);	
				}
				else if(splitresult[2].equals("5 Seater")||splitresult[2].equals("6 Seater"))
				{
					mainactivity.savePreferences("CabType",splitresult[2].toString());
					ImageView img=(ImageView)mainactivity.Tappanel2.findViewById(R.id.pessengercount);
					img.setImageResource(R.drawable.passengerbutton56);	
				}
				else if(splitresult[2].equals("7 Seater")||splitresult[2].equals("8 Seater"))
				{
					mainactivity.savePreferences("CabType",splitresult[2].toString());
					ImageView img=(ImageView)mainactivity.Tappanel2.findViewById(R.id.pessengercount);
					img.setImageResource(R.drawable.passengerbutton78);	
				}
				else
				{
					mainactivity.savePreferences("CabType","Saloon");
					ImageView img=(ImageView)mainactivity.Tappanel2.findViewById(R.id.pessengercount);
					img.setImageResource(R.drawable.passengerbutton14);
					
				}
				
				
				// The tier fixes the stars (Bronze 1, Silver 2, Gold 3), while the stored Rating
				// comes from field 4. An unrecognised tier stores "0.0" and clears the bar.
				if(splitresult[3].equals("Bronze"))
				{
					mainactivity.savePreferences("Rating",splitresult[4].toString());
					
					RatingBar Rbcabs = (RatingBar) mainactivity.Tappanel2.findViewById(R.id.ratingBar);
					Rbcabs.setRating(1.0f);
				}
				else if(splitresult[3].equals("Silver"))
				{
					mainactivity.savePreferences("Rating",splitresult[4].toString());
					RatingBar Rbcabs = (RatingBar) mainactivity.Tappanel2.findViewById(R.id.ratingBar);
					Rbcabs.setRating(Float.parseFloat("2.0"));
				}
				else if(splitresult[3].equals("Gold"))
				{
					mainactivity.savePreferences("Rating",splitresult[4].toString());
					RatingBar Rbcabs = (RatingBar) mainactivity.Tappanel2.findViewById(R.id.ratingBar);
					Rbcabs.setRating(Float.parseFloat("3.0"));
				}
				else
				{
					mainactivity.savePreferences("Rating","0.0");
					RatingBar Rbcabs = (RatingBar) mainactivity.Tappanel2.findViewById(R.id.ratingBar);
					Rbcabs.setRating(Float.parseFloat("0.0"));
				}
			}		
			catch(Exception ed)
			{}	
		}
	
	}

}
