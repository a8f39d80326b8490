// Stand-in for the Baidu location SDK (a device replacement) written for this project.
package com.baidu.location;

/**
 * Address of a location fix; every field is null when the option did not ask for the address.
 */
public final class Address {
    public final String address;
    public final String city;
    public final String street;

    Address(String address, String city, String street) {
        this.address = address;
        this.city = city;
        this.street = street;
    }
}
