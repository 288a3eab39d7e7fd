// Stand-in for a Flutter pigeon generated API (Messages with its Option enum; Flutter plugin code, not served).
package app.messages

class Messages {
    enum class Option
}

// Stand-in for the pigeon host API interface that answers an Option message.
interface MessagesApi {
    fun handleOption(option: Messages.Option?): Any?
}
