/*
 * Two GL programs share one vertex shader. One samples the camera's external OES texture and the
 * other samples a 2D texture holding the overlay bitmap. Both draw the same kind of full-viewport
 * quad as a four-vertex triangle strip. Each vertex is four floats (x, y, s, t), so the stride is
 * 16 bytes. The shader multiplies the texture coordinates by uniform m, which is the
 * SurfaceTexture matrix for the camera and identity for the overlay. Programs and buffers are
 * built in the constructor, so the drawer must be created on a thread with a current GL context.
 */
package app.camera.gl

import android.graphics.Bitmap
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.opengl.GLUtils
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/** Draws the camera (external OES) texture over the whole viewport, then the stamp overlay bitmap. Needs a current GL context. */
class FrameDrawer {
    /**
     * Corners run bottom-left, bottom-right, top-left, top-right, so the strip's two triangles
     * cover clip space from -1 to 1 with texture coordinates from 0 to 1.
     */
    private val quad: FloatBuffer = floatBuffer(floatArrayOf(-1f, -1f, 0f, 0f, 1f, -1f, 1f, 0f, -1f, 1f, 0f, 1f, 1f, 1f, 1f, 1f))
    // Bitmaps are stored top row first, so the overlay flips t
    private val overlayQuad: FloatBuffer = floatBuffer(floatArrayOf(-1f, -1f, 0f, 1f, 1f, -1f, 1f, 1f, -1f, 1f, 0f, 0f, 1f, 1f, 1f, 0f))
    private val oesProgram = program(VERTEX, "#extension GL_OES_EGL_image_external : require\nprecision mediump float;varying vec2 v;uniform samplerExternalOES s;void main(){gl_FragColor=texture2D(s,v);}")
    private val overlayProgram = program(VERTEX, "precision mediump float;varying vec2 v;uniform sampler2D s;void main(){gl_FragColor=texture2D(s,v);}")
    private val identity = FloatArray(16).also { android.opengl.Matrix.setIdentityM(it, 0) }
    private var overlayTexture = 0

    fun drawCamera(textureId: Int, texMatrix: FloatArray) {
        draw(oesProgram, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId, texMatrix, quad)
    }

    /** Draws [bitmap] over the frame; null draws the bitmap uploaded last time (nothing before the first). */
    fun drawOverlay(bitmap: Bitmap?) {
        if (bitmap != null) {
            // The texture is made on the first non-null bitmap. Later bitmaps are uploaded into
            // the same texture, and texImage2D resizes its storage to fit each bitmap.
            if (overlayTexture == 0) overlayTexture = newTexture(GLES20.GL_TEXTURE_2D)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, overlayTexture)
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
        }
        if (overlayTexture == 0) return
        GLES20.glEnable(GLES20.GL_BLEND)
        // The source colour is added without being scaled by alpha, which suits bitmaps whose
        // colours are already multiplied by alpha. Fully transparent overlay pixels leave the
        // camera image as it was.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        draw(overlayProgram, GLES20.GL_TEXTURE_2D, overlayTexture, identity, overlayQuad)
        // Blending is turned off again so the next camera draw replaces the old pixels instead of
        // mixing with them.
        GLES20.glDisable(GLES20.GL_BLEND)
    }

    /**
     * The camera texture is not deleted here, because the caller created it through newTexture.
     */
    fun release() {
        GLES20.glDeleteProgram(oesProgram)
        GLES20.glDeleteProgram(overlayProgram)
        if (overlayTexture != 0) GLES20.glDeleteTextures(1, intArrayOf(overlayTexture), 0)
        overlayTexture = 0
    }

    /**
     * Uniform and attribute locations are looked up again on every draw.
     */
    private fun draw(program: Int, target: Int, texture: Int, texMatrix: FloatArray, buffer: FloatBuffer) {
        GLES20.glUseProgram(program)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(target, texture)
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "m"), 1, false, texMatrix, 0)
        val pos = GLES20.glGetAttribLocation(program, "p")
        val tex = GLES20.glGetAttribLocation(program, "t")
        buffer.position(0)
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 16, buffer)
        GLES20.glEnableVertexAttribArray(pos)
        // Offset 2 skips x and y, so this pointer reads s and t from each 16-byte vertex.
        buffer.position(2)
        GLES20.glVertexAttribPointer(tex, 2, GLES20.GL_FLOAT, false, 16, buffer)
        GLES20.glEnableVertexAttribArray(tex)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GLES20.glDisableVertexAttribArray(pos)
        GLES20.glDisableVertexAttribArray(tex)
        GLES20.glBindTexture(target, 0)
    }

    companion object {
        private const val VERTEX =
            "uniform mat4 m;attribute vec4 p;attribute vec4 t;varying vec2 v;void main(){gl_Position=p;v=(m*t).xy;}"

        /**
         * The returned id is left bound to the target. Linear filtering and clamp-to-edge apply to
         * both OES and 2D targets.
         */
        fun newTexture(target: Int): Int {
            val ids = IntArray(1)
            GLES20.glGenTextures(1, ids, 0)
            GLES20.glBindTexture(target, ids[0])
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
            return ids[0]
        }

        /**
         * GL reads vertex data from native memory, hence a direct buffer in native byte order,
         * with 4 bytes per float; 16 floats take 64 bytes.
         */
        private fun floatBuffer(values: FloatArray): FloatBuffer =
            ByteBuffer.allocateDirect(values.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().apply {
                put(values)
                position(0)
            }

        private fun program(vertex: String, fragment: String): Int {
            val program = GLES20.glCreateProgram()
            for ((type, source) in listOf(GLES20.GL_VERTEX_SHADER to vertex, GLES20.GL_FRAGMENT_SHADER to fragment)) {
                val shader = GLES20.glCreateShader(type)
                GLES20.glShaderSource(shader, source)
                GLES20.glCompileShader(shader)
                GLES20.glAttachShader(program, shader)
                // After it is attached, a shader marked for deletion stays alive until the program
                // itself is deleted.
                GLES20.glDeleteShader(shader)
            }
            GLES20.glLinkProgram(program)
            return program
        }
    }
}
