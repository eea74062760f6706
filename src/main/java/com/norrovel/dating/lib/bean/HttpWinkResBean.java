package com.norrovel.dating.lib.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Response of getWinkMessageList and getSpecialWinkMessage: the winks in res. They are kept by App
 * (winkMessageList, specialWinkMessageList) as WinkResBean items.
 */
public class HttpWinkResBean extends BaseBean {

    /**
     * Null when the response has no res, since unlike other list beans there is no empty default.
     */
    private List<WinkResBean> res;

    public List<WinkResBean> getRes() {
        return res;
    }

    public void setRes(List<WinkResBean> res) {
        this.res = res;
    }

    /**
     * One wink the user can send: wink_type is sent to sendWink, wink_text is shown in the list.
     * Two winks are equal when their types are equal, so a bean carrying only a type finds the
     * matching wink in a list.
     */
    public static class WinkResBean implements Serializable {

        private static final long serialVersionUID = 1L;

        public String wink_type;
        public String wink_text;

        public String getWink_type() {
            return wink_type;
        }

        public void setWink_type(String wink_type) {
            this.wink_type = wink_type;
        }

        public String getWink_text() {
            return wink_text;
        }

        public void setWink_text(String wink_text) {
            this.wink_text = wink_text;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof WinkResBean)) {
                return false;
            }
            // Only wink_type is compared and wink_text may differ, so indexOf or contains with a
            // type-only bean finds the full wink.
            String other = ((WinkResBean) o).wink_type;
            return wink_type == null ? other == null : wink_type.equals(other);
        }

        @Override
        public int hashCode() {
            // Hashes wink_type alone to match equals, so winks also work as HashSet or HashMap
            // keys.
            return wink_type == null ? 0 : wink_type.hashCode();
        }
    }
}
