package cz.talretro.api;

import cz.talretro.service.WSBusinessException;

import java.util.List;

/**
 * Evidence that can list the panels belonging to a dashboard.
 */
public interface DashboardPanelEvidence extends Evidence {

    /**
     * Find dashboard panels for the given dashboard.
     */
    List findDashboardPanels(String dashboardId, RequestArgs ra) throws WSBusinessException;

}
