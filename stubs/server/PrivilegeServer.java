// 权限服务（远端服务器）的替身：GET /rest/plat/priv/v1/operations/auth/{objId}/{accId}/{roles}，
// 角色json串中任一角色在授权文件中持有 accId 时回答 true，否则 false。
// 授权文件为 properties：角色=accId,accId@租户,...；accId@租户 只对请求头 x-org-id 为该租户的请求有效。
package server;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * 权限服务替身
 */
public final class PrivilegeServer
{
    private static final String PREFIX = "/rest/plat/priv/v1/operations/auth/";

    private PrivilegeServer()
    {
    }

    /**
     * 在回环地址上启动服务
     * @param port 端口，0 表示任一空闲端口
     * @param grants 授权
     * @return 已启动的服务
     * @throws IOException 端口不可用
     */
    public static HttpServer start(int port, Properties grants) throws IOException
    {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PREFIX, exchange -> {
            String[] path = exchange.getRequestURI().getPath().substring(PREFIX.length()).split("/", 3);
            String orgId = exchange.getRequestHeaders().getFirst("x-org-id");
            boolean granted = false;
            int status = 200;
            try
            {
                for (String role : JSON.parseArray(path[2], String.class))
                {
                    List<String> held = Arrays.asList(grants.getProperty(role, "").split("\\s*,\\s*"));
                    granted |= held.contains(path[1]) || held.contains(path[1] + "@" + orgId);
                }
            }
            catch (RuntimeException e)
            {
                status = 400;
            }
            byte[] body = String.valueOf(granted).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    /**
     * 读取授权文件
     */
    public static Properties load(Path file) throws IOException
    {
        Properties grants = new Properties();
        try (Reader reader = Files.newBufferedReader(file))
        {
            grants.load(reader);
        }
        return grants;
    }

    /**
     * 命令行启动：端口 授权文件
     */
    public static void main(String[] args) throws IOException
    {
        start(Integer.parseInt(args[0]), load(Paths.get(args[1])));
    }
}
