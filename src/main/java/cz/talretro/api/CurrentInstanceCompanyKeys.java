/*
 * Keeps the current instance id and company id per thread and mirrors them into the log4j MDC
 * under "instanceCompany", so log lines can show them. Both live in inheritable thread locals, so
 * a thread created later starts with its parent's values. Setting a company id while one is
 * already set pushes the old one onto a per-thread stack, and removeCompanyId restores it, so set
 * and remove calls must pair up like nested scopes. The instance id has no stack: setting it
 * overwrites and removing it clears.
 */
package cz.talretro.api;

import java.util.ArrayDeque;
import java.util.Deque;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.MDC;

public class CurrentInstanceCompanyKeys {
    static final Logger LOG = Logger.getLogger(CurrentInstanceCompanyKeys.class);

    /*
     * Company ID
     */

    private static final ThreadLocal<String> COMPANY_KEY_THREAD_LOCAL = new InheritableThreadLocal<String>();
    /**
     * A plain ThreadLocal, so a child thread inherits the current company id but not the ids saved
     * beneath it.
     */
    private static final ThreadLocal<Deque<String>> STACK = new ThreadLocal<Deque<String>>();

    public static String getCompanyId() {
        return COMPANY_KEY_THREAD_LOCAL.get();
    }

    /**
     * Example: setCompanyId("A") then setCompanyId("B") leaves B current with stack [A]; a later
     * removeCompanyId makes A current again. A null current value is not pushed.
     */
    public static void setCompanyId(String companyId) {
        Deque<String> stack = null;
        if (COMPANY_KEY_THREAD_LOCAL.get() != null) {
            stack = STACK.get();
            if (stack == null) {
                stack = new ArrayDeque<String>(2);
                STACK.set(stack);
            }
            stack.push(COMPANY_KEY_THREAD_LOCAL.get());
        }

        COMPANY_KEY_THREAD_LOCAL.set(companyId);
        if (LOG.isDebugEnabled()) {
            LOG.debug(getCompanyIdDebugInfo(stack));
        }
        refreshLog4jPrefix();
    }

    /**
     * With an empty or absent stack the company id simply becomes null. Once the last saved id is
     * popped, the stack is dropped and the local variable nulled, so the debug line leaves out the
     * STACK part.
     */
    public static void removeCompanyId() {
        COMPANY_KEY_THREAD_LOCAL.remove();
        Deque<String> stack = STACK.get();

        if (stack != null && !stack.isEmpty()) {
            COMPANY_KEY_THREAD_LOCAL.set(stack.pop());
            if (stack.isEmpty()) {
                stack = null;
                STACK.remove();
            }
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug(getCompanyIdDebugInfo(stack));
        }
        refreshLog4jPrefix();
    }

    protected static String getCompanyIdDebugInfo(Deque<String> stack) {
        String stackInfo = stack == null ? "" : String.format(" (STACK=%s)", StringUtils.join(stack, ", "));
        return String.format("Current companyId: %s%s", getCompanyId(), stackInfo);
    }

    /*
     * Instance ID
     */

    private static final ThreadLocal<String> INSTANCE_ID_THREAD_LOCAL = new InheritableThreadLocal<String>();

    public static final String INSTANCE_COMPANY_MDC_KEY = "instanceCompany";

    public static String getInstanceId() {
        return INSTANCE_ID_THREAD_LOCAL.get();
    }

    public static void setInstanceId(String instanceId) {
        INSTANCE_ID_THREAD_LOCAL.set(instanceId);
        refreshLog4jPrefix();
    }

    public static void removeInstanceId() {
        INSTANCE_ID_THREAD_LOCAL.remove();
        refreshLog4jPrefix();
    }

    /*
     * Bulk methods
     */

    public static void setAll(InstanceCompanyKeys keys) {
        setAll(keys.getInstanceId(), keys.getCompanyId());
    }

    /**
     * Each setter refreshes the MDC, so it is written twice, and the second write reflects both
     * new values.
     */
    public static void setAll(String instanceId, String companyId) {
        setInstanceId(instanceId);
        setCompanyId(companyId);
    }

    public static void removeAll() {
        removeInstanceId();
        removeCompanyId();
    }

    /**
     * Example: instance "i1" and company "c1" give "i1$c1 ", and company "c1" alone gives "c1 ";
     * the "$" appears only when both are set. The entry is removed when neither is set.
     */
    private static void refreshLog4jPrefix() {
        if (getInstanceId() == null && getCompanyId() == null) {
            MDC.remove(INSTANCE_COMPANY_MDC_KEY);
        } else {
            boolean bothAvailable = getInstanceId() != null && getCompanyId() != null;
            String instanceCompany = (getInstanceId() == null ? "" : getInstanceId()) +
                    (bothAvailable ? "$" : "") +
                    (getCompanyId() == null ? "" : getCompanyId()) +
                    " ";
            MDC.put(INSTANCE_COMPANY_MDC_KEY, instanceCompany);
        }
    }

    /**
     * Copies both values at call time, so the returned keys do not follow later changes and can be
     * handed to setAll on another thread.
     */
    public static InstanceCompanyKeys getAll() {
        final String instanceId = getInstanceId();
        final String companyId = getCompanyId();
        return new InstanceCompanyKeys() {
            @Override
            public String getInstanceId() {
                return instanceId;
            }
            
            @Override
            public String getCompanyId() {
                return companyId;
            }

            @Override
            public String toString() {
                return instanceId + "/" + companyId;
            }            
        };
    }
}
