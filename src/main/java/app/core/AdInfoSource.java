/*
 * Supplies advertising info, as a SlotMachineGame.AdvertisingInfo, on request.
 */
package app.core;

public interface AdInfoSource {

    SlotMachineGame.AdvertisingInfo getAdInfo();
}
