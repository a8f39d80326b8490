// Stand-in for the Baidu location SDK (a device replacement) written for this project.
package com.baidu.location;

/**
 * A point of interest near a location fix.
 */
public final class Poi {
    private final String name;

    Poi(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
