// Stand-in for Flutter's BasicMessageChannel.MessageHandler (Flutter is not served; invented name).
package app.channel

class MessageChannel {
    interface Handler {
        fun onMessage(obj: Any?, result: Reply)
    }
}
