/*
 * Single-method contract that returns a display title for an identifiable object.
 */
package cz.talretro.api;

import cz.talretro.vo.WSIdable;

public interface ObjectTitle {
	String getTitle(WSIdable obj);
}
