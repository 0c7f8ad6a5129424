// 平台 RestfulBackendProxy 的替身：后端地址取自系统属性 bsp.backend.url（如 http://127.0.0.1:8080）。
package com.huawei.bsp.biz.rest;

/**
 * 后端REST服务代理
 */
public final class RestfulBackendProxy
{
    private RestfulBackendProxy()
    {
    }

    /**
     * 后端服务基地址
     */
    public static String getRestful()
    {
        return System.getProperty("bsp.backend.url");
    }

    /**
     * 后端服务基地址，登录服务不重建，不附加服务Token
     */
    public static String getRestful(ServiceTokenHelper svcTkHelper)
    {
        return getRestful();
    }
}
