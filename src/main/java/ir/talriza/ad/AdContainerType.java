/*
 * Pairs each ad container kind with an integer code; fromCode scans the constants and returns null
 * for an unmatched code, such as 7.
 */
package ir.talriza.ad;

public enum AdContainerType {
	BANNER(1), VIDEO(2), VIDEO_CLOSABLE(3), VIDEO_FULL(4), FULLSCREEN_BANNER(5), FULLSCREEN_BANNER_VIDEO(6), NOTIFICATION(8);

	private final int code;

	private AdContainerType(int value) {
		this.code = value;
	}

	public static AdContainerType fromCode(int code) {
		for (final AdContainerType adype : values())
			if (adype.getCode() == code) return adype;
		return null;
	}

	public int getCode() {
		return code;
	}

}
