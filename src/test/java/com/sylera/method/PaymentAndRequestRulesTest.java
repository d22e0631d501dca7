/*
 * Checks that PayResult takes the status out of the payment SDK's result text, null input
 * included, and that logging in with the stub server stopped ends in a network error toast while
 * the login screen stays open.
 */
package com.sylera.method;

import com.sylera.StubbedApp;
import com.sylera.activity.LoginActivity;
import com.xuexibao.categoryId_1.R;

import org.junit.Test;

import static org.junit.Assert.*;

/** The rules that payment and requests rest on. */
public class PaymentAndRequestRulesTest extends StubbedApp {

    @Test
    public void payResultReadsTheStatusOutOfTheSdkText() {
        assertEquals("9000", new PayResult("resultStatus={9000};memo={};result={a=\"1\"}").resultStatus);
        assertEquals("8000", new PayResult("resultStatus={8000};memo={处理中};result={}").resultStatus);
        assertNull(new PayResult(null).resultStatus);
    }

    @Test
    public void anUnreachableServerShowsANetworkErrorAndLeavesTheScreen() throws Exception {
        // With the shared server stopped the login request cannot connect.
        server.stop();
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.btn_login).performClick();
        waitForToast("网络异常");
        assertFalse(login.isFinishing());
    }
}
