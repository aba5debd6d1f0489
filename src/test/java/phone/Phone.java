/*
 * What the tests and the start share: the phone's part under Robolectric (see Runner). It runs the backend
 * stand-in, runs the app's background tasks on counted threads, waits for them and idles the main
 * looper, and starts each activity that another one asked for, as Android would.
 */
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import backend.Backend;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(Runner.class)
public abstract class Phone {
    private static Backend backend;
    private static final ExecutorService THREADS = Executors.newCachedThreadPool();
    private static final AtomicInteger RUNNING = new AtomicInteger();

    @Before
    public void phone() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            RUNNING.incrementAndGet();
            THREADS.execute(() -> {
                try {
                    task.run();
                } finally {
                    RUNNING.decrementAndGet();
                }
            });
        });
        // each test starts with empty preferences in every brand
        for (Class<?> helper : new Class<?>[] {com.obrodor.utils.SharedPreferencesHelper.class,
                com.teldeVio.utils.SharedPreferencesHelper.class, com.brireVio.utils.SharedPreferencesHelper.class}) {
            Field instance = helper.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        backend();
    }

    /** The backend stand-in on port 443, started again after stopBackend. */
    public static Backend backend() throws Exception {
        if (backend == null) {
            backend = new Backend(443).start();
        }
        return backend;
    }

    public static void stopBackend() {
        backend.stop();
        backend = null;
    }

    /** Waits for the background tasks and idles the main looper until both are quiet. */
    public static void settle() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 20000;
        do {
            main.idle();
            Thread.sleep(5);
        } while ((RUNNING.get() > 0 || !main.isIdle()) && System.currentTimeMillis() < end);
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Starts the activity that the given one asked for last, or returns null. */
    public static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        settle();
    }

    /** The message of the dialog shown last. */
    public static String dialog() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Gives a profile screen a new picture: taps the picture, picks the gallery or the camera in
     * its menu, plays that app's part with a 400x300 JPEG, then runs the crop screen it asks for.
     */
    public static void newPicture(Activity profile, int pictureId, boolean camera) throws Exception {
        profile.findViewById(pictureId).performClick();
        settle();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(camera ? 1 : 0);
        settle();
        Intent asked = shadowOf(profile).getNextStartedActivityForResult().intent;
        Uri picture = camera ? (Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)
                : Uri.fromFile(new File(profile.getCacheDir(), "gallery.jpg"));
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (OutputStream os = profile.getContentResolver().openOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        shadowOf(profile).receiveResult(asked, Activity.RESULT_OK, camera ? null : new Intent().setData(picture));
        settle();
        asked = shadowOf(profile).getNextStartedActivityForResult().intent;
        Activity crop = launch(CropImageActivity.class, asked);
        shadowOf(profile).receiveResult(asked, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        settle();
    }
}
