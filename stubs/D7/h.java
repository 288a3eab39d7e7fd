// Stand-in for Firebase Remote Config's exception type (not served), under the obfuscated name the code uses.
package D7;

public class h extends Exception {
}
