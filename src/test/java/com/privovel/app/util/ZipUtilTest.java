/*
 * Checks that ZipUtil.unzip writes every file of an archive under the target folder and replaces a
 * file already there. The archive holds an explicit folder entry, a file in that folder, and a
 * file in a subfolder that has no entry of its own. Before unzipping, the target already holds an
 * older index.html.
 */
package com.privovel.app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Unpacking a downloaded web module (UpdateModuleService): its folders and files, replacing an older copy. */
public class ZipUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aModuleUnpacksWithItsFoldersOverAnOlderCopy() throws Exception {
        File zip = tmp.newFile("module.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Only this folder gets its own entry; js/ does not, so unzip has to create the
            // missing parent of app.js itself.
            out.putNextEntry(new ZipEntry("WebContent/"));
            out.closeEntry();
            out.putNextEntry(new ZipEntry("WebContent/index.html"));
            out.write("<html>新版</html>".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
            out.putNextEntry(new ZipEntry("WebContent/js/app.js"));
            out.write("var v=2;".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        File target = tmp.newFolder("Task_server");
        // The older copy is written before unzipping, so the check at the end shows it was
        // overwritten and not merely created.
        File old = new File(target, "WebContent/index.html");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), "<html>旧版</html>".getBytes(StandardCharsets.UTF_8));

        ZipUtil.unzip(zip.getAbsolutePath(), target.getAbsolutePath());

        assertEquals("<html>新版</html>", new String(Files.readAllBytes(old.toPath()), StandardCharsets.UTF_8));
        assertEquals("var v=2;", new String(Files.readAllBytes(new File(target, "WebContent/js/app.js").toPath()), StandardCharsets.UTF_8));
    }
}
