/*
 * Rewrites three pivot fields of a binary file in place. main loads the file named by the first
 * argument, getNewDimensions turns each axis argument into a whole byte and a half-step byte via
 * splitDimensions ("c" means half the stored size), and updatePivots writes them back. main must
 * set path and bytes before the other methods run.
 */
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class Main {
    /**
     * X, Y and Z are offsets of each axis's size byte; each *PIV offset is a pivot's whole byte,
     * with its fraction byte just before it.
     */
    final static int X = 4;
    final static int Y = 8;
    final static int Z = 12;
    final static int XPIV = 17;
    final static int YPIV = 21;
    final static int ZPIV = 25;
    static Path path;
    static byte[] bytes = new byte[0];

    public static void main(String[] args) throws IOException {
        path = Paths.get(args[0]);
        bytes = Files.readAllBytes(path);
        updatePivots(getNewDimensions(args));
    }

    public static int getDimension(int dim) {
        // A stored byte from 0x80 to 0xFF reads negative but means that value plus 256 (0x80 is 128).
        if (bytes[dim] < 0) return bytes[dim] + 256;
        return bytes[dim];
    }

    public static int[] getNewDimensions(String[] args) {
        int[] newDims = new int[6];
        String xDimension;
        if (args[1].equals("c"))
            xDimension = Float.toString(getDimension(X) / 2f);
        else xDimension = args[1];
        String yDimension;
        if (args[2].equals("c"))
            yDimension = Float.toString(getDimension(Y) / 2f);
        else yDimension = args[2];
        String zDimension;
        if (args[3].equals("c"))
            zDimension = Float.toString(getDimension(Z) / 2f);
        else zDimension = args[3];

        // Values are stored as whole part then fraction for each axis: indexes 0-1 hold X, 2-3
        // hold Y, 4-5 hold Z.
        newDims[0] = splitDimensions(xDimension)[0];
        newDims[1] = splitDimensions(xDimension)[1];
        newDims[2] = splitDimensions(yDimension)[0];
        newDims[3] = splitDimensions(yDimension)[1];
        newDims[4] = splitDimensions(zDimension)[0];
        newDims[5] = splitDimensions(zDimension)[1];

        return newDims;
    }

    public static int[] splitDimensions(String dimension) {
        int[] dims = new int[2];
        // parseByte allows only -128 to 127. A "c" value stays in range because a size byte of at
        // most 255 halves to 127.5.
        dims[0] = Byte.parseByte(dimension.split("\\.")[0]);
        try {
            dims[1] = new BigInteger(dimension.split("\\.")[1]).signum();
        } catch (ArrayIndexOutOfBoundsException e) {
            dims[1] = 0;
        }
        // any non-zero fraction is stored as a half (0x80)
        if (dims[1] != 0) dims[1] = -128;
        // The half byte always adds, so a negative half borrows one from the whole part: -1.5
        // parses to -1 and becomes -2 plus 0x80.
        if (Float.parseFloat(dimension) <= 0f && dims[1] == -128) dims[0]--;
        return dims;
    }

    public static void updatePivots(int[] newDims) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(String.valueOf(path), "rw")) {
            // Runs three times, with i at 17, 21, 25 and j at 0, 2, 4. write keeps only the low
            // byte, so -2 is written as 0xFE.
            for (int i = XPIV, j = 0; i < ZPIV + 1; i += 4, j += 2) {
                raf.seek(i);
                raf.write(newDims[j]);
                raf.seek(i - 1);
                raf.write(newDims[j + 1]);
                // sign-extend the two upper bytes of the pivot value
                byte sign;
                if (newDims[j] < 0) sign = -1;
                else sign = 0;
                raf.seek(i + 1);
                raf.write(sign);
                raf.seek(i + 2);
                raf.write(sign);
            }
        }
    }
}
