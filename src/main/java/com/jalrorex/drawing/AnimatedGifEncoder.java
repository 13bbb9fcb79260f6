package com.jalrorex.drawing;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes an animated GIF (GIF89a) frame by frame: setRepeat and setDelay, then start(stream),
 * addFrame for each bitmap and finish. Each frame gets its own palette of at most 256 colours:
 * the exact colours when the frame has no more than that, otherwise a median cut of its colours.
 * Pixels less than half opaque become the transparent colour. The pixel indices are LZW
 * compressed. The logical screen takes the size of the first frame; the first frame's palette is
 * the global colour table and later frames carry a local one.
 */
public class AnimatedGifEncoder {

    private static final int MAX_COLORS = 256;
    private static final int TRANSPARENT_INDEX = 255;

    private OutputStream mOut;
    private boolean mStarted;
    private boolean mFirstFrame = true;
    private int mWidth;
    private int mHeight;
    // -1 writes no loop extension (the GIF plays once), 0 loops forever, n repeats n times.
    private int mRepeat = -1;
    // Delay of the next frame added, in hundredths of a second.
    private int mDelay = 0;

    private int[] mPixels;
    private byte[] mIndices;
    private final int[] mPalette = new int[MAX_COLORS];
    private int mPaletteSize;

    /**
     * Sets how long the frame added next stays on screen, in milliseconds. It stays in force for
     * the frames after it until changed.
     */
    public void setDelay(int ms) {
        mDelay = Math.max(0, Math.min(0xFFFF, Math.round(ms / 10f)));
    }

    /**
     * Sets how often the animation repeats: 0 forever, a negative value not at all. Takes effect
     * only before the first frame is added.
     */
    public void setRepeat(int iter) {
        mRepeat = iter < 0 ? -1 : Math.min(iter, 0xFFFF);
    }

    /**
     * Starts a GIF on the stream; the header is written here, the rest as frames are added.
     * The stream is not closed by finish.
     */
    public boolean start(OutputStream os) {
        if (os == null) {
            return false;
        }
        mOut = os;
        mFirstFrame = true;
        try {
            writeString("GIF89a");
            mStarted = true;
        } catch (IOException e) {
            mStarted = false;
        }
        return mStarted;
    }

    /**
     * Adds a frame. The first frame sets the size of the whole GIF; a later frame of another size
     * is drawn from the top-left corner, clipped to that size.
     */
    public boolean addFrame(Bitmap im) {
        if (im == null || !mStarted) {
            return false;
        }
        try {
            int w = im.getWidth();
            int h = im.getHeight();
            if (mFirstFrame) {
                mWidth = w;
                mHeight = h;
            }
            w = Math.min(w, mWidth);
            h = Math.min(h, mHeight);
            int count = w * h;
            if (mPixels == null || mPixels.length < count) {
                mPixels = new int[count];
                mIndices = new byte[count];
            }
            im.getPixels(mPixels, 0, w, 0, 0, w, h);

            boolean transparent = buildPalette(count);

            if (mFirstFrame) {
                writeLogicalScreenDescriptor();
                writePalette();
                if (mRepeat >= 0) {
                    writeNetscapeExtension();
                }
            }
            writeGraphicControlExtension(transparent);
            writeImageDescriptor(w, h);
            if (!mFirstFrame) {
                writePalette();
            }
            new LzwEncoder(mOut).encode(mIndices, count);
            mFirstFrame = false;
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Writes the trailer and flushes the stream. Returns false when no GIF was started or no frame
     * was added.
     */
    public boolean finish() {
        if (!mStarted) {
            return false;
        }
        mStarted = false;
        if (mFirstFrame) {
            return false;
        }
        try {
            mOut.write(0x3B);
            mOut.flush();
        } catch (IOException e) {
            return false;
        }
        mOut = null;
        mPixels = null;
        mIndices = null;
        return true;
    }

    // ---------------------------------------------------------------- colour quantisation

    /**
     * Fills mPalette/mPaletteSize and mIndices for the first count pixels. Returns whether the
     * frame has transparent pixels (they get TRANSPARENT_INDEX).
     */
    private boolean buildPalette(int count) {
        boolean transparent = false;
        for (int i = 0; i < count; i++) {
            if ((mPixels[i] >>> 24) < 0x80) {
                transparent = true;
                break;
            }
        }
        int maxColors = transparent ? MAX_COLORS - 1 : MAX_COLORS;
        if (!exactPalette(count, maxColors)) {
            medianCutPalette(count, maxColors);
        }
        if (transparent) {
            mPalette[TRANSPARENT_INDEX] = 0;
            for (int i = 0; i < count; i++) {
                if ((mPixels[i] >>> 24) < 0x80) {
                    mIndices[i] = (byte) TRANSPARENT_INDEX;
                }
            }
        }
        return transparent;
    }

    /**
     * Uses the frame's own colours when there are at most maxColors of them. A small open-address
     * table maps each colour to its index.
     */
    private boolean exactPalette(int count, int maxColors) {
        int tableSize = 1024;
        int[] keys = new int[tableSize];
        int[] values = new int[tableSize];
        java.util.Arrays.fill(keys, -1);
        int size = 0;
        for (int i = 0; i < count; i++) {
            int argb = mPixels[i];
            if ((argb >>> 24) < 0x80) {
                continue;
            }
            int rgb = argb & 0xFFFFFF;
            int slot = hash(rgb) & (tableSize - 1);
            while (keys[slot] != -1 && keys[slot] != rgb) {
                slot = (slot + 1) & (tableSize - 1);
            }
            if (keys[slot] == -1) {
                if (size == maxColors) {
                    return false;
                }
                keys[slot] = rgb;
                values[slot] = size;
                mPalette[size++] = rgb;
            }
            mIndices[i] = (byte) values[slot];
        }
        mPaletteSize = Math.max(size, 1);
        return true;
    }

    private static int hash(int v) {
        v *= 0x9E3779B1;
        return v ^ (v >>> 15);
    }

    /**
     * Median cut over a 5-bit-per-channel histogram: the box with the most pixels times its
     * longest side is split at the pixel median of that side until there are maxColors boxes or
     * none can be split. Each box's colour is the mean of its pixels; every histogram cell then
     * takes the nearest palette colour.
     */
    private void medianCutPalette(int count, int maxColors) {
        final int cells = 1 << 15;
        int[] hist = new int[cells];
        long[] sumR = new long[cells];
        long[] sumG = new long[cells];
        long[] sumB = new long[cells];
        for (int i = 0; i < count; i++) {
            int argb = mPixels[i];
            if ((argb >>> 24) < 0x80) {
                continue;
            }
            int r = (argb >> 16) & 0xFF;
            int g = (argb >> 8) & 0xFF;
            int b = argb & 0xFF;
            int cell = ((r >> 3) << 10) | ((g >> 3) << 5) | (b >> 3);
            hist[cell]++;
            sumR[cell] += r;
            sumG[cell] += g;
            sumB[cell] += b;
        }
        int used = 0;
        for (int c = 0; c < cells; c++) {
            if (hist[c] > 0) {
                used++;
            }
        }
        int[] cellList = new int[used];
        used = 0;
        for (int c = 0; c < cells; c++) {
            if (hist[c] > 0) {
                cellList[used++] = c;
            }
        }

        // Boxes are ranges [start, end) of cellList.
        int[] boxStart = new int[maxColors];
        int[] boxEnd = new int[maxColors];
        boxStart[0] = 0;
        boxEnd[0] = used;
        int boxes = 1;
        while (boxes < maxColors) {
            int best = -1;
            long bestScore = 0;
            int bestAxis = 0;
            for (int k = 0; k < boxes; k++) {
                if (boxEnd[k] - boxStart[k] < 2) {
                    continue;
                }
                int[] range = new int[3];
                int axis = longestAxis(cellList, boxStart[k], boxEnd[k], hist, range);
                long pixels = 0;
                for (int j = boxStart[k]; j < boxEnd[k]; j++) {
                    pixels += hist[cellList[j]];
                }
                long score = pixels * (range[axis] + 1);
                if (score > bestScore) {
                    bestScore = score;
                    best = k;
                    bestAxis = axis;
                }
            }
            if (best < 0) {
                break;
            }
            int split = splitBox(cellList, boxStart[best], boxEnd[best], bestAxis, hist);
            boxStart[boxes] = split;
            boxEnd[boxes] = boxEnd[best];
            boxEnd[best] = split;
            boxes++;
        }

        for (int k = 0; k < boxes; k++) {
            long n = 0, r = 0, g = 0, b = 0;
            for (int j = boxStart[k]; j < boxEnd[k]; j++) {
                int c = cellList[j];
                n += hist[c];
                r += sumR[c];
                g += sumG[c];
                b += sumB[c];
            }
            if (n == 0) {
                mPalette[k] = 0;
            } else {
                mPalette[k] = (int) ((r / n) << 16 | (g / n) << 8 | (b / n));
            }
        }
        mPaletteSize = Math.max(boxes, 1);

        // Nearest palette colour for every cell in use (measured from the cell's mean colour).
        int[] lut = hist;
        for (int j = 0; j < used; j++) {
            int c = cellList[j];
            int n = hist[c];
            int r = (int) (sumR[c] / n);
            int g = (int) (sumG[c] / n);
            int b = (int) (sumB[c] / n);
            lut[c] = nearest(r, g, b);
        }
        for (int i = 0; i < count; i++) {
            int argb = mPixels[i];
            if ((argb >>> 24) < 0x80) {
                continue;
            }
            int cell = (((argb >> 16) & 0xFF) >> 3) << 10 | (((argb >> 8) & 0xFF) >> 3) << 5
                    | ((argb & 0xFF) >> 3);
            mIndices[i] = (byte) lut[cell];
        }
    }

    private static int channel(int cell, int axis) {
        return (cell >> (10 - 5 * axis)) & 0x1F;
    }

    // Returns the axis (0 red, 1 green, 2 blue) with the widest range; range gets each width.
    private static int longestAxis(int[] cellList, int start, int end, int[] hist, int[] range) {
        int axis = 0;
        for (int a = 0; a < 3; a++) {
            int min = 31, max = 0;
            for (int j = start; j < end; j++) {
                int v = channel(cellList[j], a);
                if (v < min) min = v;
                if (v > max) max = v;
            }
            range[a] = max - min;
            if (range[a] > range[axis]) {
                axis = a;
            }
        }
        return axis;
    }

    /**
     * Sorts the box's cells along axis and returns the index where the lower half (by pixel count)
     * ends; both halves keep at least one cell.
     */
    private static int splitBox(int[] cellList, int start, int end, int axis, int[] hist) {
        // Counting sort by the 5-bit channel value.
        int[] buckets = new int[33];
        for (int j = start; j < end; j++) {
            buckets[channel(cellList[j], axis) + 1]++;
        }
        for (int v = 1; v < 33; v++) {
            buckets[v] += buckets[v - 1];
        }
        int[] sorted = new int[end - start];
        for (int j = start; j < end; j++) {
            int c = cellList[j];
            sorted[buckets[channel(c, axis)]++] = c;
        }
        System.arraycopy(sorted, 0, cellList, start, sorted.length);

        long total = 0;
        for (int j = start; j < end; j++) {
            total += hist[cellList[j]];
        }
        long half = total / 2;
        long acc = 0;
        int split = start + 1;
        for (int j = start; j < end - 1; j++) {
            acc += hist[cellList[j]];
            split = j + 1;
            if (acc >= half) {
                break;
            }
        }
        return split;
    }

    private int nearest(int r, int g, int b) {
        int best = 0;
        int bestDist = Integer.MAX_VALUE;
        for (int k = 0; k < mPaletteSize; k++) {
            int p = mPalette[k];
            int dr = ((p >> 16) & 0xFF) - r;
            int dg = ((p >> 8) & 0xFF) - g;
            int db = (p & 0xFF) - b;
            // Weighted for the eye's greater sensitivity to green.
            int dist = 2 * dr * dr + 4 * dg * dg + 3 * db * db;
            if (dist < bestDist) {
                bestDist = dist;
                best = k;
            }
        }
        return best;
    }

    // ---------------------------------------------------------------- GIF blocks

    private void writeLogicalScreenDescriptor() throws IOException {
        writeShort(mWidth);
        writeShort(mHeight);
        // Global colour table present, 8 bits colour resolution, 256 entries.
        mOut.write(0x80 | 0x70 | 7);
        mOut.write(0); // background colour index
        mOut.write(0); // no pixel aspect ratio
    }

    // Always 256 entries (table size field 7); unused entries are black.
    private void writePalette() throws IOException {
        byte[] table = new byte[MAX_COLORS * 3];
        for (int k = 0; k < MAX_COLORS; k++) {
            int p = k < mPaletteSize || k == TRANSPARENT_INDEX ? mPalette[k] : 0;
            table[k * 3] = (byte) (p >> 16);
            table[k * 3 + 1] = (byte) (p >> 8);
            table[k * 3 + 2] = (byte) p;
        }
        mOut.write(table);
    }

    private void writeNetscapeExtension() throws IOException {
        mOut.write(0x21);
        mOut.write(0xFF);
        mOut.write(11);
        writeString("NETSCAPE2.0");
        mOut.write(3);
        mOut.write(1);
        writeShort(mRepeat);
        mOut.write(0);
    }

    private void writeGraphicControlExtension(boolean transparent) throws IOException {
        mOut.write(0x21);
        mOut.write(0xF9);
        mOut.write(4);
        // Disposal 2: the frame's area is cleared before the next one, so transparent pixels of
        // the next frame do not show this one.
        int packed = 2 << 2;
        if (transparent) {
            packed |= 1;
        }
        mOut.write(packed);
        writeShort(mDelay);
        mOut.write(transparent ? TRANSPARENT_INDEX : 0);
        mOut.write(0);
    }

    private void writeImageDescriptor(int w, int h) throws IOException {
        mOut.write(0x2C);
        writeShort(0);
        writeShort(0);
        writeShort(w);
        writeShort(h);
        // The first frame uses the global table; later ones have a local table of 256 entries.
        mOut.write(mFirstFrame ? 0 : (0x80 | 7));
    }

    private void writeShort(int value) throws IOException {
        mOut.write(value & 0xFF);
        mOut.write((value >> 8) & 0xFF);
    }

    private void writeString(String s) throws IOException {
        for (int i = 0; i < s.length(); i++) {
            mOut.write((byte) s.charAt(i));
        }
    }

    // ---------------------------------------------------------------- LZW

    /**
     * GIF variant of LZW for 8-bit indices: codes start at 9 bits and grow to 12; a clear code
     * restarts the table when all 4096 codes are taken. Codes are packed least significant bit
     * first into data sub-blocks of up to 255 bytes.
     */
    private static class LzwEncoder {
        private static final int MIN_CODE_SIZE = 8;
        private static final int CLEAR = 1 << MIN_CODE_SIZE;
        private static final int END = CLEAR + 1;
        private static final int MAX_CODE = 4096;
        private static final int TABLE_BITS = 13;
        private static final int TABLE_SIZE = 1 << TABLE_BITS;

        private final OutputStream out;
        private final int[] keys = new int[TABLE_SIZE];
        private final short[] codes = new short[TABLE_SIZE];
        private final byte[] block = new byte[255];
        private int blockLength;
        private int bitBuffer;
        private int bitCount;
        private int codeSize;
        private int next;

        LzwEncoder(OutputStream out) {
            this.out = out;
        }

        void encode(byte[] pixels, int count) throws IOException {
            out.write(MIN_CODE_SIZE);
            resetTable();
            writeCode(CLEAR);
            int prefix = pixels[0] & 0xFF;
            for (int i = 1; i < count; i++) {
                int k = pixels[i] & 0xFF;
                int key = (prefix << 8) | k;
                int slot = find(key);
                if (keys[slot] == key) {
                    prefix = codes[slot];
                    continue;
                }
                writeCode(prefix);
                if (next < MAX_CODE) {
                    // The next code may be needed right away: widen codes once it no longer fits.
                    if (next >= (1 << codeSize)) {
                        codeSize++;
                    }
                    keys[slot] = key;
                    codes[slot] = (short) next++;
                } else {
                    writeCode(CLEAR);
                    resetTable();
                }
                prefix = k;
            }
            writeCode(prefix);
            if (next < MAX_CODE && next >= (1 << codeSize)) {
                codeSize++;
            }
            writeCode(END);
            if (bitCount > 0) {
                writeByte(bitBuffer & 0xFF);
                bitBuffer = 0;
                bitCount = 0;
            }
            flushBlock();
            out.write(0); // block terminator
        }

        private void resetTable() {
            java.util.Arrays.fill(keys, -1);
            codeSize = MIN_CODE_SIZE + 1;
            next = END + 1;
        }

        private int find(int key) {
            int slot = ((key * 0x9E3779B1) >>> (32 - TABLE_BITS));
            while (keys[slot] != -1 && keys[slot] != key) {
                slot = (slot + 1) & (TABLE_SIZE - 1);
            }
            return slot;
        }

        private void writeCode(int code) throws IOException {
            bitBuffer |= code << bitCount;
            bitCount += codeSize;
            while (bitCount >= 8) {
                writeByte(bitBuffer & 0xFF);
                bitBuffer >>>= 8;
                bitCount -= 8;
            }
        }

        private void writeByte(int b) throws IOException {
            block[blockLength++] = (byte) b;
            if (blockLength == 255) {
                flushBlock();
            }
        }

        private void flushBlock() throws IOException {
            if (blockLength > 0) {
                out.write(blockLength);
                out.write(block, 0, blockLength);
                blockLength = 0;
            }
        }
    }
}
