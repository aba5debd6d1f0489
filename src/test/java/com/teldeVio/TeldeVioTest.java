/*
 * Drives the app's screens end to end under Robolectric against the HTTPS backend that Phone runs
 * in-process on port 443. Each test launches an activity, types and clicks through Phone's
 * helpers, which wait for background tasks and idle the main looper, so each assertion sees
 * finished requests. follow walks chains of screens one hop at a time. Preferences are emptied
 * before each test, and stopBackend makes requests fail until the next setup restarts the server.
 */
package com.teldeVio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.obrodor.asyncTask.MyAsyncTask;
import com.teldeVio.utils.LoginUtil;
import com.teldeVio.utils.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import phone.Phone;

public class TeldeVioTest extends Phone {

    private Context app;
    private SharedPreferencesHelper prefs;

    @Before
    public void brand() {
        app = RuntimeEnvironment.getApplication();
        prefs = SharedPreferencesHelper.getInstance(app);
    }

    @Test
    public void startOpensLoginOrSignsInAgain() throws Exception {
        // With nothing stored, the start screen goes straight to login.
        assertEquals(LoginActivity.class, follow(launch(InitialActivity.class, new Intent())).getClass());

        // Client 1000 is the number this app's requests carry, as the registration test's lookup
        // shows; a stored matching password signs in again, and the login page records the stored
        // GCM code on the account.
        backend().add(1000, "toni", "pw1", "", "", "");
        prefs.setUser("toni");
        prefs.setPass("pw1");
        prefs.setGCMCode("code-1");
        assertEquals(MainActivity.class, follow(launch(InitialActivity.class, new Intent())).getClass());
        assertEquals("code-1", backend().account(1000, "toni").gcmcode);

        // A stale stored password and an unreachable backend both end on login.
        prefs.setPass("old");
        assertEquals(LoginActivity.class, follow(launch(InitialActivity.class, new Intent())).getClass());
        stopBackend();
        assertEquals(LoginActivity.class, follow(launch(InitialActivity.class, new Intent())).getClass());
    }

    @Test
    public void loginStoresTheAccountAndOpensMain() throws Exception {
        backend().add(1000, "luis", "secret", "", "", "");
        LoginActivity login = launch(LoginActivity.class, new Intent());
        type(login, R.id.txtUsername, "luis");
        type(login, R.id.txtPassword, "secret");
        click(login, R.id.btn_login);

        // Login sends the Firebase token as its GCM code, so the same token must reach the
        // preferences and the account.
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(MainActivity.class, follow(login).getClass());
        assertArrayEquals(new String[] {"luis", "secret", token}, new String[] {prefs.getUser(), prefs.getPass(), prefs.getCGMCode()});
        assertEquals(token, backend().account(1000, "luis").gcmcode);

        Intent extras = new Intent().putExtra("user", "luis").putExtra("pass", "secret");
        assertEquals(MainActivity.class, follow(launch(LoginActivity.class, extras)).getClass());
    }

    @Test
    public void loginRefusesEmptyWrongAndUnreachable() throws Exception {
        backend().add(1000, "luis", "secret", "", "", "");
        LoginActivity login = launch(LoginActivity.class, new Intent());
        // An empty username fails before any request, shown as a toast.
        type(login, R.id.txtPassword, "secret");
        click(login, R.id.btn_login);
        assertEquals(app.getString(R.string.error_edit_text), ShadowToast.getTextOfLatestToast());

        type(login, R.id.txtUsername, "luis");
        // A wrong password gets the backend's refusal as a dialog, and nothing is stored.
        type(login, R.id.txtPassword, "wrong");
        click(login, R.id.btn_login);
        assertEquals(app.getString(R.string.registration_failed), dialog());
        assertEquals("", prefs.getUser());

        // With the server down the request itself fails, which shows login_failed and starts no
        // screen.
        stopBackend();
        type(login, R.id.txtPassword, "secret");
        click(login, R.id.btn_login);
        assertEquals(app.getString(R.string.login_failed), dialog());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registerFromLoginSignsIn() throws Exception {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        click(login, R.id.btn_register);
        Activity registration = follow(login);
        // The ñ checks that the name survives the form encoding, which the backend decodes as
        // ISO-8859-1; the spaces check that the password is trimmed before it is sent and stored.
        type(registration, R.id.txtUsername, "Iñigo");
        type(registration, R.id.txtPassword, " pw ");
        type(registration, R.id.txtPhone, "622");
        click(registration, R.id.btn_register);

        // Registration passes through one more screen before main, hence two follows.
        assertEquals(MainActivity.class, follow(follow(registration)).getClass());
        assertArrayEquals(new String[] {"Iñigo", "pw"}, new String[] {prefs.getUser(), prefs.getPass()});
        assertEquals("622", backend().account(1000, "Iñigo").phone);

        // A taken name gets the existing-user answer; an empty password is then caught locally
        // with a toast.
        registration = launch(RegistrationActivity.class, new Intent());
        type(registration, R.id.txtUsername, "Iñigo");
        type(registration, R.id.txtPassword, "other");
        click(registration, R.id.btn_register);
        assertEquals(app.getString(R.string.registration_failed_user_exists), dialog());

        type(registration, R.id.txtPassword, "");
        click(registration, R.id.btn_register);
        assertEquals(app.getString(R.string.error_edit_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mainShowsThePushOrTheUser() throws Exception {
        // The stray spaces check that main trims both push extras before showing the text and
        // loading the URL.
        Intent push = new Intent().putExtra("message", "Clase a las 18 ").putExtra("url", " http://club.example/clases");
        MainActivity main = launch(MainActivity.class, push);
        assertEquals("Clase a las 18", text(main, R.id.txtMessage));
        assertEquals("http://club.example/clases", shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl());

        prefs.setUser("toni");
        main = launch(MainActivity.class, new Intent());
        assertEquals("toni", text(main, R.id.txtMessage));
        assertNull(shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void pushPostsANotificationThatOpensMain() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each push is posted under its own id counting up from NOTIFICATION_ID, so the ids here
        // run from id to id + 3.
        int id = CustomFcmListenerService.NOTIFICATION_ID;
        // The stored sound picks the notification sound: "-" gives the app's bundled raw sound, an
        // empty setting gives none, and any other value is parsed as the URI.
        String[] sounds = {"-", "", "content://media/external/audio/9"};
        Uri[] expected = {Uri.parse("android.resource://com.obrodor/raw/padel"), null, Uri.parse(sounds[2])};
        for (int i = 0; i < sounds.length; i++) {
            prefs.setSound(sounds[i]);
            Intent push = new Intent().putExtra("message", "Clase a las 18 PEMPEROR http://club.example/clases");
            Robolectric.buildService(CustomFcmListenerService.class, push).create().startCommand(0, 1);
            Notification notification = shadowOf(manager).getNotification(id + i);
            assertEquals(expected[i], notification.sound);
            assertEquals("channel_TenisApp", notification.getChannelId());
            assertEquals("TennisApp", notification.extras.getString(Notification.EXTRA_TITLE));
            // Only the text ahead of the link reaches the big text and the message extra of the
            // intent that opens main.
            assertEquals("Clase a las 18 ", notification.extras.getString(Notification.EXTRA_BIG_TEXT));
            Intent open = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
            assertEquals("Clase a las 18 ", open.getStringExtra("message"));
        }
        Robolectric.buildService(CustomFcmListenerService.class, new Intent().putExtra("message", "Sin enlace")).create().startCommand(0, 1);
        assertNull(shadowOf(shadowOf(manager).getNotification(id + 3).contentIntent).getSavedIntent().getStringExtra("url"));
        // A push with no message extra posts nothing, so four notifications remain from five
        // pushes.
        Robolectric.buildService(CustomFcmListenerService.class, new Intent().putExtra("from", "club")).create().startCommand(0, 1);
        assertEquals(4, shadowOf(manager).size());
    }

    @Test
    public void loginUtilProfileCallsReachTheBackend() throws Exception {
        backend().add(1000, "toni", "pw1", "Antonio Peña", "toni@club.es", "600");
        Activity screen = launch(MainActivity.class, new Intent());
        final List<Object> replies = new ArrayList<Object>();
        // Accepted requests add their reply object and anything else adds "error"; settling after
        // each call keeps the list in call order.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(msg.what == MyAsyncTask.ACCEPT_REQUEST ? msg.obj : "error");
            }
        };
        LoginUtil.getInstance().getUserProfile(screen, "toni", "pw1", handler);
        settle();
        LoginUtil.getInstance().saveProfile(screen, "toni", "pw2", "Antonio Peña", "toni@club.es", "", handler);
        settle();
        Bitmap picture = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        LoginUtil.getInstance().sendProfileImage(screen, "toni", picture, handler);
        settle();
        LoginUtil.getInstance().sendProfileImage(screen, "nobody", picture, handler);
        settle();

        // The profile reply joins name, password, full name, mail and phone with ";;".
        assertEquals("toni;;pw1;;Antonio Peña;;toni@club.es;;600", replies.get(0));
        assertEquals("1", replies.get(1));
        // A successful upload replies with no object; an unknown name makes the backend answer
        // 404, which reaches the handler as an error.
        assertNull(replies.get(2));
        assertEquals("error", replies.get(3));
        Backend.Account account = backend().account(1000, "toni");
        assertArrayEquals(new String[] {"pw2", ""}, new String[] {account.pwd, account.phone});
        // The 300 by 100 bitmap decodes as 200 pixels high on the backend, so the app resizes the
        // picture before sending it.
        assertEquals(200, BitmapFactory.decodeByteArray(account.image, 0, account.image.length).getHeight());
    }
}
