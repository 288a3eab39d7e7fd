package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * A factory for a class that extends [ViewModel] which creates it with the [ViewModelInitializer]
 * registered for its class.
 *
 * Throws [IllegalArgumentException] when no initializer is set for the requested class.
 */
class ViewModelFactory(
    vararg val initializers: ViewModelInitializer<*>,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        var viewModel: T? = null
        initializers.forEach {
            if (it.clazz == modelClass) {
                viewModel = it.initializer(extras) as T
            }
        }
        if (viewModel == null) {
            throw IllegalArgumentException("No initializer set for given class ${modelClass.name}")
        }
        return viewModel!!
    }
}
