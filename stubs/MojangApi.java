// Stand-in for the two endpoints of Mojang's web API that the plug-in calls. Accounts file: a line
// each, the id (32 hex digits), then the names oldest first, all but the first as name:epoch ms.
// Run: java stubs/MojangApi.java <port, 0 for any> stubs/accounts.txt
import com.sun.net.httpserver.*;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.*;
import java.util.*;

public class MojangApi {

    public static void main(String[] args) throws Exception {
        List<String[]> accounts = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(args[1]))) {
            accounts.add(line.trim().split("\\s+"));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        // POST /profiles/minecraft ["name",...]: the accounts whose current name matches, ignoring case
        server.createContext("/profiles/minecraft", ex -> {
            String[] quoted = new String(ex.getRequestBody().readAllBytes(), "UTF-8").split("\"");
            StringJoiner found = new StringJoiner(",", "[", "]");
            // Every quoted string in the body counts as a name, however many there are; Mojang's
            // endpoint parses JSON and refuses more than ten names.
            for (int i = 1; i < quoted.length; i += 2) {
                for (String[] account : accounts) {
                    String current = account[account.length - 1].split(":")[0];
                    if (current.equalsIgnoreCase(quoted[i])) {
                        found.add("{\"id\":\"" + account[0] + "\",\"name\":\"" + current + "\"}");
                    }
                }
            }
            reply(ex, 200, found.toString());
        });
        // GET /user/profiles/<id>/names: the account's names in order, with changedToAt on all but the first
        server.createContext("/user/profiles/", ex -> {
            String id = ex.getRequestURI().getPath().split("/")[3];
            for (String[] account : accounts) {
                if (account[0].equalsIgnoreCase(id)) {
                    StringJoiner names = new StringJoiner(",", "[", "]");
                    names.add("{\"name\":\"" + account[1] + "\"}");
                    for (int i = 2; i < account.length; i++) {
                        String[] change = account[i].split(":");
                        names.add("{\"name\":\"" + change[0] + "\",\"changedToAt\":" + change[1] + "}");
                    }
                    reply(ex, 200, names.toString());
                    return;
                }
            }
            reply(ex, 404, "");
        });
        server.start();
        System.out.println("Mojang API stand-in listening on 127.0.0.1:" + server.getAddress().getPort());
    }

    private static void reply(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
