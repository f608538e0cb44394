/*
 * Holds a contact's fixed username plus a changeable nick and avatar; initialLetter has no setter
 * here and stays null until a subclass such as Consume assigns it.
 */
package com.hyphenate.easeui.domain;

/**
 * A contact: username, nick, avatar and the initial letter that the list sorts by.
 */
public class EaseUser {
    private final String username;
    private String nick;
    private String avatar;
    protected String initialLetter;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getInitialLetter() {
        return initialLetter;
    }
}
