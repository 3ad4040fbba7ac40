/*
 * Holds a user id and username in public fields and builds a ProfileRequest from both through
 * ProfileRequestBuilder.
 */
package ir.melvono.baham.model;

import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequest;
import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequestBuilder;

public class sponser {
	public String user_id, user_username;

	public String getUserID() {
		return user_id;
	}

	public String getUserName() {
		return user_username;
	}


	public ProfileRequest getProfileRequest() {
		return new ProfileRequestBuilder(user_id, user_username).build();
	}
}
