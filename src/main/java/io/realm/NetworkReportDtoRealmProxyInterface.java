/*
 * Realm accessor contract for one network call report: action name, timing, error and connection
 * details, and creation time, each through its own get/set pair.
 */
package io.realm;

public interface NetworkReportDtoRealmProxyInterface {
    public String realmGet$pk();
    public void realmSet$pk(String value);
    public String realmGet$apiAction();
    public void realmSet$apiAction(String value);
    public Long realmGet$startTime();
    public void realmSet$startTime(Long value);
    public Long realmGet$endTime();
    public void realmSet$endTime(Long value);
    /**
     * duration has its own setter, separate from startTime and endTime, so nothing here ties it to
     * their difference.
     */
    public Long realmGet$duration();
    public void realmSet$duration(Long value);
    public Integer realmGet$errorType();
    public void realmSet$errorType(Integer value);
    public Integer realmGet$networkType();
    public void realmSet$networkType(Integer value);
    public Integer realmGet$signalStrength();
    public void realmSet$signalStrength(Integer value);
    public String realmGet$operator();
    public void realmSet$operator(String value);
    public Long realmGet$createdDate();
    public void realmSet$createdDate(Long value);
}
