package listener

/**
 * Runs [action] once the consent form has been dismissed.
 */
class ConsentListener(val action: Any)
