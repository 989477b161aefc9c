/*
 * Mutable holder of the options for fetching one record: info level, custom detail, add-on info
 * set, relation names and info mode. Every field stays null until its setter runs, and setters
 * keep the given set references as they are, so readers must allow for null sets and enums.
 */
package cz.talretro.api;

import java.util.Set;

public class DetailParameters implements Parameters {

	private ListParameters.Info info;
	private CustomDetail customDetail;
	private Set<ListParameters.AddonInfo> addonInfo;
	private Set<String> relations;
	private ListParameters.InfoMode mode;

	public ListParameters.Info getInfo() {
		return info;
	}
	public void setInfo(ListParameters.Info info) {
		this.info = info;
	}
	public CustomDetail getCustomDetail() {
		return customDetail;
	}
	public void setCustomDetail(CustomDetail customDetail) {
		this.customDetail = customDetail;
	}
	public Set<String> getRelations() {
		return relations;
	}
	public void setRelations(Set<String> relations) {
		this.relations = relations;
	}
	public Set<ListParameters.AddonInfo> getAddonInfo() {
		return addonInfo;
	}
	public void setAddonInfo(Set<ListParameters.AddonInfo> addonInfo) {
		this.addonInfo = addonInfo;
	}
	public ListParameters.InfoMode getMode() {
		return mode;
	}
	public void setMode(ListParameters.InfoMode mode) {
		this.mode = mode;
	}
}
