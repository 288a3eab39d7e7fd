package app.temperature

/** Temperature unit shown in the stamp's weather line. */
enum class TempFileKind {
    TEMP_C,
    TEMP_F
}
