// Stand-in for Flutter's BasicMessageChannel.Reply (Flutter is not served; invented name).
package app.channel

interface Reply {
    fun reply(value: Any?)
}
