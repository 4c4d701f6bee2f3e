package com.alretor.timeforstarwars;

/**
 * Holds the app's custom permission name, which is prefixed with the app package.
 */
public final class Manifest {
    public static final class permission {
        /**
         * Permission to receive Google Cloud Messaging messages for this app.
         */
        public static final String C2D_MESSAGE = "com.alretor.timeforstarwars.permission.C2D_MESSAGE";
    }
}
