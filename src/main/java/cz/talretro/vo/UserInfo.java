/*
 * Serializable bean describing one server user. It holds the user name, a system-user flag, a
 * licence group, a manage-all flag, a blocked flag and a text that goes with the block. It only
 * stores values: nothing here ties blockedText to blocked or checks any field. The licence group
 * and the texts may therefore be null.
 */
package cz.talretro.vo;

import java.io.Serializable;

/**
 * A user of the server.
 */
public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String username;
    private boolean systemUser;
    private OpaqueId licenseGroup;
    private boolean manageAll;
    private boolean blocked;
    private String blockedText;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean isSystemUser() {
        return systemUser;
    }

    public void setSystemUser(boolean systemUser) {
        this.systemUser = systemUser;
    }

    public OpaqueId getLicenseGroup() {
        return licenseGroup;
    }

    public void setLicenseGroup(OpaqueId licenseGroup) {
        this.licenseGroup = licenseGroup;
    }

    public boolean isManageAll() {
        return manageAll;
    }

    public void setManageAll(boolean manageAll) {
        this.manageAll = manageAll;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public String getBlockedText() {
        return blockedText;
    }

    public void setBlockedText(String blockedText) {
        this.blockedText = blockedText;
    }
}
