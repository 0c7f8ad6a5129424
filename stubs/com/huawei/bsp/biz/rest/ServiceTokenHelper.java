// 平台服务Token助手 ServiceTokenHelper 的替身（登录服务不重建）：只有类型。
package com.huawei.bsp.biz.rest;

/**
 * 服务Token助手
 */
public interface ServiceTokenHelper
{
}
