/*
 * Shuts the app down from MainActivity according to a check code, stopping whichever GPS and
 * network location threads are running. Codes 1 and 0 reset the ShowCabSeating, Rejected,
 * DitrectBooking and Exit preferences. Code 1 then ends the process, while code 0 restarts
 * MainActivity with CLEAR_TOP and EXIT set to true instead. Code 5 only stops location and exits.
 * Any other code also clears the booking and driver details and zeroes the saved coordinates
 * before exiting.
 */
package com.Dravoria.ForestCars.mapcheck;

import android.content.Intent;

import com.Dravoria.ForestCars.Threads.GetGPSLoc;
import com.Dravoria.ForestCars.Threads.GetGPSLocNetwork;
import com.Dravoria.ForestCars.Util.LoggingService;

public class AppExit {
	/**
	 * Replaced by the caller on every call; all preference writes and thread lookups go through
	 * it.
	 */
	static MainActivity mainactivity;
	public static void ExitApp(int check,MainActivity cxt)
	{
		mainactivity = cxt;
		if(check ==1)
		{
			mainactivity.savePreferences("ShowCabSeating", "");

			mainactivity.savePreferences("Rejected", "No");
			mainactivity.savePreferences("DitrectBooking","No");
			mainactivity.savePreferences("Exit", "No");

			if(GetGPSLoc.isRunning)
				GetGPSLoc.getInstance(mainactivity).Stop();
			if(GetGPSLocNetwork.isRunning)
				GetGPSLocNetwork.getInstance(mainactivity).Stop();

			LoggingService.Error("----------APP CLOSED----------");
			System.exit(0);
		}
		// A separate if, but code 1 has already ended the process, so this chain sees every code
		// except 1.
		if(check ==5)
		{
			if(GetGPSLoc.isRunning)
				GetGPSLoc.getInstance(mainactivity).Stop();
			if(GetGPSLocNetwork.isRunning)
				GetGPSLocNetwork.getInstance(mainactivity).Stop();

			LoggingService.Error("----------APP CLOSED----------");
			System.exit(0);
		}
		else if(check == 0)
		{
			mainactivity.savePreferences("ShowCabSeating", "");

			mainactivity.savePreferences("Rejected", "No");
			mainactivity.savePreferences("DitrectBooking","No");
			mainactivity.savePreferences("Exit", "No");

			if(GetGPSLoc.isRunning)
				GetGPSLoc.getInstance(mainactivity).Stop();
			if(GetGPSLocNetwork.isRunning)
				GetGPSLocNetwork.getInstance(mainactivity).Stop();

			LoggingService.Error("----------APP CLOSED----------");
			Intent refresh = new Intent(cxt, MainActivity.class);

			refresh.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			refresh.putExtra("EXIT", true);
			cxt.startActivity(refresh); 
		}
		else
		{
			// Codes other than 0, 1 and 5 fall here and wipe the stored trip details as well as
			// the flags.
			mainactivity.savePreferences("ShowCabSeating", "");
			mainactivity.savePreferences("NoofPassangers", "");
			mainactivity.savePreferences("DropoffAddress", "");
			mainactivity.savePreferences("Fare", "");
			mainactivity.savePreferences("Distance", "");
			mainactivity.savePreferences("RegCode", "");
			mainactivity.savePreferences("CabResult","");

			mainactivity.savePreferences("DriverID","");
			mainactivity.savePreferences("CompanyName","");
			mainactivity.savePreferences("CabType","");
			mainactivity.savePreferences("Rating","");
			mainactivity.savePreferences("RegcodeCheck", "No");
			mainactivity.savePreferences("pickupback", "");

			// Resets the stored location to 0.0, 0.0 along with the other cleared values.
			mainactivity.saveCoordinatesInPreferences(0.0,0.0);     
			mainactivity.savePreferences("Exit", "No");

			mainactivity.savePreferences("Rejected", "No");
			mainactivity.savePreferences("DitrectBooking","No");

			if(GetGPSLoc.isRunning)
				GetGPSLoc.getInstance(mainactivity).Stop();
			if(GetGPSLocNetwork.isRunning)
				GetGPSLocNetwork.getInstance(mainactivity).Stop();

			LoggingService.Error("----------APP CLOSED----------");
			System.exit(0);
		}
	}  
}
