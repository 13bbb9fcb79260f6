package com.zalbeza.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.jalrorex.ui.SActivity;
import com.jalrorex.drawing.DrawingView;
import com.jalrorex.ui.TempAdapter;
import com.vm.SGNActivity;
import com.vm.SPBottomNavTabActivity;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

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

import java.io.File;
import java.io.FileOutputStream;

/** The sticker editor (SActivity) opened in each mode from the screen that sends it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorModesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private TestData data;

    @Before
    public void setUp() throws Exception {
        data = new TestData(tmp.getRoot());
    }

    @Test
    public void homeCreateLinkOpensABlankEditor() {
        SPBottomNavTabActivity home = Robolectric.buildActivity(SPBottomNavTabActivity.class).setup().get();
        home.findViewById(R.id.create_btn).performClick();
        Intent[] next = new Intent[1];
        assertTrue(TestData.idleUntil(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null));
        assertEquals("blank_sticker", next[0].getAction());
        SActivity editor = Robolectric.buildActivity(SActivity.class, next[0]).setup().get();
        assertNotNull(editor.findViewById(R.id.container));
    }

    private SActivity fromCreateCard(int card) {
        SGNActivity create = Robolectric.buildActivity(SGNActivity.class).setup().get();
        create.findViewById(card).performClick();
        return Robolectric.buildActivity(SActivity.class, shadowOf(create).getNextStartedActivity()).setup().get();
    }

    @Test
    public void pencilCardOpensTheEditorWithTheDrawingTool() {
        SActivity editor = fromCreateCard(R.id.pencil_card);
        android.view.ViewGroup container = editor.findViewById(R.id.container);
        assertTrue(TestData.idleUntil(() -> editor.findViewById(R.id.drawing_tool_view).getVisibility() == View.VISIBLE));
        assertTrue(container.getChildAt(container.getChildCount() - 1) instanceof DrawingView);
    }

    @Test
    public void textCardOpensTheEditorWithLargerTextStickers() {
        SActivity editor = fromCreateCard(R.id.text_card);
        assertEquals("text_sticker", editor.getIntent().getAction());
        assertEquals(3.0f, TempAdapter.scaleFactor, 0);
    }

    /** MediaStore as the local-images page queries it: one image row per file given. */
    public static class Media extends ContentProvider {
        static String[] paths = {};

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            for (int i = 0; i < paths.length; i++) {
                MatrixCursor.RowBuilder row = c.newRow();
                for (String column : projection)
                    row.add(column.equals(MediaStore.Images.Media.DATA) ? paths[i]
                            : column.equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME) ? "Stickers" : (Object) (i + 1));
            }
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void localImageOpensTheEditorShowingThatFile() throws Exception {
        File sticker = tmp.newFile("sticker.png");
        Bitmap bmp = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(sticker)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Media.paths = new String[]{sticker.getPath()};
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);

        SPBottomNavTabActivity home = Robolectric.buildActivity(SPBottomNavTabActivity.class).setup().get();
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        tabs.getTabAt(3).select();
        RecyclerView[] grid = new RecyclerView[1];
        assertTrue(TestData.idleUntil(() -> (grid[0] = home.findViewById(R.id.sticker_list_rv)) != null
                && grid[0].findViewHolderForAdapterPosition(0) != null));
        grid[0].findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals("image_from_url_webp", next.getAction());
        assertEquals(sticker.getPath(), next.getStringExtra("bitmap"));
        SActivity editor = Robolectric.buildActivity(SActivity.class, next).setup().get();
        SimpleDraweeView image = editor.findViewById(R.id.m_image_sdw);
        assertNotNull(image.getController());
        assertTrue(image.getController().toString().contains("file://" + sticker.getPath()));
    }
}
