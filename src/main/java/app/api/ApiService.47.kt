package app.api

import app.muc.AppSchedulers
import com.google.gson.reflect.TypeToken
import ir.melvono.baham.R
import ir.melvono.baham.model.LikerList
import ir.melvono.baham.model.UserStoriesResponse
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.Public_Data
import okhttp3.FormBody

class ApiService {

    private class UserStoriesResponseType : TypeToken<UserStoriesResponse>()

    fun removeGroupManagers(groupId: String?, managerList : ArrayList<LikerList>) = RemoteCall<TextHolder> {
        var ManagerID = ""
        /**
         * When the room is not joined, all removals go to the server in one form post; otherwise
         * each manager is handled through the room.
         */
        if(!AppSchedulers.isRoomJoined(groupId))
        {
            for (c in managerList) {
                // Joins IDs with commas and no trailing comma, so users 5 and 9 give "5,9".
                if (ManagerID.length > 0) ManagerID += ","
                ManagerID += c.user_id
            }
            var formBuilder: FormBody.Builder?
            formBuilder = FormBody.Builder().add("GID", groupId ?: "").add("ManagerID", ManagerID)

            return@RemoteCall postRemote(Public_Data.getServerDefaultUrl(), formBuilder, "GRemoveManager", null)
        }
        else
        {
            // Stops calling the room once one removal has failed
            var result = true
            managerList.forEach {
                if(result)
                    result = AppSchedulers.setRoomSubject(groupId ?: "", it.user_id.toString(),it.user_username).executeSuspend()
            }

            // An empty managerList leaves result true and reports success.
            return@RemoteCall dispatchU(result,Application.getContext().getString(if(result)R.string.SuccessfullyDoneing else R.string.unsuccessful))
        }
    }
}
