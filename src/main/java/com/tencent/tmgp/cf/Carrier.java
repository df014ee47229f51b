package com.tencent.tmgp.cf;

// The ordinals are what CarrierTool hands to the game, and match Utils.GetNetworkOperatorType.
enum Carrier {
    None,
    Unknown,
    ChinaMobile,
    ChinaUnicom,
    ChinaTelecom,
    ChinaSpacecom,
}
