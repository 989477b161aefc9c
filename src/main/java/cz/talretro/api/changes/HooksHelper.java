/*
 * Reads, counts, registers, removes and updates hooks, with listing, lookup and counting scoped by
 * the cxApi flag; hookFired takes the version sent and the penalties found.
 */
package cz.talretro.api.changes;

import java.util.List;
import java.util.Set;

public interface HooksHelper {
   List<Hook> getAll(boolean cxApi);

   Hook get(int hookId, boolean cxApi);

   int hooksCount(boolean cxApi);

   void register(Hook hook);

   void deregister(Hook hook);

   void resetPenalty(Hook hook);

   void updateUrl(Hook hook, String url);

   int hookFired(int hookId, long version, Set<HookPenalty> penalties);

   String SKIP_URL_TEST_PARAM = "skipUrlTest";
}
