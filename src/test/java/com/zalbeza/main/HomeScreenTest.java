/*
 * Starts the app the way the launcher does, from SplashScreen to SPBottomNavTabActivity, on a
 * catalogue of remote config, documents and storage files that TestData writes under a temporary
 * folder. setUp builds a two-category catalogue. The catalogue is read when home starts, so tests
 * that change documents must do so before startHome. Helpers find each pager page by its fragment
 * class and switch pages by tapping a tab, then drawing frames until the pager is idle. Section
 * rows are identified by each child view's id, which SPListAdapter uses as an index into its
 * values. Started intents are read from the shadow application's queue, and each read removes the
 * intent it returns.
 */
package com.zalbeza.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallException;
import com.google.android.play.core.install.model.InstallErrorCode;
import com.jalrorex.s.SplashScreen;
import com.jalrorex.ui.SActivity;
import com.jalrorex.ui.gallery.PhotoActivity;
import com.jalrorex.ui.sp.SPBottomNavActivity;
import com.jalrorex.ui.sp.SPStickerActivity;
import com.jalrorex.utils.FirebaseUtil;
import com.testing.unittesting.g.search.activity.SearchActivity;
import com.testing.unittesting.newtest.RecentImageFragment;
import com.testing.unittesting.newtest.SPBottomNavFragment;
import com.testing.unittesting.newtest.SPListAdapter;
import com.testing.unittesting.newtest.SentRecFragment;
import com.testing.unittesting.newtest.TenorFragment;
import com.testing.unittesting.temp.RVH;
import com.vm.SPBottomNavTabActivity;
import com.vm.SentRecActivity;
import com.vm.TabActivity;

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
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The start to the home screen: launcher → SplashScreen → SPBottomNavTabActivity on a
 * catalogue the test writes, page 0's sections, pages 1-3 and the home screen's own actions.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeScreenTest {

    /**
     * Each test gets its own root, holding the catalogue under data/ and loose image files at the
     * top level.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private TestData data;
    /**
     * Set only by launchHome (directly or through startHome); every helper that reads it needs one
     * of those to have run first.
     */
    private SPBottomNavTabActivity home;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A fresh process holds no cached catalogue item.
        FirebaseUtil.getInstance().setSpItem(null);
        // The device's MediaStore, empty until a test adds images.
        TestData.mediaStore();
        // The subfolder name matters: the GIF test builds the expected path as folder root +
        // data/tenor/..., so renaming it breaks that test.
        data = new TestData(folder.newFolder("data"));
        // Landing lists alpha and beta. Alpha holds parent (which has leaf as a child) and leaf.
        // Beta holds promo (img_type 2012 with a store link) and grid (handler grid, with a
        // child). The remote count 30 reappears in the sp/.../30/png storage paths and in the c3
        // out_count filter below, and the tests depend on these matching.
        data.remoteConfig("{\"app_old_version\": \"30\"}")
                .document("sgn/1", "{\"search_link\": false}")
                .document("sgn/1/root/landing", "{\"name\": \"Home\", \"handler\": \"bc\", \"list\": ["
                        + "\"sgn/1/category/alpha\", \"sgn/1/category/beta\"]}")
                .document("sgn/1/category/alpha", "{\"name\": \"Alpha\", \"icon_count\": \"icons/alpha.png\","
                        + " \"list\": [\"sgn/1/section/parent\", \"sgn/1/section/leaf\"]}")
                .document("sgn/1/category/beta", "{\"name\": \"Beta\", \"icon_count\": \"icons/beta.png\","
                        + " \"list\": [\"sgn/1/section/promo\", \"sgn/1/section/grid\"]}")
                .document("sgn/1/section/parent", "{\"name\": \"Parent\", \"ic_banner\": \"sp/parent/ic_banner.webp\","
                        + " \"list\": [\"sgn/1/section/leaf\"]}")
                .document("sgn/1/section/grid", "{\"name\": \"Grid\", \"handler\": \"grid\", \"ic_title\": \"title/grid\","
                        + " \"list\": [\"sgn/1/section/leaf\"]}")
                .document("sgn/1/section/leaf", "{\"name\": \"Leaf\", \"img_type\": 0, \"path\": \"sp/leaf\", \"count\": 2}")
                .document("sgn/1/section/promo", "{\"name\": \"Promo\", \"img_type\": 2012, \"path\": \"sp/promo\","
                        + " \"play_url\": \"https://play.google.com/store/apps/details?id=com.example.promo\"}")
                .storage("icons/alpha.png", TestData.png(Color.RED))
                .storage("icons/beta.png", TestData.png(Color.BLUE))
                .storage("sp/parent/ic_banner.webp", TestData.png(Color.GREEN))
                .storage("sp/leaf/30/png/ic_banner.webp", TestData.png(Color.YELLOW))
                .storage("sp/promo/30/png/ic_banner.webp", TestData.png(Color.CYAN));
    }

    // ---- the start ----

    @Test
    public void launcherOpensHomeWithTheCataloguesCategoriesAndPageZeroListsTheFirst() {
        startHome();

        BottomNavigationView nav = home.findViewById(R.id.navigation);
        assertEquals(View.VISIBLE, nav.getVisibility());
        // Two category paths in the landing list give two menu items, each titled with its
        // category's name.
        assertEquals(2, nav.getMenu().size());
        assertEquals("Alpha", nav.getMenu().getItem(0).getTitle().toString());
        assertEquals("Beta", nav.getMenu().getItem(1).getTitle().toString());
        // The category icons come from Storage.
        assertTrue(TestData.idleUntil(() -> nav.getMenu().getItem(1).getIcon() != null));

        // Page 0 lists the first category's sections, in the order of alpha's list.
        RecyclerView sections = sectionList();
        assertEquals(listOf("Parent", "Leaf"), rowNames(sections));

        // Selecting the second category shows its sections on page 0.
        nav.setSelectedItemId(1);
        // The list is rebuilt asynchronously after the selection, so the test waits rather than
        // reading it at once.
        assertTrue(TestData.idleUntil(() -> rowNames(sectionList()).equals(listOf("Promo", "Grid"))));
    }

    @Test
    public void theNavigationShowsAtMostFiveCategoriesAndOnlyThoseForThisVersionAndCount() throws Exception {
        StringBuilder list = new StringBuilder();
        // Builds nine category paths, joined with commas and with no comma before the first:
        // "sgn/1/category/c0","sgn/1/category/c1",... up to c8.
        for (int i = 0; i < 9; i++) {
            data.document("sgn/1/category/c" + i, "{\"name\": \"C" + i + "\", \"list\": [\"sgn/1/section/leaf\"]}");
            list.append(i == 0 ? "" : ",").append("\"sgn/1/category/c").append(i).append('"');
        }
        // C0 has no name; C1 needs a newer app version; C2 is only for another remote count; C3 is
        // not for this one.
        data.document("sgn/1/category/c0", "{\"list\": [\"sgn/1/section/leaf\"]}")
                .document("sgn/1/category/c1", "{\"name\": \"C1\", \"min_version\": 100000}")
                .document("sgn/1/category/c2", "{\"name\": \"C2\", \"in_count\": [\"99\"]}")
                .document("sgn/1/category/c3", "{\"name\": \"C3\", \"out_count\": [\"30\"]}")
                .document("sgn/1/root/landing", "{\"handler\": \"bc\", \"list\": [" + list + "]}");
        startHome();

        BottomNavigationView nav = home.findViewById(R.id.navigation);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < nav.getMenu().size(); i++) {
            titles.add(nav.getMenu().getItem(i).getTitle().toString());
        }
        // c0 to c3 are dropped for the reasons given above, leaving C4 to C8. The menu holds five
        // items: a first one titled Stickers, then C4 to C7, so C8 falls past the limit of five.
        assertEquals(listOf("Stickers", "C4", "C5", "C6", "C7"), titles);
    }

    @Test
    public void aMissingCatalogueLeavesTheHomeScreenWithoutNavigation() throws Exception {
        // Documents are stored as firestore/<path>.json under the data root, so deleting this file
        // removes the landing document.
        new File(data.root, "firestore/sgn/1/root/landing.json").delete();
        // launchHome and not startHome, whose wait for menu items would only run until it gives
        // up.
        launchHome();
        // Lets the background loads finish, so the checks below see the final state and not a
        // half-built one.
        settle();
        BottomNavigationView nav = home.findViewById(R.id.navigation);
        assertEquals(View.GONE, nav.getVisibility());
        assertEquals(0, nav.getMenu().size());
        assertFalse(home.isFinishing());
    }

    @Test
    public void theGalleryCategoryAsksForImagesThenShowsTheAlbumsCameraAndWhatsAppFirst() throws Exception {
        // Beta is replaced by a category named Gallery with no list; that category is the one that
        // needs the image permission.
        data.document("sgn/1/category/beta", "{\"name\": \"Gallery\"}");
        TestData.addImage(image("a.png", Color.RED), "Other", "image/png", 1);
        TestData.addImage(image("b.png", Color.RED), "Download", "image/png", 2);
        TestData.addImage(image("c.png", Color.RED), "WhatsApp Images", "image/png", 3);
        TestData.addImage(image("d.png", Color.RED), "Camera", "image/png", 4);
        startHome();

        BottomNavigationView nav = home.findViewById(R.id.navigation);
        assertEquals("Gallery", nav.getMenu().getItem(1).getTitle().toString());
        nav.setSelectedItemId(1);
        // Selecting Gallery asks for the permission before any album is listed.
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES,
                shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);

        // The user allows it.
        grantImagePermissions();
        // The shadow records the request but never answers it, so the test grants the permission
        // first and then calls the callback itself, as the system would after the user allows it.
        home.onRequestPermissionsResult(5, new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        RecyclerView albums = sectionList();
        // The four albums come from the four distinct bucket names given to addImage.
        assertTrue(TestData.idleUntil(() -> albums.getChildCount() == 4));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < albums.getChildCount(); i++) {
            names.add(((TextView) albums.getChildAt(i).findViewById(R.id.text_album_name)).getText().toString());
        }
        assertEquals(listOf("Camera", "WhatsApp Images", "Download", "Other"), names);

        // Child 1 is the WhatsApp Images album. The started intent is read from the application's
        // shadow, which records starts from any context.
        albums.getChildAt(1).performClick();
        Intent photos = shadowOf(app).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals("WhatsApp Images", photos.getStringExtra(PhotoActivity.ALBUM_NAME));
    }

    // ---- page 0: a section tap opens what SPListAdapter says ----

    @Test
    public void aSectionTapOpensTheBottomNavScreenWithChildrenTheStickerScreenOtherwiseAndThePromoItsStorePage() {
        startHome();

        // Parent has children, so its tap opens SPBottomNavActivity. The tapped item is handed
        // over through the FirebaseUtil singleton and not in the intent, which is why setUp clears
        // it.
        tapRow(sectionList(), "Parent");
        Intent parent = shadowOf(app).getNextStartedActivity();
        assertEquals(SPBottomNavActivity.class.getName(), parent.getComponent().getClassName());
        assertEquals("Parent", FirebaseUtil.getInstance().getSpItem().name);
        // Building the activity from the recorded intent checks that it starts with the
        // singleton's item without crashing.
        Robolectric.buildActivity(SPBottomNavActivity.class, parent).setup();

        // Leaf has no list, so its tap opens SPStickerActivity instead.
        tapRow(sectionList(), "Leaf");
        Intent leaf = shadowOf(app).getNextStartedActivity();
        assertEquals(SPStickerActivity.class.getName(), leaf.getComponent().getClassName());
        assertEquals("Leaf", FirebaseUtil.getInstance().getSpItem().name);
        Robolectric.buildActivity(SPStickerActivity.class, leaf).setup();

        BottomNavigationView nav = home.findViewById(R.id.navigation);
        nav.setSelectedItemId(1);
        assertTrue(TestData.idleUntil(() -> rowNames(sectionList()).equals(listOf("Promo", "Grid"))));
        // A section with children and the "grid" handler is a nested list row, not a banner.
        assertTrue(sectionList().getChildViewHolder(row(sectionList(), "Grid")) instanceof RVH);
        // Promo is drawn as an ordinary SPListAdapter row even though it is shown differently from
        // the nested Grid row.
        assertTrue(sectionList().getChildViewHolder(row(sectionList(), "Promo")) instanceof SPListAdapter.ViewHolder);
        // Promo carries img_type 2012 and a play_url, so its tap views that link instead of
        // opening a sticker screen.
        tapRow(sectionList(), "Promo");
        Intent promo = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, promo.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.promo", promo.getDataString());
    }

    @Test
    public void aCategoryWithoutSectionsShowsAnEmptyPageInsteadOfCrashing() throws Exception {
        // A category document without a "list" field.
        data.document("sgn/1/category/beta", "{\"name\": \"Empty\"}");
        startHome();

        BottomNavigationView nav = home.findViewById(R.id.navigation);
        assertEquals("Empty", nav.getMenu().getItem(1).getTitle().toString());
        nav.setSelectedItemId(1);
        settle();
        assertFalse(home.isFinishing());
        // An empty adapter on the selected page, with the activity still running, is the expected
        // result.
        assertEquals(0, sectionList().getAdapter().getItemCount());
    }

    // ---- pages 1-3 ----

    @Test
    public void recentImagesPageListsTheWhatsAppImagesAndSharesOneAsPngToTheAppTapped() throws Exception {
        // Granted before the start, so page 1 loads at once without asking.
        grantImagePermissions();
        TestData.installWhatsApp();
        File newer = image("wa_new.png", Color.RED);
        image("wa_old.png", Color.BLUE);
        // Two WhatsApp Images entries with last arguments 200 and 100; cam.png is in Camera and
        // must not be listed on this page.
        TestData.addImage(newer, "WhatsApp Images", "image/png", 200);
        TestData.addImage(new File(folder.getRoot(), "wa_old.png"), "WhatsApp Images", "image/png", 100);
        TestData.addImage(image("cam.png", Color.GREEN), "Camera", "image/png", 300);
        startHome();

        RecentImageFragment page = selectPage(1, RecentImageFragment.class);
        RecyclerView list = page.getView().findViewById(R.id.sticker_list);
        // Both the laid-out children and the adapter count are 2, so the Camera image is excluded
        // and nothing else is hidden off-screen.
        assertTrue(TestData.idleUntil(() -> list.getChildCount() == 2));
        assertEquals(2, list.getAdapter().getItemCount());

        // The first row is the newest WhatsApp image; its share row lists WhatsApp.
        View row = list.getChildAt(0);
        // Each row holds its own horizontal share list; one installed target gives one child.
        RecyclerView targets = row.findViewById(R.id.hor_list);
        assertTrue(TestData.idleUntil(() -> targets.getChildCount() == 1));
        // The app's icon (the adapter gives it its position as id).
        ((ViewGroup) targets.getChildAt(0)).getChildAt(0).performClick();

        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.zalbeza.main.imagePicker.provider", stream.getAuthority());
        // Without the read-grant flag, the receiving app could not open the content URI.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The provider serves the picture the row drew into the app's files/images folder.
        File picture = new File(app.getFilesDir(), "images/temp.png");
        // The provider maps that file to the same URI, which proves the stream is exactly this
        // file.
        assertEquals(stream, FileProvider.getUriForFile(app, stream.getAuthority(), picture));
        // The Options object receives outMimeType during decoding, which shows the file's real
        // format regardless of its extension.
        BitmapFactory.Options options = new BitmapFactory.Options();
        byte[] bytes = Files.readAllBytes(picture.toPath());
        Bitmap shared = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        assertEquals("image/png", options.outMimeType);
        // The width equals the row container's laid-out width, so the shared picture is drawn from
        // the row view and not copied from the source file.
        assertEquals(row.findViewById(R.id.container).getWidth(), shared.getWidth());
    }

    @Test
    public void recentImagesPageWithoutPermissionAsksAndListsTheImagesOnceAllowed() throws Exception {
        TestData.installWhatsApp();
        TestData.addImage(image("wa.png", Color.RED), "WhatsApp Images", "image/png", 100);
        startHome();

        RecentImageFragment page = selectPage(1, RecentImageFragment.class);
        RecyclerView list = page.getView().findViewById(R.id.sticker_list);
        // Without the permission the page lists nothing and records a permission request instead.
        assertEquals(0, list.getAdapter().getItemCount());
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked =
                shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, asked.requestedPermissions[0]);

        // The user allows it; the page reloads (the ad stand-in has no fill) and lists the image.
        grantImagePermissions();
        // The recorded request code is passed back, so the callback matches the request the page
        // made.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertTrue(TestData.idleUntil(() -> list.getAdapter().getItemCount() == 1));
    }

    @Test
    public void localImagesPageListsMediaStoreImagesButScreenshotsAndATapOpensTheEditorWithThatFile() throws Exception {
        grantImagePermissions();
        TestData.installWhatsApp();
        File png = image("mine.png", Color.RED);
        File jpg = image("photo.jpg", Color.BLUE);
        // Of these four images only mine.png and photo.jpg should be listed: the Screenshots image
        // and the image/gif one are left out.
        TestData.addImage(png, "Pictures", "image/png", 300);
        TestData.addImage(jpg, "Camera", "image/jpeg", 200);
        TestData.addImage(image("shot.png", Color.GREEN), "Screenshots", "image/png", 400);
        TestData.addImage(image("anim.gif", Color.BLACK), "Pictures", "image/gif", 500);
        startHome();

        SentRecFragment page = selectPage(3, SentRecFragment.class);
        RecyclerView grid = page.getView().findViewById(R.id.sticker_list_rv);
        assertTrue(TestData.idleUntil(() -> grid.getChildCount() == 2));
        assertEquals(2, grid.getAdapter().getItemCount());

        // Child 1 is the jpeg, as the extra checked below confirms.
        grid.getChildAt(1).performClick();
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(SActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("image_from_url_webp", edit.getAction());
        assertEquals(jpg.getAbsolutePath(), edit.getStringExtra("bitmap"));
        Activity editor = Robolectric.buildActivity(SActivity.class, edit).setup().get();
        assertFalse(editor.isFinishing());
    }

    @Test
    public void gifPageListsTheGifsItsChipSearchesATermAndATapOpensTheGifEditor() throws Exception {
        grantImagePermissions();
        TestData.installWhatsApp();
        byte[] gif = Files.readAllBytes(new File("stubs/data/tenor/happy_cat.gif").toPath());
        data.write("tenor/happy_cat.gif", gif).write("tenor/sad_dog.gif", gif);
        startHome();

        TenorFragment page = selectPage(2, TenorFragment.class);
        // While the GIF page is shown, the bottom navigation is hidden.
        assertEquals(View.GONE, ((BottomNavigationView) home.findViewById(R.id.navigation)).getVisibility());
        RecyclerView grid = page.getView().findViewById(R.id.as_rv_recyclerview);
        // The suggestion row, then both GIFs.
        assertTrue(TestData.idleUntil(() -> grid.getAdapter().getItemCount() == 3));

        RecyclerView[] chips = new RecyclerView[1];
        // With no query on this page, all four tags are chips: cat, dog, happy, sad, so sad is at
        // position 3.
        assertTrue(TestData.idleUntil(() -> (chips[0] = TestData.suggestionRow(grid)) != null
                && chips[0].findViewHolderForAdapterPosition(3) != null));
        View sad = chips[0].findViewHolderForAdapterPosition(3).itemView;
        assertEquals("sad", ((TextView) sad.findViewById(R.id.ips_tv_title)).getText().toString());
        sad.performClick();
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals("sad", search.getStringExtra(SearchActivity.KEY_QUERY));
        RecyclerView found = Robolectric.buildActivity(SearchActivity.class, search).setup().get()
                .findViewById(R.id.as_rv_recyclerview);
        // The new search for "sad" matches only sad_dog: 1 GIF + 1 suggestion row = 2 items.
        assertTrue(TestData.idleUntil(() -> found.getAdapter().getItemCount() == 2));

        // Grid position 1 is happy_cat, the first GIF after the suggestion row.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent editor = shadowOf(app).getNextStartedActivity();
        assertEquals(SActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("gif_from_tenor", editor.getAction());
        assertEquals(Uri.fromFile(new File(folder.getRoot(), "data/tenor/happy_cat.gif")).toString(),
                editor.getStringExtra("bitmap"));
    }

    @Test
    public void backOnPageZeroFromTheLastPageItsSectionsShowAgainWithoutAnotherUpdateCheck() {
        grantImagePermissions();
        TestData.installWhatsApp();
        startHome();
        // Page 3 is two pages away, so the pager destroys page 0's view.
        selectPage(3, SentRecFragment.class);

        // The update check leaves no trace but its own line on stdout; the test listens there.
        java.io.PrintStream out = System.out;
        ByteArrayOutputStream said = new ByteArrayOutputStream();
        // Autoflush is on, so each printed line reaches the buffer as soon as it is written.
        System.setOut(new java.io.PrintStream(said, true));
        try {
            // Page 0's view was destroyed, so returning to it must rebuild the section list from
            // scratch.
            selectPage(0, SPBottomNavFragment.class);
            assertTrue(TestData.idleUntil(() -> rowNames(sectionList()).equals(listOf("Parent", "Leaf"))));
        } finally {
            // Restored in finally, so a failing assertion cannot leave System.out redirected for
            // the tests that follow.
            System.setOut(out);
        }
        // The update line is missing here, so recreating page 0's view does not trigger another
        // update check.
        assertFalse(said.toString().contains("hkbbb inappupdate newwww"));
    }

    @Test
    public void withoutWhatsAppTheTabStripIsHidden() {
        // No share target package is installed in this test, so the tab strip is hidden.
        startHome();
        assertEquals(View.GONE, home.findViewById(R.id.tabLayout).getVisibility());
    }

    // ---- the home screen's own actions ----

    @Test
    public void shareTheAppSendsItsInviteText() {
        startHome();
        home.findViewById(R.id.ic_share).performClick();

        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The real send intent is wrapped inside the chooser's EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=com.zalbeza.main"));
    }

    @Test
    public void theSheetsLinksOpenTheirScreens() {
        startHome();

        Intent create = clickAndWait(R.id.create_btn);
        assertEquals(SActivity.class.getName(), create.getComponent().getClassName());
        assertEquals("blank_sticker", create.getAction());

        Intent mine = clickAndWait(R.id.mysticker_btn);
        assertEquals(TabActivity.class.getName(), mine.getComponent().getClassName());
        assertEquals("tab_my", mine.getAction());

        Intent storage = clickAndWait(R.id.storage_btn);
        assertEquals(TabActivity.class.getName(), storage.getComponent().getClassName());
        assertEquals("tab_storage", storage.getAction());
        // Building the storage tab screen checks that it starts from this intent without crashing.
        Robolectric.buildActivity(TabActivity.class, storage).setup();

        Intent blank = clickAndWait(R.id.new_sticker);
        assertEquals(SActivity.class.getName(), blank.getComponent().getClassName());
        assertEquals("blank_sticker", blank.getAction());
    }

    @Test
    public void theFabOpensTheNewPackScreenAndItsResultTurnsToTheLastPage() {
        startHome();
        home.findViewById(R.id.fab).performClick();
        Intent pack = shadowOf(app).getNextStartedActivity();
        assertEquals(SentRecActivity.class.getName(), pack.getComponent().getClassName());
        // The folder extra must be present; its value is not checked.
        assertNotNull(pack.getStringExtra("folder"));

        // The test delivers the result for the recorded request intent itself, with the new-pack
        // result code, since nothing else answers it.
        shadowOf(home).receiveResult(pack, SPBottomNavTabActivity.RESULT_CODE_NEW_PACK_ACTIVITY, null);
        // Page 3 is the last of the four pages.
        assertEquals(3, ((ViewPager) home.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void theInAppUpdateCheckRunsAgainstThePlayLibraryWithoutFailing() throws Exception {
        // The check leaves no trace but its own line on stdout; the test listens there.
        java.io.PrintStream out = System.out;
        ByteArrayOutputStream said = new ByteArrayOutputStream();
        System.setOut(new java.io.PrintStream(said, true));
        try {
            startHome();
            settle();
        } finally {
            System.setOut(out);
        }
        // Seeing the line confirms that the check started during launch.
        assertTrue(said.toString().contains("hkbbb inappupdate newwww"));

        // The served library answers such a request, on a device without the Play Store, with
        // ERROR_PLAY_STORE_NOT_FOUND; the screen goes on with its catalogue and no update prompt.
        Task<AppUpdateInfo> info = AppUpdateManagerFactory.create(home).getAppUpdateInfo();
        // The task completes asynchronously, so the test waits on isComplete before reading its
        // exception.
        assertTrue(TestData.idleUntil(info::isComplete));
        assertEquals(InstallErrorCode.ERROR_PLAY_STORE_NOT_FOUND,
                ((InstallException) info.getException()).getErrorCode());
        assertFalse(home.isFinishing());
        // No dialog was shown, so the failed check produced no prompt.
        assertNull(ShadowDialog.getLatestDialog());
        // Both catalogue categories are still in the menu, so the failed check did not stop the
        // catalogue from loading.
        assertEquals(2, ((BottomNavigationView) home.findViewById(R.id.navigation)).getMenu().size());
    }

    // ---- shared steps ----

    /** From the launcher, as Android starts the app, to the home screen with its navigation built. */
    private void startHome() {
        launchHome();
        BottomNavigationView nav = home.findViewById(R.id.navigation);
        // The result of the wait is not asserted; tests that depend on this state fail at their
        // own later checks instead.
        TestData.idleUntil(() -> nav.getMenu().size() > 0 && sectionList().getChildCount() > 0);
    }

    private void launchHome() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // The launcher entry is resolved through the package manager, as Android does, so the
        // manifest decides which activity starts.
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        launch.setClassName(app, launchers.get(0).activityInfo.name);
        assertEquals(SplashScreen.class.getName(), launchers.get(0).activityInfo.name);
        // The splash screen starts home later, not during setup, so the next line waits for that
        // intent to be recorded.
        Robolectric.buildActivity(SplashScreen.class, launch).setup();

        Intent[] next = new Intent[1];
        assertTrue(TestData.idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(SPBottomNavTabActivity.class.getName(), next[0].getComponent().getClassName());
        // Home is built from the exact intent the splash screen sent, so any extras it carries
        // reach the activity.
        home = Robolectric.buildActivity(SPBottomNavTabActivity.class, next[0]).setup().get();
    }

    /** Lets the looper and the app's background loads run for about a second. */
    private static void settle() {
        // 20 rounds × 50 ms advance the main looper by 1000 ms of virtual time. The 25 ms real
        // sleep each round adds about 0.5 s of wall time for background threads to post their
        // results.
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private RecyclerView sectionList() {
        SPBottomNavFragment page = page(SPBottomNavFragment.class);
        // Fails with a NullPointerException if page 0's fragment or view is gone, for example
        // after selecting page 3; call it only while page 0 is alive.
        return page.getView().findViewById(R.id.category_list);
    }

    private <T extends Fragment> T page(Class<T> cls) {
        // Returns the first fragment of the requested class, or null if the manager holds none.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        return null;
    }

    /** Taps the page's tab, as the user selects it, and waits for the pager to settle there. */
    private <T extends Fragment> T selectPage(int index, Class<T> cls) {
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        // The click goes through the tab's own view, the same path a user's tap takes.
        tabs.getTabAt(index).view.performClick();
        ViewPager pager = home.findViewById(R.id.viewPager);
        // Starts as SETTLING, so the wait cannot end before the pager reports idle. Selecting the
        // page that is already shown fires no state change, so the wait would fail.
        int[] state = {ViewPager.SCROLL_STATE_SETTLING};
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int s) {
                state[0] = s;
            }
        });
        // The pager scrolls as it draws, frame by frame, until it settles on the page.
        Canvas canvas = new Canvas(Bitmap.createBitmap(home.getWindow().getDecorView().getWidth(),
                home.getWindow().getDecorView().getHeight(), Bitmap.Config.ARGB_8888));
        // Each call draws one frame, which advances the pager's scroll animation by one step.
        assertTrue(TestData.idleUntil(() -> {
            home.getWindow().getDecorView().draw(canvas);
            // Idle alone is not enough: the fragment must also exist and be resumed before the
            // test uses its view.
            return state[0] == ViewPager.SCROLL_STATE_IDLE && page(cls) != null && page(cls).isResumed();
        }));
        // settle() gives the page's own loads time to run after it becomes visible.
        settle();
        return page(cls);
    }

    private static List<String> rowNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        SPListAdapter adapter = (SPListAdapter) list.getAdapter();
        // Reads only rows that are laid out, in layout order; a missing adapter gives an empty
        // list.
        for (int i = 0; adapter != null && i < list.getChildCount(); i++) {
            // The child view's id is its index into the adapter's values, which is how names are
            // read without using view holders.
            names.add(adapter.getValueAt(list.getChildAt(i).getId()).name);
        }
        return names;
    }

    private static View row(RecyclerView list, String name) {
        SPListAdapter adapter = (SPListAdapter) list.getAdapter();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(adapter.getValueAt(row.getId()).name)) {
                return row;
            }
        }
        // The message lists the visible row names, to show what was there when the lookup failed.
        throw new AssertionError("no row " + name + " in " + rowNames(list));
    }

    private static void tapRow(RecyclerView list, String name) {
        row(list, name).performClick();
    }

    private Intent clickAndWait(int id) {
        home.findViewById(id).performClick();
        Intent[] next = new Intent[1];
        // Waits because some buttons start their screen after a posted step, not directly inside
        // the click.
        assertTrue(TestData.idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        return next[0];
    }

    /** On API 33+ images are read with READ_MEDIA_IMAGES; the manifest caps the older one at 32. */
    private void grantImagePermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    /**
     * Writes a one-colour PNG at the folder root, outside data/, so MediaStore entries point at
     * real, decodable files.
     */
    private File image(String name, int color) throws Exception {
        File file = new File(folder.getRoot(), name);
        // Try-with-resources closes the stream, so the file is complete before any test decodes
        // it.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            out.write(TestData.png(color));
        }
        return file;
    }

    private static List<String> listOf(String... names) {
        return java.util.Arrays.asList(names);
    }
}
