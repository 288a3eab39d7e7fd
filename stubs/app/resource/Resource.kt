// Stand-in for the resource type of the outside loader in app.loader.Loader (library not served).
package app.resource

class Resource
