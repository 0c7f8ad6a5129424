// 平台审计日志开关 AuditLogOrNot 的替身：按线程（即按请求）标记本次操作要记录日志。
package com.huawei.bsp.biz.audit.gapi;

/**
 * 操作日志记录标记
 */
public final class AuditLogOrNot
{
    private static final ThreadLocal<Boolean> LOG_OR_NOT = ThreadLocal.withInitial(() -> Boolean.FALSE);

    private AuditLogOrNot()
    {
    }

    public static void setLogOrNot(boolean logOrNot)
    {
        LOG_OR_NOT.set(logOrNot);
    }

    public static boolean isLogOrNot()
    {
        return LOG_OR_NOT.get();
    }
}
