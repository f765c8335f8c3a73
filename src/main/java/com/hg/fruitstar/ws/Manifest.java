/*
 * Holds custom permission name strings in a nested class, reachable as Manifest.permission.NAME.
 */
package com.hg.fruitstar.ws;

public final class Manifest {

    public static final class permission {

        /**
         * Every value starts with the package name; ACCS and AGOO omit the .permission segment
         * that the other four include.
         */
        public static final String ACCS = "com.hg.fruitstar.ws.ACCS";

        public static final String AGOO = "com.hg.fruitstar.ws.AGOO";

        public static final String PUSH_WRITE_PROVIDER = "com.hg.fruitstar.ws.permission.PUSH_WRITE_PROVIDER";

        public static final String MIPUSH_RECEIVE = "com.hg.fruitstar.ws.permission.MIPUSH_RECEIVE";

        public static final String PROCESS_PUSH_MSG = "com.hg.fruitstar.ws.permission.PROCESS_PUSH_MSG";

        public static final String PUSH_PROVIDER = "com.hg.fruitstar.ws.permission.PUSH_PROVIDER";
    }

}
