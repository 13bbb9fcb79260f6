package com.zalbeza.main;

import com.facebook.animated.webp.WebPImage;
import com.facebook.imagepipeline.common.ImageDecodeOptions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Test stand-in for Fresco's WebP decoder, whose native library is built for Android devices only
 * and cannot load in the JVM that runs Robolectric. It reads what the app asks of a WebP file
 * (canvas size, frames, total duration, size in bytes) from the RIFF container in Java; data that
 * is not a WebP file is refused with an IllegalArgumentException. Registered for every test in
 * robolectric.properties.
 */
@Implements(WebPImage.class)
public class ShadowWebPImage {

    private int width;
    private int height;
    private int frameCount;
    private int duration;
    private int sizeInBytes;

    @Implementation
    protected static WebPImage createFromByteArray(byte[] bytes, ImageDecodeOptions options) {
        if (bytes.length < 20 || !fourCc(bytes, 0).equals("RIFF") || !fourCc(bytes, 8).equals("WEBP")) {
            throw new IllegalArgumentException("not a WebP file");
        }
        WebPImage image = new WebPImage();
        ShadowWebPImage shadow = Shadow.extract(image);
        shadow.sizeInBytes = bytes.length;
        for (int at = 12; at + 8 <= bytes.length; at += 8 + ((int24(bytes, at + 4) | (bytes[at + 7] & 0xff) << 24) + 1 & ~1)) {
            String chunk = fourCc(bytes, at);
            int data = at + 8;
            if (chunk.equals("VP8X")) {
                shadow.width = int24(bytes, data + 4) + 1;
                shadow.height = int24(bytes, data + 7) + 1;
            } else if (chunk.equals("ANMF")) {
                shadow.frameCount++;
                shadow.duration += int24(bytes, data + 12);
            } else if (chunk.equals("VP8 ") && shadow.width == 0) {
                shadow.width = (int24(bytes, data + 6) & 0x3fff);
                shadow.height = (int24(bytes, data + 8) & 0x3fff);
            } else if (chunk.equals("VP8L") && shadow.width == 0) {
                int bits = int24(bytes, data + 1) | (bytes[data + 4] & 0xff) << 24;
                shadow.width = (bits & 0x3fff) + 1;
                shadow.height = (bits >>> 14 & 0x3fff) + 1;
            }
        }
        shadow.frameCount = Math.max(shadow.frameCount, 1);
        return image;
    }

    @Implementation
    protected int getWidth() {
        return width;
    }

    @Implementation
    protected int getHeight() {
        return height;
    }

    @Implementation
    protected int getFrameCount() {
        return frameCount;
    }

    @Implementation
    protected int getDuration() {
        return duration;
    }

    @Implementation
    protected int getSizeInBytes() {
        return sizeInBytes;
    }

    private static String fourCc(byte[] bytes, int at) {
        return new String(bytes, at, 4, java.nio.charset.StandardCharsets.US_ASCII);
    }

    /** Little-endian 24-bit value, as WebP stores sizes and durations. */
    private static int int24(byte[] bytes, int at) {
        return (bytes[at] & 0xff) | (bytes[at + 1] & 0xff) << 8 | (bytes[at + 2] & 0xff) << 16;
    }
}
