/*
 * Two ways of counting users; License picks one from its named-user count.
 */
package cz.talretro.vo.license;

public enum LicencingMethod
{
    CONCURRENT_USERS,
    NAMED_USERS
}
