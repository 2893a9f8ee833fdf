package unity.tools;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the running processes from /proc, with the package name that an app process carries.
 */
public class ProcessManager {
    /**
     * One ProcessInfo for each process that /proc lists; a process that ends while it is read is
     * left out.
     */
    public static List<ProcessInfo> getRunningProcesses() {
        List<ProcessInfo> processes = new ArrayList<ProcessInfo>();
        File[] entries = new File("/proc").listFiles();
        if (entries == null)
            return processes;
        for (File entry : entries) {
            if (!entry.getName().matches("\\d+"))
                continue;
            try {
                byte[] cmdline = Files.readAllBytes(new File(entry, "cmdline").toPath());
                processes.add(new ProcessInfo(new String(cmdline, StandardCharsets.UTF_8)));
            } catch (IOException e) {
                // The process ended while it was read.
            }
        }
        return processes;
    }

    public static class ProcessInfo {
        private final String packageName;

        ProcessInfo(String cmdline) {
            // The process name is the first NUL-separated part; an app's extra processes add ":name".
            String name = cmdline.split("\0", 2)[0].split(":", 2)[0];
            packageName = (name.isEmpty() || name.contains("/")) ? null : name;
        }

        /** The package name, or null for a process that carries none (a kernel thread, a path). */
        public String getPackageName() {
            return packageName;
        }
    }
}
