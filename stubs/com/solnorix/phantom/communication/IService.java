/*
 * Stand-in for the Phantom framework's IService: a service that the host shares with plug-ins,
 * called by method name.
 */
package com.solnorix.phantom.communication;

public interface IService {
    Object call(String methodName, Object[] args) throws Exception;
}
