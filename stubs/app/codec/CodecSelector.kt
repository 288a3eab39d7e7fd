// Stand-in for media3's package-private MediaCodecUtil.ScoreProvider (no public form; invented name).
package app.codec

class CodecSelector {
    interface ScoreProvider {
        fun getScore(obj: Any?): Int
    }
}
