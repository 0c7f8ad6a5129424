/*
 * Sample REST resource whose methods only return fixed strings; the tests expect list to be
 * refused by its annotation's access ids, and cancel by the rights configuration, before either
 * body runs.
 */
package com.huawei.bsp.example;

import com.huawei.bsp.biz.priv.ann.Privilege;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;

/**
 * 示例：调用方服务的 REST 资源
 */
public class OrderResource
{
    /**
     * 由 @Privilege 保护：持有任一权限即可
     */
    @Privilege({"order.admin", "order.view"})
    public String list(HttpContext context) throws ServiceException
    {
        return "orders";
    }

    /**
     * 由 rights.json 中的访问控制配置保护
     */
    public String cancel(HttpContext context) throws ServiceException
    {
        return "cancelled";
    }
}
