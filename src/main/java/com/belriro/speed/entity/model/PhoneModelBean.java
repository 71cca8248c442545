/*
 * Plain data holder for one phone model: an id, a type string, a battery capacity and seven
 * integer support values. They are set together through the constructor or one at a time through
 * setters, and the class adds no logic beyond storing and returning them.
 */
package com.belriro.speed.entity.model;

public class PhoneModelBean {


	/**
	 * 手机类型
	 */
	private String mPhoneType;

	/**
	 * 电池容量
	 */
	private int mBatteryCapacity = 0;

	/**
	 * 通信是否支持
	 */

	private int mCommunicationSupportType = 0;

	/**
	 * wifi是否支持
	 */
	private int mWifiSupportType = 0;

	/**
	 * 移动数据是否支持
	 */
	private int mMobileDataSupportType = 0;

	/**
	 * 蓝牙是否支持
	 */
	private int mBlueToothSupportType = 0;


	/**
	 * The = 0 initializers on this and the other int fields never show, because the only
	 * constructor assigns every field.
	 */
	private int mId = 0;


	/**
	 * 震动是否支持
	 */
	private int mVibrateSupportType = 0;

	/**
	 * GPS是否支持
	 */
	private int mGpsSupportType = 0;

	/**
	 * 触感反馈是否支持
	 */
	private int mHapticFeedbackSupportType = 0;


	/**
	 * Argument order differs from field order: id comes first, and the vibrate, GPS and haptic
	 * values follow Bluetooth. Passing values in field declaration order would shift them into the
	 * wrong fields.
	 */
	public PhoneModelBean(int aId, String aPhoneType, int aBatteryCapacity, int aCommunicationSupportType,
						  int aWifiSupportType, int aMobileDataSupportType, int aBlueToothSupportType,
						  int aVibrateSupportType, int aGpsSupportType, int aHapticFeedbackSupportType) {

		this.mId = aId;
		this.mPhoneType = aPhoneType;
		this.mBatteryCapacity = aBatteryCapacity;
		this.mCommunicationSupportType = aCommunicationSupportType;
		this.mWifiSupportType = aWifiSupportType;
		this.mMobileDataSupportType = aMobileDataSupportType;
		this.mBlueToothSupportType = aBlueToothSupportType;
		this.mVibrateSupportType = aVibrateSupportType;
		this.mGpsSupportType = aGpsSupportType;
		this.mHapticFeedbackSupportType = aHapticFeedbackSupportType;

	}

	/**
	 * Getters return stored values unchanged; the support types are plain ints with no range
	 * check, so their meaning is set by whoever fills them.
	 */
	public int getId() {
		return mId;
	}

	public String getPhoneType() {
		return mPhoneType;
	}

	public int getBatteryCapacity() {
		return mBatteryCapacity;
	}

	public int getCommunicationSupportType() {
		return mCommunicationSupportType;
	}

	public int getWifiSupportType() {
		return mWifiSupportType;
	}

	public int getMobileDataSupportType() {
		return mMobileDataSupportType;
	}

	public int getBlueToothSupportType() {
		return mBlueToothSupportType;
	}

	public int getVibrateSupportType() {
		return mVibrateSupportType;
	}

	public int getGpsSupportType() {
		return mGpsSupportType;
	}

	public int getHapticFeedbackSupportType() {
		return mHapticFeedbackSupportType;
	}


	/**
	 * Any field, the id included, can be changed after construction, and no setter validates its
	 * input.
	 */
	public void setId(int aId) {
		mId = aId;
	}

	public void setPhoneType(String aPhoneType) {
		mPhoneType = aPhoneType;
	}

	public void setBatteryCapacity(int aBatteryCapacity) {
		mBatteryCapacity = aBatteryCapacity;
	}

	public void setCommunicationSupportType(int aCommunicationSupportType) {
		mCommunicationSupportType = aCommunicationSupportType;
	}

	public void setWifiSupportType(int aWifiSupportType) {
		mWifiSupportType = aWifiSupportType;
	}

	public void setMobileDataSupportType(int aMobileDataSupportType) {
		mMobileDataSupportType = aMobileDataSupportType;
	}

	public void setBlueToothSupportType(int aBlueToothSupportType) {
		mBlueToothSupportType = aBlueToothSupportType;
	}

	public void setVibrateSupportType(int aVibrateSupportType) {
		mVibrateSupportType = aVibrateSupportType;
	}

	public void setGpsSupportType(int aGpsSupportType) {
		mGpsSupportType = aGpsSupportType;
	}

	public void setHapticFeedbackSupportType(int aHapticFeedbackSupportType) {
		mHapticFeedbackSupportType = aHapticFeedbackSupportType;
	}

}
