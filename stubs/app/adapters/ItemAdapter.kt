// Stand-in for the listener type of a media3 ListenerSet event in a merged dispatch class (unidentified library
// internal; invented name). The event only checks the listener's type.
package app.adapters

interface ItemAdapter
