/*
 * Realm accessor pairs linking an Integer mid to a Long retrieveDate, both nullable.
 */
package io.realm;

public interface SubmittedFormRetrievalDtoRealmProxyInterface {
    public Integer realmGet$mid();
    public void realmSet$mid(Integer value);
    public Long realmGet$retrieveDate();
    public void realmSet$retrieveDate(Long value);
}
