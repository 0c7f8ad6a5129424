// 平台 RestAdapter 的替身：向后端发送真实的 HTTP GET 请求。
package com.huawei.bsp.biz.rest;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/**
 * REST调用适配器
 */
public class RestAdapter
{
    private static final HttpClient CLIENT = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();

    private final String baseUrl;

    public RestAdapter(String baseUrl)
    {
        this.baseUrl = baseUrl;
    }

    /**
     * GET 请求，路径中URL不能容纳的字符（如角色json串）被转义
     * @param url 路径
     * @param params 请求头参数
     * @return 响应
     * @throws ServiceException 连接失败或响应非2xx
     */
    public RestfulResponse get(String url, RestfulParametes params) throws ServiceException
    {
        try
        {
            HttpRequest.Builder request = HttpRequest.newBuilder(
                    URI.create(this.baseUrl + new URI(null, null, url, null).getRawPath())).GET();
            params.getHeaders().forEach(request::header);
            HttpResponse<String> rsp = CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString());
            if (rsp.statusCode() / 100 != 2)
            {
                throw new ServiceException("backend_error", rsp.statusCode());
            }
            return new RestfulResponse(rsp.body());
        }
        catch (IOException | URISyntaxException | IllegalArgumentException e)
        {
            throw new ServiceException("backend_unreachable", 503);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
            throw new ServiceException("backend_unreachable", 503);
        }
    }
}
