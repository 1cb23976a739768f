/*
 * Tests Main's pivot editing by writing a small little-endian model file to a temporary folder,
 * running Main.main on it with three pivot arguments, and reading back the ints at byte offsets
 * 16, 20 and 24. Expected pivots are the given value times 256, or the size times 128 for "c". The
 * tests also check that no other byte changes and that a rejected argument leaves the file
 * untouched.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {
    /**
     * Gives each test fresh files, which are deleted after it.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    // A 28-byte header and four trailing bytes, all 7 but for the sizes.
    Path model(int x, int y, int z) throws Exception {
        byte[] bytes = new byte[32];
        Arrays.fill(bytes, (byte) 7);
        // Sizes go at offsets 4, 8 and 12, while the pivot slots at 16 to 27 start as 0x07070707.
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).putInt(4, x).putInt(8, y).putInt(12, z);
        Path path = tmp.newFile().toPath();
        Files.write(path, bytes);
        return path;
    }

    int[] setPivots(Path path, String x, String y, String z) throws Exception {
        Main.main(new String[] {path.toString(), x, y, z});
        ByteBuffer header = ByteBuffer.wrap(Files.readAllBytes(path)).order(ByteOrder.LITTLE_ENDIAN);
        return new int[] {header.getInt(16), header.getInt(20), header.getInt(24)};
    }

    @Test
    public void setsGivenPivots() throws Exception {
        Path path = model(5, 8, 128);
        byte[] before = Files.readAllBytes(path);
        // Each pivot is the value times 256, e.g. -1.5 * 256 = -384.
        assertArrayEquals(new int[] {768, -384, 128}, setPivots(path, "3", "-1.5", "0.5"));
        byte[] after = Files.readAllBytes(path);
        // Copying the old pivot bytes over the new ones makes the comparison check only that
        // nothing else changed.
        System.arraycopy(before, 16, after, 16, 12);
        assertArrayEquals(before, after);
    }

    @Test
    public void centresPivotsOnSizes() throws Exception {
        // Centring gives the size times 128, e.g. 200 * 128 = 25600.
        assertArrayEquals(new int[] {640, 25600, 16384}, setPivots(model(5, 200, 0x80), "c", "c", "c"));
    }

    @Test
    public void readsWholeAndNegativeHalfValuesAndRejectsNonNumbers() throws Exception {
        Path path = model(5, 8, 128);
        assertArrayEquals(new int[] {7 << 8, 0xFFFFFF80, 0}, setPivots(path, "7", "-0.5", "0"));
        assertArrayEquals(new int[] {384, -640, 0}, setPivots(path, "1.500", "-2.250", "0.000"));
        byte[] before = Files.readAllBytes(path);
        assertThrows(NumberFormatException.class, () -> setPivots(path, "abc", "0", "0"));
        assertArrayEquals(before, Files.readAllBytes(path));
    }
}
