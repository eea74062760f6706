package com.norrovel.dating.myprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.norrovel.dating.Backend;
import com.norrovel.dating.Screens;
import com.norrovel.dating.basic.profile.fragment.libra.MyProfileFragmentLibra;
import com.norrovel.dating.lib.bean.profile.UserBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 25: my profile page shows my data from get_user_profile. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {

    @After
    public void signOut() {
        MyProfilePages.signOut();
    }


    @Test
    public void myProfileShowsMyUsernameAndAgeFromTheServer() throws Exception {
        UserBean me = Backend.signIn("emma", "emma1234");
        int before = Backend.server().store().requests("get_user_profile").size();

        final Activity shown = Screens.open("MyProfile");

        assertTrue(MyProfilePages.page(shown) instanceof MyProfileFragmentLibra);
        Screens.waitFor(() -> Screens.texts(shown).contains("emma"));
        assertTrue(Screens.texts(shown).toString(), Screens.texts(shown).contains("28"));
        assertEquals(before + 1, Backend.server().store().requests("get_user_profile").size());
        assertEquals(me.getUsr_id(), Backend.server().store().lastRequest("get_user_profile").params.get("prof_id"));
    }
}
