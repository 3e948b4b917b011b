/*
 * Holds one row of t_event for EventDao, which reads and writes it through the getters and
 * setters. id is a boxed Long, so it can be null before insert. The four-argument constructor
 * leaves it null, and EventDao sets it after the row is inserted.
 */
package com.ixtafen.event.database.model;

/**
 * One logged event, table t_event. Its params are EventParam rows that point back at its id.
 */
public class Event {
    private Long id;
    private String name;
    /**
     * The primitive fields map to NOT NULL columns, so a default-constructed Event stores time,
     * state and userId as 0.
     */
    private long time;
    private int state;
    private int userId;

    public Event() {
    }

    public Event(String name, long time, int state, int userId) {
        this(null, name, time, state, userId);
    }

    public Event(Long id, String name, long time, int state, int userId) {
        this.id = id;
        this.name = name;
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

    public void setName(String name) {
        this.name = name;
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
