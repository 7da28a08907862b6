package com.daltalin.fusion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import picocli.CommandLine;

class FusionCliTest {

    @TempDir
    Path dir;

    private Path apk;

    @BeforeEach
    void setUp() throws Exception {
        // Must be set before FusionCli runs, so that ~/.fusion is created inside the temp dir
        // instead of the real home.
        System.setProperty("user.home", dir.resolve("home").toString());
        apk = Paths.get(getClass().getResource("/app.apk").toURI());
    }

    /**
     * Writes the config, runs the CLI, and returns its exit code without throwing.
     */
    private int run(String config, String in) throws Exception {
        Files.writeString(dir.resolve("config.json"), config);
        return new CommandLine(new FusionCli()).execute("-c", dir.resolve("config.json").toString(), "-i", in,
                "-o", dir.resolve("out.apk").toString(), "-d", dir.resolve("deps").toString());
    }

    /**
     * The -f flag lets apktool overwrite a "decoded" directory that already exists.
     */
    private Path decode() throws Exception {
        var decoded = dir.resolve("decoded");
        var p = new ProcessBuilder("apktool", "d", "-f", dir.resolve("out.apk").toString(), "-o", decoded.toString())
                .inheritIO().start();
        assertEquals(0, p.waitFor());
        return decoded;
    }

    /**
     * Creates a square of one solid colour, plus its parent directories, so deps/<channel> exists.
     */
    private static void png(Path file, int size, Color color) throws Exception {
        var bi = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        var g = bi.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, size, size);
        g.dispose();
        Files.createDirectories(file.getParent());
        ImageIO.write(bi, "PNG", file.toFile());
    }

    @Test
    void huaweiGetsMetasAndMarkedIcon() throws Exception {
        png(dir.resolve("icon.png"), 96, Color.BLUE);
        png(dir.resolve("deps/huawei/mark.png"), 48, Color.RED);
        // The huawei values come back as "appid=101" and "cpid=202", while "extra" keeps its plain
        // value.
        assertEquals(0, run("[{\"channel\":{\"name\":\"huawei\"},\"metas\":{\"com.huawei.hms.client.appid\":\"101\","
                + "\"com.huawei.hms.client.cpid\":\"202\",\"extra\":\"x\"},\"icon\":\"" + dir.resolve("icon.png") + "\"}]",
                apk.toString()));
        // The work area must be gone after a successful run.
        assertFalse(Files.exists(dir.resolve("home/.fusion")));

        var decoded = decode();
        var manifest = Files.readString(decoded.resolve("AndroidManifest.xml"));
        assertTrue(manifest.contains("android:name=\"com.huawei.hms.client.appid\" android:value=\"appid=101\""), manifest);
        assertTrue(manifest.contains("android:name=\"com.huawei.hms.client.cpid\" android:value=\"cpid=202\""), manifest);
        assertTrue(manifest.contains("android:name=\"extra\" android:value=\"x\""), manifest);
        assertFalse(manifest.contains("\"old\""), manifest);

        // Expected launcher width per density folder. The mdpi width is 48, and xxxhdpi is four
        // times that: 192. The red mark must sit top-left and the blue source icon bottom-right.
        Map<String, Integer> sizes = Map.of("drawable-ldpi", 36, "drawable-mdpi", 48, "mipmap-hdpi", 72,
                "mipmap-xhdpi", 96, "mipmap-xxhdpi", 144, "drawable-xxxhdpi", 192);
        for (var ent : sizes.entrySet()) {
            var icon = ImageIO.read(decoded.resolve("res").resolve(ent.getKey() + "-v4").resolve("ic_launcher.png").toFile());
            assertEquals(ent.getValue(), icon.getWidth(), ent.getKey());
            assertEquals(Color.RED.getRGB(), icon.getRGB(1, 1), ent.getKey());
            assertEquals(Color.BLUE.getRGB(), icon.getRGB(icon.getWidth() - 2, icon.getHeight() - 2), ent.getKey());
        }
    }

    @ParameterizedTest
    @CsvSource({"xiaomi, '\\ 1', '\\ 2'", "vivo, '\\ 1', 2", "oppo, 1, 2"})
    void channelMetas(String channel, String appId, String appKey) throws Exception {
        assertEquals(0, run("[{\"channel\":{\"name\":\"" + channel + "\"},\"metas\":{\"appId\":\"1\",\"appKey\":\"2\"}}]",
                apk.toString()));
        var manifest = Files.readString(decode().resolve("AndroidManifest.xml"));
        assertTrue(manifest.contains("android:name=\"appId\" android:value=\"" + appId + "\""), manifest);
        assertTrue(manifest.contains("android:name=\"appKey\" android:value=\"" + appKey + "\""), manifest);
    }

    @Test
    void yybDropsArm64AndX86Libs() throws Exception {
        // With empty metas, the yyb output keeps armeabi-v7a and loses arm64-v8a and x86.
        assertEquals(0, run("[{\"channel\":{\"name\":\"yyb\"},\"metas\":{}}]", apk.toString()));
        try (var zip = new ZipFile(dir.resolve("out.apk").toFile())) {
            assertNull(zip.getEntry("lib/arm64-v8a/libapp.so"));
            assertNull(zip.getEntry("lib/x86/libapp.so"));
            assertNotNull(zip.getEntry("lib/armeabi-v7a/libapp.so"));
        }
    }

    @Test
    void failures() throws Exception {
        // picocli returns 2 for a usage error, such as missing required options.
        assertEquals(2, new CommandLine(new FusionCli()).execute("-c", "config.json"));
        // A missing input apk must give a non-zero exit and leave no out.apk behind.
        assertNotEquals(0, run("[{\"channel\":{\"name\":\"huawei\"},\"metas\":{}}]", dir.resolve("missing.apk").toString()));
        assertFalse(Files.exists(dir.resolve("out.apk")));
    }
}
