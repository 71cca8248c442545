/*
 * Assigns the device to one A/B test group and keeps it in the "abtest" preferences under the key
 * "user". init reads the paired start and end times from this class's TestInfo annotation and
 * finds the first window that contains the current time. For that window it picks a group by
 * weighted random choice among the annotated fields of TestUser, falling back to the overdue pool
 * when none is picked. The other methods read the cached group, compare it with callers' values,
 * or overwrite it and save it.
 */
package com.belriro.speed.engine.abtest;

import android.text.TextUtils;

import com.belriro.speed.engine.db.SharedPrefsHelper;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * AB测试
 */
//测试时间
@TestInfo(
        startTime = {
                "2017-10-09 00:00:00"
        },
        endTime = {
                "2017-12-08 23:59:00"
        }
)
public class ABTest {
    private static ABTest sInstance;
    /**异常用户重新产生条件*/
    private boolean mRebuild;
    private SharedPrefsHelper mSp;
    private static final String SAVE_SP_KEY = "abtest";
    /** 普通用户测试用户 */
    private static final int USER_NORMAL_TEST = 0;
    /** 普通测试用户时间过期 */
    private static final int USER_OVERDUE = 1;
    /** 升级测试人员 */
    private static final int USER_UPGRADE = 2;

    // Cached group string; getUser refills it from preferences when empty.
    private String mUser;

    public static final String AUTO_USER = "auto";

    /**当前测试的时间段*/
    private String mStartTime;
    private String mEndTime;
    /**当前测试的时间段的下标*/
    private int mTimePosition;


    @SuppressWarnings("WeakerAccess")
    public ABTest() {
        // The preferences must be open before init, which both reads and writes them.
        mSp =  SharedPrefsHelper.getInstance().openPrefs(SAVE_SP_KEY);
        init();
    }

    // Lazy singleton; the first call runs the constructor and so init.
    public static ABTest getInstance() {
        if (sInstance == null) {
            sInstance = new ABTest();
        }
        return sInstance;
    }

    private void init() {
        if (getClass().isAnnotationPresent(TestInfo.class)) {
            TestInfo info = getClass().getAnnotation(TestInfo.class);
            mRebuild = info.rebuild();
            String[] startTimes = info.startTime();
            String[] endTimes = info.endTime();
            // Start and end arrays pair by index, so two starts with one end throws below.
            if (startTimes != null && endTimes != null && startTimes.length == endTimes.length && startTimes.length > 0) {
                String user;
                // In "auto" mode a stored group is kept and a new one is picked only when none is
                // stored; any other debug value replaces the group outright.
                if(AUTO_USER.equals(DebugSwitchList.sABTest_USER_TYPE)) {
                    user = mSp.getString("user", "");
                    if (TextUtils.isEmpty(user)) {
                        if (mRebuild) {
                            // Clears the whole preference file, not only "user".
                            mSp.getEditor().clear().apply();
                            mUser = null;
                        }
                        // Windows are tried in order and the first containing now wins; if none
                        // does, mStartTime and mEndTime end up holding the last pair.
                        for (int i = 0 ; i < endTimes.length; i ++) {
                            mStartTime = startTimes[i];
                            mEndTime = endTimes[i];
                            if (isValid(mStartTime, mEndTime)) {
                                mTimePosition = i;
                                user  = genUser(USER_NORMAL_TEST);
                                break;
                            }
                        }
                        if (TextUtils.isEmpty(user)) {
                            user = genUser(USER_OVERDUE);
                        }
                        mSp.getEditor().putString("user", user).apply();
                    }
                }else{
                    user = DebugSwitchList.sABTest_USER_TYPE;
                    mSp.getEditor().putString("user", user).apply();
                }
                mUser = user;
            } else {
                throw new RuntimeException("can not test time ");
            }
        } else {
            throw new RuntimeException("the test info not exist");
        }
    }

    /**
     * 自升升级人群
     */
    public void setUpgradeUser(){
        // Draws from the upgrade pool of the current window; commit writes synchronously, unlike
        // apply in init.
        mUser = genUser(USER_UPGRADE);
        mSp.getEditor().putString("user", mUser).commit();
    }

    /**
     * 非升级用户切换人群
     */
    public void changeUserType(){
        // Swaps "a" and "b"; any other group is saved back unchanged.
        mUser = getInstance().getUser();
        if(getInstance().getUser().equals("a")){
            mUser="b";
        }else if(getInstance().getUser().equals("b")){
            mUser="a";
        }
        mSp.getEditor().putString("user", mUser).commit();
    }

    /**
     * 根据白名单设置人群
     */
    public void setUserType(String user) {
        // A stored "w" blocks every change made through this method.
        if (!"w".equals(getUser())) {
            mUser = user;
            mSp.getEditor().putString("user", mUser).commit();
        }
    }

    /**
     * 是否是指定人群用户
     *
     * @return true 是；false 不是
     */
    public boolean isTestUser(String user) {
        // With the debug switch on, every group check passes.
        if(DebugSwitchList.sABTest_swicth) return true;
        if (!TextUtils.isEmpty(user)) {
            return user.equals(getUser());
        }
        return false;
    }


    // False for a null or empty array; true on the first match.
    public boolean isTestUserIn(String ... users) {
        if (users == null) return false;
        for(String user: users) {
            if (isTestUser(user)) {
                return true;
            }
        }
        return false;
    }

    public String getUser() {
        if (TextUtils.isEmpty(mUser)) {
            // The default argument is evaluated first, so a random pick runs even when "user" is
            // stored.
            mUser = mSp.getString("user", genUser(USER_NORMAL_TEST));
        }
        return mUser;
    }

    /**
     * 生成用户类型
     *
     * @param userType 用户类型
     */
    @SuppressWarnings("rawtypes") //reflect
    private String  genUser(int userType) {
        Object object;
        try {
            List<Field> users = getUserList(userType);
            // Each matching field appears odds times in the list, so odds 3 and 1 give size 4 and
            // the first field wins 3 times in 4; get(null) reads a static field, and an empty list
            // throws, which yields null.
            object = users.get((int) (Math.random() * users.size())).get(null);
            return  object.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @SuppressWarnings("rawtypes") //reflect
    private List<Field> getUserList(int userType) {
        Field[] fields = TestUser.class.getDeclaredFields();
        if (fields != null) {
            List<Field> userList = new ArrayList<>();
            for (Field field : fields) {
                if (field.isAnnotationPresent(TestUserModel.class)) {
                    TestUserModel info = field.getAnnotation(TestUserModel.class);
                    boolean ok = false;
                    switch (userType) {
                        case USER_NORMAL_TEST:
                            // Normal picks need isTestUser; overdue and upgrade picks need it
                            // false plus their own flag, and all need the current window; other
                            // types give an empty list.
                            ok = info.isTestUser() && info.timePostion() == mTimePosition;
                            break;
                        case USER_OVERDUE:
                            ok = !info.isTestUser() && info.isOverdueUser() == true && info.timePostion() == mTimePosition;
                            break;
                        case USER_UPGRADE:
                            ok = !info.isTestUser() && info.isUpGradeUser() == true && info.timePostion() == mTimePosition;
                            break;
                        default:
                            break;

                    }
                    if (ok) {
                        for (int j = 0; j < info.odds(); j++) {
                            userList.add(field);
                        }
                    }
                }
            }
            return userList;
        } else {
            throw new RuntimeException("not find test user");
        }
    }
    /**
     * 验证时间段是否在测试时间内
     */
    private boolean isValid(String startTime, String endTime) {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Both bounds are read as GMT+8 wall time.
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        try {
            Date start = format.parse(startTime);
            // Formatting and reparsing drops milliseconds, so 12:00:00.750 compares as 12:00:00.
            Date now = format.parse(format.format(new Date()));
            // Both bounds are exclusive: now equal to start or end is outside, and a parse failure
            // also gives false.
            if (now.before(format.parse(endTime)) && now.after(start)) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

}
