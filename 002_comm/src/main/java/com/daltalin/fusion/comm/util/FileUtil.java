/*
 * Provides SHA-256 hashing and zip extraction helpers that report missing paths and I/O failures
 * as ContextedRuntimeException tagged with the path involved. sha256Hex is the common primitive:
 * both comparison predicates and walkAndSha256Hex reduce files to hex digests of their contents
 * through it. dirSha256Hex instead streams every entry of a tree through one MessageDigest via
 * Sha256FileVisitor, giving a single hash for the whole tree. unzip extracts an archive into an
 * existing directory and rejects entries that resolve outside it.
 */
package com.daltalin.fusion.comm.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.zip.ZipFile;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.exception.ContextedRuntimeException;

public final class FileUtil {

    /**
     * Hashes both files in full; a missing path or a directory on either side throws rather than
     * returning false.
     */
    public static final BiPredicate<Path, Path> SHA256_1_PREDICATE = (src, dest) -> sha256Hex(src).equals(sha256Hex(dest));

    // Compares dest against the hash stored in a "<src>.sha256" file next to src.
    public static final BiPredicate<Path, Path> SHA256_2_PREDICATE = (src, dest) -> {
        Path sha256 = src.getParent().resolve(src.getFileName().toString() + ".sha256");
        // A missing sidecar counts as a mismatch, not an error.
        if (Files.notExists(sha256)) {
            return false;
        }
        String v;
        try {
            v = new String(Files.readAllBytes(sha256), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new ContextedRuntimeException(e).addContextValue("path", sha256);
        }
        // The sidecar text must equal the lowercase hex digest exactly, so extra whitespace or a
        // trailing filename makes the comparison false.
        return v.equals(sha256Hex(dest));
    };

    /**
     * Yields one digest for a whole tree that changes when any entry is added, renamed or edited,
     * but does not tell which one changed.
     */
    public static String dirSha256Hex(final Path path) {
        Objects.requireNonNull(path);
        if (Files.notExists(path)) {
            throw new ContextedRuntimeException("file not found").addContextValue("path", path);
        }
        if (!Files.isDirectory(path)) {
            throw new ContextedRuntimeException("path is not directory").addContextValue("path", path);
        }
        final var sha256 = DigestUtils.getSha256Digest();
        try {
            // The visitor updates the shared digest in place, so digest() is read only after the
            // walk completes.
            Files.walkFileTree(path, new Sha256FileVisitor(sha256, path));
            return Hex.encodeHexString(sha256.digest());
        } catch (IOException e) {
            throw new ContextedRuntimeException(e).addContextValue("path", path);
        }
    }

    /**
     * Maps each regular file's content hash to its path so callers can find files by content;
     * directories are skipped, so a tree without files yields an empty map.
     */
    public static Map<String, Path> walkAndSha256Hex(final Path dir) {
        Objects.requireNonNull(dir);
        if (Files.notExists(dir)) {
            throw new ContextedRuntimeException("dir not found").addContextValue("path", dir);
        }
        if (!Files.isDirectory(dir)) {
            throw new ContextedRuntimeException("path is not dir").addContextValue("path", dir);
        }
        try {
            return Files.walk(dir)
                    .filter(Files::isRegularFile)
                    .parallel()
                    .collect(Collectors.toMap(FileUtil::sha256Hex, Function.identity(), (first, second) -> first));
        } catch (IOException e) {
            throw new ContextedRuntimeException(e).addContextValue("path", dir);
        }
    }

    public static String sha256Hex(final Path file) {
        Objects.requireNonNull(file);
        if (Files.notExists(file)) {
            throw new ContextedRuntimeException("file not found").addContextValue("path", file);
        }
        if (Files.isDirectory(file)) {
            throw new ContextedRuntimeException("path is not file").addContextValue("path", file);
        }
        // Streams the file through the digest rather than loading it into memory.
        try (var in = Files.newInputStream(file)) {
            return DigestUtils.sha256Hex(in);
        } catch (IOException e) {
            throw new ContextedRuntimeException(e).addContextValue("path", file);
        }
    }

    /**
     * dir must already exist; only the entries' own subdirectories are created.
     */
    public static void unzip(final Path dir, final Path zip) {
        Objects.requireNonNull(dir);
        Objects.requireNonNull(zip);

        if (Files.notExists(dir)) {
            throw new ContextedRuntimeException("dir not found").addContextValue("path", dir);
        }

        if (Files.notExists(zip)) {
            throw new ContextedRuntimeException("file not found").addContextValue("path", zip);
        }

        try (final var zf = newZipFile(zip)) {
            final var enu = zf.entries();
            while (enu.hasMoreElements()) {
                final var ze = enu.nextElement();

                // For dir /out and entry ../a.txt the path normalizes to /a.txt, which fails the
                // check below.
                final var path = dir.resolve(ze.getName());
                // Reject entries that would be written outside the target directory
                if (!path.normalize().startsWith(dir.normalize())) {
                    throw new ContextedRuntimeException("entry is outside of dir").addContextValue("zipEntry", ze).addContextValue("path", path);
                }
                // A directory entry not yet on disk is created and then skipped.
                if (ze.isDirectory() && Files.notExists(path)) {
                    try {
                        Files.createDirectories(path);
                        continue;
                    } catch (IOException e) {
                        throw new ContextedRuntimeException(e).addContextValue("path", path);
                    }
                }
                try (var in = zf.getInputStream(ze)) {
                    // Parents are created because an archive may list a file without a separate
                    // entry for its folder.
                    Files.createDirectories(path.getParent());
                    // Without copy options this throws FileAlreadyExistsException when the target
                    // exists, so existing files are not overwritten and extraction stops there.
                    Files.copy(in, path);
                } catch (IOException e) {
                    throw new ContextedRuntimeException(e).addContextValue("zipEntry", ze).addContextValue("path", path);
                }
            }
        } catch (IOException e) {
            throw new ContextedRuntimeException(e).addContextValue("zip", zip);
        }
    }

    /**
     * Open failures, such as a file that is not a zip archive, surface as
     * ContextedRuntimeException tagged with the zip path.
     */
    private static ZipFile newZipFile(final Path zip) {
        try {
            return new ZipFile(zip.toFile());
        } catch (IOException e) {
            throw new ContextedRuntimeException(e).addContextValue("zip", zip);
        }
    }

    // Hashes relative paths of all directories and files, plus file contents.
    private static final class Sha256FileVisitor extends SimpleFileVisitor<Path> {

        private final MessageDigest sha256;

        private final Path root;

        private Sha256FileVisitor(final MessageDigest sha256, final Path root) {
            this.sha256 = sha256;
            this.root = root;
        }

        @Override
        public FileVisitResult visitFile(final Path file, final BasicFileAttributes attrs) throws IOException {
            // The relative name goes in before the contents, so moving a file changes the hash
            // even when its bytes do not.
            DigestUtils.updateDigest(sha256, this.root.relativize(file).toString());
            DigestUtils.updateDigest(sha256, file);
            return super.visitFile(file, attrs);
        }

        @Override
        public FileVisitResult preVisitDirectory(final Path dir, final BasicFileAttributes attrs) throws IOException {
            // Directories contribute only their relative name, so empty directories still affect
            // the hash.
            DigestUtils.updateDigest(sha256, this.root.relativize(dir).toString());
            return super.preVisitDirectory(dir, attrs);
        }
    }
}
