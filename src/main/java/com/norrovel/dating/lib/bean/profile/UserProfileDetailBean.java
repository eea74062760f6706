/*
 * Splits a profile's detail answers into five nested sections, Basics, Lifestyle, Personalinfo,
 * Other and Worth, each a plain holder of string answers with getters and setters. The outer bean
 * keeps one reference per section and hands out that same object, so a caller changes the profile
 * by editing the returned section in place rather than by calling a setter again. A section set to
 * null reads as a fresh empty one on the next get. Every answer inside a section is null until
 * set.
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

/**
 * The detail answers of a profile, grouped in sections as the server sends them. Values are the
 * keys of the mustache option lists, as text. The section getters never return null: a missing
 * section is created empty and kept, so edits to it stay on this bean.
 */
public class UserProfileDetailBean implements Serializable {

    /**
     * Fixed at 1 for the outer bean; each section carries its own, since Java serialization writes
     * the section objects too.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Section fields may be null until their getter runs; reading them directly inside this class
     * skips the lazy creation.
     */
    private Basics basics;
    private Lifestyle lifestyle;
    private Personalinfo personalinfo;
    private Other other;
    private Worth worth;

    /**
     * Looks: height, body type, eyes, hair, ethnicity, transgender type.
     */
    public static class Basics implements Serializable {

        /**
         * Sections must be Serializable because the outer bean holds them in non-transient fields;
         * otherwise writing a UserProfileDetailBean would throw NotSerializableException.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Height is stored as text, like every answer here, so no unit or numeric range is
         * checked.
         */
        private String height;
        private String body_type;
        private String eyes_color;
        private String hair_color;
        private String ethnicity;
        private String transgender_type;

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public String getBody_type() {
            return body_type;
        }

        public void setBody_type(String body_type) {
            this.body_type = body_type;
        }

        public String getEyes_color() {
            return eyes_color;
        }

        public void setEyes_color(String eyes_color) {
            this.eyes_color = eyes_color;
        }

        public String getHair_color() {
            return hair_color;
        }

        public void setHair_color(String hair_color) {
            this.hair_color = hair_color;
        }

        public String getEthnicity() {
            return ethnicity;
        }

        public void setEthnicity(String ethnicity) {
            this.ethnicity = ethnicity;
        }

        public String getTransgender_type() {
            return transgender_type;
        }

        public void setTransgender_type(String transgender_type) {
            this.transgender_type = transgender_type;
        }
    }

    /**
     * Habits and family: smoking, drinking, children, pets.
     */
    public static class Lifestyle implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Each habit is an independent string; nothing ties, say, have_children to want_children.
         */
        private String smoking;
        private String drinking;
        private String have_children;
        private String want_children;
        private String have_pets;

        public String getSmoking() {
            return smoking;
        }

        public void setSmoking(String smoking) {
            this.smoking = smoking;
        }

        public String getDrinking() {
            return drinking;
        }

        public void setDrinking(String drinking) {
            this.drinking = drinking;
        }

        public String getHave_children() {
            return have_children;
        }

        public void setHave_children(String have_children) {
            this.have_children = have_children;
        }

        public String getWant_children() {
            return want_children;
        }

        public void setWant_children(String want_children) {
            this.want_children = want_children;
        }

        public String getHave_pets() {
            return have_pets;
        }

        public void setHave_pets(String have_pets) {
            this.have_pets = have_pets;
        }
    }

    /**
     * Background: education, language, occupation, religion, politics, personality, sign, music.
     */
    public static class Personalinfo implements Serializable {

        private static final long serialVersionUID = 1L;

        private String education;
        private String language;
        private String occupation;
        private String religion;
        private String political;
        private String personality;
        private String astrological_sign;
        /**
         * Unlike the other answers this field is public, so it can be read or written without the
         * getter; both paths reach the same value.
         */
        public String enjoy_music;

        public String getEducation() {
            return education;
        }

        public void setEducation(String education) {
            this.education = education;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public String getOccupation() {
            return occupation;
        }

        public void setOccupation(String occupation) {
            this.occupation = occupation;
        }

        public String getReligion() {
            return religion;
        }

        public void setReligion(String religion) {
            this.religion = religion;
        }

        public String getPolitical() {
            return political;
        }

        public void setPolitical(String political) {
            this.political = political;
        }

        public String getPersonality() {
            return personality;
        }

        public void setPersonality(String personality) {
            this.personality = personality;
        }

        public String getAstrological_sign() {
            return astrological_sign;
        }

        public void setAstrological_sign(String astrological_sign) {
            this.astrological_sign = astrological_sign;
        }

        public String getEnjoy_music() {
            return enjoy_music;
        }

        public void setEnjoy_music(String enjoy_music) {
            this.enjoy_music = enjoy_music;
        }
    }

    /**
     * Other answers: car ownership and what the user learned from experience.
     */
    public static class Other implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Both answers are text, null until set.
         */
        private String car_owner;
        private String learned_from_experience;

        public String getCar_owner() {
            return car_owner;
        }

        public void setCar_owner(String car_owner) {
            this.car_owner = car_owner;
        }

        public String getLearned_from_experience() {
            return learned_from_experience;
        }

        public void setLearned_from_experience(String learned_from_experience) {
            this.learned_from_experience = learned_from_experience;
        }
    }

    /**
     * Money: income and net worth.
     */
    public static class Worth implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Income and net worth are text; parse them before comparing, since string order differs
         * from numeric order.
         */
        private String income;
        private String net_worth;

        public String getIncome() {
            return income;
        }

        public void setIncome(String income) {
            this.income = income;
        }

        public String getNet_worth() {
            return net_worth;
        }

        public void setNet_worth(String net_worth) {
            this.net_worth = net_worth;
        }
    }

    /**
     * On first call with no section stored, creates an empty Basics and keeps it, so
     * detail.getBasics().setHeight(h) on a fresh bean leaves basics non-null holding that height;
     * a second call returns the same object.
     */
    public Basics getBasics() {
        if (basics == null) {
            basics = new Basics();
        }
        return basics;
    }

    /**
     * Accepts null; the next getBasics then creates and stores a new empty section, so values held
     * by the replaced section are no longer reachable through this bean.
     */
    public void setBasics(Basics basics) {
        this.basics = basics;
    }

    /**
     * Same lazy creation as getBasics: the Lifestyle made here is stored, so edits through the
     * returned object persist on this bean.
     */
    public Lifestyle getLifestyle() {
        if (lifestyle == null) {
            lifestyle = new Lifestyle();
        }
        return lifestyle;
    }

    public void setLifestyle(Lifestyle lifestyle) {
        this.lifestyle = lifestyle;
    }

    /**
     * Same lazy pattern; an empty Personalinfo created here has every field null, including
     * enjoy_music.
     */
    public Personalinfo getPersonalinfo() {
        if (personalinfo == null) {
            personalinfo = new Personalinfo();
        }
        return personalinfo;
    }

    public void setPersonalinfo(Personalinfo personalinfo) {
        this.personalinfo = personalinfo;
    }

    /**
     * Creates and keeps an empty Other on first access, as the other section getters do.
     */
    public Other getOther() {
        if (other == null) {
            other = new Other();
        }
        return other;
    }

    public void setOther(Other other) {
        this.other = other;
    }

    /**
     * Creates and keeps an empty Worth on first access; a Worth passed to setWorth earlier is
     * returned as is.
     */
    public Worth getWorth() {
        if (worth == null) {
            worth = new Worth();
        }
        return worth;
    }

    public void setWorth(Worth worth) {
        this.worth = worth;
    }
}
