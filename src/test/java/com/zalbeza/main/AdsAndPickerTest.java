/*
 * Robolectric tests that drive the ad-bearing home and editor screens and the image picker through
 * real activities, on data that TestData writes into a per-test temporary folder. Each test builds
 * an activity, reads the intent that screen started from its shadow (getNextStartedActivity or
 * getNextStartedActivityForResult), and builds the next screen from that same intent, so extras
 * pass along as they would on a device. The editor tests share openEditorFromGifSearch, which
 * reaches the editor by tapping a GIF in the search grid. Waits go through TestData.idleUntil, a
 * polled condition whose result is asserted, because the loads these screens start finish on later
 * looper turns.
 */
package com.zalbeza.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.dhaval2404.imagepicker.ImagePickerActivity;
import com.google.android.material.tabs.TabLayout;
import com.jalrorex.s.SplashScreen;
import com.jalrorex.ui.SActivity;
import com.testing.unittesting.g.search.activity.SearchActivity;
import com.testing.unittesting.newtest.TenorFragment;
import com.vm.SPBottomNavTabActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * The screens that carry ads work against the ads stand-in (every load is "no fill"): the home
 * screen's GIF page and the editor's Back. The image picker stand-in answers the editor's Gallery
 * action with request code 1001.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdsAndPickerTest {

    /**
     * A new folder for each test, removed by JUnit after it, so no test reads files another test
     * wrote.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Made again in setUp for every test, over that test's temporary folder.
     */
    private TestData data;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Built before any activity starts, so the screens read what the test writes through it.
        data = new TestData(tmp.getRoot());
        app = RuntimeEnvironment.getApplication();
    }

    /** The editor as the GIF search opens it: a tap on the one GIF found for "cat". */
    private SActivity openEditorFromGifSearch() throws Exception {
        // Copies the GIF from stubs/data into the test data as tenor/cat.gif; readAllBytes throws
        // if the stub file is absent, which fails the test before any screen starts.
        data.write("tenor/cat.gif", Files.readAllBytes(new File("stubs/data/tenor/happy_cat.gif").toPath()));
        Intent intent = new Intent(app, SearchActivity.class).putExtra(SearchActivity.KEY_QUERY, "cat");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        RecyclerView grid = search.findViewById(R.id.as_rv_recyclerview);
        // Clicking before adapter position 1 is bound would meet a null view holder, so the grid
        // is polled until it exists.
        assertTrue(TestData.idleUntil(() -> grid.findViewHolderForAdapterPosition(1) != null));
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Under Robolectric the tap only records the started intent; the editor is built from it
        // so it gets the extras the search put in.
        Intent editor = shadowOf(search).getNextStartedActivity();
        return Robolectric.buildActivity(SActivity.class, editor).setup().get();
    }

    @Test
    public void gifHomePageOpensAndItsPermissionAnswerDoesNotFail() throws Exception {
        // Each listed sample file (remote config, the landing document and three category
        // documents) goes into the test data before the splash screen starts.
        for (String file : new String[]{"remote_config.json", "firestore/sgn/1.json",
                "firestore/sgn/1/root/landing.json", "firestore/sgn/1/category/love.json",
                "firestore/sgn/1/category/funny.json", "firestore/sgn/1/category/wishes.json"})
            data.sample(file);
        // Registers a package named com.whatsapp with the shadow package manager, so
        // installed-package checks in the app find it.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        whatsApp.applicationInfo = new ApplicationInfo();
        whatsApp.applicationInfo.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsApp);

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // A one-element array, because the lambda below cannot assign a local variable; it carries
        // out the intent the splash started.
        Intent[] next = new Intent[1];
        assertTrue(TestData.idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null));
        SPBottomNavTabActivity home = Robolectric.buildActivity(SPBottomNavTabActivity.class, next[0]).setup().get();

        TabLayout tabs = home.findViewById(R.id.tabLayout);
        // Tab index 2 is the page whose fragment is looked for below as TenorFragment.
        tabs.getTabAt(2).view.performClick();
        // The pager settles its smooth scroll (and tells its pages) as the screen's frames are drawn.
        View root = home.getWindow().getDecorView();
        // A bitmap the size of the decor view; drawing into it on each poll runs the draw passes
        // the pager needs.
        Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // Passes once the GIF page has asked for a permission, which shows it was made and told it
        // is visible.
        assertTrue(TestData.idleUntil(() -> {
            root.draw(frame);
            return shadowOf(home).getLastRequestedPermission() != null;
        }));

        // Null here means no TenorFragment was added, and the next assert fails.
        Fragment page = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TenorFragment).findFirst().orElse(null);
        assertNotNull(page);
        assertTrue(page.getView().findViewById(R.id.as_rv_recyclerview).isShown());

        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, request.requestedPermissions[0]);
        // Answers with the same request code and permission list, as the system would, but with a
        // refusal.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // Runs the queued work so the page can handle the answer before the log is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // The page got the answer: it logs the refusal.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log ->
                log.msg.equals("logEvent permission_whatsaapp {permission_for_whatsapp=reject}")));
        // A refused permission must leave the home screen open.
        assertFalse(home.isFinishing());
    }

    @Test
    public void editorBackWithNoInterstitialFilledFinishes() throws Exception {
        SActivity editor = openEditorFromGifSearch();
        // Lets posted work, such as the ad load's answer, run before Back is pressed.
        shadowOf(Looper.getMainLooper()).idle();

        editor.onBackPressed();

        // With no interstitial filled, Back finishes the editor at once instead of showing an ad
        // first.
        assertTrue(editor.isFinishing());
    }

    @Test
    public void galleryPickComesBackToTheEditorAsRequest1001WithTheScaledImage() throws Exception {
        File photo = tmp.newFile("photo.png");
        // 2000 by 1000 pixels, larger than 1080 on its long side, so the picker must scale it.
        Bitmap bitmap = Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Granted up front so the Gallery action goes straight to the picker rather than asking
        // first.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        SActivity editor = openEditorFromGifSearch();

        // The Gallery action of the editor's action bar.
        shadowOf(editor).clickMenuItem(2002);
        // The editor starts the picker for a result; its request code is what routes the later
        // answer back to the gallery handling.
        ShadowActivity.IntentForResult toPicker = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(1001, toPicker.requestCode);

        // Built from the editor's own intent, so the picker runs with the options the editor set.
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, toPicker.intent)
                .setup().get();
        ShadowActivity.IntentForResult toSystem = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, toSystem.intent.getAction());
        // Feeds the picker's system request a file Uri of the PNG, as a document chooser would
        // return.
        shadowOf(picker).receiveResult(toSystem.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        // The picker handles the image after the result arrives, so the test waits until it
        // finishes.
        assertTrue(TestData.idleUntil(picker::isFinishing));

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        InputStream in = app.getContentResolver().openInputStream(result.getData());
        Bitmap picked = BitmapFactory.decodeStream(in);
        // Worked through: 2000 by 1000 comes back as 1080 by 540, the long side brought to 1080
        // and the 2:1 ratio kept.
        assertEquals(1080, picked.getWidth());
        assertEquals(540, picked.getHeight());

        // Delivered under the intent the editor started, so the editor matches it to request 1001.
        shadowOf(editor).receiveResult(toPicker.intent, Activity.RESULT_OK, result);
        assertFalse(editor.isFinishing());
        // The picked image goes on to the crop screen, as a gallery image does.
        assertEquals(7777, shadowOf(editor).getNextStartedActivityForResult().requestCode);
    }
}
