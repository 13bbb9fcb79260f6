package com.zalbeza.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The data a test hands to the stand-ins: a folder of its own, named by the system property
 * stub.data.dir, with Firestore documents, Storage files and Remote Config values in it.
 */
public final class TestData {

    public final File root;

    public TestData(File root) {
        this.root = root;
        System.setProperty("stub.data.dir", root.getAbsolutePath());
        forgetEarlierTestsApplication();
    }

    /**
     * Forgets what libraries keep statically from an earlier test's Application: FileProvider's
     * resolved paths and the AndroidViewModelFactory (it gives AndroidViewModels its first
     * Application). Each Robolectric test has an Application and files folder of its own.
     */
    private static void forgetEarlierTestsApplication() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
            Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
            factory.setAccessible(true);
            factory.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Writes the Firestore document at the given path (e.g. "sgn/1/root/landing"). */
    public TestData document(String path, String json) throws IOException {
        return write("firestore/" + path + ".json", json.getBytes(StandardCharsets.UTF_8));
    }

    /** Writes the Storage file at the given path. */
    public TestData storage(String path, byte[] bytes) throws IOException {
        return write("storage/" + path, bytes);
    }

    public TestData remoteConfig(String json) throws IOException {
        return write("remote_config.json", json.getBytes(StandardCharsets.UTF_8));
    }

    public TestData write(String relative, byte[] bytes) throws IOException {
        File file = new File(root, relative);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return this;
    }

    /** Copies a file of the sample data under stubs/data into this folder. */
    public TestData sample(String relative) throws IOException {
        return write(relative, Files.readAllBytes(new File("stubs/data", relative).toPath()));
    }

    /** The suggestion row (the first item) of a GIF search grid, or null until it is laid out. */
    public static RecyclerView suggestionRow(RecyclerView grid) {
        RecyclerView.ViewHolder pivot = grid.findViewHolderForAdapterPosition(0);
        return pivot == null ? null : pivot.itemView.findViewById(R.id.gspv_rv_pivotlist);
    }

    /**
     * Runs the main looper (the stand-ins complete their tasks there, Glide and the app's own
     * threads post back to it) until the condition holds or ten seconds pass.
     */
    public static boolean idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** A 64x64 PNG all of one colour. */
    public static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Serves the phone's MediaStore from an empty table; the previous test's table is closed. */
    public static void mediaStore() {
        if (MediaRows.db != null) {
            MediaRows.db.close();
        }
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
    }

    /**
     * Lists the image file in MediaStore under the album (bucket), type and date added; a null
     * bucket is an image at the storage root, which has no album name.
     */
    public static void addImage(File file, String bucket, String mime, long dateAdded) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
        values.put(MediaStore.Images.Media.BUCKET_ID, bucket == null ? null : Integer.valueOf(bucket.hashCode()));
        values.put(MediaStore.Images.Media.MIME_TYPE, mime);
        values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** The phone's image rows, as MediaStore serves them: a table the selection runs on. */
    public static class MediaRows extends ContentProvider {
        static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id TEXT,"
                    + " bucket_display_name TEXT, mime_type TEXT, date_added INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The media provider refuses a LIMIT in the sort order for apps that target Android 11
            // or later.
            if (sort != null && sort.toUpperCase(Locale.US).matches(".*\\bLIMIT\\b.*")) {
                throw new IllegalArgumentException("Invalid token LIMIT");
            }
            return db.query("images", projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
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

    /** WhatsApp installed, taking shared images. */
    static void installWhatsApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ComponentName send = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(send);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(send, filter);
    }
}
