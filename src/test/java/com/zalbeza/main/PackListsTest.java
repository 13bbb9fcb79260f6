/*
 * Tests the sticker pack lists and the pack details screens by writing real pack files into the
 * app's files folder or external storage and then building the screens under Robolectric. Each
 * test writes its files before any screen is built, so the lists see them when they load. A test
 * clicks a row, button or dialog and then reads the intent that the click started from the
 * activity's shadow. It either asserts on that intent or builds the next screen from it with
 * follow. The four tab pages sit in one ViewPager, and page finds a page by its fragment class, so
 * a test must switch the pager first when a page is off screen.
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
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalrorex.ui.SActivity;
import com.vm.CategoryListAdapter;
import com.vm.MSDetailsActivity;
import com.vm.MSMYDetailsActivity;
import com.vm.SFile;
import com.vm.SPBottomNavTabActivity;
import com.vm.SPDetailsActivity;
import com.vm.SPFile;
import com.vm.SPStickerPackListAdapter;
import com.vm.TFile;
import com.vm.TabActivity;
import com.vm.WAUtil;
import com.vm.WFile;
import com.vm.pojo.TestRootItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * The pack lists behind the home screen's quick links (TabActivity and its WFile / SFile / SPFile /
 * TFile tabs) and the pack details they open, on packs the test writes to disk.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PackListsTest {

    /**
     * The add tests compare the action of the intent started for a result against this value.
     */
    private static final String ENABLE_STICKER_PACK = "com.whatsapp.intent.action.ENABLE_STICKER_PACK";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() throws IOException {
        TestData data = new TestData(tmp.getRoot());
        // Runs before every test, with the rule's temporary folder as the root TestData works in.
        data.sample("remote_config.json");
        app = RuntimeEnvironment.getApplication();
        // Granted before any activity is built, so a permission check made during screen setup
        // already finds it granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    // ---- jobs, from the home screen ----

    @Test
    public void myStickersQuickLinkOpensTheMyTab() {
        TabActivity tabs = quickLink(R.id.mysticker_btn, "tab_my");

        // Page indexes used here: 0 my packs, 1 storage, 2 downloaded, 3 WhatsApp.
        assertEquals(0, pager(tabs).getCurrentItem());
        assertNotNull(list(tabs, WFile.class));
    }

    @Test
    public void myTabListsTheUsersPacksAndItsAddSendsEnableStickerPack() throws IOException {
        // Without this package the add button shows the error toast instead of starting an intent,
        // as addWithoutWhatsAppShowsTheErrorToast checks.
        installWhatsApp();
        // The folder name "cats" comes back as the pack id, while screens show it upper-cased as
        // "CATS".
        stickers(new File(app.getFilesDir(), "mystickers/cats"), 3);
        TabActivity tabs = tabActivity("tab_my");

        RecyclerView list = list(tabs, WFile.class);
        assertTrue(TestData.idleUntil(() -> list.getChildCount() > 0));
        assertEquals(1, list.getAdapter().getItemCount());
        // A child count above zero is asserted just before, so position 0 has a bound holder here.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.add_button_on_list).performClick();

        // The add goes through startActivityForResult, so only the ForResult queue holds the
        // intent.
        Intent sent = shadowOf(tabs).getNextStartedActivityForResult().intent;
        assertEquals(ENABLE_STICKER_PACK, sent.getAction());
        assertEquals("cats", sent.getStringExtra("sticker_pack_id"));
        // My packs use a different authority from storage packs, which use the one asserted in
        // addFromTheStorageListSendsEnableStickerPackToWhatsApp.
        assertEquals("com.zalbeza.main.mystickercontentprovider", sent.getStringExtra("sticker_pack_authority"));
    }

    @Test
    public void myTabListsAPackWhatsAppWouldRefuseBesideAValidOne() throws IOException {
        // The provider hides a pack under three stickers, so the invalid one here has a tray
        // icon that is not 96x96.
        stickers(new File(app.getFilesDir(), "mystickers/cats"), 3);
        File dogs = new File(app.getFilesDir(), "mystickers/dogs");
        stickers(dogs, 3);
        // Overwrites the icon.png in dogs with TestData's single-colour PNG.
        java.nio.file.Files.write(new File(dogs, "icon.png").toPath(), TestData.png(Color.RED));
        TabActivity tabs = tabActivity("tab_my");

        RecyclerView list = list(tabs, WFile.class);
        // Waits for the adapter rather than for child views, because the item count is read from
        // the adapter.
        assertTrue(TestData.idleUntil(() -> list.getAdapter() != null));
        assertEquals(2, list.getAdapter().getItemCount());
        // The spinner must be hidden once the list is filled, including when a listed pack is
        // invalid.
        assertEquals(View.GONE, page(tabs, WFile.class).findViewById(R.id.loading_progress).getVisibility());
    }

    @Test
    public void myTabRowOpensThePacksDetailsWithItsStickers() throws IOException {
        stickers(new File(app.getFilesDir(), "mystickers/cats"), 3);
        TabActivity tabs = tabActivity("tab_my");

        RecyclerView list = list(tabs, WFile.class);
        assertTrue(TestData.idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        // follow takes the intent the row click started and builds the details screen from it,
        // with the same extras.
        MSMYDetailsActivity details = follow(tabs, MSMYDetailsActivity.class);
        assertEquals("CATS", ((TextView) details.findViewById(R.id.pack_name)).getText().toString());
        assertEquals(View.VISIBLE, details.findViewById(R.id.delete_btn).getVisibility());
        // three stickers and the add tile
        assertEquals(4, ((RecyclerView) details.findViewById(R.id.sticker_list)).getAdapter().getItemCount());
    }

    @Test
    public void storageQuickLinkOpensStorageTabWhoseRowOpensThePacksDetails() throws IOException {
        // Four stickers in a folder named cats at the storage root give the row text "CATS ( 4
        // Stickers )".
        stickers(new File(Environment.getExternalStorageDirectory(), "cats"), 4);

        TabActivity tabs = quickLink(R.id.storage_btn, "tab_storage");

        assertEquals(1, pager(tabs).getCurrentItem());
        CategoryListAdapter.CategoryPackItemViewHolder row = firstRow(list(tabs, SFile.class));
        assertEquals("CATS ( 4 Stickers )", row.infoTxt.getText().toString());

        // On storage rows the overlay opens details, while addButton sends the pack to WhatsApp.
        row.mOverlay.performClick();
        Intent intent = shadowOf(tabs).getNextStartedActivity();
        assertEquals(MSDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(4, ((TestRootItem) intent.getSerializableExtra("pack")).size());
    }

    @Test
    public void storagePackDetailsShowItsStickersAndAddSendsEnableStickerPack() throws IOException {
        installWhatsApp();
        stickers(new File(Environment.getExternalStorageDirectory(), "cats"), 4);
        TabActivity tabs = tabActivity("tab_storage");
        firstRow(list(tabs, SFile.class)).mOverlay.performClick();

        MSDetailsActivity details = follow(tabs, MSDetailsActivity.class);
        assertEquals("CATS", ((TextView) details.findViewById(R.id.pack_name)).getText().toString());
        assertEquals(4, ((RecyclerView) details.findViewById(R.id.sticker_list)).getAdapter().getItemCount());

        details.findViewById(R.id.add_to_whatsapp_button).performClick();
        Intent sent = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(ENABLE_STICKER_PACK, sent.getAction());
        assertEquals("CATS", sent.getStringExtra("sticker_pack_name"));
    }

    @Test
    public void whatsAppTabListsTheReceivedStickersAsRecent() throws IOException {
        // Writes into the same folder WAUtil scans, read through reflection, so the test and the
        // code agree on the path.
        stickers(new File(whatsAppStickersPath()), 3);
        TabActivity tabs = tabActivity("tab_storage");

        // Switched before the lookup, so the TFile page gets a view; page waits until it has one.
        pager(tabs).setCurrentItem(3);
        CategoryListAdapter.CategoryPackItemViewHolder row = firstRow(list(tabs, TFile.class));

        assertEquals("RECENT ( 3 Stickers )", row.infoTxt.getText().toString());
    }

    @Test
    public void downloadedTabRowOpensDetailsWhoseDeleteRemovesThePackFolder() throws IOException {
        File pack = new File(app.getFilesDir(), "stickopack/0/love_pack");
        for (int i = 0; i < 5; i++) {
            // i % 4 maps i = 0..4 to sources 0, 1, 2, 3, 0, so five files come from four stubs and
            // 4.webp repeats 0.webp's content.
            copy("stubs/data/storage/sp/love_quotes/30/png/" + (i % 4) + ".webp", new File(pack, i + ".webp"));
        }
        TabActivity tabs = tabActivity("tab_storage");

        pager(tabs).setCurrentItem(2);
        RecyclerView list = list(tabs, SPFile.class);
        // Downloaded rows use SPStickerPackListAdapter's holder, so firstRow's cast to
        // CategoryListAdapter's holder cannot be used here.
        assertTrue(TestData.idleUntil(() -> list.getChildCount() > 0));
        ((SPStickerPackListAdapter.CategoryPackItemViewHolder) list.findViewHolderForAdapterPosition(0))
                .mOverlay.performClick();
        SPDetailsActivity details = follow(tabs, SPDetailsActivity.class);
        assertEquals(5, ((RecyclerView) details.findViewById(R.id.sticker_list)).getAdapter().getItemCount());

        details.findViewById(R.id.delete_btn).performClick();
        // The delete only asks; the folder is removed after the dialog's positive button is
        // clicked.
        confirm();
        assertFalse(pack.exists());
        assertTrue(details.isFinishing());
    }

    @Test
    public void myPackDetailsDeleteAStickerThenThePack() throws IOException {
        File folder = new File(app.getFilesDir(), "mystickers/cats");
        stickers(folder, 3);
        MSMYDetailsActivity details = myPackDetails(folder);
        RecyclerView grid = details.findViewById(R.id.sticker_list);
        // The result is not asserted here, because the click below fails anyway if position 0 has
        // no holder.
        TestData.idleUntil(() -> grid.findViewHolderForAdapterPosition(0) != null);
        // Read before the click, so the test knows which file the first tile stands for, in the
        // order getMSRootList gives.
        File first = WAUtil.getInstance().getMSRootList(app, folder).get(0).list.get(0);

        // In my-pack details, tapping a sticker asks before deleting it, and confirm accepts.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        confirm();
        assertFalse(first.exists());
        assertEquals(3, grid.getAdapter().getItemCount()); // two stickers and the add tile

        details.findViewById(R.id.delete_btn).performClick();
        confirm();
        assertFalse(folder.exists());
        assertTrue(details.isFinishing());
    }

    @Test
    public void addFromTheStorageListSendsEnableStickerPackToWhatsApp() throws IOException {
        installWhatsApp();
        stickers(new File(Environment.getExternalStorageDirectory(), "cats"), 3);
        TabActivity tabs = tabActivity("tab_storage");

        // addButton sends the pack straight from the row without opening details.
        firstRow(list(tabs, SFile.class)).addButton.performClick();

        Intent sent = shadowOf(tabs).getNextStartedActivityForResult().intent;
        assertEquals(ENABLE_STICKER_PACK, sent.getAction());
        // The intent is aimed at the package installWhatsApp registered.
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("CATS", sent.getStringExtra("sticker_pack_name"));
        assertEquals("com.zalbeza.main.stickercontentprovider", sent.getStringExtra("sticker_pack_authority"));
    }

    @Test
    public void addOfAPackUnderThreeStickersShowsTheMinimumMessage() throws IOException {
        installWhatsApp();
        // Two stickers, one below the minimum of three, so no intent is started.
        stickers(new File(Environment.getExternalStorageDirectory(), "dogs"), 2);
        TabActivity tabs = tabActivity("tab_storage");

        firstRow(list(tabs, SFile.class)).addButton.performClick();
        TestData.idleUntil(() -> tabs.getSupportFragmentManager().findFragmentByTag("validation error") != null);

        DialogFragment dialog = (DialogFragment) tabs.getSupportFragmentManager().findFragmentByTag("validation error");
        assertNotNull(dialog);
        // assertEquals with null checks that nothing was started for a result.
        assertEquals(null, shadowOf(tabs).getNextStartedActivityForResult());
    }

    // ---- rules and error paths ----

    @Test
    public void myPackCountFollowsDeletedStickersSoAddThenShowsTheMinimumMessage() throws IOException {
        installWhatsApp();
        File folder = new File(app.getFilesDir(), "mystickers/cats");
        stickers(folder, 3);
        MSMYDetailsActivity details = myPackDetails(folder);
        RecyclerView grid = details.findViewById(R.id.sticker_list);
        TestData.idleUntil(() -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Deletes one of three stickers, leaving two, so the pack now falls under the minimum of
        // three.
        confirm();

        details.findViewById(R.id.add_to_whatsapp_button).performClick();
        TestData.idleUntil(() -> details.getSupportFragmentManager().findFragmentByTag("validation error") != null);

        assertNotNull(details.getSupportFragmentManager().findFragmentByTag("validation error"));
        assertEquals(null, shadowOf(details).getNextStartedActivityForResult());
    }

    @Test
    public void myPackAddTileOpensTheEditorOnThisPack() throws IOException {
        File folder = new File(app.getFilesDir(), "mystickers/cats");
        stickers(folder, 3);
        MSMYDetailsActivity details = myPackDetails(folder);
        RecyclerView grid = details.findViewById(R.id.sticker_list);
        // Positions 0 to 2 are the three stickers, so position 3 is the add tile.
        TestData.idleUntil(() -> grid.findViewHolderForAdapterPosition(3) != null);

        grid.findViewHolderForAdapterPosition(3).itemView.performClick();

        Intent editor = shadowOf(details).getNextStartedActivity();
        assertEquals(SActivity.class.getName(), editor.getComponent().getClassName());
        // The editor gets the folder name as it is on disk, not the upper-cased name the details
        // screen shows.
        assertEquals("cats", editor.getStringExtra("pack_name"));
        assertTrue(details.isFinishing());
    }

    @Test
    public void addWithoutWhatsAppShowsTheErrorToast() throws IOException {
        stickers(new File(Environment.getExternalStorageDirectory(), "cats"), 3);
        TabActivity tabs = tabActivity("tab_storage");

        firstRow(list(tabs, SFile.class)).addButton.performClick();

        // The toast text is compared with the app's string resource, not with a literal.
        assertEquals(app.getString(R.string.error_adding_sticker_pack), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(tabs).getNextStartedActivityForResult());
    }

    @Test
    public void listsSkipFoldersTheCodeDoesNotOffer() throws IOException {
        // Storage: images under 1400 bytes are not stickers. Downloaded: a folder needs 5 stickers.
        File tiny = new File(Environment.getExternalStorageDirectory(), "tiny/1.png");
        tiny.getParentFile().mkdirs();
        // 100 zero bytes, under the 1400-byte limit named above, so this file is never offered as
        // a sticker.
        java.nio.file.Files.write(tiny.toPath(), new byte[100]);
        File pack = new File(app.getFilesDir(), "stickopack/0/short_pack");
        for (int i = 0; i < 4; i++) {
            // Only 4 files, one short of the 5 a downloaded folder needs.
            copy("stubs/data/storage/sp/love_quotes/30/png/" + i + ".webp", new File(pack, i + ".webp"));
        }
        TabActivity tabs = tabActivity("tab_storage");

        View storage = page(tabs, SFile.class);
        // The storage page shows its empty-text view when nothing in storage qualifies.
        assertTrue(TestData.idleUntil(() -> storage.findViewById(R.id.no_file_txt).getVisibility() == View.VISIBLE));
        RecyclerView downloaded = list(tabs, SPFile.class);
        TestData.idleUntil(() -> downloaded.getAdapter() != null);
        // The downloaded adapter exists but holds no rows, so that folder was skipped rather than
        // left unloaded.
        assertEquals(0, downloaded.getAdapter().getItemCount());
    }

    // ---- helpers ----

    private TabActivity quickLink(int buttonId, String action) {
        // Starts from the real home screen, so the test also checks the action each quick-link
        // button puts on its intent.
        SPBottomNavTabActivity home = Robolectric.buildActivity(SPBottomNavTabActivity.class).setup().get();
        home.findViewById(buttonId).performClick();
        // A one-slot array, because the lambda cannot assign a local variable.
        Intent[] next = new Intent[1];
        // Polled because the click may start TabActivity only after queued work has run.
        assertTrue(TestData.idleUntil(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null));
        assertEquals(TabActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(action, next[0].getAction());
        // Built from the very intent the button started, so TabActivity reads the same action as
        // in the app.
        return Robolectric.buildActivity(TabActivity.class, next[0]).setup().get();
    }

    /**
     * Skips the home screen and builds TabActivity with the same action strings the quick links
     * use.
     */
    private TabActivity tabActivity(String action) {
        Intent intent = new Intent(app, TabActivity.class).setAction(action);
        return Robolectric.buildActivity(TabActivity.class, intent).setup().get();
    }

    private static ViewPager pager(Activity activity) {
        return activity.findViewById(R.id.viewPager);
    }

    private static RecyclerView list(FragmentActivity activity, Class<? extends Fragment> tab) {
        return page(activity, tab).findViewById(R.id.sticker_pack_list);
    }

    private static View page(FragmentActivity activity, Class<? extends Fragment> tab) {
        // The array slot carries the match out of the lambda.
        Fragment[] found = new Fragment[1];
        assertTrue(TestData.idleUntil(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // A ViewPager page can exist in the fragment manager before it has a view, so it
                // needs both the right class and a view.
                if (tab.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                    return true;
                }
            }
            return false;
        }));
        return found[0].getView();
    }

    /**
     * Only valid for lists whose adapter is CategoryListAdapter, which here means the storage and
     * WhatsApp pages.
     */
    private static CategoryListAdapter.CategoryPackItemViewHolder firstRow(RecyclerView list) {
        assertTrue(TestData.idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null));
        return (CategoryListAdapter.CategoryPackItemViewHolder) list.findViewHolderForAdapterPosition(0);
    }

    private <T extends Activity> T follow(Activity from, Class<T> cls) {
        // Takes the next started activity off the queue, so a second call sees the one after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The details screen as SActivity opens it for the pack it just saved. */
    private MSMYDetailsActivity myPackDetails(File folder) {
        // The first root item is passed as the pack extra, with show_delete_button set as the
        // editor sets it.
        ArrayList<TestRootItem> items = WAUtil.getInstance().getMSRootList(app, folder);
        Intent intent = new Intent(app, MSMYDetailsActivity.class)
                .putExtra("show_delete_button", true)
                .putExtra("pack", items.get(0));
        return Robolectric.buildActivity(MSMYDetailsActivity.class, intent).setup().get();
    }

    private static void confirm() {
        // Takes the most recent dialog, so it must be called right after the click that opened the
        // one to accept.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The condition is already true, so this call is made for what TestData does around the
        // check, not to wait on anything.
        TestData.idleUntil(() -> true);
    }

    private void installWhatsApp() {
        // Registered with the shadow package manager, so the app's lookups of com.whatsapp find an
        // enabled installed package.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.whatsapp";
        info.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** WhatsApp's received-stickers folder as WAUtil fixed it when it was made. */
    private static String whatsAppStickersPath() {
        try {
            // whatsAppPath is private to the WAUtil singleton, so reflection is the only way to
            // reach it.
            java.lang.reflect.Field field = WAUtil.class.getDeclaredField("whatsAppPath");
            field.setAccessible(true);
            return (String) field.get(WAUtil.getInstance());
        } catch (ReflectiveOperationException e) {
            // Turns a missing or renamed field into a test failure, without a checked exception on
            // every caller.
            throw new AssertionError(e);
        }
    }

    /** Writes count PNG stickers 1.png … into folder, each a 512x512 picture of a few KB. */
    private static void stickers(File folder, int count) throws IOException {
        folder.mkdirs();
        // Seeded with the count, so the same count always yields the same pixels and file sizes on
        // every run.
        Random random = new Random(count);
        for (int n = 1; n <= count; n++) {
            Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
            // The red channel is 40 × n, so the counts used here (up to 4) give 40 to 160, and
            // each sticker has a different base colour.
            bitmap.eraseColor(Color.rgb(40 * n, 90, 160));
            // A 40x40 block of random opaque pixels at 200..239 stops PNG from packing the flat
            // colour into a few bytes, which keeps each file above the 1400-byte storage limit.
            for (int x = 0; x < 40; x++) {
                for (int y = 0; y < 40; y++) {
                    bitmap.setPixel(200 + x, 200 + y, 0xff000000 | random.nextInt(0xffffff));
                }
            }
            try (FileOutputStream out = new FileOutputStream(new File(folder, n + ".png"))) {
                // PNG is lossless, so the quality argument has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private static void copy(String from, File to) throws IOException {
        // Parent folders are made first, because Files.copy does not create them.
        to.getParentFile().mkdirs();
        // from is a path relative to the working directory of the test run, and an existing target
        // is overwritten.
        java.nio.file.Files.copy(new File(from).toPath(), to.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }
}
