// Stand-in for Material's TextInputLayout internals: a merged dispatch case re-lays out its private end
// layout (d), which has no public form.
package textfield;

import android.view.View;

public class TextInputLayout {
    public View d;
}
