/*
 * Calls PrivilegeSupport directly against the loopback PrivilegeServer that start launches once
 * for the class. auth and tryAuth agree while the server answers. With no listener at the backend
 * address, auth returns false, whereas tryAuth throws backend_unreachable.
 */
package com.huawei.bsp.biz.priv.gapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.bsp.example.PrivilegeExample;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PrivilegeSupportTest
{
    /**
     * Roles are passed as JSON array strings, the same form the session attribute holds.
     */
    private static final String OPERATOR = "[\"operator\"]";

    private static final String AUDITOR = "[\"auditor\"]";

    private static HttpServer service;

    @BeforeAll
    static void start() throws IOException
    {
        service = PrivilegeExample.startService();
    }

    @AfterAll
    static void stop()
    {
        service.stop(0);
    }

    @Test
    void asksThePrivilegeService() throws ServiceException
    {
        assertTrue(PrivilegeSupport.auth("global", "order.view", OPERATOR));
        assertFalse(PrivilegeSupport.auth("global", "order.cancel", OPERATOR));
        assertTrue(PrivilegeSupport.tryAuth("global", "order.view", OPERATOR));
        assertFalse(PrivilegeSupport.tryAuth("global", "order.cancel", OPERATOR));
        // auditor's grant depends on the fourth argument: tenant1 is allowed, while tenant2 and
        // null are not.
        assertTrue(PrivilegeSupport.auth("global", "order.view", AUDITOR, "tenant1"));
        assertFalse(PrivilegeSupport.auth("global", "order.view", AUDITOR, "tenant2"));
        assertTrue(PrivilegeSupport.tryAuth("global", "order.view", AUDITOR, "tenant1"));
        assertFalse(PrivilegeSupport.tryAuth("global", "order.view", AUDITOR, null));
        // An empty roles string is refused rather than causing an exception.
        assertFalse(PrivilegeSupport.auth("global", "order.view", ""));
        assertFalse(PrivilegeSupport.tryAuth("global", "order.view", "", null));
    }

    @Test
    void serviceDown() throws IOException
    {
        String backend = System.getProperty("bsp.backend.url");
        // Binding port 0 and then closing the socket yields a port that normally has no listener,
        // so connections to it are refused.
        try (ServerSocket free = new ServerSocket(0))
        {
            System.setProperty("bsp.backend.url", "http://127.0.0.1:" + free.getLocalPort());
        }
        try
        {
            // The refused connection becomes RestAdapter's backend_unreachable with 503: auth
            // turns it into false, and tryAuth rethrows it.
            assertFalse(PrivilegeSupport.auth("global", "order.view", OPERATOR, null));
            ServiceException e = assertThrows(ServiceException.class,
                () -> PrivilegeSupport.tryAuth("global", "order.view", OPERATOR, null));
            assertEquals("backend_unreachable", e.getId());
        }
        finally
        {
            // Restored in finally so later tests in this JVM reach the running server again.
            System.setProperty("bsp.backend.url", backend);
        }
    }
}
