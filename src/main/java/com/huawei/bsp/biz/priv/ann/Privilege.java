package com.huawei.bsp.biz.priv.ann;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *
 * 定义权限的注解，注解在哪个方法上就是校验哪个方法
 * <br>
 *
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Privilege
{
    /**
     * 权限资源
     * @return 权限资源
     */
    String[] value();
}
