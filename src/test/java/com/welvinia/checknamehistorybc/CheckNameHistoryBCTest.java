/*
 * Tests the packaged plug-in end to end. Once per class, the built jar is copied into a temporary
 * plugins folder and an HTTP server process is started; its first output line gives the base URL.
 * Each test starts a separate proxy JVM with a chosen API base URL and granted permission, sends
 * it one console line and collects everything it prints. The tests then check that the expected
 * text fragments appear in that order. The folder and the server are shared by all tests and are
 * removed or killed after the last test.
 */
package com.welvinia.checknamehistorybc;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Scanner;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Runs the built jar in the stand-ins, as stubs/start.sh does.
public class CheckNameHistoryBCTest {

    /**
     * The permission string that the proxy grants to the console; the test that passes "none" gets
     * a refusal instead.
     */
    private static final String ADMIN = "checknamehistorybc.admin";

    /**
     * As a class rule the folder is created before startApi runs and deleted after every test has
     * finished, so the copy into it never meets an existing file.
     */
    @ClassRule
    public static TemporaryFolder plugins = new TemporaryFolder();

    private static Process api;
    private static String apiUrl;

    @BeforeClass
    public static void startApi() throws Exception {
        // Needs the jar already built under target; otherwise Files.copy throws and every test
        // fails.
        Files.copy(Paths.get("target/CheckNameHistoryBC-1.0.jar"), plugins.getRoot().toPath().resolve("plugin.jar"));
        // Port 0 lets the OS pick a free port, which the server prints.
        api = new ProcessBuilder("java", "stubs/MojangApi.java", "0", "stubs/accounts.txt").start();
        // Blocks until the server prints its first line; if the process exits first, this is null
        // and the next line throws.
        String listening = new BufferedReader(new InputStreamReader(api.getInputStream())).readLine();
        apiUrl = "http://" + listening.substring(listening.lastIndexOf(' ') + 1);
    }

    @AfterClass
    public static void stopApi() {
        api.destroy();
    }

    // all that the proxy prints and logs for one console line
    private static String runProxy(String apiBase, String permission, String line) throws Exception {
        // Trimmed so a trailing newline does not end up in the last classpath entry.
        String classPath = new String(Files.readAllBytes(Paths.get("target/api-classpath.txt"))).trim();
        // The UTC time zone fixes how the plug-in's dates print, so the expected timestamps match;
        // the merged stderr brings the logger's lines into the same output.
        Process proxy = new ProcessBuilder("java", "-cp", classPath, "-Duser.timezone=UTC",
                "-Dchecknamehistorybc.api=" + apiBase, "stubs/StandInProxy.java", plugins.getRoot().getPath(), permission)
                .redirectErrorStream(true).start();
        // Closing stdin ends the proxy's read loop, which disables the plug-ins and lets the
        // process exit; without it, the read below would block forever.
        try (OutputStream in = proxy.getOutputStream()) {
            in.write((line + "\n").getBytes());
        }
        // The "\A" delimiter reads the whole stream up to EOF as one token; no output gives "".
        try (Scanner out = new Scanner(proxy.getInputStream()).useDelimiter("\\A")) {
            return out.hasNext() ? out.next() : "";
        }
    }

    /**
     * Each part is searched from the end of the previous match, so the order matters: parts
     * "a","b" fail on "ba".
     */
    private static void assertInOrder(String output, String... parts) {
        int at = 0;
        for (String part : parts) {
            at = output.indexOf(part, at);
            assertTrue("missing " + part + " in:\n" + output, at >= 0);
            at += part.length();
        }
    }

    @Test
    public void enablesAnswersAndDisables() throws Exception {
        assertInOrder(runProxy(apiUrl, ADMIN, "checknamehistorybc"),
                "CheckNameHistoryBCversion1.0 is Enabled",
                "[CheckNameHistoryBC] Please specify a player name.",
                "CheckNameHistoryBCversion1.0 is Disabled");
    }

    @Test
    public void printsNameHistory() throws Exception {
        // The header keeps the name as typed, while the listed names keep the casing that the API
        // returns.
        assertInOrder(runProxy(apiUrl, ADMIN, "checknamehistorybc quillfeather"),
                "=== [Name Change History for quillfeather] ===\n"
                + "Pebblewick\n"
                + "Harborlight, changed at Wed Feb 04 11:00:43 UTC 2015\n"
                + "Quillfeather, changed at Mon May 11 16:00:00 UTC 2020\n");
    }

    @Test
    public void reportsMissingPlayerRefusalAndUnreachableApi() throws Exception {
        assertInOrder(runProxy(apiUrl, ADMIN, "checknamehistorybc nosuchplayer"),
                "[CheckNameHistoryBC] the specified player does not exist.");
        assertInOrder(runProxy(apiUrl, "none", "checknamehistorybc Quillfeather"),
                "[CheckNameHistoryBC] You don't have a permission to execute that command!");
        // Nothing listens on port 1 of the loopback address, so the UUID lookup fails to connect.
        assertInOrder(runProxy("http://127.0.0.1:1", ADMIN, "checknamehistorybc Quillfeather"),
                "[CheckNameHistoryBC] Failed to get UUID!",
                "An internal error occurred");
    }
}
