// 平台 RestfulResponse 的替身：REST调用的响应体。
package com.huawei.bsp.roa.util.restclient;

/**
 * REST调用响应
 */
public class RestfulResponse
{
    private final String responseContent;

    public RestfulResponse(String responseContent)
    {
        this.responseContent = responseContent;
    }

    public String getResponseContent()
    {
        return this.responseContent;
    }
}
