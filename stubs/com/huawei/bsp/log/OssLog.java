// 平台日志 OssLog 的替身：基于 slf4j。
package com.huawei.bsp.log;

import org.slf4j.Logger;
import org.slf4j.helpers.MessageFormatter;

/**
 * 日志
 */
public class OssLog
{
    private final Logger logger;

    OssLog(Logger logger)
    {
        this.logger = logger;
    }

    public void error(String message)
    {
        this.logger.error(message);
    }

    /**
     * 以 args 填充 message 中的 {}，并记录错误码
     */
    public void error(String message, Object[] args, String id)
    {
        this.logger.error("{} [{}]", MessageFormatter.arrayFormat(message, args).getMessage(), id);
    }
}
