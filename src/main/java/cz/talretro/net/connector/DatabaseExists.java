/*
 * Three answers: YES, or one of two NO cases told apart by CAN_DELETE and CANNOT_DELETE.
 */
package cz.talretro.net.connector;

public enum DatabaseExists {

	YES,
	NO_CAN_DELETE,
	NO_CANNOT_DELETE;

}
