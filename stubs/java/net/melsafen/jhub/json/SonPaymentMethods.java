package net.melsafen.jhub.json;

import java.util.List;

/** Stand-in for the vendor billing SDK's payment methods answer (not the SDK). */
public class SonPaymentMethods extends SonSuccess {
    private List<String> methods;

    public List<String> getMethods() {
        return methods;
    }
}
