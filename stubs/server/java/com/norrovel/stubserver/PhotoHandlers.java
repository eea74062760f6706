// Stand-in back end for tests and runs: NOT the real dating server. Photos and albums, verification.
// Uploads store the received bytes (served back at GET /photos/<id>.<ext>); albums keep their order;
// deletes remove the photo from its album; verification uploads are recorded for review.
package com.norrovel.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class PhotoHandlers {
    /** Most photos an album holds (the app's public_album_num / private_album_num). */
    static final int ALBUM_MAX = 9;
    static final String E_PHOTO = "140", E_LIMIT = "141";

    private PhotoHandlers() {
    }

    static void register(StubServer s) {
        s.on("can_upload_photo", PhotoHandlers::canUploadPhoto);
        s.on("upload_photo", r -> upload(r, r.has("album_type") ? r.str("album_type") : ""));
        s.on("upload_avatar", PhotoHandlers::uploadAvatar);
        s.on("upload_extra_photo", r -> upload(r, r.has("album_type") ? r.str("album_type") : "private"));
        s.on("set_album_order", PhotoHandlers::setAlbumOrder);
        s.on("set_photo_order", PhotoHandlers::setPhotoOrder);
        s.on("delete_photo", PhotoHandlers::deletePhoto);
        s.on("delete_denied_photo", PhotoHandlers::deletePhoto);
        s.on("update_photo_desc", PhotoHandlers::updatePhotoDesc);
        s.on("update_extra_photo_desc", PhotoHandlers::updatePhotoDesc);
        s.on("change_photo_album", PhotoHandlers::changePhotoAlbum);
        s.on("upload_verify", PhotoHandlers::uploadVerify);
        s.on("upload_photo_from_url", r -> uploadFromUrl(r, ""));
        s.on("upload_extra_photo_from_url", r -> uploadFromUrl(r, "11".equals(r.str("album_type")) ? "private" : r.str("album_type")));
    }

    /** The album list of a member for an album name: "" public, "private", or an extra type. */
    static List<Integer> album(Member m, String album) {
        if (album.isEmpty() || "1".equals(album) || "0".equals(album)) return m.photos;
        if ("private".equals(album) || "11".equals(album)) return m.privatePhotos;
        return m.extraPhotos.computeIfAbsent(album, k -> new ArrayList<>());
    }

    static JSONObject canUploadPhoto(Req r) {
        List<Integer> album = "1".equals(r.str("isPrivate")) ? r.user.privatePhotos : r.user.photos;
        JSONObject o = r.ok();
        o.put("result", album.size() < ALBUM_MAX ? "1" : "0");
        return o;
    }

    private static Store.Photo store(Req r, String album) {
        Multipart.Part file = r.file("file");
        if (file == null || file.bytes == null || file.bytes.length == 0) return null;
        Store.Photo p = r.store.addPhoto(r.user, file.bytes, file.contentType, album);
        p.desc = r.has("descrip") ? r.str("descrip") : r.str("about");
        return p;
    }

    static JSONObject upload(Req r, String album) {
        if (album(r.user, album).size() >= ALBUM_MAX) return r.err(E_LIMIT, "This album is full.");
        Store.Photo p = store(r, album);
        if (p == null) return r.err(E_PHOTO, "No photo was received.");
        JSONObject o = r.ok();
        o.put("picture", Json.picture(r, p));
        return o;
    }

    /**
     * Imports the pictures at picture_url (comma-separated; a Facebook or Instagram photo the member
     * picked) into an album, as the server fetches them. The stand-in reaches no host but this
     * machine, so a picture elsewhere can't be fetched and is refused.
     */
    static JSONObject uploadFromUrl(Req r, String album) {
        List<byte[]> fetched = new ArrayList<>();
        for (String url : r.str("picture_url").split(",")) {
            if (url.trim().isEmpty()) continue;
            byte[] bytes = fetch(url.trim());
            if (bytes == null) return r.err(E_PHOTO, "The picture could not be fetched.");
            fetched.add(bytes);
        }
        if (fetched.isEmpty()) return r.err(E_PHOTO, "No photo was received.");
        if (album(r.user, album).size() + fetched.size() > ALBUM_MAX) return r.err(E_LIMIT, "This album is full.");
        JSONArray pictures = new JSONArray();
        for (byte[] bytes : fetched) pictures.add(Json.picture(r, r.store.addPhoto(r.user, bytes, null, album)));
        JSONObject o = r.ok();
        o.put("picture", pictures);
        return o;
    }

    private static byte[] fetch(String address) {
        try {
            java.net.URL url = new java.net.URL(address);
            if (!java.net.InetAddress.getByName(url.getHost()).isLoopbackAddress()) return null;
            java.net.URLConnection c = url.openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(5000);
            try (java.io.InputStream in = c.getInputStream()) {
                byte[] bytes = in.readAllBytes();
                return bytes.length == 0 ? null : bytes;
            }
        } catch (java.io.IOException | IllegalArgumentException e) {
            return null;
        }
    }

    /** The new photo becomes the first of the public album (the avatar). */
    static JSONObject uploadAvatar(Req r) {
        Store.Photo p = store(r, "");
        if (p == null) return r.err(E_PHOTO, "No photo was received.");
        r.user.photos.remove(Integer.valueOf(p.id));
        r.user.photos.add(0, p.id);
        JSONObject o = r.ok();
        o.put("picture", Json.picture(r, p));
        return o;
    }

    /** order: JSON array of item ids, in the new order; ids not in the album are refused. */
    static JSONObject setAlbumOrder(Req r) {
        List<Integer> album = album(r.user, r.str("album_type"));
        List<Integer> order = new ArrayList<>();
        try {
            JSONArray a = JSON.parseArray(r.str("order"));
            for (int i = 0; i < a.size(); i++) order.add(Integer.valueOf(a.getString(i)));
        } catch (RuntimeException e) {
            return r.err(E_PHOTO, "The order is not a list of photo ids.");
        }
        if (!album.containsAll(order)) return r.err(E_PHOTO, "The order names a photo not in this album.");
        List<Integer> rest = new ArrayList<>(album);
        rest.removeAll(order);
        album.clear();
        album.addAll(order);
        album.addAll(rest);
        return r.ok();
    }

    /** Moves the photo item_id to the place of from_id in the same album. */
    static JSONObject setPhotoOrder(Req r) {
        Integer id = r.integer("item_id", -1), from = r.integer("from_id", -1);
        for (List<Integer> album : albums(r.user)) {
            int to = album.indexOf(from);
            if (album.contains(id) && to >= 0) {
                album.remove(id);
                album.add(to, id);
                return r.ok();
            }
        }
        return r.err(E_PHOTO, "No such photo.");
    }

    private static List<List<Integer>> albums(Member m) {
        List<List<Integer>> all = new ArrayList<>();
        all.add(m.photos);
        all.add(m.privatePhotos);
        all.addAll(m.extraPhotos.values());
        return all;
    }

    static JSONObject deletePhoto(Req r) {
        Integer id = r.integer("item_id", -1);
        Store.Photo p = r.store.photos.get(id);
        if (p == null || p.owner != r.user.id) return r.err(E_PHOTO, "No such photo.");
        for (List<Integer> album : albums(r.user)) album.remove(id);
        r.store.photos.remove(id);
        return r.ok();
    }

    static JSONObject updatePhotoDesc(Req r) {
        Store.Photo p = r.store.photos.get(r.integer("photo_id", -1));
        if (p == null || p.owner != r.user.id) return r.err(E_PHOTO, "No such photo.");
        p.desc = r.str("desc");
        return r.ok();
    }

    /** action "to_private" / "to_public" moves item_id between the albums. */
    static JSONObject changePhotoAlbum(Req r) {
        Integer id = r.integer("item_id", -1);
        Store.Photo p = r.store.photos.get(id);
        if (p == null || p.owner != r.user.id) return r.err(E_PHOTO, "No such photo.");
        boolean toPrivate = r.str("action").contains("private");
        List<Integer> to = toPrivate ? r.user.privatePhotos : r.user.photos;
        if (to.size() >= ALBUM_MAX) return r.err(E_LIMIT, "This album is full.");
        for (List<Integer> album : albums(r.user)) album.remove(id);
        to.add(id);
        p.album = toPrivate ? "private" : "";
        return r.ok();
    }

    /** Verification documents (types: photo, id, income ...) are stored and recorded for review. */
    static JSONObject uploadVerify(Req r) {
        if (r.file("file0") == null && r.file("file1") == null) return r.err(E_PHOTO, "No document was received.");
        for (String part : new String[]{"file0", "file1"}) {
            Multipart.Part f = r.file(part);
            if (f != null) r.store.addPhoto(null, f.bytes, f.contentType, "verify");
        }
        r.user.fields.put("verify_pending", r.str("types"));
        return r.ok();
    }
}
