/*
 * Full-screen screen that shows an already-loaded ad for one request code and closes itself when
 * it receives a matching AdCloseEvent. start passes the request code through the intent. onCreate
 * reads the code, registers with EventBus and calls loadAd. loadAd finishes at once when the code
 * is 0 or the AdRequestRegistry has no loaded request; otherwise it lets that request render into
 * the layout's NewAdBaseView. A back press posts one close event for the code, and onDestroy
 * unregisters from EventBus.
 */
package com.belriro.speed.widget.newAd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.ad.newAd.AdRequestContract;
import com.belriro.speed.engine.ad.newAd.AdRequestRegistry;
import com.belriro.speed.entity.msg.ad.AdCloseEvent;

import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;

/**
 * 全屏Native广告页
 */
public class AdFullScreenNativeActivity extends AppCompatActivity
{
	private NewAdBaseView adView;
	/**
	 * Set by a back press or by a matching close event, so a back press posts a close event at
	 * most once.
	 */
	private AtomicBoolean closed = new AtomicBoolean();
	private int requestCode;

	public static void start(Context context, int requestCode)
	{
		Intent intent = new Intent(context, AdFullScreenNativeActivity.class);
		intent.putExtra("intent_key_request_code", requestCode);
		context.startActivity(intent);
		// overridePendingTransition exists only on Activity, so a non-Activity context gets the
		// default animation.
		if (context instanceof Activity)
		{
			((Activity) context).overridePendingTransition(R.anim.quick_in, R.anim.alpha_out);
		}
		InnerAdHelper.logAd(requestCode, "开始调用全屏Native广告页进行展示");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.fragment_type_ad_content);
		// 0 is both the default when the extra is missing and the value loadAd treats as invalid.
		requestCode = getIntent().getIntExtra("intent_key_request_code", 0);
		adView = (NewAdBaseView) findViewById(R.id.ad_full_screen);
		org.greenrobot.eventbus.EventBus.getDefault().register(this);
		loadAd();
	}

	private void loadAd()
	{
		if (requestCode == 0)
		{
			finish();
			return;
		}
		AdRequestContract adRequestContract = AdRequestRegistry.get(requestCode);
		if (adRequestContract == null || !adRequestContract.isAdLoaded())
		{
			InnerAdHelper.logAd(requestCode, "AdRequestContract为空，不展示广告");
			finish();
		} else
		{
			adRequestContract.showAd(adView);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		if (closed.compareAndSet(false, true))
		{
			AdCloseEvent e = new AdCloseEvent();
			e.setRequestCode(requestCode);
			org.greenrobot.eventbus.EventBus.getDefault().post(e);
		}
	}

	@Override
	public void finish()
	{
		super.finish();
		// This runs on every finish path, including the early exits in loadAd.
		overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
	}

	@Subscribe
	public void onAdCloseEvent(AdCloseEvent e)
	{
		// Events carrying other request codes are ignored.
		if (e.getRequestCode() == requestCode)
		{
			closed.set(true);
			finish();
		}
	}
}
