package ir.melvono.baham.ui.security.pin.enums;

public enum Algorithm {

	SHA1("1"),
	SHA256("2");

	private String mValue;

	Algorithm(String value) {
		this.mValue = value;
	}

	/**
	 * Return enum based on string
	 *
	 * @param value string to match with an enum
	 * @return enum of {@link Algorithm} based on value
	 */
	public static Algorithm getFromText(String value) {
		// Codes are compared exactly.
		for (Algorithm algorithm : Algorithm.values()) {
			if (algorithm.getValue().equals(value)) {
				return algorithm;
			}
		}
		// Unknown or null input falls back to SHA1 instead of failing.
		return SHA1;
	}

	public String getValue() {
		return mValue;
	}
}
