package com.zalbeza.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.googleapis.ajax.ImageSearchServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The host's part of starting the app under Robolectric: it starts the image search stand-in (unless
 * the system property image.search.host names a server), resolves the launcher activity from the
 * manifest, starts it (Robolectric has already created the manifest's Application), then follows
 * each activity that the app itself starts, prints its class and saves a PNG of each screen into
 * target/screens. Run it with the command in README.md; it is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    private static final int MAX_SCREENS = 8;
    private static final long WAIT_MS = 4000;

    @Test
    public void start() throws Exception {
        if (System.getProperty("stub.data.dir") == null) {
            System.setProperty("stub.data.dir", new File("stubs/data").getAbsolutePath());
        }
        if (System.getProperty("image.search.host") == null) {
            System.setProperty("image.search.host", ImageSearchServer.start());
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(intent, 0);
        intent.setClassName(app, launchers.get(0).activityInfo.name);

        File dir = new File("target/screens");
        dir.mkdirs();
        for (int n = 1; intent != null && n <= MAX_SCREENS; n++) {
            Class<? extends Activity> cls =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            intent = settle(app);
            System.out.println("screen " + n + ": " + cls.getName());
            save(activity.getWindow().getDecorView(), new File(dir, n + "-" + cls.getSimpleName() + ".png"));
        }
    }

    /** Runs the main looper until the app starts another activity or WAIT_MS pass. */
    private static Intent settle(Application app) throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT_MS;
        Intent next = null;
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(20);
            }
        }
        if (next == null || next.getComponent() == null) {
            return null;
        }
        return next;
    }

    private static void save(View root, File file) throws Exception {
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
