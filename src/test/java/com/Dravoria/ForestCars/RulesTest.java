/*
 * Checks standalone helpers and one rule of the main screen: distance in three units, URL building
 * with encoded values, naming the Android version from the release string, where the log files go,
 * and the main label when geocoding finds no address.
 */
package com.Dravoria.ForestCars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.widget.TextView;

import com.Dravoria.ForestCars.Beans.AndroidVersionCheck;
import com.Dravoria.ForestCars.Beans.AndroidVersionCheck.AndroidVersion;
import com.Dravoria.ForestCars.Service.GeocoderMain;
import com.Dravoria.ForestCars.Util.CalcDistance;
import com.Dravoria.ForestCars.Util.LoggingService;
import com.Dravoria.ForestCars.Util.Utils;
import com.Dravoria.ForestCars.mapcheck.MainActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;

public class RulesTest extends AppTest {

	@Test
	public void distanceIsGreatCircleInTheGivenUnit() {
		// London to Paris: 343.5 km, 185.5 nautical miles, 213.4 miles.
		assertEquals(343.5, CalcDistance.distance(51.5074, -0.1278, 48.8566, 2.3522, 'K'), 1.0);
		assertEquals(185.5, CalcDistance.distance(51.5074, -0.1278, 48.8566, 2.3522, 'N'), 1.0);
		assertEquals(213.4, CalcDistance.distance(51.5074, -0.1278, 48.8566, 2.3522, 'M'), 1.0);
		assertEquals(0.0, CalcDistance.distance(51.5, -0.1, 51.5, -0.1, 'K'), 1e-9);
	}

	@Test
	public void createUrlEncodesEachValue() {
		// Values are form-encoded: a space becomes a plus sign, and ^& become %5E%26.
		assertEquals("http://taxi-service.example/getcabscompany?compId=15",
				Utils.createUrl("http://taxi-service.example/getcabscompany", new String[] { "compId" }, new String[] { "15" }));
		assertEquals("http://h/p?a=6+Seater&b=%5E%26", Utils.createUrl("http://h/p", new String[] { "a", "b" },
				new String[] { "6 Seater", "^&" }));
	}

	@Test
	public void releaseFivePointOneIsLollipop() {
		ShadowBuild.setVersionRelease("5.1.1");
		assertEquals(AndroidVersion.Lollipop, AndroidVersionCheck.GetDeviceVersionName());
	}

	@Test
	public void logFolderAndCrashLogAreInDownloads() throws Exception {
		LoggingService.CreateLogDir();
		LoggingService.Error("first entry");
		// The day's log file is named in ddMMyyyy form with a .txt ending inside the log
		// directory, so today's name is rebuilt the same way.
		File today = new File(LoggingService.GetLogCatDirectoryPath(), new SimpleDateFormat("ddMMyyyy").format(new Date()) + ".txt");
		assertTrue(new String(Files.readAllBytes(today.toPath()), StandardCharsets.UTF_8).contains("first entry"));
		// createNewFile returns true only when the folder exists and the file does not, so this
		// shows the crash log's folder is in place and the file itself absent.
		assertTrue(LoggingService.GetCrashLogFilePath().createNewFile());
	}

	@Test
	public void unknownPlaceKeepsLocatingLabel() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView label = (TextView) main.findViewById(R.id.Textlocation);
		// The first lookup is given time to finish, without asserting, before autopickup is
		// cleared.
		runUntil(() -> !label.getText().toString().equals(main.getString(R.string.Textlocation)));
		pref("autopickup", "");
		Location sea = new Location("gps");
		sea.setLatitude(0);
		sea.setLongitude(0);
		// Any running lookup is stopped before a new one starts for latitude 0, longitude 0, a sea
		// point with no address. The label must end on the placeholder, and autopickup must stay
		// empty.
		GeocoderMain.Stop();
		GeocoderMain.Start(main, sea);
		assertTrue(runUntil(() -> label.getText().toString().equals(main.getString(R.string.Textlocation))));
		assertEquals("", prefs().getString("autopickup", ""));
	}
}
