/*
 * Holds fixed app settings as a singleton: a local server port, a feedback address and a store
 * page link, all set once in the static initializer and read through getters.
 */
package webplayer.core;

import org.jetbrains.annotations.NotNull;

public final class Config {
    public static final Config INSTANCE;
    private static int LOCALSERVER_PORT;
    @NotNull
    private static String FEEDBACK_EMAIL;
    @NotNull
    private static String PLAYSTORE_URL;

    @NotNull
    public final String getFEEDBACK_EMAIL() {
        return FEEDBACK_EMAIL;
    }

    public final int getLOCALSERVER_PORT() {
        return LOCALSERVER_PORT;
    }

    @NotNull
    public final String getPLAYSTORE_URL() {
        return PLAYSTORE_URL;
    }

    private Config() {
    }

    static {
        INSTANCE = new Config();
        // No code in the class writes these fields after class initialization, so every getter
        // returns the values assigned here.
        LOCALSERVER_PORT = 30916;
        FEEDBACK_EMAIL = "feedback@mail.example";
        PLAYSTORE_URL = "https://play.google.com/store/apps/details?id=www.webplayer";
    }
}
