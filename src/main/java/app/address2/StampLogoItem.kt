/*
 * Declares a marker interface, with no members, for stamp logo entries.
 */
package app.address2

interface StampLogoItem{
}
