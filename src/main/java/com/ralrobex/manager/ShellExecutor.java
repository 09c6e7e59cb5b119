package com.ralrobex.manager;

import com.ralrobex.util.log.DebugLog;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Runs scripts in a root shell.
 */
public class ShellExecutor {

    /**
     * Feeds the script to `su` on its standard input; true when the shell exits with 0.
     */
    public boolean execute(String script) {
        try {
            Process process = new ProcessBuilder("su").redirectErrorStream(true).start();
            try (OutputStream in = process.getOutputStream()) {
                in.write(script.getBytes(StandardCharsets.UTF_8));
            }
            String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            DebugLog.logD("ShellExecutor", output);
            return process.waitFor() == 0;
        } catch (IOException e) {
            DebugLog.logD("ShellExecutor", "no root shell: " + e);
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }
}
