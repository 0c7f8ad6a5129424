/*
 * Checks that the tenant used for tenant-scoped grants comes from the x-org-id header or, failing
 * that, from a CMS-wrapped user token in X-Auth-Token. token builds such a token with no signers,
 * holding only the user's domain id, which PKI.pkiCms2Plain can unwrap. With no rights config only
 * the annotation guards list, and auditor is granted it only for tenant1.
 */
package com.huawei.bsp.biz.priv.gapi.impl;

import static com.huawei.bsp.example.PrivilegeExample.request;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.huawei.bsp.example.OrderResource;
import com.huawei.bsp.example.PrivilegeExample;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericApplicationContext;

/**
 * 构建时设置 enableSaasMode=true
 */
class TenantTest
{
    private static final String AUDITOR = "[\"auditor\"]";

    private static String token(String domainId) throws Exception
    {
        // For tenant1 this gives {"user":{"domain":{"id":"tenant1"}}}; for null it gives
        // {"user":{}}, with no domain.
        String json = "{\"user\":{" + (domainId == null ? "" : "\"domain\":{\"id\":\"" + domainId + "\"}") + "}}";
        // true embeds the content in the SignedData so pkiCms2Plain can read it back; no signer is
        // added.
        byte[] cms = new CMSSignedDataGenerator()
            .generate(new CMSProcessableByteArray(json.getBytes(StandardCharsets.UTF_8)), true).getEncoded();
        return Base64.getEncoder().encodeToString(cms);
    }

    @Test
    void tenantDecidesGrant() throws Exception
    {
        // Started and stopped inside the test, because this class has no shared setup.
        HttpServer service = PrivilegeExample.startService();
        try (GenericApplicationContext context = PrivilegeExample.context(null))
        {
            OrderResource resource = context.getBean(OrderResource.class);
            assertEquals("orders", resource.list(request(AUDITOR, "x-org-id", "tenant1")));
            assertEquals("orders", resource.list(request(AUDITOR, "X-Auth-Token", token("tenant1"))));
            // With neither header the tenant is unknown, so auditor's tenant-scoped grant does not
            // apply.
            assertThrows(ServiceException.class, () -> resource.list(request(AUDITOR)));
        }
        finally
        {
            service.stop(0);
        }
    }

    @Test
    void headerWinsAndBadTokenGivesNoTenant() throws Exception
    {
        PrivilegeCheckerImpl checker = new PrivilegeCheckerImpl();
        // When both sources are present, the header's tenant1 wins over the token's tenant2.
        assertEquals("tenant1", checker.getOrgIdByContext(request(null, "x-org-id", "tenant1", "X-Auth-Token", token("tenant2"))));
        // A token that is not CMS gives null instead of an exception.
        assertNull(checker.getOrgIdByContext(request(null, "X-Auth-Token", "not a cms token")));
        // A valid token without domain.id also gives null.
        assertNull(checker.getOrgIdByContext(request(null, "X-Auth-Token", token(null))));
    }
}
