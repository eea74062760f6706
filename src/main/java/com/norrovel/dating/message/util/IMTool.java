package com.norrovel.dating.message.util;

import android.content.Context;

import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.message.model.IMUser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Helpers between the chat store and the rest of the app. */
public class IMTool {

    /** The conversation peer as the profile bean the Chat page and profile pages take. */
    public static UserProfileItemBean iMUserToUserProfileItemBean(IMUser u) {
        // A null user gives an empty bean, never null.
        UserProfileItemBean b = new UserProfileItemBean();
        if (u == null) {
            return b;
        }
        // A null id stays null rather than becoming the text "null", which String.valueOf would
        // give.
        b.setUsr_id(u.getUserid() == null ? null : String.valueOf(u.getUserid()));
        b.setUsername(u.getUsername());
        b.setGender(u.getGender());
        b.setAge(u.getAge());
        b.setCountry(u.getCountry());
        b.setState(u.getState());
        b.setCity(u.getCity());
        b.setOnline(u.getOnline());
        // The icon is always copied; a PictureBean is attached only when there is a photo.
        b.setIcon(u.getPhoto());
        if (u.getPhoto() != null) {
            PictureBean p = new PictureBean();
            p.setPicture(u.getPhoto());
            b.setPicture(p);
        }
        b.setIsFavorited(u.getIsFaved());
        b.setIsProfileHidden(u.getHide_from_me());
        // The block flag arrives as text. Only "1" or "true" (any case) count as blocked; null or
        // anything else does not.
        b.setBlocked("1".equals(u.getBlock_by_me()) || "true".equalsIgnoreCase(u.getBlock_by_me()));
        return b;
    }

    /**
     * Copies a picked image into the app's private chat folder under the message's id, so the
     * message keeps its file after the gallery copy goes; returns the new path (the original one
     * when the copy fails).
     */
    public static String copyImageFileToPri(Context context, String path, String appMessageId) {
        if (path == null) {
            return null;
        }
        String src = path.startsWith("file://") ? path.substring(7) : path;
        File dir = new File(context.getFilesDir(), "chat_images");
        // If the folder cannot be made, the message keeps the source path.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return src;
        }
        // The file is named after the message id, so the same id writes over the same file.
        File dst = new File(dir, appMessageId + ".jpg");
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return dst.getAbsolutePath();
        } catch (IOException e) {
            // Any read or write error falls back to the source path.
            return src;
        }
    }
}
