/*
 * Realm accessor pairs tying mid and uid to a Long retrieveDate under a String pk; each value is
 * boxed and may be null.
 */
package io.realm;

public interface MissionQuestionRetrievalDtoRealmProxyInterface {
    public String realmGet$pk();
    public void realmSet$pk(String value);
    public Integer realmGet$mid();
    public void realmSet$mid(Integer value);
    public Integer realmGet$uid();
    public void realmSet$uid(Integer value);
    public Long realmGet$retrieveDate();
    public void realmSet$retrieveDate(Long value);
}
