/*
 * Holds the eight fields of one statistics record and renders them as a single "||"-separated
 * line. Each shorter constructor delegates to the eight-argument one, filling omitted fields with
 * empty strings and the operation result with "1" unless the caller supplies it.
 */
package com.belriro.speed.entity.model;

public class CommonStatisticsBean {

	protected String mStatisticsObject;
	protected String mOperationCode;
	protected String mOperationResult;
	protected String mEntry;
	protected String mTab;
	protected String mLocation;
	protected String mAssociationObject;
	protected String mRemarks;
	
	/**
	 * Only the operation code varies: new CommonStatisticsBean("c1").toString() gives
	 * "2104||||c1||1||||||||||".
	 */
	public CommonStatisticsBean(String aOperationCode) {
		this("", aOperationCode, "1", "", "", "", "", "");
	}
	
	/**
	 * The integer goes into the entry slot, not the result slot, which stays "1": passing 5 sets
	 * entry to "5".
	 */
	public CommonStatisticsBean(String aOperationCode, int aOperationResult){
		this("", aOperationCode, "1", String.valueOf(aOperationResult), "", "", "", "");
	}
	
	public CommonStatisticsBean(String aOperationCode, String aEntry){
		this("", aOperationCode, "1", aEntry, "", "", "", "");
	}
	
	/**
	 * Same placement as the two-argument int form, with the statistics object also set.
	 */
	public CommonStatisticsBean(String aStatisticsObject, String aOperationCode, int aOperationResult){
		this(aStatisticsObject, aOperationCode, "1", String.valueOf(aOperationResult), "", "", "", "");
	}
	
	/**
	 * One of the two short forms that take the operation result from the caller, and the only one
	 * that leaves entry empty.
	 */
	public CommonStatisticsBean(String aOperationCode, String aOperationResult, String aTab){
		this("", aOperationCode, aOperationResult, "", aTab, "", "", "");
	}
	
	public CommonStatisticsBean(String aStatisticsObject, String aOperationCode, String aOperationResult, String aEntry, String aTab){
		this(aStatisticsObject, aOperationCode, aOperationResult, aEntry, aTab, "", "", "");
	}

	/**
	 * @param aStatisticsObject 统计对象
	 * @param aOperationCode 操作编码
	 * @param aOperationResult 操作结果
	 * @param aEntry  入口编码
	 * @param aTab  标签编码
	 * @param aLocation 位置编码
	 * @param aAssociationObject 关联对象
	 * @param aRemarks  备注
	 */
	public CommonStatisticsBean(String aStatisticsObject,
						  String aOperationCode, String aOperationResult,
						  String aEntry,String aTab, String aLocation,
						  String aAssociationObject, String aRemarks) {
		mStatisticsObject = aStatisticsObject;
		mOperationCode = aOperationCode;
		mOperationResult = aOperationResult;
		mEntry = aEntry;
		mTab = aTab;
		mLocation = aLocation;
		mAssociationObject = aAssociationObject;
		mRemarks = aRemarks;
	}
			
	/**
	 * Emits the fixed prefix "2104" and then the eight fields in constructor order, giving eight
	 * "||" separators in all; a null field prints as "null".
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("2104||");
		builder.append(mStatisticsObject).append("||")
				.append(mOperationCode).append("||").append(mOperationResult)
				.append("||").append(mEntry).append("||").append(mTab)
				.append("||").append(mLocation).append("||")
				.append(mAssociationObject).append("||").append(mRemarks);
		
		return builder.toString();
	}

	public String getmOperationCode() {
		return mOperationCode;
	}

	public String getmEntry() {
		return mEntry;
	}

	public String getmLocation() {
		return mLocation;
	}

	public String getTab() {
		return mTab;
	}



}
