/*
 * Data formats a hook can be sent in, each carrying the content type used for it.
 */
package cz.talretro.api.changes;

public enum HookDataFormat {
   XML("application/xml"),
   JSON("application/json");

   private final String contentType;

   HookDataFormat(String contentType) {
      this.contentType = contentType;
   }

   public String getContentType() {
      return contentType;
   }
}
