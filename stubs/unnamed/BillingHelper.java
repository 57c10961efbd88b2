/*
 * Stand-in for the billing service that ShopScreen asks for its order fields. It hands out plain
 * fields and takes no payment itself: a purchase is paid only by the SMS that SmsSender sends,
 * and on a host without SMS it fails.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class BillingHelper {

    public BillingHelper(MIDlet midlet) {
    }

    /** 0: ShopScreen builds the SMS text itself from getOrderParts and the extra fields. */
    public static int getPayMode() {
        return 0;
    }

    /** Field 0 is the order code, field 1 the number the SMS goes to. */
    public static String[] getOrderParts(int count) {
        String[] parts = new String[count];
        for (int i = 0; i < count; i++) {
            parts[i] = "0";
        }
        return parts;
    }

    public static String getExtraA() {
        return "0";
    }

    public static String getExtraB() {
        return "0";
    }

    public static String getExtraC() {
        return "0";
    }

    public static String getExtraD() {
        return "0";
    }

    public static String getExtraE() {
        return "0";
    }

    public String[] requestOrder(int id, int product) {
        return new String[] { id + " " + product, "0" };
    }
}
