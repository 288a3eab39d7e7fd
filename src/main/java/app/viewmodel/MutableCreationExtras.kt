package app.viewmodel

/**
 * A [CreationExtras] collection that starts with a copy of the entries of another [CreationExtras].
 */
public class MutableCreationExtras : CreationExtras {

    public constructor() : this(CreationExtras.Empty)

    public constructor(initialExtras: CreationExtras) : super() {
        extras.putAll(initialExtras.extras)
    }
}
