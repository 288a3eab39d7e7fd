// Stand-in for RecyclerView's package-private exceptionLabel() (R8 name C; no public form): the view, its adapter,
// layout manager and context, as the library labels its exceptions.
package recyclerview

import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.C(): String = " $this, adapter:$adapter, layout:$layoutManager, context:$context"
