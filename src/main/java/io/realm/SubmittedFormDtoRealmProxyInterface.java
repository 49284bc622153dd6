/*
 * Realm accessor contract for a submitted form record; each value is boxed, so any getter may
 * return null.
 */
package io.realm;

public interface SubmittedFormDtoRealmProxyInterface {
    public String realmGet$pk();
    public void realmSet$pk(String value);
    public Integer realmGet$fsid();
    public void realmSet$fsid(Integer value);
    /**
     * mid shares its name and Integer type with the mid of the mission and retrieval records.
     */
    public Integer realmGet$mid();
    public void realmSet$mid(Integer value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public Long realmGet$submittedDate();
    public void realmSet$submittedDate(Long value);
    public Integer realmGet$points();
    public void realmSet$points(Integer value);
    public String realmGet$formDetails();
    public void realmSet$formDetails(String value);
}
