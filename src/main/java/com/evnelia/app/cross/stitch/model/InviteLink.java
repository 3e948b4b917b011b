/*
 * Holds one invite link: a nullable id, a uid, a name and the link itself, with an all-field
 * constructor and a no-argument one for code that fills the fields through the setters.
 */
package com.evnelia.app.cross.stitch.model;

public class InviteLink {
    private Long id;
    private String uid;
    private String name;
    private String link;

    public InviteLink(Long id, String uid, String name, String link) {
        this.id = id;
        this.uid = uid;
        this.name = name;
        this.link = link;
    }

    public InviteLink() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
