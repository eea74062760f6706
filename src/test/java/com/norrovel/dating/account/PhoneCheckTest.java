package com.norrovel.dating.account;

import static org.junit.Assert.assertEquals;

import com.norrovel.dating.Backend;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.lib.app.App;
import com.norrovel.stubserver.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sign-up's phone checks: the texted code, a wrong code, and the number stored once verified. */
@RunWith(RobolectricTestRunner.class)
public class PhoneCheckTest {
    private final Store store = Backend.server().store();

    @After
    public void clear() {
        RegisterBean.getInstance().clear();
        App.saveUser(null);
    }

    @Test
    public void textedCodeVerifiesTheNumber() throws Exception {
        assertEquals("0", HttpApiClient.checkPhoneNumberEnableRegister("send", "5551234567", "1", null).execute().body().errcode);
        String code = store.mails.get(store.mails.size() - 1).body.replaceAll("[^0-9]", "");
        assertEquals("103", HttpApiClient.checkPhoneNumberEnableRegister("check", "5551234567", "1", "x" + code).execute().body().errcode);

        Backend.signIn("emma", "emma1234");
        RegisterBean.getInstance().setCountry_code("1");
        RegisterBean.getInstance().setPhone_number("5551234567");
        RegisterBean.getInstance().setVerify_code(code);
        assertEquals("0", HttpApiClient.phoneVerify().execute().body().errcode);
        assertEquals("15551234567", store.user("emma").fields.get("phone"));
        // the number is now taken
        assertEquals("104", HttpApiClient.checkPhoneNumberEnableRegister("send", "5551234567", "1", null).execute().body().errcode);
    }
}
