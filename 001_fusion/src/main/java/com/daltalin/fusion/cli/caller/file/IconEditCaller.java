package com.daltalin.fusion.cli.caller.file;

import com.google.common.collect.ImmutableMap;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.apache.commons.lang3.exception.ContextedRuntimeException;

public class IconEditCaller implements Callable<List<Path>> {

    private final String name;

    private final Path icon;
    private final Path mark;
    private final Path decompile;

    public IconEditCaller(Path icon, Path mark, String name, Path decompile) {
        this.icon = icon;
        this.mark = mark;
        this.name = name;
        this.decompile = decompile;
    }

    @Override
    public List<Path> call() throws Exception {

        var iconBi = ImageIO.read(icon.toFile());
        if (Files.exists(mark)) {
            var markBi = ImageIO.read(mark.toFile());
            // Drawing goes into iconBi itself, so every resized output carries the mark.
            var g2d = iconBi.createGraphics();
            g2d.setRenderingHints(new RenderingHints(ImmutableMap.of(
                    RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON,
                    RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY
            )));
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0F));
            // The mark is drawn unscaled from the top-left corner. Any part beyond the icon's
            // bounds is clipped.
            g2d.drawImage(markBi, 0, 0, markBi.getWidth(), markBi.getHeight(), null);
            g2d.dispose();
        }

        var res = decompile.resolve("res");

        // Each entry writes its own folder and only reads iconBi, so the parallel stream does not
        // contend. Result order follows PNGS.
        return PNGS.entrySet().parallelStream()
                .map(ent -> {
                    var dir = res.resolve(ent.getKey());
                    var png = dir.resolve(name + ".png");
                    try {
                        Files.createDirectories(dir);
                        Files.deleteIfExists(png);
                        // Removes the same file from the "-v4" twin, such as mipmap-hdpi-v4, so
                        // each density keeps a single copy.
                        Files.deleteIfExists(dir.resolveSibling(dir.getFileName() + "-v4").resolve(name + ".png"));
                        ImageIO.write(resize(iconBi, ent.getValue()), "PNG", png.toFile());
                        return png;
                    } catch (IOException e) {
                        throw new ContextedRuntimeException(e)
                                .addContextValue("dir", dir)
                                .addContextValue("png", png);
                    }
                }).collect(Collectors.toList());
    }

    /**
     * Aspect ratio is not kept: 512x384 becomes a stretched 48x48.
     */
    public static BufferedImage resize(BufferedImage bi, int pixel) {
        BufferedImage img = new BufferedImage(pixel, pixel, bi.getColorModel().getTransparency());
        Graphics2D graphics2d = img.createGraphics();
        graphics2d.setRenderingHints(new RenderingHints(ImmutableMap.of(
                RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON,
                RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY)));
        graphics2d.drawImage(bi, 0, 0, pixel, pixel, 0, 0, bi.getWidth(), bi.getHeight(), null);
        graphics2d.dispose();
        return img;
    }

    /**
     * Each size is 48 times the density factor: 0.75, 1, 1.5, 2, 3, 4.
     */
    private final static Map<String, Integer> PNGS = ImmutableMap.<String, Integer>builder()
            .put("drawable-ldpi", 36)
            .put("drawable-mdpi", 48)
            .put("mipmap-hdpi", 72)
            .put("mipmap-xhdpi", 96)
            .put("mipmap-xxhdpi", 144)
            .put("drawable-xxxhdpi", 192)
            .build();
}
