/*
 * Holds the options of a list query: ordering, aggregation, filter rules, a full-text query, a
 * quick-filter map, a named filter and an XML stream of preselected ids. Each option is a plain
 * bean property stored exactly as given. Setting a non-null preselected-id stream clears every
 * other option, so the stream alone decides the selection. Options set after that call are kept
 * alongside the stream.
 */
package cz.talretro.api;

import java.io.InputStream;
import java.util.Map;

public class ListParameters implements Parameters {

	/**
	 * One sort key, made of a property name and a direction. The ascending initial value is always
	 * overwritten by the constructor argument, which may be null.
	 */
	public static class Order {

		public enum OrderType {
			ascending, descending
		}

		String propertyName;

		OrderType orderType = OrderType.ascending;

		/**
		 * The second parameter is the direction despite its name; passing null leaves orderType
		 * null.
		 */
		public Order(String expr, OrderType ascending) {
			this.propertyName = expr;
			this.orderType = ascending;
		}

		public String getPropertyName() {
			return propertyName;
		}

		public void setPropertyName(String propertyName) {
			this.propertyName = propertyName;
		}

		public OrderType getOrderType() {
			return orderType;
		}

	}

	public enum Info {
		id, summary, full, custom
	};

	public enum AddonInfo {
		items, storeNumber, externalIds, externalIdsOnly, codeAsId, all
	}

	public enum Agregation {
		sum, count
	}

	public enum InfoMode {
		xml_import_export, // provided without any domain logic for
							// import/export
		xml_web, // provided from user-interface pages, applies domain logic
		ruby, suggest, dry_run; // provided as Ruby
								// object; provided as suggest provider data;
								// provided
								// like xml_web but without any side effects
	}

	private String filterRules;

	private String fullTextQuery;

	private Map<String, String> quickFilter;

	private Order[] order;

	private Agregation agregation;

	private String namedFilter;

	private InputStream preselectedIdsXml;

	public Order[] getOrder() {
		return order;
	}

	public void setOrder(Order[] order) {
		this.order = order;
	}

	public Agregation getAgregation() {
		return agregation;
	}

	public void setAgregation(Agregation agregation) {
		this.agregation = agregation;
	}

	public Map<String, String> getQuickFilter() {
		return quickFilter;
	}

	public void setQuickFilter(Map<String, String> quickFilter) {
		this.quickFilter = quickFilter;
	}

	public String getFilterRules() {
		return filterRules;
	}

	public void setFilterRules(String filterRules) {
		this.filterRules = filterRules;
	}

	public String getFullTextQuery() {
		return fullTextQuery;
	}

	public void setFullTextQuery(String fullTextQuery) {
		this.fullTextQuery = fullTextQuery;
	}

	public String getNamedFilter() {
		return namedFilter;
	}

	public void setNamedFilter(String namedFilter) {
		this.namedFilter = namedFilter;
	}

	public InputStream getPreselectedIdsXml() {
		return preselectedIdsXml;
	}

	/**
	 * Call order matters: options set before this call are discarded, while options set after it
	 * survive. Passing null stores null and leaves the other options untouched.
	 */
	public void setPreselectedIdsXml(InputStream preselectedIdsXml) {
		this.preselectedIdsXml = preselectedIdsXml;
		if (preselectedIdsXml != null) {
			order = null;
			agregation = null;
			filterRules = null;
			fullTextQuery = null;
			quickFilter = null;
			namedFilter = null;
		}
	}

}
