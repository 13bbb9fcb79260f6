package com.jalrorex.sapp;

import java.util.ArrayList;
import java.util.List;

/**
 * A sticker pack read back from the app's own sticker provider (see StickerPackLoader): what
 * WhatsApp is given for it, its stickers, and whether WhatsApp already has it.
 */
public class StickerPack {
    public final String identifier;
    public final String name;
    public final String publisher;
    public final String trayImageFile;
    public final boolean animatedStickerPack;

    private List<Sticker> stickers = new ArrayList<>();
    private long totalSize;
    private boolean isWhitelisted;

    StickerPack(String identifier, String name, String publisher, String trayImageFile, boolean animatedStickerPack) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayImageFile = trayImageFile;
        this.animatedStickerPack = animatedStickerPack;
    }

    void setStickers(List<Sticker> stickers) {
        this.stickers = stickers;
        totalSize = 0;
        for (Sticker sticker : stickers) {
            totalSize += sticker.size;
        }
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    /**
     * The bytes of all its stickers together.
     */
    public long getTotalSize() {
        return totalSize;
    }

    public void setIsWhitelisted(boolean isWhitelisted) {
        this.isWhitelisted = isWhitelisted;
    }

    public boolean getIsWhitelisted() {
        return isWhitelisted;
    }
}
