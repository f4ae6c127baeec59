/*
 * Declares the app's REST endpoints as Retrofit methods and builds the shared client that
 * implements them. Each method pairs one relative path constant with an HTTP verb and returns an
 * RxJava Observable that makes the request when subscribed. Methods typed Response<T> emit a value
 * for any HTTP status, so callers must check isSuccessful(), while methods typed ResponseBody
 * signal non-2xx statuses as errors. Authenticated calls take the complete Authorization value as
 * a string argument. The nested Builder creates one Retrofit instance at class load, with an
 * OkHttp client and a snake_case Gson converter, and build() hands out proxies backed by it.
 */
package com.cyvelio.android.rest;

import com.cyvelio.android.entity.Photo;
import com.cyvelio.android.entity.User;
import com.cyvelio.android.rest.request.CreateUserPhotoBody;
import com.cyvelio.android.rest.request.FacebookLoginBody;
import com.cyvelio.android.rest.request.FeedbackBody;
import com.cyvelio.android.rest.request.InstagramLoginBody;
import com.cyvelio.android.rest.request.NotificationSettingsBody;
import com.cyvelio.android.rest.request.RegisterForNotificationsBody;
import com.cyvelio.android.rest.request.SignUpBody;
import com.cyvelio.android.rest.request.UpdateUserProfileBody;
import com.cyvelio.android.rest.request.UserLocationBody;
import com.cyvelio.android.rest.request.UserReportBody;
import com.cyvelio.android.rest.response.CreateUserPhotoResponse;
import com.cyvelio.android.rest.response.GetBlockUsersResponse;
import com.cyvelio.android.rest.response.GetMatchUsersResponse;
import com.cyvelio.android.rest.response.GetNearbyUsersLocationResponse;
import com.cyvelio.android.rest.response.GetRoomsListResponse;
import com.cyvelio.android.rest.response.LoginResponse;
import com.cyvelio.android.rest.response.MessageResponse;
import com.cyvelio.android.rest.response.MessagesListResponse;
import com.cyvelio.android.rest.response.NotificationSettingsResponse;
import com.cyvelio.android.rest.response.NotificationSettingsUpdateResponse;
import com.cyvelio.android.rest.response.PasswordRecoverResponse;
import com.cyvelio.android.rest.response.PinCheckResponse;
import com.cyvelio.android.rest.response.PinSentVerificationResponse;
import com.cyvelio.android.rest.response.RegisterForNotificationsResponse;
import com.cyvelio.android.rest.response.ReportResponse;
import com.cyvelio.android.rest.response.UserLocationResponse;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface Api {

    /**
     * Every authenticated method puts its token argument under this header name, and the caller
     * supplies the whole value, for example "Token abc123".
     */
    public static final String HEADER_AUTHORISATION = "Authorization";

    /**
     * Default root for every relative path below; Builder uses it unless the cyvelio.api.url
     * system property is set.
     */
    String BASE_URL = "https://services.dating-app.example/api/";


    /**
     * Paths have no leading slash, so Retrofit appends them to the base URL's path instead of
     * replacing it; they also keep the trailing slash the server routes expect.
     */
    String USER_SIGN_IN = "accounts/sign-in/";
    String USER_SIGN_UP = "accounts/sign-up/";
    String USER_CHECK_EMAIL = "accounts/check-email/";
    /**
     * Same path as SIGN_OUT.
     */
    String USER_SIGN_OUT = "accounts/sign-out/";
    String SIGN_OUT = "accounts/sign-out/";
    String SEND_VERIFICATION_CODE = "accounts/send-code/";
    String CHECK_VERIFICATION_CODE = "accounts/check-code/";
    String GET_LIKED_USERS= "accounts/like/";
    String GET_MATCH_USERS = "accounts/matching/";
    String GET_BLOCK_USERS = "accounts/block/";
    String GET_USER = "accounts/{user_pk}/";
    String GET_NEARBY_USERS = "accounts/list/";
    String LIKE_USER = "accounts/{user_pk}/like/";
    String DISLIKE_USER = "accounts/{user_pk}/dislike/";
    /**
     * Same path as LIKE_USER; the two are told apart only by verb, PUT to like and DELETE to
     * unlike.
     */
    String UNLIKE_USER = "accounts/{user_pk}/like/";
    String REPORT_USER = "accounts/{user_pk}/report/";
    String BLOCK_USER = "accounts/{user_pk}/block/";
    /**
     * Same path as BLOCK_USER, with PUT blocking and DELETE unblocking.
     */
    String UNBLOCK_USER = "accounts/{user_pk}/block/";
    String UPDATE_USER_PROFILE = "accounts/current/profile/";
    String UPDATE_USER_LOCATION = "accounts/current/location/";
    String USER_FACEBOOK_CONNECT = "accounts/facebook/";
    String USER_FACEBOOK_DISCONNECT = "accounts/facebook/disconnect/";
    String USER_INSTAGRAM_CONNECT = "accounts/instagram/";
    String USER_INSTAGRAM_DISCONNECT = "accounts/instagram/disconnect/";
    String DELETE_MY_ACCOUNT = "accounts/delete/";
    String CREATE_USER_PHOTO = "accounts/current/photo/";
    String UPDATE_USER_PHOTO = "accounts/current/photo/{photo_pk}/";
    String RECOVER_PASSWORD = "accounts/recover-password/";
    String FEEDBACK = "support/feedback/";
    String GET_ROOMS_LIST = "chat/";
    String DELETE_CHAT = "chat/{room_id}/delete/";
    String GET_MESSAGES = "chat/{room_id}/messages/";
    String GET_NOTIFICATION_SETTINGS = "notification/settings/";
    /**
     * Same path as GET_NOTIFICATION_SETTINGS; reading uses GET and updating uses PATCH.
     */
    String UPDATE_NOTIFICATION_SETTINGS = "notification/settings/";
    String REGISTER_DEVICE_FOR_NOTIFICATIONS = "register-device/";

    @FormUrlEncoded
    @POST(USER_SIGN_IN)
    Observable<Response<LoginResponse>> signIn(
            @Field(ApiModel.EMAIL) String email,
            @Field(ApiModel.PASSWORD) String password
    );

    /**
     * The body object is serialized by Builder's Gson converter, so its camelCase fields go out as
     * snake_case JSON keys.
     */
    @POST(USER_SIGN_UP)
    Observable<Response<LoginResponse>> signUp(
            @Body SignUpBody request
    );

    @Headers("Content-Type: application/json")
    @POST(REGISTER_DEVICE_FOR_NOTIFICATIONS)
    Observable<Response<RegisterForNotificationsResponse>> registerDeviceForNotifications(@Header(HEADER_AUTHORISATION) String authToken, @Body RegisterForNotificationsBody deviceRegistrationBody);

    /**
     * No Authorization header is sent; the reply is wrapped in Response so the caller can read the
     * status message when the address is refused.
     */
    @FormUrlEncoded
    @POST(USER_CHECK_EMAIL)
    Observable<Response<MessageResponse>> checkEmail(
            @Field(ApiModel.EMAIL) String email
    );

    @FormUrlEncoded
    @POST(RECOVER_PASSWORD)
    Observable<Response<PasswordRecoverResponse>> recoverPassword(
            @Field(ApiModel.EMAIL) String email
    );

    /**
     * Typed ResponseBody rather than Response, so a non-2xx status reaches the subscriber's error
     * handler instead of its value handler.
     */
    @DELETE(USER_SIGN_OUT)
    Observable<ResponseBody> signout(
            @Header(HEADER_AUTHORISATION) String authToken
    );

    @FormUrlEncoded
    @POST(SEND_VERIFICATION_CODE)
    Observable<Response<PinSentVerificationResponse>> sendVerificationCode(
            @Field(ApiModel.EMAIL) String email
    );

    /**
     * Both keys travel in one form body, for example email=a%40b.com&code=1234.
     */
    @FormUrlEncoded
    @POST(CHECK_VERIFICATION_CODE)
    Observable<Response<PinCheckResponse>> checkVerificationCode(
            @Field(ApiModel.EMAIL) String email,
            @Field(ApiModel.CODE) String code
    );

    @GET(GET_MATCH_USERS)
    Observable<Response<GetMatchUsersResponse>> getMatchUsers(
            @Header(HEADER_AUTHORISATION) String authToken
    );

    /**
     * Reuses the match list response type for the liked list.
     */
    @GET(GET_LIKED_USERS)
    Observable<Response<GetMatchUsersResponse>> callLikedUsers(
            @Header(HEADER_AUTHORISATION) String authToken
    );

    @GET(GET_BLOCK_USERS)
    Observable<Response<GetBlockUsersResponse>> getBlockUsers(
            @Header(HEADER_AUTHORISATION) String authToken
    );

    @GET(GET_USER)
    Observable<Response<User>> getUser(
            @Header(HEADER_AUTHORISATION) String authToken,
            @Path("user_pk") int userPk
    );

    /**
     * The distance is appended as a query parameter, so 5.0 requests accounts/list/?distance=5.0.
     */
    @GET(GET_NEARBY_USERS)
    Observable<Response<GetNearbyUsersLocationResponse>> getNearbyUsersLocations(
            @Header(HEADER_AUTHORISATION) String authToken,
            @Query(ApiModel.DISTANCE) double distance
    );

    @PUT(LIKE_USER)
    Observable<ResponseBody> likeUser(
            @Header(HEADER_AUTHORISATION) String authToken,
            @Path("user_pk") int userPk
    );

    @PUT(DISLIKE_USER)
    Observable<ResponseBody> dislikeUser(
            @Header(HEADER_AUTHORISATION) String authToken,
            @Path("user_pk") int userPk
    );

    @DELETE(UNLIKE_USER)
    Observable<ResponseBody> unlikeUser(
            @Header(HEADER_AUTHORISATION) String authToken,
            @Path("user_pk") int userPk
    );


    /**
     * Combines all three ways of passing data: the Authorization header, the user_pk path segment
     * and a JSON body.
     */
    @POST(REPORT_USER)
    Observable<Response<ReportResponse>> reportUser(
            @Header(HEADER_AUTHORISATION) String authToken,
            @Path("user_pk") int userPk,
            @Body UserReportBody reportBody
    );


    @PUT(BLOCK_USER)
    Observable<ResponseBody> blockUser(
            @Header(HEADER_AUTHORISATION) String authToken,
            @Path("user_pk") int userPk
    );

    @DELETE(UNBLOCK_USER)
    Observable<ResponseBody> unblockUser(
            @Header(HEADER_AUTHORISATION) String authToken,
            @Path("user_pk") int userPk
    );

    /**
     * Gson omits null fields by default, so only the fields set on the body object are sent in
     * this PATCH.
     */
    @PATCH(UPDATE_USER_PROFILE)
    Observable<Response<User>> updateUserProfile(
            @Header(HEADER_AUTHORISATION) String authToken,
            @Body UpdateUserProfileBody updateUserProfileBody
    );

    @Headers("Content-Type: application/json")
    @PUT(UPDATE_USER_LOCATION)
    Observable<Response<UserLocationResponse>> updateUserLocation(
            @Header(HEADER_AUTHORISATION) String authToken,
            @Body UserLocationBody userLocationBody
    );

    /**
     * Both fixed headers are sent on every call, next to the per-call Authorization header.
     */
    @Headers({
            "Content-Type: application/json",
            "Cache-Control: max-age=640000"
    })
    @POST(CREATE_USER_PHOTO)
    Observable<Response<CreateUserPhotoResponse>> createUserPhoto(
            @Header(HEADER_AUTHORISATION) String authToken,
            @Body CreateUserPhotoBody createUserPhotoBody
    );

    /**
     * The photoPk argument fills the {photo_pk} segment of the path.
     */
    @Headers("Content-Type: application/json")
    @PUT(UPDATE_USER_PHOTO)
    Observable<Response<Photo>> updateUserPhoto(
            @Header(HEADER_AUTHORISATION) String authToken,
            @Path("photo_pk") int photoPk,
            @Body Photo photo
    );

    /**
     * The connect calls carry their login data in the body and send no Authorization header;
     * Facebook returns a parsed LoginResponse while Instagram returns the raw body.
     */
    @POST(USER_FACEBOOK_CONNECT)
    Observable<Response<LoginResponse>> facebookConnect(
            @Body FacebookLoginBody facebookLoginBody
    );

    @DELETE(USER_FACEBOOK_DISCONNECT)
    Observable<ResponseBody> facebookDisconnect(
            @Header(HEADER_AUTHORISATION) String authToken
    );

    @POST(USER_INSTAGRAM_CONNECT)
    Observable<ResponseBody> instagramConnect(
            @Body InstagramLoginBody instagramLoginBody
    );

    @DELETE(USER_INSTAGRAM_DISCONNECT)
    Observable<ResponseBody> instagramDisconnect(
            @Header(HEADER_AUTHORISATION) String authToken
    );

    @DELETE(DELETE_MY_ACCOUNT)
    Observable<ResponseBody> deleteAccount(
            @Header(HEADER_AUTHORISATION) String authToken
    );

    @POST(FEEDBACK)
    Observable<ResponseBody> sendFeedback(
            @Header(HEADER_AUTHORISATION) String authToken,
            @Body FeedbackBody feedbackBody
    );

    @GET(GET_ROOMS_LIST)
    Observable<Response<GetRoomsListResponse>> getRoomsList(
            @Header(HEADER_AUTHORISATION) String authToken
    );

    @DELETE(DELETE_CHAT)
    Observable<ResponseBody> deleteRoom(
            @Header(HEADER_AUTHORISATION) String authToken,
            @Path("room_id") int roomId
    );

    /**
     * roomId fills the {room_id} segment, so room 7 requests chat/7/messages/.
     */
    @GET(GET_MESSAGES)
    Observable<Response<MessagesListResponse>> getMessagesList(
            @Header(HEADER_AUTHORISATION) String authToken,
            @Path("room_id") int roomId
    );

    @GET(GET_NOTIFICATION_SETTINGS)
    Observable<Response<NotificationSettingsResponse>> getNotificationSettings(
            @Header(HEADER_AUTHORISATION) String authToken
    );

    /**
     * As with the profile update, Gson leaves null fields out, so only the settings set on the
     * body are changed.
     */
    @PATCH(UPDATE_NOTIFICATION_SETTINGS)
    Observable<Response<NotificationSettingsUpdateResponse>> updateNotificationSettings(
            @Header(HEADER_AUTHORISATION) String authToken,
            @Body NotificationSettingsBody notifications
    );

    /**
     * Holds one Retrofit configuration for the whole process; the presenters shown obtain their
     * Api proxies through build().
     */
    class Builder {

        /**
         * Maps Java field names to JSON keys by inserting underscores and lower-casing, so
         * firstName is written and read as first_name, matching ApiModel. It must stay declared
         * above retrofit: static fields initialize in textual order and retrofit's initializer
         * reads GSON.
         */
        public static Gson GSON = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();


        /**
         * Connect timeout 10000 ms is 10 seconds; read timeout 30000 ms is 30 seconds of waiting
         * for data on an open connection.
         */
        static final int HTTP_CONNECT_TIMEOUT = 10000;
        static final int HTTP_READ_TIMEOUT = 30000;

        private static HttpLoggingInterceptor getInterceptor() {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            // Request line and status only, so auth tokens and passwords stay out of the log
            interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
            return interceptor;
        }


        /**
         * Builds a new client on each call, but its one caller is retrofit's initializer, so a
         * single client and connection pool serve every Api proxy.
         */
        private static OkHttpClient getHttpClient() {
            return new OkHttpClient.Builder()
                    .connectTimeout(HTTP_CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                    .readTimeout(HTTP_READ_TIMEOUT, TimeUnit.MILLISECONDS)
                    .addInterceptor(getInterceptor())
                    .build();
        }


        /**
         * Built once when Builder is first used. A value in the cyvelio.api.url system property
         * replaces BASE_URL; Retrofit rejects a base URL not ending in "/", which here would fail
         * the initialization of Builder.
         */
        private static final Retrofit retrofit = new Retrofit.Builder()
                .client(getHttpClient())
                .baseUrl(System.getProperty("cyvelio.api.url", Api.BASE_URL))
                .addConverterFactory(GsonConverterFactory.create(GSON))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();


        static private X509TrustManager createInsecureTrustManager() {
            return new X509TrustManager() {

                public void checkClientTrusted(final X509Certificate[] chain, final String authType) {
                }

                public void checkServerTrusted(final X509Certificate[] chain, final String authType) {
                }

                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            };
        }

        static private SSLSocketFactory createInsecureSslSocketFactory(TrustManager tm) {
            try {
                final SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, new TrustManager[]{tm}, null);
                return context.getSocketFactory();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }

        // Return a SSL verifier that trusts all hosts
        static private HostnameVerifier createInsecureHostnameVerifier() {
            return (s, sslSession) -> true;
        }


        /**
         * Each call returns a new proxy, but all share the same Retrofit, OkHttp client and Gson,
         * so presenters can each build their own cheaply.
         */
        public static Api build() {
            return retrofit.create(Api.class);
        }


    }

}
