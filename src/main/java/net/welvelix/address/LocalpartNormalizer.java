/*
 * XMPP address preparation that becomes jxmpp's default once register runs: localparts are
 * lowercased with Locale.US and then rejected if they contain any prohibited character, domain
 * parts are only lowercased, and resource parts pass through unchanged. The static block sorts the
 * character tables that checkNoForbiddenChars binary-searches.
 */
package net.welvelix.address;

import java.util.Arrays;
import java.util.Locale;

import org.jxmpp.stringprep.XmppStringprep;
import org.jxmpp.stringprep.XmppStringprepException;

import org.jxmpp.XmppAddressParttype;

public final class LocalpartNormalizer implements XmppStringprep {
    public static LocalpartNormalizer INSTANCE = null;
    public static final char[] FORBIDDEN_CHARS = new char[]{'\"', '&', '\'', '/', ':', '<', '>', '@'};
    public static final char[] SPACE_CHARS = new char[]{' '};
    /**
     * Forbidden characters plus space, filled and sorted in the static block.
     */
    public static final char[] PROHIBITED_CHARS;

    public static void checkNoForbiddenChars(XmppAddressParttype part, String s, char[] forbiddenChars) throws XmppStringprepException {
        char[] arr = s.toCharArray();
        for (char i : arr) {
            // binarySearch needs a sorted array, which the static block ensures; a non-negative
            // index means the character is in the table.
            int idx = Arrays.binarySearch(forbiddenChars, i);
            if (idx >= 0) {
                throw new XmppStringprepException(s, part.getCapitalizedName() + " must not contain '" + forbiddenChars[idx] + "'");
            }
        }

    }

    public static LocalpartNormalizer instance() {
        if (INSTANCE == null) {
            INSTANCE = new LocalpartNormalizer();
        }

        return INSTANCE;
    }

    public static void register() {
        org.jxmpp.JxmppContext.setDefaultXmppStringprep(instance());
    }

    public static String lowerCase(String str) {
        // Locale.US keeps the case mapping independent of the device locale.
        return str.toLowerCase(Locale.US);
    }

    @Override
    public String localprep(String localpart) throws XmppStringprepException {
        // Lowercasing happens before the check, so the prohibited set is tested against the
        // returned form; for example "John Doe" becomes "john doe" and its space makes it throw.
        String naturalized = lowerCase(localpart);
        checkNoForbiddenChars(XmppAddressParttype.localpart, naturalized, PROHIBITED_CHARS);
        return naturalized;
    }

    @Override
    public String domainprep(String processedLocalpart) {
        return lowerCase(processedLocalpart);
    }

    @Override
    public String resourceprep(String processedLocalpart) {
        return processedLocalpart;
    }

    static {
        // Field initializers run first in textual order, so the arrays exist here; sorting must
        // come before any lookup.
        Arrays.sort(FORBIDDEN_CHARS);
        PROHIBITED_CHARS = org.jxmpp.util.ArraysUtil.concatenate(FORBIDDEN_CHARS, SPACE_CHARS);
        Arrays.sort(PROHIBITED_CHARS);
    }
}
