// 平台 ServiceException 的替身：带错误码和 HTTP 状态码的业务异常。
package com.huawei.bsp.remoteservice.exception;

/**
 * 业务异常
 */
public class ServiceException extends Exception
{
    private static final long serialVersionUID = 1L;

    private final String id;

    private final int httpCode;

    /**
     * 构造业务异常
     * @param id 错误码
     * @param httpCode HTTP 状态码
     */
    public ServiceException(String id, int httpCode)
    {
        super(id);
        this.id = id;
        this.httpCode = httpCode;
    }

    public String getId()
    {
        return this.id;
    }

    public int getHttpCode()
    {
        return this.httpCode;
    }
}
