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

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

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
}
