/*
 * Realm accessor contract for a mission question record, with a String pk plus Integer ids, counts
 * and state; every value is boxed and may be null.
 */
package io.realm;

public interface MissionQuestionDtoRealmProxyInterface {
    public String realmGet$pk();
    public void realmSet$pk(String value);
    public Integer realmGet$mqid();
    public void realmSet$mqid(Integer value);
    public Integer realmGet$mid();
    public void realmSet$mid(Integer value);
    /**
     * uid and userUid are separate Integer fields, so setting one leaves the other unchanged.
     */
    public Integer realmGet$uid();
    public void realmSet$uid(Integer value);
    public Integer realmGet$feedbackType();
    public void realmSet$feedbackType(Integer value);
    public Integer realmGet$points();
    public void realmSet$points(Integer value);
    public String realmGet$question();
    public void realmSet$question(String value);
    public Integer realmGet$state();
    public void realmSet$state(Integer value);
    public Integer realmGet$likeCount();
    public void realmSet$likeCount(Integer value);
    public Integer realmGet$userUid();
    public void realmSet$userUid(Integer value);
}
