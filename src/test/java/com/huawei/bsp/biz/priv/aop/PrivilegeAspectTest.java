/*
 * Tests that guarded OrderResource calls are allowed or refused by role, against one
 * PrivilegeServer and one Spring context that start creates once and every test shares. A refusal
 * must be a ServiceException with id access_denied and code 403 that also sets the thread's audit
 * flag. The last test builds its own contexts to show that a missing, disabled or empty rights
 * config leaves cancel unguarded.
 */
package com.huawei.bsp.biz.priv.aop;

import static com.huawei.bsp.example.PrivilegeExample.request;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.bsp.biz.audit.gapi.AuditLogOrNot;
import com.huawei.bsp.biz.priv.gapi.PrivilegeConfig;
import com.huawei.bsp.example.OrderResource;
import com.huawei.bsp.example.PrivilegeExample;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.springframework.context.support.GenericApplicationContext;

class PrivilegeAspectTest
{
    private static HttpServer service;

    private static GenericApplicationContext context;

    private static OrderResource resource;

    /**
     * The service starts before the context is built, so the backend property is already set.
     */
    @BeforeAll
    static void start() throws IOException
    {
        service = PrivilegeExample.startService();
        context = PrivilegeExample.context(PrivilegeExample.rights());
        resource = context.getBean(OrderResource.class);
    }

    @AfterAll
    static void stop()
    {
        context.close();
        service.stop(0);
    }

    static void assertDenied(Executable call)
    {
        // Cleared first so the final check proves the refusal set the flag; the flag is per
        // thread, and the call runs on this one.
        AuditLogOrNot.setLogOrNot(false);
        ServiceException e = assertThrows(ServiceException.class, call);
        assertEquals("access_denied", e.getId());
        assertEquals(403, e.getHttpCode());
        assertTrue(AuditLogOrNot.isLogOrNot());
    }

    @Test
    void annotationGuardsCall() throws ServiceException
    {
        assertEquals("orders", resource.list(request("[\"admin\"]")));
        assertDenied(() -> resource.list(request("[\"guest\"]")));
    }

    @Test
    void rightsConfigGuardsCall() throws ServiceException
    {
        assertEquals("cancelled", resource.cancel(request("[\"admin\"]")));
        assertDenied(() -> resource.cancel(request("[\"operator\"]")));
    }

    @Test
    void noSessionIsDenied()
    {
        // Without a session both guards refuse with 403; here only the code is asserted, not the
        // id or the audit flag.
        assertEquals(403, assertThrows(ServiceException.class, () -> resource.list(request(null))).getHttpCode());
        assertEquals(403, assertThrows(ServiceException.class, () -> resource.cancel(request(null))).getHttpCode());
    }

    @Test
    void oneOfSeveralAccessIdsIsEnough() throws ServiceException
    {
        // list names order.admin and order.view; operator holds only order.view, as
        // PrivilegeSupportTest checks, and one match suffices.
        assertEquals("orders", resource.list(request("[\"operator\"]")));
    }

    @Test
    void absentDisabledOrUnlistedConfigLetsCallThrough() throws Exception
    {
        PrivilegeConfig disabled = PrivilegeExample.rights();
        disabled.setEnable(false);
        PrivilegeConfig unlisted = new PrivilegeConfig();
        unlisted.setEnable(true);
        // null registers no config bean, disabled is rights.json with enable turned off, and
        // unlisted is enabled with nothing else set; guest must get through cancel in each case.
        for (PrivilegeConfig config : new PrivilegeConfig[] {null, disabled, unlisted})
        {
            // Each extra context is closed by try-with-resources and leaves the shared one
            // untouched.
            try (GenericApplicationContext other = PrivilegeExample.context(config))
            {
                assertEquals("cancelled", other.getBean(OrderResource.class).cancel(request("[\"guest\"]")));
            }
        }
    }
}
