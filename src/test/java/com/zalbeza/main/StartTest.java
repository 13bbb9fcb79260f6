/*
 * Checks, inside a Robolectric JVM, that the manifest's Application is the app's BaseApplication
 * and has already set up Fresco, Firebase and the Tenor API client when a test begins. It then
 * checks that the splash activity, driven through its whole start-up, inflates a layout that holds
 * an ImageView.
 */
package com.zalbeza.main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.FirebaseApp;
import com.jalrorex.s.SplashScreen;
import com.jalrorex.ui.BaseApplication;
import com.tenor.android.core.network.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app starts as Android starts it: the manifest's Application, then the launcher screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void applicationSetsUpItsLibrariesAndSplashShowsItsLayout() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BaseApplication);
        // The static context must be this very Application object, not some other Context that
        // only resembles it.
        assertSame(app, BaseApplication.getContext());
        assertTrue(Fresco.hasBeenInitialized());
        assertTrue(!FirebaseApp.getApps(app).isEmpty());
        assertNotNull(ApiClient.getInstance(app));

        // setup() runs create, start, postCreate, resume and visible in order, so findViewById
        // sees the inflated layout.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertTrue(splash.findViewById(R.id.zalbeza) instanceof ImageView);
    }
}
