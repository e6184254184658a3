/*
 * data has no setter or constructor, so only a reflective parser such as Gson fills it.
 */
package com.solnorix.plugincommons.auth;

/**
 * A host reply whose data field holds JSON text.
 */
public class ResultMockModel {
    private String data;

    public String getData() {
        return data;
    }
}
