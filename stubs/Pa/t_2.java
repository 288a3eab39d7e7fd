// Stand-in for a library system-UI window callback interface (obfuscated, no public form): b(window).
package Pa;

import android.view.Window;

public interface t_2 {
    void b(Window window);
}
