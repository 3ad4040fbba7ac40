package app.account

import app.api.ApiService
import app.paging.adapter.BaseUseCase
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.melvono.baham.model.Settings

class UserLogin : BaseUseCase<UserLogin.UserLoginRequest, Settings>() {
    data class UserLoginRequest(val user:String, val pass:String) {
        override fun toString() = "Request(user=$user, pass=$pass)"
    }
    suspend fun login(request: UserLoginRequest): Settings {
        val res=ApiService.loginWithUsername(request.user,request.pass).executeSuspend()

        val jsonParser = JsonParser()
        val gson = GsonBuilder().create()
        val jsonObj = jsonParser.parse(
            res.text
        ) as JsonObject

        // The "error" and "str" keys are required (a missing "return" gives null); if one is absent the chained
        // accessor fails before any error check runs.
        val mError = jsonObj["error"].asInt
        val mStr = jsonObj["str"].asString
        val mObj = jsonObj["return"]
        // The "return" object is parsed before the error check, so a malformed payload fails even
        // on an error response.
        val response: Settings? = gson.fromJson(mObj, Settings::class.java)
        if (mError == -1) {
            throw errors.ApiException2(mStr)
        }

        // A null Settings from Gson throws NullPointerException instead of being returned.
        return response!!
    }
    override suspend fun execute(params: UserLoginRequest): Settings {
        return login(params)
    }
}
