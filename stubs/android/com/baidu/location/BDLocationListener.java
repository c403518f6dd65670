// Stand-in for the Baidu location SDK (a location device): the fix comes from the system property baidu.location.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState);
}
