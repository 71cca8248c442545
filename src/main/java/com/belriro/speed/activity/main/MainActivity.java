/*
 * Hosts the four-page home screen (boost, battery, tools, settings) in a ViewPager. As the user
 * swipes, it blends the root layout's background gradient between the colors that each page's
 * fragment supplies through PageColorProvider. onCreate builds the pages, starts DataService,
 * subscribes to EventBus and package broadcasts, and requests an ad whose close finishes the
 * activity; onDestroy removes both registrations. A notification intent's action id becomes a
 * launch of one feature screen, held in pendingAction until the activity is resumed. Back presses
 * are intercepted to show a loaded, not yet shown ad before leaving.
 */
package com.belriro.speed.activity.main;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.ViewGroup;

import com.belriro.speed.activity.BaseActivity;
import com.belriro.speed.activity.BaseFragment;
import com.belriro.speed.activity.cpucooldown.CPUCoolDownActivity;
import com.belriro.speed.activity.junkclean.JunkCleanActivity;
import com.belriro.speed.activity.main.battery.BatteryFragment;
import com.belriro.speed.activity.main.boost.BoostFragment;
import com.belriro.speed.activity.main.boost.BoostGlobals;
import com.belriro.speed.activity.main.boost.BoostProcedureActivity;
import com.belriro.speed.activity.optimize.viewholder.BatterySaveActivity;
import com.belriro.speed.activity.wallpaper.WallpaperUtils;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.ad.AdManager;
import com.belriro.speed.engine.ad.appopenexitad.TopAppScheduleService;
import com.belriro.speed.engine.ad.newAd.AdRequestContract;
import com.belriro.speed.engine.sustain.SustainStatsManager;
import com.belriro.speed.engine.notification.engine.PowerNotificationManager;
import com.belriro.speed.engine.service.DataService;
import com.belriro.speed.engine.statistics.CommonStatistics;
import com.belriro.speed.engine.uninstall.AppUninstallManager;
import com.belriro.speed.engine.uninstall.PackageChangeReceiver;
import com.belriro.speed.entity.msg.BatteryLevelEvent;
import com.belriro.speed.permissions.PermissionHelper;
import com.belriro.speed.util.ChannelUtil;
import com.belriro.speed.util.LogUtil;
import com.belriro.speed.widget.GradientBgRelativeLayout;
import com.belriro.speed.widget.LinePagerIndicator;
import com.belriro.speed.widget.newAd.NewAdBaseView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {

    /**
     * Current gradient ends. They are seeded from resources in onCreate, then overwritten by
     * applyPageColors: the page's dark color goes to startColor and its light color to endColor.
     */
    private int startColor = 0;
    private int endColor = 0;
    private PackageChangeReceiver uninstallReceiver;
    private MainPagerAdapter pagerAdapter;
    /**
     * Page selected first. It stays 0 here, and selectEnterPage may move the pager to page 1
     * afterwards.
     */
    private int defaultPage = 0;
    private AdRequestContract adRequestContract;
    private NewAdBaseView adView;


    /**
     * Serves a fixed list built once in onCreate, and getItem returns the same instances each
     * time. That lets the activity cast those instances straight to PageColorProvider and
     * BaseFragment.
     */
    private static class MainPagerAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> fragments;

        public MainPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;

        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // A null list yields zero pages instead of failing.
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

    /**
     * The from value travels as KEY_PAGE_FROM; onCreate reads it into pageFrom and hands it to
     * BoostFragment.
     */
    public static void start(Activity activity, int from){
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(KEY_PAGE_FROM, from);
        activity.startActivity(intent);
    }

    private static final String KEY_PAGE_FROM = "key_page_from";

    private GradientBgRelativeLayout gradientBgLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before the fragment list is built, because pageFrom is passed to
        // BoostFragment.newInstance below.
        readPageFromIntent();

        startService(new Intent(this, DataService.class));
        setContentView(R.layout.activity_main);
        startColor = getResources().getColor(R.color.boostLightBlue);
        endColor = getResources().getColor(R.color.boostDarkBlue);
        gradientBgLayout = findViewById(R.id.rl_root);

        List<Fragment> fragments = new ArrayList<>();
        // List position is the page index used everywhere else: BatteryLevelEvent levels,
        // selectEnterPage (1 is the battery page) and the color callbacks. Every entry must
        // implement PageColorProvider and extend BaseFragment, because both casts are made on
        // getItem results.
        fragments.add(BoostFragment.newInstance(pageFrom, 0));
        fragments.add(BatteryFragment.newInstance(1));
        fragments.add(ToolsFragment.newInstance());
        fragments.add(SettingsFragment.newInstance());
        LinePagerIndicator indicator = findViewById(R.id.vp_indicator);
        viewPager = findViewById(R.id.vp);
        adView = findViewById(R.id.ad_view);

        // With four pages the limit is 3, so every page stays attached and no fragment is torn
        // down and rebuilt while swiping.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);

        // 设置进入时的默认页面
        viewPager.setCurrentItem(defaultPage);
        indicator.setViewPager(viewPager);

        // Registration comes after the pager and adapter exist, since onBgColorReceiver reads
        // both; onDestroy unregisters.
        EventBus.getDefault().register(this);
        AdManager.getInstance().onActivityShown(this);

        // 选择进入的页面
        selectEnterPage();
        initData();

        // 注册应用卸载监听器
        registerUninstallReceiver();
    }

    private void readPageFromIntent() {
        Intent intent = getIntent();
        if(intent == null){
            return;
        }
        // pageFrom becomes -1 when the extra is absent.
        pageFrom = intent.getIntExtra(KEY_PAGE_FROM, -1);
    }

    private void initData() {
        // isFirstJunkClean flips its stored flag on its first call. Junk clean therefore opens
        // automatically (mode 1) only once; later creations, including recreation on rotation, get
        // false.
        MainViewModel viewModel = ViewModelProviders.of(this).get(MainViewModel.class);
        if(viewModel.isFirstJunkClean()){
            JunkCleanActivity.launch(this, 1);
        }

        // 初始化广告请求类，请求广告到达的时候会调用接口函数
        adRequestContract = AdRequestContract.create(this, 8644);
        // onAdClosed finishes the activity, and onKeyDown shows the ad instead of exiting on back.
        // Closing that ad therefore completes the exit the back press started.
        adRequestContract.setListener(new AdRequestContract.Callback() {
            @Override
            public void onAdReady() {

            }

            @Override
            public void onAdClosed() {
                finish();
            }

            @Override
            public void onAdClicked() {

            }
        });

        // The request starts at creation so an ad may already be loaded by the time back is
        // pressed.
        adRequestContract.tryRequestAd();

        LogUtil.log("ChannelInfo", "当前渠道号：" + ChannelUtil.getChannel(this));

        // 初始化获取应用图标的所属类型信息
        AppUninstallManager.initAppIconInfo();
        PowerNotificationManager.getInstance().refreshNotification();

        // 处理点击后带跳转的信息
        handleNotificationIntent(getIntent());
    }


    @Override
    protected void onResume() {
        super.onResume();

        // The wallpaper recommendation shows 500 ms after resume, not inside onResume itself.
        if(WallpaperUtils.shouldShowRecommend()){
            runDelayed(new Runnable() {
                @Override
                public void run() {
                    WallpaperUtils.showRecommendDialog(MainActivity.this);
                }
            }, 500L);
        }

        // Runs the single action deferred by runWhenResumed. The field is cleared first so the
        // action runs once and handleNotificationIntent can accept a new one.
        if (pendingAction != null) {
            Runnable action = pendingAction;
            pendingAction = null;
            action.run();
        }

        // A session is reported on each resume, but only while READ_PHONE_STATE is granted.
        if(PermissionHelper.hasPermission(this, Manifest.permission.READ_PHONE_STATE)){
            SustainStatsManager.reportSession();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the notification routing is redone for a new intent. getIntent() is not replaced,
        // so selectEnterPage and readPageFromIntent still see the launch intent.
        handleNotificationIntent(intent);
    }

    private void handleNotificationIntent(Intent intent){
        // While an action is still pending, a new intent is ignored, so the first one wins. Ids
        // map 1 to boost, 2 to battery save, 3 to junk clean (mode 2) and 4 to CPU cool-down. For
        // example, id 3 arriving while paused is stored and launches junk clean in the next
        // onResume.
        if(intent != null && pendingAction == null){
            int actionId = intent.getIntExtra("key_intent_action", 0);
            if(actionId == 0){
                return;
            }
            LogUtil.log("PowerNotification", "接收到通知栏跳转信息:" + actionId);

            switch (actionId){
                case 1:
                    runWhenResumed(new Runnable() {
                        @Override
                        public void run() {
                            BoostProcedureActivity.start(MainActivity.this, true);
                        }
                    });
                    break;
                case 2:
                    runWhenResumed(new Runnable() {
                        @Override
                        public void run() {
                            BatterySaveActivity.start(MainActivity.this, true);
                        }
                    });
                    break;
                case 3:
                    runWhenResumed(new Runnable() {
                        @Override
                        public void run() {
                            JunkCleanActivity.launch(MainActivity.this, 2);
                        }
                    });
                    break;
                case 4:
                    runWhenResumed(new Runnable() {
                        @Override
                        public void run() {
                            CPUCoolDownActivity.start(MainActivity.this, true);
                        }
                    });
                    break;
            }

            // Reached for every nonzero id, including ones no case handles; id 0 returned earlier
            // and logs nothing.
            CommonStatistics.logEventWithExtra("c000_notibar_click", String.valueOf(actionId));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.log("BelriRo3", "main activity onStop");
        // Started every time the main screen stops being visible.
        TopAppScheduleService.start(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // Pairs with registerUninstallReceiver in onCreate.
        unregisterReceiver(uninstallReceiver);
    }


    // 回退键按下时的拦截，测试是否需要显示广告，如果需要显示广告的话直接显示，否则才退出程序
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 回退键按下
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            // While the ad is on screen, back is swallowed. If one is loaded but not yet shown, it
            // is displayed in adView and back is swallowed. Otherwise default handling runs.
            // Because onAdClosed calls finish, the first back shows the ad and dismissing it
            // leaves.
            if(adRequestContract.isShowing()){
                return true;
            } else if(adRequestContract.isAdLoaded() && !adRequestContract.isShown()){
                adRequestContract.showAd(adView);
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }


    //    ***************************************   ViewPager 部分逻辑  *********************************************
    private ViewPager viewPager;

    /**
     * The event's level is treated as a page index, and colors are re-read only when that page is
     * on screen. For example, level 1 while the battery page is visible re-applies that page's
     * colors.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBgColorReceiver(BatteryLevelEvent event) {
        int position = event.getLevel();
        if (position == viewPager.getCurrentItem()) {
            applyPageColors(position);
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        // Direction of the most recent drag that changed colors; onPageSelected hands it to the
        // newly selected page.
        private boolean movingLeft = false;

        @Override
        public void onPageScrolled(int originPosition, float positionOffset, int positionOffsetPixels) {
            int direction = 0;
            if (positionOffsetPixels != 0) {
                if (positionOffsetPixels < lastOffsetPixels && viewPager.getCurrentItem() > originPosition + positionOffset) {
                    direction = 1;//move left
                } else if (positionOffsetPixels > lastOffsetPixels && viewPager.getCurrentItem() < originPosition + positionOffset) {
                    direction = 2;//move right
                }
            } else {
                applyPageColors(originPosition);
            }


            if (direction == 1) {
                int item = viewPager.getCurrentItem();
                blendPageColors(item, originPosition, 1 - positionOffset);
                movingLeft = true;
            } else if (direction == 2) {
                int position = originPosition;
                blendPageColors(position, position + 1, positionOffset);
                movingLeft = false;
            }

            // Kept for the comparison in the next callback.
            lastOffsetPixels = positionOffsetPixels;
        }

        @Override
        public void onPageSelected(int position) {
            applyPageColors(position);

            // The last drag direction is passed to the newly selected page as its onPageSelected
            // argument.
            notifyPageSelected(position, movingLeft);
        }

        private void notifyPageSelected(int position, boolean movingLeft) {
            // Every page must extend BaseFragment, or this cast fails on selection.
            BaseFragment baseFragment = (BaseFragment) pagerAdapter.getItem(position);
            baseFragment.onPageSelected(movingLeft);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Pixel offset from the previous onPageScrolled call; it starts at 0.
     */
    private int lastOffsetPixels;
    private int pageFrom;

    /**
     * Besides recoloring the background, this publishes the pair to BoostGlobals' static fields so
     * other code can read the current page's gradient.
     */
    private void applyPageColors(int position) {
        PageColorProvider pageDelegate = (PageColorProvider) pagerAdapter.getItem(position);
        endColor = pageDelegate.getLightColor();
        startColor = pageDelegate.getDarkColor();
        // 设置背景渐变颜色
        gradientBgLayout.setGradientColors(startColor, endColor);
        BoostGlobals.boostStartColor = startColor;
        BoostGlobals.boostEndColor = endColor;
    }

    /**
     * The same page, for example during a settled scroll, just applies its colors. If both pages
     * share a light color, nothing changes even when the dark colors differ. Tools and settings
     * return the same pair, so swiping between pages 2 and 3 leaves the background untouched.
     */
    private void blendPageColors(int position, int positionNext, float positionOffset) {
        PageColorProvider pageDelegate = (PageColorProvider) pagerAdapter.getItem(position);
        PageColorProvider pageDelegateNext = (PageColorProvider) pagerAdapter.getItem(positionNext);

        int endColor = pageDelegate.getLightColor();
        int startColor = pageDelegate.getDarkColor();
        int endColorNext = pageDelegateNext.getLightColor();
        int startColorNext = pageDelegateNext.getDarkColor();
        if (position == positionNext) {
            applyPageColors(position);
        } else if (endColor != endColorNext) {
            int startRGB = evaluateArgb(startColor, startColorNext, positionOffset);
            int endRGB = evaluateArgb(endColor, endColorNext, positionOffset);
            // 设置渐变背景色
            gradientBgLayout.setGradientColors(startRGB, endRGB);
        }

    }

    private int evaluateArgb(int startColor, int endColor, float positionOffset) {
        // A fraction of 0 yields the first color and 1 the second; values between move each ARGB
        // channel toward the second color.
        return (int) (new ArgbEvaluator().evaluate(positionOffset, startColor, endColor));
    }
//    ***************************************** ViewPager 部分逻辑  *********************************************************

    private void selectEnterPage(){
        // Senders put an int extra; boxed so the null check and equals(2) below hold.
        Integer from = getIntent().getIntExtra("enter_activity_from_what", 0);
        // Only the value 2 moves the pager, to index 1, the battery page. The default 0 or any
        // other value leaves defaultPage selected.
        if(from != null){
            if(from.equals(2)){
                viewPager.setCurrentItem(1);
            }
        }
    }


    /**
     * Holds at most one deferred action; a later call to runWhenResumed overwrites it.
     */
    private Runnable pendingAction;

    // 页面处于前台时立即执行，否则等到onResume时再执行
    public void runWhenResumed(Runnable action) {
        // Only the RESUMED state runs at once, so calls made from onCreate or onStart are deferred
        // to onResume.
        if (getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
            action.run();
        } else {
            pendingAction = action;
        }
    }

    // ***************************** 注册应用卸载监听器 *****************************************
    private void registerUninstallReceiver(){
        // Package add and remove broadcasts carry a package: data URI. Without the "package"
        // scheme the filter would not match them.
        uninstallReceiver = new PackageChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addDataScheme("package");
        registerReceiver(uninstallReceiver, intentFilter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu stays empty.
        return true;
    }
}
