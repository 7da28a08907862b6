package com.daltalin.fusion;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.daltalin.fusion.cli.Playground;
import com.daltalin.fusion.comm.cli.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.file.PathUtils;
import org.springframework.stereotype.Component;

import picocli.CommandLine;

@Component
@CommandLine.Command(name = "fusionCli")
public class FusionCli implements Callable<Integer> {

    @CommandLine.Option(names = "-c", description = "config file", required = true)
    private String cfg;

    @CommandLine.Option(names = "-i", description = "input apk file", required = true)
    private String in;

    @CommandLine.Option(names = "-o", description = "output apk file", required = true)
    private String out;

    @CommandLine.Option(names = "-d", description = "dependencies", required = true)
    private String dep;

    public static void main(String[] args) {
        System.exit(new CommandLine(new FusionCli()).execute(args));
    }

    @Override
    public Integer call() throws Exception {

        Path apk = Paths.get(in);
        Path outApk = Paths.get(out);
        Path dep = Paths.get(this.dep);

        Gson gson = new Gson();
        // Lines are joined with no separator. The config must be a JSON array of bundles, or
        // getAsJsonArray throws.
        String json = String.join("", Files.readAllLines(Paths.get(this.cfg), StandardCharsets.UTF_8));
        JsonArray ja = JsonParser.parseString(json).getAsJsonArray();
        Playground playground = Playground.of(dep);

        for (JsonElement je : ja) {
            Config.Bundle bundle = gson.fromJson(je, Config.Bundle.class);
            Map<String, String> metas = bundle.metas();
            // Meta values are rewritten in place before the mission is built. A missing key
            // becomes the text "null" after its prefix.
            switch (bundle.channel().name()) {
                case "xiaomi" -> {
                    // The prefix is a backslash and a space, so 12345 becomes "\ 12345".
                    metas.put("appId", "\\ " + metas.get("appId"));
                    metas.put("appKey", "\\ " + metas.get("appKey"));
                }
                case "huawei" -> {
                    // The value gets a key prefix, so 10086 becomes "appid=10086".
                    metas.put("com.huawei.hms.client.appid", "appid=" + metas.get("com.huawei.hms.client.appid"));
                    metas.put("com.huawei.hms.client.cpid", "cpid=" + metas.get("com.huawei.hms.client.cpid"));
                }
                case "vivo" -> {
                    metas.put("appId", "\\ " + metas.get("appId"));
                }
                default -> {
                }
            }

            playground.createMission(apk, outApk, bundle).make();
        }

        // This runs only after every bundle succeeds. An exception from any mission leaves
        // ~/.fusion in place.
        PathUtils.deleteDirectory(Paths.get(FileUtils.getUserDirectoryPath(), ".fusion"));

        return 0;
    }
}
