package com.Restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {

    @Test
    public void launcherShowsLoginWithVersion() {
        RestaurantActivity act = Robolectric.buildActivity(RestaurantActivity.class).setup().get();
        assertEquals("1.0", ((TextView) act.findViewById(R.id.tvVersion)).getText().toString());
        assertEquals("1", ((TextView) act.findViewById(R.id.tvVersionCode)).getText().toString());
    }

    @Test
    public void loginOpensTaskScreen() {
        Intent next = login("1234");
        assertNotNull(next);
        assertEquals(TaskActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("admin", gApp.m_szUsrName);
    }
}
