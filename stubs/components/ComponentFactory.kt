// Stand-in for Firebase components' ComponentFactory (Firebase is not served; invented name used by
// a merged dispatch class): builds a component from the container.
package components

interface ComponentFactory<T> {
    fun getComponents(container: ComponentContainer): T
}
