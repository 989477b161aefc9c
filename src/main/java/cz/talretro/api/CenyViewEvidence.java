/*
 * Extends Evidence with setters for a date, a currency and a centre.
 */
package cz.talretro.api;

import java.util.Calendar;

public interface CenyViewEvidence extends Evidence {

    void setDate(Calendar date);

    void setCurrency(String currency);

    void setCentre(String centre);

}
