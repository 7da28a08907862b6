package com.daltalin.fusion.cli;

import com.daltalin.fusion.comm.cli.Config;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import org.apache.commons.io.FileUtils;

/**
 * 工作区: ~/.fusion, 每个 Mission 在其中有自己的目录
 */
@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class Playground {

    private final Path dep;

    private final Path home;

    /**
     * The home directory is created if it is absent. It follows the user.home property, which
     * tests redirect.
     */
    public static Playground of(final Path dep) throws IOException {
        return new Playground(dep, Files.createDirectories(Paths.get(FileUtils.getUserDirectoryPath(), ".fusion")));
    }

    public Mission createMission(final Path apk, final Path outApk, final Config.Bundle bundle) throws IOException {
        String name = bundle.channel().name();
        // Each mission gets a fresh "<channel>-<random>" directory, so repeated runs for one
        // channel never share a work dir.
        return new Mission(apk, outApk, bundle, dep.resolve(name), Files.createTempDirectory(home, name + "-"));
    }
}
