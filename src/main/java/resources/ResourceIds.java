package resources;

/**
 * Each ID's position in this array is its index, so reordering or inserting entries shifts the
 * index of every ID after it.
 */
public final class ResourceIds {
    // Attribute resource IDs.
    public static final int[] ids = new int[]{
            2130903276,
            2130903277,
            2130903278,
            2130903279
    };
}
