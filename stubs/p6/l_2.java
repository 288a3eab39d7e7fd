// Stand-in for a library renderer class (obfuscated, no public form) passed to AnalyticsCallbackHandler.onScaleChanged.
package p6;

public class l_2 {
}
