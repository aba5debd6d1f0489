/*
 * The start: the phone's part under Robolectric. It starts the backend stand-in, launches the
 * activity named by -Dactivity= (com.obrodor.InitialActivity by default) as Android launches a
 * launcher, follows each activity that it starts, and prints the screen that ends up showing:
 *   mvn -B -q test -Dtest=phone.Start -Dactivity=com.teldeVio.InitialActivity
 */
package phone;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class Start extends Phone {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", "com.obrodor.InitialActivity");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), name);
        Activity screen = launch(Class.forName(name).asSubclass(Activity.class), launcher);
        for (Activity next = follow(screen); next != null; next = follow(screen)) {
            screen = next;
        }
        System.out.println("Screen: " + screen.getClass().getName());
        print(screen.getWindow().getDecorView());
    }

    private void print(View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        } else if (view instanceof TextView && view.getId() != View.NO_ID) {
            TextView field = (TextView) view;
            System.out.println("  " + view.getResources().getResourceEntryName(view.getId()) + ": \""
                    + field.getText() + "\"" + (field.getHint() == null ? "" : " (" + field.getHint() + ")"));
        }
    }
}
