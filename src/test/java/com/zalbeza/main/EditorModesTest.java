/*
 * Opens the sticker editor SActivity from each screen that launches it, checks the action its
 * Intent carries and checks what the editor then shows. Each test gets a fresh TestData on a
 * temporary folder; catalogue writes the remote config and documents and resets FirebaseUtil's
 * singleton so the new data is read, and tapFirstSection, openPack and tapSticker chain the home
 * screen, a section, the pack grid and a sticker tap. The gallery tests register MediaStore images
 * through cameraPhoto and reach the album grid through galleryTab. The crop tests open CActivity
 * for the editor's 7777 request via cropScreen, pick a menu item and pass the result back to the
 * editor. Test images come from TestData.png, circlePng and write.
 */
package com.zalbeza.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.view.View;

import com.jalrorex.s.SGridActivity;
import com.jalrorex.ui.SActivity;
import com.jalrorex.drawing.DrawingView;
import com.jalrorex.ui.TempAdapter;
import com.vm.SGNActivity;
import com.vm.SPBottomNavTabActivity;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.tabs.TabLayout;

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

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jalrorex.ui.CustomD;
import com.jalrorex.ui.gallery.PhotoActivity;
import com.jalrorex.ui.sp.SPBottomNavActivity;
import com.jalrorex.ui.sp.SPStickerActivity;
import com.jalrorex.v.SPTabActivity;
import com.vm.MSMYDetailsActivity;
import com.vm.WAUtil;
import com.vm.pojo.TestRootItem;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.jalrorex.utils.FirebaseUtil;
import com.jalrorex.v.CActivity;
import com.testing.unittesting.newtest.SPBottomNavFragment;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.io.File;
import java.io.FileOutputStream;

/** The sticker editor (SActivity) opened in each mode from the screen that sends it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorModesTest {

    /**
     * A fresh folder for each test; its root is the data folder itself, and the photos are written
     * there too.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builder over the temporary folder; catalogue and the tests add documents and storage files
     * to it before any screen is built.
     */
    private TestData data;

    @Before
    public void setUp() throws Exception {
        data = new TestData(tmp.getRoot());
    }

    @Test
    public void homeCreateLinkOpensABlankEditor() {
        SPBottomNavTabActivity home = Robolectric.buildActivity(SPBottomNavTabActivity.class).setup().get();
        // The start that follows the click is captured inside the lambda through a one-slot array,
        // because a lambda can only read effectively final locals.
        home.findViewById(R.id.create_btn).performClick();
        Intent[] next = new Intent[1];
        assertTrue(TestData.idleUntil(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null));
        assertEquals("blank_sticker", next[0].getAction());
        SActivity editor = Robolectric.buildActivity(SActivity.class, next[0]).setup().get();
        // A blank editor still inflates its sticker container.
        assertNotNull(editor.findViewById(R.id.container));
    }

    /**
     * Clicks a card on SGNActivity and builds the editor from the intent it started; there is no
     * wait, so the start must happen during the click.
     */
    private SActivity fromCreateCard(int card) {
        SGNActivity create = Robolectric.buildActivity(SGNActivity.class).setup().get();
        create.findViewById(card).performClick();
        return Robolectric.buildActivity(SActivity.class, shadowOf(create).getNextStartedActivity()).setup().get();
    }

    /** Android 13+: the first refusal of the Gallery action's image permission brings no go-to-settings dialog. */
    @Test
    public void editorGalleryRefusedOnceShowsNoSettingsDialog() {
        SActivity editor = fromCreateCard(R.id.text_card);
        // Menu item 2002 makes the editor ask for READ_MEDIA_IMAGES.
        shadowOf(editor).clickMenuItem(2002);
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(editor).getLastRequestedPermission().requestedPermissions[0]);
        // After one refusal Android still offers to ask again (it shows the rationale).
        shadowOf(editor.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES, true);
        // The request code 5 is passed by hand, not read from the recorded request.
        editor.onRequestPermissionsResult(5, new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                new int[]{PackageManager.PERMISSION_DENIED});
        // A null latest dialog means no dialog at all appeared in this test.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void pencilCardOpensTheEditorWithTheDrawingTool() {
        SActivity editor = fromCreateCard(R.id.pencil_card);
        android.view.ViewGroup container = editor.findViewById(R.id.container);
        // Pencil mode shows the drawing tool and puts a DrawingView on top of the container, as
        // its last child.
        assertTrue(TestData.idleUntil(() -> editor.findViewById(R.id.drawing_tool_view).getVisibility() == View.VISIBLE));
        assertTrue(container.getChildAt(container.getChildCount() - 1) instanceof DrawingView);
    }

    @Test
    public void textCardOpensTheEditorWithLargerTextStickers() {
        SActivity editor = fromCreateCard(R.id.text_card);
        assertEquals("text_sticker", editor.getIntent().getAction());
        // scaleFactor is static, so this reads the value opening in text mode left there; delta 0
        // demands exactly 3.0.
        assertEquals(3.0f, TempAdapter.scaleFactor, 0);
    }

    @Test
    public void localImageOpensTheEditorShowingThatFile() throws Exception {
        File sticker = write(tmp.newFile("sticker.png"), TestData.png(Color.RED));
        // The image is registered in the MediaStore with album "Stickers" and id 1.
        TestData.mediaStore();
        TestData.addImage(sticker, "Stickers", "image/png", 1);
        // The grant comes before the home screen opens, so tab 3 can query the images.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);

        SPBottomNavTabActivity home = Robolectric.buildActivity(SPBottomNavTabActivity.class).setup().get();
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        tabs.getTabAt(3).select();
        RecyclerView[] grid = new RecyclerView[1];
        // The list view exists only after tab 3 is shown, so both its presence and a bound first
        // row are waited for.
        assertTrue(TestData.idleUntil(() -> (grid[0] = home.findViewById(R.id.sticker_list_rv)) != null
                && grid[0].findViewHolderForAdapterPosition(0) != null));
        grid[0].findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent next = shadowOf(home).getNextStartedActivity();
        // The local file's path travels in the "bitmap" extra under the "image_from_url_webp"
        // action.
        assertEquals("image_from_url_webp", next.getAction());
        assertEquals(sticker.getPath(), next.getStringExtra("bitmap"));
        SActivity editor = Robolectric.buildActivity(SActivity.class, next).setup().get();
        SimpleDraweeView image = editor.findViewById(R.id.m_image_sdw);
        assertNotNull(image.getController());
        assertTrue(image.getController().toString().contains("file://" + sticker.getPath()));
    }

    // ---- modes reached from the catalogue: the home screen, its sections and the pack grid ----

    private static byte[] circlePng(int color) {
        // A 64x64 anti-aliased circle of radius 24 centred at (32,32), leaving every corner
        // transparent.
        Bitmap bmp = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        new Canvas(bmp).drawCircle(32, 32, 24, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static File write(File file, byte[] bytes) throws Exception {
        // mkdirs creates nested folders such as mystickers/cats; the file is returned so calls can
        // be chained.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /** The catalogue the home screen reads: one category listing the given sections (id, JSON, ...). */
    private void catalogue(String... idAndJson) throws Exception {
        // The root document sets crop_frame_count 2, which cropScreen relies on, and
        // min_sdk_gif_text 26; the landing lists only the "home" category.
        data.remoteConfig("{\"app_old_version\": \"30\"}")
                .document("sgn/1", "{\"crop_frame_count\": 2, \"min_sdk_gif_text\": 26}")
                .document("sgn/1/root/landing", "{\"handler\": \"bc\", \"list\": [\"sgn/1/category/home\"]}");
        StringBuilder list = new StringBuilder();
        // The arguments come in id and JSON pairs; an odd count throws
        // ArrayIndexOutOfBoundsException at idAndJson[i + 1]. For ("a", …, "b", …) the list
        // becomes "sgn/1/section/a","sgn/1/section/b".
        for (int i = 0; i < idAndJson.length; i += 2) {
            data.document("sgn/1/section/" + idAndJson[i], idAndJson[i + 1]);
            list.append(i == 0 ? "" : ",").append("\"sgn/1/section/").append(idAndJson[i]).append('"');
        }
        data.document("sgn/1/category/home", "{\"name\": \"Home\", \"list\": [" + list + "]}");
        // A fresh process: the app's shared FirebaseUtil reads this data at its first use.
        Field instance = FirebaseUtil.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Sets the private static "instance" field to null by reflection; if the field is renamed,
        // getDeclaredField throws NoSuchFieldException.
        instance.set(null, null);
    }

    /** Starts the home screen and taps its first section row; returns the Intent it starts. */
    private Intent tapFirstSection() {
        SPBottomNavTabActivity home = Robolectric.buildActivity(SPBottomNavTabActivity.class).setup().get();
        RecyclerView[] rows = new RecyclerView[1];
        assertTrue(TestData.idleUntil(() -> {
            // The row list lives in whichever SPBottomNavFragment has a view, so all fragments are
            // searched on every poll.
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof SPBottomNavFragment && f.getView() != null) {
                    rows[0] = f.getView().findViewById(R.id.category_list);
                }
            }
            return rows[0] != null && rows[0].getChildCount() > 0;
        }));
        rows[0].getChildAt(0).performClick();
        // The start is read from the application's shadow, not from the home activity's.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** One photo in the device's MediaStore, in the album "Camera". */
    private File cameraPhoto() throws Exception {
        File photo = write(new File(tmp.getRoot(), "photo.png"), TestData.png(Color.RED));
        // The photo is registered with album "Camera" and id 1, the id that the pick test's
        // content Uri uses.
        TestData.mediaStore();
        TestData.addImage(photo, "Camera", "image/png", 1);
        return photo;
    }

    /**
     * Home → a section with children opens SPBottomNavActivity; its nav item "Gallery" asks for the
     * images (READ_MEDIA_IMAGES on Android 13+) and the user answers; returns the album grid.
     */
    private RecyclerView galleryTab(boolean allow) throws Exception {
        // The "more" section lists two children, which is why the wait below expects a two-item
        // navigation menu.
        catalogue("more", "{\"name\": \"More\", \"handler\": \"bc\", \"list\": [\"sgn/1/section/cat\", \"sgn/1/section/gallery\"]}",
                "cat", "{\"name\": \"Cat\", \"list\": [\"sgn/1/section/gallery\"]}",
                "gallery", "{\"name\": \"Gallery\"}");
        SPBottomNavActivity more = Robolectric.buildActivity(SPBottomNavActivity.class, tapFirstSection()).setup().get();
        BottomNavigationView nav = more.findViewById(R.id.navigation);
        assertTrue(TestData.idleUntil(() -> nav.getMenu().size() == 2));
        nav.setSelectedItemId(1);
        // Selecting the item must first ask for READ_MEDIA_IMAGES.
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(more).getLastRequestedPermission().requestedPermissions[0]);
        if (allow) {
            // On allow, the grant comes before the callback so the album query can succeed; on
            // refusal only the denied result is delivered.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        }
        more.onRequestPermissionsResult(5, new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                new int[]{allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        return more.findViewById(R.id.category_list);
    }

    @Test
    public void galleryRefusedLeavesAnEmptyAlbumGrid() throws Exception {
        cameraPhoto();
        RecyclerView albums = galleryTab(false);
        // After a refusal the album adapter holds no items.
        assertEquals(0, albums.getAdapter().getItemCount());
    }

    /** A photo at the storage root has no album name; the album grid lists the Camera album only. */
    @Test
    public void galleryListsTheCameraAlbumBesideAPhotoAtTheStorageRoot() throws Exception {
        cameraPhoto();
        // A blue photo with no album and id 2 stands for a file at the storage root.
        TestData.addImage(write(new File(tmp.getRoot(), "root.png"), TestData.png(Color.BLUE)), null, "image/png", 2);
        RecyclerView albums = galleryTab(true);
        assertTrue(TestData.idleUntil(() -> albums.getChildCount() == 1));
        // Only the Camera album gets a row; the photo without an album name adds none.
        assertEquals("Camera", ((TextView) albums.getChildAt(0).findViewById(R.id.text_album_name)).getText().toString());
    }

    /** The crop screen for the editor's request, once the photo and the frame grid are shown. */
    private CActivity cropScreen(ShadowActivity.IntentForResult toCrop) {
        CActivity crop = Robolectric.buildActivity(CActivity.class, toCrop.intent).setup().get();
        ImageView shown = crop.findViewById(R.id.m_image);
        RecyclerView frames = crop.findViewById(R.id.c_cover_flow).findViewById(R.id.hor_text_list);
        // Waits for the photo, both frames (crop_frame_count 2) and the first frame's image, so
        // clicks on a frame land on a bound row.
        assertTrue(TestData.idleUntil(() -> shown.getDrawable() != null && frames.getChildCount() == 2
                && ((ImageView) frames.getChildAt(0).findViewById(R.id.old_image)).getDrawable() != null));
        return crop;
    }

    @Test
    public void galleryPhotoComesBackToTheEditorCutByTheChosenFrameOrWholeOnCancel() throws Exception {
        File photo = cameraPhoto();
        // The crop frames: FirebaseUtil reads their folder, the root document their count.
        data.document("app_data/1/temp/shape", "{\"path\": \"shape/\", \"count\": 2}")
                .storage("shape/0.png", circlePng(Color.BLUE))
                .storage("shape/1.png", circlePng(Color.GREEN));
        RecyclerView albums = galleryTab(true);
        assertTrue(TestData.idleUntil(() -> albums.getChildCount() == 1));
        albums.getChildAt(0).performClick();

        PhotoActivity photos = Robolectric.buildActivity(PhotoActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        RecyclerView grid = photos.findViewById(R.id.recycler_view_photo);
        assertTrue(TestData.idleUntil(() -> grid.getChildCount() == 1));
        // A tap on the only photo sends its path in "image_uri" under the "image_from_gallery"
        // action.
        grid.getChildAt(0).performClick();
        Intent edit = shadowOf(photos).getNextStartedActivity();
        assertEquals("image_from_gallery", edit.getAction());
        assertEquals(photo.getPath(), edit.getStringExtra("image_uri"));

        SActivity editor = Robolectric.buildActivity(SActivity.class, edit).setup().get();
        // On create, the editor sends the photo straight on to the crop screen with request 7777.
        ShadowActivity.IntentForResult toCrop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(7777, toCrop.requestCode);
        CActivity crop = cropScreen(toCrop);
        RecyclerView frames = crop.findViewById(R.id.c_cover_flow).findViewById(R.id.hor_text_list);
        // Selects the blue circle frame; the overlay it adds must be laid out with a width before
        // the crop is taken.
        frames.getChildAt(0).performClick();
        ViewGroup overlay = crop.findViewById(R.id.container_layout);
        assertTrue(TestData.idleUntil(() -> overlay.getChildAt(0).getWidth() > 0));
        shadowOf(crop).clickMenuItem(2007);
        assertTrue(crop.isFinishing());

        // 7777 is passed here as the result code, with no data Intent.
        shadowOf(editor).receiveResult(toCrop.intent, 7777, null);
        ViewGroup container = editor.findViewById(R.id.container);
        // The photo, cut to the round frame: red in the middle, clear in the corner.
        Bitmap cut = ((CustomD) container.getChildAt(container.getChildCount() - 1)).getBitmap();
        assertEquals(Color.RED, cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2));
        assertEquals(Color.TRANSPARENT, cut.getPixel(0, 0));
        // currentBitmap on FirebaseUtil is null once the editor has taken the result.
        assertEquals(null, FirebaseUtil.getInstance().currentBitmap);

        // Cancel on the crop screen brings the whole photo back.
        CActivity again = cropScreen(toCrop);
        shadowOf(again).clickMenuItem(2006);
        shadowOf(editor).receiveResult(toCrop.intent, 7777, null);
        Bitmap whole = ((CustomD) container.getChildAt(container.getChildCount() - 1)).getBitmap();
        // The uncut photo is opaque red even at the corner.
        assertEquals(Color.RED, whole.getPixel(0, 0));
    }

    @Test
    public void stickerGridGalleryAppSendsThePickedPhotoThroughTheCropScreenBackToTheEditor() throws Exception {
        File photo = cameraPhoto();
        // database.json lists one "gallery" app in the "photos" category, which gives the grid a
        // single app cell.
        data.write("database.json", ("{\"4\":{\"category\":[{\"name\":\"photos\",\"app\":[{\"locale\":{\"general\":"
                + "{\"name\":\"gallery\",\"date\":1,\"count\":1}}}]}]}}").getBytes("UTF-8"));
        SGridActivity grid = Robolectric.buildActivity(SGridActivity.class, new Intent("")).setup().get();
        RecyclerView[] apps = new RecyclerView[1];
        assertTrue(TestData.idleUntil(() -> {
            RecyclerView rows = grid.findViewById(R.id.category_list);
            // The rows may not exist yet, so a null or empty list keeps the poll going; the apps
            // are the nested list in the first row.
            apps[0] = rows == null || rows.getChildCount() == 0 ? null : rows.getChildAt(0).findViewById(R.id.category_list_item);
            return apps[0] != null && apps[0].getChildCount() == 1;
        }));
        apps[0].getChildAt(0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(grid).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The pick is answered with the content Uri of MediaStore id 1, the photo cameraPhoto
        // registered.
        shadowOf(grid).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1)));

        SActivity editor = Robolectric.buildActivity(SActivity.class, shadowOf(grid).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult toCrop = shadowOf(editor).getNextStartedActivityForResult();
        // The editor turns the content Uri into the file's path before handing it to the crop
        // screen.
        assertEquals(photo.getPath(), toCrop.intent.getStringExtra("image_uri"));
        CActivity crop = Robolectric.buildActivity(CActivity.class, toCrop.intent).setup().get();
        ImageView shown = crop.findViewById(R.id.m_image);
        assertTrue(TestData.idleUntil(() -> shown.getDrawable() != null));
        // Cancelling the crop returns the whole photo, so the corner pixel is still red.
        shadowOf(crop).clickMenuItem(2006);
        shadowOf(editor).receiveResult(toCrop.intent, 7777, null);
        ViewGroup container = editor.findViewById(R.id.container);
        Bitmap back = ((CustomD) container.getChildAt(container.getChildCount() - 1)).getBitmap();
        assertEquals(Color.RED, back.getPixel(0, 0));
    }

    /** Home → the pack (first section) → its sticker grid: SPStickerActivity hands over to SPTabActivity. */
    private SPTabActivity openPack() {
        // SPStickerActivity only passes the section on; the pack grid is built from the intent it
        // starts.
        SPStickerActivity handOver = Robolectric.buildActivity(SPStickerActivity.class, tapFirstSection()).setup().get();
        SPTabActivity pack = Robolectric.buildActivity(SPTabActivity.class, shadowOf(handOver).getNextStartedActivity()).setup().get();
        assertTrue(TestData.idleUntil(() -> grid(pack).getChildCount() > 0));
        return pack;
    }

    private static RecyclerView grid(SPTabActivity pack) {
        return pack.findViewById(R.id.sticker_list);
    }

    /** Taps the grid's first sticker once its image is in; returns the editor it opens. */
    private SActivity tapSticker(SPTabActivity pack, String action) {
        View cell = grid(pack).getChildAt(0);
        ImageView image = cell.findViewById(R.id.m_image);
        // The result of this wait is not asserted, so the tap follows whether or not the image has
        // arrived.
        TestData.idleUntil(() -> image.getDrawable() != null);
        cell.performClick();
        Intent edit = shadowOf(pack).getNextStartedActivity();
        assertEquals(action, edit.getAction());
        return Robolectric.buildActivity(SActivity.class, edit).setup().get();
    }

    @Test
    public void packStickerOpensTheEditorWithThatImageAndTheGapBelowIt() throws Exception {
        catalogue("pack", "{\"name\": \"Pack\", \"img_type\": 0, \"path\": \"sp/pack\", \"count\": 1,"
                + " \"ext\": \"png\", \"bottom_margin\": true}");
        data.storage("sp/pack/30/png/0.png", TestData.png(Color.RED));

        SActivity editor = tapSticker(openPack(), "image_from_url");
        ImageView image = editor.findViewById(R.id.m_image);
        assertTrue(TestData.idleUntil(() -> image.getDrawable() != null));
        int screenWidth = editor.getResources().getDisplayMetrics().widthPixels;
        // The gap is screen width / 6 with integer division: at w360dp xhdpi the width is 720 px,
        // so the margin is 120.
        assertEquals(screenWidth / 6, ((ViewGroup.MarginLayoutParams) image.getLayoutParams()).bottomMargin);
    }

    @Test
    public void packWordsTabOpensTheEditorWithTheStickerAndItsWordsOverlay() throws Exception {
        catalogue("words", "{\"name\": \"Words\", \"img_type\": 0, \"path\": \"sp/words\", \"count\": 1,"
                + " \"ext\": \"png\", \"stickototal\": 1, \"sticko_def_count\": 1}");
        data.storage("sp/words/30/png/0.png", TestData.png(Color.RED))
                .storage("sp/words/30/zalbeza/english/0.png", circlePng(Color.BLUE));
        SPTabActivity pack = openPack();
        wordsTab(pack);

        SActivity editor = tapSticker(pack, "image_from_url");
        // The overlay's storage path reaches the editor in the "zalbeza" extra.
        assertEquals("sp/words/30/zalbeza/english/0.png", editor.getIntent().getStringExtra("zalbeza"));
        ImageView image = editor.findViewById(R.id.m_image);
        ImageView words = editor.findViewById(R.id.m_foreground);
        assertTrue(TestData.idleUntil(() -> image.getDrawable() != null && words.getDrawable() != null));
    }

    @Test
    public void packWordsTabWithItsDefaultWordsSwitchedOffUsesTheNextLanguagesWords() throws Exception {
        // "30_default_0" drops the default (english) words; "30_hi_1" adds one Hindi overlay.
        catalogue("words", "{\"name\": \"Words\", \"img_type\": 0, \"path\": \"sp/words\", \"count\": 1,"
                + " \"ext\": \"png\", \"stickototal\": 1, \"sticko_count\": [\"30_default_0\", \"30_hi_1\"]}");
        // Only the Hindi overlay is stored, and the editor must receive its path.
        data.storage("sp/words/30/png/0.png", TestData.png(Color.RED))
                .storage("sp/words/30/zalbeza/hi/0.png", circlePng(Color.BLUE));
        SPTabActivity pack = openPack();
        wordsTab(pack);

        SActivity editor = tapSticker(pack, "image_from_url");
        assertEquals("sp/words/30/zalbeza/hi/0.png", editor.getIntent().getStringExtra("zalbeza"));
    }

    /** A pack whose count for this country (switch_count) is above its count shows those stickers on both grids. */
    @Test
    public void packWithACountrysStickerCountShowsItsStickersAndItsWordsTab() throws Exception {
        // count is 0, but switch_count "30_1" gives one sticker, so both grids show one cell.
        catalogue("country", "{\"name\": \"Country\", \"img_type\": 0, \"path\": \"sp/country\", \"count\": 0,"
                + " \"switch_count\": [\"30_1\"], \"ext\": \"png\", \"stickototal\": 1, \"sticko_def_count\": 1}");
        data.storage("sp/country/30/png/0.png", TestData.png(Color.RED))
                .storage("sp/country/30/zalbeza/english/0.png", circlePng(Color.BLUE));
        SPTabActivity pack = openPack();
        ImageView sticker = grid(pack).getChildAt(0).findViewById(R.id.m_image);
        assertTrue(TestData.idleUntil(() -> sticker.getDrawable() != null));

        wordsTab(pack);
        assertEquals(1, grid(pack).getChildCount());
        ImageView stickerWithWords = grid(pack).getChildAt(0).findViewById(R.id.m_image);
        assertTrue(TestData.idleUntil(() -> stickerWithWords.getDrawable() != null));
    }

    /** Switches the pack to its words tab and waits until the first cell is bound. */
    private void wordsTab(SPTabActivity pack) {
        ((BottomNavigationView) pack.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_third);
        // An f_image view in the first cell marks the words-tab layout as bound.
        assertTrue(TestData.idleUntil(() -> grid(pack).getChildCount() > 0
                && grid(pack).getChildAt(0).findViewById(R.id.f_image) != null));
    }

    private void gifPack() throws Exception {
        catalogue("gifs", "{\"name\": \"Gifs\", \"img_type\": 300, \"path\": \"sp/gifs\", \"count\": 1}");
        // The GIF bytes are read from stubs/data relative to the working directory of the test
        // run.
        data.storage("sp/gifs/30/png/0.gif", java.nio.file.Files.readAllBytes(new File("stubs/data/tenor/happy_cat.gif").toPath()));
    }

    @Test
    public void packGifBelowTheGifEditorsAndroidVersionPlaysInThePackScreen() throws Exception {
        gifPack();
        // min_sdk_gif_text 99 is above any Android API level the test runs on, so the pack plays
        // the GIF itself instead of opening the editor.
        data.document("sgn/1", "{\"min_sdk_gif_text\": 99}");
        SPTabActivity pack = openPack();
        grid(pack).getChildAt(0).performClick();

        // No editor is started; the share container shows the GIF.
        assertEquals(null, shadowOf(pack).getNextStartedActivity());
        assertEquals(View.VISIBLE, pack.findViewById(R.id.share_sticker_container_out).getVisibility());
        ImageView preview = pack.findViewById(R.id.share_sticker);
        assertTrue(TestData.idleUntil(() -> preview.getDrawable() instanceof GifDrawable));
    }

    @Test
    public void packGifOpensTheEditorWithTheGifAndItsOverlayBoxOfTheGifsSize() throws Exception {
        gifPack();
        // GIF stickers open the editor with the "gif_from_sticko" action.
        SActivity editor = tapSticker(openPack(), "gif_from_sticko");
        ImageView image = editor.findViewById(R.id.m_image);
        assertTrue(TestData.idleUntil(() -> image.getDrawable() instanceof GifDrawable));
        View box = editor.findViewById(R.id.container_gif);
        // The overlay box takes the GIF's intrinsic pixel size as its layout width and height.
        assertEquals(image.getDrawable().getIntrinsicWidth(), box.getLayoutParams().width);
        assertEquals(image.getDrawable().getIntrinsicHeight(), box.getLayoutParams().height);
    }

    @Test
    public void aPacksAddTileOpensTheEditorThatSavesIntoThatPack() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        File cats = new File(app.getFilesDir(), "mystickers/cats");
        // Three stickers of the size the pack lists take (1400 bytes or more).
        java.util.Random random = new java.util.Random(1);
        for (int n = 1; n <= 3; n++) {
            Bitmap noise = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            for (int i = 0; i < 1600; i++) {
                // OR-ing 0xff000000 forces full alpha on each random colour.
                noise.setPixel(i % 40, i / 40, 0xff000000 | random.nextInt());
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            noise.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            write(new File(cats, n + ".png"), bytes.toByteArray());
        }
        // The details of the user's pack, as the my-stickers list opens them; its last tile adds.
        Intent toDetails = new Intent(app, MSMYDetailsActivity.class)
                .putExtra("pack", WAUtil.getInstance().getMSRootList(app, cats).get(0));
        MSMYDetailsActivity details = Robolectric.buildActivity(MSMYDetailsActivity.class, toDetails).setup().get();
        RecyclerView grid = details.findViewById(R.id.sticker_list);
        // Positions 0 to 2 are the three stickers, so position 3 is the add tile.
        assertTrue(TestData.idleUntil(() -> grid.findViewHolderForAdapterPosition(3) != null));
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();

        SActivity editor = Robolectric.buildActivity(SActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        // Saving writes one WebP into the cats folder and starts a screen whose "pack" extra is
        // named "cats".
        editor.findViewById(R.id.wa_view).performClick();
        assertEquals(1, cats.listFiles((d, name) -> name.endsWith(".webp")).length);
        Intent saved = shadowOf(editor).getNextStartedActivity();
        assertEquals("cats", ((TestRootItem) saved.getSerializableExtra("pack")).displayname);
    }
}
