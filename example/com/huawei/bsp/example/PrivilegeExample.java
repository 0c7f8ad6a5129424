/*
 * Host-side wiring used by the demo main and by the tests. startService launches PrivilegeServer
 * on a free loopback port and points the bsp.backend.url property at it; rights reads the JSON
 * access config. context builds a Spring context from privilege-context.xml plus OrderResource and
 * that config, and request fakes an HttpContext whose session carries the roles. main and every
 * test call startService first, so the property is set before any guarded call. main then runs
 * three role sets through list and cancel, printing each result or the refusal.
 */
package com.huawei.bsp.example;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bsp.biz.priv.gapi.PrivilegeConfig;
import com.huawei.bsp.biz.priv.gapi.PrivilegeSupport;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.Arrays;

import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;
import server.PrivilegeServer;

/**
 * 示例：宿主的一方，装配本模块并以有权限和无权限的请求调用资源
 */
public final class PrivilegeExample
{
    private PrivilegeExample()
    {
    }

    /**
     * 在空闲回环端口上启动权限服务替身，并把后端地址指向它
     */
    public static HttpServer startService() throws IOException
    {
        // Port 0 lets the OS pick any free port; the grants file path is resolved against the
        // working directory.
        HttpServer service = PrivilegeServer.start(0, PrivilegeServer.load(Paths.get("example/grants.properties")));
        // The real port is known only after binding, so the URL is built from getAddress();
        // RestfulBackendProxy.getRestful returns this property.
        System.setProperty("bsp.backend.url", "http://127.0.0.1:" + service.getAddress().getPort());
        return service;
    }

    /**
     * 读取 rights.json 中的访问控制配置
     */
    public static PrivilegeConfig rights() throws IOException
    {
        return new ObjectMapper().readValue(new File("example/rights.json"), PrivilegeConfig.class);
    }

    /**
     * 装配本模块的 XML、调用方的资源类和可为 null 的访问控制配置
     */
    public static GenericApplicationContext context(PrivilegeConfig config)
    {
        GenericApplicationContext context = new GenericApplicationContext();
        new XmlBeanDefinitionReader(context).loadBeanDefinitions("classpath:privilege-context.xml");
        context.registerBean(OrderResource.class);
        // With null, no PrivilegeConfig bean exists; the aspect test expects cancel to pass for
        // any role in that case.
        if (config != null)
        {
            context.registerBean(PrivilegeConfig.class, () -> config);
        }
        // refresh creates the singletons, so every bean must be registered before this call.
        context.refresh();
        return context;
    }

    /**
     * 一次请求：roles 为 null 时无会话，headers 为请求头名和值
     */
    public static HttpContext request(String roles, String... headers)
    {
        MockHttpServletRequest request = new MockHttpServletRequest();
        // Without roles no session is created, so HttpUtil.getSessionId and getRoles return null.
        if (roles != null)
        {
            MockHttpSession session = new MockHttpSession();
            session.setAttribute("roles", roles);
            request.setSession(session);
        }
        // headers alternate name and value; an odd count throws ArrayIndexOutOfBoundsException on
        // the last name.
        for (int i = 0; i < headers.length; i += 2)
        {
            request.addHeader(headers[i], headers[i + 1]);
        }
        return new HttpContext(request);
    }

    public static void main(String[] args) throws Exception
    {
        HttpServer service = startService();
        try (GenericApplicationContext context = context(rights()))
        {
            OrderResource resource = context.getBean(OrderResource.class);
            // Each row holds a roles JSON string followed by optional header name/value pairs; the
            // third row sends x-org-id tenant1.
            String[][] requests = {{"[\"admin\"]"}, {"[\"guest\"]"}, {"[\"auditor\"]", "x-org-id", "tenant1"}};
            for (String[] roles : requests)
            {
                // For a one-element row, copyOfRange(roles, 1, 1) yields an empty array, so no
                // headers are added.
                HttpContext request = request(roles[0], Arrays.copyOfRange(roles, 1, roles.length));
                print(String.join(" ", roles) + " list", () -> resource.list(request));
                print(String.join(" ", roles) + " cancel", () -> resource.cancel(request));
            }
            // A direct check outside any resource; the null fourth argument is the slot the tests
            // fill with a tenant id.
            System.out.println("PrivilegeSupport.auth order.view [\"operator\"]: "
                + PrivilegeSupport.auth("global", "order.view", "[\"operator\"]", null));
        }
        finally
        {
            // Runs even if a call throws, so the loopback port is released; 0 gives open exchanges
            // no grace period.
            service.stop(0);
        }
    }

    private interface Call
    {
        String run() throws ServiceException;
    }

    private static void print(String name, Call call)
    {
        try
        {
            System.out.println(name + ": " + call.run());
        }
        catch (ServiceException e)
        {
            // A refusal prints its id and HTTP code, for example access_denied 403 in the tests;
            // other exceptions propagate out of main.
            System.out.println(name + ": " + e.getId() + " " + e.getHttpCode());
        }
    }
}
