/*
 * Accessor contract a Realm model implements so each form-field value is read and written through
 * its realmGet$/realmSet$ pair.
 */
package io.realm;

public interface FormFieldDtoRealmProxyInterface {
    public String realmGet$pk();
    public void realmSet$pk(String value);
    public Integer realmGet$fieldId();
    public void realmSet$fieldId(Integer value);
    public String realmGet$fieldDetails();
    public void realmSet$fieldDetails(String value);
    public Integer realmGet$mid();
    public void realmSet$mid(Integer value);
}
