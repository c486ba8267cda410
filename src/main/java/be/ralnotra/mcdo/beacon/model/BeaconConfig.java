/*
 * Carries two integer settings, a push interval in days and a maximum message count per day, as
 * mutable fields that read 0 until set and take any value without range checks.
 */
package be.ralnotra.mcdo.beacon.model;

public class BeaconConfig {

    private int pushIntervalInDays;
    private int maxMessagesPerDay;

    public int getPushIntervalInDays() {
        return pushIntervalInDays;
    }

    public void setPushIntervalInDays(int pushIntervalInDays) {
        this.pushIntervalInDays = pushIntervalInDays;
    }

    public int getMaxMessagesPerDay() {
        return maxMessagesPerDay;
    }

    public void setMaxMessagesPerDay(int maxMessagesPerDay) {
        this.maxMessagesPerDay = maxMessagesPerDay;
    }
}
