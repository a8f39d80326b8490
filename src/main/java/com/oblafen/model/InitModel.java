/*
 * Holds the app's startup configuration (an InitEntity), fetched from the server and mirrored in a
 * local cache table, and exposes getters for share, search, advertisement and completion-page
 * settings read from it. The constructor starts reading the cached copy, and init() requests fresh
 * data at most once every five seconds until one request succeeds, then keeps it in mInitEntity
 * and rewrites the cache. Every getter except getHotDefaultSearchKey calls init() first and reads
 * whatever mInitEntity holds at that moment, so early calls may see cached or missing values. A
 * second group of static methods keeps the last upgrade check result and the version the user
 * cancelled in the same cache DAO, each keyed by its own type constant.
 */
package com.oblafen.model;

import android.text.TextUtils;

import rx.Observable;

import rx.functions.Action1;

import com.google.gson.reflect.TypeToken;
import com.oblafen.api.RequestBuilderFactory;
import com.oblafen.app.OssImageHelper;
import com.oblafen.http.ResponseJson;
import com.oblafen.http.RestMethodEnum;
import com.oblafen.model.dao.CacheDao;
import com.oblafen.model.dao.DBHelper;
import com.oblafen.model.entity.CacheConfigEntity;
import com.oblafen.model.entity.CategoriesEntity;
import com.oblafen.model.entity.InitEntity;
import com.oblafen.model.entity.NoticeEntity;
import com.oblafen.model.entity.UpgradeEntity;
import com.oblafen.model.entity.home.HomeIndexEntity;
import com.oblafen.ui.user.upgrade.AppVersion;
import com.oblafen.util.JsonUtils;
import com.oblafen.util.ListUtils;
import com.oblafen.util.LogUtils;
import com.oblafen.util.ViewClicks;

import java.util.ArrayList;
import java.util.List;

public class InitModel {
    /**
     * Cache id and type pair under which getInitCache and saveInitCache store and look up the
     * serialized InitEntity row.
     */
    public static final String INIT_CACHE_ID = "INIT_CACHE_ID";
    public static final String INIT_CACHE_TYPE = "INIT_CACHE_TYPE";
    /**
     * Used as both cache id and cache type for the single row holding the last successful upgrade
     * response.
     */
    public static final String TYPE_UPGRADE = "TYPE_UPGRADE";

    /**
     * Set only after an OK init response; once true, init() sends no further requests for this
     * instance.
     */
    private boolean isInit = false;
    /**
     * Start time in milliseconds of the last init request, used to throttle retries.
     */
    private long lastInitTime;

    /**
     * Null until either the cache read or a server response supplies it.
     */
    private InitEntity mInitEntity;

    private static volatile InitModel mInitModel;

    /**
     * Both this callback and init() assign mInitEntity, so whichever of the cache read and the
     * server response finishes last decides the held value.
     */
    public InitModel() {
        ViewClicks.subscribeSimple(getInitCache(),
                initEntity -> this.mInitEntity = initEntity);
    }

    /**
     * Returns the shared instance, creating it on the first call; creation is what starts the
     * cache read.
     */
    public static InitModel getInstance() {
        if (mInitModel == null) {
            synchronized (InitModel.class) {
                if (mInitModel == null) {
                    mInitModel = new InitModel();
                }
            }
        }
        return mInitModel;
    }

    /**
     * A non-OK response or an error leaves isInit false, so the next call made after the window
     * retries. Example: calls at 0 s and 3 s send one request; if it fails, a call at 6 s sends
     * another.
     */
    public void init() {
        if (isInit) {
            return;
        }
        // The timestamp is taken when the request starts, so calls made while a slow request is
        // still pending are also blocked for 5000 ms.
        if (System.currentTimeMillis() - lastInitTime < 5 * 1000) {
            return;
        }
        lastInitTime = System.currentTimeMillis();
        ViewClicks.subscribeWithError(getInit(),
                initEntityResponseJson -> {
                    if (initEntityResponseJson.isOk()) {
                        InitEntity initEntity = initEntityResponseJson.data;
                        mInitEntity = initEntity;
                        // The cache write is not awaited and its errors are dropped; isInit
                        // becomes true even if the write fails.
                        ViewClicks.subscribeWithError(saveInitCache(initEntity),
                                b -> {},
                                throwable -> {
                                }
                        );
                        isInit = true;
                    }
                },
                throwable -> LogUtils.printLog(("init:" + throwable)));
    }

    /**
     * On an OK response the categories of the held entity are replaced. All three branches make
     * the same empty-string call with resultCallback, so the outcome is not passed to it and
     * callers read the new list through getCategories().
     */
    public void requestCategory(Action1<String> resultCallback) {
        ViewClicks.subscribeWithError(getInitCategory(),
                categoriesJson -> {
                    if (categoriesJson.isOk()) {
                        if (mInitEntity == null) {
                            mInitEntity = new InitEntity();
                        }
                        mInitEntity.categories = categoriesJson.data;
                        Observable.just("").subscribe(resultCallback);
                    } else {
                        Observable.just("").subscribe(resultCallback);
                    }
                },
                throwable -> {
                    Observable.just("").subscribe(resultCallback);
                    LogUtils.printLog(("initCategory:" + throwable));
                });
    }

    public InitEntity getInitEntity() {
        return mInitEntity;
    }

    /**
     * When no entity is held yet this returns a new empty list rather than null; a held entity
     * whose categories are null still yields null.
     */
    public ArrayList<CategoriesEntity> getCategories() {
        init();

        InitEntity initEntity = getInitEntity();
        return initEntity != null ? initEntity.categories :
                ((new InitEntity()).categories = new ArrayList<>());
    }

    /**
     * Any exception while reading, including a null entity or appConfig, is swallowed and the
     * empty string is returned; the getters below use the same guard.
     */
    public String getShareUrl() {
        init();

        InitEntity initEntity = getInitEntity();

        String url = "";
        try {
            url = initEntity.appConfig.shareUrl;
        } catch (Exception ignore) {
        }
        return url;
    }

    /**
     * Passes the configured icon through OssImageHelper to build a full image URI; any failure
     * yields the empty string.
     */
    public String getShareImageUrl() {
        init();

        InitEntity initEntity = getInitEntity();

        String url = "";
        try {
            url = OssImageHelper.getOssImageUri(initEntity.appConfig.icon);
        } catch (Exception ignore) {
        }
        return url;
    }

    /**
     * Title used for sharing, or empty when it cannot be read.
     */
    public String getShareTitle() {
        init();

        InitEntity initEntity = getInitEntity();

        String url = "";
        try {
            url = initEntity.appConfig.title;
        } catch (Exception ignore) {
        }
        return url;
    }

    /**
     * Text body used for sharing, or empty when it cannot be read.
     */
    public String getShareContent() {
        init();

        InitEntity initEntity = getInitEntity();

        String url = "";
        try {
            url = initEntity.appConfig.content;
        } catch (Exception ignore) {
        }
        return url;
    }
    
    /**
     * Splits hotKeywords on single spaces. Returns null, not an empty list, when no entity is held
     * or anything throws, including a result that cannot be cast to ArrayList.
     */
    public ArrayList<String> getHotSearchKey() {
        init();
        InitEntity initEntity = getInitEntity();
        ArrayList<String> list = null;
        try {
            if (initEntity != null) {
                list = (ArrayList<String>) ListUtils.splitToList(initEntity.appConfig.hotKeywords, " ", false);
            }
        } catch (Exception ignore) {}
        return list;
    }
    
    /**
     * Does not call init(); returns the empty string only when no entity is held at all.
     */
    public String getHotDefaultSearchKey() {
        InitEntity initEntity = getInitEntity();
        return initEntity != null ? initEntity.appConfig.defaultHotKeyword : "";
    }
    
    /**
     * Returns the resource URI prefix, or the empty string when no configuration is held yet.
     */
    public String getOssUri() {
        init();

        if (mInitEntity == null)
            return "";

        return mInitEntity.prefixOssResourceUri;
    }

    /**
     * Picture shown after an evaluation is finished, or empty.
     */
    public String getCommentSuccessFinishImage() {
        init();

        InitEntity initEntity = getInitEntity();

        String url = "";
        try {
            url = initEntity.appConfig.evaluationFinishPictureUrl;
        } catch (Exception ignore) {
        }
        return url;
    }

    /**
     * Link opened after an evaluation is finished, or empty.
     */
    public String getCommentSuccessFinishUrl() {
        init();

        InitEntity initEntity = getInitEntity();

        String url = "";
        try {
            url = initEntity.appConfig.evaluationFinishUrl;
        } catch (Exception ignore) {
        }
        return url;
    }

    /**
     * Picture shown after an order is finished, or empty.
     */
    public String getOrderSuccessImage() {
        init();

        InitEntity initEntity = getInitEntity();

        String url = "";
        try {
            url = initEntity.appConfig.orderFinishPictureUrl;
        } catch (Exception ignore) {
        }
        return url;
    }
    
    /**
     * Link opened after an order is finished, or empty.
     */
    public String getOrderSuccessUrl() {
        init();

        InitEntity initEntity = getInitEntity();

        String url = "";
        try {
            url = initEntity.appConfig.orderFinishUrl;
        } catch (Exception ignore) {
        }
        return url;
    }

    /**
     * Popup advertisement picture, or empty.
     */
    public String getAdvImage() {
        init();

        InitEntity initEntity = getInitEntity();

        String url = "";
        try {
            url = initEntity.appConfig.pictureUrl;
        } catch (Exception ignore) {
        }
        return url;
    }

    /**
     * Popup advertisement link, or empty.
     */
    public String getAdvUrl() {
        init();

        InitEntity initEntity = getInitEntity();

        String url = "";
        try {
            url = initEntity.appConfig.popupAdvertisementUrl;
        } catch (Exception ignore) {
        }
        return url;
    }

    /**
     * POST to the homepage index with depotProduct set to false; the anonymous TypeToken subclass
     * keeps the full generic response type so it can be deserialized into HomeIndexEntity.
     */
    public static Observable<ResponseJson<HomeIndexEntity>> getHomepage() {
        return RequestBuilderFactory.<ResponseJson<HomeIndexEntity>>create()
                .url("/homepage/index")
                .addBody("depotProduct", false)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<HomeIndexEntity>>() {
                }.getType())
                .requestJson();
    }


    /**
     * GET of the activity list, deserialized into a list of NoticeEntity.
     */
    public static Observable<ResponseJson<List<NoticeEntity>>> noticeList() {
        return RequestBuilderFactory.<ResponseJson<List<NoticeEntity>>>create()
                .url("activity/list")
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<List<NoticeEntity>>>() {
                }.getType())
                .requestJson();
    }


    //start 初始化类

    public static Observable<ResponseJson<InitEntity>> getInit() {
        // POST with no body whose response init() consumes.
        return RequestBuilderFactory.<ResponseJson<InitEntity>>create()
                .url("/init/app")
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<InitEntity>>() {
                }.getType())
                .requestJson();
    }

    /**
     * POST whose category list requestCategory copies into the held entity.
     */
    public static Observable<ResponseJson<ArrayList<CategoriesEntity>>> getInitCategory() {
        return RequestBuilderFactory.<ResponseJson<ArrayList<CategoriesEntity>>>create()
                .url("/init/initCategory")
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<ArrayList<CategoriesEntity>>>() {
                }.getType())
                .requestJson();
    }

    /**
     * Reads the first cached row for the init key and parses its JSON; a non-null result is handed
     * to the subscriber. In every path the body then throws a RuntimeException, so a missing or
     * unreadable cache ends in an error instead of a value.
     */
    public static Observable<InitEntity> getInitCache() {
        return Observable.create((Observable.OnSubscribe<InitEntity>) subscriber -> {
                    List<CacheConfigEntity> config = DBHelper.getInstance().getCacheDao().queryList(0L, INIT_CACHE_ID, INIT_CACHE_TYPE);
                    if (config != null && config.size() > 0) {
                        CacheConfigEntity entity = config.get(0);
                        if (entity != null) {
                            InitEntity result = JsonUtils.fromJson2(entity.cacheData, new TypeToken<InitEntity>() {
                            }.getType());
                            if (result != null) {
                                subscriber.onNext(result);
                                subscriber.onCompleted();
                            }
                        }
                    }
                    throw new RuntimeException("null");
                }
                
        );
    }

    /**
     * Deletes every existing row for the init key before inserting, so at most one row per key is
     * left after a successful write. The new row's id and ts are both the current time in
     * milliseconds, and true is handed on once the insert has run.
     */
    public static Observable<Boolean> saveInitCache(InitEntity entity) {
        return Observable.create((Observable.OnSubscribe<Boolean>) subscriber -> {
            CacheDao cacheDao = DBHelper.getInstance().getCacheDao();
            List<CacheConfigEntity> config = cacheDao.queryList(0L, INIT_CACHE_ID, INIT_CACHE_TYPE);
            if (config != null && config.size() > 0) {
                cacheDao.deleteAll(config);
            }
            CacheConfigEntity configEntity = new CacheConfigEntity();
            configEntity.cacheData = JsonUtils.toJson2(entity);
            configEntity.cacheId = INIT_CACHE_ID;
            configEntity.cacheType = INIT_CACHE_TYPE;
            configEntity.id = System.currentTimeMillis();
            configEntity.ts = System.currentTimeMillis();
            cacheDao.insert(configEntity);
            subscriber.onNext((true));
            subscriber.onCompleted();
        });
    }

    //end 初始化类

    //start 版本更新

    public static Observable<Boolean> upgrade() {
        // Each response is turned into a Boolean. An OK response replaces the cached upgrade row
        // (cacheData is null when the response has no data) and gives true; a non-OK response
        // gives false and leaves the cache untouched.
        return RequestBuilderFactory.<ResponseJson<UpgradeEntity>>create()
                .restMethod(RestMethodEnum.POST)
                .url("/isNeedUpgrade")
                .setToJsonType(new TypeToken<ResponseJson<UpgradeEntity>>() {
                }.getType())
                .requestJson()
                .map(responseJson -> {
                    boolean isSuccess = false;
                    if (responseJson.isOk()) {
                        CacheDao cacheDao = DBHelper.getInstance().getCacheDao();
                        List<CacheConfigEntity> config = cacheDao.queryList(0L, TYPE_UPGRADE, TYPE_UPGRADE);
                        if (config != null && config.size() > 0) {
                            cacheDao.deleteAll(config);
                        }
                        CacheConfigEntity configEntity = new CacheConfigEntity();
                        configEntity.cacheData = responseJson.data == null ? null : JsonUtils.toJson2(responseJson.data);
                        configEntity.cacheType = TYPE_UPGRADE;
                        configEntity.cacheId = TYPE_UPGRADE;
                        configEntity.ts = System.currentTimeMillis();
                        configEntity.id = System.currentTimeMillis();
                        cacheDao.insert(configEntity);
                        isSuccess = true;
                    }
                    return isSuccess;
                });
    }

    /**
     * Same as getUpgrade(true), which applies the cancelled-version check.
     */
    public static Observable<UpgradeEntity> getUpgrade() {
        return getUpgrade(true);
    }

    /**
     * Reads the cached upgrade row and marks it needUpdate. With no row, result stays null,
     * setting needUpdate throws and is ignored, and null is handed on. With isCheckVersion, the
     * cancelled version is compared with the cached one; a comparison of zero or more swaps in a
     * new, empty UpgradeEntity. A null result makes that comparison throw, and the throw is
     * ignored.
     */
    public static Observable<UpgradeEntity> getUpgrade(boolean isCheckVersion) {
        return Observable.create((Observable.OnSubscribe<UpgradeEntity>) subscriber -> {
            CacheDao cacheDao = DBHelper.getInstance().getCacheDao();
            List<CacheConfigEntity> config = cacheDao.queryList(0L, TYPE_UPGRADE, TYPE_UPGRADE);
            CacheConfigEntity cacheConfig = null;
            UpgradeEntity result = null;
            if (config != null && config.size() > 0)
                cacheConfig = config.get(0);
            if (cacheConfig != null) {
                try {
                    result = JsonUtils.fromJson2(cacheConfig.cacheData, new TypeToken<UpgradeEntity>() {
                    }.getType());
                    // Any cached and parsed row is flagged, so the presence of a row is what marks
                    // an update as available.
                    result.needUpdate = true;
                } catch (Exception ignore) {
                }
            }
            
            if (isCheckVersion) {
                try {
                    // With nothing recorded, the history version is "0.0.0".
                    AppVersion versionHis = new AppVersion(InitModel.getHisUpgradeVersion());
                    AppVersion version = new AppVersion(result.version);
                    if (versionHis.compareVersion(version) >= 0) {
                        result = new UpgradeEntity();
                    }
                } catch (Exception ignore) {
                }
            }
            
            subscriber.onNext((result));
            subscriber.onCompleted();
        });
    }

    /**
     * Reads the cancelled version from its own cache row, falling back to "0.0.0" when the row is
     * missing or its data is empty, so the comparison in getUpgrade always has a value.
     */
    private static String getHisUpgradeVersion() {
        CacheDao cacheDao = DBHelper.getInstance().getCacheDao();
        List<CacheConfigEntity> configs = cacheDao.queryList(0L,
                TYPE_UPGRADE_VERSION, TYPE_UPGRADE_VERSION);
        String version = "";
        if (configs != null && configs.size() > 0) {
            version = configs.get(0).cacheData;
        }
        if (TextUtils.isEmpty(version)) {
            version = "0.0.0";
        }
        return version;
    }
    
    /**
     * Key for the cancelled-version row; it is separate from TYPE_UPGRADE, so clearing the upgrade
     * cache keeps this row.
     */
    public static final String TYPE_UPGRADE_VERSION = "TYPE_UPGRADE_VERSION";
    /**
     * Only the first matching row is rewritten. It keeps its id; a new row gets the current time
     * as its id.
     */
    private static void saveHisUpgradeVersion(String version) {
        CacheDao cacheDao = DBHelper.getInstance().getCacheDao();
        List<CacheConfigEntity> configEntities = cacheDao.queryList(0L, TYPE_UPGRADE_VERSION, TYPE_UPGRADE_VERSION);
        CacheConfigEntity entity = null;
        if (configEntities != null && configEntities.size() > 0) {
            entity = configEntities.get(0);
        }
        
        if (entity == null) {
            entity = new CacheConfigEntity();
            entity.id = System.currentTimeMillis();
        }

        entity.cacheId = TYPE_UPGRADE_VERSION;
        entity.cacheType = TYPE_UPGRADE_VERSION;
        entity.cacheData = version;
        entity.ts = System.currentTimeMillis();

        // Tests the query result rather than entity, because entity is never null at this point.
        if (configEntities != null && configEntities.size() > 0) {
            cacheDao.update(entity);
        } else {
            cacheDao.insert(entity);
        }
    }

    /**
     * 取消升级
     *
     */
    public static Observable<Boolean> cancelUpgrade() {

        // The version must be read from the cached row before the rows are deleted. When the row
        // parses, its version is recorded as cancelled and all upgrade rows are deleted, so
        // getUpgrade finds nothing until upgrade() stores a new response. true is handed on in
        // every case; when nothing parses, the cache is left as it was.
        return Observable.create((Observable.OnSubscribe<Boolean>) subscriber -> {
                    CacheDao cacheDao = DBHelper.getInstance().getCacheDao();
                    List<CacheConfigEntity> config = cacheDao.queryList(0L, TYPE_UPGRADE, TYPE_UPGRADE);
                    CacheConfigEntity cacheConfig = null;
                    
                    UpgradeEntity upgradeEntity = null;
                    if (config != null && config.size() > 0)
                        cacheConfig = config.get(0);
                    if (cacheConfig != null) {
                        try {
                            upgradeEntity = JsonUtils.fromJson2(cacheConfig.cacheData, new TypeToken<UpgradeEntity>() {
                            }.getType());
                        } catch (Exception ignore) {
                        }
                    }
                    
                    if (upgradeEntity != null) {
                        //记录用户取消的版本，并清除升级缓存
                        saveHisUpgradeVersion(upgradeEntity.version);
                        cacheDao.deleteAll(config);
                    }
                    subscriber.onNext((true));
                    subscriber.onCompleted();
                }
        );
    }
    //end 版本更新
}
