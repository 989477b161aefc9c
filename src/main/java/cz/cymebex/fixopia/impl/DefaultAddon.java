/*
 * Adds standard environment entries to a report's argument map and returns that same map: the
 * current date, the identifier's id, operating system and JVM summaries, a fixed platform name, a
 * bag of selected system properties and, when resolvable, the local address and host name. Each
 * entry is a FixopiaArg built with a key, a label, a value and the flag true, and entries are
 * added in statement order.
 */
package cz.cymebex.fixopia.impl;

import cz.cymebex.fixopia.FixopiaAddon;
import cz.cymebex.fixopia.FixopiaArg;
import cz.cymebex.fixopia.FixopiaArgs;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Properties;

/**
 * default addon for standard information.
 * Date<br>
 * Uniq ID<br>
 * OS Version<br>
 * Platform<br>
 * JVM<br>
 * Properties<br>
 * Address<br>
 * Host<br>
 */
public class DefaultAddon implements FixopiaAddon {

    /**
     * Copies one system property into the bag only when it is set; Properties is a Hashtable,
     * which throws NullPointerException on a null value, so unset keys are simply absent.
     */
    private void addSystemProperty(String propertyName, final Properties properties) {
        final String prop = System.getProperty(propertyName);
        if (prop != null) {
            properties.put(propertyName, prop);
        }
    }

    /** {@inheritDoc} */
    public FixopiaArgs getMap(final FixopiaArgs map) {
        map.add(new FixopiaArg("date", "Date", new Date(), true));
        // The assert runs only with assertions enabled; otherwise a null identifier fails on the
        // next line with NullPointerException.
        assert map.getIdentifier() != null;
        map.add(new FixopiaArg("uniqueId", "Unique ID", map.getIdentifier().getId(), true));
        // String concatenation turns a missing property into the text null, so an unset os.arch
        // makes the value end with null.
        map.add(new FixopiaArg("osVersion", "Operating system", System.getProperty("os.name") + " " + System.getProperty("os.version") + " " + System.getProperty("os.arch"), true));
        map.add(new FixopiaArg("platform", "Language platform", "java", true));
        map.add(new FixopiaArg("jvmVersion", "JVM", System.getProperty("java.vendor") + " " + System.getProperty("java.version"), true));

        final Properties properties = new Properties();
        {
            addSystemProperty("os.arch", properties);
            addSystemProperty("os.name", properties);
            addSystemProperty("os.version", properties);
            addSystemProperty("java.home", properties);
            addSystemProperty("java.vendor", properties);
            addSystemProperty("java.version", properties);
            addSystemProperty("java.class.path", properties);
            addSystemProperty("user.dir", properties);
            addSystemProperty("user.home", properties);
            addSystemProperty("user.name", properties);
            addSystemProperty("user.region", properties);
            addSystemProperty("user.timezone", properties);
        }
        // Unlike the string entries above, the whole Properties object is passed as the value,
        // with style TT.
        map.add(new FixopiaArg("properties", FixopiaArg.Style.TT, "Properties", properties, true));

        // If the local host cannot be resolved, both address and host entries are left out and the
        // map is still returned.
        try {
            final InetAddress addr = InetAddress.getLocalHost();
            map.add(new FixopiaArg("fixopiaAddr", "Address", addr.toString(), true));
            map.add(new FixopiaArg("fixopiaHost", "Host", addr.getCanonicalHostName(), true));
        } catch (UnknownHostException e) {
            // can't determine
        }
        return map;
    }
}
