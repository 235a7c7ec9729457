/*
 * Holds one friend's id, name, number, on/off flag, own pass and device type, and only the on/off
 * flag can change after construction. Gson writes and reads the private fields by their names, so
 * renaming a field changes the JSON keys and makes stored contacts lose that value.
 */
package com.seldato.pointly;

/**
 * A friend in the list, stored by Gson as JSON under its id in the contacts preferences file.
 * The list is sorted by name.
 */
public class Contact implements Comparable<Contact> {

    private String id;
    private String name;
    private String number;
    private boolean enabled;
    private String friendPass;
    private int deviceType;

    public Contact(String id, String name, String number, boolean enabled, String friendPass, int deviceType) {
        this.id = id;
        this.name = name;
        this.number = number;
        this.enabled = enabled;
        this.friendPass = friendPass;
        this.deviceType = deviceType;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getFriendPass() {
        return friendPass;
    }

    /**
     * Index into R.array.deviceTypes, read by Utility.getProvider.
     */
    public int getDeviceType() {
        return deviceType;
    }

    @Override
    public int compareTo(Contact another) {
        // Ignores case, so "adam" sorts before "Zoe" even though 'Z' (90) is below 'a' (97) in a
        // plain comparison. A null name on either side throws NullPointerException.
        return name.compareToIgnoreCase(another.name);
    }
}
