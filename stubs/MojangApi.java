// Small working replacement for the two endpoints of Mojang's web API that the plug-in calls,
// which can't be reached from here. Accounts come from a data file, one a line: the id (32 hex
// digits), then the names oldest first, each after the first as name:epoch milliseconds at which
// it was taken.
// Run: java stubs/MojangApi.java <port> stubs/accounts.txt
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MojangApi {

    public static void main(String[] args) throws Exception {
        List<String[]> accounts = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(args[1]))) {
            if (!line.isBlank()) {
                accounts.add(line.trim().split("\\s+"));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        // POST /profiles/minecraft ["name",...]: the accounts whose current name matches, ignoring case
        server.createContext("/profiles/minecraft", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            StringJoiner found = new StringJoiner(",", "[", "]");
            for (Matcher m = Pattern.compile("\"([^\"]*)\"").matcher(body); m.find();) {
                for (String[] account : accounts) {
                    String current = account[account.length - 1].split(":")[0];
                    if (current.equalsIgnoreCase(m.group(1))) {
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
        System.out.println("Mojang API stand-in listening on 127.0.0.1:" + args[0]);
    }

    private static void reply(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
