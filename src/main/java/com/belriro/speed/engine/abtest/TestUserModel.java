package com.belriro.speed.engine.abtest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 测试用户模型
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TestUserModel {
    /** 是否属于测试人群 */
    boolean isTestUser() default true;

    /** 是否是过期测试人群 */
    boolean isOverdueUser() default false;

    /** 是否是升级用户 */
    boolean isUpGradeUser() default false;

    /** @see TestInfo#startTime() 依据测试时间点而生成的 */
    int timePostion() default 0;


    /** 概率 */
    int odds() default 1;

}
