/*
 * Collects error, assert and debug reports into a FixopiaArgs list, renders them as HTML or XML,
 * and hands them to a transporter chosen by configuration. A static initializer runs first and
 * fills the shared state: ServiceLoader addons, transporter classes read from META-INF/services,
 * the merged properties, the project name, the primary and fallback transporters, and the XML
 * settings. Each public entry point builds a FixopiaIdentifier if needed, calls prepareErrorMap to
 * add standard entries and let each addon change the list, then calls the protected sendErrorMail.
 * sendErrorMail tries the primary transporter and falls back to the secondary one on any
 * Throwable. toHtml and toXML are the renderers that transporters can call back through the
 * component passed to send.
 */
package cz.cymebex.fixopia.impl;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.ConversionException;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import cz.cymebex.fixopia.Attachment;
import cz.cymebex.fixopia.FixopiaAddon;
import cz.cymebex.fixopia.FixopiaArg;
import cz.cymebex.fixopia.FixopiaArgs;
import cz.cymebex.fixopia.FixopiaComponent;
import cz.cymebex.fixopia.FixopiaIdentifier;
import cz.cymebex.fixopia.FixopiaTransporter;
import cz.cymebex.fixopia.Fixopiable;
import cz.cymebex.svninfo.SVNInfo;
import cz.cymebex.svninfo.VersionInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.URL;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.Vector;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>Main class for sending mail. This class is a core of whole system</p>
 * <p>All configuration is read from text file <code>fixopia.properties</code></p>
 * <p>
 * This class provides various ways how to send error mail with additional informations
 * </p>
 * <p>
 * This class can also fill mail with addional custom informations
 * </p>
 */
public class FixopiaComponentImpl implements FixopiaComponent {

    /**
     * Keys for the entries that prepareErrorMap and the mail methods store in FixopiaArgs. toHtml
     * looks up message, exception and call stack by these names to build its quick navigation
     * links.
     */
    public static final String NAME_MESSAGE_SYMBOL = "messageSymbol";
    public static final String NAME_FIXOPIA_VERSION = "fixopiaVersion";
    public static final String NAME_PROJECT_VERSION = "projectVersion";
    public static final String NAME_PROJECT = "project";
    public static final String NAME_EXCEPTION = "exception";
    public static final String NAME_CALL_STACK = "callStack";
    public static final String NAME_MESSAGE = "message";
    public static final String NAME_EXCEPTION_TYPE = "exception_type";
    public static final String NAME_USER_DESCRIPTION = "userDescription";

    /**
     * Shared logger. Every trace and debug call below is guarded by an isXxxEnabled check, so the
     * message strings are only built when that level is on.
     */
    static final transient Log log = LogFactory.getLog(FixopiaComponentImpl.class.getName());

    /**
     * Configuration keys read from the merged properties returned by getStaticProperties.
     */
    public static final String FIXOPIA_FROM = "fixopia.from";
    public static final String FIXOPIA_PROJECT = "fixopia.project";
    public static final String FIXOPIA_PROJECT_VERSION = "fixopia.project.version";
    public static final String FIXOPIA_TO_PREFIX = "fixopia.to_prefix";
    public static final String FIXOPIA_TO_SUFFIX = "fixopia.to_suffix";
    public static final String FIXOPIA_SHOW_TECHNICAL = "fixopia.show_technical";
    public static final String FIXOPIA_DEVELOPER_MODE = "fixopia.developer_mode";
    public static final String FIXOPIA_TRANSPORTER = "fixopia.transporter";
    public static final String FIXOPIA_TRANSPORTER_FALL = "fixopia.transporter.fall";
    public static final String FIXOPIA_TRANSPORTER_URL = "fixopia.transporter.url";
    public static final String FIXOPIA_FILE_DIRECTORY = "fixopia.file.directory";
    public static final String FIXOPIA_HTTP_PROXY_HOST = "fixopia.http.proxy.host";
    public static final String FIXOPIA_HTTP_PROXY_PORT = "fixopia.http.proxy.port";
    public static final String FIXOPIA_HTTP_PROXY_USER = "fixopia.http.proxy.user";
    public static final String FIXOPIA_HTTP_PROXY_PASSWORD = "fixopia.http.proxy.password";
    public static final String FIXOPIA_DONT_MARSHAL_CLASSES = "fixopia.dont_marshal_classes";
    public static final String FIXOPIA_CREATE_XML = "fixopia.create_xml";
    public static final String FIXOPIA_INSTALLATION = "fixopia.installation";

    /**
     * The leading slash makes Class.getResourceAsStream look these up from the classpath root
     * instead of from this class's package.
     */
    public static final String PROPERTIES_FILENAME = "/fixopia.properties";
    public static final String PROPERTIES_LOCAL_FILENAME = "/fixopia-local.properties";
    public static final String PROPERTIES_DEFAULT_FILENAME = "/fixopia-default.properties";

    /**
     * Name of the system property that can hold the path of an additional
     * configuration file.
     */
    public static final String FIXOPIA_CFG_FILE = "fixopia.cfg";

    /**
     * Protocol version. It is written into the root element of toXML and returned by
     * getFixopiaProtocolVersion.
     */
    public static final String VERSION = "1.2";
    /**
     * Addons found through ServiceLoader during static initialization. Each one gets a chance to
     * change the list in prepareErrorMap, in iteration order.
     */
    private static final Collection<FixopiaAddon> addons = new Vector<FixopiaAddon>();
    /**
     * Transporter classes keyed by their simple class name. The fixopia.transporter and
     * fixopia.transporter.fall settings must match one of these keys.
     */
    private static final Map<String, Class<FixopiaTransporter>> transporters = new HashMap<String, Class<FixopiaTransporter>>();
    /**
     * Instances are created once in the static initializer and shared by every component instance.
     */
    private static FixopiaTransporter transporter = null;
    private static FixopiaTransporter fallTransporter = null;
    /**
     * Final and true, so the first condition in sendErrorMail always holds and both send calls run
     * on each attempt.
     */
    private final Boolean autoSend = true;

    /**
     * Fully qualified class names that the custom XStream converter in toXML writes as a
     * class-name node holding toString(), instead of serializing their fields.
     */
    static HashSet<String> dontMarshalClasses = new HashSet<String>();
    static boolean createXml = true;

    static {
        // Order matters: the transporter classes must be registered before getTransporter looks
        // them up below, and the properties must be loaded before the project name and transporter
        // names are read.
        readAddons();
        readTransporters();

        // The first call loads and caches the merged configuration; the later calls in this block
        // reuse the cached object.
        getStaticProperties();
        project = getStaticProperties().getProperty(FIXOPIA_PROJECT);

        try {
            String transporterName = StringUtils.trim(getStaticProperties().getProperty(FIXOPIA_TRANSPORTER));
            // StringUtils.trim turns a missing key into null, which is rejected here. An exception
            // escaping a static initializer surfaces as ExceptionInInitializerError, so the class
            // cannot be used without a transporter. An empty value is not null; it fails later in
            // getTransporter as an unknown name.
            if (transporterName == null) {
                throw new IllegalArgumentException("Transporter not defined");
            }

            if (log.isDebugEnabled()) {
                log.debug("loading fixopia transport [" + transporterName + "]");
            }
            transporter = getTransporter(transporterName);

            transporterName = StringUtils.trim(getStaticProperties().getProperty(FIXOPIA_TRANSPORTER_FALL));
            // The fallback is optional. A missing or blank value leaves fallTransporter null, and
            // sendErrorMail then skips the fallback step.
            if (transporterName != null && transporterName.trim().length() > 0) {
                if (log.isDebugEnabled()) {
                    log.debug("loading fallback fixopia transport [" + transporterName + "]");
                }
                fallTransporter = getTransporter(transporterName);
            }

            if (getStaticProperties().containsKey(FIXOPIA_DONT_MARSHAL_CLASSES)) {
                String dontMarshalClassesString = getStaticProperties().getProperty(
                        FIXOPIA_DONT_MARSHAL_CLASSES);
                if (!StringUtils.isBlank(dontMarshalClassesString)) {
                    // Splits on commas only, so each name must match Class.getName() exactly. For
                    // "java.io.File,java.net.Socket" two names are added, but "java.io.File,
                    // java.net.Socket" would keep a leading space on the second.
                    String[] classes = StringUtils.split(dontMarshalClassesString.trim(), ',');
                    if (classes != null && classes.length > 0) {
                        dontMarshalClasses.addAll(Arrays.asList(classes));
                    }
                }
            }

            if (getStaticProperties().containsKey(FIXOPIA_CREATE_XML)) {
                String createXmlString = getStaticProperties().getProperty(FIXOPIA_CREATE_XML);
                // Only the exact lowercase value "false" disables XML creation; any other value
                // keeps the default true.
                if (createXmlString != null && createXmlString.equals("false")) {
                    createXml = false;
                }
            }

        } catch (IllegalAccessException e) {
            // These reflection failures from newInstance are checked exceptions, so they are
            // wrapped to leave the static initializer.
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        }
    }

    private static void addAddon(FixopiaAddon addon) {
        addons.add(addon);
    }

    /**
     * Register new {@link FixopiaTransporter}. Transporter will be registered to the
     * factory, then it can be used
     *
     * @param name        name of transporter
     * @param transporter transporter class
     */
    public static void addTransporter(String name, Class<FixopiaTransporter> transporter) {
        // Registering a name a second time replaces the earlier class, because the map's put
        // overwrites.
        if (log.isTraceEnabled()) {
            log.trace("addTransporter(" + name + "," + transporter + ")");
        }

        transporters.put(name, transporter);
    }

    /**
     * private method for generate uniqueIdentifier id
     *
     * @param len length of id
     */
    private static String getRandomId(int len) {
        // Builds the id by mapping random bytes onto a 32-character alphabet that leaves out
        // characters easy to confuse.
        Random rand = new Random();

        //characteres without 0 and O, 1 and I
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"; //without 0,O,1,I
        StringBuilder key = new StringBuilder();
        byte[] bytes = new byte[len];
        rand.nextBytes(bytes);
        int diff = alphabet.length();
        // Each byte's absolute value modulo 32 selects a character. For example, byte -37 gives 37
        // % 32 = 5, which is 'F'; -128 gives 128 % 32 = 0, which is 'A'. The result always has
        // exactly len characters.
        for (int i = 0; i < bytes.length && i < len; i++)
            key.append(alphabet.charAt(Math.abs(bytes[i]) % diff));
        return key.toString();
    }

    /**
     * Starts as the fixopia.project property, set in the static initializer; setProjectName can
     * replace it at runtime for every instance.
     */
    private static String project;

    /**
     * Change default project name.
     *
     * @param projectName project name
     */
    public static void setProjectName(String projectName) {
        // Null is rejected so that getProjectName and the installation fallback never return null
        // after an explicit set.
        if (projectName == null) throw new IllegalArgumentException("projectName can't be null");
        project = projectName;
    }

    @Override
    public boolean mailAssert(boolean cond, String errorText, final Object... args) {
        if (log.isTraceEnabled()) {
            log.trace("mailAssert(" + cond + "," + errorText + ")");
        }

        // Nothing is reported when the condition holds; the condition is returned unchanged in
        // both cases so the call can be used inline.
        if (!cond) {
            FixopiaIdentifier fixopiaIdentifier = generateIdentifier();

            FixopiaArgs errors = new FixopiaArgs(fixopiaIdentifier, null);

            // An empty varargs array is not null, so String.format still runs when no args are
            // given, and any % sequence in errorText is read as a format specifier.
            final String newMsg = args != null ? String.format(errorText, args) : errorText;
            // The trace of the current thread is used because no exception exists; technical
            // entries stay visible because the check flag is false.
            FixopiaArgs fw = prepareErrorMap(errors, newMsg, null,
                    Thread.currentThread().getStackTrace(), false);
            // Added to the passed list after prepareErrorMap already added its own exception type
            // and message symbol. If no addon replaced the list, fw and errors are the same object
            // and both versions are present.
            errors.add(new FixopiaArg(FixopiaComponentImpl.NAME_EXCEPTION_TYPE,
                    "Exception type", "Assert Message", true));
            errors.add(new FixopiaArg(FixopiaComponentImpl.NAME_MESSAGE_SYMBOL, "Assert symbol",
                    errorText, true));

            // A null attachment array and userConfirmed false are passed; sending still happens
            // because autoSend is true.
            sendErrorMail(fw, null, false, false);
        }

        return cond;
    }

    @Override
    public void sendErrorMail(FixopiaIdentifier fixopiaIdentifier, Throwable e, Attachment[] attachs, String addonMessage, String usersMessage, boolean userConfirmed, boolean isUserDescription) {
        // Every Throwable is caught and logged, so a failure while reporting an error never
        // reaches the caller.
        try {
            FixopiaArgs errors = new FixopiaArgs(fixopiaIdentifier, e);
            // Uses the exception's own trace when one is given, otherwise the trace of the calling
            // thread at this point.
            FixopiaArgs fw = prepareErrorMap(errors, addonMessage, usersMessage, e != null ? e.getStackTrace() : Thread.currentThread().getStackTrace(), false);
            sendErrorMail(fw, attachs, userConfirmed, isUserDescription);
        } catch (Throwable e2) {
            // Logs the original exception's message together with the failure that occurred while
            // reporting it.
            log.error("Error:" + (e != null ? e.getMessage() : "null"), e2);
        }
    }

    @Override
    public void sendDebugMail(final String msg, final Object... args) {
        // Each call gets a new random 10-character identifier.
        FixopiaIdentifier fixopiaIdentifier = generateIdentifier();
        sendDebugMail(fixopiaIdentifier, msg, args);
    }

    @Override
    public void sendDebugMail(FixopiaIdentifier fixopiaIdentifier, final String msg, final Object... args) {
        FixopiaArgs errors = new FixopiaArgs(fixopiaIdentifier, null);

        // Formatting follows the same rule as mailAssert: it runs for any non-null args array.
        final String newMsg = args != null ? String.format(msg, args) : msg;
        FixopiaArgs fw = prepareErrorMap(errors, newMsg, null, Thread.currentThread().getStackTrace(), false);
        errors.add(new FixopiaArg(FixopiaComponentImpl.NAME_EXCEPTION_TYPE, "Exception type", "Debug Message", true));
        // Stores the unformatted template as the symbol, so messages that differ only in their
        // arguments share one symbol.
        errors.add(new FixopiaArg(FixopiaComponentImpl.NAME_MESSAGE_SYMBOL, "Debug symbol", msg, true));

        sendErrorMail(fw, null, false, false);
    }

    @Override
    public FixopiaIdentifier generateIdentifier() {
        // Ten characters from the 32-symbol alphabet in getRandomId.
        return new FixopiaIdentifier(getRandomId(10));
    }

    @Override
    public FixopiaArgs prepareErrorMap(FixopiaArgs errors, String addonMessage, String usersMessage, StackTraceElement[] stackTrace, boolean enableTechnicalCheck) {
        Throwable e = errors.getThrowable();
        // User description is the only entry added here with the technical flag false, so hiding
        // technical entries below leaves it visible.
        if (usersMessage != null) {
            errors.add(new FixopiaArg(FixopiaComponentImpl.NAME_USER_DESCRIPTION,
                    "User description", usersMessage, false));
        }

        if (e != null) {
            errors.add(new FixopiaArg(NAME_EXCEPTION_TYPE, FixopiaArg.Style.H1, "Exception type", e.getClass(), true));
            // The add-on message prefixes the exception message. For example, "Saving order" and
            // "timeout" give "Saving order: timeout"; a blank add-on message gives just "timeout".
            errors.add(new FixopiaArg(NAME_MESSAGE, FixopiaArg.Style.H2, "Message", (addonMessage != null && addonMessage.trim().length() != 0 ? addonMessage + ": " : "") + e.getMessage(), true));
        } else {
            errors.add(new FixopiaArg(NAME_EXCEPTION_TYPE, FixopiaArg.Style.H1, "Exception type", "no error", true));
            // Without an exception the message is the trimmed add-on message, or an empty string
            // when it is null or blank.
            errors.add(new FixopiaArg(NAME_MESSAGE, FixopiaArg.Style.H2, "Message", (addonMessage != null && addonMessage.trim().length() != 0 ? addonMessage : "").trim(), true));

        }
        if (stackTrace != null) {
            errors.add(new FixopiaArg(NAME_CALL_STACK, "CallStack", stackTrace, true));
        }
        if (e != null) {
            errors.add(new FixopiaArg(NAME_EXCEPTION, "Exception", e, true));
        }
        errors.add(new FixopiaArg(NAME_PROJECT, "Project name", getProjectName(), true));
        // The SVNInfo lookup is used only when it returns a version and no version was set with
        // setProjectVersion. Otherwise getProjectVersion decides, which returns the explicit
        // version, or a String from the lookup or the configuration.
        Object myProjectVersion = SVNInfo.fetchVersion(getProjectName());
        if (myProjectVersion == null || projectVersion != null) {
            myProjectVersion = getProjectVersion();
        }
        errors.add(new FixopiaArg(NAME_PROJECT_VERSION, "Project version", myProjectVersion, true));
        errors.add(new FixopiaArg(NAME_FIXOPIA_VERSION, "Fixopia version", getFixopiaVersion(), true));
        errors.add(new FixopiaArg("installation", "Installation", getInstallationName(), true));


        // add informations received from FixopiaAddons
        for (FixopiaAddon addon : addons) {
            try {
                errors = addon.getMap(errors);
            } catch (Throwable ex) {
                log.error(ex.getMessage(), ex);
            }
        }

        // When checking is enabled, technical entries are hidden unless fixopia.show_technical is
        // "true" in any letter case. showTechnical is never null here, so an absent key also
        // counts as false.
        if (enableTechnicalCheck) {
            Properties properties = getProperties();
            Boolean showTechnical = "true".equalsIgnoreCase((String) (properties
                    .get(FIXOPIA_SHOW_TECHNICAL)));

            if (Boolean.FALSE.equals(showTechnical)) {
                for (FixopiaArg arg : errors.getList()) {
                    if (arg.isTechnical()) {
                        arg.setShow(false);
                    }
                }
            }
        }

        return errors;
    }

    /**
     * <p>Load all {@link FixopiaAddon} implementations registered
     * through {@link ServiceLoader}.</p>
     */
    private static void readAddons() {
        // Uses the context class loader's META-INF/services entries for FixopiaAddon; each
        // instance found is kept for the life of the class.
        ServiceLoader<FixopiaAddon> loader = ServiceLoader.load(FixopiaAddon.class);
        for (FixopiaAddon addon : loader) {
            addAddon(addon);
        }
    }

    /**
     * <p>Read all {@link FixopiaTransporter} classes listed in
     * <code>META-INF/services</code> resources and register each of them
     * under its simple class name.</p>
     */
    @SuppressWarnings("unchecked")
    private static void readTransporters() {
        try {
            // getResources returns every matching service file on the classpath, so transporters
            // from all jars are collected.
            final Enumeration<URL> urls = FixopiaComponentImpl.class.getClassLoader().getResources(
                    "META-INF/services/cz.cymebex.fixopia.FixopiaTransporter");

            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                InputStream in = url.openStream();
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    try {
                        String clazz;
                        while ((clazz = reader.readLine()) != null) {
                            clazz = clazz.trim();
                            // Blank lines are skipped; every other trimmed line must be a loadable
                            // class name, or class loading fails with a RuntimeException.
                            if (clazz.length() == 0)
                                continue;
                            Class<FixopiaTransporter> addonClass = (Class<FixopiaTransporter>) Class
                                    .forName(clazz);
                            // Registered under the simple name, so two transporters with the same
                            // simple name in different packages overwrite each other.
                            addTransporter(addonClass.getSimpleName(), addonClass);
                        }
                    } finally {
                        // Both the reader and the stream are closed in nested finally blocks, even
                        // when Class.forName throws partway through a file.
                        reader.close();
                    }
                } finally {
                    in.close();
                }
            }
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static FixopiaTransporter getTransporter(String transporterName)
            throws InstantiationException, IllegalAccessException {
        // An unknown name becomes an IllegalArgumentException here; newInstance then needs an
        // accessible no-argument constructor.
        Class<FixopiaTransporter> transClass = transporters.get(transporterName);
        if (transClass == null)
            throw new IllegalArgumentException("Transporter '" + transporterName + "' not found.");
        return transClass.newInstance();
    }

    /**
     * Create white space with defined length.
     *
     * @param length non-negative length of created space
     * @param xml    string builder where to add the spaces
     */
    private void fill(int length, StringBuilder xml) {
        // A zero or negative length appends nothing, which toHtml relies on when a map key is
        // longer than 15 characters.
        for (int i = 0; i < length; i++) {
            xml.append(" ");
        }
    }

    /**
     * Print full stack trace to html string builder
     *
     * @param stackTrace printed array
     * @param xml        stringBuilder where to add the results
     */
    private void printStackTrace(StackTraceElement[] stackTrace, StringBuilder xml) {
        // Each frame goes on its own line, indented 10 spaces and HTML-escaped.
        for (StackTraceElement stack : stackTrace) {
            xml.append("<br/>\n");
            fill(10, xml);
            xml.append(encodeEntities(stack.toString()));
        }
    }

    /**
     * Print {@link Throwable} element to {@link StringBuilder}
     * Additional methods are used from this method
     *
     * @param e   printed throwable
     * @param xml where to write the result
     */
    private void printThrowable(Throwable e, StringBuilder xml) {
        // The exception's class and message are printed in bold with a 5-space indent, followed by
        // its frames and then, recursively, each cause in turn.
        xml.append("<br/>\n");
        fill(5, xml);
        xml.append("<strong>");
        xml.append(encodeEntities(e.getClass().toString()));
        xml.append(": ");
        xml.append(encodeEntities(e.getMessage()));
        xml.append("</strong>");

        printStackTrace(e.getStackTrace(), xml);

        if (e.getCause() != null) {
            printThrowable(e.getCause(), xml);
        }
        xml.append("<br/>\n");
    }

    /**
     * Converts a value to display text. Dates use the default locale's medium date and long time
     * format; arrays and collections use Arrays.toString. Any failure while converting is logged
     * and replaced by a fixed error text, so rendering continues.
     */
    private String getValue(Object arg) {
        try {
            if (arg == null) {
                return "";
            } else if (arg instanceof Date) {
                Date date = (Date) arg;

                Locale locale = Locale.getDefault();

                DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
                DateFormat tf = DateFormat.getTimeInstance(DateFormat.LONG, locale);
                return df.format(date) + " " + tf.format(date);
            } else if (arg instanceof String[]) {
                String[] strings = (String[]) arg;
                return Arrays.toString(strings);
            } else if (arg instanceof Collection) {
                Collection<?> collection = (Collection<?>) arg;
                // The collection is copied to an array so it prints in the same bracketed form as
                // arrays, such as "[a, b]".
                return Arrays.toString(collection.toArray());
            } else if (arg instanceof Object[]) {
                Object[] objects = (Object[]) arg;
                return Arrays.toString(objects);
            } else {
                return arg.toString();
            }
        } catch (Throwable e) {
            log.warn("Error while decoding value of object [" + arg + "] - " + e.getMessage(), e);
            return "Error during conversion";
        }
    }

    /**
     * Adds a link to the th element whose id is the entry name; entries missing from the list
     * produce no link.
     */
    private void appendQuickNav(FixopiaArgs args, String name, StringBuilder xml) {
        FixopiaArg arg = args.get(name);
        if (arg != null) {
            xml.append("<li><a href=\"#");
            xml.append(arg.getName());
            xml.append("\">");
            xml.append(arg.getDescription());
            xml.append("</a></li>\n");
        }
    }

    @Override
    public String toHtml(FixopiaArgs args) {
        StringBuilder xml = new StringBuilder();
        xml.append("<html>\n<head>\n");
        xml.append("<style type=\"text/css\">\n");
        xml.append(" body\t\t{color:#000;background-color:#fff}\n");
        xml.append(" h2,h3,h4\t{margin:0;padding:0}\n");
        xml.append(" table\t\t{border-collapse:collapse;border-spacing:0;empty-cells:show}\n");
        xml.append(" th\t\t\t{vertical-align:top}\n");
        xml.append(" .fp-nav\t\t{border:1px solid #000;margin:1em 0;padding:.3em 1em}\n");
        xml.append(" .fp-nav *\t{display:inline}\n");
        xml.append(" .fp-nav ul\t{margin:0;padding:0}\n");
        xml.append("</style>\n</head>\n\n");
        xml.append("<body>\n");
        xml.append("<div class=\"fp-nav\">\n<strong>Go to:</strong>\n<ul>\n");
        // The "url" and "params" keys are not set anywhere in this class, so those links appear
        // only when an addon adds entries with these names.
        appendQuickNav(args, NAME_MESSAGE, xml);
        appendQuickNav(args, NAME_EXCEPTION, xml);
        appendQuickNav(args, NAME_CALL_STACK, xml);
        appendQuickNav(args, "url", xml);
        appendQuickNav(args, "params", xml);
        xml.append("</ul>\n</div>\n\n");
        xml.append("<table border=\"1\" cellspacing=\"0\">\n");
        xml.append("<col align=\"left\" width=\"40%\"/>\n<col align=\"left\" width=\"60%\"/>\n");
        for (FixopiaArg arg : args.getList()) {
            // Entries hidden by the technical check in prepareErrorMap, or by an addon, are left
            // out of the table.
            if (arg.isShow()) {
                xml.append("<tr>\n\t<th id=\"");
                xml.append(encodeEntities(arg.getName()));
                xml.append("\">");
                String name = null;
                // The description is the row heading when present; otherwise the entry name is
                // used.
                if (arg.getDescription() != null) {
                    name = arg.getDescription();
                } else {
                    name = arg.getName();
                }
                xml.append(encodeEntities(name));
                xml.append("</th>\n\t<td>");
                // Style levels are shifted down one heading level, so H1 renders as h2 and H3 as
                // h4; NORMAL adds no tag.
                switch (arg.getStyle()) {
                    case H1:
                        xml.append("<h2>");
                        break;
                    case H2:
                        xml.append("<h3>");
                        break;
                    case H3:
                        xml.append("<h4>");
                        break;
                    case STRONG:
                        xml.append("<strong>");
                        break;
                    case TT:
                        xml.append("<tt>");
                        break;
                    case NORMAL:
                }
                if (arg.getValue() != null) {
                    // Map values are listed one entry per line, with each key padded toward 15
                    // characters. For example, key "user" (4 characters) gets 11 spaces after its
                    // colon.
                    if (arg.getValue() instanceof Map<?, ?>) {
                        @SuppressWarnings("unchecked")
                        Map<Object, Object> map = (Map<Object, Object>) arg.getValue();
                        Set<Map.Entry<Object, Object>> entries = map.entrySet();
                        for (Map.Entry<Object, Object> entry : entries) {
                            xml.append("<br/>");
                            fill(10, xml);
                            xml.append(encodeEntities(entry.getKey().toString()));
                            xml.append(":");
                            fill(15 - entry.getKey().toString().length(), xml);
                            xml.append(encodeEntities(getValue(entry.getValue())));
                        }
                    } else if (arg.getValue() instanceof StackTraceElement[]) {
                        StackTraceElement[] stackTrace = (StackTraceElement[]) arg.getValue();

                        printStackTrace(stackTrace, xml);
                    } else if (arg.getValue() instanceof Throwable) {
                        Throwable exc = (Throwable) arg.getValue();

                        printThrowable(exc, xml);

                        // For an InvocationTargetException the wrapped target is also printed as a
                        // separate block after the main exception.
                        if (exc instanceof InvocationTargetException) {
                            InvocationTargetException e2 = (InvocationTargetException) exc;
                            xml.append("<br/><br/>");
                            printThrowable(e2.getTargetException(), xml);
                        }
                    } else {
                        xml.append(encodeEntities(getValue(arg.getValue())));
                    }
                }
                switch (arg.getStyle()) {
                    case H1:
                        xml.append("</h2>");
                        break;
                    case H2:
                        xml.append("</h3>");
                        break;
                    case H3:
                        xml.append("</h4>");
                        break;
                    case STRONG:
                        xml.append("</strong>");
                        break;
                    case TT:
                        // TT closes the tag and also the current row, then opens a full-width row
                        // holding a horizontal rule; the common closing below ends that extra row.
                        xml.append("</tt></td>\n</tr>\n<tr>\n\t<td colspan=\"2\"><hr width=\"100%\"/>");
                        break;
                    case NORMAL:
                }

                xml.append("</td>\n</tr>\n");
            }
        }
        xml.append("</table>\n");
        xml.append("</body>\n</html>\n");

        String result = xml.toString();
        // Matches http or https, a host made of letters, digits, dots and dashes, an optional
        // port, a slash, and then a run of characters other than space, ^, < and >. The whole
        // match becomes both the link target and its text.
        result = result.replaceAll("(https?://[a-zA-Z-0-9.]+:?[0-9]*/[^ ^>^<]*)",
                "<a href=\"$1\">$1</a>");

        return result;
    }

    /**
     * The ampersand is replaced first so the entities added afterwards are not escaped a second
     * time. For example, "a<b" becomes "a&lt;b". Null passes through as null.
     */
    private String encodeEntities(String v) {
        if (v == null)
            return null;
        else
            return v.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;")
                    .replaceAll("\"", "&quot;");
    }

    @Override
    public String toXML(FixopiaArgs fw) {
        // Returns null when fixopia.create_xml is "false", so transporters must accept a missing
        // XML body.
        if (!createXml) {
            return null;
        }

        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\"?>\n");
        xml.append("<fixopia version=\"" + VERSION + "\">\n");
        // Every entry is written, whether or not it is shown, as an i element with name and an
        // optional description attribute.
        for (FixopiaArg arg : fw.getList()) {
            xml.append("  <i name=\"" + encodeEntities(arg.getName()) + "\"");
            if (arg.getDescription() != null) {
                xml.append(" description=\"" + encodeEntities(arg.getDescription()) + "\"");
            }
            xml.append(">");

            if (arg.getValue() != null) {
                Object value = arg.getValue();

                // Types on this list, and classes annotated with Fixopiable, go to XStream
                // unchanged; any other value is first turned into display text by getValue.
                final boolean skipConvertingValue = value instanceof StackTraceElement[]
                        || value instanceof Properties || value instanceof Properties[]
                        || value instanceof Throwable || value instanceof InetAddress
                        || value instanceof String[] || value instanceof String
                        || value instanceof VersionInfo || value instanceof Calendar
                        || value instanceof Number || value instanceof Boolean
                        || value instanceof Date
                        || value.getClass().getAnnotation(Fixopiable.class) != null;

                if (!skipConvertingValue) {
                    value = getValue(value);
                }

                xml.append("\n");
                // A new XStream instance is built for each entry that has a value.
                XStream xs = new XStream();
                xs.alias("versionInfo", VersionInfo.class);
                xs.registerConverter(new Converter() {
                    @Override
                    public void marshal(Object source, HierarchicalStreamWriter writer,
                                        MarshallingContext context) {
                        if (log.isTraceEnabled()) {
                            log.trace("marshal(" + source + ", " + writer + ", " + context + ")");
                        }

                        writer.startNode(source.getClass().getName());
                        writer.setValue(source.toString());
                        writer.endNode();
                    }

                    @SuppressWarnings({"rawtypes"})
                    @Override
                    public boolean canConvert(Class type) {
                        if (log.isTraceEnabled()) {
                            log.trace("canConvert(" + type + ")");
                        }

                        // The converter claims only classes listed in
                        // fixopia.dont_marshal_classes; all other types use XStream's default
                        // converters.
                        return dontMarshalClasses.contains(type.getName());
                    }

                    @Override
                    public Object unmarshal(HierarchicalStreamReader reader,
                                            UnmarshallingContext context) {
                        // Only writing is used, so reading back always returns null.
                        return null;
                    }
                });
                try {
                    xml.append(xs.toXML(value));
                } catch (ConversionException e) {
                    // If XStream cannot serialize the value, its toString is written as a string
                    // instead, so one bad entry does not stop the document.
                    xml.append(xs.toXML("Error during conversion: " + value.toString()));
                }
            }

            xml.append("</i>\n");
        }
        xml.append("</fixopia>\n");

        return xml.toString();
    }

    /**
     * Merges keys from a classpath resource or from a file into the given Properties and returns
     * the same object. Properties.load overwrites keys that are already present, so later loads
     * take precedence.
     */
    private static Properties loadFixopiaConfigFile(String configFile, Properties properties, boolean isResource) throws IOException {
        if (log.isTraceEnabled()) {
            log.trace("loadFixopiaConfigFile(" + configFile + "," + properties + "," + isResource
                    + ")");
        }

        InputStream in = null;
        try {
            // A missing classpath resource yields a null stream and is skipped silently, while a
            // missing or unreadable file is logged as a warning.
            if (isResource) {
                in = FixopiaComponentImpl.class.getResourceAsStream(configFile);
            } else {
                File f = new File(configFile);
                if (f.exists() && f.canRead()) {
                    in = new FileInputStream(f);
                } else {
                    log.warn("Not reading fixopia settings from file " + configFile);
                }
            }
            if (in != null) {
                if (log.isDebugEnabled()) {
                    log.debug("reading fixopia settings from " + (isResource ? "resource" : "file")
                            + " " + configFile);
                }
                properties.load(in);
            }
        } finally {
            // The stream is closed even when load fails; the IOException still propagates to the
            // caller.
            if (in != null) {
                in.close();
            }
        }

        return properties;
    }

    /**
     * Cached configuration, loaded lazily from the classpath property files
     * and from the optional file named by the <code>fixopia.cfg</code>
     * system property.
     */
    private static Properties props = null;

    public static Properties getStaticProperties() {
        if (log.isDebugEnabled()) {
            log.debug("getStaticProperties()");
        }

        // Loads once and caches. The layers are the default resource, then fixopia.properties,
        // then the local resource, then the file named by the fixopia.cfg system property, each
        // overriding earlier keys.
        if (props == null) {
            try {
                Properties properties = new Properties();
                properties = loadFixopiaConfigFile(PROPERTIES_DEFAULT_FILENAME, properties, true);
                properties = loadFixopiaConfigFile(PROPERTIES_FILENAME, properties, true);
                properties = loadFixopiaConfigFile(PROPERTIES_LOCAL_FILENAME, properties, true);

                String envConfig = System.getProperty(FIXOPIA_CFG_FILE);
                if (envConfig != null) {
                    properties = loadFixopiaConfigFile(envConfig, properties, false);
                }

                // Assigned only after every layer has loaded, so a failed load leaves props null
                // and the next call tries again.
                props = properties;
            } catch (IOException e) {
                // Throw a runtime exception to use in static init context.
                throw new RuntimeException(e);
            }
        }

        return props;
    }

    @Override
    public Properties getProperties() {
        return getStaticProperties();
    }

    /**
     * Returns the project name from configuration or set by static method
     *
     * @return actual project name
     */
    @Override
    public String getProjectName() {
        return project;
    }

    /**
     * When set, this value takes precedence over every other source in getProjectVersion and
     * prepareErrorMap.
     */
    private static String projectVersion = null;

    public static void setProjectVersion(String version) {
        if (version == null) throw new IllegalArgumentException("projectVersion can't be null");
        projectVersion = version;
    }

    @Override
    public String getProjectVersion() {
        // Lookup order: the explicit version, then the SVNInfo version for the project name, then
        // fixopia.project.version, and finally an empty string, so the result is never null.
        if (projectVersion != null) {
            return projectVersion;
        }

        VersionInfo vi = SVNInfo.fetchVersion(getProjectName());
        if (vi != null) {
            return vi.getVersion();
        }
        String v = getProperties().getProperty(FIXOPIA_PROJECT_VERSION);
        if (v == null) {
            v = "";
        }
        return v;
    }

    /**
     * Send error through the transporter. If this fails, the fallback
     * transporter is used when configured.
     *
     * @param args FixopiaArgs containing parameters for error mail
     */
    protected void sendErrorMail(FixopiaArgs args, Attachment[] attachs, boolean userConfirmed, boolean isDescription) {
        try {
            // The fallback is tried only after the primary throws; a primary send that returns
            // normally ends the method.
            if (this.autoSend || userConfirmed || !transporter.isOnline()) {
                transporter.send(this, args, attachs, isDescription);
            }
        } catch (Throwable e) {
            log.error("exception: " + e.getMessage(), e);
            // Fallback failures are logged and swallowed too, so this method never throws.
            if (fallTransporter != null) {
                try {
                    if (this.autoSend || userConfirmed || !fallTransporter.isOnline()) {
                        fallTransporter.send(this, args, attachs, isDescription);
                    }
                } catch (Throwable e2) {
                    log.error("exception: " + e2.getMessage(), e2);
                }
            }
        }
    }

    @Override
    public String getFixopiaProtocolVersion() {
        return VERSION;
    }

    @Override
    public VersionInfo getFixopiaVersion() {
        // Looks up the library's own version under a fixed name instead of the project name.
        return SVNInfo.fetchVersion("cymebex-fixopia");
    }

    public String getInstallationName() {
        // Falls back to the current project name when fixopia.installation is not configured.
        return getProperties().getProperty(FIXOPIA_INSTALLATION, getProjectName());
    }

}
