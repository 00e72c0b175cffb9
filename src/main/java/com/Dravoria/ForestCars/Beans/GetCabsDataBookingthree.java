/*
 * Fills the third booking screen's cab panels from a cab record and saves parsed fields through
 * that screen's savePreferences. When the "DitrectBooking" preference is "Yes", the stored
 * CabResult is first reset to the no-detail sentinel. The sentinel record shows the placeholder
 * panel only. Any other record is kept in cabresultfinal and split on "||", and it drives the
 * driver and company text, a passenger icon and a star bar on Tappanel2.
 */
package com.Dravoria.ForestCars.Beans;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.Dravoria.ForestCars.R;
import com.Dravoria.ForestCars.mapcheck.Screenbookingthree;

import java.util.regex.Pattern;

public class GetCabsDataBookingthree {
Screenbookingthree screenbookingthree;
	
	/**
	 * Keeps the screen whose prefs, panels and fields each call uses.
	 */
	public GetCabsDataBookingthree(Screenbookingthree cxt)
	{
		screenbookingthree=cxt;
	}
	
	public void GetCabsData(String cabresult)
	{
		
	
		// Only an explicit "Yes" triggers the reset, since a missing key reads as "".
		if(screenbookingthree.prefs.getString("DitrectBooking", "").equals("Yes"))
		{
			screenbookingthree.savePreferences("CabResult","No Detail available");
		}
		
		
		// The sentinel path saves nothing and does not touch cabresultfinal.
		if(cabresult.equals("No Detail available"))
		{
			screenbookingthree.Tappanel1.setVisibility(View.VISIBLE);
			screenbookingthree.Tappanel2.setVisibility(View.GONE);
			TextView tv1=(TextView) screenbookingthree.Tappanel1.findViewById(R.id.defaultmsg);
			tv1.setVisibility(View.GONE);
			TextView tv2=(TextView) screenbookingthree.Tappanel1.findViewById(R.id.defaultmsg2);
			tv2.setText(screenbookingthree.getString(R.string.defaultmsg2));
			tv2.setVisibility(View.VISIBLE);
		}
	
		else
		{
			
			screenbookingthree.Tappanel1.setVisibility(View.GONE);
			screenbookingthree.Tappanel2.setVisibility(View.VISIBLE);

			screenbookingthree.Tappanel1.setVisibility(View.GONE);
			screenbookingthree.Tappanel2.setVisibility(View.VISIBLE);
			screenbookingthree.cabresultfinal=cabresult;
			
		
			// This screen reads only fields 0 to 5: 0 driver name, 1 company, 2 cab type, 3 tier,
			// 4 rating and 5 seating id. A record with fewer than six fields throws into the empty
			// catch. Since the driver name is saved first, a short record can leave DriverName
			// saved while the later keys are not written.
			try
			{
				// Cab details arrive as fields separated by "||"
				String[] splitresult=cabresult.split(Pattern.quote("||"));	
				
				
				TextView tvDname=(TextView) screenbookingthree.Tappanel2.findViewById(R.id.TV_Dname);
			
				tvDname.setText(splitresult[0].toString());		
				screenbookingthree.savePreferences("DriverName", splitresult[0].toString());								
				TextView tvCname=(TextView) screenbookingthree.Tappanel2.findViewById(R.id.TV_Cname);
				// Field 1 serves as both the displayed name here and the saved CompanyName below.
				tvCname.setText(splitresult[1].toString());
				
				screenbookingthree.savePreferences("SeatingID", splitresult[5].toString());
				screenbookingthree.savePreferences("CompanyName", splitresult[1].toString());
				
				// A cab type outside these eight names stores "Saloon" and shows the Saloon icon.
				if(splitresult[2].equals("Saloon")||splitresult[2].equals("Estate")||splitresult[2].equals("Hatchback"))
				{
					screenbookingthree.savePreferences("CabType",splitresult[2].toString());
					ImageView img=(ImageView)screenbookingthree.Tappanel2.findViewById(R.id.pessengercount);
					img.setImageResource(R.drawable.passengerbutton14);	
				}
				else if(splitresult[2].equals("5 Seater")||splitresult[2].equals("6 Seater"))
				{
					screenbookingthree.savePreferences("CabType",splitresult[2].toString());
					ImageView img=(ImageView)screenbookingthree.Tappanel2.findViewById(R.id.pessengercount);
					img.setImageResource(R.drawable.passengerbutton56);	
				}
				else if(splitresult[2].equals("7 Seater")||splitresult[2].equals("8 Seater"))
				{
					screenbookingthree.savePreferences("CabType",splitresult[2].toString());
					ImageView img=(ImageView)screenbookingthree.Tappanel2.findViewById(R.id.pessengercount);
					img.setImageResource(R.drawable.passengerbutton78);	
				}
				else
				{
					screenbookingthree.savePreferences("CabType","Saloon");
					ImageView img=(ImageView)screenbookingthree.Tappanel2.findViewById(R.id.pessengercount);
					img.setImageResource(R.drawable.passengerbutton14);
					
				}
				
				// The tier picks one, two or three stars, and the Rating saved is field 4, not the
				// tier. Any other tier saves "0.0" and empties the bar.
				if(splitresult[3].equals("Bronze"))
				{
					screenbookingthree.savePreferences("Rating",splitresult[4].toString());
					
					RatingBar Rbcabs = (RatingBar) screenbookingthree.Tappanel2.findViewById(R.id.ratingBar);
					Rbcabs.setRating(1.0f);
				}
				else if(splitresult[3].equals("Silver"))
				{
					screenbookingthree.savePreferences("Rating",splitresult[4].toString());
					RatingBar Rbcabs = (RatingBar) screenbookingthree.Tappanel2.findViewById(R.id.ratingBar);
					Rbcabs.setRating(Float.parseFloat("2.0"));
				}
				else if(splitresult[3].equals("Gold"))
				{
					screenbookingthree.savePreferences("Rating",splitresult[4].toString());
					RatingBar Rbcabs = (RatingBar) screenbookingthree.Tappanel2.findViewById(R.id.ratingBar);
					Rbcabs.setRating(Float.parseFloat("3.0"));
				}
				else
				{
					screenbookingthree.savePreferences("Rating","0.0");
					RatingBar Rbcabs = (RatingBar) screenbookingthree.Tappanel2.findViewById(R.id.ratingBar);
					Rbcabs.setRating(Float.parseFloat("0.0"));
				}
					
			}
			catch(Exception ed)
			{}
			
			
		}

	
	}
}
