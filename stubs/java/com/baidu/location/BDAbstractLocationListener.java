// Stand-in for the Baidu location SDK (a device replacement) written for this project.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
