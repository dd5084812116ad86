// Stand-in for the IronSource ad SDK, which is not served: the placement a reward is given for.
package com.ironsource.mediationsdk.model;

public class Placement {
}
