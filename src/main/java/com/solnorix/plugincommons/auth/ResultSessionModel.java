/*
 * Read-only sid, st and tk with no setters; until a parser fills them, sid is 0 and the strings
 * are null.
 */
package com.solnorix.plugincommons.auth;

/**
 * The signed-in user's session in the host.
 */
public class ResultSessionModel {
    private long sid;
    private String st;
    private String tk;

    public long getSid() {
        return sid;
    }

    public String getSt() {
        return st;
    }

    public String getTk() {
        return tk;
    }
}
