/*
 * Frame layout that hosts one ad. bindData stores the module info and request code. showAd then
 * checks that the host activity is alive, takes the first ad object from the SDK bean, and hands
 * it to an AdProvider chosen by createProvider. The provider is destroyed when the view leaves the
 * window, and isLoaded reports whether a show reached a provider.
 */
package com.belriro.speed.widget.newAd;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.belriro.speed.util.LogUtil;

import java.util.List;

/**
 * 自定义广告View
 *
 */

public class NewAdBaseView extends FrameLayout
{
	private AdModuleInfoBean adModuleInfo;
	private AdProvider provider;
	private int requestCode;
	private boolean loaded;

	public NewAdBaseView(Context context)
	{
		this(context, null);
	}

	public NewAdBaseView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public NewAdBaseView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	/**
	 * 绑定数据
	 */
	public void bindData(AdModuleInfoBean info, int requestCode)
	{
		this.requestCode = requestCode;
		this.adModuleInfo = info;
	}

	public void showAd()
	{
		// A view without module info returns here.
		if (adModuleInfo == null)
		{
			return;
		}
		// Rendering into a finishing or destroyed activity is avoided here; this check needs the
		// view's context to unwrap to a FragmentActivity.
		if (isActivityDestroyed())
		{
			LogUtil.log("PowerAdView", "宿主Activity被销毁，不再展示广告");
			return;
		}
		SdkAdSourceAdInfoBean adBean = adModuleInfo.getSdkAdSourceAdInfoBean();
		if (adBean == null)
		{
			return;
		}
		List<SdkAdSourceAdWrapper> list = adBean.getAdViewList();
		if (list == null || list.isEmpty())
		{
			return;
		}
		// Only the first wrapped ad object is shown; any further entries are ignored.
		Object adObject = list.get(0).getAdObject();
		provider = createProvider(adModuleInfo.getModuleDataItemBean());
		if (provider == null)
		{
			return;
		}
		provider.show(adModuleInfo, adObject, requestCode);
		// This is set only after a provider accepted the ad, so any early return leaves isLoaded
		// false.
		loaded = true;
	}

	public AdProvider createProvider(BaseModuleDataItemBean bean)
	{
		if (null == bean)
		{
			return null;
		}
		// Only data source 64 has a provider; every other value returns null, and showAd stops.
		if (bean.getAdvDataSource() == 64)
		{
			// This view itself is the container that the provider fills.
			return new AdPresenter(getActivity(), this);
		}
		return null;
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// provider is null when showAd never reached a provider.
		if (provider != null)
		{
			provider.destroy();
		}
	}

	public boolean hasAdModuleInfo()
	{
		return adModuleInfo != null;
	}

	private boolean isActivityDestroyed()
	{
		return getActivity().isFinishing() || getActivity().getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED;
	}

	private FragmentActivity getActivity()
	{
		return (FragmentActivity) getActivityFromView();
	}

	public Activity getActivityFromView()
	{
		Context context = getContext();
		if (context != null)
		{
			// The loop walks the base-context chain, because a view's context may be a wrapper
			// around the activity; it returns null if no Activity is found.
			while (context instanceof ContextWrapper)
			{
				if (context instanceof Activity)
				{
					return (Activity) context;
				}

				context = ((ContextWrapper) context).getBaseContext();
			}
		}

		return null;
	}

	public boolean isLoaded()
	{
		return loaded;
	}
}
