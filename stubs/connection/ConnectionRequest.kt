// Stand-in for a connection internal (not served under this name): one request with its payload.
package connection

class ConnectionRequest(@JvmField val payload: Any?)
