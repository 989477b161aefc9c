package cz.talretro.api;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Popisovac akce (lepe definicia tlacitka) nad Talretro evidenciou.
 * <p/>
 * Klasicke akce (New, Copy, Edit, ..) su definovane ako konstanty.
 */
public class ActionDescriptor implements Serializable {

    /**
     * Pre akcie list
     */
    public static final String LOC_LIST = "list";
    /**
     * Pre akcie detail
     */
    public static final String LOC_DETAIL = "detail";

    public static final String BROWSER_AUTO = "automatic";
    public static final String BROWSER_DESKTOP = "desktop";

    public static final String ACTION_NEW = "new";
    public static final String ACTION_COPY = "copy";
    public static final String ACTION_EDIT = "edit";
    public static final String ACTION_DELETE = "delete";
    public static final String ACTION_STORNO = "storno";
    public static final String ACTION_ZAMKNOUT =  "lock";
    public static final String ACTION_ZAMKNOUT_UCETNI = "lock-for-ucetni";
    public static final String ACTION_ODEMKNOUT = "unlock";
    /**
     * Only these three ids count as locking actions for isLockingAction.
     */
    private static final Set<String> LOCKING_ACTIONS = new HashSet<String>(Arrays.asList(ACTION_ZAMKNOUT, ACTION_ZAMKNOUT_UCETNI, ACTION_ODEMKNOUT));
    
    public static final String ACTION_DOKONCIT_PREVODKU = "dokoncit-prevodku";

    // === Atributy definujuce action ===
    /**
     * Unikatne id akcie. Umoznuje programove rozpoznat ze ide o konkretnu akciu.
     */
    public String actionId;
    /**
     * Nazov akcie. Zobrazuje sa na tlacitku.
     */
    public String actionName;
    /**
     * True ak akcia potrebuje instanciu.
     */
    public boolean needInstance;
    /**
     * Urcenie kontextu, kedy akcia ma zmysel a povolene je ju volat.
     */
    public ActionMakesSense actionMakesSense;
    /**
     * Pre akcie ktore su skutocnym action voci URL.
     */
    public boolean isRealAction;
    /**
     * Jedna zo stavov {yes, no, onMobile}.
     */
    public ActionDescriptorIsService isService;

    
    /**
     * Vlastna URL akcie.
     */
    private String ownUrl;

    /**
     * Prefix vlastnej URL akcie.
     */
    private Prefix ownPrefix;

    private boolean absoluteURL = false;

    /**
     * zda akci mame zobrazovat na webu.
     */
    private boolean hideInWeb = false;

    // === SETTERY / GETTERY ===
    public String getActionId() {
        return actionId;
    }

    public String getActionName() {
        return actionName;
    }

    public boolean isNeedInstance() {
        return needInstance;
    }

    public ActionMakesSense getActionMakesSense() {
        return actionMakesSense;
    }

    public ActionDescriptorIsService getIsService() {
        return isService;
    }

    public boolean isRealAction() {
        return isRealAction;
    }

    private Map<String, Object> params;

    public Map<String, Object> getParams() {
        return params;
    }

    public String getOwnUrl() {
        return ownUrl;
    }

    public ActionDescriptor withOwnUrl(String ownUrl) {
        // Prepends "/" unless the URL already starts with "/" or ";", so "print" becomes "/print";
        // a null argument throws NullPointerException.
        if ((!ownUrl.startsWith("/")) && (!ownUrl.startsWith(";"))) {
            ownUrl = "/" + ownUrl;
        }
        this.ownUrl = ownUrl;
        return this;
    }

    public boolean isHideInWeb() {
        return hideInWeb;
    }

    public ActionDescriptor hideInWeb() {
        this.hideInWeb = true;
        return this;
    }

    public Prefix getOwnPrefix() {
        return ownPrefix;
    }

    public ActionDescriptor withOwnPrefix(Prefix ownPrefix) {
        this.ownPrefix = ownPrefix;

        return this;
    }

    public boolean isAbsoluteURL() {
        return absoluteURL;
    }

    public ActionDescriptor withAbsoluteURL(boolean absoluteURL) {
        this.absoluteURL = absoluteURL;
        return this;
    }

    // === SERVICE METHODS ===

    public String getParamsAsQueryString() {
        // params is set only by the full constructor; on an instance built with the no-argument
        // constructor this throws NullPointerException.
        if (params.isEmpty()) {
            return "";
        }

        try {
            StringBuilder result = new StringBuilder();

            int itNo = 0;
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // The first pair starts with "?" and later ones with "&", e.g. {a=1, b=x y} gives
                // "?a=1&b=x+y" in map iteration order, which HashMap does not fix.
                if (itNo == 0) {
                    result.append("?");
                } else {
                    result.append("&");
                }

                result.
                        append(URLEncoder.encode(entry.getKey(), "utf-8")).
                        append("=").
                        append(URLEncoder.encode(String.valueOf(entry.getValue()), "utf-8"));

                itNo++;
            }

            return result.toString();
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported on the Java platform, so this exception is not expected in
            // practice.
            throw new RuntimeException(e);
        }
    }

    // === CONSTRUCTORS & INITIALIZERS ===

    public ActionDescriptor(String actionId, String actionName, ActionMakesSense actionMakesSense, boolean isRealAction, ActionDescriptorIsService isService) {
        this.actionId = actionId;
        this.actionName = actionName;
        // needInstance is derived from actionMakesSense, so a null actionMakesSense throws
        // NullPointerException here.
        this.needInstance = actionMakesSense.requiresInstance();
        this.actionMakesSense = actionMakesSense;
        this.isRealAction = isRealAction;
        this.params = new HashMap<String, Object>();
        this.isService = isService;
    }

    /**
     * Leaves every field unset, params included.
     */
    public ActionDescriptor() {
    }

    /**
     * Compact way to test, if the given action is really locking one.
     *
     * @param actionId id of the action
     * @return true if the action is a locking one
     */
    public static boolean isLockingAction(String actionId) {
        // A null id gives false instead of an exception.
        return actionId != null && LOCKING_ACTIONS.contains(actionId);
    }
    /**
     * Typovy enum pre prefix vlastnej URL akcie.
     **/

    public static enum Prefix {
        LIST,
        INSTANCE
    }
}
