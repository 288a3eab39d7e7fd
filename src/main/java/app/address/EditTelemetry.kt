/*
 * Combines an int-keyed supplier with a set of static helpers. An instance's zza picks a zzpc call
 * by kind, and the companion keeps one shared instance for each of kinds 3 to 8. The analytics
 * helpers build underscore-joined keys from an entry name, the album metadata's missing fields and
 * the watermark flags, and each sends its key through trackEvent. The rest are standalone
 * utilities: slot access and chain removal for a chained hash table whose array type createTable
 * picks, bounds-checked array copies and deep equality, lifecycle-bound flow collection for a
 * BaseActivity, stack-trace text and crash logging, an HTTP GET opener, and a binary search over a
 * segment directory.
 */
package app.address

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.base.BaseActivity
import app.core2.EventValidator
import app.logger.LogWriter
import bytes.SegmentedBytes
import com.google.android.gms.internal.measurement.zzpc
import com.google.android.gms.measurement.internal.zzfy
import fetch.FetchResult
import hashing.HashSupport
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import slots.SlotMarker
import watermark.template.AlbumMetadataStatus
import watermark.template.WatermarkMask
import watermark.template.WatermarkMask.Factory.toBit
import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.Arrays
import kotlin.reflect.KClass
import kotlin.reflect.KProperty1

class EditTelemetry(@JvmField val kind: Int) : J5.q_2 {

    /**
     * Every branch reads zzfy.a and then returns a zzpc call chosen by kind. Kinds 3, 4 and 6
     * convert that call's result with toInt, while 5, 7 and any other kind return it unchanged.
     */
    override fun zza(): Any? {
        when (kind) {
            3 -> {
                val flags: List<*> = zzfy.a
                return zzpc.zzal().toInt()
            }

            4 -> {
                val flags: List<*> = zzfy.a
                return zzpc.zzO().toInt()
            }

            5 -> {
                val flags: List<*> = zzfy.a
                return zzpc.zzat()
            }

            6 -> {
                val flags: List<*> = zzfy.a
                return zzpc.zzq().toInt()
            }

            7 -> {
                val flags: List<*> = zzfy.a
                return zzpc.zzZ()
            }

            else -> {
                val flags: List<*> = zzfy.a
                return zzpc.zza()
            }
        }
    }

    companion object {

        /**
         * These are shared instances, one per kind. Kind 8 has no branch of its own, so
         * DEFAULT_SUPPLIER_8 takes the else path like any unlisted kind.
         */
        @JvmField
        val INT_SUPPLIER_3 = EditTelemetry(3)

        @JvmField
        val INT_SUPPLIER_4 = EditTelemetry(4)

        @JvmField
        val ARRAY_SUPPLIER_5 = EditTelemetry(5)

        @JvmField
        val INT_SUPPLIER_6 = EditTelemetry(6)

        @JvmField
        val LIST_SUPPLIER_7 = EditTelemetry(7)

        @JvmField
        val DEFAULT_SUPPLIER_8 = EditTelemetry(8)

        /**
         * Logs a show_missing_info event for the given entry.
         */
        @JvmStatic
        fun trackShowMissingInfo(context: Context, entry: String, metadata: AlbumMetadataStatus) {
            // The key goes through keyForEntry, so only edit_photo gets the missing-field suffix;
            // for example, the entry share gives show_missing_info_share.
            val key = "show_missing_info_${keyForEntry(entry, metadata)}"
            trackEvent(context, key)
        }

        /**
         * Logs a dismiss_missing_info event for the given entry.
         */
        @JvmStatic
        fun trackDismissMissingInfo(context: Context, entry: String, metadata: AlbumMetadataStatus) {
            // This uses the same key rule as trackShowMissingInfo, so for a given entry the two
            // keys differ only in their prefix.
            val key = "dismiss_missing_info_${keyForEntry(entry, metadata)}"
            trackEvent(context, key)
        }

        // ====================== Helpers ======================

        @JvmStatic
        fun keyForEntry(entry: String, metadata: AlbumMetadataStatus): String {
            // Only edit_photo is extended. If missingFields() yields date and address, the key is
            // edit_photo_date_address. With no missing fields it is edit_photo_, with a trailing
            // underscore. Every other entry is returned unchanged.
            return when (entry) {
                "edit_photo" -> {
                    val missing = "_" + metadata.missingFields().joinToString("_")
                    "${entry}$missing"
                }

                else -> entry
            }
        }

        /**
         * Every tracking helper here ends in this call. It sends the built key as content under
         * the single event name Add_album_photos. An Exception thrown by EventValidator is printed
         * and does not reach the caller.
         */
        @JvmStatic
        fun trackEvent(context: Context, content: String) {
            try {
                val eventName = "Add_album_photos"
                EventValidator.logEvent(context, eventName, content)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Logs the result metadata event.
         *
         * Key format: result_metadata_<entry>_<missing group>
         */
        @JvmStatic
        fun trackResultMetadata(
            context: BaseActivity,
            entry: String,
            metadata: AlbumMetadataStatus
        ) {
            // Here describeMissing, not missingFields as in keyForEntry, names the missing group.
            // The entry is included for every entry value, not only edit_photo.
            val group = metadata.describeMissing()

            val key = "result_metadata_${entry}_${group}"
            trackEvent(context, key)
        }

        /**
         * Logs a successful save.
         *
         * Key format: result_save_success_<entry>_<missing group>_wm_<watermark flags>
         */
        @JvmStatic
        fun trackResultSaveSuccess(
            context: BaseActivity,
            entry: String,
            metadata: AlbumMetadataStatus,
            e: WatermarkMask
        ) {
            // buildSaveKey is shared with trackResultSaveFailed and trackClickSave, so the three
            // keys differ only in their prefix.
            val body = buildSaveKey(entry, metadata, e)

            val suffix = "result_save_success_${body}"
            trackEvent(context, suffix)
        }

        /**
         * Logs a failed save.
         *
         * Key format: result_save_failed_<entry>_<missing group>_wm_<watermark flags>
         */
        @JvmStatic
        fun trackResultSaveFailed(
            context: BaseActivity,
            entry: String,
            metadata: AlbumMetadataStatus,
            e: WatermarkMask
        ) {
            val body = buildSaveKey(entry, metadata, e)

            val suffix = "result_save_failed_${body}"
            trackEvent(context, suffix)
        }

        // ========================
        // Helpers
        // ========================

        @JvmStatic
        fun buildSaveKey(
            entry: String,
            metadata: AlbumMetadataStatus,
            e: WatermarkMask
        ): String {

            val group = metadata.describeMissing()

            // Seven toBit results are appended in a fixed order: datetime, address, coordinate,
            // map, altitude, weather, compass. Reordering them or adding a flag changes every save
            // key.
            val flags = buildString {
                append(e.hasDatetime.toBit())
                append(e.hasAddress.toBit())
                append(e.hasCoordinate.toBit())
                append(e.hasMap.toBit())
                append(e.hasAltitude.toBit())
                append(e.hasWeather.toBit())
                append(e.hasCompass.toBit())
            }

            // For example, entry edit_photo, group G and flags F give edit_photo_G_wm_F, which the
            // callers then prefix, for instance with result_save_success_.
            return "${entry}_${group}_wm_${flags}"
        }

        @JvmStatic
        fun trackClickSave(
            context: Context,
            entry: String,
            metadata: AlbumMetadataStatus,
            e: WatermarkMask
        ) {
            val body = buildSaveKey(entry, metadata, e)

            val suffix = "click_save_${body}"
            trackEvent(context, suffix)
        }

        // Reads a slot of a hash table stored as a byte, short or int array.
        @JvmStatic
        fun tableGet(index: Int, table: Any): Int {
            // The masks read stored slots as unsigned, so byte and short tables cover 0..255 and
            // 0..65535. For example, 200 is stored by tableSet as the byte -56 and reads back as
            // 200. A table of any other type fails with ClassCastException.
            if (table is ByteArray) {
                return table[index].toInt() and 0xff
            }
            if (table is ShortArray) {
                return table[index].toInt() and 0xffff
            }
            return (table as IntArray)[index]
        }

        // Writes a slot of a hash table stored as a byte, short or int array.
        @JvmStatic
        fun tableSet(index: Int, entry: Int, table: Any) {
            // Narrowing keeps only the low 8 or 16 bits, so a value above the type's unsigned
            // range is stored wrapped; for example, 300 in a byte table reads back as 44.
            if (table is ByteArray) {
                table[index] = entry.toByte()
                return
            }
            if (table is ShortArray) {
                table[index] = entry.toShort()
                return
            }
            (table as IntArray)[index] = entry
        }

        @JvmStatic
        fun asList(array: Array<Any?>): List<Any?> {
            // The result wraps the array rather than copying it, so writes to the array show
            // through the list and its size is fixed.
            return array.asList()
        }

        @OptIn(ExperimentalUnsignedTypes::class)
        @JvmStatic
        fun contentDeepEquals(first: Array<*>, second: Array<*>): Boolean {
            // Identical references are equal at once. Otherwise the sizes must match and each
            // element pair is compared. Identical elements, including two nulls, are skipped, so
            // any null reaching the check below is paired with a non-null.
            if (first !== second) {
                if (first.size == second.size) {
                    for (index in first.indices) {
                        val left = first[index]
                        val right = second[index]
                        if (left !== right) {
                            if (left == null || right == null) {
                                return false
                            }
                            // Nested object arrays are compared recursively, and primitive or
                            // unsigned arrays by content. Arrays of two different types, such as
                            // an IntArray and a LongArray, fall through to equals, which compares
                            // array references, so they count as unequal.
                            if (left is Array<*> && right is Array<*>) {
                                if (!contentDeepEquals(left, right)) {
                                    return false
                                }
                            } else if (left is ByteArray && right is ByteArray) {
                                if (!Arrays.equals(left, right)) {
                                    return false
                                }
                            } else if (left is ShortArray && right is ShortArray) {
                                if (!Arrays.equals(left, right)) {
                                    return false
                                }
                            } else if (left is IntArray && right is IntArray) {
                                if (!Arrays.equals(left, right)) {
                                    return false
                                }
                            } else if (left is LongArray && right is LongArray) {
                                if (!Arrays.equals(left, right)) {
                                    return false
                                }
                            } else if (left is FloatArray && right is FloatArray) {
                                if (!Arrays.equals(left, right)) {
                                    return false
                                }
                            } else if (left is DoubleArray && right is DoubleArray) {
                                if (!Arrays.equals(left, right)) {
                                    return false
                                }
                            } else if (left is CharArray && right is CharArray) {
                                if (!Arrays.equals(left, right)) {
                                    return false
                                }
                            } else if (left is BooleanArray && right is BooleanArray) {
                                if (!Arrays.equals(left, right)) {
                                    return false
                                }
                            } else if (left is UByteArray && right is UByteArray) {
                                if (!left.contentEquals(right)) {
                                    return false
                                }
                            } else if (left is UShortArray && right is UShortArray) {
                                if (!left.contentEquals(right)) {
                                    return false
                                }
                            } else if (left is UIntArray && right is UIntArray) {
                                if (!left.contentEquals(right)) {
                                    return false
                                }
                            } else if (left is ULongArray && right is ULongArray) {
                                if (!left.contentEquals(right)) {
                                    return false
                                }
                            } else if (left != right) {
                                return false
                            }
                        }
                    }
                    return true
                }
                return false
            }
            return true
        }

        @JvmStatic
        fun copyBytesInto(
            destinationOffset: Int,
            startIndex: Int,
            endIndex: Int,
            source: ByteArray,
            destination: ByteArray
        ) {
            // The copy moves endIndex - startIndex elements, so endIndex is exclusive. For
            // example, start 2, end 5 and offset 0 copy source[2..4] into destination[0..2].
            // System.arraycopy throws when either range leaves its array or when endIndex <
            // startIndex.
            System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex)
        }

        @JvmStatic
        fun copyIntsInto(
            destinationOffset: Int,
            startIndex: Int,
            endIndex: Int,
            source: IntArray,
            destination: IntArray
        ) {
            System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex)
        }

        /**
         * This takes its arguments in a different order from the byte and int versions, but
         * applies the same exclusive endIndex rule.
         */
        @JvmStatic
        fun copyObjectsInto(
            source: Array<Any?>,
            destinationOffset: Int,
            destination: Array<Any?>,
            startIndex: Int,
            endIndex: Int
        ) {
            System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex)
        }

        // Bit 4 of the mask selects the default start index, bit 8 the default end index.
        @JvmStatic
        fun copyObjectsIntoDefault(
            source: Array<Any?>,
            startIndex: Int,
            destination: Array<Any?>,
            endIndex: Int,
            mask: Int
        ) {
            // The destination offset is always 0. Mask 12 sets both bits and copies the whole
            // source to the start of destination; mask 4 copies source[0, endIndex).
            copyObjectsInto(
                source,
                0,
                destination,
                if ((mask and 4) != 0) 0 else startIndex,
                if ((mask and 8) != 0) source.size else endIndex
            )
        }

        @JvmStatic
        fun copyBytesPrefix(length: Int, source: ByteArray): ByteArray {
            // The check runs first because Arrays.copyOfRange accepts a length past the source and
            // pads with zeros. Here that case throws instead, for example length 10 on a 6-byte
            // source.
            checkToIndex(length, source.size)
            return Arrays.copyOfRange(source, 0, length)
        }

        @JvmStatic
        fun copyObjectRange(source: Array<Any?>, fromIndex: Int, toIndex: Int): Array<Any?> {
            // This guard keeps copyOfRange from padding with nulls. fromIndex is checked only by
            // copyOfRange itself, which throws when fromIndex is negative, past the size or above
            // toIndex.
            checkToIndex(toIndex, source.size)
            return Arrays.copyOfRange(source, fromIndex, toIndex)
        }

        @JvmStatic
        fun checkToIndex(toIndex: Int, size: Int) {
            // Only the upper bound is tested, and toIndex equal to size passes: with size 6, a
            // toIndex of 6 is allowed and 7 throws.
            if (toIndex > size) {
                throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
            }
        }

        // Picks the smallest array type that can hold indexes for the given bucket count.
        @JvmStatic
        fun createTable(buckets: Int): Any {
            // highestOneBit(12) is 8, so 12 is rejected. 256 passes and gets a ByteArray, 512 a
            // ShortArray and 131072 an IntArray; that array type then decides how tableGet and
            // tableSet read and narrow slots.
            if (buckets < 2 || buckets > 1073741824 || Integer.highestOneBit(buckets) != buckets) {
                throw IllegalArgumentException("must be power of 2 between 2^1 and 2^30: $buckets")
            }
            if (buckets <= 256) {
                return ByteArray(buckets)
            }
            if (buckets <= 65536) {
                return ShortArray(buckets)
            }
            return IntArray(buckets)
        }

        @JvmStatic
        @Throws(IOException::class)
        fun openGetConnection(url: String): FetchResult {
            // A URL whose connection is not an HttpURLConnection makes the cast throw
            // ClassCastException. A malformed URL or a failed connect throws IOException to the
            // caller. The connected object is handed to FetchResult.
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            connection.connect()
            return FetchResult(connection)
        }

        @JvmStatic
        fun fillRange(array: Array<Any?>, value: SlotMarker?, fromIndex: Int, toIndex: Int) {
            // Arrays.fill covers [fromIndex, toIndex) and throws when the range is reversed or
            // lies outside the array.
            Arrays.fill(array, fromIndex, toIndex, value)
        }

        @JvmStatic
        fun fillAll(array: Array<Any?>, value: SlotMarker?) {
            fillRange(array, value, 0, array.size)
        }

        @JvmStatic
        fun boxedJavaClass(kClass: KClass<*>): Class<*> {
            // kClass.java is the primitive class for types such as Int, so those are swapped for
            // their wrapper; for example, Int::class gives java.lang.Integer. Other classes are
            // returned unchanged.
            val type = kClass.java
            if (type.isPrimitive) {
                when (type.name) {
                    "double" -> return java.lang.Double::class.java
                    "int" -> return java.lang.Integer::class.java
                    "byte" -> return java.lang.Byte::class.java
                    "char" -> return java.lang.Character::class.java
                    "long" -> return java.lang.Long::class.java
                    "void" -> return java.lang.Void::class.java
                    "boolean" -> return java.lang.Boolean::class.java
                    "float" -> return java.lang.Float::class.java
                    "short" -> return java.lang.Short::class.java
                }
            }
            return type
        }

        // Returns the scope stored on the lifecycle, creating and registering it on first use.
        @JvmStatic
        fun lifecycleScopeOf(owner: LifecycleOwner): LifecycleCoroutineScope = owner.lifecycleScope

        // Stack trace as text, or empty when there is none or the cause is an unknown host.
        @JvmStatic
        fun getStackTraceString(e: Throwable?): String {
            // The whole cause chain is searched, so a wrapper exception caused by an
            // UnknownHostException also yields an empty string.
            if (e == null) {
                return ""
            }
            var cause: Throwable? = e
            while (cause != null) {
                if (cause is UnknownHostException) {
                    return ""
                }
                cause = cause.cause
            }
            val writer = StringWriter()
            val printWriter = PrintWriter(writer)
            e.printStackTrace(printWriter)
            printWriter.flush()
            return writer.toString()
        }

        @JvmStatic
        fun reportCrash(context: Context, message: String?, e: Throwable) {
            // The text is "CrashInfo:" + message + " \n" + stack trace, and a null message appears
            // as the word null. It is enqueued to LogWriter with "activity" as the second
            // argument. An Exception from that call is printed rather than rethrown.
            val writer = StringWriter()
            e.printStackTrace(PrintWriter(writer))
            val content = "CrashInfo:" + message + " \n" + writer.buffer
            try {
                LogWriter.enqueue(content, "activity")
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        @JvmStatic
        fun maskCombine(prefix: Int, suffix: Int, mask: Int): Int {
            // The result keeps prefix's bits outside mask and takes suffix's bits inside it; for
            // example, prefix 0xF0, suffix 0x05 and mask 0x0F give 0xF5. removeEntry uses this to
            // relink an entry while keeping its hash bits.
            return prefix and mask.inv() or (suffix and mask)
        }

        @JvmStatic
        fun <T> collectWithLifecycle(flow: Flow<T>, activity: BaseActivity, action: (T) -> Unit) {
            // repeatOnLifecycle starts a new collection each time the activity reaches STARTED and
            // cancels it when the activity drops below that state, so action runs only while the
            // activity is started. The launched coroutine ends with the lifecycle scope.
            lifecycleScopeOf(activity).launch {
                activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    flow.collect { action(it) }
                }
            }
        }

        @JvmStatic
        fun <S, A> collectProperty(
            flow: StateFlow<S>,
            activity: BaseActivity,
            prop1: KProperty1<S, A>,
            action: (A) -> Unit
        ) {
            // action gets the property for every emitted state, including states where only other
            // properties changed, so the same value can arrive repeatedly.
            lifecycleScopeOf(activity).launch {
                activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    flow.collect { state -> action(prop1.get(state)) }
                }
            }
        }

        @JvmStatic
        fun <S, A, B> collectProperties(
            flow: StateFlow<S>,
            activity: BaseActivity,
            prop1: KProperty1<S, A>,
            prop2: KProperty1<S, B>,
            action: (A, B) -> Unit
        ) {
            // Both properties are read from the same state object, so each call sees a matching
            // pair. The same STARTED rule applies as in collectWithLifecycle.
            lifecycleScopeOf(activity).launch {
                activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    flow.collect { state -> action(prop1.get(state), prop2.get(state)) }
                }
            }
        }

        // Unlinks the entry matching key (and value, when values are given); returns its index or -1.
        @JvmStatic
        fun removeEntry(
            key: Any?,
            value: Any?,
            mask: Int,
            table: Any,
            entries: IntArray,
            keys: Array<Any?>,
            values: Array<Any?>?
        ): Int {
            // As read here, a table slot holds 1 + the index of the first entry in its chain, and
            // 0 means empty. Each entries value keeps the hash bits outside mask and, inside mask,
            // 1 + the index of the next entry, with 0 ending the chain.
            val hash = HashSupport.smearedHash(key)
            val tableIndex = hash and mask
            var next = tableGet(tableIndex, table)
            if (next != 0) {
                val hashPrefixMask = mask.inv()
                val hashPrefix = hash and hashPrefixMask
                var lastEntryIndex = -1
                while (true) {
                    // This turns the stored 1-based link into an index for entries, keys and
                    // values.
                    next--
                    val entry = entries[next]
                    // The hash-prefix test runs before key equality. Values are compared only when
                    // a values array is given.
                    if ((entry and hashPrefixMask) == hashPrefix && HashSupport.equal(key, keys[next]) &&
                        (values == null || HashSupport.equal(value, values[next]))
                    ) {
                        // For example, mask 7 and hash 0x2B give slot 3 and prefix 0x28. If that
                        // slot holds 5 and entries[4] is 0x2A, the prefix matches, and for an
                        // equal key the slot is set to 2 and 4 is returned.
                        val newNext = entry and mask
                        if (lastEntryIndex == -1) {
                            tableSet(tableIndex, newNext, table)
                            return next
                        }
                        // A match inside the chain is unlinked by pointing its predecessor at its
                        // successor, while the predecessor keeps its own hash bits. The removed
                        // entry's slots in entries, keys and values are left untouched.
                        entries[lastEntryIndex] = maskCombine(entries[lastEntryIndex], newNext, mask)
                        return next
                    }
                    val following = entry and mask
                    if (following == 0) {
                        return -1
                    }
                    lastEntryIndex = next
                    next = following
                }
            }
            return -1
        }

        // Binary search of the directory for the segment that holds the given position.
        @JvmStatic
        fun segmentIndex(bytes: SegmentedBytes, pos: Int): Int {
            // Searching for pos + 1 over the first segments.size directory values makes an exact
            // hit the segment whose value is pos + 1, and a miss the insertion point. For example,
            // with values 3, 7, 10, positions 0–2 give 0, 3–6 give 1, 7–9 give 2, and 10 or more
            // give 3, the segment count.
            val target = pos + 1
            val count = bytes.segments.size
            val directory = bytes.directory
            var high = count - 1
            var low = 0
            var mid = 0
            while (true) {
                if (low > high) {
                    // The insertion point low is encoded as -low - 1, and the final inv() turns it
                    // back into low.
                    mid = -low - 1
                    break
                }
                mid = (low + high) ushr 1
                val value = directory[mid]
                if (value < target) {
                    low = mid + 1
                    continue
                }
                if (value <= target) {
                    break
                }
                high = mid - 1
            }
            if (mid >= 0) {
                return mid
            }
            return mid.inv()
        }
    }
}
