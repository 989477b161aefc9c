package cz.talretro.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 *
 * General file related operations.
 */
public class WSFileUtil {

    private static final Logger LOG = Logger.getLogger(WSFileUtil.class);
    private static String FILE_PROTOCOL_PREFIX = "file://";

    private WSFileUtil() {
    }

    /**
     * Obtain list of files from jar files found in directory specified by relative path.
     *
     * @param filePathInResources relative path to start directory
     * @return List of files
     * @throws java.io.FileNotFoundException if such a directory does not exist.
     * @throws IOException if file operation was not succes.
     */
    public static String[] getFilesPathsFromResources(String filePathInResources) throws FileNotFoundException, IOException {
        String[] jarPaths = getJarPaths(filePathInResources);
        // The whole path must equal an entry name exactly, so this returns at most one name per
        // jar, and only when that jar has the entry.
        return getFilesPathsFromJars(jarPaths, filePathInResources, null, null, null);
    }

    /**
     * Obtain list of files from jar files found in directory specified by relative path.
     * Method is similar to getFilesPathsFromResources, but entries are filtered by prefix, path and postfix
     * instead of the exact path.
     *
     * @param pathInResources relative path to start directory
     * @return List of files
     * @throws java.io.FileNotFoundException if such a directory does not exist.
     * @throws IOException if file operation was not succes.
     */
    public static String[] getFilesPathsFromResources(String pathInResources, String prefix, String postfix) throws FileNotFoundException, IOException {
        String[] jarPaths = getJarPaths(pathInResources);
        // The resource path is passed as the infix, so an entry matches wherever the path occurs
        // in its name, not only at its start.
        return getFilesPathsFromJars(jarPaths, null, pathInResources, prefix, postfix);
    }

    private static String[] getJarPaths(String pathInResources) throws FileNotFoundException, IOException {
        ClassLoader urlClassLoader = WSFileUtil.class.getClassLoader();
        Enumeration<URL> urls = urlClassLoader.getResources(pathInResources);
        // A set, so a jar reported for the same resource more than once is listed only once. Order
        // is not kept.
        Collection<String> jarPathsList = new HashSet<>();

        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if (url.toString().indexOf(".jar") != -1) {
                String path = url.toString();
                // Strips the "jar:file:" scheme and everything after the last ".jar", so
                // "jar:file:/a/b%20c.jar!/x" becomes "/a/b c.jar". Only "%20" is decoded; other
                // percent escapes stay in the path.
                path = path.substring("jar:file:".length(), path.lastIndexOf(".jar") + ".jar".length()).replaceAll("%20", " ");
                jarPathsList.add(path);
            }
        }

        return jarPathsList.toArray(new String[jarPathsList.size()]);
    }

    private static String[] getFilesPathsFromJars(String[] jarPaths, String filepath, String prefix, String infix, String postfix) throws FileNotFoundException, IOException {
        // Keeps first-seen order and drops names found in more than one jar.
        Set<String> rslt = new LinkedHashSet<>();

        for (String jarPath : jarPaths) {
            // URLs without a ".jar" suffix after trimming are skipped, not opened.
            if (jarPath.endsWith(".jar")) {
                String[] names = getFilesPathsFromJar(jarPath, filepath, prefix, infix, postfix);
                if (names != null) {
                    for (String name : names) {
                        rslt.add(name);
                    }
                }
            }
        }

        return rslt.toArray(new String[rslt.size()]);
    }

    /**
     * Every non-null filter must match for an entry to be kept; null filters are ignored. Entry
     * names are compared as stored in the jar, with "/" separators.
     */
    private static String[] getFilesPathsFromJar(String jarPath, String filepath, String prefix, String infix, String postfix) throws FileNotFoundException, IOException {
        JarInputStream jfis = null;
        try {
            jfis = new JarInputStream(new BufferedInputStream(new FileInputStream(jarPath)));
            List<String> rslt = new ArrayList<>();
            JarEntry je;
            while ((je = jfis.getNextJarEntry()) != null) {
                String name = je.getName();
                if (name != null && (filepath == null || name.equals(filepath)) 
                        && (prefix == null || name.startsWith(prefix)) 
                        && (infix == null || name.contains(infix))
                        && (postfix == null || name.endsWith(postfix))) {
                    rslt.add(name);
                }
            }
            return rslt.toArray(new String[rslt.size()]);
        } finally {
            if (jfis != null) {
                jfis.close();
            }
        }
    }

    /**
     * Obtain list of files used in modules found in source tree.
     *
     * @param pathInResources relative path to start directory from all modules
     * @param filename exact name of the searched file
     * @return List of files
     * @throws java.io.FileNotFoundException if such a directory does not exist.
     * @throws IOException if file operation was not succes.
     */
    public static String[] getFilesFromResourcesDir(String pathInResources, String filename) throws FileNotFoundException, IOException {
        return getFilesFromResourcesDir(pathInResources, filename, null, null);
    }

    /**
     * Obtain list of files used in modules found in source tree, filtered by file name prefix and postfix.
     * @param pathInResources relative path to start directory from all modules
     * @return List of files
     * @throws java.io.FileNotFoundException
     * @throws java.io.IOException
     */
    public static String[] getFilesFromResourcesDir(String pathInResources, String filenamePrefix, String filenamePostfix) throws FileNotFoundException, IOException {
        return getFilesFromResourcesDir(pathInResources, null, filenamePrefix, filenamePostfix);
    }
    
    /**
     * Scans sibling directories of the working directory, "../<project>/etc/<pathInResources>". It
     * therefore depends on running from inside one project of a source tree.
     */
    private static String[] getFilesFromResourcesDir(String pathInResources, String filename, String filenamePrefix, String filenamePostfix) throws FileNotFoundException, IOException {
        List<String> directories = new ArrayList<>();
        File rootDir = new File("../");
        // rootDir.list() returns null when "../" cannot be listed, and the loop then throws
        // NullPointerException.
        for (String projectDir : rootDir.list()) {
            File sqlDir = new File("../" + projectDir + "/etc/" + pathInResources);
            if (sqlDir.exists() && sqlDir.isDirectory()) {
                for (String sqlFile : sqlDir.list()) {
                    if (filename == null || sqlFile.equals(filename)) {
                        if (filenamePrefix == null || sqlFile.startsWith(filenamePrefix)) {
                            if (filenamePostfix == null || sqlFile.endsWith(filenamePostfix)) {
                                // The result is pathInResources joined to the file name with no
                                // separator, so pathInResources should end with "/".
                                directories.add(pathInResources + sqlFile);
                            }
                        }
                    }
                }
            }
        }

        return directories.toArray(new String[directories.size()]);
    }

    /**
     * Performs the invocation: as File.mkdir, but not throws exception
     * @param directory as directory to create
     * @return true if the directory exists or was created
     */
    public static boolean createDirectory(String directory) {
        File path = new File(directory);
        // Only the last path element is created. Missing parents make mkdir return false rather
        // than throw.
        return (path.exists() && path.isDirectory()) || path.mkdir();
    }

    /**
     * Copy one file as another file
     *
     * @param sourceFilePath source file location
     * @param destinationFilePath destination file location
     * @throws java.io.FileNotFoundException if file not found
     * @throws IOException if file operation was not succes.
     */
    public static void copyfile(String sourceFilePath, String destinationFilePath) throws FileNotFoundException, IOException {
        File source = new File(sourceFilePath);
        File destination = new File(destinationFilePath);
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination)) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }

    /**
     * Copy one file as another file. Lines with paramater commentedLinesContent are commented.
     *
     * @param sourceFilePath source file location
     * @param destinationFilePath destination file location
     * @param commentMark mark prepended to commented lines
     * @param commentedLinesContent line containing one of this content will be commented
     * @throws java.io.FileNotFoundException if file not found
     * @throws IOException if file operation was not succes.
     */
    public static void copyFileAndCommentLines(String sourceFilePath, String destinationFilePath, String commentMark, List<String> commentedLinesContent) throws FileNotFoundException, IOException {
        InputStream is = null;
        BufferedReader in = null;
        FileWriter writer = null;
        BufferedWriter out = null;
        try {
            is = new FileInputStream(sourceFilePath);
            in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            // FileWriter writes with the platform default charset, while the input is read as
            // UTF-8.
            writer = new FileWriter(destinationFilePath);
            out = new BufferedWriter(writer);
            String line;
            boolean found;
            while ((line = in.readLine()) != null) {
                found = false;
                for (String clc : commentedLinesContent) {
                    if (line.contains(clc)) {
                        found = true;
                        break;
                    }
                }
                if (found) {
                    // Lines are rewritten with "\n" endings whatever the source used. A line
                    // matching any listed content gets commentMark prepended once.
                    out.write(commentMark + line + "\n");
                } else {
                    out.write(line + "\n");
                }
            }
            out.flush();
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Load first bytes of file
     *
     * @param file
     * @param length
     * @return byte array of the first bytes
     * @throws IOException
     */
    public static byte[] getBytesFromFile(File file, int length) throws IOException {
        FileInputStream fis = new FileInputStream(file);
        byte[] bytes = new byte[length];
        // A single read call may return fewer bytes than asked for even when the file is long
        // enough. Any short read is reported as an IOException.
        int readed = fis.read(bytes);
        fis.close();
        if (readed < length) {
            throw new IOException("First " + length + " bytes of file were not completely readed.");
        }

        return bytes;
    }

    /**
     * Load file to byte array. File must not be larger than Integer.MAX_VALUE bytes.
     *
     * @param file
     * @return byte array
     * @throws IOException
     */
    public static byte[] getBytesFromFile(File file) throws IOException {
        // An array is indexed by int, so anything larger than Integer.MAX_VALUE bytes cannot fit.
        if (file.length() > Integer.MAX_VALUE) {
            throw new IOException("File is too large for read to memory.");
        }

        FileInputStream fis = new FileInputStream(file);
        byte[] bytes = new byte[(int) file.length()];
        int readed = fis.read(bytes);
        fis.close();
        if (readed < bytes.length) {
            throw new IOException("File was not completely readed.");
        }

        return bytes;
    }

    /**
     * Gets content type. First it try to get it from extension. If it fails, then from first bytes of the file
     * (starting special bytes for some types (zip for example)). If this fail too, return content/unknown.
     * 
     * @param path path to file
     * @return In case of any problem, return content/unknown
     * 
     */
    public static String getContentType(String path) throws IOException {
        String type = null;

        if (path.contains(".")) {
            // Only the text from the last dot onward is passed, so "a.b/file" gives ".b/file".
            type = URLConnection.guessContentTypeFromName(path.substring(path.lastIndexOf(".")));
        }

        if (type == null && new File(path).exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(path);
                // Sniffing needs mark/reset support, which the buffered stream gives.
                type = URLConnection.guessContentTypeFromStream(new BufferedInputStream(fis));
            } finally {
                if (fis != null) {
                    fis.close();
                }
            }
        }

        return type != null ? type : "content/unknown";
    }

    /**
     * Parsuje řetězec ze zadaného URL na seznam souborů obsažených v schránce.
     *
     * @param url URL řetězec se seznamem souborů oddělený '\r\n'
     * @return List souborů
     */
    public static List<File> getFiles(String url) {
        // Lines are separated by "\r\n", the layout produced by getFilesUrl. Blank lines and lines
        // starting with "#" are ignored.
        String[] filesArray = url.split("\r\n");
        List<File> filesList = new ArrayList<>();

        for (String filePath : filesArray) {
            if (!filePath.isEmpty() && !filePath.startsWith("#")) {
                try {
                    URI uri = new URI(filePath);
                    // File(URI) throws IllegalArgumentException for a URI that is not an absolute
                    // "file:" URI. Only URISyntaxException is caught below.
                    File file = new File(uri);

                    if (file.exists()) {
                        filesList.add(file);
                    }
                } catch (URISyntaxException ex) {
                    // neplatné URI se přeskočí
                }
            }
        }

        return filesList;
    }

    /**
     * Získá url schránky s předanými soubory.
     *
     * @param filePaths
     * @return
     * @throws java.io.IOException
     */
    public static String getFilesUrl(File[] filePaths) throws IOException {
        StringBuilder buff = new StringBuilder();

        for (File file : filePaths) {
            buff.append(FILE_PROTOCOL_PREFIX);
            buff.append(file.getCanonicalFile().toURI().getRawPath());
            buff.append("\r\n");
        }
        return buff.toString();
    }

    /**
     * Vytvoří dočasný soubor.
     * @param name
     * @param in
     * @return
     * @throws IOException
     */
    public static File createTempFile(String name, InputStream in) throws IOException {
        File temp = createTempFile(name, true);

        return createFileInternal(temp, in);
    }

    /**
     * Vytvoří soubor na základě jména a vstupního streamu.
     * @param name
     * @param in
     * @return
     * @throws IOException
     */
    public static File createFile(String name, InputStream in) throws IOException {
        File file = new File(name);

        if (file.exists()) {
            // The existing file is replaced, not appended to. Both the input stream and the output
            // are closed in createFileInternal.
            file.delete();
        }
        file.createNewFile();
        return createFileInternal(file, in);
    }

    private static File createFileInternal(File file, InputStream in) throws IOException {
        OutputStream out = new FileOutputStream(file);

        byte[] buf = new byte[1024];
        int len;
        // Copies until read returns -1. The stream is closed here, so callers must not reuse it.
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
        return file;
    }

    /**
     * Vrací cestu pro dočasné soubory.
     *
     * @return
     */
    public static String getTempPath() {
        String tempdir = System.getProperty("java.io.tmpdir");
        if (!tempdir.endsWith("/") && !tempdir.endsWith("\\")) {
            tempdir += System.getProperty("file.separator");
        }
        // A per-user subdirectory, for example "/tmp/talretro-joe/", always ending with a
        // separator.
        return tempdir + "talretro-" + System.getProperty("user.name") + System.getProperty("file.separator");
    }

    /**
     * Vytvoří dočasný soubor se zadaným jménem
     *
     * @param jmeno
     * @param odstranDiakritiku
     * @return
     * @throws IOException
     */
    public static File createTempFile(String jmeno, boolean odstranDiakritiku) throws IOException {
        String tempdir = getTempPath();
        File dir = new File(tempdir);
        // deleteOnExit removes the directory only if it is empty at exit. It is registered before
        // the files inside it.
        dir.deleteOnExit();
        dir.mkdir();
        // Slashes are replaced so that the name cannot point into a subdirectory of the temp path.
        jmeno = jmeno.replace("/", "_");
        if (odstranDiakritiku) {
            jmeno = Normalizer.normalize(jmeno, Normalizer.Form.NFD);
            // NFD splits accented letters into a base letter and combining marks, and the marks
            // are then removed, so "č" becomes "c".
            jmeno = jmeno.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
        }
        jmeno = tempdir + jmeno;
        File soubor = new File(jmeno);
        if (soubor.exists()) {
            soubor.delete();
        }
        soubor.createNewFile();
        soubor.deleteOnExit();
        return soubor;
    }

    /**
     * Zjistí, zda je zadaný soubor zapisovatelný. Pokud soubor neexistuje, testuje nadřazený adresář.
     * @param f soubor
     * @return
     */
    public static boolean canWrite(File f) {
        // For a path that does not exist yet, the parent directory decides whether the file could
        // be created.
        if (!f.exists() && f.getParentFile() != null) {
            f = f.getParentFile();
        }
        if (f.isFile()) {
            return f.canWrite();
        } else if (f.isDirectory() && f.canWrite()) {
            // zapisovatelnost adresáře se ověří skutečným zápisem zkušebního souboru
            try {
                // The probe file "a.txt" is overwritten and then deleted, so an existing "a.txt"
                // in that directory is lost.
                File a = new File(f, "a.txt");
                try {
                    FileWriter fw = new FileWriter(a);
                    fw.write("test");
                    fw.close();
                    return true;
                } finally {
                    if (a.exists()) {
                        a.delete();
                    }
                }
            } catch (IOException ex) {
                LOG.debug(ex.getMessage(), ex);
                return false;
            }

        } else {
            return false;
        }
    }

    public static boolean canWrite(String file) {
        File f = new File(file);
        return canWrite(f);
    }

    public static boolean canRead(String file) {
        File f = new File(file);
        if (!f.exists()) {
            return false;
        }
        if (f.isFile()) {
            return f.canRead();
        } else if (f.isDirectory() && f.canRead()) {
            // čitelnost adresáře se ověří vytvořením a přečtením zkušebního souboru
            try {
                // An existing "a.txt" is also deleted here. Reading an empty file returns -1
                // without an error.
                File a = new File(file, "a.txt");
                a.createNewFile();
                try {
                    FileReader fr = new FileReader(a);
                    fr.read();
                    fr.close();
                    return true;
                } finally {
                    if (a.exists()) {
                        a.delete();
                    }
                }
            } catch (IOException ex) {
                LOG.debug(ex.getMessage(), ex);
                return false;
            }

        }
        return false;
    }

    public static boolean isFileInDirectory(File f, String dir) {
        // File.equals compares paths as written, without resolving them, so "dir" and "./dir" do
        // not match.
        return StringUtils.isNotBlank(dir) && new File(dir).equals(f.getParentFile());
    }

    /**
     * Načte a vrátí obsah zdroje zadaného v parametru. Vhodné pro načítání souborů, které jsou přibaleny k jar souboru
     * (např. soubory saxonu)
     *
     * @param path Přesná relativní cesta k souboru včetně celého jména a souboru. Pokud začíná '/', pak se hledá vůči kořenu balíčku, 
     * jinak i vůči třídě.
     * @return
     * @throws IOException
     */
    public static String readResourceContent(String path) throws IOException {
        StringBuilder content = new StringBuilder();
        BufferedReader in = null;
        InputStream is = null;
        try {
            is = WSFileUtil.class.getResourceAsStream(path);
            if (is == null) {
                throw new FileNotFoundException(path);
            } else {
                in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String str;
                while ((str = in.readLine()) != null) {
                    content.append(str).append("\n");
                }
            }
        } finally {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(is);
        }

        return content.toString();
    }

    public static long getUsableSpace(File file) {
        if (file == null) {
            return 0;
        }
        // Walks up to the nearest existing ancestor, because getUsableSpace returns 0 for a path
        // that does not exist.
        while (!file.exists() && !file.isDirectory() && file.getParentFile() != null) {
            file = file.getParentFile();
        }
        return file.getUsableSpace();
    }

    /**
     * Načte všechny řádky ze vstupního streamu v zadaném kódování.
     * @param in
     * @param cs
     * @return
     * @throws IOException
     */
    public static List<String> readAllLines(InputStream in, Charset cs) throws IOException {
        List<String> lines = new ArrayList<>();
        BufferedReader bf = new BufferedReader(new InputStreamReader(in, cs));
        for(;;) {
            String line = bf.readLine();
            if (line == null) {
                break;
            }
            lines.add(line);
        }
        return lines;
    }
    
    /**
     * Vrátí jmeno souboru bez pripony.
     * @param file
     * @return 
     */
    public static String extractFileName(File file) {
        return extractFileName(file.getName());
    }
    
    /**
     * Vrátí jmeno souboru bez pripony.
     * @param name
     * @return 
     */
    public static String extractFileName(String name) {
        int indexDot = name.lastIndexOf('.');
        // When the dot is at index 0, as in ".bashrc", the name is returned unchanged.
        if (indexDot > 0) {
            name = name.substring(0, indexDot);
        }
        return name;
    }
    
    /**
     * Získá příponu souboru z názvu souboru/url.
     * @param name
     * @return 
     */
    public static String extractFileExtension(String name) {
        String ext = null;
        int indexDot = name.lastIndexOf('.');
        int start = indexDot + 1;
        // Gives null when there is no dot, when the name starts with its only dot, or when it ends
        // with a dot.
        if (indexDot > 0 && start < name.length()) {
            ext = name.substring(start, name.length());
        }
        return ext;
    }
    
    /**
     * Nahradí příponu souboru zadanou příponou (nebo ji doplní),
     * pokud jméno zadanou příponou již nekončí.
     *
     * @param name
     * @param ext
     * @return
     */
    public static String replaceExtension(String name, String ext) {
        if (name != null && ext != null) {
            // The check is case-insensitive and needs no dot before it, so "abcpdf" with "pdf" is
            // left unchanged.
            if (!name.toLowerCase().endsWith(ext.toLowerCase())) {
                String dot = ".";
                int i = name.lastIndexOf(dot);
                if (i > 0) {
                    // Ext is given without a leading dot: "a.txt" with "pdf" becomes "a.pdf".
                    name = name.substring(0, i) + dot + ext;
                } else {
                    name += dot + ext;
                }
            }
        }
        return name;
    }
}
