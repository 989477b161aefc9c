/*
 * Names three connection kinds, RW, RO and ALL, which carry no fields or behaviour of their own.
 */
package cz.talretro.api;

public enum ConnectionType { RW, RO, ALL }
