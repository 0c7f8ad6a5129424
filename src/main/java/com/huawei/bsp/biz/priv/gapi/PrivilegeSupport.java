package com.huawei.bsp.biz.priv.gapi;

import com.huawei.bsp.biz.rest.ServiceTokenHelper;
import com.huawei.bsp.remoteservice.exception.ServiceException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * 权限判断支持类，该类提供方法供业务单元进行单次鉴权。
 * <br>
 *
 */
public final class PrivilegeSupport
{
    private static final Logger LOGGER = LoggerFactory.getLogger(PrivilegeSupport.class);

    private static final String ROA_UNKOWN_EXCEPTION = "com.huawei.bsp.framework.roa.unknow.exception";

    private static PrivilegeChecker checker;

    static {
        try {
            ServiceTokenHelper svcTokenHelper = (ServiceTokenHelper) Class.forName(
                    "com.huawei.bsp.biz.rest.gapi.impl.ServiceTokenHelperImpl").newInstance();
            PrivilegeSupport.checker = (PrivilegeChecker) Class.forName(
                    "com.huawei.bsp.biz.priv.gapi.impl.PrivilegeCheckerImpl")
                    .getConstructor(ServiceTokenHelper.class).newInstance(svcTokenHelper);
        } catch (ReflectiveOperationException e) {
            LOGGER.error("init privilege checker fail");
        }
    }

    private PrivilegeSupport() {}

    /**
     *
     * 校验当前进程中是否有请求的角色的权限
     * <br>
     *
     * @param objId  对象资源ID<br>
     * @param accId  权限ID<br>
     * @param rolesStr  roles 的json 串,带后台Trace ID<br>
     * @return 是否有权限
     */
    @Deprecated
    public static boolean auth(String objId, String accId, String rolesStr) {
        if (checker == null) {
            LOGGER.error("privilege checker is null");
            return false;
        }
        return checker.auth(objId, accId, rolesStr, null);
    }

    /**
     *
     * 校验当前进程中是否有请求的角色的权限
     * <br>
     *
     * @param objId  对象资源ID<br>
     * @param accId  权限ID<br>
     * @param rolesStr  roles 的json 串,带后台Trace ID<br>
     * @return 是否有权限
     * @throws ServiceException 业务异常
     */
    @Deprecated
    public static boolean tryAuth(String objId, String accId, String rolesStr) throws ServiceException {
        if (checker == null) {
            throw new ServiceException(ROA_UNKOWN_EXCEPTION, 400);
        }
        return checker.tryAuth(objId, accId, rolesStr, null);
    }

    /**
     *
     * 附加多租户支持，根据租户ID检验当前用户是否有相应权限
     * <br>
     *
     * @param objId  对象资源ID<br>
     * @param accId  权限ID<br>
     * @param rolesStr  roles 的json 串,带后台Trace ID<br>
     * @param orgId 租户ID,为空时不指定租户
     * @return 是否有权限
     */
    public static boolean auth(String objId, String accId, String rolesStr, String orgId) {
        if (checker == null) {
            LOGGER.error("privilege checker is null");
            return false;
        }
        return checker.auth(objId, accId, rolesStr, orgId);
    }

    /**
     *
     * 附加多租户支持，根据租户ID检验当前用户是否有相应权限
     * <br>
     *
     * @param objId  对象资源ID<br>
     * @param accId  权限ID<br>
     * @param rolesStr  roles 的json 串,带后台Trace ID<br>
     * @param orgId 租户ID,为空时不指定租户
     * @return 是否有权限
     * @throws ServiceException 业务异常
     */
    public static boolean tryAuth(String objId, String accId, String rolesStr, String orgId) throws ServiceException {
        if (checker == null) {
            throw new ServiceException(ROA_UNKOWN_EXCEPTION, 400);
        }
        return checker.tryAuth(objId, accId, rolesStr, orgId);
    }
}
