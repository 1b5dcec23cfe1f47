/*
 * Stores the logged-in user, the login flag, the base URL, the title and push-token values in the
 * shared AppPrefs store. The membership record goes to a separate preferences file, which is
 * opened from the context given to setContext. Objects are saved as Gson JSON strings and parsed
 * again on every read. Simple values go through AppPrefs put, get and getOrDefault. setContext
 * must be called before any membership read or write, because memberPref dereferences appContext
 * with a non-null assertion.
 */
package com.vellavia.talent.support.utils.prefs

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.vellavia.talent.retrofit.networks.RetrofitClient
import com.vellavia.talent.retrofit.responses.LoginResponse
import com.vellavia.talent.retrofit.responses.MemberShipInfoResponse
import com.vellavia.talent.support.utils.AppLog
import org.json.JSONArray

@SuppressLint("StaticFieldLeak")
object UserPrefs {

    // Private Objects to Access Prefs
    private var appContext: Context? = null
    /**
     * Set on the first access to memberPref and reused after that.
     */
    private var memberPrefs: SharedPreferences? = null


    /**
     * Keys used in the AppPrefs store, except memberKey, which is written to the separate file
     * named by memberPrefKey.
     */
    interface PrefKeys {
        companion object {
            val isLoggedInKey = "IsLoggedIn"
            val userKey = "User"
            private val searchKeywordsKey = "search_keywords"
            private val fcmPrefsKey = "fcm_prefs"
            private val imageLogoKey = "image_logo"
            val titleKey = "title_text"
            val baseLinkKey = "base_link"
            private val tabStatusKey = "tab_status"
            private val tabCountKey = "tab_count"
            val memberKey = "member"
            val memberPrefKey = "memberPref"
        }
    }

    interface TopicPrefKeys {
        companion object {
            val topics = "Topics"
            val tokenStatus = "TokenStatus"
            val token = "Token"
            val tokenServerStatus = "TokenServerStatus"
        }
    }

    fun getUser(): LoginResponse?
        {
            val gson = Gson()
            // When no user is saved, the empty-string default parses to null, so getUser returns
            // null.
            val json: String? = AppPrefs.getInstance()
                ?.getOrDefault(PrefKeys.userKey, "")

            var obj: LoginResponse? = null
            // Malformed JSON is logged, and the method returns null.
            try {
                obj = gson.fromJson(json, LoginResponse::class.java)
            } catch (e: JsonSyntaxException) {
                AppLog.logException(false, "SharedPrefs: getUser: ", e)
            }

            return obj
        }

    val baseUrl: String?
        get() {
            // Used when no base link is stored. For example, a base URL of "a/" and an API path of
            // "b" give "a/b".
            return AppPrefs.getInstance()?.getOrDefault(
                PrefKeys.baseLinkKey,
                RetrofitClient.baseUrl+RetrofitClient.apiPath
            )
        }

    fun getMembership(): MemberShipInfoResponse
        {
            val gson = Gson()
            // Reads through memberPref, so a membership saved before a restart is found.
            val json: String? = memberPref.getString(PrefKeys.memberKey, "")
            var obj: MemberShipInfoResponse? = null
            try {
                obj = gson.fromJson(json, MemberShipInfoResponse::class.java)
            } catch (e: JsonSyntaxException) {
                AppLog.logException(false, "SharedPrefs: getUser: ", e)
            }
            return obj!!
        }

    fun saveUser(user: LoginResponse?) {
        val gson = Gson()
        if (user != null) {
            val json = gson.toJson(user)
            AppPrefs.getInstance()?.put(PrefKeys.userKey, json)
        } else {
            // A null user leaves any stored user JSON in place and only sets the logged-in flag to
            // false.
            setLoggedIn(false)
        }
    }

    fun saveMembership(memberModel: MemberShipInfoResponse) {
        val gson = Gson()
        val json = gson.toJson(memberModel)
        // commit writes synchronously, unlike the apply that AppPrefs uses, so the membership is
        // on disk when this method returns.
        getMemberEditor().putString(PrefKeys.memberKey, json.toString())
            .commit()
    }

    val memberPref: SharedPreferences
        get() {
            // Opened once from appContext and then kept in memberPrefs.
            if(memberPrefs==null)
                memberPrefs = appContext!!.getSharedPreferences(PrefKeys.memberPrefKey, Context.MODE_PRIVATE)
            return memberPrefs!!
        }

    @SuppressLint("CommitPrefEdits")
    private fun getMemberEditor(): SharedPreferences.Editor {
        return memberPref.edit()
    }

    val isLoggedIn: Boolean?
        get() {
            // Returns false if the flag was never written. setLoggedIn(null) writes nothing, so
            // the earlier value remains.
            return AppPrefs.getInstance()
                ?.getOrDefault(PrefKeys.isLoggedInKey, false)
        }

    fun setLoggedIn(isLoggedIn: Boolean?) {
        AppPrefs.getInstance()
            ?.put(PrefKeys.isLoggedInKey, isLoggedIn)
    }

    val title: String?
        get() {
            // Plain get with no default, so an unset title reads as null.
            return AppPrefs.getInstance()
                ?.get(PrefKeys.titleKey)
        }

    fun setContext(newContext: Context) {
        appContext = newContext
    }

    /**
     * The token topic lists
     */
    val topics: String?
        get() {
            // Defaults to the text of an empty JSON array, which is the same form that setTopics
            // stores.
            return AppPrefs.getInstance()
                ?.getOrDefault(TopicPrefKeys.topics, "[]")
        }

    fun setTopics(topics: JSONArray) {
        AppPrefs.getInstance()
            ?.put(TopicPrefKeys.topics, topics.toString())
    }

    val tokenStatus: Boolean?
        get() {
            return AppPrefs.getInstance()
                ?.getOrDefault(TopicPrefKeys.tokenStatus, false)
        }

    fun setTokenStatus(status: Boolean) {
        AppPrefs.getInstance()
            ?.put(TopicPrefKeys.tokenStatus, status)
    }

    val token: String?
        get() {
            // No default, so a token that was never saved reads as null.
            return AppPrefs.getInstance()
                ?.get(TopicPrefKeys.token)
        }

    fun setToken(token: String) {
        AppPrefs.getInstance()
            ?.put(TopicPrefKeys.token, token)
    }

    val tokenServerStatus: Boolean?
        get() {
            return AppPrefs.getInstance()
                ?.getOrDefault(TopicPrefKeys.tokenServerStatus, false)
        }

    fun setTokenServerStatus(status: Boolean) {
        AppPrefs.getInstance()
            ?.put(TopicPrefKeys.tokenServerStatus, status)
    }

}
