/*
 * Pairs each ad format with an integer code; fromCode returns null for a code no constant carries,
 * such as 7, and getValue returns the code.
 */
package ir.talriza.ad;

public enum AdType {
	TEXT(1), BANNER(2), VIDEO_CLOSABLE(3), VIDEO_SKIPPABLE(4), VIDEO_REWARD(5), FULLSCREEN_BANNER(6), NOTIFICATION(8);

	private final int	code;

	private AdType(final int code) {
		this.code = code;
	}

	public static AdType fromCode(final int code) {
		for (final AdType adType : values())
			if (adType.code == code) return adType;
		return null;
	}

	public int getValue() {
		return code;
	}

}
