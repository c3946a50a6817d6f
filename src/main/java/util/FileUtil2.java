/*
 * Writes bytes or text to a file only when they differ from what the file already holds, leaving
 * an unchanged file untouched. Each method reads the whole existing file into memory and compares
 * it byte for byte with the new content, while a missing file is written directly. The BOM
 * variants put the three UTF-8 byte-order-mark bytes before the text in memory, then compare.
 */
package util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;

public class FileUtil2 {

    /**
     * The fixed options create the file if it is absent and truncate it, so shorter new content
     * leaves no stale tail.
     */
    public static void writeFileIfContentChanged(Path target, byte[] newContent) throws IOException {
        if (Files.exists(target)) {
            if (!Arrays.equals(newContent, Files.readAllBytes(target))) {
                Files.write(target, newContent, StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.CREATE);
            }
        } else {
            Files.write(target, newContent, StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.CREATE);
        }
    }

    /**
     * Options go straight to Files.write; passing none gives its default of create, truncate and
     * write.
     */
    public static void writeFileIfContentChanged(Path target, byte[] newContent, StandardOpenOption... writeOptions) throws IOException {
        if (Files.exists(target)) {
            if (!Arrays.equals(newContent, Files.readAllBytes(target))) {
                Files.write(target, newContent, writeOptions);
            }
        } else {
            Files.write(target, newContent, writeOptions);
        }
    }

    /**
     * The text is encoded without a BOM, so an existing file holding the same text after a BOM
     * compares unequal and is rewritten.
     */
    public static void writeFileIfContentChangedUtf8(Path target, String newContentStr, StandardOpenOption... writeOptions) throws IOException {
        byte[] newContent = newContentStr.getBytes(StandardCharsets.UTF_8);
        if (Files.exists(target)) {
            if (!Arrays.equals(newContent, Files.readAllBytes(target))) {
                Files.write(target, newContent, writeOptions);
            }
        } else {
            Files.write(target, newContent, writeOptions);
        }
    }

    public static void writeFileIfContentChangedUtf8BOM(Path target, String newContentStr) throws IOException {
        writeFileIfContentChangedUtf8BOM(target, newContentStr, StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.CREATE);
    }

    public static void writeFileIfContentChangedUtf8BOM(Path target, String newContentStr,StandardOpenOption... writeOptions) throws IOException {
        if (Files.exists(target)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream(32 * 1024);
            writeUtf8BOM(out);
            out.write(newContentStr.getBytes(StandardCharsets.UTF_8));
            out.close();
            byte[] newContent = out.toByteArray();
            // The BOM is part of the comparison, so a file with identical text but no BOM is
            // rewritten.
            if (!Arrays.equals(newContent, Files.readAllBytes(target))) {
                Files.write(target, newContent, writeOptions);
            }
        } else {
            ByteArrayOutputStream out = new ByteArrayOutputStream(32 * 1024);
            writeUtf8BOM(out);
            out.write(newContentStr.getBytes(StandardCharsets.UTF_8));
            out.close();
            Files.write(target, out.toByteArray(), writeOptions);
        }
    }

    /**
     * Only writes to the stream and never closes it, leaving that to the caller.
     */
    public static void writeUtf8BOM(OutputStream out) throws IOException {
        out.write(0xEF);
        out.write(0xBB);
        out.write(0xBF);
    }

}
