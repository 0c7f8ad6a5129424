/*
 * Before any method under com.huawei.bsp runs whose first parameter is an HttpContext and which
 * carries @Privilege, checks that the request's roles pass at least one accId named in the
 * annotation. The setter-injected PrivilegeChecker resolves the tenant and performs each check.
 * Any denial throws ServiceException access_denied with status 403, so the advised method never
 * runs.
 */
package com.huawei.bsp.biz.priv.aop;

import com.huawei.bsp.biz.audit.gapi.AuditLogOrNot;
import com.huawei.bsp.biz.priv.ann.Privilege;
import com.huawei.bsp.biz.priv.gapi.PrivilegeChecker;
import com.huawei.bsp.biz.util.HttpUtil;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;

/**
 *
 * 权限校验切面，切的是所有<b>第一个参数为HttpContext，
 * 并且方法使用注解@Privilege的方法。</b>
 * <br>
 *
 */
@Aspect
@Order(200)
public class PrivilegeAOP
{
    private static final Logger LOGGER = LoggerFactory.getLogger(PrivilegeAOP.class);

    // 鉴权类
    private PrivilegeChecker checker;

    /**
     * 校验权限
     * @param joinPoint 切点信息
     * @param context rest上下文
     * @param privilege 注解
     * @throws ServiceException 业务异常
     */
    @Before(value = "execution(* com.huawei.bsp..*.*(com.huawei.bsp.roa.common.HttpContext,..)) "
        + "&& args(context,..) && @annotation(privilege)")
    public void checkPrivilege(JoinPoint joinPoint, HttpContext context, Privilege privilege) throws ServiceException
    {
        // 获取会话信息中的sessionId
        String session = HttpUtil.getSessionId(context.getHttpServletRequest());

        // 附加多租户支持，通过上下文获取请求中的租户ID
        String orgId = this.checker.getOrgIdByContext(context);

        // 会话id为null的角色：无角色访问
        if (session == null) {
            LOGGER.warn("no session {}", joinPoint.getSignature());
            // A missing session denies without reading roles or setting the audit flag, but the
            // tenant lookup above has already run by this point.
            throw new ServiceException("access_denied", 403);
        }

        // 获取roles
        String roles = HttpUtil.getRoles(context.getHttpServletRequest());
        String[] accIds = privilege.value(); // 获取注解定义的accIds

        if (!this.doCheckPrivilege(roles, accIds, orgId))
        {
            // Only a privilege denial sets the audit flag; the no-session path above does not.
            AuditLogOrNot.setLogOrNot(true); // 权限校验失败记录操作日志
            LOGGER.error("Access denied {}", joinPoint.getSignature());
            throw new ServiceException("access_denied", 403);
        }
    }

    /**
     * Null accIds or null roles deny. Otherwise accIds are tried in annotation order against
     * object "global". For example, {"a","b"} with only b granted returns true on the second call,
     * and an empty array returns false. A ServiceException from tryAuth propagates out of
     * checkPrivilege.
     */
    private boolean doCheckPrivilege(String rolesStr, String[] accIds, String orgId) throws ServiceException
    {
        // 未配置权限资源或无角色时认为无任何权限
        if (accIds == null || rolesStr == null) {
            LOGGER.warn("no access ID config or no roles, no need to check");
            return false;
        }

        for (String accId : accIds)
        {
            // 任意一个权限资源满足都认为有权限访问
            if (this.checker.tryAuth("global", accId, rolesStr, orgId))
                return true;
        }

        return false;
    }

    public void setChecker(PrivilegeChecker checker)
    {
        this.checker = checker;
    }

    public PrivilegeChecker getChecker()
    {
        return this.checker;
    }
}
