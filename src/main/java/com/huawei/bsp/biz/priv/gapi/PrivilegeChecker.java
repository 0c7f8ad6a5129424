package com.huawei.bsp.biz.priv.gapi;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;

/**
 *
 * 权限校验接口
 * <br>
 *
 */
public interface PrivilegeChecker {

    /**
     *
     * 校验当前进程中是否有请求的角色的权限
     * <br>
     *
     * @param objId  对象资源ID
     * @param accId  权限ID
     * @param rolesStr  roles 的json串,带后台Trace ID
     * @param orgId 租户ID,为空时不指定租户
     * @return 是否有权限
     */
    boolean auth(String objId, String accId, String rolesStr, String orgId);

    /**
     * <br>
     * description: 提供异常重试接口
     *
     * @param objId 对象ID
     * @param accId accId
     * @param roles 角色
     * @param orgId orgId
     * @return 校验结果
     * @throws ServiceException 业务异常
     */
    boolean tryAuth(String objId, String accId, String roles, String orgId) throws ServiceException;

    /**
     * 根据HttpContext获取请求中的租户ID
     *
     * @param context rest上下文
     * @return 租户ID，为空时返回null
     */
    String getOrgIdByContext(HttpContext context);
}
