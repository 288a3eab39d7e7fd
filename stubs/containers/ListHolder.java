// Stand-in for the Flutter pigeon message codec (a StandardMessageCodec subclass) that the generated channels
// create lazily (app.address.LazyFactory cases 5 and 6); Flutter engine, not served.
package containers;

public final class ListHolder implements A9.h {
}
