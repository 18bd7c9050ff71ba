/*
 * Walks a sub-user's activation from the user's details screen, checking refusals along the way.
 * First a short phone number is refused, then a code is requested for a valid number. Next, a code
 * that is too short is refused on the phone, a code of the right length but a wrong value is
 * refused by the server, and only the correct code moves on to the password screen. After the
 * password is set, the new account logs in through the API, and a second tap on the details row
 * reports that the user is already activated.
 */
package com.garsatix.ibreezee.atys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.UsersTestBase;

import java.util.concurrent.Callable;

import backend.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Give one of my users an own login: SMS code for a phone number, then a user name and password. */
public class ActivateUserAtyTest extends UsersTestBase {

    /**
     * Eleven digits; the first attempt types only the first seven.
     */
    private static final String PHONE = "13800000001";

    @Test
    public void checksThePhoneAndCodeThenTheUserLogsInWithTheNewAccount() throws Exception {
        String alice = logIn("alice");
        addUser(alice, "Bob");
        UserDetailsAtivity details = openMyUser();
        click(details, R.id.user_login);
        final ActivateUserAty verify = Robolectric.buildActivity(ActivateUserAty.class, nextStarted(details)).setup().get();

        // "1380000" has seven digits, and the toast is read straight after the click, so this
        // refusal happens on the phone.
        type(verify, R.id.regist_edit_phonenum, "1380000");
        click(verify, R.id.get_verify);
        assertEquals(verify.getString(R.string.registeraty_phone_error), ShadowToast.getTextOfLatestToast());
        type(verify, R.id.regist_edit_phonenum, PHONE);
        click(verify, R.id.get_verify);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return verify.getString(R.string.registeraty_verify_succeed).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The test backend gives out the code it sent, so the test can build wrong and right
        // answers from it.
        String code = BackendServer.verifyCode(PHONE);
        // Dropping the first character makes the code one character short, and it is refused at
        // once without a request.
        type(verify, R.id.regist_edit_verify, code.substring(1));
        click(verify, R.id.regist_btn);
        assertEquals(verify.getString(R.string.myprint_verifiy_wrong), ShadowToast.getTextOfLatestToast());
        // The server's answer arrives later, so the toast count taken here lets the wait notice
        // the next toast.
        final int toasts = ShadowToast.shownToastCount();
        // Keeps the length but changes the first digit: 9 becomes 0, and any other digit goes up
        // by one, so for example "482913" becomes "582913" and "912345" becomes "012345".
        type(verify, R.id.regist_edit_verify, code.charAt(0) == '9' ? "0" + code.substring(1) : (char) (code.charAt(0) + 1) + code.substring(1));
        click(verify, R.id.regist_btn);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.shownToastCount() > toasts;
            }
        });
        // This text comes from the server's answer, not from a string resource, and a wrong code
        // starts no activity.
        assertEquals("Wrong verification code", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(verify).getNextStartedActivity());
        type(verify, R.id.regist_edit_verify, code);
        click(verify, R.id.regist_btn);

        final ActivateAty activate = Robolectric.buildActivity(ActivateAty.class, nextStarted(verify)).setup().get();
        // The user name field is filled in with the sub-user's nickname.
        assertEquals("Bob", ((TextView) activate.findViewById(R.id.regist_edit_username)).getText().toString());
        type(activate, R.id.regist_edit_pwd, "secret2");
        click(activate, R.id.regist_btn);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activate.isFinishing();
            }
        });
        // Logs in directly through the API with the new name, sending the new password in the
        // "verifycode" field, and expects resultcode "SYS000".
        assertEquals("SYS000", post("api/login", "username", "Bob", "verifycode", "secret2").getString("resultcode"));

        // Back on the details screen, the same row now only shows a toast and opens nothing.
        click(details, R.id.user_login);
        assertEquals(details.getString(R.string.myprint_activated), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(details).getNextStartedActivity());
    }
}
