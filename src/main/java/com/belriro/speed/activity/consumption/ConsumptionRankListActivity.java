/*
 * Shows installed apps ranked by power use, read from PowerRankManager, with an optional filter
 * that hides system apps. On creation it starts DataService and loads the list. The activity is
 * its own Runnable, which reloads the list and reposts itself on the list view every minute until
 * onDestroy removes it. The hide-system-apps choice is stored in preferences, restored in
 * initViews and applied again whenever the checkbox or its row is tapped. Tapping an app opens
 * AppDetailDialog, and dismissing it flags a reload for the next onResume.
 */
package com.belriro.speed.activity.consumption;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belriro.speed.activity.BaseActivity;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.db.SharedPrefsHelper;
import com.belriro.speed.engine.icon.AppIconLoader;
import com.belriro.speed.engine.service.DataService;
import com.belriro.speed.engine.statistics.StatisticsHelper;
import com.belriro.speed.entity.model.CommonStatisticsBean;
import com.belriro.speed.powerrank.manager.PowerRankManager;
import com.belriro.speed.powerrank.service.AppPowerItem;
import com.belriro.speed.util.SdkUtil;

import java.util.ArrayList;
import java.util.List;

public class ConsumptionRankListActivity extends BaseActivity implements Runnable {

	/**
	 * Milliseconds between automatic reloads, which is one minute.
	 */
	private static final long DEFAULT_REFRESH_DELAY = 60000l;

	private LinearLayout emptyView;

	private CheckBox hideSysAppCheckBox;

	private LinearLayout hideSysAppContainer;

	/**
	 * Default used when no preference is stored; initViews replaces it with the saved value.
	 */
	private boolean hideSysApp = true;

	private LinearLayout backLayout;

	private ListView listView;

	private AppListAdapter adapter;

	/**
	 * Set when the detail dialog closes, since the user may have stopped or removed the app there;
	 * onResume consumes it with one reload.
	 */
	private boolean pendingRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consumptionrank);
		initViews();
		refreshData();
	}

	private void refreshData() {
		startDataService();
		// Called on the main thread, runOnUiThread runs the Runnable immediately, so the first
		// load happens inside onCreate and starts the repeating schedule.
		runOnUiThread(this);
	}

	private void initViews() {
		hideSysAppCheckBox = (CheckBox) findViewById(R.id.consumption_hide_sysapp_checkbox);
		hideSysAppContainer = (LinearLayout) findViewById(R.id.consumption_hide_sysapp);
		SharedPrefsHelper shareCfg = SharedPrefsHelper.getInstance().openPrefsMode("consumption_rank_conf", MODE_PRIVATE);
		hideSysApp = shareCfg.getBoolean("key_consumption_hide_sys_app", hideSysApp);
		// The box is checked before the listener is attached, so restoring the saved state neither
		// uploads a statistic nor rewrites the preference.
		hideSysAppCheckBox.setChecked(hideSysApp);

		listView = (ListView) findViewById(R.id.appListView);
		listView.setDividerHeight(0);

		emptyView = (LinearLayout) findViewById(R.id.no_data_view);
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        backLayout.setOnClickListener(backClickListener);
		hideSysAppCheckBox.setOnCheckedChangeListener(new HideSysAppCheckedListener());
		hideSysAppContainer.setOnClickListener(new ToggleRowClickListener());
	}

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            ConsumptionRankListActivity.this.finish();
        }
    };

	@Override
	public void finish() {
		// Every finish, including the one from the back arrow, returns RESULT_OK to the caller.
		setResult(Activity.RESULT_OK);
		super.finish();
	}

	private void showList(Boolean show) {
		// Guard for calls made before initViews has found the views.
		if (listView == null || emptyView == null) {
			return;
		}
		if (show) {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	private class ToggleRowClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Flipping the checkbox fires HideSysAppCheckedListener, so tapping the row has the
			// same effect as tapping the box.
			if (hideSysAppCheckBox.isChecked()) {
				hideSysAppCheckBox.setChecked(false);
			} else {
				hideSysAppCheckBox.setChecked(true);
			}
		}
	}

	private class HideSysAppCheckedListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			SharedPrefsHelper shareCfg = SharedPrefsHelper.getInstance().openPrefsMode("consumption_rank_conf", MODE_PRIVATE);
			hideSysApp = shareCfg.getBoolean("key_consumption_hide_sys_app", hideSysApp);

			if (isChecked) {
				hideSysApp = true;
				// Statistic value "1" records hiding system apps and "2" records showing them,
				// both under the same key.
				StatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("1", "clean_tab_cli"));
			} else {
				hideSysApp = false;
				StatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("2", "clean_tab_cli"));
			}

			shareCfg.putBoolean("key_consumption_hide_sys_app", hideSysApp);
			shareCfg.applyChanges();

			// Reloads the list with the new filter right away rather than waiting for the next
			// minute tick.
			ConsumptionRankListActivity.this.runOnUiThread(ConsumptionRankListActivity.this);
		}

	}

	private void loadRankList() {
		List<AppPowerItem> rankList = PowerRankManager.getInstance().getRankList();
		// A null or empty rank list shows the empty-data view instead of the list.
		if (rankList != null && rankList.size() > 0) {
			// A new list is built each time, so the adapter never holds the manager's own list;
			// for example, with hideSysApp on, the ranks [A, sysB, C] become [A, C].
			List<AppPowerItem> prList = new ArrayList<>(0);

			if (hideSysApp) {
				for (AppPowerItem app : rankList) {
					if (!app.isSystem()) {
						prList.add(app);
					}
				}
			} else {
				prList.addAll(rankList);
			}

			// The adapter is created once and is afterwards given new lists, instead of a new
			// adapter being set on the list view on each reload.
			if (adapter == null) {
                adapter = new AppListAdapter(prList);
                listView.setAdapter(adapter);
            } else {
                adapter.setApps(prList);
                adapter.notifyDataSetChanged();
            }

			showList(true);
		} else {
			showList(false);
		}
	}

	/**
	 * Renders each app row and opens the detail dialog on a tap; rows store their position as a
	 * tag so the one shared click handler can find the app.
	 */
	protected class AppListAdapter extends BaseAdapter implements View.OnClickListener {
		List<AppPowerItem> mApps = new ArrayList<>(0);

		public AppListAdapter(List<AppPowerItem> apps) {
			this.mApps = apps;
		}

		public void setApps(List<AppPowerItem> apps) {
			this.mApps = apps;
		}

		@Override
		public int getCount() {
			return mApps.size();
		}

		@Override
		public Object getItem(int position) {
			if (mApps != null && mApps.size() > position) {
				return mApps.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A position past the end returns the recycled view unchanged rather than throwing.
			if (mApps == null || mApps.size() <= position) {
				return convertView;
			}

			AppPowerItem info = mApps.get(position);

			AppViewHolder holder = null;

			if (convertView == null) {
				holder = new AppViewHolder();

				// New rows cache their child views in an AppViewHolder stored in the row's tag, so
				// recycled rows reuse them without looking them up again.
				convertView = LinearLayout.inflate(parent.getContext(), R.layout.item_consumoption_rank, null);

				holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.applist_item);
				holder.appIcon = (ImageView) convertView.findViewById(R.id.appIcon);
				holder.appName = (TextView) convertView.findViewById(R.id.appName);
				holder.progressBar = (ProgressBar) convertView.findViewById(R.id.consumption_middle_Progress);
				holder.consumptionValue = (TextView) convertView.findViewById(R.id.consumptionValue);
				holder.statusIcon = (ImageView) convertView.findViewById(R.id.consumptionStatus);

				convertView.setTag(holder);
			} else {
				holder = (AppViewHolder) convertView.getTag();
			}

			if (!TextUtils.isEmpty(info.getCustomLabel())) {
				AppIconLoader.loadAppIcon(parent.getContext(), info.getCustomLabel(), holder.appIcon);
			} else {
				holder.appIcon.setImageResource(R.drawable.empty_icon);
			}

			holder.appName.setText(info.getLabel(parent.getContext()));
			// The bar never drops below 2 so small consumers stay visible: 0.7% shows 2, while
			// 37.9% is truncated to 37.
			if ((int)info.getInfo().percentage < 2) {
				holder.progressBar.setProgress(2);
			} else {
				holder.progressBar.setProgress((int)info.getInfo().percentage);
			}
			holder.consumptionValue.setText(info.getPercentageText());

			// The status icon shows whether the app is currently stopped, checked again each time
			// the row is bound.
			if (SdkUtil.isAppStopped(parent.getContext(), info.getCustomLabel())) {
				holder.statusIcon.setBackgroundResource(R.drawable.consumption_app_stop);
			} else {
				holder.statusIcon.setBackgroundResource(R.drawable.consumption_app_running);
			}

			holder.itemLayout.setEnabled(true);
			holder.itemLayout.setClickable(true);
			holder.itemLayout.setOnClickListener(this);

			// Set again on every bind because recycled rows move to new positions; onClick reads
			// it back.
			holder.itemLayout.setTag(position);

			return convertView;
		}

		@Override
		public void onClick(View v) {

			Integer posi = (Integer) v.getTag();

			// getItem returns null if the list has shrunk since the row was bound, and then no
			// dialog opens.
			final AppPowerItem info = (AppPowerItem) getItem(posi);

			if (info != null) {
				final AppDetailDialog appInfoDialog = new AppDetailDialog(ConsumptionRankListActivity.this, R.style.dialog3,
						info);

				appInfoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						ConsumptionRankListActivity.this.pendingRefresh = true;
					}
				});
				appInfoDialog.show();
			}

		}
	}

	/**
	 * Cached child views of one row, kept in the row's tag.
	 */
	static class AppViewHolder {
		LinearLayout itemLayout;

		ImageView appIcon;

		TextView appName;

		ProgressBar progressBar;

		TextView consumptionValue;

		ImageView statusIcon;
	}

	private void startDataService() {
		Intent serviceIntent = new Intent(this, DataService.class);
		startService(serviceIntent);
	}

	@Override
	public void run() {
		loadRankList();

		// Reposted on the list view so that onDestroy can cancel it through the same view's
		// removeCallbacks.
		listView.postDelayed(this, DEFAULT_REFRESH_DELAY);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloads only after the detail dialog has closed; ordinary resumes rely on the minute
		// timer.
		if (pendingRefresh) {
			pendingRefresh = false;
			runOnUiThread(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes every pending post of this Runnable so no reload runs after the activity is
		// gone.
		listView.removeCallbacks(this);
	}
}
