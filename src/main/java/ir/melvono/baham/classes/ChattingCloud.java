/*
 * Pairs an integer extra status with a list of UserInfo entries; both fields are public.
 */
package ir.melvono.baham.classes;

import java.util.List;

public class ChattingCloud{

	public int extra_status;
	public List<UserInfo> users;
}
