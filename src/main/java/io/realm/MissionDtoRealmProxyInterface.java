/*
 * Realm accessor contract for a mission record; each field is read and written only through its
 * realmGet$/realmSet$ pair, and every type is boxed, so any getter can return null and unboxing
 * that to int or long throws NullPointerException.
 */
package io.realm;

public interface MissionDtoRealmProxyInterface {
    public Integer realmGet$mid();
    public void realmSet$mid(Integer value);
    public Integer realmGet$gameId();
    public void realmSet$gameId(Integer value);
    public Integer realmGet$missionType();
    public void realmSet$missionType(Integer value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public Integer realmGet$points();
    public void realmSet$points(Integer value);
    /**
     * isTimeBased and isArchived are Integer, not boolean, so callers compare numbers rather than
     * test truth.
     */
    public Integer realmGet$isTimeBased();
    public void realmSet$isTimeBased(Integer value);
    public Integer realmGet$validityPeriod();
    public void realmSet$validityPeriod(Integer value);
    public Integer realmGet$isArchived();
    public void realmSet$isArchived(Integer value);
    /**
     * expiredDate and completedDate are Long dates; no unit is fixed here.
     */
    public Long realmGet$expiredDate();
    public void realmSet$expiredDate(Long value);
    public Long realmGet$completedDate();
    public void realmSet$completedDate(Long value);
    public Integer realmGet$state();
    public void realmSet$state(Integer value);
    public Integer realmGet$playId();
    public void realmSet$playId(Integer value);
    public Integer realmGet$retryCount();
    public void realmSet$retryCount(Integer value);
    public Integer realmGet$pid();
    public void realmSet$pid(Integer value);
}
