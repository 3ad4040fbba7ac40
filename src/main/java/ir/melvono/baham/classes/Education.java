/*
 * Serializable education entry holding start and end year, unifield and university, all as
 * strings. Nothing is parsed or null-checked, so the getters return exactly what the
 * underscore-prefixed setters stored.
 */
package ir.melvono.baham.classes;

import java.io.Serializable;

public class Education implements Serializable {
	private String EndYear;
	private String StartYear;
	private String unifield;

	private String university;

	public String get_EndYear() {
		return EndYear;
	}

	public String get_StartYear() {
		return StartYear;
	}

	public String get_unifield() {
		return unifield;
	}

	public String get_university() {
		return university;
	}

	public void set_EndYear(String endYear) {
		EndYear = endYear;
	}

	public void set_StartYear(String startYear) {
		StartYear = startYear;
	}

	public void set_unifield(String unifield) {
		this.unifield = unifield;
	}

	public void set_university(String university) {
		this.university = university;
	}
}
