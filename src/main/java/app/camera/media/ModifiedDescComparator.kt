/*
 * Orders MediaFileInfo entries newest editDate first; a null element throws NullPointerException.
 */
package app.camera.media

class ModifiedDescComparator : Comparator<FileHelper.MediaFileInfo?> {
    override fun compare(o1: FileHelper.MediaFileInfo?, o2: FileHelper.MediaFileInfo?): Int {
        return o2!!.editDate.compareTo(o1!!.editDate)
    }
}
