/*
 * Holds one row of t_event_param for EventParamDao. Each of the four typed constructors calls the
 * full one with a null id and fills only its own value slot. Java picks the overload from the
 * value's static type. Example: passing 5L stores longValue 5. Passing a plain int 5 doesn't
 * compile, because an int boxes to Integer and no overload takes that, and a bare null literal is
 * ambiguous.
 */
package com.ixtafen.event.database.model;

/**
 * One param of an Event, table t_event_param. The value keeps its type: exactly one of
 * stringValue, longValue, doubleValue and booleanValue is set, by the constructor used.
 */
public class EventParam {
    private Long id;
    private String key;
    private String stringValue;
    private Long longValue;
    private Double doubleValue;
    private Boolean booleanValue;
    /**
     * eventId is a primitive, so an unset value is 0, not null, and the DAO always stores it.
     */
    private long eventId;
    private String eventName;
    private long time;
    private int state;

    public EventParam() {
    }

    public EventParam(String key, String value, long eventId, String eventName, long time, int state) {
        this(null, key, value, null, null, null, eventId, eventName, time, state);
    }

    public EventParam(String key, Long value, long eventId, String eventName, long time, int state) {
        this(null, key, null, value, null, null, eventId, eventName, time, state);
    }

    /**
     * Only a double or Double value selects this overload: 2.5 does, while 2.5f doesn't compile,
     * since a float boxes to Float.
     */
    public EventParam(String key, Double value, long eventId, String eventName, long time, int state) {
        this(null, key, null, null, value, null, eventId, eventName, time, state);
    }

    public EventParam(String key, Boolean value, long eventId, String eventName, long time, int state) {
        this(null, key, null, null, null, value, eventId, eventName, time, state);
    }

    /**
     * EventParamDao.readEntity uses this constructor to rebuild a row. It sets every slot exactly
     * as given, so it can fill several value fields at once.
     */
    public EventParam(Long id, String key, String stringValue, Long longValue, Double doubleValue,
            Boolean booleanValue, long eventId, String eventName, long time, int state) {
        this.id = id;
        this.key = key;
        this.stringValue = stringValue;
        this.longValue = longValue;
        this.doubleValue = doubleValue;
        this.booleanValue = booleanValue;
        this.eventId = eventId;
        this.eventName = eventName;
        this.time = time;
        this.state = state;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }

    public Long getLongValue() {
        return longValue;
    }

    public void setLongValue(Long longValue) {
        this.longValue = longValue;
    }

    public Double getDoubleValue() {
        return doubleValue;
    }

    /**
     * The setters can fill more than one value slot on the same instance, and the DAO then stores
     * every non-null one.
     */
    public void setDoubleValue(Double doubleValue) {
        this.doubleValue = doubleValue;
    }

    public Boolean getBooleanValue() {
        return booleanValue;
    }

    public void setBooleanValue(Boolean booleanValue) {
        this.booleanValue = booleanValue;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
