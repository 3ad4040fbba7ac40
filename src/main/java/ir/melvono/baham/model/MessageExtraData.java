/*
 * Extra data attached to a message: a referenced profile, an optional poll, the pId, pAttrs and
 * pDesc strings, and a source number that defaults to 0.
 */
package ir.melvono.baham.model;

import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequest;
import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequestBuilder;

import java.io.Serializable;

public class MessageExtraData implements Serializable {

    public String proID;
    public String proUN;
    public String proName;
    public String proImg;
    public Poll poll;
    public String pId;
    public String pAttrs;
    public String pDesc;
    public int source = 0;


    public ProfileRequest getProfileRequest() {
        // proID is already a String, so String.valueOf changes only null, into the text "null".
        // proImg is passed as is and may be null, unlike the guarded picture in LikerList.
        return new ProfileRequestBuilder(String.valueOf(proID), proUN)
                .setPic(proImg)
                .build();
    }
}
