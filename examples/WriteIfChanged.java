/*
 * Writes args[1] as UTF-8 to the path in args[0] through FileUtil2, then prints whether the file's
 * modification time moved.
 */
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;

import util.FileUtil2;

public class WriteIfChanged {

    public static void main(String[] args) throws Exception {
        Path target = Paths.get(args[0]);
        // Stays null for a missing file, so the later comparison prints "written".
        FileTime before = Files.exists(target) ? Files.getLastModifiedTime(target) : null;
        FileUtil2.writeFileIfContentChangedUtf8(target, args[1]);
        System.out.println(Files.getLastModifiedTime(target).equals(before) ? "unchanged" : "written");
    }
}
