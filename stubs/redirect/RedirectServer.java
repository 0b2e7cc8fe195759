// Stand-in for the redirect server that the menu's Top App posts to: it answers each post with an
// address built from the posted parameters. Start it with: java -cp target/classes redirect.RedirectServer [port]
package redirect;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class RedirectServer
{
    public static final String ANSWER = "http://redirect.android.example/android/top/?";

    public static HttpServer start(int port) throws IOException
    {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/android/data/redirect/redirect.pl", exchange -> {
            byte[] answer = (ANSWER + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream body = exchange.getResponseBody())
            {
                body.write(answer);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException
    {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
    }
}
