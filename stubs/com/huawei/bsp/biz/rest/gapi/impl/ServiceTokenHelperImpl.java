// 平台 ServiceTokenHelperImpl 的替身（登录服务不重建）：不申请任何Token。
package com.huawei.bsp.biz.rest.gapi.impl;

import com.huawei.bsp.biz.rest.ServiceTokenHelper;

/**
 * 服务Token助手实现
 */
public class ServiceTokenHelperImpl implements ServiceTokenHelper
{
}
