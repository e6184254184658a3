package com.solnorix.host.client;

public final class R {
    public static final class style {

        public static final int AppBaseTheme = 2131165184;
    }

    public static final class string {
        public static final int err_cannot_connect_server = 2131558531;
        public static final int err_cannot_connect_server_dns_error = 2131558532;
        public static final int err_connect_server_timeout_error = 2131558534;
        public static final int err_internal_error = 2131558544;
        public static final int err_server_internal_error = 2131558550;
        public static final int err_unknown_error = 2131558556;

    }


}
