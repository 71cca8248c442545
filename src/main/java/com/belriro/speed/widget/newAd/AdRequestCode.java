/*
 * Declares the ad slot request codes as constants, each tagged with a BindInfo that
 * AdRequestCodeRegistry reads by reflection. The BindInfo gives the slot's supported ad source
 * list and its virtual id. In every declaration here, the virtual id equals the constant's own
 * value. Slots whose names end in _FULL list sources {1001, 1002, 1004}, with two exceptions:
 * EXIT_FULL adds 1003, and LAUNCH_FULL lists {1003, 1002, 1004}. Every other slot lists {1004,
 * 1005}.
 */
package com.belriro.speed.widget.newAd;

import android.support.annotation.Keep;

/**
 * 广告位id
 *
 */
@Keep
public class AdRequestCode
{
	/**
	 * Keep on this class and on BindInfo lets the registry's reflection find these fields and
	 * annotations after minification.
	 */
	@BindInfo(supportAd = {1004, 1005}, virtualId = 8648)
	public static final int ONEKEY_CLEAN = 8648;

	@BindInfo(supportAd = {1004, 1005}, virtualId = 8649)
	public static final int WECHAT_CLEAN = 8649;

	@BindInfo(supportAd = {1004, 1005}, virtualId = 8669)
	public static final int APP_UNINSTALL = 8669;

	@BindInfo(supportAd = {1001, 1002, 1004}, virtualId = 8667)
	public static final int ONEKEY_CLEAN_FULL = 8667;

	@BindInfo(supportAd = {1004, 1005}, virtualId = 8640)
	public static final int FIRST_CLEAN = 8640;

	@BindInfo(supportAd = {1001, 1002, 1004}, virtualId = 8659)
	public static final int FIRST_CLEAN_FULL = 8659;

	@BindInfo(supportAd = {1004, 1005}, virtualId = 8647)
	public static final int DEEP_CLEAN = 8647;

	@BindInfo(supportAd = {1001, 1002, 1004}, virtualId = 8668)
	public static final int DEEP_CLEAN_FULL = 8668;

	@BindInfo(supportAd = {1004, 1005}, virtualId = 8653)
	public static final int GAME_BOOST = 8653;

	@BindInfo(supportAd = {1001, 1002, 1004}, virtualId = 8662)
	public static final int GAME_BOOST_FULL = 8662;

	@BindInfo(supportAd = {1004, 1005}, virtualId = 8654)
	public static final int NETWORK_BOOST = 8654;

	@BindInfo(supportAd = {1001, 1002, 1004}, virtualId = 8661)
	public static final int NETWORK_BOOST_FULL = 8661;

	/**
	 * The registry stores supportAd values in the order written, so getSupportAd returns 1003
	 * before 1002 here.
	 */
	@BindInfo(supportAd = {1001, 1003, 1002, 1004}, virtualId = 8644)
	public static final int EXIT_FULL = 8644;

	@BindInfo(supportAd = {1003, 1002, 1004}, virtualId = 8645)
	public static final int LAUNCH_FULL = 8645;

	@BindInfo(supportAd = {1004, 1005}, virtualId = 8655)
	public static final int ONEKEY_BOOST = 8655;

	@BindInfo(supportAd = {1001, 1002, 1004}, virtualId = 8660)
	public static final int ONEKEY_BOOST_FULL = 8660;

	@BindInfo(supportAd = {1004, 1005}, virtualId = 8651)
	public static final int COST_BATTERY = 8651;

	@BindInfo(supportAd = {1001, 1002, 1004}, virtualId = 8664)
	public static final int COST_BATTERY_FULL = 8664;

	@BindInfo(supportAd = {1004, 1005}, virtualId = 8652)
	public static final int SAVE_BATTERY = 8652;

	@BindInfo(supportAd = {1001, 1002, 1004}, virtualId = 8663)
	public static final int SAVE_BATTERY_FULL = 8663;

	@BindInfo(supportAd = {1004, 1005}, virtualId = 8646)
	public static final int CPU_COOL_DOWN = 8646;

	@BindInfo(supportAd = {1001, 1002, 1004}, virtualId = 8658)
	public static final int CPU_COOL_DOWN_FULL = 8658;

	/**
	 * This is one of the three codes that AdProvider.createStyler maps to AdTextStyler, along with
	 * WECHAT_CLEAN and APP_UNINSTALL.
	 */
	@BindInfo(supportAd = {1004, 1005}, virtualId = 8917)
	public static final int NETWORK_DETECT = 8917;

    @BindInfo(supportAd = {1001, 1002, 1004}, virtualId = 8827)
    public static final int FIRST_BACK_FULL = 8827;

    @BindInfo(supportAd = {1004, 1005}, virtualId = 8650)
    public static final int PERMISSION = 8650;

    @BindInfo(supportAd = {1001, 1002, 1004}, virtualId = 8665)
    public static final int PERMISSION_FULL = 8665;

}
