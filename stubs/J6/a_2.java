// Stand-in for Firebase A/B Testing's AbtException (not served), under the obfuscated name the code uses.
package J6;

public class a_2 extends Exception {
}
