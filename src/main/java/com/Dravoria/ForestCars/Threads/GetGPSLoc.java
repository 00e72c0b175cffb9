/*
 * Polls LocationService once a second on a background thread until it reports a GPS fix with
 * accuracy under 50, then centres the map of MainActivity on that location. getInstance creates
 * and starts the single task, or returns the one already held in thisInstance, and Stop stops the
 * location service and cancels the task. onPreExecute fetches the LocationService before
 * doInBackground reads it. The static isRunning and LocationService.isGPSFix flags are reset on
 * cancellation.
 */
package com.Dravoria.ForestCars.Threads;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;

import com.Dravoria.ForestCars.Util.LoggingService;
import com.Dravoria.ForestCars.mapcheck.LocationService;
import com.Dravoria.ForestCars.mapcheck.MainActivity;
import com.Dravoria.ForestCars.mapcheck.SetMapLocation;

public class GetGPSLoc extends AsyncTask<Void, Void, Location>
{
	LocationService locationService;
    public static GetGPSLoc thisInstance = null;
    private MainActivity mainActivity;
    private Location location = null;
    public static boolean isRunning  = true;

	private GetGPSLoc(MainActivity cxt)
	{
		LoggingService.Error("GPS Lock Thread [Starting]");
		mainActivity = cxt;
	}

	@SuppressLint("NewApi")
	public static GetGPSLoc getInstance(MainActivity cxt )
	{
		// A second call while a task is held returns that task without starting anything, whatever
		// context is passed.
		if (thisInstance == null)
		{
			LoggingService.Error("GPS Lock Thread [Creating New Instance]");
				thisInstance = new GetGPSLoc(cxt);
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				GetGPSLoc.thisInstance.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
			}
			else
			{
				thisInstance.execute();
			}
		}

		return thisInstance;
	}

	@Override
	protected void onPreExecute() {locationService= LocationService.getInstance(mainActivity.getApplicationContext());}

	protected Location doInBackground(Void... uri)
	{
        Location loc = null;

        try {
            LoggingService.Error("GPS Lock Thread [Started]");
            isRunning =true;
            while(true)
            {
                LoggingService.Error("GPS Fix = "+LocationService.isGPSFix);
                // Cancellation is checked on both sides of the one second sleep, so a cancelled
                // task stops within about a second. loc is never assigned, so these exits return
                // null.
                if( isCancelled() == true )
                    return loc;
                Thread.sleep(1000);
                if( isCancelled() == true )
                    return loc;
                location = locationService.getLocation();
                LoggingService.Error("("+ location.getLatitude() + "," + location.getLongitude() +") acc = "+location.getAccuracy());

                // The loop exits only with a fix and an accuracy inside (0, 50). For example, a
                // fix at 30 exits, while a fix at 60 or 0 keeps polling.
                if ((location.getAccuracy()>0 && location.getAccuracy()<50) && LocationService.isGPSFix)
                    break;

              }
        }
        catch (Exception e){

        }
        // Any exception in the loop, including the InterruptedException that cancel(true) raises
        // during sleep, ends polling and returns the last location read, which may be null.
        return location;

	}
    protected void onPostExecute(Location result) {
        super.onPostExecute(result);
        LoggingService.Error("GPS Lock Thread : onPostExecute()");
        if( result != null )
        {
            LoggingService.Error("GPS Lock Thread : Result (" + result.getLatitude() + ","+result.getLongitude() + ") acc=" + result.getAccuracy());
            SetMapLocation mappoint = new SetMapLocation(mainActivity);
			mappoint.SettingMap(result, "",14);
        }
    }

    @Override
    protected void onCancelled()
    {
        LoggingService.Error("GPS Lock Thread : onCancelled()");
        isRunning =false;
        LocationService.isGPSFix = false;
        thisInstance = null;
    }


    public void Stop()
    {
        LoggingService.Error("GPS Lock Thread : Stop()");

        // The slot and isGPSFix are cleared here before cancel(true). onCancelled then clears them
        // again and sets isRunning to false.
        if( thisInstance != null )
        {
            locationService.StopService();
            thisInstance = null;
           LocationService.isGPSFix = false;
            cancel(true);

        }
    }
}
