/*
 * Applies the same role check as the annotation-driven aspect, but looks up the required accIds in
 * a PrivilegeConfig map keyed by the intercepted method's declaring type and name. It carries no
 * AspectJ annotations; checkPrivilege receives the join point and HttpContext as advice arguments.
 * Both checker and privilegeConfig are set through setters, and an absent or disabled config lets
 * every call through.
 */
package com.huawei.bsp.biz.priv.aop;

import com.huawei.bsp.biz.audit.gapi.AuditLogOrNot;
import com.huawei.bsp.biz.priv.gapi.PrivilegeChecker;
import com.huawei.bsp.biz.priv.gapi.PrivilegeConfig;
import com.huawei.bsp.biz.util.HttpUtil;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PrivilegeConfigAOP,通过读取配置文件进行切面
 *
 */
public class PrivilegeConfigAOP
{
    private static final Logger LOGGER = LoggerFactory.getLogger(PrivilegeAOP.class);

    // 鉴权类
    private PrivilegeChecker checker;

    // 配置文件格式访问控制
    private PrivilegeConfig privilegeConfig;

    /**
     * 校验权限
     * @param joinPoint 切点信息
     * @param context rest上下文
     * @throws ServiceException 业务异常
     */
    public void checkPrivilege(JoinPoint joinPoint, HttpContext context) throws ServiceException
    {
        // 如果privilegeConfig为null或enable为false时跳过该AOP
        if (this.privilegeConfig == null || !this.privilegeConfig.isEnable())
        {
            // A null or disabled config means no method is checked at all.
            LOGGER.warn("privilegeConfig is null or aop function was disabled");
            return;
        }

        // 获取当前方法名
        Signature signature = joinPoint.getSignature();
        // For example, method bar of com.x.Foo gives the key "com.x.Foo.bar". Parameter types are
        // not part of the key, so overloads share one entry.
        String method = signature.getDeclaringTypeName() + "." + signature.getName();

        // 从访问控制配置文件中获取该路径的角色权限资源
        String[] accIds = this.privilegeConfig.getRights().get(method);

        //如果该方法没有配置访问控制，直接放行，不做权限校验
        if (null == accIds)
        {
            // Unlisted methods pass before the session is read, so they need neither a session nor
            // roles.
            return;
        }

        // 获取会话信息中的sessionId
        String session = HttpUtil.getSessionId(context.getHttpServletRequest());

        // 会话id为null的角色无角色访问
        if (session == null) {
            LOGGER.warn("no session {}", joinPoint.getSignature());
            // Unlike the annotation aspect, the session is checked before the tenant lookup, so
            // sessionless requests never reach the checker.
            throw new ServiceException("access_denied", 403);
        }

        // 附加多租户支持，通过上下文获取请求中的租户ID
        String orgId = this.checker.getOrgIdByContext(context);

        // 获取roles
        String roles = HttpUtil.getRoles(context.getHttpServletRequest());

        if (!this.doCheckPrivilege(roles, accIds, orgId))
        {
            AuditLogOrNot.setLogOrNot(true); // 权限校验失败记录操作日志
            LOGGER.error("Access denied {}", joinPoint.getSignature());
            throw new ServiceException("access_denied", 403);
        }
    }

    /**
     * accIds is non-null here because unlisted methods returned earlier, so only null roles takes
     * the early false. A configured empty array denies every caller. Otherwise the first accId
     * that tryAuth grants for object "global" allows the call.
     */
    private boolean doCheckPrivilege(String roles, String[] accIds, String orgId) throws ServiceException
    {
        // 未配置权限资源或无角色时认为无任何权限
        if (accIds == null || roles == null)
        {
            LOGGER.warn("no access ID config or no roles, no need to check");
            return false;
        }

        for (String accId : accIds)
        {
            // 任意一个权限资源满足都认为有权限访问
            if (this.checker.tryAuth("global", accId, roles, orgId))
            {
                return true;
            }
        }

        return false;
    }

    public PrivilegeChecker getChecker()
    {
        return this.checker;
    }

    public void setChecker(PrivilegeChecker checker)
    {
        this.checker = checker;
    }

    /**
     * 获取访问控制策略
     *
     * @return 访问控制
     */
    public PrivilegeConfig getPrivilegeConfig()
    {
        return this.privilegeConfig;
    }

    /**
     * 设置访问控制策略
     *
     * @param privilegeConfig 访问控制
     */
    public void setPrivilegeConfig(PrivilegeConfig privilegeConfig)
    {
        this.privilegeConfig = privilegeConfig;
    }
}
