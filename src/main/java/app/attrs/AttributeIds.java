/*
 * Holds one shared public table of attribute identifiers as an integer array.
 */
package app.attrs;

public final class AttributeIds {
    public static final int[] attrIds = {16842948, 16842987, 16842993, 2130903539, 2130903540, 2130903541, 2130903542,
            2130903543, 2130903764, 2130904132, 2130904212, 2130904227};
}
