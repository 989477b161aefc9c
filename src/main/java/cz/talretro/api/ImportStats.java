/*
 * Mutable tally for one import run, with five int counters, one per outcome: created, updated,
 * deleted, skipped and failed. Each starts at 0, its inc method adds one per record, and its
 * setter replaces the total, so a setter call discards the increments made before it.
 */
package cz.talretro.api;

/**
 * Drzak statistiky importu
 *
 */
public final class ImportStats {

  private int created;
  private int updated;
  private int deleted;
  private int skipped;
  private int failed;

  public int getCreated() {
    return created;
  }

  public void incCreated() {
    this.created++;
  }

  public void setCreated(int created) {
    this.created = created;
  }

  public int getUpdated() {
    return updated;
  }

  public void incUpdated() {
    updated++;
  }

  public void setUpdated(int updated) {
    this.updated = updated;
  }

  public int getDeleted() {
    return deleted;
  }

  public void incDeleted() {
    deleted++;
  }

  public void setDeleted(int deleted) {
    this.deleted = deleted;
  }

  public int getSkipped() {
    return skipped;
  }

  public void incSkipped() {
    skipped++;
  }

  public void setSkipped(int skipped) {
    this.skipped = skipped;
  }

  public int getFailed() {
    return failed;
  }

  public void incFailed() {
    failed++;
  }

  public void setFailed(int failed) {
    this.failed = failed;
  }

}
