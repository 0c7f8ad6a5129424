/*
 * Holds the per-method privilege table bound from the "rights" JSON property: each method key maps
 * to the accIds, any one of which grants access.
 */
package com.huawei.bsp.biz.priv.gapi;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.huawei.bsp.config.common.Configuration;

import java.util.HashMap;
import java.util.Map;

/**
 * <br>
 * description: 访问控制策略配置
 *
 */
public class PrivilegeConfig extends Configuration
{
    // 配置文件中rights的String[]属性为对应类方法的权限资源，对应注解@Privilege中的accIdS
    private Map<String, String[]> rights = new HashMap<>();

    /**
     * 获取rights控制策略
     *
     * @return rights
     */
    @JsonProperty("rights")
    public Map<String, String[]> getRights() {
        // Returns the live map, not a copy. It starts empty, so no method is checked.
        return rights;
    }

    /**
     * 设置权限控制策略
     *
     * @param rights 权限控制策略
     */
    @JsonProperty("rights")
    public void setRights(Map<String, String[]> rights){
        this.rights = rights;
    }
}
