// Stand-in for an outside library's loader request whose target receives the loaded resource (library not
// served; reached only from the merged app.address.DispatchRunnable kind 11).
package app.loader

import app.resource.Resource

class Loader {
    class Request(@JvmField val target: Target)

    interface Target {
        fun onLoaded(resource: Resource)
    }
}
