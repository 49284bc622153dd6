/*
 * Carries a profile reply as a status code plus a nested UserProfile of first name, last name,
 * nickname, avatar name and gender strings. The class has getters but no setters, so its fields
 * stay null until something outside it fills them, for example by reflection.
 */
package com.garvanex.superagent.model.api;

/**
 * Response of the profile command: a status code and the user's profile.
 */
public class ViewProfileResponse {

    private Integer code;
    private UserProfile userProfile;

    public Integer getCode() {
        return code;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    /**
     * A non-static inner class, so each UserProfile instance is tied to an enclosing
     * ViewProfileResponse instance.
     */
    public class UserProfile {
        private String firstName;
        private String lastName;
        private String nickName;
        private String avatarName;
        private String gender;

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getNickName() {
            return nickName;
        }

        public String getAvatarName() {
            return avatarName;
        }

        public String getGender() {
            return gender;
        }
    }
}
