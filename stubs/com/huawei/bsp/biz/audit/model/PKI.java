// 平台 PKI 工具的替身：用 BouncyCastle 解开用户Token所带的 CMS SignedData。
package com.huawei.bsp.biz.audit.model;

import com.huawei.bsp.remoteservice.exception.ServiceException;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSSignedData;

/**
 * PKI 工具
 */
public final class PKI
{
    private PKI()
    {
    }

    /**
     * 取出 CMS SignedData 中的明文
     * @param cms CMS 串
     * @param isBase64 cms 是否为 base64 编码，否则为 ISO-8859-1 字节串
     * @return 明文
     * @throws ServiceException 不是 CMS 时
     */
    public static String pkiCms2Plain(String cms, boolean isBase64) throws ServiceException
    {
        try
        {
            byte[] der = isBase64 ? Base64.getMimeDecoder().decode(cms) : cms.getBytes(StandardCharsets.ISO_8859_1);
            Object content = new CMSSignedData(der).getSignedContent().getContent();
            return new String((byte[]) content, StandardCharsets.UTF_8);
        }
        catch (CMSException | RuntimeException e)
        {
            throw new ServiceException("invalid_cms", 400);
        }
    }
}
