package cz.talretro.api;

import cz.talretro.service.WSBusinessException;

import java.io.InputStream;

public interface AttachmentEvidence extends Evidence {

    /**
     * Vrací true, pokud má objekt rodičovský objekt, jinak false.
     */
    boolean hasParent();

    /**
     * Vrací evidenci rodičovského objektu.
     */
    Evidence getParentEvidence();

    /**
     * Získá Id nastaveného rodičovského objektu.
     */
    Long getParentId();

    /**
     * Získá odkaz na přiložený soubor daného objektu.
     */
    String getLink(RequestArgs itemId, Long prilohaId) throws WSBusinessException;

    /**
     * Získá přiložený soubor daného objektu.
     */
    FileResult getPriloha(RequestArgs itemId, Long prilohaId) throws WSBusinessException;

    /**
     * Získá preview přiloženého souboru daného objektu.
     */
    FileResult getPrilohaPreview(RequestArgs parentId, Long prilohaId) throws WSBusinessException;

    /**
     * Získá náhled přiloženého souboru.
     */
    FileResult getThumbnail(RequestArgs args, Long atachmentId, Integer width, Integer height) throws WSBusinessException;

    /**
     * Unlike the other thumbnail methods, the source is given by type and id rather than by
     * request arguments.
     */
    FileResult getMainThumbnailFor(String type, int sourceId, RequestArgs args, Integer width, Integer height) throws WSBusinessException;

    /**
     * Uloží nový soubor do daného objektu.
     */
    Long createPriloha(RequestArgs args, String name, String contentType, InputStream data) throws WSBusinessException;

}
