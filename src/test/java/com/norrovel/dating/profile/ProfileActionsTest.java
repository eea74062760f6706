package com.norrovel.dating.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norrovel.dating.Backend;
import com.norrovel.dating.basic.http.HttpApiService;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.ProfileCommentBean;
import com.norrovel.dating.lib.bean.profile.ProfileCommentListBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.stubserver.Member;
import com.norrovel.stubserver.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * Jobs 16-21 as the profile screen sends them (the app's own RestClient calls), against the stub
 * back end: what one member does shows to the other.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileActionsTest {

    /** Signs out again, so later tests start with no stored user. */
    @After
    public void signOut() {
        // App keeps the user and its store in statics; saving "no user" empties the store it reads
        com.norrovel.dating.lib.app.App.clearUser();
        com.norrovel.dating.lib.app.App.saveUser();
        com.norrovel.dating.lib.app.App.clearUser();
    }

    private static Store store() {
        return Backend.server().store();
    }

    private static <T extends BaseBean> T ok(Call<T> call) throws Exception {
        T bean = call.execute().body();
        assertEquals(bean.errmsg, "0", bean.errcode);
        return bean;
    }

    private static String id(String username) {
        return store().user(username).usrId();
    }

    @Test
    public void favouriteAndWinkReachTheOtherMember() throws Exception {
        Backend.signIn("sophia", "sophia1234");
        Member sophia = store().user("sophia"), liam = store().user("liam");

        ok(RestClient.addFavor(id("liam")));
        ok(RestClient.sendWink("uuid-1", id("liam"), null));
        assertTrue(store().relsTo(Store.Kinds.FAVORITE, liam.id).stream().anyMatch(r -> r.from == sophia.id));
        assertEquals("12", store().rel(Store.Kinds.WINK, sophia.id, liam.id).extra.get("winktype"));
        assertEquals("1", ok(RestClient.getUserProfile(id("liam"))).getStatus().getIsFavorite());

        ok(RestClient.removeFavor(id("liam")));
        assertFalse(store().has(Store.Kinds.FAVORITE, sophia.id, liam.id));
    }

    @Test
    public void aBlockHidesBothWaysUntilUnblocked() throws Exception {
        Backend.signIn("james", "james1234");
        ok(RestClient.block("block", id("chloe")));
        Member chloe = store().user("chloe");
        String chloeSession = store().openSession(chloe);
        // chloe no longer sees james; james's wink is refused
        assertEquals("121", profileAs(chloeSession, id("james")));
        assertEquals("98", RestClient.sendWink("uuid-2", id("chloe"), null).execute().body().errcode);

        ok(RestClient.block("un_block", id("chloe")));
        assertEquals("0", profileAs(chloeSession, id("james")));
    }

    private static String profileAs(String session, String profId) throws Exception {
        Map<String, Object> map = new HashMap<>();
        map.put("prof_id", profId);
        return RestClient.getClient().getUserProfile(session, map).execute().body().errcode;
    }

    @Test
    public void aPrivateAlbumStaysClosedUntilApproved() throws Exception {
        Member noah = store().user("noah");
        Backend.signIn("olivia", "olivia1234");
        ok(RestClient.requestPrivateAlbum(id("noah")));
        UserProfileBean seen = ok(RestClient.getUserProfile(id("noah")));
        assertEquals("1", seen.getStatus().getRequsted_private_album());
        assertEquals("0", seen.getStatus().getRequested_private_album_approved());
        assertTrue(store().relsTo(Store.Kinds.PRIVATE_ALBUM_REQUEST, noah.id).size() > 0);

        // noah approves the request on his side
        Map<String, Object> approve = new HashMap<>();
        approve.put("prof_id", id("olivia"));
        RestClient.getClient().approvePrivateAlbumRequest(store().openSession(noah), approve).execute();
        assertEquals("1", ok(RestClient.getUserProfile(id("noah"))).getStatus().getRequested_private_album_approved());
    }

    private static HttpApiService basic() {
        return RestClient.createHttpService(HttpApiService.class, RestClient.builder);
    }

    private static Map<String, Object> params(String... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    @Test
    public void commentsArePostedListedAndHiddenByTheOwner() throws Exception {
        Backend.signIn("emma", "emma1234");
        String session = RestClient.pathWithSession();
        String commentId = ok(basic().commentUser(session, params("about_id", id("oliver"), "comment", "Nice photos")))
                .getComment_id();
        ProfileCommentBean first = ok(basic().profileComments(session, params("about_id", id("oliver"), "from", "0")))
                .getRes().get(0);
        assertEquals("Nice photos", first.getText());
        assertEquals("emma", first.getUser_item().getUsername());
        // only the profile's owner may hide a comment on it
        assertEquals("138", basic().hideProfileComments(session, params("comment_id", commentId, "hide", "1"))
                .execute().body().errcode);

        String oliver = store().openSession(store().user("oliver"));
        ok(basic().hideProfileComments(oliver, params("comment_id", commentId, "hide", "1")));
        assertEquals("2", ok(basic().profileComments(oliver, params("about_id", id("oliver"), "from", "0")))
                .getRes().get(0).getActive());
        assertTrue(ok(basic().profileComments(session, params("about_id", id("oliver"), "from", "0"))).getRes().stream()
                .noneMatch(c -> commentId.equals(c.getComment_id())));
    }

    @Test
    public void aReportKeepsItsReasonAndScreenshots() throws Exception {
        Backend.signIn("emma", "emma1234");
        File shot = File.createTempFile("shot", ".jpg");
        Files.write(shot.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 1, 2, 3});
        ok(RestClient.report(id("liam"), "3", "Fake photos", null,
                Collections.singletonList(shot)));
        Store.Report last = store().reports.get(store().reports.size() - 1);
        assertEquals(store().user("emma").id, last.from);
        assertEquals("3", last.params.get("type"));
        assertEquals("Fake photos", last.params.get("more_detail"));
        assertEquals(1, last.files.size());
    }

    @Test
    public void aMemberHiddenFromMyGenderIsNeitherShownNorListed() throws Exception {
        Backend.signIn("emma", "emma1234");
        // james hides from women (gender 1), as the privacy page sends it
        RestClient.getClient().changeProfilePrivacy(store().openSession(store().user("james")),
                params("hide_from_gender", "1")).execute();

        assertEquals("121", RestClient.getUserProfile(id("james")).execute().body().errcode);
        assertTrue(ok(com.norrovel.dating.browse.http.HttpApiClient.getBrowserList(0, 50, 0, null)).getList().stream()
                .noneMatch(m -> "james".equals(m.getUsername())));
        assertEquals("0", profileAs(store().openSession(store().user("liam")), id("james")));
    }
}
