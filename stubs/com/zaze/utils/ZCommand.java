// Stand-in for the zaze util library's shell runner: runs commands through "sh" (or "su" for root
// commands) with Runtime.exec, feeding them on stdin and collecting stdout/stderr. isRoot() looks
// for an su binary in the usual Android places, so a normal device reports false.
package com.zaze.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ZCommand {
    private static final String TAG = "ZCommand";
    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/system/sbin/su", "/sbin/su",
            "/su/bin/su", "/vendor/bin/su", "/data/local/xbin/su", "/data/local/bin/su"
    };

    /**
     * Outcome of a command batch: result is the exit code (-1 when the shell could not run),
     * successList/errorList the stdout/stderr lines, successMsg/errorMsg the same joined by '\n'.
     */
    public static class CommandResult {
        public int result = -1;
        public List<String> successList = new ArrayList<>();
        public List<String> errorList = new ArrayList<>();
        public String successMsg = "";
        public String errorMsg = "";
    }

    public static boolean isRoot() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSuccess(CommandResult commandResult) {
        return commandResult != null && commandResult.result == 0;
    }

    public static boolean execRootCmd(String command) {
        return isSuccess(execRootCmdForRes(command));
    }

    public static CommandResult execRootCmdForRes(String command) {
        return execCmdForRes(new String[]{command}, true);
    }

    public static CommandResult execRootCmdForRes(String[] commands) {
        return execCmdForRes(commands, true);
    }

    public static CommandResult execCmdForRes(String command) {
        return execCmdForRes(new String[]{command}, false);
    }

    public static void reboot() {
        execRootCmd("reboot");
    }

    private static CommandResult execCmdForRes(String[] commands, boolean root) {
        CommandResult commandResult = new CommandResult();
        if (commands == null || commands.length == 0) {
            commandResult.errorMsg = "no command";
            return commandResult;
        }
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(root ? "su" : "sh");
            final Process running = process;
            final List<String> errorLines = new ArrayList<>();
            // stderr is drained on its own thread so a chatty command cannot block on a full pipe.
            Thread errorReader = new Thread(new Runnable() {
                @Override
                public void run() {
                    readLines(running.getErrorStream(), errorLines);
                }
            }, "ZCommand-stderr");
            errorReader.start();
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                if (command == null) {
                    continue;
                }
                os.write(command.getBytes(StandardCharsets.UTF_8));
                os.writeBytes("\n");
            }
            os.writeBytes("exit\n");
            os.flush();
            os.close();
            readLines(process.getInputStream(), commandResult.successList);
            commandResult.result = process.waitFor();
            errorReader.join();
            commandResult.errorList.addAll(errorLines);
        } catch (IOException e) {
            commandResult.errorList.add(String.valueOf(e.getMessage()));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            commandResult.errorList.add("interrupted");
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        commandResult.successMsg = join(commandResult.successList);
        commandResult.errorMsg = join(commandResult.errorList);
        if (commandResult.result != 0) {
            Log.w(TAG, "command failed (" + commandResult.result + "): " + commandResult.errorMsg);
        }
        return commandResult;
    }

    private static void readLines(InputStream in, List<String> lines) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                synchronized (lines) {
                    lines.add(line);
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "read failed: " + e.getMessage());
        }
    }

    private static String join(List<String> lines) {
        StringBuilder sb = new StringBuilder();
        for (String line : lines) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(line);
        }
        return sb.toString();
    }
}
