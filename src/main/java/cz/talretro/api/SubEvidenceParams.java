/*
 * Value object naming one sub-evidence by its parent object, its name and its parameters. The
 * fields are final, but the params map is kept by reference, so later changes to the caller's map
 * remain visible here.
 */
package cz.talretro.api;

import java.util.Map;

/**
 * Hodnoty specifikujici jednu evidenci "zavisejici" na jine
 *
 * @see SubEvidence
 */
public final class SubEvidenceParams {
	private final Object parent;
	private final String subEvidenceName;
	private final Map<String,Object> params;
	public SubEvidenceParams(Object parent, String subEvidenceName,
			Map<String, Object> params) {
		super();
		this.parent = parent;
		this.subEvidenceName = subEvidenceName;
		this.params = params;
	}
	public Object getParent() {
		return parent;
	}
	public String getSubEvidenceName() {
		return subEvidenceName;
	}
	public Map<String, Object> getParams() {
		return params;
	}
}
