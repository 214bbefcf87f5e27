/*
 * Unpacks each .aar in the source directory into a destination subfolder named after it, copying
 * entry by entry from a ZipFile. A zero-byte .exploded marker in each folder records the last
 * extraction, and archives not changed since then are skipped.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Build helper run with Java's single-file source launcher (java ExplodeAars.java SRC DEST):
 * explodes every SRC/*.aar into its own folder DEST/<name>/ (AndroidManifest.xml, classes.jar,
 * res/, assets/, libs/, R.txt ...). Maven's plexus-archiver has no 'aar' unarchiver and Ant
 * cannot unzip several archives into one folder each, hence this file.
 */
public class ExplodeAars {
    public static void main(String[] args) throws IOException {
        Path src = Paths.get(args[0]);
        Path dest = Paths.get(args[1]);
        // A missing source directory ends the run quietly, with no output and no error.
        if (!Files.isDirectory(src)) {
            return;
        }
        try (DirectoryStream<Path> aars = Files.newDirectoryStream(src, "*.aar")) {
            for (Path aar : aars) {
                // Only a trailing .aar is stripped, so lib.aar yields the folder lib.
                String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
                Path out = dest.resolve(name);
                Path stamp = out.resolve(".exploded");
                // Skip when the marker is at least as new as the archive; an archive changed after
                // its last extraction has the later time and is unpacked again.
                if (Files.exists(stamp) && Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) >= 0) {
                    continue;
                }
                try (ZipFile zip = new ZipFile(aar.toFile())) {
                    Enumeration<? extends ZipEntry> entries = zip.entries();
                    while (entries.hasMoreElements()) {
                        ZipEntry e = entries.nextElement();
                        // Normalizing collapses .. segments, so an entry such as ../x would land
                        // outside out; such an entry aborts the whole run with an IOException.
                        Path target = out.resolve(e.getName()).normalize();
                        if (!target.startsWith(out.normalize())) {
                            throw new IOException("bad entry " + e.getName() + " in " + aar);
                        }
                        if (e.isDirectory()) {
                            Files.createDirectories(target);
                        } else {
                            // Parents are created for file entries too, because an archive need
                            // not list its directory entries.
                            Files.createDirectories(target.getParent());
                            try (InputStream in = zip.getInputStream(e)) {
                                Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                            }
                        }
                    }
                }
                // The marker is written last, so an extraction that throws leaves no marker and is
                // retried next run; out is created first for an archive with no entries.
                Files.createDirectories(out);
                Files.write(stamp, new byte[0]);
            }
        }
    }
}
