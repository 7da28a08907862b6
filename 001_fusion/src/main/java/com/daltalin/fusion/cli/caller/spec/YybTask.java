package com.daltalin.fusion.cli.caller.spec;

import com.google.common.collect.ImmutableList;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import lombok.Value;
import lombok.experimental.Accessors;

import org.apache.commons.io.file.PathUtils;

@Value
@Accessors(fluent = true)
public class YybTask implements Runnable {

    Path ch;
    Path out;

    @Override
    public void run() {
        var scriptPath = ch.resolve("Script.jar");

        if (Files.exists(scriptPath)) {
        }

        // Strips the arm64-v8a and x86 native library folders from out. Absent folders are
        // skipped.
        ImmutableList.of(
                out.resolve("lib").resolve("arm64-v8a"),
                out.resolve("lib").resolve("x86")
        ).stream()
                .filter(Files::exists)
                .forEach(dir -> {
                    try {
                        // Failures are swallowed, so a folder may remain partly deleted while run
                        // still returns normally.
                        PathUtils.deleteDirectory(dir);
                    } catch (IOException ignored) {}
                });
    }
}
