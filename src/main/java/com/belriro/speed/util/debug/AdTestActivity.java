/*
 * Debug screen that lists one row per registered ad request code, leaving out four permission and
 * battery-cost codes. Each row shows its AB config, its module list and a button that requests a
 * test ad. Rows subscribe to EventBus only while attached and rebind when an AdConfigEvent
 * arrives. Each row's module link lazily creates a ModuleObserver that listens to
 * AdModuleInfoLoader's LiveData. The static logList is shared by every row and dialog: a request
 * click replaces it with an empty list, addLog appends to it and posts it to DebugLogStore for
 * AdRequestDialog, and onDestroy clears it.
 */
package com.belriro.speed.util.debug;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.ad.newAd.AdConfigEvent;
import com.belriro.speed.entity.model.ABTestResponse;
import com.belriro.speed.util.DisplayUtil;
import com.belriro.speed.widget.newAd.AdConfigManager;
import com.belriro.speed.widget.newAd.AdRequestCode;
import com.belriro.speed.widget.newAd.AdRequestCodeRegistry;
import com.belriro.speed.widget.newAd.InnerAdHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class AdTestActivity extends AppCompatActivity {

    private LinearLayout mContentLayout;
    /**
     * Null means no logging is active. It is non-null from the first request click until this
     * activity is destroyed, and addLog relies on that.
     */
    private static List<LogEntry> logList;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_test);
        mContentLayout = findViewById(R.id.ll_content);
        TextView ttId = findViewById(R.id.tv_tt_id);
        ttId.setText("穿山甲广告编号:YOUR_PANGLE_APP_ID");
        /* 遍历添加广告位 */
        for (int requestCode : AdRequestCodeRegistry.getInstance().getAllRequestCodes()) {
            // These four codes get no row, and every other code from the registry gets one.
            if (requestCode == AdRequestCode.PERMISSION ||
                    requestCode == AdRequestCode.PERMISSION_FULL ||
                    requestCode == AdRequestCode.COST_BATTERY ||
                    requestCode == AdRequestCode.COST_BATTERY_FULL) {
                // do nothing
            } else {
                // create builds and binds the row, and addTo appends its view to mContentLayout.
                AdItemHolder.create(this, requestCode).addTo(mContentLayout);
            }
        }

        // 主动请求一次广告模块信息
        AdModuleInfoLoader.requestModuleInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the list here makes isLogging return false after the screen closes.
        logList = null;
    }

    public static boolean isLogging() {
        return logList != null;
    }

    public static void addLog(String tag, String msg) {
        LogEntry entry = LogEntry.create(tag, msg);
        // Appends to the shared list and posts that same list object, so AdRequestDialog redraws
        // every entry of the current request on each call. logList must be non-null here.
        logList.add(entry);
        DebugLogStore.getLogLiveData().postValue(logList);
    }

    /**
     * One row for a single request code. It holds the row's views and rebinds them whenever ad
     * config changes while the row is attached. Public: EventBus calls its subscriber method by
     * reflection.
     */
    public static class AdItemHolder implements View.OnAttachStateChangeListener {

        private View itemView;
        private TextView titleView;
        private TextView switchView;
        private TextView probView;
        private TextView intervalView;
        private TextView rangeView;
        private TextView moduleView;
        /**
         * Slot that receives the ModuleObserver's container once it has been created.
         */
        private FrameLayout moduleContent;

        private int requestCode;

        private static AdItemHolder create(Context context, int requestCode) {
            return new AdItemHolder(context, requestCode);
        }

        /**
         * Inflates the row, wires the request button and the module link, and registers for attach
         * and detach before the first bind. EventBus registration itself waits until the row is
         * attached.
         */
        private AdItemHolder(final Context context, final int requestCode) {
            this.requestCode = requestCode;
            itemView = View.inflate(context, R.layout.ciew_holder_ad_test_item, null);
            itemView.setLayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            );
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            switchView = (TextView) itemView.findViewById(R.id.tv_switch);
            probView = (TextView) itemView.findViewById(R.id.tv_prob);
            intervalView = (TextView) itemView.findViewById(R.id.tv_interval);
            rangeView = (TextView) itemView.findViewById(R.id.tv_range);
            moduleView = (TextView) itemView.findViewById(R.id.tv_module);
            moduleView.getPaint().setUnderlineText(true); // 显示下划线
            moduleContent = (FrameLayout) itemView.findViewById(R.id.module_content);
            itemView.findViewById(R.id.tv_request).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            logList = new ArrayList<>(); //创建新的log快照
                            AdRequestDialog.show((AppCompatActivity) context, requestCode);
                        }
                    }
            );
            moduleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first click creates the observer, which subscribes at once and may
                    // render immediately if module data is already held. Later clicks only toggle
                    // the container's visibility.
                    if (moduleObserver == null) {
                        moduleObserver = new ModuleObserver(context, requestCode);
                        moduleObserver.attachTo(moduleContent);
                    } else {
                        moduleObserver.toggleVisibility();
                    }
                }
            });
            itemView.addOnAttachStateChangeListener(this);
            bindData();
        }

        @SuppressLint("SetTextI18n")
        private void bindData() {
            // The title and the config lookup both use the registry's virtual id for this code.
            // For example, a code mapped to 1234 shows its name followed by (1234).
            int virtualId = AdRequestCodeRegistry.getInstance().getVirtualId(requestCode);
            titleView.setText(InnerAdHelper.getRequestName(requestCode) + "(" + virtualId + ")");
            ABTestResponse.Datas.Infos853.Cfgs config = AdConfigManager.findCfg(virtualId);

            // Without a config the detail lines are cleared, so a rebind leaves no text from an
            // earlier config.
            if (config == null) {
                switchView.setText("暂无Ab配置");
                probView.setText("");
                intervalView.setText("");
                rangeView.setText("");
            } else {
                SpannableStringBuilder style;
                style = new SpannableStringBuilder();
                style.append("广告开关:");
                // Only the exact string "1" counts as on and is shown in green. Any other value,
                // including null, is shown as 关 in red.
                if (TextUtils.equals(config.getAdSwitch(), "1")) {
                    int start = style.length();
                    style.append("开");
                    style.setSpan(new ForegroundColorSpan(0xFF35DB60), start, style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    int start = style.length();
                    style.append("关");
                    style.setSpan(new ForegroundColorSpan(0xFFFF0000), start, style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                switchView.setText(style);
                probView.setText("概率:" + config.getAdRate());
                intervalView.setText("间隔:" + config.getAdInterval());

                int beginTime1 = config.getAdTimeBegin1();
                int endTime1 = config.getAdTimeEnd1();
                int beginTime2 = config.getAdTimeBegin2();
                int endTime2 = config.getAdTimeEnd2();

                // Shows both time windows as begin,end pairs. For example, 8, 12, 14 and 18 give
                // 范围:8,12 - 14,18.
                rangeView.setText("范围:" + beginTime1 + "," + endTime1 + " - " + beginTime2 + "," + endTime2);
            }
        }

        private void addTo(ViewGroup container) {
            container.addView(itemView);
        }

        @Override
        public void onViewAttachedToWindow(View view) {
            // Registering only while attached keeps EventBus from delivering to a detached row,
            // and the detach handler undoes it.
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
            // Also drops the module observer's observeForever subscription. That subscription has
            // no lifecycle owner and would otherwise keep the observer and its context referenced.
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
            if (null != moduleObserver) {
                moduleObserver.unsubscribe();
            }
        }

        private ModuleObserver moduleObserver;

        /**
         * Runs on the main thread, so bindData can touch the views directly and rebind with
         * whatever config AdConfigManager now returns.
         */
        @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
        public void onAdConfigAvaliable(AdConfigEvent event) {
            bindData();
        }
    }

    /**
     * Renders the modules for one request code into a lazily built vertical container. It
     * subscribes in its constructor and must be unsubscribed on detach.
     */
    private static class ModuleObserver implements Observer<SparseArray<List<AdModuleInfoLoader.AdModuleInfo>>> {

        private Context context;
        private int requestCode;
        private LinearLayout moduleContainer;
        private ViewGroup moduleParent;

        private ModuleObserver(Context context, int requestCode) {
            this.context = context;
            this.requestCode = requestCode;
            subscribe();
        }

        private void subscribe() {
            // observeForever delivers a value already held right away, so onChanged can run inside
            // the constructor, before attachTo has set moduleParent.
            AdModuleInfoLoader.getModuleInfoLiveData().observeForever(this);
        }

        private void renderModules(List<AdModuleInfoLoader.AdModuleInfo> infos) {
            // The container is built on the first render that has data. If moduleParent is still
            // null at this point, attachTo adds the container later.
            if (moduleContainer == null) {
                moduleContainer = new LinearLayout(context);
                moduleContainer.setOrientation(LinearLayout.VERTICAL);
                moduleContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                if (moduleParent != null) {
                    moduleParent.addView(moduleContainer);
                }
            }
            moduleContainer.removeAllViews(); //先移除之前的布局
            for (AdModuleInfoLoader.AdModuleInfo info :
                    infos) {
                // Each module becomes a 33 dp row, with values appended after the labels the
                // layout supplies.
                View item = View.inflate(context, R.layout.view_holder_ad_test_module_info, null);
                TextView moduleIdView = item.findViewById(R.id.tv_module_id);
                TextView moduleTypeView = item.findViewById(R.id.tv_module_style);
                TextView moduleAdIdView = item.findViewById(R.id.tv_module_ad_id);
                moduleIdView.append(String.valueOf(info.moduleId));
                moduleTypeView.append(info.getTypeName());
                moduleAdIdView.append(info.fbId == null ? "空" : info.fbId);
                moduleContainer.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx((33))));
            }
        }

        private void attachTo(ViewGroup moduleContent) {
            // The container exists only if data for this code arrived before the click. Otherwise
            // a toast is shown and the container is attached once data arrives.
            moduleParent = moduleContent;
            if (moduleContainer != null) {
                moduleContent.addView(moduleContainer);
            } else {
                Toast.makeText(context, "配置为空", Toast.LENGTH_SHORT).show();
            }
        }

        private void toggleVisibility() {
            // With no container, or a container with no rows, a toast reports the config as empty
            // instead of toggling.
            if (moduleContainer == null || moduleContainer.getChildCount() == 0) {
                Toast.makeText(context, "配置为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if (moduleContainer.getVisibility() == View.VISIBLE) {
                moduleContainer.setVisibility(View.GONE);
            } else {
                moduleContainer.setVisibility(View.VISIBLE);
            }
        }

        private void unsubscribe() {
            AdModuleInfoLoader.getModuleInfoLiveData().removeObserver(this);
        }

        @Override
        public void onChanged(SparseArray<List<AdModuleInfoLoader.AdModuleInfo>> moduleInfos) {
            // Looks up this row's virtual id in the posted map. An id missing from the map leaves
            // the container as it was, or unbuilt.
            int virtualModuleId = AdRequestCodeRegistry.getInstance().getVirtualId(requestCode);
            List<AdModuleInfoLoader.AdModuleInfo> infos = moduleInfos.get(virtualModuleId);
            if (infos == null) {
                return;
            }
            renderModules(infos);
        }
    }
}
