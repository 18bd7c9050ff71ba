/*
 * Exercises registration against the test backend. fill starts a RegistAty and types a phone, a
 * code, the user name "anna" and the password "secret1"; tests then click the code or register
 * button and read toasts or a popup. The first test requests a code, types the one from
 * BackendServer.verifyCode, registers, and logs in with the new phone, landing on the guide. The
 * second walks through the refusals in turn. The third opens the agreement screen and closes it
 * with its back button.
 */
package com.garsatix.ibreezee.atys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;
import android.widget.TextView;

import com.garsatix.ibreezee.AppTestBase;
import com.garsatix.ibreezee.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Register with a code and the agreement, and read the agreement. */
public class RegistAtyTest extends AppTestBase {

    /**
     * Only the phone and code differ between calls. A fresh activity each time means no input or
     * agreement state carries over; the agreement starts accepted, as the second test shows.
     */
    private static RegistAty fill(String phone, String code) {
        RegistAty regist = start(RegistAty.class);
        type(regist, R.id.regist_edit_phonenum, phone);
        type(regist, R.id.regist_edit_verify, code);
        type(regist, R.id.regist_edit_username, "anna");
        type(regist, R.id.regist_edit_pwd, "secret1");
        return regist;
    }

    @Test
    public void theCodeSentToThePhoneRegistersAnAccountThatCanLogIn() throws Exception {
        LoginAty login = start(LoginAty.class);
        click(login, R.id.login_linear_bottom);
        assertEquals(RegistAty.class.getName(), nextStarted(login).getComponent().getClassName());

        // The code field stays empty until the backend has produced a code for this phone.
        RegistAty regist = fill("13800000001", "");
        click(regist, R.id.get_verify);
        waitForToast(regist.getString(R.string.registeraty_verify_succeed));
        // Types the very code the backend issued for this number.
        type(regist, R.id.regist_edit_verify, BackendServer.verifyCode("13800000001"));
        click(regist, R.id.regist_btn);
        waitForToast(regist.getString(R.string.register));
        assertTrue(regist.isFinishing());

        login = start(LoginAty.class);
        type(login, R.id.username, "13800000001");
        type(login, R.id.pwd, "secret1");
        click(login, R.id.login);
        assertEquals(GuideView.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void aBadPhoneAnUnacceptedAgreementAWrongCodeAndATakenPhoneAreRefused() throws Exception {
        // The seven-digit "1380000" is refused as a phone number without waiting, so its toast is
        // read at once.
        RegistAty regist = fill("1380000", "123456");
        click(regist, R.id.get_verify);
        assertEquals(regist.getString(R.string.registeraty_phone_error), ShadowToast.getTextOfLatestToast());

        regist = fill("13800000001", "123456");
        // One click unticks the agreement, which starts ticked. The second click below ticks it
        // again, so the request goes out and the backend rejects the made-up code 123456.
        click(regist, R.id.regist_radio);
        click(regist, R.id.regist_btn);
        assertEquals(regist.getString(R.string.pls_agree), ShadowToast.getTextOfLatestToast());
        click(regist, R.id.regist_radio);
        click(regist, R.id.regist_btn);
        waitForToast("Wrong verification code");
        // A wrong code leaves the screen open for another try.
        assertTrue(!regist.isFinishing());

        // With the phone already owned by bob, asking for a code ends in a popup rather than a
        // toast. The wait is needed because the popup appears only after the backend answers.
        registerPhone("bob", "13800000002");
        regist = fill("13800000002", "");
        click(regist, R.id.get_verify);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
            }
        });
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(regist.getString(R.string.mainactivity_have_phone),
                ((TextView) popup.getContentView().findViewById(R.id.msg)).getText().toString());
    }

    @Test
    public void theAgreementLinkShowsTheAgreement() throws Exception {
        RegistAty regist = start(RegistAty.class);
        click(regist, R.id.user_xieyi);
        assertEquals(AboutProtocolActivity.class.getName(), nextStarted(regist).getComponent().getClassName());

        // Started directly rather than from the captured intent, since only the screen's fixed
        // text and its back button are checked.
        AboutProtocolActivity protocol = start(AboutProtocolActivity.class);
        assertEquals(protocol.getString(R.string.StringProtocol),
                ((TextView) protocol.findViewById(R.id.tvProtocol)).getText().toString());
        click(protocol, R.id.anLlBack);
        assertTrue(protocol.isFinishing());
    }
}
