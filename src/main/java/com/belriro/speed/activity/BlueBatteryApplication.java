/*
 * Application entry point that sets up SDKs according to which process is starting.
 * `attachBaseContext` installs MultiDex and starts the daemon before `onCreate`. `onCreate` then
 * stores the static app context and starts statistics and crash reporting in every process. The
 * full setup runs only in the main process; the com.coconut.service process gets just the ad SDK
 * and `AdManager`. In the main process the application also subscribes once to an `AdConfigEvent`
 * to preload three ads, and `getExoCache` lazily builds one shared ExoPlayer disk cache.
 */
package com.belriro.speed.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.multidex.MultiDex;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.coconut.tree.CoconutSdk;
import com.coconut.tree.Params;
import com.cs.bd.dyload.manager.DyManager;
import com.cs.bd.dyload.update.AbsClientParams;
import com.cs.bd.fwad.api.FwadApi;
import com.cs.bd.fwad.api.IFwad;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.liulishuo.filedownloader.FileDownloader;
import com.orm.SugarApp;
import com.belriro.speed.adapter.ContextHolder;
import com.belriro.speed.engine.abtest.ABTest;
import com.belriro.speed.engine.ad.AdManager;
import com.belriro.speed.engine.ad.newAd.AdConfigEvent;
import com.belriro.speed.engine.buychannel.BuyChannelHelper;
import com.belriro.speed.engine.sustain.SustainStatsManager;
import com.belriro.speed.engine.crashreport.CrashReporter;
import com.belriro.speed.engine.daemon.DaemonManager;
import com.belriro.speed.engine.db.ServerControlPrefs;
import com.belriro.speed.engine.install.InstallInfo;
import com.belriro.speed.engine.remote.AbTestManager;
import com.belriro.speed.engine.netdetect.NetworkDetector;
import com.belriro.speed.engine.netdetect.WifiScanner;
import com.belriro.speed.engine.statistics.StatisticsHelper;
import com.belriro.speed.util.ChannelUtil;
import com.belriro.speed.util.DisplayUtil;
import com.belriro.speed.util.LogUtil;
import com.belriro.speed.util.SdkUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;

/**
 * Description: 入口
 */
public class BlueBatteryApplication extends SugarApp {
    /**
     * Set at the start of `onCreate` and null before that, including during `attachBaseContext`,
     * so `getAppContext` and `getExoCache` must not be used earlier.
     */
    private static Context appContext;
    private static Cache cache;
    /**
     * Guards `onAdConfigAvailable` so the three ad loads run at most once per process.
     */
    private boolean initialized;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any init call below, so code reached from them that reads
        // `getAppContext` gets a non-null value.
        appContext = this;
        // 初始化日志上报模块
        StatisticsHelper.init(this);
        // 初始化崩溃上报
        initCrashReport();

        // A process that matches neither name gets only the statistics and crash setup above.
        if (isMainProcess(this)) {
            // 主进程初始化
            initMainProcess();
        } else if (isCoconutProcess()) {
            // com.coconut.service 进程
            initTTAd();
            // 初始化广告
            AdManager.getInstance().init(this);
        }
    }

    public static final Context getAppContext() {
        return appContext;
    }

    /**
     * 判断当前进程是否是主进程。
     *
     * @param context 上下文
     * @return true - 主进程 false - 非主进程
     */
    private boolean isMainProcess(Context context) {
        // The name returned by `SdkUtil.getProcessName` must equal the package name exactly, so a
        // process named with a ":suffix" is not treated as main.
        return getPackageName().equals(SdkUtil.getProcessName(context));
    }

    /**
     * 判断当前进程是否是 com.coconut.service 进程
     *
     * @return true - 是 false - 否
     */
    private boolean isCoconutProcess() {
        return "com.coconut.service".equals(SdkUtil.getProcessName(this));
    }

    /**
     * `LogUtil.init` comes before `initTTAd` and `initCoconut` read `LogUtil.isDebug`.
     * `AdManager.init` comes before `registerEventBus` can let `onAdConfigAvailable` request ad
     * loads.
     */
    private void initMainProcess() {
        LogUtil.init(this);
        StatisticsHelper.enableLog();
        DisplayUtil.init(this);
        com.cs.bd.buychannel.c.a(true, this);
        InstallInfo.getInstance().handleLaunch();
        AdManager.getInstance().init(this);
        initDyManager();
        AbTestManager.getInstance().initRequestQueue(this);
        SustainStatsManager.init(this);
        ContextHolder.init(this);
        FileDownloader.setup(getApplicationContext());

        // 初始化穿山甲
        initTTAd();

        // 添加事件监听
        registerEventBus();

        // The A/B test request is sent only when the buy-channel bean's `a()` returns true;
        // otherwise none is made at launch.
        if (BuyChannelHelper.getBuyChannelBean().a()) {
            // 获取abtest数据
            AbTestManager.getInstance().requestAbTest(this);
        }
        // 数据上报开启定时任务
        StatisticsHelper.getInstance().scheduleUpload();
        // 发送数据上报广播
        StatisticsHelper.getInstance().sendUploadBroadcast(this);
        // 统计管理启动次数
        ServerControlPrefs.getInstance().incrementEnterCount();
        // 初始化推荐sdk FwAd
        initFwad();
        // 初始化CoconutSdk
        initCoconut();
        // 网络测速监测wifi变动
        initEngineServices();
    }

    private void initCrashReport() {
        new CrashReporter().init(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before `onCreate` or any class from a secondary dex
        // file is loaded; the daemon start after it runs in every process.
        MultiDex.install(this);
        // 启动守护进程服务
        DaemonManager.start(base);
    }

    /**
     * 初始化动态加载管理器
     */
    private void initDyManager() {
        // 初始化Dyload
        AbsClientParams dyloadParams = new AbsClientParams() {
            // These getters compute their value on each call rather than capturing it when the
            // params object is built.
            @Override
            public String getCid() {
                return ChannelUtil.getCid(BlueBatteryApplication.this);
            }

            @Override
            public long getInstalledTime() {
                return InstallInfo.getInstance().getInstallTime();
            }

            @Override
            public boolean getIsUpgrade() {
                // The upgrade flag is whether this user is in A/B test group "w"; `initFwad` uses
                // the same check.
                return ABTest.getInstance().isTestUser("w");
            }

            @Override
            public String getEntranceId() {
                return "1";
            }
        };

        // The bean's `f()` and `c()` supply the user-from values, with `c()` converted to a string
        // here.
        com.cs.bd.buychannel.buyChannel.bean.a buyChannelUtils = BuyChannelHelper.getBuyChannelBean();
        dyloadParams.setUserFrom(buyChannelUtils.f(), String.valueOf(buyChannelUtils.c()));
        DyManager.getInstance(this).setClientParams(dyloadParams);
    }

    private void initEngineServices() {
        // 网络测速启动监听wifi变动管理
        NetworkDetector.getInstance().start(this);
        // 启动监听wifi状态
        WifiScanner.getInstance().start(this);
    }

    /**
     * 初始化FwAd
     */
    private void initFwad() {
        // Install time and the same "w" test flag as Dyload are set before `FwadApi.init` runs
        // below.
        FwadApi.Params params = new FwadApi.Params();
        params.setInstallTime(InstallInfo.getInstance().getInstallTime())
                .setIsUpgradeUser(ABTest.getInstance().isTestUser("w"));
        FwadApi.setOtherParams(this, params);
        com.cs.bd.buychannel.buyChannel.bean.a buyChannelUtils = BuyChannelHelper.getBuyChannelBean();
        // The listener is registered before `FwadApi.init`, and both callbacks go to `CoconutSdk`
        // through the static app context.
        FwadApi.setAIOInfoFlowListener(this, new IFwad.AIOInfoFlowListener() {
            @Override
            public void openInfoFlow() {
                CoconutSdk.getInstance(getAppContext()).openFromAIO();
            }

            @Override
            public void openInfoFlowNews(String s) {
                CoconutSdk.getInstance(getAppContext()).openAIONews(s);
            }
        });
        FwadApi.init(this, buyChannelUtils.f(), buyChannelUtils.c(), ChannelUtil.getFwadParam(this));
    }

    /**
     * 初始化穿山甲SDK
     */
    private void initTTAd() {
        // Runs in both the main and the com.coconut.service process, with `supportMultiProcess`
        // set to true; debug logging follows `LogUtil.isDebug`.
        TTAdSdk.init(this,
                new TTAdConfig.Builder()
                        .appId("YOUR_TT_APP_ID")
                        .useTextureView(false) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                        .appName("示例应用")
                        .titleBarTheme(1)
                        .allowShowNotify(true) //是否允许sdk展示通知栏提示
                        .allowShowPageWhenScreenLock(false) //是否在锁屏场景支持展示广告落地页
                        .debug(LogUtil.isDebug()) //是否打开调试日志
                        .directDownloadNetworkType(4, 3, 5)
                        .supportMultiProcess(true)//是否支持多进程
                        .build());
    }

    private void initCoconut() {
        com.cs.bd.buychannel.buyChannel.bean.a buyChannelUtils = BuyChannelHelper.getBuyChannelBean();
        // Cid, channel, buy-channel and install-time values come from the same sources used for
        // Dyload and Fwad; logging follows `LogUtil.isDebug` and the test server is off.
        Params coconutParams = new Params()
                .setCid(ChannelUtil.getCid(this))
                .setChannel(ChannelUtil.getChannel(this))
                .setDataChannel(String.valueOf(432))
                .set105StatisticsProductId(520)
                .setBuyChannel(buyChannelUtils.f())
                .setInstallTimestamp(InstallInfo.getInstance().getInstallTime())
                .setUserFrom(buyChannelUtils.c())
                .setLogEnable(LogUtil.isDebug())
                .setTestServer(false);
        CoconutSdk.getInstance(getApplicationContext()).init(coconutParams);
        // Reports an activity by its canonical class name, or null when given no activity.
        // `getCanonicalName` also returns null for anonymous and local classes.
        CoconutSdk.getInstance(getApplicationContext()).setAvoidListener(new CoconutSdk.AvoidListener() {
            @Override
            public String getAvoidActivityFullName(Activity activity) {
                return activity != null ? activity.getClass().getCanonicalName() : null;
            }
        });
    }

    /**
     * Synchronized check-then-create, so concurrent callers get one shared `SimpleCache` on the
     * exo_media folder.
     */
    public static synchronized Cache getExoCache() {
        if (cache == null) {
            // Caps the cache at 200 * 1024 * 1024 = 209,715,200 bytes (200 MiB); least recently
            // used entries are dropped when a write would exceed it.
            LeastRecentlyUsedCacheEvictor evictor = new LeastRecentlyUsedCacheEvictor(200 * 1024 * 1024);
            // Needs `onCreate` to have run, since the folder is taken from `getAppContext()`.
            cache = new SimpleCache(new File(getAppContext().getCacheDir(), "exo_media"), evictor);
        }
        return cache;
    }

    private void registerEventBus() {
        // Subscribes only while the `key_has_junk_clean` flag is false, which is also the value
        // when it is unset. Once the flag is true, this process handles no `AdConfigEvent`.
        SharedPreferences sp = getSharedPreferences("key_has_junk_clean", MODE_PRIVATE);
        boolean hasCleanJunk = sp.getBoolean("key_has_junk_clean", false);
        if (!hasCleanJunk) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe
    public void onAdConfigAvailable(AdConfigEvent event) {
        // Only the first AdConfigEvent starts the loads. The flag holds even if more events are
        // delivered before unregister(this) takes effect.
        if (this.initialized) {
            return;
        }
        this.initialized = true;
        // Three placements are requested in this fixed order, then the subscriber is removed so
        // later events are not delivered.
        AdManager.getInstance().loadAdWithAppContext(8659);
        AdManager.getInstance().loadAdWithAppContext(8640);
        AdManager.getInstance().loadAdWithAppContext(8827);
        EventBus.getDefault().unregister(this);
    }
}
