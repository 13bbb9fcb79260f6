/*
 * Runs SearchActivity under Robolectric against GIF files written into a per-test temporary
 * folder, where every file is a copy of one sample GIF and only its name differs. Each test writes
 * files under tenor/, starts the activity with a query extra, and waits for the grid adapter to
 * reach an expected count. It then checks the tap, paging or suggestion behaviour. When results
 * exist, adapter position 0 is the suggestion row, so GIFs start at position 1. The first test
 * follows a tapped GIF through SActivity to a send intent and reads back the bytes the content
 * provider serves.
 */
package com.zalbeza.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.s.HorListAdapter;
import com.jalrorex.ui.SActivity;
import com.jalrorex.ui.custom.ShareView;
import com.testing.unittesting.g.search.activity.SearchActivity;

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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The GIF search: SearchActivity started with a query as TenorFragment starts it, its grid of the
 * GIFs the Tenor stand-in finds in <stub dir>/tenor, paging, and a tapped GIF shared from the
 * editor (SActivity "gif_from_tenor").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GifSearchTest {

    /**
     * A fresh root per test, so files written by one test never appear in another test's search.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Rebuilt in setUp for each test, so it always writes under that test's temporary root.
     */
    private TestData data;
    /**
     * Every GIF the tests write is a copy of these bytes, so results can be told apart only by
     * file name; the sample decodes to a 96x72 frame.
     */
    private byte[] catGif;

    @Before
    public void setUp() throws Exception {
        data = new TestData(tmp.getRoot());
        // A relative path resolves against the working directory of the test run, so the tests
        // must run from the directory that holds stubs/.
        catGif = Files.readAllBytes(new File("stubs/data/tenor/happy_cat.gif").toPath());
    }

    /** Writes count GIFs named <word>_01.gif ... into the stand-in's folder. */
    private void gifs(String word, int count) throws Exception {
        // The index is zero-padded to two digits: word "cat" with count 3 writes tenor/cat_01.gif,
        // tenor/cat_02.gif and tenor/cat_03.gif; the first test relies on cat_01 being the file
        // behind grid position 1.
        for (int i = 1; i <= count; i++)
            data.write(String.format("tenor/%s_%02d.gif", word, i), catGif);
    }

    private SearchActivity search(String query) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        // The query extra is the only input; the activity gets no results list and must search the
        // files itself.
        intent.putExtra(SearchActivity.KEY_QUERY, query);
        // setup() drives create, start and resume; results arrive later, so callers wait on the
        // grid rather than reading it at once.
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    private static RecyclerView grid(SearchActivity activity) {
        return activity.findViewById(R.id.as_rv_recyclerview);
    }

    /** GIF items of the grid: all but the suggestion row at the top. */
    private static int gifCount(RecyclerView grid) {
        // Counts correctly only while the suggestion row is present; an empty adapter would give
        // -1, which is why the empty-search test reads getItemCount directly.
        return grid.getAdapter().getItemCount() - 1;
    }

    @Test
    public void queryShowsTheGifsFoundAndATappedGifIsSharedFromTheEditor() throws Exception {
        // Three cat files plus one dog file: the query "cat" should match only the three, so the
        // adapter holds 3 GIFs + 1 suggestion row = 4 items.
        gifs("cat", 3);
        data.write("tenor/dog_01.gif", catGif);

        SearchActivity activity = search("cat");
        RecyclerView grid = grid(activity);
        assertTrue(TestData.idleUntil(() -> grid.getAdapter().getItemCount() == 4));
        assertEquals("cat", ((TextView) activity.findViewById(R.id.as_tv_query)).getText().toString());

        // Position 1 is the first GIF, because position 0 is the suggestion row; the lookup
        // returns null for a position not laid out, hence the assertNotNull.
        RecyclerView.ViewHolder first = grid.findViewHolderForAdapterPosition(1);
        assertNotNull(first);
        first.itemView.performClick();

        // getNextStartedActivity removes the intent it returns from the shadow's queue, so each
        // started intent can be read only once.
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals("gif_from_tenor", editor.getAction());
        assertEquals(SActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(Uri.fromFile(new File(tmp.getRoot(), "tenor/cat_01.gif").getAbsoluteFile()).toString(),
                editor.getStringExtra("bitmap"));

        // This is the only registered app that accepts image/gif sends, so it is the only share
        // target, at position 0 of the list below.
        installGifShareTarget("com.whatsapp");
        SActivity sActivity = Robolectric.buildActivity(SActivity.class, editor).setup().get();
        ShareView shareView = sActivity.findViewById(R.id.share_view);
        assertTrue(TestData.idleUntil(() -> shareView.getGifDrawable() != null));
        RecyclerView targets = shareView.findViewById(R.id.hor_list);
        // The target list fills after the GIF loads, so the test waits for its first view holder
        // before clicking its image.
        assertTrue(TestData.idleUntil(() -> targets.findViewHolderForAdapterPosition(0) != null));
        ((HorListAdapter.MyViewHolder) targets.findViewHolderForAdapterPosition(0)).imageView.performClick();

        // A one-element array lets the lambda hand back the intent it popped, since a lambda can
        // only capture effectively final locals.
        Intent[] share = new Intent[1];
        assertTrue(TestData.idleUntil(() -> (share[0] = shadowOf(sActivity).getNextStartedActivity()) != null));
        assertEquals(Intent.ACTION_SEND, share[0].getAction());
        assertEquals("image/gif", share[0].getType());
        assertEquals("com.whatsapp", share[0].getPackage());
        Uri stream = share[0].getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.zalbeza.main.imagePicker.provider", stream.getAuthority());
        // Without the read-grant flag, the receiving app could not open the content URI.
        assertTrue((share[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        byte[] sent = read(sActivity.getContentResolver().openInputStream(stream));
        // A GIF file begins with the six-byte ASCII signature, so this shows GIF bytes are sent
        // and not a re-encoded still image.
        assertEquals("GIF89a", new String(sent, 0, 6, StandardCharsets.US_ASCII));
        // decodeByteArray yields the first frame; its 96x72 size must match the sample file, so
        // the shared bytes keep the source's dimensions.
        Bitmap frame = BitmapFactory.decodeByteArray(sent, 0, sent.length);
        assertEquals(96, frame.getWidth());
        assertEquals(72, frame.getHeight());
    }

    /** An installed app whose activity receives ACTION_SEND of image/gif. */
    private static void installGifShareTarget(String packageName) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registering the package alone is not enough for intent resolution: the activity and its
        // filter must be added as well.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName receiver = new ComponentName(packageName, packageName + ".ShareActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(receiver);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        // Implicit activity starts resolve only to filters that include CATEGORY_DEFAULT, so
        // without this line the app would not be offered.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/gif");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(receiver, filter);
    }

    /** Reads the stream to its end (left open: closing a provider's stream needs java.io opened). */
    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 at end of stream; with a non-empty buffer it never returns 0, so the
        // loop ends only at end of stream.
        while ((n = in.read(buffer)) > 0)
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        // With 20 matching files, the first page holds 18 (as asserted next), so the second page
        // must add the remaining 2.
        gifs("cat", 20);

        SearchActivity activity = search("cat");
        RecyclerView grid = grid(activity);
        assertTrue(TestData.idleUntil(() -> gifCount(grid) == 18));

        // A scroll far past the content is clamped to the end of the list, which is what triggers
        // the next page load.
        grid.scrollBy(0, 100000);
        assertTrue(TestData.idleUntil(() -> gifCount(grid) == 20));
    }

    @Test
    public void scrollsBeforeThePageArrivesLoadItOnce() throws Exception {
        gifs("cat", 20);

        SearchActivity activity = search("cat");
        RecyclerView grid = grid(activity);
        assertTrue(TestData.idleUntil(() -> gifCount(grid) == 18));

        // Two scrolls within the first page, both near its end, before the next page arrives.
        grid.scrollBy(0, 800);
        // The looper has not run between the two scrolls, so the first scroll's page request is
        // still pending when the second arrives.
        grid.scrollBy(0, 300);
        // A single idle must end at exactly 20; if the same page were added twice, the count would
        // be 22.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, gifCount(grid));
    }

    @Test
    public void suggestionsAreTheOtherTagsAndATapSearchesIt() throws Exception {
        // Underscore-separated name parts act as tags: happy_cat gives happy and cat, sad_dog
        // gives sad and dog. With query cat, the suggestions are the other three tags.
        data.write("tenor/happy_cat.gif", catGif);
        data.write("tenor/sad_dog.gif", catGif);

        SearchActivity activity = search("cat");
        RecyclerView grid = grid(activity);
        RecyclerView[] row = new RecyclerView[1];
        // The row is a nested RecyclerView inside the grid; the test waits until it exists and
        // holds the three chips.
        assertTrue(TestData.idleUntil(() -> (row[0] = TestData.suggestionRow(grid)) != null
                && row[0].getAdapter().getItemCount() == 3));
        // One more idle lets the nested row lay out its children; before that, the per-position
        // view holders read below may be null.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 3; i++)
            shown.add(((TextView) row[0].findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.ips_tv_title)).getText().toString());
        assertEquals(Arrays.asList("dog", "happy", "sad"), shown);

        // Position 2 holds "sad"; the tap starts a new SearchActivity with that query rather than
        // refreshing this one.
        row[0].findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("sad", next.getStringExtra(SearchActivity.KEY_QUERY));
    }

    @Test
    public void queryThatFindsNothingShowsAnEmptyGrid() throws Exception {
        // No file name contains zebra, so nothing matches.
        gifs("cat", 2);

        SearchActivity activity = search("zebra");
        RecyclerView grid = grid(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // Zero items in total: when nothing is found, not even the suggestion row is added.
        assertEquals(0, grid.getAdapter().getItemCount());
    }
}
