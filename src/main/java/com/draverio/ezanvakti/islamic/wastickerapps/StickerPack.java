/*
 * Holds one sticker pack's details in public fields that the constructor fills. Its sticker list
 * is attached afterwards through setStickers. The tests read these objects back from
 * StickerStorage and check the fields directly.
 */
package com.draverio.ezanvakti.islamic.wastickerapps;

import java.util.List;

/**
 * One sticker pack of a category's contents.json, with its stickers.
 */
public class StickerPack {
    public String identifier;
    public String name;
    public String publisher;
    public String trayImageFile;
    public String publisherEmail;
    public String publisherWebsite;
    public String privacyPolicyWebsite;
    public String licenseAgreementWebsite;
    /**
     * Stays null until setStickers runs, because the constructor never sets it.
     */
    public List<Sticker> stickers;

    public StickerPack(String identifier, String name, String publisher, String trayImageFile, String publisherEmail,
                       String publisherWebsite, String privacyPolicyWebsite, String licenseAgreementWebsite) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayImageFile = trayImageFile;
        this.publisherEmail = publisherEmail;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;
    }

    /**
     * Keeps the caller's list by reference and replaces any earlier one, so later changes to that
     * list show here.
     */
    public void setStickers(List<Sticker> stickers) {
        this.stickers = stickers;
    }
}
