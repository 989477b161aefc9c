/*
 * Mutable value object for one import message: the item it concerns, its path, the offending
 * value, the human text, an item number, related ids and an optional machine-readable text. The
 * constructors fill different subsets, so any field a constructor skips stays null or 0.
 */
package cz.talretro.api;

import java.util.Set;

/**
 * Jedna zprava importu, container value objekt
 * 
 *
 */
public class ImportResultMessage {
	private String message;
	private String forItem;
	private String path;
	private String value;
	private int itemNumber;
	private Set<String> ids;
	private String machineReadableMessage;
	
	/**
	 * The for/setFor pair reads and writes forItem.
	 */
	public String getFor() {
		return forItem;
	}
	public void setFor(String forItem) {
		this.forItem = forItem;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	
	public Set<String> getIds() {
		return ids;
	}
	public void setIds(Set<String> ids) {
		this.ids = ids;
	}
	
	
	public int getItemNumber() {
		return itemNumber;
	}
	public void setItemNumber(int itemNumber) {
		this.itemNumber = itemNumber;
	}
	public String getMachineReadableMessage() {
		return machineReadableMessage;
	}	
	
	/**
	 * Argument order is forItem, value, message, while toString prints message first.
	 */
	public ImportResultMessage(String forItem, String value, String message,
			int itemNumber, Set<String> ids, String machineReadableMessage) {
		super();
		this.message = message;
		this.forItem = forItem;
		this.value = value;
		this.itemNumber = itemNumber;
		this.ids = ids;
		this.machineReadableMessage = machineReadableMessage;
	}

	/**
	 * Delegates to the six-argument constructor and then sets path; this is the only constructor
	 * that fills path.
	 */
	public ImportResultMessage(String forItem, String path, String value,
			String message, int itemNumber, Set<String> ids, String machineReadableMessage) {
		this(forItem, value, message, itemNumber, ids, machineReadableMessage);
		this.path = path;
	}
	
	/**
	 * Leaves path and machineReadableMessage null.
	 */
	public ImportResultMessage(String forItem, String value, String message,
			int itemNumber, Set<String> ids) {
		super();
		this.message = message;
		this.forItem = forItem;
		this.value = value;
		this.itemNumber = itemNumber;
		this.ids = ids;
	}

	/**
	 * Sets only the three text fields, so itemNumber stays 0 and ids stays null.
	 */
	public ImportResultMessage(String forItem, String value, String message) {
		super();
		this.message = message;
		this.forItem = forItem;
		this.value = value;
	}

	public ImportResultMessage(String forItem, String value, String message, String machineReadableMessage) {
		super();
		this.message = message;
		this.forItem = forItem;
		this.value = value;
		this.machineReadableMessage = machineReadableMessage;
	}


	/**
	 * No-argument form for setter-based filling, with every field starting null or 0.
	 */
	public ImportResultMessage() {
		super();
	}

	@Override
	public String toString() {
		// Unset fields print as "null": message "Bad" with forItem "kod" and no value gives "Bad:
		// kod - null".
		return message + ": " + forItem + " - " + value;
	}
}
