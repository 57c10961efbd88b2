/*
 * Stand-in for the more-games link service. The address is the MIDlet's app property
 * More-Games-URL (set in the jar manifest), so no address is fixed in the code.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class PlatformLink {
    private static String url;

    public PlatformLink(MIDlet midlet) {
        url = midlet.getAppProperty("More-Games-URL");
    }

    public static String getUrl() {
        return url;
    }
}
