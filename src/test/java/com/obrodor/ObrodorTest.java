/*
 * Robolectric tests for the start, login, registration, main, profile and push flows, run through
 * the Phone base class against a test backend. signedIn seeds a backend account and the matching
 * stored credentials so a test can begin as an already signed-in user; the other tests build state
 * through the screens themselves. Checks cover the next activity, toasts and dialogs, preference
 * values, backend records, the WebView's loaded url and the notifications posted by the messaging
 * service.
 */
package com.obrodor;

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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.obrodor.utils.SharedPreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import phone.Phone;

public class ObrodorTest extends Phone {

    private Context app;
    private SharedPreferencesHelper prefs;

    @Before
    public void brand() {
        app = RuntimeEnvironment.getApplication();
        prefs = SharedPreferencesHelper.getInstance(app);
    }

    private void signedIn(String user, String pass, String phone) throws Exception {
        backend().add(1002, user, pass, "Begoña Ruiz", user + "@club.es", phone);
        prefs.setUser(user);
        prefs.setPass(pass);
    }

    @Test
    public void startOpensLoginOrSignsInAgain() throws Exception {
        // With nothing stored, the start screen forwards to login.
        assertEquals(LoginActivity.class, follow(launch(InitialActivity.class, new Intent())).getClass());

        signedIn("ana", "pw1", "600");
        prefs.setGCMCode("code-1");
        // Stored credentials that the backend accepts lead to MainActivity, and the stored GCM
        // code reaches the backend account.
        assertEquals(MainActivity.class, follow(launch(InitialActivity.class, new Intent())).getClass());
        assertEquals("code-1", backend().account(1002, "ana").gcmcode);

        prefs.setPass("old");
        // A wrong stored password, and then an unreachable backend, both fall back to the login
        // screen.
        assertEquals(LoginActivity.class, follow(launch(InitialActivity.class, new Intent())).getClass());
        stopBackend();
        assertEquals(LoginActivity.class, follow(launch(InitialActivity.class, new Intent())).getClass());
    }

    @Test
    public void loginStoresTheAccountAndOpensMain() throws Exception {
        backend().add(1002, "luis", "secret", "", "", "");
        LoginActivity login = launch(LoginActivity.class, new Intent());
        type(login, R.id.txtUsername, "luis");
        type(login, R.id.txtPassword, "secret");
        click(login, R.id.btn_login);

        // The expected GCM code is the current Firebase token; it must end up both in preferences
        // and on the backend account.
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(MainActivity.class, follow(login).getClass());
        assertArrayEquals(new String[] {"luis", "secret", token}, new String[] {prefs.getUser(), prefs.getPass(), prefs.getCGMCode()});
        assertEquals(token, backend().account(1002, "luis").gcmcode);

        Intent extras = new Intent().putExtra("user", "luis").putExtra("pass", "secret");
        // Extras alone sign in without a click and reach MainActivity.
        assertEquals(MainActivity.class, follow(launch(LoginActivity.class, extras)).getClass());
    }

    @Test
    public void loginRefusesEmptyWrongAndUnreachable() throws Exception {
        backend().add(1002, "luis", "secret", "", "", "");
        LoginActivity login = launch(LoginActivity.class, new Intent());
        type(login, R.id.txtUsername, "luis");
        click(login, R.id.btn_login);
        // Only a username was typed, so the empty-field toast appears.
        assertEquals(app.getString(R.string.error_edit_text), ShadowToast.getTextOfLatestToast());

        type(login, R.id.txtPassword, "wrong");
        click(login, R.id.btn_login);
        assertEquals(app.getString(R.string.registration_failed), dialog());
        // A refused login stores nothing: the user preference stays empty.
        assertEquals("", prefs.getUser());

        stopBackend();
        type(login, R.id.txtPassword, "secret");
        click(login, R.id.btn_login);
        assertEquals(app.getString(R.string.login_failed), dialog());
        // An unreachable backend starts no activity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registerFromLoginSignsIn() throws Exception {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        click(login, R.id.btn_register);
        Activity registration = follow(login);
        // The username is typed with surrounding spaces; the form trims them, so the preference
        // and the backend key use the bare name.
        type(registration, R.id.txtUsername, " Begoña ");
        type(registration, R.id.txtPassword, "pw");
        type(registration, R.id.txtCompleteName, "Begoña Ruiz");
        click(registration, R.id.btn_register);

        // Registration leads to login, which signs in from the extras and opens MainActivity.
        assertEquals(MainActivity.class, follow(follow(registration)).getClass());
        assertEquals("Begoña", prefs.getUser());
        assertEquals("Begoña Ruiz", backend().account(1002, "Begoña").fullName);

        registration = launch(RegistrationActivity.class, new Intent());
        type(registration, R.id.txtUsername, "Begoña");
        type(registration, R.id.txtPassword, "other");
        click(registration, R.id.btn_register);
        assertEquals(app.getString(R.string.registration_failed_user_exists), dialog());

        // A password of two spaces trims to empty, so the toast is shown.
        type(registration, R.id.txtPassword, "  ");
        click(registration, R.id.btn_register);
        assertEquals(app.getString(R.string.error_edit_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mainShowsThePushOrTheUserAndOpensProfile() throws Exception {
        // The message ends and the url starts with a space; MainActivity shows and loads both
        // trimmed.
        Intent push = new Intent().putExtra("message", "Pista 3 libre ").putExtra("url", " http://club.example/reserva");
        MainActivity main = launch(MainActivity.class, push);
        assertEquals("Pista 3 libre", text(main, R.id.txtMessage));
        assertEquals("http://club.example/reserva", shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl());

        // Without a message extra the stored user name is shown instead.
        prefs.setUser("ana");
        main = launch(MainActivity.class, new Intent());
        assertEquals("ana", text(main, R.id.txtMessage));
        shadowOf(main).clickMenuItem(R.id.action_profile);
        assertEquals(ProfileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profileFillsSavesAndUploadsThePicture() throws Exception {
        signedIn("ana", "pw1", "");
        MainActivity main = launch(MainActivity.class, new Intent());
        shadowOf(main).clickMenuItem(R.id.action_profile);
        Activity profile = follow(main);
        assertArrayEquals(new String[] {"ana", "pw1", "Begoña Ruiz", "ana@club.es", ""}, new String[] {text(profile, R.id.txtUsername),
                text(profile, R.id.txtPassword), text(profile, R.id.txtCompleteName), text(profile, R.id.txtEmail), text(profile, R.id.txtPhone)});

        // Non-camera pick first, then camera; each must show a 200 by 200 bitmap.
        for (boolean camera : new boolean[] {false, true}) {
            newPicture(profile, R.id.profile, camera);
            Bitmap shown = ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.profile)).getDrawable()).getBitmap();
            assertEquals(200, shown.getWidth());
            assertEquals(200, shown.getHeight());
        }
        type(profile, R.id.txtPassword, "pw2");
        type(profile, R.id.txtPhone, "611");
        click(profile, R.id.btn_save);

        Backend.Account account = backend().account(1002, "ana");
        // The save updates password and phone on the backend, uploads the picture at 200 pixels
        // wide and stores the new password locally.
        assertArrayEquals(new String[] {"pw2", "611"}, new String[] {account.pwd, account.phone});
        Bitmap uploaded = BitmapFactory.decodeByteArray(account.image, 0, account.image.length);
        assertEquals(200, uploaded.getWidth());
        assertEquals("pw2", prefs.getPass());
        // Saving chains through the sign-in path and lands on MainActivity.
        assertEquals(MainActivity.class, follow(follow(profile)).getClass());
    }

    @Test
    public void profileSaveRefusals() throws Exception {
        signedIn("ana", "pw1", "600");
        prefs.setPass("old");
        // A stored password the backend rejects gives a profile with an empty username.
        assertEquals("", text(launch(ProfileActivity.class, new Intent()), R.id.txtUsername));
        prefs.setPass("pw1");
        ProfileActivity profile = launch(ProfileActivity.class, new Intent());
        type(profile, R.id.txtUsername, "");
        click(profile, R.id.btn_save);
        assertEquals(app.getString(R.string.error_edit_text), ShadowToast.getTextOfLatestToast());

        type(profile, R.id.txtUsername, "nobody");
        click(profile, R.id.btn_save);
        // Saving under an unknown username is refused with the registration failure text.
        assertEquals(app.getString(R.string.registration_failed), dialog());

        type(profile, R.id.txtUsername, "ana");
        stopBackend();
        click(profile, R.id.btn_save);
        assertEquals(app.getString(R.string.registration_failed), dialog());
        assertNull(shadowOf(profile).getNextStartedActivity());
        // A failed save starts nothing and keeps the stored password unchanged.
        assertEquals("pw1", prefs.getPass());
        assertEquals("", text(launch(ProfileActivity.class, new Intent()), R.id.txtUsername));
    }

    @Test
    public void pushPostsANotificationThatOpensMain() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        int id = CustomFcmListenerService.NOTIFICATION_ID;
        // Three sound preferences and, index for index, the sound each must produce: "-" maps to a
        // bundled raw resource, "" to no sound, and a content uri to itself.
        String[] sounds = {"-", "", "content://media/external/audio/7"};
        Uri[] expected = {Uri.parse("android.resource://com.obrodor/raw/padel"), null, Uri.parse(sounds[2])};
        for (int i = 0; i < sounds.length; i++) {
            prefs.setSound(sounds[i]);
            // The text before the marker word becomes the big text, trailing space kept, and the
            // text after it, leading space kept, becomes MainActivity's url extra.
            Intent push = new Intent().putExtra("from", "club").putExtra("message", "Pista 3 libre PEMPEROR http://club.example/reserva");
            Robolectric.buildService(CustomFcmListenerService.class, push).create().startCommand(0, 1);
            // Each push is posted under NOTIFICATION_ID plus a running count, so earlier
            // notifications are not replaced.
            Notification notification = shadowOf(manager).getNotification(id + i);
            assertEquals(expected[i], notification.sound);
            assertEquals("channel_samaruc", notification.getChannelId());
            assertEquals("Samaruc", notification.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("Pista 3 libre ", notification.extras.getString(Notification.EXTRA_BIG_TEXT));
            Intent open = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(" http://club.example/reserva", open.getStringExtra("url"));
        }
        // A message with no marker and no sender still posts, as the fourth notification, but its
        // intent carries no url.
        Robolectric.buildService(CustomFcmListenerService.class, new Intent().putExtra("message", "Sin enlace")).create().startCommand(0, 1);
        assertNull(shadowOf(shadowOf(manager).getNotification(id + 3).contentIntent).getSavedIntent().getStringExtra("url"));
        // A push with a sender but no message posts nothing, so the count stays at four.
        Robolectric.buildService(CustomFcmListenerService.class, new Intent().putExtra("from", "club")).create().startCommand(0, 1);
        assertEquals(4, shadowOf(manager).size());
    }
}
