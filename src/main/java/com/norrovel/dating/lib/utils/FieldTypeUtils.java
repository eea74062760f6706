package com.norrovel.dating.lib.utils;

/**
 * Server field names used by RestClient.changeProfilePrivacy.
 */
public class FieldTypeUtils {

    /**
     * toString() gives the form key sent to the server; the same names come back in the privacy
     * bean read by PrivacyFragment.
     */
    public enum ProfilePrivacyType {
        HideFromAll("hidden_from_all"),
        OnlyFavoriteCanSee("only_favorite_cansee"),
        HideOnline("hidden_online"),
        HideFromMyCity("hide_from_same_city"),
        OnlySameCountryCanSee("only_same_country_can_see"),
        OnlyMyStateCanSee("only_same_state_can_see"),
        LivingWith("is_hide_living_with"),
        BlockWinkMessage("not_accepting_flirting"),
        ShowLocation("hide_gps_info"),
        RecommendOnly("hidden_account_from_guest"),
        GenderPrivacy("hide_from_gender");

        /**
         * This string, not name(), is the key sent and read back. Constant names do not always
         * read like their keys; the string is what counts.
         */
        private final String field;

        ProfilePrivacyType(String field) {
            this.field = field;
        }

        @Override
        public String toString() {
            return field;
        }
    }
}
