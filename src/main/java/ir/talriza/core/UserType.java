/*
 * Maps the lowercase strings admin and user to enum constants. fromName does a case-sensitive
 * match over values() and throws RuntimeException for null, empty or unmatched input, so for
 * example Admin fails.
 */
package ir.talriza.core;

public enum UserType {
    ADMIN("admin"),
    USER("user");
    
    private String value;

    private UserType(String value) {
        this.value = value;
    }

    public static UserType fromName(String str) {
        if (str == null) {
            throw new RuntimeException("String name is null");
        }
        if (!str.isEmpty()) {
            for (UserType userType : values()) {
                if (userType.getValue().equals(str)) {
                    return userType;
                }
            }
        }
        throw new RuntimeException("Unknown name for AnetworkRemoteLog.Type");
    }

    public String getValue() {
        return this.value;
    }
}
