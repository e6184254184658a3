/*
 * Plain fields; data stays a string for later parsing into a type the caller chooses.
 */
package com.solnorix.host.client.model;

/**
 * The host's reply envelope; data is JSON text.
 */
public class RespModel {
    public int status;
    public String msg;
    public String data;
}
