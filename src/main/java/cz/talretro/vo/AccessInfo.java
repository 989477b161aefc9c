package cz.talretro.vo;

import cz.talretro.api.ConnectionType;

import java.io.Serializable;

/**
 * Stav aktualne propojene db v ramci sessionId.
 */
public class AccessInfo implements Serializable {

    private static final long serialVersionUID = 4778529954870338870L;

    /**
     * Null until setUzivatel is called; this class sets no other default for it.
     */
    private String uzivatel;

    private String dbNazev;

    /**
     * Plain boolean, so a new instance is never admin until setAdmin(true) is called.
     */
    private boolean isAdmin;

    /**
     * Defaults to RW, so a session whose connection type is never set reads as read-write.
     */
    private ConnectionType connectionType = ConnectionType.RW;

    /**
     * @return Returns the uzivatel.
     */
    public String getUzivatel() {
        return uzivatel;
    }

    /**
     * @param uzivatel
     *            The uzivatel to set.
     */
    public void setUzivatel(String uzivatel) {
        this.uzivatel = uzivatel;
    }

    /**
     * @return Returns the dbNazev.
     */
    public String getDbNazev() {
        return dbNazev;
    }

    /**
     * @param dbNazev
     *            The dbNazev to set.
     */
    public void setDbNazev(String dbNazev) {
        this.dbNazev = dbNazev;
    }

    /**
     * @return Returns the isAdmin.
     */
    public boolean isAdmin() {
        return isAdmin;
    }

    /**
     * @param isAdmin The isAdmin to set.
     */
    public void setAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    public ConnectionType getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(ConnectionType connectionType) {
        this.connectionType = connectionType;
    }
}
