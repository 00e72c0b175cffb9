/*
 * Fetches the app version list from the server and compares it with the versions stored locally,
 * asking MainActivity to show a new-version dialog when the server's is higher. The static
 * thisInstance keeps it to one running check, with Start and Stop managing it. doInBackground
 * reads the whole reply with HttpURLConnection into responseString. onPostExecute parses it as a
 * JSON array on the UI thread, compares each AndroidAppVersion against every stored AppVersion
 * record, and then calls canceldialog.
 */
package com.Dravoria.ForestCars.Threads;

import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.Dravoria.ForestCars.OrmModel.AppVersion;
import com.Dravoria.ForestCars.Util.LoggingService;
import com.Dravoria.ForestCars.Util.ServiceURLS;
import com.Dravoria.ForestCars.mapcheck.MainActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionCheck extends AsyncTask<String, Void, Void> {
	private static VersionCheck thisInstance = null;
	MainActivity context;
	/**
	 * Accumulates every line of the reply; read errors are only printed, so it may hold part of a
	 * reply or nothing.
	 */
	private String responseString="";

	public VersionCheck(MainActivity cxt) {
		context = cxt;
	}

	public static void Start(MainActivity cxt) {
		if (thisInstance == null) {
			thisInstance = new VersionCheck(cxt);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				thisInstance.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				thisInstance.execute();
		}
		else
			Log.d("App Version Check", "AppVersion Thread already running. Cannot start another instance.");

	}

	public static void Stop() {
		if (thisInstance != null) {
			LoggingService.Information("AppVersion Check [Stopping]");
			thisInstance.cancel(true);
			thisInstance = null;
		}
	}

	@Override
	protected Void doInBackground(String... params) {
		URL url;
		HttpURLConnection urlConnection = null;
		try

		{
			url = new URL(ServiceURLS.getAppVersionURL());
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("GET");

			// Lines are joined without separators, which is enough for JSON because line breaks
			// only matter as whitespace there.
			BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				responseString += line;
			}

			in.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Disconnects in every case, including after an exception partway through reading.
			if (urlConnection != null)
				urlConnection.disconnect();
		}
		return null;

	}

	@Override
	protected void onPostExecute(Void aVoid) {
		PreferenceManager.getDefaultSharedPreferences(thisInstance.context);
		String result = responseString;

		if (result.equals("ClientProtocolException") || result.equals("ConnectTimeoutException")
				|| result.equals("IOException")) {
			Stop();
			Start(thisInstance.context);
		} else if (result.equals("Network Error")) {
			Toast.makeText(thisInstance.context, "Network Error", Toast.LENGTH_LONG).show();
			Start(thisInstance.context);
		} else {
			if (result != null) {
				JSONArray mapJson = null;
				try {
					// A reply that is not a JSON array throws JSONException; it is printed, and
					// canceldialog below still runs.
					mapJson = new JSONArray(result);
					for (int i = 0; i < mapJson.length(); i++) {
						JSONObject mapobject = mapJson.getJSONObject(i);
						String appVersion = mapobject.getString("AndroidAppVersion");
						//compare with db version
						List<AppVersion> appversion = AppVersion.listAll(AppVersion.class);
						for (AppVersion app : appversion) {
							// Each server version is parsed as a double: a server version of 2.1
							// against a stored 2.0 gives 2.1 > 2.0, so the dialog is shown, and it
							// is shown once for each stored record that is lower.
							if ((Double.valueOf(appVersion)) > (app.getAppVersion())) {
								Log.d("AppVersionCheck", "Need to prompt for new version");
								context.showNewVersionDialog();
							}
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				thisInstance.context.canceldialog();
			}
		}
	}
}
