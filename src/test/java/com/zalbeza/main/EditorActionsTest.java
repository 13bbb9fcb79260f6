/*
 * Robolectric tests that drive the sticker editor (SActivity) the way a user does and check what
 * lands on its canvas, in saved files and in the Intents it starts. Each test begins from setUp,
 * which clicks the blank card on the create screen and opens the editor with the Intent that click
 * starts. Helpers then type text, send touches, draw strokes, tap the share strip or commit
 * keyboard images, and the assertions read views, bitmaps, files and started Intents. The GIF test
 * writes its own animated GIF with javax.imageio and reads back the shared GIF to check every
 * frame. A test that swaps a singleton restores it in a finally block.
 */
package com.zalbeza.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipDescription;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.jalrorex.drawing.DrawingView;
import com.jalrorex.s.HorListAdapter;
import com.jalrorex.s.SGridActivity;
import com.jalrorex.s.StickoFragment;
import com.jalrorex.ui.CustomD;
import com.jalrorex.ui.SActivity;
import com.jalrorex.ui.custom.ShareView;
import com.jalrorex.utils.Utils;
import com.jalrorex.v.SPFActivity;
import com.testing.unittesting.g.search.activity.SearchActivity;
import com.vm.FrameHelpActivity;
import com.vm.HelpActivity;
import com.vm.MSMYDetailsActivity;
import com.vm.SGNActivity;
import com.vm.pojo.TestRootItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;

/** What the user does on the sticker editor (SActivity), opened blank from the create screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorActionsTest {

    /**
     * A new temporary folder for each test; the TestData built in setUp is rooted in it, so no
     * test sees another's files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Test data rooted in the temporary folder; tests use it to write the documents, storage
     * images and files the screens read.
     */
    private TestData data;
    /**
     * Controller of the editor built in setUp, or rebuilt by the rating test; reopenEditor does
     * not replace it, so recreate() still acts on the activity it holds.
     */
    private ActivityController<SActivity> controller;
    private SActivity editor;
    /**
     * The editor's canvas: stickers and the drawing view are its children, and touch and fingers
     * dispatch their events to it.
     */
    private ViewGroup container;

    @Before
    public void setUp() throws Exception {
        data = new TestData(tmp.getRoot());
        // The create screen is fully set up first, because the editor only opens with the Intent a
        // click on it starts.
        SGNActivity create = Robolectric.buildActivity(SGNActivity.class).setup().get();
        create.findViewById(R.id.blank_card).performClick();
        // The blank card starts the editor with an Intent and does not open it, so the Intent is
        // taken from the shadow and passed on to a new build.
        Intent intent = shadowOf(create).getNextStartedActivity();
        controller = Robolectric.buildActivity(SActivity.class, intent).setup();
        editor = controller.get();
        container = editor.findViewById(R.id.container);
    }


    /**
     * Opens a second editor with the same Intent, so that content written after setUp is read
     * again when the editor starts.
     */
    private void reopenEditor() {
        editor = Robolectric.buildActivity(SActivity.class, editor.getIntent()).setup().get();
        container = editor.findViewById(R.id.container);
    }

    private void touch(int action, float x, float y) {
        // Runs the main looper's pending work first, so layout and posted callbacks are done
        // before the event reaches the canvas.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // A single-pointer event whose down time and event time are both now.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        container.dispatchTouchEvent(e);
        // The event goes back to the pool once it is dispatched; the views are not expected to
        // keep it.
        e.recycle();
    }




    /** Types text, waits for the styled renderings and taps the first: a sticker on the canvas. */
    private CustomD addText(String text) {
        // The new sticker is appended to the canvas, so the child count before typing is also its
        // index afterwards.
        int before = container.getChildCount();
        EditText entry = editor.findViewById(R.id.entry_text);
        entry.requestFocus();
        // Robolectric's ShadowActivity answers getCurrentFocus from its own field, not the window
        shadowOf(editor).setCurrentFocus(entry);
        entry.setText(text);
        // The styled renderings are rows of this list inside the text art panel; it fills
        // asynchronously once the text changes.
        ListView rows = editor.findViewById(R.id.text_art_view).findViewById(R.id.mm_grid);
        // Waits until the first styled row exists; a false result fails the test here and not with
        // a null row below.
        assertTrue(TestData.idleUntil(() -> rows.getChildCount() > 0));
        // Taps row 0 with its real adapter id, as a finger tap would, which adds that rendering to
        // the canvas.
        rows.performItemClick(rows.getChildAt(0), 0, rows.getAdapter().getItemId(0));
        assertEquals(before + 1, container.getChildCount());
        // The text art panel closes once a rendering has been picked.
        assertEquals(View.GONE, editor.findViewById(R.id.text_art_view).getVisibility());
        return (CustomD) container.getChildAt(before);
    }


    /**
     * Draws the row as laid out into a new ARGB bitmap of the same size, so two rows or a row and
     * a sticker can be compared pixel by pixel.
     */
    private static Bitmap rendering(View row) {
        Bitmap bitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The texts of all text views under the view, shown or not. */
    private static java.util.Set<String> texts(View v) {
        // Recurses through the whole tree whatever each view's visibility; repeated texts collapse
        // into one entry of the set.
        java.util.Set<String> found = new java.util.HashSet<>();
        if (v instanceof TextView)
            found.add(((TextView) v).getText().toString());
        // Only view groups have children; for any other view the loop does not run and only its
        // own text is collected.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            found.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return found;
    }

    @Test
    public void textArtShowsTheTypedTextInStylesAndAddsTheTappedRenderingAsASticker() {
        EditText entry = editor.findViewById(R.id.entry_text);
        entry.requestFocus();
        shadowOf(editor).setCurrentFocus(entry);
        assertEquals(View.GONE, editor.findViewById(R.id.share_view).getVisibility());
        entry.setText("hello");
        // The rows are laid out inside the text art panel, so they are searched in that panel.
        ListView rows = editor.findViewById(R.id.text_art_view).findViewById(R.id.mm_grid);
        // Rows render asynchronously: the test waits until row 2 exists and its image is visible,
        // so row 2 is finished before its pixels are taken.
        assertTrue(TestData.idleUntil(() -> rows.getChildCount() > 2
                && rows.getChildAt(2).findViewById(R.id.text_image).getVisibility() == View.VISIBLE));
        assertTrue(texts(rows).contains("hello"));

        // Row 0 and row 2 are drawn into bitmaps before the tap, because the tap clears the list.
        Bitmap first = rendering(rows.getChildAt(0)), rendering = rendering(rows.getChildAt(2));
        assertFalse("rows differ in style", first.sameAs(rendering));
        // Taps row 2, not row 0, so the check below shows that the tapped style is the one that
        // becomes the sticker.
        rows.performItemClick(rows.getChildAt(2), 2, rows.getAdapter().getItemId(2));

        // The new sticker is the last child of the canvas.
        CustomD sticker = (CustomD) container.getChildAt(container.getChildCount() - 1);
        // The sticker's drawable holds exactly the pixels of the tapped row.
        assertTrue(rendering.sameAs(((BitmapDrawable) sticker.getDrawable()).getBitmap()));
        assertEquals("hello", sticker.customDType.text);
        // After the pick the entry is emptied, the share strip appears and the list of renderings
        // is cleared.
        assertEquals("", entry.getText().toString());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.share_view).getVisibility());
        assertEquals(0, rows.getAdapter().getCount());
    }

    @Test
    public void typedTextBecomesAStickerThatFollowsTheFinger() {
        // The sticker starts centred horizontally on the canvas, within one pixel.
        CustomD sticker = addText("hello");
        float x = sticker.mFocusX, y = sticker.mFocusY;
        assertEquals(container.getWidth() / 2f, x, 1);

        // A down on the sticker selects it and shows the text edit panel.
        touch(MotionEvent.ACTION_DOWN, x, y);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.textview_edit_layout).getVisibility());
        touch(MotionEvent.ACTION_MOVE, x + 40, y + 20);
        touch(MotionEvent.ACTION_UP, x + 40, y + 20);
        // the text sticker view is drawn at 1.4x about the container centre: its own
        // coordinates move 1/1.4 of the finger, so on screen it follows the finger
        assertEquals(x + 40 / sticker.getScaleX(), sticker.mFocusX, 1);
        // Worked numbers: with a 1.4 scale, the finger moving by 40 moves mFocusX by about 40 /
        // 1.4 ≈ 28.6 and the finger moving by 20 moves mFocusY by about 14.3, each within one
        // unit.
        assertEquals(y + 20 / sticker.getScaleY(), sticker.mFocusY, 1);

    }

    /** Fingers at the given (x,y) pairs, pointer ids 0.. in order. */
    private void fingers(int action, float... xy) {
        // xy holds x,y pairs, so the number of pointers is half its length; an odd trailing value
        // is ignored.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids run 0, 1, ... in argument order, so pointer index and id match in every
            // event sent.
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            // Pressure and size of 1 make each pointer look like a real finger contact.
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        long t = SystemClock.uptimeMillis();
        // One event carries every pointer, with a 1.0 x and y precision and no meta, button,
        // device, edge, source or flag bits.
        MotionEvent e = MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        container.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void twoFingersSpreadingAndTurningScaleAndRotateTheSticker() {
        CustomD sticker = addText("hello");
        // Idles the looper so that the sticker's focus point is final before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        float x = sticker.mFocusX, y = sticker.mFocusY, scale = sticker.mScaleFactor;
        // The first finger goes down 50 left of the sticker's centre.
        fingers(MotionEvent.ACTION_DOWN, x - 50, y);
        // POINTER_DOWN for pointer index 1: the index is shifted into the action's pointer index
        // bits, which places the second finger 50 right of the centre, 100 from the first.
        fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 50, y, x + 50, y);
        // Each step moves the fingers apart by 25 in x and 15 in y on each side; at step 20 they
        // are 1100 apart in x and 600 in y, about 1253 against 100 at the start, on a line turned
        // by about atan(600/1100) ≈ 28.6 degrees.
        for (int i = 1; i <= 20; i++)
            fingers(MotionEvent.ACTION_MOVE, x - 50 - 25 * i, y - 15 * i, x + 50 + 25 * i, y + 15 * i);
        // The scale must rise by more than 1.3 times and the rotation pass 10 degrees, well under
        // the 12.5x spread and 28.6 degree turn, so smoothing in the gesture code does not fail
        // the test.
        assertTrue("scaled up: " + sticker.mScaleFactor, sticker.mScaleFactor > scale * 1.3f);
        assertTrue("rotated: " + sticker.mRotationDegrees, Math.abs(sticker.mRotationDegrees) > 10);
    }

    @Test
    public void deleteRemovesTheTouchedStickerEvenAfterATouchBesideIt() {
        CustomD lower = addText("one");
        CustomD upper = addText("two");
        // Down and up on the upper sticker select it.
        touch(MotionEvent.ACTION_DOWN, upper.mFocusX, upper.mFocusY);
        touch(MotionEvent.ACTION_UP, upper.mFocusX, upper.mFocusY);
        // A tap at (2, 2), near the canvas corner and away from both stickers, comes before the
        // delete.
        touch(MotionEvent.ACTION_DOWN, 2, 2);
        touch(MotionEvent.ACTION_UP, 2, 2);

        editor.findViewById(R.id.delete_btn).performClick();

        // Only the sticker touched last before the corner tap leaves the canvas; the lower one
        // stays at an index above 0.
        assertEquals(-1, container.indexOfChild(upper));
        assertTrue(container.indexOfChild(lower) > 0);
    }

    /** Opens the pencil and draws zigzag strokes across the canvas and one through the middle. */
    private void draw() {
        // The pencil opens the drawing tool and places a drawing view on top of the canvas, which
        // then receives the touches.
        editor.findViewById(R.id.pencil_icon_btn).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.drawing_tool_view).getVisibility());
        assertTrue(container.getChildAt(container.getChildCount() - 1) instanceof DrawingView);
        int w = container.getWidth(), h = container.getHeight();
        // Strokes start at y = 40 and repeat every 80 pixels down the canvas.
        for (int y = 40; y < h; y += 80) {
            touch(MotionEvent.ACTION_DOWN, 10, y);
            // Each stroke steps 20 pixels across; the point is 30 below the line where x is a
            // multiple of 40 and 30 above it elsewhere, e.g. x = 20 goes to y - 30 and x = 40 to y
            // + 30.
            for (int x = 20; x < w - 10; x += 20)
                touch(MotionEvent.ACTION_MOVE, x, y + (x % 40 == 0 ? 30 : -30));
            touch(MotionEvent.ACTION_UP, w - 10, y);
        }
        // One straight stroke through the vertical middle, so the saved image has ink at its
        // centre.
        touch(MotionEvent.ACTION_DOWN, 10, h / 2f);
        touch(MotionEvent.ACTION_MOVE, w / 2f, h / 2f);
        touch(MotionEvent.ACTION_UP, w - 10, h / 2f);
    }

    @Test
    public void drawingIsSavedAsA512WebpSticker() throws Exception {
        draw();

        // This click saves the canvas as a sticker file and starts the details screen.
        editor.findViewById(R.id.wa_view).performClick();

        // Only .webp files count; exactly one must be written under the app's files directory.
        File[] saved = new File(editor.getFilesDir(), "mystickers/stickers").listFiles((d, n) -> n.endsWith(".webp"));
        assertEquals(1, saved.length);
        byte[] bytes = java.nio.file.Files.readAllBytes(saved[0].toPath());
        Bitmap webp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(512, webp.getWidth());
        assertEquals(512, webp.getHeight());
        // Pixel (256, 256) is the centre of the 512x512 image, which lies on the stroke drawn
        // through the middle.
        assertTrue("stroke drawn across the middle", Color.alpha(webp.getPixel(256, 256)) > 0);
        Intent details = shadowOf(editor).getNextStartedActivity();
        assertEquals("com.vm.MSMYDetailsActivity", details.getComponent().getClassName());
        // The details screen is asked to show its delete button.
        assertTrue(details.getBooleanExtra("show_delete_button", false));
    }

    @Test
    public void shareSendsAReadablePngToTheChosenApp() throws Exception {
        // The share target must be installed before the editor opens, so the reopened editor lists
        // it in its share strip.
        installShareTarget("com.whatsapp");
        reopenEditor();
        draw();

        Intent share = shareToFirstApp();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share goes only to the chosen app's package.
        assertEquals("com.whatsapp", share.getPackage());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The image is served through the app's FileProvider authority, not as a file path.
        assertEquals("com.zalbeza.main.imagePicker.provider", stream.getAuthority());
        // the read grant: startActivity adds it to an ACTION_SEND stream (Intent.migrateExtraStreamToClipData)
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reads the shared bytes back through the content resolver, as the receiving app would.
        byte[] sent = read(editor.getContentResolver().openInputStream(stream));
        // The first four bytes must be the PNG signature: 0x89 followed by "PNG".
        assertEquals("\u0089PNG", new String(sent, 0, 4, StandardCharsets.ISO_8859_1));
        Bitmap png = BitmapFactory.decodeByteArray(sent, 0, sent.length);
        // The image has the width of the background container, not a fixed size.
        assertEquals(editor.findViewById(R.id.background_container).getWidth(), png.getWidth());
    }

    /** Taps the first app of the editor's share strip; the Intent the editor starts. */
    private Intent shareToFirstApp() {
        // The share strip's horizontal list holds one item for each installed app that takes image
        // shares.
        RecyclerView targets = editor.<ShareView>findViewById(R.id.share_view).findViewById(R.id.hor_list);
        // The list binds its items after layout, so the test waits until position 0 has a view
        // holder.
        assertTrue(TestData.idleUntil(() -> targets.findViewHolderForAdapterPosition(0) != null));
        ((HorListAdapter.MyViewHolder) targets.findViewHolderForAdapterPosition(0)).imageView.performClick();
        // The Intent the editor started for the share.
        return shadowOf(editor).getNextStartedActivity();
    }

    /** Reads the stream to its end (left open: closing a provider's stream needs java.io opened). */
    private static byte[] read(InputStream in) throws Exception {
        // Reads in 8192-byte blocks until read returns -1 at the end of the stream.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    @Test
    public void onceSharesReachTheRatingCountTheEditorAsksOnceForARatingAfterAShare() throws Exception {
        installShareTarget("com.whatsapp");
        // Share counts are kept per package in the default shared preferences.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(editor);
        // The package starts with the share count at the rating threshold.
        prefs.edit().putLong("com.whatsapp", Utils.MIN_RATING_SHARE_COUNT).commit();
        // the app starts anew: Utils counts the earlier shares when it is first made
        java.lang.reflect.Field utils = Utils.class.getDeclaredField("instance");
        utils.setAccessible(true);
        // The old instance is kept so the finally block can put it back for later tests.
        Object before = utils.get(null);
        utils.set(null, null);
        try {
            // A new editor, built after the singleton was cleared, so its Utils reads the preset
            // count.
            controller = Robolectric.buildActivity(SActivity.class, editor.getIntent()).setup();
            editor = controller.get();
            shareToFirstApp();
            controller.pause().resume(); // back from the chosen app

            // The rating request is the latest dialog shown, and it must be showing.
            AlertDialog rating = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(rating.isShowing());
            // Accepting opens the store details page for this app's package.
            rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent play = shadowOf(editor).getNextStartedActivity();
            assertEquals("https://play.google.com/store/apps/details?id=" + editor.getPackageName(), play.getDataString());
            // After accepting, the stored rating share count is the threshold plus 40, so the
            // request is not shown again at the next share.
            assertEquals(Utils.MIN_RATING_SHARE_COUNT + 40, prefs.getLong("rating_share_count", 0));

            shareToFirstApp();
            controller.pause().resume();
            // A second share and return show no new dialog: the latest dialog is still the first
            // request.
            assertSame(rating, ShadowDialog.getLatestDialog());
        } finally {
            // Puts the original Utils instance back even if an assertion failed.
            utils.set(null, before);
        }
    }

    @Test
    public void backClosesTheDrawingToolFirstThenLeavesTheEditor() {
        editor.findViewById(R.id.pencil_icon_btn).performClick();
        // The first back closes the drawing tool and keeps the editor open; only the second back
        // finishes it.
        editor.onBackPressed();
        assertEquals(View.GONE, editor.findViewById(R.id.drawing_tool_view).getVisibility());
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    /** The old sticker grid (SGridActivity) with a "web" app in its one category: tapping it opens the browser editor. */
    private SActivity openWebEditor() throws Exception {
        // A catalogue with one category named tools holding a single app named web.
        data.write("database.json", ("{\"4\":{\"category\":[{\"name\":\"tools\",\"app\":["
                + "{\"locale\":{\"general\":{\"name\":\"web\",\"date\":1,\"count\":0}}}]}]}}").getBytes("UTF-8"));
        // The grid activity is built with an Intent whose action is empty.
        SGridActivity grid = Robolectric.buildActivity(SGridActivity.class, new Intent("")).setup().get();
        // A one-element array, because the lambda below can only assign into an effectively final
        // holder.
        RecyclerView[] apps = new RecyclerView[1];
        // The category list fills asynchronously: the test waits until its first row's inner list
        // has at least one app cell.
        assertTrue(TestData.idleUntil(() -> {
            RecyclerView rows = grid.findViewById(R.id.category_list);
            View row = rows == null ? null : rows.getChildAt(0);
            apps[0] = row == null ? null : row.findViewById(R.id.category_list_item);
            return apps[0] != null && apps[0].getChildCount() > 0;
        }));
        apps[0].getChildAt(0).performClick();
        Intent intent = shadowOf(grid).getNextStartedActivity();
        // Tapping the web app starts the editor with its web action.
        assertEquals(SActivity.INTENT_ACTION_WEB, intent.getAction());
        SActivity web = Robolectric.buildActivity(SActivity.class, intent).setup().get();
        // Lets posted layout and setup work finish before the WebView's size is set.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Robolectric's WebView takes no frame from layout (its stand-in provider drops setFrame):
        // give it the size it was measured to, as a device's layout does.
        View page = web.findViewById(R.id.web_view);
        // Width and height are taken from the measured size, so later bitmaps of the page have the
        // measured size.
        page.setRight(page.getMeasuredWidth());
        page.setBottom(page.getMeasuredHeight());
        return web;
    }

    /** Measures and lays the whole window out again, as the next frame does. */
    private static void relayout(SActivity activity) {
        // Measures the decor view at its current width and height with EXACTLY specs and lays it
        // out at the same bounds, so child views move to their new sizes.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
    }

    @Test
    public void webModeSearchesAndTurnsThePageIntoTheStickerImage() throws Exception {
        // The web editor opens with the browser and the search bar visible.
        SActivity web = openWebEditor();
        WebView browser = web.findViewById(R.id.web_view);
        assertEquals(View.VISIBLE, browser.getVisibility());
        assertEquals(View.VISIBLE, web.findViewById(R.id.serach_layout).getVisibility());
        EditText search = web.findViewById(R.id.search_input);
        search.setText("http://cats.example/");
        // The keyboard's search action loads the typed address as it stands.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("http://cats.example/", shadowOf(browser).getLastLoadedUrl());

        // Focus on the text entry ends browsing: the browser hides and its page becomes the image.
        web.findViewById(R.id.entry_text).requestFocus();

        assertEquals(View.GONE, browser.getVisibility());
        ImageView image = web.findViewById(R.id.m_image);
        // The page bitmap has the browser's own size.
        Bitmap page = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(browser.getWidth(), page.getWidth());
        assertEquals(browser.getHeight(), page.getHeight());
        // After a new layout pass the image view spans the canvas width.
        relayout(web);
        assertEquals(web.findViewById(R.id.container).getWidth(), image.getWidth());
    }

    @Test
    public void webSearchShowsTheHiddenPageFirstAndTheNextVisitOpensTheLastAddress() throws Exception {
        SActivity web = openWebEditor();
        WebView browser = web.findViewById(R.id.web_view);
        EditText search = web.findViewById(R.id.search_input);
        // An address without a scheme, searched with the button.
        search.setText("cats.example");
        web.findViewById(R.id.search_button).performClick();
        // Focus on the text entry hides the browser.
        web.findViewById(R.id.entry_text).requestFocus();
        search.setText("dogs.example");
        // A search while the browser is hidden only shows the browser again: the page still shown
        // was loaded from cats.example and dogs.example is not loaded.
        web.findViewById(R.id.search_button).performClick();
        assertEquals(View.VISIBLE, browser.getVisibility());
        assertEquals("cats.example", shadowOf(browser).getLastLoadedUrl());

        SActivity again = Robolectric.buildActivity(SActivity.class, web.getIntent()).setup().get();
        assertEquals("http://cats.example", shadowOf((WebView) again.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("http://cats.example", ((EditText) again.findViewById(R.id.search_input)).getText().toString());
    }

    /** The sticko picker's page of the given tab once its grid shows its first cell's image. */
    private ViewGroup stickoPage(int tab, int app) {
        // Holder for the found grid, written from inside the lambda.
        ViewGroup[] grid = new ViewGroup[1];
        assertTrue(TestData.idleUntil(() -> {
            // Scans every fragment of the editor for the StickoFragment that is resumed, has a
            // view and was created for the given tab and app indexes.
            for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
                if (f instanceof StickoFragment && f.isResumed() && f.getView() != null
                        && f.requireArguments().getInt(StickoFragment.ARG_TAB_INDEX) == tab
                        && f.requireArguments().getInt(StickoFragment.ARG_APP_INDEX) == app) {
                    grid[0] = f.getView().findViewById(R.id.category_list);
                    // The page is ready only once its first cell exists and that cell's image has
                    // a drawable.
                    View cell = grid[0].getChildAt(0);
                    ImageView image = cell == null ? null : cell.findViewById(R.id.m_image);
                    return image != null && image.getDrawable() != null;
                }
            }
            // No fragment matched this time: keep waiting.
            return false;
        }));
        return grid[0];
    }

    @Test
    public void stickerPickerAddsTheTappedStickerOfTheChosenAppToTheCanvas() throws Exception {
        // The catalogue path shared by both apps below.
        String cats = "app_data/1/app_cat/general";
        data.document(cats, "{\"index\":0}");
        // Two apps, cats at index 0 and dogs at index 1, each with a count of 2, type 0 and shown.
        data.document(cats + "/apps/locale/general/cats", "{\"count\":2,\"type\":0,\"display\":true,\"date\":\"7\",\"index\":0}");
        data.document(cats + "/apps/locale/general/dogs", "{\"count\":2,\"type\":0,\"display\":true,\"date\":\"7\",\"index\":1}");
        // Each app gets two sticker images and a card image, red for cats and green for dogs, so
        // the colour of the added sticker shows which app it came from.
        for (String app : new String[] {"cats", "dogs"}) {
            int color = app.equals("cats") ? Color.RED : Color.GREEN;
            for (String file : new String[] {"0.png", "1.png", "ic_card.png"})
                data.storage("2/general/" + app + "/" + file, TestData.png(color));
        }
        reopenEditor(); // the picker loads the catalogue when the editor opens
        int before = container.getChildCount();
        // The sticker picker opens as a cover flow over the editor.
        editor.findViewById(R.id.sticko_btn).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.sticko_cover_flow).getVisibility());

        // The first tap is on cell 1 of tab 0's page for app 0, the second on cell 0 of tab 1's
        // page for app 1.
        stickoPage(0, 0).getChildAt(1).performClick();
        stickoPage(1, 1).getChildAt(0).performClick();

        // Only one sticker is added and the picker closes.
        assertEquals(View.GONE, editor.findViewById(R.id.sticko_cover_flow).getVisibility());
        assertEquals(before + 1, container.getChildCount());
        Bitmap sticker = ((BitmapDrawable) ((CustomD) container.getChildAt(before)).getDrawable()).getBitmap();
        // The centre pixel is green, so the added sticker is a dogs image.
        assertEquals(Color.GREEN, sticker.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2));
    }

    /** The first laid-out cell of the colour list that shows a colour (image false) or a Storage image (true). */
    private View tapBackground(GridView cells, boolean image) {
        // Only laid-out children are searched, so a matching cell further down the list is not
        // found.
        for (int i = 0; i < cells.getChildCount(); i++) {
            View cell = cells.getChildAt(i);
            // A visible color_view marks an image cell: the cell matches when that visibility
            // equals the image argument.
            if ((cell.findViewById(R.id.color_view).getVisibility() == View.VISIBLE) == image) {
                // Child indexes count from the first visible row, so the adapter position adds
                // getFirstVisiblePosition; e.g. child 2 with the first visible position 6 is
                // position 8.
                int position = cells.getFirstVisiblePosition() + i;
                cells.performItemClick(cell, position, cells.getItemIdAtPosition(position));
                return cell;
            }
        }
        throw new AssertionError("no " + (image ? "image" : "colour") + " cell shown");
    }

    @Test
    public void colourMenuSetsTheBackgroundColourOrAStorageImage() throws Exception {
        // 59 blue background images in storage, under names 0.jpg to 58.jpg.
        for (int i = 0; i < 59; i++)
            data.storage("2/background/" + i + ".jpg", TestData.png(Color.BLUE));
        Toolbar bar = editor.findViewById(R.id.toolbar);
        MenuItem colour = null;
        // The colour item is found by its title "color", not by an id.
        for (int i = 0; i < bar.getMenu().size(); i++)
            if ("color".contentEquals(bar.getMenu().getItem(i).getTitle()))
                colour = bar.getMenu().getItem(i);
        // Opens the colour menu as if its item were chosen.
        bar.getMenu().performIdentifierAction(colour.getItemId(), 0);
        GridView cells = editor.findViewById(R.id.color_list).findViewById(R.id.my_color_list);
        // The colour grid is filled asynchronously.
        assertTrue(TestData.idleUntil(() -> cells.getChildCount() > 0));
        View background = editor.findViewById(R.id.background_container);
        ImageView image = editor.findViewById(R.id.m_background);

        View cell = tapBackground(cells, false);
        // The colour the cell shows is the background of its holder view.
        int picked = ((ColorDrawable) cell.findViewById(R.id.color_view_holder).getBackground()).getColor();
        assertEquals(picked, ((ColorDrawable) background.getBackground()).getColor());
        // A colour background hides the background image, keeping its space.
        assertEquals(View.INVISIBLE, image.getVisibility());

        tapBackground(cells, true);
        assertEquals(View.VISIBLE, image.getVisibility());
        // An image background shows the image view and sets the container back to white.
        assertEquals(Color.WHITE, ((ColorDrawable) background.getBackground()).getColor());
        // The image itself loads asynchronously after the tap.
        assertTrue(TestData.idleUntil(() -> image.getDrawable() != null));
    }

    /** The keyboard commits an image of the given type into the text entry, as an IME does. */
    private boolean commitFromKeyboard(Uri uri, String type) {
        EditorInfo info = new EditorInfo();
        // The entry builds an input connection and fills the EditorInfo with the content types it
        // accepts.
        InputConnection ic = editor.findViewById(R.id.entry_text).onCreateInputConnection(info);
        // Commits the content with a read grant, as a keyboard sending an image does; the result
        // is whether the entry accepted it.
        return InputConnectionCompat.commitContent(ic, info,
                new InputContentInfoCompat(uri, new ClipDescription("keyboard", new String[] {type}), null),
                InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION, null);
    }

    @Test
    public void keyboardImageBecomesTheStickerImageAndStaysAfterRecreation() throws Exception {
        // The image lives under the files directory so the app's FileProvider can serve it.
        File file = new File(editor.getFilesDir(), "images/keyboard.png");
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), TestData.png(Color.MAGENTA));
        // A content URI under the app's own provider authority.
        Uri uri = FileProvider.getUriForFile(editor, "com.zalbeza.main.imagePicker.provider", file);

        assertTrue(commitFromKeyboard(uri, "image/png"));
        ImageView image = editor.findViewById(R.id.m_image);
        // The committed image becomes the sticker image; pixel (32, 32) reads magenta.
        assertEquals(Color.MAGENTA, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(32, 32));

        // After the activity is recreated the same image is still shown.
        editor = controller.recreate().get();
        image = editor.findViewById(R.id.m_image);
        Drawable shown = image.getDrawable();
        assertEquals(Color.MAGENTA, ((BitmapDrawable) shown).getBitmap().getPixel(32, 32));
        // A video type is refused, and the image shown stays the same object.
        assertFalse(commitFromKeyboard(uri, "video/mp4"));
        assertSame(shown, image.getDrawable());
    }

    /** Clicks the view, opens the screen it starts, checks the help text it shows and that OK closes it. */
    private static void helpOpensAndCloses(Activity from, View button, Class<?> screen, int text) {
        button.performClick();
        // The click starts the help screen without opening it, so its Intent is taken and checked
        // for the expected class.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen class is cast to an Activity subclass for the builder.
        Activity help = (Activity) Robolectric.buildActivity(
                (Class<? extends Activity>) screen, intent).setup().get();
        ArrayList<View> shown = new ArrayList<>();
        // The help text must be found in exactly one view of the help window.
        help.getWindow().getDecorView().findViewsWithText(shown, help.getString(text), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
        help.findViewById(R.id.okButton).performClick();
        // OK finishes the help screen and starts nothing else.
        assertTrue(help.isFinishing());
        assertNull(shadowOf(help).getNextStartedActivity());
    }

    @Test
    public void helpButtonsOpenTheEditorHelpAndInFrameModeTheFrameHelp() throws Exception {
        // The editor's own help button opens the general help.
        helpOpensAndCloses(editor, editor.findViewById(R.id.ic_help), HelpActivity.class, R.string.home_help_text);

        // One frame image with a second image of the same number.
        data.storage("frames/0.png", TestData.png(Color.RED)).storage("frames/0_a.png", TestData.png(Color.BLACK));
        // A frame grid reading one png frame from the frames/ path.
        Intent frames = new Intent().putExtra("path", "frames/").putExtra("count", 1).putExtra("ext", "png");
        SPFActivity grid = Robolectric.buildActivity(SPFActivity.class, frames).setup().get();
        RecyclerView cells = grid.findViewById(R.id.sticker_list);
        assertTrue(TestData.idleUntil(() -> cells.getChildCount() > 0));
        cells.getChildAt(0).performClick();
        // Tapping the frame starts the editor in frame mode, which shows the how-to-add-face
        // button.
        SActivity frame = Robolectric.buildActivity(SActivity.class, shadowOf(grid).getNextStartedActivity()).setup().get();
        View howTo = frame.findViewById(R.id.how_to_add_face);
        assertEquals(View.VISIBLE, howTo.getVisibility());
        helpOpensAndCloses(frame, howTo, FrameHelpActivity.class, R.string.home_frame_help_text);
    }

    /**
     * The javax.imageio native metadata format name for GIF image metadata; it is used both to
     * write and to read each frame's control block.
     */
    private static final String GIF_IMAGE = "javax_imageio_gif_image_1.0";

    /** A GIF of the given size, one frame of each colour with the delay (in hundredths of a second) beside it, written with the JVM's own GIF writer. */
    private static byte[] gif(int w, int h, int[] colours, int[] delays) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The first GIF writer the JVM offers; none is added by this code.
        javax.imageio.ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        try (javax.imageio.stream.ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
            writer.setOutput(ios);
            // A sequence of frames is needed for an animated GIF; null leaves the stream metadata
            // at its defaults.
            writer.prepareWriteSequence(null);
            for (int f = 0; f < colours.length; f++) {
                // Each frame is filled with one solid colour at the given size.
                BufferedImage frame = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < w; x++)
                    for (int y = 0; y < h; y++)
                        frame.setRGB(x, y, colours[f]);
                // Starts from the writer's default metadata for this image type and merges only
                // the graphic control block into it.
                IIOMetadata meta = writer.getDefaultImageMetadata(new ImageTypeSpecifier(frame), null);
                IIOMetadataNode control = new IIOMetadataNode("GraphicControlExtension");
                control.setAttribute("disposalMethod", "none");
                control.setAttribute("userInputFlag", "FALSE");
                control.setAttribute("transparentColorFlag", "FALSE");
                control.setAttribute("transparentColorIndex", "0");
                // Frame f gets delays[f], so the two arrays must be the same length.
                control.setAttribute("delayTime", String.valueOf(delays[f]));
                IIOMetadataNode root = new IIOMetadataNode(GIF_IMAGE);
                root.appendChild(control);
                meta.mergeTree(GIF_IMAGE, root);
                writer.writeToSequence(new javax.imageio.IIOImage(frame, null, meta), null);
            }
            // Ends the sequence before the stream closes, so the GIF trailer is written.
            writer.endWriteSequence();
        }
        return out.toByteArray();
    }

    @Test
    public void gifShareBurnsTheDrawingIntoEveryFrameOfAReadableGif() throws Exception {
        // Three 160x120 frames of distinct colours and distinct delays, so each frame read back
        // can be matched to its source by colour and checked against that source's delay.
        int[] colours = {0xFFF060, 0xF06090, 0x60C0F0}, delays = {20, 50, 80}; // lemon, rose, sky
        // The search screen finds this GIF under the query tricolour.
        data.write("tenor/tricolour_01.gif", gif(160, 120, colours, delays));
        installShareTarget("com.whatsapp");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra(SearchActivity.KEY_QUERY, "tricolour");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        RecyclerView gifs = search.findViewById(R.id.as_rv_recyclerview);
        // Position 1 must have a view holder before it is tapped.
        assertTrue(TestData.idleUntil(() -> gifs.findViewHolderForAdapterPosition(1) != null));
        gifs.findViewHolderForAdapterPosition(1).itemView.performClick();
        editor = Robolectric.buildActivity(SActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        // In GIF mode strokes are drawn on the GIF container, so touch and draw are pointed there.
        container = editor.findViewById(R.id.container_gif);
        // The share view must hold the loaded animation before drawing starts.
        assertTrue(TestData.idleUntil(() -> editor.<ShareView>findViewById(R.id.share_view).getGifDrawable() != null));
        draw();
        // the animation runs on while the user draws: share when it stands past its first frame
        GifDrawable animation = editor.<ShareView>findViewById(R.id.share_view).getGifDrawable();
        assertTrue(TestData.idleUntil(() -> animation.getFrameIndex() > 0));

        // The share may start its activity later; the holder lets the lambda keep polling for it.
        Intent[] share = {shareToFirstApp()};
        assertTrue(TestData.idleUntil(() -> share[0] != null || (share[0] = shadowOf(editor).getNextStartedActivity()) != null));
        assertEquals("image/gif", share[0].getType());
        byte[] sent = read(editor.getContentResolver().openInputStream(share[0].getParcelableExtra(Intent.EXTRA_STREAM)));
        javax.imageio.ImageReader gif = ImageIO.getImageReadersByFormatName("gif").next();
        gif.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(sent)));
        // The shared GIF keeps all three frames.
        assertEquals(3, gif.getNumImages(true));
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            BufferedImage frame = gif.read(i);
            // At the centre (80, 60), on the middle stroke, each colour channel must be 0x3F or
            // less: masking with 0x3F3F3F then changes nothing, e.g. 0x202020 passes while
            // 0x404040 does not.
            assertTrue("stroke in frame " + i, (frame.getRGB(80, 60) & 0xFFFFFF) == (frame.getRGB(80, 60) & 0x3F3F3F));
            // Pixel (80, 2) near the top edge keeps the frame's source colour, which tells which
            // frame this one came from.
            int source = nearest(colours, frame.getRGB(80, 2));
            seen.add(source);
            IIOMetadataNode control = (IIOMetadataNode) ((IIOMetadataNode) gif.getImageMetadata(i).getAsTree(GIF_IMAGE))
                    .getElementsByTagName("GraphicControlExtension").item(0);
            // Each frame keeps the delay of the frame it came from, even if the order of frames is
            // changed.
            assertEquals("delay of frame " + i + ", colour " + source, String.valueOf(delays[source]), control.getAttribute("delayTime"));
        }
        // All three source colours appear, so no frame was lost or repeated.
        assertEquals(3, seen.size());
    }

    /** The index of the colour closest to rgb. */
    private static int nearest(int[] colours, int rgb) {
        // Starts from index 0 and keeps the first colour with the smallest distance, so ties go to
        // the lower index.
        int best = 0, bestDistance = Integer.MAX_VALUE;
        for (int c = 0; c < colours.length; c++) {
            int distance = 0;
            // Sums the absolute differences of the blue, green and red bytes; e.g. 0xFFF060
            // against 0xFEF05F is 1 + 0 + 1 = 2.
            for (int shift = 0; shift < 24; shift += 8)
                distance += Math.abs((colours[c] >> shift & 0xFF) - (rgb >> shift & 0xFF));
            if (distance < bestDistance) {
                best = c;
                bestDistance = distance;
            }
        }
        return best;
    }

    /** An installed app whose activity receives ACTION_SEND of images. */
    private static void installShareTarget(String packageName) {
        // Robolectric's package manager of the test application.
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // The package is installed first, then its activity is added, only if not present, and
        // given an intent filter.
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName receiver = new ComponentName(packageName, packageName + ".ShareActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(receiver);
        // The filter takes ACTION_SEND in the default category with any image type, which is what
        // share Intents for images match.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new RuntimeException(e);
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(receiver, filter);
    }
}
