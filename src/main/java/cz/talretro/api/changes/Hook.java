/*
 * Immutable description of a registered hook: the url it is called on, the format its data is sent
 * in, the last version it was sent and its penalty state. The shorter constructor delegates to the
 * full one. Equality and hash code use only id, url and data format, so instances that differ in
 * version, penalty or cxApi flag compare equal.
 */
package cz.talretro.api.changes;

import java.util.Date;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public final class Hook {
   private final boolean cxApi;
   public final int id;
   public final String url;
   public final HookDataFormat dataFormat;
   private final long lastVersion;
   private final String secKey;
   private final int penalty;
   private final Date lastPenalty;
   private final int penaltyTimer;

   /**
    * Used for a hook with no penalty history: penalty and penaltyTimer start at 0 and lastPenalty
    * is null.
    */
   public Hook(boolean cxApi, int id, String url, HookDataFormat dataFormat, long lastVersion, String secKey) {
      this(cxApi, id, url, dataFormat, lastVersion, secKey, 0, null, 0);
   }

   public Hook(boolean cxApi, int id, String url, HookDataFormat dataFormat, long lastVersion, String secKey, int penalty, Date lastPenalty, int penaltyTimer) {
      this.cxApi = cxApi;
      this.id = id;
      this.url = url;
      this.dataFormat = dataFormat;
      this.lastVersion = lastVersion;
      this.secKey = secKey;
      this.penalty = penalty;
      this.lastPenalty = lastPenalty;
      this.penaltyTimer = penaltyTimer;
   }

   public boolean isCxApi() {
      return cxApi;
   }

   public long getLastVersion() {
      return lastVersion;
   }

   public String getSecKey() {
      return secKey;
   }

   public int getPenalty() {
      return penalty;
   }

   public Date getLastPenalty() {
      return lastPenalty;
   }

   public int getPenaltyTimer() {
      return penaltyTimer;
   }

   /**
    * Compares id, data format and url only; url may be null on either side, and two null urls
    * match.
    */
   @Override
   public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof Hook)) return false;

      Hook hook = (Hook) o;
      if (id != hook.id) return false;
      if (dataFormat != hook.dataFormat) return false;
      if (url != null ? !url.equals(hook.url) : hook.url != null) return false;

      return true;
   }

   /**
    * Combines the same three fields as equals with the multiplier 31, so equal hooks share a hash;
    * a null url or format adds 0.
    */
   @Override
   public int hashCode() {
      int result = id;
      result = 31 * result + (url != null ? url.hashCode() : 0);
      result = 31 * result + (dataFormat != null ? dataFormat.hashCode() : 0);
      return result;
   }

   @Override
   public String toString() {
      return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
         .append("id", id)
         .append("url", url)
         .toString();
   }
}
