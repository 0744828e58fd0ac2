// Stand-in for the InMobi SDK IMErrorCode: not the real SDK; lets the app's code run.
// Only the code this stand-in reports: NO_FILL (no ad to serve).
package com.inmobi.monetization;

public enum IMErrorCode {
    NO_FILL
}
