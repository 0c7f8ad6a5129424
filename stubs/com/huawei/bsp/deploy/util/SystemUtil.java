// 平台 SystemUtil 的替身：读取进程环境变量。
package com.huawei.bsp.deploy.util;

/**
 * 系统工具
 */
public final class SystemUtil
{
    private SystemUtil()
    {
    }

    public static String getenv(String name)
    {
        return System.getenv(name);
    }
}
