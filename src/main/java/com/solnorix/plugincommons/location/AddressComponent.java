/*
 * A mutable bean for a located address: the formatted text plus latitude and longitude as doubles,
 * which default to 0.0 and are stored without range checks.
 */
package com.solnorix.plugincommons.location;

/**
 * A located address and its coordinates.
 */
public class AddressComponent {
    private String formattedAddress;
    private double latitude;
    private double longitude;

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
