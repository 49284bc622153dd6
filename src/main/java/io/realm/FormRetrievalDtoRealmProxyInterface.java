/*
 * Realm accessor pairs linking an Integer mid to a nullable Long retrieveDate.
 */
package io.realm;

public interface FormRetrievalDtoRealmProxyInterface {
    public Integer realmGet$mid();
    public void realmSet$mid(Integer value);
    public Long realmGet$retrieveDate();
    public void realmSet$retrieveDate(Long value);
}
