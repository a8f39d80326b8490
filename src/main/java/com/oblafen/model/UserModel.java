/*
 * Keeps the app's single in-memory session (current user, shop or depot mode, selected depot,
 * location and a few flags) and builds the user-related server requests as RxJava observables. The
 * constructor and autoLogin read saved state back from local database tables: the user row whose
 * ts is positive becomes the logged-in user, and the first depot row supplies the selected depot
 * and the mode. Login, SMS login, auto-login, sign-in and points requests update that state inside
 * a map step, so memory and database change before any subscriber sees the response.
 * setUserEntity, setUserDepot and setShop persist their changes through database observables run
 * with ViewClicks.subscribe. Several paths post RefreshEvent or UserInfoChangedEvent on EventBus.
 */
package com.oblafen.model;

import android.content.Context;
import android.location.LocationManager;
import android.text.TextUtils;

import rx.Observable;
import rx.Subscriber;

import com.google.gson.reflect.TypeToken;
import com.oblafen.app.AppContext;
import com.oblafen.event.RefreshEvent;
import com.oblafen.event.UserInfoChangedEvent;
import com.oblafen.api.RequestBuilderFactory;
import com.oblafen.http.HttpErrorException;
import com.oblafen.http.ResponseJson;
import com.oblafen.http.RestMethodEnum;
import com.oblafen.model.dao.DBHelper;
import com.oblafen.model.dao.LoginHisUserDao;
import com.oblafen.model.dao.UserDepotDao;
import com.oblafen.model.entity.AddressEntity;
import com.oblafen.model.entity.DepotEntity;
import com.oblafen.model.entity.FootprintEntity;
import com.oblafen.model.entity.IntegralDetailEntity;
import com.oblafen.model.entity.LoginHisEntity;
import com.oblafen.model.entity.PageDataEntity;
import com.oblafen.model.entity.RegisterUserEntity;
import com.oblafen.model.entity.UserChangeInfoEntity;
import com.oblafen.model.entity.UserDepotEntity;
import com.oblafen.model.entity.UserEntity;
import com.oblafen.model.entity.cart.CartEntity;
import com.oblafen.model.entity.product.ProductEntity;
import com.oblafen.model.entity.sign.SignEntity;
import com.oblafen.model.entity.sign.SignMainEntity;
import com.oblafen.model.entity.sign.SignPromotionEntity;
import com.oblafen.push.PushManager;
import com.oblafen.ui.cart.CartManager;
import com.oblafen.ui.login.LoginActivity;
import com.oblafen.ui.user.feedback.model.InvitationPage;
import com.oblafen.util.CollectionUtils;
import com.oblafen.util.DateUtils;
import com.oblafen.util.IpUtils;
import com.oblafen.util.JsonUtils;
import com.oblafen.util.TimeUtils;
import com.oblafen.util.ViewClicks;

import rx.functions.Action0;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

/**
 * 用户模块 处理用户方面的功能
 */
public class UserModel {
    public static final String MARKEY = "";
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile UserModel userModel;
    /**
     * 从 loginHisUser 取出的用户数据实体 想要获取用户信息可直接获取此对象即可
     */
    private UserEntity mUserEntity;
    /**
     * 门店编号
     */
    private String depotCode;
    /**
     * 当前选中门店
     */
    private DepotEntity mUserDepot;
    /**
     * Stored by setShowAdv and returned by isShowAdv; nothing else in this class reads it.
     */
    private boolean isShowAdv;
    /**
     * 用户选择地址后的信息
     */
    private AddressEntity mAddressEntity;
    /**
     * 当前是否为门店模式
     */
    private boolean isShop = false;
    /**
     * 是否已授予定位权限
     */
    public boolean mPermission_granted;
    /**
     * 用户详细地址
     */
    private String userAddress;
    /**
     * 纬度
     */
    private double lat;
    /**
     * 经度
     */
    private double lon;
    /**
     * 用户是否手动选择过门店
     */
    private boolean isUserSelectedDepot;
    /**
     * 临时存储一个优惠券id
     */
    private String couponId = "";

    /**
     * 默认构造器
     */
    public UserModel() {
        // Restores the session from the database. getLoginHisUser emits only a user row marked
        // current (ts > 0), and the saved depot and mode are read only inside that callback. With
        // no current user, neither mUserEntity nor the depot fields are set here.
        ViewClicks.subscribe(getLoginHisUser(), userEntity -> {
            ViewClicks.subscribe(getSaveUserDepot(), e -> {
                mUserDepot = e.getDepotEntity();
                isShop = e.isShop;
            });
            this.mUserEntity = userEntity;
        });
    }

    /**
     * 使用双检实现单例
     *
     * @return 单例
     */
    public static UserModel getInstance() {
        // The unsynchronized check skips the lock once the instance exists. The second check
        // inside the lock stops two threads that both saw null from each building an instance.
        if (null == userModel) {
            synchronized (UserModel.class) {
                if (null == userModel) {
                    userModel = new UserModel();
                }
            }
        }
        return userModel;
    }

    /**
     * 设置门店编号
     *
     * @param depotCode string
     */
    public void setDepotCode(String depotCode) {
        // Memory only: unlike setUserDepot, nothing is saved. recordFootprint reads this value,
        // and it stays null until set.
        this.depotCode = depotCode;
    }

    /**
     * @return the depotCode
     */
    public String getDepotCode() {
        return depotCode;
    }

    /**
     * 是否选中门店
     */
    public boolean isUserSelectedDepot() {
        // Set true by setShop. Nothing in this class sets it back to false, and it is not
        // persisted.
        return isUserSelectedDepot;
    }

    public boolean hasTurnedOnWallet() {
        // With no user loaded this reports false instead of dereferencing null.
        return getUserEntity() == null ? false : getUserEntity().hasTurnedOnWallet;
    }

    public void addCoupon() {
        // With no user loaded the count is untouched and setUserEntity(null) saves nothing,
        // because saveUserEntity emits false for null. The event is posted either way.
        if (mUserEntity != null) {
            mUserEntity.couponQuantity += 1;
        }
        setUserEntity(mUserEntity);
        EventBus.getDefault().post(new UserInfoChangedEvent());
    }

    public void setCouponSize(int couponSize) {
        // Same flow as addCoupon, but it overwrites the count instead of adding one. Persistence
        // and the UserInfoChangedEvent happen on every call.
        if (mUserEntity != null) {
            mUserEntity.couponQuantity = couponSize;
        }
        setUserEntity(mUserEntity);
        EventBus.getDefault().post(new UserInfoChangedEvent());
    }

    public void setShowAdv(boolean showAdv) {
        isShowAdv = showAdv;
    }

    public boolean isShowAdv() {
        return isShowAdv;
    }

    /**
     * 判断当前是否为门店模式
     */
    public boolean isShop() {
        return isShop;
    }

    /**
     * 设置地址
     */
    public void setUserAddress(String address) {
        // Null or empty input is ignored, so the last non-empty address is kept.
        if (!TextUtils.isEmpty(address))
            userAddress = address;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public void setAddressEntity(AddressEntity addressEntity) {
        this.mAddressEntity = addressEntity;
    }

    public AddressEntity getAddressEntity() {
        return mAddressEntity;
    }

    /**
     * 设置是否为门店
     *
     * @param isShop 为true表示门店,为false代表酒库
     *
     * @param lat     纬度
     * @param lon     经度
     */
    public void setShop(boolean isShop, double lat, double lon) {
        //判断如果是不同模式,则清空购物车
        if (!CartManager.getInstance().isSameShopMode(isShop) || this.isShop != isShop) {
            // The cart is cleared when either the cart's own mode or this model's mode differs
            // from the requested one. For example, switching from depot mode (false) to shop mode
            // (true) empties it, so items from one mode are not carried into the other.
            CartManager.getInstance().clear();
        }
        this.isShop = isShop;
        // Every call marks the depot as chosen by the user, even when the mode does not change.
        this.isUserSelectedDepot = true;
        this.lat = lat;
        this.lon = lon;
        // Persists only the mode flag into the single saved depot row and leaves the stored depot
        // JSON as it is. isShop() is read after the assignment above, so the new value is what
        // gets saved.
        ViewClicks.subscribe(saveUserDepot(isShop()), r -> {
        });

        // After a possible clear above, a logged-in user's cart is loaded again from the server.
        // Logged-out users get no request.
        if (isLogin()) {
            requestCart();
        }
    }

    /**
     * 获取用户当前定位的纬度
     *
     * @return 用户当前定位的纬度
     */
    public double getLat() {
        // lat and lon are set only by setShop or the setters. Neither is saved, so they start at 0
        // in a new instance.
        return lat;
    }

    /**
     * 获取用户当前定位的经度
     *
     * @return 用户当前定位的经度
     */
    public double getLon() {
        return lon;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setUserDepot(DepotEntity userDepot) {
        this.mUserDepot = userDepot;
        // Memory is updated first. The depot is then saved as JSON into the first depot row, and
        // that row's stored mode flag is kept. getSaveUserDepot returns this row on the next
        // start.
        ViewClicks.subscribe(saveUserDepot(userDepot), r -> {
        });
    }

    /**
     * 判断GPS或网络定位是否开启
     */
    public boolean getLocationManager(Context context) {
        LocationManager locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider is enough: GPS off with network on still returns true. Only both off
        // returns false. The context must be non-null.
        boolean gpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnable =
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (gpsEnable || networkEnable) {
            return true;
        }

        return false;
    }

    /**
     * 返回true，代表同意授予权限
     */
    public boolean getLocationManager() {
        // Returns the public flag mPermission_granted, which callers set; this class never assigns
        // it.
        return mPermission_granted;
    }

    /**
     * 获取用户当前门店，门店模式下未选门店时返回默认门店
     *
     * @return userDepot 门店实体
     */
    public DepotEntity getUserDepot(boolean dealWithShop) {
        DepotEntity entity = mUserDepot;
        // The placeholder is made only when three things hold: shop mode, no depot chosen, and the
        // caller asked for it. It is built fresh on each call and never stored, so mUserDepot
        // stays null and each caller gets a separate object. In depot mode a missing depot is
        // returned as null.
        if (isShop() && (null == entity) && dealWithShop) {
            entity = new DepotEntity();
            entity.depotCode = "7777";
            entity.depotName = "示例门店";
        }
        return entity;
    }

    /**
     * 获取用户 默认当前仓点，防止空对象，转移空判断
     *
     * @return userDepot 门店实体
     */
    public DepotEntity getUserDepot() {
        // Passes true, so in shop mode callers never get null. In depot mode they still can.
        return getUserDepot(true);
    }


    /**
     * 获取当前用户的唯一标识 userToken
     *
     * @return userToken
     */
    public String getUserToken() {
        // Returns an empty string instead of null when no user is loaded.
        return mUserEntity == null ? "" : mUserEntity.userToken;
    }


    /**
     * 获取当前用户的userId
     *
     * @return userid
     */
    public long getUserId() {
        // A result of 0 means no user. isLogin and loginOut treat only values above 0 as logged
        // in.
        return mUserEntity == null ? 0 : mUserEntity.getUserId();
    }

    /**
     * 获取当前用户数据实体
     */
    public UserEntity getUserEntity() {
        // Null when no user row was loaded or after logout.
        return mUserEntity;
    }

    /**
     * 自动登录
     */
    public void autoLogin() {

        // Restores the saved depot and mode on its own first. They are therefore applied even when
        // no current user row exists and the login branch below never runs.
        ViewClicks.subscribe(getSaveUserDepot(), userEntity -> {
            mUserDepot = userEntity.getDepotEntity();
            isShop = userEntity.isShop;
        });

        // Then loads the current user; the depot is read again inside, as in the constructor.
        ViewClicks.subscribe(getLoginHisUser(), userEntity -> {
            ViewClicks.subscribe(getSaveUserDepot(), e -> {
                mUserDepot = e.getDepotEntity();
                isShop = e.isShop;
            });
            this.mUserEntity = userEntity;
            // Only a loaded user with a positive id triggers the server auto-login.
            if (isLogin()) {
                // By the time this callback runs, autoLoginObservable's map step has already
                // stored the refreshed user or cleared the login state. Here a success
                // additionally loads the cart and posts RefreshEvent.
                ViewClicks.subscribe(autoLoginObservable(), userResponseJson -> {
                    if (userResponseJson.isOk()) {
                        requestCart();
                        EventBus.getDefault().post(new RefreshEvent());
                    } else {
                        // Clears only the memory copy. On this path clearLoginStatus inside
                        // autoLoginObservable has already marked the saved rows logged out.
                        mUserEntity = null;
                    }

                });
            }
        });

    }

    /**
     * 加载购物车数据
     */
    public static void requestCart() {
        // On success the cart goes both to the LiveData, via postValue (usable off the main
        // thread), and to CartManager's setCart, then RefreshEvent is posted. A failed response
        // changes nothing.
        ViewClicks.subscribe(CartModel.getCart(), responseJson -> {
            if (responseJson.isOk()) {
                CartManager.getInstance().getCartLiveData().postValue(responseJson.data);
                CartManager.getInstance()
                        .setCart((CartEntity) responseJson.data);
                EventBus.getDefault().post(new RefreshEvent());
            }
        });
    }

    /**
     * 设置用户实体
     */
    public void setUserEntity(UserEntity userEntity) {
        // Memory is updated immediately, and the database write is left to saveUserEntity through
        // ViewClicks.subscribe. Passing null clears memory but writes nothing.
        this.mUserEntity = userEntity;
        ViewClicks.subscribe(saveUserEntity(userEntity), r -> {
        });
    }

    /**
     * 注销登录，调用服务端接口清除登录状态
     */
    public void loginOut() {

        // loginOutOb reads the user id when it builds the request, so it must be called here
        // before clearLoginStatus below nulls the user. After that, getUserId would return 0.
        if (getInstance().getUserId() > 0) { // 登录状态直接调用登出接口
            ViewClicks.subscribe(loginOutOb(), r -> {
            });
        }

        // The local logout runs whether or not a server request was made and whatever it returns.
        clearLoginStatus();
    }

    /**
     * 保存登出状态
     */
    public void clearLoginStatus() {
        // Saved user rows are all marked with ts -1, so getLoginHisUser finds no current user on
        // the next start.
        mUserEntity = null;
        ViewClicks.subscribe(saveLoginOut(), r -> {
        });
    }

    /**
     * 判断是否签到日期 [主页]
     * 主页使用
     */
    public boolean isTodaySign() {

        // Handles two forms of lastSignTime. A string containing a dash is compared as it is.
        // Otherwise it is parsed as epoch milliseconds and rewritten in memory as yyyy-MM-dd,
        // without being saved here. A dash-free value that is not a number makes Long.valueOf
        // throw NumberFormatException.
        if (mUserEntity != null && !TextUtils.isEmpty(mUserEntity.lastSignTime)) {
            //判断是否是时间戳
            if (!mUserEntity.lastSignTime.contains("-")) {
                //时间戳转年月日
                mUserEntity.lastSignTime = DateUtils.format(Long.valueOf(mUserEntity.lastSignTime), "yyyy-MM-dd");
            }
            //时间戳转年月日
            String dayTime = DateUtils.format(TimeUtils.getCurrentTime(AppContext.getContext()), "yyyy-MM-dd");
            // Both sides are yyyy-MM-dd strings taken from the same TimeUtils clock, so this is a
            // same-day check. A stored value from the previous day gives false.
            return dayTime.equals(mUserEntity.lastSignTime);
        }

        return false;
    }

    /**
     * 判断当前用户是否登录
     *
     * @return 是-true；
     * 否-false
     */
    public boolean isLogin() {
        // A loaded user whose id is 0 or negative counts as logged out.
        return mUserEntity != null && mUserEntity.getUserId() > 0;
    }

    /**
     * 未登录时跳转登录页
     */
    public boolean createLoginDialog(Context mContext) {
        return createLoginDialog(mContext, null);
    }

    public boolean createLoginDialog(Context mContext, Action0 call) {

        // A null context returns false and skips the callback.
        if (mContext == null) return false;

        // Returns true only when the login screen was started. When the user is logged in, the
        // callback runs and false is returned.
        if (!isLogin()) {
            LoginActivity.start(mContext);
            return true;
        } else {
            if (call != null) {
                call.call();
            }
        }

        return false;
    }

    /**
     * 登录
     *
     * @param account  手机号
     * @param password 密码
     */
    public static Observable<ResponseJson<UserEntity>> login(String account, String password) {

        return RequestBuilderFactory.<ResponseJson<UserEntity>>create()

                .addBody("account", account)
                .addBody("channelCode", "APP")
                .addBody("password", password)
                .addBody("deviceToken", PushManager.getInstance().getDeviceToken())
                .addBody("loginIp", IpUtils.getIpAddress(AppContext.getContext()))

                .url("/users/login")
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<UserEntity>>() {
                }.getType())
                .requestJson()
                .map(r -> {
                    // These side effects run inside map, before the subscriber gets the response:
                    // the user is stored and saved, the cart is requested, and RefreshEvent is
                    // posted. A failed response passes through untouched.
                    if (r.isOk()) {
                        UserModel.getInstance().setUserEntity(r.data);
                        requestCart();
                        EventBus.getDefault().post(new RefreshEvent());
                    }

                    return r;
                });

    }

    /**
     * 意见反馈
     *
     * @param complaintType 投诉类型
     * @param content       内容
     */
    public static Observable<ResponseJson<Object>> feedDack(String complaintType, String content) {
        // The user id is evaluated when this method is called, as it is in every request builder
        // in this class.
        return RequestBuilderFactory.<ResponseJson<Object>>create()
                .url("/users/addComplaint")
                .addBody("complaintType", complaintType)
                .addBody("content", content)
                .userId(getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<Object>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 获取个人信息
     */
    public static Observable<ResponseJson<UserEntity>> info() {
        // Sends no body fields; the request carries only the user id given to the builder.
        return RequestBuilderFactory.<ResponseJson<UserEntity>>create()
                .userId(getInstance().getUserId())
                .url("/users/info")
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<UserEntity>>() {
                }.getType())
                .requestJson();

    }

    /**
     * 快捷登录
     */
    public static Observable<ResponseJson<UserEntity>> smsLogin(String mobile, String smsCode) {

        // Unlike login, it sends no loginIp field.
        return RequestBuilderFactory.<ResponseJson<UserEntity>>create()

                .addBody("mobile", mobile)
                .addBody("channelCode", "APP")
                .addBody("smsCode", smsCode)
                .addBody("deviceToken", PushManager.getInstance().getDeviceToken())

                .url("/users/smsCodeLogin")
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<UserEntity>>() {
                }.getType())
                .requestJson()
                .map(r -> {
                    // Same side effects as login: store and save the user, load the cart, post
                    // RefreshEvent.
                    if (r.isOk()) {
                        UserModel.getInstance().setUserEntity(r.data);
                        requestCart();
                        EventBus.getDefault().post(new RefreshEvent());
                    }

                    return r;
                });
    }

    /**
     * 自动登录
     */
    public static Observable<ResponseJson<UserEntity>> autoLoginObservable() {
        // Sends the stored autoToken, or an empty string when no user is loaded.
        return RequestBuilderFactory.<ResponseJson<UserEntity>>create()

                .addBody("autoToken", getInstance().getUserEntity() != null ?
                        getInstance().getUserEntity().autoToken
                        : "")
                .addBody("deviceToken", PushManager.getInstance().getDeviceToken())
                .addBody("channelCode", "APP")

                .url("/users/autologin")
                .userId(getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<UserEntity>>() {
                }.getType())
                .requestJson()
                .map(r -> {
                    // A success replaces the session user with the server's copy. A failure calls
                    // clearLoginStatus, which nulls the user and marks saved rows logged out. Both
                    // happen before the subscriber sees the response.
                    if (r.isOk()) {
                        UserModel.getInstance().setUserEntity(r.data);
                    } else {
                        UserModel.getInstance().clearLoginStatus();
                    }

                    return r;
                });
    }

    /**
     * 我的邀请
     */
    public static Observable<ResponseJson<InvitationPage>> myInvitation(String clickTime, int page) {
        // clickTime is sent as the "type" field, and the page size is fixed at 20.
        return RequestBuilderFactory.<ResponseJson<InvitationPage>>create()
                .url("/users/findMyInvitation")
                .addBody("type", clickTime)
                .addBody("page", page)
                .addBody("size", 20)
                .userId(getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<InvitationPage>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 修改密码  /users/changepassword
     *
     * @param oldPassword 旧密码
     * @param newPassword 新密码
     */
    public static Observable<ResponseJson<Object>> changePassword(String oldPassword, String newPassword) {
        // Only builds the request; no session state changes on success.
        return RequestBuilderFactory.<ResponseJson<Object>>create()
                .addBody("oldPassword", oldPassword)
                .addBody("newPassword", newPassword)
                .url("/users/changepassword")
                .restMethod(RestMethodEnum.POST)
                .userId(getInstance().getUserId())
                .setToJsonType(new TypeToken<ResponseJson<Object>>() {
                }.getType())
                .requestJson();

    }

    /**
     * 退出登录
     */
    public static Observable<ResponseJson<Object>> loginOutOb() {

        return RequestBuilderFactory.<ResponseJson<Object>>create()

                .url("/users/logout")
                .userId(getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<Object>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 用户注册
     *
     * @param password 密码
     * @param smsCode  验证码
     */
    public static Observable<ResponseJson<UserEntity>> registerUser(String account, String password, String smsCode) {
        // The user id sent is 0 when nobody is logged in. The returned user is not stored in the
        // session here.
        return RequestBuilderFactory.<ResponseJson<UserEntity>>create()
                .addBody("account", account)
                .addBody("password", password)
                .addBody("smsCode", smsCode)
                .url("/users/register")
                .userId(getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<UserEntity>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 注册的时候输入邀请码
     */
    public static Observable<ResponseJson<RegisterUserEntity>> registerInvitationCode(String mobile, String smsCode, String referees) {
        // Posts to the same path as registerUser but with mobile, channel and referees fields and
        // a RegisterUserEntity result. No session state is stored.
        return RequestBuilderFactory.<ResponseJson<RegisterUserEntity>>create()
                .addBody("mobile", mobile)
                .addBody("smsCode", smsCode)
                .addBody("channelCode", "APP")
                .addBody("referees", referees)
                .url("/users/register")
                .userId(getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<RegisterUserEntity>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 忘记密码
     */
    public static Observable<ResponseJson<Object>> resetPassword(String mobile, String newPassword, String smsCode) {
        // The user id sent is 0 when nobody is logged in.
        return RequestBuilderFactory.<ResponseJson<Object>>create()
                .addBody("mobile", mobile)
                .addBody("newPassword", newPassword)
                .addBody("smsCode", smsCode)
                .url("/users/resetpassword")
                .restMethod(RestMethodEnum.POST)
                .userId(getInstance().getUserId())
                .setToJsonType(new TypeToken<ResponseJson<Object>>() {
                }.getType())
                .requestJson();
    }

    public static Observable<ResponseJson<Object>> changeAvatar(String imgPath) {
        // imgPath is sent as the "image" field. The session user is not updated here.
        return RequestBuilderFactory.<ResponseJson<Object>>create()
                .addBody("image", imgPath)
                .url("/users/updateimage")
                .restMethod(RestMethodEnum.POST)
                .userId(getInstance().getUserId())
                .setToJsonType(new TypeToken<ResponseJson<Object>>() {
                }.getType())
                .requestJson();
    }

    public static Observable<ResponseJson<Object>> changeInfo(UserChangeInfoEntity info) {
        // The whole body comes from info.toJson() instead of single fields. The session user is
        // not changed.
        return RequestBuilderFactory.<ResponseJson<Object>>create()
                .addBody(info.toJson())
                .url("/users/updateinfo")
                .restMethod(RestMethodEnum.POST)
                .userId(getInstance().getUserId())
                .setToJsonType(new TypeToken<ResponseJson<Object>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 请求时间，获取用户的签到情况信息
     *
     * @param signDay yyyy-MM
     */
    public static Observable<ResponseJson<List<SignEntity>>> getSignDate(String signDay) {
        // Returns records for a caller-given month, whereas getSign builds the current month
        // itself.
        return RequestBuilderFactory.<ResponseJson<List<SignEntity>>>create()
                .addBody("signDay", signDay)
                .url("/users/sign/getMemberSignInRecordSByMothAndMemberId")
                .restMethod(RestMethodEnum.POST)
                .userId(getInstance().getUserId())
                .setToJsonType(new TypeToken<ResponseJson<List<SignEntity>>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 签到页面 获取当月签到的所有信息
     */
    public static Observable<ResponseJson<SignMainEntity>> getSign() {
        // The month is formatted as yyyy-MM from TimeUtils.getCurrentTime.
        return RequestBuilderFactory.<ResponseJson<SignMainEntity>>create()
                .addBody("signDay", DateUtils.format(TimeUtils.getCurrentTime(AppContext.getContext()), "yyyy-MM"))
                .url("/users/sign/getMemberSignInRecordAndCountAndNumByMothAndMemberId")
                .restMethod(RestMethodEnum.POST)
                .userId(getInstance().getUserId())
                .setToJsonType(new TypeToken<ResponseJson<SignMainEntity>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 用户点击签到时调用
     */
    public static Observable<ResponseJson<Object>> sign() {
        // The day sent uses the same clock and yyyy-MM-dd format that isTodaySign compares
        // against.
        return RequestBuilderFactory.<ResponseJson<Object>>create()
                .addBody("signDay", DateUtils.format(TimeUtils.getCurrentTime(AppContext.getContext()), "yyyy-MM-dd"))
                .url("/users/sign/sign")
                .restMethod(RestMethodEnum.POST)
                .userId(getInstance().getUserId())
                .setToJsonType(new TypeToken<ResponseJson<Object>>() {
                }.getType())
                .requestJson()
                .map(r -> {
                    // A success or a response code of 55802 both record today as the last sign
                    // time and save the user, so isTodaySign returns true afterward. Any other
                    // response leaves the session unchanged.
                    if (r.isOk() || r.code == 55802) {
                        UserEntity userEntity = getInstance().getUserEntity();
                        if (userEntity != null) {
                            userEntity.lastSignTime = DateUtils.format(TimeUtils.getCurrentTime(AppContext.getContext()), "yyyy-MM-dd");
                            getInstance().setUserEntity(userEntity);
                        }
                    }
                    return r;
                });
    }

    /**
     * 获取签到可领取的优惠券
     */
    public static Observable<ResponseJson<List<SignPromotionEntity>>> signPromotion() {
        // Takes no body fields; only the user id identifies the request.
        return RequestBuilderFactory.<ResponseJson<List<SignPromotionEntity>>>create()
                .url("/users/sign/getSignaturePromotion")
                .restMethod(RestMethodEnum.POST)
                .userId(getInstance().getUserId())
                .setToJsonType(new TypeToken<ResponseJson<List<SignPromotionEntity>>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 签到也可以领取优惠券
     *
     * @param promotionId 可领取的优惠券的id
     */
    public static Observable<ResponseJson<Object>> signReceive(long promotionId) {
        // Sends only the promotion id and user id. The session coupon count is not changed here;
        // addCoupon and setCouponSize do that.
        return RequestBuilderFactory.<ResponseJson<Object>>create()
                .url("/users/sign/colPromotion")
                .addBody("promotionId", promotionId)
                .restMethod(RestMethodEnum.POST)
                .userId(getInstance().getUserId())
                .setToJsonType(new TypeToken<ResponseJson<Object>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 积分变动
     */
    public static Observable<ResponseJson<List<IntegralDetailEntity>>> integral(int page, int pageSize) {
        // Page and size are both chosen by the caller, unlike collectList and footList, which fix
        // size at 20.
        return RequestBuilderFactory.<ResponseJson<List<IntegralDetailEntity>>>create()
                .url("/users/integral/getChangeInfo")
                .addBody("page", page)
                .addBody("size", pageSize)
                .restMethod(RestMethodEnum.POST)
                .userId(getInstance().getUserId())
                .setToJsonType(new TypeToken<ResponseJson<List<IntegralDetailEntity>>>() {
                }.getType())
                .requestJson();
    }

    public static Observable<ResponseJson<PageDataEntity<List<ProductEntity>>>> collectList(int page) {
        // Same paging shape as footList: a caller page with a fixed size of 20.
        return RequestBuilderFactory.<ResponseJson<PageDataEntity<List<ProductEntity>>>>create()
                .url("/users/favourite/list")
                .restMethod(RestMethodEnum.POST)
                .addBody("page", page)
                .addBody("size", 20)
                .userId(getInstance().getUserId())
                .setToJsonType(new TypeToken<ResponseJson<PageDataEntity<List<ProductEntity>>>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 足迹列表
     */
    public static Observable<ResponseJson<PageDataEntity<List<FootprintEntity>>>> footList(int page) {
        return RequestBuilderFactory.<ResponseJson<PageDataEntity<List<FootprintEntity>>>>create()
                .url("/users/footprint")
                .restMethod(RestMethodEnum.POST)
                .addBody("page", page)
                .addBody("size", 20)
                .userId(getInstance().getUserId())
                .setToJsonType(new TypeToken<ResponseJson<PageDataEntity<List<FootprintEntity>>>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 记录商品足迹
     *
     * @param productCode 商品code
     */
    public static Observable<ResponseJson<PageDataEntity<List<FootprintEntity>>>> recordFootprint(String productCode) {
        // depotCode comes from setDepotCode and is null if that was never called. The product view
        // is recorded with clean set to false.
        return RequestBuilderFactory.<ResponseJson<PageDataEntity<List<FootprintEntity>>>>create()
                .url("/users/recordFootprint")
                .restMethod(RestMethodEnum.POST)
                .addBody("clean", false)
                .addBody("depotCode", getInstance().getDepotCode())
                .addBody("footprintActionType", "VIEW")
                .addBody("footprintClientType", "android")
                .addBody("productCode", productCode)
                .userId(getInstance().getUserId())
                .setToJsonType(new TypeToken<ResponseJson<PageDataEntity<List<FootprintEntity>>>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 删除收藏
     *
     * @param products 要删除的商品列表
     */
    public static Observable<ResponseJson> deleteCollect(List<Map<String, String>> products) {
        // Uses the raw ResponseJson type, so the returned data is untyped.
        return RequestBuilderFactory.<ResponseJson>create()
                .url("/users/favourite/delete")
                .restMethod(RestMethodEnum.POST)
                .addBody("products", products)
                .userId(getInstance().getUserId())
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .requestJson();
    }

    /**
     * 删除全部的足迹
     */
    public static Observable<ResponseJson> clearFootList() {
        // Takes no parameters beyond the user id given to the builder.
        return RequestBuilderFactory.<ResponseJson>create()
                .url("/users/footprint/clear")
                .restMethod(RestMethodEnum.POST)
                .userId(getInstance().getUserId())
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .requestJson();
    }

    /**
     * 刷新积分
     */
    public static Observable<ResponseJson<Integer>> getIntegral() {
        return RequestBuilderFactory.<ResponseJson<Integer>>create()
                .url("/users/getIntegral")
                .restMethod(RestMethodEnum.POST)
                .userId(getInstance().getUserId())
                .setToJsonType(new TypeToken<ResponseJson<Integer>>() {
                }.getType())
                .requestJson()
                .map(r -> {
                    // A null response or null data leaves everything alone. Otherwise the points
                    // are stored and saved when a user is loaded, and UserInfoChangedEvent is
                    // posted even when none is.
                    if (r != null && r.data != null) {
                        UserEntity userEntity = getInstance().getUserEntity();
                        if (userEntity != null) {
                            userEntity.point = r.data;
                            getInstance().setUserEntity(userEntity);
                        }
                        EventBus.getDefault().post(new UserInfoChangedEvent());
                    }
                    return r;
                });
    }

    //-------------  db 操作  -------------

    /**
     * 保存用户登出信息 (invalidate)
     */
    private static Observable<Boolean> saveLoginOut() {
        // The query and write run on each subscription, not when the observable is created.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                List<UserEntity> user = DBHelper.getInstance().getUserDao().queryList();
                if (user != null && user.size() > 0) {

                    // Every row gets ts -1. Rows are not removed, so the table keeps past users,
                    // but none counts as current.
                    for (int i = user.size() - 1; i >= 0; i--) {

                        // 标识为登出状态
                        user.get(i).ts = -1;
                    }

                    // Writes the changed list back. With a null or empty table nothing is written,
                    // but true is still emitted.
                    DBHelper.getInstance().getUserDao().insert(user);
                }
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * 保存用户数据
     */
    private static Observable<Boolean> saveUserEntity(UserEntity userEntity) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // With no user loaded there is no row to save.
                if (userEntity == null) {
                    subscriber.onNext(false);
                    subscriber.onCompleted();
                    return;
                }
                // Reads every saved user so the current one can be marked and the others demoted
                // in one write.
                List<UserEntity> user = DBHelper.getInstance().getUserDao().queryList();

                // After the loop below, the new entity holds the only positive ts in the list that
                // is written. That positive ts is what getLoginHisUser looks for.
                userEntity.ts = System.currentTimeMillis();
                if (user != null && user.size() > 0) {

                    // Walks backward so remove(i) never shifts an index not yet visited. With
                    // three rows and a match at index 1, it visits 2, then removes 1, and index 0
                    // is still visited.
                    for (int i = user.size() - 1; i >= 0; i--) {

                        UserEntity ee = user.get(i);

                        // 是当前登录用户则移除列表，以保证唯一性
                        if (userEntity != null && userEntity.getUserId() == ee.getUserId()) {
                            // The older copy of the same user is dropped from the list and
                            // replaced by the entity appended below, so one id appears once in the
                            // list written back.
                            user.remove(i);
                        } else {

                            // 标识为非当前登录用户
                            ee.ts = -1;
                        }
                    }
                } else {
                    // An empty list is reused as it is; only a null result is replaced with a new
                    // list.
                    if (user == null) {
                        user = CollectionUtils.newArrayList();
                    }
                }

                user.add(userEntity);
                // Writes all rows in one insert call, and true is emitted after the write.
                DBHelper.getInstance().getUserDao().insert(user);
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * 获取用户登录记录
     */
    private static Observable<UserEntity> getLoginHisUser() {
        return Observable.create(new Observable.OnSubscribe<UserEntity>() {
            @Override
            public void call(Subscriber<? super UserEntity> subscriber) {
                List<UserEntity> user = DBHelper.getInstance().getUserDao().queryList();
                UserEntity loginUser = null;
                if (user != null && user.size() > 0) {
                    // Takes the first row in query order whose ts is positive. saveUserEntity
                    // writes at most one such row in its list, and saveLoginOut writes none.
                    for (UserEntity ee:user) {
                        // 获取有效登陆用户，通过时间戳比较
                        if (ee != null && ee.ts > 0) {
                            loginUser = ee;
                            break;
                        }
                    }
                }
                if (loginUser == null) {
                    // With no current user this throws instead of emitting. No user reaches the
                    // subscriber, so success callbacks such as the constructor's do not run.
                    throw new HttpErrorException("user is null");
                }
                subscriber.onNext(loginUser);
                subscriber.onCompleted();
            }
        });
    }


    /**
     * 保存最近登录的手机号
     */
    public static Observable<Boolean> saveLoginUser(String mobile) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                LoginHisUserDao dao = DBHelper.getInstance().getLoginHisUserDao();
                List<LoginHisEntity> userEntity = dao.queryList();

                LoginHisEntity hiss = null;

                // Only the first row is used, so the history holds a single most recent mobile,
                // and each save overwrites it.
                if (userEntity != null && userEntity.size() > 0) {
                    hiss = userEntity.get(0);
                }
                if (hiss == null) {
                    hiss = new LoginHisEntity();
                    userEntity = CollectionUtils.newArrayList();
                    userEntity.add(hiss);
                }

                hiss.mobile = mobile;
                // ts records when this mobile was saved.
                hiss.ts = System.currentTimeMillis();

                dao.insert(userEntity);
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * 获取最近登录的手机号
     */
    public static Observable<String> getLoginUser() {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                LoginHisUserDao dao = DBHelper.getInstance().getLoginHisUserDao();
                List<LoginHisEntity> userEntity = dao.queryList();

                LoginHisEntity hiss = null;

                if (userEntity != null && userEntity.size() > 0) {
                    hiss = userEntity.get(0);
                }
                if (hiss != null) {
                    String mobile = hiss.mobile;
                    // A null mobile is emitted as an empty string.
                    subscriber.onNext(mobile == null ? "" : mobile);
                    subscriber.onCompleted();
                } else {
                    if (hiss == null) {
                        // With no saved row nothing is emitted; the thrown exception ends the
                        // stream instead.
                        throw new RuntimeException("null");
                    }
                }
            }
        });
    }

    /**
     * 保存用户选中的门店
     *
     * @param depot 门店实体
     */
    public static Observable<Boolean> saveUserDepot(DepotEntity depot) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                UserDepotDao dao = DBHelper.getInstance().getUserDepotDao();
                List<UserDepotEntity> depotList = dao.queryList();
                UserDepotEntity entity = null;
                // Same single-row pattern as saveLoginUser: the first row is reused, or a new one
                // is created.
                if (depotList != null && depotList.size() > 0) {
                    entity = depotList.get(0);
                }
                if (entity == null) {
                    entity = new UserDepotEntity();
                    depotList = CollectionUtils.newArrayList();
                    depotList.add(entity);
                }

                // Only json and ts change, and the row's isShop flag is kept. The two
                // saveUserDepot overloads therefore update depot and mode independently in the
                // same row.
                entity.json = JsonUtils.toJson2(depot);
                entity.ts = System.currentTimeMillis();

                dao.insert(depotList);
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * 保存用户选择的模式
     *
     * @param isShop 是否为门店模式
     */
    public static Observable<Boolean> saveUserDepot(boolean isShop) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                UserDepotDao dao = DBHelper.getInstance().getUserDepotDao();
                List<UserDepotEntity> depotList = dao.queryList();
                UserDepotEntity entity = null;
                if (depotList != null && depotList.size() > 0) {
                    entity = depotList.get(0);
                }
                if (entity == null) {
                    entity = new UserDepotEntity();
                    depotList = CollectionUtils.newArrayList();
                    depotList.add(entity);
                }

                entity.ts = System.currentTimeMillis();
                // Only ts and isShop change; the stored depot JSON is left as it is.
                entity.isShop = isShop;

                dao.insert(depotList);

                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Reads the single row that both saveUserDepot overloads write. With no row it throws instead
     * of emitting, so callers in this class keep their defaults: isShop false and no depot.
     */
    public static Observable<UserDepotEntity> getSaveUserDepot() {
        return Observable.create(new Observable.OnSubscribe<UserDepotEntity>() {
            @Override
            public void call(Subscriber<? super UserDepotEntity> subscriber) {
                UserDepotDao userDepotDao = DBHelper.getInstance().getUserDepotDao();
                List<UserDepotEntity> depotList = userDepotDao.queryList();
                UserDepotEntity hiss = null;

                if (depotList != null && depotList.size() > 0) {
                    hiss = depotList.get(0);
                }
                if (hiss != null) {
                    subscriber.onNext(hiss);
                    subscriber.onCompleted();
                } else {
                    if (hiss == null) {
                        throw new RuntimeException("null");
                    }
                }
            }
        });
    }

    public void setCouponId(String couponId) {
        // Held only in memory, not persisted, so it lasts as long as this instance.
        this.couponId = couponId;
    }

    public String getCouponId() {
        return couponId;
    }
}
