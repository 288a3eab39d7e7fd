package exif

import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.FileDescriptor
import java.io.InputStream

/** ExifInterface with the few readers the app uses: coordinates, altitude (NaN when absent), int tags. */
class ExifEditor : ExifInterface {
    constructor(file: File) : super(file)
    constructor(fileDescriptor: FileDescriptor) : super(fileDescriptor)
    constructor(inputStream: InputStream) : super(inputStream)

    /** [latitude, longitude], or null when the photo has no GPS tags. */
    fun getCoordinates(): DoubleArray? = latLong

    fun getAltitude(): Double = getAltitude(Double.NaN)

    fun readInt(defaultValue: Int, tag: String): Int = getAttributeInt(tag, defaultValue)
}
