/*
 * Drives the login, sign-up, forgot-password and profile screens through AppTest's helpers,
 * against the StoreServer that AppTest starts. The tests check field errors, toasts, the profile
 * saved in the session and which screen opens next. A settle count of 0 proves that a rejected
 * form or a missing network sent no request. Accounts made here get clock-based email and mobile
 * values, so repeated runs do not collide with accounts already registered.
 */
package com.zenrilor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.zenrilor.Activitys.Home;
import com.zenrilor.Activitys.Update_Profile;
import com.zenrilor.JsonHandler.Service_Handler;
import com.zenrilor.Objects.User_Porfile;
import com.zenrilor.Utils.Webservices;
import com.zenrilor.loginsignup.Forgot;
import com.zenrilor.loginsignup.Login;
import com.zenrilor.loginsignup.Signup;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

    @Test
    public void loginWithTheRightPasswordSavesTheProfileAndOpensHome() {
        Login login = launch(Login.class);
        // The email field also takes a mobile number; the seeded account with pk "1" is found by
        // its number.
        type(login, R.id.email, "9876543210");
        type(login, R.id.password, "secret1");
        login.findViewById(R.id.login).performClick();
        settle();
        assertOpened(Home.class, next(login));
        // The saved profile is the server's record, so its email is present even though only a
        // number was typed.
        assertEquals("1", session().getprofile().getUser_pk());
        assertEquals("asha@example.com", session().getprofile().getEmail());
    }

    @Test
    public void loginChecksEachFieldThenShowsTheServersMessage() {
        Login login = launch(Login.class);
        login.findViewById(R.id.login).performClick();
        // An empty email is rejected on the field itself, before any request.
        assertEquals("Please Enter your email or Number", error(login, R.id.email));
        type(login, R.id.email, "asha@example.com");
        login.findViewById(R.id.login).performClick();
        assertEquals("Please Enter your Password", error(login, R.id.password));
        // Zero tasks ran, so none of the rejected clicks queued a request.
        assertEquals(0, settle());

        type(login, R.id.password, "wrong");
        login.findViewById(R.id.login).performClick();
        settle();
        // The toast shows the server's own message for a wrong password.
        assertEquals("Invalid email, mobile number or password", ShadowToast.getTextOfLatestToast());
        assertNull(next(login));
        // A failed login leaves no profile in the session.
        assertNull(session().getprofile());

        login.findViewById(R.id.forgot_pass).performClick();
        assertOpened(Forgot.class, next(login));
        login.findViewById(R.id.signup).performClick();
        assertOpened(Signup.class, next(login));
    }

    @Test
    public void withoutNetworkAScreenShowsItsToastAndSendsNothing() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network, Network_Detector reports no connection, so the click only
        // shows the toast.
        shadowOf(manager).setActiveNetworkInfo(null);
        Login login = launch(Login.class);
        type(login, R.id.email, "asha@example.com");
        type(login, R.id.password, "secret1");
        login.findViewById(R.id.login).performClick();
        // Zero tasks prove the login queued nothing to send.
        assertEquals(0, settle());
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Fills every sign-up field with a fixed name and password; the confirmation is a parameter so
     * a mismatch can be tested.
     */
    private static void fillSignup(Signup signup, String email, String mobile, String confirm) {
        type(signup, R.id.username, "Ravi Kumar");
        type(signup, R.id.email_id, email);
        type(signup, R.id.number, mobile);
        type(signup, R.id.password, "pass123");
        type(signup, R.id.confirm_pass, confirm);
    }

    @Test
    public void signupWithAValidFormSavesTheProfileAndOpensHome() {
        // Ten digits from the clock, zero-padded: a nanoTime of 123456789012345 keeps 6789012345.
        // The value serves as the mobile and inside the email, so each run signs up a new account.
        String n = String.format("%010d", System.nanoTime() % 10000000000L);
        Signup signup = launch(Signup.class);
        fillSignup(signup, "Ravi" + n + "@mail.example-2.com", n, "pass123");
        signup.findViewById(R.id.signup).performClick();
        settle();
        assertOpened(Home.class, next(signup));
        User_Porfile saved = session().getprofile();
        assertEquals("Ravi" + n + "@mail.example-2.com", saved.getEmail());
        assertEquals("Ravi Kumar", saved.getUsername());
    }

    @Test
    public void signupStopsOnABadEmailAMismatchedConfirmationOrAKnownAccount() {
        Signup signup = launch(Signup.class);
        // An address with nothing after the @ fails the email check.
        fillSignup(signup, "ravi@", "9123456780", "pass123");
        signup.findViewById(R.id.signup).performClick();
        assertEquals("Please enter valid Email", error(signup, R.id.email_id));
        fillSignup(signup, "ravi@example.com", "9123456780", "pass124");
        signup.findViewById(R.id.signup).performClick();
        assertEquals("Password dose not match", error(signup, R.id.confirm_pass));
        assertEquals(0, settle());

        // A well-formed form whose email is already registered passes the local checks; only the
        // server's answer refuses it.
        fillSignup(signup, "asha@example.com", "9123456780", "pass123");
        signup.findViewById(R.id.signup).performClick();
        settle();
        assertEquals("This email or mobile number is already registered", ShadowToast.getTextOfLatestToast());
        assertNull(next(signup));
    }

    @Test
    public void forgotClosesOnlyForAKnownAccount() {
        Forgot forgot = launch(Forgot.class);
        type(forgot, R.id.email, "nobody@example.com");
        forgot.findViewById(R.id.submit).performClick();
        settle();
        assertEquals("No account found for nobody@example.com", ShadowToast.getTextOfLatestToast());
        assertFalse(forgot.isFinishing());

        type(forgot, R.id.email, "asha@example.com");
        forgot.findViewById(R.id.submit).performClick();
        settle();
        assertEquals("Password reset instructions are sent to your email", ShadowToast.getTextOfLatestToast());
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void profileFormShowsTheProfileAndAnUpdateStoresTheServersProfile() throws Exception {
        User_Porfile user = newUser();
        // An order of 400 at 5% earns the new user 20 points, which the update must keep.
        new Service_Handler().JSONPOST1(Webservices.checkout, new JSONObject().put("user_pk", user.getUser_pk())
                .put("cart_array", new JSONArray().put(new JSONObject().put("foodid", "101").put("price", "40").put("count", "10"))));
        // The checkout goes straight to the server rather than through the cart screen, so the
        // points exist on the server before the form loads.
        Update_Profile screen = launch(Update_Profile.class);
        // The form opens already filled from the session profile.
        assertEquals(user.getEmail(), ((EditText) screen.findViewById(R.id.email)).getText().toString());

        type(screen, R.id.user_name, "Meera Iyer");
        type(screen, R.id.city, "Mumbai");
        type(screen, R.id.email, "Meera@mail.example-2.com");
        screen.findViewById(R.id.update_profile).performClick();
        settle();
        User_Porfile saved = session().getprofile();
        assertEquals("Meera Iyer", saved.getUsername());
        assertEquals("Meera@mail.example-2.com", saved.getEmail());
        assertEquals("Mumbai", saved.getCity());
        assertEquals(user.getUser_pk(), saved.getUser_pk());
        // The kept points show that the session now holds the server's answer, not just the typed
        // fields.
        assertEquals(20, saved.getReward_point());
        // Reads the server's record back to prove the update reached it; there the name is stored
        // under firstname.
        JSONObject stored = new JSONObject(new Service_Handler().JSONPOST1(Webservices.view_profile,
                new JSONObject().put("user_pk", user.getUser_pk()))).getJSONObject("user");
        assertEquals("Meera Iyer", stored.getString("firstname"));
        // A successful update closes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anUnreachableServerAnswersEmptyAndTheScreenStays() throws Exception {
        String forgotUrl = Webservices.forgot;
        // Port 0 asks for any free port. Closing the socket right away leaves nothing listening
        // there, so requests to it fail to connect.
        ServerSocket socket = new ServerSocket(0);
        Webservices.forgot = "http://127.0.0.1:" + socket.getLocalPort() + "/store/forgot_password.php";
        socket.close();
        try {
            // Service_Handler answers with an empty string when the connection fails.
            assertEquals("", new Service_Handler().JSONPOST1(Webservices.forgot, new JSONObject()));
            Forgot forgot = launch(Forgot.class);
            type(forgot, R.id.email, "asha@example.com");
            forgot.findViewById(R.id.submit).performClick();
            settle();
            // With no usable answer, the screen stays open.
            assertFalse(forgot.isFinishing());
        } finally {
            // Webservices.forgot is static and shared by later tests, so it is put back even when
            // an assertion fails.
            Webservices.forgot = forgotUrl;
        }
    }
}
