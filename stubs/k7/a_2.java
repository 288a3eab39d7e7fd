// Stand-in for a Play services measurement flag supplier interface (closed measurement SDK, not served): zza() reads the value.
package k7;

public interface a_2 {
    Object zza();
}
