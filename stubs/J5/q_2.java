// Stand-in for the GA4 measurement phenotype flag supplier interface (closed measurement SDK): zza() reads the flag.
package J5;

public interface q_2 {
    Object zza();
}
