package cz.talretro.api;

/**
 * Available parameters for custom buttons:
 * {@link #OBJECT_PARAM} , {@link #OBJECT_IDS_PARAM}, {@link #AUTH_SESSION_ID_PARAM},
 * {@link #CUSTOMER_NO_PARAM} and {@link #LICENSE_ID_PARAM}.
 */
public interface CustomButtonProvider {
    /**
     * Contains the currently selected object ID.
     */
    public static final String OBJECT_PARAM = "object";
    /**
     * Contains the currently selected objects IDs.
     */
    public static final String OBJECT_IDS_PARAM = "objectIds";
    /**
     * Parameter names passed to custom buttons: auth session id, customer number and license id.
     */
    public static final String AUTH_SESSION_ID_PARAM = "authSessionId";
    public static final String CUSTOMER_NO_PARAM = "customerNo";
    public static final String LICENSE_ID_PARAM = "licenseId";
}
