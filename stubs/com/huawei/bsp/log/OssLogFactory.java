// 平台 OssLogFactory 的替身。
package com.huawei.bsp.log;

import org.slf4j.LoggerFactory;

/**
 * 日志工厂
 */
public final class OssLogFactory
{
    private OssLogFactory()
    {
    }

    public static OssLog getLogger(Class<?> clazz)
    {
        return new OssLog(LoggerFactory.getLogger(clazz));
    }
}
