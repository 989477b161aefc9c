package cz.talretro.vo;

import java.util.Date;

/**
 * An object shown as an item of the WebDAV folders.
 */
public interface WebDavObj {

    String getKod();

    String getNazev();

    Date getLastUpdate();
}
