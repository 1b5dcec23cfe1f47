/*
 * Declares the server endpoints as a Retrofit interface. Paths are relative with no leading slash,
 * so they append to the base url RetrofitClient built, keeping a path such as api/. Each method
 * returns an Observable of a ResponseBase wrapper that RxSingleHelper.execute turns into a
 * main-thread callback. The call is paired with a constant from the nested ApiName enum, which
 * tells the shared ApiCallback which request finished.
 */
package com.vellavia.talent.retrofit.networks

import com.vellavia.talent.retrofit.request.SignUpRequest
import com.vellavia.talent.retrofit.request.TalentType
import com.vellavia.talent.retrofit.responses.EventDetailResponse
import com.vellavia.talent.retrofit.responses.EventResponse
import com.vellavia.talent.retrofit.responses.FavouriteResponse
import com.vellavia.talent.retrofit.responses.LoginResponse
import com.vellavia.talent.retrofit.responses.MemberShipInfoResponse
import com.vellavia.talent.retrofit.responses.PeopleMediaListResponse
import com.vellavia.talent.retrofit.responses.PeopleResponse
import com.vellavia.talent.retrofit.responses.ProfileImageListRespnse
import com.vellavia.talent.retrofit.responses.ProfileImageResponse
import com.vellavia.talent.retrofit.responses.ResponseBase

import io.reactivex.Observable

import java.util.ArrayList

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.Part
import retrofit2.http.POST
import retrofit2.http.Query

interface WebserviceBuilder {

    @GET("talents/get")
    fun getTalentList(): Observable<ResponseBase<ArrayList<TalentType>>>

    @GET("events/get")
    fun getEventList(): Observable<ResponseBase<ArrayList<EventResponse>>>

    @FormUrlEncoded
    @POST("events/getDetail")
    fun getEventDetail(@Field("eventId") eventId: Int?): Observable<ResponseBase<EventDetailResponse>>

    /**
     * Nullable fields such as start and count are left out of the form when null.
     */
    @FormUrlEncoded
    @POST("media/get")
    fun getProfileMedia(
        @Field("userId") userId: Int?,
        @Field("start") start: Int?,
        @Field("count") count: Int?
    ): Observable<ResponseBase<ProfileImageListRespnse>>

    /**
     * A single id is sent under the contentIDs key.
     */
    @FormUrlEncoded
    @POST("media/delete")
    fun deletePost(
        @Field("userId") userId: Int,
        @Field("contentIDs") contentIds: Int?
    ): Observable<ResponseBase<Any>>

    /**
     * The form key is sent exactly as written, capital P included, unlike the lowercase keys
     * elsewhere.
     */
    @FormUrlEncoded
    @POST("search/personDetail")
    fun getPeopleMedia(
        @Field("userId") userId: Int?,
        @Field("PersonId") personId: Int?,
        @Field("start") start: Int?,
        @Field("count") count: Int?
    ): Observable<ResponseBase<PeopleMediaListResponse>>

    /**
     * The body is serialised to JSON by the Gson converter that RetrofitClient registers.
     */
    @POST("users/signUp")
    fun signUp(@Body signUpRequest: SignUpRequest): Observable<ResponseBase<LoginResponse>>

    /**
     * Same path as signUp, but the JSON body is a LoginResponse instead of a SignUpRequest.
     */
    @POST("users/signUp")
    fun updateSignUp(@Body loginResponse: LoginResponse): Observable<ResponseBase<LoginResponse>>

    @FormUrlEncoded
    @POST("users/login")
    fun login(
        @Field("email") email: String,
        @Field("password") password: String
    ): Observable<ResponseBase<LoginResponse>>

    @FormUrlEncoded
    @POST("users/forgotPassword")
    fun forgotPassword(
        @Field("email") email: String
    ): Observable<ResponseBase<Any>>

    /**
     * Overload without searchString; both overloads post to the same path, this one sending only
     * userId.
     */
    @FormUrlEncoded
    @POST("search/people")
    fun searchPeople(
        @Field("userId") userId: Int?
    ): Observable<ResponseBase<PeopleResponse>>



    @FormUrlEncoded
    @POST("search/people")
    fun searchPeople(
        @Field("userId") userId: Int?,
        @Field("searchString") searchString: String
    ): Observable<ResponseBase<PeopleResponse>>

    /**
     * isFavourite is form-encoded as the text true or false.
     */
    @FormUrlEncoded
    @POST("favourite/addRemove")
    fun favPeople(
        @Field("favouriteBy") favouriteBy: Int,
        @Field("favouriteTo") favouriteTo: Int,
        @Field("isFavourite") isFavourite: Boolean
    ): Observable<ResponseBase<FavouriteResponse>>

    /**
     * The userId part is named in the annotation. The file part must carry its own name and file
     * name inside MultipartBody.Part, because Retrofit rejects a name in the annotation for that
     * type.
     */
    @Multipart
    @POST("users/profilePic")
    fun profileImageSave(
        @Part("userId") userId: RequestBody,
        @Part file: MultipartBody.Part
    ): Observable<ResponseBase<ProfileImageResponse>>

    /**
     * Same part layout as profileImageSave: a named userId body plus a self-named file part.
     */
    @Multipart
    @POST("media/upload")
    fun uploadMedia(
        @Part("userId") userId: RequestBody,
        @Part file: MultipartBody.Part
    ): Observable<ResponseBase<Any>>

    /**
     * A GET, so UserId goes in the query string; a null value leaves the parameter out.
     */
    @GET("users/membershipInfo")
    fun memberShipInfo(@Query("UserId") userId: Int?): Observable<ResponseBase<MemberShipInfoResponse>>

    /**
     * userId is sent as a String here, unlike the Int ids in the other calls.
     */
    @FormUrlEncoded
    @POST("users/addToken")
    fun updateToken(
        @Field("userId") userId: String,
        @Field("token") token: String
    ): Observable<ResponseBase<Any>>

    /**
     * These constants appear in no request. They only label a call so RxSingleHelper can echo the
     * label back to the callback.
     */
    enum class ApiName {
        forgotPassWord,
        login,
        talentList,
        signUp,
        eventList,
        search,
        favourite,
        profilePicSave,
        profileNameUpdate,
        eventDetail,
        uploadMedia,
        changePassword,
        peopleMedia,
        profileMedia,
        deletePost,
        membership,
        updateToken
    }

}
