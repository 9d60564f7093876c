/*
 * Marker interface with no methods, implemented by CursorAdapterBase.
 */
package app.pet.adapter;

public interface PetCursorAdapter {
}
