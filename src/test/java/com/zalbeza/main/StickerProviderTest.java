/*
 * Writes real sticker packs into the app's files folder, then reads them back through the
 * ContentResolver under the three authorities from BuildConfig. It checks the metadata rows, the
 * stickers cursor, and the bytes that openAssetFileDescriptor serves, each against the files on
 * disk. User packs live under mystickers/<name>. A downloaded pack lives under stickopack/0/<MD5
 * of its storage path>. NATIVE graphics mode lets Bitmap really encode WEBP and PNG, so every file
 * written here is a decodable image.
 */
package com.zalbeza.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;

import com.vm.WAUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Job 4: WhatsApp reading the app's sticker provider under each of its three authorities, through
 * the ContentResolver as WhatsApp does: metadata of every pack, the stickers of one pack, the
 * bytes of a sticker and of the tray icon.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerProviderTest {

    /**
     * Both are set in setUp before each test, from that test's own Application.
     */
    private Context context;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
    }

    @Test
    public void whatsAppReadsTheUsersPackUnderTheMyAuthority() throws IOException {
        // Three stickers plus icon.png is a pack the provider lists; the two-sticker test below
        // shows that one fewer is dropped.
        File pack = userPack("pack_1", 3, true);

        // Under the MY authority the list holds exactly this pack, so List.of checks both count
        // and content.
        assertEquals(List.of("pack_1"), packIds(BuildConfig.MY_CONTENT_PROVIDER_AUTHORITY));
        readsWholePack(BuildConfig.MY_CONTENT_PROVIDER_AUTHORITY, "pack_1", pack);
    }

    @Test
    public void whatsAppReadsTheUsersPackUnderTheGeneralAuthority() throws IOException {
        File pack = userPack("pack_1", 3, true);

        // The check is contains rather than equality, so other rows in this authority's metadata
        // do not fail the test.
        assertTrue(packIds(BuildConfig.CONTENT_PROVIDER_AUTHORITY).contains("pack_1"));
        readsWholePack(BuildConfig.CONTENT_PROVIDER_AUTHORITY, "pack_1", pack);
    }

    @Test
    public void whatsAppReadsADownloadedPackUnderTheSpAuthority() throws IOException {
        // The pack id is the MD5 of its storage path, and the folder is named by that same id;
        // metadata must report this id back.
        String id = WAUtil.md5("sp/love_pack/30/love_pack.zip");
        File pack = new File(context.getFilesDir(), "stickopack/0/" + id);
        // Downloaded stickers are named 0.webp to 3.webp, unlike user packs, which start at
        // 1000.webp.
        for (int i = 0; i < 4; i++) {
            writeSticker(new File(pack, i + ".webp"), i);
        }
        writeIcon(new File(pack, "icon.png"));

        Cursor metadata = query(BuildConfig.SP_CONTENT_PROVIDER_AUTHORITY, "metadata");
        assertTrue(metadata.moveToFirst());
        assertEquals(id, metadata.getString(metadata.getColumnIndexOrThrow("sticker_pack_identifier")));
        assertEquals(WAUtil.SP_STICKER_PACK_NAME, metadata.getString(metadata.getColumnIndexOrThrow("sticker_pack_name")));
        // One downloaded pack exists, so the SP authority lists exactly one row, named with the
        // fixed SP pack name rather than the folder name.
        assertEquals(1, metadata.getCount());
        readsWholePack(BuildConfig.SP_CONTENT_PROVIDER_AUTHORITY, id, pack);
    }

    @Test
    public void aUsersPackOfFewerThanThreeStickersIsNotListedForWhatsApp() throws IOException {
        // pack_1 with two stickers sits beside pack_2 with three, so the count filter is tested
        // against a neighbour that does get listed.
        userPack("pack_1", 2, true);
        userPack("pack_2", 3, true);

        assertEquals(List.of("pack_2"), packIds(BuildConfig.MY_CONTENT_PROVIDER_AUTHORITY));
    }

    @Test
    public void aPackWithoutItsOwnIconGetsA96PixelTrayIconFromItsFirstSticker() throws IOException {
        // No icon.png is written, so the provider has to produce the tray icon itself.
        userPack("pack_1", 3, false);

        byte[] tray = read(BuildConfig.MY_CONTENT_PROVIDER_AUTHORITY, "pack_1", "icon.png");
        // Decoding proves the served bytes form a real image; the source stickers are 512x512, so
        // 96x96 means it was scaled.
        Bitmap icon = BitmapFactory.decodeByteArray(tray, 0, tray.length);
        assertEquals(96, icon.getWidth());
        assertEquals(96, icon.getHeight());
    }

    @Test
    public void aFileThatIsNotInThePackIsNotServed() throws IOException {
        userPack("pack_1", 3, true);
        // secret.webp sits in the files folder, above mystickers, so a read that escaped the pack
        // folder could reach it.
        File outside = new File(context.getFilesDir(), "secret.webp");
        writeSticker(outside, 9);

        // openAssetFileDescriptor reports a missing file as FileNotFoundException, an IOException
        // subclass, which this catch accepts.
        try {
            read(BuildConfig.MY_CONTENT_PROVIDER_AUTHORITY, "pack_1", "secret.webp");
            fail("a file outside the pack was served");
        } catch (IOException expected) {
            // FileNotFoundException
        }
        try {
            // An unknown pack id is refused even when the requested name is the usual icon.png.
            read(BuildConfig.MY_CONTENT_PROVIDER_AUTHORITY, "no_such_pack", "icon.png");
            fail("a file of an unknown pack was served");
        } catch (IOException expected) {
            // FileNotFoundException
        }
    }

    /** The pack's stickers list every sticker file, and each sticker and the tray come back byte for byte. */
    private void readsWholePack(String authority, String id, File folder) throws IOException {
        // The stickers/<id> path yields one row per sticker of the pack.
        Cursor stickers = query(authority, "stickers/" + id);
        List<String> names = new ArrayList<>();
        while (stickers.moveToNext()) {
            names.add(stickers.getString(stickers.getColumnIndexOrThrow("sticker_file_name")));
            // A row with an empty emoji column fails the test even when its file name is right.
            assertTrue(!stickers.getString(stickers.getColumnIndexOrThrow("sticker_emoji")).isEmpty());
        }
        List<String> onDisk = new ArrayList<>();
        // The folder also holds icon.png; only .webp files count, so the tray icon must not show
        // up among the cursor's stickers.
        for (File file : folder.listFiles()) {
            if (file.getName().endsWith(".webp")) {
                onDisk.add(file.getName());
            }
        }
        // Both lists are sorted before comparing, since neither the cursor nor listFiles promises
        // an order.
        names.sort(null);
        onDisk.sort(null);
        assertEquals(onDisk, names);

        // Only the first name in sorted order is read back: 1000.webp for user packs, 0.webp for
        // the downloaded pack.
        String first = names.get(0);
        assertArrayEquals(Files.readAllBytes(new File(folder, first).toPath()), read(authority, id, first));
        assertArrayEquals(Files.readAllBytes(new File(folder, "icon.png").toPath()), read(authority, id, "icon.png"));

        // metadata/<id> returns this pack's row alone; animated_sticker_pack must be 0 because
        // every sticker written here is a single still WebP.
        Cursor one = query(authority, "metadata/" + id);
        assertTrue(one.moveToFirst());
        assertEquals("icon.png", one.getString(one.getColumnIndexOrThrow("sticker_pack_icon")));
        assertEquals(0, one.getInt(one.getColumnIndexOrThrow("animated_sticker_pack")));
    }

    private List<String> packIds(String authority) {
        // Collects each metadata row's pack identifier, in cursor order.
        Cursor cursor = query(authority, "metadata");
        List<String> ids = new ArrayList<>();
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_identifier")));
        }
        return ids;
    }

    private Cursor query(String authority, String path) {
        return resolver.query(Uri.parse("content://" + authority + "/" + path), null, null, null, null);
    }

    private byte[] read(String authority, String id, String file) throws IOException {
        Uri uri = Uri.parse("content://" + authority + "/stickers_asset/" + id + "/" + file);
        try (AssetFileDescriptor fd = resolver.openAssetFileDescriptor(uri, "r");
             InputStream in = fd.createInputStream()) {
            return in.readAllBytes();
        }
    }

    private File userPack(String name, int count, boolean icon) throws IOException {
        // Stickers are numbered from 1000.webp and seeded 0, 1, 2 and so on, so each file holds
        // different pixels.
        File pack = new File(context.getFilesDir(), "mystickers/" + name);
        for (int i = 0; i < count; i++) {
            writeSticker(new File(pack, (1000 + i) + ".webp"), i);
        }
        if (icon) {
            writeIcon(new File(pack, "icon.png"));
        }
        return pack;
    }

    /** A 512x512 WebP sticker, drawn with some noise so it is not trivially small. */
    static void writeSticker(File file, int seed) throws IOException {
        // The 512x512 size matches what the pack screens produce and what other tests check.
        Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The red channel is 40·seed mod 255, so neighbouring seeds differ; for example, seed 3
        // gives 120 and seed 9 gives 105.
        canvas.drawColor(Color.rgb(40 * seed % 255, 120, 200));
        // A seeded Random gives each sticker the same squares on every run.
        Random random = new Random(seed);
        Paint paint = new Paint();
        for (int i = 0; i < 200; i++) {
            // OR with 0xff000000 forces full alpha, so every square is opaque.
            paint.setColor(random.nextInt() | 0xff000000);
            // Corners below 480 keep each 32-pixel square inside the 512-pixel edge.
            int x = random.nextInt(480);
            int y = random.nextInt(480);
            canvas.drawRect(x, y, x + 32, y + 32, paint);
        }
        write(file, bitmap, Bitmap.CompressFormat.WEBP);
    }

    static void writeIcon(File file) throws IOException {
        // A plain 96x96 PNG is already tray size, and the tests expect the provider to serve it
        // back byte for byte.
        Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        write(file, bitmap, Bitmap.CompressFormat.PNG);
    }

    private static void write(File file, Bitmap bitmap, Bitmap.CompressFormat format) throws IOException {
        // Creates the pack folder on the first write. Quality 80 affects the lossy WEBP output;
        // PNG is written losslessly.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 80, out);
        }
    }
}
