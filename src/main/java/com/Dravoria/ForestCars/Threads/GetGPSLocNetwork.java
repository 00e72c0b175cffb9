/*
 * Reads one location from LocationService on a background thread and, when one is returned,
 * centres the map of MainActivity on it. Unlike the GPS polling task, it makes a single read with
 * no wait, loop or accuracy check. getInstance creates and starts the single task held in
 * thisInstance, and Stop stops the location service and cancels the task.
 */
package com.Dravoria.ForestCars.Threads;

import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;

import com.Dravoria.ForestCars.Util.LoggingService;
import com.Dravoria.ForestCars.mapcheck.LocationService;
import com.Dravoria.ForestCars.mapcheck.MainActivity;
import com.Dravoria.ForestCars.mapcheck.SetMapLocation;

public class GetGPSLocNetwork extends AsyncTask<Void, Void, Location>
{
    public static GetGPSLocNetwork thisInstance = null;
    private MainActivity mainActivity;
     public static boolean isRunning  = true;
    LocationService LocService;
    private Location location = null;

    private GetGPSLocNetwork(MainActivity cxt)
    {
        LoggingService.Error("Network Lock Thread [Starting]");
        mainActivity = cxt;
    }

    /**
     * Returns the held task unchanged while one exists, so a task is started only when the slot is
     * empty.
     */
    public static GetGPSLocNetwork getInstance(MainActivity cxt )
    {
        if (thisInstance == null)
        {
            LoggingService.Error("Network Lock Thread [Creating New Instance]");
            thisInstance = new GetGPSLocNetwork(cxt);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {
                GetGPSLocNetwork.thisInstance.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
            }
            else
            {
                thisInstance.execute();
            }


        }

        return thisInstance;
    }

    @Override
    protected void onPreExecute() {
        LocService = LocationService.getInstance(mainActivity.getApplicationContext());
    }



    protected Location doInBackground(Void... uri)
    {

        try {
            LoggingService.Error("Network Lock Thread [Started]");
            isRunning =true;
            // LocService is set in onPreExecute, which the framework runs before doInBackground.
            // If getLocation returns null, the log line throws, the exception is swallowed and
            // null is returned, so onPostExecute does nothing.
            location  = LocService.getLocation();
            LoggingService.Error("Network DoInBackground : ("+ location.getLatitude() + "," + location.getLongitude() +") acc = "+location.getAccuracy());
        }
        catch (Exception e)
        {
        }
        return location;
    }


    protected void onPostExecute(Location result) {
        super.onPostExecute(result);
        // Any exception while placing the map is caught here and ignored, so it never propagates
        // out of onPostExecute.
        try {
            LoggingService.Error("Network Lock Thread : onPostExecute()");
            if (result != null) {
                LocationService.getInstance(mainActivity);
                LoggingService.Error("Network Lock Thread : Result (" + result.getLatitude() + "," + result.getLongitude() + ") acc=" + result.getAccuracy());
                SetMapLocation mappoint = new SetMapLocation(mainActivity);
                mappoint.SettingMap(result, "", 14);
            }
        }
        catch (Exception e)
        {
        }
    }
    @Override
    protected void onCancelled()
    {
        LoggingService.Error("Network Lock Thread : onCancelled()");
        isRunning =false;
        thisInstance = null;
    }


    public void Stop()
    {
        LoggingService.Error("Network Lock Thread : Stop()");
        // Unlike the GPS task's Stop, this leaves LocationService.isGPSFix untouched.
        if( thisInstance != null )
        {
            LocService.StopService();
            thisInstance = null;
            cancel(true);
        }
    }

}
