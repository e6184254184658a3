/*
 * Stand-in for the host app's HostService API: the callback through which the host answers a
 * plug-in later, and the status of an accepted call.
 */
package com.solnorix.host;

public interface HostService {

    interface Callback {
        void onData(String data);
    }

    enum Response {
        OK(0);

        public final int status;

        Response(int status) {
            this.status = status;
        }
    }
}
