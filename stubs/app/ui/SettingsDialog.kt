// Stand-in for the owner of an unidentified library lambda in app/util/callbacks/SwitchInvoker case 3
// (it reads next() and hands back its text); nothing in the program constructs that case. Only the
// member called; it produces nothing.
package app.ui

open class SettingsDialog {
    open fun next(): Any? = null
}
