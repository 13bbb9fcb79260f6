/*
 * Drives the sticker editor's frame flow end to end under Robolectric with native graphics, on a
 * fixed 360x640dp xhdpi screen. setUp seeds TestData with a remote config, the catalogue documents
 * and the storage images for one category with two frames, each stored as a frame PNG plus an "_a"
 * mask PNG. Every test starts in openFrameEditor, which walks from home to the frame grid to the
 * editor and waits until both the frame and its mask are drawn. pickAndCrop then feeds a red photo
 * through the picker and the crop screen and returns the CustomD it adds. Each later test repeats
 * the earlier steps before its own, because the mask cut needs a placed photo and the save needs
 * the cut.
 */
package com.zalbeza.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.dhaval2404.imagepicker.ImagePickerActivity;
import com.jalrorex.ui.CustomD;
import com.jalrorex.ui.SActivity;
import com.jalrorex.ui.custom.FAdapter;
import com.jalrorex.utils.FirebaseUtil;
import com.jalrorex.v.CActivity;
import com.jalrorex.v.SPFActivity;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * The frame flow of the sticker editor: the home screen's frame button → the frame grid
 * (SPFActivity) → a frame opens the editor (blank_fticker) → "add image" (picker, crop screen) puts
 * the photo under the frame → mCropButton cuts it by the frame's mask → save.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorFramesTest {

    /**
     * JUnit gives each test a new folder and deletes it afterwards; it holds the backend data
     * under "data" and the picked photo file.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set in setUp and used to grant the image permission on the shadow application, so the
     * editor's permission checks pass.
     */
    private Application app;

    /** The home category "Alpha" has two frames, each a blue frame with a round face hole. */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Nulls the sp item on the shared FirebaseUtil singleton, so a value left by an earlier
        // test in the same process is not seen here.
        FirebaseUtil.getInstance().setSpItem(null);
        // The storage keys combine the category's frame_path "frames", the app_old_version value
        // 30 and the frame index, with an "_a" suffix for each mask; fcount 2 matches the two grid
        // cells that openFrameEditor asserts. Frames are blue with a transparent hole, and masks
        // are white with only the circle opaque.
        new TestData(tmp.newFolder("data"))
                .remoteConfig("{\"app_old_version\": \"30\"}")
                .document("sgn/1", "{\"search_link\": false}")
                .document("sgn/1/root/landing", "{\"name\": \"Home\", \"handler\": \"bc\","
                        + " \"list\": [\"sgn/1/category/alpha\"]}")
                .document("sgn/1/category/alpha", "{\"name\": \"Alpha\", \"icon_count\": \"icons/alpha.png\","
                        + " \"fcount\": 2, \"frame_path\": \"frames\", \"list\": [\"sgn/1/section/leaf\"]}")
                .document("sgn/1/section/leaf", "{\"name\": \"Leaf\", \"img_type\": 0, \"path\": \"sp/leaf\", \"count\": 2}")
                .storage("icons/alpha.png", png(Color.RED, false, false))
                .storage("sp/leaf/30/png/ic_banner.webp", png(Color.YELLOW, false, false))
                .storage("frames/30/frame/0.png", png(Color.BLUE, true, false))
                .storage("frames/30/frame/0_a.png", png(Color.WHITE, false, true))
                .storage("frames/30/frame/1.png", png(Color.BLUE, true, false))
                .storage("frames/30/frame/1_a.png", png(Color.WHITE, false, true));
    }

    @Test
    public void homeFrameButtonOpensTheGridAndAFrameOpensTheEditorWithFrameAndMask() {
        SActivity editor = openFrameEditor();

        // Before any photo is placed, the add-image button and its hint show and the crop
        // container stays hidden.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.add_image).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.how_to_add_face).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.wa_crop_container).getVisibility());
    }

    @Test
    public void addImageAsksForImagesThenPutsTheCroppedPhotoUnderTheFrame() throws Exception {
        SActivity editor = openFrameEditor();
        // Nothing is granted yet in this test, so the click must ask for the permission; the later
        // tests grant before they click.
        editor.findViewById(R.id.add_image).performClick();
        // Android 13+: the picture permission, not READ_EXTERNAL_STORAGE (capped at 32)
        ShadowActivity.PermissionsRequest asked = shadowOf(editor).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, asked.requestedPermissions[0]);
        // The grant on the shadow application makes later permission checks succeed, while the
        // callback below only reports the answer to the editor.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        editor.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        // Once the permission is granted, the editor's next for-result start is the picker, which
        // pickAndCrop reads.
        CustomD photo = pickAndCrop(editor);

        ViewGroup faces = editor.findViewById(R.id.custom_d_container);
        assertEquals(faces, photo.getParent());
        // After a photo is placed, add_image hides and the crop container shows; wa_view, which
        // the save test clicks, stays hidden until the cut.
        assertEquals(View.GONE, editor.findViewById(R.id.add_image).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.wa_crop_container).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.wa_view).getVisibility());
    }

    @Test
    public void wacCutsThePhotoByTheFramesMask() throws Exception {
        SActivity editor = openFrameEditor();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        editor.findViewById(R.id.add_image).performClick();
        pickAndCrop(editor);

        // wa_crop is the mCropButton from the class comment.
        editor.findViewById(R.id.wa_crop).performClick();

        ViewGroup faces = editor.findViewById(R.id.custom_d_container);
        // The cut takes the photo sticker off custom_d_container and leaves the container empty.
        assertEquals(0, faces.getChildCount());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.wa_view).getVisibility());
        Bitmap cut = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.m_image)).getDrawable()).getBitmap();
        // The mask is drawn from the old_image view at its laid-out size, so it is compared in the
        // same pixels as the cut bitmap.
        Bitmap mask = draw(editor.findViewById(R.id.old_image));
        assertEquals(mask.getWidth(), cut.getWidth());
        int inside = 0;
        // This samples every 8th pixel on both axes and indexes the mask and the cut by the same
        // coordinates, so the width check above guards the x range.
        for (int y = 0; y < cut.getHeight(); y += 8)
            for (int x = 0; x < cut.getWidth(); x += 8) {
                // Where the mask is fully transparent the cut must be too; where it is not,
                // near-red samples are counted as proof the photo shows through.
                if (Color.alpha(mask.getPixel(x, y)) == 0)
                    assertEquals("outside the mask at " + x + "," + y, 0, Color.alpha(cut.getPixel(x, y)));
                else if (red(cut.getPixel(x, y)))
                    inside++;
            }
        assertTrue("the photo shows inside the mask", inside > 100);
    }

    @Test
    public void saveWritesTheFramedPhotoAsA512WebpAndOpensThePack() throws Exception {
        SActivity editor = openFrameEditor();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        editor.findViewById(R.id.add_image).performClick();
        pickAndCrop(editor);
        editor.findViewById(R.id.wa_crop).performClick();

        editor.findViewById(R.id.wa_view).performClick();

        // listFiles returns null when the folder is absent, so a save that never creates
        // mystickers/stickers fails here with an exception rather than an assertion.
        File[] saved = new File(editor.getFilesDir(), "mystickers/stickers").listFiles((d, n) -> n.endsWith(".webp"));
        assertEquals(1, saved.length);
        byte[] bytes = Files.readAllBytes(saved[0].toPath());
        Bitmap webp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // The sticker is 512 by 512 although every source image is 100 pixels square.
        assertEquals(512, webp.getWidth());
        assertEquals(512, webp.getHeight());
        // x 10 lies near the left edge, in the frame's blue band, while the centre (256,256) falls
        // in the face hole where the photo shows.
        assertTrue("the frame", blue(webp.getPixel(10, 256)));
        assertTrue("the photo in the face hole", red(webp.getPixel(256, 256)));
        // After saving, the editor starts the details screen, checked by class name only.
        Intent details = shadowOf(editor).getNextStartedActivity();
        assertEquals("com.vm.MSMYDetailsActivity", details.getComponent().getClassName());
    }

    // ---- shared steps ----

    /** Home → frame button → the grid (both frames shown) → a tap on the first cell → the editor. */
    private SActivity openFrameEditor() {
        SPBottomNavTabActivity home = Robolectric.buildActivity(SPBottomNavTabActivity.class).setup().get();
        View frameButton = home.findViewById(R.id.fab_frame);
        // fab_frame is asserted to become visible under TestData.idleUntil before it is clicked.
        assertTrue(TestData.idleUntil(() -> frameButton.getVisibility() == View.VISIBLE));
        frameButton.performClick();
        Intent toGrid = shadowOf(home).getNextStartedActivity();
        assertEquals(SPFActivity.class.getName(), toGrid.getComponent().getClassName());
        // The home screen sends the "png" extension to the grid.
        assertEquals("png", toGrid.getStringExtra("ext"));

        // The grid is built with the intent the home screen sent, so it sees the extras asserted
        // above.
        SPFActivity grid = Robolectric.buildActivity(SPFActivity.class, toGrid).setup().get();
        RecyclerView cells = grid.findViewById(R.id.sticker_list);
        assertEquals(2, cells.getAdapter().getItemCount());
        // Both cells must show their frame and their mask before the tap, as checked by loaded.
        assertTrue(TestData.idleUntil(() -> loaded(cells, 0) && loaded(cells, 1)));
        cells.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent toEditor = shadowOf(grid).getNextStartedActivity();
        assertEquals("blank_fticker", toEditor.getAction());

        // The editor gets the grid's "blank_fticker" intent and must show main_image (the frame)
        // and old_image (the mask) before the tests go on.
        SActivity editor = Robolectric.buildActivity(SActivity.class, toEditor).setup().get();
        ImageView frame = editor.findViewById(R.id.main_image);
        ImageView mask = editor.findViewById(R.id.old_image);
        assertTrue(TestData.idleUntil(() -> frame.getDrawable() != null && mask.getDrawable() != null));
        return editor;
    }

    /**
     * The holder is null while that position is not yet bound, so the null test comes before the
     * cast; a cell counts as loaded only when both its new and old image views hold a drawable.
     */
    private static boolean loaded(RecyclerView cells, int position) {
        RecyclerView.ViewHolder holder = cells.findViewHolderForAdapterPosition(position);
        return holder != null && ((FAdapter.MyViewHolder) holder).newImageView.getDrawable() != null
                && ((FAdapter.MyViewHolder) holder).oldImageView.getDrawable() != null;
    }

    /**
     * The picker (after add image) answers with a red photo; the editor hands it to the crop
     * screen, whose Done returns it; returns the photo's sticker on the editor.
     */
    private CustomD pickAndCrop(SActivity editor) throws Exception {
        // A 100x100 opaque red PNG written to a real file, so the picker can be answered with a
        // file Uri.
        File photo = tmp.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(png(Color.RED, false, false));
        }
        // The editor's picker request uses request code 1001.
        ShadowActivity.IntentForResult toPicker = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(1001, toPicker.requestCode);
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, toPicker.intent).setup().get();
        // The picker starts its own for-result request; it is answered here with the photo's file
        // Uri as if the system picker had returned it.
        ShadowActivity.IntentForResult toSystem = shadowOf(picker).getNextStartedActivityForResult();
        shadowOf(picker).receiveResult(toSystem.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The picker must finish before its result intent is read and forwarded to the editor.
        assertTrue(TestData.idleUntil(picker::isFinishing));
        shadowOf(editor).receiveResult(toPicker.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        ShadowActivity.IntentForResult toCrop = shadowOf(editor).getNextStartedActivityForResult();
        // The editor then sends the photo to CActivity with request code 7777 and the
        // "image_from_picker" action.
        assertEquals(7777, toCrop.requestCode);
        assertEquals(CActivity.class.getName(), toCrop.intent.getComponent().getClassName());
        assertEquals("image_from_picker", toCrop.intent.getAction());
        CActivity crop = Robolectric.buildActivity(CActivity.class, toCrop.intent).setup().get();
        ImageView picked = crop.findViewById(R.id.m_image);
        assertTrue(TestData.idleUntil(() -> picked.getDrawable() != null));
        // Menu item 2007 on the crop screen finishes it, as the next assertion checks.
        shadowOf(crop).clickMenuItem(2007);
        assertTrue(crop.isFinishing());

        ViewGroup faces = editor.findViewById(R.id.custom_d_container);
        int before = faces.getChildCount();
        // The crop screen's own result code is passed back with no data Intent; the editor must
        // add exactly one child.
        shadowOf(editor).receiveResult(toCrop.intent, shadowOf(crop).getResultCode(), null);
        assertEquals(before + 1, faces.getChildCount());
        // The new sticker is appended, so it sits at the old child count.
        CustomD face = (CustomD) faces.getChildAt(before);
        // the screen lays the photo out before the user goes on
        assertTrue(TestData.idleUntil(face::isLaidOut));
        return face;
    }

    /** Near the colour: the photo goes through JPEG and the sticker through lossy WebP. */
    private static boolean red(int c) {
        // The thresholds leave room for lossy compression: an opaque pixel counts as red when red
        // is above 220 and green and blue are below 40.
        return Color.alpha(c) > 240 && Color.red(c) > 220 && Color.green(c) < 40 && Color.blue(c) < 40;
    }

    private static boolean blue(int c) {
        return Color.alpha(c) > 240 && Color.blue(c) > 220 && Color.red(c) < 40 && Color.green(c) < 40;
    }

    /**
     * draw renders the view at its laid-out size; a view with zero width or height makes
     * Bitmap.createBitmap throw IllegalArgumentException.
     */
    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * A 100x100 PNG: all of the colour; with hole, a transparent circle of radius 30 in the middle;
     * with onlyCircle, just that circle (a frame's mask).
     */
    private static byte[] png(int color, boolean hole, boolean onlyCircle) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 100; y++)
            for (int x = 0; x < 100; x++) {
                // The centre 49.5 makes the circle symmetric over pixels 0 to 99; for example
                // (20,49) gives 29.5²+0.5²=870.5, inside, while (19,49) gives 930.5, outside
                // radius² 900.
                boolean inCircle = (x - 49.5) * (x - 49.5) + (y - 49.5) * (y - 49.5) <= 30 * 30;
                // A pixel is transparent when hole is set and it lies inside the circle, or when
                // onlyCircle is set and it lies outside; every other pixel takes the colour.
                bitmap.setPixel(x, y, (hole && inCircle) || (onlyCircle && !inCircle) ? Color.TRANSPARENT : color);
            }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG keeps the alpha channel, and the quality argument has no effect for PNG.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
