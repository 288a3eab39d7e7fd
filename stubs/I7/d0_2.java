// Stand-in for datatransport runtime's package-private backends.CreationContextFactory (no public form).
package I7;

public class d0_2 {
}
