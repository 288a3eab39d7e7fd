package app.viewmodel

import androidx.lifecycle.ViewModel

/**
 * Stores a class type and its corresponding initializer method, which is used to instantiate
 * a [ViewModel] in the [ViewModelFactory].
 *
 * @constructor Creates an initializer for a class with an associated method that describes how to instantiate it.
 */
class ViewModelInitializer<T : ViewModel>(
    val clazz: Class<T>,
    val initializer: (CreationExtras) -> T,
)
