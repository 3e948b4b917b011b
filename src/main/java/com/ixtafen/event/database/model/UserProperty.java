/*
 * Holds one row of t_user_property for UserPropertyDao, which reads and writes it through its
 * getters and setters. The five-argument constructor leaves id null, so on insert SQLite assigns
 * the id and the DAO writes it back.
 */
package com.ixtafen.event.database.model;

/**
 * A user property, table t_user_property. Name and userId are unique together, so a property set
 * again replaces the old row.
 */
public class UserProperty {
    private Long id;
    private String name;
    private String value;
    private long time;
    private int state;
    private int userId;

    public UserProperty() {
    }

    public UserProperty(String name, String value, long time, int state, int userId) {
        this(null, name, value, time, state, userId);
    }

    /**
     * UserPropertyDao.readEntity uses this constructor to rebuild a row, taking id from _id.
     */
    public UserProperty(Long id, String name, String value, long time, int state, int userId) {
        this.id = id;
        this.name = name;
        this.value = value;
        this.time = time;
        this.state = state;
        this.userId = userId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    /**
     * Updating a stored property whose name and userId now equal another row's pair fails, because
     * of the unique index on those two columns.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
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

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
