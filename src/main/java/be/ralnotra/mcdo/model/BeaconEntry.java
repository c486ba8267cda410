package be.ralnotra.mcdo.model;

/**
 * One entry of a BeaconEntriesRequest; no caller reads or sets its fields.
 */
public class BeaconEntry {
}
