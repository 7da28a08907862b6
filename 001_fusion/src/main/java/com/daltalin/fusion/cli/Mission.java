package com.daltalin.fusion.cli;

import com.daltalin.fusion.cli.caller.file.IconEditCaller;
import com.daltalin.fusion.cli.caller.spec.YybTask;
import com.daltalin.fusion.comm.cli.Config;
import com.google.common.collect.Lists;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import lombok.RequiredArgsConstructor;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ContextedRuntimeException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 一个渠道包: 反编译, 写入 meta-data, 替换图标, 渠道专属处理, 回编译
 */
@RequiredArgsConstructor
public class Mission {

    private final Path apk;

    private final Path outApk;

    private final Config.Bundle bundle;

    // dep/<channel name>
    private final Path ch;

    private final Path work;

    /**
     * Steps run in a fixed order. Decoding must come first, because the manifest and the icon
     * files only exist in the decoded tree. Rebuilding must come last, so it packs every edit made
     * before it.
     */
    public void make() throws Exception {
        var decompile = work.resolve("decompile");
        apktool("d", apk.toString(), "-o", decompile.toString());

        var manifest = decompile.resolve("AndroidManifest.xml").toFile();
        var doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(manifest);
        // Only the first application element is edited, so the manifest is expected to contain
        // exactly one.
        var app = (Element) doc.getElementsByTagName("application").item(0);
        for (Map.Entry<String, String> ent : bundle.metas().entrySet()) {
            meta(app, ent.getKey()).setAttribute("android:value", ent.getValue());
        }
        // The manifest is written back to the same file before rebuilding. Without this, the edits
        // would exist only in memory.
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(manifest));

        if (bundle.icon() != null) {
            // For example, "@mipmap/ic_launcher" becomes "ic_launcher". With no slash, the result
            // is empty.
            var name = StringUtils.substringAfter(app.getAttribute("android:icon"), "/");
            new IconEditCaller(Paths.get(bundle.icon()), ch.resolve("mark.png"), name, decompile).call();
        }
        if ("yyb".equals(bundle.channel().name())) {
            new YybTask(ch, decompile).run();
        }

        apktool("b", decompile.toString(), "-o", outApk.toString());
    }

    /**
     * Scans only direct children of application. A meta-data element with the same android:name is
     * reused, so its value gets overwritten; otherwise a new one is appended.
     */
    private static Element meta(final Element app, final String name) {
        for (Node n = app.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element e && e.getTagName().equals("meta-data") && name.equals(e.getAttribute("android:name"))) {
                return e;
            }
        }
        var e = app.getOwnerDocument().createElement("meta-data");
        e.setAttribute("android:name", name);
        app.appendChild(e);
        return e;
    }

    private static void apktool(final String... args) throws Exception {
        // apktool's output goes to this console, and the call waits for it to exit. A non-zero
        // exit throws with the arguments and the exit code.
        int code = new ProcessBuilder(Lists.asList("apktool", args)).inheritIO().start().waitFor();
        if (code != 0) {
            throw new ContextedRuntimeException("apktool failed").addContextValue("args", String.join(" ", args))
                    .addContextValue("code", code);
        }
    }
}
