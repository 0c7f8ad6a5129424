/*
 * Answers privilege checks with a GET to the platform privilege service, placing object, accId and
 * roles in the path and the tenant in the x-org-id header; only a body of exactly "true" grants
 * access. auth turns any ServiceException into a denial, while tryAuth makes up to three attempts
 * and rethrows the last failure. getOrgIdByContext supplies a tenant only in SaaS mode, taken from
 * a request header or else from the domain id inside the PKI-decoded user token.
 */
package com.huawei.bsp.biz.priv.gapi.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.bsp.biz.audit.model.PKI;
import com.huawei.bsp.biz.priv.gapi.PrivilegeChecker;
import com.huawei.bsp.biz.rest.RestAdapter;
import com.huawei.bsp.biz.rest.RestfulBackendProxy;
import com.huawei.bsp.biz.rest.ServiceTokenHelper;
import com.huawei.bsp.biz.util.HttpUtil;
import com.huawei.bsp.deploy.util.SystemUtil;
import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;

import org.apache.commons.lang3.StringUtils;

/**
 *
 * 权限校验实现类
 * <br>
 *
 */
public class PrivilegeCheckerImpl implements PrivilegeChecker
{
    private static final OssLog LOGGER = OssLogFactory.getLogger(PrivilegeCheckerImpl.class);

    /**
     * Total attempts in tryAuth, not extra retries: at most 3 remote calls.
     */
    private static final int MAX_TRY = 3;

    /**
     * Only auth passes this to the proxy lookup. It stays null after the no-argument constructor
     * until setSvcTkHelper is called.
     */
    private ServiceTokenHelper svcTkHelper;

    /**
     * Read once at class load. parseBoolean yields true only for "true" in any case, so an unset
     * variable means non-SaaS mode.
     */
    private static final boolean IS_ENABLE_SAAS = Boolean.parseBoolean(SystemUtil.getenv("enableSaasMode"));

    public PrivilegeCheckerImpl()
    {
    }
    public PrivilegeCheckerImpl(ServiceTokenHelper svcTkHelper)
    {
        this.svcTkHelper = svcTkHelper;
    }

    /**
     * 认证接口
     * <p>
     * 调用原子服务执行权限校验
     * <p>
     *
     * @param objId 对象资源ID
     * @param accId 权限ID
     * @param rolesStr roles 的json 串,带后台Trace ID
     * @param orgId 租户ID, 为空时不指定租户
     * @return 返回成功或失败
     */
    @Override
    public boolean auth(String objId, String accId, String rolesStr, String orgId)
    {
        // Null or empty roles deny without a remote call.
        if (StringUtils.isEmpty(rolesStr))
        {
            LOGGER.error("Roles is null");
            return false;
        }

        try
        {
            RestfulParametes params = new RestfulParametes();
            // No header is added for a null or empty orgId, meaning no tenant is specified.
            if (StringUtils.isNotEmpty(orgId))
                params.putHttpContextHeader("x-org-id", orgId);

            // Parts are concatenated as given; for example, "global", "op.view" and "r1" give
            // /rest/plat/priv/v1/operations/auth/global/op.view/r1.
            String authUrl = "/rest/plat/priv/v1/operations/auth/" + objId + "/" + accId + "/" + rolesStr;
            RestfulResponse rsp = new RestAdapter(RestfulBackendProxy.getRestful(this.svcTkHelper))
                    .get(authUrl, params);
            // Any other body, including "false", "TRUE" or null, denies.
            return "true".equals(rsp.getResponseContent());
        }
        catch (ServiceException e)
        {
            // A failed call is logged and reported as a denial, so the caller cannot tell it apart
            // from a real refusal.
            LOGGER.error("auth fail role:{}, accId:{}", new Object[]{rolesStr, accId}, e.getId());
            return false;
        }
    }

    /**
     * 提供异常重试接口
     * <p>
     *
     * @param objId 对象资源ID
     * @param accId 权限ID
     * @param rolesStr roles 的json 串,带后台Trace ID
     * @param orgId 租户ID, 为空时不指定租户
     * @return 校验结果
     * @throws ServiceException 业务异常
     */
    @Override
    public boolean tryAuth(String objId, String accId, String rolesStr, String orgId) throws ServiceException
    {
        if (StringUtils.isEmpty(rolesStr))
        {
            LOGGER.error("Roles is null");
            return false;
        }

        for (int i = 0; i < MAX_TRY; i++)
        {
            try
            {
                RestfulParametes params = new RestfulParametes();
                if (StringUtils.isNotEmpty(orgId))
                    params.putHttpContextHeader("x-org-id", orgId);

                String authUrl = "/rest/plat/priv/v1/operations/auth/" + objId + "/" + accId + "/"+ rolesStr;
                RestfulResponse rsp = new RestAdapter(RestfulBackendProxy.getRestful()).get(authUrl, params);
                // Any response ends the loop, even a denial; only a ServiceException leads to
                // another attempt.
                return "true".equals(rsp.getResponseContent());
            }
            catch (ServiceException e)
            {
                LOGGER.error("auth fail role:{}, accId:{}", new Object[]{rolesStr, accId}, e.getId());

                // With MAX_TRY at 3, failures on attempts 0 and 1 are logged and retried, and a
                // failure on attempt 2 is rethrown.
                if (i == MAX_TRY - 1) {
                    throw e;
                }
            }
        }

        return false;
    }

    public void setSvcTkHelper(ServiceTokenHelper svcTkHelper)
    {
        this.svcTkHelper = svcTkHelper;
    }

    /**
     * 获取请求的租户ID
     */
    @Override
    public String getOrgIdByContext(HttpContext context)
    {
        // Outside SaaS mode no tenant is resolved, so no x-org-id header is sent.
        if (!IS_ENABLE_SAAS)
        {
            return null;
        }
        // A tenant id in the request header takes precedence over the token.
        String orgId = HttpUtil.getOrgIdByHeader(context.getHttpServletRequest());
        if (StringUtils.isNotEmpty(orgId))
        {
            return orgId;
        }

        // 从Header中提取Token串
        String userTokenStr = HttpUtil.getUserToken(context.getHttpServletRequest());
        // Domain在Token中，因此需要Token不能为空
        if (!StringUtils.isEmpty(userTokenStr))
        {
            // A token that fails PKI decoding yields no tenant rather than an error. A
            // JSONException from parsing the decoded text is not caught here.
            try
            {
                // token pki解码
                String userTokenPraseStr = PKI.pkiCms2Plain(userTokenStr, true);
                // 从Token解析串中获取DomainID
                return parseDomainByToken(userTokenPraseStr);
            }
            catch (ServiceException e)
            {
                LOGGER.error("prase Token error.");
                return null;
            }
        }

        return null;
    }

    /**
     * 解析Token串中Domain信息
     *
     * @param userTokenPraseStr  对Token解析后的信息
     * @return DomainID
     */
    private String parseDomainByToken(String userTokenPraseStr)
    {
        // Walks user, then domain, then id; any missing or empty level yields null. For example,
        // {"user":{"domain":{"id":"d1"}}} gives "d1".
        String domainId = null;
        if (StringUtils.isNotEmpty(userTokenPraseStr))
        {
            JSONObject tokenJson = fromObject(userTokenPraseStr);
            if (tokenJson == null || tokenJson.isEmpty())
            {
                return domainId;
            }

            JSONObject userJson = tokenJson.getJSONObject("user");
            if (userJson == null || userJson.isEmpty())
            {
                return domainId;
            }

            JSONObject domainJson = userJson.getJSONObject("domain");
            if (domainJson == null || domainJson.isEmpty())
            {
                return domainId;
            }

            domainId = domainJson.getString("id");
        }
        return domainId;
    }

    /**
     * 把普通json串转为成Object
     *
     * @param content  需要转换的json串
     * @return 转换后的json Object
     */
    private JSONObject fromObject(String content)
    {
        try
        {
            JSONObject result = JSON.parseObject(content);
            // A null parse result becomes an empty object, so callers need only test isEmpty.
            return result == null ? new JSONObject() : result;
        }
        catch (JSONException e)
        {
            // The parse error is replaced by one with a fixed message and no cause.
            throw new JSONException("Json data invalid from object.");
        }
    }
}
