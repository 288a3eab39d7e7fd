/*
 * Declares an infix resumeWith that returns Any?, together with a release method.
 */
package app.semaphore

import com.inmobi.media.fh

interface PermitHolder {
  infix fun resumeWith(result: fh): Any?

  fun release()
}
