/*
 * Robolectric tests that drive the login, registration and profile screens through the Phone base
 * class against a test backend, checking toasts, dialogs, stored preferences and backend records.
 * Before each test, brand grabs the application and the preferences singleton; each test then
 * walks one flow from empty input through server refusal and an unreachable server to success.
 */
package com.brireVio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.brireVio.utils.SharedPreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import phone.Phone;

public class BrireVioTest extends Phone {

    /**
     * A main/launcher intent, used to start LoginActivity as if from the home screen.
     */
    private static final Intent LAUNCHER = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

    private Context app;
    private SharedPreferencesHelper prefs;

    @Before
    public void brand() {
        app = RuntimeEnvironment.getApplication();
        prefs = SharedPreferencesHelper.getInstance(app);
    }

    /**
     * Reads the five form fields in a fixed order: username, password, full name, email, phone.
     */
    private String[] fields(Activity profile) {
        return new String[] {text(profile, R.id.txtUsername), text(profile, R.id.txtPassword),
                text(profile, R.id.txtCompleteName), text(profile, R.id.txtEmail), text(profile, R.id.txtPhone)};
    }

    @Test
    public void loginFromTheStartOpensTheFilledProfile() throws Exception {
        backend().add(100, "pablo", "pw1", "Pablo Núñez", "pablo@club.es", "");
        // The stored code is what LoginActivity passes as regid on each click.
        prefs.setGCMCode("code-1");
        LoginActivity login = launch(LoginActivity.class, LAUNCHER);
        click(login, R.id.btn_login);
        assertEquals(app.getString(R.string.error_edit_text), ShadowToast.getTextOfLatestToast());

        type(login, R.id.txtUsername, "pablo");
        type(login, R.id.txtPassword, "wrong");
        click(login, R.id.btn_login);
        // A wrong password is answer 2, which the login screen shows with the registration failure
        // text.
        assertEquals(app.getString(R.string.registration_failed), dialog());

        stopBackend();
        type(login, R.id.txtPassword, "pw1");
        click(login, R.id.btn_login);
        // With the backend stopped the request fails and the separate login failure text appears.
        assertEquals(app.getString(R.string.login_failed), dialog());

        backend().add(100, "pablo", "pw1", "Pablo Núñez", "pablo@club.es", "");
        click(login, R.id.btn_login);
        // On success user, password and code are all saved in preferences, and the backend account
        // records the code.
        assertArrayEquals(new String[] {"pablo", "pw1", "code-1"}, new String[] {prefs.getUser(), prefs.getPass(), prefs.getCGMCode()});
        assertEquals("code-1", backend().account(100, "pablo").gcmcode);
        assertArrayEquals(new String[] {"pablo", "pw1", "Pablo Núñez", "pablo@club.es", ""}, fields(follow(login)));
    }

    @Test
    public void registerFromLoginSignsIn() throws Exception {
        LoginActivity login = launch(LoginActivity.class, LAUNCHER);
        click(login, R.id.btn_register);
        Activity registration = follow(login);
        type(registration, R.id.txtUsername, "marta");
        type(registration, R.id.txtPassword, "pw");
        type(registration, R.id.txtEmail, "marta@club.es");
        click(registration, R.id.btn_register);

        // Two hops: registration starts LoginActivity, which signs in on creation from the extras
        // and opens the profile.
        Activity profile = follow(follow(registration));
        assertArrayEquals(new String[] {"marta", "pw", "", "marta@club.es", ""}, fields(profile));

        registration = launch(RegistrationActivity.class, new Intent());
        type(registration, R.id.txtUsername, "marta");
        type(registration, R.id.txtPassword, "other");
        click(registration, R.id.btn_register);
        assertEquals(app.getString(R.string.registration_failed_user_exists), dialog());

        // A password of one space trims to empty, so only the toast appears.
        type(registration, R.id.txtPassword, " ");
        click(registration, R.id.btn_register);
        assertEquals(app.getString(R.string.error_edit_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profileSavesUploadsThePictureAndSignsInAgain() throws Exception {
        backend().add(100, "pablo", "pw1", "Pablo Núñez", "pablo@club.es", "633");
        // LoginActivity started with both extras signs in without a click.
        Activity profile = follow(launch(LoginActivity.class, new Intent().putExtra("user", "pablo").putExtra("pass", "pw1")));
        assertArrayEquals(new String[] {"pablo", "pw1", "Pablo Núñez", "pablo@club.es", "633"}, fields(profile));

        newPicture(profile, R.id.profile, true);
        newPicture(profile, R.id.profile, false);
        Bitmap shown = ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.profile)).getDrawable()).getBitmap();
        // After a camera pick and then a non-camera pick the shown picture is 200 by 200.
        assertArrayEquals(new int[] {200, 200}, new int[] {shown.getWidth(), shown.getHeight()});
        type(profile, R.id.txtPassword, "pw2");
        click(profile, R.id.btn_save);

        Backend.Account account = backend().account(100, "pablo");
        assertEquals("pw2", account.pwd);
        assertEquals(200, BitmapFactory.decodeByteArray(account.image, 0, account.image.length).getWidth());
        assertEquals("pw2", prefs.getPass());
        // Saving chains on to a new ProfileActivity.
        assertEquals(ProfileActivity.class, follow(follow(profile)).getClass());
    }

    @Test
    public void profileSaveRefusals() throws Exception {
        backend().add(100, "pablo", "pw1", "", "", "");
        prefs.setUser("pablo");
        prefs.setPass("old");
        // A stored password that the backend rejects leaves all five fields empty.
        assertArrayEquals(new String[] {"", "", "", "", ""}, fields(launch(ProfileActivity.class, new Intent())));
        prefs.setPass("pw1");
        ProfileActivity profile = launch(ProfileActivity.class, new Intent());
        type(profile, R.id.txtPassword, "");
        click(profile, R.id.btn_save);
        assertEquals(app.getString(R.string.error_edit_text), ShadowToast.getTextOfLatestToast());

        type(profile, R.id.txtUsername, "nobody");
        type(profile, R.id.txtPassword, "pw1");
        click(profile, R.id.btn_save);
        assertEquals(app.getString(R.string.registration_failed), dialog());

        stopBackend();
        type(profile, R.id.txtUsername, "pablo");
        click(profile, R.id.btn_save);
        assertEquals(app.getString(R.string.registration_failed), dialog());
        // After the failed save with the backend stopped, no activity was started.
        assertNull(shadowOf(profile).getNextStartedActivity());
        assertEquals("", text(launch(ProfileActivity.class, new Intent()), R.id.txtUsername));
    }
}
