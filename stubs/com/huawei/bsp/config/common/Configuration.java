// 平台配置基类 Configuration 的替身：由 JSON 绑定的配置及其 enable 开关。
package com.huawei.bsp.config.common;

/**
 * 配置基类
 */
public class Configuration
{
    private boolean enable;

    public boolean isEnable()
    {
        return this.enable;
    }

    public void setEnable(boolean enable)
    {
        this.enable = enable;
    }
}
