// 平台 RestfulParametes 的替身：一次REST调用要发送的请求头。
package com.huawei.bsp.roa.util.restclient;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * REST调用参数
 */
public class RestfulParametes
{
    private final Map<String, String> headers = new LinkedHashMap<>();

    public void putHttpContextHeader(String name, String value)
    {
        this.headers.put(name, value);
    }

    public Map<String, String> getHeaders()
    {
        return this.headers;
    }
}
