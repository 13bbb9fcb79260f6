/*
 * Robolectric tests that drive screens beyond the home screen. Each test builds an activity or
 * service, clicks views or dispatches touch events, and then checks what the Robolectric shadows
 * recorded: the next started activity or service, the result code, or the views added to the
 * window manager. A TestData instance rooted in the JUnit temporary folder supplies what the
 * screens read: the catalogue JSON, stored sticker images and media-store entries. Screens that
 * fill in later are polled with TestData.idleUntil. Any data a screen reads must be written before
 * that screen is built.
 */
package com.zalbeza.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.jalrorex.m.MGridActivity;
import com.jalrorex.newux.AppCategoryActivity;
import com.jalrorex.s.CustomFragment;
import com.jalrorex.s.DesiSGridActivity;
import com.jalrorex.s.LaunchListActivity;
import com.jalrorex.s.SGridActivity;
import com.jalrorex.sapp.EntryActivity;
import com.jalrorex.text.TextGridActivity;
import com.jalrorex.ui.CropActivity;
import com.jalrorex.ui.DesiSActivity;
import com.jalrorex.ui.GridActivity;
import com.jalrorex.ui.MActivity;
import com.jalrorex.ui.MainActivity;
import com.jalrorex.ui.SActivity;
import com.jalrorex.ui.custom.SMSGridAdapter;
import com.jalrorex.utils.ChatHeadService;
import com.jalrorex.utils.Utils;
import com.testing.unittesting.Settings;
import com.vm.ProHelpActivity;
import com.vm.SGNActivity;
import com.vm.TabActivity;
import com.vm.VActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.ui.gallery.AlbumActivity;
import com.jalrorex.ui.gallery.FullPhotoActivity;
import com.jalrorex.ui.gallery.PhotoActivity;
import com.googleapis.ajax.ImageSearchServer;
import com.testing.unittesting.MainMyActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import java.util.ArrayList;
import java.util.List;

/** The screens the home screen does not reach: card home, how-to, pro, SGridActivity, old grids, chat head, settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtherScreensTest {

    /**
     * A fresh directory for each test, so files one test writes never reach another; TestData is
     * rooted here.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Created anew in setUp for each test. It writes the catalogue, stored sticker files and
     * served images into the temporary folder.
     */
    private TestData data;
    /**
     * The application context, used to resolve strings and build intents outside any activity.
     */
    private Context context;

    /**
     * Runs before each test. The TemporaryFolder rule has already created its root by then, so
     * TestData can be built on it.
     */
    @Before
    public void setUp() throws Exception {
        data = new TestData(folder.getRoot());
        context = ApplicationProvider.getApplicationContext();
    }

    /**
     * Clicks the view with the given id and returns the next intent recorded by the activity's
     * shadow. Each call consumes one recorded intent, so repeated calls see the starts in order.
     * The result is null if the click started nothing, and callers that dereference it then fail
     * with a NullPointerException.
     */
    private static Intent clickAndNext(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Depth-first search of the view tree for a TextView whose text has exactly the given
     * characters; contentEquals compares characters only, so styled text still matches. It returns
     * at the first match and returns false for a leaf that is not a TextView.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each card starts its screen. Every click pops one intent, so each assertion reads the intent
     * of the click made just before it. The recent, text and pencil cards are checked by their
     * action only.
     */
    @Test
    public void cardHomeCardsOpenTheirScreens() {
        SGNActivity home = Robolectric.buildActivity(SGNActivity.class).setup().get();

        assertEquals(EntryActivity.class.getName(), clickAndNext(home, R.id.pack_card).getComponent().getClassName());
        Intent storage = clickAndNext(home, R.id.storage_card);
        assertEquals(TabActivity.class.getName(), storage.getComponent().getClassName());
        assertEquals("tab_storage", storage.getAction());
        assertEquals("tab_my", clickAndNext(home, R.id.recent_card).getAction());
        assertEquals(AppCategoryActivity.class.getName(), clickAndNext(home, R.id.image_card).getComponent().getClassName());
        Intent blank = clickAndNext(home, R.id.blank_card);
        assertEquals(SActivity.class.getName(), blank.getComponent().getClassName());
        assertEquals("blank_sticker", blank.getAction());
        assertEquals("text_sticker", clickAndNext(home, R.id.text_card).getAction());
        assertEquals("pencil_sticker", clickAndNext(home, R.id.pencil_card).getAction());
    }

    /** The app's sticker provider failing with an exception that has no message. */
    public static class FailingStickerProvider extends com.jalrorex.sapp.StickerContentProvider {
        /**
         * Throws with no message, so the only text the pack list's error can show is the
         * exception's class name.
         */
        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            throw new IllegalStateException();
        }
    }

    @Test
    public void packListShowsTheErrorWhenThePacksCannotBeReadForAnUnnamedReason() {
        // Registered under the app's authority before any activity is built, so the pack list's
        // query reaches this provider instead of the real one.
        Robolectric.setupContentProvider(FailingStickerProvider.class, BuildConfig.MY_CONTENT_PROVIDER_AUTHORITY);
        SGNActivity home = Robolectric.buildActivity(SGNActivity.class).setup().get();
        Intent open = clickAndNext(home, R.id.pack_card);
        EntryActivity packs = Robolectric.buildActivity(EntryActivity.class, open).setup().get();

        TextView error = packs.findViewById(R.id.error_message);
        // The error view is polled rather than asserted at once, because it only becomes visible
        // once the screen has handled the failed read.
        assertTrue(TestData.idleUntil(() -> error.getVisibility() == View.VISIBLE));
        // With a null message, the formatted error string is expected to hold the exception's
        // class name, java.lang.IllegalStateException.
        assertEquals(context.getString(R.string.error_message, "java.lang.IllegalStateException"), error.getText().toString());
    }

    @Test
    public void howToButtonsOpenTheHowToOfTheirTool() {
        SGNActivity home = Robolectric.buildActivity(SGNActivity.class).setup().get();
        // Parallel arrays: buttons[i] must open a VActivity whose views show the string titles[i].
        int[] buttons = {R.id.pencil_demo, R.id.text_demo, R.id.image_demo};
        int[] titles = {R.string.vm_howto_pencil, R.string.vm_howto_text, R.string.vm_howto_image};
        for (int i = 0; i < buttons.length; i++) {
            Intent intent = clickAndNext(home, buttons[i]);
            assertEquals(VActivity.class.getName(), intent.getComponent().getClassName());
            VActivity howTo = Robolectric.buildActivity(VActivity.class, intent).setup().get();
            // The search starts from the decor view, so the title is found wherever VActivity puts
            // it.
            assertTrue(showsText(howTo.getWindow().getDecorView(), context.getString(titles[i])));
        }
    }

    @Test
    public void proScreenOpensThePlayPageAndTheAppStaysNotPro() {
        // SPBottomNavActivity is started with the action_start action, and the pro button is
        // clicked on that instance.
        Intent start = new Intent("action_start").setClass(context, com.jalrorex.ui.sp.SPBottomNavActivity.class);
        Activity sender = Robolectric.buildActivity(com.jalrorex.ui.sp.SPBottomNavActivity.class, start).setup().get();
        Intent open = clickAndNext(sender, R.id.ic_pro);
        assertEquals(ProHelpActivity.class.getName(), open.getComponent().getClassName());
        ProHelpActivity pro = Robolectric.buildActivity(ProHelpActivity.class, open).setup().get();
        Intent play = clickAndNext(pro, R.id.install_btn);
        // The install button is expected to start an ACTION_VIEW intent for the pro app's store
        // page.
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.zalbeza.pro", play.getDataString());
        // After the store page is opened, showShowADs still returns true, meaning the app stays
        // not pro.
        assertTrue(Utils.getInstance(pro).showShowADs(pro));
    }

    /**
     * Writes database.json with key "4" holding two categories. Category 0, "love", has the apps
     * hearts and roses; category 1, "funny", has the single app cats. Every app gets count 3 from
     * app(name).
     */
    private void writeCatalogue() throws Exception {
        data.write("database.json", ("{\"4\":{\"category\":["
                + "{\"name\":\"love\",\"app\":["
                + app("hearts") + "," + app("roses") + "]},"
                + "{\"name\":\"funny\",\"app\":[" + app("cats") + "]}]}}").getBytes("UTF-8"));
    }

    /**
     * Builds the JSON of one app under locale "general" with date 1 and count 3. For example,
     * app("cats") gives {"locale":{"general":{"name":"cats","date":1,"count":3}}}.
     */
    private static String app(String name) {
        return "{\"locale\":{\"general\":{\"name\":\"" + name + "\",\"date\":1,\"count\":3}}}";
    }

    /**
     * Sets the class on the given intent, keeping its action and extras, and builds the activity
     * through setup. It then waits until the pager has an adapter, since its current item and page
     * count mean nothing before that. If the adapter never appears, the assertion fails.
     */
    private SGridActivity startSGrid(Intent intent) {
        intent.setClass(context, SGridActivity.class);
        SGridActivity grid = Robolectric.buildActivity(SGridActivity.class, intent).setup().get();
        ViewPager pager = grid.findViewById(R.id.pager);
        assertTrue(TestData.idleUntil(() -> pager.getAdapter() != null));
        return grid;
    }

    @Test
    public void sGridOpensOnTheAppOfItsExtras() throws Exception {
        writeCatalogue();
        // The action holds a package name, which the last assertion expects Utils to record as the
        // current package.
        Intent intent = new Intent("com.whatsapp");
        // app_index 0 with cat_index 1 points at cats, the first app of the "funny" category.
        intent.putExtra("app_index", 0);
        intent.putExtra("cat_index", 1);
        ViewPager pager = startSGrid(intent).findViewById(R.id.pager);
        // Page 1 is the app's page; page 0 holds the categories.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("com.whatsapp", Utils.getInstance(context).getCurrentPackageName());
    }

    /** The stickers page (tab 1) SGridActivity shows for its app. */
    private static RecyclerView stickerPage(SGridActivity grid) {
        // Returns the category_list of the CustomFragment whose ARG_TAB_INDEX argument is 1 and
        // whose view exists. Until that view is created it returns null, which is why callers poll
        // it through idleUntil.
        for (androidx.fragment.app.Fragment f : grid.getSupportFragmentManager().getFragments()) {
            if (f instanceof CustomFragment && f.getArguments().getInt(CustomFragment.ARG_TAB_INDEX) == 1 && f.getView() != null) {
                return f.getView().findViewById(R.id.category_list);
            }
        }
        return null;
    }

    @Test
    public void anAppTapOnTheCategoryPageOpensSGridOnThatAppsStickers() throws Exception {
        writeCatalogue();
        for (int i = 0; i < 3; i++) {
            // Stores three identical red PNGs as 2/general/cats/0.png to 2.png, one for each of
            // the three stickers that count 3 declares.
            data.storage("2/general/cats/" + i + ".png", java.nio.file.Files.readAllBytes(photo(0xffff0000).toPath()));
        }
        // An empty action with no extras opens SGridActivity on its categories.
        SGridActivity categories = startSGrid(new Intent(""));
        RecyclerView rows = categories.findViewById(R.id.category_list);
        // One row per category, so row 1 is "funny".
        assertTrue(TestData.idleUntil(() -> rows.getChildCount() == 2));
        RecyclerView funny = rows.getChildAt(1).findViewById(R.id.category_list_item);
        // "funny" holds only cats, so its inner list has exactly one cell.
        assertTrue(TestData.idleUntil(() -> funny.getChildCount() == 1));
        funny.getChildAt(0).performClick();
        Intent open = shadowOf(categories).getNextStartedActivity();
        assertEquals(SGridActivity.class.getName(), open.getComponent().getClassName());

        SGridActivity grid = startSGrid(open);
        // Three children, matching the three files stored for cats.
        assertTrue(TestData.idleUntil(() -> stickerPage(grid) != null && stickerPage(grid).getChildCount() == 3));
        RecyclerView stickers = stickerPage(grid);
        assertEquals(3, stickers.getAdapter().getItemCount());
        ImageView first = stickers.getChildAt(0).findViewById(R.id.m_image);
        // The first sticker's bitmap loads from storage after the cell is shown, so the test polls
        // for it.
        assertTrue(TestData.idleUntil(() -> first.getDrawable() != null));
    }

    @Test
    public void sGridShowsTheImagesOfAPoemApp() throws Exception {
        poemApp();
        SGridActivity grid = startSGrid(new Intent("").putExtra("app_index", 0).putExtra("cat_index", 0));
        assertTrue(TestData.idleUntil(() -> stickerPage(grid) != null && stickerPage(grid).getChildCount() == 2));
        ImageView first = stickerPage(grid).getChildAt(0).findViewById(R.id.m_image);
        assertTrue(TestData.idleUntil(() -> first.getDrawable() != null));
    }

    /** One category with a poem app (img_type 1) of two blue stickers. */
    private void poemApp() throws IOException {
        // A single category, "poems", with one app whose img_type is 1 and whose count is 2.
        data.write("database.json", ("{\"4\":{\"category\":[{\"name\":\"poems\",\"app\":[{\"locale\":{\"general\":"
                + "{\"name\":\"jokes\",\"date\":1,\"count\":2,\"img_type\":1}}}]}]}}").getBytes("UTF-8"));
        for (int i = 0; i < 2; i++) {
            // One blue PNG per sticker, named 0.png and 1.png to match count 2.
            data.storage("2/general/jokes/" + i + ".png", TestData.png(0xff0000ff));
        }
    }

    /** The old sticker grid on a poem app: tap WhatsApp in the share strip under a sticker. */
    @Test
    public void aPoemStickerOfSGridSharesThroughTheFileProviderToTheAppTapped() throws Exception {
        poemApp();
        // Registers the target app, so the share strip under a sticker has exactly one entry.
        TestData.installWhatsApp();
        SGridActivity grid = startSGrid(new Intent("").putExtra("app_index", 0).putExtra("cat_index", 0));
        assertTrue(TestData.idleUntil(() -> stickerPage(grid) != null && stickerPage(grid).getChildCount() > 0));
        View cell = stickerPage(grid).getChildAt(0);
        ImageView sticker = cell.findViewById(R.id.m_image);
        RecyclerView targets = cell.findViewById(R.id.hor_list);
        // Waits for both the sticker's image and the single target in its share strip before
        // tapping.
        assertTrue(TestData.idleUntil(() -> sticker.getDrawable() != null && targets.getChildCount() == 1));
        ((ViewGroup) targets.getChildAt(0)).getChildAt(0).performClick();

        // The tap on the first child of the strip's first cell is expected to start an ACTION_SEND
        // addressed to that app's package.
        Intent share = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        Uri png = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream comes from the app's file provider, and read permission is granted on it, so
        // the receiving app can open it.
        assertEquals("com.zalbeza.main.imagePicker.provider", png.getAuthority());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Opening the URI through the resolver reads back the shared file.
        Bitmap shared = android.graphics.BitmapFactory.decodeStream(grid.getContentResolver().openInputStream(png));
        // Blue at (0,0) matches the PNG poemApp stored, so the shared file is the sticker itself.
        assertEquals(0xff0000ff, shared.getPixel(0, 0));
    }

    @Test
    public void sGridShowsTheFirstEmojiTabOfTheNativeEmojiApp() throws Exception {
        // One category holding a single app named native_emoji. Its first cell is expected to
        // contain the my_textview TextView.
        data.write("database.json", ("{\"4\":{\"category\":[{\"name\":\"emoji\",\"app\":["
                + app("native_emoji") + "]}]}}").getBytes("UTF-8"));
        SGridActivity grid = startSGrid(new Intent("").putExtra("app_index", 0).putExtra("cat_index", 0));
        assertTrue(TestData.idleUntil(() -> stickerPage(grid) != null && stickerPage(grid).getChildCount() > 0));
        assertTrue(stickerPage(grid).getChildAt(0).findViewById(R.id.my_textview) instanceof TextView);
    }

    @Test
    public void sGridOpensOnTheCategoriesWithoutExtrasAndOnTheAppOfPageIndex() throws Exception {
        writeCatalogue();
        // With no extras, the pager stays on page 0, the categories.
        ViewPager categories = startSGrid(new Intent("")).findViewById(R.id.pager);
        assertEquals(0, categories.getCurrentItem());

        Intent intent = new Intent("");
        // ARG_PAGE_INDEX 2, with no app extras, is expected to put the pager on page 1.
        intent.putExtra(SGridActivity.ARG_PAGE_INDEX, 2);
        ViewPager app = startSGrid(intent).findViewById(R.id.pager);
        assertEquals(1, app.getCurrentItem());
    }

    @Test
    public void textGridReturnsThePickedTextSticker() {
        // The intent's action holds the sticker text. setFlags replaces every flag with CUSTOM.
        Intent intent = new Intent("hello sticker");
        intent.setFlags(TextGridActivity.CUSTOM);
        TextGridActivity grid = Robolectric.buildActivity(TextGridActivity.class, intent).setup().get();
        ListView list = grid.findViewById(R.id.mm_grid);
        // A ListView creates its child views only once laid out, so it is measured and laid out at
        // 720x1280 before child 0 is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // Cleared, so the later non-null check proves the click set it.
        TextGridActivity.mTextSticker = null;
        View row = list.getChildAt(0);
        // The item click is expected to set the result to RESULT_OK, finish the screen and store a
        // sticker whose text equals the action.
        list.performItemClick(row, 0, list.getItemIdAtPosition(0));
        assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
        assertTrue(grid.isFinishing());
        assertNotNull(TextGridActivity.mTextSticker);
        assertEquals("hello sticker", TextGridActivity.mTextStickerDType.text);
    }

    /**
     * Measures and lays out the list at a fixed 720x1280, so a list with no real window creates
     * its child views, then returns child 0. That is null if the adapter is empty. Callers may
     * read further children of the same list after this layout.
     */
    private static View firstCell(AbsListView grid) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        return grid.getChildAt(0);
    }

    @Test
    public void messageGridOpensTheTappedMessageAndSharesItAsAPicture() throws Exception {
        GridActivity grid = Robolectric.buildActivity(GridActivity.class).setup().get();
        GridView cells = grid.findViewById(R.id.sticker_grid);
        // The first message cell is expected to start MainActivity.
        firstCell(cells).performClick();
        Intent intent = shadowOf(grid).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity detail = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        EditText message = detail.findViewById(R.id.message_txt);
        // The detail's text field is expected to hold SMSGridAdapter.selectedTittle, the static
        // value set by the grid tap.
        assertEquals(SMSGridAdapter.selectedTittle, message.getText().toString());

        shadowOf(detail).clickMenuItem(1001); // Share
        // A one-element array lets the polling lambda keep the intent it finds, since a lambda may
        // only capture effectively final locals.
        Intent[] share = new Intent[1];
        // The share starts only after the message is drawn as a picture, so the test polls for it.
        assertTrue(TestData.idleUntil(() -> (share[0] = shadowOf(detail).getNextStartedActivity()) != null));
        assertEquals(Intent.ACTION_SEND, share[0].getAction());
        Uri png = share[0].getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", png.getScheme());
        assertTrue((share[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Decoding the stream through the resolver proves that the content URI holds readable
        // image data.
        assertNotNull(android.graphics.BitmapFactory.decodeStream(detail.getContentResolver().openInputStream(png)));
    }

    @Test
    public void desiGridOpensCropForTheFirstTileAndTheStickerForTheOthers() throws Exception {
        DesiSGridActivity grid = Robolectric.buildActivity(DesiSGridActivity.class).setup().get();
        GridView cells = grid.findViewById(R.id.mm_grid);
        // The first tile is expected to start CropActivity; the other tiles skip cropping.
        firstCell(cells).performClick();
        Intent crop = shadowOf(grid).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        CropActivity cropScreen = Robolectric.buildActivity(CropActivity.class, crop).setup().get();
        cropScreen.findViewById(R.id.image_gallery).performClick();
        Intent pick = shadowOf(cropScreen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Sends back, as the picker's result, a 40x40 blue PNG from photo().
        shadowOf(cropScreen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(0xff0000ff))));
        // Done is expected to start DesiSActivity with the cut picture.
        cropScreen.findViewById(R.id.done_btn).performClick();
        Intent cut = shadowOf(cropScreen).getNextStartedActivity();
        assertEquals(DesiSActivity.class.getName(), cut.getComponent().getClassName());
        DesiSActivity detail = Robolectric.buildActivity(DesiSActivity.class, cut).setup().get();
        // The photo, cut by the default_crop mask: blue in the middle, clear in the corner.
        Bitmap picture = ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.m_image)).getDrawable()).getBitmap();
        // Reading pixel (256,256) requires the cut picture to be at least 257 pixels on each side,
        // so the 40x40 photo has been scaled up.
        assertEquals(0xff0000ff, picture.getPixel(256, 256));
        assertEquals(Color.TRANSPARENT, picture.getPixel(0, 0));

        // The cells from the earlier layout are still in place. Tile 1 opens DesiSActivity
        // directly, without cropping.
        cells.getChildAt(1).performClick();
        Intent sticker = shadowOf(grid).getNextStartedActivity();
        assertEquals(DesiSActivity.class.getName(), sticker.getComponent().getClassName());
    }

    @Test
    public void desiGridShowsEachTilesArtAndATapOpensThatTilesSticker() {
        DesiSGridActivity grid = Robolectric.buildActivity(DesiSGridActivity.class).setup().get();
        GridView cells = grid.findViewById(R.id.mm_grid);
        // Only the layout is needed here, so that children 5 and 6 exist.
        firstCell(cells);
        ImageView five = cells.getChildAt(5).findViewById(R.id.m_image);
        ImageView six = cells.getChildAt(6).findViewById(R.id.m_image);
        assertTrue(TestData.idleUntil(() -> five.getDrawable() != null && six.getDrawable() != null));
        int fiveColour = ((BitmapDrawable) five.getDrawable()).getBitmap().getPixel(8, 8);
        // Tiles 5 and 6 differ at pixel (8,8), so each tile draws its own art.
        assertNotEquals(fiveColour, ((BitmapDrawable) six.getDrawable()).getBitmap().getPixel(8, 8));

        cells.getChildAt(5).performClick();
        Intent open = shadowOf(grid).getNextStartedActivity();
        assertEquals(DesiSActivity.class.getName(), open.getComponent().getClassName());
        DesiSActivity detail = Robolectric.buildActivity(DesiSActivity.class, open).setup().get();
        ImageView shown = detail.findViewById(R.id.m_image);
        // The detail shows the same colour at (8,8) as tile 5, so the tap passed that tile's art.
        assertEquals(fiveColour, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(8, 8));
    }

    @Test
    public void launchListLaunchesTheTappedImageApp() throws Exception {
        ComponentName chat = new ComponentName("com.example.chat", "com.example.chat.Share");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(chat);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("image/*");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(chat, filter);
        LaunchListActivity list = Robolectric.buildActivity(LaunchListActivity.class).setup().get();
        ListView rows = list.getListView();
        View row = firstCell(rows);
        // The tap is expected to launch the component found through the send filter, with
        // ACTION_MAIN.
        rows.performItemClick(row, 0, 0);
        Intent launch = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, launch.getAction());
        assertEquals(chat, launch.getComponent());
    }

    @Test
    public void settingsToggleShowsTheChatHeadWhoseTapOpensTheStickerGridAndUncheckingRemovesIt() throws Exception {
        // Written first, because the chat head's tap opens SGridActivity, which reads the
        // catalogue.
        writeCatalogue();
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        ListView rows = settings.getListView();
        // The first settings row turns the chat head on, which is expected to start
        // ChatHeadService.
        rows.performItemClick(firstCell(rows), 0, 0);
        Intent start = shadowOf(settings).getNextStartedService();
        assertEquals(ChatHeadService.class.getName(), start.getComponent().getClassName());
        WindowManager wm = (WindowManager) settings.getSystemService(Context.WINDOW_SERVICE);
        // The settings screen's own window is there already.
        int windows = ((ShadowWindowManagerImpl) Shadows.shadowOf(wm)).getViews().size();
        // The service is built from the recorded start intent, then created and sent one start
        // command with flags 0 and start id 1.
        ServiceController<ChatHeadService> controller = Robolectric.buildService(ChatHeadService.class, start)
                .create().startCommand(0, 1);
        List<View> views = ((ShadowWindowManagerImpl) Shadows.shadowOf(wm)).getViews();
        // Exactly one window is added by the service, the head, and it comes after the settings
        // window.
        assertEquals(windows + 1, views.size());
        View head = views.get(windows);
        assertEquals(View.VISIBLE, head.getVisibility());

        long t = SystemClock.uptimeMillis();
        // DOWN at (5,5) and UP at (6,6) 50 ms later: a one-pixel move that the service must treat
        // as a tap.
        head.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        head.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 6, 6, 0));
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(SGridActivity.class.getName(), intent.getComponent().getClassName());
        // The head is hidden once it opens the grid.
        assertEquals(View.GONE, head.getVisibility());
        ViewPager pager = startSGrid(intent).findViewById(R.id.pager);
        // The grid started by the head opens on page 0, the categories.
        assertEquals(0, pager.getCurrentItem());

        // A second tap on the same row turns the option off, which stops the service started
        // earlier.
        rows.performItemClick(firstCell(rows), 0, 0);
        assertEquals(start.getComponent(), shadowOf(settings).getNextStoppedService().getComponent());
        // Destroying the service must remove the head's view from the window manager.
        controller.destroy();
        assertFalse(((ShadowWindowManagerImpl) Shadows.shadowOf(wm)).getViews().contains(head));
    }

    @Test
    public void aDragOfTheChatHeadDoesNotOpenTheStickerGrid() {
        // Built without a start intent: create alone adds the head. No activity window exists
        // here, so the head is view 0.
        ChatHeadService service = Robolectric.buildService(ChatHeadService.class).create().get();
        WindowManager wm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        View head = ((ShadowWindowManagerImpl) Shadows.shadowOf(wm)).getViews().get(0);
        long t = SystemClock.uptimeMillis();
        head.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Moves 55 pixels to the right between DOWN and UP, which must count as a drag and not a
        // tap.
        head.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, 5, 0));
        head.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 60, 5, 0));
        assertNull(shadowOf(service).getNextStartedActivity());
        assertEquals(View.VISIBLE, head.getVisibility());
        // The drag moves the head's window; the head stays at the window's origin, inside it.
        assertEquals(0f, head.getTranslationX(), 0f);
        assertEquals(0f, head.getTranslationY(), 0f);
        // Called directly, so the head's window is removed at the end of the test.
        service.onDestroy();
    }

    @Test
    public void sGridSkipsTheGalleryRowInCatIndexAndFallsBackToTheCategoriesOnUnknownIndexes() throws Exception {
        writeCatalogue();
        // Granted before the screen is built, since the expected index below counts the gallery
        // row of the category page.
        shadowOf((Application) context).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // CustomFragment's category page counted its gallery row (index 1): row 2 is category 1.
        Intent intent = new Intent("");
        intent.putExtra("app_index", 0);
        intent.putExtra("cat_index", 2);
        ViewPager pager = startSGrid(intent).findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());

        Intent unknown = new Intent("");
        // "love" holds only two apps, so app_index 5 matches nothing and the pager falls back to
        // page 0.
        unknown.putExtra("app_index", 5);
        unknown.putExtra("cat_index", 0);
        assertEquals(0, ((ViewPager) startSGrid(unknown).findViewById(R.id.pager)).getCurrentItem());
    }

    /**
     * Writes a 40x40 PNG of one solid colour into a new temporary file and returns it. PNG is
     * lossless, so any pixel read back has exactly that colour.
     */
    private File photo(int color) throws Exception {
        File photo = folder.newFile();
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    @Test
    public void mScreenShowsTheImageMGridSends() {
        // MGridActivity's list (SMSConstants.getMList) is empty: MActivity as MGridAdapter starts it.
        Intent intent = new Intent(context, MActivity.class).putExtra("image_id", R.drawable.ic_emoji);
        MActivity m = Robolectric.buildActivity(MActivity.class, intent).setup().get();
        assertNotNull(((ImageView) m.findViewById(R.id.m_image)).getDrawable());
    }

    @Test
    public void albumGridOpensTheTappedAlbumAndFullPhotoShowsItsFile() throws Exception {
        File photo = photo(0xff00ff00);
        // Sets up the media store, then adds the photo as a PNG in the album "Camera", so the
        // album grid shows one album.
        TestData.mediaStore();
        TestData.addImage(photo, "Camera", "image/png", 1);

        AlbumActivity albums = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        RecyclerView grid = albums.findViewById(R.id.recycler_view_album);
        // One album, so one cell.
        assertTrue(TestData.idleUntil(() -> grid.getChildCount() == 1));
        grid.getChildAt(0).performClick();
        Intent open = shadowOf(albums).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), open.getComponent().getClassName());
        // The album's name is passed under PhotoActivity.ALBUM_NAME.
        assertEquals("Camera", open.getStringExtra(PhotoActivity.ALBUM_NAME));

        // As PhotoActivity.onItemClick starts it.
        Intent full = new Intent(context, FullPhotoActivity.class).putExtra(FullPhotoActivity.PATH, photo.getAbsolutePath());
        ImageView image = Robolectric.buildActivity(FullPhotoActivity.class, full).setup().get().findViewById(R.id.imageView);
        assertTrue(TestData.idleUntil(() -> image.getDrawable() != null));
    }

    @Test
    public void imageSearchShowsTheImagesNamedByTheWordAndATapReturnsTheTappedImage() throws Exception {
        // Three PNGs for the local search server. Only red_cat and blue_cat contain "cat"; none
        // contains "zebra".
        data.write("imagesearch/red_cat.png", TestData.png(0xffff0000)).write("imagesearch/blue_cat.png", TestData.png(0xff0000ff))
                .write("imagesearch/green_dog.png", TestData.png(0xff00ff00));
        // The server is started and its host is set as a system property before the activity is
        // built.
        System.setProperty("image.search.host", ImageSearchServer.start());
        MainMyActivity search = Robolectric.buildActivity(MainMyActivity.class).setup().get();
        EditText input = search.findViewById(R.id.search_input);
        View button = ((ViewGroup) input.getParent()).getChildAt(1);
        View bar = search.findViewById(R.id.my_progress);
        GridView grid = search.findViewById(R.id.grid_view);
        // "zebra" matches no file, so once the progress bar hides the grid must be empty.
        input.setText("zebra");
        button.performClick();
        assertTrue(TestData.idleUntil(() -> bar.getVisibility() == View.GONE));
        assertEquals(0, grid.getAdapter().getCount());

        input.setText("cat");
        button.performClick();
        // The bar is visible right after the click and hides once results arrive.
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(TestData.idleUntil(() -> bar.getVisibility() == View.GONE));
        // Two results, red_cat and blue_cat.
        assertEquals(2, grid.getAdapter().getCount());
        ImageView first = (ImageView) firstCell(grid);
        assertTrue(TestData.idleUntil(() -> first.getDrawable() instanceof BitmapDrawable));
        // The first cell is blue, so blue_cat is listed before red_cat.
        assertEquals(0xff0000ff, ((BitmapDrawable) first.getDrawable()).getBitmap().getPixel(8, 8));

        // Tapping the cell is expected to set RESULT_OK, finish the screen and store the tapped
        // image's URL in the static MainMyActivity.mImageURL.
        grid.performItemClick(first, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertTrue(search.isFinishing());
        // Fetching that URL from the server returns exactly the bytes of the blue PNG, so the
        // stored URL names the tapped image.
        try (java.io.InputStream image = new java.net.URL(MainMyActivity.mImageURL).openStream()) {
            assertArrayEquals(TestData.png(0xff0000ff), image.readAllBytes());
        }
    }
}
