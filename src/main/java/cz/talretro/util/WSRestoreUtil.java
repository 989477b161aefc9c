package cz.talretro.util;

import cz.talretro.service.WSServerRTException;
import cz.talretro.vo.ServerInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Pomocné metody pro zjišťování verzí PostgreSQL serveru a dumpů.
 */
public class WSRestoreUtil  {

    /**
     * Dump headers below are compared as Strings built with the platform default charset from the
     * first bytes of a dump file.
     */
    private static final Logger LOG = Logger.getLogger(WSRestoreUtil.class);
    // Hlavička PG dumpu verze 9.0
    private static final String postgreDumpHeader90 = new String(new byte[]{
        'P', 'G', 'D', 'M', 'P',
        // VMR = 1.12.0
        1, 12, 0,
        // Integeres
        4,
        // Offset
        8,
        // Format
        1, 0});
    // Hlavička PG dumpu verze 8.4
    private static final String postgreDumpHeader84 = new String(new byte[]{
        'P', 'G', 'D', 'M', 'P',
        // VMR = 1.11.0
        1, 11, 0,
        // Integeres
        4,
        // Offset
        8,
        // Format
        1, 0});
    // Hlavička PG dumpu verze 8.3
    private static final String postgreDumpHeader83 = new String(new byte[]{
        'P', 'G', 'D', 'M', 'P',
        // VMR = 1.10.0
        1, 10, 0,
        // Integeres
        4,
        // Offset
        8,
        // Format
        1, 0});
    /**
     * Takes the leading "digits.digits", so "9.0.4" gives "9.0" and "10beta" gives no match.
     */
    private static final Pattern MAJOR_MINOR_VERSION_PATTERN = Pattern.compile("^(\\d+\\.\\d+).*");

    /**
     * Vrátí z plného poskytnutého řetězce (dbVersion, verze db serveru zjištěná selectem do db) podřetězec obsahující konkrétní verzi databáze
     *
     * @param dbVersion řetězec obsahující plnou verzi db serveru (SELECT version()))
     * @return identifikátor verze, null pokud jej nelze najít
     */
    private static String getVersionPartFromFullVersionString(String dbVersion){
        // Takes the second space-separated word, so "PostgreSQL 9.0.4 on x86_64" gives "9.0.4".
        // The result is null when there are fewer than two spaces.
        int firstIndex = dbVersion.indexOf(" ");
        int secondIndex = dbVersion.indexOf(" ", firstIndex + 1);
        if(firstIndex != -1 && secondIndex != -1){
            return dbVersion.substring(firstIndex + 1, secondIndex);
        }
        return null;
    }

    /**
     * Vrátí MAJOR minor verze PostgreSQL databáze ve formátu MM.m, kde MM -> hlavní verze, m -> podverze, null, pokud řetezec nesplňuje požadovaný regulární výraz
     *
     * @see WSRestoreUtil#MAJOR_MINOR_VERSION_PATTERN
     *
     * @param si
     * @return verze DB
     */
    public static String getMajorMinorStrDbVersion(ServerInfo si) {
        String dbVersion = si.getPgsqlVersion();
        return getMajorMinorStrDbVersionFromFullVersionString(dbVersion);
    }

    /**
     * Vrátí MAJOR minor verze PostgreSQL databáze ve formátu MM.m, kde MM -> hlavní verze, m -> podverze, null, pokud řetezec nesplňuje požadovaný regulární výraz
     *
     * @see WSRestoreUtil#MAJOR_MINOR_VERSION_PATTERN
     *
     * @param dbVersion plná verze databáze ve formátu, kterou poskytuje PostgreSQL po dotazu SELECT VERSION()
     * @return verze DB
     */
    public static String getMajorMinorStrDbVersionFromFullVersionString(String dbVersion){
        String versionPart = getVersionPartFromFullVersionString(dbVersion);
        if (versionPart != null) {
            return getMajorMinorVersion(versionPart);
        }
        return null;
    }
    /**
     * Vrátí MAJOR minor verze PostgreSQL databáze ve formátu MM.m, kde MM -> hlavní verze, m -> podverze, null, pokud řetezec nesplňuje požadovaný regulární výraz
     * 
     * @see WSRestoreUtil#MAJOR_MINOR_VERSION_PATTERN
     *
     * @param versionStr
     * @return verze DB
     */
    public static String getMajorMinorVersion(String versionStr){
        Matcher m = MAJOR_MINOR_VERSION_PATTERN.matcher(versionStr);
        if (m.matches()) {
            return m.group(1);
        }
        return null;
    }

    /**
     * Vrátí verzi PostgreSQL serveru jako jedno číslo (např. 9.0.4 -> 90004), 0 pokud verzi nelze z řetězce zjistit
     *
     * @param si
     * @return verze DB
     */
    public static double getServerVersion(ServerInfo si) {
        String dbVersion = si.getPgsqlVersion();
        return getDbServerVersionFromFullVersionString(dbVersion);
    }

    /**
     * Vrátí verzi PostgreSQL serveru jako jedno číslo (např. 9.0.4 -> 90004), 0 pokud verzi nelze z řetězce zjistit
     *
     * @param dbVersion řetězec obsahující verzi db v nezkráceném formátu (poskytuje jej database, v případě potřeby možno zjistit: SELECT VERSION())
     * @return verze DB
     */
    public static double getDbServerVersionFromFullVersionString(String dbVersion){
        String versionPart = getVersionPartFromFullVersionString(dbVersion);
        if (versionPart != null) {
            return getVersion(versionPart);
        }
        return 0.0;
    }
    
    /**
     * Vrátí verzi PostgreSQL jako jedno číslo (např. 9.0.4 -> 90004)
     *
     * @param versionStr
     * @return verze DB
     * @throws WSServerRTException pokud verzi nelze rozparsovat
     */
    public static double getVersion(String versionStr) {
        double version = 0;
        // Pokud verze nekončí číslicí, odstraní se koncové znaky, které nejsou číslice
        if (!versionStr.isEmpty() && !Character.isDigit(versionStr.charAt(versionStr.length() - 1))) {
            // "9.0.4rc" and "9.0.4," become "9.0.4".
            versionStr = versionStr.replaceAll("\\D+$", "");
        }
        // Vývojové kódy typu 9.0beta1, 9.0.1RC1, 9.0rc4 a podobně se nahradí tečkou
        versionStr = replaceDevelCodesWithComma(versionStr);
        String[] numbers = versionStr.split("[.]");
        // Only major, minor and patch count, each weighted by 100: "9.0.4" gives 9*10000 + 0*100 +
        // 4 = 90004, and "8.4" gives 80400.
        int to = (numbers.length > 3) ? 3 : numbers.length;
        int koef = 10000;
        try {
            for (int i = 0; i < to; i++) {
                // An empty part, for example from "9..1", throws NumberFormatException and is
                // reported as WSServerRTException.
                int n = Integer.parseInt(numbers[i]);
                version += n * koef;
                koef = koef / 100;
            }
            return version;
        } catch (NumberFormatException exc) {
            LOG.error(exc);
            throw new WSServerRTException("pgRestoreVersionChybaParsovani ", exc);
        }
    }

    private static String replaceDevelCodesWithComma(String versionStr) {
        StringBuilder buff = new StringBuilder();
        // Pokud se naráží na písmeno, pak to předpokládáme jako vývojový kód ve formátu 9.0rc1, 9.0.1beta2, atp.
        boolean inDevelCode = false;
        for (char c : versionStr.toCharArray()) {
            if (Character.isDigit(c)) {
                if (inDevelCode) {
                    inDevelCode = false;
                    buff.append('.');
                }
                buff.append(c);
                // Tečka odděluje čísla
            } else if (c == '.') {
                buff.append(c);
                // Ostatní znaky signalizují, že jsme v řetězci vývojového kódu
            } else {
                inDevelCode = true;
            }
        }
        return buff.toString();
    }

    /**
     * Získání verze dumpu
     *
     * @param dumpHeader
     * @return
     */
    public static String getDumpVersionString(String dumpHeader) {
        if (postgreDumpHeader90.equals(dumpHeader)) {
            return "PostgreSQL 9.0";
        } else if (postgreDumpHeader84.equals(dumpHeader)) {
            return "PostgreSQL 8.4";
        } else if (postgreDumpHeader83.equals(dumpHeader)) {
            return "PostgreSQL 8.3";
        } else {
            return null;
        }
    }

    /**
     * Získání verze dumpu v numerickém formátu (srovnatelně s getVersion)
     *
     * @param dumpHeader
     * @return
     */
    public static double getDumpVersion(String dumpHeader) {
        if (postgreDumpHeader90.equals(dumpHeader)) {
            return 90000;
        } else if (postgreDumpHeader84.equals(dumpHeader)) {
            return 80400;
        } else if (postgreDumpHeader83.equals(dumpHeader)) {
            return 80300;
        } else {
            // An unrecognized header gives the largest value, which compares above every server
            // version that getVersion produces.
            return Double.MAX_VALUE;
        }
    }

}
