/*
 * Runtime class annotation listing test windows as paired start and end strings matched by index;
 * rebuild defaults to false.
 */
package com.belriro.speed.engine.abtest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 测试时间
 */

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface TestInfo {
    boolean rebuild() default false;
    String[] startTime();
    String[] endTime();
}
