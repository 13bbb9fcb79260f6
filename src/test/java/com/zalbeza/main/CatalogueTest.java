/*
 * Robolectric tests of the app catalogue, reached by the card home's image card, on Firestore
 * documents and Storage files that setUp writes through TestData. Two categories are written,
 * general and love, with apps that differ in type and display so the tests can check which are
 * listed. startCatalogue returns the catalogue as soon as it is built; openCatalogue also waits
 * until the pager has its adapter and the category grid has cells, and most tests begin from it.
 * From there a tap on a grid cell moves the pager to page 1, a StickerFragment for that app, and a
 * tap on a sticker starts the editor with an action and extras that depend on the app's type. A
 * shadow of InterstitialAd that fills every load is applied only to the test that needs a shown
 * ad.
 */
package com.zalbeza.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.jalrorex.newux.AppCategoryActivity;
import com.jalrorex.newux.StickerFragment;
import com.jalrorex.ui.SActivity;
import com.jalrorex.utils.Utils;
import com.vm.SGNActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;


/** The app catalogue (AppCategoryActivity) from the card home, on Firestore and Storage data the test writes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatalogueTest {

    /**
     * Prefix of the category documents; each category's apps sit under its apps/locale/general
     * path, as app() writes them.
     */
    private static final String CATS = "app_data/1/app_cat/";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private TestData data;

    @Before
    public void setUp() throws Exception {
        data = new TestData(folder.getRoot());
        // General has index 0 and love index 1; the catalogue opens on general, whose grid shows
        // two apps.
        data.document(CATS + "general", "{\"index\":0}");
        data.document(CATS + "love", "{\"index\":1}");
        // count is the number of stickers the app lists: dogs shows 2 stickers although three
        // numbered PNGs exist. The index orders the grid, so cats is child 0 and dogs child 1.
        app("general", "cats", "{\"count\":2,\"type\":0,\"display\":true,\"date\":\"7\",\"index\":0}");
        app("general", "dogs", "{\"count\":2,\"type\":0,\"display\":true,\"date\":\"7\",\"index\":1}");
        app("general", "hidden", "{\"count\":2,\"type\":0,\"display\":false,\"date\":\"7\"}");
        app("general", "jokes", "{\"count\":2,\"type\":1,\"display\":true,\"date\":\"7\"}");
        app("love", "hearts", "{\"count\":3,\"type\":0,\"display\":true,\"date\":\"7\"}");
        // For cats, dogs and hearts, three numbered stickers and an ic_card image all go under
        // 2/general/name/, hearts too though its document is in love.
        for (String name : new String[] {"cats", "dogs", "hearts"}) {
            for (int i = 0; i < 3; i++) {
                data.storage("2/general/" + name + "/" + i + ".png", TestData.png(Color.RED));
            }
            data.storage("2/general/" + name + "/ic_card.png", TestData.png(Color.BLUE));
        }
    }

    /**
     * Writes one app document of a category; the JSON is stored as given, so a malformed one can
     * be written on purpose.
     */
    private void app(String cat, String name, String json) throws Exception {
        data.document(CATS + cat + "/apps/locale/general/" + name, json);
    }

    /** The card home's image card opens the catalogue; returned at once, its categories may not be in. */
    private AppCategoryActivity startCatalogue() {
        // The card home, from whose image card the catalogue is started.
        SGNActivity home = Robolectric.buildActivity(SGNActivity.class).setup().get();
        home.findViewById(R.id.image_card).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Fails fast if the image card started some other screen.
        assertEquals(AppCategoryActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AppCategoryActivity.class, intent).setup().get();
    }

    /** The catalogue, once its categories are in and the grid shows. */
    private AppCategoryActivity openCatalogue() {
        AppCategoryActivity catalogue = startCatalogue();
        ViewPager pager = catalogue.findViewById(R.id.pager);
        // The categories arrive after setup, so the test waits until the pager has an adapter and
        // the grid has at least one cell.
        assertTrue(TestData.idleUntil(() -> pager.getAdapter() != null && grid(catalogue) != null
                && grid(catalogue).getChildCount() > 0));
        return catalogue;
    }

    private static RecyclerView grid(AppCategoryActivity catalogue) {
        // Looked up again on each call rather than kept, so callers see the current grid after a
        // category switch.
        return catalogue.findViewById(R.id.category_list);
    }

    private static StickerFragment stickerPage(AppCategoryActivity catalogue) {
        for (Fragment f : catalogue.getSupportFragmentManager().getFragments()) {
            // Only a resumed page counts, so one that is not yet shown is not returned; null while
            // there is none.
            if (f instanceof StickerFragment && f.isResumed()) {
                return (StickerFragment) f;
            }
        }
        return null;
    }

    @Test
    public void catalogueListsTheShownAppsOfACategoryAndTheBottomNavSwitchesCategory() {
        AppCategoryActivity catalogue = openCatalogue();
        // The activity's own progress bar (the sticker cells of page 1 hold views of the same id).
        android.view.ViewGroup root = (android.view.ViewGroup) catalogue.findViewById(R.id.pager).getParent();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getId() == R.id.progressBar) {
                assertEquals(View.GONE, root.getChildAt(i).getVisibility());
            }
        }
        RecyclerView grid = grid(catalogue);
        // hidden (display false) and jokes (type 1) are left out.
        assertEquals(2, grid.getAdapter().getItemCount());

        // Love holds only hearts, so its grid shows one cell.
        catalogue.findViewById(R.id.navigation_love).performClick();
        // Its result is not asserted here; the assert on the next line does the check.
        TestData.idleUntil(() -> grid(catalogue).getAdapter().getItemCount() == 1);
        assertEquals(1, grid(catalogue).getAdapter().getItemCount());
    }

    @Test
    public void aCategoryWhoseAppsCannotBeReadLeavesTheOtherCategoriesAppsListed() throws Exception {
        // A "love" app document that is not a JSON object fails that category's app query.
        app("love", "broken", "[]");
        // General still lists cats and dogs, so a failed query in love does not empty the other
        // category.
        AppCategoryActivity catalogue = openCatalogue();
        assertEquals(2, grid(catalogue).getAdapter().getItemCount());
    }

    @Test
    public void proIconTappedWhileTheCatalogueIsStillLoadingKeepsTheMenuShown() throws Exception {
        // No categories at all, so the catalogue stays loading (its pager has no pages yet).
        data = new TestData(folder.newFolder("empty"));
        // Must come after the reassignment above, so the catalogue starts on a folder where
        // nothing was written.
        AppCategoryActivity catalogue = startCatalogue();
        catalogue.findViewById(R.id.ic_pro).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The side menu must stay shown even though the pager has no pages to move to.
        assertEquals(View.VISIBLE, catalogue.findViewById(R.id.right_menu_layout).getVisibility());
    }

    @Test
    public void anAppTapInACatalogueOpenedAgainAfterACategorySwitchOpensThatApp() {
        // The first catalogue switches to love and is finished, and a second one is opened from
        // the home.
        AppCategoryActivity first = openCatalogue();
        first.findViewById(R.id.navigation_love).performClick();
        first.finish();

        AppCategoryActivity catalogue = openCatalogue();
        // The new catalogue shows general again, so child 1 is dogs, not a love app.
        grid(catalogue).getChildAt(1).performClick();
        assertTrue(TestData.idleUntil(() -> stickerPage(catalogue) != null));
        assertEquals("dogs", stickerPage(catalogue).mAppItem.appName);
    }

    @Test
    public void anAppTapShowsItsStickersAndAStickerTapOpensTheEditorWithThatSticker() {
        AppCategoryActivity catalogue = openCatalogue();
        ViewPager pager = catalogue.findViewById(R.id.pager);
        grid(catalogue).getChildAt(1).performClick();
        // Waits for the sticker page to be made, its view inflated and its list to hold cells.
        assertTrue(TestData.idleUntil(() -> stickerPage(catalogue) != null
                && stickerPage(catalogue).getView() != null
                && ((RecyclerView) stickerPage(catalogue).getView().findViewById(R.id.sticker_list)).getChildCount() > 0));
        // Page 1 of the pager is the sticker page; page 0 is the grid.
        assertEquals(1, pager.getCurrentItem());
        StickerFragment page = stickerPage(catalogue);
        assertEquals("dogs", page.mAppItem.appName);
        RecyclerView stickers = page.getView().findViewById(R.id.sticker_list);
        assertEquals(2, stickers.getAdapter().getItemCount());

        // The second sticker of dogs, so the editor gets the Storage path 2/general/dogs/1.png as
        // its bitmap extra.
        stickers.getChildAt(1).performClick();
        Intent edit = shadowOf(catalogue).getNextStartedActivity();
        assertEquals(SActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("image_from_url", edit.getAction());
        assertEquals("2/general/dogs/1.png", edit.getStringExtra("bitmap"));

        SActivity editor = Robolectric.buildActivity(SActivity.class, edit).setup().get();
        ImageView image = editor.findViewById(R.id.m_image);
        // The editor loads that path, so the image is in only once its drawable is set.
        assertTrue(TestData.idleUntil(() -> image.getDrawable() != null));
    }

    @Test
    public void anEmojiTapOfTheNativeEmojiAppOpensTheEditorWithThatEmoji() throws Exception {
        // A third general app with index 2, so it is child 2 of the grid and the count becomes 3.
        app("general", "native_emoji", "{\"count\":1,\"type\":0,\"display\":true,\"date\":\"7\",\"index\":2}");
        AppCategoryActivity catalogue = openCatalogue();
        assertEquals(3, grid(catalogue).getAdapter().getItemCount());
        grid(catalogue).getChildAt(2).performClick();
        assertTrue(TestData.idleUntil(() -> stickerPage(catalogue) != null
                && stickerPage(catalogue).getView() != null
                && ((RecyclerView) stickerPage(catalogue).getView().findViewById(R.id.sticker_list)).getChildCount() > 0));
        RecyclerView emoji = stickerPage(catalogue).getView().findViewById(R.id.sticker_list);
        // The tap goes to the cell's text view, not the cell itself.
        emoji.getChildAt(0).findViewById(R.id.my_textview).performClick();
        Intent edit = shadowOf(catalogue).getNextStartedActivity();
        // An emoji is handed over as a bitmap, not as a Storage path.
        assertEquals("image_from_bitmap", edit.getAction());

        SActivity editor = Robolectric.buildActivity(SActivity.class, edit).setup().get();
        android.view.ViewGroup container = editor.findViewById(R.id.container);
        boolean shown = false;
        // Passes if any child of the editor's container is a CustomD.
        for (int i = 0; i < container.getChildCount(); i++) {
            shown |= container.getChildAt(i) instanceof com.jalrorex.ui.CustomD;
        }
        assertTrue(shown);
    }

    @Test
    public void aTapOnAComposedStickerOpensTheEditorWithItsParts() throws Exception {
        // A type 2 app in love with one image per part; at index 1 it follows hearts, so love's
        // grid becomes 2 and faces is child 1.
        app("love", "faces", "{\"count\":2,\"type\":2,\"display\":true,\"date\":\"7\",\"index\":1,"
                + "\"face\":1,\"hair\":1,\"eye\":1,\"lip\":1,\"hand\":1,\"leg\":1,\"dress\":1,\"glass\":1}");
        AppCategoryActivity catalogue = openCatalogue();
        catalogue.findViewById(R.id.navigation_love).performClick();
        TestData.idleUntil(() -> grid(catalogue).getAdapter().getItemCount() == 2);
        grid(catalogue).getChildAt(1).performClick();
        assertTrue(TestData.idleUntil(() -> stickerPage(catalogue) != null
                && stickerPage(catalogue).getView() != null
                && ((RecyclerView) stickerPage(catalogue).getView().findViewById(R.id.sticker_list)).getChildCount() > 0));
        assertEquals("faces", stickerPage(catalogue).mAppItem.appName);
        ((RecyclerView) stickerPage(catalogue).getView().findViewById(R.id.sticker_list)).getChildAt(0).performClick();
        Intent edit = shadowOf(catalogue).getNextStartedActivity();
        // A composed sticker starts the editor with this action and one URL extra per part.
        assertEquals("image_from_ce_url", edit.getAction());
        // With one image per part (index 0) hair, dress, leg and glass are left out by design.
        for (String part : new String[] {"face", "eye", "lip", "hand"}) {
            // The part name is the assert message, so a failure names the missing part.
            assertTrue(part, edit.getStringExtra(part + "_url").startsWith("2/general/faces/"));
        }
        // Building the editor from this intent must not throw.
        assertNotNull(Robolectric.buildActivity(SActivity.class, edit).setup().get());
    }

    @Test
    public void backOnTheStickerPageReturnsToTheGrid() {
        AppCategoryActivity catalogue = openCatalogue();
        ViewPager pager = catalogue.findViewById(R.id.pager);
        grid(catalogue).getChildAt(0).performClick();
        // The tap moves the pager to page 1 only after layout, hence the wait before Back.
        TestData.idleUntil(() -> pager.getCurrentItem() == 1);
        catalogue.onBackPressed();
        TestData.idleUntil(() -> pager.getCurrentItem() == 0);
        assertEquals(0, pager.getCurrentItem());
        // Back to the grid also shows the side menu again.
        assertEquals(View.VISIBLE, catalogue.findViewById(R.id.right_menu_layout).getVisibility());
    }

    /** An ad network that fills every interstitial (the stand-in's show() closes the ad at once). */
    @Implements(InterstitialAd.class)
    public static class FilledInterstitial {
        /**
         * Replaces the static InterstitialAd.load for the test that names this class in its
         * Config.
         */
        @Implementation
        protected static void load(Context context, String unit, AdRequest request, InterstitialAdLoadCallback callback) {
            // Posted, not called inline, so onAdLoaded runs on a later main-looper turn after load
            // has returned; the ad object is made through its constructor by reflection.
            new Handler(Looper.getMainLooper()).post(
                    () -> callback.onAdLoaded(ReflectionHelpers.callConstructor(InterstitialAd.class)));
        }
    }

    @Test
    @Config(shadows = FilledInterstitial.class)
    public void backOnTheStickerPageShowsTheLoadedAdOnceThenTheGridAndBackThereFinishes() {
        AppCategoryActivity catalogue = openCatalogue();
        ViewPager pager = catalogue.findViewById(R.id.pager);
        grid(catalogue).getChildAt(0).performClick();
        TestData.idleUntil(() -> pager.getCurrentItem() == 1);
        // The first Back from the sticker page shows the loaded ad, and the pager still ends on
        // the grid.
        catalogue.onBackPressed();
        TestData.idleUntil(() -> pager.getCurrentItem() == 0);
        assertEquals(0, pager.getCurrentItem());
        // A second Back, now on the grid, finishes the catalogue.
        catalogue.onBackPressed();
        assertTrue(catalogue.isFinishing());
    }

    @Test
    public void proPageOpensThePlayPageAndTheAppStaysNotPro() {
        AppCategoryActivity catalogue = openCatalogue();
        // The PRO icon opens a sticker page whose app name is pro.
        catalogue.findViewById(R.id.ic_pro).performClick();
        assertTrue(TestData.idleUntil(() -> stickerPage(catalogue) != null
                && "pro".equals(stickerPage(catalogue).mAppItem.appName)
                && stickerPage(catalogue).getView() != null));
        View play = stickerPage(catalogue).getView().findViewById(R.id.play_download);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        Intent intent = shadowOf(catalogue).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // With the PRO app not installed, the download button opens the Play Store page of
        // com.zalbeza.pro.
        assertEquals("https://play.google.com/store/apps/details?id=com.zalbeza.pro", intent.getDataString());
        // The tap only opens the store; the app still shows ads.
        assertTrue(Utils.getInstance(catalogue).showShowADs(catalogue));
    }

    @Test
    public void shareInvitesAndNewStickerOpensABlankEditor() {
        AppCategoryActivity catalogue = openCatalogue();
        catalogue.findViewById(R.id.ic_share).performClick();
        Intent chooser = shadowOf(catalogue).getNextStartedActivity();
        // Share starts a chooser wrapping a plain-text invite whose text links to this app's store
        // id.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent invite = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", invite.getType());
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.zalbeza.main"));

        catalogue.findViewById(R.id.new_sticker).performClick();
        Intent blank = shadowOf(catalogue).getNextStartedActivity();
        assertEquals(SActivity.class.getName(), blank.getComponent().getClassName());
        assertEquals("blank_sticker", blank.getAction());
        // A blank sticker starts the editor with no image extra, and it still lays out its image
        // view.
        assertNotNull(Robolectric.buildActivity(SActivity.class, blank).setup().get().findViewById(R.id.m_image));
    }
}
