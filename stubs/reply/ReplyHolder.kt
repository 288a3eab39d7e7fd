// Stand-in for a connection internal whose lambda a merged dispatch case holds (not served under this
// name): connection is where its requests go.
package reply

class ReplyHolder(@JvmField val connection: Any)
