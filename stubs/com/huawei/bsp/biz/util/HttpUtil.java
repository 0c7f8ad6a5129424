// 平台 HttpUtil 的替身：从 servlet 请求中读取会话、角色、租户和用户 Token。
package com.huawei.bsp.biz.util;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

/**
 * 请求信息读取工具
 */
public final class HttpUtil
{
    private HttpUtil()
    {
    }

    /**
     * 会话ID，无会话时为null
     */
    public static String getSessionId(HttpServletRequest request)
    {
        HttpSession session = request.getSession(false);
        return session == null ? null : session.getId();
    }

    /**
     * 会话属性 roles 中的角色json串，无会话时为null
     */
    public static String getRoles(HttpServletRequest request)
    {
        HttpSession session = request.getSession(false);
        return session == null ? null : (String) session.getAttribute("roles");
    }

    /**
     * 请求头 x-org-id 中的租户ID
     */
    public static String getOrgIdByHeader(HttpServletRequest request)
    {
        return request.getHeader("x-org-id");
    }

    /**
     * 请求头 X-Auth-Token 中的用户Token
     */
    public static String getUserToken(HttpServletRequest request)
    {
        return request.getHeader("X-Auth-Token");
    }
}
