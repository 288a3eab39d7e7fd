package resources;

/**
 * Each ID's position in this array is its index, so reordering or inserting entries shifts the
 * index of every ID after it.
 */
public final class ResourceIds {
    // Read (and discarded) by app/address/DispatchRunnable2.
    public static int currentId;

    // Attribute resource IDs.
    public static final int[] ids = new int[]{
            2130903276,
            2130903277,
            2130903278,
            2130903279
    };
}
