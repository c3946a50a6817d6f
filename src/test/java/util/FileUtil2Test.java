/*
 * Tests FileUtil2's write-if-changed helpers against real files in a fresh temporary folder.
 * Skipped writes are detected through timestamps: oldFile backdates a file to OLD, and an
 * unchanged time afterwards means nothing was rewritten. The tests cover the raw byte, UTF-8 and
 * UTF-8-with-BOM variants, the stream BOM writer, and caller-supplied open options such as APPEND.
 */
package util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static java.nio.charset.StandardCharsets.UTF_8;
import static java.nio.file.StandardOpenOption.APPEND;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtil2Test {

    /**
     * The é takes two bytes in UTF-8, so the text is not plain ASCII.
     */
    private static final String TEXT = "caf\u00e9";
    private static final byte[] UTF8 = TEXT.getBytes(UTF_8);
    /**
     * Prefixing U+FEFF makes UTF-8 emit the three BOM bytes before the text.
     */
    private static final byte[] BOM_UTF8 = ("\uFEFF" + TEXT).getBytes(UTF_8);
    /**
     * A fixed past timestamp; a file that still carries it after a call was not rewritten.
     */
    private static final FileTime OLD = FileTime.fromMillis(1000000000000L);

    /**
     * Each test gets a new empty directory, so path() starts out nonexistent.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Path path() {
        return folder.getRoot().toPath().resolve("out.txt");
    }

    private Path oldFile(String name, byte[] content) throws IOException {
        Path file = Files.write(folder.getRoot().toPath().resolve(name), content);
        Files.setLastModifiedTime(file, OLD);
        return file;
    }

    @Test
    public void writesBytesIfChanged() throws IOException {
        Path file = path();
        FileUtil2.writeFileIfContentChanged(file, new byte[] {1, 2, 3});
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(file));
        // Different content must replace the earlier bytes rather than be added to them.
        FileUtil2.writeFileIfContentChanged(file, new byte[] {9});
        assertArrayEquals(new byte[] {9}, Files.readAllBytes(file));
    }

    @Test
    public void writesUtf8() throws IOException {
        FileUtil2.writeFileIfContentChangedUtf8(path(), TEXT);
        assertArrayEquals(UTF8, Files.readAllBytes(path()));
    }

    @Test
    public void writesUtf8WithBOM() throws IOException {
        FileUtil2.writeFileIfContentChangedUtf8BOM(path(), TEXT);
        assertArrayEquals(BOM_UTF8, Files.readAllBytes(path()));
    }

    @Test
    public void writesBOMToStream() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FileUtil2.writeUtf8BOM(out);
        assertArrayEquals(new byte[] {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF}, out.toByteArray());
    }

    @Test
    public void sameContentIsNotWrittenAgain() throws IOException {
        // Every call here supplies exactly the bytes already on disk. Even with APPEND, that equal
        // content must suppress the write.
        Path plain = oldFile("plain.txt", UTF8);
        FileUtil2.writeFileIfContentChanged(plain, UTF8);
        FileUtil2.writeFileIfContentChanged(plain, UTF8, APPEND);
        FileUtil2.writeFileIfContentChangedUtf8(plain, TEXT);
        Path bom = oldFile("bom.txt", BOM_UTF8);
        // The BOM variant compares the BOM plus the text, so a file already holding BOM_UTF8 is
        // left alone.
        FileUtil2.writeFileIfContentChangedUtf8BOM(bom, TEXT);
        assertEquals(OLD, Files.getLastModifiedTime(plain));
        assertEquals(OLD, Files.getLastModifiedTime(bom));
    }

    @Test
    public void textWithoutBOMIsRewrittenWithBOM() throws IOException {
        Path file = oldFile("plain.txt", UTF8);
        // The bytes differ from BOM_UTF8 only by the missing BOM, which still counts as changed.
        FileUtil2.writeFileIfContentChangedUtf8BOM(file, TEXT);
        assertArrayEquals(BOM_UTF8, Files.readAllBytes(file));
    }

    @Test
    public void callerOptionsAreUsed() throws IOException {
        Path file = oldFile("log.txt", "a".getBytes(UTF_8));
        // Each content differs from the whole file, so each call writes and APPEND adds it at the
        // end: "ab", then "abc", then the BOM and text mid-file.
        FileUtil2.writeFileIfContentChanged(file, "b".getBytes(UTF_8), APPEND);
        FileUtil2.writeFileIfContentChangedUtf8(file, "c", APPEND);
        FileUtil2.writeFileIfContentChangedUtf8BOM(file, TEXT, APPEND);
        assertEquals("abc\uFEFF" + TEXT, new String(Files.readAllBytes(file), UTF_8));
    }
}
