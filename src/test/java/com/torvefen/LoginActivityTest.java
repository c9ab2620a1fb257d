/*
 * Exercises LoginActivity under Robolectric, with the application context taken from the app field
 * of WithServer. The login helper opens the screen, types a user name, sets remember-me and taps
 * login. The answer comes back asynchronously, so each test then uses Device.waitUntil to wait for
 * a toast, for the screen to finish or for the progress dialog to close. Successful logins are
 * followed into MenuActivty, and the stored preferences are read back to check what was saved.
 */
package com.torvefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends WithServer {

    /**
     * Only the name is typed. The tests vary the phone's line number instead, and the assertions
     * show that this number is what the login checks and saves as the password.
     */
    private LoginActivity login(String user, boolean remember) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.ed_user_name)).setText(user);
        ((CheckBox) login.findViewById(R.id.ch_rememberme)).setChecked(remember);
        login.findViewById(R.id.btn_Login).performClick();
        return login;
    }

    /**
     * Only the latest toast is compared, so a leftover toast with the same text would match at
     * once.
     */
    private void waitForToast(String text) {
        Device.waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void knownUserWithThisPhoneReachesTheMenuWithTheDataLoaded() {
        LoginActivity login = login("jdoe", false);
        Device.waitUntil("the menu", login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MenuActivty.class.getName(), next.getComponent().getClassName());
        SharedPreferenceConstant shf = new SharedPreferenceConstant(app);
        assertEquals("jdoe", shf.getSharedPrefString(SharedPreferenceConstant.USERNAME));
        assertEquals(Device.PHONE, shf.getSharedPrefString(SharedPreferenceConstant.PASSWORD));

        // The menu is built from the intent the login started, so it sees that intent's extras;
        // its lists fill asynchronously, hence the wait before counting.
        MenuActivty menu = Robolectric.buildActivity(MenuActivty.class, next).setup().get();
        Device.waitUntil("the data", () -> menu.beaconsArrayList != null);
        assertEquals(6, menu.beaconsArrayList.size());
        assertEquals(7, menu.truckArrayList.size());
        assertEquals("1.0", menu.txtVersionCode.getText().toString());
    }

    @Test
    public void refusesAnEmptyNameAnUnknownUserAndAnotherPhone() {
        // This toast appears during the click itself, so it is read with no wait.
        login("", false);
        assertEquals("Please enter the credentials!", ShadowToast.getTextOfLatestToast());

        LoginActivity login = login("nobody", false);
        waitForToast("User is not found.Check the input and try again.");
        assertNull(shadowOf(login).getNextStartedActivity());

        // A line number other than the one jdoe is registered with turns the same user away.
        shadowOf(app.getSystemService(android.telephony.TelephonyManager.class)).setLine1Number("5550199");
        login = login("jdoe", false);
        waitForToast("This user is registered to another phone number.");
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aPhoneWithoutANumberGetsTheServersAnswer() {
        shadowOf(app.getSystemService(android.telephony.TelephonyManager.class)).setLine1Number(null);
        // Counting toasts waits for one raised by this attempt, even if its text matches an older
        // toast.
        int toasts = ShadowToast.shownToastCount();
        login("jdoe", false);
        Device.waitUntil("the server's answer", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals("This user is registered to another phone number.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAnswerWithoutLoginDataEndsTheWait() throws Exception {
        // A one-element array lets the handler see a reply that the test swaps later, since the
        // lambda may capture only effectively final locals.
        String[] reply = {"{\"status\":200}"};
        // Port 0 lets the system pick a free port, which is read back below into the app.login_url
        // property.
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", exchange -> {
            byte[] body = reply[0].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        other.start();
        System.setProperty("app.login_url", "http://127.0.0.1:" + other.getAddress().getPort() + "/");
        try {
            LoginActivity login = login("jdoe", false);
            // A 200 reply that holds only a status counts as an unknown user and closes the
            // progress dialog.
            waitForToast("User is not found.Check the input and try again.");
            assertFalse(ShadowDialog.getLatestDialog().isShowing());

            // A non-JSON body must close the dialog too.
            reply[0] = "Service Unavailable";
            login.findViewById(R.id.btn_Login).performClick();
            Device.waitUntil("the wait to end", () -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // The server is stopped in finally so the port is freed even when an assertion fails.
            other.stop(0);
        }
    }

    @Test
    public void rememberMeKeepsTheFields() {
        LoginActivity login = login("jdoe", true);
        Device.waitUntil("the menu", login::isFinishing);
        // A fresh login screen shows the saved name, the phone number in the password field and
        // the ticked box.
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        assertEquals("jdoe", ((EditText) again.findViewById(R.id.ed_user_name)).getText().toString());
        assertEquals(Device.PHONE, ((EditText) again.findViewById(R.id.ed_password)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.ch_rememberme)).isChecked());
    }
}
