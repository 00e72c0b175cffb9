package com.Dravoria.ForestCars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.Dravoria.ForestCars.mapcheck.Login;
import com.Dravoria.ForestCars.mapcheck.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SmokeTest extends AppTest {
    @Test
    public void loginOpens() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        assertNotNull(login.findViewById(R.id.buttonLogin));
    }

    @Test
    public void backExitKeepsJvm() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Integer.valueOf(0), exitStatus(() -> com.Dravoria.ForestCars.mapcheck.AppExit.ExitApp(1, main)));
    }
}
