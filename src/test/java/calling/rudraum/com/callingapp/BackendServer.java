package calling.rudraum.com.callingapp;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.function.ThrowingRunnable;

/**
 * Runs the backend replacement (stubs/backend) as the README starts it, and points the app at it
 * through the callingapp.server setting.
 */
public final class BackendServer {
    static Process process;

    /** Starts the server with the shipped plans and the given "account ..." lines. */
    public static void start(String... accountLines) throws Exception {
        Path accounts = Files.createTempFile("accounts", ".txt");
        Files.write(accounts, Arrays.asList(accountLines));
        String java = System.getProperty("java.home") + "/bin/java";
        process = new ProcessBuilder(java, "stubs/backend/Backend.java", "0", accounts.toString(), "stubs/backend/data.txt")
                .redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        if (line == null || !line.contains("http://")) {
            throw new IllegalStateException("backend did not start: " + line);
        }
        System.setProperty("callingapp.server", line.substring(line.indexOf("http://")).trim());
    }

    public static void stop() {
        System.clearProperty("callingapp.server");
        if (process != null) {
            process.destroy();
        }
    }

    /** Runs the step with the app pointed at the given server, then back at the backend. */
    public static void pointedAt(String server, ThrowingRunnable step) throws Throwable {
        String backend = System.getProperty("callingapp.server");
        System.setProperty("callingapp.server", server);
        try {
            step.run();
        } finally {
            System.setProperty("callingapp.server", backend);
        }
    }

    /** Runs the step with the app pointed at a port where nothing listens. */
    public static void down(ThrowingRunnable step) throws Throwable {
        int port;
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        pointedAt("http://127.0.0.1:" + port, step);
    }

    /** Marks every network the app sees as disconnected. */
    public static void offline(Context context) {
        for (NetworkInfo info : ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
    }

    /** Runs the main looper until the condition holds (server answers arrive there), for at most 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached in 10 s");
        }
    }
}
