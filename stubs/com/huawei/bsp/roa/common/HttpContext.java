// 平台 REST 框架 HttpContext 的替身：持有一次 REST 调用的 servlet 请求。
package com.huawei.bsp.roa.common;

import jakarta.servlet.http.HttpServletRequest;

/**
 * REST 调用上下文
 */
public class HttpContext
{
    private final HttpServletRequest request;

    public HttpContext(HttpServletRequest request)
    {
        this.request = request;
    }

    public HttpServletRequest getHttpServletRequest()
    {
        return this.request;
    }
}
