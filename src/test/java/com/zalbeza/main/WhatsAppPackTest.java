/*
 * Drives the app's screens inside a Robolectric JVM, from the home activity up to the intent that
 * asks WhatsApp to add a sticker pack. It checks that intent's extras and what the app's own
 * content providers then serve. Each test copies stubs/data into a temporary folder, and TestData
 * points the stub.data.dir property at that copy. Because the main looper is paused, every
 * asynchronous step is advanced with TestData.idleUntil, which polls for a view, a fragment or a
 * started activity. WhatsApp's presence is simulated by an installed package whose provider
 * answers the whitelist query. Started activities are read from the shadow Application, and each
 * next screen is built by hand from that intent.
 */
package com.zalbeza.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.ui.SActivity;
import com.jalrorex.utils.FirebaseUtil;
import com.jalrorex.ui.sp.SPStickerActivity;
import com.jalrorex.v.SPTabActivity;
import com.vm.SPBottomNavTabActivity;
import com.vm.MSMYDetailsActivity;
import com.vm.SentRecActivity;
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
import org.robolectric.annotation.LooperMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * Sending sticker packs to WhatsApp, each job from the home screen as the user reaches it, ending
 * in the ENABLE_STICKER_PACK intent WhatsApp would receive.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class WhatsAppPackTest {

    /**
     * The add request must carry this action, either directly or inside a chooser's EXTRA_INTENT.
     */
    private static final String ENABLE = "com.whatsapp.intent.action.ENABLE_STICKER_PACK";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    /**
     * Kept so a test can upload new storage files partway through a run.
     */
    private TestData data;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The home screen reads the pack a previous test left in FirebaseUtil when that test ended
        // on a pack screen.
        FirebaseUtil.getInstance().setSpItem(null);
        // The sample tree is copied first, and only then does TestData point the data property at
        // this copy.
        copyTree(new File("stubs/data").toPath(), folder.getRoot().toPath());
        data = new TestData(folder.getRoot());
    }

    @Test
    public void homeFabMakesAPackAndAddSendsItToWhatsApp() throws IOException {
        // Installed before any screen opens, so WhatsApp is present when Add is pressed.
        installWhatsApp();
        // Three of the phone's images, each tapped in the grid: a photo, a PNG and a still WebP.
        onThePhone(deviceImage("photo.jpg", Bitmap.CompressFormat.JPEG, 300, 200),
                deviceImage("shot.png", Bitmap.CompressFormat.PNG, 512, 512),
                deviceImage("still.webp", Bitmap.CompressFormat.WEBP_LOSSLESS, 96, 96));
        SentRecActivity sentRec = openNewPackScreen();
        // The new-pack screen receives its folder through the folder extra; with an empty files
        // folder the first pack is pack_1.
        File pack = new File(sentRec.getIntent().getStringExtra("folder"));
        assertEquals(new File(app.getFilesDir(), "mystickers/pack_1"), pack);
        // Each tap waits for a file or a dialog before returning, so the picks happen in grid
        // order, newest image first.
        for (int i = 0; i < 3; i++) {
            tap(sentRec, i);
        }
        // Whatever the source was (a 300x200 JPEG, a 512x512 PNG or a 96x96 lossless WebP), each
        // picked image ends up as a 512x512 WebP.
        File[] stickers = pack.listFiles((dir, name) -> name.endsWith(".webp"));
        assertEquals(3, stickers.length);
        for (File sticker : stickers) {
            BitmapFactory.Options size = new BitmapFactory.Options();
            // inJustDecodeBounds reads only the header dimensions and allocates no pixels.
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(sticker.getPath(), size);
            assertEquals(512, size.outWidth);
            assertEquals(512, size.outHeight);
        }

        // For a user pack the request arrives wrapped in a chooser, unlike the downloaded pack's
        // direct intent below.
        sentRec.findViewById(R.id.add_button_on_list).performClick();

        Intent sent = whatsAppIntent(Intent.ACTION_CHOOSER);
        assertEquals("pack_1", sent.getStringExtra("sticker_pack_id"));
        assertEquals(BuildConfig.CONTENT_PROVIDER_AUTHORITY, sent.getStringExtra("sticker_pack_authority"));
        // The sent name is the folder name in upper case: pack_1 becomes PACK_1.
        assertEquals("PACK_1", sent.getStringExtra("sticker_pack_name"));
        assertTrue(new File(pack, "icon.png").isFile());
        // WhatsApp would read the pack through this authority, so pack_1 must be listed there.
        assertTrue(servedPackIds(BuildConfig.CONTENT_PROVIDER_AUTHORITY).contains("pack_1"));
    }

    @Test
    public void anAnimatedStickerStartsAnAnimatedPackThatRefusesStillImages() throws IOException {
        // Written as raw bytes because Bitmap.compress produces only single-frame images.
        File animated = new File(folder.getRoot(), "moving.webp");
        Files.write(animated.toPath(), animatedWebP(3));
        // The animated file is listed first, so it fills grid position 0 and is tapped first.
        onThePhone(animated, deviceImage("shot.png", Bitmap.CompressFormat.PNG, 512, 512));
        SentRecActivity sentRec = openNewPackScreen();
        File pack = new File(sentRec.getIntent().getStringExtra("folder"));

        tap(sentRec, 0);
        File[] stickers = pack.listFiles((dir, name) -> name.endsWith(".webp"));
        assertEquals(1, stickers.length);
        // An animated sticker is copied unchanged rather than re-encoded like the still images.
        assertTrue("copied unchanged", java.util.Arrays.equals(Files.readAllBytes(animated.toPath()),
                Files.readAllBytes(stickers[0].toPath())));
        // The provider's static flag now reports the pack as animated.
        assertTrue(com.jalrorex.sapp.StickerContentProvider.isAnimated());

        // A still PNG tapped into an animated pack brings up the validation dialog, and the pack
        // keeps its single sticker.
        tap(sentRec, 1);
        assertEquals(app.getString(R.string.add_animated_sticker), dialogMessage(sentRec));
        assertEquals(1, pack.listFiles((dir, name) -> name.endsWith(".webp")).length);
    }

    @Test
    public void addWithFewerThanThreeStickersShowsTheMinimumMessage() throws IOException {
        installWhatsApp();
        SentRecActivity sentRec = openNewPackScreen();
        // Two stickers are written straight into the folder, skipping the picker grid.
        addStickers(new File(sentRec.getIntent().getStringExtra("folder")), 2);

        sentRec.findViewById(R.id.add_button_on_list).performClick();

        // The message is compared as literal text rather than through a string resource.
        assertEquals("Minimum 3 Stickers Required.", dialogMessage(sentRec));
        // Nothing was started: neither a chooser nor a WhatsApp intent.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void addWithoutWhatsAppShowsTheCodesToast() throws IOException {
        // installWhatsApp is not called, so no package answers the add request.
        SentRecActivity sentRec = openNewPackScreen();
        addStickers(new File(sentRec.getIntent().getStringExtra("folder")), 3);

        sentRec.findViewById(R.id.add_button_on_list).performClick();

        assertEquals(app.getString(R.string.error_adding_sticker_pack), ShadowToast.getTextOfLatestToast());
        // The failure shows only as a toast; no activity starts.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void packDetailDownloadsThePackAndAsksWhatsAppToAddIt() {
        installWhatsApp();
        SPTabActivity tabs = openLovePack(openHome());

        tabs.findViewById(R.id.add_to_whatsapp_button).performClick();

        // The downloaded pack's request is ENABLE itself, addressed to com.whatsapp by package,
        // with no chooser in between.
        Intent sent = whatsAppIntent(ENABLE);
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(BuildConfig.SP_CONTENT_PROVIDER_AUTHORITY, sent.getStringExtra("sticker_pack_authority"));
        assertEquals("ZalbeZa", sent.getStringExtra("sticker_pack_name"));
        String id = sent.getStringExtra("sticker_pack_id");
        // The id sent must already be listed by the SP authority, so the pack can be served as
        // soon as WhatsApp asks.
        assertTrue(servedPackIds(BuildConfig.SP_CONTENT_PROVIDER_AUTHORITY).contains(id));
    }

    @Test
    public void aPackWhatsAppHasAddedShowsAsAlreadyAddedOnTheNextVisit() {
        installWhatsApp();
        SPBottomNavTabActivity home = openHome();
        openLovePack(home).findViewById(R.id.add_to_whatsapp_button).performClick();
        String id = whatsAppIntent(ENABLE).getStringExtra("sticker_pack_id");
        // From now on the whitelist provider answers 1 for this id, as it would once WhatsApp had
        // added the pack.
        WhatsAppWhitelist.added = id;

        // Reopening from the same home screen makes the pack screen query the whitelist again.
        SPTabActivity again = openLovePack(home);

        // An added pack hides the add button and shows the already-added text in its place.
        assertEquals(View.GONE, again.findViewById(R.id.add_to_whatsapp_button).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.already_added_text).getVisibility());
    }

    @Test
    public void updatingADownloadedPackShowsTheAddButtonAgain() throws IOException {
        installWhatsApp();
        SPBottomNavTabActivity home = openHome();
        openLovePack(home).findViewById(R.id.add_to_whatsapp_button).performClick();
        // Takes the first request off the queue, so the later whatsAppIntent call sees only the
        // one made after the update.
        whatsAppIntent(ENABLE);
        // A new version of the pack goes up to the cloud.
        File zip = new File(folder.getRoot(), "storage/sp/love_pack/30/love_pack.zip");
        // Overwrites the file at the same storage path the pack was first downloaded from.
        data.storage("sp/love_pack/30/love_pack.zip", zippedAgain(zip));

        SPTabActivity again = openLovePack(home);
        View update = again.findViewById(R.id.update_pack);
        // The update button appears only after the looper has run, so it is polled for up to ten
        // seconds.
        assertTrue("the update button shows", TestData.idleUntil(() -> update.getVisibility() == View.VISIBLE));
        // The update ends in a fresh ENABLE request; after it, the add button shows again and the
        // update button hides.
        update.performClick();

        whatsAppIntent(ENABLE);
        assertEquals(View.VISIBLE, again.findViewById(R.id.add_to_whatsapp_button).getVisibility());
        assertEquals(View.GONE, update.getVisibility());
    }

    @Test
    public void editorSaveWritesTheStickerAndOpensItsPack() {
        installWhatsApp();
        SPTabActivity tabs = openLovePack(openHome());
        // One-element arrays let the idleUntil lambdas hand back what they found, because a lambda
        // can capture only effectively final locals.
        View[] sticker = new View[1];
        assertTrue(TestData.idleUntil(() -> {
            RecyclerView grid = tabs.findViewById(R.id.sticker_list);
            sticker[0] = grid == null ? null : grid.getChildAt(0);
            return sticker[0] != null;
        }));
        // Tapping the first sticker of the downloaded pack starts the editor.
        sticker[0].performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SActivity.class.getName(), intent.getComponent().getClassName());
        // The editor is built from the captured intent, so it receives the extras exactly as the
        // app set them.
        SActivity editor = Robolectric.buildActivity(SActivity.class, intent).setup().get();

        editor.findViewById(R.id.wa_view).performClick();

        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the intent, since getNextStartedActivity
        // removes it from the queue and can return it only once.
        assertTrue(TestData.idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(MSMYDetailsActivity.class.getName(), next[0].getComponent().getClassName());
        TestRootItem pack = (TestRootItem) next[0].getSerializableExtra("pack");
        // The saved sticker lands in a pack under files/mystickers, with its own tray icon, and
        // not in the downloaded pack's folder.
        assertTrue(pack.file.getAbsolutePath().startsWith(new File(app.getFilesDir(), "mystickers").getAbsolutePath()));
        File[] webps = pack.file.listFiles((dir, name) -> name.endsWith(".webp"));
        assertEquals(1, webps.length);
        assertTrue(new File(pack.file, "icon.png").isFile());
    }

    // ---- the screens, as the user reaches them

    private SentRecActivity openNewPackScreen() {
        // Granting READ_MEDIA_IMAGES up front lets the new-pack screen read the MediaStore without
        // a permission prompt.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
        SPBottomNavTabActivity home = Robolectric.buildActivity(SPBottomNavTabActivity.class).setup().get();
        // The floating button's intent is taken from the shadow Application, and the screen is
        // then built from it.
        home.findViewById(R.id.fab).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SentRecActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SentRecActivity.class, intent).setup().get();
    }

    /** Home → the "Love Pack" section row → SPStickerActivity → SPTabActivity. */
    private SPBottomNavTabActivity openHome() {
        // Creates, starts and resumes the home screen; its section list fills only as the looper
        // runs.
        return Robolectric.buildActivity(SPBottomNavTabActivity.class).setup().get();
    }

    private SPTabActivity openLovePack(SPBottomNavTabActivity home) {
        View[] row = new View[1];
        assertTrue("the home list shows its sections", TestData.idleUntil(() -> {
            RecyclerView list = home.findViewById(R.id.category_list);
            // Looks for a child whose view id is 0, which stays null until the list has bound that
            // row.
            row[0] = list == null ? null : list.findViewById(0);
            return row[0] != null;
        }));
        row[0].performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SPStickerActivity.class.getName(), intent.getComponent().getClassName());
        // SPStickerActivity starts SPTabActivity during its own setup, so the next started intent
        // can be read straight after.
        ActivityController<SPStickerActivity> sticker = Robolectric.buildActivity(SPStickerActivity.class, intent).setup();
        intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SPTabActivity.class.getName(), intent.getComponent().getClassName());
        SPTabActivity tabs = Robolectric.buildActivity(SPTabActivity.class, intent).setup().get();
        // SPStickerActivity finished itself; Android destroys it once the next screen shows.
        assertTrue(sticker.get().isFinishing());
        sticker.destroy();
        // The tab screen fills in its views as the looper runs, so the add button is polled for.
        assertTrue(TestData.idleUntil(() -> tabs.findViewById(R.id.add_to_whatsapp_button) != null));
        return tabs;
    }

    // ---- helpers

    /** WhatsApp's whitelist query: answers 1 for the pack it has added. */
    public static class WhatsAppWhitelist extends ContentProvider {
        /**
         * A static shared across tests. installWhatsApp resets it to null, so only a test that
         * sets it sees an added pack.
         */
        static String added;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"result"});
            // Answers 1 only when the identifier parameter equals added; while added is null,
            // every query answers 0.
            cursor.addRow(new Object[]{uri.getQueryParameter("identifier").equals(added) ? 1 : 0});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private void installWhatsApp() {
        // Clears any answer an earlier test left before the provider is registered again.
        WhatsAppWhitelist.added = null;
        ProviderInfo provider = new ProviderInfo();
        provider.authority = "com.whatsapp.provider.sticker_whitelist_check";
        provider.packageName = "com.whatsapp";
        provider.name = WhatsAppWhitelist.class.getName();
        // Registers the provider under WhatsApp's whitelist authority, so the app's
        // ContentResolver queries reach it.
        Robolectric.buildContentProvider(WhatsAppWhitelist.class).create(provider);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.whatsapp";
        info.applicationInfo.enabled = true;
        provider.applicationInfo = info.applicationInfo;
        // The package also lists this provider and an enabled application, so package-manager
        // lookups of com.whatsapp find both.
        info.providers = new ProviderInfo[]{provider};
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The next activity the app starts, unwrapped from a chooser, must be WhatsApp's add request. */
    private Intent whatsAppIntent(String expectedAction) {
        Intent[] next = new Intent[1];
        // Waits up to ten seconds for the app to start anything; the outer action is checked
        // before any unwrapping.
        assertTrue("the app asks WhatsApp", TestData.idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        Intent intent = next[0];
        assertEquals(expectedAction, intent.getAction());
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            // A chooser carries the real request in EXTRA_INTENT, and either path must end in
            // ENABLE.
            intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        assertEquals(ENABLE, intent.getAction());
        return intent;
    }

    private java.util.List<String> servedPackIds(String authority) {
        // Returns each metadata row's pack identifier for the given authority, in cursor order.
        Cursor cursor = app.getContentResolver().query(Uri.parse("content://" + authority + "/metadata"), null, null, null, null);
        java.util.List<String> ids = new java.util.ArrayList<>();
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_identifier")));
        }
        return ids;
    }

    private static String dialogMessage(FragmentActivity activity) {
        // idleUntil's result is ignored here; if the dialog never appears, assertNotNull reports
        // it instead.
        TestData.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("validation error") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("validation error");
        assertNotNull(dialog);
        // The text is read from the platform dialog's standard message view.
        TextView message = dialog.getDialog().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    /** A photo-like image file of coloured squares (a plain colour would encode below the pack's 1500-byte minimum). */
    private File deviceImage(String name, Bitmap.CompressFormat format, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        android.graphics.Paint paint = new android.graphics.Paint();
        // Seeding with the file name gives each image fixed squares that differ from one image to
        // the next.
        java.util.Random random = new java.util.Random(name.hashCode());
        // Steps of 16 pixels: a 300x200 image gets 19 by 13 squares, with the last column and row
        // cut off at the edge.
        for (int x = 0; x < width; x += 16) {
            for (int y = 0; y < height; y += 16) {
                paint.setColor(0xff000000 | random.nextInt());
                canvas.drawRect(x, y, x + 16, y + 16, paint);
            }
        }
        File file = new File(folder.getRoot(), name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            // Quality 90 sets the JPEG compression; PNG output is lossless regardless.
            bitmap.compress(format, 90, out);
        }
        return file;
    }

    /** Puts the images in the phone's MediaStore, the first one newest, as the grid lists them first. */
    private void onThePhone(File... images) {
        // Replaces the MediaStore with an empty table before any image is added.
        TestData.mediaStore();
        for (int i = 0; i < images.length; i++) {
            String name = images[i].getName();
            // date_added counts down from the number of images (with three, the first gets 3 and
            // the last gets 1), so newest-first order keeps argument order. Any name that is
            // neither .jpg nor .png is typed as WebP.
            TestData.addImage(images[i], "Camera", name.endsWith(".jpg") ? "image/jpeg"
                    : name.endsWith(".png") ? "image/png" : "image/webp", images.length - i);
        }
    }

    /** Taps the grid's image at the position and waits until it is in the pack or a message shows. */
    private void tap(SentRecActivity sentRec, int position) {
        RecyclerView grid = sentRec.findViewById(R.id.sticker_list_rv);
        // Waits until the grid has laid out a child at this position.
        assertTrue(TestData.idleUntil(() -> grid.getChildCount() > position));
        File pack = new File(sentRec.getIntent().getStringExtra("folder"));
        // Adds the pack's files to the activity's fragments; a tap that succeeds adds a file, and
        // a refused tap adds a dialog fragment.
        int before = pack.list().length + sentRec.getSupportFragmentManager().getFragments().size();
        grid.getChildAt(position).performClick();
        // Fails after ten seconds if neither a file nor a fragment appeared.
        assertTrue(TestData.idleUntil(() -> pack.list().length + sentRec.getSupportFragmentManager().getFragments().size() > before));
    }

    /** An animated 512x512 WebP: the lossless image of a still WebP as each frame, 100 ms each. */
    private static byte[] animatedWebP(int frames) {
        Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        java.io.ByteArrayOutputStream still = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100, still);
        // Drops the 12-byte RIFF header (RIFF, size, WEBP), leaving the VP8L chunk with its own
        // header to embed as each frame.
        byte[] image = java.util.Arrays.copyOfRange(still.toByteArray(), 12, still.size());
        // Capacity is 30 bytes for the RIFF header and VP8X chunk, 14 for ANIM, and per frame 24
        // bytes of header, the image and one possible pad byte. For example, 3 frames of a
        // 200-byte image need 44 + 3·225 = 719 bytes.
        java.nio.ByteBuffer out = java.nio.ByteBuffer.allocate(30 + 14 + frames * (24 + image.length + 1))
                .order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is written as 0 and patched at the end. In VP8X, flag byte 2 marks the
        // file as animated; canvas width and height are stored minus one in 24 bits, and (byte)
        // 511 followed by 1 encodes 0x1FF, that is 512 − 1.
        out.put("RIFF".getBytes()).putInt(0).put("WEBPVP8X".getBytes()).putInt(10)
                .put(new byte[]{2, 0, 0, 0, (byte) 511, 1, 0, (byte) 511, 1, 0});
        // The ANIM payload holds the background colour (4 bytes) and the loop count (2 bytes),
        // both zero.
        out.put("ANIM".getBytes()).putInt(6).putInt(0).putShort((short) 0);
        for (int i = 0; i < frames; i++) {
            // Each frame's 16-byte header holds X and Y offsets of 0, width and height minus one
            // (511 each), a 100 ms duration in 24 bits, and a zero flags byte, followed by the
            // image.
            out.put("ANMF".getBytes()).putInt(16 + image.length)
                    .put(new byte[]{0, 0, 0, 0, 0, 0, (byte) 511, 1, 0, (byte) 511, 1, 0, 100, 0, 0, 0}).put(image);
            // RIFF chunks are padded to an even length, and the size written above excludes that
            // pad byte.
            if (image.length % 2 == 1) {
                out.put((byte) 0);
            }
        }
        // Patches the RIFF size at offset 4 to cover everything after the first 8 bytes.
        out.putInt(4, out.position() - 8);
        // Trims the buffer to what was written, dropping capacity that went unused when no pad
        // byte was needed.
        return java.util.Arrays.copyOf(out.array(), out.position());
    }

    /** The stickers a user's taps would have put in the pack: 512x512 WebP files. */
    private static void addStickers(File pack, int count) throws IOException {
        for (int i = 0; i < count; i++) {
            // The names follow the same 1000.webp numbering as userPack in StickerProviderTest.
            File sticker = new File(pack, (1000 + i) + ".webp");
            StickerProviderTest.writeSticker(sticker, i);
            // Modification times 1,000,000 ms apart give the files a fixed order by date.
            sticker.setLastModified(1000000L * (i + 1));
        }
    }

    /** The zip's entries zipped anew with a comment: the same stickers with a new MD5. */
    private static byte[] zippedAgain(File zip) throws IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(new java.io.FileInputStream(zip));
             java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(bytes)) {
            // Each new entry takes only the old entry's name and bytes; other entry fields are not
            // carried over.
            for (java.util.zip.ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                out.putNextEntry(new java.util.zip.ZipEntry(entry.getName()));
                in.transferTo(out);
            }
            out.setComment("version 2");
        }
        return bytes.toByteArray();
    }

    private static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> paths = Files.walk(from)) {
            // Files.walk visits each directory before its contents, so every target directory
            // exists before files are copied into it.
            for (Path path : (Iterable<Path>) paths::iterator) {
                // Going through toString before resolve lets the source and target paths belong to
                // different file systems.
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    // REPLACE_EXISTING lets a file already at the target be overwritten instead of
                    // making the copy fail.
                    Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
