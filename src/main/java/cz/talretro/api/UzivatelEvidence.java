/*
 * Evidence extension with password-change checks: two canChangePassword overloads, taking a user
 * object or a login, and getNeedPreviousPasswordBeforeChange.
 */
package cz.talretro.api;

public interface UzivatelEvidence extends Evidence
{
    public boolean canChangePassword(RequestArgs args, Object userObject);
    public boolean canChangePassword(RequestArgs args, String userLogin);
    public boolean getNeedPreviousPasswordBeforeChange(Object userObject, String logedUserName);
}
