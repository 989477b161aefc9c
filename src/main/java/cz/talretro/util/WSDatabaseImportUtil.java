package cz.talretro.util;

import cz.talretro.service.WSServerRTException;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Slouzi k robustnejsimu importovani SQL skriptu, nebo cele jejich struktury
 */
public class WSDatabaseImportUtil {

    public final static String RESOURCES_DIR = "resources";

    public final static String RESOURCES_PATH = RESOURCES_DIR + "/";

    /**
     * Cesta k SQL skriptum
     */
    public final static String SQL_PATH = RESOURCES_PATH + "sql/";

    /**
     * Cesta k SQL skriptum
     */
    public final static String SQL_VAR_PATH = SQL_PATH + "var/";

    private static final Logger LOG = Logger.getLogger(WSDatabaseImportUtil.class);

    /**
     * Importuje SQL dotaz/y ze zadaneho souboru
     * 
     * @param filepath
     *            Cesta k souboru
     * @param con
     *            DB Spojeni
     * @param regexReplacementList
     *            Navody pro nahrazeni regexu v nactenem retezci
     * @param commitConnection
     *            Budou se po dotaz v ramci transakce nebo bez?
     * @throws WSServerRTException
     */
    public static void importSQLFromFile(String filepath, Connection con, Map<String, String> regexReplacementList, boolean commitConnection)
            throws WSServerRTException {
        importSQLFromFileInternal(filepath, con, regexReplacementList, commitConnection);
    }

    /**
     * Importuje SQL dotaz/y ze zadaneho souboru
     * 
     * @param filepath
     *            Cesta k souboru
     * @param connection
     *            DB Spojeni
     * @param regexReplacementList
     *            Navody pro nahrazeni regexu v nactenem retezci
     * @param commitConnection
     *            Budou se po dotaz v ramci transakce nebo bez?
     * @throws WSServerRTException
     */
    private static synchronized void importSQLFromFileInternal(String filepath, Connection connection, Map<String, String> regexReplacementList, boolean commitConnection)
            throws WSServerRTException {

        // success stays false until the commit has passed. The finally block uses it to decide on
        // a rollback.
        boolean success = false;
        StringBuilder sqlQuery = new StringBuilder();
        try {
            // The autocommit mode is read before any change, so it can be restored afterwards.
            boolean autoCommit = connection.getAutoCommit();
            BufferedReader reader = null;
            InputStream inputStream = null;

            try {

                if (LOG.isInfoEnabled()) {
                    LOG.info(String.format("Zahajuji import souboru \"%s\" do databáze \"%s\".", filepath, connection.getCatalog()));
                }

                // A leading "/" makes Class.getResourceAsStream resolve from the classpath root,
                // not from this class's package.
                if (!filepath.startsWith("/")) {
                    filepath = "/" + filepath;
                }

                inputStream = WSDatabaseImportUtil.class.getResourceAsStream(filepath);
                if (inputStream == null) {
                    throw new FileNotFoundException(filepath);
                }
                reader =
                        new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

                // Turning off autocommit makes the whole script one transaction, committed below.
                // Without this, the script runs in the connection's current mode.
                if (commitConnection) {
                    connection.setAutoCommit(false);
                }

                Statement statement = connection.createStatement();
                try {
                    String line;
                    while ((line = reader.readLine()) != null) {

                        // komentare se ignoruji
                        if (!line.startsWith("--")) {
                            // Nahrazeni regexpu v nactenem retezci podle zadanych navodu regexReplacementList
                            if (regexReplacementList != null) {
                                for (String regex : regexReplacementList.keySet()) {
                                    // The key is a regex. "$" and "\" in the replacement value
                                    // have replaceAll meaning.
                                    if (Pattern.compile(regex).matcher(line).find()) {
                                        line = line.replaceAll(regex, regexReplacementList.get(regex));
                                    }
                                }
                            }
                            // The appended space and newline keep the last token of one line from
                            // joining the first token of the next.
                            sqlQuery.append(line).append(" \n");
                        }
                    }
                    // The whole file goes to the driver as one execute call, so a script with
                    // several statements needs a driver or database that accepts them in one call.
                    statement.execute(sqlQuery.toString());
                } finally {
                    statement.close();
                }

                if (commitConnection) {
                    connection.commit();
                }
                success = true;

                if (LOG.isInfoEnabled()) {
                    LOG.info(String.format("Proveden import souboru \"%s\" do databáze \"%s\".", filepath, connection.getCatalog()));
                }

            } finally {
                if (reader != null) {
                    reader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }

                // A rollback is done on a failure inside the transaction this method opened; the
                // caller's own transaction or autocommit mode is left alone.
                if (success == false && commitConnection && !connection.getAutoCommit()) {
                    connection.rollback();
                }

                // The original mode is restored only when this method changed it.
                if (commitConnection) {
                    connection.setAutoCommit(autoCommit);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw new WSServerRTException("Nastal problém při načítání SQL skriptu " + filepath, e);
        } catch (SQLException sqlex) {
            sqlex.printStackTrace();
            throw new WSServerRTException("SQLException: " + sqlex.getMessage() + " Skript: " + filepath, sqlex);
        }
    }

    /**
     * Vyhleda a provede SQL skripty
     * 
     * @param prefix
     *            Prefix hledaneho souboru
     * @param postfix
     *            Postfix hledaneho souboru
     * @param isFromJar
     *            Pokud se má brát prostředek z JARu
     * @param connection
     *            Spojeni do databaze
     * @param regexReplacementList
     * @throws WSServerRTException
     */
    public static void searchAndImportSQLFiles(String prefix, String postfix, boolean isFromJar, Connection connection, Map<String, String> regexReplacementList)
            throws WSServerRTException {
        searchAndImportSQLFiles(prefix, postfix, isFromJar, connection, regexReplacementList, true);
    }

    /**
     * Vyhleda a provede SQL skripty
     * 
     * @param prefix
     *            Prefix hledaneho souboru
     * @param postfix
     *            Postfix hledaneho souboru
     * @param isFromJar
     *            Pokud se má brát prostředek z JARu
     * @param connection
     *            Spojeni do databaze
     * @param regexReplacementList
     * @param commitConnection
     *            Budou se po dotaz v ramci transakce nebo bez?
     * @throws WSServerRTException
     */
    public static void searchAndImportSQLFiles(String prefix, String postfix, boolean isFromJar, Connection connection, Map<String, String> regexReplacementList,
            boolean commitConnection) throws WSServerRTException {
        searchAndImportSQLFiles(SQL_PATH, prefix, postfix, isFromJar, connection, regexReplacementList, commitConnection);
    }

    /**
     * Vyhleda a provede SQL skripty
     * 
     * @param pathInResources
     *            Cesta k hledanym SQL skriptum
     * @param prefix
     *            Prefix hledaneho souboru
     * @param postfix
     *            Postfix hledaneho souboru
     * @param isFromJar
     *            Pokud se má brát prostředek z JARu
     * @param connection
     *            Spojeni do databaze
     * @param regexReplacementList
     * @param commitConnection
     *            Budou se po dotaz v ramci transakce nebo bez?
     * @throws WSServerRTException
     */
    public static void searchAndImportSQLFiles(String pathInResources, String prefix, String postfix, boolean isFromJar, Connection connection,
            Map<String, String> regexReplacementList, boolean commitConnection) throws WSServerRTException {

        try {

            String[] classPaths;
            if (isFromJar) {
                classPaths = WSFileUtil.getFilesPathsFromResources(pathInResources, prefix, postfix);
            } else {
                classPaths = WSFileUtil.getFilesFromResourcesDir(pathInResources, prefix, postfix);
            }

            // No matching script is not an error: it is only logged and the method returns.
            if ((classPaths == null) || (classPaths.length == 0)) {
                LOG.info(String.format("Nebyl nalezeny zadny skript podle parametru path: %s, prefix: %s, postfix %s, isFromJar: %s. Zkus prekompilovat common.",
                    pathInResources, prefix, postfix, isFromJar));
                return;
            }

            // The scripts run in lexical order of full path, so the order of their names sets the
            // order of execution.
            Arrays.sort(classPaths);

            for (String filename : classPaths) {
                if (isFromJar) {
                    // Paths from the jar listing are relative, so "/" is added. The file-system
                    // listing is used as returned, and importSQLFromFile adds "/" only if it is
                    // missing.
                    filename = "/" + filename;
                }
                importSQLFromFile(filename, connection, regexReplacementList, commitConnection);
            }

        } catch (IOException ex) {
            throw new WSServerRTException("Nepodařilo se importovat SQL skript s chybou: " + ex.getMessage(), ex);
        }
    }

    /**
     * Vyhleda a provede SQL skripty
     * 
     * @param prefix
     *            Prefix hledaneho souboru
     * @param paths
     *            Adresare, kde se maji soubory nachazet. Poradi tu nehraje roli
     * @param postfix
     *            Postfix hledaneho souboru
     * @param isFromJar
     *            Pokud se má brát prostředek z JARu
     * @param connection
     *            Spojeni do databaze
     * @param regexReplacementList
     * @param commitConnection
     *            Budou se po dotaz v ramci transakce nebo bez?
     * @throws WSServerRTException
     */
    public static void searchAndImportSQLFiles(String prefix, String[] paths, String postfix, boolean isFromJar, Connection connection,
            Map<String, String> regexReplacementList, boolean commitConnection) throws WSServerRTException {
        try {
            List<ClassPath> classPaths = new ArrayList<ClassPath>();

            String[] filePaths;
            if (isFromJar) {
                // Only SQL_PATH is listed. `paths` only filters that listing by the ending of the
                // directory name.
                filePaths = WSFileUtil.getFilesPathsFromResources(SQL_PATH, prefix, postfix);
            } else {
                filePaths = WSFileUtil.getFilesFromResourcesDir(SQL_PATH, prefix, postfix);
            }

            for (String filePath : filePaths) {
                ClassPath cp = new ClassPath(filePath);
                if (cp.isInPaths(paths)) {
                    classPaths.add(cp);
                }
            }

            // razeni podle nazvu souboru, bez ohledu na adresar
            Collections.sort(classPaths);

            for (ClassPath classPath : classPaths) {
                String filename = classPath.getFilePath();
                if (isFromJar) {
                    filename = "/" + filename;
                }
                importSQLFromFile(filename, connection, regexReplacementList, commitConnection);
            }

        } catch (IOException ex) {
            throw new WSServerRTException("Nepodařilo se importovat SQL skript s chybou: " + ex.getMessage(), ex);
        }
    }

    private WSDatabaseImportUtil() {
    }

    /**
     * This splits a resource path at its last "/". The path must contain a "/": with none,
     * lastIndexOf gives -1 and substring(-1) throws.
     */
    private static class ClassPath implements Comparable {
        private String path;

        private String file;

        public ClassPath(String classPath) {
            int index = classPath.lastIndexOf('/');
            // `file` keeps the leading "/" (for example "/01_init.sql"), so getFilePath can simply
            // join path and file again.
            this.file = classPath.substring(index);
            this.path = classPath.substring(0, index);
        }

        @Override
        public int compareTo(Object o) {
            ClassPath classPath = (ClassPath) o;
            return this.file.compareTo(classPath.getFile());

        }

        public boolean isInPath(String path) {
            // One trailing "/" is removed, so "dir/" and "dir" match the same way.
            if (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            // This is a plain text ending test, not a path-segment test. For example, "sql" also
            // matches a directory ending in "mysql".
            return this.path.endsWith(path);
        }

        public boolean isInPaths(String[] paths) {
            for (String inPath : paths) {
                if (isInPath(inPath)) {
                    return true;
                }
            }
            return false;
        }

        public String getPath() {
            return path;
        }

        public String getFile() {
            return file;
        }

        public String getFilePath() {
            return path + file;
        }
    }
}
