package com.daltalin.fusion.comm.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.sun.management.UnixOperatingSystemMXBean;
import org.apache.commons.lang3.exception.ContextedRuntimeException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UtilTest {

    /**
     * The hex SHA-256 digest of "abc", as the first assertion below checks.
     */
    private static final String ABC = "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad";

    @TempDir
    Path dir;

    @Test
    void sha256() throws Exception {
        var tree = Files.createDirectories(dir.resolve("tree/sub"));
        var a = Files.writeString(tree.resolve("a.txt"), "abc");
        var b = Files.writeString(dir.resolve("b.txt"), "abc");
        var c = Files.writeString(dir.resolve("c.txt"), "abd");
        assertEquals(ABC, FileUtil.sha256Hex(a));
        // The map goes from digest to file and includes files in subdirectories.
        assertEquals(Map.of(ABC, a), FileUtil.walkAndSha256Hex(dir.resolve("tree")));
        Files.createFile(tree.resolve("empty1"));
        Files.createFile(tree.resolve("empty2"));
        // The two empty files share one digest, so they yield one key. That gives 2 entries: "abc"
        // and empty.
        assertEquals(2, FileUtil.walkAndSha256Hex(dir.resolve("tree")).size());

        // The directory digest must change on a content change and on a rename alone.
        var before = FileUtil.dirSha256Hex(dir.resolve("tree"));
        Files.writeString(a, "abd");
        var changed = FileUtil.dirSha256Hex(dir.resolve("tree"));
        Files.move(a, tree.resolve("z.txt"));
        var renamed = FileUtil.dirSha256Hex(dir.resolve("tree"));
        assertNotEquals(before, changed);
        assertNotEquals(changed, renamed);

        assertTrue(FileUtil.SHA256_1_PREDICATE.test(b, Files.writeString(dir.resolve("b2.txt"), "abc")));
        assertFalse(FileUtil.SHA256_1_PREDICATE.test(b, c));
        // SHA256_2 compares the first file's ".sha256" sidecar text with the second file's digest.
        // With no sidecar the result is false.
        assertFalse(FileUtil.SHA256_2_PREDICATE.test(c, b));
        Files.writeString(dir.resolve("c.txt.sha256"), ABC);
        assertTrue(FileUtil.SHA256_2_PREDICATE.test(c, b));
        // Sidecar ABC does not match the digest of "abd", so the result is false.
        assertFalse(FileUtil.SHA256_2_PREDICATE.test(c, c));
    }

    /**
     * Names ending in "/" are directory entries with no data. Each file holds its own name as
     * content.
     */
    private Path zip(String... names) throws Exception {
        var zip = dir.resolve("z.zip");
        try (var out = new ZipOutputStream(Files.newOutputStream(zip))) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                if (!name.endsWith("/")) {
                    out.write(name.getBytes());
                }
            }
        }
        return zip;
    }

    @Test
    void unzip() throws Exception {
        var out = Files.createDirectories(dir.resolve("out"));
        var zip = zip("d/", "d/e/", "d/e/f.txt");
        // The cast works only on Unix JVMs. An unchanged descriptor count means unzip closed every
        // stream.
        var os = (UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
        long open = os.getOpenFileDescriptorCount();
        FileUtil.unzip(out, zip);
        assertEquals(open, os.getOpenFileDescriptorCount());
        assertEquals("d/e/f.txt", Files.readString(out.resolve("d/e/f.txt")));
        FileUtil.unzip(out, zip("g/h.txt"));
        assertEquals("g/h.txt", Files.readString(out.resolve("g/h.txt")));

        // An entry escaping the target through "../" must throw before anything is written
        // outside.
        assertThrows(ContextedRuntimeException.class, () -> FileUtil.unzip(out, zip("../x")));
        assertFalse(Files.exists(dir.resolve("x")));
    }

    @Test
    void javac() {
        // Requires a JDK, not just a runtime.
        assertTrue(Files.isExecutable(SystemUtil.JAVAC));
    }

    @Test
    void randomDistinct() {
        var orig = "abcdefgh".toCharArray();
        // Taking all 8 of 8 distinct chars must give a permutation: nothing repeated, nothing
        // dropped.
        var chars = RandomUtil.next(orig, orig.length);
        Arrays.sort(chars);
        assertArrayEquals(orig, chars);
    }

    @Test
    void singleton() {
        assertSame(SingletonUtil.of(ArrayList.class), SingletonUtil.of(ArrayList.class));
    }
}
