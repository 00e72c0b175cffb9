package com.Dravoria.ForestCars;

import static org.junit.Assert.assertNotNull;

import com.Dravoria.ForestCars.mapcheck.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void loginOpens() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        assertNotNull(login.findViewById(R.id.buttonLogin));
    }
}
