// Stand-in for the value type of a library identity transform in a merged dispatch class (unidentified library
// internal; invented name). It is only cast to.
package app.playback

class PlaybackItem
