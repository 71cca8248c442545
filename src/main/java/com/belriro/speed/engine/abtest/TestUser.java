package com.belriro.speed.engine.abtest;

/**
 * 测试人群: ABTest picks one of these fields by reflection, weighted by odds, for the current
 * period of TestInfo.
 */
public class TestUser {
    /** 测试人群 a 和 b, swapped by ABTest.changeUserType */
    @TestUserModel(timePostion = 0)
    public static final String USER_A = "a";
    @TestUserModel(timePostion = 0)
    public static final String USER_B = "b";

    /** 测试时间过期后的人群 */
    @TestUserModel(isTestUser = false, isOverdueUser = true, timePostion = 0)
    public static final String USER_OVERDUE = "c";

    /** 升级用户, checked as isTestUser("w") */
    @TestUserModel(isTestUser = false, isUpGradeUser = true, timePostion = 0)
    public static final String USER_UPGRADE = "w";
}
