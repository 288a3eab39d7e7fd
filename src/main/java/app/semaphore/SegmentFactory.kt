package app.semaphore

// Function reference that creates the segment with the given id following prev.
object SegmentFactory : (Long, SemaphoreSegment?) -> SemaphoreSegment {
  override fun invoke(id: Long, prev: SemaphoreSegment?): SemaphoreSegment =
    SemaphoreSegment(
      id,
      prev,
      0
    )

}
