/*
 * Checks that each of the three Config classes reports a connection exactly when the connectivity
 * manager has an active network, first with Robolectric's default network and then with none.
 */
package phone;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    private boolean[] connected(Context context) {
        return new boolean[] {com.obrodor.utils.Config.isNetworkConnected(context),
                com.teldeVio.utils.Config.isNetworkConnected(context), com.brireVio.utils.Config.isNetworkConnected(context)};
    }

    @Test
    public void isNetworkConnectedFollowsTheActiveNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        assertArrayEquals(new boolean[] {true, true, true}, connected(context));
        // Clearing the active network info is enough to make all three report false.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertArrayEquals(new boolean[] {false, false, false}, connected(context));
    }
}
